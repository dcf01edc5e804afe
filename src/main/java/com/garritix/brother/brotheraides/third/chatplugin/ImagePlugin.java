/*
 * Adds an image entry to the chat extension panel. Once storage write permission is granted, it
 * opens the app's picture selector with request code 188, and it reports a chat event on every
 * accepted click.
 */
package com.garritix.brother.brotheraides.third.chatplugin;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.helper.AnalyticsReporter;
import com.garritix.brother.brotheraides.imagepicker.PictureSelector;
import com.garritix.brother.brotheraides.imagepicker.config.PictureConfig;
import com.garritix.brother.brotheraides.util.AppUtils2;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imlib.model.Conversation;

public class ImagePlugin implements IPluginModule {
    Conversation.ConversationType conversationType;
    String targetId;

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.chat_expansion_img_selector);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.rc_plugin_image);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {

        // The picker opens only when PermissionCheckUtil.requestPermissions returns true for this
        // single permission.
        String[] mPermissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        if (!AppUtils2.isWithinInterval(500)) {
            if (PermissionCheckUtil.requestPermissions(currentFragment, mPermissions)) {
                // Do something if you already have permission.
                conversationType = extension.getConversationType();
                // conversationType and targetId are stored only on a click where the permission
                // check passed.
                targetId = extension.getTargetId();

                openPicker(currentFragment.getActivity());
            }

            // The event is reported even when the permission check returned false and no picker
            // was opened.
            AnalyticsReporter.reportChatEvent(extension.getConversationType(), "image", "图片");
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }


    /**
     * 打开图片选择器
     *
     * @param activity
     */
    private void openPicker(FragmentActivity activity) {
        // Selection allows between one and nine items in a four-column grid, with the camera,
        // previews and free-style 160 by 160 cropping enabled. The request code 188 is the value
        // that the result handling for this activity has to match.
        PictureSelector.create(activity)
                .openGallery(PictureConfig.defaultType())
                .theme(R.style.picture_default_style)
                .maxSelectNum(9)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(2)
                .previewImage(true)
                .previewAudio(true)
                .isCamera(true)
                .zoomAnim(false)
                .enableCrop(true)
                .clickSound(false)
                .previewVideo(true)
                .cropSize(160, 160)
                .freeStyleCrop(true)
                .rotateEnabled(false)
                .recordVideoSecond(1024)
                .forResult(188);
    }
}
