/*
 * Holds the container, image and text of one discover-page item, looked up by id once when the
 * holder is built, so binding can set them directly.
 */
package com.garritix.brother.brotheraides.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.common.ViewHolder;

/**
 * 发现ViewHolder
 *
 */
public class DiscoverViewHolder extends ViewHolder {
    public LinearLayout layout;

    public ImageView imageView;

    public TextView textView;

    public DiscoverViewHolder(View itemView) {
        super(itemView);

        // Each cast must match the type the layout declares for that id, or construction throws
        // ClassCastException.
        layout = (LinearLayout) itemView.findViewById(R.id.discoverFragmentLayout);
        imageView = (ImageView) itemView.findViewById(R.id.discoverFragmentImg);
        textView = (TextView) itemView.findViewById(R.id.discoverFragmentTxt);
    }
}
