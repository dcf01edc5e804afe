/*
 * Shows emotion messages as a single image whose size comes from the message's pixel width and
 * height. bindEmotion scales those dimensions by 1.5, caps the width at half the screen, picks
 * large or small placeholder images based on the raw size, and loads GIF and non-GIF paths through
 * different ImageLoader3 calls. A tap opens a dialog with the same path and dimensions, and the
 * conversation summary is always a fixed tag.
 */
package com.garritix.brother.brotheraides.third.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.glide.ImageLoader3;
import com.garritix.brother.brotheraides.third.message.EmotionMessage;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.util.DensityUtils;
import com.garritix.brother.brotheraides.util.DialogUtils2;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;

/**
 * Registers this provider for EmotionMessage, with read state shown and the progress indicator
 * hidden.
 */
@ProviderTag(messageContent = EmotionMessage.class, showReadState = true, showProgress = false)
public class EmotionMessageItemProvider extends IContainerItemProvider.MessageProvider<EmotionMessage> {

    /**
     * Stored as the row's tag in newView so that bindEmotion can reuse the ImageView.
     */
    private static class EmotionViewHolder {
        ImageView imageView;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.im_cnemotion_item, null);

        EmotionViewHolder contentViewHolder = new EmotionViewHolder();
        contentViewHolder.imageView = (ImageView) view.findViewById(R.id.itemEmotionsImg);
        view.setTag(contentViewHolder);

        return view;
    }

    @Override
    public void bindView(View v, int position, EmotionMessage content, UIMessage message) {

        bindEmotion(v, position, content, message);
    }

    @Override
    public Spannable getContentSummary(EmotionMessage data) {
        return buildSummary(data);
    }

    @Override
    public void onItemClick(View view, int position, EmotionMessage content, UIMessage message) {
        onEmotionClick(view, position, content, message);

    }

    @Override
    public void updateView(View v, int position, Object data) {
        bindUiMessage(v, position, (UIMessage) data);
    }

    public void bindEmotion(View v, int position, EmotionMessage content, UIMessage message) {
        final EmotionViewHolder contentViewHolder = (EmotionViewHolder) v.getTag();

        // With an empty remote path nothing is loaded or resized, so a recycled row keeps whatever
        // image and size it last showed.
        String path = content.getRemote_path();
        if (!TextUtils.isEmpty(path)) {

            // The display size is 1.5 times the pixel size; for example, 200 x 100 pixels gives
            // 300 x 150.
            double viewWidth = content.getPixW() * 1.5;
            double viewHeight = content.getPixH() * 1.5;

            // 超过半屏宽时按比例缩放
            if (viewWidth > DensityUtils.getScreenWidth() / 2) {
                // For a non-square image, the height is scaled by the same factor that brings the
                // width down to half the screen. For example, on a 1080-wide screen, 400 x 200
                // pixels first becomes 600 x 300; the scale is 540 / 600 = 0.9, which gives 540 x
                // 270.
                if (viewWidth != viewHeight) {
                    double scale = (DensityUtils.getScreenWidth() / 2) / (content.getPixW() * 1.5);
                    viewHeight = viewHeight * scale;
                    viewWidth = DensityUtils.getScreenWidth() / 2;
                } else {
                    // A square image is set to half the screen width on both sides.
                    viewHeight = viewWidth = DensityUtils.getScreenWidth() / 2;
                }
            }

            int errorId, placeholderId;

            // The threshold checks the raw pixel size, not the scaled one: only when both sides
            // are at least 150 are the large error and placeholder images used.
            if (content.getPixW() >= 150 && content.getPixH() >= 150) {
                errorId = R.mipmap.loadimg_default;
                placeholderId = R.mipmap.loading_emotion;
            } else {
                errorId = R.mipmap.loading_default_small;
                placeholderId = R.mipmap.loading_small;
            }

            // The computed size is truncated to whole pixels and applied to the view before
            // loading, so the row already has its final size.
            RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams((int) viewWidth, (int) viewHeight);
            contentViewHolder.imageView.setLayoutParams(llp);

            // Any path containing ".gif" loads at the computed display size with the view's
            // context; any other path loads with corner radius 10 at the original pixel size,
            // using the application context.
            if (path.contains(".gif")) {
                ImageLoader3.loadSized(v.getContext(), path, contentViewHolder.imageView,
                        placeholderId, errorId, (int) viewWidth, (int) viewHeight);
            } else {
                ImageLoader3.loadCornerSized(ApplicationHelper.sContext, path, contentViewHolder.imageView,
                        placeholderId, errorId, content.getPixW(), content.getPixH(), 10);
            }
        }
    }

    /**
     * The summary ignores the message and always returns the same fixed tag.
     */
    public Spannable buildSummary(EmotionMessage data) {
        return new SpannableString("[动态表情]");
    }

    /**
     * Passes the raw pixel dimensions, not the scaled ones, to the preview dialog.
     */
    public void onEmotionClick(final View v, int position, EmotionMessage content, UIMessage message) {
        DialogUtils2.createEmotionDialog(v.getContext(), content.getRemote_path(), content.getPixW(), content.getPixH()).show();

    }

    public void bindUiMessage(View v, int position, UIMessage data) {

    }


}
