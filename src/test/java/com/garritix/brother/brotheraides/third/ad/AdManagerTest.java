/*
 * Checks what AdManager does when the ad service under Robolectric yields no ad, using a real
 * Activity as the host screen. One test covers banner creation first and splash display second. It
 * asserts only on what the manager does to the views and the listener it is handed.
 */
package com.garritix.brother.brotheraides.third.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Ads: the ad service gives none here, so a banner's container hides and the splash goes on. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    @Test
    public void withoutAnAdTheBannerHidesItsContainerAndTheSplashIsToldItFailed() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(screen);
        // A null container makes createBannerView return null instead of a banner.
        assertNull(AdManager.getInstance().createBannerView(screen, null, "pos"));
        UnifiedBannerView banner = AdManager.getInstance().createBannerView(screen, container, "pos");
        // With a container, the returned banner is added to it as its first child.
        assertSame(banner, container.getChildAt(0));
        // Loading with no ad available must leave the container GONE.
        banner.loadAD();
        assertEquals(View.GONE, container.getVisibility());

        List<String> heard = new ArrayList<>();
        AdManager.getInstance().showSplashAd(screen, null, new FrameLayout(screen), new View(screen), "app", "pos", 3000,
                new SplashAdLoader.Listener() {
                    @Override
                    public void onDismissed() {
                        heard.add("dismissed");
                    }

                    @Override
                    public void onFailed(AdError error, long currentTime) {
                        heard.add("failed");
                    }
                });
        // Runs the callbacks posted to the main looper. Exactly one, onFailed, must have fired, so
        // a failure must not also report dismissal.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(1, heard.size());
        assertEquals("failed", heard.get(0));
    }
}
