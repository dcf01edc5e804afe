/*
 * Fills one new-game row with a remote icon, the name, a playing count followed by a fixed text
 * suffix, and the introduction. A null bean leaves the views as they were, which for a recycled
 * row means they still show the previous game.
 */
package com.garritix.brother.brotheraides.ui.game.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.glide.ImageLoader3;
import com.garritix.brother.brotheraides.ui.game.bean.GameNewBean;

public class GameNewHolderAdapterHolder extends ExGameViewHolder<GameNewBean>{
    private ImageView icon;
    private TextView title;
    private TextView playingCount;
    private TextView remarks;

    public GameNewHolderAdapterHolder(Context context, View itemView) {
        super(context, itemView);
        icon = (ImageView) findView(R.id.gamelist_item_icon);
        title = (TextView) findView(R.id.gamelist_item_title);
        playingCount = (TextView) findView(R.id.gamelist_item_playing);
        remarks = (TextView) findView(R.id.gamelist_item_remarks);
    }

    @Override
    public void bindData(GameNewBean model) {
        if (model == null) return;
        ImageLoader3.loadAvatar(getContext(), model.icon, icon);
        title.setText(model.name);
        // String concatenation turns the count into text, so a count of 12 shows as "12"
        // immediately followed by the suffix.
        playingCount.setText(model.playing_num + "人正在玩");
        remarks.setText(model.introduction);
    }
}
