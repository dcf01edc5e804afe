package com.garritix.brother.brotheraides.ui.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.util.widget.LoadingDialog2;
import com.google.gson.Gson;

/**
 * The base of the plain screens. A screen sets its content view before calling super.onCreate
 * (or in initLayout); the base then calls, in this order, initView, initTitle (which finds the title
 * bar of the layout: tv_top_title, iv_top_back, tv_top_backs, tv_top_righttitle, iv_top_add, each
 * optional; subclasses set its texts from what initView read), initListener and initData. Taps on the title bar's back views finish the
 * screen through onClick, which subclasses extend and call through super.
 * A screen is the view of its presenter (listener.UserPresenter): a reply with code 0 reaches
 * onSuccess, a refused or failed one onError; the base's own implementations do nothing.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener, ResponseCallback {

    protected final Gson gson = new Gson();
    protected final String logTag = getClass().getSimpleName();
    /**
     * The title bar: its layout, title, back icon, right text and right icon.
     */
    protected View titleLayout;
    protected TextView titleText;
    protected View backView;
    protected TextView rightTitleView;
    protected ImageView rightButton;
    protected View loadingView;
    protected Dialog loadingDialog;
    protected boolean statusBarEnabled = true;
    protected boolean titleEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
        initView();
        initTitle();
        initListener();
        initData();
    }

    protected void initLayout() {
    }

    /**
     * Finds the title bar's views; subclasses call super first, then set the texts.
     */
    public void initTitle() {
        titleLayout = findViewById(R.id.top_title_layout);
        titleText = (TextView) findViewById(R.id.tv_top_title);
        backView = findViewById(R.id.iv_top_back);
        rightTitleView = (TextView) findViewById(R.id.tv_top_righttitle);
        rightButton = (ImageView) findViewById(R.id.iv_top_add);
        loadingView = findViewById(R.id.loading_view);
        if (backView != null) backView.setOnClickListener(this);
        View backText = findViewById(R.id.tv_top_backs);
        if (backText != null) backText.setOnClickListener(this);
        if (rightTitleView != null) rightTitleView.setOnClickListener(this);
        if (rightButton != null) rightButton.setOnClickListener(this);
    }

    public void initView() {
    }

    public void initListener() {
    }

    public void initData() {
    }

    @Override
    public void onSuccess(BaseResp resp) {
    }

    @Override
    public void onError(BaseResp resp) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_top_back || id == R.id.tv_top_backs) {
            finish();
        }
    }

    @Override
    public void showLoading() {
        if (loadingDialog == null) loadingDialog = new LoadingDialog2(this, false, null);
        if (!isFinishing() && !loadingDialog.isShowing()) loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        super.onDestroy();
    }
}
