/*
 * Covers how the app handles messages pushed by the in-process IM server. The backend starts once
 * per class; before each test it is reset, bob is added, al logs in, the server config is emptied
 * and a listener is registered on EventBus2. serverSends pushes a message and then idles, so the
 * app's receive handling, storage, events and notifications finish before the assertions. tearDown
 * unregisters the listener, empties the static friend-uid list and resets the config, because
 * these outlive a test. The tests cover notice routing, group notices that change an open group
 * chat, alerts, blocked words and the friends-or-white-list filter.
 */
package com.garritix.brother.brotheraides.third;

import static com.garritix.brother.brotheraides.ChatTesting.openChat;
import static com.garritix.brother.brotheraides.TestApp.history;
import static com.garritix.brother.brotheraides.TestApp.serverConfig;
import static com.garritix.brother.brotheraides.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.view.View;
import android.widget.EditText;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.activity.ConversationActivity;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.library.event.MessageListener;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.third.db.bean.GroupMember;
import com.garritix.brother.brotheraides.third.db.bean.Groups;
import com.garritix.brother.brotheraides.third.helper.NotificationHelper;
import com.garritix.brother.brotheraides.third.message.AssistanSystemMessage;
import com.garritix.brother.brotheraides.third.message.ContactNotificationMessage;
import com.garritix.brother.brotheraides.third.message.NoticesMessage;
import com.garritix.brother.brotheraides.third.message.RedPromptMessage;
import com.garritix.brother.brotheraides.third.message.TextNewsMessage;
import com.garritix.brother.brotheraides.third.message.WebOnlineStateMessage;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.ui.AesCipher;
import com.garritix.brother.brotheraides.util.AppUtils2;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;
import backend.Users;
import io.rong.imlib.ImServer;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.TextMessage;

