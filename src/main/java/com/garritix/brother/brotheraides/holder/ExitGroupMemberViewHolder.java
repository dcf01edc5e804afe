/*
 * Holds the views of a group-member row with a portrait, a name block and a time. It is built on
 * the BaseViewHolder of the BaseRecyclerViewAdapterHelper library, and its views are resolved by
 * id once in the constructor.
 */
package com.garritix.brother.brotheraides.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.chad.library.adapter.base.BaseViewHolder;

public class ExitGroupMemberViewHolder extends BaseViewHolder {

    public ImageView portraitImage;

    public LinearLayout nameLayout;

    public TextView userNameText;

    public TextView nickNameText;

    public TextView timeText;

    public TextView nickNameHintText;

    public ExitGroupMemberViewHolder(View itemView) {
        super(itemView);

        // MobileContactHolder reads the same ids (item_portrait_iv, item_name_ll,
        // item_user_name_tv and item_nick_name_tv), so the layouts for both rows must keep these
        // ids and view types.
        portraitImage = (ImageView) itemView.findViewById(R.id.item_portrait_iv);
        nameLayout = (LinearLayout) itemView.findViewById(R.id.item_name_ll);
        userNameText = (TextView) itemView.findViewById(R.id.item_user_name_tv);
        nickNameText = (TextView) itemView.findViewById(R.id.item_nick_name_tv);
        timeText = (TextView) itemView.findViewById(R.id.item_time_tv);
        // The nickname hint and the nickname have separate views, so each can be shown or hidden
        // on its own.
        nickNameHintText = (TextView) itemView.findViewById(R.id.item_nick_name_hint_tv);
    }

}
