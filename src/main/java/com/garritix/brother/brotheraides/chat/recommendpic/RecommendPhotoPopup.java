/*
 * Small popup that shows a thumbnail of one LocalMedia over a chat screen; tapping it opens the
 * recommend-photo activity for the same media and conversation, posts "chat_hide_inputKeyBoard" on
 * EventBus2 and dismisses itself. The static show method builds the popup, loads the media path
 * into it, and places it at fixed screen coordinates from a Runnable passed to
 * ApplicationHelper.runInUIThread with a delay argument of 100.
 */
package com.garritix.brother.brotheraides.chat.recommendpic;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.glide.ImageLoader2;
import com.garritix.brother.brotheraides.imagepicker.entity.LocalMedia;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.DensityUtils;

import io.rong.imlib.model.Conversation;

/**
 * 会话页面 推荐图片PopupWindow
 */
public class RecommendPhotoPopup extends PopupWindow {
    private ImageView picView;

    private LocalMedia media;

    private String targetId; //会话id
    private Conversation.ConversationType conversationType; //会话类型

    /**
     * Held per popup. The click handler uses the context passed to this popup.
     */
    private Context hostContext;

    public RecommendPhotoPopup(Context context, LocalMedia media, String targetId, Conversation.ConversationType conversationType) {
        hostContext = context;
        this.media = media;
        this.targetId = targetId;
        this.conversationType = conversationType;
        View contentView = LayoutInflater.from(context).inflate(R.layout.popwindow_recommond_photo, null, false);
        picView = (ImageView) contentView.findViewById(R.id.recommendPhotoPic);

        setContentView(contentView);
        // Fixed size of 90 by 135 dp, converted with the application context rather than the given
        // one.
        setWidth(DensityUtils.dpToPx(ApplicationHelper.sContext, 90f));
        setHeight(DensityUtils.dpToPx(ApplicationHelper.sContext, 135f));
        // Not focusable, so the host window keeps input focus; with a background drawable set,
        // setOutsideTouchable(true) lets a touch outside dismiss the popup.
        setFocusable(false);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
    }

    /**
     * Installs the only click handler, so it must run before the popup is shown; show does this
     * for callers.
     */
    public void loadImage(String path) {
        picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.startRecommondPhotoActivity(hostContext, media, targetId, conversationType);
                EventBus2.getInstance().post("chat_hide_inputKeyBoard", null);
                dismiss();
            }
        });
        ImageLoader2.loadImage(hostContext, picView, path);
    }

    public static RecommendPhotoPopup show(Context context, final View anchorView, LocalMedia media, String targetId, Conversation.ConversationType conversationType) {
        final RecommendPhotoPopup popup = new RecommendPhotoPopup(context, media, targetId, conversationType);
        popup.loadImage(media.getPath());
        // Left edge 100 dp in from the right screen edge, leaving 10 dp beside the 90 dp wide
        // popup.
        final int offsetX = DensityUtils.getScreenWidth() - DensityUtils.dpToPx(ApplicationHelper.sContext, 100f); //位置X坐标
        anchorView.getMeasuredHeight();
        // Top edge 465 dp (315 + 150) above the screen bottom; with its 135 dp height the popup's
        // bottom sits 330 dp above it.
        final int offsetY = DensityUtils.getScreenHeight() - DensityUtils.dpToPx(ApplicationHelper.sContext, 315f) - DensityUtils.dpToPx(ApplicationHelper.sContext, 150f); //位置Y坐标
        ApplicationHelper.runInUIThread(new Runnable() {
            @Override
            public void run() {
                popup.showAtLocation(anchorView, Gravity.NO_GRAVITY, offsetX, offsetY);
            }
        }, 100);
        return popup;
    }
}
