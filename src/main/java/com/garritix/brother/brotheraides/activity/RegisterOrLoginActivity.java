/*
 * Entry screen with three choices: open registration, open a phone login screen, or sign in
 * through WeChat. WeChat sign-in runs in steps. AppUtils.weixinLogin is given this activity as its
 * callback, so onResult receives a map with "openid" and "accessToken". onResult keeps that map
 * and asks the presenter to log in, and the reply comes back to onSuccess, which either opens
 * phone binding or saves the login and connects RongIM. A successful connect opens the main screen
 * and finishes this one, while a rejected token requests a fresh IM token whose reply also lands
 * in onSuccess. Between initView and onDestroy the activity listens on EventBus2 and closes itself
 * on two messages.
 */
package com.garritix.brother.brotheraides.activity;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.EBApplication;
import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.callback.MapCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.storage.local.prefs.PrefsEditor;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.bean.LoginResp;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.imagepicker.util.StatusBarHelper;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.library.event.MessageListener;
import com.garritix.brother.brotheraides.third.bean.FriendRemarksEngine;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils;
import com.garritix.brother.brotheraides.util.Logger;
import com.garritix.brother.brotheraides.util.widget.LoadingDialog2;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.JsonUtils;
import com.garritix.brother.brotheraides.util.ResponseParser;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.helper.AnalyticsReporter;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.Map;

/**
 * 登录注册页面
 */

public class RegisterOrLoginActivity extends BaseActivity implements MapCallback, MessageListener {

