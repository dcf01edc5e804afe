/*
 * Holds the portrait image and name text of a game list item, found with findViewById once per
 * inflated view so an adapter can fill them.
 */
package com.garritix.brother.brotheraides.mine.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.chad.library.adapter.base.BaseViewHolder;

public class LeisureGameHolder extends BaseViewHolder {
    public ImageView portrait;
    public TextView name;

    public LeisureGameHolder(View itemView) {
        super(itemView);
        portrait = (ImageView) itemView.findViewById(R.id.item_portrait_iv);
        name = (TextView) itemView.findViewById(R.id.item_name_tv);
    }
}
