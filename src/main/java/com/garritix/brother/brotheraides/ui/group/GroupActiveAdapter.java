/*
 * Binds each inactive-member condition to a row that shows its title and count, and forwards row
 * taps to a single optional listener set by the activity.
 */
package com.garritix.brother.brotheraides.ui.group;

import android.view.View;

import com.garritix.brother.brotheraides.R;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class GroupActiveAdapter extends BaseQuickAdapter<GroupActiveContent, GroupActiveHolder> {

    private OnItemClickListener itemClickListener;

    @Override
    protected void convert(GroupActiveHolder helper, GroupActiveContent item) {
        bindItem(helper, item);
    }

    public GroupActiveAdapter() {
        super(R.layout.group_active_type_item);
    }

    protected void bindItem(GroupActiveHolder holder, final GroupActiveContent content) {
        holder.titleTv.setText(content.title);
        // The count gets the suffix 人, so "5" shows as "5人".
        holder.numberTv.setText(content.number + "人");
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before a listener is set are ignored.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(content);
                }
            }
        });
    }

    public interface OnItemClickListener {
        public void onItemClick(GroupActiveContent content);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.itemClickListener = l;
    }
}
