package com.garritix.brother.brotheraides.contacts.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.callback.SelectableListCallback;
import com.garritix.brother.brotheraides.contacts.holder.FriendHolder;
import com.garritix.brother.brotheraides.third.db.bean.Friend;

import java.util.List;

/**
 * The friends or members of the pick screen, by letter. Load mode "more" lets several be checked
 * (with check boxes), "single" one, picked by a tap. The friends set through setCheckedFriends
 * (already members, already barred, the friend the chat was with) show checked and fixed.
 */
public class BaseSelectFriendsAdapter extends BaseQuickAdapter<Friend, FriendHolder> {

    private final FriendRows rows = new FriendRows();

    public BaseSelectFriendsAdapter() {
        super(R.layout.contacts_friend_item);
    }

    public void setLoadMode(String mode) {
        rows.single = "single".equals(mode);
        notifyDataSetChanged();
    }

    public void setSelectableListener(SelectableListCallback<Friend> listener) {
        rows.listener = listener;
    }

    public void setCheckedFriends(List<Friend> friends) {
        rows.fixed.clear();
        rows.fixed.addAll(friends);
        notifyDataSetChanged();
    }

    public int getPositionForSection(char section) {
        return FriendRows.positionForSection(mData, section);
    }

    @Override
    protected void convert(FriendHolder holder, Friend friend) {
        holder.selectCb.setVisibility(rows.single ? View.GONE : View.VISIBLE);
        rows.bind(mData, friend, holder.itemView, holder.letterTv, holder.selectCb, holder.portraitIv,
                holder.nameTv, this::notifyDataSetChanged);
    }
}
