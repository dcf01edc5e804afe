/*
 * LinearLayout that makes one side follow the other by a ratio set in XML. With lockWidth true
 * (the default) the height becomes width × heightWeight / widthWeight; otherwise the width is
 * taken from the height by the inverse ratio. For example, widthWeight 16 and heightWeight 9 on a
 * 320 px wide view give a height of 180 px.
 */
package com.garritix.brother.brotheraides.library.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.garritix.brother.brotheraides.library.R;

public class AspectRatioLinearLayout extends LinearLayout {

    private boolean lockWidth = true;

    private float widthWeight = 1.0f;

    private float heightWeight = 1.0f;

    public AspectRatioLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs, defStyle);
    }

    public AspectRatioLinearLayout(Context context) {
        this(context, null);
    }

    public AspectRatioLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void initAttrs(Context context, AttributeSet attrs, int defStyle){
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AspectRatio, defStyle, 0);

        lockWidth = ta.getBoolean(R.styleable.AspectRatio_lockWidth, true);

        // Weights are read as integers and stored as floats, so ratios such as 1.5 cannot be set.
        widthWeight = ta.getInteger(R.styleable.AspectRatio_widthWeight, 1);

        heightWeight = ta.getInteger(R.styleable.AspectRatio_heightWeight, 1);

        // Values below 1, including 0 and negatives, become 1, so the ratio never divides by zero.
        widthWeight = widthWeight < 1.0f ? 1.0f : widthWeight ;

        heightWeight = heightWeight < 1.0f ? 1.0f : heightWeight ;

        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes the view from the incoming specs first, so getMeasuredWidth or getMeasuredHeight
        // is ready for the computed side.
        setMeasuredDimension (getDefaultSize (0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        if(lockWidth){
            // The int cast truncates: width 100 with weights 3:1 gives a height of 33. The result
            // is an EXACTLY spec.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int)(getMeasuredWidth() * heightWeight / widthWeight), MeasureSpec.EXACTLY);
        }else{
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int)(getMeasuredHeight() * widthWeight / heightWeight), MeasureSpec.EXACTLY);
        }

        // Children are measured by LinearLayout using the replaced exact spec.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
