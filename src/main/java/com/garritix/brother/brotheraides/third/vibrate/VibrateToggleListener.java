package com.garritix.brother.brotheraides.third.vibrate;

/**
 * Callback for a sent message.
 */
public interface VibrateToggleListener {

	/**
	 * sent is true when the message was sent, false when sending failed.
	 */
	void onSendResult(boolean sent);
}
