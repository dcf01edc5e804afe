/*
 * Checks NotifySettings defaults, and that AppUtils2.backupAndResetPrefs after a login keeps the
 * message-notice choice and the phone while clearing the token and the nickname. The store is read
 * again through ComponentRegistry after the reset.
 */
package com.garritix.brother.brotheraides.helper;

import static org.junit.Assert.assertEquals;

import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.helper2.UserProfile;
import com.garritix.brother.brotheraides.util.AppUtils2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The local settings stores: notices start on, and a logout keeps the notice setting and the phone only. */
@RunWith(RobolectricTestRunner.class)
public class NotifySettingsTest {
    @BeforeClass
    public static void startBackend() {
        // Starts the test backend once for the class, before any test touches the stores.
        TestApp.start();
    }

    @Test
    public void noticesStartOnAndALogoutKeepsTheChoiceAndThePhoneButNotTheSession() {
        // "0" is the default; elsewhere "0" shows notices and "1" suppresses them.
        assertEquals("0", NotifySettings.getInstance().getMsgNotify());
        assertEquals("btnoise", NotifySettings.getInstance().getNoise());

        // The backend is reset before logging in, so the login data comes only from this test.
        TestApp.start().reset();
        TestApp.logIn("13800000001", "Me");
        // "1" is chosen because it differs from the default, which shows whether the reset kept
        // it.
        NotifySettings.getInstance().setMsgNotify("1");
        AppUtils2.backupAndResetPrefs();
        UserProfile profile = ComponentRegistry.getUserProfile();
        assertEquals("1", NotifySettings.getInstance().getMsgNotify());
        assertEquals("13800000001", profile.getPhone());
        // A cleared token reads back as the "" fallback.
        assertEquals("", profile.getPrefs().getString("token", ""));
        assertEquals("", profile.getNickname());
    }
}
