/*
 * Holds the footer row of the contacts list, looking up the tv_friendsNum text view once so an
 * adapter can set its text through the public friendsNum field.
 */
package com.garritix.brother.brotheraides.contacts.holder;

import android.view.View;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Description: 联系人列表Foot
 */

public class ContactsListFootHolder extends BaseViewHolder {

   public  TextView  friendsNum;
    public ContactsListFootHolder(View itemView) {
        super(itemView);
        friendsNum=(TextView)itemView.findViewById(R.id.tv_friendsNum);
    }
}
