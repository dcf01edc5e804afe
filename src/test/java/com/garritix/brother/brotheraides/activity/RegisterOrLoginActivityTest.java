/*
 * Builds a fresh RegisterOrLoginActivity for each tap and reads which screen it started, then
 * checks the toast from the third entry. The phone-login target depends on saved preferences, so
 * the test writes them between taps in order. With nothing saved it goes to password login, with
 * only a phone saved it goes to code login, and with both phone and password saved it goes back to
 * password login.
 */
package com.garritix.brother.brotheraides.activity;

import static org.junit.Assert.assertEquals;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.login.LoginCodeActivity;
import com.garritix.brother.brotheraides.login.LoginPwdActivity;
import com.garritix.brother.brotheraides.login.RegisterActivity;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The older login landing. Nothing in the app opens it; the test starts it directly. Phone
 * login picks the screen from the phone and password kept from the last login.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterOrLoginActivityTest {

    /**
     * A new screen for each tap, so every click sees the preferences as they stand at that moment;
     * nextStarted returns the intent started last.
     */
    private static String tap(int id) {
        RegisterOrLoginActivity activity = Robolectric.buildActivity(RegisterOrLoginActivity.class).setup().get();
        activity.findViewById(id).performClick();
        return TestApp.nextStarted().getComponent().getClassName();
    }

    @Test
    public void eachEntryOpensItsScreen() {
        assertEquals(RegisterActivity.class.getName(), tap(R.id.register_tv));
        assertEquals(LoginPwdActivity.class.getName(), tap(R.id.phone_login_tv));
        // The store is looked up in ServiceLocator by this key, and the "phone" and "password"
        // entries written here change where phone login leads.
        PreferenceStore store = (PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE");
        store.getPrefs().putString("phone", "13800000001");
        assertEquals(LoginCodeActivity.class.getName(), tap(R.id.phone_login_tv));
        store.getPrefs().putString("password", "hash");
        assertEquals(LoginPwdActivity.class.getName(), tap(R.id.phone_login_tv));

        RegisterOrLoginActivity activity = Robolectric.buildActivity(RegisterOrLoginActivity.class).setup().get();
        // In the test this entry starts no screen and only shows the toast checked below.
        activity.findViewById(R.id.wechat_logincode_tv).performClick();
        assertEquals("请先安装微信app应用", ShadowToast.getTextOfLatestToast());
    }
}
