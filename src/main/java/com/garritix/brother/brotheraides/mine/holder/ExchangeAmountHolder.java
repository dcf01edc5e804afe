/*
 * Holds the title text and top layout of one amount-category list item, looked up once in the
 * constructor so an adapter can bind them directly.
 */
package com.garritix.brother.brotheraides.mine.holder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 金额类别列表Item对应的ViewHolder
 */
public class ExchangeAmountHolder extends BaseViewHolder {

    public ExchangeAmountHolder(View view) {
        super(view);
        title = (TextView) view.findViewById(R.id.exchange_item_title);
        // findViewById yields null if the inflated item lacks this id.
        topLayout = (RelativeLayout) view.findViewById(R.id.exchange_toprlyt);
    }

    public TextView title;
    public RelativeLayout topLayout;
}
