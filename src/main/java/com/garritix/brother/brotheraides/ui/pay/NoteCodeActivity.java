/*
 * Runs the SMS verification step of bank card binding. initData reads the phone, card number,
 * cardtype, amount and idcard extras, shows a masked phone hint and starts the resend countdown.
 * The resend label restarts the countdown and asks for a new code. The confirm label sends the
 * entered code, with the ID card and card number, through verifyIdCard. onSuccess tells the
 * replies apart by URL: the bankCheckMobileUrl reply either picks the next screen from the account
 * state or, when cardtype is again, posts the tag MyBankActivity listens for. Replies from the two
 * sending URLs only show a toast.
 */
package com.garritix.brother.brotheraides.ui.pay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.bean.CardResp;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ResponseParser;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.view.SmsCountDownTimer;

public class NoteCodeActivity extends BaseActivity implements ResponseCallback {

    EditText etCode;

    TextView tvGetCode;

    TextView tvConfirm;

    TextView tvHint;

    String bankNum;

     UserPresenter presenter;

    String cardType;
    String amount;
    String phone;
    String idCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_note_code);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        presenter = new UserPresenter();
        presenter.attachView(this);
        tvHint = (TextView) findViewById(R.id.tv_shuru);
        etCode = (EditText) findViewById(R.id.etNote);
        tvGetCode = (TextView) findViewById(R.id.tv_get_etNote);
        tvConfirm = (TextView) findViewById(R.id.tv_NoteCode);

    }

    @Override
    public void initListener() {
        tvConfirm.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
    }

    @Override
    public void initData() {
        phone = getIntent().getStringExtra("phone");
        // phone must be non-null and at least 11 characters long. The first three characters and
        // the characters at index 7 to 10 are kept around four asterisks, so 12345678901 becomes
        // 123****8901.
        tvHint.setText("请输入手机" + phone.substring(0, 3) + "****" + phone.substring(7, 11) + "收到的短信验证码");
        bankNum = getIntent().getStringExtra("banknum");
        //重新获取验证码需要
        cardType = getIntent().getStringExtra("cardtype");
        amount = getIntent().getStringExtra("amount");

        idCard = getIntent().getStringExtra("idcard");

        // The countdown starts only when checkPhoneNumber accepts phone.
        if (AppUtils2.checkPhoneNumber(phone, this)) {
            new SmsCountDownTimer(tvGetCode, 60000, 1000, this).start();
        }

    }

    @Override
    public void initTitle() {
        super.initTitle();
        backView.setVisibility(View.VISIBLE);
        titleText.setText("短信验证");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_get_etNote:
                if (AppUtils2.checkPhoneNumber(phone, this)) {
                    new SmsCountDownTimer(tvGetCode, 60000, 1000, this).start();
                }
                // An empty cardtype asks for a new code through submitIdentity, and again asks
                // through sendBankMobile; any other cardtype sends nothing, though the countdown
                // above still restarts.
                if (TextUtils.isEmpty(cardType)) {
                    presenter.submitIdentity(amount);
                }else if (cardType.equals("again")){
                    presenter.sendBankMobile(amount);
                }
                break;
            case R.id.tv_NoteCode:
                String code = etCode.getText().toString().trim();
                // The code is trimmed first, so input made only of spaces counts as empty and
                // sends nothing.
                if (!TextUtils.isEmpty(code)) {
                    presenter.verifyIdCard(idCard, bankNum, code);
                } else {
                    ToastUtils.show2(this, "验证码不能为空");
                }

                break;
        }
        super.onClick(view);
    }

    @Override
    public void onError(BaseResp resp) {
        AppUtils2.handleResponseError(resp,this);
    }

    @Override
    public void onSuccess(BaseResp resp) {
        // One callback serves every request, so the reply's URL decides how it is handled; replies
        // from any other URL are ignored.
        String url = resp.getUrl();

        if (ServerUrls.bankCheckMobileUrl.equals(url)) {
            if (resp.getState().equals("ok")) {
                CardResp cardResp = ResponseParser.parseCardInfo(resp.getData());
                    if (TextUtils.isEmpty(cardType)) {
                        // is_open_account 0 opens the password screen in set mode and returns
                        // RESULT_OK; 1 just finishes without setting a result; any other value
                        // keeps this screen open.
                        switch (cardResp.getIs_open_account()) {
                            case 0:
                                ActivityNavigator.startPassWordSetActivity(this, "", "set");
                                setResult(RESULT_OK);
                                finish();
                                break;
                            case 1:
                                finish();
                                break;
                        }
                    }else if (cardType.equals("again")){
                        // MyBankActivity listens for this tag and reloads its card list when it
                        // arrives.
                        EventBus2.getInstance().post("mt_money_remove_bank", true);
                        finish();
                    }
            } else {
                ToastUtils.show2(this, resp.getMessage());
            }
        }

        else if (ServerUrls.bankRealnameUrl.equals(url)) {
            ToastUtils.show2(this, "发送成功");
        }
        else if (ServerUrls.bankInputMobileUrl.equals(url)) {
            ToastUtils.show2(this, "发送成功");
        }
    }
}
