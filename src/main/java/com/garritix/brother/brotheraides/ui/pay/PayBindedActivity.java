/*
 * Wallet screen that shows the balance and bound-card count and routes the user to recharge,
 * withdraw, red packet, password, bank card and receipt screens. State first comes from the
 * serialized "wallet_entity" intent extra in initData, which also registers a "banace" broadcast
 * receiver. That receiver calls refreshBalance, and the presenter reports the reply through
 * onSuccess, which applies the same field updates again. Recharge and withdraw both depend on
 * payPassword and isBind, so those fields must be filled before the buttons do anything beyond
 * showing a prompt.
 */
package com.garritix.brother.brotheraides.ui.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.bean.DataSelf;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.im.server.broadcast.BroadcastHub;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.DialogUtils2;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ResponseParser;

/**
 * Wallet screen. Balance, bind state, real name, default card and pay password first come from the
 * "wallet_entity" extra. After a "banace" broadcast, they are refreshed from the wallet
 * (accountBalanceUrl) reply.
 */
public class PayBindedActivity extends BaseActivity implements ResponseCallback {
    LinearLayout rechargeLayout;
    LinearLayout withdrawLayout;
    TextView cardNumView;
    LinearLayout moneyLayout;
    LinearLayout hongbaoLayout;
    LinearLayout alterLayout;
    LinearLayout forgetLayout;
    LinearLayout bankLayout;
    LinearLayout receiptLayout;
    TextView moneyView;
    /**
     * Real name from the wallet data; it is passed to the bank, receipt and add-card flows and
     * stored under "hostname".
     */
    String trueName;
    /**
     * Pay password from the wallet data; an empty value or the literal text "null" counts as not
     * set.
     */
    String payPassword;
    /**
     * 0 means no card is bound and 1 means a card is bound; any other value makes recharge and
     * withdraw taps do nothing.
     */
    int isBind;
    UserPresenter presenter;
    /**
     * Built as bank + "(" + last four digits + ")::" + card id, for example "Bank(7890)::12".
     */
    String defaultCardInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay_binded);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        backView.setVisibility(View.VISIBLE);
        titleText.setText("零钱");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_upxian:
//                提现
                if (TextUtils.isEmpty(payPassword) || payPassword.equals("null")) {
                    DialogUtils2.createRedpocketBackDialog(this, "你没有设置支付密码").show();
                    return;
                }
                if (isBind == 0) {
                    DialogUtils2.createAlertDialog(this, "提现需要先添加 可支持提现的借记卡", "取消", "去添加", trueName).show();
                } else if (isBind == 1) {
                    // Passes the balance as currently displayed, trimmed, rather than a stored
                    // number.
                    ActivityNavigator.startDepositActivity(this, moneyView.getText().toString().trim());
                }
                break;
            case R.id.tv_inzhi:
