/*
 * A recharge screen. The user picks a preset amount or types one. On start it loads the default
 * bank card for type "2". A tap on the recharge button first checks the card with the amount, and
 * only then opens a pay-password popup. Presenter replies arrive through onSuccess and onError.
 * Each reply is moved onto the UI thread and routed by its URL: the default-card reply fills in
 * balance, card and tip; the card check opens the popup; the recharge reply opens an SMS or web
 * payment page, or for code 106004 a BaseRespDialog that asks for the password again. The field
 * cardId, set by the default-card reply or by a card chosen in the bank chooser, is shared by the
 * card check and the recharge submit.
 */
package com.garritix.brother.brotheraides.ui.pay;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.bean.DataSelf;
import com.garritix.brother.brotheraides.bean.RechargResp;
import com.garritix.brother.brotheraides.bean.RechargeEntity;
import com.garritix.brother.brotheraides.helper.BaseRespDialog;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.JsonUtils;
import com.garritix.brother.brotheraides.util.ResponseParser;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.util.WithdrawAmountFilter;
import com.garritix.brother.brotheraides.view.PayPopupWindow;

import java.text.DecimalFormat;

/**
 * 充值页面
 */
public class RechargeActivity extends BaseActivity implements ResponseCallback, PayPopupWindow.PasswordInputListener{
    EditText amountInput;                     //输入金额
    TextView balanceText;                     //当前余额
    TextView tenYuanButton;                   //10元
    TextView tenYuanPressed;                  //10元按钮按住
    TextView fiftyYuanButton;                   //50元
    TextView fiftyYuanPressed;                  //50元按钮按住
    TextView hundredYuanButton;                 //100元
    TextView hundredYuanPressed;                //100元按钮按住
    TextView fiveHundredButton;               //500元
    TextView fiveHundredPressed;              //500元按钮按住
    TextView oneThousandButton;               //1000元
    TextView oneThousandPressed;              //1000元按钮按住
    TextView rechargeButton;                  //充值
    LinearLayout bankLayout;              //点击选择银行的layout
    TextView bankNameText;                //银行名称
    LinearLayout emptyBankLayout;         //添加银行
    TextView singleLimitText;             //单笔限额
    TextView dayLimitText;                //单日限额
    TextView otherButton;                 //其他金额
    TextView qitaPressed;                 //其他金额按住
    TextView confirmButton;               //去绑定
    TextView tipText;                     //提示文字

    DecimalFormat moneyFormat;            //钱的格式
    UserPresenter presenter;
    TextView[] normalButtons;
    TextView[] pressedButtons;
    /**
     * Id of the card used by the card check and the recharge submit. It stays null until the
     * default-card reply or a bank-chooser result sets it.
     */
    String cardId;
    DataSelf dataSelf;
    /**
     * Filled only when the default-card request fails with code 109801, so the balance and tip can
     * still be shown without a card.
     */
    RechargResp rechargeResp;
    String cardHolderName;
    /**
     * Kept so onDestroy can dismiss it; a new dialog replaces it each time code 106004 comes back.
     */
    private BaseRespDialog respDialog = null;
    /**
     * Set in showPayPopup and read by handlePayError, so the retry dialog shows the same amount
     * the popup last showed.
     */
    private String payAmount;

    @Override
    protected void onCreate(Bundle state) {
        setContentView(R.layout.activity_recharge);
        super.onCreate(state);
    }

