/*
 * Shows whether WeChat and Alipay are bound to the signed-in account and lets the user change
 * that. Each onResume asks UserPresenter for both states. Replies come back through onSuccess and
 * onError, which tell them apart by request URL and store the results in wechatBound and
 * alipayBound. onClick reads those flags to pick an action. The WeChat sign-in result arrives
 * through the MapCallback method onResult, which sends the bind request; after a bind or unbind
 * succeeds, the WeChat state is fetched again.
 */
package com.garritix.brother.brotheraides.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.bean.WXLoginEntity;
import com.garritix.brother.brotheraides.callback.MapCallback;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.DialogUtils2;
import com.garritix.brother.brotheraides.util.ResponseParser;
import com.garritix.brother.brotheraides.util.ToastUtils;

import java.util.Map;

/**
 * The accounts bound to mine: WeChat (bound: unbind after a confirm; not bound: sign in to WeChat
 * and bind it) and Alipay (its wallet when bound, else the screen that binds it).
 */
public class AccountBlindActivity extends BaseActivity implements MapCallback {

    /**
     * Business code the Alipay binding check returns as an error when nothing is bound; onError
     * turns it into the not-bound state instead of an error message.
     */
    private static final int ALIPAY_NOT_BOUND = 107801;

    private TextView wechatStateView;
    private TextView alipayStateView;
    private View wechatRow;
    private View alipayRow;
    private UserPresenter presenter;
    /**
     * Both flags stay false until the first status reply arrives, so a tap before then is handled
     * as not bound.
     */
    private boolean wechatBound;
    private boolean alipayBound;

    @Override
    protected void initLayout() {
        setContentView(R.layout.cn_account_blind_activity);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        titleText.setText(R.string.account_blind_title);
    }

    @Override
    public void initView() {
        wechatRow = findViewById(R.id.account_blind_wechat_ll);
        alipayRow = findViewById(R.id.account_blind_alipay_ll);
        wechatStateView = (TextView) findViewById(R.id.account_blind_wechat_tv);
        alipayStateView = (TextView) findViewById(R.id.account_blind_alipay_tv);
        presenter = new UserPresenter();
        // Attached here and detached in onDestroy, so replies reach this screen only while it
        // exists.
        presenter.attachView(this);
    }

    @Override
    public void initListener() {
        wechatRow.setOnClickListener(this);
        alipayRow.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so a binding finished on another screen shows up
        // when the user comes back.
        presenter.loadWeixinBindStatus(ComponentRegistry.getUserProfile().getUid());
        presenter.loadAlipayBinding();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == wechatRow) {
            if (wechatBound) {
                // Unbinding needs the dialog's confirm button; any other button id leaves the
                // binding as it is.
                DialogUtils2.createPayDialog(this, "3", id -> {
                    if (id == R.id.tv_confirm) presenter.cancelWeixinBind(ComponentRegistry.getUserProfile().getUid());
                }).show();
            } else {
                // This screen is passed as the callback, so the sign-in result arrives in
                // onResult.
                AppUtils.weixinLogin(this, this);
            }
        } else if (v == alipayRow) {
            if (alipayBound) {
                ActivityNavigator.startPacketPayActivity(this);
            } else {
                ActivityNavigator.startPayRedpacketActivity(this);
            }
        }
    }

    /** The WeChat sign-in's answer: its token and openid bind it to this account. */
    @Override
    public void onResult(Map<String, String> map) {
        presenter.bindOpenAccount(map.get("accessToken"), map.get("openid"),
                ComponentRegistry.getUserProfile().getUid(), ComponentRegistry.getUserProfile().getPhone());
    }

    @Override
    public void onSuccess(BaseResp resp) {
        if (ServerUrls.weixinBindStatusUrl.equals(resp.getUrl())) {
            WXLoginEntity entity = ResponseParser.parseWxLogin(resp.getData());
            // An empty or missing openid means not bound; when bound, the label shows the WeChat
            // nickname instead of the not-bound text.
            wechatBound = !TextUtils.isEmpty(entity.getOpenid());
            wechatStateView.setText(wechatBound ? entity.getWx_nickname() : getString(R.string.account_not_bound));
        } else if (ServerUrls.aliIsBindAlipayUrl.equals(resp.getUrl())) {
            // Only code 0 counts as bound here.
            showAlipay(resp.getCode() == 0);
        } else {
            // The only other requests this screen sends are the WeChat bind and unbind, so the
            // WeChat state is reloaded to refresh both the label and the flag.
            ToastUtils.show(this, getString(R.string.account_blind_done));
            presenter.loadWeixinBindStatus(ComponentRegistry.getUserProfile().getUid());
        }
    }

    @Override
    public void onError(BaseResp resp) {
        // Example: the Alipay check failing with 107801 shows the not-bound label and makes the
        // next tap open the binding screen; every other failure goes to the shared error handler.
        if (ServerUrls.aliIsBindAlipayUrl.equals(resp.getUrl()) && resp.getCode() == ALIPAY_NOT_BOUND) {
            showAlipay(false);
        } else {
            AppUtils2.handleResponseError(resp, this);
        }
    }

    /**
     * Sets the flag and the label together so onClick and the screen never disagree.
     */
    private void showAlipay(boolean bound) {
        alipayBound = bound;
        alipayStateView.setText(bound ? R.string.account_bound : R.string.account_not_bound);
    }

    @Override
    protected void onDestroy() {
        presenter.detachView(this);
        super.onDestroy();
    }
}
