/*
 * Holds the title, portrait, delete icon and master icon of one group-detail item, found by id in
 * the constructor.
 */
package com.garritix.brother.brotheraides.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.common.ViewHolder;

/**
 * 群详情布局
 */
public class GroupDetailViewHolder extends ViewHolder {
    public TextView titleText;
    public ImageView portraitImage;
    public ImageView deleteImage;
    public ImageView masterImage;

    public GroupDetailViewHolder(View itemView) {
        super(itemView);
        // Each type comes from its field through generic findViewById; a missing id leaves that
        // field null, which binding code must allow for.
        titleText = itemView.findViewById(R.id.group_detail_item_title);
        portraitImage = itemView.findViewById(R.id.group_detail_item_portrait);
        deleteImage = itemView.findViewById(R.id.group_detail_item_delete);
        masterImage = itemView.findViewById(R.id.group_detail_item_master);
    }
}
