package com.garritix.brother.brotheraides.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The 6-digit pay-password field of the set, reset, change and check screens (ui.pay
 * PassWordSetActivity, AlterPayActivity): an input of digits only, at most six, drawn as six boxes
 * with a dot per digit typed. comparePassword tells a full input from the other field apart.
 */
public class PayPsdInputView extends EditText {

    public static final int MAX_COUNT = 6;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PayPsdInputView(Context context) {
        this(context, null);
    }

    public PayPsdInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_COUNT)});
        setCursorVisible(false);
        setBackgroundColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.LTGRAY);
        borderPaint.setStrokeWidth(2);
        dotPaint.setColor(Color.BLACK);
    }

    /**
     * The digits typed so far.
     */
    public String getPasswordString() {
        return getText() == null ? "" : getText().toString().trim();
    }

    /**
     * Once all six digits are typed, tells the listener whether they equal the given password
     * (onMatch with the digits) or not (onMismatch). An input not yet full reports nothing.
     */
    public void comparePassword(String password, ResultListener listener) {
        String current = getPasswordString();
        if (current.length() != MAX_COUNT || listener == null) return;
        if (current.equals(password)) {
            listener.onMatch(current);
        } else {
            listener.onMismatch();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float box = (float) getWidth() / MAX_COUNT;
        float height = getHeight();
        int typed = getPasswordString().length();
        for (int i = 0; i < MAX_COUNT; i++) {
            canvas.drawRect(i * box + 1, 1, (i + 1) * box - 1, height - 1, borderPaint);
            if (i < typed) {
                canvas.drawCircle(i * box + box / 2, height / 2, Math.min(box, height) / 8, dotPaint);
            }
        }
    }

    public interface ResultListener {
        void onMismatch();

        void onMatch(String password);
    }
}
