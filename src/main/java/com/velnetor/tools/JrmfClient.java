/*
 * Holds the SDK's process-wide configuration in static state. Both init overloads keep the given
 * Context, reject an empty partner id with IllegalStateException, save the id and name through
 * SPManager and then start GlobalExceptionManager. Every SPManager read or write here uses that
 * kept Context, so init must run before getPartnerid, setPartnerid or the logo request. The base
 * URL, debug switch, status-bar tint, dynamic mode, ladder commission and user-info provider live
 * only in static fields. A static block picks the base URL from SDK_TYPE when the class loads, and
 * isDebug or setBaseUrl can replace it later.
 */
package com.velnetor.tools;

import android.content.Context;

import com.velnetor.tools.http.OkHttpModelCallBack;
import com.velnetor.tools.http.OkHttpWork;
import com.velnetor.tools.http.model.FuminShow;
import com.velnetor.tools.interfaces.IJrmfUserInfoProvider;
import com.velnetor.tools.manager.GlobalExceptionManager;
import com.velnetor.tools.utils.LogUtil;
import com.velnetor.tools.utils.ManifestUtil;
import com.velnetor.tools.utils.SPManager;
import com.velnetor.tools.utils.StringUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class JrmfClient {
    /**
     * app的运行环境
     */
    private static boolean DYNAMIC_VAIL = false;
    /**
     * Set only by the init overloads and stays null until one of them runs, so SPManager calls
     * made earlier receive a null Context.
     */
    private static Context appContext = null;
    private static boolean isTintStatusBar = true;
    /**
     * Private and never reassigned, so every SDK_TYPE branch in isDebug and the static block
     * resolves to the SDK_TYPE == 2 case.
     */
    private static int SDK_TYPE = 2;
    /**
     * 获取应用的Context
     *
     * @return
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Static initializers run in textual order: this empty value is set first and then replaced by
     * the static block further down, which sees SDK_TYPE already set to 2.
     */
    private static String JRMF_BASE_URL = "";

    /**
     * 初始化sdk配置，从AndroidManifest.xml中读取partnerid
     *
     * @param context
     */
    public static void init(Context context) {
        appContext = context;
        // A missing or empty meta-data value leads to the exception below, so init stops before
        // anything is stored or the exception manager starts.
        String partnerId = ManifestUtil.getMetaData(appContext, "JRMF_PARTNER_ID");
        LogUtil.e(partnerId);
        if (StringUtil.isNotEmptyAndNull(partnerId)) {
            SPManager.getInstance().putString(appContext, "partner_id", partnerId);
        } else {
            throw new IllegalStateException("partner_id 不能为空");
        }
        //获取钱包标题栏名称
        String partnerName = ManifestUtil.getMetaData(appContext, "JRMF_PARTNER_NAME");
        LogUtil.e("partnerName:", partnerName);
        // The partner name is optional and is saved only when present; otherwise any name stored
        // earlier stays in place.
        if (StringUtil.isNotEmpty(partnerName) && StringUtil.isNotEmptyAndNull(partnerName)) {
            SPManager.getInstance().putString(appContext, "partner_name", partnerName);
        }
        // Reached only after the partner id has been accepted.
        GlobalExceptionManager.getInstance().init(appContext);
    }

    /**
     * 初始化sdk配置
     *
     * @param context
     * @param partnerId
     * @param partnerName
     */
    public static void init(Context context, String partnerId, String partnerName) {
        appContext = context;
        if (StringUtil.isNotEmptyAndNull(partnerId)) {
            SPManager.getInstance().putString(appContext, "partner_id", partnerId);
        } else {
            throw new IllegalStateException("partner_id 不能为空");
        }
        // Unlike the manifest overload, partnerName is passed to storage without any check.
        SPManager.getInstance().putString(appContext, "partner_name", partnerName);
        GlobalExceptionManager.getInstance().init(appContext);
    }

    /**
     * 获取福敏Logo显示状态
     */
    private static void getFuminLogoShow(String partnerId) {
        Map<String, Object> map = new HashMap<>();
        map.put("partnerId", partnerId);
        // The partner id is posted to the endpoint, and the stored flag changes only when the
        // response reports success; on failure nothing happens and the earlier "jrmfShowFumin"
        // value stays.
        OkHttpWork.getInstance().post("api/v1/wallet/isShowFuMin.shtml", map, new OkHttpModelCallBack<FuminShow>() {

            @Override
            public void onSuccess(FuminShow data) {
                if (data.isSuccess()){
                    SPManager.getInstance().putInt(appContext, "jrmfShowFumin", data.show);
                }
            }

            @Override
            public void onFail(String message) {

            }
        });
    }

    /**
     * @param vaild 标识app的配置在客户后台配置
     */
    public static void dynamicVail(boolean vaild) {
        DYNAMIC_VAIL = vaild;
    }

    /**
     * 获取app是否运行在客户后台配置模式下
     *
     * @return
     */
    public static boolean isDynamicVail() {
        return DYNAMIC_VAIL;
    }

    /**
     * 获取SDK类型
     *
     * @return
     */
    public static int getSdkType() {
        return SDK_TYPE;
    }

    /**
     * 获取保存的partnerId
     *
     * @return
     */
    public static String getPartnerid() {
        // Returns "" when no id has been stored yet.
        return SPManager.getInstance().getString(appContext, "partner_id", "");
    }

    /**
     * @param partnerId 不能为空
     */
    public static void setPartnerid(String partnerId) {
        if (StringUtil.isNotEmptyAndNull(partnerId)) {
            SPManager.getInstance().putString(appContext, "partner_id", partnerId);
        } else {
            throw new IllegalStateException("partner_id 不能为空");
        }
    }

    /**
     * 判断各模块jar包的存在性
     */
    private static void checkSDK() {
        // Each of the four blocks below is independent: if a module class is absent, has no
        // init(Context) method or its call throws, the exception is logged and the next module is
        // still tried.
        GlobalExceptionManager.getInstance().init(appContext);
        try {
            Class httpManager = Class.forName("com.velnetor.rplib.http.HttpManager");
            Method initMethod = httpManager.getDeclaredMethod("init", new Class[]{Context.class});
            initMethod.invoke(httpManager, appContext);
        } catch (Exception e) {
            LogUtil.e("no rplib");
        }

        try {
            Class httpManager = Class.forName("com.velnetor.walletlib.http.HttpManager");
            Method initMethod = httpManager.getDeclaredMethod("init", new Class[]{Context.class});
            initMethod.invoke(httpManager, appContext);
        } catch (Exception e) {
            LogUtil.e("no walletlib");
        }

        try {
            Class httpManager = Class.forName("com.velnetor.ewalletlib.http.HttpManager");
            Method initMethod = httpManager.getDeclaredMethod("init", new Class[]{Context.class});
            initMethod.invoke(httpManager, appContext);
        } catch (Exception e) {
            LogUtil.e("no EnterpriseWalletlib");
        }

        try {
            Class httpManager = Class.forName("com.velnetor.walletpaylib.http.HttpManager");
            Method initMethod = httpManager.getDeclaredMethod("init", new Class[]{Context.class});
            initMethod.invoke(httpManager, appContext);
        } catch (Exception e) {
            LogUtil.e("no walletpaylib");
        }
    }

    /**
     *
     * @param isTint 是否对状态栏着色
     */
    public static void setTintStatusBar(boolean isTint) {
        isTintStatusBar = isTint;
    }

    public static boolean getIsTintStatusBar() {
        return isTintStatusBar;
    }

    public static void setBaseUrl(String url) {
        JRMF_BASE_URL = url;
    }

    public static String getBaseUrl() {
        return JRMF_BASE_URL;
    }

    /**
     * 是否是debug模式
     *
     * @param isDebug
     */
    public static void isDebug(boolean isDebug) {
        // With SDK_TYPE fixed at 2, true selects the test host and false selects the same host the
        // static block chose, so isDebug(false) restores the default that setBaseUrl may have
        // replaced.
        if (isDebug) {
            if (SDK_TYPE == 1) {
                JRMF_BASE_URL = "http://test-api-b.wallet.example/";
            } else if (SDK_TYPE == 0) {
                JRMF_BASE_URL = "http://test-api.wallet.example/";
            } else if (SDK_TYPE == 2) {
                JRMF_BASE_URL = "http://test-api.wallet.example/";
            }
        } else {
            if (SDK_TYPE == 1) {
                JRMF_BASE_URL = "http://api-b.wallet.example/";
            } else if (SDK_TYPE == 0) {
                JRMF_BASE_URL = "https://api-a.wallet.example/";
            } else if (SDK_TYPE == 2) {
                JRMF_BASE_URL = "https://api-c.wallet.example/";
            }
        }
    }

    static {
        // Runs once when the class loads and gives JRMF_BASE_URL its starting value; with SDK_TYPE
        // at 2, the third branch is taken.
        if (SDK_TYPE == 1) {
            JRMF_BASE_URL = "http://api-b.wallet.example/";
        } else if (SDK_TYPE == 0) {
            JRMF_BASE_URL = "https://api-a.wallet.example/";
        } else if (SDK_TYPE == 2) {
            JRMF_BASE_URL = "https://api-c.wallet.example/";
        }
    }

    /**
     * Null until registJrmfUserInfoProvider is called, and each new registration replaces the
     * previous one, so callers of the getter must handle null.
     */
    private static IJrmfUserInfoProvider mJrmfUserInfoProvider;

    /**
     * 注册用户信息的提供者
     *
     * @param providerSetUserInfo
     */
    public static void registJrmfUserInfoProvider(final IJrmfUserInfoProvider providerSetUserInfo) {
        mJrmfUserInfoProvider = providerSetUserInfo;
    }

    /**
     * 获取注册的用户信息的提供者
     *
     * @return mJrmfUserInfoProvider
     */
    public static IJrmfUserInfoProvider getJrmfUserInfoProvider() {
        return mJrmfUserInfoProvider;
    }


    /**
     * 获取福敏图标显示状态
     *
     * @return
     */
    public static boolean getShowFumin() {
        // Does not read the "jrmfShowFumin" value stored by the logo request and always returns
        // true.
        return true;
    }

    /**
     * Stays false unless setLadderCommission changes it; it is held in memory only and is not
     * saved through SPManager.
     */
    private static boolean LADDER_COMMISSION=false;
    /**
     * 是否是阶梯佣金
     * @return
     */
    public static boolean isLadderCommission() {
        return LADDER_COMMISSION;
    }

    public static void setLadderCommission(boolean ladder_commission) {
        LADDER_COMMISSION = ladder_commission;
    }
}
