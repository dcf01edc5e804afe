/*
 * Static helpers shared across the app's screens: runtime permission checks, input validation with
 * toast feedback, and mapping server result codes to toasts, dialogs or a forced logout. Most
 * persistent state is read and written through the PreferenceStore fetched from ServiceLocator
 * under one fixed key, split into user, list, label and time editors. Logout runs in stages:
 * logoutServer only broadcasts EXIT, logout2 tears down IM and friend state, then
 * backupAndResetPrefs wipes user prefs while keeping selected fields. Video helpers wrap
 * MediaMetadataRetriever and release it after use, and rate limiting pairs the timestamp writers
 * with the interval checks through shared key strings.
 */
package com.garritix.brother.brotheraides.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.storage.StorageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PrefsEditor;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.bean.LoginResp;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.entity.VideoProperty;
import com.garritix.brother.brotheraides.helper.NotifySettings;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.im.server.broadcast.BroadcastHub;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.library.util.FloatParser;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.third.IMEventManager;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.ui.AesCipher;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.velnetor.tools.manager.CusActivityManager;

import io.rong.imkit.RongIM;
import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.tools.SharePreferenceUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils2 {

    /**
     * Result code for success; the error handlers below compare codes against other fixed values
     * such as 100003 and never against this one.
     */
    public static final int SUCCESS_CODE = 0;
    /**
     * The only instance state in the class; everything else is static, so a listener only takes
     * effect on an AppUtils2 instance that a caller creates and keeps.
     */
    LogoutListener logoutListener;

    /**
     * Intended for onRequestPermissionsResult: stops at the first result that is not
     * PERMISSION_GRANTED. An empty array has nothing to reject, so it yields true.
     */
    public static boolean allGranted(int[] grantResults) {
        boolean isAllGranted = true;
        for (int grantResult : grantResults) {
            if (PackageManager.PERMISSION_GRANTED != grantResult) {
                isAllGranted = false;
                break;
            }
        }
        return isAllGranted;
    }

    /**
     * Asks only for permissions still reported as denied, with request code 0. Returns true when
     * nothing needed asking; false means a dialog was started and the real answer arrives later in
     * onRequestPermissionsResult.
     */
    public static boolean requestPermissions(Activity activity, String... permissions) {
        List<String> deniedPermissions = getDeniedPermissions(activity, permissions);
        boolean granted = true;
        if (deniedPermissions != null && deniedPermissions.size() > 0) {
            ActivityCompat.requestPermissions(activity, deniedPermissions.toArray(new String[deniedPermissions.size()]),
                    0);
            granted = false;
        }
        return granted;
    }

    /**
     * A permission counts as denied when it is not granted, and also when
     * shouldShowRequestPermissionRationale is true. The list is never null; it is empty when every
     * permission passes.
     */
    public static List<String> getDeniedPermissions(Activity activity, String[] permissions) {
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            // shouldShowRequestPermissionRationale is only true after an earlier refusal, so this
            // adds that case to the not-granted check.
            boolean denied = ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            if (denied) deniedPermissions.add(permission);
        }
        return deniedPermissions;
    }

    /**
     * Checks run in order and the first failure shows one toast and returns false: no network
     * first, then AppUtils.isValidPhone. Spaces are stripped first, so "138 0013 8000" is checked
     * as "13800138000". A null phone throws before any check.
     */
    public static boolean checkPhoneNumber(String phone, Context context) {
        phone = phone.replace(" ", "");
        boolean flag = true;
        if (!isNetworkAvailable(context)) {
            ToastUtils.show2(context, context.getResources().getString(R.string.wangluo));
            flag = false;
        } else if (!AppUtils.isValidPhone(phone)) {
            ToastUtils.show2(context, "请输入正确的手机号码");
            flag = false;
        }
        return flag;
    }

    /**
     * Connectivity is checked here and again inside checkPhoneNumber, but it fails at the first
     * check, so only one toast appears. The ems argument is not read.
     */
    public static boolean checkPhoneNumberAndNetwork(String phone, String ems, Context context) {
        phone = phone.replace(" ", "");
        boolean flag = true;
        if (!isNetworkAvailable(context)) {
            ToastUtils.show2(context, context.getResources().getString(R.string.wangluo));
            flag = false;
        } else {
            if (!checkPhoneNumber(phone, context)) {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Accepts lengths 6 to 20 inclusive: "abc123" (6) passes and "abc12" (5) fails. Only the
     * length is checked, not the characters, and the network check comes first.
     */
    public static boolean checkPassword(String password, Context context) {
        boolean flag = true;
        if (!isNetworkAvailable(context)) {
            ToastUtils.show2(context, context.getResources().getString(R.string.wangluo));
            flag = false;
        } else if (password.length() < 6 || password.length() > 20) {
            ToastUtils.show2(context, "您的密码输入错误，请重新输入");
            flag = false;
        }
        return flag;
    }

    /**
     * Code 100003 leads to a toast and the EXIT broadcast; every other code opens the red-pocket
     * dialog with the server message. The toast uses the application context, so it does not
     * depend on the activity's state.
     */
    public static void handleActivityError(Activity activity, final int code, String message) {
        if (100003 == code) {
            ToastUtils.show2(ApplicationHelper.sContext, activity.getResources().getString(R.string.shoquan));
            logoutServer(activity);
        } else {
            DialogUtils2.createRedpocketDialog(activity, message).show();
        }
    }

    /**
     * Same split as handleActivityError, but the code and message come from a DataEntity; resp
     * must not be null.
     */
    public static void showEntityError(DataEntity resp, Activity activity) {
        if (100003 == resp.code) {
            ToastUtils.show2(activity, activity.getResources().getString(R.string.shoquan));
            logoutServer(activity);
        } else {
            DialogUtils2.createRedpocketDialog(activity, resp.msg).show();
        }
    }

    /**
     * Null responses are ignored. Code -1 shows the network string rather than the server message,
     * and any other code stays silent when msg is empty.
     */
    public static void handleEntityError(DataEntity resp, Context context) {
        if (resp != null) {
            if (100003 == resp.code) {
                ToastUtils.show2(context, context.getResources().getString(R.string.shoquan));
                logoutServer(context);
            } else if (-1 == resp.code) {
                ToastUtils.show2(context, context.getResources().getString(R.string.wangluo));
            } else if (!TextUtils.isEmpty(resp.msg)) {
                ToastUtils.show2(context, resp.msg);
            }
        }
    }

    /**
     * Unlike handleEntityError there is no -1 case, and the server message is shown even when
     * empty.
     */
    public static void handleResponseError(BaseResp resp, Context context) {
        if (resp != null) {
            if (100003 == resp.getCode()) {
                ToastUtils.show2(context, context.getResources().getString(R.string.shoquan));
                logoutServer(context);
            } else {
                ToastUtils.show2(context, resp.getMessage());
            }
        }
    }

    /**
     * Reacts only to code 100003; every other code, success included, leaves the UI untouched so
     * the caller can handle it.
     */
    public static void handleAuthError(BaseResp resp, Activity activity) {
        if (resp != null) {
            if (100003 == resp.getCode()) {
                ToastUtils.show2(activity, activity.getResources().getString(R.string.shoquan));
                logoutServer(activity);
            }
        }
    }

    /**
     * Code 105003 opens a confirm dialog asking the user to finish identity verification before
     * the feature can be used. Other messages go through showOnUiThread, so this handler may be
     * called from a background callback.
     */
    public static void handleIdentityError(BaseResp res, Activity activity) {
        if (res != null) {
            if (res.getCode() == 100003) {
                ToastUtils.show2(ApplicationHelper.sContext, ApplicationHelper.sContext.getResources().getString(R.string.shoquan));
                logoutServer(activity);
            } else if (res.getCode() == 105003) {
                DialogUtils2.createConfirmDialog(activity,
                        "根据国家法规的要求,你需要进行身份信息完善,才能继续使用该功能", "取消", "立刻认证")
                        .show();
            } else {
                ToastUtils.showOnUiThread(ApplicationHelper.sContext, res.getMessage());
            }
        }
    }

    /**
     * resp.getData() is parsed as a JSON object to read an optional "status"; a parse failure
     * leaves status empty. Code 100003 wins over any status. Status "0" shows the red-pocket
     * dialog, "2" goes to the freeze dialog chosen by code, and any other non-empty status shows
     * nothing. A toast appears only when no status was found.
     */
    public static void handleStatusResponse(BaseResp resp, Activity activity) {
        if (resp != null) {
            String status = "";
            try {
                JSONObject jsonObject = new JSONObject(resp.getData());
                if (jsonObject.has("status")) status = jsonObject.getString("status");
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
            if (100003 == resp.getCode()) {
                handleResponseError(resp, activity);
            } else if (!TextUtils.isEmpty(status)) {
                if (status.equals("0")) {
                    DialogUtils2.createRedpocketDialog(activity, resp.getMessage()).show();
                } else if (status.equals("2")) {
                    handleFreezeDialog(resp, activity);
                }
            } else {
                ToastUtils.show2(activity, resp.getMessage());
            }
        }
    }

    /**
     * Precondition: res.data must be a LoginResp or null, because of the unchecked cast below.
     * Status "0" and "2" are tested separately, and an unknown non-empty status produces no
     * feedback.
     */
    public static void handleLoginStatusEntity(DataEntity res, Activity activity) {
        if (res != null) {
            if (res.code == 100003) {
                handleEntityError(res, activity);
            } else {
                LoginResp loginResp = (LoginResp) res.data;
                if (loginResp != null) {
                    if (!TextUtils.isEmpty(loginResp.status)) {
                        if ("0".equals(loginResp.status))
                            DialogUtils2.createRedpocketDialog(activity, res.msg).show();
                        if ("2".equals(loginResp.status)) {
                            // For status "2", only codes 100404 and 100303 open the unfreeze
                            // dialog; both build the same dialog, and any other code shows
                            // nothing.
                            if (res.code == 100404) {
                                DialogUtils2.createAlertDialog(activity,
                                        activity.getResources().getString(R.string.zidongdongjie), "取消", "解冻", "")
                                        .show();
                            } else if (res.code == 100303) {
                                DialogUtils2.createAlertDialog(activity,
                                        activity.getResources().getString(R.string.zidongdongjie), "取消", "解冻", "")
                                        .show();
                            }
                        }
                    } else {
                        ToastUtils.show2(activity, res.msg);
                    }
                } else {
                    ToastUtils.show2(activity, res.msg);
                }
            }
        }
    }

    /**
     * Shared by handleStatusResponse: the same zidongdongjie dialog for codes 100404 and 100303,
     * nothing for any other code.
     */
    private static void handleFreezeDialog(BaseResp resp, Activity activity) {
        if (resp.getCode() == 100404) {
            DialogUtils2.createAlertDialog(activity, activity.getResources().getString(R.string.zidongdongjie), "取消", "解冻", "")
                    .show();
        } else if (resp.getCode() == 100303) {
            DialogUtils2.createAlertDialog(activity, activity.getResources().getString(R.string.zidongdongjie), "取消", "解冻", "")
                    .show();
        }
    }

    public static void handleCode(Context context, int code, String msg) {
        handleCodeWithDialog(context, false, code, msg);
    }

    /**
     * Code 107801 builds its dialog but shows it only when context is an Activity that is not
     * finishing; with a Service or application context nothing appears. Code 105003 is shown
     * whatever the context, so it needs a context that can host a dialog. Any other code becomes a
     * toast of msg.
     */
    public static void handleCodeWithDialog(final Context context, boolean isCustomBackground, int code, String msg) {
        if (code == 100003) {
            ToastUtils.show2(ApplicationHelper.sContext,
                    ApplicationHelper.sContext.getResources().getString(R.string.shoquan));
            logoutServer(context);
        } else if (code == 107801) {
            Dialog confirmDialog =
                    DialogUtils2.createPurseDialog(context, isCustomBackground, msg, "取消", "立刻授权");
            if (context instanceof Activity) {
                if (!((Activity) context).isFinishing()) confirmDialog.show();
            }

        } else if (code == 105003) {
            DialogUtils2.createPurseDialog(context, isCustomBackground, "根据国家法规的要求,你需要进行身份信息完善,才能继续使用该功能", "取消", "立刻认证").show();
        } else {
            ToastUtils.show2(ApplicationHelper.sContext, msg);
        }
    }

    /**
     * DataEntity form of the 100003 and 107801 branches in handleCodeWithDialog, using a plain
     * confirm dialog with no background option and no finishing check.
     */
    public static void handleEntityCode(DataEntity res, Context context) {
        if (res != null) {
            if (100003 == res.code) {
                ToastUtils.show2(context, context.getResources().getString(R.string.shoquan));
                logoutServer(context);
            } else if (107801 == res.code) {
                DialogUtils2.createConfirmDialog(context, res.msg, "取消", "立刻授权").show();
            } else {
                ToastUtils.show2(context, res.msg);
            }
        }
    }

    /**
     * DataEntity form of the identity check: 105003 opens the same verification prompt as
     * handleIdentityError, other codes toast res.msg.
     */
    public static void handleIdentityEntity(DataEntity res, Context context) {
        if (res != null) {
            if (100003 == res.code) {
                ToastUtils.show2(context, context.getResources().getString(R.string.shoquan));
                logoutServer(context);
            } else if (105003 == res.code) {
                DialogUtils2.createConfirmDialog(context, "根据国家法规的要求,你需要进行身份信息完善,才能继续使用该功能", "取消", "立刻认证")
                        .show();
            } else {
                ToastUtils.show2(context, res.msg);
            }
        }
    }

    /**
     * 退出登陆
     */
    public static void logout2() {
        // Order: first tell subscribers the user is logged out, then drop the cached friends,
        // disconnect RongIM, and last reset the stored prefs.
        EventBus2.getInstance().post("MT_App_Login", false);
        FriendManager.getInstance().clear();
        RongIM.getInstance().logout();
        backupAndResetPrefs();
    }

    /**
     * 清空用户配置，保留手机号、头像、密码、城市等字段
     */
    public static void backupAndResetPrefs() {
        // Every value kept across logout is read before clear(), because clear() wipes the whole
        // user editor. The uid entry itself is not written back, but the boolean stored under the
        // uid's value is, so a per-user flag survives while the current uid is gone.
        PreferenceStore preferenceStore = (PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE");
        String uid = preferenceStore.getUserPrefs().get("uid", "");
        String phone = preferenceStore.getUserPrefs().get("phone", "");
        String headpic = preferenceStore.getUserPrefs().get("headpic", "");
        String password = preferenceStore.getUserPrefs().get("password", "");
        String msgnotify = NotifySettings.getInstance().getMsgNotify();
        String newdetails = preferenceStore.getUserPrefs().get("news_detail", "");
        String city = preferenceStore.getUserPrefs().get("city", "");
        String province = preferenceStore.getUserPrefs().get("province", "");
        String filepath = preferenceStore.getUserPrefs().get("filePath", "");
        // Key is the uid value itself; when no uid was stored this reads and later restores the
        // entry under "".
        Boolean isLogin = preferenceStore.getUserPrefs().get(uid, false);
        preferenceStore.getUserPrefs().clear();
        preferenceStore.getUserPrefs().put("phone", phone);
        preferenceStore.getUserPrefs().put("headpic", headpic);
        preferenceStore.getUserPrefs().put("password", password);
        preferenceStore.getUserPrefs().put("city", city);
        preferenceStore.getUserPrefs().put("province", province);
        NotifySettings.getInstance().setMsgNotify(msgnotify);
        preferenceStore.getUserPrefs().put("news_detail", newdetails);
        preferenceStore.getUserPrefs().put("filePath", filepath);
        preferenceStore.getUserPrefs().put(uid, isLogin);
    }

    /**
     * Does not clear any state itself; it only sends an EXIT broadcast with value "1" through
     * BroadcastHub and leaves the handling to its receivers.
     */
    public static void logoutServer(Context context) {
        BroadcastHub.getInstance(context).send("EXIT", "1");
    }

    /**
     * Resolves the label resource from the app's own ApplicationInfo. Any failure, including a
     * label not stored as a resource, returns null instead of throwing.
     */
    public synchronized static String getAppLabel(Context context) {
        try {
            final PackageManager packageManager = context.getPackageManager();
            final int labelRes = packageManager.getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        }
    }

    /**
     * 获得版本号和版本名
     *
     * @return 存放两个元素的数组，[versionCode, versionName]
     */
    public static String[] getAppVersion(Context context) {
        // Both slots stay null when the package lookup fails, so callers must allow null entries.
        // Example: versionCode 42 gives version[0] == "42".
        String[] version = new String[2];
        final PackageManager packageManager = context.getPackageManager();
        try {
            final PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version[0] = String.valueOf(packageInfo.versionCode);
            version[1] = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }

        return version;
    }

    /**
     * Same lookup as getAppVersion but returns "" when the package cannot be found.
     */
    public static String getVersionName(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        String versionName = "";
        try {
            final PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return versionName;
    }

    /**
     * 拼装手机机型信息
     *
     * @return 手机机型json信息
     */
    public static String buildDeviceInfoJson() {
        // Each JSON field is put in order inside one try, so a JSONException leaves the fields
        // added so far and still returns the partial object. device_brand joins two DeviceInfo
        // strings with Build.MANUFACTURER and no separator.
        JSONObject json = new JSONObject();
        String version = AppUtils2.getAppVersion(ApplicationHelper.sContext)[1];
        String manufacturer = Build.MANUFACTURER;
        String release = Build.VERSION.RELEASE;
        try {
            json.put("app_version", version);
            json.put("device_type", "android");
            json.put("device_brand", DeviceInfo.getBrandPrefix() + DeviceInfo.getBrandDetail() + manufacturer);
            json.put("os_version", release);
            json.put("app_pkg", ApplicationHelper.sContext.getPackageName());
            json.put("app_name", ComponentRegistry.getMessageService().getAppName());
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return json.toString();
    }

    /**
     * 关闭键盘事件
     *
     * @param context
     * @param mEditText
     */
    public static void hideKeyboard(Context context, EditText mEditText) {
        // Hiding works through the view's window token, so the EditText must be attached to a
        // window at call time.
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        assert imm != null;
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    /**
     * 关闭键盘事件
     *
     * @param context
     * @param listView
     */
    public static void hideKeyboardForList(Context context, ListView listView) {
        // Same as hideKeyboard; any view in the window supplies the token, here the list.
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        assert imm != null;
        imm.hideSoftInputFromWindow(listView.getWindowToken(), 0);
    }

    /**
     * 随机生成9位数字
     *
     * @return
     */
    public static String randomDigits() {
        // Math.random() * 1e9 gives 0 to 999999999, and %09d left-pads with zeros, so 1234 becomes
        // "000001234" and the result is always nine digits.
        String number = "";
        for (int i = 0; i < 10; i++) {
            number = String.format(Locale.US, "%09d", (long) (Math.random() * 1000000000L));
        }
        return number;
    }

    /**
     * Calls the hidden StorageManager.getVolumeList and volume getters by reflection. Any
     * reflection failure ends the scan and returns the volumes collected before it; the list is
     * trimmed to size and is never null.
     */
    public static ArrayList<StorageInfo> getStorageVolumes(Context context) {
        ArrayList<StorageInfo> storages = new ArrayList<>();
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            final Method getVolumeList = StorageManager.class.getMethod("getVolumeList");
            getVolumeList.setAccessible(true);
            Object[] result = (Object[]) getVolumeList.invoke(sm);
            if (result == null) {
                return storages;
            }
            final int length = result.length;
            for (int i = 0; i < length; i++) {
                Object storageVolumeElement = result[i];
                final Method getPath = storageVolumeElement.getClass().getMethod("getPath");
                String path = (String) getPath.invoke(storageVolumeElement);
                StorageInfo info = new StorageInfo(path);
                File file = new File(info.path);
                // Skips volumes whose path is missing, is not a directory, or is not writable,
                // before any state is read.
                if (!file.exists() || !file.isDirectory() || !file.canWrite())
                    continue;
                final Method isRemovable = storageVolumeElement.getClass().getMethod("isRemovable");
                // getVolumeState is looked up separately, so its failure only leaves info.state
                // unset; the volume is then kept only if StorageInfo.isMounted still accepts it.
                try {
                    Method getVolumeState = StorageManager.class.getMethod("getVolumeState", String.class);
                    info.state = (String) getVolumeState.invoke(sm, info.path);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                if (info.isMounted()) {
                    info.removable = (Boolean) isRemovable.invoke(storageVolumeElement);
                    storages.add(info);
                }
            }
        } catch (NoSuchMethodException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IllegalArgumentException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IllegalAccessException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (InvocationTargetException e) {
            ThrowableExtension.printStackTrace(e);
        }
        storages.trimToSize();
        return storages;
    }

    /**
     * 判断APP是否已安装
     *
     * @param context
     * @param pakageName app的报名，如：com.tencent.mtt
     * @return
     */
    public static boolean isAppInstalled(Context context, String pakageName) {
        // Scans the full installed-package list; names match ignoring case, so "COM.EXAMPLE.APP"
        // matches "com.example.app".
        List<PackageInfo> pInfo = context.getPackageManager()
                .getInstalledPackages(0);
        if (pInfo != null) {
            for (int i = 0; i < pInfo.size(); i++) {
                if (pInfo.get(i).packageName.equalsIgnoreCase(pakageName))
                    return true;
            }
        }
        return false;
    }

    public static void connectRongIm() {
        // Reconnects only when the status is not CONNECTED and a rc_token was saved at login;
        // otherwise it does nothing and reports nothing.
        if (!RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
            PreferenceStore preferencesStore = (PreferenceStore) ServiceLocator
                    .get("com.focustech.electronicbrand.SHARED_PREFERENCE");
            String rongYunToken = preferencesStore.getUserPrefs().get("rc_token", "");
            if (!TextUtils.isEmpty(rongYunToken)) {
                RongIM.connect(rongYunToken, IMEventManager.getInstance().getConnectCallback());
            }
        }
    }

    /**
     * 获取本地保存的列表
     *
     * @return
     */
    public static List<String> getSavedList() {
        // The key is "list" followed by the user profile uid; saveSavedList writes under "list"
        // followed by the uid in user prefs, so both must hold the same value for a saved list to
        // be read back. With nothing saved, "[]" parses to an empty list.
        PreferenceStore preferencesStore = (PreferenceStore) ServiceLocator
                .get("com.focustech.electronicbrand.SHARED_PREFERENCE");
        String json = preferencesStore.getListPrefs().get(
                "list" + ComponentRegistry.getUserProfile().getUid(), "[]");
        return JsonUtils.parseList(json, String.class);
    }

    /**
     * 将列表保存到sharedpreferences
     *
     * @param list
     */
    public static void saveSavedList(List<String> list) {
        PreferenceStore preferencesStore = (PreferenceStore) ServiceLocator
                .get("com.focustech.electronicbrand.SHARED_PREFERENCE");
        // Falls back to uid "0" when none is stored, so lists saved before login share the key
        // "list0".
        String uid = preferencesStore.getUserPrefs().get("uid", "0");
        if (list == null || list.size() <= 0) {
            preferencesStore.getListPrefs().put("list" + uid, JsonUtils.toJson(list));
        } else {
            preferencesStore.getListPrefs().put("list" + uid, JsonUtils.toJson(list));
        }
    }

    /**
     * Stores the given string as is under one fixed key that does not include the uid, so it is
     * shared by every account on the device.
     */
    public static void saveAddFriend(String list) {
        PreferenceStore preferencesStore = (PreferenceStore) ServiceLocator
                .get("com.focustech.electronicbrand.SHARED_PREFERENCE");
        preferencesStore.getListPrefs().put("list_addFriend", list);
    }

    /**
     * Returns "" when saveAddFriend has never been called.
     */
    public static String getAddFriend() {
        PreferenceStore preferencesStore = (PreferenceStore) ServiceLocator
                .get("com.focustech.electronicbrand.SHARED_PREFERENCE");
        return preferencesStore.getListPrefs().get(
                "list_addFriend", "");
    }

    /**
     * Like saveAddFriend, a single raw string under a fixed, account-independent key.
     */
    public static void saveInviteGroup(String list) {
        PreferenceStore preferencesStore = (PreferenceStore) ServiceLocator
                .get("com.focustech.electronicbrand.SHARED_PREFERENCE");
        preferencesStore.getListPrefs().put("list_inviteGroup", list);
    }

    /**
     * Returns "" when nothing was saved.
     */
    public static String getInviteGroup() {
        PreferenceStore preferencesStore = (PreferenceStore) ServiceLocator
                .get("com.focustech.electronicbrand.SHARED_PREFERENCE");
        return preferencesStore.getListPrefs().get("list_inviteGroup", "");
    }

    /**
     * 判断ipc service是否存在
     *
     * @param context 上下文
     * @return true-存在，反之false
     */
    public static boolean isIpcServiceRunning(final Context context) {
        // Asks for every running service and returns true as soon as one runs in the app's ":ipc"
        // process; the process name must match exactly.
        final ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        assert activityManager != null;
        final List<ActivityManager.RunningServiceInfo> serviceInfos = activityManager
                .getRunningServices(Integer.MAX_VALUE);
        for (final ActivityManager.RunningServiceInfo serviceInfo : serviceInfos) {
            if ("com.garritix.brother.brotheraides:ipc".equals(serviceInfo.process))
                return true;
        }
        return false;
    }

    /**
     * 用于判断快速双击的上次点击时间
     */
    private static long lastActionTime = 0;

    /**
     * 过滤快速点击
     */
    public static boolean isFastClick() {
        // A 500 ms window: a second tap 300 ms after an accepted one returns true, one 600 ms
        // after returns false.
        return isWithinInterval(500);
    }

    /**
     * Returns true to reject. A rejected call does not move lastActionTime, so the window runs
     * from the last accepted action and constant tapping cannot extend it. The first call sees the
     * gap from 0, which is huge, and is accepted. A clock that moved backwards gives a gap of 0 or
     * less, which is accepted and resets the time.
     */
    public static boolean isWithinInterval(int interval) {
        long timeMillis = System.currentTimeMillis();
        long timeInterval = timeMillis - lastActionTime;
        if (0 < timeInterval && timeInterval < interval) {
            return true;
        }
        lastActionTime = timeMillis;
        return false;
    }

    public static void setPhoneInputFilter(EditText et) {
        //屏蔽特殊字符和表情，并限制总长度不超过11
        et.setFilters(new InputFilter[]{new InputFilter() {

            // Returning "" rejects the whole inserted text and returning null keeps it. The length
            // adds the inserted text to the entire current text without removing the replaced
            // range, so with 10 digits typed one more is allowed (11) and a twelfth is refused;
            // pasting over a selection is measured the same way.
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String str = source.toString();
                String destStr = dest.toString();
                int length = str.concat(destStr).length();
                // The class covers ASCII punctuation plus full-width and other punctuation; a
                // match anywhere in the insert rejects all of it, so pasting "138-0013" is refused
                // as a whole.
                Pattern pattern = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
                Matcher matcher = pattern.matcher(source.toString());
                if ((matcher.find() || AndroidEmoji.isEmoji(source.toString())) || length > 11)
                    return "";
                return null;
            }
        }});
    }

    public static void setEnterKeyListener(EditText et) {
        // Returning true consumes both the send action and the Enter key, so the field gets
        // neither the default IME action nor a newline; nothing else is done here.
        et.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                return true;
            }
            return false;
        });
    }

    public static void saveLoginHistory(LoginResp userPersonalInfo) {
        PreferenceStore preferencesStore = (PreferenceStore) ServiceLocator
                .get("com.focustech.electronicbrand.SHARED_PREFERENCE");
        // Appends the phone plus "::" on each login without checking for duplicates, so logging in
        // twice with 138 yields "138::138::"; readers split on "::".
        String histroystr = preferencesStore.getUserPrefs().get("savephone", "");

        histroystr = histroystr + userPersonalInfo.getPhone() + "::";
        preferencesStore.getUserPrefs().put("savephone", histroystr);
    }

    public static List<String> getSavedLists() {
        List<String> listLab = new ArrayList<>();
        PreferenceStore preferencesStore = (PreferenceStore) ServiceLocator
                .get("com.focustech.electronicbrand.SHARED_PREFERENCE");
        // "0" is the "nothing saved" marker rather than an empty JSON array; anything else must be
        // a JSON array of strings or parsing throws.
        String json = preferencesStore
                .getLabelPrefs()
                .get("lists" + preferencesStore.getUserPrefs().get("uid", "0"), "0");
        if (!"0".equals(json)) {
            JsonArray array = new JsonParser().parse(json)
                    .getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                listLab.add(array.get(i).getAsString());
            }
        }
        return listLab;
    }

    public static void saveLists(List<String> lists) {
        Gson gson = new Gson();
        PreferenceStore preferencesStore = (PreferenceStore) ServiceLocator
                .get("com.focustech.electronicbrand.SHARED_PREFERENCE");
        // Writes Gson JSON under the same "lists"+uid key that getSavedLists reads, with the same
        // "0" uid fallback. A null list is written as "null", which getSavedLists does not accept
        // as an array.
        preferencesStore.getLabelPrefs().put("lists" + preferencesStore.getUserPrefs().get("uid", "0"), gson.toJson(lists));
    }

    /**
     * Returns the parent of the external files dir, falling back to the internal files dir; the
     * result is null only when neither is available.
     */
    public final static String getAppDataDir(Context context) {
        String rootDataDir = null;
        File externalFilesDir = context.getExternalFilesDir(null);
        if (externalFilesDir == null) {
            externalFilesDir = context.getFilesDir();
        }
        if (externalFilesDir != null) {
            File rootDir = externalFilesDir.getParentFile();
            if (rootDir != null) {
                rootDataDir = rootDir.getAbsolutePath();
            }
        }
        return rootDataDir;
    }

    /**
     * Reads the app-wide notification setting through the application context, not a per-channel
     * value.
     */
    public static boolean areNotificationsEnabled2() {
        return NotificationManagerCompat.from(ApplicationHelper.sContext).areNotificationsEnabled();
    }

    /**
     * False when the connectivity service or the active network is missing; otherwise
     * NetworkInfo.isAvailable decides.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean isAvailable = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            isAvailable = false;
        } else {
            NetworkInfo networkinfo = cm.getActiveNetworkInfo();
            if (networkinfo != null) {
                isAvailable = networkinfo.isAvailable();
            }
        }
        return isAvailable;
    }

    /**
     * Same as requestPermissions but uses request code 1, so onRequestPermissionsResult can tell
     * the two kinds of request apart.
     */
    public static boolean requestPermissionsAlt(Activity activity, String... permissions) {
        List<String> deniedPermissions = getDeniedPermissions(activity, permissions);
        boolean granted = true;
        if (deniedPermissions != null && deniedPermissions.size() > 0) {
            ActivityCompat.requestPermissions(activity, deniedPermissions.toArray(new String[deniedPermissions.size()]), 1);
            granted = false;
        }
        return granted;
    }

    /**
     * Nothing is written without READ_PHONE_STATE. With the permission but no telephony service,
     * null is stored under device_id.
     */
    public static void saveDeviceId(Context context, PreferenceStore pre) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String id = null;
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            if (tm != null) {
                id = tm.getDeviceId();
            }
            pre.getUserPrefs().put("device_id", id);
        }
    }

    public static int getDayOfMonth() {
        // Day of month, 1 to 31, in the device's default time zone.
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.DATE);
    }

    /**
     * Order matters: local logout first, then open the login screen and delete the chat rows
     * before finishAllActivity closes the remaining screens. The toast is posted on the UI thread
     * and only when context is an Activity.
     */
    public static void logoutAndExit(final Context context) {
        logout2();
        ActivityNavigator.startLoginPwdActivity(context);
        deleteChatData(context);
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show2(context, context.getString(R.string.logout_success));
                }
            });
        }
        CusActivityManager.getInstance().finishAllActivity();
        ComponentRegistry.getAppSettings().onMessage("MT_App_Login", false);
    }

    private static void deleteChatData(Context context) {
        // Deletes every row behind this content URI: null selection with no arguments.
        context.getContentResolver().delete(Uri.parse("content://com.garritix.brother.brotheraides/chuiniu"), null, null);
    }

    public static String formatMoney(String amount) {
        // Always two decimals with at least one integer digit, using DecimalFormat's default
        // HALF_EVEN rounding: 3.14159 becomes "3.14" and 5 becomes "5.00". The number comes from
        // FloatParser.parseDouble.
        DecimalFormat df = new DecimalFormat("######0.00");
        return df.format(FloatParser.parseDouble(amount));
    }

    public static String padZero(String number) {
        // Pads only one-character strings: "7" becomes "07", while "12" and "" are returned
        // unchanged. A null number throws.
        return number.length() == 1 ? "0" + number : String.valueOf(number);
    }

    public static void dialPhone(String number) {
        // ACTION_DIAL only opens the dialer with the number filled in and needs no call
        // permission. FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
        // application context.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + number);
        intent.setData(data);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ApplicationHelper.sContext.startActivity(intent);
    }

    /**
     * Stores the listener on this instance only; the static methods cannot see it.
     */
    public void setLogoutListener(LogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    /**
     * Writes the login response into user prefs one field at a time. The password is written only
     * when non-empty, so an earlier saved password survives a login without one. The chat text
     * size is also reset to 0.
     */
    public static void saveLoginInfo(LoginResp res, String password) {
        PreferenceStore preferencesStore = (PreferenceStore) ServiceLocator
                .get("com.focustech.electronicbrand.SHARED_PREFERENCE");

        PrefsEditor editor = preferencesStore.getUserPrefs();
        editor.put("phone", res.getPhone());
        editor.put("token", res.getToken());
        editor.put("nickname", res.getNickname());
        editor.put("headpic", res.getHeadpic());
        editor.put("sex", res.getSex());
        editor.put("ctime", res.getCtime());
        editor.put("uid", res.getUid());
        editor.put("rc_token", res.getRc_token());
        editor.put("isLand", true);
        if (!TextUtils.isEmpty(password)) {
            editor.put("password", password);
        }
        editor.put("allow_search", res.getAllow_search());
        editor.put("set_pwd", String.valueOf(res.getSet_pwd()));
        editor.put("news_detail", res.getNews_detail());
        editor.put("whether_validate", res.getAdded_friend_whether_validate());
        editor.put("chuiniu_number", res.getChuiniuNum());
        editor.put("allow_chuiniu_search", res.allow_chuiniu_search);
        editor.put("jrmf_token", res.jrmf_token);
        ApplicationHelper.getInstance().setChatTextSize(0);
        editor.put("poke_message", res.poke);
        editor.put("whether_allow_group", res.group_validate);
        NotifySettings.getInstance().setMsgNotify(res.getMsg_notify());
    }

    /**
     * 打印App第一个签名的hashCode
     *
     * @param context
     */
    public static void printSignatureHash(Context context) {
        try {
            // Fetches signatures with GET_SIGNATURES and logs only the first one's hashCode under
            // the "xxxx" tag; an app with no signatures would fail at index 0.
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Log.e("xxxx", "hashCode : " + packageInfo.signatures[0].hashCode());
        } catch (PackageManager.NameNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public static void saveBurnSetting(Context context, String key, String value) {
        // Stored under the "SetBurn" name through RongIM's SharePreferenceUtils, separate from the
        // PreferenceStore used elsewhere.
        SharePreferenceUtils.saveString(context, "SetBurn", key, value);
    }

    public static String toLocalUid(String topic) {
        // Subtracts a fixed offset: "2000123" becomes "123". Non-numeric input throws
        // NumberFormatException, and a topic below the offset gives a negative id.
        return String.valueOf(Integer.parseInt(topic) - 2000000);
    }

    public static void toggleKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles rather than shows or hides, so the result depends on the keyboard's current
        // state.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void showKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // showSoftInput generally needs the EditText to hold focus, so callers usually request
        // focus first.
        imm.showSoftInput(editText, 0);
    }

    public static String getVideoFirstFrameBase64(String path) {
        String base64 = "";
        if (TextUtils.isEmpty(path)) return base64;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bitmap;
        try {
            if (path.contains("http://") || path.contains("https://")) {
                retriever.setDataSource(path, new HashMap<>());
            } else {
                retriever.setDataSource(path);
            }
            bitmap = retriever.getFrameAtTime(0);
        } finally {
            releaseRetriever(retriever);
        }
        if (bitmap == null) return base64;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);
        base64 = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
        return base64;
    }

    /**
     * Same frame lookup as getVideoFirstFrameBase64, returning the Bitmap itself, or null for an
     * empty path or no frame.
     */
    public static Bitmap getVideoFrame(String path) {
        if (TextUtils.isEmpty(path)) return null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bitmap;
        try {
            if (path.contains("http://") || path.contains("https://")) {
                retriever.setDataSource(path, new HashMap<>());
            } else {
                retriever.setDataSource(path);
            }
            bitmap = retriever.getFrameAtTime(0);
        } finally {
            releaseRetriever(retriever);
        }
        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);
        }
        return bitmap;
    }

    /**
     * Release errors are only logged so a cleanup failure never hides the caller's result.
     */
    private static void releaseRetriever(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * The caller owns the returned retriever and must release it, for example through
     * releaseRetriever. The http/https rule matches the frame helpers.
     */
    public static MediaMetadataRetriever createRetriever(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        if (path.contains("http://") || path.contains("https://")) {
            retriever.setDataSource(path, new HashMap<>());
        } else {
            retriever.setDataSource(path);
        }
        return retriever;
    }

    /**
     * Width and height are swapped unless the rotation is "0" or "180": a 1920x1080 clip tagged 90
     * reports width 1080 and height 1920. Before JELLY_BEAN_MR1 the rotation stays "90", so the
     * values are always swapped, and a missing rotation tag also counts as not landscape.
     */
    public static VideoProperty getVideoProperty(String filePath) {
        VideoProperty property = new VideoProperty();
        if (!TextUtils.isEmpty(filePath)) {
            MediaMetadataRetriever retriever = createRetriever(filePath);
            String sWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String sHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String sRotate = "90";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                sRotate = retriever.extractMetadata(retriever.METADATA_KEY_VIDEO_ROTATION);
            }
            releaseRetriever(retriever);
            boolean isLandScape = "0".equals(sRotate) || "180".equals(sRotate);
            property.rotate = sRotate;
            property.width = isLandScape ? sWidth : sHeight;
            property.height = isLandScape ? sHeight : sWidth;
        }
        return property;
    }

    public static boolean checkPokeInterval(String groupId, String msg, int maxInterval) {
        PrefsEditor prefs = ((PreferenceStore) ServiceLocator
                .get("com.focustech.electronicbrand.SHARED_PREFERENCE")).getTimePrefs();
        // Elapsed whole seconds since the last recordPokeTime for this id. With no record the
        // default 0 makes the gap huge and the check passes. Example: maxInterval 60 and a record
        // 15 s old give diff 15, so "45" is put into msg, which needs a %s placeholder, and false
        // is returned.
        int diff = (int) ((System.currentTimeMillis() - prefs.getLong("poke_one_poke" + groupId, 0L)) / 1000);
        if (diff < maxInterval) {
            msg = String.format(msg, "" + (maxInterval - diff));
            ToastUtils.show2(ApplicationHelper.sContext, msg);
            return false;
        }
        return true;
    }

    /**
     * General form of checkPokeInterval: the key is key+target, matching recordTime(key, target)
     * despite the reversed parameter order here. The check never writes the time, so callers
     * record it separately once the action succeeds.
     */
    public static boolean checkIntervalWithKey(String target, String key, String msg, int maxInterval) {
        PrefsEditor prefs = ((PreferenceStore) ServiceLocator
                .get("com.focustech.electronicbrand.SHARED_PREFERENCE")).getTimePrefs();
        int diff = (int) ((System.currentTimeMillis() - prefs.getLong(key + target, 0L)) / 1000);
        if (diff < maxInterval) {
            msg = String.format(msg, "" + (maxInterval - diff));
            ToastUtils.show2(ApplicationHelper.sContext, msg);
            return false;
        }
        return true;
    }

    /**
     * Stores the current time under key+target for a later checkIntervalWithKey with the same
     * pair.
     */
    public static void recordTime(String key, String target) {
        long recordTime = System.currentTimeMillis();
        PrefsEditor prefs = ((PreferenceStore) ServiceLocator
                .get("com.focustech.electronicbrand.SHARED_PREFERENCE")).getTimePrefs();
        prefs.putLong(key + target, recordTime);
    }

    /**
     * Pairs with checkPokeInterval through the shared "poke_one_poke" prefix; the argument is
     * appended the same way.
     */
    public static void recordPokeTime(String uid) {
        long recordTime = System.currentTimeMillis();
        PrefsEditor prefs = ((PreferenceStore) ServiceLocator
                .get("com.focustech.electronicbrand.SHARED_PREFERENCE")).getTimePrefs();
        prefs.putLong("poke_one_poke" + uid, recordTime);
    }

    public static boolean isTopActivity(Class<?> cls, Context mContext) {
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Reads only the first task and compares its top activity's class name with cls.getName();
        // an empty task list throws at get(0).
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = manager.getRunningTasks(1);
        ComponentName cn = runningTaskInfo.get(0).topActivity;
        if (cn.getClassName().equals(cls.getName())) {
            return true;
        } else return false;
    }

    /**
     * The copied text is encrypted with AesCipher before going to the clipboard; copyPlainText
     * copies it unchanged.
     */
    public static boolean copyToClipboard(Context context, String input) {
        return copyText(context, input, true);
    }

    public static boolean copyPlainText(Context context, String text) {
        return copyText(context, text, false);
    }

    public static String getMessageType(Message message) {
        String mtype = "";
        // Maps the RongIM object name to a small JSON string. "1" for RC:ImgMsg, CN:VideoMsg,
        // RC:VcMsg and CN:shareWebpage; "2" for CN:CnImageMsg, CN:CnAudioMsg and CN:CnShareMsg.
        // Any other type returns "".
        if ("RC:ImgMsg".equals(message.getObjectName()))
            mtype = JsonUtils.buildJson("messageType", "1");
        else if ("CN:CnImageMsg".equals(message.getObjectName()))
            mtype = JsonUtils.buildJson("messageType", "2");
        else if ("CN:VideoMsg".equals(message.getObjectName()))
            mtype = JsonUtils.buildJson("messageType", "1");
        else if ("CN:CnImageMsg".equals(message.getObjectName()))
            mtype = JsonUtils.buildJson("messageType", "2");
        else if ("RC:VcMsg".equals(message.getObjectName()))
            mtype = JsonUtils.buildJson("messageType", "1");
        else if ("CN:CnAudioMsg".equals(message.getObjectName()))
            mtype = JsonUtils.buildJson("messageType", "2");
        else if ("CN:shareWebpage".equals(message.getObjectName()))
            mtype = JsonUtils.buildJson("messageType", "1");
        else if ("CN:CnShareMsg".equals(message.getObjectName()))
            mtype = JsonUtils.buildJson("messageType", "2");
        return mtype;
    }

    public static boolean fileExists(Uri uri) {
        // Treats the URI path as a plain file path, so this only reports true for file-style URIs
        // whose file exists.
        return uri != null && new File(uri.getPath()).exists();
    }


    /**
     * Returns false only when no clipboard service exists. With crypt, empty or null input puts an
     * empty clip rather than encrypting; without crypt the input goes in as is. The label is
     * always "simple text".
     */
    private static boolean copyText(Context context, String input, boolean crypt) {
        ClipboardManager cmb = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb == null) return false;
        if (crypt) {
            if (!TextUtils.isEmpty(input)) {
                cmb.setPrimaryClip(ClipData.newPlainText("simple text", AesCipher.encryptWithDefaults(input)));
            } else cmb.setPrimaryClip(ClipData.newPlainText("simple text", ""));
        } else cmb.setPrimaryClip(ClipData.newPlainText("simple text", input));
        return true;
    }

    public static boolean isGroupStatusLocked(String groupId) {
        PreferenceStore preferenceStore = new PreferenceStore();
        // A group counts as locked only when its stored status is "2"; an unknown group reads the
        // default "0".
        return "2".equals(preferenceStore.getUserPrefs().get("GROUP_STATUS" + groupId, "0"));
    }

    public static boolean isGroupMissing(Conversation.ConversationType type, String groupId) {
        // Only group conversations can be missing; any other conversation type returns false
        // without looking at FriendManager.
        return Conversation.ConversationType.GROUP == type && FriendManager.getInstance().getGroup(groupId) == null;
    }

    public static int dpToPx(float dp) {
        // Uses the system display density, not a context's, and adds 0.5 to round to nearest: 10
        // dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Callback stored by setLogoutListener; it has a single method, called with no arguments.
     */
    public interface LogoutListener {
        void onLogout();
    }


}
