package com.garritix.brother.brotheraides.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garritix.brother.brotheraides.api.ApiUrls;
import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.bean.LoginResp;
import com.garritix.brother.brotheraides.encrypt.AESEncrypt;
import com.garritix.brother.brotheraides.entity.CommEntity;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.entity.TokenEntity;
import com.garritix.brother.brotheraides.net.request.RequestCallback;
import com.garritix.brother.brotheraides.net.request.RequestParam;
import com.garritix.brother.brotheraides.network.callback.ObjectCallback;
import com.garritix.brother.brotheraides.service.http.HttpClient;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.storage.local.prefs.PrefsEditor;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import backend.Backend;
import io.rong.imlib.RongIMClient;
import okhttp3.Call;
import okhttp3.Response;

/**
 * Sign-up and login against the backend stand-in, through the two request stacks as the
 * presenters call them: HttpClient from ServiceLocator (UserPresenter) and OkHttpHelper with
 * callbacks shaped as LoginPresenter's and DataRequestPresenter's.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpAndLoginTest {
    private static final String PHONE = "13800000001";
    private static Backend backend;

    private BaseResp resp;
    private DataEntity entity;
    private int code;
    private boolean finished;
    private boolean onMainThread;

    @BeforeClass
    public static void startBackend() {
        backend = Backend.start();
    }

    @AfterClass
    public static void forgetBackend() {
        System.clearProperty(AESEncrypt.BASE_URL_PROPERTY);
    }

    @Before
    public void setUp() {
        backend.reset();
    }

    @Test
    public void signUpWithSmsCodeThenLogInWithPasswordAndConnectToTheImServer() {
        http().post(ServerUrls.getPhoneMsgUrl, this, requestCallback(), BaseResp.class,
                new RequestParam("phone", PHONE), new RequestParam("token_key", "key"));
        await();
        assertEquals(0, resp.getCode());
        String smsCode = backend.users.smsCode(PHONE);

        post(ServerUrls.regUrl, params("phone", PHONE, "msg", smsCode), loginCallback());
        assertEquals(0, code);
        post(ServerUrls.setPwdUrl, params("phone", PHONE, "msg", smsCode, "pwd", "hash", "type", "2"), loginCallback());
        assertEquals(0, code);
        post(ServerUrls.pwdLoginUrl, params("phone", PHONE, "pwd", "hash", "device", "1"), loginCallback());
        LoginResp login = (LoginResp) entity.data;
        assertEquals(PHONE, login.getPhone());
        assertEquals(1, login.getSet_pwd());
        assertTrue(onMainThread);

        prefs().put("uid", login.getUid());
        prefs().put("token", login.getToken());
        post(ServerUrls.getRcTokenUrl, null, new ObjectCallback() {
            @Override
            public void onSuccess(Call call, String url, int code, Object data) {
                entity = (DataEntity) data;
            }

            @Override
            public void onFinish() {
                finished = true;
            }
        });
        final String[] connected = new String[1];
        RongIMClient.connect(((TokenEntity) entity.data).rc_token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                connected[0] = userId;
            }

            @Override
            public void onTokenIncorrect() {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(login.getUid(), connected[0]);
    }

    @Test
    public void theProfileUpdateStoresTheNicknameAndTheUploadedAvatar() throws Exception {
        logIn();
        File avatar = File.createTempFile("avatar", ".png");
        Files.write(avatar.toPath(), new byte[]{1, 2, 3});
        RequestEntity request = request(ServerUrls.setUserInfoUrl, params("nickname", "Nick"));
        OkHttpHelper.postByObject(request, avatar, "headpic", loginCallback());
        await();
        String headpic = ((LoginResp) entity.data).getHeadpic();
        assertTrue(headpic.startsWith(backend.baseUrl()));

        post(ServerUrls.getUserInfoUrl, params("other_uid", ""), loginCallback());
        assertEquals("Nick", ((LoginResp) entity.data).getNickname());
        assertEquals(headpic, ((LoginResp) entity.data).getHeadpic());
        Response file = OkHttpHelper.getClient().newCall(new okhttp3.Request.Builder().url(headpic).build()).execute();
        assertArrayEquals(new byte[]{1, 2, 3}, file.body().bytes());
    }

    @Test
    public void aWrongPasswordAndAWrongSmsCodeAreRefusedWithTheAppsCodes() {
        backend.users.add(PHONE).password = "hash";
        post(ServerUrls.pwdLoginUrl, params("phone", PHONE, "pwd", "other"), loginCallback());
        assertEquals(100305, code);
        assertEquals(100305, entity.code);
        assertNull(entity.data);

        post(ServerUrls.getPhoneMsgUrl, params("phone", PHONE, "type", "2"), loginCallback());
        post(ServerUrls.msgLoginUrl, params("phone", PHONE, "msg", "not-the-code"), loginCallback());
        assertEquals(100301, code);
    }

    @Test
    public void aRequestWithoutASessionIsAnsweredAsAnExpiredLogin() {
        http().post(ServerUrls.logoutUrl, this, requestCallback(), BaseResp.class);
        await();
        assertEquals(100003, resp.getCode());
        assertSame(ServerUrls.logoutUrl, resp.getUrl());
    }

    @Test
    public void aHostTheCodeNamesIsSentToTheBaseAndTheReplyKeepsTheCallersUrl() {
        String url = ApiUrls.apiBaseUrl + "/user/registered";
        post(url, params("phone", PHONE), new ObjectCallback<DataEntity<CommEntity>>() {
            @Override
            public void onSuccess(Call call, String replyUrl, int code, DataEntity<CommEntity> data) {
                entity = data;
                assertSame(url, replyUrl);
            }

            @Override
            public void onFinish() {
                finished = true;
            }
        });
        assertNotNull(entity);
        assertFalse(((CommEntity) entity.data).isRegister());
    }

    @Test
    public void aNetworkFailureReachesTheCallbackAsCodeMinusOne() {
        System.setProperty(AESEncrypt.BASE_URL_PROPERTY, "http://127.0.0.1:1/");
        try {
            post(ServerUrls.pwdLoginUrl, params("phone", PHONE, "pwd", "hash"), loginCallback());
        } finally {
            System.setProperty(AESEncrypt.BASE_URL_PROPERTY, backend.baseUrl());
        }
        assertEquals(-1, code);
        assertEquals(-1, entity.code);
    }

    private static HttpClient http() {
        return (HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP");
    }

    /** Posts as RequestHelper.postObject does and waits for onFinish. */
    private void post(String url, Map<String, String> params, ObjectCallback callback) {
        OkHttpHelper.postByObject(request(url, params), callback);
        await();
    }

    /** A request as RequestHelper builds it: uid and token from the user's preferences. */
    private static RequestEntity request(String url, Map<String, String> params) {
        RequestEntity request = new RequestEntity();
        request.setUid(prefs().getString("uid", ""));
        request.setToken(prefs().getString("token", ""));
        request.setUrl(url);
        request.setParams(params);
        return request;
    }

    private static PrefsEditor prefs() {
        return ((PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE")).getPrefs();
    }

    /** Signs up PHONE and keeps the session as the login screens do. */
    private void logIn() {
        post(ServerUrls.getPhoneMsgUrl, params("phone", PHONE), loginCallback());
        post(ServerUrls.regUrl, params("phone", PHONE, "msg", backend.users.smsCode(PHONE)), loginCallback());
        prefs().put("uid", ((LoginResp) entity.data).getUid());
        prefs().put("token", ((LoginResp) entity.data).getToken());
    }

    /** A raw callback whose type survives only in its own handler, as in LoginPresenter.login. */
    private ObjectCallback loginCallback() {
        return new ObjectCallback() {
            @Override
            public void onSuccess(Call call, String url, int code, Object data) {
                handle(code, (DataEntity) data);
            }

            @Override
            public void onFailed(Call call, String url, int code, Object data, Exception e) {
                handle(code, (DataEntity) data);
            }

            public void handle(int replyCode, DataEntity<LoginResp> data) {
                code = replyCode;
                entity = data;
                onMainThread = Looper.myLooper() == Looper.getMainLooper();
            }

            @Override
            public void onFinish() {
                finished = true;
            }
        };
    }

    private RequestCallback requestCallback() {
        return new RequestCallback() {
            @Override
            public void onResponse(Object t) {
                resp = (BaseResp) t;
            }

            @Override
            public void onFailure(Object t) {
                resp = (BaseResp) t;
            }

            @Override
            public void onComplete() {
                finished = true;
            }
        };
    }

    private static Map<String, String> params(String... keysAndValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    private void await() {
        long end = System.currentTimeMillis() + 10000;
        while (!finished) {
            if (System.currentTimeMillis() > end) fail("no reply");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        finished = false;
    }
}
