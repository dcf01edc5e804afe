/*
 * Re-authenticates a returning user by SMS code, using the phone number and avatar stored in
 * preferences instead of a typed number. initData loads these values; clicks send a code or login
 * request through UserPresenter, and onSuccess dispatches on the response URL. A successful login
 * saves the login data and connects RongIM. A rejected token leads to loadImToken, whose response
 * reconnects with the new token and the user details held in loginResp. Links lead to the
 * forgot-password and password-login screens and to a selection dialog.
 */
package com.garritix.brother.brotheraides.ui;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.EBApplication;
import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.bean.LoginResp;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.third.bean.FriendRemarksEngine;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.ui.base.ImageLoader2;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils;
import com.garritix.brother.brotheraides.util.DialogUtils2;
import com.garritix.brother.brotheraides.util.Logger;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.util.widget.LoadingDialog2;
import com.garritix.brother.brotheraides.view.SmsCountDownTimer;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.JsonUtils;
import com.garritix.brother.brotheraides.util.ResponseParser;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

public class LoginCodeAgainActivity extends BaseActivity implements ResponseCallback {

    PreferenceStore prefs;

    private UserPresenter presenter;

    private ImageView portraitView; //头像
    private TextView phoneText;//手机号
    private EditText codeInput; //验证码
    private TextView getCodeButton;
    private TextView loginButton;
    private TextView forgetsText;//忘记密码
    private TextView moreText;//更多
    private TextView passwordLandText;//密码登录

    /**
     * Phone number read from the "phone" preference in initData, or empty when none is stored. It
     * is used for both code requests and login.
     */
    private String phone;

