/*
 * Builds a centred, clickable, padded row that holds only a label showing the search string. It
 * has no input of its own and reacts only through a click listener set on the view.
 */
package com.garritix.brother.brotheraides.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;

/**
 * A tappable search bar that opens a search (it holds no text field itself).
 */
public class CommSearchView extends LinearLayout {

    public CommSearchView(Context context) {
        this(context, null);
    }

    public CommSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
        // 8dp in pixels, used as equal padding on all four sides.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        TextView hint = new TextView(context);
        hint.setText(R.string.search);
        addView(hint);
    }
}
