/*
 * Shows the details of one balance entry passed in the launching intent under the key looseResp.
 * initData casts that extra to LooseResp and copies its amount, time, trade number, balance and
 * ext fields into text views. No request is made, so the ResponseCallback methods have nothing to
 * handle.
 */
package com.garritix.brother.brotheraides.ui.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.bean.LooseResp;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;

public class LooseChangeDetailActivity extends BaseActivity implements ResponseCallback {

    TextView tvAmount;
    TextView tvIncomeType;
    TextView tvTime;
    TextView tvTradeSn;
    TextView tvBalance;
    TextView tvRemark;
    TextView tvRuType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_loose_change_detail);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        tvAmount = (TextView) findViewById(R.id.in_money);
        tvIncomeType = (TextView) findViewById(R.id.tv_shouruType);
        tvTime = (TextView) findViewById(R.id.tv_timed);
        tvTradeSn = (TextView) findViewById(R.id.tv_business);
        tvBalance = (TextView) findViewById(R.id.tv_resid);
        tvRemark = (TextView) findViewById(R.id.tv_beizhu);
        tvRuType = (TextView) findViewById(R.id.tvRuType);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        // The extra must be a LooseResp, because every field below is read from it directly.
        LooseResp looseResp = (LooseResp) getIntent().getSerializableExtra("looseResp");
        tvAmount.setText(looseResp.getAmount());
        // Type 1 and type 2 each pick one of two labels; any other value leaves tvIncomeType
        // unchanged.
        if (looseResp.getType()==1){
            tvIncomeType.setText("收入");
        }else if (looseResp.getType()==2){
            tvIncomeType.setText("支出");
        }
        tvTime.setText(looseResp.getLast_update_time());
        tvTradeSn.setText(looseResp.getTrade_sn());
        tvBalance.setText(looseResp.getBalance());
        tvRemark.setText(looseResp.getExt());
    }

    @Override
    public void initTitle() {
        super.initTitle();
        backView.setVisibility(View.VISIBLE);
        titleText.setText("详情");
    }

    /**
     * Left empty because this screen sends no presenter requests.
     */
    @Override
    public void onSuccess(BaseResp baseResp) {

    }

    @Override
    public void onError(BaseResp baseResp) {

    }
}
