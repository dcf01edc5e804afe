/*
 * Holds the icon, title, description and time views of a profit-detail row, looked up once through
 * getView so an adapter can fill each field directly.
 */
package com.garritix.brother.brotheraides.mine.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 收益明细列表Item对应的ViewHolder
 */
public class ProfitDetailsViewHolder extends BaseViewHolder {

    public ProfitDetailsViewHolder(View view) {
        super(view);
        // Each cast must match the widget type in the layout, or a ClassCastException is thrown
        // when the holder is built.
        icon = (ImageView) getView(R.id.profit_detail_item_icon);
        title = (TextView) getView(R.id.profit_detail_item_title);
        desc = (TextView) getView(R.id.profit_detail_item_desc);
        time = (TextView) getView(R.id.profit_detail_item_time);
    }

    public ImageView icon;
    public TextView title;
    public TextView desc;
    public TextView time;
}
