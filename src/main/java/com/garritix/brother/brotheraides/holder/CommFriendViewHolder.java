/*
 * Holds the views of a frequent-contact list row, found by id in the constructor; it includes a
 * catalog text and a user-id text next to the portrait and title.
 */
package com.garritix.brother.brotheraides.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.common.ViewHolder;

/**
 * @desc: 常用联系人ViewHolder
 */

public class CommFriendViewHolder extends ViewHolder {
    public LinearLayout layout;

    public TextView catalogText;

    public ImageView portraitImage;

    public TextView titleText;

    public TextView userIdText;

    public CommFriendViewHolder(View itemView) {
        super(itemView);

        // These lookups use the generic findViewById, so the target type comes from the field. A
        // wrong view type in the layout still fails at runtime with ClassCastException.
        layout = itemView.findViewById(R.id.comm_friend_item_layout);
        catalogText = itemView.findViewById(R.id.comm_friend_item_catalog);
        portraitImage = itemView.findViewById(R.id.comm_friend_item_portrait);
        titleText = itemView.findViewById(R.id.comm_friend_item_title);
        userIdText = itemView.findViewById(R.id.comm_friend_item_userid);
    }

}
