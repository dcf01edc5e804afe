/*
 * Lets the user set a login password for the account tied to a phone number: the number is
 * prefilled from stored preferences, an SMS code can be requested, and the two password fields are
 * checked before a reset request goes out. Requests go through a UserPresenter that reports back
 * through onSuccess and onError, and onSuccess tells the two replies apart by their URL. The value
 * built on submit is kept in a field so that the success handler can save it locally, tell the
 * rest of the app with a "PASSWORD" broadcast, and close the screen.
 */
package com.garritix.brother.brotheraides.ui.person;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.im.server.broadcast.BroadcastHub;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.CipherUtils;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.view.SmsCountDownTimer;

public class SetLoginCodeActivity extends BaseActivity implements ResponseCallback {
    ImageView portraitImage;
    EditText newPassEdit;
    EditText confirmPassEdit;
    TextView validateCodeButton;
    EditText phoneEdit;
    TextView submitButton;
    /**
     * Written on submit and read in onSuccess, so the value saved after the password reply is the
     * one that was sent in that request.
     */
    String encryptedPassword;
    UserPresenter presenter;
    /**
     * Set in initData and used both to read the prefilled phone and to write the new password and
     * the "set_pwd" flag.
     */
    PreferenceStore sharedPrefs;
    private EditText codeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so any view lookup done during the base class's
        // creation finds these views.
        setContentView(R.layout.activity_set_login_code);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        presenter = new UserPresenter();
        presenter.attachView(this);
        newPassEdit = (EditText) findViewById(R.id.etNewPass);
        confirmPassEdit = (EditText) findViewById(R.id.etNewAPass);
        portraitImage = (ImageView) findViewById(R.id.ivPortrait);
        codeEdit = (EditText) findViewById(R.id.password_dn);
        validateCodeButton = (TextView) findViewById(R.id.tv_get_validate_code);
        phoneEdit = (EditText) findViewById(R.id.tv_number);
        submitButton = (TextView) findViewById(R.id.tv_setlgCode);
    }

    @Override
    public void initListener() {
        submitButton.setOnClickListener(this);
        validateCodeButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The preference store is fetched from the service locator by a string key and cast, and a
        // null result would fail on the next line.
        sharedPrefs = (PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE");
        // An empty string is the fallback, so a number that was never stored leaves the phone
        // field blank.
        String phone = sharedPrefs.getStorage().getString("phone", "");
        phoneEdit.setText(phone);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        rightButton.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.setpass));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_get_validate_code:
                String enteredPhone = phoneEdit.getText().toString().trim();
                // The number is trimmed first, so input made only of spaces counts as empty and no
                // request is made.
                if (TextUtils.isEmpty(enteredPhone)) {
                    ToastUtils.show2(this, getString(R.string.phone_number_is_null));
                    // Returning here, instead of breaking, also skips super.onClick at the end of
                    // the method.
                    return;
                }
                if (AppUtils2.checkPhoneNumber(enteredPhone, this)) {
                    presenter.requestSmsCodeByType(enteredPhone, "1");
                }
                break;
            case R.id.tv_setlgCode:
                boolean isNullPassword;
                boolean confirmLengthOk;
                boolean newLengthOk;
                String phone = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show2(this, getString(R.string.phone_number_is_null));
                    return;
                }
                String newPass = newPassEdit.getText().toString().trim();
                String confirmPass = confirmPassEdit.getText().toString().trim();
                // The non-short-circuit & runs both checks, and the flag is true when either field
                // is empty after trimming.
                if (!(!TextUtils.isEmpty(newPass) & !TextUtils.isEmpty(confirmPass))) {
                    isNullPassword = true;
                } else {
                    isNullPassword = false;
                }
                if (isNullPassword) {
                    ToastUtils.show2(this, getString(R.string.password_is_null));
                    // Break rather than return, so super.onClick still runs after each validation
                    // toast.
                    break;
                }
                // Lengths are measured after trimming, so "abc12 " has length 5 and fails, while
                // "abc123" has length 6 and passes.
                if (confirmPass.length() >= 6) {
                    confirmLengthOk = true;
                } else {
                    confirmLengthOk = false;
                }
                if (newPass.length() >= 6) {
                    newLengthOk = true;
                } else {
                    newLengthOk = false;
                }
                if (!(newLengthOk & confirmLengthOk)) {
                    ToastUtils.show2(this, getString(R.string.pwd_atleast));
                    break;
                }
                // Compared after trimming, so "abc123" and " abc123" count as the same password.
                if (!newPass.equals(confirmPass)) {
                    ToastUtils.show2(this, getString(R.string.pwd_inconformity));
                    break;
                }
                // The SMS code is not trimmed, unlike the phone and password fields.
                String code = codeEdit.getText().toString();
                // The && stops after the first failed check, so checkPassword only runs once the
                // phone and code have passed.
                if (AppUtils2.checkPhoneNumberAndNetwork(phone, code, this) && AppUtils2.checkPassword(newPass, this)) {
                    // the salted password is hashed before it is sent and stored
                    encryptedPassword = CipherUtils.encrypt("YOUR_PASSWORD_SALT" + newPass);
                    // The request carries the phone, the SMS code, the processed password and the
                    // fixed values "2" and "".
                    presenter.resetPassword(phone, code, encryptedPassword, "2", "");
                    break;
                }
                break;
        }
        // Reached by every path that breaks out of the switch, so the base class's click handling
        // runs after the local handling.
        super.onClick(view);
    }

    @Override
    public void onError(BaseResp resp) {
        AppUtils2.handleResponseError(resp, this);
    }

    @Override
    public void onSuccess(BaseResp resp) {
        // Both replies arrive here, and the request URL decides which branch handles them.
        if (resp.getUrl().equals(ServerUrls.getPhoneMsgUrl)) {
            // A 60000 ms span with a 1000 ms tick gives sixty one-second steps shown on the code
            // button, and the timer starts before the reply state is checked.
            SmsCountDownTimer smsCountDownTimer = new SmsCountDownTimer(validateCodeButton, 60000L, 1000L, this);
            smsCountDownTimer.start();
            if (resp.getState().equals("ok")) {
                ToastUtils.show2(this, resp.getMessage());
            } else {
                ToastUtils.show2(this, resp.getMessage());
            }
        } else if (resp.getUrl().equals(ServerUrls.setPwdUrl)) {
            if (resp.getState().equals("ok")) {
                // The stored value is the processed string from the field, never the plain text
                // the user typed.
                sharedPrefs.getStorage().putString("password", encryptedPassword);
                sharedPrefs.getStorage().putString("set_pwd", "1");
                // Other parts of the app that listen for "PASSWORD" learn about the change before
                // this screen finishes.
                BroadcastHub.getInstance(this).send("PASSWORD");
                ToastUtils.show2(this, getString(R.string.pwd_set_success));
                finish();
            } else {
                ToastUtils.show2(this, resp.getMessage());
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
