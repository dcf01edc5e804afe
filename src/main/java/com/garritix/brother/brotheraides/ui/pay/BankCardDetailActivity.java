/*
 * Displays one bound bank card passed in through the "bankdetail" intent extra and lets the user
 * unbind it. initData fills the views from the CardResp and keeps the card's id in cardId. The
 * title bar's right button opens a move-out dialog, and its confirm item asks the presenter to
 * unbind that id. On an "ok" response, two events are posted on EventBus2 before the activity
 * finishes.
 */
package com.garritix.brother.brotheraides.ui.pay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.bean.CardResp;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.DialogUtils2;
import com.garritix.brother.brotheraides.util.ToastUtils;

/**
 * Shows a bound bank card and lets the user remove it.
 */
public class BankCardDetailActivity extends BaseActivity implements ResponseCallback {
    TextView bankName;
    TextView cardType;
    TextView cardNumber;
    TextView addTime;
    ImageView bankLogo;
    UserPresenter presenter;
    /**
     * Id of the displayed card, set in initData and passed to the unbind request.
     */
    long cardId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bank_card_detail);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        presenter = new UserPresenter();
        presenter.attachView(this);
        bankLogo = (ImageView) findViewById(R.id.ivbanklogo);
        bankName = (TextView) findViewById(R.id.tvbanknamedetail);
        cardType = (TextView) findViewById(R.id.tvdetailtype);
        cardNumber = (TextView) findViewById(R.id.tvdetailnum);
        addTime = (TextView) findViewById(R.id.tvaddtime);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        // The extra must hold a CardResp; if it is missing, getSerializableExtra returns null and
        // getId throws.
        CardResp card = (CardResp) getIntent().getSerializableExtra("bankdetail");
        cardId = card.getId();
        bankName.setText(card.getCardbank());
        // Type 1 is labelled as a savings card and 2 as a credit card; any other value leaves the
        // text from the layout.
        switch (card.getCardtype()) {
            case 1:
                cardType.setText("储蓄卡");
                break;
            case 2:
                cardType.setText("信用卡");
                break;
        }
        String cardnum = card.getCardno();
        String addtime =card.getCreate_time();
        // The add-time line is filled only when the server sent a non-empty time.
        if (!TextUtils.isEmpty(addtime)){
            addTime.setText("添加时间:"+addtime);
        }
        // Shows only the last four digits, so "1234567890123456" becomes "**** **** ****3456",
        // with no space before the digits. A number shorter than four characters makes substring
        // throw.
        cardNumber.setText("**** **** ****" + cardnum.substring(cardnum.length() - 4, cardnum.length()));
    }

    @Override
    public void initTitle() {
        super.initTitle();
        backView.setVisibility(View.VISIBLE);
        titleText.setText("银行卡详情");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setImageResource(R.mipmap.icon_redzhipy);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_top_add:
                // The dialog reports the id of the tapped item; only the move-out item triggers
                // the unbind request, and every other item does nothing.
                DialogUtils2.createMoveOutDialog(this, id -> {
                    switch (id) {
                        // remove this card
                        case R.id.tvmoveout:
                            presenter.unbindBankCard(cardId);
                            break;
                        default:
                            break;
                    }
                }).show();
                break;
            default:
                break;
        }
        // super.onClick runs after the switch for every view, including the right button.
        super.onClick(view);
    }

    @Override
    public void onError(BaseResp resp) {
        AppUtils2.handleResponseError(resp, this);
    }

    @Override
    public void onSuccess(BaseResp resp) {
        if (resp.getState().equals("ok")) {
            ToastUtils.show("移除成功");
            EventBus2.getDefault().post("mt_money_remove_bank", true);
            EventBus2.getDefault().post("wallet_option", "2");
            finish();
        } else {
            ToastUtils.show(this, resp.getMessage());
        }
    }
}
