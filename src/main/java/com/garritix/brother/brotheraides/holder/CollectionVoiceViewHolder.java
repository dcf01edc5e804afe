/*
 * Holds the views of a voice-type collection list item, all resolved once by id in the
 * constructor, so binding needs no further lookups.
 */
package com.garritix.brother.brotheraides.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.common.ViewHolder;

/**
 * @description: 语音类型
 */

public class CollectionVoiceViewHolder extends ViewHolder {

    public RelativeLayout layout;

    public ImageView iconImage;

    public TextView nameText;

    public TextView voiceTimeText;

    public TextView timeText;

    public CollectionVoiceViewHolder(View itemView) {
        super(itemView);

        layout = (RelativeLayout) itemView.findViewById(R.id.collectionItemVoiceLayout);
        iconImage = (ImageView) itemView.findViewById(R.id.collectionItemVoiceIcon);
        nameText = (TextView) itemView.findViewById(R.id.collectionItemVoiceName);
        // voiceTimeText and timeText come from distinct ids, collectionItemVoiceVoiceTime and
        // collectionItemVoiceTime, so binding code must put each value in the right one.
        voiceTimeText = (TextView) itemView.findViewById(R.id.collectionItemVoiceVoiceTime);
        timeText = (TextView) itemView.findViewById(R.id.collectionItemVoiceTime);
    }

}
