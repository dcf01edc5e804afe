/*
 * Wraps a single-line, borderless EditText and a "×" clear label in a rounded grey row. A
 * TextWatcher on the EditText shows the clear label only while there is text and passes each
 * change to the TextCallback set by setChangedListener. The clear label only empties the EditText,
 * so clearing reaches the listener through the same watcher path as typing, and the click itself
 * fires no callback.
 */
package com.garritix.brother.brotheraides.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.callback.TextCallback;

/**
 * A search field with a clear button. Each change of the text goes to the listener's onTextChanged;
 * when the text becomes empty (typed away or cleared with the button) onClear follows.
 */
public class CommSearchEditText extends LinearLayout {

    private final EditText editText;
    private final TextView clearView;
    /**
     * Kept as a field so setSearchViewColor can recolour the same drawable that is already set as
     * the background.
     */
    private final GradientDrawable background = new GradientDrawable();
    private TextCallback listener;

    public CommSearchEditText(Context context) {
        this(context, null);
    }

    public CommSearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
        background.setCornerRadius(pad);
        background.setColor(0xFFF2F2F2);
        setBackground(background);
        editText = new EditText(context);
        // A fixed id lets screens find the inner field with findViewById.
        editText.setId(R.id.comm_search_et);
        editText.setSingleLine();
        editText.setHint(R.string.search);
        // Removing the EditText's own background leaves the rounded row as the field's only frame.
        editText.setBackground(null);
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        clearView = new TextView(context);
        clearView.setText("×");
        clearView.setPadding(pad, 0, pad, 0);
        clearView.setVisibility(GONE);
        clearView.setOnClickListener(v -> editText.setText(""));
        addView(clearView);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear label is updated before the listener check, so it shows and hides even
                // when no listener is set.
                clearView.setVisibility(s.length() > 0 ? VISIBLE : GONE);
                if (listener == null) return;
                listener.onTextChanged(s.toString());
                // onClear comes after onTextChanged(""), so the listener sees the empty text
                // first; deleting the last character of "a" gives onTextChanged("") and then
                // onClear().
                if (s.length() == 0) listener.onClear();
            }
        });
    }

    public void setChangedListener(TextCallback listener) {
        this.listener = listener;
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Colour of the field's rounded background.
     */
    public void setSearchViewColor(int color) {
        background.setColor(color);
    }
}
