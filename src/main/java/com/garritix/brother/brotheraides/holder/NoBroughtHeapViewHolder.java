/*
 * Holds the views of an item read from ids with the no_brought prefix, resolved once in the
 * constructor, so binding can fill its name, time, message and amount texts and its images without
 * further lookups.
 */
package com.garritix.brother.brotheraides.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.common.ViewHolder;

/**
 * @desc: 抢红包操作ViewHolder
 */

public class NoBroughtHeapViewHolder extends ViewHolder {
    public ImageView heapImage;

    public TextView nameText;

    public TextView timeText;

    public RelativeLayout redLayout;

    public TextView messageText;

    public TextView briNameText;

    public ImageView zhiImage;

    public TextView amountText;

    public NoBroughtHeapViewHolder(View itemView) {
        super(itemView);

        heapImage = itemView.findViewById(R.id.no_brought_heap_iv);
        nameText = itemView.findViewById(R.id.no_brought_name_tv);
        timeText = itemView.findViewById(R.id.no_brought_time_tv);
        // redLayout is a RelativeLayout field, so no_brought_red_rl must be a RelativeLayout or a
        // subclass; generic findViewById only checks this at runtime.
        redLayout = itemView.findViewById(R.id.no_brought_red_rl);
        messageText = itemView.findViewById(R.id.no_brought_message_tv);
        briNameText = itemView.findViewById(R.id.no_brought_bri_name_tv);
        zhiImage = itemView.findViewById(R.id.no_brought_zhi_iv);
        amountText = itemView.findViewById(R.id.no_brought_amount_tv);
    }

}
