package com.garritix.brother.brotheraides.pickerview.listener;

import com.garritix.brother.brotheraides.view.WheelView;

/**
 * A wheel moved: the current indexes, the third wheel, and whether the first or second wheel (not
 * the third) was the one that moved.
 */
public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3, WheelView thirdWheel, boolean changed);
}
