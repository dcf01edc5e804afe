/*
 * Callback pair marking when a WheelView's scrolling starts and finishes.
 */
package com.garritix.brother.brotheraides.view;

public interface OnWheelScrollListener {
	public void onScrollingStarted(WheelView wheel);
	public void onScrollingFinished(WheelView wheel);
}
