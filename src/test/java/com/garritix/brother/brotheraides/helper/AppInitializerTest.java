/*
 * Checks where AppInitializer.initialize takes the server base URL from: the
 * AESEncrypt.BASE_URL_PROPERTY system property when it is set, otherwise BuildConfig.API_BASE_URL.
 * ServerUrls built from that base are checked too.
 */
package com.garritix.brother.brotheraides.helper;

import static org.junit.Assert.assertEquals;

import com.garritix.brother.brotheraides.BuildConfig;
import com.garritix.brother.brotheraides.api.BaseUrlHolder;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.encrypt.AESEncrypt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start takes the server base from the system property when given, else from BuildConfig. */
@RunWith(RobolectricTestRunner.class)
public class AppInitializerTest {
    /**
     * System properties live for the whole JVM, so the property is cleared to stop it leaking into
     * the test that expects the BuildConfig value.
     */
    @After
    public void tearDown() {
        System.clearProperty(AESEncrypt.BASE_URL_PROPERTY);
    }

    @Test
    public void baseComesFromTheSystemPropertyWhenSet() {
        System.setProperty(AESEncrypt.BASE_URL_PROPERTY, "http://127.0.0.1:8123");
        AppInitializer.initialize();
        // Derived URLs are rebuilt from the new base only when refreshUrls is called.
        ServerUrls.refreshUrls();
        assertEquals("http://127.0.0.1:8123/", BaseUrlHolder.baseUrl);
        // regUrl is the base with "user/reg" appended.
        assertEquals("http://127.0.0.1:8123/user/reg", ServerUrls.regUrl);
    }

    @Test
    public void baseIsBuildConfigsWithoutTheProperty() {
        AppInitializer.initialize();
        assertEquals(BuildConfig.API_BASE_URL, BaseUrlHolder.baseUrl);
    }
}
