package com.garritix.brother.brotheraides.ui;

import static com.garritix.brother.brotheraides.ChatTesting.await;
import static com.garritix.brother.brotheraides.ChatTesting.choose;
import static com.garritix.brother.brotheraides.ChatTesting.messagesOf;
import static com.garritix.brother.brotheraides.ChatTesting.openChat;
import static com.garritix.brother.brotheraides.ChatTesting.pauseForTheTapDebounce;
import static com.garritix.brother.brotheraides.ChatTesting.row;
import static com.garritix.brother.brotheraides.ChatTesting.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.widget.ListView;

import com.garritix.brother.brotheraides.ChatTesting;
import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.activity.ConversationActivity;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.third.db.bean.GroupMember;
import com.garritix.brother.brotheraides.third.db.bean.Groups;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import backend.Backend;
import backend.Users;
import io.rong.imkit.RongIM;
import io.rong.imlib.ImServer;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

/** Forwarding a message to a recent chat (C12), from the message's long-press menu. */
@RunWith(RobolectricTestRunner.class)
public class SelectSingleFriendActivityTest {
    private static final String GROUP = "g12";
    private static Backend backend;
    private Users.User al;
    private Users.User bob;
    private Users.User cy;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.start();
    }

    @Before
    public void setUp() {
        backend.reset();
        bob = backend.users.add("13800000002");
        cy = backend.users.add("13800000003");
        al = TestApp.logIn("13800000001", "Al");
        RongIM.getInstance().refreshUserInfoCache(new UserInfo(bob.uid, "Bob", Uri.parse("")));
        RongIM.getInstance().refreshUserInfoCache(new UserInfo(cy.uid, "Cy", Uri.parse("")));
        ImServer.getInstance().setGroupMembers(GROUP, Arrays.asList(al.uid, bob.uid));
        RongIM.getInstance().refreshGroupInfoCache(new Group(GROUP, "Team", Uri.parse("")));
        ImServer.getInstance().sendMessage(cy.uid, Conversation.ConversationType.PRIVATE, al.uid, TextMessage.obtain("yo"));
        ImServer.getInstance().sendMessage(bob.uid, Conversation.ConversationType.GROUP, GROUP, TextMessage.obtain("hey"));
        ImServer.getInstance().sendMessage(bob.uid, Conversation.ConversationType.PRIVATE, al.uid,
                TextMessage.obtain(AesCipher.encryptWithDefaults("lunch at noon")));
        TestApp.idle();
    }

    @After
    public void tearDown() {
        ChatTesting.closeAll();
    }

    /** Forwards Bob's last text: the picker as its menu item opens it. */
    private SelectSingleFriendActivity forwardBobsText() {
        ConversationActivity chat = openChat(Conversation.ConversationType.PRIVATE, bob.uid, "Bob");
        row(chat, 0).findViewById(R.id.atv_message).performLongClick();
        choose(app.getString(R.string.message_transpond));
        return ChatTesting.open(SelectSingleFriendActivity.class, shadowOf(app).getNextStartedActivity());
    }

    private static void pick(SelectSingleFriendActivity picker, String title) {
        ListView chats = (ListView) picker.findViewById(R.id.selectSingleFriendList);
        int position = texts(chats).indexOf(title);
        pauseForTheTapDebounce();
        chats.performItemClick(chats.getChildAt(position), position, position);
        TestApp.idle();
    }

    @Test
    public void aTextGoesToTheRecentChatPickedAndConfirmed() {
        SelectSingleFriendActivity picker = forwardBobsText();
        ListView chats = (ListView) picker.findViewById(R.id.selectSingleFriendList);
        assertTrue(texts(chats).containsAll(Arrays.asList("Bob", "Team", "Cy")));

        pick(picker, "Cy");
        assertTrue(texts(ShadowDialog.getLatestDialog().findViewById(R.id.dialogShareNickName)).contains("Cy"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogEditSure).performClick();
        TestApp.idle();

        assertTrue(picker.isFinishing());
        List<Message> atCy = messagesOf(cy, Conversation.ConversationType.PRIVATE, al.uid);
        assertEquals("lunch at noon", AesCipher.decryptWithDefaults(((TextMessage) atCy.get(0).getContent()).getContent()));
    }

    @Test
    public void aTextGoesToOneFriendPickedFromTheContacts() {
        Users.User dee = backend.users.add("13800000004");
        dee.nickname = "Dee";
        backend.friends.befriend(al.uid, dee.uid);
        SelectSingleFriendActivity picker = forwardBobsText();
        picker.findViewById(R.id.selectSingleFriendNewLayout).performClick();
        SelectContactsActivity contacts = ChatTesting.open(SelectContactsActivity.class,
                shadowOf(picker).getNextStartedActivityForResult().intent);
        ListView friends = (ListView) contacts.findViewById(R.id.pull_refresh_list).findViewById(android.R.id.list);
        await(() -> texts(friends).contains("Dee"));

        for (int i = 0; i < friends.getChildCount(); i++) {
            if (texts(friends.getChildAt(i)).contains("Dee")) {
                friends.getChildAt(i).findViewById(R.id.selectContactsLayout).performClick();
            }
        }
        contacts.findViewById(R.id.tv_top_righttitle).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogEditSure).performClick();
        TestApp.idle();

        assertTrue(contacts.isFinishing());
        List<Message> atDee = messagesOf(dee, Conversation.ConversationType.PRIVATE, al.uid);
        assertEquals("lunch at noon", AesCipher.decryptWithDefaults(((TextMessage) atDee.get(0).getContent()).getContent()));
    }

    @Test
    public void aMutedGroupRefusesAForwardFromAPlainMember() {
        FriendManager.getInstance().saveGroup(new Groups(GROUP, "Team", "", 2, "1"));
        FriendManager.getInstance().saveGroupMember(new GroupMember(GROUP, al.uid, "Al", null, "Al", "", "", "", "",
                "", "", "", 0));
        SelectSingleFriendActivity picker = forwardBobsText();

        pick(picker, "Team");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogEditSure).performClick();
        TestApp.idle();

        assertEquals("发送失败，该群处于禁言状态", ShadowToast.getTextOfLatestToast());
        assertTrue(messagesOf(bob, Conversation.ConversationType.GROUP, GROUP).isEmpty());
    }
}
