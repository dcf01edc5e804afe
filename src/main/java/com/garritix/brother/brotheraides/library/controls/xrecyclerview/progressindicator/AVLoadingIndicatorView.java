/*
 * Draws an animated loading indicator as an Android view. It picks one of 28 animation styles by
 * an integer id and uses a fill color; both are read from layout attributes at construction or set
 * later. Each constructor funnels into initAttributes, which builds the shared anti-aliased Paint
 * and then calls initIndicator, which creates the style object and binds it to this view. The
 * style object does the drawing for onDraw and owns the animation. That animation follows the
 * view's lifecycle: it starts once on the first layout, starts again on attach and on becoming
 * visible, ends on hiding and is cancelled on detach. release drops both the style object and the
 * paint.
 */
package com.garritix.brother.brotheraides.library.controls.xrecyclerview.progressindicator;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.garritix.brother.brotheraides.library.LibraryResources;
import com.garritix.brother.brotheraides.library.controls.xrecyclerview.progressindicator.a.IndicatorAnimator;
import com.garritix.brother.brotheraides.library.controls.xrecyclerview.progressindicator.a.IndicatorStyle0;
import com.garritix.brother.brotheraides.library.controls.xrecyclerview.progressindicator.a.IndicatorStyle1;
import com.garritix.brother.brotheraides.library.controls.xrecyclerview.progressindicator.a.IndicatorStyle2;
import com.garritix.brother.brotheraides.library.controls.xrecyclerview.progressindicator.a.IndicatorStyle3;
import com.garritix.brother.brotheraides.library.controls.xrecyclerview.progressindicator.a.IndicatorStyle4;
import com.garritix.brother.brotheraides.library.controls.xrecyclerview.progressindicator.a.IndicatorStyle5;
import com.garritix.brother.brotheraides.library.controls.xrecyclerview.progressindicator.a.IndicatorStyle6;
import com.garritix.brother.brotheraides.library.controls.xrecyclerview.progressindicator.a.IndicatorStyle7;
import com.garritix.brother.brotheraides.library.controls.xrecyclerview.progressindicator.a.IndicatorStyle8;
import com.garritix.brother.brotheraides.library.controls.xrecyclerview.progressindicator.a.IndicatorStyle9;
import com.garritix.brother.brotheraides.library.controls.xrecyclerview.progressindicator.a.IndicatorStyle10;
import com.garritix.brother.brotheraides.library.controls.xrecyclerview.progressindicator.a.IndicatorStyle11;
import com.garritix.brother.brotheraides.library.controls.xrecyclerview.progressindicator.a.IndicatorStyle12;
import com.garritix.brother.brotheraides.library.controls.xrecyclerview.progressindicator.a.IndicatorStyle13;
import com.garritix.brother.brotheraides.library.controls.xrecyclerview.progressindicator.a.IndicatorStyle14;
import com.garritix.brother.brotheraides.library.controls.xrecyclerview.progressindicator.a.IndicatorStyle15;
import com.garritix.brother.brotheraides.library.controls.xrecyclerview.progressindicator.a.IndicatorStyle16;
import com.garritix.brother.brotheraides.library.controls.xrecyclerview.progressindicator.a.IndicatorStyle17;
import com.garritix.brother.brotheraides.library.controls.xrecyclerview.progressindicator.a.IndicatorStyle18;
import com.garritix.brother.brotheraides.library.controls.xrecyclerview.progressindicator.a.IndicatorStyle19;
import com.garritix.brother.brotheraides.library.controls.xrecyclerview.progressindicator.a.IndicatorStyle20;
import com.garritix.brother.brotheraides.library.controls.xrecyclerview.progressindicator.a.IndicatorStyle21;
import com.garritix.brother.brotheraides.library.controls.xrecyclerview.progressindicator.a.IndicatorStyle22;
import com.garritix.brother.brotheraides.library.controls.xrecyclerview.progressindicator.a.IndicatorStyle23;
import com.garritix.brother.brotheraides.library.controls.xrecyclerview.progressindicator.a.IndicatorStyle24;
import com.garritix.brother.brotheraides.library.controls.xrecyclerview.progressindicator.a.IndicatorStyle25;
import com.garritix.brother.brotheraides.library.controls.xrecyclerview.progressindicator.a.IndicatorStyle26;
import com.garritix.brother.brotheraides.library.controls.xrecyclerview.progressindicator.a.IndicatorStyle27;

