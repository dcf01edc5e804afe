/*
 * Finishes a WeChat sign-in by tying it to a phone number. initData keeps only the openid from the
 * intent. The send-code button requests an SMS code for the phone and openid and starts a
 * 60-second countdown; the bind button sends phone, code and openid. Replies come through
 * onSuccess, told apart by URL. A successful check saves the login, connects the IM with the
 * returned token and, once connected, initialises FriendManager, refreshes the user cache, posts
 * the login event and restarts at the home screen.
 */
package com.garritix.brother.brotheraides.activity;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.bean.LoginResp;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.JsonUtils;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.view.SmsCountDownTimer;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.Map;

/**
 * Binds a phone to a WeChat sign-in that has no account yet ("map": the WeChat openid and
 * accessToken): an SMS code is sent to the phone, and phone, code and openid together sign in,
 * after which the IM connects and the home screen opens.
 */
public class BlindPhoneActivity extends BaseActivity {

    private EditText phoneInput;
    private EditText codeInput;
    private TextView sendCodeView;
    private TextView bindView;
    private UserPresenter presenter;
    private String openId;
    /**
     * The countdown of the latest send; onDestroy cancels it.
     */
    private SmsCountDownTimer timer;

    @Override
    protected void initLayout() {
        setContentView(R.layout.cn_blind_phone_activity);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        titleText.setText(R.string.blind_phone_title);
    }

    @Override
    public void initView() {
        phoneInput = (EditText) findViewById(R.id.blind_phone_et);
        codeInput = (EditText) findViewById(R.id.blind_code_et);
        sendCodeView = (TextView) findViewById(R.id.blind_send_code_tv);
        bindView = (TextView) findViewById(R.id.blind_bind_tv);
        presenter = new UserPresenter();
        presenter.attachView(this);
    }

    @Override
    public void initListener() {
        sendCodeView.setOnClickListener(this);
        bindView.setOnClickListener(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initData() {
        Map<String, String> map = (Map<String, String>) getIntent().getSerializableExtra("map");
        // No map gives an empty openid, while a map without the key gives null; either is still
        // sent with the requests.
        openId = map == null ? "" : map.get("openid");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Read once for both buttons, since both requests need the phone.
        String phone = phoneInput.getText().toString().trim();
        if (v == sendCodeView) {
            // The null second argument means only the phone and the network are checked.
            if (AppUtils2.checkPhoneNumberAndNetwork(phone, null, this)) {
                presenter.sendWeixinBindCode(phone, openId);
                // 60000 ms in total with a 1000 ms tick: the send view counts down for 60 seconds,
                // one step per second.
                timer = new SmsCountDownTimer(sendCodeView, 60000, 1000, this);
                timer.start();
            }
        } else if (v == bindView) {
            String code = codeInput.getText().toString().trim();
            // The code is checked before the phone, so an empty code shows its hint even when the
            // phone is also wrong.
            if (TextUtils.isEmpty(code)) {
                ToastUtils.show(this, getString(R.string.blind_code_hint));
            } else if (AppUtils2.checkPhoneNumberAndNetwork(phone, null, this)) {
                presenter.bindPhoneOpenId(phone, code, openId);
            }
        }
    }

    @Override
    public void onSuccess(BaseResp resp) {
        // Replies that arrive after the screen started finishing, and replies with a nonzero code,
        // are dropped without a message.
        if (isFinishing() || resp.getCode() != 0) return;
        if (ServerUrls.weixinSendBindCodeUrl.equals(resp.getUrl())) {
            ToastUtils.show(this, getString(R.string.blind_code_sent));
        } else if (ServerUrls.weixinCheckPhoneCodeUrl.equals(resp.getUrl())) {
            final LoginResp login = JsonUtils.fromJson(resp.getData(), LoginResp.class);
            // A reply that does not parse stops here without a message.
            if (login == null) return;
            // The login is saved before the IM connects, so it stays saved even if the connection
            // below fails.
            AppUtils2.saveLoginInfo(login, "");
            RongIM.connect(login.getRc_token(), new RongIMClient.ConnectCallback() {
                @Override
                public void onSuccess(String userId) {
                    FriendManager.init(BlindPhoneActivity.this);
                    // String.valueOf turns a missing picture into the text null instead of passing
                    // null to Uri.parse.
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(login.getUid(), login.getNickname(), Uri.parse(String.valueOf(login.getHeadpic()))));
                    EventBus2.getInstance().post("MT_App_Login", true);
                    // This screen opens the home screen only from here, after the connection has
                    // succeeded.
                    ActivityNavigator.startMainActivityReset(BlindPhoneActivity.this);
                }

                @Override
                public void onTokenIncorrect() {
                    // A rejected token and any other connect error show the same message and leave
                    // the user on this screen.
                    ToastUtils.show(BlindPhoneActivity.this, getString(R.string.blind_connect_failed));
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    ToastUtils.show(BlindPhoneActivity.this, getString(R.string.blind_connect_failed));
                }
            });
        }
    }

    @Override
    public void onError(BaseResp resp) {
        AppUtils2.handleResponseError(resp, this);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so it no longer updates the view of a destroyed screen.
        if (timer != null) timer.cancel();
        presenter.detachView(this);
        super.onDestroy();
    }
}
