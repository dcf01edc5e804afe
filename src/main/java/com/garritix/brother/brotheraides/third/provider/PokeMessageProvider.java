/*
 * Shows PokeMessage items as a single text bubble. newView inflates the layout and stores a holder
 * for the title TextView, and bindPokeMessage fills it with a colored fixed label followed by the
 * message text, picking a left or right bubble by direction. The click and update hooks do
 * nothing, and the summary is a fixed label.
 */
package com.garritix.brother.brotheraides.third.provider;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.third.message.PokeMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

@ProviderTag(messageContent = PokeMessage.class, showPortrait = true, centerInHorizontal = false)
public class PokeMessageProvider extends IContainerItemProvider.MessageProvider {

	@Override
	public void bindView(View v, int position, MessageContent data, UIMessage message) {
		bindPokeMessage(v, position, (PokeMessage) data, message);
	}

	@Override
	public Spannable getContentSummary(MessageContent data) {
		return buildSummary((PokeMessage) data);
	}

	@Override
	public void onItemClick(View view, int position, MessageContent content, UIMessage message) {
		onPokeClicked(view, position, (PokeMessage) content, message);
	}

	@Override
	public void updateView(View view, int position, Object data) {
		updatePokeView(view, position, (UIMessage) data);
	}

	@Override
	public View newView(Context context, ViewGroup group) {
		View view = LayoutInflater.from(context).inflate(R.layout.message_poke_item, null);
		PokeViewHolder holder = new PokeViewHolder();
		holder.titleView = (TextView) view.findViewById(R.id.poke_item_title);
		view.setTag(holder);
		// bindPokeMessage reads this tag back as PokeViewHolder.
		return view;
	}

	public void updatePokeView(View view, int position, UIMessage data) {

	}

	public void bindPokeMessage(View view, int position, PokeMessage content, UIMessage message) {
		// A null content returns at once and leaves the view as it was.
		if (content != null) {
			PokeViewHolder holder = (PokeViewHolder) view.getTag();
			// htmlEncode escapes the user text before Html.fromHtml, so any markup in it shows as
			// literal text; a null text shows the label alone.
			holder.titleView.setText(Html.fromHtml("<font color='#427a5a'>戳一下</font> "
					+ (content.content == null ? "" : TextUtils.htmlEncode(content.content))));
			if (message.getMessageDirection() == Message.MessageDirection.SEND) {
				holder.titleView.setBackgroundResource(R.drawable.rc_ic_bubble_right);
			} else {
				holder.titleView.setBackgroundResource(R.drawable.rc_ic_bubble_left);
			}
		}
	}

	public Spannable buildSummary(PokeMessage message) {

		return new SpannableString("[戳一下]");
	}

	/**
	 * Empty, so tapping a poke does nothing.
	 */
	public void onPokeClicked(View view, int position, PokeMessage content, UIMessage message) {
	}

	public static class PokeViewHolder {

		public TextView titleView;

	}

}
