/*
 * Shows each exchange-amount option as a row built from mine_exchange_item. The adapter creates an
 * ExchangeAmountHolder for every row view, and convert casts each item before passing it to
 * bindAmount, which fills in the amount text and the selected state.
 */
package com.garritix.brother.brotheraides.mine.adapter;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.mine.bean.ExchangeBean;
import com.garritix.brother.brotheraides.mine.holder.ExchangeAmountHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import android.view.View;

/**
 * 兑换奖励 Adapter
 */

public class ExchangeAmountAdapter extends BaseQuickAdapter {

    public ExchangeAmountAdapter() {
        super(R.layout.mine_exchange_item);
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        return new ExchangeAmountHolder(view);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Both casts assume every list item is an ExchangeAmountEntity and every holder came from
        // createBaseViewHolder. Any other type throws ClassCastException.
        bindAmount((ExchangeAmountHolder) helper, (ExchangeBean.ExchangeAmountEntity) item);
    }

    protected void bindAmount(ExchangeAmountHolder holder, ExchangeBean.ExchangeAmountEntity item) {
        if (item == null) return;
        holder.title.setText(item.amount);
        // The row's selected flag follows is_selected, and only the value 1 marks it as chosen.
        holder.topLayout.setSelected(item.isSelected());
    }
}
