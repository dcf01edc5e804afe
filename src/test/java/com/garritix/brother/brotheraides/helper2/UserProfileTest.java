package com.garritix.brother.brotheraides.helper2;

import static org.junit.Assert.assertEquals;

import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** UserProfile keeps the uid until the bus says the user logged out ("MT_App_Login" false). */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {
    private final UserProfile profile = new UserProfile();

    @After
    public void tearDown() {
        profile.release();
    }

    private void storeUid(String uid) {
        ((PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE"))
                .getPrefs().putString("uid", uid);
    }

    @Test
    public void logoutEventOnTheBusClearsTheCachedUid() {
        profile.init();
        storeUid("1001");
        assertEquals("1001", profile.getUid());
        storeUid("2002");
        EventBus2.getInstance().post("MT_App_Login", true);
        assertEquals("1001", profile.getUid());

        EventBus2.getInstance().post("MT_App_Login", false);
        assertEquals("2002", profile.getUid());
    }

    @Test
    public void releasedProfileNoLongerListens() {
        profile.init();
        storeUid("1001");
        profile.getUid();
        profile.release();
        storeUid("2002");
        EventBus2.getInstance().post("MT_App_Login", false);
        assertEquals("1001", profile.getUid());
    }
}
