/*
 * A multi-type list of game sections. getItemViewType turns each GameBean's gtype into its index
 * in TYPES. onCreateDefViewHolder maps that index back to a gtype to build the matching holder.
 * Binding skips the base class's path and casts every holder to ExGameViewHolder, so each holder
 * built here must be of that kind.
 */
package com.garritix.brother.brotheraides.ui.game;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;
import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.library.controls.recyclerholder.ExBaseQuickAdapter;
import com.garritix.brother.brotheraides.ui.game.bean.GameBean;
import com.garritix.brother.brotheraides.ui.game.holder.ExGameViewHolder;
import com.garritix.brother.brotheraides.ui.game.holder.GameNavHolder;
import com.garritix.brother.brotheraides.ui.game.holder.GameNewHolder;
import com.garritix.brother.brotheraides.ui.game.holder.GameRecentlyHolder;
import com.garritix.brother.brotheraides.ui.game.holder.GameSlideHolder;
import com.garritix.brother.brotheraides.ui.game.holder.GameWonderHolder;

import java.util.Arrays;
import java.util.List;

/**
 * The game page: one row per section, the row's kind chosen by the section's gtype. A section of
 * an unknown gtype shows as an empty (collapsed) new-games row.
 */
public class GameAdapter extends ExBaseQuickAdapter {

    /**
     * The order defines the view-type numbers. Both directions of the mapping go through this one
     * list, so a new gtype needs an entry here and a case in the switch below.
     */
    private static final List<String> TYPES = Arrays.asList(GameBean.TYPE_SLIDE, GameBean.TYPE_NAV,
            GameBean.TYPE_RECENTLY, GameBean.TYPE_NEW, GameBean.TYPE_WONDER);

    public GameAdapter(@Nullable List<GameBean> data) {
        super(data);
    }

    @Override
    public int getItemViewType(int position) {
        GameBean bean = (GameBean) getItem(position);
        // For example, a gtype equal to TYPE_NAV gives 1, and a null bean or unknown gtype gives
        // the index of TYPE_NEW, which is 3.
        int type = bean == null ? -1 : TYPES.indexOf(bean.gtype);
        return type < 0 ? TYPES.indexOf(GameBean.TYPE_NEW) : type;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // The default branch covers TYPE_NEW and every gtype that fell back to it.
        switch (TYPES.get(viewType)) {
            case GameBean.TYPE_SLIDE:
                return new GameSlideHolder(parent.getContext(), inflateView(parent, R.layout.game_slide_item));
            case GameBean.TYPE_NAV:
                return new GameNavHolder(parent.getContext(), inflateView(parent, R.layout.game_nav_item));
            case GameBean.TYPE_RECENTLY:
                return new GameRecentlyHolder(parent.getContext(), inflateView(parent, R.layout.game_recently_item));
            case GameBean.TYPE_WONDER:
                return new GameWonderHolder(parent.getContext(), inflateView(parent, R.layout.game_wonder_item));
            default:
                return new GameNewHolder(parent.getContext(), inflateView(parent, R.layout.game_new_item));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Binds the item at this position straight through convert instead of the base class's
        // binding.
        convert(holder, getItem(position));
    }

    /**
     * The cast requires the holder to be one of the ExGameViewHolder types created above.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void convert(BaseViewHolder helper, Object item) {
        ((ExGameViewHolder<GameBean>) helper).bindData((GameBean) item);
    }
}
