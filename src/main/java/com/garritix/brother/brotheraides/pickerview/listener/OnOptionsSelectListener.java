package com.garritix.brother.brotheraides.pickerview.listener;

import android.view.View;

import com.garritix.brother.brotheraides.view.WheelView;

/**
 * The picker's confirm: the index chosen on each wheel (0 where a wheel is unused), the confirm
 * button and the third wheel.
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v, WheelView thirdWheel);
}
