/*
 * Adds a collection entry to the chat extension panel; on an accepted click it opens the
 * conversation collection screen for the current target and reports a chat event, with the title
 * taken from a string resource.
 */
package com.garritix.brother.brotheraides.third.chatplugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.helper.AnalyticsReporter;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

public class CollectionPlugin implements IPluginModule {

    Conversation.ConversationType conversationType;
    String targetId;

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.chat_expansion_collection_selector);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.message_collection);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        // When AppUtils2.isWithinInterval(500) returns true nothing is read or launched, so
        // conversationType and targetId keep the values from the last accepted click.
        if (!AppUtils2.isWithinInterval(500)) {
            conversationType = extension.getConversationType();
            targetId = extension.getTargetId();

            // The collection screen receives the conversation type as its numeric getValue()
            // rather than as the enum.
            ActivityNavigator.startCNConversationCollectionActivity(currentFragment.getActivity(), targetId, conversationType.getValue());
            AnalyticsReporter.reportChatEvent(extension.getConversationType(), "collection", "收藏");
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }
}
