/*
 * Draws 27 labels in equal vertical cells and maps the y position of a touch to a cell index.
 * dispatchTouchEvent handles every touch itself: it updates the chosen index, reports it to the
 * listener and to the optional bubble TextView, then redraws so that onDraw can colour the chosen
 * letter. setEmptyState greys the letters and lets touches pass through.
 */
package com.garritix.brother.brotheraides.util.pinyin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letter bar beside a contact list: A-Z and "#". Touching or sliding over it reports the
 * letter under the finger (once per change), shows it in the given TextView and hides that view
 * again on release. In the empty state it shows grey letters and ignores touches.
 */
public class SideBar extends View {

    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    private TextView dialog;
    /**
     * Index of the highlighted letter, or -1 for none; it also stops repeat reports while the
     * finger stays in one cell.
     */
    private int choose = -1;
    private boolean empty;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public void setTextView(TextView dialog) {
        this.dialog = dialog;
    }

    public void setEmptyState(boolean empty) {
        this.empty = empty;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each letter gets an equal slice; for example, a bar 540 px tall gives 20 px per letter.
        float cell = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(empty ? Color.LTGRAY : i == choose ? Color.BLUE : Color.DKGRAY);
            // The baseline is placed three quarters of the way down the cell, below its middle,
            // because text is drawn upward from its baseline.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell * 0.75f, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false lets the touch reach views underneath; the height check also guards the
        // division below.
        if (empty || getHeight() == 0) return false;
        // With height 540 and y 105, 105/540*27 = 5.25 gives index 5, the letter F; a y just above
        // the top truncates to 0, and a y below the bar gives 27 or more and is ignored.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Release or cancel clears the highlight and hides the bubble, but reports nothing to
            // the listener.
            choose = -1;
            if (dialog != null) dialog.setVisibility(INVISIBLE);
        } else if (index != choose && index >= 0 && index < LETTERS.length) {
            choose = index;
            if (listener != null) listener.onTouchingLetterChanged(LETTERS[index]);
            if (dialog != null) {
                dialog.setText(LETTERS[index]);
                dialog.setVisibility(VISIBLE);
            }
        }
        invalidate();
        return true;
    }
}
