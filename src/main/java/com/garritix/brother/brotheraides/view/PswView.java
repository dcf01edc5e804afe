package com.garritix.brother.brotheraides.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The row of boxes of the pay-password keypads (redenvelope BalancePayPopup and
 * PaymentPasswordPopup): one box per digit of the code, a dot in each box already typed. The
 * popups hand it what was typed with setDatas and the number of boxes with setmPsw_count.
 */
public class PswView extends View {

    private int mPsw_count = 6;
    private String datas = "";
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PswView(Context context) {
        this(context, null);
    }

    public PswView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.LTGRAY);
        borderPaint.setStrokeWidth(2);
        dotPaint.setColor(Color.BLACK);
    }

    /**
     * What was typed so far; only its length is shown.
     */
    public void setDatas(String datas) {
        this.datas = datas == null ? "" : datas;
        invalidate();
    }

    public void setmPsw_count(int count) {
        this.mPsw_count = count;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPsw_count <= 0) return;
        float box = (float) getWidth() / mPsw_count;
        float height = getHeight();
        for (int i = 0; i < mPsw_count; i++) {
            canvas.drawRect(i * box + 1, 1, (i + 1) * box - 1, height - 1, borderPaint);
            if (i < datas.length()) {
                canvas.drawCircle(i * box + box / 2, height / 2, Math.min(box, height) / 8, dotPaint);
            }
        }
    }
}
