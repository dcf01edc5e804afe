/*
 * Robolectric tests of the private chat's settings screen, opened from the title button of Al's
 * chat with Bob. openSettings and result() both write the answer field: it holds the opened
 * settings screen, a callback's value or its error code. openSettings stops as soon as answer is
 * non-null, so answer must be set back to null before settings are opened a second time.
 */
package com.garritix.brother.brotheraides.ui;

import static com.garritix.brother.brotheraides.ChatTesting.openChat;
import static com.garritix.brother.brotheraides.TestApp.received;
import static com.garritix.brother.brotheraides.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.Screens;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.activity.ConversationActivity;
import com.garritix.brother.brotheraides.third.message.TextNewsMessage;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Backend;
import backend.Users;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/** The private chat's settings, as the chat's title button opens them. */
@RunWith(RobolectricTestRunner.class)
public class SingleChatActivityTest {
    private static Backend backend;
    private Users.User al;
    private Users.User bob;
    /**
     * The chat screen opened by the last openSettings; tests type and send messages through it.
     */
    private ConversationActivity chat;
    private Object answer;

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.start();
    }

    @Before
    public void setUp() {
        backend.reset();
        bob = backend.users.add("13800000002");
        bob.nickname = "Bob";
        bob.headpic = backend.baseUrl() + "files/bob.png";
        al = TestApp.logIn("13800000001", "Al");
    }

    private SingleChatActivity openSettings() {
        chat = openChat(Conversation.ConversationType.PRIVATE, bob.uid, "Bob");
        // Clicks the title button on every pass until it starts a screen, then builds
        // SingleChatActivity from that intent.
        waitFor(() -> {
            chat.findViewById(R.id.comm_right_iv).performClick();
            Intent next = shadowOf(chat).getNextStartedActivity();
            if (next != null) {
                answer = Screens.open(SingleChatActivity.class, next);
            }
            return answer != null;
        });
        return (SingleChatActivity) answer;
    }

    /**
     * Stores a success value or the ErrorCode in answer, so a cast after an error fails in the
     * test and not silently.
     */
    private <T> RongIMClient.ResultCallback<T> result() {
        return new RongIMClient.ResultCallback<T>() {
            @Override
            public void onSuccess(T value) {
                answer = value;
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                answer = errorCode;
            }
        };
    }

    @Test
    public void burnAfterReadingTurnsOnTheScreenshotNoticeAndStampsWhatIsSentNext() {
        SingleChatActivity settings = openSettings();
        SwitchButton burn = (SwitchButton) settings.findViewById(R.id.sw_readed);
        SwitchButton screenshot = (SwitchButton) settings.findViewById(R.id.sw_screenshot);
        // Burn-after-reading starts off, and the test waits for the switch to show that before
        // turning it on.
        waitFor(() -> !burn.isChecked());

        burn.performClick();
        // Turning burn on also turns the screenshot notice on and locks that switch so it cannot
        // be clicked.
        waitFor(screenshot::isChecked);
        assertFalse(screenshot.isClickable());
        settings.finish();

        ((EditText) chat.findViewById(R.id.rc_edit_text)).setText("secret");
        chat.findViewById(R.id.rc_send_toggle).performClick();
        chat.requestChatSync();
        waitFor(() -> true);

        // Bob gets a notice first, with extra "7" and Al's nickname, and then the text itself,
        // stamped with extra "1".
        List<Message> atBob = received(bob, Conversation.ConversationType.PRIVATE, al.uid);
        TextNewsMessage notice = (TextNewsMessage) atBob.get(0).getContent();
        assertEquals("7", notice.getExtra());
        assertEquals("Al", notice.getNickname());
        assertEquals("1", ((TextMessage) atBob.get(1).getContent()).getExtra());

    }

    @Test
    public void aScreenshotNoticeOnBeforeBurnTurnsOffOnceBurnIsOff() {
        // Turns the screenshot notice on alone, confirmed by a new toast, before burn is ever on.
        SingleChatActivity first = openSettings();
        int shown = ShadowToast.shownToastCount();
        first.findViewById(R.id.sw_screenshot).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        first.finish();
        // Cleared so that the next openSettings waits for a new screen and does not return the
        // finished one.
        answer = null;
        SingleChatActivity settings = openSettings();
        SwitchButton burn = (SwitchButton) settings.findViewById(R.id.sw_readed);
        SwitchButton screenshot = (SwitchButton) settings.findViewById(R.id.sw_screenshot);
        waitFor(screenshot::isChecked);
        burn.performClick();
        waitFor(() -> !screenshot.isClickable());

        // With burn on, the screenshot switch is locked; turning burn off and then the screenshot
        // off must each show one toast, two in all.
        int before = ShadowToast.shownToastCount();
        burn.performClick();
        screenshot.performClick();
        waitFor(() -> ShadowToast.shownToastCount() == before + 2); // both switches reported off
    }

    @Test
    public void pinMuteAndClearHistoryChangeTheConversation() {
        SingleChatActivity settings = openSettings();
        ((EditText) chat.findViewById(R.id.rc_edit_text)).setText("hi");
        chat.findViewById(R.id.rc_send_toggle).performClick();

        settings.findViewById(R.id.sw_group_top).performClick();
        settings.findViewById(R.id.sw_group_notfaction).performClick();
        // Reads the conversation back into answer to check the pin and mute settings.
        RongIMClient.getInstance().getConversation(Conversation.ConversationType.PRIVATE, bob.uid, result());
        TestApp.idle();
        assertTrue(((Conversation) answer).isTop());
        assertEquals(Conversation.ConversationNotificationStatus.DO_NOT_DISTURB,
                ((Conversation) answer).getNotificationStatus());
        // Muting also adds Bob's id to AppUtils2's saved list.
        assertTrue(AppUtils2.getSavedLists().contains(bob.uid));

        // Clearing the history needs the confirm dialog; the open chat's list and the stored
        // history must both end up empty.
        settings.findViewById(R.id.group_clean).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        TestApp.idle();
        assertEquals(0, ((android.widget.ListView) chat.findViewById(R.id.rc_list)).getAdapter().getCount());
        assertTrue(TestApp.history(Conversation.ConversationType.PRIVATE, bob.uid, null).isEmpty());
    }
}
