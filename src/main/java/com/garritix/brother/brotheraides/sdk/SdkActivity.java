/*
 * Runs the login-and-authorize screen that another app opens through the SDK, and returns the
 * result to that app. initData reads the caller's app id and secret from the launch intent and
 * asks the server for the app's name, logo and package name. The reply picks the view: a password
 * or SMS-code login form when no uid is stored, or an authorization view for the stored user.
 * Every server reply comes back through onSuccess or onError and is routed by the request URL it
 * came from. The flow ends in sendResultBroadcast to the caller's package, or, when fromType is
 * 1002, by opening the recent-contacts list.
 */
package com.garritix.brother.brotheraides.sdk;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.bean.LoginResp;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.third.bean.FriendRemarksEngine;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.ui.base.ImageLoader2;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.CipherUtils;
import com.garritix.brother.brotheraides.util.JsonUtils;
import com.garritix.brother.brotheraides.util.Logger;
import com.garritix.brother.brotheraides.util.ResponseParser;
import com.garritix.brother.brotheraides.util.SqlitOther;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.view.SmsCountDownTimer;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import org.json.JSONObject;

/**
 * 第三方应用通过SDK调起时的登录与授权页面,
 * 结果通过广播返回给第三方应用
 * */
public class SdkActivity extends BaseActivity implements ResponseCallback {

    private TextView loginButton; //登录
    private TextView titleView,getCodeButton; //标题
    private ImageView backView,appLogoView;   //返回,appLogo

    /**
     * Only one of authLayout, passwordLayout and loginCodeLayout is meant to be visible at a time.
     * The login button reads which one is visible to decide how to log in.
     */
    private RelativeLayout authLayout,passwordLayout; //授权登录的界面
    private LinearLayout loginCodeLayout;  //验证码登录的界面

    private TextView appNameView,switchLoginButton; //app名称,切换验证码登录

    /**
     * appId, appSecret and doTaskType come from the launch intent. appName, appLogo and
     * packageName come from the connectAppInfo reply, so they stay null until that reply succeeds.
     */
    private String appId,appSecret,appName,appLogo,packageName,doTaskType;

    private PreferenceStore prefs; //用户信息存储
    /**
     * Set only after a password or SMS login succeeds, and null otherwise. The oauth2 branch
     * checks it before using its uid and token instead of the stored ones.
     */
    private LoginResp loginResp;

    private EditText phoneInput,phoneCodeInput; //手机号
    private EditText passwordInput; //密码
    private EditText codeInput; //验证码

    /**
     * Read from the intent and 0 when absent. The value 1002 sends the user to the contact list
     * with shareBean instead of answering by broadcast; any other value is echoed back in the
     * broadcast.
     */
    private int fromType;
    private ShareBean shareBean;

    private UserPresenter presenter;


