/*
 * Shows RongIM image messages in a chat list, opens a picture screen on tap and offers a forward
 * or delete menu on long press. newView inflates the item layout and stores an ImageViewHolder as
 * the view's tag, and bindImageMessage later reads that tag to set the bubble, side padding, image
 * source, transition name and upload percentage. Each framework override casts the generic
 * MessageContent to ImageMessage and hands off to a named method. The static lastClickTime is
 * written at the start of each tap and is read only to log how long the tap handling took.
 */
package com.garritix.brother.brotheraides.third.provider;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.glide.ImageLoader3;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils2;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;

/**
 * showProgress is false here, and bindImageMessage draws its own percentage label in the rc_msg
 * TextView.
 */
@ProviderTag(messageContent = ImageMessage.class, showProgress = false, showReadState = true)
public class ImageMessageProvider2 extends IContainerItemProvider.MessageProvider {
	
	@Override
	public void bindView(View v, int position, MessageContent data, UIMessage message) {
		bindImageMessage(v, position, (ImageMessage) data, message);
	}

	@Override
	public Spannable getContentSummary(MessageContent data) {
		return buildSummary((ImageMessage) data);
	}

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
	public void onItemClick(View view, int position, MessageContent content, UIMessage message) {
		openImageMessage(view, position, (ImageMessage) content, message);
	}

	@Override
	public void onItemLongClick(View view, int position, MessageContent content, UIMessage message) {
		showLongClickMenu(view, position, (ImageMessage) content, message);
	}

	@Override
	public void updateView(View view, int position, Object data) {
		updateImageView(view, position, (UIMessage) data);
	}

	@Override
	public View newView(Context context, ViewGroup group) {
		// The group argument is not used, and the layout is inflated with no parent.
		View view = LayoutInflater.from(context).inflate(R.layout.myrc_item_image_message, null);
		ImageViewHolder holder = new ImageViewHolder();
		holder.progressView = (TextView) view.findViewById(R.id.rc_msg);
		holder.imageView = (AsyncImageView) view.findViewById(R.id.rc_img);
		// bindImageMessage casts this tag back to ImageViewHolder, so every view it binds must
		// come from this method.
		view.setTag(holder);
		return view;
	}

    /**
     * Public and static, so all instances share it; openImageMessage overwrites it on every tap,
     * before the interval check.
     */
    public static long lastClickTime = 0L;

	/**
	 * Empty, so updateView leaves an already bound image item unchanged.
	 */
	public void updateImageView(View view, int position, UIMessage data) {

	}

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void openImageMessage(View view, int position, ImageMessage content, UIMessage message) {
        // The time is taken before the early returns, so the closing log measures the whole
        // method.
        lastClickTime = System.currentTimeMillis();
        Log.w("chuiniu_log", "点击开始....");
		// This check runs before the null check, so a second tap inside the 500 passed here is
		// dropped even when the content is valid.
		if (AppUtils2.isWithinInterval(500)) {
			return; // 拦截过快的重复点击
		}
        if (content == null) {
			return; // 空数据不响应
		}
        // This is the same rc_img view that bindImageMessage names "cn_image_" plus the message
        // id.
        View imageView = view.findViewById(R.id.rc_img);
        ActivityNavigator.startCNPictureActivity(view.getContext(), message.getMessage(), imageView, null);
        Log.w("chuiniu_log", "点击结束...." + (System.currentTimeMillis() - lastClickTime));
	}

	/**
	 * The listener maps by index into this array: 0 forwards and 1 deletes, so reordering the
	 * strings swaps the actions.
	 */
	public void showLongClickMenu(final View view, final int position, final ImageMessage content, final UIMessage message) {
		String[] items = { view.getContext().getResources().getString(R.string.rc_dialog_item_message_forward),
				view.getContext().getResources().getString(R.string.rc_dialog_item_message_delete) };
		OptionsPopupDialog.newInstance(view.getContext(), items).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
			@Override
			public void onOptionsItemClicked(int which) {
				if (which == 0) {
					ActivityNavigator.startForwardFriendActivity(view.getContext(), content);
				} else if (which == 1) {
					// Deletes only this one message by its id; the null callback means the result
					// is not observed.
					RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);
				}

			}
		}).show();
	}

	public void bindImageMessage(View view, int position, ImageMessage content, UIMessage message) {
		ImageViewHolder holder = (ImageViewHolder) view.getTag();
        // Every item gets the same right-hand background; only the padding below depends on
        // direction.
        view.setBackgroundResource(R.drawable.cn_bg_right);
        // The cast truncates the dimension toward zero, for example 9.75 px becomes 9.
        int padding = (int) ApplicationHelper.getDimenById(R.dimen.dd_dp6);
        if (message.getMessageDirection().equals(Message.MessageDirection.SEND)) {
            view.setPadding(0, 0,  padding,  0);
        } else {
            view.setPadding( padding,  0, 0,  0);
        }

		// With no thumbnail URI, the remote URI is loaded with rounding value 10; otherwise the
		// thumbnail is set directly.
		if (content.getThumUri() == null) {
                ImageLoader3.loadRounded(ApplicationHelper.sContext, content.getRemoteUri(), holder.imageView, 10);
        } else {
            holder.imageView.setResource(content.getThumUri());
		}

        // Transition names need API 21 (Lollipop), so older devices skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holder.imageView.setTransitionName("cn_image_" +
                    message.getMessageId());
        }

        int progress = message.getProgress();
		// The label shows only while the message is SENDING and progress is under 100. For
		// example, SENDING at 42 shows "42%", while a SENT message at 42 or a SENDING one at 100
		// hides it.
		if (!message.getSentStatus().equals(Message.SentStatus.SENDING) || progress >= 100) {
			holder.progressView.setVisibility(View.GONE);
		} else {
			holder.progressView.setText(progress + "%");
			holder.progressView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The summary is a fixed label; the message data is not read.
	 */
	public Spannable buildSummary(ImageMessage data) {

		return new SpannableString("[图片]");
	}

	/**
	 * Holds the two child views that newView looks up once, so binding avoids repeated
	 * findViewById calls.
	 */
	private static class ImageViewHolder {
		AsyncImageView imageView;
		TextView progressView;
	}
}
