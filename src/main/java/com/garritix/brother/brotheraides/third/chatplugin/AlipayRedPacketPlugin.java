/*
 * Lets a chat user start an Alipay red packet from the chat extension panel, after a forbid check
 * and a binding check on the server. onClick stores the fragment's activity, the conversation type
 * and the target id, then asks UserPresenter for the binding status (private chats) or the forbid
 * status (other chats). Both answers arrive in onSuccess, which tells them apart by the request
 * URL. A clear forbid check then triggers the binding request, so non-private chats make two round
 * trips. Errors go to onError. onClick must have run first, because both callbacks read the stored
 * fields.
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
import com.garritix.brother.brotheraides.util.ToastUtils;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

public class AlipayRedPacketPlugin implements ResponseCallback, IPluginModule {

    /**
     * Written by each click that passes the network check and read in the callbacks, so a response
     * acts on whatever conversation was stored last.
     */
    private FragmentActivity fragmentActivity;
    private Activity activity;
    private Conversation.ConversationType conversationType;
    private String targetId;
    /**
     * Attached to this instance in the constructor so that presenter responses come back to
     * onSuccess and onError here.
     */
    UserPresenter presenter = new UserPresenter();

    public AlipayRedPacketPlugin() {
        presenter.attachView(this);
    }

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.chat_expansion_alipay_selector);
    }

    @Override
    public String obtainTitle(Context context) {
        return "支付宝红包";
    }

    @Override
    public void onClick(Fragment fragment, RongExtension rongExtension) {
        // With no network the click only shows a toast: no fields are stored, no request is sent
        // and no event is reported.
        if (!AppUtils2.isNetworkAvailable(ApplicationHelper.sContext)) {
            ToastUtils.showOnUiThread(ApplicationHelper.sContext, ApplicationHelper.getStringById(R.string.comm_network_error));
        } else {
            activity = fragment.getActivity();
            fragmentActivity = fragment.getActivity();
            conversationType = rongExtension.getConversationType();
            targetId = rongExtension.getTargetId();
            // The fields are already overwritten when this check ends the click, and the analytics
            // event below is then skipped too.
            if (AppUtils2.isWithinInterval(500)) {
                return;
            }
            // Private chats call loadAlipayBinding directly. Every other conversation type calls
            // checkRedPacketForbidden with the target id.
            if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {
                presenter.loadAlipayBinding();
            } else {
                presenter.checkRedPacketForbidden(targetId);
            }
            AnalyticsReporter.reportChatEvent(rongExtension.getConversationType(), "alipayrdp", "支付宝红包");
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
        // errBean is null-checked here before its code and message are handed on for handling.
        if (errBean != null) {
            AppUtils2.handleCode(fragmentActivity, errBean.getCode(), errBean.getMessage());
        }
    }

    @Override
    public void onSuccess(BaseResp respBean) {
        String url = respBean.getUrl();
        // A binding answer with code 0 opens a write screen with "2". A nonzero code does nothing,
        // and a type other than GROUP or PRIVATE opens no screen.
        if (ServerUrls.aliIsBindAlipayUrl.equals(url)) {
            if (respBean.getCode() == 0) {
                if (conversationType.equals(Conversation.ConversationType.GROUP)) {
                    ActivityNavigator.startWritegroupRedActivity(activity, "2", targetId, conversationType);
                } else if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {
                    ActivityNavigator.startWriteRedActivity(activity, "2", targetId, conversationType);
                }
            }
        } else if (ServerUrls.forbidRedpacketCheckUrl.equals(url)) {
            String data = respBean.getData();
            if (TextUtils.isEmpty(data)) {
                return;
            }
            ForbidEntity forbidEntity = JsonUtils.fromJson(data, ForbidEntity.class);
            if (forbidEntity != null) {
                // The token is saved before exists() is checked, so it is stored whether the
                // dialog shows or the flow goes on.
                ComponentRegistry.getUserProfile().setJrmfToken(forbidEntity.jrmf_token);
                if (forbidEntity.exists()) {
                    DialogUtils2.createRedpocketDialog(activity, activity.getResources().getString(R.string.dispatcher_contact)).show();
                } else {
                    // This is the second step of the non-private path, and its response comes back
                    // through the binding branch above.
                    presenter.loadAlipayBinding();
                }
            }
        }
    }


}
