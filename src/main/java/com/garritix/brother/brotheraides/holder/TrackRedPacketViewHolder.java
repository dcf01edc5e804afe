/*
 * Holds the views of a red-packet record row, two images and seven texts, found by id in the
 * constructor, so an adapter can bind each record without further lookups.
 */
package com.garritix.brother.brotheraides.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.common.ViewHolder;

/**
 * @desc: 红包记录操作ViewHolder
 */
public class TrackRedPacketViewHolder extends ViewHolder {
    public ImageView iconImage;

    public ImageView alipayImage;

    public TextView nameText;

    public TextView timeText;

    public TextView contentText;

    public TextView descText;

    public TextView typeNameText;

    public TextView sendText;

    public TextView amountText;

    public TrackRedPacketViewHolder(View itemView) {
        super(itemView);

        iconImage = itemView.findViewById(R.id.track_redpacket_item_icon);
        alipayImage = itemView.findViewById(R.id.track_redpacket_item_alipayiv);
        nameText = itemView.findViewById(R.id.track_redpacket_item_name);
        timeText = itemView.findViewById(R.id.track_redpacket_item_time);
        contentText = itemView.findViewById(R.id.track_redpacket_item_content);
        descText = itemView.findViewById(R.id.track_redpacket_item_desc);
        typeNameText = itemView.findViewById(R.id.track_redpacket_item_typename);
        sendText = itemView.findViewById(R.id.track_redpacket_item_send);
        // Unlike the other ids here, this one lacks the track_redpacket_item_ prefix, so a bulk
        // rename of that prefix in the layout would not cover it.
        amountText = itemView.findViewById(R.id.track_redpacket_amount_tv);
    }

}
