/*
 * Shows short-video chat messages as a rounded thumbnail with a duration label, plus a circular
 * progress ring that swaps with a play icon, and opens a viewer when tapped. newView builds a
 * ViewHolder that tags the row itself. Full binding (bindContent) sets the side padding, the
 * duration, the shared-element transition names, the progress state and the thumbnail. Partial
 * updates (bindProgress) refresh only the duration and the ring. The thumbnail is sized portrait
 * or landscape before it is loaded, and the chosen orientation also sets the corner radius. A
 * remote URL is preferred, then a local first-frame image, then a frame taken from the local
 * video, then a default icon.
 */
package com.garritix.brother.brotheraides.third.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.carema.CameraConstants;
import com.garritix.brother.brotheraides.glide.ImageLoader3;
import com.garritix.brother.brotheraides.glide.callback.BitmapCallback;
import com.garritix.brother.brotheraides.library.util.TimeFormatter;
import com.garritix.brother.brotheraides.third.message.VideoNewMessage;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.DensityUtils;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.view.CircleProgressView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.io.File;

/**
 * Only the read-state flag is set, so the rest of the bubble layout uses the ProviderTag defaults.
 */
@ProviderTag(messageContent = VideoNewMessage.class, showReadState = true)
public class VideoMessageProvider2 extends IContainerItemProvider.MessageProvider {
    @Override
    public void bindView(final View v, final int position, final MessageContent data, final UIMessage message) {
        bindContent(v, position, (VideoNewMessage) data, message);
    }

    @Override
    public Spannable getContentSummary(MessageContent data) {
        return buildSummary((VideoNewMessage) data);
    }

    @Override
    public void onItemClick(View v, int position, MessageContent data, UIMessage message) {
        playVideo(v, position, (VideoNewMessage) data, message);
    }

    @Override
    public void updateView(View view, int position, Object o) {
        // Progress updates read progress and maxProgress from the VideoNewMessage content, while a
        // full bind reads them from the UIMessage.
        bindProgress(view, position, (UIMessage) o);
    }

    @Override
    public View newView(Context context, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.cn_video_message_provider_item, null);

