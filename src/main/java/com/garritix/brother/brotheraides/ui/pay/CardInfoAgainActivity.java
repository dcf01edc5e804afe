/*
 * Collects the phone number for binding a bank card and submits it with the card details passed in
 * by the previous screen. initData reads the card and holder from the intent and asks the
 * presenter for login info; that request's response (accountAuthInfoUrl) fills the holder name and
 * ID fields in onSuccess. On confirm, onClick builds a JSON object, encrypts it and sends it
 * through the presenter. onSuccess tells the two responses apart by URL. A successful bind posts
 * wallet events and closes both this screen and BindbankActivity.
 */
package com.garritix.brother.brotheraides.ui.pay;

import android.content.Intent;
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
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.manager.ActivityStack;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.ui.AesCipher;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ResponseParser;
import com.garritix.brother.brotheraides.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写银行卡信息 页面
 */

public class CardInfoAgainActivity extends BaseActivity implements ResponseCallback {
    private TextView cardInfoText;
    private EditText mobileInput;
    private ImageView clearButton, checkedIcon, uncheckedIcon;
    private TextView agreementText;
    /**
     * Card fields come from the launching intent in initData; mobile is read from the input only
     * when confirm is pressed.
     */
    private String mobile, cardType, bankName, cardNo, holderName, bankCode, encryptedRequest;
    private UserPresenter presenter;
    private TextView nameText, idNumberText, bankNameText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_card_info_again);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // The presenter reports back through this activity's onSuccess and onError, because the
        // activity implements ResponseCallback and is attached as the view.
        presenter = new UserPresenter();
        presenter.attachView(this);
        bankNameText = (TextView) findViewById(R.id.tvBankName);
        cardInfoText = findViewById(R.id.tv_cardInfo);
        mobileInput = findViewById(R.id.etnumbind);
        clearButton = findViewById(R.id.ivguanbis);
        checkedIcon = findViewById(R.id.iv_xuanzhong);
        uncheckedIcon = findViewById(R.id.iv_weixuanzhong);
        agreementText = findViewById(R.id.tv_agreementCard);
        nameText = findViewById(R.id.tvName);
        idNumberText = findViewById(R.id.tvCardNum);
    }

    @Override
    public void initListener() {
        cardInfoText.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        checkedIcon.setOnClickListener(this);
        uncheckedIcon.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        mobileInput.addTextChangedListener(new TextWatcher() {//监听账号
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString();

                int length = str.length();
                //长度为4或9时，插入或去除空格
                if (length == 4) {
                    if (str.substring(3).equals(" ")) {//当最后一个是空格的时候,   去除
                        String substring = str.substring(0, 3);
                        // setText fires this watcher again, but the new length is 3, 5, 8 or 10,
                        // which matches neither branch, so it does not loop. The selection call
                        // puts the cursor back at the end.
                        mobileInput.setText(substring);
                        mobileInput.setSelection(substring.length());
                    } else {//不等于空格的话,添加空格
                        String substring = str.substring(0, 3) + " " + str.substring(3);
                        mobileInput.setText(substring);
                        mobileInput.setSelection(substring.length());
                    }
                } else if (length == 9) {
                    if (str.substring(8).equals(" ")) {
                        String substring = str.substring(0, 8);
                        mobileInput.setText(substring);
                        mobileInput.setSelection(substring.length());
                    } else {
                        String substring = str.substring(0, 8) + " " + str.substring(8);
                        mobileInput.setText(substring);
                        mobileInput.setSelection(substring.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while the input has non-blank text, including after
                // it was emptied by the clear button itself.
                if (TextUtils.isEmpty(mobileInput.getText().toString().trim())) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // The "bankdetail" extra must hold a CardResp. It supplies the bank name, card type and
        // bank code, while holder name and card number come from separate string extras.
        CardResp card =
                (CardResp) intent.getSerializableExtra("bankdetail");
        bankName = card.getBank();
        cardType = card.getCard_type();
        bankCode = card.getBack_code();
        holderName = intent.getStringExtra("holdname");
        cardNo = intent.getStringExtra("idcard");

        bankNameText.setText(bankName);
        // Its response reaches onSuccess under accountAuthInfoUrl and fills the name and ID number
        // views.
        presenter.loadLoginInfo();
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
            // The agreement checkbox is two swapped icons. Checking enables the confirm text and
            // unchecking disables it, so confirm is clickable only while the agreement is ticked.
            case R.id.iv_weixuanzhong://选中此项
                cardInfoText.setEnabled(true);
                uncheckedIcon.setVisibility(View.GONE);
                checkedIcon.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_xuanzhong://反选此项
                uncheckedIcon.setVisibility(View.VISIBLE);
                checkedIcon.setVisibility(View.GONE);
                cardInfoText.setEnabled(false);
                break;
            case R.id.ivguanbis://清除手机号码
                mobileInput.setText("");
                break;
            case R.id.tv_agreementCard:
                ActivityNavigator.startWebViewActivity(CardInfoAgainActivity.this,
                        ServerUrls.protocolServiceUrl, "用户协议");
                break;
            case R.id.tv_cardInfo://确认按钮
                // Trims and strips the grouping spaces added by the watcher, e.g. "138 1234 5678"
                // becomes "13812345678".
                mobile = mobileInput.getText().toString().trim();
                mobile = mobile.replace(" ", "");
                if (!TextUtils.isEmpty(mobile)) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("cardholdname", holderName);
                        // Debit card maps to "1" and credit card to "2". Any other card type
                        // leaves "cardtype" out of the request.
                        if (cardType.equals("储蓄卡")) {
                            json.put("cardtype", "1");
                        } else if (cardType.equals("信用卡")) {
                            json.put("cardtype", "2");
                        }
                        json.put("cardno", cardNo);
                        json.put("cardbank", bankName);
                        json.put("bank_code", bankCode);
                        json.put("mobile", mobile);
                    } catch (JSONException e) {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                    }
                    // Only the encrypted form of the JSON is sent. It is also kept in
                    // encryptedRequest.
                    encryptedRequest = AesCipher.encryptWithDefaults(json.toString());
                    presenter.sendBankMobile(encryptedRequest);
                } else {
                    ToastUtils.show(this, "手机号不能为空");
                }
                break;
        }
        super.onClick(v);
    }

    @Override
    public void onError(BaseResp baseResp) {
        //返回错误信息
        AppUtils2.handleResponseError(baseResp, this);
    }

    @Override
    public void onSuccess(BaseResp baseResp) {
        // Responses are routed by the URL they came from. Any other URL is ignored.
        if (ServerUrls.bankInputMobileUrl.equals(baseResp.getUrl())) {
            if (baseResp.getCode() == 0) {
                // Only code 0 counts as success. Two events are posted so other screens can
                // update, then this activity and the bind-bank activity are finished together.
                EventBus2.getInstance().post("mt_money_remove_bank", true);
                EventBus2.getInstance().post("wallet_option", "2");
                ActivityStack.getInstance().finishActivities(CardInfoAgainActivity.class, BindbankActivity.class);
            }
        } else if (ServerUrls.accountAuthInfoUrl.equals(baseResp.getUrl())) {
            final CardResp cardResp = ResponseParser.parseCardInfo(baseResp.getData());
            // View updates are posted to the UI thread, because the card info is parsed from the
            // response before the views are touched.
            ApplicationHelper.runInUIThread(() -> {
                nameText.setText(cardResp.getTruename());
                idNumberText.setText(cardResp.getIdcard());
            });
        }
    }
}
