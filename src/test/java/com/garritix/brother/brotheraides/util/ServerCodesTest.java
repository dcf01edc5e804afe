/*
 * Starts the in-process backend once for the class, then checks how the app answers two server
 * codes. The first test logs in, then resets the backend so its session is forgotten. It submits
 * feedback, waits for the shoquan toast and checks that the last broadcast is EXIT. The second
 * test calls AppUtils2.handleCodeWithDialog directly. It checks the dialog's texts and that
 * confirming starts PayRedpacketActivity.
 */
package com.garritix.brother.brotheraides.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.ui.person.FeedbackActivity;
import com.garritix.brother.brotheraides.ui.person.PayRedpacketActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The server codes the app answers itself: an expired login (the logout that follows is the start's), and Alipay not yet authorised. */
@RunWith(RobolectricTestRunner.class)
public class ServerCodesTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() {
        // Backend.start builds the server only on its first call and sets the base URL property
        // each time, so every test shares one server.
        backend = TestApp.start();
    }

    @Test
    public void anExpiredLoginIsToldAndTheAppIsAskedToLogOut() {
        // The first reset clears what earlier tests left; the second clears the sessions, so the
        // token from logIn is no longer valid on the next request.
        backend.reset();
        TestApp.logIn("13800000001", "Me");
        backend.reset();
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.feedback_content)).setText("Hello");
        screen.findViewById(R.id.feedback_submit).performClick();
        Application app = RuntimeEnvironment.getApplication();
        // The request is answered off the main thread, so the loop idles the app until the toast
        // shows, failing after 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (!app.getString(R.string.shoquan).equals(ShadowToast.getTextOfLatestToast())) {
            if (System.currentTimeMillis() > end) fail("timed out");
            TestApp.idle();
            Thread.yield();
        }
        // Only the latest broadcast is checked, so broadcasts sent earlier, such as during login,
        // do not matter.
        Intent exit = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("EXIT", exit.getAction());
    }

    @Test
    public void alipayNotAuthorisedOffersTheAuthorisation() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtils2.handleCodeWithDialog(screen, false, 107801, "请先授权支付宝");
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("请先授权支付宝", ((TextView) prompt.findViewById(R.id.tv_message)).getText().toString());
        assertEquals("立刻授权", ((TextView) prompt.findViewById(R.id.tv_confirm)).getText().toString());
        prompt.findViewById(R.id.tv_confirm).performClick();
        // Takes the oldest start intent not yet consumed from the shadow application, which here
        // is the one the confirm click sent.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(PayRedpacketActivity.class.getName(), next.getComponent().getClassName());
    }
}
