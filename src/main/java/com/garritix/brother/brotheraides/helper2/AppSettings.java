/*
 * Stores app-wide values in the shared preference store's long-lived editor: an exchange date, an
 * update flag, a first-install protocol flag and a friend uid list. It also reacts to event-bus
 * messages. init must run before any getter or setter, because getSettings dereferences the store
 * fetched there; ComponentRegistry.register calls init when it creates the component. init also
 * subscribes to EventBus2, so login-state and task-fragment messages reach onMessage until release
 * unsubscribes.
 */
package com.garritix.brother.brotheraides.helper2;

import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PrefsEditor;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.library.event.MessageListener;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;

import io.rong.imkit.tools.SharePreferenceUtils;

public class AppSettings implements Lifecycle, MessageListener
{
	/**
	 * Null until init runs; every accessor goes through getSettings and would throw before then.
	 */
	private PreferenceStore prefs = null;
	
	@Override
	public void init()
	{
		prefs = (PreferenceStore)ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE");
		EventBus2.getInstance().register(this);
	}
	
	@Override
	public void release()
	{
		EventBus2.getInstance().unregister(this);
	}
	
	private PrefsEditor getSettings()
	{
		return prefs.getLongPrefs();
	}
	
	public void setExchangeDate(String exchange_date)
	{
		getSettings().putString("exchange_date", exchange_date);
	}
	
	public String getExchangeDate()
	{
		// Returns an empty string, not null, when no date was saved or after a logout has cleared
		// it.
		return getSettings().getString("exchange_date","");
	}
	
	public void setUpdateVersion(boolean flag)
	{
		getSettings().putBoolean("update_version", flag);
	}
	
	public boolean isUpdateVersion()
	{
		return getSettings().getBoolean("update_version",false);
	}
	
	public void setFirstInstallProtocol(boolean flag)
	{
		getSettings().putBoolean("first_install_protocol",flag);
	}
	
	public boolean isFirstInstallProtocol()
	{
		return getSettings().getBoolean("first_install_protocol", false);
	}
	
	/**
	 * 设置所有好友的uid列表
	 */
	public void setFriendUidList(String friendUids){
		getSettings().putString("friend_uid_list",friendUids);
	}

	/**
	 * 获取所有好友的uid列表
	 */
	public String getFriendUidList(){
		// Unlike the other getters here, this one returns null when nothing was stored.
		return getSettings().getString("friend_uid_list",null);
	}

	// 重置获取全部用户信息的状态，并记录首次进入应用的标记
	private void markFirstEnter() {
		// Fetches the store again instead of using the field, and writes to its general editor
		// rather than the long-lived one that getSettings uses.
		PreferenceStore store = (PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE");
		store.getPrefs().putInt("getAllUserInfoState",0);

		SharePreferenceUtils.saveBoolean(ApplicationHelper.sContext,
			"first_enter_app_file","first_enter_app",true);
	}

	@Override
	public void onMessage(String name, final Object param)
	{
		switch (name) {
			case "MT_App_Login":
				// 登录状态为false时清空兑换日期
				if (!(Boolean)param) {
					setExchangeDate("");
				}
				break;
			case "mt_task_fragment_update":
				// Each time this message arrives, the user-info fetch state goes back to 0 and the
				// first-enter flag is written as true again.
				markFirstEnter();
			default:
				break;
		}
	}
}
