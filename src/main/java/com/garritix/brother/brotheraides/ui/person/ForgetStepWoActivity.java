/*
 * Checks an SMS code for the signed-in user's phone through a LoginPresenter before a password
 * reset. The get-code button posts the phone, type "1" and a token_key to the SMS URL. The next
 * button posts the phone and the typed code to the check URL. Replies return in onRequestSuccess,
 * keyed by URL. The SMS reply starts a 60-second countdown, and a passed check opens the reset
 * screen with the phone and the code, then finishes this one.
 */
package com.garritix.brother.brotheraides.ui.person;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.activity.BaseFragmentActivity;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.login.presenter.LoginPresenter;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.Md5Util;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.view.VerifyCodeTimer;

import java.util.HashMap;

/**
 * Recovering the login password of the signed-in user, step two: the SMS code sent to the user's
 * phone is checked, then ResetPwdAct takes the new password.
 */
public class ForgetStepWoActivity extends BaseFragmentActivity {

    private TextView phoneText;
    private EditText codeInput;
    private TextView getCodeButton;
    private TextView nextButton;
    private String phone;
    private VerifyCodeTimer codeTimer;

    @Override
    protected PresenterContract.Presenter createPresenter() {
        // onClick casts presenter to LoginPresenter, so this must stay a LoginPresenter or both
        // buttons throw ClassCastException.
        return new LoginPresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_forget_step);
    }

    @Override
    protected void initViews() {
        phoneText = (TextView) findViewById(R.id.forget_step_phone);
        codeInput = (EditText) findViewById(R.id.forget_step_code);
        getCodeButton = (TextView) findViewById(R.id.forget_step_get_code);
        nextButton = (TextView) findViewById(R.id.forget_step_next);
    }

    @Override
    protected void setupTitleBar() {
        setHeaderTitle(getString(R.string.forget_step_title));
    }

    @Override
    protected void initListeners() {
        getCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // phone is set only here; both requests in onClick and the reset screen read this field.
        phone = ComponentRegistry.getUserProfile().getPhone();
        phoneText.setText(phone);
    }

    @Override
    public void onClick(View v) {
        // Here the base handler runs before the branches, so the early return below does not skip
        // it.
        super.onClick(v);
        if (v.getId() == R.id.forget_step_get_code) {
            HashMap<String, String> params = new HashMap<>();
            params.put("phone", phone);
            // The type "1" is sent as it stands, the same value SetLoginPwdActivity passes to
            // requestSmsCodeByType.
            params.put("type", "1");
            // token_key is Md5Util's digest of a fixed prefix followed by the phone, lowercased,
            // so it changes whenever the phone changes.
            params.put("token_key", Md5Util.md5("YOUR_TOKEN_SALT" + phone).toLowerCase());
            ((LoginPresenter) presenter).submitForm(ServerUrls.getPhoneMsgUrl, params);
        } else if (v.getId() == R.id.forget_step_next) {
            String code = codeInput.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastUtils.show2(this, getString(R.string.code_empty));
                // Returning leaves the screen as it is and sends no request.
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("phone", phone);
            params.put("msg", code);
            ((LoginPresenter) presenter).resetPassword(ServerUrls.msgCheckUrl, params);
        }
    }

    @Override
    public void onRequestSuccess(String url, int code, Object data) {
        if (ServerUrls.getPhoneMsgUrl.equals(url)) {
            codeTimer = new VerifyCodeTimer(getCodeButton, 60000L, 1000L, this);
            codeTimer.start();
        } else if (ServerUrls.msgCheckUrl.equals(url)) {
            // The code is read again from the input field here rather than kept from the check
            // request.
            ActivityNavigator.startResetPwdActivity(this, phone, codeInput.getText().toString().trim());
            finish();
        }
    }

    @Override
    public void onRequestError(String url, int code, Object data) {
        // The cast requires the error data to be a DataEntity; any other type throws
        // ClassCastException here.
        AppUtils2.handleEntityError((DataEntity) data, this);
    }

    @Override
    protected void onDestroy() {
        // The timer is null if no SMS reply arrived; otherwise it is cancelled so it stops
        // updating the button.
        if (codeTimer != null) codeTimer.cancel();
        super.onDestroy();
    }
}
