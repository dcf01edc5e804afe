/*
 * Shows a vertical list of new games from a GameBean, with a header "more" button that opens the
 * more-games screen for the bean's gtype. The constructor wires the list, inner adapter, item
 * click listener and more button once; bindData stores the bean and swaps the adapter's items.
 * Each item tap looks up its GameNewBean by position and passes its url, type and xid to openLink.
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
import com.garritix.brother.brotheraides.ui.game.bean.GameNewBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class GameNewHolder extends ExGameViewHolder<GameBean> implements BaseQuickAdapter.OnItemClickListener{

    private View newLayout;
    private RecyclerView newRecyclerView;
    private GameNewAdapter newAdapter;

    public GameNewHolder(Context context, View itemView) {
        super(context, itemView);
        newLayout = findView(R.id.gamenew);
        newRecyclerView = (RecyclerView) findView(R.id.gamenew_recyclerview);
        // The default LinearLayoutManager is vertical, so each game takes one row.
        newRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        newAdapter = new GameNewAdapter(null);
        newRecyclerView.setAdapter(newAdapter);
        newAdapter.setOnItemClickListener(this);
        // The listener reads gameBean at click time, so it follows whatever bean was bound last.
        findView(R.id.gamenew_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (gameBean != null) {
                    openMoreGames(gameBean.gtype);
                }
            }
        });
    }

    /**
     * Set even when the section is hidden, so binding a null model makes the more button do
     * nothing.
     */
    private GameBean gameBean;

    @Override
    public void bindData(GameBean model) {
        gameBean = model;
        // A null bean, a null gameNew or an empty gameNew hides the section without clearing the
        // adapter's old items.
        if (model == null || model.gameNew == null || model.gameNew.isEmpty()) {
            newLayout.setVisibility(View.GONE);
            hideView(newLayout);
            return;
        }
        showView(newLayout);
        newLayout.setVisibility(View.VISIBLE);
        newAdapter.replaceData(model.gameNew);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        GameNewBean newBean = (GameNewBean)adapter.getItem(position);
        // A null item ends the tap without opening anything.
        if (newBean == null) return;
        openLink(newBean.url, newBean.type, newBean.xid);
    }

    class GameNewAdapter extends ExBaseQuickAdapter {

        public GameNewAdapter(@Nullable List<GameNewBean> data) {
            super(data);
        }

        @Override
        public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindItem((GameNewHolderAdapterHolder)helper, (GameNewBean)item);
        }

        public GameNewHolderAdapterHolder createItemHolder(ViewGroup parent, int viewType) {
            return new GameNewHolderAdapterHolder(parent.getContext(), inflateView(parent, R.layout.game_list_item));
        }

        protected void bindItem(GameNewHolderAdapterHolder holder, GameNewBean item) {
            holder.bindData(item);
        }
    }
}
