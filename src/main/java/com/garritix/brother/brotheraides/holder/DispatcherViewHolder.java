/*
 * Holds the head picture, name and remove button of one assignee row, found by id in the
 * constructor, so an adapter can bind them without repeated lookups.
 */
package com.garritix.brother.brotheraides.holder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.common.ViewHolder;

/**
 * desc :受派人item holder
 */
public class DispatcherViewHolder extends ViewHolder {
    public ImageView headImage;

    public TextView nameText;

    public Button removeButton;

    public DispatcherViewHolder(View itemView) {
        super(itemView);

        headImage = (ImageView) itemView.findViewById(R.id.dispatcher_headpic_iv);
        nameText = (TextView) itemView.findViewById(R.id.dispatcher_name_tv);
        // removeButton is cast to Button, so the layout must declare a Button or a subclass under
        // this id.
        removeButton = (Button) itemView.findViewById(R.id.dispatcher_remove_bt);
    }

}
