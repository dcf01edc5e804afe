/*
 * Renders recent RongIM conversations as rows with a title and avatar, and routes a row tap to
 * OnConversationClickListener with the conversation and its type. The constructor's list is used
 * as-is, so changes to it show after notifyDataSetChanged, and a null list shows as empty. Binding
 * runs inside a try block so a failing conversation only prints its stack trace and still returns
 * its row view.
 */
package com.garritix.brother.brotheraides.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.ui.base.ImageLoader2;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ConversationAdapter extends BaseAdapter {
	
	private static final String PRIVATE_TYPE = "private";
	
	private static final String GROUP_TYPE = "group";
	
	private List<Conversation> conversations = new ArrayList<>();
	
	private Context context;

	private OnConversationClickListener listener;

	private com.garritix.brother.brotheraides.sdk.ShareBean sdkHelper;
	
	public ConversationAdapter(Context context, List<Conversation> conversations, com.garritix.brother.brotheraides.sdk.ShareBean sdkHelper){
		this.context = context;
		// Replaces the empty list created at the field, so the caller's list object is shared with
		// the adapter, not copied.
		this.conversations = conversations;
		this.sdkHelper = sdkHelper;
	}

	@Override
	public int getCount() {
		return conversations != null ? conversations.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return conversations != null && position < conversations.size() ? conversations.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ConversationViewHolder holder;
		Conversation conversation = conversations.get(position);
		if(convertView == null){
			holder = new ConversationViewHolder();
			// Inflated without a parent, so layout params declared on the item root are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.recent_contacts_item, null);
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.frienditem);
			holder.titleView = (TextView) convertView.findViewById(R.id.friendname);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.frienduri);
			convertView.setTag(holder);
		}else{
			holder = (ConversationViewHolder) convertView.getTag();
		}

		try {
			if(PRIVATE_TYPE.equals(conversation.getConversationType())){
			}
			holder.titleView.setText(conversation.getConversationTitle());
			ImageLoader2.loadImage(holder.avatarView, conversation.getPortraitUrl(), R.mipmap.icon_head, R.mipmap.icon_head, R.mipmap.icon_head, 60, 60, 4);

			holder.itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only types whose name is "private" or "group" reach the listener; any other
					// conversation type does nothing on tap. The listener must be set before a row
					// is tapped.
					if(PRIVATE_TYPE.equals(conversations.get(position).getConversationType().getName())){
						listener.onConversationClick(conversation,Conversation.ConversationType.PRIVATE);
					}else if(GROUP_TYPE.equals(conversations.get(position).getConversationType().getName())){
						listener.onConversationClick(conversation,Conversation.ConversationType.GROUP);
					}
				}
			});
		} catch (Exception e) {
			// The exception is only printed; fields not yet set keep whatever the recycled view
			// last showed.
			ThrowableExtension.printStackTrace(e);
		}
		return convertView;
	}

	/**
	 * Caches the row's child views so recycled rows skip findViewById.
	 */
	static final class ConversationViewHolder {
		LinearLayout itemLayout;
		TextView titleView;
		ImageView avatarView;
		TextView unusedView;
	}
	
	public void setOnConversationClickListener(OnConversationClickListener listener){
		this.listener = listener;
	}
	
	public interface OnConversationClickListener{
		void onConversationClick(Conversation conversation, Conversation.ConversationType type);
	}

}