    /**
     * Created in initView with this activity attached as its view, and detached in onDestroy.
     */
    private UserPresenter loginPresenter;
    /**
     * Map from the last WeChat callback, kept so an empty login reply can hand it to the
     * bind-phone screen; null until onResult runs.
     */
    private Map<String, String> thirdPartyParams;
    /**
     * Last parsed WeChat login reply; the IM token branch of onSuccess reads its uid, nickname and
     * head picture after connecting.
     */
    private LoginResp loginResp;
    /**
     * Set in initData; holds the saved "phone", "password" and "rc_token" values.
     */
    private PrefsEditor sharedPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the layout and super.onCreate.
        StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.white), Color.BLACK, true);
        setContentView(R.layout.activity_register_or_login);
        super.onCreate(savedInstanceState);
    }

    private TextView registerTv, phoneLoginTv;
    private ImageView wechatLoginTv;

    @Override
    public void initView() {
        // Registering here and unregistering in onDestroy limits onMessage to the activity's
        // lifetime.
        EventBus2.getInstance().register(this);
        loginPresenter = new UserPresenter();
        loginPresenter.attachView(this);

        registerTv = findViewById(R.id.register_tv);
        phoneLoginTv = findViewById(R.id.phone_login_tv);
        wechatLoginTv = findViewById(R.id.wechat_logincode_tv);
    }

    @Override
    public void initListener() {
        registerTv.setOnClickListener(this);
        phoneLoginTv.setOnClickListener(this);
        wechatLoginTv.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The cast assumes the locator holds a PreferenceStore under this exact key.
        PreferenceStore prefsStore = (PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE");
        sharedPrefs = prefsStore.getPrefs();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register_tv:
                ActivityNavigator.startRegisterActivity(RegisterOrLoginActivity.this);
                break;
            case R.id.phone_login_tv:
                String phone = sharedPrefs.getString("phone", "");
                String password = sharedPrefs.getString("password", "");
                // No saved phone, or a saved phone with a saved password, opens password login. A
                // saved phone with no password opens verify-code login.
                if (TextUtils.isEmpty(phone)) {
                    ActivityNavigator.startLoginPwdActivity(RegisterOrLoginActivity.this);
                } else {
                    if (!TextUtils.isEmpty(password)) {
                        ActivityNavigator.startLoginPwdActivity(RegisterOrLoginActivity.this);
                    } else {
                        ActivityNavigator.startLoginCodeActivity(RegisterOrLoginActivity.this);
                    }
                }

                break;
            case R.id.wechat_logincode_tv:
                // This activity is both the context and the MapCallback, so the WeChat result
                // comes back through onResult.
                AppUtils.weixinLogin(this, this);
                AnalyticsReporter.reportEvent("login_wechat_login", "登录页面_微信登录");
                break;
        }
        // Runs after the switch for every clicked view, including ids not listed above.
        super.onClick(view);
    }

    @Override
    public void onError(BaseResp resp) {
        // All failed replies go to the shared handler with this activity, whatever their URL.
        AppUtils2.handleResponseError(resp, this);
    }

    @Override
    public void onSuccess(BaseResp resp) {
        // A reply that arrives once finishing has begun is dropped, so no screen is started from a
        // closing activity.
        if (isFinishing()) {
            return;
        }
        // Replies are told apart by request URL, and other URLs are ignored. A non-zero code on
        // either URL is also ignored, which leaves the user on this screen.
        if (ServerUrls.weixinUserInfoUrl.equals(resp.getUrl())) {
            int code = resp.getCode();
            if (code == 0) {// 成功
                // A data body of exactly "[]" means the WeChat login returned no account. The map
                // saved in onResult is then passed to the bind-phone screen.
                if (!"[]".equals(resp.getData())) {
                    loginResp = JsonUtils.fromJson(resp.getData(), LoginResp.class);
                    handleLoginResult(loginResp);
                } else {
                    ActivityNavigator.startBlindPhoneActivity(this, thirdPartyParams);
                }
            }
        } else if (ServerUrls.getRcTokenUrl.equals(resp.getUrl())) {
            if (resp.getCode() == 0) {
                String token = ResponseParser.parseRcToken(resp.getData());
                // The parsed token is saved before connecting, so it is kept even if the connect
                // fails.
                sharedPrefs.putString("rc_token", token);
                RongIM.connect(token, new RongIMClient.ConnectCallback() {
                    @Override
                    public void onTokenIncorrect() {
                        Logger.log("clll", new Object[]{"onTokenIncorrect"});
                        // A rejected token starts another token request, and its reply re-enters
                        // this same branch.
                        loginPresenter.loadImToken();
                    }

                    @Override
                    public void onSuccess(String s) {
                        onRongConnected(s);
                    }

                    // This copy posts no login event and does not start the remarks engine, which
                    // handleLoginResult's copy does.
                    private void onRongConnected(String s) {
                        LoadingDialog2.dismiss(RegisterOrLoginActivity.this);
                        FriendManager.getInstance().onConnected();
                        RongIM.getInstance().refreshUserInfoCache(new UserInfo(loginResp.getUid(), loginResp.getNickname(), Uri.parse(loginResp.getHeadpic())));
                        ActivityNavigator.startMainActivity(RegisterOrLoginActivity.this);
                        finish();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        LoadingDialog2.dismiss(RegisterOrLoginActivity.this);
                        ToastUtils.show(RegisterOrLoginActivity.this, "连接失败，请重新登录");
                    }

                });
            }
        }
    }

    // 回调
    @Override
    public void onResult(Map<String, String> map) {
        // A missing key yields null, which is passed unchanged to the presenter.
        String openid = map.get("openid");
        String token = map.get("accessToken");
        thirdPartyParams = map;
        loginPresenter.loginByWechat(token, openid);
    }

    // 返回键退出程序
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this activity and ends the whole process with exit code 0 after 100 ms.
        // Other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            EBApplication.postDelayed(() -> System.exit(0), 100L);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus2.getInstance().unregister(this);
        // The presenter is only set once initView has run, hence the null check.
        if (loginPresenter != null) {
            loginPresenter.detachView(this);
        }
    }

    /**
     * Saves the login info, then connects RongIM with the token carried in the reply. An empty
     * rc_token skips the connect, so neither the loading view nor the screen changes here.
     */
    void handleLoginResult(final LoginResp loginResp) {
        // 存储登录信息
        AppUtils2.saveLoginInfo(loginResp, "");
        String rc_token = loginResp.getRc_token();
        if (!TextUtils.isEmpty(rc_token)) {
            RongIM.connect(rc_token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    Logger.log(logTag, new Object[]{"onTokenIncorrect=="});
                    hideLoading();
                    // Same recovery as the IM token branch: a fresh token is requested and handled
                    // in onSuccess.
                    loginPresenter.loadImToken();
                }

                @Override
                public void onSuccess(String s) {
                    onRongConnected(s);
                }

                private void onRongConnected(String s) {
                    Logger.log(logTag, new Object[]{"onSuccess=="});
                    hideLoading();
                    FriendManager.getInstance().onConnected();
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(loginResp.getUid(), loginResp.getNickname(), Uri.parse(loginResp.getHeadpic())));
                    // This activity is registered on EventBus2 too, so its own onMessage sees this
                    // true value and finishes as well.
                    EventBus2.getInstance().post("MT_App_Login", true);
                    FriendRemarksEngine.getInstance(RegisterOrLoginActivity.this).startEngine();

                    ActivityNavigator.startMainActivity(RegisterOrLoginActivity.this);
                    RegisterOrLoginActivity.this.finish();
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    hideLoading();
                    Logger.log(logTag, new Object[]{"onError==" + errorCode});
                    ToastUtils.show(RegisterOrLoginActivity.this, "连接失败，请重新登录");
                }

            });
        }
    }

    @Override
    public void onMessage(String key, Object value) {
        // "sdk_finish_acticity" always finishes the activity. "MT_App_Login" finishes it only when
        // the value is true, and that value must be a Boolean for the cast to succeed.
        if ("sdk_finish_acticity".equals(key)) {
            finish();
        } else if ("MT_App_Login".equals(key)) {
            boolean isSdk = (boolean) value;
            if (isSdk) {
                finish();
            }
        }
    }
}
