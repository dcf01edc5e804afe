/*
 * Collects an amount and greeting for a red packet sent into a RongIM conversation, with the
 * Intent's "type" choosing the path. Type "1" pays from the wallet balance: the amount is checked
 * against server limits, a password popup collects the password, and submitRedPacket sends it
 * through the presenter. Other types skip the password; an order response from aliGiveRedPacketUrl
 * starts the Alipay SDK on a worker thread, whose result returns to payHandler on the UI thread.
 * Every presenter result arrives in onSuccess or onError and is routed by request URL: balance and
 * limits, packet creation (which inserts a RedMessage locally marked as sent), or the Alipay
 * order. The amount watcher keeps the preview label and submit button in step with the typed text.
 */
package com.garritix.brother.brotheraides.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.BaRedpacketResp;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.bean.DataSelf;
import com.garritix.brother.brotheraides.bean.RedPayResp;
import com.garritix.brother.brotheraides.bean.RedResp;
import com.garritix.brother.brotheraides.common.ConfigManager;
import com.garritix.brother.brotheraides.helper.AnalyticsReporter;
import com.garritix.brother.brotheraides.helper.BaseRespDialog;
import com.garritix.brother.brotheraides.imagepicker.util.StatusBarHelper;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.third.message.RedMessage;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.ui.pay.PayResult2;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.AvatarLoader;
import com.garritix.brother.brotheraides.util.DecimalMaxIntFilter;
import com.garritix.brother.brotheraides.util.DialogUtils2;
import com.garritix.brother.brotheraides.util.ResponseParser;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.view.PayPopupWindow;
import com.alipay.sdk.app.PayTask;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.text.DecimalFormat;
import java.util.Map;

public class WriteRedActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, ResponseCallback, PayPopupWindow.PasswordInputListener {
    /**
     * Tags the Alipay result message passed from the payment thread to payHandler.
     */
    private static final int PAY_RESULT_MSG = 1;
    private TextView amountLabel;
    private TextView submitButton;
    private EditText greetingInput;
    private EditText amountInput;
    private Conversation.ConversationType conversationType;
    private String targetId;                    //单聊 id 代表接收者的id     群聊  id 代表群ID
    private UserPresenter presenter;
    /**
     * Set from a successful packet-creation response and used to build the chat message.
     */
    RedResp redResp;
    /**
     * Set from the Alipay order response; payHandler finishes after a success status only when it
     * is non-null.
     */
    RedPayResp payResp;
    LinearLayout rechargeLayout;    //充值
    DecimalFormat moneyFormat;
    /**
     * "1" selects the wallet-balance path; other non-empty values take the non-balance branches;
     * when empty, the watcher does nothing and submit sends nothing.
     */
    String redType;
    /**
     * Taken from the balance response; 0 makes the recharge button show an alert instead of
     * opening the recharge screen.
     */
    int bindStatus;
    String trueName;
    TextView rechargeButton;
    private TextView backButton;
    /**
     * Defaults used until a balance response carrying limits replaces both values.
     */
    double maxAmount = 200.00;
    double minAmount = 0.01;

