/*
 * Holds the tip and time text views of a reading-time list item, found once with findViewById so
 * an adapter can set both strings per row.
 */
package com.garritix.brother.brotheraides.mine.holder;

import android.view.View;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 阅读时长对应的ViewHolder
 */

public class ReadingTimeViewHolder extends BaseViewHolder {
    public ReadingTimeViewHolder(View view) {
        super(view);
        tips = (TextView) view.findViewById(R.id.readingtime_item_tips);
        time = (TextView) view.findViewById(R.id.readingtime_item_time);
    }

    public TextView tips;
    public TextView time;
}