public class AVLoadingIndicatorView extends View {
    /**
     * Used for both width and height when the parent does not fix the size; dpToPx converts it to
     * pixels with the screen density.
     */
    public static final int DEFAULT_SIZE_DP = 30;//the default indicator's size
    /**
     * Each id from 0 to 27 selects the IndicatorStyle class with the same number in initIndicator;
     * the indicator layout attribute holds one of these values and defaults to 0.
     */
    public static final int INDICATOR_ID_0 = 0;
    public static final int INDICATOR_ID_1 = 1;
    public static final int INDICATOR_ID_2 = 2;
    public static final int INDICATOR_ID_3 = 3;
    public static final int INDICATOR_ID_4 = 4;
    public static final int INDICATOR_ID_5 = 5;
    public static final int INDICATOR_ID_6 = 6;
    public static final int INDICATOR_ID_7 = 7;
    public static final int INDICATOR_ID_8 = 8;
    public static final int INDICATOR_ID_9 = 9;
    public static final int INDICATOR_ID_10 = 10;
    public static final int INDICATOR_ID_11 = 11;
    public static final int INDICATOR_ID_12 = 12;
    public static final int INDICATOR_ID_13 = 13;
    public static final int INDICATOR_ID_14 = 14;
    public static final int INDICATOR_ID_15 = 15;
    public static final int INDICATOR_ID_16 = 16;
    public static final int INDICATOR_ID_17 = 17;
    public static final int INDICATOR_ID_18 = 18;
    public static final int INDICATOR_ID_19 = 19;
    public static final int INDICATOR_ID_20 = 20;
    public static final int INDICATOR_ID_21 = 21;
    public static final int INDICATOR_ID_22 = 22;
    public static final int INDICATOR_ID_23 = 23;
    public static final int INDICATOR_ID_24 = 24;
    public static final int INDICATOR_ID_25 = 25;
    public static final int INDICATOR_ID_26 = 26;
    public static final int INDICATOR_ID_27 = 27;
    /**
     * Changes only through the attribute read or setIndicatorId, and each change builds a new
     * style object.
     */
    int indicatorId;
    /**
     * ARGB color; the attribute default 0xFFFFFFFF is opaque white.
     */
    int indicatorColor;
    /**
     * One Paint handed to the style object on every draw; release sets it to null.
     */
    Paint paint;
    /**
     * Null only after release; every lifecycle method checks for null before forwarding, so a
     * released view still measures and lays out but draws nothing and ignores visibility changes.
     */
    IndicatorAnimator indicator;
    /**
     * Guards the one-time animation start in onLayout; release sets it too, so a later layout
     * never starts an animation.
     */
    private boolean layoutDone;

    /**
     * Code-only construction has no AttributeSet, so the styled attribute lookup falls back to
     * style 0 and white.
     */
    public AVLoadingIndicatorView(Context context) {
        super(context);
        initAttributes(null, 0);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }

    /**
     * releases the indicator and drops it together with the paint
     */
    public void release() {
        // Set first so that onLayout will not call startAnimation after the view is released.
        layoutDone = true;
        if (indicator != null) {
            // Lets the style object release its own resources before the reference is dropped.
            indicator.release();
            indicator = null;
        }
        paint = null;
    }

