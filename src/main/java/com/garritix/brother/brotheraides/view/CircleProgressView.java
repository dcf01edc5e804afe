/*
 * Every setter invalidates, and onDraw recomputes the geometry from the current size each time. It
 * draws a translucent full circle as the track, then an opaque arc for the share value/maxValue.
 */
package com.garritix.brother.brotheraides.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The upload or download progress over a picture or video bubble: a sector filled clockwise from
 * the top as value nears the maximum (100 unless set), or an arc on a ring in ring style.
 */
public class CircleProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean ringStyle = true;
    private long value;
    private long maxValue = 100;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setCircleRingStyle(boolean ringStyle) {
        this.ringStyle = ringStyle;
        invalidate();
    }

    public void setValue(long value) {
        this.value = value;
        invalidate();
    }

    public void setMaxValue(long maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public long getMaxValue() {
        return maxValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The inset equals the stroke width on each side; for example, a 120 × 120 px view gets a
        // 10 px stroke and an oval from 10 to 110.
        float stroke = getWidth() / 12f;
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        // value is capped at the maximum, and a maximum of zero or less draws no arc; value 30 of
        // 100 sweeps 360 × 30 / 100 = 108 degrees.
        float sweep = maxValue <= 0 ? 0 : 360f * Math.min(value, maxValue) / maxValue;
        paint.setStyle(ringStyle ? Paint.Style.STROKE : Paint.Style.FILL);
        paint.setStrokeWidth(stroke);
        // The track is drawn at alpha 90 out of 255, so the opaque arc stands out over it.
        paint.setAlpha(90);
        canvas.drawOval(bounds, paint);
        paint.setAlpha(255);
        // Starts at -90 degrees, the top, and sweeps clockwise; useCenter is on only in fill
        // style, which makes a pie sector instead of an open arc.
        canvas.drawArc(bounds, -90, sweep, !ringStyle, paint);
    }
}
