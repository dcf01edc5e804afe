/*
 * Binds one recently played game cell with its remote icon and name; a null bean leaves the
 * recycled cell showing whatever it last held.
 */
package com.garritix.brother.brotheraides.ui.game.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.glide.ImageLoader3;
import com.garritix.brother.brotheraides.ui.game.bean.GameRecentlyBean;

public class GameRecentlyHolderAdapterHolder extends ExGameViewHolder<GameRecentlyBean> {
    private ImageView icon;
    private TextView title;

    public GameRecentlyHolderAdapterHolder(Context context, View itemView) {
        super(context, itemView);
        icon = (ImageView) findView(R.id.game_recently_item_img);
        title = (TextView) findView(R.id.game_recently_item_txt);
    }

    @Override
    public void bindData(GameRecentlyBean model) {
        if (model == null) return;
        // The icon goes through the same loadAvatar call as the nav and new-game cells, unlike the
        // featured-game cards, which use ImageLoader2's rounded loader.
        ImageLoader3.loadAvatar(getContext(), model.icon, icon);
        title.setText(model.name);
    }
}
