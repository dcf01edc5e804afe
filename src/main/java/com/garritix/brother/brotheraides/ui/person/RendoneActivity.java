/*
 * Shows the user's real-name verification details. On open it requests the login info. A reply
 * with state "ok" is parsed into CardResp, and the real name and ID number are written to their
 * text views on the UI thread. The certificate type label is fixed.
 */
package com.garritix.brother.brotheraides.ui.person;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.bean.CardResp;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.ResponseParser;

/**
 * 设置实名认证详情页
 */
public class RendoneActivity extends BaseActivity implements ResponseCallback {

    TextView realNameText;
    TextView typeText;
    TextView idNumberText;
    UserPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_rendone);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void initView() {
        presenter = new UserPresenter();
        presenter.attachView(this);
        realNameText = (TextView) findViewById(R.id.tv_Renname);
        typeText = (TextView) findViewById(R.id.tv_rentype);
        idNumberText = (TextView) findViewById(R.id.tv_RenNum);
        // The type is always shown as ID card; no reply value changes it.
        typeText.setText("身份证");
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        // Real name and ID number stay blank until this request succeeds.
        presenter.loadLoginInfo();
    }

    @Override
    public void initTitle(){
        super.initTitle();
        backView.setVisibility(View.VISIBLE);
        titleText.setText("实名认证中心");
    }

    @Override
    public void onError(BaseResp resp) {
        AppUtils2.handleResponseError(resp, this);
    }

    @Override
    public void onSuccess(BaseResp resp) {
        // Any state other than "ok" leaves the fields unchanged.
        if(resp.getState().equals("ok")){
            CardResp cardResp = ResponseParser.parseCardInfo(resp.getData());
            // The reply may arrive off the main thread, so the view updates are posted through
            // runInUIThread.
            ApplicationHelper.runInUIThread(() -> {
                realNameText.setText(cardResp.getTruename());
                idNumberText.setText(cardResp.getIdcard());
            });
        }
    }
}
