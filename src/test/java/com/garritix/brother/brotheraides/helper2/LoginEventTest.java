/*
 * Posts "MT_App_Login" on EventBus2 and checks how a UserProfile and an AppSettings react once
 * init has registered them. A true value leaves both unchanged. A false value drops the profile's
 * cached uid, so the next read takes the stored one, and empties the exchange date. After release,
 * a profile no longer reacts.
 */
package com.garritix.brother.brotheraides.helper2;

import static org.junit.Assert.assertEquals;

import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * "MT_App_Login" on the bus (posted true by the login screens, false by logout) reaches what
 * UserProfile and AppSettings register: logout drops the cached uid and the exchange date.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginEventTest {
    /**
     * JUnit creates a new test instance for each test method, so every test gets fresh listeners.
     */
    private final UserProfile profile = new UserProfile();
    private final AppSettings settings = new AppSettings();

    /**
     * Releasing unregisters both objects, so they do not answer posts made by later tests on the
     * shared bus.
     */
    @After
    public void tearDown() {
        profile.release();
        settings.release();
    }

    /**
     * Writes the uid straight into the shared preference store, going round the profile so that
     * its cache can be seen to be stale.
     */
    private void storeUid(String uid) {
        ((PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE"))
                .getPrefs().putString("uid", uid);
    }

    @Test
    public void logoutOnTheBusClearsProfileCacheAndExchangeDate() {
        profile.init();
        settings.init();
        storeUid("1001");
        // The first read caches "1001".
        assertEquals("1001", profile.getUid());
        settings.setExchangeDate("2024-01-31");
        // The stored value changes to "2002", but the cached "1001" is still what getUid returns.
        storeUid("2002");

        EventBus2.getInstance().post("MT_App_Login", true);
        // A login (true) keeps the cache, so the stale "1001" still comes back.
        assertEquals("1001", profile.getUid());
        assertEquals("2024-01-31", settings.getExchangeDate());

        EventBus2.getInstance().post("MT_App_Login", false);
        // A logout (false) drops the cache, so the store's "2002" is read.
        assertEquals("2002", profile.getUid());
        assertEquals("", settings.getExchangeDate());
    }

    @Test
    public void releasedProfileNoLongerListens() {
        profile.init();
        storeUid("1001");
        // Primes the cache with "1001" before releasing.
        profile.getUid();
        profile.release();
        storeUid("2002");
        EventBus2.getInstance().post("MT_App_Login", false);
        // The released profile missed the logout, so its cached value is unchanged.
        assertEquals("1001", profile.getUid());
    }
}
