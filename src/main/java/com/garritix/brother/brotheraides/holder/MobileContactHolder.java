/*
 * Holds the views of a phone-contact row: a letter header, portrait, name block and add text. It
 * is built on BaseRecyclerViewAdapterHelper's BaseViewHolder and caps the nickname width when
 * created.
 */
package com.garritix.brother.brotheraides.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * @desc: 手机联系人ViewHolder
 */

public class MobileContactHolder extends BaseViewHolder {

    public TextView letterText;

    public RelativeLayout containerLayout;

    public ImageView portraitImage;

    public LinearLayout nameLayout;

    public TextView userNameText;

    public TextView nickNameText;

    public TextView addText;

    public MobileContactHolder(View view) {
        super(view);

        letterText = (TextView) view.findViewById(R.id.item_letter_tv);
        containerLayout = (RelativeLayout) view.findViewById(R.id.item_container_rl);

        portraitImage = (ImageView) view.findViewById(R.id.item_portrait_iv);
        nameLayout = (LinearLayout) view.findViewById(R.id.item_name_ll);

        userNameText = (TextView) view.findViewById(R.id.item_user_name_tv);

        nickNameText = (TextView) view.findViewById(R.id.item_nick_name_tv);
        addText = (TextView) view.findViewById(R.id.item_add_tv);

        // Limits nickNameText to at most 16 ems of its text size, however long the nickname is.
        // Because it is set once per holder, it lasts across every rebind of this holder unless
        // later code changes it.
        nickNameText.setMaxEms(16);
    }
}
