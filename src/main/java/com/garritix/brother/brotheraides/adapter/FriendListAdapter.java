/*
 * Binds an alphabetically sectioned friend list through BaseViewHolderAdapter, showing a letter
 * header on the first friend of each initial, a name, a portrait and, optionally, the user id. The
 * header decision pairs two methods. getSectionForPosition maps a row to the upper-cased first
 * char of its letters. getPositionForSection finds the first row with that char. In mode 1 a row
 * click hands the Friend to the listener set through setOnFriendClickListener.
 */
package com.garritix.brother.brotheraides.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.common.BaseViewHolderAdapter;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.holder.CommFriendViewHolder;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.ui.base.ImageLoader2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

public class FriendListAdapter extends BaseViewHolderAdapter<Friend, CommFriendViewHolder>{

	private int mode; // 为1时点击条目回调选中的好友
	private OnFriendClickListener listener;
	
	public FriendListAdapter(Context context) {
		super(context);
	}
	
	public FriendListAdapter(Context context, int mode) {
		super(context);
		this.mode = mode;
	}

	@Override
	public CommFriendViewHolder createViewHolder(View convertView, ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.cn_comm_friend_item, null);
		return new CommFriendViewHolder(view);
	}

	@Override
	public void bindViewHolder(CommFriendViewHolder holder, final int position) {
		final Friend friend = items.get(position);
		if (friend != null) {
			// A row heads its section only when it is the first row with its initial. For example,
			// friends with letters "anna", "amy" and "bob" show headers at positions 0 and 2.
			int section = getSectionForPosition(position);
			if (position == getPositionForSection(section)) {
				holder.catalogText.setVisibility(View.VISIBLE);
				String letters = friend.getLetters();
	            if (!TextUtils.isEmpty(letters)) {
	                // Only the first char is shown, upper-cased, e.g. "zhang" gives "Z".
	                letters = String.valueOf(letters.toUpperCase().charAt(0));
	            }
				holder.catalogText.setText(letters);
			} else {
				holder.catalogText.setVisibility(View.GONE);
			}
			// A friend with a display name shows its remarks when set and the display name
			// otherwise. Without a display name, the plain name is used.
			if (friend.isExitsDisplayName()) {
				if (TextUtils.isEmpty(friend.getRemarks())) {
					holder.titleText.setText(friend.getDisplayName());
				} else {
					holder.titleText.setText(friend.getRemarks());
				}
			} else {
				holder.titleText.setText(friend.getName());
			}
			String uri = FriendManager.getInstance().getPortraitUri(friend);
			// 默认头像或用户"1"时清除缓存
			if ("1".equals(friend.getUserId()) || uri.equals(ServerUrls.headPicDefaultUrl)) {
				// Removing the uri from both the disk and memory cache makes the loadImage below
				// fetch it again rather than reuse a stored copy.
				DiskCacheUtils.removeFromCache(uri, ImageLoader.getInstance().getDiskCache());
				MemoryCacheUtils.removeFromCache(uri, ImageLoader.getInstance().getMemoryCache());
			}
			ImageLoader2.loadImage(holder.portraitImage, uri, R.mipmap.icon_head, R.mipmap.icon_head, R.mipmap.icon_head, 60, 60, 4);
			// The user id view is shown only when the "isDebug" flag in the "config" preferences
			// is true.
			if(context.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("isDebug", false)){
				holder.userIdText.setVisibility(View.VISIBLE);
				holder.userIdText.setText(friend.getUserId());
			}
			// Rows get a click handler only in mode 1; in other modes taps are not handled here.
			if (1 == mode) {
				holder.layout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onFriendClick(friend);
						}
					}
				});
			}
		}
		
	}
	
	@Override
    public int getPositionForSection(int section) {
        // A linear scan from the top, so the first match wins; -1 is returned when no row starts
        // with that char. Each non-null item is expected to have non-empty letters, since
        // charAt(0) is read without a check.
        for (int i = 0; i < getCount(); i++) {
            Friend friend = items
                    .get(i);
            if(friend != null) {
	            String letters = friend.getLetters();
	            char firstChar = letters.toUpperCase().charAt(0);
	            if (firstChar == section) {
	                return i;
	            }
            }
        }
        return -1;
    }
	
	@Override
    public int getSectionForPosition(int position) {
		// The section is the upper-cased first char of letters; a null item falls back to its position.
		Friend friend = items.get(position);
		if(friend != null){
			return friend.getLetters().toUpperCase().charAt(0);
		}
        return position;
    }

	// 设置选择到单个人时的监听器
	public void setOnFriendClickListener(OnFriendClickListener listener) {
		this.listener = listener;
	}
	
	public interface OnFriendClickListener {
		void onFriendClick(Friend friend);
	}
	
}
