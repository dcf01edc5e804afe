package com.garritix.brother.brotheraides;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.activity.ConversationActivity;
import com.garritix.brother.brotheraides.config.ConfigStore;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Users;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/** The chat screen as the program opens it, and what the chat tests read from screens and the IM service. */
public final class ChatTesting {
    private ChatTesting() {
    }

    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    /** Opens the chat the way the app does (RongIM.startConversation, then the screen its intent names). */
    public static ConversationActivity openChat(Conversation.ConversationType type, String targetId, String title) {
        Application app = RuntimeEnvironment.getApplication();
        RongIM.getInstance().startConversation(app, type, targetId, title);
        ConversationActivity chat = open(ConversationActivity.class, shadowOf(app).getNextStartedActivity());
        TestApp.idle();
        return chat;
    }

    /** Starts the screen the intent names; closeAll() closes it. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        OPEN.add(controller);
        return controller.get();
    }

    /** Closes the screens opened here (the kit's and the app's buses would otherwise keep them). */
    public static void closeAll() {
        for (int i = OPEN.size() - 1; i >= 0; i--) {
            OPEN.get(i).pause().stop().destroy();
        }
        OPEN.clear();
    }

    /**
     * The server's config as the app keeps it (ConfigStore), read afresh by ConfigManager (which
     * otherwise keeps the last one it read across tests); "" gives every switch off.
     */
    public static void serverConfig(String json) {
        ConfigStore.getInstance().setServerConfig(json);
        ReflectionHelpers.setField(ComponentRegistry.getContactManager(), "configBean", null);
    }

    /** Runs the main looper until the condition holds (replies come from other threads), for at most 5 s. */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 5000;
        try {
            while (true) {
                TestApp.idle();
                if (condition.call()) {
                    return;
                }
                assertTrue("timed out", System.currentTimeMillis() < end);
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Taps closer than 500 ms (wall clock) to the last guarded one are dropped as repeats (AppUtils2.isWithinInterval). */
    public static void pauseForTheTapDebounce() {
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the visible text views under view, in order. */
    public static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            found.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && view.getVisibility() == View.VISIBLE
                && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return found;
    }

    /** The row of the chat's message list at position, as the list draws it. */
    public static View row(ConversationActivity chat, int position) {
        ListView list = (ListView) chat.findViewById(R.id.rc_list);
        return list.getAdapter().getView(position, null, list);
    }

    public static int rowCount(ConversationActivity chat) {
        return ((ListView) chat.findViewById(R.id.rc_list)).getAdapter().getCount();
    }

    public static UIMessage message(ConversationActivity chat, int position) {
        return (UIMessage) ((ListView) chat.findViewById(R.id.rc_list)).getAdapter().getItem(position);
    }

    /** The items of the menu dialog shown last (the app's ListDialog). */
    public static List<String> menu() {
        TestApp.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return texts(dialog.findViewById(R.id.list_view));
    }

    /** Taps the item of the menu dialog shown last. */
    public static void choose(String item) {
        ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        int position = menu().indexOf(item);
        assertTrue(item + " not in " + menu(), position >= 0);
        items.performItemClick(items.getChildAt(position), position, position);
        TestApp.idle();
    }

    /** The messages of a conversation, newest first, as this device keeps them. */
    public static List<Message> stored(Conversation.ConversationType type, String targetId) {
        final List<Message> found = new ArrayList<>();
        RongIMClient.getInstance().getHistoryMessages(type, targetId, null, -1, 0,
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
        TestApp.idle();
        return found;
    }

    /** The messages of user's conversation, newest first, as the IM service keeps them (user logs in here). */
    public static List<Message> messagesOf(Users.User user, Conversation.ConversationType type, String targetId) {
        return messagesOf(user.rcToken, type, targetId);
    }

    /** The same for the user that IM token logs in. */
    public static List<Message> messagesOf(String rcToken, Conversation.ConversationType type, String targetId) {
        RongIM.getInstance().logout();
        RongIM.connect(rcToken, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        final List<List<Message>> found = new ArrayList<>();
        RongIMClient.getInstance().getHistoryMessages(type, targetId, null, -1, 0,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        found.add(messages);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        TestApp.idle();
        return found.get(0);
    }
}
