/*
 * Wraps one SplashAD request. load hands the stored views, ids and fetch delay to the SDK with
 * this object as its listener. The SDK callbacks then show the logo view when the ad appears and
 * forward the close and no-ad events to the optional Listener.
 */
package com.garritix.brother.brotheraides.third.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

/**
 * One splash-ad request. The listener hears onDismissed when the ad closes, or onFailed with the
 * time the request started when no ad could be shown.
 */
public class SplashAdLoader implements SplashADListener {

    public interface Listener {
        void onDismissed();

        void onFailed(AdError error, long currentTime);
    }

    /**
     * Taken when the loader is built, so onFailed reports when the request began, not when it
     * failed.
     */
    private final long startTime = System.currentTimeMillis();
    private final Activity activity;
    private final View logoView;
    private final View skipView;
    private final String appId;
    private final String posId;
    private final int fetchDelay;
    private final Listener listener;

    public SplashAdLoader(Activity activity, View logoView, View skipView, String appId, String posId, int fetchDelay,
                          Listener listener) {
        this.activity = activity;
        this.logoView = logoView;
        this.skipView = skipView;
        this.appId = appId;
        this.posId = posId;
        this.fetchDelay = fetchDelay;
        this.listener = listener;
    }

    public void load(ViewGroup container) {
        new SplashAD(activity, skipView, appId, posId, this, fetchDelay).fetchAndShowIn(container);
    }

    @Override
    public void onADPresent() {
        // The logo view is optional and is made visible only once an ad is actually on screen.
        if (logoView != null) logoView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onADDismissed() {
        if (listener != null) listener.onDismissed();
    }

    @Override
    public void onNoAD(AdError error) {
        // Without a listener a failure is dropped silently, as is a dismissal above.
        if (listener != null) listener.onFailed(error, startTime);
    }
}
