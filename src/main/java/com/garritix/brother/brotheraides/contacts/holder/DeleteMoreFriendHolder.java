/*
 * View holder for a friend row in a multi-select delete list. It caches the letter, checkbox,
 * portrait and name views of the item layout in public fields, and it shows the checkbox so rows
 * can be ticked.
 */
package com.garritix.brother.brotheraides.contacts.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.chad.library.adapter.base.BaseViewHolder;

public class DeleteMoreFriendHolder extends BaseViewHolder {

    public TextView letterTv;
    public CheckBox selectCb;
    public ImageView portraitIv;
    public  TextView nameTv;

    public DeleteMoreFriendHolder( View itemView) {
        super(itemView);
        letterTv=(TextView)itemView.findViewById(R.id.item_letter_tv);
        selectCb=(CheckBox)itemView.findViewById(R.id.item_select_cb);
        portraitIv=(ImageView)itemView.findViewById(R.id.item_portrait_iv);
        nameTv=(TextView)itemView.findViewById(R.id.item_name_tv);
        // This holder uses the same item ids as FriendHolder and differs only here, where the
        // checkbox is made visible instead of gone.
        selectCb.setVisibility(View.VISIBLE);
        nameTv.setVisibility(View.VISIBLE);
    }
}
