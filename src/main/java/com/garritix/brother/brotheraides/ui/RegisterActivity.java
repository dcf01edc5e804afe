/*
 * Runs phone-number registration: the user enters a number, asks for an SMS code, then submits the
 * number and code through a UserPresenter. Replies come back through onSuccess or onError, and the
 * request URL they carry tells them apart. A successful registration saves the login data and
 * connects the IM client with the returned token. Only a completed connection opens the main
 * screen and closes this one, and an incorrect token triggers a token reload whose reply
 * reconnects. The phone field gets spaces as it is typed, and these are removed before any number
 * is validated or sent.
 */
package com.garritix.brother.brotheraides.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.bean.LoginResp;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.third.bean.FriendRemarksEngine;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils;
import com.garritix.brother.brotheraides.util.Logger;
import com.garritix.brother.brotheraides.util.DeviceInfoUtil;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.util.widget.LoadingDialog2;
import com.garritix.brother.brotheraides.view.SmsCountDownTimer;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.JsonUtils;
import com.garritix.brother.brotheraides.util.ResponseParser;
import com.garritix.brother.brotheraides.helper.AnalyticsReporter;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

/**
 * Acts as its own click listener, password text watcher and presenter callback. initView must run
 * before initListener and onResume, since they use the views and preferences it sets.
 */
public class RegisterActivity extends BaseActivity implements TextWatcher, ResponseCallback {

    private EditText phoneEdit;
    private EditText passwordEdit;

    private TextView getCodeButton;
    private TextView loginButton;
    private TextView agreementView;

    private UserPresenter registerPresenter;
    /**
     * Read for the "isLand" flag in onResume, and cleared of "headpic" and "password" on each
     * register tap.
     */
    PreferenceStore preferences;
    /**
     * Set only when a register reply succeeds. Both IM connect callbacks read uid, nickname and
     * headpic from it, so the token-reload branch relies on an earlier successful registration in
     * this activity.
     */
    private LoginResp loginResp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set first so that the views initView looks up with findViewById exist when
        // setup runs.
        setContentView(R.layout.activity_register);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        preferences= (PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE");
        registerPresenter = new UserPresenter();
        // The presenter gets this activity as its view; its replies arrive in the ResponseCallback
        // methods below.
        registerPresenter.attachView(this);
        loginButton = (TextView) findViewById(R.id.tv_login);
        getCodeButton = (TextView) findViewById(R.id.tv_get_validate_code);
        phoneEdit = (EditText) findViewById(R.id.phone_dn);
        passwordEdit = (EditText) findViewById(R.id.password_dn);
        agreementView = (TextView) findViewById(R.id.tv_agreement);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, not only the first, so coming back here while the flag is set
        // also leaves for the main screen.
        boolean loggedIn = preferences.getPrefs().getBoolean("isLand", false);
        // 有登录信息直接进入主页面
        if (loggedIn) {
            ActivityNavigator.startMainActivity(this);
            this.finish();
        }
    }

