/*
 * Callback given the WheelView with its previous and new values.
 */
package com.garritix.brother.brotheraides.view;

public interface OnWheelChangedListener {
    public void onChanged(WheelView wheel, int oldValue, int newValue);
}