    /**
     * Filled by the SMS login response and read by both RongIM connect callbacks when they refresh
     * the user cache.
     */
    private LoginResp loginResp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, ahead of the base class's own setup.
        setContentView(R.layout.activity_login_code_again);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        prefs = (PreferenceStore) ServiceLocator.getService("com.focustech.electronicbrand.SHARED_PREFERENCE");
        presenter = new UserPresenter();
        // Attaching the activity sends presenter results to onSuccess and onError.
        presenter.attachView(this);
        portraitView = (ImageView) findViewById(R.id.ivPortrait);
        codeInput = (EditText) findViewById(R.id.password_dn);
        getCodeButton = (TextView) findViewById(R.id.tv_get_validate_code);
        loginButton = (TextView) findViewById(R.id.tv_login);
        phoneText = (TextView) findViewById(R.id.tv_number);
        passwordLandText = (TextView) findViewById(R.id.tv_passwordland);
        moreText = (TextView) findViewById(R.id.tv_more);
        forgetsText = (TextView) findViewById(R.id.tv_forgets);
    }

    @Override
    public void initData() {
        phone = prefs.getPreferences().getString("phone", "");
        String headpic = prefs.getPreferences().getString("headpic", "");
        // Shows the stored avatar URL, with icon_head given for all three drawable arguments.
        ImageLoader2.load(portraitView, headpic, R.mipmap.icon_head, R.mipmap.icon_head, R.mipmap.icon_head, 60, 60, 4);
        phoneText.setText(phone);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        // The right-hand title view is hidden on this screen.
        rightTitleView.setVisibility(View.GONE);
    }

    @Override
    public void initListener() {
        forgetsText.setOnClickListener(this);
        moreText.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        passwordLandText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first here, so it also runs when a login with an empty code returns
        // early.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_forgets: //忘记密码
                ActivityNavigator.startForgetPwdActivity(this);
                break;
            case R.id.tv_get_validate_code: //获取短信验证码
                // The stored phone must pass checkPhoneNumber before a type "1" code is requested.
                if (AppUtils2.checkPhoneNumber(phone, this)) {
                    presenter.requestSmsCodeByType(phone, "1");
                }
                break;
            case R.id.tv_login: //登录
                if (TextUtils.isEmpty(prefs.getPreferences().getString("device_id", ""))) {
                    // 生成设备 id
                    AppUtils2.saveDeviceId(this, prefs);
                }
                // Only the code is checked; the phone comes from preferences, not from user input.
                String code = codeInput.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.show(this, getString(R.string.code_empty));
                    return;
                }
                presenter.loginBySmsCode(phone, code);
                break;
            case R.id.tv_more: //更多
                DialogUtils2.createSelectDialog(this).show();
                break;
            case R.id.tv_passwordland: //密码登录
                // Opens password login and finishes this screen, so back does not return here.
                ActivityNavigator.startLoginPwdActivity(this);
                finish();
                break;
        }
    }

    @Override
    public void onError(BaseResp response) {
        AppUtils2.handleResponseError(response, this);
    }

    @Override
    public void onSuccess(BaseResp response) {
        // The response URL decides the branch: code request, SMS login, or RongIM token refresh.
        String tag = response.getUrl();
        if (ServerUrls.getPhoneMsgUrl.equals(tag)) {
            if (response.getState().equals("ok")) {
                // On "ok" the button counts down 60000 ms in 1000 ms steps. The server message is
                // shown in both cases.
                new SmsCountDownTimer(getCodeButton, 60000, 1000, this).start();
                ToastUtils.show(this, response.getMessage());
            } else {
                ToastUtils.show(this, response.getMessage());
            }
        } else if (ServerUrls.msgLoginUrl.equals(tag)) {
            if (response.getState().equals("ok")) {
                loginResp = JsonUtils.fromJson(response.getData(), LoginResp.class);
                // Login data is saved before the RongIM connection, so it persists even if
                // connecting fails. With an empty rc token nothing further happens.
                AppUtils2.saveLoginInfo(loginResp, "");
                String rToken = loginResp.getRc_token();
                Logger.log("clll", "cllll");
                if (!TextUtils.isEmpty(rToken)) {
                    RongIM.connect(rToken, new RongIMClient.ConnectCallback() {
                        /**
                         * Token 缺失、错误或已经过期。<br>
                         * The Token argument is missing, incorrect or has expired.
                         */
                        @Override
                        public void onTokenIncorrect() {
                            // The work is posted through EBApplication.runOnUiThread, which hides
                            // the dialog and requests a fresh token. That token's response
                            // reconnects in the getRcTokenUrl branch.
                            EBApplication.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                    presenter.loadImToken();
                                }
                            });
                        }

                        @Override
                        public void onSuccess(String userId) {
                            hideLoading();
                            // On connect this marks friends connected, caches the user's uid,
                            // nickname and avatar in RongIM, and starts the remark-name engine. It
                            // then posts the contact-change and login events, opens the main
                            // screen and closes this one.
                            FriendManager.getInstance().onConnected();
                            //同步用户信息
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(loginResp.getUid(), loginResp.getNickname(), Uri.parse(loginResp.getHeadpic())));
                            //启动备注名刷新
                            FriendRemarksEngine.getInstance(LoginCodeAgainActivity.this).startEngine();
                            //刷新联系人列表
                            EventBus2.getInstance().post("mt_contact_change_friend_info", true);
                            EventBus2.getInstance().post("MT_App_Login", true);
                            ActivityNavigator.startMainActivity(LoginCodeAgainActivity.this);
                            finish();
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            // Connection errors only hide the dialog and log; the screen stays
                            // open.
                            hideLoading();
                            Logger.log("clll", "onError");
                        }
                    });
                }
            } else {
                ToastUtils.show(this, response.getMessage());
            }
        } else if (ServerUrls.getRcTokenUrl.equals(tag)) {
            if (response.getState().equals("ok")) {
                // This path needs loginResp from the earlier login success for the user cache
                // entry.
                String rcToken = ResponseParser.parseRcToken(response.getData());
                // The refreshed token is saved under "rc_token" before reconnecting.
                prefs.getPreferences().putString("rc_token", rcToken);
                RongIM.connect(rcToken, new RongIMClient.ConnectCallback() {

                    @Override
                    public void onSuccess(String s) {
                        LoadingDialog2.dismiss(LoginCodeAgainActivity.this);
                        FriendManager.getInstance().onConnected();
                        //同步用户信息
                        RongIM.getInstance().refreshUserInfoCache(new UserInfo(loginResp.getUid(), loginResp.getNickname(), Uri.parse(loginResp.getHeadpic())));
                        ActivityNavigator.startMainActivity(LoginCodeAgainActivity.this);
                        finish();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        // A failed reconnect only dismisses the dialog, with no message shown.
                        LoadingDialog2.dismiss(LoginCodeAgainActivity.this);
                    }

                    @Override
                    public void onTokenIncorrect() {
                        // A rejected refreshed token requests another one on the UI thread, which
                        // runs this branch again.
                        EBApplication.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                presenter.loadImToken();
                            }
                        });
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
}
