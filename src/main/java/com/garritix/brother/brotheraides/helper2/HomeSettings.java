/*
 * Persists home-screen values, the last circle progress and a news-maintenance flag, in the
 * store's home editor. init fetches the store from ServiceLocator and must run before getPrefs;
 * release does nothing.
 */
package com.garritix.brother.brotheraides.helper2;

import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PrefsEditor;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;

public class HomeSettings implements Lifecycle
{
	private PreferenceStore prefs;

	@Override
	public void init() {
		prefs = (PreferenceStore)ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE");
	}

	@Override
	public void release() {
	}

	public PrefsEditor getPrefs()
	{
		return prefs.getHomePrefs();
	}

	public void setCircleProgress(int progress){
		getPrefs().putInt("last_time_circle_progress",progress);
	}

	public int getCircleProgress(){
		// Returns 0 when no progress has been saved.
		return getPrefs().getInt("last_time_circle_progress",0);
	}

	public void setNewsMaintenance(boolean newsMaintenance) {
		getPrefs().putBoolean("news_maintenance_state", newsMaintenance);
	}
	public boolean isNewsMaintenance(){
		// Returns false until setNewsMaintenance(true) is stored.
		return getPrefs().getBoolean("news_maintenance_state", false);
	}

}
