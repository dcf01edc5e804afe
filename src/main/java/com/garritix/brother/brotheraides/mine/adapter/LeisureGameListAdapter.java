/*
 * Shows games as rows from item_leisure_game_adapter. Each row holds a name and a rounded icon.
 * convert casts each item to HeadGameBean.ListBean and bindGame fills a LeisureGameHolder, with
 * ImageLoader3 fetching the icon.
 */
package com.garritix.brother.brotheraides.mine.adapter;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.glide.ImageLoader3;
import com.garritix.brother.brotheraides.mine.holder.LeisureGameHolder;
import com.garritix.brother.brotheraides.news.bean.HeadGameBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import android.view.View;

public class LeisureGameListAdapter extends BaseQuickAdapter {

    public LeisureGameListAdapter() {
        super(R.layout.item_leisure_game_adapter);
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        return new LeisureGameHolder(view);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindGame((LeisureGameHolder) helper, (HeadGameBean.ListBean) item);
    }

    protected void bindGame(LeisureGameHolder holder, HeadGameBean.ListBean item) {
        if (item == null) return;
        holder.name.setText(item.getName());
        // The context is taken from the ImageView itself, so the adapter needs no context of its
        // own. ic_notic is passed for both drawable arguments, with 10 as the corner value.
        ImageLoader3.loadCornerWithPlaceholder(holder.portrait.getContext(),
                item.getIcon(), holder.portrait, R.mipmap.ic_notic, R.mipmap.ic_notic, 10);
    }

}
