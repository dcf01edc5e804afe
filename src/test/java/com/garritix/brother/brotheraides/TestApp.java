package com.garritix.brother.brotheraides;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.garritix.brother.brotheraides.bean.LoginResp;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;
import backend.Users;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;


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
        // The user of an earlier test logs out first, as the app would have them do.
        EventBus2.getInstance().post("MT_App_Login", false);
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

    /**
     * The messages user has from targetId in that conversation, newest first, as user's device
     * would read them: this device logs in as user (log in again afterwards to go on as another).
     */
    public static List<Message> received(Users.User user, Conversation.ConversationType type, String targetId) {
        RongIM.getInstance().logout();
        RongIM.connect(user.rcToken, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                throw new AssertionError("the IM server refused the token");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                throw new AssertionError(errorCode);
            }
        });
        final List<Message> found = new ArrayList<>();
        RongIMClient.getInstance().getHistoryMessages(type, targetId, (String) null, -1, 100,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        found.addAll(messages);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        throw new AssertionError(errorCode);
                    }
                });
        idle();
        return found;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Forgets the last guarded tap (AppUtils2.isWithinInterval), so a test's first tap counts. */
    public static void forgetLastTap() {
        try {
            java.lang.reflect.Field last = AppUtils2.class.getDeclaredField("lastActionTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until condition holds (replies come from other threads); fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next screen the app starts (from any context), and gives its intent. */
    public static Intent nextStarted() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }
}
