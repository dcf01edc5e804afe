/*
 * Countdown for the SMS code button. While it runs, the button is disabled, greyed and shows the
 * remaining seconds. On finish, it is re-enabled with the resend text and selector colors.
 */
package com.garritix.brother.brotheraides.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;

/**
 * @description: 验证码倒计时
 */

public class SmsCountDownTimer extends CountDownTimer {
    private TextView button;
    private Context context;

    public SmsCountDownTimer(TextView button, long millisInFuture,
                             long countDownInterval, Context context) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        this.context = context;

    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Reapplied on every tick, so the button stays locked even if something re-enables it
        // during the countdown.
        button.setEnabled(false);
        button.setClickable(false);

        button.setTextColor(context.getResources().getColor(R.color.app_txt_999999));
        StringBuilder sb = new StringBuilder();
        // Integer division drops the remainder; for example, 59,800 ms left shows 59.
        long second = millisUntilFinished / 1000;
        sb.append(second).append("秒后可重新发送");
        button.setText(sb.toString());
    }

    @Override
    public void onFinish() {
        button.setText("重新获取验证码");
        button.setClickable(true);
        button.setEnabled(true);
        button.setTextColor(
                context.getResources().getColorStateList(R.color.green_text_selector));
    }

}
