package com.garritix.brother.brotheraides.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.garritix.brother.brotheraides.callback.MapCallback;

import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/** String and phone checks, and the encoding of the payment password the wallet calls send. */
public class AppUtils {
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /** The API level the app is built for; IMEventManager drops texts with blocked words below 70. */
    public static int getFilterLevel(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isValidPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static String toStringFromBytes(byte[] bytes, String charset) {
        try {
            return new String(bytes, charset);
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /** The payment password as sent: Base64 of MD5(uid + password), as Base64 wraps it (ends in "\n"). */
    public static String buildUidKey(String password) {
        return Base64.encodeToString(uidDigest(password), Base64.DEFAULT);
    }

    /** The same key on one line. */
    public static String buildUidKeyNoNewline(String password) {
        return Base64.encodeToString(uidDigest(password), Base64.NO_WRAP);
    }

    private static byte[] uidDigest(String password) {
        PreferenceStore store = (PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE");
        String uid = store == null ? "" : store.getPrefs().getString("uid", "");
        return Md5Util.digest(uid + password);
    }

    private static volatile Map<String, String> weixinAnswer;

    /** Tests only: the authorisation (openid, accessToken ...) the next WeChat sign-ins give; null refuses. */
    public static void weixinAnswerWith(Map<String, String> authorisation) {
        weixinAnswer = authorisation;
    }

    /**
     * WeChat sign-in: it needs the WeChat app, which this build has no way to reach, so it is
     * refused as on a device without WeChat (the callback gets no answer), unless a test's own
     * weixinAnswerWith gave an authorisation, which the callback then gets.
     */
    public static void weixinLogin(Activity activity, MapCallback callback) {
        Map<String, String> given = weixinAnswer;
        if (given != null) {
            callback.onResult(new HashMap<>(given));
            return;
        }
        ToastUtils.show2(activity, "请先安装微信app应用");
    }

    /** Settings the app's web pages need: scripts, DOM storage, pages fitted to the width. */
    public static void configWebView(WebView webView, Context context) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
    }
}
