/*
 * Handles SMS-code entry for a bank recharge. initData shows the masked phone number and, if the
 * number passes validation, starts a 60-second countdown on the send-code text. Confirm sends the
 * card, the typed code and the red_id extra to the presenter. When that request succeeds, the
 * recharge detail screen is opened for a result, and an OK from it is passed back to this screen's
 * caller.
 */
package com.garritix.brother.brotheraides.ui.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.view.SmsCountDownTimer;

/**
 * 充值输入验证码
 */

public class ChargeNoteActivity extends BaseActivity implements ResponseCallback {
    TextView tipText, confirmText, sendCodeText;
    EditText codeInput;
    UserPresenter presenter;
    /**
     * All three come from intent extras in initData and are reused for confirm and resend.
     */
    String phone, redId, idCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_charge_note);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {

        presenter = new UserPresenter();
        presenter.attachView(this);
        confirmText = findViewById(R.id.tv_NoteCode);
        sendCodeText = findViewById(R.id.tv_get_etNote);
        tipText = findViewById(R.id.tv_shuru);
        codeInput = findViewById(R.id.etNote);
    }

    @Override
    public void initListener() {
        confirmText.setOnClickListener(this);
        sendCodeText.setOnClickListener(this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        redId = intent.getStringExtra("red_id");
        idCard = intent.getStringExtra("idcard");
        // Masks the middle digits, e.g. "13812345678" becomes "138****5678". This needs a number
        // of at least 11 characters.
        tipText.setText("请输入手机" + phone.substring(0, 3) +
                "****" + phone.substring(7, 11) + "收到的短信验证码");//设置手机号 提示
        boolean isValid = AppUtils2.checkPhoneNumber(phone, this);

        if (isValid) {
            //获取验证码
            SmsCountDownTimer timer = new SmsCountDownTimer
                    (sendCodeText, 60 * 1000, 1000, this);
            timer.start();
        }
    }

    @Override
    public void initTitle() {
        super.initTitle();
        backView.setVisibility(View.VISIBLE);
        titleText.setText("充值验证码");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_NoteCode://确认按钮
                String code = codeInput.getText().toString().trim();
                if (!TextUtils.isEmpty(code)) {
                    // The order must be card, code, then red_id. An empty code only shows a toast
                    // and sends nothing.
                    presenter.confirmOrder(idCard, code, redId);
                } else {
                    ToastUtils.show(this, "验证码不能为空");
                }
                break;
            case R.id.tv_get_etNote://再次发送验证码
                boolean isValid = AppUtils2.checkPhoneNumber(phone, this);
                if (isValid) {
                    //获取验证码
                    SmsCountDownTimer timer = new SmsCountDownTimer
                            (sendCodeText, 60 * 1000, 1000, this);
                    timer.start();
                }
                // The resend request goes out whether or not the phone check passed; the check
                // only decides whether the countdown restarts.
                presenter.resendRechargeCode(redId);
                break;
        }
        super.onClick(v);
    }

    @Override
    public void onError(BaseResp baseResp) {
        // A null response is ignored. Code 100003 goes to the shared error handler, and every
        // other code, 107005 included, shows the server message.
        if (baseResp != null) {
            if (baseResp.getCode() == 100003) {
                AppUtils2.handleResponseError(baseResp, this);
            } else if (baseResp.getCode() == 107005) {
                ToastUtils.show(this, baseResp.getMessage());
            } else {
                ToastUtils.show(this, baseResp.getMessage());
            }
        }
    }

    @Override
    public void onSuccess(BaseResp baseResp) {
        // The resend response only shows its message, while the recharge-code response moves on to
        // the detail screen.
        if (baseResp.getUrl().equals(ServerUrls.bankAgainSendCodeUrl)) {//重发
            ToastUtils.show(this, baseResp.getMessage());
        } else if (baseResp.getUrl().equals(ServerUrls.bankSendRechargeCodeUrl)) {
            ActivityNavigator.startRechargeDetailActivityForResult(this);
            EventBus2.getInstance().post("wallet_option", "3");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int
            resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 500 with RESULT_OK is handled. It forwards RESULT_OK to this screen's
        // caller and closes, so the chain of recharge screens unwinds together.
        if (requestCode == 500
                && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
