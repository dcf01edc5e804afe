/*
 * Lists friend search results by name and avatar, and starts a private RongIM chat when a row is
 * tapped, then tells OnStartChatListener so the caller can react. setFriends replaces the list
 * reference and refreshes; until it is called the list is null and getCount reports zero.
 */
package com.garritix.brother.brotheraides.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.ui.base.ImageLoader2;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.List;

public class FriendSearchAdapter extends BaseAdapter {

	private List<Friend> friends;

	private Context context;

	private OnStartChatListener listener;

	public FriendSearchAdapter(Context context){
		this.context = context;
	}

	public void setFriends(List<Friend> friends){
		this.friends = friends;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return friends != null ? friends.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return friends != null && position < friends.size() ? friends.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FriendViewHolder holder;
		final Friend friend = friends.get(position);
		if(convertView == null){
			holder = new FriendViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.search_contacts_item, parent, false);
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.frienditem);
			holder.nameView = (TextView) convertView.findViewById(R.id.friendname);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.frienduri);
			holder.friendIdView = (TextView) convertView.findViewById(R.id.friend_id);
			convertView.setTag(holder);
		}else{
			holder = (FriendViewHolder) convertView.getTag();
		}

		// Name priority: remarks when non-empty, otherwise the display name if isExitsDisplayName
		// reports one, otherwise the plain name. Example: empty remarks with a display name
		// present shows the display name.
		if(!TextUtils.isEmpty(friend.getRemarks())){
			holder.nameView.setText(friends.get(position).getRemarks());
		}else{
			if(friend.isExitsDisplayName()) {
				holder.nameView.setText(friends.get(position).getDisplayName());
			}else {
				holder.nameView.setText(friends.get(position).getName());
			}
		}

		// The cast needs each Friend to be a UserInfo; FriendManager then derives the avatar URL
		// from it.
		String url = FriendManager.getInstance().getPortraitUri((UserInfo) friends.get(position));
		ImageLoader2.loadImage(holder.avatarView, url, R.mipmap.icon_head, R.mipmap.icon_head, R.mipmap.icon_head, 60, 60, 4);

		// The chat opens with getName as its title, not the remarks or display name shown in the
		// row, and the listener is told only if one is set.
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转聊天界面
				RongIM.getInstance().startConversation(context, Conversation.ConversationType.PRIVATE, friend.getUserId(), friend.getName());

				if(listener != null){
					listener.onStartChat();
				}
			}
		});
		return convertView;
	}

	public void setOnStartChatListener(OnStartChatListener listener){
		this.listener = listener;
	}

	/**
	 * Caches the row's child views so recycled rows skip findViewById.
	 */
	static final class FriendViewHolder {
		TextView titleView;
		TextView nameView;
		ImageView avatarView;
		TextView friendIdView;
		LinearLayout itemLayout;
	}

	public interface OnStartChatListener {
		void onStartChat();
	}

}
