/*
 * Provides view-styling helpers: rounded solid-colour backgrounds, conversion of a colour resource
 * to a six-digit hex string, and placement of a drawable on a TextView's right side.
 */
package com.velnetor.tools.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

public class DrawableUtil {
    public static Drawable generateDrawable(Context context, String buttonColor, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        if (StringUtil.isEmpty(buttonColor)) {  //为空添加默认颜色
            drawable.setColor(Color.WHITE);
        } else {
            // The colour is accepted with or without a leading '#', so "ff0000" and "#ff0000" give
            // the same fill. A string Color.parseColor cannot read makes it throw
            // IllegalArgumentException.
            if (buttonColor.startsWith("#")) {
                drawable.setColor(Color.parseColor(buttonColor));
            } else {
                drawable.setColor(Color.parseColor("#" + buttonColor));
            }
        }
        // radius is taken in dp and converted to pixels through ScreenUtil.
        drawable.setCornerRadius(ScreenUtil.dp2px(context, radius));
        return drawable;
    }

    public static String changeColor(Context context, int id) {
        StringBuffer sb = new StringBuffer();
        int color = context.getResources().getColor(id);
        // The masks drop the alpha byte. For example, 0xFF3366CC yields 0x33, 0x66 and 0xCC,
        // giving "3366cc": lowercase, with no '#'.
        int valueOne = (color & 0xff0000) >> 16;
        int valueTwo = (color & 0x00ff00) >> 8;
        int valueThree = (color & 0x0000ff);
        // %02x pads each channel to two digits, so 0x05 becomes "05" and the result is always six
        // characters.
        sb.append(String.format("%02x", valueOne)).append(String.format("%02x", valueTwo))
                .append(String.format("%02x", valueThree));
        return sb.toString();
    }

    /**
     * 设置右边的drawableright
     */
    public static void setRightDrawable(Context context, TextView mContentTv, int resId, boolean isShow) {
        Drawable drawable = context.getResources().getDrawable(resId);
        // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
        // minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        if (isShow) {
            mContentTv.setCompoundDrawables(null, null, drawable, null);
        } else {
            // Hiding clears all four compound drawables, not only the right one.
            mContentTv.setCompoundDrawables(null, null, null, null);
        }
    }

    public static void setDrawableRightWithIntrinsicBounds(Drawable drawableRight, TextView textView) {
        // This variant sizes the drawable from its intrinsic bounds itself, and it also clears any
        // left, top or bottom drawable.
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
    }
}
