/*
 * Lists coin income and spending entries using mine_profitdetails_item. convert casts each item to
 * ProfitDetailBean.IncomeEntity, and bindDetail picks an in or out icon from detail_type. It then
 * shows the coin amount and description, and the creation time formatted by TimeFormatter.
 */
package com.garritix.brother.brotheraides.mine.adapter;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.glide.ImageLoader3;
import com.garritix.brother.brotheraides.library.util.TimeFormatter;
import com.garritix.brother.brotheraides.mine.bean.ProfitDetailBean;
import com.garritix.brother.brotheraides.mine.holder.ProfitDetailsViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import android.view.View;

/**
 * 收益明细 Adapter
 */

public class ProfitDetailsAdapter extends BaseQuickAdapter {

    public ProfitDetailsAdapter() {
        super(R.layout.mine_profitdetails_item);
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        return new ProfitDetailsViewHolder(view);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindDetail((ProfitDetailsViewHolder) helper, (ProfitDetailBean.IncomeEntity) item);
    }

    protected void bindDetail(ProfitDetailsViewHolder holder, ProfitDetailBean.IncomeEntity detail) {
        if (detail == null) return;
        // The income icon is the default. Only detail_type "2" (TYPE_ZHICHU) switches to the
        // outgoing icon, so "1", null or any unknown value all show the income icon.
        int resourceId = R.mipmap.mine_coin_in;
        // Calling equals on the constant keeps a null detail_type from throwing.
        if (ProfitDetailBean.TYPE_ZHICHU.equals(detail.detail_type)) {   //支出
            resourceId = R.mipmap.mine_coin_out;
        }
        ImageLoader3.loadRoundedDefault(holder.icon.getContext(), resourceId, holder.icon);
        holder.title.setText(detail.task_gold);
        holder.desc.setText(detail.content);
        // create_time is a primitive long, so it is never null here. TimeFormatter decides how the
        // number is rendered.
        holder.time.setText(TimeFormatter.formatDateTime(detail.create_time));
    }

}
