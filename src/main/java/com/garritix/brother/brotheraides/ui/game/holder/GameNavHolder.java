/*
 * Shows a four-column grid of navigation entries from a GameBean and routes taps either to a link
 * or, for index 3, to the more-games screen. The constructor wires the list, its inner adapter and
 * this holder as click listener once; bindData stores the bean and swaps the adapter's items. The
 * inner adapter draws index 3 as the "more" cell, which is the same index that onItemClick treats
 * specially.
 */
package com.garritix.brother.brotheraides.ui.game.holder;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.library.controls.recyclerholder.ExBaseQuickAdapter;
import com.garritix.brother.brotheraides.ui.game.bean.GameBean;
import com.garritix.brother.brotheraides.ui.game.bean.GameNavBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class GameNavHolder extends ExGameViewHolder<GameBean> implements BaseQuickAdapter.OnItemClickListener{
    private LinearLayout navLayout;
    private RecyclerView navRecyclerView;
    private GameNavAdapter navAdapter;

    public GameNavHolder(Context context, View itemView) {
        super(context, itemView);
        navLayout = (LinearLayout) findView(R.id.gamenav);
        navRecyclerView = (RecyclerView) findView(R.id.gamenav_recyclerview);
        // With four spans, indices 0 to 3 fill the first row, so the special index 3 is that row's
        // last cell.
        navRecyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        navAdapter = new GameNavAdapter(null);
        navRecyclerView.setAdapter(navAdapter);
        navAdapter.setOnItemClickListener(this);
    }

    /**
     * A later tap on the "more" cell reads gtype from this; it is null until bindData runs or
     * after a null model is bound, and then that tap does nothing.
     */
    private GameBean gameBean;

    @Override
    public void bindData(GameBean model) {
        gameBean = model;
        // A null bean, a null list or an empty list all hide the section and leave the adapter's
        // previous items untouched.
        if (model == null || model.nav == null || model.nav.isEmpty()) {
            navLayout.setVisibility(View.GONE);
            hideView(navLayout);
            return;
        }
        showView(navLayout);
        navLayout.setVisibility(View.VISIBLE);
        navAdapter.replaceData(model.nav);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        GameNavBean navBean = (GameNavBean)adapter.getItem(position);
        if (navBean == null) return;
        // the fourth entry acts as the "more" button
        if (position == 3){
            if (gameBean != null) openMoreGames(gameBean.gtype);
        }else{
            openLink(navBean.url, navBean.type, navBean.xid);
        }
    }

    class GameNavAdapter extends ExBaseQuickAdapter {

        GameNavAdapter(@Nullable List<GameNavBean> data) {
            super(data);
        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindItem((GameNavHolderAdapterHolder)helper, (GameNavBean)item);
        }

        protected GameNavHolderAdapterHolder createItemHolder(ViewGroup parent, int viewType) {
            return new GameNavHolderAdapterHolder(parent.getContext(), inflateView(parent, R.layout.game_vertical_list_item));
        }

        protected void bindItem(GameNavHolderAdapterHolder holder, GameNavBean item) {
            // Goes by layout position, not by the bean, so whichever entry sits at index 3 is
            // drawn as "more" instead of with its own icon and name.
            if (holder.getLayoutPosition() == 3){
                holder.showMore(item);
            }else {
                holder.bindData(item);
            }
        }
    }
}
