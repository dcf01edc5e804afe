/*
 * Collects a real name, an ID number and an SMS code and checks that each is filled in. It sends
 * them, with the profile's phone, through RemotePresenter to bankRenzhengUrl as one AES-encrypted
 * "data" parameter. The code button asks getPhoneMsgUrl for an SMS, and that reply starts a
 * 60-second countdown on the button. onRequestSuccess tells the two replies apart by URL. Error
 * replies that carry data go to AppUtils2.handleIdentityEntity.
 */
package com.garritix.brother.brotheraides.ui.person;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.activity.BaseFragmentActivity;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.presenter.RemotePresenter;
import com.garritix.brother.brotheraides.ui.AesCipher;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.view.SmsCountDownTimer;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;

/**
 * Real-name approval on one page (the alternative to RealNameAuthenticationActivity and its SMS
 * step): name, ID number and the SMS code sent to the user's phone go, encrypted, to the same
 * endpoint; once approved the user sets a pay password.
 */
public class ApproveActivity extends BaseFragmentActivity {

    private EditText nameInput;
    private EditText idCardInput;
    private EditText codeInput;
    private TextView phoneText;
    private TextView getCodeButton;
    private TextView submitButton;
    /**
     * A new timer is made for every successful code request; only the latest one is kept, and it
     * is cancelled in onDestroy.
     */
    private SmsCountDownTimer countDownTimer;

    @Override
    protected PresenterContract.Presenter createPresenter() {
        return new RemotePresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_approve);
    }

    @Override
    protected void initViews() {
        nameInput = (EditText) findViewById(R.id.approve_name);
        idCardInput = (EditText) findViewById(R.id.approve_id_card);
        phoneText = (TextView) findViewById(R.id.approve_phone);
        codeInput = (EditText) findViewById(R.id.approve_code);
        getCodeButton = (TextView) findViewById(R.id.approve_get_code);
        submitButton = (TextView) findViewById(R.id.approve_submit);
    }

    @Override
    protected void setupTitleBar() {
        setHeaderTitle(getString(R.string.approve_title));
    }

    @Override
    protected void initListeners() {
        getCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The phone shown is the profile's phone, the same value sent in both requests.
        phoneText.setText(ComponentRegistry.getUserProfile().getPhone());
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs before this screen handles its two buttons.
        super.onClick(v);
        if (v.getId() == R.id.approve_get_code) {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("phone", ComponentRegistry.getUserProfile().getPhone());
            params.put("type", "1");
            // token_key is the profile's getMeetqsToken value.
            params.put("token_key", ComponentRegistry.getUserProfile().getMeetqsToken());
            ((RemotePresenter) presenter).fetchData(ServerUrls.getPhoneMsgUrl, params);
        } else if (v.getId() == R.id.approve_submit) {
            submit();
        }
    }

    private void submit() {
        String name = nameInput.getText().toString().trim();
        String idCard = idCardInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        // Fields are checked in order, and only the first empty one is reported.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show2(this, getString(R.string.approve_name_empty));
        } else if (TextUtils.isEmpty(idCard)) {
            ToastUtils.show2(this, getString(R.string.approve_id_card_empty));
        } else if (TextUtils.isEmpty(code)) {
            ToastUtils.show2(this, getString(R.string.code_empty));
        } else {
            JSONObject object = new JSONObject();
            try {
                object.put("cardholdname", name);
                object.put("idcard", idCard);
                object.put("phone", ComponentRegistry.getUserProfile().getPhone());
                object.put("msg", code);
            } catch (JSONException e) {
                // A failed put is only logged; the request still goes out with the fields added
                // before it.
                e.printStackTrace();
            }
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            // The whole JSON object is encrypted into the single "data" parameter.
            params.put("data", AesCipher.encryptWithDefaults(object.toString()));
            ((RemotePresenter) presenter).fetchData(ServerUrls.bankRenzhengUrl, params);
        }
    }

    @Override
    public void onRequestSuccess(String url, int code, Object data) {
        DataEntity entity = (DataEntity) data;
        if (ServerUrls.getPhoneMsgUrl.equals(url)) {
            // The countdown is bound to getCodeButton: 60000 ms in all, ticking every 1000 ms,
            // which is 60 ticks.
            countDownTimer = new SmsCountDownTimer(getCodeButton, 60000L, 1000L, this);
            countDownTimer.start();
            // With null data the countdown still starts, but no toast is shown.
            if (entity != null) ToastUtils.show2(this, entity.msg);
        } else if (ServerUrls.bankRenzhengUrl.equals(url)) {
            // Opens the pay-password screen with an empty first argument and the mode "set", then
            // closes this screen.
            ActivityNavigator.startPassWordSetActivity(this, "", "set");
            finish();
        }
    }

    @Override
    public void onRequestError(String url, int code, Object data) {
        // An error without data is dropped without any message.
        if (data != null) {
            AppUtils2.handleIdentityEntity((DataEntity) data, this);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelled so the timer stops updating the button after the screen is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
