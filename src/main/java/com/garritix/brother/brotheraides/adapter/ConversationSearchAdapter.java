/*
 * Shows conversation search results in a sticky-header list, grouping rows under a "contacts" or
 * "group chat" header by conversation type. setConversations copies results into the adapter's own
 * list and refreshes. getHeaderId returns the type value, and the sticky-header library starts a
 * new header whenever adjacent rows have different IDs, so results need to arrive ordered by type
 * to get one header per type. Tapping a row opens that conversation through RongIM and then closes
 * the hosting Activity.
 */
package com.garritix.brother.brotheraides.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.glide.ImageLoader3;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

public class ConversationSearchAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	
	private static final String PRIVATE_TYPE = "private";
	
	private static final String GROUP_TYPE = "group";
	
	/**
	 * Owned by the adapter and never replaced, only cleared and refilled, so no caller's list is
	 * kept.
	 */
	private List<Conversation> conversations = new ArrayList<>();
	
	private Context context;

	public ConversationSearchAdapter(Context context){
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return conversations != null ? conversations.size() : 0;
	}
	
	public void setConversations(List<Conversation> conversations){
		// A null argument is ignored and the previous results stay on screen.
		if(conversations != null) {
			this.conversations.clear();
			this.conversations.addAll(conversations);
			notifyDataSetChanged();
		}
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
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		ConversationSearchViewHolder holder;
		// Read before the view is built, so the position must be in range or this throws.
		String type = conversations.get(position).getConversationType().getName();
		
		if(convertView == null){
			holder = new ConversationSearchViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.search_conversation_item_header, null);
			holder.headerView = (TextView) convertView.findViewById(R.id.tag);
			convertView.setTag(holder);
		}else{
			holder = (ConversationSearchViewHolder) convertView.getTag();
		}
		
		// Texts mean "contacts" for private and "group chat" for group; any other type keeps the
		// text the recycled header last showed.
		if(PRIVATE_TYPE.equals(type)){
			holder.headerView.setText("联系人");
		}else if(GROUP_TYPE.equals(type)){
			holder.headerView.setText("群聊");
		}
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Example: every private conversation returns the private type's value, so a run of them
		// sits under a single header.
		return conversations.get(position).getConversationType().getValue();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ConversationSearchViewHolder holder;
		final Conversation conversation = conversations.get(position);
		if(convertView == null){
			holder = new ConversationSearchViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.search_conversation_item, null);
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.frienditem);
			holder.nameView = (TextView) convertView.findViewById(R.id.friendname);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.frienduri);
			convertView.setTag(holder);
		}else{
			holder = (ConversationSearchViewHolder) convertView.getTag();
		}

		try {
			holder.nameView.setText(conversation.getConversationTitle());
			// Loads with the row view's own context rather than the stored one.
			ImageLoader3.loadAvatar(convertView.getContext(),conversation.getPortraitUrl(),holder.avatarView);

			holder.itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Private and group conversations open with the stored target ID and title;
					// other types open nothing.
					if(PRIVATE_TYPE.equals(conversations.get(position).getConversationType().getName())){
						RongIM.getInstance().startConversation(context, Conversation.ConversationType.PRIVATE, conversation.getTargetId(), conversation.getConversationTitle());
					}else if(GROUP_TYPE.equals(conversations.get(position).getConversationType().getName())){
						RongIM.getInstance().startConversation(context, Conversation.ConversationType.GROUP, conversation.getTargetId(), conversation.getConversationTitle());
					}
					// Runs on every tap, including types that opened nothing, so the search screen
					// closes once any result is chosen.
					if(view.getContext() instanceof Activity){
						((Activity) view.getContext()).finish();
					}
				}
			});
		} catch (Exception e) {
			// Errors while binding are only printed, and the row is still returned.
			ThrowableExtension.printStackTrace(e);
		}
		return convertView;
	}

	
	static final class ConversationSearchViewHolder {
		LinearLayout itemLayout;
		TextView nameView;
		ImageView avatarView;
		TextView headerView;
		TextView unusedView;
	}

}
