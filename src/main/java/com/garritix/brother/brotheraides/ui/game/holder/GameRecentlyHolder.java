/*
 * Shows a four-column grid of recently played games from a GameBean, plus a "more" button that
 * opens the more-games screen for the bean's gtype. The constructor sets up the grid, inner
 * adapter, item click listener and more button once; bindData stores the bean and replaces the
 * adapter's items. Each tap looks up its GameRecentlyBean by position and hands its url, type and
 * xid to openLink.
 */
package com.garritix.brother.brotheraides.ui.game.holder;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.library.controls.recyclerholder.ExBaseQuickAdapter;
import com.garritix.brother.brotheraides.ui.game.bean.GameBean;
import com.garritix.brother.brotheraides.ui.game.bean.GameRecentlyBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class GameRecentlyHolder extends ExGameViewHolder<GameBean> implements BaseQuickAdapter.OnItemClickListener {

    private View recentlyLayout;
    private GameRecentlyAdapter recentlyAdapter;

    public GameRecentlyHolder(Context context, View itemView) {
        super(context, itemView);
        recentlyLayout = findView(R.id.gamerecently);
        // Kept local because only the adapter, not the list view, is needed after setup.
        RecyclerView recyclerView = (RecyclerView) findView(R.id.gamerecently_recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        recentlyAdapter = new GameRecentlyAdapter(null);
        recyclerView.setAdapter(recentlyAdapter);
        recentlyAdapter.setOnItemClickListener(this);
        // Reads gameBean when clicked, not when wired, so it uses the most recently bound bean.
        findView(R.id.game_recently_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (gameBean != null) {
                    openMoreGames(gameBean.gtype);
                }
            }
        });
    }

    /**
     * Null before the first bindData and after a null model is bound; in either case the more
     * button does nothing.
     */
    private GameBean gameBean;

    @Override
    public void bindData(GameBean model) {
        gameBean = model;
        // Hiding on null or empty data skips replaceData, so the adapter still holds the previous
        // list while the section is hidden.
        if (model == null || model.recently == null || model.recently.isEmpty()) {
            recentlyLayout.setVisibility(View.GONE);
            hideView(recentlyLayout);
            return;
        }
        showView(recentlyLayout);
        recentlyLayout.setVisibility(View.VISIBLE);
        recentlyAdapter.replaceData(model.recently);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        GameRecentlyBean recentlyBean = (GameRecentlyBean)adapter.getItem(position);
        // A null item ends the tap without opening anything.
        if (recentlyBean == null) return;
        openLink(recentlyBean.url, recentlyBean.type, recentlyBean.xid);
    }

    class GameRecentlyAdapter extends ExBaseQuickAdapter {

        GameRecentlyAdapter(@Nullable List<GameRecentlyBean> data) {
            super(data);
        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindItem((GameRecentlyHolderAdapterHolder)helper, (GameRecentlyBean)item);
        }

        protected GameRecentlyHolderAdapterHolder createItemHolder(ViewGroup parent, int viewType) {
            return new GameRecentlyHolderAdapterHolder(parent.getContext(), inflateView(parent, R.layout.game_list_recently_item));
        }

        protected void bindItem(GameRecentlyHolderAdapterHolder holder, GameRecentlyBean item) {
            holder.bindData(item);
        }
    }
}
