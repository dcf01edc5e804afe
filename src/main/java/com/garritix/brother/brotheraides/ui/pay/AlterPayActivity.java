/*
 * Verifies the user's current payment password before letting them choose a new one. Each edit of
 * the password view re-reads the whole string, and at six characters the string goes through
 * AppUtils.buildUidKey, into JSON and through AesCipher.encryptWithDefaults, and is handed to the
 * presenter for validation. The presenter answers through onSuccess or onError. Success opens the
 * password-setting screen in "alter" mode with the entered characters. A failed validation call
 * clears the input so the user can try again. The password field is shared between the watcher and
 * onSuccess, so the value forwarded is whatever was typed last.
 */
package com.garritix.brother.brotheraides.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.helper.BaseRespDialog;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.ui.AesCipher;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.view.PayPsdInputView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the current payment password, then opens the screen to set a new one.
 */
public class AlterPayActivity extends BaseActivity implements ResponseCallback {
    UserPresenter presenter;
    PayPsdInputView passwordView;
    /**
     * Last text read from the password view. onSuccess forwards this raw text, not the key derived
     * from it.
     */
    String password;
    /**
     * Kept so onDestroy can dismiss the dialog shown for code 105003; it stays null until that
     * error occurs.
     */
    private BaseRespDialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_alter_pay);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        presenter = new UserPresenter();
        presenter.attachView(this);
        passwordView = (PayPsdInputView) findViewById(R.id.alterPwd);
    }

    @Override
    public void initListener() {
        passwordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable psdUser) {
                password = passwordView.getPasswordString();
                // The watcher fires on every edit, so a request is made each time the text reaches
                // exactly six characters. After onError clears the view the length is 0 and
                // nothing is sent.
                if (password.length() == 6) {
                    String pwdKey = AppUtils.buildUidKey(password);
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("pay_pwd", pwdKey);
                    } catch (JSONException e) {
                        // If put fails, the object stays empty and is still encrypted and handed
                        // to the presenter.
                        ThrowableExtension.printStackTrace(e);
                    }

                    presenter.validatePayPassword(AesCipher.encryptWithDefaults(obj.toString()));
                }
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
        titleText.setText(getString(R.string.payalter));
    }

    @Override
    public void onError(BaseResp resp) {
        // Only a failure of the password-validation URL is handled as a password error; any other
        // URL goes to the identity-error handler.
        if (ServerUrls.accountValidatePwdUrl.equals(resp.getUrl())) {
            // Clearing the text re-runs afterTextChanged with an empty string, which sends nothing
            // and leaves the view ready for a new attempt.
            passwordView.setText("");
            handlePayError(resp);
        } else {
            AppUtils2.handleIdentityError(resp, this);
        }
    }

    private void handlePayError(BaseResp resp) {
        // Code 105003 gets a BaseRespDialog built from the response; every other code goes to the
        // shared response-error handler.
        if (105003 == resp.getCode()) {
            dialog = new BaseRespDialog(this, resp, false);
        } else {
            //其他情形
            AppUtils2.handleResponseError(resp, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed here so it does not outlive the activity's window.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onSuccess(BaseResp resp) {
        // A state other than "ok" shows the server message and keeps the user on this screen.
        if (resp.getState().equals("ok")) {
            ActivityNavigator.startPassWordSetActivity(this, password, "alter");

        } else {
            ToastUtils.show(this, resp.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this screen only when a result arrives with request code and result code both
        // 500.
        if (requestCode == 500) {
            if (resultCode == 500) {
                finish();
            }
        }
    }
}
