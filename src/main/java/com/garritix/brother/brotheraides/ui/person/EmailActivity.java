/*
 * Shows an email input field under a title bar with a back button and a "保存" action. No listeners
 * or data loading are set up here, every click goes straight to the base class, and error
 * responses are handed to AppUtils2.handleResponseError.
 */
package com.garritix.brother.brotheraides.ui.person;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.AppUtils2;

/**
 * 我的邮箱
 */
public class EmailActivity extends BaseActivity {

    EditText emailInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_email);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void initView() {
        emailInput = (EditText) findViewById(R.id.etEmail);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void initTitle() {
        super.initTitle();
        backView.setVisibility(View.VISIBLE);
        titleText.setText("邮箱");
        rightTitleView.setVisibility(View.VISIBLE); //保存
        rightTitleView.setText("保存");
    }


    @Override
    public void onClick(View v) {
        v.getId();
        // No view id is handled here, so the base class alone decides what any click does.
        super.onClick(v);
    }


    @Override
    public void onError(BaseResp baseResp) {
        // Error responses are delegated with this activity as the context, and success responses
        // are ignored.
        AppUtils2.handleResponseError(baseResp, this);
    }

    @Override
    public void onSuccess(BaseResp baseResp) {

    }

    @Override
    public void showLoading() {
        // Both loading overrides keep the base behaviour unchanged.
        super.showLoading();
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }


}
