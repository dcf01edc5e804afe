/*
 * Password login screen: it formats the phone number as the user types, sends the phone and an
 * encrypted password through LoginPresenter, and on success saves the login, connects RongIM with
 * the returned token and opens the main screen. A WeChat path enters through onResult, which
 * requests user info and then either connects RongIM or opens phone binding. Every response
 * arrives through onRequestSuccess/onRequestError and is routed by URL. A rejected RongIM token
 * triggers a token refresh, and that reply reconnects using the LoginResp kept from the first
 * step. A service-protocol popup may cover the screen at start, and pressing back while it shows
 * finishes the activity.
 */
package com.garritix.brother.brotheraides.login;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.activity.BaseFragmentActivity;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.LoginResp;
import com.garritix.brother.brotheraides.callback.MapCallback;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.entity.TokenEntity;
import com.garritix.brother.brotheraides.helper.AnalyticsReporter;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.login.presenter.LoginPresenter;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.protocol.ProtocolView;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.storage.local.prefs.PrefsEditor;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.third.bean.FriendRemarksEngine;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.anim.ActivityAnimUtils;
import com.garritix.brother.brotheraides.manager.ActivityStack;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils;
import com.garritix.brother.brotheraides.util.CipherUtils;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.DialogUtils2;
import com.garritix.brother.brotheraides.util.Logger;
import com.garritix.brother.brotheraides.view.CommTitle;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the MapCallback that receives the WeChat login result and as the listener for the
 * protocol view's close event.
 */
public class LoginPwdActivity extends BaseFragmentActivity implements MapCallback, ProtocolView.OnProtocolListener {
    private EditText phoneInput, passwordInput;// 手机号和密码输入框
    private TextView forgetPwdText, loginText, registerText, codeLoginText;// 忘记密码，登录，注册，使用验证码登录
    private ImageView wxLoginImage, clearImage;// 使用微信登录，清空输入框图片

    /**
     * Holds the encrypted form, not the typed text; attemptLogin sets it and the password-login
     * branch of onSuccess hands it to saveLoginInfo.
     */
    private String password;//登录密码
    /**
     * Kept as a field so the token-refresh branch of onSuccess can finish the login after RongIM
     * reconnects.
     */
    private LoginResp loginResp;// 登录对象
    private Map<String, String> thirdPartyInfo = null;// 第三方登录信息
    private ProtocolView protocolView;
    private PopupWindow protocolPopup = null;// 服务协议的弹出框
    private Dialog dialog = null;// 提示对话框
    private Dialog confirmDialog = null;// 提示对话框
    private PreferenceStore preferenceStore;
    private PrefsEditor prefsEditor;

    @Override
    protected PresenterContract.Presenter createPresenter() {
        return newLoginPresenter();
    }

    @Override
    public void onRequestError(String url, int index, Object data) {
        // Presenter replies arrive as Object and are cast to DataEntity; onFailure/onSuccess still
        // call the base onRequestError/onRequestSuccess, so base handling runs as well.
        onFailure(url, index, (DataEntity) data);
    }

    @Override
    public void onRequestSuccess(String url, int index, Object data) {
        onSuccess(url, index, (DataEntity) data);
    }

    /**
     * 第三方微信登录需要的回调接口
     **/
    @Override
    public void onResult(Map<String, String> map) {
        String openID = map.get("openid");
        String token = map.get("accessToken");

        // The whole map is kept because a successful reply with no data forwards it to the
        // phone-binding screen.
        thirdPartyInfo = map;

        // The request goes to weixinUserInfoUrl, so its reply is handled by the WeChat branch of
        // onSuccess.
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", token);
        params.put("openid", openID);
        params.put("appversion", "1");
        ((LoginPresenter) presenter).loginByCode(ServerUrls.weixinUserInfoUrl, params);
    }

