/*
 * Counts down a verification-code resend button. Each tick locks and greys the TextView and shows
 * the seconds left. Finishing restores the prompt text, clickability and selector colour.
 */
package com.garritix.brother.brotheraides.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;

public class VerifyCodeTimer extends CountDownTimer {

	private TextView textView;
	private Context context;

	public VerifyCodeTimer(TextView textView, long millisInFuture, long countDownInterval,
			Context context) {
		super(millisInFuture, countDownInterval);
		this.textView = textView;
		this.context = context;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		textView.setEnabled(false);
		textView.setClickable(false);
		textView.setTextColor(context.getResources().getColor(R.color.app_txt_999999));
		// Integer division drops the fraction, so 59,500 ms left shows 59s.
		textView.setText("重新发送 (" + (millisUntilFinished / 1000) + "s)");
	}

	@Override
	public void onFinish() {
		textView.setText("获取验证码");
		textView.setClickable(true);
		textView.setEnabled(true);
		textView.setTextColor(context.getResources().getColorStateList(R.color.green_text_selector));
	}
}
