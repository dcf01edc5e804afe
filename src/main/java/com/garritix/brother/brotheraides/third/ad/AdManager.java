package com.garritix.brother.brotheraides.third.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.banner2.UnifiedBannerView;

/**
 * Places the Tencent ads: a banner in a screen's container, and the splash ad at start.
 */
public class AdManager {

    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /**
     * A banner of the ad position, put into the container (which hides again when no ad comes);
     * null without an activity or a container. The caller shows the container and loads the ad.
     */
    public UnifiedBannerView createBannerView(Activity activity, final ViewGroup container, String posId) {
        if (activity == null || container == null) {
            return null;
        }
        UnifiedBannerView banner = new UnifiedBannerView(activity, posId, error -> container.setVisibility(View.GONE));
        container.removeAllViews();
        container.addView(banner);
        return banner;
    }

    /**
     * Fetches the splash ad and shows it in the container, with skipView as its skip button and
     * logoView (if any) below it; the listener hears when it closes or that none came.
     */
    public void showSplashAd(Activity activity, View logoView, ViewGroup container, View skipView, String appId,
                             String posId, int fetchDelay, SplashAdLoader.Listener listener) {
        new SplashAdLoader(activity, logoView, skipView, appId, posId, fetchDelay, listener).load(container);
    }
}
