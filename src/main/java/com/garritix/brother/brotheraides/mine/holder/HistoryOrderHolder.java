/*
 * Holds the five text views of a history-order row (apply time, title, status, amount and coin),
 * resolved once through getView when the holder is built.
 */
package com.garritix.brother.brotheraides.mine.holder;

import android.view.View;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 历史订单对应的ViewHolder
 */

public class HistoryOrderHolder extends BaseViewHolder {
    public HistoryOrderHolder(View view) {
        super(view);
        // All five lookups expect the row layout to contain these ids, and adapters read the
        // public fields afterwards.
        applyTime = getView(R.id.history_order_applytime);
        title = getView(R.id.history_order_title);
        status = getView(R.id.history_order_status);
        amount = getView(R.id.history_order_amount);
        coin = getView(R.id.history_order_coin);

    }

    public TextView applyTime;
    public TextView title;
    public TextView status;
    public TextView amount;
    public TextView coin;
}
