/*
 * Exercises the poke entry of the chat plugin board from the sender's side: confirming in
 * PokeDialogActivity, the sent PokeMessage, the repeat limit, and who may poke in a group. The
 * before-step switches the server's poke config on and refetches it. The after-step resets the
 * backend and refetches again, so the setting is not left on for other test classes. Each test
 * opens a chat and taps the entry titled 戳一下. It then either builds the confirmation screen from
 * the started intent or checks the toast shown instead.
 */
package com.garritix.brother.brotheraides.third.chatplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.garritix.brother.brotheraides.ChatTesting;
import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.Screens;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.activity.ConversationActivity;
import com.garritix.brother.brotheraides.third.Chats;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.third.activity.PokeDialogActivity;
import com.garritix.brother.brotheraides.third.db.bean.GroupMember;
import com.garritix.brother.brotheraides.third.message.PokeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.Backend;
import backend.Users;
import io.rong.imkit.RongIM;
import io.rong.imlib.ImServer;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

/** Poking from the chat's "+" board, which shows the poke while the server's config switches it on. */
@RunWith(RobolectricTestRunner.class)
public class PokePluginTest {
    private static Backend backend;
    private Users.User me;
    private Users.User peer;

    @BeforeClass
    public static void startApp() {
        backend = TestApp.start();
    }

    @Before
    public void logInWithPokesOn() {
        backend.reset();
        me = TestApp.logIn("13800000001", "Me");
        peer = backend.users.add("13800000002");
        backend.config.set("poke", "1");
        // Refetches so the app picks up the switched-on value before any chat opens.
        Chats.fetchConfig();
    }

    @After
    public void closeChatsAndSwitchPokesOff() {
        backend.reset();
        Chats.fetchConfig();
    }

    @Test
    public void aPokeGoesToTheFriendAndTheNextWaitsAMinute() {
        ConversationActivity chat = ChatTesting.openChat(Conversation.ConversationType.PRIVATE, peer.uid, peer.uid);
        Chats.tapPlugin(chat, "戳一下");
        Intent confirm = shadowOf(chat).getNextStartedActivity();
        assertEquals(PokeDialogActivity.class.getName(), confirm.getComponent().getClassName());

        // The confirmation is a separate activity built from the intent the chat started, and the
        // text typed here becomes the poke's content.
        PokeDialogActivity dialog = Robolectric.buildActivity(PokeDialogActivity.class, confirm).setup().get();
        ((EditText) dialog.findViewById(R.id.poke_dialog_content)).setText("wake up");
        dialog.findViewById(R.id.poke_dialog_confirm).performClick();
        // Idles so the send and the dialog's finish are processed before asserting.
        TestApp.idle();

        assertTrue(dialog.isFinishing());
        // The sent bubble shows the entry title followed by the typed text.
        assertEquals(Arrays.asList("戳一下 wake up"), Screens.texts(Chats.bubbles(chat).get(0)));
        Chats.tapPlugin(chat, "戳一下");
        // A second tap right away starts nothing and only toasts.
        assertNull(shadowOf(chat).getNextStartedActivity());
        // Only the fixed ending of the toast is compared. The whole toast is passed as the failure
        // message, so a mismatch shows what actually appeared.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("秒后才能再戳一下"));
    }

    @Test
    public void aPokeToSomeoneNotAmongTheFriendsIsAddressedToHisName() {
        peer.nickname = "Lee";
        // No friend record is saved for the peer. The name Lee is set only on the backend user and
        // in the IM kit's user-info cache.
        RongIM.getInstance().refreshUserInfoCache(new UserInfo(peer.uid, "Lee", null));
        ConversationActivity chat = ChatTesting.openChat(Conversation.ConversationType.PRIVATE, peer.uid, peer.uid);
        Chats.tapPlugin(chat, "戳一下");
        PokeDialogActivity dialog = Robolectric.buildActivity(PokeDialogActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        dialog.findViewById(R.id.poke_dialog_confirm).performClick();
        TestApp.idle();

        assertEquals("Lee", ((PokeMessage) Chats.bubbleMessages(chat).get(0).getContent()).targetName);
    }

    @Test
    public void inAGroupOnlyTheOwnerAndAdminsMayPoke() {
        // The saved membership has no role set, and a plain member is expected to get a toast and
        // no dialog.
        FriendManager.getInstance().saveGroupMember(new GroupMember("g1", me.uid, "Me", null, "Me in g1"));
        ConversationActivity chat = ChatTesting.openChat(Conversation.ConversationType.GROUP, "g1", "g1");
        Chats.tapPlugin(chat, "戳一下");

        assertNull(shadowOf(chat).getNextStartedActivity());
        assertEquals("只有群主和管理员才能戳一下", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAdminsGroupPokeGoesToEveryoneUnderTheAdminsNameInTheGroup() {
        GroupMember mine = new GroupMember("g1", me.uid, "Me", null, "Me in g1");
        // The test relies on role 1 lifting the refusal seen for a plain member.
        mine.role = 1;
        FriendManager.getInstance().saveGroupMember(mine);
        // The IM server is given the group's members so the poke has someone to reach.
        ImServer.getInstance().setGroupMembers("g1", Arrays.asList(me.uid, peer.uid));
        ConversationActivity chat = ChatTesting.openChat(Conversation.ConversationType.GROUP, "g1", "g1");
        Chats.tapPlugin(chat, "戳一下");
        PokeDialogActivity dialog = Robolectric.buildActivity(PokeDialogActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        dialog.findViewById(R.id.poke_dialog_confirm).performClick();
        TestApp.idle();

        PokeMessage sent = (PokeMessage) Chats.bubbleMessages(chat).get(0).getContent();
        // The sender name is the member's group nickname, not the account name.
        assertEquals("Me in g1", sent.senderName);
        // With nothing typed, the content falls back to 戳了你一下.
        assertEquals("戳了你一下", sent.content);
        // An empty uidList is how a group poke addresses everyone, matching the 戳了大家 title in the
        // handler test.
        assertTrue(sent.uidList.isEmpty());
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
    }
}
