/*
 * Shows a horizontally scrolling row of featured games from a GameBean and opens a game's link
 * when it is tapped. The constructor sets up the horizontal list, the inner adapter and this
 * holder as item click listener once; bindData shows or hides the section and swaps in the wonder
 * list. Unlike the sibling sections, it keeps no bean and has no more button.
 */
package com.garritix.brother.brotheraides.ui.game.holder;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.library.controls.recyclerholder.ExBaseQuickAdapter;
import com.garritix.brother.brotheraides.ui.game.bean.GameBean;
import com.garritix.brother.brotheraides.ui.game.bean.GameWonderBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class GameWonderHolder extends ExGameViewHolder<GameBean> implements BaseQuickAdapter.OnItemClickListener {
    private View layout;
    private RecyclerView wonderRecyclerView;
    private GameWonderAdapter wonderAdapter;

    public GameWonderHolder(Context context, View itemView) {
        super(context, itemView);
        layout = findView(R.id.gamewonder);
        wonderRecyclerView = (RecyclerView) findView(R.id.gamewonder_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        // Horizontal orientation makes the items scroll sideways in a single row instead of
        // stacking.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        wonderRecyclerView.setLayoutManager(linearLayoutManager);
        wonderAdapter = new GameWonderAdapter(null);
        wonderRecyclerView.setAdapter(wonderAdapter);
        wonderAdapter.setOnItemClickListener(this);
    }

    @Override
    public void bindData(GameBean model) {
        // A null bean, a null wonder or an empty wonder hides the section; the adapter keeps its
        // earlier items because replaceData is skipped.
        if (model == null || model.wonder == null || model.wonder.isEmpty()) {
            layout.setVisibility(View.GONE);
            hideView(layout);
            return;
        }
        showView(layout);
        layout.setVisibility(View.VISIBLE);
        wonderAdapter.replaceData(model.wonder);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        GameWonderBean wonderBean = (GameWonderBean)adapter.getItem(position);
        // A null item ends the tap; otherwise its url, type and xid go straight to openLink.
        if (wonderBean == null) return;
        openLink(wonderBean.url, wonderBean.type, wonderBean.xid);
    }

    class GameWonderAdapter extends ExBaseQuickAdapter {

        public GameWonderAdapter(@Nullable List<GameWonderBean> data) {
            super(data);
        }

        @Override
        public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindItem((GameWonderHolderAdapterHolder)helper, (GameWonderBean)item);
        }

        public GameWonderHolderAdapterHolder createItemHolder(ViewGroup parent, int viewType) {
            return new GameWonderHolderAdapterHolder(parent.getContext(), inflateView(parent, R.layout.game_wonder_item_item));
        }

        /**
         * Adds no logic of its own and leaves binding entirely to the item holder.
         */
        protected void bindItem(GameWonderHolderAdapterHolder holder, GameWonderBean item) {
            holder.bindData(item);
        }
    }
}