    //alipay
    @SuppressLint("HandlerLeak")
    Handler payHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PAY_RESULT_MSG:
                    @SuppressWarnings("unchecked")
                    PayResult2 payResult = new PayResult2((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult(); // 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。



                        if (payResp != null) {
                            // 推送支付宝红包消息
                            ToastUtils.show2(WriteRedActivity.this, "支付宝红包发送成功");
                            finish();
                        }
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        ToastUtils.show2(WriteRedActivity.this, "支付取消");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Stays 0 until the balance response arrives, so before then any positive type "1" amount
     * shows the recharge bar and keeps submit disabled.
     */
    private double balance = 0.00;
    private TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Without a type, the watcher leaves both the label and the button untouched.
            if (TextUtils.isEmpty(redType)) return;
            String mMoneyEditString = amountInput.getText().toString().trim();
            //如果输入框无数据时，提交按钮为灰色不可用
            if (mMoneyEditString.equals("")) {
                // An empty field shows the R.string.ling text in the preview label.
                amountLabel.setText(getResources().getString(R.string.ling));
            } else {
                // Non-empty input is shown with two decimals, e.g. "12.5" appears as "12.50";
                // input starting with '.' leaves the label as it was.
                if (!String.valueOf(mMoneyEditString.charAt(0)).equals(".")) {
                    amountLabel.setText(moneyFormat.format(Double.parseDouble(mMoneyEditString)));
                }
            }
            // Blank input disables submit before any parsing.
            if (AppUtils.isBlank(mMoneyEditString)) {
                disableSubmit();
                return;
            }
            // 若第一个字符为：.出现报异常
            if (String.valueOf(mMoneyEditString.charAt(0)).equals(".")) {
                return;
            }

            double money = Double.parseDouble(mMoneyEditString);
            // Type "1" compares the amount with the balance, e.g. with balance 10.00, "12" shows
            // the recharge bar and disables submit while "8" hides it and enables submit; other
            // types only need a positive amount.
            if (redType.equals("1")) {
                if (money <= balance) {
                    rechargeLayout.setVisibility(View.GONE);
                    enableSubmit();
                } else {
                    rechargeLayout.setVisibility(View.VISIBLE);
                    disableSubmit();
                }
            } else {
                if (money > 0) {
                    enableSubmit();
                } else {
                    disableSubmit();
                }
            }
        }
    };
    /**
     * Holds the amount as formatted in showPasswordDialog and is passed to the auth dialog.
     */
    private String orderNo;
    private BaseRespDialog authDialog = null;                                   //认证弹窗
    /**
     * When the auth dialog reports a result, that value is sent back through submitRedPacket as
     * the password.
     */
    private BaseRespDialog.BaseRespResultListener authCallback = this::submitRedPacket;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.app_page_bg), Color.BLACK, true);
        setContentView(R.layout.activity_writered);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {

        redType = getIntent().getStringExtra("type");

        // The pattern always gives two decimals and at least one integer digit, e.g. 0.5 becomes
        // "0.50".
        moneyFormat = new DecimalFormat("######0.00");
        presenter = new UserPresenter();
        // Attaching this activity routes the presenter's results to onSuccess and onError.
        presenter.attachView(this);
        amountLabel = (TextView) findViewById(R.id.iv_submit);
        submitButton = (TextView) findViewById(R.id.tv_login);

        greetingInput = (EditText) findViewById(R.id.add_feed_content);
        // The configured greeting is the hint, with the string resource as fallback; onClick and
        // submitRedPacket apply the same fallback when the field is left blank.
        String greetings = ConfigManager.getInstance().getGreetings();
        if (TextUtils.isEmpty(greetings)) {
            greetings = ApplicationHelper.getStringById(R.string.red_greetings);
        }
        greetingInput.setHint(greetings);
        AppUtils2.setEnterKeyListener(greetingInput);
        amountInput = (EditText) findViewById(R.id.et_money);

        InputFilter[] filters = {new DecimalMaxIntFilter()};
        amountInput.setFilters(filters);

        EditText redNumberInput = (EditText) findViewById(R.id.et_red_number);
        rechargeLayout = (LinearLayout) findViewById(R.id.ll_recharge);

        amountInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        redNumberInput.setInputType(InputType.TYPE_CLASS_NUMBER);

        rechargeButton = (TextView) findViewById(R.id.tvgorecharge);
        TextView textView = (TextView) findViewById(R.id.tvWenzi);
        backButton = (TextView) findViewById(R.id.tv_top_backs);
        //通过传进来的 type  来区分是零钱  还是支付宝
        if (!TextUtils.isEmpty(redType)) {
            switch (redType) {
                case "1":
                    textView.setText(getResources().getString(R.string.weiLing));
                    break;
                case "2":
                    textView.setText(getResources().getString(R.string.weiLingPay));
                    break;
            }
        } else {
            textView.setText(getResources().getString(R.string.weiLing));
        }

    }

    @Override
    public void initListener() {
        submitButton.setOnClickListener(this);
        rechargeLayout.setOnClickListener(this);
        amountInput.addTextChangedListener(amountWatcher);
        rechargeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * Background and enabled state always change together so the button's look matches whether it
     * can be pressed.
     */
    void disableSubmit() {
        submitButton.setBackgroundResource(R.drawable.main_shape_pay_bg);
        submitButton.setEnabled(false);
    }

    void enableSubmit() {
        submitButton.setBackgroundResource(R.drawable.main_pay_bg);
        submitButton.setEnabled(true);
    }

    @Override
    public void initData() {
        // Both are used when the created packet is inserted into the conversation.
        conversationType = (Conversation.ConversationType) getIntent().getSerializableExtra("conversationType");
        targetId = getIntent().getStringExtra("id");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The balance is reloaded on every resume for type "1", e.g. after coming back from the
        // recharge screen.
        if ("1".equals(redType)) {
            presenter.loadBalance();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_add:
                // The menu pops up anchored on the amount label; the detail entry opens the record
                // screen matching the packet type.
                AvatarLoader.showMenuPopup(this, amountLabel, itemId -> {
                    switch (itemId) {
                        case R.id.red_Detail:
                            if ("1".equals(redType)) {
                                ActivityNavigator.startRedPaperActivity(this);
                            } else {
                                ActivityNavigator.startPacketPayActivity(this);
                            }
                            break;
                        default:
                            break;
                    }
                });
                break;
            case R.id.tv_login: {
                // Taps that AppUtils2.isWithinInterval(500) reports are dropped, and the early
                // return also skips super.onClick.
                if (AppUtils2.isWithinInterval(500)) {
                    return;
                }
                String money = amountInput.getText().toString().trim();
                // 发送红包
                if (!TextUtils.isEmpty(redType)) {

                    switch (redType) {
                        // Checks the minimum, then the maximum, then asks for the password, e.g.
                        // with limits 0.01 and 200, "250" shows the over-limit dialog; the
                        // analytics event is reported in both of those cases but not when the
                        // amount is below the minimum.
                        case "1":
                            if (Double.parseDouble(money) < minAmount) {
                                DialogUtils2.createRedpocketDialog(this, "金额不能小于" + minAmount + "元").show();
                                return;
                            }
                            if (Double.parseDouble(money) <= maxAmount) {
                                showPasswordDialog(money);
                            } else {
                                DialogUtils2.createRedpocketDialog(this, "金额不能超过" + maxAmount + "元").show();
                            }
                            AnalyticsReporter.reportEvent("send_rdp", "发零钱红包");
                            break;
                        default:
                            // Non-balance types send straight to sendGroupRedPacket with the
                            // formatted amount, without a password.
                            if (Double.parseDouble(money) < minAmount) {
                                DialogUtils2.createRedpocketDialog(this, "金额不能小于" + minAmount + "元").show();
                                return;
                            }
                            if (Double.parseDouble(money) <= maxAmount) {
                                String moneyFormat = this.moneyFormat.format(Double.parseDouble(money));
                                String content = greetingInput.getText().toString();
                                if (AppUtils.isBlank(content)) {
                                    String greetings = ConfigManager.getInstance().getGreetings();
                                    if (TextUtils.isEmpty(greetings)) {
                                        greetings = ApplicationHelper.getStringById(R.string.red_greetings);
                                    }
                                    presenter.sendGroupRedPacket(targetId, moneyFormat, greetings, "1");
                                } else {
                                    presenter.sendGroupRedPacket(targetId, moneyFormat,
                                            greetingInput.getText().toString().trim(), "1");
                                }
                            } else {
                                DialogUtils2.createRedpocketDialog(this, "金额不能超过" + maxAmount + "元").show();
                            }
                            AnalyticsReporter.reportEvent("send_alipay_rdp", "发支付宝红包");
                            break;
                    }

                }
            }
            break;
            case R.id.tv_top_backs:
                finish();
                break;
            case R.id.tvgorecharge:
                // With no binding, an alert carrying trueName is shown instead of the recharge
                // screen.
                if (bindStatus == 0) {
                    DialogUtils2.createAlertDialog(this,
                            getString(R.string.before_recharge),
                            getString(R.string.cancel), getString(R.string.go_add),
                            trueName).show();
                } else {
                    ActivityNavigator.startRechargeActivityDirect(this);
                }
                break;
            default:
                break;
        }
        // Every click except the early returns also reaches BaseActivity.onClick after this
        // switch.
        super.onClick(v);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public void initTitle() {
        super.initTitle();
        if (!TextUtils.isEmpty(redType)) {
            switch (redType) {
                case "1":
                    titleText.setText("发红包");
                    break;
                case "2":
                    titleText.setText("发支付宝红包");
                    break;
            }
        } else {
            titleText.setText("发红包");
        }
        rightButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(BaseResp info) {
        // Only packet-creation failures get special handling; every other request's error goes to
        // the identity error handler.
        if (ServerUrls.redpacketCreateUrl.equals(info.getUrl())) {
            handleError(info);
        } else {
            AppUtils2.handleIdentityError(info, this);
        }
    }

    private void handleError(BaseResp info) {
        // This code opens an auth dialog carrying orderNo, whose result feeds authCallback and so
        // resubmits the packet; other codes get the generic error handling.
        if (102913 == info.getCode()) {
            authDialog = new BaseRespDialog(this, info, orderNo, getString(R.string.redpacket));
            authDialog.setResultListener(authCallback);
        } else {
            AppUtils2.handleResponseError(info, this);
        }
    }

    @Override
    public void onSuccess(BaseResp success) {
        String url = success.getUrl();
        // All presenter calls share this callback, so the request URL decides how the response is
        // handled.
        if (ServerUrls.redpacketCreateUrl.equals(url)) {
            if (success.getState().equals("ok")) {
                redResp = ResponseParser.parseRedPacket(success.getData());
                String greetings = redResp.getBlessing();

                RedMessage redMessage = RedMessage.obtained("99", redResp.getReceiveId(), redResp.getReceiveName(),
                        redResp.getReceivePic(), redResp.getSendId(),
                        redResp.getSendName(), redResp.getSendPic(), redResp.getRedpacketId(),
                        greetings);

                // The amount shown in the message is the typed text, not a value from the server
                // response.
                redMessage.amount = amountInput.getText().toString().trim();

                io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain(targetId, conversationType, redMessage);
                // The message is inserted locally and marked SENT once the insert succeeds; insert
                // errors are ignored, and the toast and finish do not wait for this callback.
                RongIM.getInstance().insertMessage(conversationType, targetId, redResp.getSendId(), message.getContent(),
                        new RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {
                            @Override
                            public void onSuccess(io.rong.imlib.model.Message inserted) {
                                if (inserted != null) {
                                    RongIM.getInstance().setMessageSentStatus(inserted.getMessageId(),
                                            io.rong.imlib.model.Message.SentStatus.SENT);
                                }
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                            }
                        });
                ToastUtils.show2(WriteRedActivity.this, "红包发送成功");
                finish();
            } else {
                ToastUtils.show2(WriteRedActivity.this, success.getMessage());
            }
        } else if (ServerUrls.accountBalanceUrl.equals(url)) {
            if (success.getState().equals("ok")) {
                DataSelf dataSelf = ResponseParser.parseSelfData(success.getData());
                // The balance and the binding data arrive as strings and numbers; the limits are
                // replaced only when the response includes the packet settings.
                balance = Double.parseDouble(dataSelf.getBance());
                bindStatus = dataSelf.getIsBind();
                trueName = dataSelf.getTruename();
                BaRedpacketResp baRedpacketResp = dataSelf.getBaRedpacketResp();
                if (baRedpacketResp != null) {
                    maxAmount = Double.parseDouble(baRedpacketResp.getOneone_max_redpacket_amount());
                    minAmount = Double.parseDouble(baRedpacketResp.getOneone_min_redpacket_amount());
                }
            } else {
                // Only the button's enabled state changes, so the watcher can enable it again on
                // the next edit.
                submitButton.setEnabled(false);
                ToastUtils.show2(this, success.getMessage());
            }
        } else if (ServerUrls.aliGiveRedPacketUrl.equals(url)) {
            // Only code 0 starts the payment; other codes are ignored here.
            if (success.getCode() == 0) {
                payResp = ResponseParser.parseRedPay(success.getData());
                startAlipay(payResp);
            }
        }
    }

    private void showPasswordDialog(String amount) {
        // The formatted amount is what the popup shows, and it is kept for the auth dialog.
        orderNo = AppUtils2.formatMoney(amount);
        PayPopupWindow payPopupWindow = new PayPopupWindow(this, orderNo, getString(R.string.redpacket), this);
        Rect rect = new Rect();
        // The gap between the decor height and the visible frame's bottom is the area covered at
        // the bottom, e.g. a height of 1920 with a visible bottom of 1800 lifts the popup by 120
        // pixels.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int screenH = getWindow().getDecorView().getHeight();
        payPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, (screenH - rect.bottom));
    }

    /**
     * An empty type or type "1" sends with the password, type "2" sends without it, and any other
     * type sends nothing.
     */
    void sendRedPacket(String money, String content, String password) {
        if (!TextUtils.isEmpty(redType)) {
            switch (redType) {
                case "1":
                    // 发零钱红包
                    presenter.sendRedPacket(targetId, money, content, password, "1", "1");
                    break;
                case "2":
                    // 发支付宝红包
                    presenter.sendGroupRedPacket(targetId, money, content, "1");
                    break;
            }
        } else {
            presenter.sendRedPacket(targetId, money, content, password, "1", "1");
        }
    }

    /*
 * 调用支付宝支付
 */
    public void startAlipay(final RedPayResp redPayResp) {
        // An empty appid stops before any thread is started.
        if (TextUtils.isEmpty(redPayResp.getAppid())) {
            // 如果AppId为空,
            DialogUtils2.createRedpocketDialog(this, "appid不能为空").show();
            return;
        }
        final String orderInfo = redPayResp.getOrderinfo();
        // payV2 blocks until the payment UI finishes, so it runs here and its result is handed to
        // payHandler to reach the UI thread.
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(WriteRedActivity.this);
            Map<String, String> result = alipay.payV2(orderInfo, true);
            Message msg = new Message();
            msg.what = PAY_RESULT_MSG;
            msg.obj = result;
            payHandler.sendMessage(msg);
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void onPasswordResult(String password, boolean result) {
        // A false result sends nothing.
        if (result) {
            submitRedPacket(password);
        }
    }

    private void submitRedPacket(String password) {
        // The password is passed through buildUidKey before it is sent.
        String mPassword = AppUtils.buildUidKey(password);
        // The amount is read again from the field at submit time, so it matches what the user last
        // typed.
        String amount = AppUtils2.formatMoney(amountInput.getText().toString().trim());
        String greetings = greetingInput.getText().toString();
        if (AppUtils.isBlank(greetings)) {
            greetings = ConfigManager.getInstance().getGreetings();
            if (TextUtils.isEmpty(greetings)) {
                greetings = ApplicationHelper.getStringById(R.string.red_greetings);
            }
        } else {
            greetings = greetingInput.getText().toString().trim();
        }
        sendRedPacket(amount, greetings, mPassword);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The auth dialog is dismissed so it is not left showing over the finished activity.
        if (authDialog != null) {
            authDialog.dismiss();
        }
    }
}
