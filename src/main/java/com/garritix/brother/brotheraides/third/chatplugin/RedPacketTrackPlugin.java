/*
 * Opens the red packet tracking screen for the chat's target id, with no server call, and records
 * a "rdptarck" analytics event.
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

/**
 * 红包跟踪
 */
public class RedPacketTrackPlugin implements IPluginModule {
    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.chat_expansion_rptrack_selector);
    }

    @Override
    public String obtainTitle(Context context) {
        return "红包跟踪";
    }

    @Override
    public void onClick(Fragment fragment, RongExtension rongExtension) {
        // When this returns true the tap does nothing at all: no screen opens and no event is
        // reported.
        if (AppUtils2.isWithinInterval(500)) {
            return;
        }
        String targetId = rongExtension.getTargetId();
        // Only the target id is passed on. The conversation type is used just for the analytics
        // event.
        ActivityNavigator.startRedpacketTrackActivity(fragment.getActivity(), targetId);
        AnalyticsReporter.reportChatEvent(rongExtension.getConversationType(), "rdptarck", "红包跟踪");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }
}
