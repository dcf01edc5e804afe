/*
 * Runs the withdrawal screen. initData asks the presenter for the default card, and the success or
 * error callback fills in the balance, the fee notes and the card line. A text watcher checks the
 * typed amount against the balance, and city choices come from province data parsed off the main
 * thread. Tapping done requests the fee for the formatted amount; the fee reply opens a charge
 * dialog, whose confirm opens a password popup. A complete password goes to submitDeposit with the
 * card id and the saved province and city, and a successful submission opens the detail screen.
 */
package com.garritix.brother.brotheraides.ui.pay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.bean.CardResp;
import com.garritix.brother.brotheraides.bean.ChinaAreaBean;
import com.garritix.brother.brotheraides.bean.DataSelf;
import com.garritix.brother.brotheraides.bean.DefaultCardBean;
import com.garritix.brother.brotheraides.bean.SMSResp;
import com.garritix.brother.brotheraides.bean.ServiceRechargeResp;
import com.garritix.brother.brotheraides.helper.BaseRespDialog;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.pickerview.builder.OptionsPickerBuilder;
import com.garritix.brother.brotheraides.pickerview.view.DatePickerView;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.DialogUtils2;
import com.garritix.brother.brotheraides.util.JsonUtils;
import com.garritix.brother.brotheraides.util.ResponseParser;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.util.WithdrawAmountFilter;
import com.garritix.brother.brotheraides.view.PayPopupWindow;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 提现页面
 */
