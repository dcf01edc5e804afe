/*
 * Shows ImageThirdMessage image items, reusing ImageViewHolder and applyPadding from
 * ImageMessageProvider. bindImageMessage records in mBoundMessages which message each image view
 * currently shows, then picks the source: a local file if present, otherwise the web URL. Sizing
 * runs either before loading from declared imgW and imgH, or after loading from bitmap pixels. A
 * bitmap callback is applied only if its image view is still bound to the same message, so
 * recycled views do not show stale images. updateView refreshes only the progress indicator, from
 * the content's progress fields.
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
import com.garritix.brother.brotheraides.third.message.ImageThirdMessage;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.util.AppUtils2;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utilities.RongUtils;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.Map;
import java.util.WeakHashMap;

@ProviderTag(messageContent = ImageThirdMessage.class, showProgress = false, showReadState = true)
public class ThirdImageMessageProvider extends ImageMessageProvider {

    /**
     * Keyed weakly by image view, so entries go away when a view is collected. The last put for a
     * view wins, and the bitmap callback compares against it by identity.
     */
    private final Map<AsyncImageView, ImageThirdMessage> mBoundMessages = new WeakHashMap<>();

    @Override
    public void bindView(View v, int position, MessageContent data, UIMessage message) {
        bindImageMessage(v, position, (ImageThirdMessage) data, message);
    }

    @Override
    public void updateView(View view, int position, Object data) {
        updateProgress(view, position, (UIMessage) data);
    }

    public void updateProgress(final View view, final int position, UIMessage message) {

        // Progress here comes from the content object, while bindImageMessage reads it from
        // UIMessage.
        ImageThirdMessage content = (ImageThirdMessage) message.getContent();
        final ImageViewHolder viewHolder = (ImageViewHolder) view.getTag();

        // For example, progress 100 with a maximum of 100 hides the indicator; the value and
        // maximum are written in either case.
        if(content.progress >= content.maxProgress) {
            viewHolder.progressView.setVisibility(View.GONE);
        } else {
            viewHolder.progressView.setVisibility(View.VISIBLE);
        }
        viewHolder.progressView.setValue(content.progress);
        viewHolder.progressView.setMaxValue(content.maxProgress);
    }

    public void bindImageMessage(View view, int position, ImageThirdMessage message, UIMessage uiMessage) {
        ImageViewHolder viewHolder = (ImageViewHolder) view.getTag();
        // This must run before any load starts, because the callback checks this entry when it
        // fires.
        mBoundMessages.put(viewHolder.imageView, message);
        applyPadding(view, uiMessage);
        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
            if (message.localUri == null) {
                //云端
                loadImage(message, viewHolder.imageView);
            } else {
                adjustImageSize(null, message, viewHolder.imageView);
                // If the local file no longer exists, the image loads from the web URL instead.
                if (AppUtils2.fileExists(message.localUri)) {
                    ImageLoader3.loadRounded(ApplicationHelper.sContext, message.localUri, viewHolder.imageView, 10);
                } else {
                    ImageLoader3.loadRounded(ApplicationHelper.sContext, message.fileWebHttpUrl, viewHolder.imageView, 10);
                }
            }
            viewHolder.progressView.setMaxValue(uiMessage.getMaxValue());
            int progress = uiMessage.getProgress();
            // For example, a maximum of 100 with progress 60 shows 60; progress at the maximum
            // hides the indicator.
            if(progress < uiMessage.getMaxValue()) {
                viewHolder.progressView.setValue(progress);
                viewHolder.progressView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.progressView.setVisibility(View.GONE);
            }
        } else {
            // Received messages never show progress.
            loadImage(message, viewHolder.imageView);
            viewHolder.progressView.setVisibility(View.GONE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewHolder.imageView.setTransitionName("cn_image_" + uiMessage.getMessageId());
        }
    }

    private void loadImage(final ImageThirdMessage message, final AsyncImageView imageView) {
        // Only when both dimensions are non-empty is the box sized before loading; otherwise the
        // bitmap is fetched so its pixels give the size.
        if (!TextUtils.isEmpty(message.imgH) && !TextUtils.isEmpty(message.imgW)) {
            adjustImageSize(null, message, imageView);
            ImageLoader3.loadRounded(ApplicationHelper.sContext, message.fileWebHttpUrl, imageView, 10);
        } else {
            ImageLoader3.loadBitmap(ApplicationHelper.sContext, message.fileWebHttpUrl, new BitmapCallback() {
                @Override
                public void onBitmapLoaded(@Nullable Bitmap bitmap) {
                    // If the view was rebound to another message before this bitmap arrived, the
                    // result is dropped and does not overwrite the newer image or size.
                    if (mBoundMessages.get(imageView) != message) {
                        return;
                    }
                    if (bitmap != null) {
                        adjustImageSize(bitmap, message, imageView);
                        imageView.setImageBitmap(bitmap);
                    } else {
                        // On a failed load, the image is cleared and the box falls back to 110 by
                        // 80 dp.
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

    private void adjustImageSize(Bitmap bitmap, ImageThirdMessage message, AsyncImageView imageView) {
        float bitmapWidth;
        float bitmapHeight;
        if (bitmap == null) {
            // Float.valueOf throws on null or non-numeric text, so imgW and imgH must hold numbers
            // whenever no bitmap is passed.
            bitmapWidth = Float.valueOf(message.getImgW());
            bitmapHeight = Float.valueOf(message.getImgH());
        } else {
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
        }

        int imageWidth = 100;
        int imageHeight = imageWidth;
        // If minShortSideSize is 0 or less, nothing is resized and the 100 px defaults go unused.
        if (imageView.minShortSideSize > 0) {
            // With minShortSideSize 300, a 600 by 200 source has ratio 3, giving height 100 and
            // width 300. A 200 by 600 source gives height 300 and width 100. A 50 by 600 source
            // scales to width 25, which is raised to 100.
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
