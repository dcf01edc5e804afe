/*
 * Holds the views of a text-type collection list item, looked up by id once when the holder is
 * created; the content is shown in a ReadMoreTextView.
 */
package com.garritix.brother.brotheraides.holder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.common.ViewHolder;
import com.garritix.brother.brotheraides.util.widget.ReadMoreTextView;

/**
 * @description: 文字类型
 */

public class CollectionTextViewHolder extends ViewHolder {

    public RelativeLayout layout;

    public ReadMoreTextView contentText;

    public TextView nameText;

    public TextView timeText;

    public TextView unfoldText;

    public CollectionTextViewHolder(View itemView) {
        super(itemView);

        layout = (RelativeLayout) itemView.findViewById(R.id.collectionItemTxtLayout);
        // The layout must declare this id as a ReadMoreTextView or a subclass, otherwise this cast
        // throws ClassCastException.
        contentText = (ReadMoreTextView) itemView.findViewById(R.id.collectionItemTxtContent);
        nameText = (TextView) itemView.findViewById(R.id.collectionItemTxtName);
        timeText = (TextView) itemView.findViewById(R.id.collectionItemTxtTime);
        unfoldText = (TextView) itemView.findViewById(R.id.collectionItemTxtUnfold);
    }

}
