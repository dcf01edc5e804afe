/*
 * Lets the user enter an amount and an optional remark for a transfer to the conversation target,
 * then pays it with a password. onResume asks the presenter for the account balance, and onSuccess
 * stores the balance, bind flag, real name and minimum amount that the amount watcher and click
 * handler read later. Confirming opens a PayPopupWindow. Its password result, or the retry
 * callback of a BaseRespDialog, reaches submitTransfer. A successful transfer-create response
 * inserts a TransferMessage into the local conversation, marks it sent and closes the screen.
 */
package com.garritix.brother.brotheraides.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.BaRedpacketResp;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.bean.DataSelf;
import com.garritix.brother.brotheraides.bean.RedResp;
import com.garritix.brother.brotheraides.helper.BaseRespDialog;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.third.message.TransferMessage;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.ui.base.ImageLoader2;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.DialogUtils2;
import com.garritix.brother.brotheraides.util.DecimalMaxIntFilter;
import com.garritix.brother.brotheraides.util.AppUtils;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.view.PayPopupWindow;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ResponseParser;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * Acts as its own click listener, presenter view (ResponseCallback) and password listener, so the
 * presenter and popup results come back through onSuccess, onError and onPasswordResult.
 */
public class WriteTransferActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ResponseCallback, PayPopupWindow.PasswordInputListener {
    private EditText remarkInput;
    private ImageView headImage;
    private TextView nameText, rightTitleView;
    private LinearLayout rechargeLayout;
    TextView goRechargeText;
    private EditText moneyInput;
    private UserPresenter presenter;
    private Conversation.ConversationType conversationType;
    private String targetId;
    /**
     * Stays 0 until the balance response arrives, so any positive amount typed before then shows
     * the recharge layout and disables confirm.
     */
    private double balance = 0;
    /**
     * Left at 0 until the balance response sets it; while it is 0, the recharge link shows an
     * alert instead of opening the recharge screen.
     */
    int isBind;
    String trueName;
    /**
     * Default lower limit, replaced by the server's one-to-one minimum whenever the balance
     * response carries a BaRedpacketResp.
     */
    double  minAmount =0.01;
    /**
     * 输入变化（根据信息控制是否显示弹层）
     */
    private TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }
        @Override
        public void afterTextChanged(Editable editable) {
            String content = moneyInput.getText().toString().trim();
            if (AppUtils.isEmpty(content)) {
                disableConfirm();
            } else {
                // An amount starting with a dot keeps confirm disabled without comparing it to the
                // balance.
                String dotStr = String.valueOf(content.charAt(0));
                if (dotStr.equals(".")) {
                    disableConfirm();
                } else {
                    // Equal counts as enough. With a balance of 20, typing "20" hides the recharge
                    // layout and enables confirm, while "20.01" shows it and disables confirm.
                    if (Double.parseDouble(moneyInput.getText().toString()) <= balance) {
                        rechargeLayout.setVisibility(View.GONE);
                        enableConfirm();
                    } else {
                        rechargeLayout.setVisibility(View.VISIBLE);
                        disableConfirm();
                    }
                }
            }
        }
    };
    private String transferOrderId;
    /**
     * Given to BaseRespDialog in handleTransferError, so the dialog's password result runs the
     * same submitTransfer path as the pay popup.
     */
    private BaseRespDialog.BaseRespResultListener payCallback = new BaseRespDialog.BaseRespResultListener() {
        @Override
        public void onResult(String psw) {
            submitTransfer(psw);
        }
    };
    /**
     * Kept as a field so onDestroy can dismiss a dialog still open when the activity goes away.
     */
    private BaseRespDialog payDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android only accepts window features requested before the content view is set, so this
        // must stay first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_writetransfer);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // Attaching this activity means balance and transfer results arrive in onSuccess and
        // onError.
        presenter = new UserPresenter();
        presenter.attachView(this);
        headImage = (ImageView) findViewById(R.id.iv_head_img);
        rightTitleView = (TextView) findViewById(R.id.tv_login);
        nameText = (TextView) findViewById(R.id.tv_name);
        remarkInput = (EditText) findViewById(R.id.add_feed_content);
        AppUtils2.setEnterKeyListener(remarkInput);
        moneyInput = (EditText) findViewById(R.id.et_money);
        InputFilter[] filters = {new DecimalMaxIntFilter()};
        moneyInput.setFilters(filters);
        rechargeLayout = (LinearLayout) findViewById(R.id.ll_recharge);
        goRechargeText = (TextView) findViewById(R.id.tvgorecharge);
        // The numeric decimal keyboard works together with DecimalMaxIntFilter to limit what can be
        // typed as an amount.
        moneyInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    @Override
    public void initListener() {
        // The title-bar view tv_login acts as the confirm button; enableConfirm and disableConfirm
        // toggle it.
        rightTitleView.setOnClickListener(this);
        rechargeLayout.setOnClickListener(this);
        goRechargeText.setOnClickListener(this);
        moneyInput.addTextChangedListener(amountWatcher);
    }

    /**
     * A disabled view receives no clicks, so onClick's tv_login branch can't run while the amount
     * is empty or above the balance.
     */
    void disableConfirm() {
        rightTitleView.setBackgroundResource(R.drawable.main_shape_pay_bg);
        rightTitleView.setEnabled(false);
    }

    void enableConfirm() {
        rightTitleView.setBackgroundResource(R.drawable.main_pay_bg);
        rightTitleView.setEnabled(true);
    }

    @Override
    public void initData() {
        // Both extras come from the launching intent: the serialized conversation type and the
        // target id used for the friend lookup, the transfer request and the message insert.
        conversationType = (Conversation.ConversationType) getIntent().getSerializableExtra("conversationType");
        targetId = getIntent().getExtras().getString("id");
        // If the target isn't a known friend, the default head image and empty name are left as
        // they are.
        Friend friend = FriendManager.getInstance().getFriend(targetId);
        if (friend != null) {
            UserInfo userInfo = new UserInfo(friend.getUserId(), friend.getName(), friend.getPortraitUri());
            String portrait = FriendManager.getInstance().getPortraitUri(userInfo);
            if (!AppUtils.isEmpty(portrait))
                ImageLoader2.load(headImage, portrait, R.mipmap.icon_head, R.mipmap.icon_head, R.mipmap.icon_head, 60, 60, 4);
            // A non-empty remark name takes precedence over the friend's own name.
            if (!TextUtils.isEmpty(friend.getRemarks())) {
                nameText.setText(friend.getRemarks());
            } else {
                nameText.setText(friend.getName());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a balance changed elsewhere, for example after recharging, is
        // reloaded when the user comes back.
        presenter.loadBalance();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_login:
                // Returns early without doing anything when AppUtils2.isWithinInterval(500) is
                // true.
                if (AppUtils2.isWithinInterval(500)){ return;}
                String amount = moneyInput.getText().toString().trim();
                // With minAmount 1 and input "0.5", the dialog text becomes "金额不能低于1.0元", because
                // a double concatenates with one decimal place.
                if (Double.parseDouble(amount) >= minAmount){
                    showPayPopup(amount);
                }else{
                    DialogUtils2.createRedpocketDialog(this,"金额不能低于"+minAmount+"元").show();
                }

                break;
            case R.id.tvgorecharge://去充值
                // isBind of 0 shows an alert built with trueName; any other value opens recharge
                // directly.
                if (isBind == 0) {
                    DialogUtils2.createAlertDialog(this, getString(R.string.before_recharge), getString(R.string.cancel), getString(R.string.go_add), trueName).show();
                } else {
                    ActivityNavigator.startRechargeActivityDirect(this);
                }
                break;
        }
        // Every click, handled above or not, is passed on to BaseActivity.onClick afterwards.
        super.onClick(view);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        titleLayout.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.transfer));
    }

    @Override
    public void onError(BaseResp resp) {
        // Errors are told apart by request URL. Only transfer-create errors get the special
        // handling; everything else uses the shared handler.
        if (ServerUrls.transferCreateUrl.equals(resp.getUrl())) {
            handleTransferError(resp);
        } else {
            AppUtils2.handleResponseError(resp, this);
        }

    }

    /**
     * 处理转账错误信息
     *
     * @param resp 错误响应
     */
    private void handleTransferError(BaseResp resp) {
        // For this response code a BaseRespDialog is built around the current transferOrderId. Its
        // callback submits the transfer again through submitTransfer.
        if (103603 == resp.getCode()) {
            payDialog = new BaseRespDialog(this, resp, transferOrderId, getString(R.string.transfer));
            payDialog.setResultListener(payCallback);
        } else {
            AppUtils2.handleResponseError(resp, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // payDialog is only created for the transfer error code in handleTransferError, so it may
        // still be null here.
        if (payDialog != null) {
            payDialog.dismiss();
        }
    }

    @Override
    public void onSuccess(BaseResp resp) {

        // Responses are routed by URL, and only state "ok" counts as success; any other state
        // shows the server message.
        if (resp.getUrl().equals(ServerUrls.transferCreateUrl)) {
            if (resp.getState().equals("ok")) {
                RedResp redResp = ResponseParser.parseRedPacket(resp.getData());
                String remark, sendId, sendName, sendPic;
                String receiveId, receiveName, receivePic, transfer_id, money;
                remark = remarkInput.getText().toString();
                // Uses the same default remark as submitTransfer, so the inserted message matches
                // what was sent when the field is empty.
                if (AppUtils.isEmpty(remark)) remark = "恭喜发财,大吉大利";
                money = redResp.getAmount();
                sendId = redResp.getSendId();
                sendName = redResp.getSendName();
                sendPic = redResp.getSendPic();
                receiveId = redResp.getReceiveId();
                receiveName = redResp.getReceiveName();
                receivePic = redResp.getReceivePic();
                transfer_id = redResp.getTransfer_id();
                // Amount, ids, names, pictures and transfer id come from the server response
                // rather than the local input; only the remark is local.
                TransferMessage message = TransferMessage.obtain("99", receiveId, receiveName, receivePic, sendId, sendName, sendPic, transfer_id, remark, money);
                Message sendMessage = Message.obtain(targetId, conversationType, message);
                // Inserts the message into the local conversation with sendId as sender instead of
                // sending it, then flags it SENT on success. The call is asynchronous, and the
                // toast and finish below do not wait for it.
                RongIM.getInstance().insertMessage(conversationType, targetId, sendId, sendMessage.getContent(), new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message inserted) {
                        if (inserted != null) {
                            RongIM.getInstance().setMessageSentStatus(inserted.getMessageId(), Message.SentStatus.SENT);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
                ToastUtils.show(WriteTransferActivity.this, "转账成功");
                finish();
            } else {
                ToastUtils.show(WriteTransferActivity.this, resp.getMessage());
            }
        } else if (resp.getUrl().equals(ServerUrls.accountBalanceUrl)) {
            if (resp.getState().equals("ok")) {
                DataSelf dataSelf = ResponseParser.parseSelfData(resp.getData());
                // The balance and minimum arrive as strings and are parsed to doubles. The watcher
                // compares typed amounts against the new balance only on the next text change.
                balance = Double.parseDouble(dataSelf.getBance());
                isBind = dataSelf.getIsBind();
                trueName = dataSelf.getTruename();
                BaRedpacketResp baRedpacketResp = dataSelf.getBaRedpacketResp();
                if (baRedpacketResp != null){
                    minAmount = Double.parseDouble(baRedpacketResp.getOneone_min_redpacket_amount());
                }
            } else {
                // A failed balance load disables confirm, though the next amount edit runs the
                // watcher and may enable it again.
                rightTitleView.setEnabled(false);
                ToastUtils.show(WriteTransferActivity.this, resp.getMessage());
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
    }

    /**
     * 底部-支付弹出
     *
     * @param money 转账金额
     */
    private void showPayPopup(String money) {
        // transferOrderId holds the formatted amount, which is passed to both PayPopupWindow and
        // BaseRespDialog.
        this.transferOrderId = AppUtils2.formatMoney(money);
        // Passing this as the listener routes the entered password to onPasswordResult.
        PayPopupWindow popup = new PayPopupWindow(this, this.transferOrderId, getString(R.string.transfer), this);
        Rect rect = new Rect();
        // The offset lifts the popup above the part of the window hidden below the visible frame.
        // With a decor height of 1920 and a visible bottom of 1200, the popup is shown 720 pixels
        // up from the bottom.
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int bottom = this.getWindow().getDecorView().getHeight();
        popup.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, bottom - rect.bottom);
    }

    @Override
    public void onPasswordResult(String psw, boolean success) {
        // A failed or cancelled password entry submits nothing.
        if (success) {
            submitTransfer(psw);
        }
    }

    /**
     * 发起转账
     *
     * @param psw 支付密码
     */
    private void submitTransfer(String psw) {
        // The password is transformed by AppUtils.buildUidKey before it goes to the presenter.
        psw = AppUtils.buildUidKey(psw);
        String money = moneyInput.getText().toString();
        // A whole number gets two decimals appended, so "12" is sent as "12.00", while "12.5" is
        // sent unchanged.
        if (money.indexOf(".") == -1) {
            money=money+".00";
        }
        String remark = remarkInput.getText().toString();
        if (AppUtils.isEmpty(remark)) remark = "恭喜发财,大吉大利";
        // The remark falls back to the same default text used when the transfer message is
        // inserted.
        presenter.submitTransfer(targetId, money, remark, psw, "1");
    }
}
