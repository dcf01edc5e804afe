/*
 * Lets a newly registered user set a login password confirmed by an SMS code, or skip straight to
 * the home screen. The get-code button requests a type "1" code for the profile phone and starts a
 * 60-second countdown once the request succeeds. Submit checks the code and both password fields,
 * encrypts the password with CipherUtils and sends it through UserPresenter.resetPassword. On the
 * set-password reply, the encrypted password and a set_pwd flag of "1" are stored, a "PASSWORD"
 * broadcast is sent and the home screen opens.
 */
package com.garritix.brother.brotheraides.ui.person;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.im.server.broadcast.BroadcastHub;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.CipherUtils;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.view.SmsCountDownTimer;

/**
 * The last step of signing up: a login password for the new account, confirmed by an SMS code to
 * its phone; or "跳过" to go on without one (the account can still sign in by SMS code). Either way
 * the home screen opens.
 */
public class SetLoginPwdActivity extends BaseActivity {

    TextView phoneText;
    EditText codeInput;
    TextView getCodeButton;
    EditText passwordInput;
    EditText confirmInput;
    TextView submitButton;
    UserPresenter presenter;
    String phone;
    /**
     * Kept from submit until onSuccess, so the stored password is exactly the one the accepted
     * request carried.
     */
    String encryptedPassword;
    SmsCountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_set_login_pwd);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        titleText.setText(getString(R.string.setpass));
        // The right-hand title view is the skip control; onClick treats a click on
        // tv_top_righttitle as skip.
        rightTitleView.setVisibility(View.VISIBLE);
        rightTitleView.setText(getString(R.string.set_login_pwd_skip));
    }

    @Override
    public void initView() {
        presenter = new UserPresenter();
        presenter.attachView(this);
        phoneText = (TextView) findViewById(R.id.set_login_pwd_phone);
        codeInput = (EditText) findViewById(R.id.set_login_pwd_code);
        getCodeButton = (TextView) findViewById(R.id.set_login_pwd_get_code);
        passwordInput = (EditText) findViewById(R.id.set_login_pwd_new);
        confirmInput = (EditText) findViewById(R.id.set_login_pwd_confirm);
        submitButton = (TextView) findViewById(R.id.set_login_pwd_submit);
    }

    @Override
    public void initListener() {
        getCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        phone = ComponentRegistry.getUserProfile().getPhone();
        phoneText.setText(phone);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Skip leaves without a password and without sending any request.
        if (id == R.id.tv_top_righttitle) {
            goHome();
        } else if (id == R.id.set_login_pwd_get_code) {
            presenter.requestSmsCodeByType(phone, "1");
        } else if (id == R.id.set_login_pwd_submit) {
            submit();
        }
        super.onClick(v);
    }

    private void submit() {
        String code = codeInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        String confirm = confirmInput.getText().toString().trim();
        // The checks run in order and stop at the first failure, each with its own toast: code
        // present, both fields filled, both at least 6 characters after trimming, the two equal,
        // then AppUtils2.checkPassword. For example, "abc12" typed twice matches but fails the
        // length check.
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show2(this, getString(R.string.code_empty));
        } else if (TextUtils.isEmpty(password) || TextUtils.isEmpty(confirm)) {
            ToastUtils.show2(this, getString(R.string.password_is_null));
        } else if (password.length() < 6 || confirm.length() < 6) {
            ToastUtils.show2(this, getString(R.string.pwd_atleast));
        } else if (!password.equals(confirm)) {
            ToastUtils.show2(this, getString(R.string.pwd_inconformity));
        } else if (AppUtils2.checkPassword(password, this)) {
            // A fixed prefix goes before the password, and only the encrypted result leaves this
            // method or is kept in the field.
            encryptedPassword = CipherUtils.encrypt("YOUR_PASSWORD_SALT" + password);
            presenter.resetPassword(phone, code, encryptedPassword, "2", "");
        }
    }

    private void goHome() {
        // Both skip and a successful save come here, so in either case this screen finishes after
        // the home screen starts.
        ActivityNavigator.startMainActivityReset(this);
        finish();
    }

    @Override
    public void onSuccess(BaseResp resp) {
        if (ServerUrls.getPhoneMsgUrl.equals(resp.getUrl())) {
            countDownTimer = new SmsCountDownTimer(getCodeButton, 60000L, 1000L, this);
            countDownTimer.start();
        } else if (ServerUrls.setPwdUrl.equals(resp.getUrl())) {
            PreferenceStore prefs = (PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE");
            // Written only after the server accepts the password, with the same encrypted value
            // that was sent.
            prefs.getPrefs().putString("password", encryptedPassword);
            prefs.getPrefs().putString("set_pwd", "1");
            // The broadcast goes out after both store writes, so a receiver that reads the store
            // sees the new values.
            BroadcastHub.getInstance(this).send("PASSWORD");
            ToastUtils.show2(this, getString(R.string.pwd_set_success));
            goHome();
        }
    }

    @Override
    public void onError(BaseResp resp) {
        AppUtils2.handleResponseError(resp, this);
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) countDownTimer.cancel();
        super.onDestroy();
    }
}
