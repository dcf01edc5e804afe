/*
 * Shows the payee's avatar, name and amount from the intent extras and closes on the done tap;
 * nothing is fetched.
 */
package com.garritix.brother.brotheraides.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.glide.ImageLoader3;

/**
 * The page after a paid transfer: the payee ("truename", "headpic") and the amount ("money");
 * the done button closes it.
 */
public class PaySuccessActivity extends BaseFragmentActivity {

    private View doneView;

    @Override
    protected void initLayout() {
        setContentView(R.layout.cn_pay_success_activity);
    }

    @Override
    protected void initViews() {
        setHeaderTitle(getString(R.string.pay_success_title));
        ImageLoader3.loadAvatar(this, getIntent().getStringExtra("headpic"), (ImageView) findViewById(R.id.pay_success_avatar_iv));
        ((TextView) findViewById(R.id.pay_success_payee_tv)).setText(getIntent().getStringExtra("truename"));
        ((TextView) findViewById(R.id.pay_success_money_tv)).setText(getString(R.string.one) + getIntent().getStringExtra("money"));
        doneView = findViewById(R.id.pay_success_done_tv);
    }

    @Override
    protected void initListeners() {
        doneView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The base onClick runs first; only the done view closes the screen.
        if (v == doneView) finish();
    }
}
