/*
 * Adds a payment-code entry to the chat extension panel. On click it opens the setup screen when
 * ConfigManager has no stored path; otherwise it opens the send screen with that stored path
 * parsed as a Uri. The clicking activity is kept in mActivity for onError, no chat event is
 * reported, and the other ResponseCallback methods do nothing.
 */
package com.garritix.brother.brotheraides.third.chatplugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.common.ConfigManager;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

/**
 * 支付宝收款插件
 */
public class PaymentPlugin implements ResponseCallback, IPluginModule {

    /**
     * Set on every click, even one rejected by the interval check, and passed to
     * AppUtils2.handleIdentityError.
     */
    private FragmentActivity mActivity;

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.chat_expansion_paymentcode_selector);
    }

    @Override
    public String obtainTitle(Context context) {
        // The title is a fixed string rather than a string resource.
        return "支付宝收款";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        FragmentActivity activity = currentFragment.getActivity();
        mActivity = currentFragment.getActivity();
        Conversation.ConversationType conversationType = extension.getConversationType();
        String targetId = extension.getTargetId();
        if (!AppUtils2.isWithinInterval(500)) {
            // For example, with a stored path the send screen receives Uri.parse of that path, the
            // target, the numeric conversation type and false.
            if (!ConfigManager.getInstance().hasAliPaymentPath()) {
                //打开支付宝收款码设置界面
                ActivityNavigator.startAliPaymentCodeActivity(activity, targetId, conversationType.getValue());
            } else {
                //发送收款码
                ActivityNavigator.startAliPaymentCodeSendActivity(activity, Uri.parse(ConfigManager.getInstance().getAliPaymentPath()), targetId, conversationType.getValue(), false);
            }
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
    public void onError(BaseResp response) {
        AppUtils2.handleIdentityError(response, mActivity);
    }

    @Override
    public void onSuccess(BaseResp response) {

    }
}
