/*
 * Shows game-share message items in a recycler list. onCreateViewHolder inflates the item layout
 * and wraps it in a GameShareMsgProviderAdapterHolder, and convert hands each item to that
 * holder's bindData. Every list entry must be a GameShareMessageItem, or the cast in convert
 * fails.
 */
package com.garritix.brother.brotheraides.third.provider.gameshare;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.library.controls.recyclerholder.ExBaseQuickAdapter;
import com.garritix.brother.brotheraides.third.message.GameShareMessageItem;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class GameShareMsgProviderAdapter extends ExBaseQuickAdapter {
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Both casts rely on onCreateViewHolder building only this holder type.
        bindItem((GameShareMsgProviderAdapterHolder) helper, (GameShareMessageItem) item);
    }

    public GameShareMsgProviderAdapter(@Nullable List data) {
        super(data);
    }

    @Override
    public GameShareMsgProviderAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View itemView = inflateItemView(parent, R.layout.cn_gameshare_message_provider_item);
        return new GameShareMsgProviderAdapterHolder(context, itemView);
    }

    protected void bindItem(GameShareMsgProviderAdapterHolder holder, GameShareMessageItem item) {
        holder.bindData(item);
    }

}
