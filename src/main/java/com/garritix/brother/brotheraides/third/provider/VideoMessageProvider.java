/*
 * Renders short-video chat messages as a thumbnail with a duration label, a play icon and a
 * circular progress ring, and opens a viewer on tap. newView tags the row with a holder;
 * bindVideoView fills it using the UIMessage's progress, while updateVideoView refreshes it from
 * the message's own progress fields. The thumbnail comes from a local first-frame file when one
 * exists, otherwise from a snapshot URL built on the web address, and its frame is sized 90 by 160
 * dp by orientation. When the orientation is the default value, the loaded bitmap's shape decides
 * the frame size instead.
 */
package com.garritix.brother.brotheraides.third.provider;

import android.content.Context;
import android.os.Build;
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
import com.garritix.brother.brotheraides.library.util.TimeFormatter;
import com.garritix.brother.brotheraides.third.message.VideoMessage;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.util.DensityUtils;
import com.garritix.brother.brotheraides.util.ToastUtils;
import com.garritix.brother.brotheraides.view.CircleProgressView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.io.File;

/**
 * Binds this provider to VideoMessage content, aligned to its side rather than centred, with read
 * state shown.
 */
@ProviderTag(messageContent = VideoMessage.class, centerInHorizontal = false, showReadState = true)
public class VideoMessageProvider extends IContainerItemProvider.MessageProvider {

    /**
     * The constructor stores itself as the view tag, so newView can drop the reference and binds
     * recover it with getTag.
     */
    private static final class VideoViewHolder {
        ImageView iconView;
        ImageView playView;
        TextView durationView;
        CircleProgressView progressView;

        public VideoViewHolder(View view) {
            view.setTag(this);
            this.iconView = (ImageView) view.findViewById(R.id.cn_video_message_provider_icon);
            this.playView = (ImageView) view.findViewById(R.id.cn_video_message_provider_play);
            this.durationView = (TextView) view.findViewById(R.id.cn_video_message_provider_duration);
            this.progressView = (CircleProgressView) view.findViewById(R.id.cn_video_message_provider_progress);
            this.progressView.setCircleRingStyle(false);
        }
    }

    @Override
    public void bindView(View view, int position, MessageContent messageContent, UIMessage uiMessage) {
        bindVideoView(view, position, (VideoMessage) messageContent, uiMessage);
    }

    @Override
    public Spannable getContentSummary(MessageContent messageContent) {
        return buildSummary((VideoMessage) messageContent);
    }

    @Override
    public void onItemClick(View view, int position, MessageContent messageContent, UIMessage uiMessage) {
        playVideo(view, position, (VideoMessage) messageContent, uiMessage);
    }

