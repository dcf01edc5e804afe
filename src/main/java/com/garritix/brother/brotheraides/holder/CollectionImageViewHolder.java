/*
 * Holds the six views of an image-type collection list item, resolved once by resource id in the
 * constructor, so an adapter can set the picture, icon, time and names directly.
 */
package com.garritix.brother.brotheraides.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.common.ViewHolder;

/**
 * @description: 图片类型
 */

public class CollectionImageViewHolder extends ViewHolder {

    public RelativeLayout layout;

    public ImageView image;

    public ImageView iconImage;

    public TextView timeText;

    public TextView nameText;

    public TextView imageNameText;

    public CollectionImageViewHolder(View itemView) {
        super(itemView);

        // Each cast assumes the inflated layout gives this id this view type. A different type
        // throws ClassCastException here, and a missing id leaves the field null.
        layout = (RelativeLayout) itemView.findViewById(R.id.collectionItemImgLayout);
        image = (ImageView) itemView.findViewById(R.id.collectionItemImg);
        iconImage = (ImageView) itemView.findViewById(R.id.collectionItemImgIcon);
        timeText = (TextView) itemView.findViewById(R.id.collectionItemImgTime);
        nameText = (TextView) itemView.findViewById(R.id.collectionItemImgName);
        imageNameText = (TextView) itemView.findViewById(R.id.collectionItemImgImgName);
    }

}