        // The holder is not kept here because its constructor already stores itself as the view's
        // tag.
        new ViewHolder(v);
        return v;
    }

    public void bindProgress(View v, int position, UIMessage message) {
        VideoNewMessage videoMessage = (VideoNewMessage) message.getContent();
        ViewHolder holder = (ViewHolder) v.getTag();
        // A view without a holder tag is left untouched instead of throwing.
        if (holder != null) {
            if (!TextUtils.isEmpty(videoMessage.duration)) {
                try {
                    // If formatDuration throws on a duration string it cannot parse, the label
                    // falls back to "0:00", which is the same text shown when the duration is
                    // empty.
                    holder.durationText.setText(TimeFormatter.formatDuration(videoMessage.duration));
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    holder.durationText.setText("0:00");
                }
            } else {
                holder.durationText.setText("0:00");
            }
            // This compares against the max carried by this update. The play icon shows when
            // the ring hides.
            if (videoMessage.progress >= videoMessage.maxProgress) {
                holder.progressView.setVisibility(View.GONE);
                holder.playIcon.setVisibility(View.VISIBLE);
            } else {
                holder.progressView.setVisibility(View.VISIBLE);
                holder.playIcon.setVisibility(View.GONE);
            }
            // The ring gets the current value on every update, even when it is hidden because the
            // progress has reached the max.
            holder.progressView.setValue(videoMessage.progress);
            holder.progressView.setMaxValue(videoMessage.maxProgress);
        }
    }


    public void bindContent(View v, int position, VideoNewMessage videoMessage, UIMessage message) {
        ViewHolder holder = (ViewHolder) v.getTag();
        if (holder != null) {
            // Padding is applied before anything else so the bubble sits toward its own side of
            // the chat.
            setBubblePadding(v, message);

            if (!TextUtils.isEmpty(videoMessage.duration)) {
                try {
                    holder.durationText.setText(TimeFormatter.formatDuration(videoMessage.duration) + "");
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    holder.durationText.setText("0:00");
                }
            } else {
                holder.durationText.setText("0:00");
            }


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The names include the message id so each row's thumbnail and play icon are
                // unique. playVideo passes these same views to the viewer for a shared-element
                // transition. setTransitionName exists only from Lollipop on.
                holder.icon.setTransitionName("cn_image_" + message.getMessageId());
                holder.playIcon.setTransitionName("cn_video_" + message.getMessageId());
            }

            // 设置显示数据
            holder.progressView.setMaxValue(message.getMaxValue());
            int progress = message.getProgress();

            // Here the ring value is set only while the progress is below the max. At or past the
            // max the ring is hidden and keeps its previous value.
            if (progress < message.getMaxValue()) {
                holder.progressView.setValue(progress);
                holder.progressView.setVisibility(View.VISIBLE);
                holder.playIcon.setVisibility(View.GONE);
            } else {
                holder.progressView.setVisibility(View.GONE);
                holder.playIcon.setVisibility(View.VISIBLE);
            }

            // The thumbnail is loaded last, after the progress views, and its size is set inside
            // loadThumbnail before the image request starts.
            loadThumbnail(videoMessage, holder.icon);
        }
    }

    private void loadThumbnail(VideoNewMessage videoMessage, ImageView thumbView) {
        // Portrait thumbnails get a 10 radius and landscape ones a 5 radius, which matches the
        // smaller height of landscape thumbnails.
        int radius = 10;
        //调整下ImageView的大小，横向时使用较小的圆角
        if (adjustThumbnailSize(videoMessage, thumbView)) {
            radius = 5;
        }
        if (!TextUtils.isEmpty(videoMessage.fileWebHttpUrl)) {
            // The first-frame image address is built from the message's orientation and rotate
            // fields, and one of the three loaders below draws it.
            String img = videoMessage.getFirstFrameImage(videoMessage.orientation, videoMessage.rotate);
            if (TextUtils.isEmpty(videoMessage.rotate)) {
                // Without a rotate value, a URL containing "android" is rotated by the message's
                // orientation. Any other URL is only rounded, with no rotation.
                if (videoMessage.fileWebHttpUrl.contains("android")) {
                    ImageLoader3.loadRotatedRounded(ApplicationHelper.sContext, img, thumbView, videoMessage.getOrientation(), radius);
                } else {
                    ImageLoader3.loadCorner(ApplicationHelper.sContext, img, thumbView, radius);
                }
            } else {
                ImageLoader3.loadRotatedRounded(ApplicationHelper.sContext, img, thumbView, videoMessage.getRotate(), radius);
            }
        } else {
            String firstFrameLocalPath = videoMessage.firstFrameLocalPath;
            // The file's existence is checked so a cleared cache falls through to the next source
            // instead of a failed load.
            if (!TextUtils.isEmpty(firstFrameLocalPath) && new File(firstFrameLocalPath).exists()) {
                ImageLoader3.loadRoundedBitmap(ApplicationHelper.sContext, firstFrameLocalPath, new BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(@Nullable Bitmap bitmap) {
                        // The callback writes into the ImageView captured from this bind. The
                        // parameter is never reassigned, which lets the anonymous class use it.
                        thumbView.setImageBitmap(bitmap);
                    }
                }, radius);
            } else if (!TextUtils.isEmpty(videoMessage.localPath) && new File(videoMessage.localPath).exists()) {
                // The frame is taken from the local video right here, and only the rounding is
                // handed to ImageLoader3 as a Bitmap.
                Bitmap bitmap = AppUtils2.getVideoFrame(videoMessage.localPath);
                ImageLoader3.loadRoundedBitmap(ApplicationHelper.sContext, bitmap, new BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(@Nullable Bitmap bitmap) {
                        thumbView.setImageBitmap(bitmap);
                    }
                }, radius);
            } else {
                // With no URL and no local file, a fixed icon takes the thumbnail's place.
                ImageLoader3.loadDefault(ApplicationHelper.sContext, R.mipmap.ic_notic, thumbView);
            }
        }

    }

    public void setBubblePadding(View view, UIMessage message) {
        // The padding goes on the side the bubble points to: right for sent messages, left for
        // received ones. setPadding replaces all four sides, so top and bottom become zero.
        int padding = (int) ApplicationHelper.getDimenById(R.dimen.dd_dp6);
        if (message.getMessageDirection().equals(Message.MessageDirection.SEND)) {
            view.setPadding(0, 0, padding, 0);
        } else {
            view.setPadding(padding, 0, 0, 0);
        }
    }


    /**
     * 调整缩略图的宽高
     *
     * @return 是否为横向显示
     */
    private boolean adjustThumbnailSize(VideoNewMessage videoMessage, ImageView thumbIV) {
        // Starts from a 90 by 160 dp portrait box, and every landscape case swaps the two sides.
        // The cast needs the thumbnail's parent to be a FrameLayout. For an Android-platform
        // remote video, a rotate value decides through isHorizontalScreen. Otherwise a cover wider
        // than tall or a landscape orientation constant makes it landscape. For other videos, a
        // zero rotate or a missing rotate compares the cover size, and a non-zero rotate uses
        // isHorizontalScreen. Example: cover 1280x720 with no rotate gives 160 dp wide, 90 dp high
        // and returns true.
        boolean isHorizontal;
        int width = DensityUtils.dpToPx(ApplicationHelper.sContext, 90.0F);
        int height = DensityUtils.dpToPx(ApplicationHelper.sContext, 160.0F);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) thumbIV.getLayoutParams();
        if (!TextUtils.isEmpty(videoMessage.fileWebHttpUrl) && videoMessage.isAndroidPlatform()) {
            if (!TextUtils.isEmpty(videoMessage.rotate)) {
                if (videoMessage.isHorizontalScreen()) {
                    isHorizontal = true;
                    params.width = height;
                    params.height = width;
                } else {
                    isHorizontal = false;
                    params.width = width;
                    params.height = height;
                }
            } else {
                if (videoMessage.getCorverWidth() > videoMessage.getCorverHeight()) {
                    isHorizontal = true;
                    params.width = height;
                    params.height = width;
                } else if (CameraConstants.ORIENTATION_LANDSCAPE.equals(videoMessage.orientation)) {
                    isHorizontal = true;
                    params.width = height;
                    params.height = width;
                } else {
                    isHorizontal = false;
                    params.width = width;
                    params.height = height;
                }
            }
        } else {
            if (!TextUtils.isEmpty(videoMessage.rotate)) {
                if (videoMessage.isZeroRotate()) {
                    if (videoMessage.getCorverWidth() > videoMessage.getCorverHeight()) {
                        isHorizontal = true;
                        params.width = height;
                        params.height = width;
                    } else {
                        isHorizontal = false;
                        params.width = width;
                        params.height = height;
                    }
                } else {
                    if (videoMessage.isHorizontalScreen()) {
                        isHorizontal = true;
                        params.width = height;
                        params.height = width;
                    } else {
                        isHorizontal = false;
                        params.width = width;
                        params.height = height;
                    }
                }
            } else {
                if (videoMessage.getCorverWidth() > videoMessage.getCorverHeight()) {
                    isHorizontal = true;
                    params.width = height;
                    params.height = width;
                } else {
                    isHorizontal = false;
                    params.width = width;
                    params.height = height;
                }
            }
        }
        // Setting the params again applies the changed width and height and requests a new layout,
        // because editing the object alone does not.
        thumbIV.setLayoutParams(params);
        return isHorizontal;
    }

    public Spannable buildSummary(VideoNewMessage videoMessage) {
        // Every video message gets the same summary text, whatever its content, so the parameter
        // is not read.
        return new SpannableString("[小视频]");
    }


    public void playVideo(View v, int position, VideoNewMessage video, UIMessage message) {
        // Taps are dropped while AppUtils2.isWithinInterval(500) returns true, which stops
        // repeated taps from opening the viewer twice.
        if (AppUtils2.isWithinInterval(500)) {
            return;
        }
        // The views are found by id instead of through the holder. They are the same views whose
        // transition names bindContent set, and they go to the viewer for the animation.
        ImageView iconView = v.findViewById(R.id.cn_video_message_provider_icon);
        ImageView playIcon = v.findViewById(R.id.cn_video_message_provider_play);
        // An existing local file and a remote URL both open the same viewer with the whole
        // Message. A toast on the UI thread appears only when neither source exists.
        if (!TextUtils.isEmpty(video.localPath) && new File(video.localPath).exists()) {
            ActivityNavigator.startCNPictureActivity(v.getContext(), message.getMessage(), iconView, playIcon);
        } else if (!TextUtils.isEmpty(video.fileWebHttpUrl)) {
            ActivityNavigator.startCNPictureActivity(v.getContext(), message.getMessage(), iconView, playIcon);
        } else {
            ToastUtils.showOnUiThread(v.getContext(), "播放地址已经失效");
        }
    }


    /**
     * Caches the four row views so binding does not search the tree again. The ring style is set
     * once when the holder is created and is not changed on later binds.
     */
    private static final class ViewHolder {
        /**
         * 视频缩略图
         */
        ImageView icon;
        /**
         * 播放按钮
         */
        ImageView playIcon;
        /**
         * 视频时长
         */
        TextView durationText;
        /**
         * 进度
         */
        CircleProgressView progressView;

        public ViewHolder(final View root) {
            // Tag object
            root.setTag(this);

            // Establish fields
            this.icon = root.findViewById(R.id.cn_video_message_provider_icon);
            this.playIcon = root.findViewById(R.id.cn_video_message_provider_play);
            this.durationText = root.findViewById(R.id.cn_video_message_provider_duration);
            this.progressView = root.findViewById(R.id.cn_video_message_provider_progress);
            // progressView must be found before this call, because it is configured here and
            // depends on the lookup just above.
            progressView.setCircleRingStyle(false);
        }
    }
}
