/*
 * Reads and writes the logged-in user's profile values and wallet flags in the shared store's
 * general editor. The uid and chuiniu number are cached in memory after the first non-empty read.
 * That cache is cleared when an MT_App_Login message arrives with false. Several keys append the
 * uid or a group id, so those flags are kept per user or per group. init only subscribes to
 * EventBus2, and since getPrefs fetches the store on each call, reads and writes do not depend on
 * init.
 */
package com.garritix.brother.brotheraides.helper2;

import android.text.TextUtils;

import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.storage.local.prefs.PrefsEditor;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.library.event.MessageListener;
import com.garritix.brother.brotheraides.util.Md5Util;

public class UserProfile implements Lifecycle,MessageListener
{
	private static final String UPDATE_USERINFO_STATE_KEY = "jrmf_update_userinfo_state";
	private static final String GROUP_RED_PACKAGE_STATE_KEY = "group_red_package_amount_state";

	/**
	 * Empty means not loaded yet, so an empty stored value is re-read from preferences on every
	 * call.
	 */
	private String cachedUid = "";
	private String cachedChuiniuNumber = "";
	private PreferenceStore prefs = null;
	
	@Override
	public void init()
	{
		EventBus2.getInstance().register(this);
	}
	
	@Override
	public void release()
	{
		EventBus2.getInstance().unregister(this);
	}
	
	public PrefsEditor getPrefs()
	{
		// The registered store each time: a new Application (each test) registers its own.
		prefs = (PreferenceStore)ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE");
		return prefs.getPrefs();
	}
	
	/**
	 * Reads the "uid" key only while the cache is empty, then returns the cached value.
	 */
	public String getUid()
	{
		if(TextUtils.isEmpty(cachedUid))
			cachedUid = getPrefs().getString("uid","");
		return cachedUid;
	}
	
	/**
	 * Returns the same value as getUid.
	 */
	public String getUserId()
	{
		return getUid();
	}

	public String getChuiniuNumber()
	{
		if(TextUtils.isEmpty(cachedChuiniuNumber))
			cachedChuiniuNumber = getPrefs().getString("chuiniu_number","");
		return cachedChuiniuNumber;
	}

	public String getNickname()
	{
		return getPrefs().getString("nickname","");
	}
	
	public void setNickname(String nickname)
	{
		getPrefs().putString("nickname", nickname);
	}
	
	public String getHeadPic()
	{
		return getPrefs().getString("headpic","");
	}
	
	public void setHeadPic(String headpic)
	{
		getPrefs().putString("headpic", headpic);
	}
	
	public String getJrmfToken()
	{
		return getPrefs().getString("jrmf_token","");
	}
	
	public void setJrmfToken(String jrmf_token)
	{
		getPrefs().putString("jrmf_token",jrmf_token);
	}
	
	public boolean isJrmfDisclaimer()
	{
		// The key is the prefix followed by the uid, e.g. uid "42" gives "jrmf_disclaimer42"; with
		// no uid stored, the key is just the prefix.
		String key = "jrmf_disclaimer" + getUid();
		return getPrefs().getBoolean(key, false);
	}
	
	public void setJrmfDisclaimer(boolean flag)
	{
		String key = "jrmf_disclaimer" + getUid();
		getPrefs().putBoolean(key, flag);
	}
	
	public boolean isJrmfUpdateUserinfoState()
	{
		// Uses the same per-uid key scheme as the disclaimer flag.
		String key = UPDATE_USERINFO_STATE_KEY + getUid();
		return getPrefs().getBoolean(key, false);
	}
	
	public void setJrmfUpdateUserinfoState(boolean result)
	{
		String key = UPDATE_USERINFO_STATE_KEY + getUid();
		getPrefs().putBoolean(key, result);
	}
	
	// The wallet screen's names for the two red-packet wallet flags: registered (the user info
	// was handed to the wallet) and checked (the wallet's terms were accepted).
	public boolean isWalletRegistered()
	{
		return isJrmfUpdateUserinfoState();
	}

	public void setWalletRegistered(boolean registered)
	{
		setJrmfUpdateUserinfoState(registered);
	}

	public boolean isWalletChecked()
	{
		return isJrmfDisclaimer();
	}

	public void setWalletChecked(boolean checked)
	{
		setJrmfDisclaimer(checked);
	}

	public boolean isPokeEnabled()
	{
		// Enabled when the stored value is "0" or nothing is stored (default "0"); any other
		// value, e.g. "1", disables it.
		return "0".equals(getPrefs().getString("poke_message","0"));
	}

	public void setPokeMessage(String value){
		getPrefs().putString("poke_message",value);
	}

	@Override
	public void onMessage(String name, Object param)
	{
		if(name.equals("MT_App_Login"))
		{
			// Unboxing cast, so a null or non-Boolean param throws here.
			if(!(boolean)param)
				clearCache();
		}
	}
	
	private void clearCache()
	{
		// The next getUid or getChuiniuNumber call reloads from preferences.
		cachedUid = "";
		cachedChuiniuNumber = "";
	}
	
	private String getGroupRedPackageState(String groupId)
	{
		// The key is the prefix followed by groupId, e.g. group "g1" gives
		// "group_red_package_amount_stateg1".
		String key = GROUP_RED_PACKAGE_STATE_KEY + groupId;
		return getPrefs().getString(key, "");
	}

	public boolean isGroupRedPackageAmountSet(String groupId)
	{
		// Only the exact string "1" counts as set; empty or any other state reads as not set.
		return "1".equals(getGroupRedPackageState(groupId));
	}

	public void setGroupRedPackageAmountState(String groupId, String state)
	{
		String key = GROUP_RED_PACKAGE_STATE_KEY + groupId;
		getPrefs().putString(key, state);
	}

	public String getPhone()
	{
		return getPrefs().getString("phone","");
	}
	
	public void setPhone(String phone)
	{
		getPrefs().putString("phone", phone);
	}
	
	public String getPassword()
	{
		return getPrefs().getString("password","");
	}
	
	public void setPassword(String password)
	{
		getPrefs().putString("password",password);
	}
	
	/**
	 * With phone "123" the hashed input is "meetqs123". With no phone stored only the prefix is
	 * hashed, so the token changes whenever setPhone stores a different phone.
	 */
	public String getMeetqsToken()
	{
		// "meetqs"加上手机号后取md5，并转为小写
		return Md5Util.md5("meetqs" + getPhone()).toLowerCase();
	}
}
