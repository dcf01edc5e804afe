/*
 * Sends change-paid red packets with the card-payment switch on, through the newer private and
 * group send screens. setUp gives me a pay password of "123456" and a balance of 5.00. Each test
 * fills in the screen, taps send until the password popup appears, then pays through WalletKit's
 * pay helper. Balances are checked on the backend and delivery by reading the chat history as the
 * friend. A third test shows a malformed amount being refused before any payment.
 */
package com.garritix.brother.brotheraides.redenvelope.change;

import static com.garritix.brother.brotheraides.Screens.dialogTexts;
import static com.garritix.brother.brotheraides.Screens.open;
import static com.garritix.brother.brotheraides.Screens.tap;
import static com.garritix.brother.brotheraides.TestApp.history;
import static com.garritix.brother.brotheraides.TestApp.logInAs;
import static com.garritix.brother.brotheraides.TestApp.nextStarted;
import static com.garritix.brother.brotheraides.TestApp.serverConfig;
import static com.garritix.brother.brotheraides.TestApp.waitFor;
import static com.garritix.brother.brotheraides.WalletKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.third.Chats;
import com.garritix.brother.brotheraides.third.FriendManager;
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

import backend.Backend;
import backend.Users;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.ImServer;
import io.rong.imlib.model.Conversation;

/**
 * With card payment switched on, red packets go through the newer send screens: paid from the
 * change when it covers the amount, with a retry after a wrong pay password.
 */
@RunWith(RobolectricTestRunner.class)
public class CardPayRedPacketTest {
    /**
     * Shared backend started once for the class; the users below are recreated after each reset.
     */
    private static Backend backend;
    private Users.User me;
    /**
     * Added before logging in as me, so the friend exists on the backend when the chat opens.
     */
    private Users.User friend;

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.start();
    }

    @Before
    public void setUp() {
        backend.reset();
        friend = backend.users.add("13800000002");
        me = TestApp.logIn("13800000001", "Me");
        // Both switches are needed: one enables red packets, the other routes them through the
        // card-pay send screens exercised here.
        serverConfig("{\"open_redpacket\":\"1\",\"card_pay\":\"1\"}");
        backend.wallet.payPassword(me.uid, "123456");
        // Balance 5.00 covers every amount used here, so payment comes from the change.
        backend.wallet.credit(me.uid, "5.00");
    }

    @After
    public void tearDown() {
        serverConfig(null);
    }

    @Test
    public void privatePacketIsPaidFromTheChangeAfterAWrongPasswordRetry() {
        ConversationFragment chat = chat(Conversation.ConversationType.PRIVATE, friend.uid);
        Chats.tapPlugin(chat.getView(), "零钱红包");
        ChangeRedEnvelopeAct send = open(nextStarted(chat.getActivity()));
        ((EditText) send.findViewById(R.id.et_money)).setText("2");
        // The tap is repeated inside waitFor until a popup window exists, so a tap made before the
        // screen is ready is simply retried.
        waitFor(() -> {
            tap(send.findViewById(R.id.tv_login));
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
        });
        pay("111111");
        // A wrong password shows an error dialog; cancelling it leaves the send screen open for a
        // second attempt.
        waitFor(() -> dialogTexts().contains("支付密码错误，请重试"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel));
        pay("123456");
        waitFor(send::isFinishing);
        assertEquals("红包发送成功", ShadowToast.getTextOfLatestToast());
        // 5.00 minus the 2 sent gives 3.00; the failed attempt took nothing.
        assertEquals("3.00", backend.wallet.balance(me.uid));
        logInAs(friend);
        assertEquals(1, history(Conversation.ConversationType.PRIVATE, me.uid, "XD:Red").size());
    }

    @Test
    public void groupPacketIsPaidFromTheChange() {
        // The group needs members on the IM side and a local group record before the group chat
        // and its packet screen can open.
        ImServer.getInstance().setGroupMembers("g1", Arrays.asList(me.uid, friend.uid));
        FriendManager.getInstance().saveGroup(new Groups("g1", "Group", "", "0"));
        ConversationFragment chat = chat(Conversation.ConversationType.GROUP, "g1");
        Chats.tapPlugin(chat.getView(), "零钱红包");
        ChangeRedEnvelopeGroupAct send = open(nextStarted(chat.getActivity()));
        ((EditText) send.findViewById(R.id.et_red_num)).setText("2");
        ((EditText) send.findViewById(R.id.et_money)).setText("4");
        waitFor(() -> {
            tap(send.findViewById(R.id.tv_login));
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
        });
        pay("123456");
        waitFor(send::isFinishing);
        assertEquals("1.00", backend.wallet.balance(me.uid));
        logInAs(friend);
        assertEquals(1, history(Conversation.ConversationType.GROUP, "g1", "XD:Red").size());
    }

    @Test
    public void aGroupPacketOfOnlyADecimalPointIsRefused() {
        ImServer.getInstance().setGroupMembers("g1", Arrays.asList(me.uid, friend.uid));
        FriendManager.getInstance().saveGroup(new Groups("g1", "Group", "", "0"));
        ConversationFragment chat = chat(Conversation.ConversationType.GROUP, "g1");
        Chats.tapPlugin(chat.getView(), "零钱红包");
        ChangeRedEnvelopeGroupAct send = open(nextStarted(chat.getActivity()));
        ((EditText) send.findViewById(R.id.et_red_num)).setText("2");
        EditText money = send.findViewById(R.id.et_money);
        money.setText("1.");
        // Deleting the leading "1" leaves just "." in the field, an amount that is not a number.
        money.getText().delete(0, 1);
        tap(send.findViewById(R.id.tv_login));
        // The send is refused with the minimum-per-packet message, and the balance stays at the
        // full 5.00.
        assertTrue(dialogTexts().toString().contains("单个红包不能小于"));
        assertEquals("5.00", backend.wallet.balance(me.uid));
    }
}
