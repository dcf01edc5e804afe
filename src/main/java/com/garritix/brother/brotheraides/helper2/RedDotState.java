/*
 * Decides whether a red dot is due today by saving today's formatted date under one key in the
 * general preference editor. init must run first so getPrefs has a store; release does nothing.
 */
package com.garritix.brother.brotheraides.helper2;

import android.text.TextUtils;

import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.storage.local.prefs.PrefsEditor;
import com.garritix.brother.brotheraides.util.DateUtils;

public class RedDotState implements Lifecycle
{
	private String redDotKey = "show_red_dot";
	private PreferenceStore prefs = null;
	
	@Override
	public void init()
	{
		prefs = (PreferenceStore)ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE");
	}
	
	@Override
	public void release()
	{
	}
	
	public PrefsEditor getPrefs()
	{
		return prefs.getPrefs();
	}

	public void markShownToday()
	{
		// Overwrites the stored date with today's date as formatted by DateUtils.formatDate.
		getPrefs().putString(redDotKey, DateUtils.formatDate(System.currentTimeMillis()));
	}

	public boolean needsRedDotToday()
	{
		// True when nothing is saved or the saved date differs from today's. For example, a date
		// saved yesterday keeps this true until markShownToday runs today.
		String date = getPrefs().getString(redDotKey,"");
		return TextUtils.isEmpty(date)
				|| !date.equals(DateUtils.formatDate(System.currentTimeMillis()));
	}
}