    @TargetApi(21)
    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(attrs, defStyleAttr);
    }

    private void initAttributes(AttributeSet attrs, int defStyle) {
        // Both attributes are read and the TypedArray is recycled right away because it is a
        // pooled object; the paint and the indicator are built only afterwards, so initIndicator
        // sees the final id.
        TypedArray a = getContext().obtainStyledAttributes(
                attrs, LibraryResources.Styleable.AVLoadingIndicatorView);
        //default indicator
        indicatorId = a.getInt(LibraryResources.Styleable.AVLoadingIndicatorView_indicator, INDICATOR_ID_0);
        indicatorColor = a.getColor(LibraryResources.Styleable.AVLoadingIndicatorView_indicator_color, 0xFFFFFFFF);
        a.recycle();

        // Fill style with anti-aliasing; this same object is passed to every draw, so its color is
        // the indicator's color.
        paint = new Paint();
        paint.setColor(indicatorColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        initIndicator();
    }

    /**
     * Builds a fresh style object for the new id and binds it in initIndicator; its animation
     * start comes only from startAnimation, which onLayout calls once per view.
     */
    public void setIndicatorId(int indicatorId) {
        this.indicatorId = indicatorId;
        initIndicator();
    }

    /**
     * Updates the shared paint in place and requests a redraw, so the next onDraw uses the new
     * color without rebuilding the indicator.
     */
    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        this.paint.setColor(this.indicatorColor);
        invalidate();
    }

    private void initIndicator() {
        // Maps the id straight to a new style instance; for example, id 12 creates
        // IndicatorStyle12.
        switch (indicatorId) {
            case INDICATOR_ID_0:
                indicator = new IndicatorStyle0();
                break;
            case INDICATOR_ID_1:
                indicator = new IndicatorStyle1();
                break;
            case INDICATOR_ID_2:
                indicator = new IndicatorStyle2();
                break;
            case INDICATOR_ID_3:
                indicator = new IndicatorStyle3();
                break;
            case INDICATOR_ID_4:
                indicator = new IndicatorStyle4();
                break;
            case INDICATOR_ID_5:
                indicator = new IndicatorStyle5();
                break;
            case INDICATOR_ID_6:
                indicator = new IndicatorStyle6();
                break;
            case INDICATOR_ID_7:
                indicator = new IndicatorStyle7();
                break;
            case INDICATOR_ID_8:
                indicator = new IndicatorStyle8();
                break;
            case INDICATOR_ID_9:
                indicator = new IndicatorStyle9();
                break;
            case INDICATOR_ID_10:
                indicator = new IndicatorStyle10();
                break;
            case INDICATOR_ID_11:
                indicator = new IndicatorStyle11();
                break;
            case INDICATOR_ID_12:
                indicator = new IndicatorStyle12();
                break;
            case INDICATOR_ID_13:
                indicator = new IndicatorStyle13();
                break;
            case INDICATOR_ID_14:
                indicator = new IndicatorStyle14();
                break;
            case INDICATOR_ID_15:
                indicator = new IndicatorStyle15();
                break;
            case INDICATOR_ID_16:
                indicator = new IndicatorStyle16();
                break;
            case INDICATOR_ID_17:
                indicator = new IndicatorStyle17();
                break;
            case INDICATOR_ID_18:
                indicator = new IndicatorStyle18();
                break;
            case INDICATOR_ID_19:
                indicator = new IndicatorStyle19();
                break;
            case INDICATOR_ID_20:
                indicator = new IndicatorStyle20();
                break;
            case INDICATOR_ID_21:
                indicator = new IndicatorStyle21();
                break;
            case INDICATOR_ID_22:
                indicator = new IndicatorStyle22();
                break;
            case INDICATOR_ID_23:
                indicator = new IndicatorStyle23();
                break;
            case INDICATOR_ID_24:
                indicator = new IndicatorStyle24();
                break;
            case INDICATOR_ID_25:
                indicator = new IndicatorStyle25();
                break;
            case INDICATOR_ID_26:
                indicator = new IndicatorStyle26();
                break;
            case INDICATOR_ID_27:
                indicator = new IndicatorStyle27();
                break;
        }
        // Each new instance is bound to this view before any draw or animation call reaches it.
        indicator.setTarget(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both axes use the same default, so a view whose parent sets no limit comes out square at
        // 30 dp.
        setMeasuredDimension(measureDimension(dpToPx(DEFAULT_SIZE_DP), widthMeasureSpec),
                measureDimension(dpToPx(DEFAULT_SIZE_DP), heightMeasureSpec));
    }

    /**
     * Follows the parent's MeasureSpec: EXACTLY takes the given size, AT_MOST caps the default at
     * the limit, and UNSPECIFIED keeps the default. At density 2 the default is 60 px, so AT_MOST
     * 40 gives 40, AT_MOST 100 gives 60 and EXACTLY 100 gives 100.
     */
    private int measureDimension(int defaultSize, int measureSpec) {
        int result = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            //We were told how big to be
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            //Measure content
            result = Math.min(result, specSize);
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // All drawing is passed to the style object together with the shared paint.
        drawIndicator(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Layout can run many times; the flag lets initAnimation run only on the first pass, after
        // the view has been measured and placed.
        if (!layoutDone) {
            layoutDone = true;
            startAnimation();
        }
    }

    @Override
    public void setVisibility(int v) {
        // Only real changes are forwarded, so repeated calls with the same value do not end or
        // start the animation again; GONE and INVISIBLE both end it, and any other value starts
        // it.
        if (getVisibility() != v) {
            super.setVisibility(v);
            // super has already applied the change at this point, so a released view still hides
            // and shows; only the animation step is skipped.
            if (indicator == null) {
                return;
            }
            if (v == GONE || v == INVISIBLE) {
                indicator.setAnimationState(IndicatorAnimator.AnimationState.END);
            } else {
                indicator.setAnimationState(IndicatorAnimator.AnimationState.START);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (indicator == null) {
            return;
        }
        // Leaving the window cancels the animation; onAttachedToWindow starts it again if the view
        // is attached once more.
        indicator.setAnimationState(IndicatorAnimator.AnimationState.CANCEL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (indicator == null) {
            return;
        }
        // Runs on every attach, including the first, so the animation resumes after a detach has
        // cancelled it.
        indicator.setAnimationState(IndicatorAnimator.AnimationState.START);
    }

    /**
     * Called from onDraw; once release has dropped the indicator it draws nothing.
     */
    void drawIndicator(Canvas canvas) {
        if (indicator == null) {
            return;
        }
        indicator.draw(canvas, paint);
    }

    /**
     * Calls initAnimation on the style object; onLayout reaches this only once per view.
     */
    void startAnimation() {
        if (indicator == null) {
            return;
        }
        indicator.initAnimation();
    }

    /**
     * The cast truncates toward zero: 30 dp at density 1.5 gives 45 px, and at density 0.75 it
     * gives 22 px instead of 22.5.
     */
    private int dpToPx(int dp) {
        return (int) (getContext().getResources().getDisplayMetrics().density * dp);
    }

    public @interface Indicator {
    }

}
