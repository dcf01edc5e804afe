/*
 * Lists members in the order given and draws a letter header only where a member's initial differs
 * from the one before it, so the data must already be grouped by letter or headers repeat. Checked
 * state lives in the adapter, not in the views: each bind restores it from the admin list and the
 * checked list. A click on the row or its box goes through toggle, which edits the checked list by
 * mode and limit, redraws all rows and hands the callback a copy. Admins never enter the checked
 * list; in "more" mode they count against the limit.
 */
package com.garritix.brother.brotheraides.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garritix.brother.brotheraides.callback.SelectableListCallback;
import com.garritix.brother.brotheraides.glide.ImageLoader3;
import com.garritix.brother.brotheraides.holder.SelectedGroupMemberHolder;
import com.garritix.brother.brotheraides.third.db.bean.Friend;

import java.util.ArrayList;
import java.util.List;

/**
 * The members to choose from, by initial letter (a letter row above the first member of each
 * letter). Mode "more" lets up to the maximum be checked, the admins already set counting and
 * shown checked and fixed; mode "single" keeps one checked. Each change hands the checked members
 * to the select callback.
 */
public class SelectedGroupMemberAdapter extends BaseQuickAdapter<Friend, SelectedGroupMemberHolder> {

    private String selectMode = "more";
    /**
     * No limit until setMaxSelectCount is called; toggle compares it with checked members plus
     * admins together.
     */
    private int maxSelectCount = Integer.MAX_VALUE;
    private SelectableListCallback<Friend> selectCallback;
    private final List<Friend> adminMembers = new ArrayList<>();
    /**
     * Members picked here; contains and remove match by Friend's equals, not by user id as isAdmin
     * does.
     */
    private final List<Friend> checked = new ArrayList<>();

    public SelectedGroupMemberAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setSelectMode(String selectMode) {
        this.selectMode = selectMode;
    }

    public void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
    }

    public void setSelectCallback(SelectableListCallback<Friend> selectCallback) {
        this.selectCallback = selectCallback;
    }

    public void setAdminMembers(List<Friend> admins) {
        adminMembers.clear();
        adminMembers.addAll(admins);
        notifyDataSetChanged();
    }

    /** The position of the first member whose letter is the given one, or -1. */
    public int getPositionForSection(char section) {
        // Linear scan from the top, so the first match wins; both sides are upper-cased, so 'a'
        // finds a member filed under 'A', and '#' finds members with no letters.
        for (int i = 0; i < mData.size(); i++) {
            if (Character.toUpperCase(letterOf(mData.get(i))) == Character.toUpperCase(section)) {
                return i;
            }
        }
        return -1;
    }

    private static char letterOf(Friend friend) {
        return TextUtils.isEmpty(friend.letters) ? '#' : friend.letters.charAt(0);
    }

    /**
     * Matches by user id, and TextUtils.equals treats two null ids as equal.
     */
    private boolean isAdmin(Friend friend) {
        for (Friend admin : adminMembers) {
            if (TextUtils.equals(admin.getUserId(), friend.getUserId())) return true;
        }
        return false;
    }

    @Override
    protected void convert(final SelectedGroupMemberHolder holder, final Friend friend) {
        // The position comes from indexOf, so for duplicate entries every copy gets the first
        // one's index. Example: letters A, A, B give headers on rows 0 and 2 only. The raw chars
        // are compared, so 'a' after 'A' starts a new header even though both show "A".
        int position = mData.indexOf(friend);
        char letter = letterOf(friend);
        boolean first = position == 0 || letterOf(mData.get(position - 1)) != letter;
        holder.letterText.setVisibility(first ? View.VISIBLE : View.GONE);
        holder.letterText.setText(String.valueOf(Character.toUpperCase(letter)));
        holder.nameText.setText(TextUtils.isEmpty(friend.getRemarks()) ? friend.getName() : friend.getRemarks());
        ImageLoader3.loadAvatar(mContext, friend.getPortraitUri(), holder.portraitImage);
        final boolean admin = isAdmin(friend);
        // Cleared first so that setChecked on a recycled box cannot trigger a listener left over
        // from the member it showed before.
        holder.selectCheckBox.setOnCheckedChangeListener(null);
        holder.selectCheckBox.setChecked(admin || checked.contains(friend));
        // A disabled box still receives no clicks, and the row click is guarded by !admin too, so
        // an admin can never be toggled.
        holder.selectCheckBox.setEnabled(!admin);
        holder.itemView.setOnClickListener(v -> {
            if (!admin) toggle(friend);
        });
        holder.selectCheckBox.setOnClickListener(v -> {
            if (!admin) toggle(friend);
        });
    }

    /**
     * Unchecking always works; "single" replaces the one choice and ignores the limit and the
     * admins; otherwise a member is added only while checked plus admins is below the maximum.
     * Example: maximum 5, 2 admins, 3 checked gives 3 + 2 = 5, so a further click adds nothing,
     * yet the callback still fires with the same list.
     */
    private void toggle(Friend friend) {
        if (checked.contains(friend)) {
            checked.remove(friend);
        } else if ("single".equals(selectMode)) {
            checked.clear();
            checked.add(friend);
        } else if (checked.size() + adminMembers.size() < maxSelectCount) {
            checked.add(friend);
        }
        // The whole list is redrawn, because in single mode the previously checked row must be
        // unchecked as well.
        notifyDataSetChanged();
        if (selectCallback != null) {
            // A copy, so the callback cannot change the adapter's own list.
            selectCallback.onListChanged(new ArrayList<>(checked));
        }
    }
}
