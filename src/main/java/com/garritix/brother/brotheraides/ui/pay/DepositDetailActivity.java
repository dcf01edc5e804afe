/*
 * Shows a confirmation after a successful withdrawal. It reads the card from the "bankdetail"
 * extra and the amount from "banknum", then displays the bank with its last four digits and the
 * amount with two decimals. Leaving through back or the detail button posts "wallet_option" with
 * "4" on EventBus2, sets result 500 and finishes, which makes DepositActivity finish too.
 */
package com.garritix.brother.brotheraides.ui.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.bean.CardResp;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;

import java.text.DecimalFormat;

/**
 * 提现详情页
 */
public class DepositDetailActivity extends BaseActivity {
    TextView detailButton;
    TextView bankNameText;
    TextView amountText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_deposit_detail);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        detailButton = (TextView) findViewById(R.id.tv_Depositdetail);
        amountText = (TextView) findViewById(R.id.tvshuer);
        bankNameText = (TextView) findViewById(R.id.tvyinghang);
    }

    @Override
    public void initListener() {
        detailButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Example: money "12.5" displays "￥12.50", and a card number ending "1234" displays the
        // bank name followed by "  尾号1234".
        CardResp card = (CardResp) getIntent().getSerializableExtra("bankdetail");
        DecimalFormat format = new DecimalFormat("######0.00");
        //获取提现金额
        String money = getIntent().getStringExtra("banknum");
        String num = card.getCardno();
        String bankinfo = card.getCardbank() + "  尾号"
                + num.substring(num.length() - 4, num.length());
        bankNameText.setText(bankinfo);
        String amount = "￥" + format.format(Double.parseDouble(money));
        amountText.setText(amount);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        backView.setVisibility(View.VISIBLE);
        titleText.setText("提现详情");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back and the detail button share one exit path, so the event and the 500 result are
            // sent either way.
            case R.id.iv_top_back:
            case R.id.tv_Depositdetail:
                EventBus2.getInstance().post("wallet_option", "4");
                setResult(500);
                finish();
                break;
        }
        super.onClick(v);
    }

    @Override
    public void onError(BaseResp baseResp) {

    }

    @Override
    public void onSuccess(BaseResp baseResp) {


    }


}
