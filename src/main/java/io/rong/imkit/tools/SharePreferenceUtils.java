/*
 * Static helpers that read and write single values in named SharedPreferences files; the file
 * names and keys declared here are passed in by callers. Every read and write first goes through
 * canAction, so an empty or null file name or key turns a read into its default and a write into a
 * no-op. Writes use commit, which writes synchronously before returning. Overloads without a mode
 * use MODE_PRIVATE, except the three-argument getBoolean, which uses MODE_MULTI_PROCESS.
 */
package io.rong.imkit.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SharePreferenceUtils {
    //用户相关
    public static final String USER_FILENAME = "user";
    public static final String TOKEN = "token";
    public static final String UID = "uid";

    public static final String CONVERSATION_BURN = "SetBurn";

    //首次进入app
    public static final String FIRST_ENTER_APP_FILENAME = "first_enter_app_file";
    public static final String FIRST_ENTER_APP = "first_enter_app";

    public static final String TEST_ANALYTIS_FILENAME = "test_analytis_count"; //埋点开关 存储

    public static final String TEST_ANALYTIS_KEY = "test_analytis_key";

    public static final String ALIOSS_FILE = "alioss_file";
    public static final String ALIOSS_REGION = "alioss_region";

    public static final String DELETE_MESSAGE_FILENAME = "delete_message_file";
    public static final String DELETE_MESSAGE = "delete_message";

    public static final String URL_ENVIRONMENT_FILE = "url_environment_file";
    public static final String URL_ENVIRONMENT_NAME = "url_environment_name";


    /**
     * Boolean 单值读取
     *
     * @return 默认false
     */
    @SuppressLint("InlinedApi")
    public static boolean getBoolean(Context context, String fileName, String keyValue) {
        // Unlike the other short overloads, this one reads with MODE_MULTI_PROCESS, with false as
        // the default.
        return getBoolean(context, fileName, keyValue, Context.MODE_MULTI_PROCESS, false);
    }

    /**
     * Boolean 单值读取
     *
     * @return 默认false
     */
    @SuppressLint("InlinedApi")
    public static boolean getBoolean(Context context, String fileName, String keyValue, int mode) {
        return getBoolean(context, fileName, keyValue, mode, false);
    }

    /**
     * Boolean 单值读取
     *
     * @return 文件名或 key 为空时返回 defBoolean
     */
    @SuppressLint("InlinedApi")
    public static boolean getBoolean(Context context, String fileName, String keyValue, int mode, boolean defBoolean) {
        // Starting from the default means a rejected file name or key returns defBoolean without
        // opening any preferences file.
        boolean result = defBoolean;
        if (canAction(context, fileName, keyValue)) {
            SharedPreferences sp = context.getSharedPreferences(fileName, mode);
            result = sp.getBoolean(keyValue, defBoolean);
        }
        return result;
    }

    @SuppressLint("InlinedApi")
    public static String getString(Context context, String fileName, String keyValue) {
        return getString(context, fileName, keyValue, Context.MODE_PRIVATE);
    }

    @SuppressLint("InlinedApi")
    public static String getString(Context context, String fileName, String keyValue, int mode) {
        // An empty string is returned both for a rejected file name or key and for a missing key,
        // so callers cannot tell either case from a stored empty string.
        String result = "";
        if (canAction(context, fileName, keyValue)) {
            SharedPreferences sp = context.getSharedPreferences(fileName, mode);
            result = sp.getString(keyValue, "");
        }
        return result;
    }

    /*int 数据存储与读取*/
    @SuppressLint("InlinedApi")
    public static int getInt(Context context, String fileName, String keyValue) {
        // The default is -1, so a missing key, an empty file name or key, and a stored -1 all read
        // as the same value.
        return getInt(context, fileName, keyValue, -1, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String fileName, String keyValue, int defValue) {
        return getInt(context, fileName, keyValue, defValue, Context.MODE_PRIVATE);
    }

    @SuppressLint("InlinedApi")
    public static int getInt(Context context, String fileName, String keyValue, int def, int mode) {
        if (canAction(context, fileName, keyValue)) {
            SharedPreferences sp = context.getSharedPreferences(fileName, mode);
            return sp.getInt(keyValue, def);
        }
        return def;
    }

    public static void saveInt(Context context, String fileName, String keyValue, int cont) {
        saveInt(context, fileName, keyValue, cont, Context.MODE_PRIVATE);
    }

    public static void saveInt(Context context, String fileName, String keyValue, int cont, int mode) {
        if (canAction(context, fileName, keyValue)) {
            SharedPreferences sp = context.getSharedPreferences(fileName, mode);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(keyValue, cont);
            // commit blocks the calling thread until the write completes; its boolean success
            // result is discarded here.
            editor.commit();
        }
    }

    public static void saveBoolean(Context context, String fileName, String keyValue, boolean cont) {
        saveBoolean(context, fileName, keyValue, cont, Context.MODE_PRIVATE);
    }

    public static void saveBoolean(Context context, String fileName, String keyValue, boolean cont, int mode) {
        if (canAction(context, fileName, keyValue)) {
            SharedPreferences sp = context.getSharedPreferences(fileName, mode);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(keyValue, cont);
            editor.commit();
        }
    }

    /*****************String  设置与读取************************/

    public static void saveString(Context context, String fileName, String keyValue, String cont) {
        saveString(context, fileName, keyValue, cont, Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String fileName, String keyValue, String cont, int mode) {
        if (canAction(context, fileName, keyValue)) {
            SharedPreferences sp = context.getSharedPreferences(fileName, mode);
            SharedPreferences.Editor editor = sp.edit();
            // Passing null as cont to putString removes the key, as the SharedPreferences.Editor
            // contract defines.
            editor.putString(keyValue, cont);
            editor.commit();
        }
    }

    /**
     * Checks only that the file name and key are non-empty. context is not checked, so a null
     * context throws NullPointerException when callers then call getSharedPreferences on it.
     */
    private static boolean canAction(Context context, String fileName, String keyValue) {
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(keyValue)) {
            return false;
        }
        return true;
    }

}
