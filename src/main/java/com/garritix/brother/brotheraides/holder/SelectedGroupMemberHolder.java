/*
 * Holds the views of a selectable group-member row with a letter header, checkbox, portrait and
 * name, and makes the checkbox and name visible as soon as the holder is created.
 */
package com.garritix.brother.brotheraides.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * @desc: 群成员选择ViewHolder
 */

public class SelectedGroupMemberHolder extends BaseViewHolder {

    public TextView letterText;

    public CheckBox selectCheckBox;

    public ImageView portraitImage;

    public TextView nameText;

    public SelectedGroupMemberHolder(View itemView) {
        super(itemView);

        letterText = (TextView) itemView.findViewById(R.id.item_letter_tv);
        selectCheckBox = (CheckBox) itemView.findViewById(R.id.item_select_cb);
        portraitImage = (ImageView) itemView.findViewById(R.id.item_portrait_iv);
        nameText = (TextView) itemView.findViewById(R.id.item_name_tv);

        // Overrides whatever visibility the layout declares. Since this runs only once per holder,
        // a view hidden during binding stays hidden on reuse until binding shows it again.
        selectCheckBox.setVisibility(View.VISIBLE);
        nameText.setVisibility(View.VISIBLE);
    }

}
