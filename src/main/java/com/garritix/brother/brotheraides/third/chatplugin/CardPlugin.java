/*
 * Adds a card entry to the chat extension panel with a fixed title; on click it opens the
 * card-choice screen for the current conversation and reports a chat event. The clicking
 * fragment's activity is kept in mActivity so that a later onError can pass it to
 * AppUtils2.handleIdentityError, while the other ResponseCallback methods do nothing.
 */
package com.garritix.brother.brotheraides.third.chatplugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.listener.ResponseCallback;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.helper.AnalyticsReporter;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

/**
 * 自定义名片分享插件
 */
public class CardPlugin implements ResponseCallback, IPluginModule {
    /**
     * Set by each onClick and read by onError; it stays null until the plugin has been clicked
     * once.
     */
    private FragmentActivity mActivity;

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.chat_expansion_card_selector);
    }

    @Override
    public String obtainTitle(Context context) {
        return "名片";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        FragmentActivity activity = currentFragment.getActivity();
        mActivity = currentFragment.getActivity();
        Conversation.ConversationType conversationType = extension.getConversationType();
        String targetId = extension.getTargetId();
        // Navigation and reporting happen only when AppUtils2.isWithinInterval(500) returns false,
        // though the activity, type and target above are read on every click.
        if (!AppUtils2.isWithinInterval(500)) {
            ActivityNavigator.startCardCaseChoiceActivity(activity, targetId, conversationType);
            AnalyticsReporter.reportChatEvent(extension.getConversationType(), "card", "名片");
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
