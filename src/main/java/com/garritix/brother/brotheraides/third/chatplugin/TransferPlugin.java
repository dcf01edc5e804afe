/*
 * Starts a money transfer from the chat extension panel, but only for users who have set a payment
 * password. onClick stores the activity and conversation and asks UserPresenter for the account
 * balance. The response arrives in onSuccess, which reads the password field from the returned
 * user data. It then shows a dialog or opens the transfer screen. Errors go to
 * handleIdentityError. The callbacks depend on the fields that onClick wrote.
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
import com.garritix.brother.brotheraides.helper.AnalyticsReporter;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.listener.UserPresenter;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.DialogUtils2;
import com.garritix.brother.brotheraides.util.ResponseParser;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

/**
 * 转账
 */
public class TransferPlugin implements ResponseCallback, IPluginModule {

    private FragmentActivity fragmentActivity;
    private Context context;
    private String targetId;
    private Conversation.ConversationType conversationType;
    private UserPresenter presenter;

    public TransferPlugin() {
        presenter = new UserPresenter();
        presenter.attachView(this);
    }

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.chat_expansion_rp_selector);
    }

    @Override
    public String obtainTitle(Context context) {
        return "转账";
    }

    @Override
    public void onClick(Fragment fragment, RongExtension rongExtension) {

        // Stored before the interval check. fragmentActivity serves error handling and context
        // serves dialogs and navigation, and both hold the same activity.
        fragmentActivity = fragment.getActivity();
        context = fragment.getActivity();
        conversationType = rongExtension.getConversationType();
        targetId = rongExtension.getTargetId();
        if (AppUtils2.isWithinInterval(500)) {
            return;
        }
        // Unlike the red packet plugins, this one has no network or forbid check, and each
        // accepted click goes straight to the balance request.
        presenter.loadBalance();
        AnalyticsReporter.reportChatEvent(rongExtension.getConversationType(), "transfer", "转账");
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
        // Every error is handed over as it arrives, with no null or finishing check here.
        AppUtils2.handleIdentityError(errBean, fragmentActivity);
    }

    @Override
    public void onSuccess(BaseResp respBean) {
        String url = respBean.getUrl();
        // Only balance responses with code 0 are acted on, and any other URL or code is ignored.
        if (url.equals(ServerUrls.accountBalanceUrl)) {
            if (respBean.getCode() == 0) {
                // The data is parsed as the user's own record. An empty password shows the dialog
                // in place of the transfer screen.
                if (TextUtils.isEmpty(ResponseParser.parseSelfData(respBean.getData()).getPwd())) {
                    // context came from fragment.getActivity(), a FragmentActivity, so this cast
                    // to Activity holds.
                    DialogUtils2.createRedpocketBackDialog((Activity) context, "你没有设置支付密码").show();
                } else {
                    // GROUP and PRIVATE open the same transfer screen, and any other conversation
                    // type opens nothing.
                    if (conversationType.equals(Conversation.ConversationType.GROUP)) {
                        ActivityNavigator.startWriteTransferActivity(context, targetId, conversationType);
                    } else if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {
                        ActivityNavigator.startWriteTransferActivity(context, targetId, conversationType);
                    }
                }
            }
        }
    }
}
