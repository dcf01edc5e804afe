/*
 * Lets a chat user send a red packet paid from their in-app balance, gated by a server-side
 * switch, a per-conversation forbid check and a payment password check. onClick stores the
 * activity and conversation, then stops at the switch or asks UserPresenter for the balance
 * (private) or the forbid status (others). onSuccess tells responses apart by URL. A clear forbid
 * answer leads to the balance request, and a balance answer with a password leads to a send screen
 * chosen by card-pay setting and conversation type. The callbacks read the fields that onClick
 * wrote.
 */
package com.garritix.brother.brotheraides.third.chatplugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.common.ConfigManager;
import com.garritix.brother.brotheraides.entity.ForbidEntity;
import com.garritix.brother.brotheraides.helper.AnalyticsReporter;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.DialogUtils2;
import com.garritix.brother.brotheraides.util.JsonUtils;
import com.garritix.brother.brotheraides.util.ResponseParser;
import com.garritix.brother.brotheraides.util.ToastUtils;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

/**
 * 零钱红包Plugin
 */
public class WalletRedPacketPlugin implements ResponseCallback, IPluginModule {

    /**
     * Written by each click that passes the network check. onSuccess reads them for navigation,
     * and onError checks fragmentActivity before showing anything.
     */
    private FragmentActivity fragmentActivity;
    private Activity activity;
    private Conversation.ConversationType conversationType;
    private String targetId;
    /**
     * Attached in the constructor so that both request types report back to this instance.
     */
    UserPresenter presenter = new UserPresenter();

    public WalletRedPacketPlugin() {
        presenter.attachView(this);
    }

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.chat_expansion_rp_selector);
    }

    @Override
    public String obtainTitle(Context context) {
        return "零钱红包";
    }

    @Override
    public void onClick(Fragment fragment, RongExtension rongExtension) {

        // With no network only a toast is shown. No field is stored and no request or event
        // follows.
        if (!AppUtils2.isNetworkAvailable(ApplicationHelper.sContext)) {
            ToastUtils.showOnUiThread(ApplicationHelper.sContext, ApplicationHelper.getStringById(R.string.comm_network_error));
        } else {
            activity = fragment.getActivity();
            fragmentActivity = fragment.getActivity();
            conversationType = rongExtension.getConversationType();
            targetId = rongExtension.getTargetId();
            // The fields are already updated when this returns, and the switch dialog, the
            // requests and the analytics event are all skipped.
            if (AppUtils2.isWithinInterval(500)) {
                return;
            }
            // A switch value of exactly "0" shows a dialog and ends the click before any request
            // or analytics event. Any other value, null included, goes on.
            if ("0".equals(ConfigManager.getInstance().getRedPacketSwitchValue())) {
                DialogUtils2.createRedpocketDialog(activity, activity.getResources().getString(R.string.dispatcher_switch)).show();
                return;
            }
            // Private chats call loadBalance directly. Other types call checkRedPacketForbidden
            // first.
            if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {
                presenter.loadBalance();
            } else {
                presenter.checkRedPacketForbidden(targetId);
            }
            AnalyticsReporter.reportChatEvent(rongExtension.getConversationType(), "rdp", "零钱红包");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onError(BaseResp errBean) {
        // Errors are passed on only while the stored activity is not finishing, so nothing is
        // shown on a closing screen.
        if (!fragmentActivity.isFinishing()) {
            AppUtils2.handleIdentityError(errBean, fragmentActivity);
        }
    }

    @Override
    public void onSuccess(BaseResp respBean) {
        String url = respBean.getUrl();
        if (ServerUrls.accountBalanceUrl.equals(url)) {
            if (respBean.getCode() == 0) {
                // The balance data is parsed as the user's own record. An empty password shows a
                // dialog instead of any send screen.
                if (TextUtils.isEmpty(ResponseParser.parseSelfData(respBean.getData()).getPwd())) {
                    DialogUtils2.createRedpocketBackDialog(activity, "你没有设置支付密码").show();
                } else {
                    // With card pay on, the change red envelope screens open; otherwise the write
                    // screens open with "1", where the Alipay plugin passes "2". In both cases a
                    // type other than GROUP or PRIVATE opens nothing.
                    if (ConfigManager.getInstance().isCardPayOn()) {
                        if (conversationType.equals(Conversation.ConversationType.GROUP)) {
                            ActivityNavigator.startChangeRedEnvelopeGroupActivity(activity, targetId, conversationType);
                        } else if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {
                            ActivityNavigator.startChangeRedEnvelopeActivity(activity, targetId, conversationType);
                        }
                    } else {
                        if (conversationType.equals(Conversation.ConversationType.GROUP)) {
                            ActivityNavigator.startWritegroupRedActivity(activity, "1", targetId, conversationType);
                        } else if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {
                            ActivityNavigator.startWriteRedActivity(activity, "1", targetId, conversationType);
                        }
                    }
                }
            }
        } else if (ServerUrls.forbidRedpacketCheckUrl.equals(url)) {
            // An empty data string ends the flow silently: no token is saved and no balance is
            // requested.
            String data = respBean.getData();
            if (TextUtils.isEmpty(data)) {
                return;
            }
            ForbidEntity forbidEntity = JsonUtils.fromJson(data, ForbidEntity.class);
            if (forbidEntity != null) {
                // The token is saved before exists() is checked, so a forbidden conversation still
                // updates it.
                ComponentRegistry.getUserProfile().setJrmfToken(forbidEntity.jrmf_token);
                if (forbidEntity.exists()) {
                    DialogUtils2.createRedpocketDialog(activity, activity.getResources().getString(R.string.dispatcher_contact)).show();
                } else {
                    // This is the second step of the non-private path, and its answer comes back
                    // through the balance branch above.
                    presenter.loadBalance();
                }
            }
        }
    }


}
