/*
 * Shows the friends to delete a page at a time while keeping the full list in all. replaceData
 * fills all and loads the first page. Binding the last loaded row appends the next page.
 * getPositionForSection loads pages until a letter's row exists, so the index it returns can be
 * scrolled to.
 */
package com.garritix.brother.brotheraides.contacts.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.callback.SelectableListCallback;
import com.garritix.brother.brotheraides.contacts.holder.DeleteMoreFriendHolder;
import com.garritix.brother.brotheraides.third.db.bean.Friend;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The friends to delete, by letter, each with a check box. The list shows pageSize friends at
 * first and the next page each time its last row is shown.
 */
public class DeleteMoreFriendAdapter extends BaseQuickAdapter<Friend, DeleteMoreFriendHolder> {

    private final FriendRows rows = new FriendRows();
    private final List<Friend> all = new ArrayList<>();
    /**
     * With the default MAX_VALUE, the first page is the whole list and no paging happens.
     */
    private int pageSize = Integer.MAX_VALUE;

    public DeleteMoreFriendAdapter() {
        super(R.layout.contacts_friend_item);
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setSelectableListener(SelectableListCallback<Friend> listener) {
        rows.listener = listener;
    }

    @Override
    public void replaceData(Collection<? extends Friend> data) {
        all.clear();
        all.addAll(data);
        // all holds a copy of data; with pageSize 20 and 55 friends, rows 0 to 19 are shown.
        super.replaceData(all.subList(0, Math.min(pageSize, all.size())));
    }

    public int getPositionForSection(char section) {
        int position = FriendRows.positionForSection(all, section);
        // Appends pages until the found row is loaded: with pageSize 20, 55 friends and the letter
        // at 47, the loaded count goes 20, 40, 55. A letter that isn't found (-1) loads nothing.
        while (position >= mData.size() && mData.size() < all.size()) {
            mData.addAll(all.subList(mData.size(), Math.min(mData.size() + pageSize, all.size())));
        }
        notifyDataSetChanged();
        return position;
    }

    @Override
    protected void convert(final DeleteMoreFriendHolder holder, Friend friend) {
        rows.bind(mData, friend, holder.itemView, holder.letterTv, holder.selectCb, holder.portraitIv,
                holder.nameTv, this::notifyDataSetChanged);
        if (friend == mData.get(mData.size() - 1) && mData.size() < all.size()) {
            // Posted so the list isn't changed while this row is still being bound; the next page
            // starts where the loaded rows end.
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    int start = mData.size();
                    mData.addAll(all.subList(start, Math.min(start + pageSize, all.size())));
                    notifyItemRangeInserted(start, mData.size() - start);
                }
            });
        }
    }
}
