/*
 * Holds one name text and a separate line view for a simple list row, both found by id when the
 * holder is created.
 */
package com.garritix.brother.brotheraides.holder;

import android.view.View;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.common.ViewHolder;

/**
 * @desc: 名字+线ViewHolder
 */

public class NameLineViewHolder extends ViewHolder {

    public TextView nameText;

    public View lineView;

    public NameLineViewHolder(View itemView) {
        super(itemView);

        nameText = itemView.findViewById(R.id.item_name_tv);
        lineView = itemView.findViewById(R.id.item_line);
    }

}
