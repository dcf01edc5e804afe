/*
 * Robolectric tests that drive the red packet screens against an in-process backend, started once
 * for the class and reset before every test. Each test adds a friend, logs in as "Me" and turns on
 * the server's open_redpacket flag; tearDown clears that config again. The tests move between the
 * sender's and the receivers' sides with logInAs on the same backend. They check the backend
 * wallet balances together with the screens the app opens.
 */
package com.garritix.brother.brotheraides.ui;

import static com.garritix.brother.brotheraides.Screens.choose;
import static com.garritix.brother.brotheraides.Screens.dialogTexts;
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

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.Screens;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.third.Chats;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.third.db.bean.Groups;
import com.garritix.brother.brotheraides.third.message.RedMessage;
import com.garritix.brother.brotheraides.ui.pay.RedPaperActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import backend.Users;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.ImServer;
import io.rong.imlib.model.Conversation;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {
    /**
     * Shared by every test in the class; setUp resets it so no test sees users, balances or
     * messages left by another.
     */
    private static Backend backend;
    private Users.User me;
    private Users.User friend;

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.start();
    }

    /**
     * The friend is added before logging in, so the friend's uid exists before any chat with it is
     * opened.
     */
    @Before
    public void setUp() {
        backend.reset();
        friend = backend.users.add("13800000002");
        friend.nickname = "Friend";
        me = TestApp.logIn("13800000001", "Me");
        // Red packets need this server flag; tearDown sets the config back to null.
        serverConfig("{\"open_redpacket\":\"1\"}");
    }

    /** The amount typed once the balance arrived (the screen allows no more than the balance). */
    private static void typeAmount(WriteRedActivity write, String amount) {
        waitFor(() -> {
            ((EditText) write.findViewById(R.id.et_money)).setText(amount);
            return write.findViewById(R.id.tv_login).isEnabled();
        });
    }

    /** The group as the device of a member knows it. */
    private static void joinGroup() {
        FriendManager.getInstance().saveGroup(new Groups("g1", "Group", "", "0"));
    }

    @After
    public void tearDown() {
        serverConfig(null);
    }

    /**
     * Balance 10.00 minus a 3 yuan packet leaves 7.00; the friend opens it and ends with 3.00. The
     * sender then sees a notice and a details screen.
     */
    @Test
    public void changeRedPacketGoesFromTheBalanceToTheFriend() {
        backend.wallet.payPassword(me.uid, "123456");
        backend.wallet.credit(me.uid, "10.00");
        ConversationFragment chat = chat(Conversation.ConversationType.PRIVATE, friend.uid);
        Chats.tapPlugin(chat.getView(), "零钱红包");
        // The plugin starts WriteRedActivity through an intent, which nextStarted reads back so
        // that open can build the screen.
        Intent next = nextStarted(chat.getActivity());
        WriteRedActivity write = open(next);
        typeAmount(write, "3");
        tap(write.findViewById(R.id.tv_login));
        // Enters the payment password set above; the write screen finishing is taken as the sign
        // that the payment went through.
        pay("123456");
        waitFor(write::isFinishing);
        assertEquals("7.00", backend.wallet.balance(me.uid));

        logInAs(friend);
        ConversationFragment friendsChat = chat(Conversation.ConversationType.PRIVATE, me.uid);
        tapMessage(friendsChat, "吹牛红包");
        RobRedActivity rob = open(nextStarted(friendsChat.getActivity()));
        tap(rob.findViewById(R.id.open_btn));
        Intent details = nextStarted(rob);
        // The receiver of a private packet is sent to RedSingleDetailsActivity, while the sender's
        // tap further down leads to RedDetailsActivity.
        assertEquals(RedSingleDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("3.00", backend.wallet.balance(friend.uid));
        RedSingleDetailsActivity shown = open(details);
        waitFor(() -> texts(shown.getWindow().getDecorView()).contains("3.00"));

        // The sender's chat tells who took it; its label opens the packet's details.
        logInAs(me);
        ConversationFragment myChat = chat(Conversation.ConversationType.PRIVATE, friend.uid);
        // The chat for "Me" fills in as messages arrive, so the test waits for the claim notice
        // naming the friend and does not check it at once.
        waitFor(() -> texts(myChat.getView()).contains("“Friend”领取了您的"));
        tapMessage(myChat, "红包");
        assertEquals(RedDetailsActivity.class.getName(), nextStarted(myChat.getActivity()).getComponent().getClassName());
    }

    /**
     * Two 1.00 packets use the 2.00 balance exactly, so both sends succeed and the friend's chat
     * holds two packet rows.
     */
    @Test
    public void aSecondPacketTappedWhileTheFirstLoadsLeavesTheFirstOneOpening() {
        backend.wallet.payPassword(me.uid, "123456");
        backend.wallet.credit(me.uid, "2.00");
        sendRedPacket(Conversation.ConversationType.PRIVATE, friend.uid, "1.00", 1, "123456");
        sendRedPacket(Conversation.ConversationType.PRIVATE, friend.uid, "1.00", 1, "123456");

        logInAs(friend);
        ConversationFragment chat = chat(Conversation.ConversationType.PRIVATE, me.uid);
        // Lays out the chat so that the list has child views whose tags are the row holders.
        Screens.layout(chat.getView());
        ListView list = chat.getView().findViewById(R.id.rc_list);
        MessageListAdapter.Holder first = (MessageListAdapter.Holder) list.getChildAt(0).getTag();
        MessageListAdapter.Holder second = (MessageListAdapter.Holder) list.getChildAt(1).getTag();
        // Waits out the click debounce first, so the first click counts; the second click follows
        // at once, while the first packet is still loading.
        Screens.pauseForTheTapDebounce();
        first.contentView.performClick();
        second.contentView.performClick();
        Intent rob = nextStarted(chat.getActivity());
        // The started screen must carry the first packet's id, which shows that the second tap did
        // not replace it.
        assertEquals(((RedMessage) first.message.getContent()).getRedpacketId(),
                ((RedMessage) rob.getParcelableExtra("RedMessage")).getRedpacketId());
    }

    /**
     * Three members, 1.00 split into 2 packets: one member takes a share and the third, once
     * barred, is refused.
     */
    @Test
    public void groupRedPacketIsSharedAmongTheMembersAndBarredMembersCannotOpenIt() {
        Users.User third = backend.users.add("13800000003");
        ImServer.getInstance().setGroupMembers("g1", Arrays.asList(me.uid, friend.uid, third.uid));
        joinGroup();
        backend.wallet.payPassword(me.uid, "123456");
        backend.wallet.credit(me.uid, "1.00");
        ConversationFragment chat = chat(Conversation.ConversationType.GROUP, "g1");
        Chats.tapPlugin(chat.getView(), "零钱红包");
        WritegroupRedActivity write = open(nextStarted(chat.getActivity()));
        ((EditText) write.findViewById(R.id.et_red_number)).setText("2");
        typeAmount(write, "1");
        tap(write.findViewById(R.id.tv_login));
        pay("123456");
        waitFor(write::isFinishing);
        assertEquals("0.00", backend.wallet.balance(me.uid));

        logInAs(friend);
        joinGroup();
        ConversationFragment friendsChat = chat(Conversation.ConversationType.GROUP, "g1");
        tapMessage(friendsChat, "吹牛红包");
        RobRedActivity rob = open(nextStarted(friendsChat.getActivity()));
        tap(rob.findViewById(R.id.open_btn));
        RedDetailsActivity details = open(nextStarted(rob));
        // One of the two packets is taken, so the details screen reports 1 of 2.
        waitFor(() -> texts(details.getWindow().getDecorView()).contains("已领取1/2个"));
        tap(details.findViewById(R.id.tvchakans));
        RedPaperActivity records = open(nextStarted(details));
        // The friend's share is read back from the backend and not assumed. Both the total line
        // and a single record on the records screen must show it.
        String received = backend.wallet.balance(friend.uid);
        waitFor(() -> texts(records.getWindow().getDecorView()).contains("共收到" + received + "元"));
        assertTrue(texts(records.getWindow().getDecorView()).contains(received + "元"));

        // Bars the third member in g1 before they open the packet; the dialog must show
        // dispatcher_contact and their balance must stay 0.00.
        backend.wallet.bar("g1", third.uid, true);
        logInAs(third);
        joinGroup();
        ConversationFragment thirdsChat = chat(Conversation.ConversationType.GROUP, "g1");
        tapMessage(thirdsChat, "吹牛红包");
        waitFor(() -> dialogTexts().contains(thirdsChat.getString(R.string.dispatcher_contact)));
        assertEquals("0.00", backend.wallet.balance(third.uid));
    }

    @Test
    public void packetNotTakenInADayGoesBackToTheSenderWithANotice() {
        backend.wallet.payPassword(me.uid, "123456");
        backend.wallet.credit(me.uid, "2.00");
        sendRedPacket(Conversation.ConversationType.PRIVATE, friend.uid, "2.00", 1, "123456");
        // Moves the backend clock on by 25 hours (25 × 3600 = 90000 seconds), past the one-day
        // limit for taking the packet.
        backend.wallet.advanceClock(25 * 3600);

        logInAs(friend);
        ConversationFragment friendsChat = chat(Conversation.ConversationType.PRIVATE, me.uid);
        tapMessage(friendsChat, "吹牛红包");
        // An expired packet opens RobRededActivity in place of the open screen.
        assertEquals(RobRededActivity.class.getName(), nextStarted(friendsChat.getActivity()).getComponent().getClassName());

        // Credit 2.00, packet 2.00, refund 2.00: the sender's balance is back at 2.00 without
        // anyone opening the packet.
        assertEquals("2.00", backend.wallet.balance(me.uid));
        logInAs(me);
        // The refund notice arrives in the private chat whose target is "1", and lists the title,
        // the amount and the reason.
        ConversationFragment assistant = chat(Conversation.ConversationType.PRIVATE, "1");
        waitFor(() -> texts(assistant.getView()).containsAll(
                Arrays.asList("红包退款到账通知", "￥2.00", "退还原因：红包超过24小时未被领取")));
    }

    @Test
    public void packetForOneMemberFromHisPortraitMenuOpensAsExclusiveForOthers() {
        Users.User third = backend.users.add("13800000003");
        ImServer.getInstance().setGroupMembers("g1", Arrays.asList(me.uid, friend.uid, third.uid));
        backend.wallet.payPassword(friend.uid, "654321");
        backend.wallet.credit(friend.uid, "1.00");
        logInAs(friend);
        // The friend sends a group packet first, so that the chat for "Me" shows a row with the
        // friend's portrait to long-press.
        sendRedPacket(Conversation.ConversationType.GROUP, "g1", "1.00", 1, "654321");

        backend.wallet.payPassword(me.uid, "123456");
        backend.wallet.credit(me.uid, "2.00");
        logInAs(me);
        joinGroup();
        ConversationFragment chat = chat(Conversation.ConversationType.GROUP, "g1");
        // The portrait menu needs the friend's user info cached, so the test waits for it before
        // laying out the chat.
        waitFor(() -> RongUserInfoManager.getInstance().getUserInfo(friend.uid) != null); // the sender's card came
        Screens.layout(chat.getView());
        // Takes the first portrait in the message list and its parent as the row; the long-press
        // goes to the portrait found inside that row.
        View row = (View) find(chat.getView().findViewById(R.id.rc_list), AsyncImageView.class).getParent();
        find(row, AsyncImageView.class).performLongClick();
        choose(chat.getString(R.string.member_menu_wallet_red));
        WritegroupRedActivity write = open(nextStarted());
        // A packet for one chosen member hides the packet-count field.
        assertEquals(View.GONE, write.findViewById(R.id.et_red_number).getVisibility());
        typeAmount(write, "2");
        tap(write.findViewById(R.id.tv_login));
        pay("123456");
        waitFor(write::isFinishing);

        logInAs(third);
        joinGroup();
        ConversationFragment thirdsChat = chat(Conversation.ConversationType.GROUP, "g1");
        tapMessage(thirdsChat, "吹牛红包");
        // A member who is not the chosen one gets SpecifiRobRedActivity, which shows the sender
        // and who the packet is reserved for.
        SpecifiRobRedActivity exclusive = open(nextStarted(thirdsChat.getActivity()));
        assertTrue(texts(exclusive.getWindow().getDecorView()).containsAll(Arrays.asList("Me", "Friend等1人专享")));
    }

    @Test
    public void aPacketCannotTakeMoreThanTheBalance() {
        backend.wallet.payPassword(me.uid, "123456");
        backend.wallet.credit(me.uid, "1.00");
        ConversationFragment chat = chat(Conversation.ConversationType.PRIVATE, friend.uid);
        Chats.tapPlugin(chat.getView(), "零钱红包");
        WriteRedActivity write = open(nextStarted(chat.getActivity()));
        // Typing "1" first waits for the balance to load and the button to enable. Then 1.01, one
        // cent over the 1.00 balance, shows the recharge row and disables sending.
        typeAmount(write, "1");
        ((EditText) write.findViewById(R.id.et_money)).setText("1.01");
        assertEquals(View.VISIBLE, write.findViewById(R.id.ll_recharge).getVisibility());
        assertEquals(false, write.findViewById(R.id.tv_login).isEnabled());

        // sendRedPacket returns the error text: first for an amount over the balance, then for a
        // wrong payment password.
        assertEquals("零钱余额不足", sendRedPacket(Conversation.ConversationType.PRIVATE, friend.uid, "1.01", 1, "123456"));
        assertEquals("支付密码错误，请重试", sendRedPacket(Conversation.ConversationType.PRIVATE, friend.uid, "1.00", 1, "654321"));
        assertEquals("1.00", backend.wallet.balance(me.uid));
        logInAs(friend);
        // Neither failed send may reach the friend as an XD:Red message, and the balance stays
        // 1.00.
        assertTrue(history(Conversation.ConversationType.PRIVATE, me.uid, "XD:Red").isEmpty());
    }
}
