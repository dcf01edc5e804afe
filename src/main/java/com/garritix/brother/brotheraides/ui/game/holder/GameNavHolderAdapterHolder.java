/*
 * Binds one navigation cell: a normal entry gets its remote icon and name, while showMore puts a
 * fixed "more" icon and label into the same two views. Both methods skip a null bean.
 */
package com.garritix.brother.brotheraides.ui.game.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.glide.ImageLoader3;
import com.garritix.brother.brotheraides.ui.game.bean.GameNavBean;

public class GameNavHolderAdapterHolder extends ExGameViewHolder<GameNavBean> {
    private ImageView icon;
    private TextView title;

    public GameNavHolderAdapterHolder(Context context, View itemView) {
        super(context, itemView);
        icon = (ImageView) findView(R.id.game_vertical_item_img);
        title = (TextView) findView(R.id.game_vertical_item_txt);
    }

    @Override
    public void bindData(GameNavBean model) {
        if (model == null ) return;
        ImageLoader3.loadAvatar(getContext(), model.icon, icon);
        title.setText(model.name);
    }

    public void showMore(GameNavBean model) {
        if (model == null) return;
        // The bean's own icon and name are ignored here; only whether the bean is null matters.
        icon.setImageResource(R.mipmap.gamenav_more);
        title.setText("更多");
    }
}