    @Override
    public void updateView(View view, int position, Object o) {
        updateVideoView(view, position, (UIMessage) o);
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.cn_video_message_provider_item, null);
        new VideoViewHolder(view);
        return view;
    }

    /**
     * Refresh path: the ring shows while progress is below maxProgress. Example: 40 of 100 shows
     * the ring at 40 and hides play; 100 of 100 hides the ring and shows play.
     */
    public void updateVideoView(View view, int position, UIMessage uiMessage) {
        VideoMessage videoMessage = (VideoMessage) uiMessage.getContent();
        VideoViewHolder holder = (VideoViewHolder) view.getTag();
        if (holder != null) {
            // Empty duration and a formatting exception both fall back to "0:00".
            if (!TextUtils.isEmpty(videoMessage.duration)) {
                try {
                    holder.durationView.setText(TimeFormatter.formatDuration(videoMessage.duration));
                } catch (Exception e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                    holder.durationView.setText("0:00");
                }
            } else {
                holder.durationView.setText("0:00");
            }
            if (videoMessage.progress >= videoMessage.maxProgress) {
                holder.progressView.setVisibility(View.GONE);
                holder.playView.setVisibility(View.VISIBLE);
            } else {
                holder.progressView.setVisibility(View.VISIBLE);
                holder.playView.setVisibility(View.GONE);
            }
            holder.progressView.setValue(videoMessage.progress);
            holder.progressView.setMaxValue(videoMessage.maxProgress);
        }
    }

    /**
     * Full bind: padding, duration, transition names, thumbnail and progress, with progress taken
     * from the UIMessage rather than the message fields.
     */
    public void bindVideoView(View view, int position, VideoMessage videoMessage, UIMessage uiMessage) {
        VideoViewHolder holder = (VideoViewHolder) view.getTag();
        applyPadding(view, uiMessage);

        if (holder != null) {
            if (!TextUtils.isEmpty(videoMessage.duration)) {
                try {
                    holder.durationView.setText("" + TimeFormatter.formatDuration(videoMessage.duration));
                } catch (Exception e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                    holder.durationView.setText("0:00");
                }
            } else {
                holder.durationView.setText("0:00");
            }
            // Transition names exist only from API 21; the message id makes each row's names
            // distinct.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.iconView.setTransitionName("cn_image_" + uiMessage.getMessageId());
                holder.playView.setTransitionName("cn_video_" + uiMessage.getMessageId());
            }
            // 加载缩略图
            loadThumbnail(videoMessage, holder.iconView);
            holder.progressView.setMaxValue(uiMessage.getMaxValue());
            int value = uiMessage.getProgress();
            // Below the max the ring shows its value with play hidden; at or above it only play
            // shows, and the value is not set.
            if (value < uiMessage.getMaxValue()) {
                holder.progressView.setValue(value);
                holder.progressView.setVisibility(View.VISIBLE);
                holder.playView.setVisibility(View.GONE);
            } else {
                holder.progressView.setVisibility(View.GONE);
                holder.playView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 给消息设置padding
     * @param view 给消息设置padding
     */
    public void applyPadding(View view, UIMessage uiMessage) {
        // Sent rows get this dimension as right padding, received rows as left padding.
        int padding = (int) ApplicationHelper.getDimenById(R.dimen.dd_dp6);
        if (uiMessage.getMessageDirection().equals(Message.MessageDirection.SEND)) {
            view.setPadding(0, 0, padding, 0);
        } else {
            view.setPadding(padding, 0, 0, 0);
        }
    }

    public Spannable buildSummary(VideoMessage videoMessage) {
        return new SpannableString("[小视频]");
    }

    /**
     * 播放视频
     */
    public void playVideo(View view, int position, VideoMessage videoMessage, UIMessage uiMessage) {
        // Returns without acting when AppUtils2.isWithinInterval(500) reports true.
        if (AppUtils2.isWithinInterval(500)) {
            return;
        }
        ImageView icon = (ImageView) view.findViewById(R.id.cn_video_message_provider_icon);
        ImageView playView = (ImageView) view.findViewById(R.id.cn_video_message_provider_play);

        // An existing local file is checked first; the local and web branches open the same
        // activity with the message and both views, and with neither source a toast is shown.
        if (!TextUtils.isEmpty(videoMessage.localPath) && new File(videoMessage.localPath).exists()) {
            ActivityNavigator.startCNPictureActivity(view.getContext(), uiMessage.getMessage(), icon, playView);
        } else if (!TextUtils.isEmpty(videoMessage.fileWebHttpUrl)) {
            // 从网络播放
            ActivityNavigator.startCNPictureActivity(view.getContext(), uiMessage.getMessage(), icon, playView);
        }  else {
            ToastUtils.showOnUiThread(view.getContext(), "播放地址已经失效");
        }
    }

    /**
     * 加载缩略图
     */
    private void loadThumbnail(VideoMessage videoMessage, ImageView iconView) {
        // Sizes the frame first so the default icon or loaded image appears in the intended
        // aspect.
        setThumbnailSize(videoMessage.orientation, iconView);
        String firstFrameLocalPath = videoMessage.firstFrameLocalPath;
        if (!TextUtils.isEmpty(firstFrameLocalPath) && new File(firstFrameLocalPath).exists()) {
            //本地
            loadFirstFrame(iconView, videoMessage.orientation, firstFrameLocalPath);
        } else {
            // No web URL: show the default notice icon.
            if (TextUtils.isEmpty(videoMessage.fileWebUrl)) {
                ImageLoader3.loadDefault(ApplicationHelper.sContext,
                        R.mipmap.ic_notic, iconView);
            } else {
                // Both branches build the frame URL from fileWebHttpUrl plus a fixed snapshot
                // query. A fileWebUrl containing "android" loads it rotated by the parsed
                // orientation, 1 when empty, and rounded with threshold 10; others go through
                // loadFirstFrame.
                if (videoMessage.fileWebUrl.contains("android")) {
                    String firstUrl = videoMessage.fileWebHttpUrl + "?x-oss-process=video/snapshot,t_0000,f_jpg";
                    int threshold = 10;
                    int rotation = 1;
                    if (!TextUtils.isEmpty(videoMessage.orientation)) {
                        // Integer.parseInt throws NumberFormatException for non-numeric text, and
                        // nothing here catches it.
                        rotation = Integer.parseInt(videoMessage.orientation);
                    }
                    ImageLoader3.loadRotatedRounded(ApplicationHelper.sContext, firstUrl, iconView, rotation, threshold);
                } else {
                    String firstUrl = videoMessage.fileWebHttpUrl + "?x-oss-process=video/snapshot,t_0000,f_jpg";
                    loadFirstFrame(iconView, videoMessage.orientation, firstUrl);
                }
            }
        }
    }

    /**
     * Portrait and any other value, null included, give 90 dp wide by 160 dp tall; landscape swaps
     * this to 160 by 90.
     */
    private void setThumbnailSize(String orientation, ImageView iconView) {
        int width = DensityUtils.dpToPx(ApplicationHelper.sContext, 90.0F);
        int height = DensityUtils.dpToPx(ApplicationHelper.sContext, 160.0F);
        //根据方向来控制比例
        if (CameraConstants.PORTRAIT.equals(orientation)) {
            iconView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        } else if (CameraConstants.LANDSCAPE.equals(orientation)) {
            iconView.setLayoutParams(new FrameLayout.LayoutParams(height, width));
        } else {
            iconView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        }
    }

    /**
     * Loads the image rounded with threshold 10. Only when orientation equals DEFAULT_ORIENTATION
     * is the frame resized from the bitmap: 1280×720 is wider than tall, so landscape and 160×90
     * dp; 720×1280 gives portrait. Known orientations keep the size set by loadThumbnail.
     */
    private void loadFirstFrame(ImageView iconView, String orientation, String path) {

        int threshold = 10;
        ImageLoader3.loadRoundedBitmap(ApplicationHelper.sContext, path, bitmap -> {
            if (CameraConstants.DEFAULT_ORIENTATION.equals(orientation)) {
                String requiredOrientation = (bitmap.getWidth() > bitmap.getHeight()) ? CameraConstants.LANDSCAPE : CameraConstants.PORTRAIT;
                setThumbnailSize(requiredOrientation, iconView);
            }
            iconView.setImageBitmap(bitmap);
        }, threshold);
    }
}
