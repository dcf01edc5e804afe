/*
 * Reads the stored user id and two long-lived settings, passes the stored host choice to
 * AESEncrypt, then has AESEncrypt derive a base URL and a certificate name. Both results go into
 * BaseUrlHolder's static fields, where later request code reads them. ApplicationHelper.sContext
 * must already be set, because getHost receives it.
 */
package com.garritix.brother.brotheraides.helper;

import android.util.Log;

import com.garritix.brother.brotheraides.api.BaseUrlHolder;
import com.garritix.brother.brotheraides.encrypt.AESEncrypt;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PrefsEditor;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * 初始化主机地址与证书名称
 */
public class AppInitializer {
    public static void initialize() {
        PreferenceStore store = (PreferenceStore) ServiceLocator.getService("com.focustech.electronicbrand.SHARED_PREFERENCE");
        String mUid = store.getPrefs().getString("uid", "");
        PrefsEditor longPrefs = store.getLongPrefs();
        String mKey = longPrefs.getString("key_1", "");
        String periodText = longPrefs.getString("key_2", "30");
        String default_host = longPrefs.getString("default_host", "0");
        // Runs before getHost below, so whatever host state it sets is in place when the URL is
        // derived. "0" is passed when no host choice was saved.
        AESEncrypt.changeHost(default_host);
        int mTimePeriod;
        // A non-numeric period such as "abc" falls back to 30, the same value used when key_2 is
        // missing.
        try {
            mTimePeriod = Integer.parseInt(periodText);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            mTimePeriod = 30;
        }
        // The URL is derived from the uid, key_1 and the parsed period together, so an empty uid
        // or key is still passed through unchanged.
        BaseUrlHolder.baseUrl = AESEncrypt.getHost(ApplicationHelper.sContext, mUid, mKey, mTimePeriod);
        BaseUrlHolder.accessToken = AESEncrypt.getCertificateName();
        Log.d("chuiniu", "init mUid: " + mUid);
        Log.d("chuiniu", "init host: " + BaseUrlHolder.baseUrl);
        Log.d("chuiniu", "init cert_name: " + BaseUrlHolder.accessToken);
    }
}
