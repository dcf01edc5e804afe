/*
 * Drives a money transfer from one user to a friend and back through the friend's receipt, against
 * the in-process backend. The backend is started once per class and reset before each test. The
 * sender's pay password and balance are seeded in the backend, and the transfer screen is reached
 * from the chat's plugin panel. A first wrong password must leave the balance untouched, while the
 * retry debits it. The test then logs in as the friend, follows the transfer message to the
 * receipt screen and checks its state before and after the money is taken.
 */
package com.garritix.brother.brotheraides.ui;

import static com.garritix.brother.brotheraides.Screens.dialogTexts;
import static com.garritix.brother.brotheraides.Screens.open;
import static com.garritix.brother.brotheraides.Screens.tap;
import static com.garritix.brother.brotheraides.Screens.text;
import static com.garritix.brother.brotheraides.TestApp.logInAs;
import static com.garritix.brother.brotheraides.TestApp.nextStarted;
import static com.garritix.brother.brotheraides.TestApp.waitFor;
import static com.garritix.brother.brotheraides.WalletKit.*;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.third.Chats;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Users;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;

/** A transfer to a friend from the chat's "+" panel, paid with the pay password, taken by the friend. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {
    /**
     * Set once in startBackend and shared by every test, so setUp can reset it without starting it
     * again.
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
        // Clears what earlier tests left behind before the friend is added and the sender logs in.
        backend.reset();
        friend = backend.users.add("13800000002");
        friend.nickname = "Friend";
        me = TestApp.logIn("13800000001", "Me");
    }

    @Test
    public void transferAfterAWrongPasswordRetryIsAcceptedByTheFriend() {
        // Seeds a pay password and a 10.00 balance; every later balance check follows from these:
        // 10.00 after the wrong password, 6.00 after sending 4, and 4.00 for the friend.
        backend.wallet.payPassword(me.uid, "123456");
        backend.wallet.credit(me.uid, "10.00");
        ConversationFragment chat = chat(Conversation.ConversationType.PRIVATE, friend.uid);
        Chats.tapPlugin(chat.getView(), "转账");
        WriteTransferActivity write = open(nextStarted(chat.getActivity()));
        // The amount is set inside the condition itself, so it is written again each time the
        // condition is evaluated, until the confirm button turns enabled.
        waitFor(() -> {
            ((EditText) write.findViewById(R.id.et_money)).setText("4");
            return write.findViewById(R.id.tv_login).isEnabled();
        });
        tap(write.findViewById(R.id.tv_login));
        pay("111111");
        // A rejected password must not move any money, so the balance is still the seeded 10.00.
        waitFor(() -> dialogTexts().contains("支付密码错误，请重试"));
        assertEquals("10.00", backend.wallet.balance(me.uid));
        // Closes the error dialog through its cancel button before paying again with the right
        // password.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel));
        pay("123456");
        waitFor(write::isFinishing);
        // 10.00 minus the 4 entered leaves 6.00 once the write screen has finished.
        assertEquals("6.00", backend.wallet.balance(me.uid));

        // From here the chat is seen from the friend's side, so the conversation target becomes
        // the sender's uid.
        logInAs(friend);
        ConversationFragment friendsChat = chat(Conversation.ConversationType.PRIVATE, me.uid);
        tapMessage(friendsChat, "吹牛转账");
        ReceivablesNoActivity receive = open(nextStarted(friendsChat.getActivity()));
        // Before confirmation the receipt screen shows the pending state; confirming must finish
        // it, toast and credit the friend with 4.00.
        assertEquals("待确认收款", text(receive, R.id.tv_name));
        tap(receive.findViewById(R.id.tv_confirm));
        waitFor(receive::isFinishing);
        assertEquals("您已收钱", ShadowToast.getTextOfLatestToast());
        assertEquals("4.00", backend.wallet.balance(friend.uid));

        // Tapping the same message again opens a fresh receipt screen, which must now report the
        // money as received.
        tapMessage(friendsChat, "吹牛转账");
        ReceivablesNoActivity done = open(nextStarted(friendsChat.getActivity()));
        assertEquals("已收钱", text(done, R.id.tv_name));
    }
}
