// Stand-in for Tencent GDT's SplashAD (com.qq.e, not served): a splash ad that never comes.
// fetchAndShowIn shows nothing and tells the listener there is no ad.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    /** GDT's code for "no ad to show". */
    private static final int NO_AD = 5004;
    private final SplashADListener listener;

    public SplashAD(Activity activity, View skipContainer, String appId, String posId, SplashADListener listener,
                    int fetchDelay) {
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        if (listener != null) {
            listener.onNoAD(new AdError(NO_AD, "no ad"));
        }
    }
}
