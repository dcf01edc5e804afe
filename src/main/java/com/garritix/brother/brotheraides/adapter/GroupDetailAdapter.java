/*
 * Binds a grid of group members in which two kinds of marker item, itemType "1" and "2", stand for
 * add and delete buttons among ordinary members. Ordinary members show a role badge, a rounded
 * portrait and a name chosen by resolveDisplayName. That method weighs friend remarks, the current
 * user's id from preferences, and an alias set by setSelfAlias. Taps go to the PathCallback set
 * through setListener: onPathsSelected for the add item, onEmpty for the delete item, and
 * onPathSelected with the user id for a member.
 */
package com.garritix.brother.brotheraides.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.callback.PathCallback;
import com.garritix.brother.brotheraides.common.BaseViewHolderAdapter;
import com.garritix.brother.brotheraides.glide.ImageLoader2;
import com.garritix.brother.brotheraides.holder.GroupDetailViewHolder;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.third.db.bean.FriendRemarks;
import com.garritix.brother.brotheraides.third.db.bean.GroupMember;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;

import java.util.ArrayList;
import java.util.List;

public class GroupDetailAdapter extends BaseViewHolderAdapter<GroupMember, GroupDetailViewHolder>{

	private PathCallback listener = null;
	private String selfAlias = null;
	
	/**
	 * Looked up once when the adapter is built. resolveDisplayName reads its "uid" entry to
	 * recognise the current user.
	 */
	private PreferenceStore prefs = (PreferenceStore) ServiceLocator.getService("com.focustech.electronicbrand.SHARED_PREFERENCE");

	public GroupDetailAdapter(Context context) {
		super(context);
	}

	/**
	 * Redraws at once, because the alias changes the name shown for the current user.
	 */
	public void setSelfAlias(String selfAlias) {
		this.selfAlias = selfAlias;
		this.notifyDataSetChanged();
	}

	public void setListener(PathCallback listener) {
		this.listener = listener;
	}
	
	@Override
	public int getCount() {
        return items == null ? 0 : items.size();
    }

	@Override
	public GroupDetailViewHolder createViewHolder(View convertView, ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.cn_group_detail_item, parent, false);
		return new GroupDetailViewHolder(view);
	}

	@Override
	public void bindViewHolder(GroupDetailViewHolder holder, final int position) {
		if (holder != null) {
			GroupMember groupMember = getItem(position);
			if (groupMember != null) {
				// Marker items clear the title and both badges, since a recycled holder may still
				// show a member's values.
				if ("1".equals(groupMember.itemType)) {
					holder.titleText.setText("");
					holder.deleteImage.setVisibility(View.GONE);
					holder.masterImage.setVisibility(View.GONE);
					ImageLoader2.loadResourceRounded(context, holder.portraitImage, R.mipmap.group_item_add,
							ImageLoader2.blurRadius, R.mipmap.group_item_add, R.mipmap.group_item_add);
					holder.portraitImage.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Built at click time from every non-null item, including the marker
							// items, so it reflects the list as it is then rather than when the
							// row was bound.
							final ArrayList<String> paths = new ArrayList<String>();
						    for (GroupMember member:items) {
						        if (member != null) {
                                    paths.add(member.groupId);
                                }
                            }
							// Delivery is posted through runInUIThread, so the callback runs on
							// the UI thread.
							ApplicationHelper.runInUIThread(new Runnable() {
								
								@Override
								public void run() {
									if (listener != null) {
										listener.onPathsSelected(paths);
									}
								}
							});
						}
					});
				} else if ("2".equals(groupMember.itemType)){
					holder.titleText.setText("");
					holder.deleteImage.setVisibility(View.GONE);
					holder.masterImage.setVisibility(View.GONE);
					ImageLoader2.loadResourceRounded(context, holder.portraitImage, R.mipmap.group_item_delete,
							ImageLoader2.blurRadius, R.mipmap.group_item_delete, R.mipmap.group_item_delete);
					holder.portraitImage.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (listener != null){
								listener.onEmpty();
							}
						}
					});
				} else {

					// Role 2 and role 1 each get their own badge; any other role hides the badge.
					if (2 == groupMember.role) {
						holder.masterImage.setVisibility(View.VISIBLE);
						holder.masterImage.setImageResource(R.mipmap.ic_red_lucky);
					} else if (1 == groupMember.role) {
						holder.masterImage.setVisibility(View.VISIBLE);
						holder.masterImage.setImageResource(R.mipmap.icon_group_manager);
					} else {
						holder.masterImage.setVisibility(View.GONE);
					}

					holder.titleText.setText(resolveDisplayName(groupMember));
					
					// Without a portrait uri, the bundled default head image is loaded instead.
					Uri uri = groupMember.getPortraitUri();
					if (uri != null) {
						String uriString = uri.toString();
						ImageLoader2.loadStringRounded(context, holder.portraitImage, uriString, ImageLoader2.blurRadius);
					} else {
						ImageLoader2.loadResourceRounded(context, holder.portraitImage, R.drawable.icon_head, ImageLoader2.blurRadius);
					}
					holder.portraitImage.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (listener != null){
								listener.onPathSelected(groupMember.getUserId());
							}
						}
					});
				}
			}
		}
	}

	/**
	 * When friend remarks exist, the current user gets the alias set through setSelfAlias, or else
	 * the member name; any other member gets the remarks. Without friend remarks, the member's own
	 * remarks are used, or else its name. Example: a member with uid "42" and friend remark "Bob",
	 * while the stored uid is "7", gives "Bob".
	 */
	private String resolveDisplayName(GroupMember groupMember) {
		FriendRemarks friend = FriendManager.getInstance().getFriendRemarks(groupMember.getUserId());

		String result;
		if (friend != null && !TextUtils.isEmpty(friend.getRemarks())) {
			// The stored uid defaults to "0" when missing, so then no member matches unless its id
			// is "0".
			if (groupMember.getUserId().equals(prefs.getPreferences().getString("uid", "0"))) {
				if (!TextUtils.isEmpty(selfAlias)) {
					result = this.selfAlias;
				} else {
					result = groupMember.getName();
				}
			} else {
				// The outer check already requires non-empty remarks, so this yields the remarks.
				result = TextUtils.isEmpty(friend.getRemarks()) ? friend.getName() : friend.getRemarks();
			}
		} else {
			if (!TextUtils.isEmpty(groupMember.remarks)) {
				result = groupMember.remarks;
			} else {
				result = groupMember.getName();
			}
		}
		return result;
	}

}
