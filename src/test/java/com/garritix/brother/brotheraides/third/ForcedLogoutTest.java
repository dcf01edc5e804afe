/*
 * Each test triggers one route to forced logout, then checks a shared end state with
 * assertLoggedOut. Every test expects the password login screen to be started and a toast to be
 * shown. It also expects the logged-in flag and uid to be cleared while the phone is kept, and the
 * IM kit to hold no current user. The backend starts once per class and is reset before each test,
 * which also logs a user in.
 */
package com.garritix.brother.brotheraides.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.activity.WebLoginOrExitActivity;
import com.garritix.brother.brotheraides.im.MyTokenOutReceive;
import com.garritix.brother.brotheraides.login.LoginPwdActivity;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.storage.local.prefs.PrefsEditor;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Users;
import io.rong.imkit.RongIM;
import io.rong.imlib.ImServer;

/**
 * Forced logout: a request refused as an expired login (100003), a login on another device,
 * a frozen account and the token-out broadcast each end the session on this device and open the
 * password login, keeping the phone for the next login.
 */
@RunWith(RobolectricTestRunner.class)
public class ForcedLogoutTest {
    private static Backend backend;
    private Users.User user;

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.start();
    }

    @Before
    public void setUp() {
        backend.reset();
        user = TestApp.logIn("13800000001", "Al");
    }

    private static PrefsEditor prefs() {
        // The preference store is looked up in the ServiceLocator by its string key. Later prefs()
        // calls therefore see what the app's logout code wrote.
        return ((PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE")).getPrefs();
    }

    /** Waits for the login screen and checks this device no longer holds the session. */
    private void assertLoggedOut(String toast) {
        assertEquals(LoginPwdActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // The false and empty defaults mean a missing key also counts as logged out, while the
        // phone must still equal the user's.
        assertFalse(prefs().getBoolean("isLand", false));
        assertEquals("", prefs().getString("uid", ""));
        assertEquals(user.phone, prefs().getString("phone", ""));
        assertNull(RongIM.getInstance().getCurrentUserId());
    }

    @Test
    public void aRequestAnsweredAsAnExpiredLoginLogsOut() {
        // An unknown token makes the backend refuse the next request as an expired login.
        prefs().putString("token", "expired");
        Context app = RuntimeEnvironment.getApplication();
        // The extras make the screen a web-login confirmation for QR id "qr-1". Tapping confirm
        // sends the request that the backend then refuses.
        Intent confirm = new Intent(app, WebLoginOrExitActivity.class).putExtra("qruuid", "qr-1").putExtra("type", "1");
        Robolectric.buildActivity(WebLoginOrExitActivity.class, confirm).setup().get()
                .findViewById(R.id.web_login_confirm_tv).performClick();
        assertLoggedOut(app.getString(R.string.shoquan));
        // The refused confirmation leaves no web login recorded for the user.
        assertNull(backend.users.webLogin(user.uid));
    }

    @Test
    public void aLoginOnAnotherDeviceLogsOut() {
        // The IM server reports the same user connecting elsewhere, which the app handles as a
        // kick.
        ImServer.getInstance().connectElsewhere(user.uid);
        assertLoggedOut("您的帐号在其他地方登录");
    }

    @Test
    public void aFrozenAccountIsLoggedOut() {
        backend.users.freeze(user.uid);
        assertLoggedOut("该帐号已被冻结");
    }

    @Test
    public void theTokenOutBroadcastLogsOut() {
        Context app = RuntimeEnvironment.getApplication();
        // An explicit intent aimed at the receiver class, so only that receiver handles it.
        app.sendBroadcast(new Intent(app, MyTokenOutReceive.class));
        assertLoggedOut(app.getString(R.string.shoquan));
    }
}
