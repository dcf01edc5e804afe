/*
 * Completes the SMS-code step for three flows chosen by the "formType" intent extra: "1"
 * registers, "2" checks the code and moves on to password reset, and "3" logs in with the code.
 * Each button press builds a parameter map and calls a LoginPresenter method. Replies come back
 * through onRequestSuccess and are routed in handleSuccess by the request URL used as the tag. A
 * successful register or login stores the session, connects to RongIM with the returned token and
 * opens the next screen once connected; a rejected token fetches a new one, whose reply
 * reconnects. loginResp holds the latest login reply so these asynchronous callbacks can reach it.
 */
package com.garritix.brother.brotheraides.login;

import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.activity.BaseFragmentActivity;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PrefsEditor;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.bean.LoginResp;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.entity.TokenEntity;
import com.garritix.brother.brotheraides.helper.AnalyticsReporter;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.login.presenter.LoginPresenter;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.third.bean.FriendRemarksEngine;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.util.Md5Util;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.DeviceInfoUtil;
import com.garritix.brother.brotheraides.util.AppUtils;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.view.CommTitle;
import com.garritix.brother.brotheraides.view.VerifyCodeTimer;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;

public class VerificationCodeActivity extends BaseFragmentActivity {

    private TextView tipsText;
    private TextView okButton;
    private TextView resendButton;
    private TextView protocolButton;
    private RelativeLayout protocolLayout;
    private String phoneNum;
    private EditText codeInput;
    private String formType;

    /**
     * Set by the register and code-login replies and read later by the RongIM callbacks and the
     * token-refresh branch; it stays null until one of those replies arrives.
     */
    private LoginResp loginResp = null;

    /**
     * Preference store fetched from ServiceLocator in initData; its editor below holds the device
     * id and rc_token, and registration clears profile fields through it.
     */
    private PreferenceStore configHolder;
    private PrefsEditor sharedStore;

    @Override
    protected PresenterContract.Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onRequestError(String tag, int flag, Object msg) {
        handleError(tag, flag, (DataEntity) msg);
    }

    @Override
    public void onRequestSuccess(String tag, int flag, Object msg) {
        handleSuccess(tag, flag, (DataEntity) msg);
    }

