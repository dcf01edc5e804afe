/*
 * Binds one featured-game card with an icon loaded through ImageLoader2's rounded loader, plus the
 * name and introduction. A null bean leaves the recycled card unchanged.
 */
package com.garritix.brother.brotheraides.ui.game.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.glide.ImageLoader2;
import com.garritix.brother.brotheraides.ui.game.bean.GameWonderBean;

import io.rong.imkit.RongContext;

public class GameWonderHolderAdapterHolder extends ExGameViewHolder<GameWonderBean>{
    private ImageView icon;
    private TextView title;
    private TextView desc;

    public GameWonderHolderAdapterHolder(Context context, View itemView) {
        super(context, itemView);
        icon = (ImageView) findView(R.id.gamewonder_item_icon);
        title = (TextView) findView(R.id.gamewonder_item_title);
        desc = (TextView) findView(R.id.gamewonder_item_desc);
    }

    @Override
    public void bindData(GameWonderBean model) {
        if (model == null ) return;
        // Uses the RongContext instance as the context instead of this holder's own, and passes
        // game_wonder for both trailing resource arguments.
        ImageLoader2.loadStringRounded(RongContext.getInstance(),icon,model.icon,ImageLoader2.blurSampling, R.mipmap.game_wonder, R.mipmap.game_wonder);
        title.setText(model.name);
        desc.setText(model.introduction);
    }
}
