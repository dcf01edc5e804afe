/*
 * Shows the settings menu, where each item opens another screen through ActivityNavigator and the
 * logout entry goes through a confirmation dialog. On confirm the presenter calls the server. A
 * logout reply with state "ok" exits the app, and an error calls logoutServer when a network is
 * present, or shows a network error toast when none is. The activity registers with EventBus2 when
 * it is created and unregisters when it is destroyed, and an "update_version" message hides the
 * red dot. That dot's first visibility comes from ComponentRegistry's daily state.
 */
package com.garritix.brother.brotheraides.ui.person;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.library.event.MessageListener;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.ui.base.BaseActivity;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.DeviceInfoUtil;
import com.garritix.brother.brotheraides.util.DialogUtils2;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.view.CommItemView;

public class SettingActivty extends BaseActivity implements ResponseCallback, MessageListener {
    LinearLayout aboutLayout;
    TextView logoutButton;
    UserPresenter presenter;
    ImageView redDot;
    private CommItemView accountBindItem;
    private CommItemView newNotifyItem;
    private CommItemView safeItem;
    private CommItemView fontSizeItem;
    private CommItemView chatBackgroundItem;
    private CommItemView cacheItem;
    /**
     * Created on the first logout tap and reused after that, then dismissed and cleared in
     * onDestroy.
     */
    private Dialog logoutDialog = null;
    /**
     * 退出登录 对话框回调
     */
    private DialogUtils2.ButtonCallback logoutDialogListener = new DialogUtils2.ButtonCallback() {

        @Override
        public void onAction(int btnId) {
            // Only the confirm button triggers logout, and every other button id falls through
            // without a request.
            switch (btnId) {
                case R.id.tv_confirm:
                    presenter.logout();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_general);
        super.onCreate(savedInstanceState);
        // Registration is undone in onDestroy, and onMessage receives posted events until then.
        EventBus2.getDefault().register(this);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        rightButton.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.set_set));
    }

    @Override
    public void onClick(View v) {
        // Unlike the password screen, the base class's handling runs before the menu routing.
        super.onClick(v);
        int id = v.getId();
        // Ids are read from the item views at click time, so the checks follow whatever ids the
        // layout gives them.
        if (id == accountBindItem.getId()) {
            ActivityNavigator.startAccountBlindActivity(this);
        } else if (id == newNotifyItem.getId()) {
            ActivityNavigator.startNewInfoActivity(this);
        } else if (id == safeItem.getId()) {
            ActivityNavigator.startSafeActivity(this);
        } else if (id == fontSizeItem.getId()) {
            ActivityNavigator.startTextSizeActivity(this);
        } else if (id == chatBackgroundItem.getId()) {
            ActivityNavigator.startChatBgActivity(this);
        } else if (id == cacheItem.getId()) {
            ActivityNavigator.startCacheSetActivity(this);
        } else if (id == R.id.linAbout) {
            ActivityNavigator.startAboutActivity(this);
        } else if (id == R.id.outlogin) {
            if (logoutDialog == null) {
                // The dialog is built with type 2 and this screen's callback, and the null check
                // keeps it to a single instance.
                logoutDialog = DialogUtils2.createHeadpicDialog(this, 2, logoutDialogListener);
            }
            // The isShowing check stops a second tap from calling show on a dialog that is already
            // on screen.
            if (!logoutDialog.isShowing()) {
                logoutDialog.show();
            }
        }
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
        presenter = new UserPresenter();
        presenter.attachView(this);
        aboutLayout = (LinearLayout) findViewById(R.id.linAbout);
        logoutButton = (TextView) findViewById(R.id.outlogin);
        redDot = (ImageView) findViewById(R.id.iv_hongdian);
        accountBindItem = (CommItemView) findViewById(R.id.setting_account_bind);
        newNotifyItem = (CommItemView) findViewById(R.id.setting_newnotify);
        safeItem = (CommItemView) findViewById(R.id.setting_safe);
        fontSizeItem = (CommItemView) findViewById(R.id.setting_fontsize);
        chatBackgroundItem = (CommItemView) findViewById(R.id.setting_chatbg);
        cacheItem = (CommItemView) findViewById(R.id.setting_cache);
        boolean isVisiable = ComponentRegistry.getRedDotState().needsRedDotToday();
        // INVISIBLE keeps the dot's space in the layout, while the "update_version" handler uses
        // GONE, which removes that space.
        redDot.setVisibility(isVisiable ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void initListener() {
        aboutLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        accountBindItem.setOnClickListener(this);
        newNotifyItem.setOnClickListener(this);
        safeItem.setOnClickListener(this);
        fontSizeItem.setOnClickListener(this);
        chatBackgroundItem.setOnClickListener(this);
        cacheItem.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onError(BaseResp resp) {
        // A failed logout reply still ends in a server logout when a network is present, and the
        // user only stays logged in when offline.
        if (DeviceInfoUtil.isNetworkConnected(this)) {
            AppUtils2.logoutServer(this);
        } else {
            ToastUtils.show2(this, getString(R.string.net_error));
        }
    }

    @Override
    public void onSuccess(BaseResp resp) {
        // Replies for other URLs are ignored, since logout is the only request this screen sends.
        if (resp.getUrl().equals(ServerUrls.logoutUrl)) {
            if (resp.getState().equals("ok")) {
                AppUtils2.logoutAndExit(this);
            } else {
                ToastUtils.show2(this, resp.getMessage());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed and dropped so that it does not outlive the activity's window.
        if (logoutDialog != null) {
            logoutDialog.dismiss();
            logoutDialog = null;
        }
        EventBus2.getDefault().unregister(this);
    }

    @Override
    public void onMessage(String action, Object event) {
        if ("update_version".equals(action)) {
            // The null check covers a message that arrives before initView has looked up the dot.
            if (redDot != null) {
                redDot.setVisibility(View.GONE);
            }
        }
    }

}
