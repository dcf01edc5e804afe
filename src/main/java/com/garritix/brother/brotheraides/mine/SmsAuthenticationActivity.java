/*
 * Runs the second verification step. It asks the server to text a code to the logged-in user's
 * phone, then sends the name, ID number, phone and code as one AES-encrypted JSON payload. Both
 * requests use WalletPresenter.loadSettings and are told apart by URL in handleSuccess. When a
 * code is sent, a 60-second countdown starts on the get-code button. When the submission is
 * accepted, the activity opens the password-setting screen, posts AUTHENTICATION_SUCCESS so the
 * first step closes, and finishes itself. Error responses go to AppUtils2.handleIdentityEntity.
 */
package com.garritix.brother.brotheraides.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.activity.BaseFragmentActivity;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.library.bus.EventKeys;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.mine.wallet.WalletPresenter;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.ui.AesCipher;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.view.CommTitle;
import com.garritix.brother.brotheraides.view.SmsCountDownTimer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第二步   发送消息验证码
 */
public class SmsAuthenticationActivity extends BaseFragmentActivity {

    private TextView phoneHint;
    private EditText codeInput;
    private TextView getCodeButton;
    private TextView confirmButton;

    /**
     * A new timer is created on each successful code request, and onDestroy cancels the current
     * one.
     */
    private SmsCountDownTimer countDownTimer;

    /**
     * Both values are read from Intent extras in initData and used only to build the verification
     * payload.
     */
    private String realName;
    private String idCard;

    /**
     * The casts of presenter to WalletPresenter in the request methods assume the type this method
     * returns.
     */
    protected PresenterContract.Presenter initPresenter() {
        return createPresenter();
    }

    /**
     * Both callbacks cast the entity to DataEntity. Unlike in the other screens here, the two
     * handlers below do not call the base handlers.
     */
    @Override
    public void onRequestError(String url, int type, Object entity) {
        handleError(url, type, (DataEntity) entity);
    }

    @Override
    public void onRequestSuccess(String url, int type, Object entity) {
        handleSuccess(url, type, (DataEntity) entity);
    }

    protected WalletPresenter createPresenter() {
        return new WalletPresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_sms_authentication);
    }

    @Override
    protected void initViews() {
        commTitle = (CommTitle) findViewById(R.id.comm_title_layout);
        phoneHint = (TextView) findViewById(R.id.phone_number_hint_tv);
        codeInput = (EditText) findViewById(R.id.authentication_sms_code_et);
        getCodeButton = (TextView) findViewById(R.id.authentication_get_sms_code_tv);
        confirmButton = (TextView) findViewById(R.id.authentication_sms_confirm_tv);
    }

    @Override
    protected void initData() {
        commTitle.setTitle(getString(R.string.real_name_authentication));
        // A missing extra yields null, and JSONObject.put with a null value removes that key, so
        // the field is left out of the payload.
        realName = getIntent().getStringExtra("real_name");
        idCard = getIntent().getStringExtra("idcard");

        String userPhone = ComponentRegistry.getUserProfile().getPhone();
        // The number is masked to its first 3 and last 4 characters, so "12345678901" becomes
        // "123****8901". A phone string shorter than 11 characters throws
        // StringIndexOutOfBoundsException, and a null phone throws NullPointerException.
        userPhone = userPhone.substring(0, 3) + "****" + userPhone.substring(7, 11);
        String hint = String.format(getString(R.string.please_input_mobile_receive_code), userPhone);
        phoneHint.setText(hint);
    }

    @Override
    protected void initListeners() {
        // The base class's listener setup runs first. Both buttons then send their clicks to this
        // activity's onClick.
        super.initListeners();
        getCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles every click first. Both buttons sit behind the fast-click guard,
        // which drops quick repeated taps.
        super.onClick(v);
        if (!AppUtils2.isFastClick()) {
            switch (v.getId()) {
                case R.id.authentication_get_sms_code_tv://获取验证码
                    requestSmsCode();
                    break;
                case R.id.authentication_sms_confirm_tv: //下一步
                    submitVerification();
                    break;
                default:
                    break;
            }
        }
    }

    private void requestSmsCode() {
        // The phone number and token come straight from the stored user profile, are sent
        // unchanged, and type is always "1".
        String phoneNumber = ComponentRegistry.getUserProfile().getPhone();
        String tokenKey = ComponentRegistry.getUserProfile().getMeetqsToken();
        Map<String, String> map = new HashMap<>();
        map.put("phone", phoneNumber);
        map.put("type", "1");
        map.put("token_key", tokenKey);
        ((WalletPresenter) presenter).loadSettings(ServerUrls.getPhoneMsgUrl, map);
    }

    /**
     * 验证信息
     */
    private void submitVerification() {
        String smsCode = codeInput.getText().toString().trim();
        // Only emptiness is checked, and the code's length and format are left to the server.
        if (TextUtils.isEmpty(smsCode)) {
            ToastUtils.showWithAppContext(ApplicationHelper.getStringById(R.string.please_input_sms_code));
        } else {
            String phoneNumber = ComponentRegistry.getUserProfile().getPhone();
            JSONObject object = new JSONObject();
            try {
                object.put("cardholdname", realName);
                object.put("idcard", idCard);
                object.put("phone", phoneNumber);
                object.put("msg", smsCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The whole JSON text is encrypted into one string and sent under the single "data"
            // field, with no plain fields beside it.
            String data = AesCipher.encryptWithDefaults(object.toString());
            Map<String, String> map = new HashMap<>();
            map.put("data", data);
            ((WalletPresenter) presenter).loadSettings(ServerUrls.bankRenzhengUrl, map);
        }
    }

    public void handleSuccess(String url, int type, DataEntity entity) {
        // A null entity is ignored, so no countdown, toast or navigation follows.
        if (entity == null) {
            return;
        }
        if (ServerUrls.getPhoneMsgUrl.equals(url)) {
            // Counts down 60000 ms in 1000 ms ticks on the get-code button, which is 60 one-second
            // steps.
            countDownTimer = new SmsCountDownTimer(getCodeButton, 60000L, 1000L, this);
            countDownTimer.start();
            ToastUtils.showWithAppContext(entity.msg);
        } else if (ServerUrls.bankRenzhengUrl.equals(url)) {
            // The order is: open the next screen, post the event that finishes the first step,
            // then finish this screen.
            ActivityNavigator.startPassWordSetActivity(this, "", "set");
            EventBus2.getInstance().post(EventKeys.AUTHENTICATION_SUCCESS, true);
            finish();
        }
    }

    public void handleError(String url, int type, DataEntity entity) {
        // A null entity is ignored and nothing is shown.
        if (entity == null) {
            return;
        }
        // Every error, from either request, goes to the shared identity handler with this activity
        // as the context.
        AppUtils2.handleIdentityEntity(entity, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer exists only if a code was requested. It is stopped when the screen goes away.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