    public SdkActivity() {
        // Fetched once at construction so every callback shares the same store. Its "uid" and
        // "token" settings decide whether the user counts as already logged in.
        this.prefs = (PreferenceStore) ServiceLocator.getService("com.focustech.electronicbrand.SHARED_PREFERENCE");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so views already exist when the base class runs
        // its setup.
        setContentView(R.layout.sdk_activity_main);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initView() {

        //初始化控件
        loginButton = (TextView) findViewById(R.id.sdk_tv_login);

        titleView = (TextView) findViewById(R.id.tv_top_title);
        // The title is a fixed string; the caller's app name is shown only in appNameView.
        titleView.setText("吹牛");

        backView = (ImageView) findViewById(R.id.iv_top_back);
        // The back arrow cancels: it closes the screen and tells the calling app.
        backView.setOnClickListener(v -> onCancel());

        switchLoginButton = (TextView) findViewById(R.id.sdk_tv_passwordland);


        authLayout = (RelativeLayout) findViewById(R.id.sdk_auth);
        appNameView = (TextView) findViewById(R.id.authActivityAppName);
        appLogoView = (ImageView) findViewById(R.id.authActivityAppLogo);

        passwordLayout = (RelativeLayout) findViewById(R.id.sdk_login);
        phoneInput = (EditText) findViewById(R.id.phone_dn);

        passwordInput = (EditText) findViewById(R.id.et_password);

        loginCodeLayout = (LinearLayout) findViewById(R.id.sdk_loginCode);
        phoneCodeInput = (EditText) findViewById(R.id.phone_code_dn);
        codeInput = (EditText) findViewById(R.id.password_code_dn);
        getCodeButton = (TextView) findViewById(R.id.sdk_tv_get_validate_code);
        // The presenter sends all server requests, and attachView(this) makes this activity the
        // target of its replies. initListener and initData both call it, so it must exist before
        // they run.
        presenter = new UserPresenter();
        presenter.attachView(this);

    }

    @Override
    public void initListener() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防止短时间内多次点击
                if (!AppUtils2.isWithinInterval(500)) {
                    // With no stored uid, the visible form picks password or SMS login. With a
                    // stored uid, or when neither form is visible, the stored uid and token go
                    // straight to loginByToken. The defaults are "0" if a setting is missing.
                    if (TextUtils.isEmpty(prefs.getSettings().getString("uid", ""))) {
                        if (passwordLayout.getVisibility() == View.VISIBLE) {
                            if (TextUtils.isEmpty(phoneInput.getText().toString())) {
                                ToastUtils.show2(SdkActivity.this, "手机号不能为空");
                            } else if (TextUtils
                                    .isEmpty(passwordInput.getText().toString())) {
                                ToastUtils.show2(SdkActivity.this, "密码不能为空");
                            } else {
                                // The password gets a constant prefix and goes through
                                // CipherUtils.encrypt before it is sent. Only the encrypted text
                                // reaches loginByPassword.
                                presenter.loginByPassword(phoneInput.getText().toString(),
                                        CipherUtils
                                                .encrypt("YOUR_PASSWORD_SALT" + passwordInput.getText()
                                                        .toString()));
                            }
                        } else if (loginCodeLayout.getVisibility() == View.VISIBLE) {
                            if (TextUtils.isEmpty(phoneCodeInput.getText().toString())) {
                                ToastUtils.show2(SdkActivity.this, "手机号不能为空");
                            } else if (TextUtils.isEmpty(codeInput.getText().toString())) {
                                ToastUtils.show2(SdkActivity.this, "验证码不能为空");
                            } else {
                                presenter.loginBySmsCode(phoneCodeInput.getText().toString(),
                                        codeInput.getText().toString());
                            }
                        } else {
                            // Reached when the authorization view is showing but no uid is stored,
                            // so the defaults "0" are sent.
                            presenter.loginByToken(appId, prefs.getSettings().getString("uid", "0"),
                                    prefs.getSettings().getString("token", "0"));
                        }
                    } else {
                        presenter.loginByToken(appId, prefs.getSettings().getString("uid", "0"),
                                prefs.getSettings().getString("token", "0"));
                    }
                }

            }
        });

        //获取验证码
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces are stripped before validation and sending, so "138 0013 8000" becomes
                // "13800138000". An invalid number shows a toast inside isValidPhone and sends
                // nothing.
                if(isValidPhone(phoneCodeInput.getText().toString().replace(" ", ""))){
                    //开始倒计时
                    new SmsCountDownTimer(getCodeButton, 60 * 1000, 1000, SdkActivity.this).start();
                    presenter.requestSmsCode(phoneCodeInput.getText().toString().replace(" ", ""));
                }
            }
        });


        //切换密码登录与验证码登录
        switchLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button label always names the mode you switch to, not the one on screen.
                if (passwordLayout.getVisibility() == View.VISIBLE) {
                    loginCodeLayout.setVisibility(View.VISIBLE);
                    passwordLayout.setVisibility(View.GONE);
                    switchLoginButton.setText("使用密码登录");

                } else {
                    loginCodeLayout.setVisibility(View.GONE);
                    passwordLayout.setVisibility(View.VISIBLE);
                    switchLoginButton.setText("使用验证码登录");
                }
            }
        });

    }

    /**
     * The cancel result carries empty tokens, status "onCancel" and 30001 in the fromType slot,
     * not the caller's own fromType.
     */
    public void onCancel() {
        finish();
        sendResultBroadcast("", "", "", "onCancel", 30001);
    }

    @Override
    public void initData() {
        //获取第三方应用传递过来的值

        shareBean = (ShareBean) getIntent().getSerializableExtra("mShareBean");
        fromType = getIntent().getIntExtra("fromType", 0);
        appId = getIntent().getStringExtra("appid");
        appSecret = getIntent().getStringExtra("appSecret");
        doTaskType = getIntent().getStringExtra("doTaskType");
        // The reply lands in the connectAppInfoUrl branch of onSuccess, or in onError, which
        // closes the screen for that URL.
        presenter.connectAppInfo(this, appId, appSecret);
    }

    @Override
    public void onSuccess(BaseResp response) {
        //response 带有url和state标识这个请求的url

        if (response.getUrl().equals(ServerUrls.connectAppInfoUrl)) {
            if (response.getState().equals("ok")) {
                try {
                    // JSONObject.getString throws if "name", "logo" or "package_name" is missing.
                    // The catch below then closes the screen before packageName is set, so no
                    // result broadcast can be sent.
                    JSONObject jsonObject = new JSONObject(response.getData());
                    appName = jsonObject.getString("name");
                    appLogo = jsonObject.getString("logo");
                    packageName = jsonObject.getString("package_name");
                    // The same empty-uid test as the login button, so the view shown here and the
                    // action of the login button agree.
                    if (TextUtils.isEmpty(prefs.getSettings().getString("uid", ""))) {
                        //SDK登录
                        switchLoginButton.setVisibility(View.VISIBLE);
                        authLayout.setVisibility(View.GONE);
                        passwordLayout.setVisibility(View.VISIBLE);
                        loginButton.setVisibility(View.VISIBLE);

                    } else {
                        //SDK授权
                        loginButton.setVisibility(View.VISIBLE);
                        switchLoginButton.setVisibility(View.GONE);
                        passwordLayout.setVisibility(View.GONE);
                        authLayout.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(appName)) {
                            appNameView.setText(appName);
                        }
                        if (!TextUtils.isEmpty(appLogo)) {
                            //加载APPLogo
                            ImageLoader2.imageLoader.displayImage(appLogo, appLogoView);
                        }
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    finish();
                }
            } else {
                ToastUtils.show2(this, response.getMessage());
                finish();
            }
        } else if (response.getUrl().equals(ServerUrls.getPhoneMsgUrl)) {
            //验证码返回
            if (response.getState().equals("ok")) {
                // Success and failure both just show the server's message; the countdown keeps
                // running either way.
                ToastUtils.show2(this, response.getMessage());
            } else {
                ToastUtils.show2(this, response.getMessage());
            }
        } else if (response.getUrl().equals(ServerUrls.pwdLoginUrl)) {
            //密码登录返回
            if (response.getState().equals("ok")) {
                // The login is saved twice: through saveLoginInfo, with the raw typed password,
                // and as a row through saveLoginToDb.
                loginResp = new Gson().fromJson(response.getData(), LoginResp.class);
                //保存登录信息
                AppUtils2.saveLoginInfo(loginResp, passwordInput.getText().toString());
                saveLoginToDb();

                String rcToken = loginResp.getRc_token();

                // The IM connection is made only when the reply holds an rc token. loginByToken
                // below is called at once and does not wait for the connection.
                if (!TextUtils.isEmpty(rcToken)) {
                    RongIM.connect(rcToken, new RongIMClient.ConnectCallback() {
                        @Override
                        public void onTokenIncorrect() {
                            Logger.debug("clll", "onTokenIncorrect");
                            // A rejected IM token triggers a fresh token request, which is handled
                            // in the getRcTokenUrl branch.
                            presenter.loadImToken();
                        }

                        @Override
                        public void onSuccess(String s) {
                            //连接融云成功，刷新用户信息缓存
                            FriendManager.getInstance().onConnected();
                            // The cached IM profile is built from loginResp's uid, nickname and
                            // head picture URL.
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(loginResp.getUid()
                                    , loginResp.getNickname(), Uri.parse(loginResp.getHeadpic())));

                            FriendRemarksEngine.getInstance(SdkActivity.this).startEngine();
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                        }
                    });
                }
                // This continues the SDK flow with the new login's uid and token instead of the
                // stored settings.
                presenter.loginByToken(appId, loginResp.getUid(), loginResp.getToken());

            } else {
                ToastUtils.show2(this, response.getMessage());
            }
        } else if (response.getUrl().equals(ServerUrls.getRcTokenUrl)) {
            //获取融云TOKEN
            if (response.getState().equals("ok")) {
                // The new token is stored under "rc_token" before connecting. If it is rejected
                // again, loadImToken runs once more.
                String rcToken = ResponseParser.parseRcToken(response.getData());
                PreferenceStore prefs = (PreferenceStore) ServiceLocator.getService("com.focustech.electronicbrand.SHARED_PREFERENCE");
                prefs.getSettings().putString("rc_token", rcToken);
                RongIM.connect(rcToken, new RongIMClient.ConnectCallback() {
                    @Override
                    public void onTokenIncorrect() {
                        Logger.debug("clll", "onTokenIncorrect");
                        presenter.loadImToken();
                    }

                    @Override
                    public void onSuccess(String s) {
                        //连接融云成功，刷新用户信息缓存
                        FriendManager.getInstance().onConnected();
                        // This reads loginResp, which only a password or SMS login in this screen
                        // sets.
                        RongIM.getInstance().refreshUserInfoCache(new UserInfo(loginResp.getUid()
                                , loginResp.getNickname(), Uri.parse(loginResp.getHeadpic())));

                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
            }
        } else if (response.getUrl().equals(ServerUrls.msgLoginUrl)) {
            //短信登录返回
            if (response.getState().equals("ok")) {
                // Same sequence as password login, but parsed with JsonUtils and saved with an
                // empty password.
                loginResp = JsonUtils.fromJson(response.getData(), LoginResp.class);
                AppUtils2.saveLoginInfo(loginResp, "");
                saveLoginToDb();

                String rcToken = loginResp.getRc_token();
                if (!TextUtils.isEmpty(rcToken)) {
                    RongIM.connect(rcToken, new RongIMClient.ConnectCallback() {
                        @Override
                        public void onTokenIncorrect() {
                            presenter.loadImToken();
                        }

                        @Override
                        public void onSuccess(String s) {
                            //连接融云成功，刷新用户信息缓存
                            FriendManager.getInstance().onConnected();
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(loginResp.getUid()
                                    , loginResp.getNickname(), Uri.parse(loginResp.getHeadpic())));

                            FriendRemarksEngine.getInstance(SdkActivity.this).startEngine();
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                        }

                        @Override
                        protected Object clone() throws CloneNotSupportedException {
                            // This override only delegates to Object.clone.
                            return super.clone();
                        }
                    });
                }

                presenter.loginByToken(appId, loginResp.getUid(), loginResp.getToken());
            } else {
                ToastUtils.show2(this, response.getMessage());
            }
        } else if (response.getUrl().equals(ServerUrls.oauth2Url)) {
            //通过登录或授权获取AuthCode
            if (response.getState().equals("ok")) {
                try {
                    JSONObject jsonObject = new JSONObject(response.getData());
                    String authCode = jsonObject.getString("code");
                    if (!TextUtils.isEmpty(authCode)) {
                        // For doTaskType "cnLogin" after a login on this screen, the fresh
                        // loginResp credentials are used. Otherwise the stored uid and token are
                        // used, with "0" for a missing value.
                        if ("cnLogin"
                                .equals(doTaskType) && loginResp != null) {
                            presenter.loginByAppSecret(appId, appSecret, authCode,
                                    loginResp.getUid(), loginResp.getToken());
                        } else {
                            // The auth code and appSecret go to loginByAppSecret; an empty code
                            // stops the flow without a message.
                            presenter.loginByAppSecret(appId, appSecret, authCode,
                                    prefs.getSettings().getString("uid", "0"),
                                    prefs.getSettings().getString("token", "0"));
                        }

                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            } else {
                ToastUtils.show2(this, response.getMessage());
            }
        }else if(response.getUrl().equals(ServerUrls.accessTokenUrl)){
            //通过AuthCode获取AccessToken
            if (response.getState().equals("ok")) {
                try {
                    JSONObject jsonObject = new JSONObject(response.getData());
                    String accessToken = jsonObject.getString("access_token");
                    String openid = jsonObject.getString("openid");
                    String refreshToken = jsonObject.getString("refresh_token");
                    // Only accessToken and openid must be non-empty; refreshToken is passed on
                    // even if empty.
                    if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(openid)) {
                        // With fromType 1002 the screen opens the contact list with shareBean and
                        // closes without any broadcast.
                        if(1002 == fromType){
                            ActivityNavigator.startRecentlyContactsListActivity(this, shareBean);
                            finish();
                        } else {
                            sendResultBroadcast(accessToken, openid, refreshToken, "onSuccess", fromType);
                        }
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            } else {
                ToastUtils.show2(this, response.getMessage());
            }
        }
    }

    @Override
    public void onError(BaseResp baseResp) {
        // A failed app-info request closes the screen. The general toast at the end still runs for
        // it.
        if (baseResp.getUrl().equals(ServerUrls.connectAppInfoUrl)) {
            ToastUtils.show2(this, baseResp.getMessage());
            finish();
        }
        // Error codes 10001, 10002 and 10003 reset the screen to the password form with the switch
        // button shown, hiding the auth and SMS views.
        if (baseResp.getCode() == 10001 || baseResp.getCode() == 10002 || baseResp.getCode() == 10003) {
            switchLoginButton.setVisibility(View.VISIBLE);
            loginCodeLayout.setVisibility(View.GONE);
            authLayout.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.VISIBLE);
        }
        ToastUtils.show2(this, baseResp.getMessage());

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    private boolean isValidPhone(String phone) {
        // Returns false after showing a toast when AppUtils rejects the number.
        boolean result = true;
        //手机号验证
        if (!AppUtils.isValidPhone(phone.replace(" ", ""))) {
            ToastUtils.show2(this, "请输入正确的手机号码");
            result = false;
        }
        return result;
    }

    private void saveLoginToDb() {
        // Each call adds through a new SqlitOther bound to this activity.
        new SqlitOther(this).add();
    }

    private void sendResultBroadcast(String accessToken, String openid, String refreshToken, String status, int fromType) {
        // Without a packageName, for example when the app-info request failed, nothing is sent, no
        // event is posted and the screen stays open.
        if (!TextUtils.isEmpty(packageName)) {
            Intent intent = new Intent("com.android.cnsdklibrary");
            // 包名+接收者类名
            ComponentName componentName = new ComponentName(packageName, "com.android.sdklibrary.utils.ReceiveCNBrocastReceiver");
            intent.setComponent(componentName);
            intent.putExtra("accessToken", accessToken);
            intent.putExtra("openId", openid);
            intent.putExtra("refreshToken", refreshToken);
            intent.putExtra("status", status);
            intent.putExtra("fromType", fromType);
            sendBroadcast(intent);
            // The event tells other listeners the SDK flow is over, and the screen closes after
            // sending.
            EventBus2.getInstance().post("sdk_finish_acticity", null);
            finish();
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            // Back does not call super.onKeyDown, so closing depends on sendResultBroadcast, which
            // finishes only when packageName is known. The method then returns false.
            case KeyEvent.KEYCODE_BACK:
                sendResultBroadcast("", "", "", "onCancel", 30001);
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each destroy posts the same event as sendResultBroadcast, but with fromType as its
        // payload instead of null.
        EventBus2.getInstance().post("sdk_finish_acticity", fromType);
    }
}
