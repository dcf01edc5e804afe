/*
 * A TextWatcher recomputes the end drawable after every edit, so the icon appears exactly while
 * there is text. onTouchEvent treats a release over the icon's strip as a clear. Its setText("")
 * then fires the watcher, which removes the icon.
 */
package com.garritix.brother.brotheraides.util.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An input field with a clear icon at its end while it holds text; a tap on the icon empties it.
 */
public class ClearWriteEditText extends EditText {

    private final Drawable clearIcon;

    public ClearWriteEditText(Context context) {
        this(context, null);
    }

    public ClearWriteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearIcon = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // setCompoundDrawables draws with the bounds already set on the drawable, so the icon
        // needs its intrinsic size here.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateIcon();
            }
        });
        // Covers text set from layout attributes in the super constructor, before the watcher
        // existed.
        updateIcon();
    }

    private void updateIcon() {
        Drawable[] d = getCompoundDrawables();
        // Only the end slot changes; the other three drawables already on the view are kept.
        setCompoundDrawables(d[0], d[1], length() > 0 ? clearIcon : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && length() > 0
                && event.getX() >= getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()) {
            setText("");
            // Consuming the release stops the super class from moving the cursor for this tap.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
