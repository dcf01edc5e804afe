package com.garritix.brother.brotheraides.encrypt;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.garritix.brother.brotheraides.BuildConfig;

/**
 * Key and IV of the AES encoding that chat text and wallet "data" fields use (the backend uses the
 * same pair), and the base URL of the app's server: BuildConfig.API_BASE_URL, unless the Java
 * system property {@link #BASE_URL_PROPERTY} names another base (tests and the start set it to the
 * local backend).
 */
public class AESEncrypt {
    public static final String BASE_URL_PROPERTY = "brotheraides.base.url";

    private static final String KEY = "brotheraides-message-key";
    private static final String IV = "brotheraides-message-iv";

    private static String chosenHost = null;

    public static String getKey(Context context) {
        return KEY;
    }

    public static String getIv(Context context) {
        return IV;
    }

    /** Chooses the stored host when it is a URL; any other value keeps the built-in base. */
    public static void changeHost(String host) {
        chosenHost = host != null && host.startsWith("http") ? host : null;
    }

    /** The server base, ending in "/". */
    public static String getHost(Context context, String uid, String key, int period) {
        String host = System.getProperty(BASE_URL_PROPERTY);
        if (TextUtils.isEmpty(host)) {
            host = chosenHost != null ? chosenHost : BuildConfig.API_BASE_URL;
        }
        return host.endsWith("/") ? host : host + "/";
    }

    /** The name the server's certificate is issued to: the host of the base. */
    public static String getCertificateName() {
        return Uri.parse(getHost(null, null, null, 0)).getHost();
    }
}
