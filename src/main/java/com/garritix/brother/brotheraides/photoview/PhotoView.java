/*
 * Turns touches on a fitted photo into photo gestures, with each touch passing first through the
 * GestureDetector built in the constructor. A confirmed single tap goes through getDisplayRect to
 * the photo or outside listener, then on as a click. A double tap scales the whole view, not its
 * image matrix, and a long press becomes a long click.
 */
package com.garritix.brother.brotheraides.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An image view for full-screen photos: a double tap zooms in to twice the size and back, a
 * single tap is reported as a tap on the photo (with its position) or outside it. Click and
 * long-click listeners keep working.
 */
public class PhotoView extends ImageView {

    /**
     * At most one of each; null means that kind of tap is not reported.
     */
    private OnPhotoTapListener photoTapListener;
    private OnOutsidePhotoTapListener outsideTapListener;
    private final GestureDetector detector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true makes onTouchEvent consume the down, so the view receives the
                // rest of the gesture and the detector can recognise taps.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Runs only once the double-tap timeout passes without a second tap, so a double
                // tap never reports a photo tap.
                onTap(e.getX(), e.getY());
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles: a view scaled above 1 goes back to 1, and any other scale goes to 2,
                // around the view's pivot.
                float scale = getScaleX() > 1f ? 1f : 2f;
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnOutsidePhotoTapListener(OnOutsidePhotoTapListener listener) {
        outsideTapListener = listener;
    }

    /**
     * Where the drawable shows inside the view, or null without one.
     */
    public RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null) return null;
        // Drawables without an intrinsic size give -1 here, making a negative rect that onTap
        // treats as no photo.
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getImageMatrix().mapRect(rect);
        // The image matrix works within the content area, so padding shifts the rect into view
        // coordinates.
        rect.offset(getPaddingLeft(), getPaddingTop());
        return rect;
    }

    private void onTap(float x, float y) {
        RectF rect = getDisplayRect();
        if (rect != null && rect.width() > 0 && rect.height() > 0 && rect.contains(x, y)) {
            if (photoTapListener != null) {
                // E.g. rect left 40 and width 200 with a tap at x 90 gives 0.25.
                photoTapListener.onPhotoTap(this, (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
            }
        } else if (outsideTapListener != null) {
            outsideTapListener.onOutsidePhotoTap(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super only sees events the detector did not consume.
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
