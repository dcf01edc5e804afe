/*
 * Builds a common request envelope from the stored uid and token plus the app's version, package
 * and name from the message service. The post methods add a URL and parameters and hand the
 * envelope to OkHttpHelper. Each call builds a fresh envelope, so a token saved between calls is
 * picked up by the next request. Image download skips the envelope and passes only the URL.
 */
package com.garritix.brother.brotheraides.helper;

import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.network.OkHttpHelper;
import com.garritix.brother.brotheraides.network.RequestEntity;
import com.garritix.brother.brotheraides.network.callback.ImageCallback;
import com.garritix.brother.brotheraides.network.callback.ObjectCallback;
import com.garritix.brother.brotheraides.network.callback.StringCallback;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.storage.local.prefs.PrefsEditor;

import java.io.File;
import java.util.Map;

/**
 * 网络请求工具类
 */
public class RequestHelper {

    public static RequestEntity buildRequestEntity() {
        PrefsEditor prefs = ((PreferenceStore) ServiceLocator.getService("com.focustech.electronicbrand.SHARED_PREFERENCE"))
                .getPrefs();
        // A missing uid or token is sent as an empty string, not omitted.
        String mUid = prefs.getString("uid", "");
        String mToken = prefs.getString("token", "");
        RequestEntity requestEntity = new RequestEntity();
        requestEntity.setUid(mUid);
        requestEntity.setToken(mToken);
        // The message service is looked up three times, once each for version, package and app
        // name.
        requestEntity.setVersion(ComponentRegistry.getMessageService().getVersionName());
        requestEntity.setPackage(ComponentRegistry.getMessageService().getPackageName());
        requestEntity.setAppName(ComponentRegistry.getMessageService().getAppName());
        return requestEntity;
    }

    public static void postObject(String url, Map<String, String> params, ObjectCallback callback) {
        RequestEntity request = buildRequestEntity();
        request.setUrl(url);
        request.setParams(params);
        OkHttpHelper.postByObject(request, callback);
    }

    /**
     * The envelope is the same as in postObject, with avatar and fileName passed alongside to
     * OkHttpHelper.
     */
    public static void uploadObject(String url, Map<String, String> params, File avatar, String fileName, ObjectCallback callback) {
        RequestEntity request = buildRequestEntity();
        request.setUrl(url);
        request.setParams(params);
        OkHttpHelper.postByObject(request, avatar, fileName, callback);
    }

    public static void postString(String url, Map<String, String> params, StringCallback callback) {
        RequestEntity request = buildRequestEntity();
        request.setUrl(url);
        request.setParams(params);
        OkHttpHelper.postByString(request, callback);
    }

    /**
     * No uid, token or app fields go with this request.
     */
    public static void downloadImage(String imageUrl, ImageCallback callback) {
        OkHttpHelper.downloadImage(imageUrl, callback);
    }

}
