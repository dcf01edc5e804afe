/*
 * Shows ImageNewMessage image items, reusing ImageViewHolder and applyPadding from
 * ImageMessageProvider. bindImageMessage picks the source: a sent message with a local URI loads
 * that file if it still exists, or the web URL if it does not. Sent messages without a local URI
 * and all received messages go through loadImage. If the message carries imgW and imgH, loadImage
 * sizes the view box before loading; otherwise it fetches the bitmap first and sizes from its
 * pixels, using 110 by 80 dp when the load fails. updateView refreshes only the progress
 * indicator, from the content's own progress fields rather than the UI message's.
 */
package com.garritix.brother.brotheraides.third.provider;

import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.garritix.brother.brotheraides.glide.ImageLoader3;
import com.garritix.brother.brotheraides.glide.callback.BitmapCallback;
import com.garritix.brother.brotheraides.library.util.FloatParser;
import com.garritix.brother.brotheraides.third.message.ImageNewMessage;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.util.AppUtils2;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utilities.RongUtils;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

@ProviderTag(messageContent = ImageNewMessage.class, showProgress = false, showReadState = true)
public class NewImageMessageProvider extends ImageMessageProvider {

    @Override
    public void bindView(View v, int position, MessageContent data, UIMessage message) {
        bindImageMessage(v, position, (ImageNewMessage) data, message);
    }

    @Override
    public void updateView(View view, int position, Object data) {
        // updateView reads progress from ImageNewMessage, while bindImageMessage reads it from
        // UIMessage, so the two paths can show different values.
        updateProgress(view, position, (UIMessage) data);
    }

    public void updateProgress(final View view, final int position, UIMessage message) {

        ImageNewMessage content = (ImageNewMessage) message.getContent();
        final ImageViewHolder viewHolder = (ImageViewHolder) view.getTag();

        // The indicator hides once progress reaches the maximum, for example 100 of 100, yet the
        // value is still written below.
        if(content.progress >= content.maxProgress) {
            viewHolder.progressView.setVisibility(View.GONE);
        } else {
            viewHolder.progressView.setVisibility(View.VISIBLE);
        }
        viewHolder.progressView.setValue(content.progress);
        viewHolder.progressView.setMaxValue(content.maxProgress);
    }

    public void bindImageMessage(View view, int position, ImageNewMessage message, UIMessage uiMessage) {
        ImageViewHolder viewHolder = (ImageViewHolder) view.getTag();
        applyPadding(view, uiMessage);
        // Only sent messages can show progress; received ones always hide it.
        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
            if (message.localUri == null) {
                //云端
                loadImage(message, viewHolder.imageView);
            } else {
                // For a local file, the box is sized from the declared imgW and imgH before
                // loading, because no bitmap exists yet.
                adjustImageSize(null, message, viewHolder.imageView);
                // If the local file is gone, the image falls back to the web URL.
                if (AppUtils2.fileExists(message.localUri)) {
                    ImageLoader3.loadRounded(ApplicationHelper.sContext, message.localUri, viewHolder.imageView, 10);
                } else {
                    ImageLoader3.loadRounded(ApplicationHelper.sContext, message.fileWebHttpUrl, viewHolder.imageView, 10);
                }
            }
            viewHolder.progressView.setMaxValue(uiMessage.getMaxValue());
            int progress = uiMessage.getProgress();
            // For example, a maximum of 100 with progress 60 shows 60; progress 100 hides the
            // indicator.
            if(progress < uiMessage.getMaxValue()) {
                viewHolder.progressView.setValue(progress);
                viewHolder.progressView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.progressView.setVisibility(View.GONE);
            }
        } else {
            loadImage(message, viewHolder.imageView);
            viewHolder.progressView.setVisibility(View.GONE);
        }

        // Uses the same "cn_image_" plus message id name that ImageMessageProvider2 gives its
        // image views.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewHolder.imageView.setTransitionName("cn_image_" + uiMessage.getMessageId());
        }
    }

    private void loadImage(final ImageNewMessage message, final AsyncImageView imageView) {
        // Both dimensions must be non-empty; if either is empty, the image is fetched as a bitmap
        // so its real size can be used.
        if (!TextUtils.isEmpty(message.imgH) && !TextUtils.isEmpty(message.imgW)) {
            adjustImageSize(null, message, imageView);
            ImageLoader3.loadRounded(ApplicationHelper.sContext, message.fileWebHttpUrl, imageView, 10);
        } else {
            // This path sets the bitmap directly, without the rounding value 10 used by
            // loadRounded.
            ImageLoader3.loadBitmap(ApplicationHelper.sContext, message.fileWebHttpUrl, new BitmapCallback() {
                @Override
                public void onBitmapLoaded(@Nullable Bitmap bitmap) {
                    if (bitmap != null) {
                        adjustImageSize(bitmap, message, imageView);
                        imageView.setImageBitmap(bitmap);
                    } else {
                        // On a failed load, the image is cleared and the box is set to a fixed 110
                        // by 80 dp.
                        imageView.setImageBitmap(null);
                        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                        lp.height = RongUtils.dip2px(80);
                        lp.width = RongUtils.dip2px(110);
                        imageView.setLayoutParams(lp);
                    }
                }
            });
        }
    }

    /**
     * Takes its source size from the bitmap if there is one, otherwise from the message's imgW and
     * imgH through FloatParser, or 0 by 0 if the message is null.
     */
    private void adjustImageSize(Bitmap bitmap, ImageNewMessage message, AsyncImageView imageView) {
        float bitmapWidth;
        float bitmapHeight;
        if (bitmap == null) {
            if (message == null) {
                bitmapWidth = 0;
                bitmapHeight = 0;
            } else {
                bitmapWidth = FloatParser.parseFloat(message.getImgW());
                bitmapHeight = FloatParser.parseFloat(message.getImgH());
            }
        } else {
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
        }

        // The starting 100 px square is used only as a lower bound; if minShortSideSize is 0 or
        // less, the layout params are not touched.
        int imageWidth = 100;
        int imageHeight = imageWidth;
        if (imageView.minShortSideSize > 0) {
            // The longer side becomes minShortSideSize. With 300 and an 800 by 400 image, the
            // ratio is 2, giving 300 by 150. A 400 by 800 image gives 150 by 300. A 100 by 1000
            // image scales to width 30, which stays at 100. A 0 by 0 source gives NaN, which takes
            // the else branch and yields width 100.
            float ratio = bitmapWidth / bitmapHeight;
            if (ratio > 1) {
                imageHeight = (int) (imageView.minShortSideSize / ratio);
                if (imageHeight < 100) {
                    imageHeight = 100;
                }
                imageWidth = imageView.minShortSideSize;
            } else {
                imageHeight = imageView.minShortSideSize;
                int scaledWidth = (int) (ratio * imageView.minShortSideSize);
                if (scaledWidth >= 100) {
                    imageWidth = scaledWidth;
                }
            }
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            lp.height = imageHeight;
            lp.width = imageWidth;
            imageView.setLayoutParams(lp);
        }
    }

}