/** What the app does with the messages the IM service brings: the router, alerts, the stranger filter. */
@RunWith(RobolectricTestRunner.class)
public class IMEventManagerTest {
    private static final String GROUP = "g7";
    private static Backend backend;
    private Users.User al;
    private Users.User bob;
    private final List<String> events = new ArrayList<>();
    /**
     * Records each posted event as "key=value", so tests can check strings such as
     * "mt_contact_delete_friend=true".
     */
    private final MessageListener bus = (key, value) -> events.add(key + "=" + value);

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.start();
    }

    @Before
    public void setUp() {
        backend.reset();
        bob = backend.users.add("13800000002");
        al = TestApp.logIn("13800000001", "Al");
        serverConfig("");
        EventBus2.getInstance().register(bus);
    }

    @After
    public void tearDown() {
        EventBus2.getInstance().unregister(bus);
        // sFriendUidList is static, so friends added by one test would otherwise reach the next.
        ApplicationHelper.sFriendUidList.clear();
        serverConfig("");
    }

    private void serverSends(String from, Conversation.ConversationType type, String target, MessageContent content) {
        ImServer.getInstance().sendMessage(from, type, target, content);
        // Idling after each send lets the receive handling finish before the caller asserts.
        TestApp.idle();
    }

    private static TextNewsMessage groupNotice(String code) {
        // The notice code goes in as both the fourth argument and part of the text. The tests use
        // codes 15 and 16 to block and unblock, and 21 and 22 to mute and unmute all.
        return TextNewsMessage.obtain("0", "admin", "notice " + code, code, GROUP, "Team", "", "", "");
    }

    /** Notifications shown through the app's NotificationHelper (it keeps the manager it got first). */
    private static int notifications() {
        // The static field is read by reflection. It stays null until the helper has shown a
        // notification, which counts as zero shown.
        NotificationManager manager = ReflectionHelpers.getStaticField(NotificationHelper.class, "notificationManager");
        return manager == null ? 0 : shadowOf(manager).size();
    }

    @Test
    public void privateNoticesFromTheServerReachTheirPlaces() {
        // A contact message with operation "Request" sets the add-friend flag to "1" and posts the
        // new-friends event.
        serverSends(bob.uid, Conversation.ConversationType.SYSTEM, al.uid, new ContactNotificationMessage(
                "{\"operation\":\"Request\",\"message\":\"hi\",\"extra\":\"{}\"}".getBytes(StandardCharsets.UTF_8)));
        assertEquals("1", AppUtils2.getAddFriend());
        assertTrue(events.contains("mt_contact_new_friends_msg=true"));

        serverSends(bob.uid, Conversation.ConversationType.PRIVATE, al.uid, TextMessage.obtain("hello"));
        // The notice with code "14" clears the private conversation with bob, including the
        // "hello" sent before it, and posts the delete-friend event.
        serverSends(bob.uid, Conversation.ConversationType.PRIVATE, al.uid,
                NoticesMessage.obtain(bob.uid, "Bob", "deleted you", "14"));
        assertTrue(history(Conversation.ConversationType.PRIVATE, bob.uid, null).isEmpty());
        assertTrue(events.contains("mt_contact_delete_friend=true"));

        // A notice sent from "wallet" is stored under conversation "1" with sender "1", not under
        // the sending id.
        serverSends("wallet", Conversation.ConversationType.PRIVATE, al.uid,
                AssistanSystemMessage.obtain("Wallet", "12:00", "Your top-up arrived"));
        Message assistant = history(Conversation.ConversationType.PRIVATE, "1", null).get(0);
        assertEquals("1", assistant.getSenderUserId());
        assertEquals("Your top-up arrived", ((AssistanSystemMessage) assistant.getContent()).getMessage());

        // The web-online-state message from "0" is not stored. Its state "2" is passed on as the
        // value of mt_app_web_login.
        serverSends("0", Conversation.ConversationType.PRIVATE, al.uid, WebOnlineStateMessage.obtain("pc", "2"));
        assertTrue(history(Conversation.ConversationType.PRIVATE, "0", null).isEmpty());
        assertTrue(events.contains("mt_app_web_login=2"));
    }

    @Test
    public void groupNoticesChangeTheOpenGroupChat() {
        Users.User cy = backend.users.add("13800000003");
        // The server holds three members, but the local store knows only the group, bob and al.
        ImServer.getInstance().setGroupMembers(GROUP, Arrays.asList(al.uid, bob.uid, cy.uid));
        FriendManager.getInstance().saveGroup(new Groups(GROUP, "Team", "", "0"));
        FriendManager.getInstance().saveGroupMember(new GroupMember(GROUP, bob.uid, "Bob", null, "Bob"));
        FriendManager.getInstance().saveGroupMember(new GroupMember(GROUP, al.uid, "Al", null, "Al"));
        ConversationActivity chat = openChat(Conversation.ConversationType.GROUP, GROUP, "Team");
        // The normal input bar and the bar that replaces it when sending is blocked; the notices
        // toggle between them.
        View input = chat.findViewById(R.id.rc_extension);
        View replaced = chat.findViewById(R.id.rc_extension_replace);

        serverSends(bob.uid, Conversation.ConversationType.GROUP, GROUP, groupNotice("15"));
        assertEquals(View.VISIBLE, replaced.getVisibility());
        // Tapping the replacement bar while the group is blocked explains why with a toast.
        replaced.performClick();
        assertEquals("该群已被封禁", ShadowToast.getTextOfLatestToast());
        serverSends(bob.uid, Conversation.ConversationType.GROUP, GROUP, groupNotice("16"));
        assertEquals(View.GONE, replaced.getVisibility());
        assertEquals(View.VISIBLE, input.getVisibility());

        TextNewsMessage mute = groupNotice("21");
        // The mute notices carry bob's uid; the test needs it set for them to change the input.
        mute.setUid(bob.uid);
        serverSends(bob.uid, Conversation.ConversationType.GROUP, GROUP, mute);
        assertEquals(View.VISIBLE, replaced.getVisibility());
        // The replacement input's hint shows that all members are muted.
        assertEquals("全员禁言中", ((EditText) chat.findViewById(R.id.rc_edit_text_replace)).getHint().toString());
        TextNewsMessage unmute = groupNotice("22");
        unmute.setUid(bob.uid);
        serverSends(bob.uid, Conversation.ConversationType.GROUP, GROUP, unmute);
        assertEquals(View.GONE, replaced.getVisibility());

        // The red-packet prompt is stored as a text notice at the head of the group history, not
        // under its own type.
        serverSends(bob.uid, Conversation.ConversationType.GROUP, GROUP, RedPromptMessage.obtain("rp1", bob.uid,
                "Bob", "", "", "", "Cy", cy.uid, "1"));
        assertTrue(history(Conversation.ConversationType.GROUP, GROUP, null).get(0).getContent() instanceof TextNewsMessage);

        // A Kicked notice naming al and bob removes bob from the stored members. Al is now not a
        // member, so tapping the replacement bar gives the not-a-member toast. The ids sit in a
        // JSON string nested inside the outer JSON, hence the double escaping.
        serverSends(bob.uid, Conversation.ConversationType.GROUP, GROUP, new GroupNotificationMessage(
                ("{\"operation\":\"Kicked\",\"data\":\"{\\\"targetUserIds\\\":[\\\"" + al.uid + "\\\",\\\""
                        + bob.uid + "\\\"]}\"}").getBytes(StandardCharsets.UTF_8)));
        assertNull(FriendManager.getInstance().getGroupMember(GROUP, bob.uid));
        replaced.performClick();
        assertEquals("您不是此群成员无法发送消息", ShadowToast.getTextOfLatestToast());

        // Dismiss removes the group itself from the local store.
        serverSends(bob.uid, Conversation.ConversationType.GROUP, GROUP, new GroupNotificationMessage(
                "{\"operation\":\"Dismiss\",\"data\":\"{}\"}".getBytes(StandardCharsets.UTF_8)));
        assertNull(FriendManager.getInstance().getGroup(GROUP));
    }

    @Test
    public void newMessagesAlertUnlessMutedAndBlockedWordsAreDropped() {
        serverSends(bob.uid, Conversation.ConversationType.PRIVATE, al.uid, TextMessage.obtain("one"));
        // The count is taken after a first message because the manager may not exist before any
        // alert. Every later check is relative to this baseline.
        int shown = notifications();
        serverSends(bob.uid, Conversation.ConversationType.PRIVATE, al.uid, TextMessage.obtain("two"));
        assertEquals(shown + 1, notifications());

        // Do-not-disturb on bob's conversation stops the alert for "three", but a message
        // mentioning al still alerts, giving shown + 2.
        RongIMClient.getInstance().setConversationNotificationStatus(Conversation.ConversationType.PRIVATE, bob.uid,
                Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, null);
        serverSends(bob.uid, Conversation.ConversationType.PRIVATE, al.uid, TextMessage.obtain("three"));
        assertEquals(shown + 1, notifications());
        TextMessage mention = TextMessage.obtain("@Al four");
        mention.setMentionedInfo(new MentionedInfo(MentionedInfo.MentionedType.PART, Arrays.asList(al.uid), null));
        serverSends(bob.uid, Conversation.ConversationType.PRIVATE, al.uid, mention);
        assertEquals(shown + 2, notifications());

        ((PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE")).settingsPrefs()
                .putString("list", "[\"gamble\"]");
        // With "gamble" on the blocked-word list, this message is not stored. The history holds
        // only "one" through "four", which is 4.
        serverSends(bob.uid, Conversation.ConversationType.PRIVATE, al.uid,
                TextMessage.obtain(AesCipher.encryptWithDefaults("let us gamble")));
        assertEquals(4, history(Conversation.ConversationType.PRIVATE, bob.uid, null).size());

        // notify_mute "1" in the server config silences the alert for this system message, so the
        // count stays at shown + 2.
        serverConfig("{\"notify_mute\":\"1\"}");
        serverSends(bob.uid, Conversation.ConversationType.SYSTEM, al.uid, TextMessage.obtain("five"));
        assertEquals(shown + 2, notifications());
    }

    @Test
    public void withTheWhiteSwitchOnOnlyFriendsAndTheWhiteListReach() {
        Users.User cy = backend.users.add("13800000003");
        Users.User dan = backend.users.add("13800000004");
        // With white_switch on, private messages are kept only from friends and from uids on
        // white_list, here cy.
        serverConfig("{\"white_switch\":\"1\",\"white_list\":[\"" + cy.uid + "\"]}");
        backend.friends.befriend(al.uid, bob.uid);
        // sync fetches friends from the backend asynchronously, so waitFor blocks until bob is in
        // the local store.
        FriendManager.getInstance().sync();
        waitFor(() -> FriendManager.getInstance().getFriend(bob.uid) != null);

        for (Users.User from : Arrays.asList(bob, cy, dan)) {
            serverSends(from.uid, Conversation.ConversationType.PRIVATE, al.uid, TextMessage.obtain("hi"));
        }

        // bob passes as a friend, cy passes through the white list, and dan, who is neither,
        // leaves no history.
        assertEquals(1, history(Conversation.ConversationType.PRIVATE, bob.uid, null).size());
        assertEquals(1, history(Conversation.ConversationType.PRIVATE, cy.uid, null).size());
        assertTrue(history(Conversation.ConversationType.PRIVATE, dan.uid, null).isEmpty());
    }
}
