/*
 * A recharge-detail screen whose only action is to confirm: a tap on the detail text or the back
 * view shows a toast, returns RESULT_OK and closes. It loads no data, and its presenter callbacks
 * do nothing.
 */
package com.garritix.brother.brotheraides.ui.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.ToastUtils;

/**
 * 充值详情页面
 */

public class RechargeDetailActivity extends BaseActivity {
    TextView detailText;

    @Override
    protected void onCreate(Bundle state) {
        setContentView(R.layout.activity_recharge_detail);
        super.onCreate(state);
    }

    @Override
    public void initView() {
        detailText = (TextView) findViewById(R.id.tv_Rechargedetail);
    }

    @Override
    public void initListener() {
        detailText.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initTitle() {
        super.initTitle();
        backView.setVisibility(View.VISIBLE);
        titleText.setText("充值详情");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back and the detail text share one path, so neither acts as a cancel: both set
            // RESULT_OK before finishing.
            case R.id.iv_top_back:
            case R.id.tv_Rechargedetail:
                ToastUtils.show2(this, getResources().getString(R.string.yuer));
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
        super.onClick(v);
    }

    @Override
    public void onSuccess(BaseResp resp) {

    }

    @Override
    public void onError(BaseResp resp) {

    }
}
