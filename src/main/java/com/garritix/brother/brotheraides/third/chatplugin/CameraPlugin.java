/*
 * Opens the in-chat camera screen for the current conversation when the camera permission is
 * granted, and records a "shoot" analytics event for each accepted tap.
 */
package com.garritix.brother.brotheraides.third.chatplugin;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.helper.AnalyticsReporter;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

public class CameraPlugin implements IPluginModule {

    /**
     * This is the permission set checked on each click. It is a protected field, so a subclass can
     * change it.
     */
    protected String[] permissions = new String[]{Manifest.permission.CAMERA};

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.chat_expansion_video_selector);
    }

    @Override
    public String obtainTitle(Context context) {
        return "拍摄";
    }

    @Override
    public void onClick(Fragment fragment, RongExtension rongExtension) {
        FragmentActivity activity = fragment.getActivity();
        Conversation.ConversationType mConversationType = rongExtension.getConversationType();
        String mTargetId = rongExtension.getTargetId();
        // The activity, type and target id are read before this check, but nothing is opened or
        // reported when it returns true.
        if (AppUtils2.isWithinInterval(500)) {
            return;
        }
        // The camera screen opens only when requestPermissions returns true. The analytics event
        // below is sent whether or not it does.
        if (AppUtils2.requestPermissions(fragment.getActivity(), permissions)) {
            ActivityNavigator.startCNCaremaActivity(activity, mTargetId, mConversationType);
        }
        AnalyticsReporter.reportChatEvent(rongExtension.getConversationType(), "shoot", "拍摄");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }
}
