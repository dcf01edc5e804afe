/*
 * Builds a clickable horizontal row in code from three parts: a weighted text that takes the free
 * width, a small red circle that stays gone until showRedDot(true), and a fixed ">" arrow at the
 * end. The constructor copies the layout's android:text into the text, and the setters and
 * getItemDescTv let screens change it later.
 */
package com.garritix.brother.brotheraides.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tappable row of a settings or profile list: its text (the layout's android:text), a red dot
 * for news and an arrow.
 */
public class CommItemView extends LinearLayout {

    private final TextView itemTv;
    private final View redDot;

    public CommItemView(Context context) {
        this(context, null);
    }

    public CommItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        // 15dp in pixels is the row's padding on every side. Half of it sizes the red dot and the
        // gap before the arrow.
        int pad = (int) (15 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        itemTv = new TextView(context);
        itemTv.setTextSize(16);
        if (attrs != null) {
            // Only android:text is read. A row built in code has null attrs and starts with empty
            // text, and the TypedArray is recycled once the value is copied.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            itemTv.setText(a.getText(0));
            a.recycle();
        }
        addView(itemTv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        redDot = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        redDot.setBackground(dot);
        // GONE rather than INVISIBLE, so a hidden dot takes no room and the arrow sits right after
        // the text.
        redDot.setVisibility(GONE);
        addView(redDot, new LayoutParams(pad / 2, pad / 2));
        TextView arrow = new TextView(context);
        arrow.setText(">");
        arrow.setPadding(pad / 2, 0, 0, 0);
        addView(arrow);
    }

    public void setItemText(String text) {
        itemTv.setText(text);
    }

    public void setItemTextSize(float sp) {
        itemTv.setTextSize(sp);
    }

    public TextView getItemDescTv() {
        return itemTv;
    }

    public void showRedDot(boolean show) {
        redDot.setVisibility(show ? VISIBLE : GONE);
    }
}
