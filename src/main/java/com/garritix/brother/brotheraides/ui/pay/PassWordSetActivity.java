/*
 * Collects a six-digit payment password twice, in two PayPsdInputView fields, and once the two
 * entries match it submits the password in the mode named by the intent's "type" extra: "set",
 * "forget" or "alter". Each field's watcher stores that field's value when it reaches six digits
 * and moves focus to the other field. After the other field's value is stored, every further edit
 * triggers a comparison through comparePassword. A match calls submitPassword, which encodes the
 * values with AppUtils helpers and sends them through UserPresenter. Replies come back through
 * onSuccess and onError, routed by request URL.
 */
package com.garritix.brother.brotheraides.ui.pay;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.ui.AesCipher;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.AppUtils;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.DialogUtils2;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.view.PayPsdInputView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码和重置密码
 */

public class PassWordSetActivity extends BaseActivity implements ResponseCallback {
    PayPsdInputView passwordInput;
    PayPsdInputView confirmPasswordInput;
    /**
     * password and confirmPassword hold the first six-digit value captured from each field.
     * oldPassword comes from the "oldpwd" extra and operationType from the "type" extra.
     */
    String confirmPassword, password, oldPassword, operationType;
    UserPresenter payPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pass_word_set);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        payPresenter = new UserPresenter();
        // Attaching this activity as the view is what routes the presenter's replies to onSuccess
        // and onError.
        payPresenter.attachView(this);
        passwordInput = (PayPsdInputView) findViewById(R.id.password);
        confirmPasswordInput = (PayPsdInputView) findViewById(R.id.payPass);
    }

    @Override
    public void initData() {
        oldPassword = getIntent().getStringExtra("oldpwd");
        // submitPassword switches on this value, so a missing "type" extra makes it throw
        // NullPointerException.
        operationType = getIntent().getStringExtra("type");
        confirmPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Once password has been captured, each edit here triggers a comparison. Until
                // then, reaching six digits only stores this field's value and moves focus to the
                // password field.
                if (!TextUtils.isEmpty(password)) {
                    verifyConfirmPassword();
                } else {
                    if (confirmPasswordInput.getPasswordString().length() == 6) {
                        passwordInput.setFocusable(true);
                        passwordInput.setFocusableInTouchMode(true);
                        passwordInput.requestFocus();
                        confirmPassword = confirmPasswordInput.getText().toString().trim();
                    }
                }
            }
        });
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirror of the other watcher: it compares once confirmPassword is stored, and
                // otherwise captures this field at six digits and moves focus to the confirm
                // field.
                if (!TextUtils.isEmpty(confirmPassword)) {
                    verifyPassword();
                } else {
                    if (passwordInput.getPasswordString().length() == 6) {
                        confirmPasswordInput.setFocusable(true);
                        confirmPasswordInput.setFocusableInTouchMode(true);
                        confirmPasswordInput.requestFocus();
                        password = passwordInput.getText().toString().trim();
                    }
                }
            }
        });

    }

    void verifyConfirmPassword() {
        // Compares this field with the stored password. A mismatch shows a toast, and a match
        // hands the matched value on to submitPassword.
        confirmPasswordInput.comparePassword(password, new PayPsdInputView.ResultListener() {
            @Override
            public void onMismatch() {
                ToastUtils.show2(PassWordSetActivity.this, "输入支付密码不一致");
            }

            @Override
            public void onMatch(String currentPsd) {
                submitPassword(currentPsd);
            }
        });
    }

    void verifyPassword() {
        passwordInput.comparePassword(confirmPassword, new PayPsdInputView.ResultListener() {
            @Override
            public void onMismatch() {
                ToastUtils.show2(PassWordSetActivity.this, "输入支付密码不一致");
            }

            @Override
            public void onMatch(String currentPsd) {
                submitPassword(currentPsd);
            }
        });
    }

    void submitPassword(String currentPsd) {
        // Both values are encoded with buildUidKey. The "set" case uses buildUidKeyNoNewline on
        // the new password instead and sends no old password.
        String pwd = AppUtils.buildUidKey(currentPsd);
        String oldPwd = AppUtils.buildUidKey(oldPassword);
        JSONObject object = new JSONObject();
        // Any type other than the three cases sends nothing.
        switch (operationType) {
            case "set":
                String newpass = AppUtils.buildUidKeyNoNewline(currentPsd);
                payPresenter.setPayPassword(newpass);
                break;
            case "forget":
                try {
                    // In forget mode the old value goes under "msg", and the new value is put
                    // under both new_pay_pwd and pay_pwd. The JSON text is then encrypted with
                    // AesCipher.encryptWithDefaults before it is sent.
                    object.put("msg", oldPwd);
                    object.put("new_pay_pwd", pwd);
                    object.put("pay_pwd", pwd);
                } catch (JSONException e) {
                    // A failed put is only logged, and the request below is still sent with
                    // whatever keys were added.
                    e.printStackTrace();
                }
                payPresenter.resetPayPassword(AesCipher.encryptWithDefaults(object.toString()));
                break;
            case "alter":
                try {
                    object.put("old_pay_pwd", oldPwd);
                    object.put("new_pay_pwd", pwd);
                    object.put("pay_pwd", pwd);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                payPresenter.modifyPayPassword(AesCipher.encryptWithDefaults(object.toString()));
                break;
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void initTitle() {
        super.initTitle();
        backView.setVisibility(View.VISIBLE);
        titleText.setText("设置支付密码");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_top_back:
                // The back icon opens a dialog asking whether to give up setting the password,
                // instead of closing the screen directly.
                DialogUtils2.createAlertDialog(this, "确认放弃设置支付密码", "是", "继续设置", "").show();
                break;
        }
    }


    @Override
    public void onError(BaseResp resp) {
        String url = resp.getUrl();
        // Errors from the modify URL go to handleResponseError; errors from every other URL go to
        // handleIdentityError.
        if (ServerUrls.accountModifyPwdUrl.equals(url)) {
            AppUtils2.handleResponseError(resp, this);
        } else {
            AppUtils2.handleIdentityError(resp, this);
        }
    }

    @Override
    public void onSuccess(BaseResp resp) {
        // The work is posted to the UI thread, so the toasts and finish run on the main thread
        // whichever thread delivered the callback.
        ApplicationHelper.runInUIThread(() -> {
            String url = resp.getUrl();
            if (ServerUrls.accountModifyPwdUrl.equals(url)) {
                if (resp.getState().equals("ok")) {
                    ToastUtils.showWithAppContext("修改成功");
                    // Modify and reset return result code 500 to the caller. The set path instead
                    // posts a "wallet_option" event and sets no result. A state other than "ok"
                    // leaves the screen open.
                    setResult(500);
                    finish();
                }
            } else if (ServerUrls.accountResetPwdUrl.equals(url)) {
                if (resp.getState().equals("ok")) {
                    ToastUtils.showWithAppContext("重置成功");
                    setResult(500);
                    finish();
                }
            } else if (ServerUrls.bankSetPayPasswordUrl.equals(url)) {
                if (resp.getState().equals("ok")) {
                    ToastUtils.show2(this, "设置成功");
                    EventBus2.getInstance().post("wallet_option", "1");
                    finish();
                }
            }

        });
    }
}
