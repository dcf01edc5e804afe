/*
 * Parses a LoginResp with Gson, saves it through AppUtils2.saveLoginInfo, then checks each value
 * through the UserProfile from ComponentRegistry and through the raw keys in the shared preference
 * store. After AppUtils2.logout2 it checks which of those values are cleared and that the phone is
 * kept. The profile object is read again after logout rather than fetched anew.
 */
package com.garritix.brother.brotheraides.helper2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garritix.brother.brotheraides.bean.LoginResp;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.storage.local.prefs.PrefsEditor;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The login AppUtils2.saveLoginInfo keeps is what the app's profile and the splash screen's reads
 * (isLand, rc_token) see, and logout takes it away from both.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

    @Test
    public void theSavedLoginIsWhatTheProfileAndTheSplashReadUntilLogout() {
        // The JSON keys are the field names Gson maps onto LoginResp, so a renamed field would
        // leave its getter empty and fail below.
        LoginResp login = new Gson().fromJson("{\"uid\":\"10001\",\"phone\":\"13800000001\",\"nickname\":\"Al\","
                + "\"headpic\":\"http://files/a.png\",\"chuiniu_num\":\"al_1\",\"token\":\"t\",\"rc_token\":\"rc\","
                + "\"jrmf_token\":\"jt\"}", LoginResp.class);
        // The second argument is what getPassword returns afterwards.
        AppUtils2.saveLoginInfo(login, "hash");
        UserProfile profile = ComponentRegistry.getUserProfile();
        assertEquals("10001", profile.getUid());
        assertEquals("13800000001", profile.getPhone());
        assertEquals("Al", profile.getNickname());
        assertEquals("http://files/a.png", profile.getHeadPic());
        assertEquals("al_1", profile.getChuiniuNumber());
        assertEquals("jt", profile.getJrmfToken());
        assertEquals("hash", profile.getPassword());
        // The same preference store LoginEventTest writes uid into, read here under the keys
        // isLand and rc_token.
        PrefsEditor splash = ((PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE")).getPrefs();
        // The false default means the assertion passes only if saveLoginInfo actually wrote true.
        assertTrue(splash.getBoolean("isLand", false));
        assertEquals("rc", splash.getString("rc_token", ""));

        AppUtils2.logout2();
        // The same profile instance now returns "", so logout clears the values it holds rather
        // than handing out a new object.
        assertEquals("", profile.getUid());
        assertEquals("", profile.getNickname());
        assertFalse(splash.getBoolean("isLand", false));
        // The phone survives logout, as NotifySettingsTest also expects after backupAndResetPrefs.
        assertEquals("13800000001", profile.getPhone());
    }
}
