package com.garritix.brother.brotheraides;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.garritix.brother.brotheraides.bean.LoginResp;
import com.garritix.brother.brotheraides.common.ConfigManager;
import com.garritix.brother.brotheraides.config.ConfigStore;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.network.OkHttpHelper;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;
import backend.Users;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * What the tests share: the backend stand-in, started before the app (call start() from
 * {@code @BeforeClass}: the Application reads the base URL when it starts), a user logged in
 * as the login screens leave one (AppUtils2.saveLoginInfo, then the IM connection), the IM
 * history, and waiting for replies.
 */
public final class TestApp {
    private TestApp() {
    }

    public static Backend start() {
        return Backend.start();
    }

    /** Signs up a user with this phone and nickname and logs them in on this device. */
    public static Users.User logIn(String phone, String nickname) {
        Users.User user = Backend.start().users.add(phone);
        user.nickname = nickname;
        logInAs(user);
        return user;
    }

    /** Logs user in on this device (the last one logged in is logged out first, as the app's logout does). */
    public static void logInAs(Users.User user) {
        RongIM.getInstance().logout();
        EventBus2.getInstance().post("MT_App_Login", false);
        Gson gson = new Gson();
        LoginResp reply = gson.fromJson(gson.toJson(Backend.start().users.logIn(user)), LoginResp.class);
        AppUtils2.saveLoginInfo(reply, "");
        connect(reply.getRc_token());
        idle();
    }

    /** Connects this device's IM client with rcToken, as the device of the user it names would. */
    public static void connect(String rcToken) {
        RongIM.connect(rcToken, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                throw new AssertionError("the IM server refused the token");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                throw new AssertionError(errorCode);
            }
        });
    }

    /**
     * The messages user has from targetId in that conversation, newest first, as user's device
     * would read them: this device logs in as user (log in again afterwards to go on as another).
     */
    public static List<Message> received(Users.User user, Conversation.ConversationType type, String targetId) {
        return received(user.rcToken, type, targetId);
    }

    /** The same for the user that IM token logs in. */
    public static List<Message> received(String rcToken, Conversation.ConversationType type, String targetId) {
        RongIM.getInstance().logout();
        connect(rcToken);
        idle();
        return history(type, targetId, null);
    }

    /**
     * The messages of a conversation as this device keeps them, newest first: all of them, or
     * those of one kind (its tag, e.g. "XD:Red").
     */
    @SuppressWarnings("unchecked")
    public static List<Message> history(Conversation.ConversationType type, String targetId, String objectName) {
        Object[] answer = new Object[1];
        RongIMClient.getInstance().getHistoryMessages(type, targetId, objectName, -1, 0,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        answer[0] = messages == null ? new ArrayList<Message>() : messages;
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        answer[0] = errorCode;
                    }
                });
        waitFor(() -> answer[0] != null);
        if (answer[0] instanceof RongIMClient.ErrorCode) throw new AssertionError(answer[0]);
        return (List<Message>) answer[0];
    }

    /**
     * The server's config as the app keeps it (ConfigStore), read afresh by ConfigManager (which
     * otherwise keeps the last one it read across tests); "" or null gives every switch off (call
     * it after the test too).
     */
    public static void serverConfig(String json) {
        ConfigStore.getInstance().setServerConfig(json == null ? "" : json);
        ReflectionHelpers.setField(ConfigManager.getInstance(), "configBean", null);
    }

    /** Puts a file in the backend's object store as the app's uploads do. */
    public static void upload(String name, byte[] content) throws IOException {
        OkHttpHelper.getClient().newCall(new Request.Builder().url(Backend.start().storage.site() + name)
                .put(RequestBody.create(MediaType.parse("application/octet-stream"), content)).build()).execute().close();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Forgets the last guarded tap (AppUtils2.isWithinInterval), so a test's first tap counts. */
    public static void forgetLastTap() {
        ReflectionHelpers.setStaticField(AppUtils2.class, "lastActionTime", 0L);
    }

    /**
     * Runs the main looper until condition holds (replies come from other threads), the clock
     * moving a frame at a time so that delayed work comes due and changed lists are laid out
     * again; fails after 10 s, naming the texts on screen.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out; on screen: " + onScreen());
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
        }
    }

    private static List<String> onScreen() {
        List<String> shown = new ArrayList<>();
        try {
            for (View root : WindowManagerGlobal.getInstance().getWindowViews()) shown.addAll(Screens.texts(root));
        } catch (RuntimeException e) {
            shown.add(e.toString());
        }
        return shown;
    }

    /** Waits for the next screen the app starts (from any context), and gives its intent. */
    public static Intent nextStarted() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for the next screen from starts, and gives its intent. */
    public static Intent nextStarted(Activity from) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }
}
