/*
 * Binds group members into rows that show a display name, a rounded avatar, a letter header on the
 * first row of each initial, and an optional checkbox. Selection state lives in selectedMembers
 * and is driven by selectMode and checkVisibility, which the activity sets through setSelectMode.
 * Each bind then applies the mode, so select-all and clear-all take effect as rows are rebound
 * after notifyDataSetChanged. Row and checkbox clicks edit the selection directly and report to
 * SelectCountListener, while a row click outside select mode opens the member's profile.
 */
package com.garritix.brother.brotheraides.ui.group;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.adapter.CommContactsListAdapter;
import com.garritix.brother.brotheraides.glide.ImageLoader2;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.third.db.bean.FriendRemarks;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.chad.library.adapter.base.BaseViewHolder;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class GroupActiveListAdapter extends CommContactsListAdapter {

    /**
     * -1 means manual picking, 1 select all and 2 clear all; values come from setSelectMode, and a
     * click resets the mode to -1 once the selection is empty.
     */
    private int selectMode = -1;
    private int checkVisibility = View.GONE;
    private List<GroupActiveContent> selectedMembers = new ArrayList<>();
    private String groupId;
    /**
     * Set by setSelectMode and consumed by the first select-all bind, so the whole data set is
     * added once rather than on every row.
     */
    private boolean selectAllPending;
    private SelectCountListener selectCountListener;

    public interface SelectCountListener{
        void onSelectCountChanged(int count);
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        bindItem((GroupActiveListHolder) holder, (GroupActiveContent) item);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public GroupActiveListAdapter() {
        super(0);
    }

    protected GroupActiveListHolder createHolder(ViewGroup parent, int viewType) {
        return new GroupActiveListHolder(mLayoutInflater.inflate(R.layout.group_active_list_item, parent, false));
    }

    protected void bindItem(GroupActiveListHolder holder, GroupActiveContent item) {
        if (item != null) {
            FriendRemarks friendRemarks = FriendManager.getInstance().getFriendRemarks(item.uid);
            String displayName = "";
            if (friendRemarks != null && !TextUtils.isEmpty(friendRemarks.getRemarks())) {
                displayName = friendRemarks.getRemarks();
            } else if (!TextUtils.isEmpty(item.remarks)) {
                displayName = item.remarks;
            } else if (!TextUtils.isEmpty(item.nickname)) {
                displayName = item.nickname;
            }
            holder.nameTxt.setText(displayName);

            ImageLoader2.loadStringRounded(ApplicationHelper.sContext, holder.avatar, item.headpic, ImageLoader2.cornerRadius);

            // 字母分类
            // 获取当前位置对应的字母
            int section = getSectionForPosition(holder.getAdapterPosition());
            //当前item的位置等于所对应字母首次出现位置时，则需要展示字母titile
            if (holder.getAdapterPosition() == getPositionForSection(section)) {
                holder.letterTxt.setVisibility(View.VISIBLE);
                holder.letterTxt.setText(item.letter);
            } else {
                holder.letterTxt.setVisibility(View.GONE);
            }

            if (checkVisibility == View.VISIBLE) {
                if (1 == selectMode) {
                    //当选中的列表小于数据集合，且需要选择全选时，执行全选操作;
                    if (selectedMembers.size() < mData.size() && selectAllPending) {
                        clearSelectedMembers();
                        selectedMembers.addAll(mData);
                        selectAllPending = false;
                    }
                    if (selectedMembers.contains(item)) {
                        holder.checkBox.setChecked(true);
                    } else {
                        holder.checkBox.setChecked(false);
                    }
                }
                //当选择选择全不选时，执行全不选操作;
                else if(2 == selectMode) {
                    // Clear-all unchecks the row and empties the selection on every bind for as
                    // long as mode 2 stays set.
                    holder.checkBox.setChecked(false);
                    clearSelectedMembers();
                } else {
                    if (selectedMembers.contains(item)) {
                        holder.checkBox.setChecked(true);
                    } else {
                        holder.checkBox.setChecked(false);
                    }
                }
                holder.checkBox.setVisibility(checkVisibility);
            } else {
                // With checkboxes hidden, every bind empties the selection, so leaving select mode
                // discards any picks.
                holder.checkBox.setChecked(false);
                holder.checkBox.setVisibility(checkVisibility);
                clearSelectedMembers();
            }

            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getSelectedMembers().size() == 0){
                        selectMode = -1;
                    }
                    // CompoundButton has already toggled itself before onClick runs, so isChecked
                    // is the new state and the selection is added to or removed from to match it.
                    if (holder.checkBox.isChecked()) {
                        holder.checkBox.setChecked(true);
                        selectedMembers.add(item);
                    } else {
                        holder.checkBox.setChecked(false);
                        selectedMembers.remove(item);
                    }
                    // Passes the total row count, which the listener compares with the selection
                    // size to relabel the select-all button.
                    selectCountListener.onSelectCountChanged(mData.size());
                }
            });

            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.checkBox.getVisibility() == View.VISIBLE) {
                        if (getSelectedMembers().size() == 0){
                            selectMode = -1;
                        }
                        // A row tap in select mode toggles the checkbox by hand, since unlike a
                        // direct checkbox tap nothing has toggled it yet.
                        if (holder.checkBox.isChecked()) {
                            holder.checkBox.setChecked(false);
                            selectedMembers.remove(item);
                        } else {
                            holder.checkBox.setChecked(true);
                            selectedMembers.add(item);
                        }
                        selectCountListener.onSelectCountChanged(mData.size());
                    }else {
                        Friend friend = new Friend(item.uid, item.nickname, Uri.parse(item.headpic));
                        // Any role other than "0" is treated as a manager when opening the
                        // member's profile.
                        boolean isManager = !"0".equals(item.role);
                        ActivityNavigator.startAddUserDataActivity(GroupActiveListAdapter.this.mContext, friend, Conversation.ConversationType.GROUP.getValue(), groupId, isManager);
                    }
                }
            });
        }
    }

    /**
     * 获取选择的成员
     */
    public List<GroupActiveContent> getSelectedMembers(){
        return selectedMembers;
    }

    /**
     * 清空选择的人。
     */
    public void clearSelectedMembers(){
        // A new list is assigned rather than clearing the old one, so a list obtained earlier from
        // getSelectedMembers keeps its contents.
        selectedMembers = new ArrayList<>();
    }

    public void setSelectMode(int selectMode, int checkVisibility) {
        // Every mode change starts from an empty selection and arms select-all, then rebinds all
        // rows so the new mode is applied.
        clearSelectedMembers();
        selectAllPending = true;
        this.selectMode = selectMode;
        this.checkVisibility = checkVisibility;
        notifyDataSetChanged();
    }

    public void setGroupId(String groupId){
        this.groupId = groupId;
    }

    @Override
    public int getSectionForPosition(int position) {
        return ((GroupActiveContent) mData.get(position)).letter.charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan for the first item whose uppercased initial equals the section code; it
        // returns -1 when no item matches.
        for (int i = 0; i < mData.size(); i++) {
            String letter = ((GroupActiveContent) mData.get(i)).letter;
            char firstChar = letter.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    public void setSelectCountListener(SelectCountListener selectCountListener) {
        this.selectCountListener = selectCountListener;
    }
}