    @Override
    public void initView() {
        presenter = new UserPresenter();
        presenter.attachView(this);
        // Always two decimals and at least one integer digit, e.g. 10 becomes "10.00" and 0.5
        // becomes "0.50".
        moneyFormat = new DecimalFormat("######0.00");
        amountInput = (EditText) findViewById(R.id.etRecharge);
        // setFilters replaces any filters declared in the layout, so this is the field's only
        // input filter.
        InputFilter[] filters = new InputFilter[]{new WithdrawAmountFilter(-10,this)};
        amountInput.setFilters(filters);
        balanceText = (TextView) findViewById(R.id.tvCurrentRg);
        tenYuanButton = (TextView) findViewById(R.id.tvTenYun);
        tenYuanPressed = (TextView) findViewById(R.id.tvTenYunpress);
        fiftyYuanButton = (TextView) findViewById(R.id.tvTwoYuan);
        fiftyYuanPressed = (TextView) findViewById(R.id.tvTwoYuanpress);
        hundredYuanButton = (TextView) findViewById(R.id.tvThreeYuan);
        hundredYuanPressed = (TextView) findViewById(R.id.tvThreeYuanpress);
        fiveHundredButton = (TextView) findViewById(R.id.tvTenTen);
        fiveHundredPressed = (TextView) findViewById(R.id.tvTenTenpress);
        oneThousandButton = (TextView) findViewById(R.id.tvTwoTenTen);
        oneThousandPressed = (TextView) findViewById(R.id.tvTwoTenTenpress);
        qitaPressed = (TextView) findViewById(R.id.tvqitapress);
        otherButton = (TextView) findViewById(R.id.tvqita);
        rechargeButton = (TextView) findViewById(R.id.tv_Recharge);
        bankLayout = (LinearLayout) findViewById(R.id.up_Bank);
        emptyBankLayout = (LinearLayout) findViewById(R.id.linzanwu);
        bankNameText = (TextView) findViewById(R.id.tvBand);
        tipText = (TextView) findViewById(R.id.tv_span);
        singleLimitText = (TextView) findViewById(R.id.tv_danbi);
        dayLimitText = (TextView) findViewById(R.id.tv_danri);
        confirmButton = (TextView) findViewById(R.id.tv_qubanding);
        // The two arrays are index-aligned: index i of each holds the normal and pressed views of
        // the same amount, with the other-amount pair last. The show/hide helpers depend on this
        // pairing.
        normalButtons = new TextView[] {tenYuanButton, fiftyYuanButton, hundredYuanButton, fiveHundredButton, oneThousandButton, otherButton};
        pressedButtons = new TextView[] {tenYuanPressed, fiftyYuanPressed, hundredYuanPressed, fiveHundredPressed, oneThousandPressed, qitaPressed};

        // Keeps the highlighting in step with typed text. An exact preset string highlights that
        // preset; any other nonempty text highlights "other". Matching uses the trimmed string, so
        // "10.0" or "010" fall to the default branch.
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String amount = amountInput.getText().toString().trim();
                // Empty text leaves the highlighting as it is, so clearing the field through the
                // other-amount button keeps "other" highlighted.
                if (!TextUtils.isEmpty(amount)) {
                    switch (amount) {
                        case "10":
                            tenYuanPressed.setVisibility(View.VISIBLE);
                            tenYuanButton.setVisibility(View.GONE);
                            showOnlyPressedButton(tenYuanPressed);
                            showOtherNormalButtons(tenYuanButton);
                            break;
                        case "50":
                            fiftyYuanButton.setVisibility(View.GONE);
                            fiftyYuanPressed.setVisibility(View.VISIBLE);
                            showOnlyPressedButton(fiftyYuanPressed);
                            showOtherNormalButtons(fiftyYuanButton);
                            break;
                        case "100":
                            hundredYuanButton.setVisibility(View.GONE);
                            hundredYuanPressed.setVisibility(View.VISIBLE);
                            showOnlyPressedButton(hundredYuanPressed);
                            showOtherNormalButtons(hundredYuanButton);
                            break;
                        case "500":
                            fiveHundredPressed.setVisibility(View.VISIBLE);
                            fiveHundredButton.setVisibility(View.GONE);
                            showOnlyPressedButton(fiveHundredPressed);
                            showOtherNormalButtons(fiveHundredButton);
                            break;
                        case "1000":
                            oneThousandButton.setVisibility(View.GONE);
                            oneThousandPressed.setVisibility(View.VISIBLE);
                            showOnlyPressedButton(oneThousandPressed);
                            showOtherNormalButtons(oneThousandButton);
                            break;
                        // First resets every pair to normal, then flips only the other-amount pair
                        // to pressed.
                        default:
                            hidePressedButtons();
                            showNormalButtons();
                            otherButton.setVisibility(View.GONE);
                            qitaPressed.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void initListener() {
        tenYuanButton.setOnClickListener(this);
        fiftyYuanButton.setOnClickListener(this);
        hundredYuanButton.setOnClickListener(this);
        fiveHundredButton.setOnClickListener(this);
        oneThousandButton.setOnClickListener(this);
        otherButton.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
        bankLayout.setOnClickListener(this);
        // A click on the field only brings back the cursor, which is hidden when the pay popup
        // opens.
        amountInput.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Requests the default card with type "2", the same type passed to the bank chooser. The
        // reply comes back in onSuccess or onError under defaultCardUrl.
        presenter.loadDefaultCard("2");
    }

    @Override
    public void initTitle() {
        super.initTitle();
        backView.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.inzhi));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each preset writes its amount into the field, moves the cursor after it, shows its
            // own pressed view and restores the other normal views.
            case R.id.tvTenYun:
                amountInput.setText(getResources().getString(R.string.ten));
                tenYuanPressed.setVisibility(View.VISIBLE);
                tenYuanButton.setVisibility(View.GONE);
                // setText leaves the cursor at the start, so the selection is moved to the
                // string's length and typing continues after the amount.
                moveCursorToEnd(getResources().getString(R.string.ten));
                showOnlyPressedButton(tenYuanPressed);
                showOtherNormalButtons(tenYuanButton);
                break;
            case R.id.tvTwoYuan:
                amountInput.setText(getResources().getString(R.string.wuTen));
                fiftyYuanButton.setVisibility(View.GONE);
                fiftyYuanPressed.setVisibility(View.VISIBLE);
                moveCursorToEnd(getResources().getString(R.string.wuTen));
                showOnlyPressedButton(fiftyYuanPressed);
                showOtherNormalButtons(fiftyYuanButton);
                break;
            case R.id.tvThreeYuan:
                amountInput.setText(getResources().getString(R.string.oneHundred));
                hundredYuanButton.setVisibility(View.GONE);
                hundredYuanPressed.setVisibility(View.VISIBLE);
                moveCursorToEnd(getResources().getString(R.string.oneHundred));
                showOnlyPressedButton(hundredYuanPressed);
                showOtherNormalButtons(hundredYuanButton);
                break;
            case R.id.tvTwoTenTen:
                amountInput.setText(getResources().getString(R.string.oneThousand));
                oneThousandButton.setVisibility(View.GONE);
                oneThousandPressed.setVisibility(View.VISIBLE);
                moveCursorToEnd(getResources().getString(R.string.oneThousand));
                showOnlyPressedButton(oneThousandPressed);
                showOtherNormalButtons(oneThousandButton);
                break;
            case R.id.tvTenTen:
                amountInput.setText(getResources().getString(R.string.fiveHundred));
                fiveHundredPressed.setVisibility(View.VISIBLE);
                fiveHundredButton.setVisibility(View.GONE);
                moveCursorToEnd(getResources().getString(R.string.fiveHundred));
                showOnlyPressedButton(fiveHundredPressed);
                showOtherNormalButtons(fiveHundredButton);
                break;
            // Clears the field so any amount can be typed; the empty text does not reach the
            // watcher's highlighting branch.
            case R.id.tvqita:
                amountInput.setText("");
                otherButton.setVisibility(View.GONE);
                qitaPressed.setVisibility(View.VISIBLE);
                showOnlyPressedButton(qitaPressed);
                showOtherNormalButtons(otherButton);
                break;
            case R.id.etRecharge:
                amountInput.setCursorVisible(true);
                break;
            case R.id.tv_qubanding:
                // Reads the name stored under "hostname" in shared preferences, empty if it is
                // absent, and passes it to the bind-card screen.
                String holderName = ((PreferenceStore) ServiceLocator.getService("com.focustech.electronicbrand.SHARED_PREFERENCE")).getPreferences().getString("hostname", "");
                ActivityNavigator.startBindBankActivity(this, holderName);
                break;
            case R.id.tv_Recharge:
                // When isWithinInterval(500) is true, the tap returns at once and skips even
                // super.onClick.
                if (!AppUtils2.isWithinInterval(500)) {
                    String rechargeAmount = amountInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(rechargeAmount)) {
                        // Amounts under 0.01, such as "0" or "0.001", are refused with a toast. A
                        // valid amount is formatted first, e.g. "12.5" becomes "12.50", and then
                        // sent to the card check. The popup opens only when that check succeeds.
                        if ((!TextUtils.isEmpty(rechargeAmount))  && Double.parseDouble(rechargeAmount) >= 0.01) {
                            double rechargeDouble = Double.parseDouble(rechargeAmount);
                            String rechargeStr = moneyFormat.format(rechargeDouble);
                            presenter.checkBankCardAvailable(cardId, rechargeStr);
                        } else {
                            ToastUtils.show2(this, getString(R.string.recharge_money));
                        }
                    } else {
                        ToastUtils.show2(this, getResources().getString(R.string.qingRech));
                    }
                } else {
                    return;
                }
                break;
            case R.id.up_Bank:
                // Opens the card chooser with type "2"; onActivityResult reads a chosen card under
                // request code 4009.
                ActivityNavigator.startChoiceBankActivity(this, "2");
                break;
            default:
                break;
        }
        super.onClick(v);
    }

    void moveCursorToEnd(String amount) {
        amountInput.setSelection(amount.length());
    }

    /**
     * Hides every pressed view except the given one; the caller makes that one visible itself.
     */
    void showOnlyPressedButton(TextView pressed) {
        for (TextView textView : pressedButtons) {
            if (pressed != textView) {
                textView.setVisibility(View.GONE);
            }
        }
    }

    void hidePressedButtons(){
        for (TextView textView : pressedButtons) {
            textView.setVisibility(View.GONE);
        }
    }

    void showNormalButtons(){
        for (TextView textView : normalButtons) {
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows every normal view except the given one, which stays hidden while its pressed twin is
     * shown.
     */
    void showOtherNormalButtons(TextView pressed) {
        for (TextView textView : normalButtons) {
            if (pressed != textView) {
                textView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The "choice" extra is one string of fields joined by "::". Index 1 is shown with index 0
        // in brackets, index 2 becomes cardId, index 3 fills the day limit and index 4 the single
        // limit. E.g. "1234::BankA::77::5000::1000" shows "BankA(1234)", sets cardId to "77", the
        // day limit to 5000 and the single limit to 1000.
        if (requestCode == 4009) {
            if (data != null) {
                String choice = data.getStringExtra("choice");
                bankNameText.setText(choice.split("::")[1] + "(" + choice.split("::")[0] + ")");
                cardId = choice.split("::")[2];
                singleLimitText.setText(choice.split("::")[4]);
                dayLimitText.setText(choice.split("::")[3]);
                bankNameText.setTextColor(getResources().getColor(R.color.black));
            }
        } else if (requestCode == 500) {
            // Only RESULT_OK closes this page.
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    public void onError(BaseResp resp) {
        // Errors from every request land here. The url is read before posting so the UI-thread
        // task can route on it.
        final String url = resp.getUrl();
        ApplicationHelper.runInUIThread(new Runnable() {
            @Override
            public void run() {
                if (ServerUrls.defaultCardUrl.equals(url)) {
                    if (resp.getCode() == 100003) {
                        AppUtils2.handleResponseError(resp, RechargeActivity.this);
                    } else if (resp.getCode() == 109801) {
                        showNoBankCard();
                        rechargeResp = ResponseParser.parseRecharge(resp.getData());
                        balanceText.setText(getString(R.string.deposit_money) + rechargeResp.getBalance());
                        showResponseTip();
                    } else {
                        ToastUtils.showWithAppContext(resp.getMessage());
                    }
                } else if (ServerUrls.bankRechargeUrl.equals(url)) {
                    // Recharge failures go through handlePayError, where code 106004 reopens
                    // password entry.
                    handlePayError(resp);
                } else if (ServerUrls.checkBankCardAvailableUrl.equals(url)) {
                    AppUtils2.handleResponseError(resp, RechargeActivity.this);
                }
            }
        });
    }

    private void handlePayError(BaseResp resp) {
       // For this code a BaseRespDialog is built with the amount held in payAmount. The password it
       // returns resubmits through submitRecharge, the same path as the pay popup.
       if (106004 == resp.getCode()) {
           respDialog = new BaseRespDialog(this, resp, payAmount, getString(R.string.inzhi));
           BaseRespDialog.BaseRespResultListener respListener = new BaseRespDialog.BaseRespResultListener() {
               @Override
               public void onResult(String password) {
                   submitRecharge(password);
               }
           };
           // 把监听器给到BaseRespDialog对象
           respDialog.setResultListener(respListener);
       } else {
           AppUtils2.handleResponseError(resp, this);
       }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here stops a dialog built for code 106004 from outliving the activity window.
        if (respDialog != null) {
            respDialog.dismiss();
        }
    }

    @Override
    public void onSuccess(BaseResp resp) {
        ApplicationHelper.runInUIThread(new Runnable() {
            @Override
            public void run() {
                String url = resp.getUrl();
                if (ServerUrls.defaultCardUrl.equals(url)) {
                    // The balance is shown for every default-card reply; card fields appear only
                    // when a default card with a nonempty number exists.
                    dataSelf = ResponseParser.parseSelfData(resp.getData());
                    balanceText.setText(getString(R.string.deposit_money) + dataSelf.getBance());
                    if (dataSelf.getDefault_card() != null) {
                        String cardno = dataSelf.getDefault_card().getCardno();
                        // An empty card number returns early, leaving cardId unchanged and
                        // skipping the tip.
                        if (TextUtils.isEmpty(cardno)) {
                            return;
                        } else {
                            String cardBank = dataSelf.getDefault_card().getCardbank();
                            cardHolderName = dataSelf.getDefault_card().getCardholdname();
                            long id = dataSelf.getDefault_card().getId();
                            // An empty bank name skips the card display but still sets cardId from
                            // the card's id below.
                            if (!TextUtils.isEmpty(cardBank)) {
                                String status = dataSelf.getDefault_card().getStatus();
                                // Only status "1" shows the bank, last four digits and limits; any
                                // other status shows the no-card state. E.g. bank "X" with number
                                // "6222001234" shows "X(1234)".
                                if (status.equals("1")) {
                                    bankNameText.setText(cardBank + "(" +
                                            cardno.substring(cardno.length() - 4) + ")");
                                    bankNameText.setTextColor(getResources().getColor(R.color.black));
                                    singleLimitText.setText(dataSelf.getDefault_card().getSingleLimit());
                                    dayLimitText.setText(dataSelf.getDefault_card().getDayLimit());
                                    emptyBankLayout.setVisibility(View.GONE);
                                } else {
                                    showNoBankCard();
                                }
                            }
                            // cardId is taken from the card even when its status is not "1".
                            cardId = String.valueOf(id);
                        }
                    }
                    // The tip is also shown when the reply has no default card.
                    showDepositTip();
                } else if (ServerUrls.bankRechargeUrl.equals(url)) {
                    // Only code 0 is acted on; the data is parsed as a RechargeEntity.
                    if (resp.getCode() == 0) {
                        RechargeEntity entity = JsonUtils.fromJson(resp.getData(), RechargeEntity.class);
                        // Type "1" opens the SMS confirmation of the recharge (its OK result closes
                        // this page). Type "2" opens the web payment page and finishes this one. Any
                        // other type does nothing.
                        if ("1".equals(entity.recharge_type)) {
                            ActivityNavigator.startChargeNoteActivity(RechargeActivity.this, entity.mobile, entity.own_order_id, cardId);
                        } else if ("2".equals(entity.recharge_type)) {
                            ActivityNavigator.startWebViewActivity(RechargeActivity.this, entity.mweb_pay_url, "支付");
                            finish();
                        }
                    }
                } else if (ServerUrls.checkBankCardAvailableUrl.equals(url)) {
                    // The card check passed, so the field is read again, the cursor is hidden and
                    // the pay popup opens for that amount. The popup's password comes back through
                    // onPasswordResult.
                    String amountStr = amountInput.getText().toString().trim();
                    amountInput.setCursorVisible(false);
                    showPayPopup(amountStr);
                }
            }
        });
    }

    /**
     * Grey placeholder text and the visible add-card layout together mark the state with no usable
     * card.
     */
    void showNoBankCard() {
        bankNameText.setText(getString(R.string.rechange_nobank));
        bankNameText.setTextColor(getResources().getColor(R.color.color_e1e1e1));
        emptyBankLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Each space in the message becomes a line break, e.g. "a b c" shows as three lines. Text
     * without spaces is shown as it is. An empty message leaves the previous tip in place.
     */
    void showDepositTip() {
        if (!TextUtils.isEmpty(dataSelf.getTextmessage())) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            if (dataSelf.getTextmessage().contains(" ")) {
                String[] message = dataSelf.getTextmessage().split(" ");
                for (int i = 0; i < message.length; i++) {
                    if ( i != message.length - 1) {
                        builder.append(message[i] + "\r\n");
                    } else {
                        builder.append(message[i]);
                    }
                }
            } else {
                builder.append(dataSelf.getTextmessage());
            }
            tipText.setText(builder.toString());
        }
    }

    /**
     * Formats the text the same way as showDepositTip, but reads it from the RechargResp of the
     * 109801 error instead of dataSelf.
     */
    void showResponseTip() {
        if (!TextUtils.isEmpty(rechargeResp.getTextmessage())) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            if (rechargeResp.getTextmessage().contains(" ")) {
                String[] message = rechargeResp.getTextmessage().split(" ");
                for (int i = 0; i < message.length; i++) {
                    if ( i != message.length - 1) {
                        builder.append(message[i] + "\r\n");
                    } else {
                        builder.append(message[i]);
                    }
                }
            } else {
                builder.append(rechargeResp.getTextmessage());
            }
            tipText.setText(builder.toString());
        }
    }

    private void showPayPopup(String amount) {
        // payAmount keeps the formatted amount so BaseRespDialog can show the same value later.
        payAmount = AppUtils2.formatMoney(amount);
        PayPopupWindow payPopupWindow = new PayPopupWindow(RechargeActivity.this, payAmount, getString(R.string.inzhi), this);
        //获取窗口可见区域
        Rect rectangle = new Rect();
        // The visible frame's bottom sits above the soft keyboard, so decor height minus that
        // bottom gives the keyboard height. E.g. a decor height of 1920 and a visible bottom of
        // 1100 give 820, which lifts the popup above the keyboard.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int screenHeight = getWindow().getDecorView().getHeight();
        //弹窗距底部的偏移量
        int keyboardHeight = screenHeight - rectangle.bottom;
        payPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, keyboardHeight);
    }

    @Override
    public void onPasswordResult(String password, final boolean complete) {
        // Only a true complete flag submits. A false flag does nothing.
        if (complete) {
            submitRecharge(password);
        }
    }

    /**
     * The amount is re-read from the field at submit time and formatted the same way as for
     * checkBankCardAvailable. Only the encoded password reaches the presenter.
     */
    private void submitRecharge(String password) {
        String rechargeAmount = amountInput.getText().toString().trim();
        double rechargeDouble = Double.parseDouble(rechargeAmount);
        String rechargeStr = moneyFormat.format(rechargeDouble);
        String encodedPassword = AppUtils.buildUidKey(password);
        // The reply comes back under bankRechargeUrl. Success opens the SMS or web page; code
        // 106004 reopens password entry through handlePayError.
        presenter.rechargeFromBankCard(cardId, rechargeStr, encodedPassword);
    }
}
