/*
 * First step of binding a bank card: the user types a card number and the server returns card info
 * before the next screen opens. The holder name arrives in the "bankdetail" intent extra and is
 * shown at the top. On submit, the name and the number with all spaces removed are put into JSON,
 * passed through AesCipher.encryptWithDefaults and sent with presenter.loadInfo. A response with
 * code 0 is parsed into card info and passed, together with the name and number, to the card-info
 * screen. Leaving through the back icon or the back key shows a confirmation dialog first, and a
 * 500/500 result from a later screen closes this one as well.
 */
package com.garritix.brother.brotheraides.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.ui.AesCipher;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.DialogUtils2;
import com.garritix.brother.brotheraides.util.ResponseParser;
import com.garritix.brother.brotheraides.util.ToastUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry of the number of a bank card to bind.
 */
public class BindbankActivity extends BaseActivity implements ResponseCallback {
    TextView bankName;
    TextView bindButton;
    ImageView clearButton;
    EditText cardNumberInput;
    UserPresenter presenter;
    /**
     * Digits-only card number captured at submit. onSuccess reuses it, so it matches the value
     * that was sent.
     */
    String cardNumber;
    /**
     * Read from the "bankdetail" extra, shown in the bankName view and sent as "cardholdname".
     */
    String holderName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bindbank);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        presenter = new UserPresenter();
        presenter.attachView(this);
        cardNumberInput = (EditText) findViewById(R.id.etcardbind);
        bankName = (TextView) findViewById(R.id.tvbanknamedetail);
        clearButton = (ImageView) findViewById(R.id.ivguanbis);
        bindButton = (TextView) findViewById(R.id.tv_bindcard);
        CardNumberWatcher.attachTo(cardNumberInput);
    }

    @Override
    public void initListener() {
        bindButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        cardNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // The text is trimmed, so input made only of spaces counts as empty and hides the
                // clear button.
                if (!TextUtils.isEmpty(cardNumberInput.getText().toString().trim())) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }

            }
        });
    }

    @Override
    public void initData() {
        holderName = getIntent().getStringExtra("bankdetail");
        bankName.setText(holderName);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        backView.setVisibility(View.VISIBLE);
        titleText.setText("添加银行卡");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_back:
                // This click only shows the dialog; the activity is not finished here.
                DialogUtils2.createAlertDialog(this, "确认放弃添加银行卡", "取消", "确认", "").show();
                break;

            case R.id.tv_bindcard:
                cardNumber = cardNumberInput.getText().toString().trim();
                // Spaces are stripped, so a formatted entry such as "1234 5678 9012" is sent as
                // "123456789012".
                cardNumber = cardNumber.replace(" ", "");
                // An empty number never reaches the presenter; the user sees a toast instead.
                if (!TextUtils.isEmpty(cardNumber)) {

                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("cardholdname", holderName);
                        obj.put("cardno", cardNumber);
                    } catch (JSONException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    presenter.loadInfo(AesCipher.encryptWithDefaults(obj.toString()));

                } else {
                    ToastUtils.show(ApplicationHelper.sContext, "卡号不能为空");
                }
                break;

            case R.id.ivguanbis:
                // Clearing the text runs the watcher, which hides this button again.
                cardNumberInput.setText("");
                break;

            default:
                break;

        }

    }

    @Override
    public void onError(BaseResp resp) {
        AppUtils2.handleResponseError(resp, this);

    }

    @Override
    public void onSuccess(BaseResp resp) {
        // Only code 0 moves on; any other code gives no feedback from this method.
        if (resp.getCode() == 0) {

            // cardNumber is the cleaned value from the last submit, so the next screen receives
            // digits only.
            ActivityNavigator.startCardInfoAgainActivity(this, ResponseParser.parseCardInfo(resp.getData()), holderName, cardNumber);

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes when a result comes back with request code and result code both 500.
        if (requestCode == 500) {
            if (resultCode == 500) {
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default handling does not close the
        // activity and only the dialog is shown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogUtils2.createAlertDialog(this, "确认放弃添加银行卡", "取消", "确认", "").show();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
