/*
 * Settings screen whose rows each open another settings screen, plus a logout row that runs a
 * confirm-then-request flow. Tapping logout shows a confirmation dialog, which is created once and
 * then reused. Its confirm button calls presenter.logout. The presenter's reply comes back through
 * onSuccess, which exits when the logout URL answers with state "ok", or through onError, which
 * chooses the logout path from the current network state. The dialog is dismissed and released in
 * onDestroy.
 */
package com.garritix.brother.brotheraides.ui.person;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.DialogUtils2;
import com.garritix.brother.brotheraides.util.DeviceInfoUtil;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.util.AppUtils2;

public class GeneralActivty extends BaseActivity implements ResponseCallback {

    LinearLayout languageLayout;
    LinearLayout sizeLayout;
    LinearLayout bgLayout;
    LinearLayout cacheLayout;
    LinearLayout aboutLayout;
    TextView logoutView;
    LinearLayout inforLayout;
    LinearLayout settingLayout;
    LinearLayout accountBlindLayout;
    UserPresenter presenter;
    ImageView redDotView;
    /**
     * Created on the first logout tap and reused afterwards; it is set back to null in onDestroy.
     */
    private Dialog logoutDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_general);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        backView.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.set_set));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linCache:
//                清除缓存
                ActivityNavigator.startCacheSetActivity(this);
                break;
            case R.id.linAbout:
//                关于
                ActivityNavigator.startAboutActivity(this);
                break;
            case R.id.outlogin:
//                退出
                if (logoutDialog == null) {
                    logoutDialog = DialogUtils2.createHeadpicDialog(this, 2, dialogListener);
                }
                // The isShowing check stops a second tap from calling show on a dialog that is
                // already open.
                if (!logoutDialog.isShowing()) {
                    logoutDialog.show();
                }
                break;
            case R.id.account_blind_li:
                ActivityNavigator.startAccountBlindActivity(this);
                break;
            case R.id.mine_infor:
                ActivityNavigator.startPersonalActivity(this);
                break;
            case R.id.mine_setting:
                ActivityNavigator.startSafeActivity(this);
                break;
            case R.id.linSize:
//                字体大小
                ActivityNavigator.startTextSizeActivity(this);
                break;
            case R.id.linBg:
//                聊天背景
                ActivityNavigator.startChatBgActivity(this);
                break;
            // The language row also has this listener but no case, so its taps reach only
            // super.onClick.
            default:
                break;
        }
        super.onClick(v);
    }

    @Override
    public void initData() {
    }

    @Override
    public void showLoading() {
        super.showLoading();
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    @Override
    public void initView() {
        // Attaching the presenter routes the logout reply to onSuccess and onError here.
        presenter = new UserPresenter();
        presenter.attachView(this);
        languageLayout = (LinearLayout) findViewById(R.id.linLanguage);
        sizeLayout = (LinearLayout) findViewById(R.id.linSize);
        bgLayout = (LinearLayout) findViewById(R.id.linBg);
        cacheLayout = (LinearLayout) findViewById(R.id.linCache);
        aboutLayout = (LinearLayout) findViewById(R.id.linAbout);
        logoutView = (TextView) findViewById(R.id.outlogin);
        redDotView = (ImageView) findViewById(R.id.iv_hongdian);
        inforLayout = (LinearLayout) findViewById(R.id.mine_infor);
        settingLayout = (LinearLayout) findViewById(R.id.mine_setting);
        accountBlindLayout = (LinearLayout) findViewById(R.id.account_blind_li);
    }

    @Override
    public void initListener() {
        aboutLayout.setOnClickListener(this);
        languageLayout.setOnClickListener(this);
        sizeLayout.setOnClickListener(this);
        bgLayout.setOnClickListener(this);
        cacheLayout.setOnClickListener(this);
        logoutView.setOnClickListener(this);
        inforLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        accountBlindLayout.setOnClickListener(this);
    }

    /**
     * Only the confirm button id triggers the request; any other id passed to onAction does
     * nothing here.
     */
    private DialogUtils2.ButtonCallback dialogListener = new DialogUtils2.ButtonCallback() {

        @Override
        public void onAction(int id) {
            if (id == R.id.tv_confirm) {//提交
                presenter.logout();
            }
        }
    };

    @Override
    public void onError(BaseResp resp) {
        // With a live connection, the app logs out through logoutServer, as in SettingActivty.
        // Without one, only the network-error toast shows.
        if (DeviceInfoUtil.isNetworkConnected(this)) {
            AppUtils2.logoutServer(this);
        } else {
            ToastUtils.show(this, getString(R.string.net_error));
        }
    }

    @Override
    public void onSuccess(BaseResp resp) {
        if (resp.getUrl().equals(ServerUrls.logoutUrl)) {
            // Only state "ok" ends the session; any other state shows the server message and keeps
            // the user on this screen.
            if (resp.getState().equals("ok")) {
                AppUtils2.logoutAndExit(this);
            } else {
                ToastUtils.show(this, resp.getMessage());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed here so it is not left attached to a destroyed activity.
        if (logoutDialog != null) {
            logoutDialog.dismiss();
            logoutDialog = null;
        }
    }

}
