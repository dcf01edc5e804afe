/*
 * Screen where the user enters a phone number to start password recovery. A text watcher formats
 * the digits as groups of 3, 4 and 4 separated by spaces. The same watcher enables the send button
 * only while the number, with spaces stripped, passes AppUtils.isValidPhone. Tapping send checks
 * the network and the number again, stores the number, and asks LoginPresenter whether it is
 * registered. The success callback opens the verification code screen for a registered number and
 * shows a toast otherwise. Failures go to AppUtils2.handleEntityError.
 */
package com.garritix.brother.brotheraides.login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.activity.BaseFragmentActivity;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.entity.CommEntity;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.login.presenter.LoginPresenter;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils;
import com.garritix.brother.brotheraides.util.DeviceInfoUtil;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.view.CommTitle;

import java.util.HashMap;

public class ForgetPwdActivity extends BaseFragmentActivity {

    private EditText phoneInput;
    private TextView sendButton;
    private TextView protocolLink;
    private ImageView clearButton;
    /**
     * Written only when a check request is sent, so it holds the last number submitted and is what
     * onCheckResult forwards.
     */
    private String sentPhoneNumber;

    @Override
    protected PresenterContract.Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onRequestError(String url, int requestCode, Object result) {
        // Casts the result to DataEntity and hands it to the typed overload below; a result of any
        // other type throws ClassCastException.
        onRequestError(url, requestCode, (DataEntity) result);
    }

    @Override
    public void onRequestSuccess(String url, int requestCode, Object result) {
        // Every success is routed through onCheckResult, so results must also be DataEntity
        // instances.
        onCheckResult(url, requestCode, (DataEntity) result);
    }

    protected LoginPresenter newPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.forget_pwd_activity);
    }

    @Override
    protected void initViews() {
        commTitle = (CommTitle) findViewById(R.id.forgetpwd_commtitle);
        phoneInput = (EditText) findViewById(R.id.forgetpwd_phonenum);
        sendButton = (TextView) findViewById(R.id.forgetpwd_send);
        protocolLink = (TextView) findViewById(R.id.forgetpwd_protocol);
        clearButton = (ImageView) findViewById(R.id.forgetpwd_clear);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        super.initListeners();

        sendButton.setOnClickListener(this);
        protocolLink.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        phoneInput.addTextChangedListener(phoneTextWatcher);

        // Starts disabled; afterTextChanged in the watcher enables it once a valid number has been
        // typed.
        sendButton.setEnabled(false);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        int id = view.getId();
        if (id == sendButton.getId()) {
            // Removes the separators the watcher inserted, so only digits are checked and sent.
            String phoneNumber = phoneInput.getText().toString().replace(" ", "");
            if (isPhoneValid(phoneNumber)) {
                HashMap<String, String> params = new HashMap<>();
                params.put("phone", phoneNumber);
                sentPhoneNumber = phoneNumber;
                ((LoginPresenter) presenter).sendVerifyCode(ServerUrls.userRegisteredUrl, params);
            }
        } else if (id == protocolLink.getId()) {
            ActivityNavigator.startSafeCenterActivityFromMore(this);
        } else if (id == clearButton.getId()) {
            phoneInput.setText("");
        }
    }

    public void onCheckResult(String url, int requestCode, DataEntity entity) {
        // The base success handling runs first, before this screen looks at the result.
        super.onRequestSuccess(url, requestCode, entity);

        if (ServerUrls.userRegisteredUrl.equals(url)) {
            // Uses the number that was sent, not the field's current content. An edit made while
            // the request was pending is not passed on.
            String phoneNumber = sentPhoneNumber;
            if (!TextUtils.isEmpty(phoneNumber)) {
                // For this URL the payload must be a CommEntity, or the cast fails. A null payload
                // is silently ignored.
                CommEntity commEntity = (CommEntity) entity.data;
                if (commEntity != null) {
                    if (commEntity.isRegister()) {
                        // The third argument is "2" here; the code-login screen passes "3" to the
                        // same call.
                        ActivityNavigator.startVerificationCodeActivity(this, phoneNumber, "2");
                    } else {
                        ToastUtils.showOnUiThread(this, "\u8be5\u624b\u673a\u53f7\u5c1a\u672a\u6ce8\u518c");
                    }
                }
            }
        }
    }

    public void onRequestError(String url, int requestCode, DataEntity entity) {
        super.onRequestError(url, requestCode, entity);

        AppUtils2.handleEntityError(entity, this);
    }

    /*
     * Check the network and whether the phone number is valid
	 */
    private boolean isPhoneValid(String phoneNumber) {
        boolean result = false;
        // Spaces are stripped again, so formatted text may be passed in.
        String replace = phoneNumber.replace(" ", "");
        // The network is checked first, so when offline only the network toast appears, whatever
        // the number.
        if (!DeviceInfoUtil.isNetworkConnected(this)) {
            ToastUtils.showText(this, getResources().getString(R.string.wangluo));
        } else if (!AppUtils.isValidPhone(replace)) {
            ToastUtils.showText(this, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801");
        } else {
            result = true;
        }

        return result;
    }

    private TextWatcher phoneTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            String phoneCode = s.toString();
            int length = phoneCode.length();

            // Typing a fourth character after "138" gives "1381", which is rewritten to "138 1"
            // with the cursor at the end. Backspacing "138 1" gives "138 ", whose trailing space
            // is dropped to leave "138". The setText call re-enters this watcher, but the new
            // length is 5 or 3, so no further rewrite happens.
            if (length == 4) {
                String last = phoneCode.substring(3);
                if (last.equals(" ")) {
                    String substring = phoneCode.substring(0, 3);
                    phoneInput.setText(substring);
                    phoneInput.setSelection(substring.length());
                } else {
                    String substring = phoneCode.substring(0, 3);
                    String lastSubstring = phoneCode.substring(3);
                    String result = substring + " " + lastSubstring;
                    phoneInput.setText(result);
                    phoneInput.setSelection(result.length());
                }
            } else if (length == 9) {
                String last = phoneCode.substring(8);
                if (last.equals(" ")) {
                    String substring = phoneCode.substring(0, 8);
                    phoneInput.setText(substring);
                    phoneInput.setSelection(substring.length());
                } else {
                    String substring = phoneCode.substring(0, 8);
                    String lastSubstring = phoneCode.substring(8);
                    String result = substring + " " + lastSubstring;
                    phoneInput.setText(result);
                    phoneInput.setSelection(result.length());
                }
            }

            // The clear button stays in the layout when hidden, because INVISIBLE keeps its space.
            if (length > 0) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the field rather than s, so after a nested setText it sees the reformatted
            // text; spaces are stripped before validation.
            String phoneCode = phoneInput.getText().toString().replace(" ", "");
            if (!AppUtils.isBlank(phoneCode)) {
                if (!AppUtils.isValidPhone(phoneCode)) {
                    sendButton.setEnabled(false);
                } else {
                    sendButton.setEnabled(true);
                }
            } else {
                sendButton.setEnabled(false);
            }
        }
    };
}
