/*
 * Shows each exchange type as a row built from mine_exchange_type_item. createBaseViewHolder
 * supplies an ExchangeTypeHolder, and convert casts the holder and item before bindType writes the
 * type name.
 */
package com.garritix.brother.brotheraides.mine.adapter;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.mine.bean.ExchangeBean;
import com.garritix.brother.brotheraides.mine.holder.ExchangeTypeHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import android.view.View;

/**
 * 兑换类型 Adapter
 */

public class ExchangeTypeAdapter extends BaseQuickAdapter {

    public ExchangeTypeAdapter() {
        super(R.layout.mine_exchange_type_item);
    }


    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        return new ExchangeTypeHolder(view);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindType((ExchangeTypeHolder) helper, (ExchangeBean.ExchangeTypeEntity) item);
    }

    protected void bindType(ExchangeTypeHolder holder, ExchangeBean.ExchangeTypeEntity item) {
        // Items must not be null, because item.name is read without a guard. Only the name is
        // shown here, and is_selected has no effect on the row.
        holder.title.setText(item.name);
    }
}
