/*
 * Hub of the account-safety screens, with one row for the "dongjie" flow and one for the "jiedong"
 * flow. Each row opens its flow for a result through ActivityNavigator. When a flow returns
 * RESULT_OK under request code 500, this screen finishes. Unlike the screens below it, it sets no
 * result of its own, so the chain of forwarded results stops here.
 */
package com.garritix.brother.brotheraides.ui.safe;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.ActivityNavigator;

public class SafeCenterActivity extends BaseActivity{

    LinearLayout dongjieLayout;
    LinearLayout jiedongLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_safe_center);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initView() {
        dongjieLayout = (LinearLayout) findViewById(R.id.linedongjie);
        jiedongLayout = (LinearLayout) findViewById(R.id.linejiedong);

    }

    @Override
    public void initListener() {
        dongjieLayout.setOnClickListener(this);
        jiedongLayout.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initTitle() {
        super.initTitle();
        rightButton.setVisibility(View.VISIBLE);
        // Unlike the other screens in this flow, the title comes from a string resource rather
        // than a literal.
        titleText.setText(getString(R.string.secenter));
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.linedongjie:
                // Both flows are opened for a result so that a completed flow can close this hub
                // through onActivityResult.
                ActivityNavigator.startBlockActivityForResult(this);
                break;
            case R.id.linejiedong:
                ActivityNavigator.startUnfreezeActivityForResult(this);
                break;
            default:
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No setResult call is made here, so whatever opened this hub does not receive RESULT_OK
        // from it.
        if(requestCode == 500 && resultCode == RESULT_OK){
            finish();
        }
    }
}
