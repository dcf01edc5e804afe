/*
 * Exercises the in-app web page screen through the web view's shadow, which records the last
 * loaded address and exposes the installed chrome and view clients. Each test starts the screen
 * through the app's navigator from a plain host activity. It then builds the screen from the
 * intent that the host recorded, so the extras, including the close-on-other-app flag, arrive
 * exactly as the app sets them. The first test covers title handling, in-page and foreign-scheme
 * navigation, and a download handed to another app. The second covers the same download without
 * the flag, and the bank's return address, which must close the page and post a payment event.
 */
package com.garritix.brother.brotheraides.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.library.event.MessageListener;
import com.garritix.brother.brotheraides.util.ActivityNavigator;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The in-app web page: its address and title, other schemes and downloads to other apps, the bank's return. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * Start address for both tests; a page under the same host is expected to load inside the web
     * view.
     */
    private static final String HELP = "https://h5.example/help/index.html";

    @BeforeClass
    public static void startBackend() {
        TestApp.start();
    }

    /**
     * closeOnOtherApp is passed straight to the navigator; the tests show that with true a
     * download handed to another app finishes the page, and with false it does not.
     */
    private static WebViewActivity open(boolean closeOnOtherApp) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.startWebViewActivity(from, HELP, "Help", closeOnOtherApp);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void thePageLoadsUnderItsTitleAndOtherSchemesAndDownloadsGoToOtherApps() {
        WebViewActivity page = open(true);
        WebView web = (WebView) page.findViewById(R.id.v_wv);
        TextView title = (TextView) page.findViewById(R.id.tv_top_title);
        assertEquals(HELP, shadowOf(web).getLastLoadedUrl());
        assertEquals("Help", title.getText().toString());
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Help centre");
        assertEquals("Help centre", title.getText().toString());
        // An empty title from the page falls back to the title given at start, here Help.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "");
        assertEquals("Help", title.getText().toString());

        // false means the web view loads the address itself; true means the screen took it over,
        // here by starting an activity whose data is the tel address.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://h5.example/help/2.html"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:10086"));
        assertEquals("tel:10086", shadowOf(page).getNextStartedActivity().getDataString());

        // The download goes to another app as an intent carrying its address, and with the flag
        // set the page finishes.
        page.onDownloadStart("https://h5.example/app.apk", "", "", "application/vnd.android.package-archive", 1);
        assertEquals("https://h5.example/app.apk", shadowOf(page).getNextStartedActivity().getDataString());
        assertTrue(page.isFinishing());
    }

    @Test
    public void theBanksReturnPageClosesThePageAndTellsThePayment() {
        List<String> heard = new ArrayList<>();
        // Records only event names, which is all that is needed to see the payment event posted.
        MessageListener listener = (name, value) -> heard.add(name);
        EventBus2.getInstance().register(listener);
        // The listener is removed in finally, so a failed assertion does not leave it registered
        // on the shared event bus for later tests.
        try {
            WebViewActivity page = open(false);
            WebView web = (WebView) page.findViewById(R.id.v_wv);
            // Without the flag, a download leaves the page open.
            page.onDownloadStart("https://h5.example/app.apk", "", "", "", 1);
            assertFalse(page.isFinishing());
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://pay.example/bank/return_back?order=1"));
            // Drains pending work before the finish and event checks are made.
            TestApp.idle();
            assertTrue(page.isFinishing());
            assertTrue(heard.contains("yibao_pay_callback"));
        } finally {
            EventBus2.getInstance().unregister(listener);
        }
    }
}
