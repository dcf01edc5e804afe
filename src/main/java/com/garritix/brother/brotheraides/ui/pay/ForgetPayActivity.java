/*
 * Confirms the user by SMS before resetting the pay password. It masks the stored phone in the
 * hint and sends a code with a 60-second countdown. It validates the typed code, and on code 0
 * opens the password-setting screen with that code and the "forget" mode. A 500 result from that
 * flow closes this screen.
 */
package com.garritix.brother.brotheraides.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.view.SmsCountDownTimer;

/**
 * 忘记支付密码
 */
public class ForgetPayActivity extends BaseActivity implements ResponseCallback {
    EditText codeInput;
    TextView sendCodeButton;
    TextView submitButton;
    TextView hintText;
    UserPresenter presenter;
    /**
     * Read from the "phone" preference. The hint keeps characters 0–2 and 7–10, e.g. "12345678901"
     * shows as "123****8901".
     */
    String phone;
    String smsCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_forget_pay);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        presenter = new UserPresenter();
        presenter.attachView(this);
        codeInput = (EditText) findViewById(R.id.etForgets);
        sendCodeButton = (TextView) findViewById(R.id.tv_get_etForget);
        submitButton = (TextView) findViewById(R.id.tv_ForgetPay);
        hintText = (TextView) findViewById(R.id.tv_shuru);
    }

    @Override
    public void initListener() {
        submitButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        phone = ((PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE"))
                .getPreferences().getString("phone", "");
        String phoneStr = "请输入手机"+phone.substring(0,3)+"****"
                +phone.substring(7,11)+"收到的短信验证码";
        hintText.setText(phoneStr);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        backView.setVisibility(View.VISIBLE);
        titleText.setText("忘记支付密码");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ForgetPay:
                // smsCode holds the code typed into codeInput. After validation succeeds, it
                // is passed on to the password-setting screen.
                smsCode = codeInput.getText().toString().trim();
                // The reply arrives in onSuccess under msgValidateUrl, and only code 0 moves on.
                presenter.sendMsgCode(smsCode);
                break;
            case R.id.tv_get_etForget:
                // The countdown starts only when the phone check passes, before the request's
                // reply is known. It ticks every second for 60 seconds on sendCodeButton.
                if (AppUtils2.checkPhoneNumber(phone, this)) {
                    new SmsCountDownTimer(sendCodeButton, 60 * 1000L, 1000L, this).start();
                    presenter.requestSmsCode(phone);
                }
                break;
        }
        super.onClick(v);
    }

    @Override
    public void onError(BaseResp baseResp) {
        AppUtils2.handleResponseError(baseResp, this);
    }

    @Override
    public void onSuccess(BaseResp baseResp) {
        // For the send-code request, state "ok" shows a waiting toast with the server message
        // appended. Any other state shows only the message.
        if(baseResp.getUrl().equals(ServerUrls.getPhoneMsgUrl)) {
            if(baseResp.getState().equals("ok")) {
                ToastUtils.show2(this,"正在获取验证码，请稍后查看短信"
                        +baseResp.getMessage());
            } else {
                ToastUtils.show2(this, baseResp.getMessage());
            }
        }else if(baseResp.getUrl().equals(ServerUrls.msgValidateUrl)) {
            if(baseResp.getCode() == 0) {
                ActivityNavigator.startPassWordSetActivity(this, smsCode, "forget");
            } else {
                ToastUtils.show2(this, baseResp.getMessage());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 500 result from the screen opened here closes this screen too.
        if (requestCode == 500 && resultCode == 500) {
            finish();
        }
    }
}
