/*
 * Second step of binding a bank card: it collects the holder's name, ID card number and phone
 * number and submits them with the card data found earlier. The card number comes from the
 * "banknum" extra, and the bank name, card type and bank code come from the CardResp in the "bank"
 * extra. Each input shows a clear icon only while it holds non-blank text, and the phone field
 * inserts spaces as digits are typed. Two overlapping icons act as an agreement checkbox that
 * enables or disables the submit button. Submitting checks the three fields, then builds and
 * encrypts JSON for presenter.submitIdentity. An "ok" reply opens the password-setting screen in
 * "set" mode, returns RESULT_OK and finishes.
 */
package com.garritix.brother.brotheraides.ui.pay;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.bean.CardResp;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.ui.AesCipher;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ToastUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects the cardholder's details for binding a bank card.
 */
public class CardInfoActivity extends BaseActivity implements ResponseCallback {
    TextView bankNameView;
    TextView agreementView;
    TextView submitView;
    EditText nameInput;
    EditText idCardInput;
    EditText phoneInput;
    ImageView clearPhoneButton;
    ImageView clearIdCardButton;
    ImageView clearNameButton;
    ImageView checkedIcon;
    ImageView uncheckedIcon;
    /**
     * Card type as text from the earlier response; submitCardInfo maps it to "1" or "2" for the
     * request.
     */
    String cardType;
    /**
     * Encrypted body of the last submission, kept after it is passed to presenter.submitIdentity.
     */
    String requestBody;
    UserPresenter presenter;
    String bankName;
    String holderName;
    /**
     * Card number from the "banknum" extra, sent unchanged as "cardno".
     */
    String cardNo;
    String idCard;
    String phone;
    String bankCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_card_info);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        presenter = new UserPresenter();
        presenter.attachView(this);
        bankNameView = (TextView) findViewById(R.id.tvBankName);
        agreementView = (TextView) findViewById(R.id.tv_agreementCard);
        submitView = (TextView) findViewById(R.id.tv_cardInfo);
        nameInput = (EditText) findViewById(R.id.etcardName);
        idCardInput = (EditText) findViewById(R.id.etBodycard);
        phoneInput = (EditText) findViewById(R.id.etcardPhone);
        AppUtils2.setEnterKeyListener(nameInput);
        AppUtils2.setEnterKeyListener(idCardInput);
        clearPhoneButton = (ImageView) findViewById(R.id.ivguanbiphone);
        clearIdCardButton = (ImageView) findViewById(R.id.ivguanbiIdcard);
        clearNameButton = (ImageView) findViewById(R.id.ivguanbiName);
        checkedIcon = (ImageView) findViewById(R.id.iv_xuanzhong);
        uncheckedIcon = (ImageView) findViewById(R.id.iv_weixuanzhong);
    }

    @Override
    public void initListener() {
        agreementView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        clearIdCardButton.setOnClickListener(this);
        clearPhoneButton.setOnClickListener(this);
        clearNameButton.setOnClickListener(this);
        checkedIcon.setOnClickListener(this);
        uncheckedIcon.setOnClickListener(this);
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(nameInput.getText().toString().trim())) {
                    clearNameButton.setVisibility(View.VISIBLE);
                } else {
                    clearNameButton.setVisibility(View.GONE);
                }
            }
        });
        idCardInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(idCardInput.getText().toString().trim())) {
                    clearIdCardButton.setVisibility(View.VISIBLE);
                } else {
                    clearIdCardButton.setVisibility(View.GONE);
                }
            }
        });
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // formats the phone number as "xxx xxxx xxxx" while typing
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Inserts a space after the third and seventh digits, giving "123 4567 8901". At
                // length 4, "1234" becomes "123 4", while "123 " (after a deletion back to the
                // space) becomes "123". At length 9, "123 45678" becomes "123 4567 8" and "123
                // 4567 " becomes "123 4567". setText re-enters this method, but the new lengths 5,
                // 3, 10 and 8 match neither branch, so there is no loop.
                int len = s.toString().length();
                String edit = s.toString();
                if (len == 4) {
                    if (edit.substring(3).equals(" ")) {
                        edit = edit.substring(0, 3);
                        phoneInput.setText(edit);
                        // After the text is replaced, the cursor is moved to the end so typing
                        // continues after the inserted or removed space.
                        phoneInput.setSelection(edit.length());
                    } else {
                        String numberleftOne = edit.substring(0, 3);
                        String numberRightOne = edit.substring(3);
                        edit = numberleftOne + " " + numberRightOne;
                        phoneInput.setText(edit);
                        phoneInput.setSelection(edit.length());
                    }
                } else if (len == 9) {
                    if (edit.substring(8).equals(" ")) {
                        edit = edit.substring(0, 8);
                        phoneInput.setText(edit);
                        phoneInput.setSelection(edit.length());
                    } else {
                        String numberleftTwo = edit.substring(0, 8);
                        String numberRightTwo = edit.substring(8);
                        edit = numberleftTwo + " " + numberRightTwo;
                        phoneInput.setText(edit);
                        phoneInput.setSelection(edit.length());
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
                    clearPhoneButton.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneButton.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void initData() {
        cardNo = getIntent().getStringExtra("banknum");
        CardResp card = (CardResp) getIntent().getSerializableExtra("bank");
        // The CardResp must be present and card_type must not be null, because submitCardInfo
        // calls equals on it.
        bankName = card.getBank();
        cardType = card.getCard_type();
        bankCode = card.getBack_code();
        bankNameView.setText(bankName);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        backView.setVisibility(View.VISIBLE);
        titleText.setText("填写银行卡信息");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The two icons overlap as one checkbox. Tapping the unchecked icon shows the checked
            // one and enables submit; tapping the checked icon reverses both.
            case R.id.iv_weixuanzhong:
                submitView.setEnabled(true);
                uncheckedIcon.setVisibility(View.GONE);
                checkedIcon.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_xuanzhong:
                uncheckedIcon.setVisibility(View.VISIBLE);
                checkedIcon.setVisibility(View.GONE);
                submitView.setEnabled(false);
                break;
            case R.id.tv_cardInfo:
                submitCardInfo();
                break;
            case R.id.tv_agreementCard:
                ActivityNavigator.startWebViewActivity(this, ServerUrls.protocolServiceUrl, "用户协议");
                break;
            case R.id.ivguanbiIdcard:
                idCardInput.setText("");
                break;
            case R.id.ivguanbiphone:
                phoneInput.setText("");
                break;
            case R.id.ivguanbiName:
                nameInput.setText("");
                break;
            default:
                break;
        }
        // super.onClick runs after every case, so the base class also receives each click.
        super.onClick(v);
    }

    private void submitCardInfo() {
        holderName = nameInput.getText().toString().trim();
        idCard = idCardInput.getText().toString().trim();
        phone = phoneInput.getText().toString().trim();
        // Spaces added by the phone formatter are stripped, so "123 4567 8901" is sent as
        // "12345678901".
        phone = phone.replace(" ", "");
        // Checks run in the order name, ID card, phone. Only the first empty field is reported,
        // and nothing is sent.
        if (TextUtils.isEmpty(holderName)) {
            ToastUtils.show(this, "姓名不能为空");
        } else if (TextUtils.isEmpty(idCard)) {
            ToastUtils.show(this, "身份证号不能为空");
        } else if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(this, "手机号不能为空");
        } else {
            JSONObject obj = new JSONObject();
            try {
                obj.put("cardholdname", holderName);
                obj.put("cardno", cardNo);
                obj.put("idcard", idCard);
                // Only the two known type labels map to "1" and "2"; any other label leaves
                // "cardtype" out of the request.
                if (cardType.equals("储蓄卡")) {
                    obj.put("cardtype", "1");
                } else if (cardType.equals("信用卡")) {
                    obj.put("cardtype", "2");
                }
                obj.put("cardbank", bankName);
                obj.put("mobile", phone);
                obj.put("bank_code", bankCode);
            } catch (JSONException e) {
                // A failed put leaves the object partly filled, and it is still encrypted and
                // submitted.
                ThrowableExtension.printStackTrace(e);
            }
            requestBody = AesCipher.encryptWithDefaults(obj.toString());
            presenter.submitIdentity(requestBody);
        }
    }

    @Override
    public void onError(BaseResp resp) {
        AppUtils2.handleResponseError(resp, this);
    }

    @Override
    public void onSuccess(BaseResp resp) {
        if (resp.getState().equals("ok")) {
            // The password-setting screen gets an empty password and mode "set", while the
            // change-password flow passes the verified password with "alter".
            ActivityNavigator.startPassWordSetActivity(this, "", "set");
            // RESULT_OK is set before finish so the result reaches the screen that started this
            // one.
            setResult(RESULT_OK);
            finish();
        } else {
            // Any other state shows the server message and keeps the form filled for another try.
            ToastUtils.show(this, resp.getMessage());
        }
    }

}