    /**
     * createPresenter returns this factory's result, and every (LoginPresenter) presenter cast in
     * this class relies on it returning a LoginPresenter.
     */
    protected LoginPresenter newLoginPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.login_pwd_activity);
    }

    @Override
    protected void initViews() {
        commTitle = (CommTitle) findViewById(R.id.login_pwd_commtitle);
        commTitle.init();
        phoneInput = (EditText) findViewById(R.id.login_pwd_phonenum);
        passwordInput = (EditText) findViewById(R.id.login_pwd_password);
        forgetPwdText = (TextView) findViewById(R.id.login_pwd_forgetpwd);
        loginText = (TextView) findViewById(R.id.login_pwd_login);
        registerText = (TextView) findViewById(R.id.login_pwd_register);
        codeLoginText = (TextView) findViewById(R.id.login_pwd_codelogin);
        wxLoginImage = (ImageView) findViewById(R.id.login_pwd_wxlogin);
        clearImage = (ImageView) findViewById(R.id.login_pwd_clear);

        initProtocolView();
    }

    // 初始化服务协议弹出框
    private void initProtocolView() {
        protocolView = new ProtocolView(this);
        protocolView.setOnProtocolListener(this);
        protocolView.setFocusable(true);
        protocolView.setFocusableInTouchMode(true);
        // The popup is constructed with the decor view as content, then setContentView swaps in
        // protocolView.
        protocolPopup = new PopupWindow(getWindow().getDecorView(), ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT, true);
        protocolPopup.setContentView(protocolView);
        // setFocusable(false) replaces the focusable flag given to the constructor, and outside
        // touches are disabled; the code closes the popup through dismissProtocolPopup.
        protocolPopup.setFocusable(false);
        protocolPopup.setOutsideTouchable(false);

        // The show is posted to the UI thread with a 200 ms delay instead of running inside
        // initViews. Anything it throws, for instance when protocolPopup has already been cleared,
        // is caught and printed.
        ApplicationHelper.runInUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    showProtocolPopup();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 200L);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // Back gets special handling only while the protocol popup is showing: the popup is
        // dismissed and the whole activity finishes instead of revealing the form. Every other
        // key, and back without the popup, goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dismissProtocolPopup()) {
                ret = true;
                finish();
            } else {
                ret = super.onKeyDown(keyCode, event);
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Returns true only when a showing popup was dismissed. The field is then nulled, so later
     * calls from onDestroy or onProtocolClosed return false and do not dismiss twice.
     */
    private boolean dismissProtocolPopup() {
        boolean handled = false;
        if (null != protocolPopup) {
            if (protocolPopup.isShowing()) {
                protocolPopup.dismiss();
                protocolPopup = null;
                handled = true;
            }
        }
        return handled;
    }

    private void showProtocolPopup() {
        // Shows the popup only when isFirstInstallProtocol() returns false and the popup is not
        // already showing.
        if (!ComponentRegistry.getAppSettings().isFirstInstallProtocol()) {
            if (!protocolPopup.isShowing()) {
                protocolPopup.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
            }
        }
    }

    @Override
    protected void initData() {
        // The store is looked up by its service key. prefsEditor is then reused by attemptLogin
        // for device_id and by the token-refresh branch for rc_token.
        preferenceStore = (PreferenceStore) ServiceLocator.getService("com.focustech.electronicbrand.SHARED_PREFERENCE");
        prefsEditor = preferenceStore.getEditor();
        // A stored phone is pre-filled in the spaced form that the watcher keeps, and the caret is
        // placed at its end.
        String userPhone = ComponentRegistry.getUserProfile().getPhone();
        if (!TextUtils.isEmpty(userPhone)) {
            userPhone = formatPhone(userPhone);
            phoneInput.setText(userPhone);
            phoneInput.setSelection(userPhone.length());
        }
        ActivityStack.getInstance().register(LoginPwdActivity.class);
    }

    /**
     * Inserts a space after the 3rd and 7th characters (indices 2 and 6), so "13812345678" becomes
     * "138 1234 5678". Shorter input gets only the spaces its length reaches: "1381" gives "138
     * 1", and "138" gives "138 " with a trailing space.
     */
    private String formatPhone(String phone) {
        int length = phone.length();
        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < length; i++) {
            buffer.append(phone.charAt(i));
            if (i == 2) {
                buffer.append(" ");
            }
            if (i == 6) {
                buffer.append(" ");
            }
        }
        return buffer.toString();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        forgetPwdText.setOnClickListener(this);
        loginText.setOnClickListener(this);
        registerText.setOnClickListener(this);
        codeLoginText.setOnClickListener(this);
        wxLoginImage.setOnClickListener(this);
        clearImage.setOnClickListener(this);
        // Only the phone field gets a watcher; it keeps the spacing and toggles the clear button.
        phoneInput.addTextChangedListener(phoneTextWatcher);
    }

    @Override
    public void onClick(View v) {
        // The base click handling runs first, then buttons are matched by comparing ids with the
        // bound views.
        super.onClick(v);
        int id = v.getId();
        if (id == loginText.getId()) {
            attemptLogin();
        } else if (id == registerText.getId()) {
            startActivity(new Intent(this, RegisterActivity.class));
            ActivityAnimUtils.playOpenAnim(this);

            AnalyticsReporter.reportEvent("login_password_register_btn", "登录页面_注册");
        } else if (id == forgetPwdText.getId()) {
            ActivityNavigator.startForgetPwdActivity(this);
        } else if (id == codeLoginText.getId()) {
            ActivityNavigator.startLoginCodeActivity(this);
        } else if (id == wxLoginImage.getId()) {
            // This activity is passed as the MapCallback, so the WeChat result comes back through
            // onResult.
            AppUtils.weixinLogin(this, this);
            AnalyticsReporter.reportEvent("login_wechat_login", "登录页面_微信登录");
        } else if (id == clearImage.getId()) {
            phoneInput.setText("");
        }
    }

    /**
     * 处理请求成功后的结果
     *
     * @param url    api路径
     * @param index  position
     * @param entity 服务器反饋的数据
     */
    public void onSuccess(final String url, int index, DataEntity entity) {
        // Base handling runs first and a null entity is ignored. Replies are then split by URL
        // into password login, RongIM token refresh and WeChat user info.
        super.onRequestSuccess(url, index, entity);
        if (null != entity) {
            if (ServerUrls.pwdLoginUrl.equals(url)) {
                if (entity.isSuccess()) {
                    // 登录成功
                    final LoginResp resp = (LoginResp) entity.data;
                    this.loginResp = resp;

                    // Saved before the RongIM connection is attempted, together with the encrypted
                    // password from attemptLogin.
                    AppUtils2.saveLoginInfo(resp, password);

                    String token = resp.getRc_token();
                    if (!TextUtils.isEmpty(token)) {
                        // Login completes only after RongIM connects. An incorrect token requests
                        // a new one from getRcTokenUrl, whose reply is handled in the next branch;
                        // any other error only shows a toast.
                        RongIM.connect(token, new RongIMClient.ConnectCallback() {
                            @Override
                            public void onTokenIncorrect() {
                                Logger.debug("clll", "onTokenIncorrect");
                                if (null != presenter) {
                                    ((LoginPresenter) presenter).refreshToken(ServerUrls.getRcTokenUrl, null);
                                }
                            }

                            @Override
                            public void onSuccess(String s) {
                                onLoginSuccess(resp);
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                Logger.debug("xxxx", "onError==" + errorCode);
                                ToastUtils.show(LoginPwdActivity.this, "连接失败，请重新登录");
                            }
                        });
                    } else {
                        // A successful login without an rc_token only shows the server message and
                        // goes no further.
                        ToastUtils.show(this, entity.msg);
                    }
                } else {
                    ToastUtils.show(this, entity.msg);
                }
            } else if (ServerUrls.getRcTokenUrl.equals(url)) {
                if (entity.isSuccess()) {
                    // The new token is stored under rc_token and used to reconnect. On success the
                    // LoginResp kept in the field by the password or WeChat step completes the
                    // login, and an incorrect token requests another refresh.
                    TokenEntity token = (TokenEntity) entity.data;
                    this.prefsEditor.putString("rc_token", token.rc_token);

                    RongIM.connect(token.rc_token, new RongIMClient.ConnectCallback() {
                        @Override
                        public void onTokenIncorrect() {

                            Logger.debug("clll", "onTokenIncorrect");

                            if (presenter != null) {
                                ((LoginPresenter) presenter).refreshToken(ServerUrls.getRcTokenUrl, null);
                            }
                        }

                        @Override
                        public void onSuccess(String s) {
                            onLoginSuccess(loginResp);
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            ToastUtils.show(LoginPwdActivity.this, "连接失败，请重新登录");
                        }
                    });
                }
            } else if (ServerUrls.weixinUserInfoUrl.equals(url)) {
                // Only a success with index 0 is handled. A non-null LoginResp goes on to
                // connectRongIM, while null data opens the phone-binding screen with the map kept
                // by onResult.
                if (entity.isSuccess() && index == 0) {
                    if (null != entity.data) {
                        final LoginResp resp = (LoginResp) entity.data;
                        this.loginResp = resp;
                        connectRongIM(resp);
                    } else {
                        ActivityNavigator.startBlindPhoneActivity(this, thirdPartyInfo);
                    }
                }
            }
        }
    }

    /**
     * Runs once RongIM reports a connection. It sets up friend data, refreshes RongIM's cached
     * profile for this uid from the response, starts remark processing, posts MT_App_Login, then
     * opens the main screen and finishes this one.
     */
    private void onLoginSuccess(LoginResp resp) {
        FriendManager.init(this);
        RongIM.getInstance().refreshUserInfoCache(new UserInfo(resp.getUid(), resp.getNickname(), Uri.parse(resp.getHeadpic())));
        FriendRemarksEngine.getInstance(this).startEngine();// 执行备注好友修改

        //登录成功发送通知
        EventBus2.getInstance().post("MT_App_Login", true);
        ActivityNavigator.startMainActivityReset(this);
        finish();
    }

    /**
     * 处理请求成功后的失败结果
     *
     * @param url    api路径
     * @param index  position
     * @param entity 服务器反馈数据
     */
    public void onFailure(String url, int index, DataEntity entity) {
        super.onRequestError(url, index, entity);
        // Only the password-login URL gets code-specific handling; other failures show the server
        // message when an entity exists.
        if (ServerUrls.pwdLoginUrl.equals(url)) {
            handleErrorCode(entity);
        } else {
            if (null != entity) {
                ToastUtils.show(this, entity.msg);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs and the popup still showing when the activity is destroyed would leak their
        // window, so they are dismissed here.
        dismissProtocolPopup();
        if (null != dialog) {
            dialog.dismiss();
            dialog = null;
        }

        if (null != confirmDialog) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }

    /**
     * 点击登录,尝试进行登录
     */
    private void attemptLogin() {
        // A device id is saved only if none is stored yet.
        if (TextUtils.isEmpty(prefsEditor.getString("device_id", ""))) {
            AppUtils2.saveDeviceId(this, preferenceStore);
        }
        // Spaces added by the watcher are stripped, so "138 1234 5678" is sent as "13812345678".
        String userphone = phoneInput.getText().toString().replace(" ", "");
        String pwd = passwordInput.getText().toString();

        if (TextUtils.isEmpty(userphone)) {
            ToastUtils.show(this, getString(R.string.phone_empty));
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtils.show(this, getString(R.string.password_is_null));
        } else {
            // If device_id is still empty after saving, a random digit string is used as imei for
            // this request; this code does not store it.
            String imei = prefsEditor.getString("device_id", "");
            if (TextUtils.isEmpty(imei)) {
                imei = AppUtils2.randomDigits();
            }

            // The typed password gets a constant prefix and goes through CipherUtils.encrypt. The
            // result is sent as pwd and kept in the field for saveLoginInfo.
            password = CipherUtils.encrypt("YOUR_PASSWORD_SALT" + pwd);
            HashMap<String, String> params = new HashMap<>();
            params.put("phone", userphone);
            params.put("pwd", password);
            params.put("device", "1");
            params.put("imei", imei);
            ((LoginPresenter) presenter).login(ServerUrls.pwdLoginUrl, params);

            AnalyticsReporter.reportEvent("login_password_login_btn", "登录页面_登录");
        }
    }

    /**
     * 连接融云
     */
    void connectRongIM(final LoginResp resp) {
        // Used by the WeChat path, so login info is saved with an empty password. With an empty
        // rc_token nothing further happens and no message is shown.
        AppUtils2.saveLoginInfo(resp, "");

        String token = resp.getRc_token();
        if (!TextUtils.isEmpty(token)) {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    if (null != presenter) {
                        ((LoginPresenter) presenter).refreshToken(ServerUrls.getRcTokenUrl, null);
                    }
                }

                @Override
                public void onSuccess(String s) {
                    onLoginSuccess(resp);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    ToastUtils.show(LoginPwdActivity.this, "连接失败，请重新登录");
                }

                @Override
                protected Object clone() throws CloneNotSupportedException {
                    return super.clone();
                }
            });
        }
    }

    /**
     * code=100305：弹出提示，点击确定跳转到忘记密码界面
     * -----100306：弹出提示，点击确定跳转到验证码登录界面并关闭当前界面
     */
    private void handleErrorCode(DataEntity entity) {
        // A null entity gets a generic retry toast. Both known codes clear the password field and
        // keep the created dialog in a field so onDestroy can dismiss it, passing type 4 or 5 with
        // the server message. Every other code goes to AppUtils2.handleLoginStatusEntity.
        if (entity == null) {
            ToastUtils.show("登录出错，请重试！");
            return;
        }
        switch (entity.code) {
            case 100305:
                passwordInput.setText("");
                dialog = DialogUtils2.createGroupDialog(this, 4, entity.msg, confirmListener);
                if (!dialog.isShowing()) {
                    dialog.show();
                }
                break;
            case 100306:
                passwordInput.setText("");
                confirmDialog = DialogUtils2.createGroupDialog(this, 5, entity.msg, confirmExitListener);
                if (!confirmDialog.isShowing()) {
                    confirmDialog.show();
                }
                break;
            default:
                AppUtils2.handleLoginStatusEntity(entity, this);
                break;
        }
    }

    @Override
    public void onProtocolClosed() {
        // Closing from inside the protocol view only dismisses the popup; unlike back, it leaves
        // the activity open.
        dismissProtocolPopup();
    }

    private TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String text = s.toString();
            int length = text.length();
            // When the length reaches 4 or 9, the watcher inserts or removes the separating space.
            // Typing the 4th digit turns "1381" into "138 1", and deleting back to "138 " trims it
            // to "138". Likewise "138 12345" becomes "138 1234 5" and "138 1234 " becomes "138
            // 1234". setText fires the watcher again, but the new length (3, 5, 8 or 10) is not 4
            // or 9, so the rewrite stops there. The caret is moved to the end each time.
            if (length == 4) {
                if (text.substring(3).equals(" ")) {
                    String substring = text.substring(0, 3);
                    phoneInput.setText(substring);
                    Editable etable = phoneInput.getText();
                    Selection.setSelection(etable, substring.length());
                } else {
                    String substring = text.substring(0, 3) + " " + text.substring(3);
                    phoneInput.setText(substring);
                    Editable etable = phoneInput.getText();
                    Selection.setSelection(etable, substring.length());
                }
            } else if (length == 9) {
                if (text.substring(8).equals(" ")) {
                    String substring = text.substring(0, 8);
                    phoneInput.setText(substring);
                    Editable etable = phoneInput.getText();
                    Selection.setSelection(etable, substring.length());
                } else {
                    String substring = text.substring(0, 8) + " " + text.substring(8);
                    phoneInput.setText(substring);
                    Editable etable = phoneInput.getText();
                    Selection.setSelection(etable, substring.length());
                }
            }
            // The clear button is visible for any non-empty text and INVISIBLE, keeping its layout
            // space, when the field is empty.
            if (length > 0) {
                clearImage.setVisibility(View.VISIBLE);
            } else {
                clearImage.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * code=100305 提示框的按钮点击回调：点击确定跳转到忘记密码界面
     */
    private DialogUtils2.ButtonCallback confirmListener = id -> {
        // Only the confirm button acts, opening the forgot-password screen while this activity
        // stays open.
        switch (id) {
            case R.id.tv_confirm:
                ActivityNavigator.startForgetPwdActivity(LoginPwdActivity.this);
                break;
            default:
                break;
        }
    };

    private DialogUtils2.ButtonCallback confirmExitListener = id -> {
        switch (id) {
            // Confirm opens code login and finishes this screen; other button ids do nothing here.
            case R.id.tv_confirm:
                ActivityNavigator.startLoginCodeActivity(LoginPwdActivity.this);
                finish();
                break;
            default:
                break;
        }
    };
}
