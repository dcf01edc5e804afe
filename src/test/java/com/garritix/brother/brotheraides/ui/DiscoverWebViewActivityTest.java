/*
 * Starts the discover web page through ActivityNavigator from a bare host activity, as the app
 * would, and checks that its WebView loads exactly the URL passed in.
 */
package com.garritix.brother.brotheraides.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.Screens;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.util.ActivityNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The discover web page, started as its navigator call starts it (nothing in the app calls it). */
@RunWith(RobolectricTestRunner.class)
public class DiscoverWebViewActivityTest {

    @Test
    public void showsThePageItIsGiven() {
        // start() brings up the test backend and returns it, so the page URL comes from the
        // backend's own base URL.
        String url = TestApp.start().baseUrl() + "files/discover.html";
        FragmentActivity host = Screens.open(FragmentActivity.class, null);
        ActivityNavigator.startDiscoverWebViewActivity(host, url, "Discover");
        // Screens.next builds the activity the host just started, expecting it to be a
        // DiscoverWebViewActivity.
        DiscoverWebViewActivity page = Screens.next(host, DiscoverWebViewActivity.class);
        // The WebView shadow records the last URL loaded, which must equal the one given.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.v_wv)).getLastLoadedUrl());
    }
}
