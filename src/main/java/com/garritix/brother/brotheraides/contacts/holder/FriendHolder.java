/*
 * View holder for a plain friend row. It caches the letter, checkbox, portrait and name views from
 * the same item ids that DeleteMoreFriendHolder uses.
 */
package com.garritix.brother.brotheraides.contacts.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.chad.library.adapter.base.BaseViewHolder;

public class FriendHolder extends BaseViewHolder {
    public TextView letterTv;
    public CheckBox selectCb;
    public ImageView portraitIv;
    public  TextView nameTv;

    public FriendHolder( View itemView) {
        super(itemView);
        letterTv=(TextView)itemView.findViewById(R.id.item_letter_tv);
        selectCb=(CheckBox)itemView.findViewById(R.id.item_select_cb);
        portraitIv=(ImageView)itemView.findViewById(R.id.item_portrait_iv);
        nameTv=(TextView)itemView.findViewById(R.id.item_name_tv);
        // GONE rather than INVISIBLE, so the checkbox takes no space in the row. The name is set
        // visible whatever the layout declares.
        selectCb.setVisibility(View.GONE);
        nameTv.setVisibility(View.VISIBLE);
    }
}
