package com.garritix.brother.brotheraides.ui.pay;

import android.os.Bundle;
import android.view.View;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;

/**
 * 微信支付: the app holds no WeChat Pay, so this screen says so and returns RESULT_CANCELED (no
 * payment made) to its caller (request code 500) when closed.
 */
public class WeiPayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wei_pay);
        setResult(RESULT_CANCELED);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        backView.setVisibility(View.VISIBLE);
        titleText.setText("微信支付");
    }

    @Override
    public void initListener() {
        findViewById(R.id.wei_pay_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wei_pay_close) {
            finish();
        }
        super.onClick(v);
    }
}
