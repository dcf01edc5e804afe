/*
 * Covers logging in to the web client from the phone. The guide must show and copy
 * ServerUrls.clientBaseUrl and start the scanner. The second test starts the confirm screen with a
 * code id, confirms, and checks that the backend records that id as the user's web login and that
 * the home bar appears. Tapping the bar opens the confirm screen again, and confirming there
 * clears the record and hides the bar.
 */
package com.garritix.brother.brotheraides.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.util.ActivityNavigator;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import backend.Users;

/**
 * Logging in to the web client. Nothing opens the guide, so the test starts it; the confirm
 * screen is opened as the scanner opens it for a web-login code.
 */
@RunWith(RobolectricTestRunner.class)
public class WebLoginTest {
    /**
     * Started once for the class and reset before each test.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.start();
    }

    @Before
    public void setUp() {
        backend.reset();
    }

    @Test
    public void theGuideShowsAndCopiesTheWebAddressAndOpensTheScanner() {
        WebLoginGuideActivity guide = Robolectric.buildActivity(WebLoginGuideActivity.class).setup().get();
        String shown = ((TextView) guide.findViewById(R.id.web_login_guide_link_url_tv)).getText().toString();
        // Only the end is compared, so the shown text may carry words before the address.
        assertTrue(shown.endsWith(ServerUrls.clientBaseUrl));
        guide.findViewById(R.id.web_login_guide_copy_link_tv).performClick();
        ClipboardManager clipboard = (ClipboardManager) guide.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(ServerUrls.clientBaseUrl, clipboard.getText().toString());
        guide.findViewById(R.id.web_login_guide_scan_tv).performClick();
        assertEquals(ScanCodeActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
    }

    /**
     * Fails unless the intent targets the confirm screen, then builds that screen and taps
     * confirm; the screen is returned so the caller can check it finished.
     */
    private static WebLoginOrExitActivity confirm(Intent intent) {
        assertEquals(WebLoginOrExitActivity.class.getName(), intent.getComponent().getClassName());
        WebLoginOrExitActivity screen = Robolectric.buildActivity(WebLoginOrExitActivity.class, intent).setup().get();
        screen.findViewById(R.id.web_login_confirm_tv).performClick();
        return screen;
    }

    @Test
    public void aConfirmedCodeLogsTheWebInAndTheHomeBarLogsItOut() {
        Users.User user = TestApp.logIn("13800000001", "Al");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View bar = main.findViewById(R.id.main_web_login_bar);
        // With no web login the bar starts hidden.
        assertEquals(View.GONE, bar.getVisibility());

        // Starts the confirm screen with code id qr-1, as the scanner does for a web-login code.
        ActivityNavigator.startWebLoginOrExitActivity(main, "qr-1", "1");
        WebLoginOrExitActivity login = confirm(TestApp.nextStarted());
        // The login completes asynchronously, so the bar's visibility is polled before the backend
        // is checked.
        TestApp.waitFor(() -> bar.getVisibility() == View.VISIBLE);
        assertEquals("qr-1", backend.users.webLogin(user.uid));
        assertTrue(login.isFinishing());

        bar.performClick();
        // The bar opens the same confirm screen, and confirming there logs the web client out, so
        // the backend record returns to null.
        confirm(TestApp.nextStarted());
        TestApp.waitFor(() -> bar.getVisibility() == View.GONE);
        assertNull(backend.users.webLogin(user.uid));
    }
}
