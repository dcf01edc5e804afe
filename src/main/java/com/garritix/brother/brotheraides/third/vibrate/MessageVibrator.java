/*
 * On each received message, vibrates for 3000 ms when the NotifySettings noise setting equals
 * "btnoise", otherwise cancels any vibration, and then returns true.
 */
package com.garritix.brother.brotheraides.third.vibrate;

import android.content.Context;
import android.os.Vibrator;

import com.garritix.brother.brotheraides.helper.NotifySettings;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

@Deprecated
public class MessageVibrator implements RongIMClient.OnReceiveMessageListener {
	Vibrator vibrator;
	Context context;

	public MessageVibrator(Context context) {
		this.context = context;
	}

	@Override
	public boolean onReceived(Message message, int i) {
		// The system vibrator service is fetched again for every message rather than once in the
		// constructor.
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (NotifySettings.getInstance().getNoise().equals("btnoise")) {
			vibrator.vibrate(3000);
		} else {
			vibrator.cancel();
		}
		return true;
	}
}
