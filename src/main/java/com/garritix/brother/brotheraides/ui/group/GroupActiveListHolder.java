/*
 * Holds the views of one member row, looked up once when the row is inflated, so the adapter can
 * set the name, avatar, letter header and checkbox without repeated lookups.
 */
package com.garritix.brother.brotheraides.ui.group;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.chad.library.adapter.base.BaseViewHolder;

public class GroupActiveListHolder extends BaseViewHolder {

    public LinearLayout layout;
    public CheckBox checkBox;
    public TextView letterTxt;//首字母
    public TextView nameTxt;
    public ImageView avatar;

    /**
     * Expects the group_active_list_item layout; an id missing from the inflated view leaves the
     * matching field null.
     */
    public GroupActiveListHolder(View view) {
        super(view);
        layout = (LinearLayout)view.findViewById(R.id.groupActiveListLayout);
        checkBox = (CheckBox)view.findViewById(R.id.groupActiveListCheckBox);
        letterTxt = (TextView) view.findViewById(R.id.groupActiveListLetterTxt);
        nameTxt = (TextView)view.findViewById(R.id.groupActiveListTxtName);
        avatar = (ImageView)view.findViewById(R.id.groupActiveListAvatar);
    }
}
