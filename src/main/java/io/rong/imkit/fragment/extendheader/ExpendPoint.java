/*
 * Draws a gray expanding-dot animation driven by setPercent. Up to the halfway point a single
 * centred circle grows; past it, that circle shrinks while two half-size circles move out to each
 * side. setPercent redraws only when the value changes, and onDraw derives the full radius from
 * the view height on each pass.
 */
package io.rong.imkit.fragment.extendheader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class ExpendPoint extends View {

    /**
     * Progress value; onDraw maps 0–0.5 and 0.5–1 onto its two phases.
     */
    float percent;
    float maxRadius = 15;
    float maxDist = 60f;
    Paint mPaint = new Paint();

    public ExpendPoint(Context context) {
        this(context, null);
    }

    public ExpendPoint(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpendPoint(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.GRAY);
    }

    public void setMaxRadius(int maxRadius) {
        this.maxRadius = maxRadius;
    }

    public void setMaxDist(float maxDist) {
        this.maxDist = maxDist;
    }

    public void setPercent(float percent) {
        if (percent == this.percent) return;
        this.percent = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The full radius is half the height on every draw, e.g. height 30 gives 15.
        maxRadius = (float) getHeight() / 2;
        float cx = (float) getWidth() / 2;
        float cy = (float) getHeight() / 2;

        if (percent <= .5f) {
            mPaint.setAlpha(255);
            // Growing phase: percent 0.25 gives factor 0.5, so radius 7.5 when the full radius is
            // 15.
            float factor = (percent) * 2;
            float radius = maxRadius * factor;
            canvas.drawCircle(cx, cy, radius, mPaint);
        } else {
            // Splitting phase: percent 0.75 gives factor 0.5, so the centre radius is 15 − 7.5 ×
            // 0.5 = 11.25, and the side circles of radius 7.5 sit at cx ± 30 when maxDist is 60.
            float factor = (percent - .5f) / .5f;
            float radius = (maxRadius) - maxRadius / 2 * factor;
            canvas.drawCircle(cx, cy, radius, mPaint);
            float x = cx - (maxDist * factor);
            canvas.drawCircle(x, cy, maxRadius / 2, mPaint);
            x = cx + (factor * maxDist);
            canvas.drawCircle(x, cy, maxRadius / 2, mPaint);
        }

    }
}