    protected LoginPresenter newPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.verification_code_activity);
    }

    @Override
    protected void initViews() {
        commTitle = (CommTitle) findViewById(R.id.verification_code_commtitle);
        tipsText = (TextView) findViewById(R.id.verification_code_tips);
        codeInput = (EditText) findViewById(R.id.verification_code_phonecode);
        okButton = (TextView) findViewById(R.id.verification_code_ok);
        resendButton = (TextView) findViewById(R.id.verification_code_resend);
        protocolButton = (TextView) findViewById(R.id.verification_code_protocol);
        protocolLayout = (RelativeLayout) findViewById(R.id.verification_code_protocol_rlyt);
    }

    @Override
    protected void initData() {
        // The cast fails if the service found under this key is not a PreferenceStore, and the
        // editor is needed before any click handler runs.
        configHolder = (PreferenceStore) ServiceLocator.getService("com.focustech.electronicbrand.SHARED_PREFERENCE");
        sharedStore = configHolder.getEditor();

        phoneNum = getIntent().getStringExtra("phoneNum");
        formType = getIntent().getStringExtra("formType");
        // The phone number fills the format slot of the verification_code_tips string.
        String phoneTips = String.format(ApplicationHelper.getStringById(R.string.verification_code_tips), phoneNum);
        tipsText.setText(phoneTips);
        // The registration protocol link is shown only in the "1" flow; in the others its layout
        // takes no space.
        if ("1".equals(formType)) {
            protocolLayout.setVisibility(View.VISIBLE);
        } else {
            protocolLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        okButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);
        protocolButton.setOnClickListener(this);
        codeInput.addTextChangedListener(codeWatcher);
    }

    @Override
    public void onClick(View v) {
        HashMap<String, String> params = null;
        // Base click handling runs before any branch here.
        super.onClick(v);
        if (v.getId() == okButton.getId()) {
            // A formType other than "1", "2" or "3" makes the OK button do nothing beyond the base
            // handling.
            if ("1".equals(formType)) {
                submitRegister();
            } else if ("2".equals(formType)) {
                String code = codeInput.getText().toString().trim();
                // In the "2" flow the code is trimmed, and AppUtils2 checks both the phone and the
                // code before the check request goes out; its reply is handled under msgCheckUrl.
                if (AppUtils2.checkPhoneNumberAndNetwork(phoneNum, code, this)) {
                    params = new HashMap<String, String>();
                    params.put("phone", phoneNum);
                    params.put("msg", code);
                    ((LoginPresenter) presenter).resetPassword(ServerUrls.msgCheckUrl, params);
                }
            } else if ("3".equals(formType)) {
                submitResetCode();
            }
        } else if (v.getId() == resendButton.getId()) {
            requestVerifyCode();
        } else if (v.getId() == protocolButton.getId()) {
            ActivityNavigator.startWebViewActivity(this, ServerUrls.protocolRegisterUrl, "注册协议");
        }
    }

    private void submitResetCode() {
        // If no device id is stored, one is saved first. If it is still empty afterwards, a random
        // digit string is sent as imei for this request only.
        if (TextUtils.isEmpty(sharedStore.getString("device_id", ""))) {
            AppUtils2.saveDeviceId(this, configHolder);
        }
        HashMap<String, String> params;
        // A local copy of the field. The code here is sent without trimming, unlike in the "2"
        // flow.
        String phoneNum = this.phoneNum;
        String code = codeInput.getText().toString();
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtils.show2(this, getString(R.string.phone_empty));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show2(this, getResources().getString(R.string.code_empty));
            return;
        }
        String imei = sharedStore.getString("device_id", "");
        if (TextUtils.isEmpty(imei)) {
            imei = AppUtils2.randomDigits();
        }
        params = new HashMap<String, String>();
        params.put("phone", phoneNum);
        params.put("msg", code);
        params.put("device", "1");
        // The reply is handled under msgLoginUrl in handleSuccess.
        params.put("imei", imei);
        ((LoginPresenter) presenter).login(ServerUrls.msgLoginUrl, params);
    }

    private void submitRegister() {
        HashMap<String, String> params;
        // The stored head picture and password are cleared before validation, so they are cleared
        // even when the checks below fail.
        sharedStore.putString("headpic", "");
        sharedStore.putString("password", "");

        String code = codeInput.getText().toString();
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtils.show2(this, "号码不能为空");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show2(this, "验证码不能为空");
            return;
        }

        params = new HashMap<String, String>();
        params.put("phone", phoneNum);
        params.put("msg", code);
        ((LoginPresenter) presenter).loginWithSms(ServerUrls.regUrl, params);

        // The analytics event fires right after the request is sent, before any reply.
        AnalyticsReporter.reportEvent("register_register_btn", "注册页面_注册");
    }

    /**
     * After registration: clears FriendManager, refreshes RongIM's cached profile with the reply's
     * uid, nickname and head picture, starts the remarks engine, opens the real-name screen and
     * finishes this one.
     */
    private void navigateHome(LoginResp resp) {
        FriendManager.getInstance().clear();
        RongIM.getInstance().refreshUserInfoCache(new UserInfo(resp.getUid(), resp.getNickname(), Uri.parse(resp.getHeadpic())));
        FriendRemarksEngine.getInstance(this).startEngine();
        ActivityNavigator.startRealNameOrApproveActivity2(this);
        finish();
    }

    /**
     * Login counterpart of navigateHome: it also posts "MT_App_Login" with true on EventBus2 and
     * opens the main screen instead of the real-name screen.
     */
    private void navigateHomeAfterLogin(LoginResp resp) {
        FriendManager.getInstance().clear();
        EventBus2.getInstance().post("MT_App_Login", true);
        RongIM.getInstance().refreshUserInfoCache(new UserInfo(resp.getUid(), resp.getNickname(), Uri.parse(resp.getHeadpic())));
        FriendRemarksEngine.getInstance(this).startEngine();
        ActivityNavigator.startMainActivityReset(this);
        finish();
    }

    private void requestVerifyCode() {
        String phone = phoneNum;
        // Uses the number passed in from the previous screen; there is no phone field on this
        // screen.
        if (checkPhoneNum(phone)) {
            // token_key is the MD5 of a fixed prefix joined to the phone, lowercased.
            String key = Md5Util.md5("YOUR_TOKEN_SALT" + phone).toLowerCase();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("phone", phone);
            // formType "2" sends type "1" and "1" sends type "2"; the "3" flow sends no type at
            // all.
            if ("2".equals(formType)) {
                params.put("type", "1");
            } else if ("1".equals(formType)) {
                params.put("type", "2");
            }
            params.put("token_key", key);
            ((LoginPresenter) presenter).submitForm(ServerUrls.getPhoneMsgUrl, params);

            AnalyticsReporter.reportEvent("register_get_code_btn", "注册页面_获取验证码");
        }
    }

    /**
     * 对手机号进行校验是否合法
     */
    private boolean checkPhoneNum(String phoneNum) {
        phoneNum = phoneNum.replace(" ", "");
        if (!DeviceInfoUtil.isNetworkConnected(this)) {
            ToastUtils.show2(this, getResources().getString(R.string.wangluo));
        } else if (!AppUtils.isValidPhone(phoneNum)) {
            ToastUtils.show2(this, "请输入正确的手机号码");
        } else {
            return true;
        }
        return false;
    }

    public void handleSuccess(String tag, int flag, DataEntity entity) {
        super.onRequestSuccess(tag, flag, entity);
        // On a successful registration the reply is saved and kept in loginResp for the connect
        // callback. If no RongIM token came back, the server message is shown and neither
        // connection nor navigation happens.
        if (ServerUrls.regUrl.equals(tag)) {
            if (entity.isSuccess()) {
                loginResp = (LoginResp) entity.data;
                AppUtils2.saveLoginInfo(loginResp, "");
                ToastUtils.show2(this, "注册成功");
                String token = loginResp.getRc_token();
                if (TextUtils.isEmpty(token)) {
                    ToastUtils.show2(this, entity.msg);
                } else {
                    // onTokenIncorrect asks for a fresh token, whose reply lands in the
                    // getRcTokenUrl branch below; onError only shows a toast and leaves the user
                    // on this screen.
                    RongIM.connect(token, new RongIMClient.ConnectCallback() {
                        @Override
                        public void onTokenIncorrect() {
                            if (presenter != null) {
                                ((LoginPresenter) presenter).refreshToken(ServerUrls.getRcTokenUrl, null);
                            }
                        }

                        @Override
                        public void onSuccess(String s) {
                            navigateHome(loginResp);
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            ToastUtils.show2(VerificationCodeActivity.this, "连接失败，请重新登录");
                        }
                    });
                }
            }
        } else if (ServerUrls.getRcTokenUrl.equals(tag)) {
            // The new token is saved before reconnecting. After connecting, the next screen is
            // chosen by formType ("1" or "3"), and the "2" flow goes nowhere. A token rejected
            // again requests yet another.
            if (entity.isSuccess()) {
                TokenEntity tokenEntity = (TokenEntity) entity.data;
                sharedStore.putString("rc_token", tokenEntity.rc_token);
                RongIM.connect(tokenEntity.rc_token, new RongIMClient.ConnectCallback() {
                    @Override
                    public void onTokenIncorrect() {
                        if (presenter != null) {
                            ((LoginPresenter) presenter).refreshToken(ServerUrls.getRcTokenUrl, null);
                        }
                    }

                    @Override
                    public void onSuccess(String s) {
                        if ("1".equals(formType)) {
                            navigateHome(loginResp);
                        } else if ("3".equals(formType)) {
                            navigateHomeAfterLogin(loginResp);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        ToastUtils.show2(VerificationCodeActivity.this, "连接失败，请重新登录");
                    }
                });
            }
        } else if (ServerUrls.getPhoneMsgUrl.equals(tag)) {
            // Any success callback for the send-code request starts a 60 second countdown ticking
            // each second on the resend button; isSuccess is not checked here.
            new VerifyCodeTimer(resendButton, 60000L, 1000L, this).start();
        } else if (ServerUrls.msgLoginUrl.equals(tag)) {
            // loginResp is overwritten before the null check, so null reply data does nothing.
            // After a success with an empty token there is no connection and no navigation.
            loginResp = (LoginResp) entity.data;
            if (loginResp != null) {
                if (!entity.isSuccess()) {
                    ToastUtils.show2(this, entity.msg);
                } else {
                    AppUtils2.saveLoginInfo(loginResp, "");
                    String token = loginResp.getRc_token();
                    if (!TextUtils.isEmpty(token)) {
                        RongIM.connect(token, new RongIMClient.ConnectCallback() {
                            @Override
                            public void onTokenIncorrect() {
                                if (presenter != null) {
                                    ((LoginPresenter) presenter).refreshToken(ServerUrls.getRcTokenUrl, null);
                                }
                            }

                            @Override
                            public void onSuccess(String s) {
                                navigateHomeAfterLogin(loginResp);
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                ToastUtils.show2(VerificationCodeActivity.this, "连接失败，请重新登录");
                            }
                        });
                    }
                }
            }
        } else if (ServerUrls.msgCheckUrl.equals(tag)) {
            // After a successful check the code is read again from the field and trimmed, so
            // whatever the field holds now is what goes to the reset-password screen.
            if (!entity.isSuccess()) {
                ToastUtils.show2(this, entity.msg);
                return;
            }
            String code = codeInput.getText()
                    .toString().trim();
            ActivityNavigator.startResetPwdActivity(this, phoneNum, code);
        }
    }

    private TextWatcher codeWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Base error handling runs first, then AppUtils2.handleEntityError gives feedback based on the
     * entity.
     */
    public void handleError(String tag, int flag, DataEntity entity) {
        super.onRequestError(tag, flag, entity);
        AppUtils2.handleEntityError(entity, this);
    }

}
