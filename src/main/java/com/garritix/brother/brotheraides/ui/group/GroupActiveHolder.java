/*
 * Looks up a row's layout, title and count views once, when the holder is created, and keeps them
 * in public fields for GroupActiveAdapter's bindItem to fill.
 */
package com.garritix.brother.brotheraides.ui.group;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.chad.library.adapter.base.BaseViewHolder;

public class GroupActiveHolder extends BaseViewHolder {
    public RelativeLayout layout;
    /***
     * 内容
     */
    public TextView titleTv;

    /***
     * 人数显示
     */
    public TextView numberTv;

    public GroupActiveHolder(View itemView) {
        super(itemView);
        layout = (RelativeLayout) itemView.findViewById(R.id.groupActiveTypeLayout);
        titleTv = (TextView) itemView.findViewById(R.id.groupActiveTypeTxtTitle);
        numberTv = (TextView) itemView.findViewById(R.id.groupActiveTypeTxtNum);
    }
}