    @Override
    public void initListener() {
        agreementView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        // The password field only refreshes the login button; the phone field gets its own watcher
        // below that also formats the number.
        passwordEdit.addTextChangedListener(this);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Inserts a space after the third and the eighth character as digits are typed,
                // and drops it when deletion reaches it. Typing into "137" gives "1371", which
                // becomes "137 1", and deleting back to "137 " gives "137". Likewise "137 12345"
                // (length 9) becomes "137 1234 5". The setText calls fire this watcher again, but
                // the new lengths (3, 5, 8 or 10) match neither check, so it does not loop.
                String text = s.toString();//onTextChanged方法回调时,获取输入框中的内容
                int lenth = text.length();
                if (lenth == 4) {//不是空格则添加
                    if (text.substring(3).equals(" ")) {
                        String formatted = text.substring(0, 3);//此时内容为:137 截取前三位;
                        //把原来EditText里的内容替换为不带空格的;
                        phoneEdit.setText(formatted);
                        // setText replaces the whole text, so the cursor is moved back to the end
                        // to keep typing in place.
                        phoneEdit.setSelection(formatted.length());
                    } else {
                        String formatted = text.substring(0, 3) + " " + text.substring(3);
                        phoneEdit.setText(formatted);
                        phoneEdit.setSelection(formatted.length());
                    }
                }
                if (lenth == 9) {//不是空格则添加
                    if (text.substring(8).equals(" ")) {
                        String formatted = text.substring(0, 8);
                        //把原来EditText里的内容替换为不带空格的;
                        phoneEdit.setText(formatted);
                        phoneEdit.setSelection(formatted.length());

                    } else {
                        String formatted = text.substring(0, 8) + " " + text.substring(8);
                        phoneEdit.setText(formatted);
                        phoneEdit.setSelection(formatted.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including those made by the formatting above. The code
                // button is enabled only for a non-empty number that passes AppUtils.isValidPhone,
                // and its colour is the same in every case.
                updateLoginButton();
                String phoneNumberWithoutSpace = phoneEdit.getText().toString().replace(" ", "");
                if (!AppUtils.isEmpty(phoneNumberWithoutSpace)) {
                    if (!AppUtils.isValidPhone(phoneNumberWithoutSpace)) {
                        getCodeButton.setEnabled(false);
                        getCodeButton.setTextColor(getResources().getColor(R.color.app_theme_color));
                    } else {
                        getCodeButton.setEnabled(true);
                        getCodeButton.setTextColor(getResources().getColor(R.color.app_theme_color));
                    }
                } else {
                    getCodeButton.setTextColor(getResources().getColor(R.color.app_theme_color));
                    getCodeButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });
    }

    @Override
    public void initTitle() {
        super.initTitle();
        this.backView.setVisibility(View.VISIBLE);
        this.titleText.setText("注册");
        this.rightTitleView.setVisibility(View.VISIBLE);
        this.rightTitleView.setText("登录");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_agreement:
                ActivityNavigator.startWebViewActivity(this, ServerUrls.protocolRegisterUrl, "注册协议");
                break;
            case R.id.tv_login:
                //先清空之前的信息
                preferences.getPrefs().putString("headpic", "");
                preferences.getPrefs().putString("password", "");

                String phoneNumber = phoneEdit.getText().toString().replace(" ", "");
                String password = passwordEdit.getText().toString();
                // The number is only checked for emptiness here, not for format. The second field
                // is what registerByCode receives as the SMS code.
                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtils.showToast(this, "号码不能为空");
                    return;
                } else {
                    if (TextUtils.isEmpty(password)) {
                        ToastUtils.showToast(this, "验证码不能为空");
                        return;
                    } else {
                        // The reply is handled in onSuccess under ServerUrls.regUrl.
                        registerPresenter.registerByCode(phoneNumber, password);
                        AnalyticsReporter.reportEvent("register_register_btn","注册页面_注册");
                    }
                }
                break;
            case R.id.tv_get_validate_code:
                String phoneNumberWithoutSpace = phoneEdit.getText().toString().replace(" ", "");
                // validatePhone shows its own toast when it returns false, so nothing more is done
                // here in that case. The code request's reply is handled under
                // ServerUrls.getPhoneMsgUrl.
                if (validatePhone(phoneNumberWithoutSpace)) {
                    registerPresenter.requestSmsCodeByType(phoneEdit.getText().toString().replace(" ", ""), "2");
                    AnalyticsReporter.reportEvent("register_get_code_btn","注册页面_获取验证码");
                }
                break;
            case R.id.tv_top_righttitle:
                //登陆
                ActivityNavigator.startLoginPwdActivity(this);
                this.finish();
                break;

        }

        // The base handler runs after the switch for every click, including ids not listed here.
        super.onClick(v);
    }

    @Override
    public void onError(BaseResp baseResp) {
        AppUtils2.handleResponseError(baseResp, this);
    }

