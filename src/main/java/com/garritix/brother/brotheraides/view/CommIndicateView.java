/*
 * Builds a horizontal strip of three children in its constructor: a flexible line, a fixed round
 * dot and a second flexible line. Each part is coloured on its own through its setter, and the
 * constructor calls all three with false so every part starts grey.
 */
package com.garritix.brother.brotheraides.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * One step of a progress indicator: a line on each side of a dot. A selected part takes the theme
 * colour, the others stay grey.
 */
public class CommIndicateView extends LinearLayout {

    private static final int SELECTED = 0xFFD84E43;
    private static final int NORMAL = Color.LTGRAY;
    private final View leftLine;
    private final View dot;
    private final View rightLine;

    public CommIndicateView(Context context) {
        this(context, null);
    }

    public CommIndicateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // The base size is 10dp in pixels. The dot is size by size and each line is a fifth of
        // that thick; at density 3.0, size is 30, so the dot is 30 by 30 px and the lines are 6 px
        // high.
        int size = (int) (10 * getResources().getDisplayMetrics().density);
        leftLine = new View(context);
        // Width 0 with weight 1 on both lines makes them split the width left beside the dot
        // equally.
        addView(leftLine, new LayoutParams(0, size / 5, 1));
        dot = new View(context);
        addView(dot, new LayoutParams(size, size));
        rightLine = new View(context);
        addView(rightLine, new LayoutParams(0, size / 5, 1));
        setLeftSelected(false);
        setDotSelected(false);
        setRightSelected(false);
    }

    public void setLeftSelected(boolean selected) {
        leftLine.setBackgroundColor(selected ? SELECTED : NORMAL);
    }

    public void setRightSelected(boolean selected) {
        rightLine.setBackgroundColor(selected ? SELECTED : NORMAL);
    }

    public void setDotSelected(boolean selected) {
        // A fresh oval is built on every call. The dot.setSelected call below only mirrors the
        // flag into the view's selected state and doesn't affect the colour.
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(selected ? SELECTED : NORMAL);
        dot.setBackground(circle);
        dot.setSelected(selected);
    }
}
