/*
 * A screen that sends a red packet into a chat conversation, paid from the wallet balance or a
 * bank card; the conversation type and id come from the launching intent. Each resume reloads the
 * balance and card info through the presenter, and a successful reply stores bankCardInfo and
 * enables the send button. bankCardInfo drives the amount limits, the payment choice and the card
 * lookups. Tapping send checks the amount against the limits, then opens the balance password
 * popup, the bank-card confirmation or the payment-method list. Server replies reach
 * onRequestSucceeded and onRequestFailed, which branch on the request URL. A created packet is
 * inserted locally into the conversation as a sent message before the screen closes.
 */
package com.garritix.brother.brotheraides.redenvelope.change;

import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.activity.BaseFragmentActivity;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.RechargeEntity;
import com.garritix.brother.brotheraides.bean.RedResp;
import com.garritix.brother.brotheraides.common.ConfigManager;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.helper.AnalyticsReporter;
import com.garritix.brother.brotheraides.helper.DataEntityDialog;
import com.garritix.brother.brotheraides.imagepicker.util.StatusBarHelper;
import com.garritix.brother.brotheraides.library.controls.custombuttom.CustomButtomDialog;
import com.garritix.brother.brotheraides.library.controls.custombuttom.bean.CustomButtom;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.library.util.FloatParser;
import com.garritix.brother.brotheraides.redenvelope.change.bean.BankCardInfo;
import com.garritix.brother.brotheraides.redenvelope.change.bean.BankList;
import com.garritix.brother.brotheraides.redenvelope.change.b.RedpacketDialogs;
import com.garritix.brother.brotheraides.redenvelope.change.a.RedpacketRequest;
import com.garritix.brother.brotheraides.third.message.RedMessage;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.util.AvatarLoader;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.DecimalMaxIntFilter;
import com.garritix.brother.brotheraides.util.DialogUtils2;
import com.garritix.brother.brotheraides.util.ResponseParser;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class ChangeRedEnvelopeAct extends BaseFragmentActivity implements View.OnClickListener {
    private EditText feedContent, moneyEdit;
    private TextView submitView, loginView, backView;

    private Conversation.ConversationType conversationType;
    private String conversationId;

    /**
     * Holds the formatted amount from the last send tap; the payment dialogs and the
     * password-retry dialog reuse it, so it holds the value from that tap, not whatever is typed
     * now.
     */
    private String amount;
    /**
     * Null until the balance request succeeds; while it is null, send taps are ignored and the
     * payment-method list is not shown.
     */
    private BankCardInfo bankCardInfo;
    /**
     * Created lazily by getPayManager, so every popup goes through one instance, which onDestroy
     * then uses to dismiss any dialog still open.
     */
    private RedpacketDialogs payManager;

    protected RedpacketRequest newPresenter() {
        return createPresenter();
    }

    /**
     * Casts the untyped result to DataEntity and forwards it; the typed handler calls the base
     * handler first, then branches on the URL.
     */
    @Override
    public void onRequestError(String url, int code, Object result) {
        onRequestFailed(url, code, (DataEntity) result);
    }

    @Override
    public void onRequestSuccess(String url, int code, Object result) {
        onRequestSucceeded(url, code, (DataEntity) result);
    }

    @Override
    protected void initLayout() {
        StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.app_page_bg), Color
                .BLACK, true);
        setContentView(R.layout.change_redenvelope_act);
    }

    protected RedpacketRequest createPresenter() {
        return new RedpacketRequest();
    }

    @Override
    protected void initViews() {
        TextView title = (TextView) findViewById(R.id.tv_top_title);
        findViewById(R.id.tv_top_backs).setOnClickListener(this);
        ImageView more = (ImageView) findViewById(R.id.iv_top_add);
        more.setOnClickListener(this);
        title.setText("发红包");
        more.setVisibility(View.VISIBLE);
        submitView = (TextView) findViewById(R.id.iv_submit);
        loginView = (TextView) findViewById(R.id.tv_login);
        feedContent = (EditText) findViewById(R.id.add_feed_content);
        // The hint is the configured greeting, or the built-in string when none is configured; the
        // same fallback order is used when the field is sent blank.
        String hint = ConfigManager.getInstance().getGreetings();
        if (TextUtils.isEmpty(hint)) hint = ApplicationHelper.getStringById(R.string.red_greetings);
        feedContent.setHint(hint);

        AppUtils2.setEnterKeyListener(feedContent);
        moneyEdit = (EditText) findViewById(R.id.et_money);
        InputFilter[] filters = {new DecimalMaxIntFilter()};

        moneyEdit.setFilters(filters);

        EditText redNumber = (EditText) findViewById(R.id.et_red_number);
        // The amount field accepts digits with a decimal point; the count field accepts digits
        // only.
        moneyEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType
                .TYPE_CLASS_NUMBER);
        redNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
        TextView tvWenzi = (TextView) findViewById(R.id.tvWenzi);
        backView = (TextView) findViewById(R.id.tv_top_backs);
        tvWenzi.setText(getResources().getString(R.string.weiLing));
    }


    @Override
    protected void initListeners() {
        super.initListeners();
        loginView.setOnClickListener(this);
        moneyEdit.addTextChangedListener(moneyWatcher);
        backView.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Both extras are needed later: they name the conversation the packet is sent to and the
        // one the local message is inserted into.
        conversationType = (Conversation.ConversationType) getIntent().getSerializableExtra
                ("conversationType");
        conversationId = getIntent().getStringExtra("id");
    }

    @Override
    protected void onResume() {
        // The card list is reloaded on every resume, so coming back from the bind-card screen
        // refreshes the balance and cards; the reply arrives under accountBalanceUrl.
        super.onResume();
        ((RedpacketRequest) presenter).loadBankCards();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_top_add:
                // The overflow menu anchors on submitView; its only handled item opens the red
                // packet detail screen.
                AvatarLoader.showMenu(this, submitView, id -> {
                    switch (id) {
                        case R.id.red_Detail:
                            ActivityNavigator.startRedPaperActivity(this);
                            break;
                    }
                });
                break;
            case R.id.tv_top_backs:
                finish();
                break;
            case R.id.tv_login:
                // Ignores taps within 500 ms of the previous one, and taps made before the balance
                // info has loaded.
                if (AppUtils2.isWithinInterval(500) || bankCardInfo == null)
                    return;

                amount = moneyEdit.getText().toString().trim();
                if (TextUtils.isEmpty(amount)) {
                    ToastUtils.show("请输入正确的金额！");
                    return;
                }
                // The amount is formatted before it is compared; the limits come from
                // bankCardInfo.redpacket and default to 0.01 and 200.
                amount = AppUtils2.formatMoney(amount);
                if (Double.parseDouble(amount) < getMinAmount()) {
                    DialogUtils2.createRedpocketDialog(this, "金额不能小于" + getMinAmount() + "元").show();
                    return;
                }
                if (Double.parseDouble(amount) > getMaxAmount()) {
                    DialogUtils2.createRedpocketDialog(this, "金额不能超过" + getMaxAmount() + "元").show();
                    return;
                }
                // Picks the payment path: the balance popup if the balance covers the amount, else
                // the confirmation for a bound default card, else the method list. For example,
                // balance "50.00", amount "80.00" and a bound default card open the card
                // confirmation.
                if (FloatParser.parseDouble(bankCardInfo.balance) >= FloatParser.parseDouble(amount)) {
                    showPayDialog(amount);
                    return;
                } else if (bankCardInfo.is_bind_card == 1 && bankCardInfo.default_card != null) {
                    showBankCardConfirm(amount, bankCardInfo.default_card.cardno, bankCardInfo.default_card.cardbank, String.valueOf(bankCardInfo.default_card.id));
                    return;
                } else {
                    showPaymentMethodDialog();
                }

                // Only the method-list branch reaches this event report, because the other two
                // branches return first.
                AnalyticsReporter.reportEvent("send_rdp", "发零钱红包");
                break;
        }
        // Runs for the menu and back cases and for the method-list path; the early returns in the
        // send case skip it.
        super.onClick(view);
    }

    public void onRequestFailed(String url, int code, DataEntity result) {
        super.onRequestError(url, code, result);
        // Recharge and create failures share one rule: code 106004 builds a DataEntityDialog from
        // the error and the last amount, and the password it returns is resubmitted through
        // submitRedPacket; any other code goes to the generic error handler.
        if (ServerUrls.redpacketRechargeUrl.equals(url) //充值
                || ServerUrls.redpacketCreateUrl.equals(url)) {//发红包
            if (106004 == code) {
                DataEntityDialog dialog = new DataEntityDialog(this, result, amount, getResources().getString(R.string
                        .inzhi));
                dialog.setResultListener(new DataEntityDialog.DataEntityResultListener() {
                    @Override
                    public void onResult(String pwd) {
                        submitRedPacket(pwd);
                    }
                });
            } else {
                AppUtils2.handleEntityError(result, this);
            }
        } else if (ServerUrls.rechargeValidateUrl.equals(url)) {//支付
            // A 503 shows the timeout dialog; otherwise the server's message is shown, or a fixed
            // message when there is no result.
            if (503 == code) {
                getPayManager().showTimeoutDialog(this);
            } else if (result == null) {
                getPayManager().showMessageDialog(this, "支付出错，请得试！");
            } else {
                getPayManager().showMessageDialog(this, result.getMsg());
            }
        } else if (ServerUrls.accountBalanceUrl.equals(url)) {//余额
            // If the balance cannot be loaded, the send button stays disabled and greyed.
            disableLoginButton();
        }
    }

    private void disableLoginButton() {
        loginView.setBackgroundResource(R.drawable.main_shape_pay_bg);
        loginView.setEnabled(false);
    }

    public void onRequestSucceeded(String url, int code, DataEntity result) {
        super.onRequestSuccess(url, code, result);

        if (ServerUrls.redpacketRechargeUrl.equals(url)) { //充值
            // The recharge reply names the card used; its number and bank are looked up in the
            // loaded list to label the password popup. The lookup returns an empty BankList when
            // nothing matches.
            RechargeEntity rechargeEntity = (RechargeEntity) result.data;
            if (rechargeEntity == null) {
                ToastUtils.show("支付出错，请得试！");
                return;
            }
            BankList bankCard = findBankCardById(rechargeEntity.card_id);
            getPayManager().showRedpacketPopup(this, rechargeEntity, amount, getString(R.string.redpacket), bankCard.cardno, bankCard.cardbank, new PaymentPasswordPopup.PaymentListener() {
                @Override
                public void onViewClick(View view) {
                    showPaymentMethodDialog();
                }

                @Override
                public void onPasswordInput(RechargeEntity info, String password, boolean isFinish) {
                    // The code is submitted only once the input is finished, along with the card
                    // id and order id from the recharge reply; the validation reply under
                    // rechargeValidateUrl closes the screen on success.
                    if (isFinish && info != null) {
                        ((RedpacketRequest) presenter).submitCardCode(info.card_id, password, info.own_order_id);
                    }
                }
            });
        } else if (ServerUrls.rechargeValidateUrl.equals(url)) {//支付
            finish();
        } else if (ServerUrls.accountBalanceUrl.equals(url)) {//余额
            // A success with no payload is treated like a failed balance load.
            if (result == null) {
                disableLoginButton();
            } else {
                // Stores the payload that later drives the limits and the payment choice, and
                // re-enables send.
                bankCardInfo = (BankCardInfo) result.data;
                loginView.setBackgroundResource(R.color.app_theme_color);
                loginView.setEnabled(true);
            }
        } else if (ServerUrls.redpacketCreateUrl.equals(url)) {//发红包
            if (result == null) {
                ToastUtils.show("支付出错，请得试！");
                return;
            }
            // The raw JSON is parsed into a RedResp so the chat message can be built locally from
            // the sender, receiver and packet id.
            String response = result.getJson();

            //成功，返回json后自己发送一条消息
            RedResp redResp = ResponseParser.parseRedPacket(response);
            String contentGreetings = redResp.getBlessing();
            RedMessage redMessageObtain = RedMessage.obtained("99", redResp.getReceiveId(),
                    redResp.getReceiveName(), redResp.getReceivePic(), redResp.getSendId(), redResp
                            .getSendName(), redResp.getSendPic(),
                    redResp.getRedpacketId(), contentGreetings);
            // The amount on the message is the current text of the field, trimmed, not the
            // formatted amount.
            redMessageObtain.amount = moneyEdit.getText().toString().trim();
            Message message = Message.obtain(conversationId,
                    conversationType, redMessageObtain);
            // Inserts the message locally under the sender id, then marks it SENT so it shows as
            // an outgoing message. Insert errors are ignored, and the toast and finish do not wait
            // for this callback.
            RongIM.getInstance().insertMessage(conversationType, conversationId,
                    redResp.getSendId(),
                    message.getContent(), new RongIMClient.ResultCallback<Message>() {
                        @Override
                        public void onSuccess(Message inserted) {
                            if (inserted != null)
                                RongIM.getInstance().setMessageSentStatus(inserted.getMessageId(), Message
                                        .SentStatus.SENT);
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                        }
                    });
            ToastUtils.show2(this, "红包发送成功");
            finish();
        }
    }

    /**
     * 显示支付对话框
     */
    private void showPayDialog(String amount) {
        //余额支付
        getPayManager().showAmountPopup(this, amount, getString(R.string.redpacket), bankCardInfo.balance, new BalancePayPopup.PasswordListener() {
            // Switching payment method from the balance popup opens the method list.
            @Override
            public void onViewClick(View view) {
                showPaymentMethodDialog();
            }

            @Override
            public void onPasswordInput(String password, boolean isFinish) {
                // Only a fully entered password submits the packet.
                if (isFinish) {
                    submitRedPacket(password);
                }
            }
        });

    }

    private void submitRedPacket(String payPwd) {
        // The password goes through buildUidKey before it is sent. The amount is read again from
        // the field rather than taken from the stored amount.
        String passKey = AppUtils.buildUidKey(payPwd);
        String redMoney = AppUtils2.formatMoney(moneyEdit.getText().toString().trim());
        String contentGreetings;
        // A blank greeting falls back to the configured greeting, then to the built-in string.
        if (AppUtils.isBlank(feedContent.getText().toString())) {
            contentGreetings = ConfigManager.getInstance().getGreetings();
            if (TextUtils.isEmpty(contentGreetings))
                contentGreetings = ApplicationHelper.getStringById(R.string.red_greetings);
        } else {
            contentGreetings = feedContent.getText().toString().trim();
        }
        ((RedpacketRequest) presenter).transferRedpacket(conversationId, redMoney, contentGreetings, passKey, "1", "1");
    }

    /**
     * 显示银行支付确认框
     */
    private void showBankCardConfirm(String amount, String cardNum, String cardName, String cardId) {
        // A new dialog is built on each call; cardId is held by the listener and used only if the
        // user confirms.
        BankCardConfirmDialog dialog = new BankCardConfirmDialog();
        dialog.setPaymentInfo(amount, cardNum, cardName);
        dialog.setConfirmListener(new BankCardConfirmDialog.ConfirmClickListener() {
            @Override
            public void onConfirmClick(View view) {
                // Confirm pays by card and the method row opens the method list; the dialog
                // dismisses itself after this callback.
                switch (view.getId()) {
                    case R.id.bankcard_confirmpay:
                        sendRedPacketByBank(amount, cardId);
                        break;
                    case R.id.select_paymethod_type:
                        showPaymentMethodDialog();
                        break;
                }
            }
        });
        dialog.show(this);
    }

    /**
     * 银行卡发送红包
     */
    private void sendRedPacketByBank(String amount, String cardId) {
        // Uses the same greeting fallback as submitRedPacket, then sends the card request with the
        // given amount and card id.
        String contentGreetings;
        if (AppUtils.isBlank(feedContent.getText().toString())) {
            contentGreetings = ConfigManager.getInstance().getGreetings();
            if (TextUtils.isEmpty(contentGreetings))
                contentGreetings = ApplicationHelper.getStringById(R.string.red_greetings);
        } else {
            contentGreetings = feedContent.getText().toString().trim();
        }

        ((RedpacketRequest) presenter).sendRedpacket(amount, contentGreetings, conversationId, "", conversationId, cardId);
    }

    /**
     * 显示支付方式
     */
    private void showPaymentMethodDialog() {
        // Does nothing until the balance info has loaded.
        if (bankCardInfo != null) {
            List<CustomButtom> buttonList = new ArrayList<>();
            final String balance = bankCardInfo.balance;
            // The balance entry has id 0 and is greyed when the balance is empty or below the
            // amount, e.g. balance 30 and amount 50 give a grey "零钱（剩余30）".
            if (TextUtils.isEmpty(balance) || FloatParser.parseDouble(amount) > FloatParser.parseDouble(balance)) {
                buttonList.add(new CustomButtom(0, "零钱（剩余" + balance + "）", getResources().getColor(R.color.app_txt_999999)));
            } else {
                buttonList.add(new CustomButtom(0, "零钱（剩余" + balance + "）"));
            }
            List<BankList> bankCards = bankCardInfo.banklist;
            if (bankCards != null && !bankCards.isEmpty()) {
                // Cards get ids 1 to n by list position and are labelled with the bank and the
                // last four digits; 1000 marks the add-card entry.
                for (int i = 0; i < bankCards.size(); i++) {
                    BankList card = bankCards.get(i);
                    String cardNo = card.cardno.substring(card.cardno.length() - 4);
                    buttonList.add(new CustomButtom(i + 1, card.cardbank + "（" + cardNo + "）"));
                }
            }
            buttonList.add(new CustomButtom(1000, "添加银行卡支付"));
            final CustomButtomDialog dlg = getPayManager().createPayMethodPopup(this, buttonList);
            dlg.setItemClickListener(new CustomButtomDialog.ItemClickListener() {
                @Override
                public void onDialogClick(View view) {

                }

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    CustomButtom bean = (CustomButtom) parent.getAdapter().getItem(position);
                    switch (bean.id) {
                        case 0:
                            // The balance entry goes on only when the balance covers the amount,
                            // so tapping a greyed entry leaves the list open.
                            if (FloatParser.parseDouble(balance) >= FloatParser.parseDouble(amount)) {
                                dlg.dismiss();
                                showPayDialog(amount);
                            }
                            break;
                        case 1000:
                            dlg.dismiss();
                            // Opens card binding with the account's real name; the reload on
                            // resume then picks up the new card.
                            ActivityNavigator.startBindBankActivity(ChangeRedEnvelopeAct.this, bankCardInfo.truename);
                            break;
                        default:
                            dlg.dismiss();
                            // A card entry is found by matching its label back against the list,
                            // so the label built here must match the one built in the loop above.
                            final BankList bank = findBankCardByDisplay(bean.text);
                            showBankCardConfirm(amount, bank.cardno, bank.cardbank, bank.card_id);
                            break;
                    }
                }
            });
            dlg.show(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any popup still held by the pay manager so that it does not outlive the
        // activity.
        getPayManager().dismissDialog();
    }

    /**
     * Never returns null: an empty id, a missing list or no match all give a new empty BankList.
     */
    private BankList findBankCardById(String cardId) {
        if (!TextUtils.isEmpty(cardId) && (bankCardInfo != null && bankCardInfo.banklist != null && !bankCardInfo.banklist.isEmpty())) {
            for (BankList card : bankCardInfo.banklist) {
                if (cardId.equals(card.card_id))
                    return card;
            }
        }
        return new BankList();
    }

    /**
     * Rebuilds each card's label the same way the method list does and returns the first match, or
     * an empty BankList.
     */
    private BankList findBankCardByDisplay(String display) {
        if ((bankCardInfo != null && bankCardInfo.banklist != null && !bankCardInfo.banklist.isEmpty())) {
            for (BankList card : bankCardInfo.banklist) {
                String cardNo = card.cardno.substring(card.cardno.length() - 4);
                if ((card.cardbank + "（" + cardNo + "）").equals(display))
                    return card;
            }
        }
        return new BankList();
    }

    /**
     * The most one packet may hold; 200 when the info or its red packet config is missing,
     * otherwise the configured value, with 200 passed to parseOrDefault as its default.
     */
    public double getMaxAmount() {
        if (bankCardInfo == null || bankCardInfo.redpacket == null)
            return 200.;
        return FloatParser.parseOrDefault(bankCardInfo.redpacket.dayone_max_redpacket_amount, 200.).doubleValue();
    }

    /**
     * The least one packet may hold; 0.01 when the info or its config is missing, with 0.01 also
     * passed to parseOrDefault as its default.
     */
    public double getMinAmount() {
        if (bankCardInfo == null || bankCardInfo.redpacket == null)
            return .01;
        return FloatParser.parseOrDefault(bankCardInfo.redpacket.oneone_min_redpacket_amount, .01).doubleValue();
    }

    public String getDefaultCardIdText() {
        return String.valueOf(getDefaultCardId());
    }

    /**
     * Returns 0 when there is no info or no default card.
     */
    public long getDefaultCardId() {
        if (bankCardInfo != null && bankCardInfo.default_card != null)
            return bankCardInfo.default_card.id;
        return 0;
    }

    /**
     * Lazily creates the shared dialog helper; onDestroy also calls this, so it creates one if
     * none was made.
     */
    public RedpacketDialogs getPayManager() {
        if (payManager == null)
            payManager = new RedpacketDialogs();
        return payManager;
    }

    private TextWatcher moneyWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shows the typed amount in submitView. Empty input shows the default text, input
            // starting with "." leaves the previous text, and anything else shows the result of
            // formatMoney.
            String input = moneyEdit.getText().toString().trim();
            if (input.equals("")) {//为空时显示默认金额文案
                submitView.setText(getResources().getString(R.string.ling));
            } else if (!String.valueOf(input.charAt(0)).equals(".")) {//输入的不以.开头设置格式化模板
                submitView.setText(AppUtils2.formatMoney(input));
            }
        }
    };
}
