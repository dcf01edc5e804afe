/*
 * Checks two screens built from a group's red packets that are not yet fully claimed, driving them
 * against an in-process backend and chat server under Robolectric. Each test starts from a reset
 * backend with the current user and one friend as members of group "g1". Packets are sent through
 * sendRedPacket only after the sender's wallet has a pay password and enough balance. The first
 * test sends as the friend and opens the current user's list of packets to grab. The second sends
 * as the current user, resends from the tracking screen, then reads the group history as the
 * friend.
 */
package com.garritix.brother.brotheraides.activity;

import static com.garritix.brother.brotheraides.Screens.find;
import static com.garritix.brother.brotheraides.Screens.open;
import static com.garritix.brother.brotheraides.Screens.tap;
import static com.garritix.brother.brotheraides.Screens.texts;
import static com.garritix.brother.brotheraides.TestApp.history;
import static com.garritix.brother.brotheraides.TestApp.logInAs;
import static com.garritix.brother.brotheraides.TestApp.nextStarted;
import static com.garritix.brother.brotheraides.TestApp.serverConfig;
import static com.garritix.brother.brotheraides.TestApp.waitFor;
import static com.garritix.brother.brotheraides.WalletKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.third.Chats;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.third.db.bean.Groups;
import com.garritix.brother.brotheraides.third.message.RedMessage;
import com.garritix.brother.brotheraides.ui.RobRedActivity;
import com.garritix.brother.brotheraides.util.ActivityNavigator;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import backend.Backend;
import backend.Users;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.ImServer;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/** The red packets of a group not yet taken: those I may open, and those I sent and may send again. */
@RunWith(RobolectricTestRunner.class)
public class GroupRedPacketListsTest {
    /**
     * Started once for the class and shared by every test; setUp resets it so users, wallets and
     * messages from one test do not reach the next.
     */
    private static Backend backend;
    private Users.User me;
    private Users.User friend;

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.start();
    }

    @Before
    public void setUp() {
        // Reset has to come first, because the users and group membership added below belong to
        // the fresh state.
        backend.reset();
        friend = backend.users.add("13800000002");
        friend.nickname = "Friend";
        me = TestApp.logIn("13800000001", "Me");
        // The membership is set on the chat server and the group is saved in the local
        // FriendManager store, so "g1" is known on both sides before any packet is sent.
        ImServer.getInstance().setGroupMembers("g1", Arrays.asList(me.uid, friend.uid));
        FriendManager.getInstance().saveGroup(new Groups("g1", "Group", "", "0"));
    }

    @After
    public void tearDown() {
        // Clears the server config that a test may set (the second test sets "{}"), so it does not
        // carry into later tests.
        serverConfig(null);
    }

    @Test
    public void unclaimedPacketsOfTheGroupOpenTheGrabWindow() {
        // The pay password must match the one passed to sendRedPacket, and the 2.00 credit covers
        // the whole 2.00 packet split into 2 shares.
        backend.wallet.payPassword(friend.uid, "654321");
        backend.wallet.credit(friend.uid, "2.00");
        // The friend sends the packet and the current user is logged back in, so the list is
        // opened by a member who did not send it.
        logInAs(friend);
        sendRedPacket(Conversation.ConversationType.GROUP, "g1", "2.00", 2, "654321");
        logInAs(me);

        // The plain FragmentActivity only gives the navigator a context to start from; nextStarted
        // then returns the intent it launched.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityNavigator.startNoBroughtOutActivity(host, "g1");
        NoBroughtOutActivity list = open(nextStarted(host));
        // The list fills asynchronously, so the test polls until the packet's "Lucky" text is on
        // screen before asserting anything.
        waitFor(() -> texts(list.getWindow().getDecorView()).contains("Lucky"));
        // The row names the sender by the nickname set in setUp.
        assertTrue(texts(list.getWindow().getDecorView()).contains("Friend"));
        tapText(list.getWindow().getDecorView(), "Lucky");
        // Tapping a row only starts the grab screen, so the test checks the class of the started
        // intent and does not run that screen.
        assertEquals(RobRedActivity.class.getName(), nextStarted(list).getComponent().getClassName());
    }

    @Test
    public void myUnclaimedPacketIsSentToTheGroupAgain() {
        // An empty JSON config is set for this test only; tearDown clears it again.
        serverConfig("{}");
        backend.wallet.payPassword(me.uid, "123456");
        backend.wallet.credit(me.uid, "1.00");
        sendRedPacket(Conversation.ConversationType.GROUP, "g1", "1.00", 2, "123456");
        ConversationFragment chat = chat(Conversation.ConversationType.GROUP, "g1");
        // The tracking screen is opened from the chat's plugin panel entry labelled "红包跟踪".
        Chats.tapPlugin(chat.getView(), "红包跟踪");
        RedpacketTrackActivity track = open(nextStarted(chat.getActivity()));
        waitFor(() -> texts(track.getWindow().getDecorView()).contains("Lucky"));
        ListView rows = find(track.getWindow().getDecorView(), ListView.class);
        // Row 0 is the only packet sent; its send button asks for confirmation in a dialog, and
        // tapping OK performs the resend.
        tap(rows.getChildAt(0).findViewById(R.id.track_redpacket_item_send));
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(confirm.findViewById(R.id.comm_dialog_ok));

        // Logging in as the friend reads the group history from the receiving side.
        logInAs(friend);
        List<Message> atFriend = history(Conversation.ConversationType.GROUP, "g1", "XD:Red");
        // Filtering on "XD:Red" gives two messages, the original and the resend; taking index 0 as
        // the resend means the history is expected newest first.
        assertEquals(2, atFriend.size());
        RedMessage again = (RedMessage) atFriend.get(0).getContent();
        assertEquals("1", again.resendSign);
        assertEquals("[]", again.getRedpacket_extra());
    }
}
