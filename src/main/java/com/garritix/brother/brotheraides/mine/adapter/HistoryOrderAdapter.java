/*
 * Lists past exchange orders using the mine_history_order_item layout. Each row gets a
 * HistoryOrderHolder, and convert casts the item to HistoryBean before bindOrder copies the apply
 * time, title, amount, status text and coin value into the holder's views.
 */
package com.garritix.brother.brotheraides.mine.adapter;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.mine.bean.HistoryBean;
import com.garritix.brother.brotheraides.mine.holder.HistoryOrderHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import android.view.View;

/**
 * 奖励列表 Adapter
 */

public class HistoryOrderAdapter extends BaseQuickAdapter {

    public HistoryOrderAdapter() {
        super(R.layout.mine_history_order_item);
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        return new HistoryOrderHolder(view);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindOrder((HistoryOrderHolder) helper, (HistoryBean) item);
    }

    protected void bindOrder(HistoryOrderHolder holder, HistoryBean item) {
        if (item == null) return;
        holder.applyTime.setText(item.order_apply_time);
        holder.title.setText(item.order_title);
        holder.amount.setText(item.order_amount);
        // The status text comes from HistoryBean, which shows the complete string only for
        // order_status "3". Any other value, including null, shows the in-progress string.
        holder.status.setText(item.getOrderStatusDesc());
        holder.coin.setText(item.order_coin);
    }

}
