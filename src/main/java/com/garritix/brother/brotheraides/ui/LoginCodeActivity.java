/*
 * Signs a user in with a phone number and an SMS code, then connects the RongIM messaging client
 * before opening the main screen. Clicks send a code request or a login request through
 * UserPresenter, which reports back to onSuccess or onError; onSuccess tells the responses apart
 * by their URL. A successful login stores the login data and connects with its token. If RongIM
 * rejects the token, a new one is requested, and its response reconnects using the user details
 * kept in loginResp. The phone field inserts spaces as the user types, and those spaces are
 * stripped before any request.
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
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.third.bean.FriendRemarksEngine;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils;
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

public class LoginCodeActivity extends BaseActivity implements ResponseCallback {

    /**
     * Preference store obtained from ServiceLocator. It holds device_id and the refreshed
     * rc_token.
     */
    PreferenceStore prefs;
    private UserPresenter presenter;
    private TextView getCodeButton;
    private TextView loginButton;
    private TextView agreementText;
    private TextView passwordLoginText;
    private EditText phoneInput;
    private EditText passwordInput;

    /**
     * Set when the SMS login succeeds. The RongIM connect callbacks, including the token-refresh
     * path, read the user id, nickname and avatar from it.
     */
    private LoginResp loginResp;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it is in place before the base class runs
        // its own setup.
        setContentView(R.layout.activity_logincode);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void initView() {
        prefs = (PreferenceStore) ServiceLocator.getService("com.focustech.electronicbrand.SHARED_PREFERENCE");
        presenter = new UserPresenter();
        // Attaching this activity routes presenter results to onSuccess and onError.
        presenter.attachView(this);
        loginButton = (TextView) findViewById(R.id.tv_login);
        getCodeButton = (TextView) findViewById(R.id.tv_get_validate_code);
        phoneInput = (EditText) findViewById(R.id.phone_dn);
        passwordInput = (EditText) findViewById(R.id.password_dn);
        agreementText = (TextView) findViewById(R.id.tv_agreement);
        passwordLoginText = (TextView) findViewById(R.id.tv_passwordland);
    }

    @Override
    public void initListener() {
        passwordLoginText.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Inserts a space after the 3rd and the 8th character, giving a 3-4-4 grouping:
                // typing "1234" becomes "123 4", and a ninth character typed after "123 4567"
                // gives "123 4567 8". When deleting reaches length 4 or 9 with a trailing space,
                // that space is removed, e.g. "123 " becomes "123". Each setText fires this
                // watcher again, but the new length is no longer 4 or 9, so it stops there.
                // setSelection keeps the cursor at the end.
                String contents = s.toString();
                int length = contents.length();
                if (length == 4) {
                    if (contents.substring(3).equals(" ")) {
                        contents = contents.substring(0, 3);
                        phoneInput.setText(contents);
                        phoneInput.setSelection(contents.length());
                    } else {
                        contents = contents.substring(0, 3) + " " + contents.substring(3);
                        phoneInput.setText(contents);
                        phoneInput.setSelection(contents.length());
                    }
                } else if (length == 9) {
                    if (contents.substring(8).equals(" ")) {
                        contents = contents.substring(0, 8);
                        phoneInput.setText(contents);
                        phoneInput.setSelection(contents.length());
                    } else {
                        contents = contents.substring(0, 8) + " " + contents.substring(8);
                        phoneInput.setText(contents);
                        phoneInput.setSelection(contents.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void initTitle() {
        super.initTitle();
        backView.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.code_login));
        rightTitleView.setVisibility(View.VISIBLE);
        rightTitleView.setText(getString(R.string.register));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_top_righttitle:
                ActivityNavigator.startRegisterActivity(this);//注册
                break;
            case R.id.tv_login:
                // A device id is created and saved once, only if none is stored yet, before the
                // login request is sent.
                if (TextUtils.isEmpty(prefs.getPreferences().getString("device_id", ""))) {
                    // 生成设备 id
                    AppUtils2.saveDeviceId(this, prefs);
                }
                // The spaces added by the formatter are removed, and the second field is sent as
                // the SMS code. An empty phone or code shows a toast and returns before
                // super.onClick runs.
                String phone = phoneInput.getText().toString().replace(" ", "");
                String password = passwordInput.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show(this, getResources().getString(R.string.phone_empty));
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.show(this, getResources().getString(R.string.code_empty));
                    return;
                }
                presenter.loginBySmsCode(phone, password);
                break;
            case R.id.tv_agreement:
                ActivityNavigator.startWebViewActivity(this, ServerUrls.protocolRegisterUrl, getResources().getString(R.string.register_agreement));
                break;
            case R.id.tv_passwordland:
                ActivityNavigator.startLoginPwdActivity(this);
                finish();
                break;
            case R.id.tv_get_validate_code:
                String phone1 = phoneInput.getText().toString().replace(" ", "");
                // The code request of type "1" is sent only when checkPhoneNumber accepts the
                // space-stripped number.
                if (AppUtils2.checkPhoneNumber(phone1, this))
                    presenter.requestSmsCodeByType(phone1, "1");
                break;
        }
        // super.onClick runs after the switch in every case except the early returns for empty
        // login fields.
        super.onClick(v);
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
    public void onError(BaseResp response) {
        // Null responses are ignored; other errors are passed to AppUtils2.handleResponseError.
        if (response == null)
            return;
        AppUtils2.handleResponseError(response, this);
    }

    @Override
    public void onSuccess(BaseResp response) {
        if (response == null)
            return;
        // The response URL shows which request finished: the code request, the SMS login, or the
        // RongIM token refresh.
        String tag = response.getUrl();
        if (ServerUrls.getPhoneMsgUrl.equals(tag)) {
            if (response.getState().equals("ok")) {
                // On "ok" the get-code button starts a 60000 ms countdown ticking every 1000 ms,
                // i.e. 60 one-second steps. The server message is shown whether or not the state
                // is ok.
                new SmsCountDownTimer(getCodeButton, 60000, 1000, this).start();
                ToastUtils.show(this, response.getMessage());
            } else {
                ToastUtils.show(this, response.getMessage());
            }
        } else if (ServerUrls.msgLoginUrl.equals(tag)) {
            if (response.getState().equals("ok")) {
                // The login data is parsed and saved first, so it stays stored even if the RongIM
                // connection later fails. With an empty rc token no connection is made and the
                // screen stays open.
                loginResp = JsonUtils.fromJson(response.getData(), LoginResp.class);
                AppUtils2.saveLoginInfo(loginResp, "");
                final String rToken = loginResp.getRc_token();
                if (!TextUtils.isEmpty(rToken)) {
                    RongIM.connect(rToken, new RongIMClient.ConnectCallback() {
                        /**
                         * Token 缺失、错误或已经过期。<br>
                         * The Token argument is missing, incorrect or has expired.
                         */
                        @Override
                        public void onTokenIncorrect() {
                            // A rejected token triggers loadImToken, whose response comes back to
                            // onSuccess under getRcTokenUrl and reconnects.
                            Logger.log(logTag, "onTokenIncorrect==");
                            hideLoading();
                            presenter.loadImToken();
                        }

                        @Override
                        public void onSuccess(String userId) {
                            Logger.log(logTag, "onSuccess==");
                            hideLoading();
                            // Marks friends as connected, posts MT_App_Login, seeds RongIM's user
                            // cache with the login's uid, nickname and avatar, starts the
                            // remark-name engine, then opens the main screen and closes this one.
                            FriendManager.getInstance().onConnected();
                            EventBus2.getInstance().post("MT_App_Login", true);
                            //同步用户信息
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(loginResp.getUid(), loginResp.getNickname(), Uri.parse(loginResp.getHeadpic())));
                            //启动备注名刷新
                            FriendRemarksEngine.getInstance(LoginCodeActivity.this).startEngine();
                            ActivityNavigator.startMainActivity(LoginCodeActivity.this);
                            finish();
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            // Connection errors only hide the dialog and log the error code; the
                            // user stays on this screen.
                            hideLoading();
                            Logger.log(logTag, "onError==" + errorCode);
                        }

                        @Override
                        protected Object clone() throws CloneNotSupportedException {
                            return super.clone();
                        }
                    });
                }
            } else {
                ToastUtils.show(this, response.getMessage());
            }
        } else if (ServerUrls.getRcTokenUrl.equals(tag)) {
            if (response.getState().equals("ok")) {
                // Runs after loadImToken. The user info pushed into the cache comes from
                // loginResp, saved by the earlier login success.
                String rcToken = ResponseParser.parseRcToken(response.getData());
                prefs.getPreferences().putString("rc_token", rcToken);
                // This reconnect path dismisses the loading dialog, refreshes the user cache and
                // opens the main screen.
                RongIM.connect(rcToken, new RongIMClient.ConnectCallback() {

                    @Override
                    public void onSuccess(String s) {
                        LoadingDialog2.dismiss(LoginCodeActivity.this);
                        FriendManager.getInstance().onConnected();
                        //同步用户信息
                        RongIM.getInstance().refreshUserInfoCache(new UserInfo(loginResp.getUid(), loginResp.getNickname(), Uri.parse(loginResp.getHeadpic())));
                        ActivityNavigator.startMainActivity(LoginCodeActivity.this);
                        finish();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        LoadingDialog2.dismiss(LoginCodeActivity.this);
                        // A failed reconnect shows a connection-failed toast and leaves this
                        // screen open.
                        ToastUtils.show(LoginCodeActivity.this, "连接失败，请重新登录");
                    }

                    @Override
                    public void onTokenIncorrect() {
                        // Another rejection requests yet another token, which runs this branch
                        // again.
                        Logger.log("clll","onTokenIncorrect");
                        presenter.loadImToken();
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
