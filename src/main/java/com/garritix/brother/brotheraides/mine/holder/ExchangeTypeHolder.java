/*
 * Holds the single title text view of a list-category item, fetched once through the base holder's
 * getView so adapters can set it directly.
 */
package com.garritix.brother.brotheraides.mine.holder;

import android.view.View;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 列表类别列表Item对应的ViewHolder
 */
public class ExchangeTypeHolder extends BaseViewHolder {

    public ExchangeTypeHolder(View view) {
        super(view);
        title = getView(R.id.exchange_item_title);
    }

    public TextView title;
}