    @Override
    public void onSuccess(BaseResp baseResp) {
        // A reply whose URL matches none of the three branches is ignored.
        String url = baseResp.getUrl();
        if (ServerUrls.getPhoneMsgUrl.equals(url)) {
            if (baseResp.getState().equals("ok")){
                // On "ok" the code button runs a 60-second countdown that ticks every 1000 ms. The
                // server message is shown in both cases.
                new SmsCountDownTimer(getCodeButton, 60000, 1000,this).start();
                ToastUtils.showToast(this, baseResp.getMessage());
            }else {
                ToastUtils.showToast(this, baseResp.getMessage());
            }
        } else if (ServerUrls.regUrl.equals(url)) {
            if (baseResp.getState().equals("ok")) {
                loginResp = JsonUtils.fromJson(baseResp.getData(), LoginResp.class);
                // Login data is stored before connecting, so it stays saved even if the IM
                // connection then fails.
                AppUtils2.saveLoginInfo(loginResp, "");
                ToastUtils.showToast(this, "注册成功");
                String token = loginResp.getRc_token();
                // With an empty token nothing further happens, and the user stays on this screen
                // after the success toast.
                if (!TextUtils.isEmpty(token)) {
                    RongIM.connect(token, new RongIMClient.ConnectCallback() {
                        @Override
                        public void onSuccess(String userId) {
                            onConnected(userId);
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            ToastUtils.showToast(RegisterActivity.this, "连接失败，请重新登录");
                        }

                        @Override
                        public void onTokenIncorrect() {
                            // Requests a new token; its reply comes back to onSuccess under
                            // getRcTokenUrl, which connects again.
                            registerPresenter.loadImToken();
                        }

                        private void onConnected(String userId) {
                            // Friend data and the IM user cache are set up before the main screen
                            // opens and this activity finishes.
                            FriendManager.init(RegisterActivity.this);
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(loginResp.getUid(), loginResp.getNickname(), Uri.parse(loginResp.getHeadpic())));
                            FriendRemarksEngine.getInstance(RegisterActivity.this).startEngine();
                            ActivityNavigator.startMainActivity(RegisterActivity.this);
                            RegisterActivity.this.finish();
                        }
                    });
                }
            } else {
                ToastUtils.showToast(this, baseResp.getMessage());
            }
        } else if (ServerUrls.getRcTokenUrl.equals(url)) {
            if (baseResp.getState().equals("ok")) {
                // The new token is stored under "rc_token" before connecting, so it is kept even
                // if this connection fails.
                String token = ResponseParser.parseRcToken(baseResp.getData());
                PreferenceStore preferences = (PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE");
                preferences.getPrefs().putString("rc_token", token);
                // Like the register branch, a successful connect here opens the main screen. Each
                // further incorrect-token report requests another refresh.
                RongIM.connect(token, new RongIMClient.ConnectCallback() {
                    @Override
                    public void onSuccess(String userId) {
                        onConnected(userId);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        // Only the loading dialog is closed here; unlike the register branch, no
                        // toast is shown.
                        LoadingDialog2.dismiss(RegisterActivity.this);
                    }

                    @Override
                    public void onTokenIncorrect() {
                        Logger.log("clll", "onTokenIncorrect");
                        registerPresenter.loadImToken();
                    }

                    private void onConnected(String userId) {
                        // This path also closes the loading dialog, and unlike the register branch
                        // it does not start FriendRemarksEngine.
                        LoadingDialog2.dismiss(RegisterActivity.this);
                        FriendManager.init(RegisterActivity.this);
                        RongIM.getInstance().refreshUserInfoCache(new UserInfo(loginResp.getUid(), loginResp.getNickname(), Uri.parse(loginResp.getHeadpic())));
                        ActivityNavigator.startMainActivity(RegisterActivity.this);
                        RegisterActivity.this.finish();
                    }
                });
            }
        }
    }

    @Override
    public void showLoading() {
        super.showLoading();
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    /**
     * 验证手机号码
     */
    private boolean validatePhone(String phoneNumber) {
        // Spaces are stripped again so the check holds for any caller. Network state is checked
        // first; with no connection, the network toast is shown and the number is not validated.
        phoneNumber = phoneNumber.replace(" ", "");
        if (!DeviceInfoUtil.isNetworkConnected(RegisterActivity.this)) {
            ToastUtils.showToast(this, getResources().getString(R.string.wangluo));
            return false;
        } else if (!AppUtils.isValidPhone(phoneNumber)) {
            ToastUtils.showToast(this, "请输入正确的手机号码");
            return false;
        }
        return true;
    }



    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        updateLoginButton();
    }

    /**
     * Called from both text watchers. Every branch sets the same white text colour, so input does
     * not change the button's look.
     */
    public void updateLoginButton() {
        String phoneNumberWithoutSpace = phoneEdit.getText().toString().replace(" ", "");
        String password = passwordEdit.getText().toString();
        if (AppUtils.isEmpty(phoneNumberWithoutSpace) || AppUtils.isEmpty(password)) {
            loginButton.setTextColor(getResources().getColor(R.color.white));
        } else {
            if (!AppUtils.isValidPhone(phoneNumberWithoutSpace)) {
                loginButton.setTextColor(getResources().getColor(R.color.white));
            } else {
                loginButton.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    @Override
    public void initData() {

    }
}