public class DepositActivity extends BaseActivity implements ResponseCallback,
        PayPopupWindow.PasswordInputListener {
    //可提现余额
    String balance = "0.00";
    /**
     * Shows either the deposit_money label followed by the balance, or the red deposit_type
     * warning while the typed amount is above the balance.
     */
    TextView balanceText;

    /**
     * 最多提现
     */
    TextView maxAmountText;
    /**
     * 完成提现
     */
    TextView doneButton;
    /**
     * 提现金额
     */
    EditText amountInput;
    /**
     * 银行卡信息
     */
    LinearLayout bankLayout;
    /**
     * 银行卡图标
     */
    ImageView bankIcon;
    /**
     * 银行名称
     */
    TextView bankName;
    /**
     * 选择城市
     */
    LinearLayout cityLayout;
    /**
     * 城市名称
     */
    TextView cityText;
    TextView spanText;
    /**
     * Filled with postal_message from the postalmessage section of the default-card reply, in both
     * onSuccess and onError.
     */
    TextView postalText;
    /**
     * 服务费
     */
    TextView feeText;

    String payType;
    /**
     * "ok" when the input is empty or not above the balance, and "no" when it is above it. It
     * stays null until the watcher first runs, and the done button only requests a fee when it is
     * "ok".
     */
    String amountStatus;
    /**
     * Attached to this activity in initView. Replies come back through onSuccess and onError,
     * which branch on baseResp.getUrl().
     */
    UserPresenter payPresenter;

    /**
     * Filled together with cities on the UI thread by loadAreaData. showCityPicker reads both
     * lists with the same first wheel index.
     */
    private ArrayList<ChinaAreaBean> provinces = new ArrayList<>();
    private ArrayList<ArrayList<String>> cities = new ArrayList<>();
    /**
     * Holds the "city" and "province" keys that the picker writes and submitDeposit reads back.
     */
    PreferenceStore prefs;
    String savedCity; //保存之前选择的城市
    /**
     * Always prints at least one integer digit and exactly two decimals, e.g. 5.5 becomes "5.50"
     * and 0.123 becomes "0.12".
     */
    DecimalFormat amountFormat;
    /**
     * Assigned in onCreate so the background loader and the picker builder can reach the activity
     * context.
     */
    private DepositActivity activity;
    /**
     * Set either from the default card's id or from the third "::" part of the card-choice result,
     * then sent with the withdrawal.
     */
    String cardId;   //银行卡id
    /**
     * Read at the done tap and passed to the detail screen once the submission reply has code 0.
     */
    String inputAmount;   //用户输入的提现金额
    List<SMSResp> smsList;
    /**
     * Parsed default-card reply; its getOnePostalAmount feeds the input filter.
     */
    DataSelf dataSelf;
    String city;
    /**
     * Assigned only by a successful fee reply. submitDeposit reads its amount, total and fee, so a
     * submission depends on a fee reply having arrived first.
     */
    ServiceRechargeResp rechargeResp; //提现手续费信息

    /**
     * Mirrors the last setBankState call. The text watcher reapplies it on every edit, so typing
     * never enables the button for an unsupported card.
     */
    private boolean buttonEnabled;    //完成按钮是否可用
    /**
     * 密码验证Dialog
     */
    private BaseRespDialog passwordDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_deposit);
        activity = this;
        super.onCreate(savedInstanceState);
    }

    /**
     * Reads the saved city and falls back to the beijing string. It then starts area parsing on
     * the ApplicationHelper executor.
     */
    @Override
    public void initView() {
        prefs = (PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE");
        amountFormat = new DecimalFormat("######0.00");
        payPresenter = new UserPresenter();
        payPresenter.attachView(this);
        bankLayout = (LinearLayout) findViewById(R.id.up_Bank);
        bankIcon = (ImageView) findViewById(R.id.ivBankIcon);
        bankName = (TextView) findViewById(R.id.tvBand);
        balanceText = (TextView) findViewById(R.id.tvCurentMon);
        maxAmountText = (TextView) findViewById(R.id.tvAllUp);
        doneButton = (TextView) findViewById(R.id.tv_doneUp);
        amountInput = (EditText) findViewById(R.id.etUps);
        cityLayout = (LinearLayout) findViewById(R.id.up_city);
        cityText = (TextView) findViewById(R.id.tvcity);
        spanText = (TextView) findViewById(R.id.tv_span);
        postalText = (TextView) findViewById(R.id.tv_DaoZhang);
        feeText = (TextView) findViewById(R.id.tv_Free);
        //初始化数据
        savedCity = prefs.getPreferences().getString("city", "");
        // When no city is saved, the default is also written back. This means submitDeposit finds
        // a city even if the picker is never opened.
        if (TextUtils.isEmpty(savedCity)) {
            prefs.getPreferences().putString("city", getString(R.string.beijing));
            cityText.setText(getString(R.string.beijing));
        } else {
            cityText.setText(savedCity);
        }

        //城市选择用子线程来做，地址信息存放在json里面
        ApplicationHelper.getInstance();
        // Parsing runs off the UI thread. Until loadAreaData posts its results, both picker lists
        // stay empty.
        ApplicationHelper.getThread().execute(() -> loadAreaData());
    }

    /**
     * Every listed view routes its taps into onClick.
     */
    @Override
    public void initListener() {
        bankLayout.setOnClickListener(this);
        maxAmountText.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        cityLayout.setOnClickListener(this);
        amountInput.setOnClickListener(this);
        cityText.setOnClickListener(this);
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example with balance "100.00": typing "150" sets "no" and shows the red warning
                // with the max link hidden, while "80" sets "ok". An equal amount counts as ok
                // because the comparison is inclusive.
                String amount = amountInput.getText().toString().trim();
                if (!TextUtils.isEmpty(amount)) {
                    char first = amount.charAt(0);
                    String top = String.valueOf(first);
                    // A leading dot skips the parse and the comparison, so an input such as "."
                    // leaves amountStatus as it was.
                    if (!top.equals(".")) {
                        Double money = Double.parseDouble(amount);
                        Double balanceAmount = 0.0;
                        if (!TextUtils.isEmpty(balance)) {
                            balanceAmount = Double.parseDouble(balance);
                        }
                        // The button's state follows the card, not the amount. The amount is only
                        // gated through amountStatus when done is tapped.
                        doneButton.setEnabled(buttonEnabled);
                        doneButton.setClickable(buttonEnabled);
                        //输入金额不能大于提现金额
                        if (balanceAmount >= money) {
                            amountStatus = "ok";
                            balanceText.setText(getString(R.string.deposit_money) + balance);
                            balanceText.setTextColor(getResources().getColor(R.color.app_txt_666666));
                            maxAmountText.setVisibility(View.VISIBLE);
                        } else {
                            amountStatus = "no";
                            balanceText.setText(getString(R.string.deposit_type));
                            balanceText.setTextColor(getResources().getColor(R.color.color_d84e43));
                            maxAmountText.setVisibility(View.GONE);
                        }
                    } else {
                        doneButton.setEnabled(buttonEnabled);
                        doneButton.setClickable(buttonEnabled);
                    }
                } else {
                    // Clearing the input restores the normal balance label and the max link.
                    amountStatus = "ok";
                    balanceText.setText(getString(R.string.deposit_money) + balance);
                    balanceText.setTextColor(getResources().getColor(R.color.app_txt_666666));
                    maxAmountText.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void initData() {
        payType = "2";
        payPresenter.loadDefaultCard("3");
    }

    /**
     * 从本地资源读取省市数据，在子线程中执行
     */
    private void loadAreaData() {
        List<ChinaAreaBean> areaBeanList = JsonUtils.parseList(
                JsonUtils.readRawResource(activity, R.raw.province), ChinaAreaBean.class);
        ArrayList<ArrayList<String>> loadedCities = new ArrayList<>();
        for (ChinaAreaBean province : areaBeanList) {
            ArrayList<String> cityNames = new ArrayList<>();
            List<ChinaAreaBean.CityBean> cityBeens = province.getCityList();
            if (cityBeens != null && cityBeens.size() > 0) {
                for (ChinaAreaBean.CityBean city : cityBeens) {
                    String cityName = city.getName();
                    cityNames.add(cityName);
                }
                loadedCities.add(cityNames);
            }
        }
        // Results are swapped in on the UI thread, where the picker reads them. Clearing first
        // keeps a repeated load from duplicating entries.
        ApplicationHelper.runInUIThread(() -> {
            provinces.clear();
            cities.clear();
            provinces.addAll(areaBeanList);
            cities.addAll(loadedCities);
        });
    }

    /**
     * Amount from the fee reply. It is shown in the password popup and in the dialog built for
     * error 110508.
     */
    private String rechargeAmount;

    @Override
    public void initTitle() {
        super.initTitle();
        backView.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.upxian));
    }

    @Override
    public void onClick(View v) {
        // Taps that come too close together are dropped, and this return also skips super.onClick.
        if (AppUtils2.isWithinInterval(800)) {
            return;
        }
        switch (v.getId()) {
            case R.id.up_Bank:
                ActivityNavigator.startChoiceBankActivity(this, "3");
                break;
            case R.id.tvAllUp:
                // Only the literal "0.00" counts as empty. Setting the text fires the watcher,
                // which then re-checks the amount against the balance.
                if (!"0.00".equals(balance)) {
                    amountInput.setText(balance);
                } else {
                    ToastUtils.show2(this, getString(R.string.deposit_can));
                }
                break;
            case R.id.tv_doneUp:
                if (AppUtils2.isWithinInterval(500)) {
                    return;
                }
                // The fee is only requested when the amount is non-empty, the city is not the
                // qingChoice placeholder and amountStatus is "ok". For example, "12.5" is sent as
                // "12.50".
                inputAmount = amountInput.getText().toString().trim();
                city = cityText.getText().toString().trim();
                if (!TextUtils.isEmpty(inputAmount)) {
                    Double money = Double.parseDouble(inputAmount);
                    if (!city.equals(getString(R.string.qingChoice))) {
                        if ("ok".equals(amountStatus)) {
                            // Hiding the cursor is undone when the input field itself is tapped.
                            amountInput.setCursorVisible(false);
                            String amountValue = amountFormat.format(money);
                            payPresenter.loadWithdrawFee(amountValue);
                        }
                    } else {
                        ToastUtils.show2(this, getString(R.string.deposit_check));
                    }
                } else {
                    ToastUtils.show2(this, getString(R.string.deposit_input));
                }
                break;
            case R.id.up_city:
            case R.id.tvcity:
                showCityPicker();
                break;
            case R.id.etUps:
                amountInput.setCursorVisible(true);
                break;
        }
        super.onClick(v);
    }

    /**
     * 显示城市选择控件
     */
    private void showCityPicker() {
        // options1 is the province index and option2 is the city index inside it.
        DatePickerView pvOptions = new OptionsPickerBuilder(activity, (options1, option2, options3, v, clickEvent) -> {
            String provinceName = provinces.get(options1).getPickerViewText();
            String cityName = cities.get(options1).get(option2);
            cityText.setText(cityName);
            //保存选择的城市
            prefs.getPreferences().putString("city", cityName);
            prefs.getPreferences().putString("province", provinceName);
        }, null).setTitleText(getString(R.string.choice_city))
                .setSubmitColor(getResources().getColor(R.color.app_theme_color))
                .setCancelColor(getResources().getColor(R.color.app_theme_color))
                .setTitleSize(20)
                .setCancelText(getString(R.string.cancel))
                .setSubmitText(getString(R.string.confirm1))
                .setButtonTextSize(16)
                .setContentTextSize(18)
                .setTextColorCenter(Color.BLACK)
                .setDividerColor(getResources().getColor(R.color.app_theme_color))
                .setCyclic(true, false, false)
                .setTextColorOut(Color.BLACK)
                .setOutSideCancelable(true)
                .build();

        // 设置省市联动数据
        pvOptions.setPicker(provinces, cities);
        //显示选择器
        pvOptions.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Card choice returns a "::"-separated string: part 0 shown in parentheses, part 1 as the
        // name, part 2 as the id. For example, "1234::BankA::77" shows "BankA(1234)" and sets
        // cardId to "77". An empty extra disables the button, and null data changes nothing.
        if (requestCode == 4009) {
            //保存银行卡id
            if (null != data) {
                String cardInfo = data.getStringExtra("choice");
                if (TextUtils.isEmpty(cardInfo)) {
                    setBankState("暂不支持此卡类型", false);
                } else {
                    setBankState(cardInfo.split("::")[1] + "(" + cardInfo.split("::")[0] + ")", true);
                    cardId = cardInfo.split("::")[2];
                }
            }
        } else if (requestCode == 500 && resultCode == 500) {
            finish();
        }
    }

    /**
     * A default-card error is still parsed for the balance and fee notes, but the card line is
     * marked unsupported, which disables the done button.
     */
    @Override
    public void onError(BaseResp baseResp) {
        String url = baseResp.getUrl();
        if (ServerUrls.defaultCardUrl.equals(url)) {
            AppUtils2.handleResponseError(baseResp, this);
            if (doneButton != null && bankName != null) {
                String json = baseResp.getData();
                DefaultCardBean defaultCardBean = JsonUtils.fromJson(json, DefaultCardBean.class);
                setBankState("暂不支持此卡类型", false);
                if (null != defaultCardBean) {
                    balance = defaultCardBean.getBalance();
                    balanceText.setText(getString(R.string.deposit_money) + balance);
                    DefaultCardBean.PostalmessageBean tip = defaultCardBean.getPostalmessage();
                    if (tip != null) {
                        postalText.setText(tip.getPostal_message());
                        String fee = tip.getFee_message();
                        if (!TextUtils.isEmpty(fee)) {
                            // Spaces in the fee message become line breaks, e.g. "a b c" turns
                            // into "a\r\nb\r\nc".
                            StringBuilder builder = new StringBuilder();
                            if (fee.contains(" ")) {
                                String[] feeName = fee.split(" ");
                                for (int i = 0; i < feeName.length; i++) {
                                    if (i != feeName.length - 1) {
                                        builder.append(feeName[i] + "\r\n");
                                    } else {
                                        builder.append(feeName[i]);
                                    }
                                }
                            } else {
                                builder.append(fee);
                            }
                            feeText.setText(builder);
                        }
                    }
                }
            }
        } else if (ServerUrls.postalFeeV14Url.equals(url)) {
            AppUtils2.handleResponseError(baseResp, this);
        } else if (ServerUrls.postalV14Url.equals(url)) {
            // Submission errors get their own handling so that code 110508 can offer a password
            // dialog.
            handleResponseError(baseResp);
        }
    }

    /**
     * 处理返回错误 ，创建错误提示Dialog
     */
    private void handleResponseError(BaseResp baseResp) {
        if (110508 == baseResp.getCode()) {
            passwordDialog = new BaseRespDialog(this, baseResp, rechargeAmount, getString(R.string.upxian));
            passwordDialog.setResultListener(passwordCallback);
        } else {
            AppUtils2.handleResponseError(baseResp, this);
        }
    }

    /**
     * 使用监听器对点击事件进行监听。
     */
    private BaseRespDialog.BaseRespResultListener passwordCallback = password -> {
        //提交提现申请
        submitDeposit(password);
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog does not stay attached to a destroyed activity's window.
        if (passwordDialog != null) {
            passwordDialog.dismiss();
        }
    }

    @Override
    public void onSuccess(BaseResp baseResp) {
        // All replies are handled on the UI thread, and the branch is chosen by request URL.
        ApplicationHelper.runInUIThread(() -> {
            String url = baseResp.getUrl();
            if (ServerUrls.defaultCardUrl.equals(url)) {
                dataSelf = ResponseParser.parseSelfData(baseResp.getData());
                //输入金额过滤
                InputFilter[] amountFilter = {new WithdrawAmountFilter(dataSelf.getOnePostalAmount(), this)};
                if (amountInput != null && balanceText != null) {
                    amountInput.setFilters(amountFilter);  //输入框设置最大输入提现
                    balance = dataSelf.getBance();
                    balanceText.setText(getString(R.string.deposit_money) + dataSelf.getBance());
                    if (dataSelf.getPostalmessage() != null) {
                        postalText.setText(dataSelf.getPostalmessage().getPostal_message());
                        if (!TextUtils.isEmpty(dataSelf.getPostalmessage().getFee_message())) {
                            SpannableStringBuilder builder = new SpannableStringBuilder();
                            if (dataSelf.getPostalmessage().getFee_message().contains(" ")) {
                                String[] feeName = dataSelf.getPostalmessage().getFee_message().split(" ");
                                for (int i = 0; i < feeName.length; i++) {
                                    if (i != feeName.length - 1) {
                                        builder.append(feeName[i] + "\r\n");
                                    } else {
                                        builder.append(feeName[i]);
                                    }
                                }
                            } else {
                                builder.append(dataSelf.getPostalmessage().getFee_message());
                            }
                            feeText.setText(builder);
                        }
                    }
                    // The card shows as bank plus the last four digits, e.g. a number ending
                    // "6789" gives "BankA(6789)". Status "1" enables done. cardId is set whatever
                    // the status.
                    if (dataSelf.getDefault_card() != null) {
                        CardResp card = dataSelf.getDefault_card();
                        if (card != null) {
                            String num = card.getCardno();
                            if (!TextUtils.isEmpty(num)) {
                                String name = card.getCardbank();
                                long id = card.getId();
                                String value = name + "(" + num.substring(num.length() - 4) + ")";
                                if ("1".equals(card.getStatus())) {
                                    setBankState(value, true);
                                } else {
                                    setBankState("暂不支持此卡类型", false);
                                }
                                cardId = String.valueOf(id);
                            }
                        }
                    }
                }
            } else if (ServerUrls.postalV14Url.equals(url)) {
                // Code 0 opens the detail screen with the parsed card and the amount the user
                // typed.
                if (baseResp.getCode() == 0) {
                    ActivityNavigator.startDepositDetailActivity(
                            this, ResponseParser.parseCardInfo(baseResp.getData()), inputAmount);
                }
            }else if (ServerUrls.postalFeeV14Url.equals(url)) {
                if (baseResp.getCode() == 0) {
                    //请求提现手续费后弹出输入密码dialog
                    rechargeResp = ResponseParser.parseServiceRecharge(baseResp.getData());
                    rechargeAmount = rechargeResp.getAmount();
                    DialogUtils2.createServiceChargeDialog(this, rechargeResp.getTotal_amount(), rechargeResp.getFee(),
                            rechargeResp.getFee_msg(), rechargeResp.getFee_val(), rechargeAmount, id -> {
                                switch (id) {
                                    case R.id.tvrecharge_ok:
                                        showPayPopup();
                                        break;
                                }
                            }).show();
                }
            }
        });
    }

    /**
     * 设置银行信息
     * @param value
     * @param state
     */
    private void setBankState(String value, boolean state) {
        bankName.setText(value);
        doneButton.setEnabled(state);
        doneButton.setClickable(state);
        buttonEnabled = state;
    }

    /**
     * 显示密码输入框
     */
    @SuppressLint("NewApi")
    private void showPayPopup() {
        PayPopupWindow rechargePopupWindow = new PayPopupWindow(this, rechargeAmount, getString(R.string.upxian), this);
        Rect rect = new Rect();
        //获取窗口可见区域
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        //窗口高度
        int screenHeight = getWindow().getDecorView().getHeight();
        rechargePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, screenHeight - rect.bottom);
    }

    @Override
    public void onPasswordResult(String password, boolean complete) {
        if (complete) {
            submitDeposit(password);
        }
    }

    /**
     * 提交提现申请
     *
     * @param pwd 输入的密码
     */
    private void submitDeposit(String pwd) {
        String hashedPwd = AppUtils.buildUidKeyNoNewline(pwd);
        String province = prefs.getPreferences().getString("province", "");
        String city = prefs.getPreferences().getString("city", "");
        String region = province + "#" + city;
        //提交提现金额及相关数据
        payPresenter.withdrawToBankCard(cardId, rechargeResp.getAmount(), hashedPwd, region, rechargeResp.getTotal_amount(), rechargeResp.getFee());
    }

}