//                充值
                if (TextUtils.isEmpty(payPassword) || payPassword.equals("null")) {
                    DialogUtils2.createRedpocketBackDialog(this, "你没有设置支付密码").show();
                    return;
                }
                if (isBind == 0) {
                    DialogUtils2.createAlertDialog(this, "充值需要先添加 可支持充值的借记卡", "取消", "去添加", trueName).show();
                } else if (isBind == 1) {
                    ActivityNavigator.startRechargeActivity(this, moneyView.getText().toString().trim());
                }
                break;
            case R.id.mine_money:
                ActivityNavigator.startLooseChangeActivity(this);
                break;
            case R.id.mine_hongbao:
                ActivityNavigator.startRedPaperActivity(this);
                break;
            case R.id.mine_alter:
                ActivityNavigator.startAlterPayActivity(this);
                break;
            case R.id.mine_forget:
                ActivityNavigator.startForgetPayActivity(this);
                break;
            case R.id.mine_bank:
                ActivityNavigator.startMyBankActivity(this, trueName);
                break;
            case R.id.mine_receipt_ll:
                ActivityNavigator.startReceiptQrActivity(this, trueName);
                break;
        }
        // Reached for every id, including ones with no case here.
        super.onClick(v);
    }

    @Override
    public void initView() {
        // The presenter is attached to this activity, so its replies arrive in onSuccess and
        // onError below.
        presenter = new UserPresenter();
        presenter.attachView(this);
        moneyView = (TextView) findViewById(R.id.tv_money);
        cardNumView = (TextView) findViewById(R.id.tvcardnum);
        rechargeLayout = (LinearLayout) findViewById(R.id.tv_inzhi);
        withdrawLayout = (LinearLayout) findViewById(R.id.tv_upxian);
        moneyLayout = (LinearLayout) findViewById(R.id.mine_money);
        hongbaoLayout = (LinearLayout) findViewById(R.id.mine_hongbao);
        alterLayout = (LinearLayout) findViewById(R.id.mine_alter);
        forgetLayout = (LinearLayout) findViewById(R.id.mine_forget);
        bankLayout = (LinearLayout) findViewById(R.id.mine_bank);
        receiptLayout = (LinearLayout) findViewById(R.id.mine_receipt_ll);
    }

    @Override
    public void initListener() {
        rechargeLayout.setOnClickListener(this);
        withdrawLayout.setOnClickListener(this);
        moneyLayout.setOnClickListener(this);
        hongbaoLayout.setOnClickListener(this);
        alterLayout.setOnClickListener(this);
        forgetLayout.setOnClickListener(this);
        bankLayout.setOnClickListener(this);
        receiptLayout.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // If the extra is missing, the method returns before the receiver is registered. The
        // fields then keep their defaults: isBind is 0 and payPassword is null, so recharge and
        // withdraw taps show only the no-password dialog.
        DataSelf walletEntity = (DataSelf) getIntent().getSerializableExtra("wallet_entity");
        if (walletEntity == null) {
            return;
        }
        // An empty balance leaves whatever text the layout already shows.
        if (!TextUtils.isEmpty(walletEntity.getBance())) {
            moneyView.setText(walletEntity.getBance());
        }
        isBind = walletEntity.getIsBind();
        PreferenceStore preferenceStore = (PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE");
        trueName = walletEntity.getTruename();
        preferenceStore.edit().put("hostname", trueName);
        cardNumView.setText(String.valueOf(walletEntity.getBind_card_nums()));
        //拼接默认卡名称
        if (walletEntity.getDefault_card() != null) {
            String cardNumber = walletEntity.getDefault_card().getCardno();
            if (!TextUtils.isEmpty(cardNumber)) {
                // Requires a card number of at least four characters; a shorter one makes
                // substring throw. For "6222021234567890" this gives "7890".
                String lastFour = cardNumber.substring(cardNumber.length() - 4, cardNumber.length());
                defaultCardInfo = walletEntity.getDefault_card().getCardbank() + "(" + lastFour + ")" + ":" +
                        ":" + walletEntity.getDefault_card().getId();
            }
        }
        payPassword = walletEntity.getPwd();
        // Reload the wallet whenever a balance change is broadcast
        BroadcastHub.getInstance(this).register("banace", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshBalance();
            }
        });
    }

    @Override
    protected void onDestroy() {
        BroadcastHub.getInstance(this).unregister("banace");
        super.onDestroy();
    }

    /**
     * The reply arrives in onSuccess under accountBalanceUrl.
     */
    void refreshBalance() {
        // Sends the wallet request. Nothing is updated here; the fields change only when onSuccess
        // matches accountBalanceUrl.
        presenter.loadBalance();
    }

    @Override
    public void onError(BaseResp resp) {
        // Error display for any failed request is left to the shared response handler.
        AppUtils2.handleResponseError(resp, this);
    }

    @Override
    public void onSuccess(BaseResp resp) {
        // Replies for other URLs are ignored.
        if (resp.getUrl().equals(ServerUrls.accountBalanceUrl)) {
            // The receiver is removed as soon as the balance reply arrives, whatever its code, so
            // later "banace" broadcasts no longer call refreshBalance.
            BroadcastHub.getInstance(this).unregister("banace");
            // Code 0 is taken as success; any other code shows the server message as a toast and
            // leaves the fields unchanged.
            if (resp.getCode() == 0) {
                DataSelf walletEntity = ResponseParser.parseSelfData(resp.getData());
                if (!TextUtils.isEmpty(walletEntity.getBance())) {
                    moneyView.setText(walletEntity.getBance());
                }
                isBind = walletEntity.getIsBind();
                PreferenceStore preferenceStore = (PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE");
                trueName = walletEntity.getTruename();
                preferenceStore.edit().put("hostname", trueName);
                cardNumView.setText(String.valueOf(walletEntity.getBind_card_nums()));
                //拼接默认卡名称
                if (walletEntity.getDefault_card() != null) {
                    String cardNumber = walletEntity.getDefault_card().getCardno();
                    if (!TextUtils.isEmpty(cardNumber)) {
                        String lastFour = cardNumber.substring(cardNumber.length() - 4, cardNumber.length());
                        defaultCardInfo = walletEntity.getDefault_card().getCardbank() + "(" + lastFour + ")" + ":" +
                                ":" + walletEntity.getDefault_card().getId();
                    }
                }
                // The reply's password is checked only to warn the user; payPassword itself keeps
                // the value from initData.
                if (TextUtils.isEmpty(walletEntity.getPwd())) {
                    DialogUtils2.createRedpocketBackDialog(this, "你没有设置支付密码").show();
                }
            } else {
                ToastUtils.show(this, resp.getMessage());
            }
        }
    }
}
