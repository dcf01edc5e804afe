package com.garritix.brother.brotheraides.ui.game.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.garritix.brother.brotheraides.library.controls.recyclerholder.ExBaseViewHolder;
import com.garritix.brother.brotheraides.util.ActivityNavigator;

/**
 * A row of the game page. A section that has nothing to show collapses to no height, so the list
 * leaves no gap for it; its entries open the game page or the more-games list.
 */
public abstract class ExGameViewHolder<T> extends ExBaseViewHolder<T> {

    public ExGameViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    protected void hideView(View view) {
        setHeight(view, 0);
    }

    protected void showView(View view) {
        setHeight(view, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    protected void showViewWithHeight(View view, int height) {
        setHeight(view, height);
    }

    private void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.height = height;
            view.setLayoutParams(params);
        }
    }

    /**
     * type "1" adds the user's nickname to the link (ActivityNavigator.openGameWebPage).
     */
    protected void openLink(String url, String type, String xid) {
        ActivityNavigator.openGameWebPage(getContext(), url, type, xid);
    }

    protected void openMoreGames(String gtype) {
        ActivityNavigator.startGameMoreListActivity(getContext(), gtype);
    }
}
