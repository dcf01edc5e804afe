/*
 * Counts down on a TextView, keeping it unclickable while ticking and clickable again when
 * finished. A key of 1 shows the seconds with a retry-later suffix; any other key shows bare
 * seconds.
 */
package com.velnetor.tools.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

public class CountUtil extends CountDownTimer {
    private TextView view;
    private int key;

    public CountUtil(long millisInFuture, long countDownInterval, TextView view, int key) {
        super(millisInFuture, countDownInterval);
        this.key = key;
        this.view = view;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (key == 1) {
            // Integer division floors the value, so 59500 ms remaining shows 59.
            view.setText((millisUntilFinished / 1000) + "秒后重新获取");
        } else { //倒计时
            view.setText((millisUntilFinished / 1000) + "");
        }
        // Set on every tick, so the view cannot be tapped until onFinish runs.
        view.setClickable(false);
    }

    @Override
    public void onFinish() {
        if (key == 1) {
            view.setText("");
        } else {
            view.setText("");
        }
        view.setClickable(true);
    }

}
