/*
 * Base class for image message rows. It inflates a layout holding an image and a circular progress
 * view, gives every image the same fixed summary label, and opens the picture viewer on tap.
 * Subclasses bind the content for their message type and can call applyPadding to offset the image
 * toward the sender's side.
 */
package com.garritix.brother.brotheraides.third.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.garritix.brother.brotheraides.view.CircleProgressView;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * T is the content type a subclass binds; this base class never reads it.
 */
public abstract class ImageMessageProvider<T extends MessageContent> extends IContainerItemProvider.MessageProvider<T> {
    @Override
    public View newView(Context context, ViewGroup parent) {
        // Inflated with no parent, so layout parameters on the layout root are dropped.
        View view = LayoutInflater.from(context).inflate(R.layout.cn_item_image_message, null);

        ImageViewHolder holder = new ImageViewHolder();
        holder.progressView = view.findViewById(R.id.cn_image_message_provider_progress);
        holder.progressView.setCircleRingStyle(false);

        holder.imageView = view.findViewById(R.id.cn_image_message_img);
        view.setTag(holder);

        return view;
    }

    @Override
    public Spannable getContentSummary(MessageContent data) {
        return new SpannableString("[图片]");
    }

    @Override
    public void onItemClick(View view, int position, MessageContent content, UIMessage message) {
        // Taps within 500 ms of the last one, and taps with no content, are ignored. The viewer
        // receives the whole message and the tapped image view.
        if (AppUtils2.isWithinInterval(500) || content == null) {
            return;
        }
        View imageView = view.findViewById(R.id.cn_image_message_img);
        ActivityNavigator.startCNPictureActivity(view.getContext(), message.getMessage(), imageView, null);
    }

    /**
     * Sets the placeholder background and a dd_dp6 inset on the sender's side: right for sent,
     * left for received. Padding is replaced on all sides, so the other three become 0.
     */
    public void applyPadding(View view, UIMessage message) {
        view.setBackgroundResource(R.drawable.image_item_placeholder_bg);
        int padding = (int) ApplicationHelper.getDimenById(R.dimen.dd_dp6);
        if (message.getMessageDirection().equals(Message.MessageDirection.SEND)) {
            view.setPadding(0, 0, padding, 0);
        } else {
            view.setPadding(padding, 0, 0, 0);
        }
    }

    /**
     * An inner class, so each instance belongs to an enclosing provider; newView fills both
     * fields.
     */
    public class ImageViewHolder {
        public CircleProgressView progressView;
        public AsyncImageView imageView;
    }
}
