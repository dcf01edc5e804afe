package com.garritix.brother.brotheraides.third.vibrate;

/**
 * Callback for a vibrate switch.
 */
public interface VibrateToggleListener {

	/**
	 * isChecked is the switch state after the toggle.
	 */
	void onToggled(boolean isChecked);
}
