package com.garritix.brother.brotheraides;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garritix.brother.brotheraides.bean.LoginResp;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.google.gson.Gson;

import backend.Backend;
import backend.Users;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * What the tests share: the backend stand-in, started before the app (call start() from
 * {@code @BeforeClass}: the Application reads the base URL when it starts), and a user logged in
 * as the login screens leave one (AppUtils2.saveLoginInfo, then the IM connection).
 */
public final class TestApp {
    private TestApp() {
    }

    public static Backend start() {
        return Backend.start();
    }

    /** Signs up a user with this phone and nickname and logs them in on this device. */
    public static Users.User logIn(String phone, String nickname) {
        Backend backend = Backend.start();
        // The last test's user is logged out, as the app's logout does (the profile drops its uid).
        EventBus2.getInstance().post("MT_App_Login", false);
        Users.User user = backend.users.add(phone);
        user.nickname = nickname;
        Gson gson = new Gson();
        LoginResp reply = gson.fromJson(gson.toJson(backend.users.logIn(user)), LoginResp.class);
        AppUtils2.saveLoginInfo(reply, "");
        RongIM.connect(reply.getRc_token(), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                throw new AssertionError("the IM server refused the token");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                throw new AssertionError(errorCode);
            }
        });
        idle();
        return user;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
