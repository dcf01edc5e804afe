/*
 * Serializable snapshot of an image view's zoom scale, center point and orientation.
 */
package com.garritix.brother.brotheraides.imagepicker.widget.longimage;

import android.graphics.PointF;

import java.io.Serializable;

/**
 * 图片状态
 */
public class ImageState implements Serializable {

    private float scale;
    private float centerX;
    private float centerY;
    private int orientation;

    /**
     * The center is copied into two plain floats, so all fields stay serializable; center must be
     * non-null.
     */
    public ImageState(float scale, PointF center, int orientation) {
        this.scale = scale;
        centerX = center.x;
        centerY = center.y;
        this.orientation = orientation;
    }

    public float getScale() {
        return scale;
    }

    /**
     * Returns a new PointF each call, so changing it never alters this state.
     */
    public PointF getCenter() {
        return new PointF(centerX,centerY);
    }

    public int getOrientation() {
        return orientation;
    }
}
