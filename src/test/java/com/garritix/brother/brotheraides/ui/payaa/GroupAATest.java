/*
 * Plays a group AA bill end to end on one backend with two logins. The creator fills in the bill
 * on its screens and posts it to group g1. The session then switches to a participant, who opens
 * the bill from the group chat and pays his share with the pay password. Finally the session
 * switches back to the creator, who sees the arrival notice and the updated count. The backend
 * wallet and the IM server's group members hold the state that both sides see, and joinGroup saves
 * the group locally again after each switch of user.
 */
package com.garritix.brother.brotheraides.ui.payaa;

import static com.garritix.brother.brotheraides.Screens.open;
import static com.garritix.brother.brotheraides.Screens.tap;
import static com.garritix.brother.brotheraides.Screens.texts;
import static com.garritix.brother.brotheraides.TestApp.logInAs;
import static com.garritix.brother.brotheraides.TestApp.nextStarted;
import static com.garritix.brother.brotheraides.TestApp.waitFor;
import static com.garritix.brother.brotheraides.WalletKit.*;
import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.third.db.bean.Groups;
import com.garritix.brother.brotheraides.util.ActivityNavigator;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;
import backend.Users;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.ImServer;
import io.rong.imlib.model.Conversation;

/**
 * A group AA collection: started on its screen (no plugin offers it), its bill posted to the group;
 * a participant opens the bill from the chat and pays a share from the change.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupAATest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.start();
    }

    @Before
    public void setUp() {
        // No user is logged in here; the test logs in only after it has added the other members.
        backend.reset();
    }

    private static void joinGroup() {
        // Saves group g1 through FriendManager so the chat screens find it.
        FriendManager.getInstance().saveGroup(new Groups("g1", "Group", "", "0"));
    }

    @Test
    public void billIsPostedToTheGroupAndAParticipantPaysHisShare() {
        Users.User friend = backend.users.add("13800000002");
        friend.nickname = "Friend";
        Users.User third = backend.users.add("13800000003");
        third.nickname = "Third";
        Users.User me = TestApp.logIn("13800000001", "Me");
        // The IM server must list all three members for group g1.
        ImServer.getInstance().setGroupMembers("g1", Arrays.asList(me.uid, friend.uid, third.uid));
        joinGroup();

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityNavigator.startWritePayAActivity(host, "g1", Conversation.ConversationType.GROUP);
        WritePayAActivity write = open(nextStarted(host));
        tap(write.findViewById(R.id.write_aa_choose));
        DegreePeopleActivity people = open(nextStarted(write));
        // The picker hands the ticked members on (its list comes from the group part of the server).
        List<Friend> picked = new ArrayList<>(Arrays.asList(new Friend(friend.uid, "Friend", Uri.EMPTY),
                new Friend(third.uid, "Third", Uri.EMPTY)));
        // The picker's own list is skipped; the test hands over the two ticked members just as the
        // picker would.
        ActivityNavigator.startWritePayADetailActivity(people, picked);
        WritePayADetailActivity shares = open(nextStarted(people));
        ((EditText) shares.findViewById(R.id.aa_total)).setText("3.01");
        // A total of 3.01 split two ways gives 1.51 and 1.50, so one share carries the odd cent.
        waitFor(() -> texts(shares.getWindow().getDecorView()).containsAll(Arrays.asList("1.51元", "1.50元")));
        ((EditText) shares.findViewById(R.id.aa_instruction)).setText("Dinner");
        tap(shares.findViewById(R.id.aa_submit));
        waitFor(shares::isFinishing);
        // Submitting finishes the detail screen and also the member picker behind it.
        assertEquals(true, people.isFinishing());

        backend.wallet.payPassword(third.uid, "123456");
        // The participant needs a pay password and enough change, 2.00, to cover a share.
        backend.wallet.credit(third.uid, "2.00");
        logInAs(third);
        joinGroup();
        ConversationFragment chat = chat(Conversation.ConversationType.GROUP, "g1");
        // The bill message is found in the chat by its instruction text, "Dinner".
        tapMessage(chat, "Dinner");
        PayAADetailActivity bill = open(nextStarted(chat.getActivity()));
        // The bill loads asynchronously and shows none of the two participants paid yet.
        waitFor(() -> texts(bill.getWindow().getDecorView()).contains("已收 0/2 人"));
        tap(bill.findViewById(R.id.aa_pay));
        // Enters the pay password in the payment dialog.
        pay("123456");
        waitFor(() -> texts(bill.getWindow().getDecorView()).contains("已收 1/2 人"));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // The participant paid 1.50, leaving 2.00 minus 1.50, which is 0.50. The creator started
        // from a reset balance, so his balance is now 1.50.
        assertEquals("0.50", backend.wallet.balance(third.uid));
        assertEquals("1.50", backend.wallet.balance(me.uid));

        logInAs(me);
        // The conversation with target "1" carries the arrival notice with the amount and the
        // payer's nickname.
        ConversationFragment assistant = chat(Conversation.ConversationType.PRIVATE, "1");
        waitFor(() -> texts(assistant.getView()).containsAll(Arrays.asList("AA收款到账通知", "￥1.50", "备注  ：Third已支付")));
        tapMessage(assistant, "AA收款到账通知");
        PayAADetailActivity mine = open(nextStarted(assistant.getActivity()));
        // Opening the notice shows the creator's bill with one of two paid.
        waitFor(() -> texts(mine.getWindow().getDecorView()).contains("已收 1/2 人"));
    }
}
