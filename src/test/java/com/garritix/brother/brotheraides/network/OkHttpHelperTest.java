/*
 * Checks OkHttpHelper.postByObject end to end against the test backend. The private post helper
 * sends a request carrying one phone parameter. Both the success and failure callbacks write the
 * returned entity and URL into instance fields, and onFinish sets a flag that post waits on, so
 * each assertion reads what the last callback stored. Because JUnit builds a fresh instance for
 * each test, the flag starts false every time.
 */
package com.garritix.brother.brotheraides.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.api.ApiUrls;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.encrypt.AESEncrypt;
import com.garritix.brother.brotheraides.entity.CommEntity;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.network.callback.ObjectCallback;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import backend.Backend;
import okhttp3.Call;

/**
 * The HTTP layer as RequestHelper uses it: a host the code names goes to the configured base and
 * the reply keeps the caller's URL string; a failed request reaches the callback as code -1.
 */
@RunWith(RobolectricTestRunner.class)
public class OkHttpHelperTest {
    /**
     * Started once for the class in startBackend and reset before each test.
     */
    private static Backend backend;
    /**
     * Written by whichever callback ran, so a failed request's entity can be checked the same way
     * as a successful one.
     */
    private DataEntity<CommEntity> entity;
    private String replyUrl;
    private boolean finished;

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.start();
    }

    @Before
    public void setUp() {
        backend.reset();
    }

    /**
     * Blocks until onFinish fires, so the fields below are set by the time post returns.
     */
    private void post(String url) {
        RequestEntity request = new RequestEntity();
        request.setUrl(url);
        request.setParams(Collections.singletonMap("phone", "13800000001"));
        OkHttpHelper.postByObject(request, new ObjectCallback<DataEntity<CommEntity>>() {
            @Override
            public void onSuccess(Call call, String url, int code, DataEntity<CommEntity> data) {
                entity = data;
                replyUrl = url;
            }

            @Override
            public void onFailed(Call call, String url, int code, DataEntity<CommEntity> data, Exception e) {
                entity = data;
                replyUrl = url;
            }

            @Override
            public void onFinish() {
                finished = true;
            }
        });
        TestApp.waitFor(() -> finished);
    }

    @Test
    public void aHostTheCodeNamesIsSentToTheBaseAndTheReplyKeepsTheCallersUrl() {
        String url = ApiUrls.apiBaseUrl + "/user/registered";
        post(url);
        // assertSame checks identity: the callback must get back the very String object passed in,
        // not an equal copy built from the resolved address.
        assertSame(url, replyUrl);
        assertFalse(entity.data.isRegister());
    }

    @Test
    public void aNetworkFailureReachesTheCallbackAsCodeMinusOne() {
        // Nothing listens on port 1 of the loopback address, so the connection fails and the
        // failure path runs; finally restores the backend's base so later tests reach it even if
        // post throws.
        System.setProperty(AESEncrypt.BASE_URL_PROPERTY, "http://127.0.0.1:1/");
        try {
            post(ServerUrls.userRegisteredUrl);
        } finally {
            System.setProperty(AESEncrypt.BASE_URL_PROPERTY, backend.baseUrl());
        }
        // The failure callback still delivers an entity, and its code is -1 when no HTTP reply
        // arrived.
        assertEquals(-1, entity.code);
    }
}
