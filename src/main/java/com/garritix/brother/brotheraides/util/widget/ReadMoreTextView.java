package com.garritix.brother.brotheraides.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text that shows at most its collapsed number of lines (3) until it is expanded; each
 * toggle switches between the two.
 */
public class ReadMoreTextView extends TextView {

    public static final int COLLAPSED_LINES = 3;
    private boolean expanded;

    public ReadMoreTextView(Context context) {
        this(context, null);
    }

    public ReadMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(COLLAPSED_LINES);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void toggle() {
        expanded = !expanded;
        setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
    }
}
