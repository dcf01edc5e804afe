/*
 * Drives the pay-password screens against an in-process test backend and checks both what the
 * screens show and what the backend stored. The backend is started once per class and reset before
 * each test, and the user is then logged in again, so a test starts with no pay password unless it
 * sets one. Each test follows a chain of screens by opening the activity the previous one started
 * and filling its fields. It then asserts on toasts, dialogs, result codes and the stored
 * password.
 */
package com.garritix.brother.brotheraides.ui.pay;

import static com.garritix.brother.brotheraides.Screens.dialogTexts;
import static com.garritix.brother.brotheraides.Screens.open;
import static com.garritix.brother.brotheraides.Screens.tap;
import static com.garritix.brother.brotheraides.TestApp.nextStarted;
import static com.garritix.brother.brotheraides.TestApp.serverConfig;
import static com.garritix.brother.brotheraides.TestApp.waitFor;
import static com.garritix.brother.brotheraides.WalletKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.bean.DataSelf;
import com.garritix.brother.brotheraides.third.Chats;
import com.garritix.brother.brotheraides.ui.WriteRedActivity;
import com.garritix.brother.brotheraides.util.ActivityNavigator;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Users;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;

/** The pay password: set when a payment first needs it, changed after the current one, reset by SMS. */
@RunWith(RobolectricTestRunner.class)
public class PayPasswordTest {
    private static Backend backend;
    private Users.User me;

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.start();
    }

    @Before
    public void setUp() {
        // Reset runs before logIn, so the logged-in user is added to an emptied backend and no
        // password from an earlier test carries over.
        backend.reset();
        me = TestApp.logIn("13800000001", "Me");
    }

    @After
    public void tearDown() {
        // Clears the server config that the red-packet test turns on, so later tests see the
        // default.
        serverConfig(null);
    }

    /** Types a new password twice on the set-password screen. */
    private static void typeTwice(PassWordSetActivity set, String digits) {
        ((EditText) set.findViewById(R.id.password)).setText(digits);
        ((EditText) set.findViewById(R.id.payPass)).setText(digits);
        // No submit tap follows. The callers rely on the screen acting once both fields hold the
        // same digits, and idle runs the work that queues.
        TestApp.idle();
    }

    private FragmentActivity wallet() {
        // The wallet is started from a bare host with an empty DataSelf, not from the "me" page.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityNavigator.startWalletActivity(host, new DataSelf());
        return open(nextStarted(host));
    }

    @Test
    public void redPacketAsksForAPayPasswordFirstAndOpensOnceItIsSet() {
        // Enables open_redpacket for this test only; tearDown resets it.
        serverConfig("{\"open_redpacket\":\"1\"}");
        Users.User friend = backend.users.add("13800000002");
        ConversationFragment chat = chat(Conversation.ConversationType.PRIVATE, friend.uid);
        Chats.tapPlugin(chat.getView(), "零钱红包");
        // With no password stored, tapping the red-packet plugin brings up the set-a-password
        // dialog instead of the red-packet screen.
        waitFor(() -> dialogTexts().contains("你没有设置支付密码"));
        // This button in the dialog starts the set-password screen from the chat's activity.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvCancelCheck));
        PassWordSetActivity set = open(nextStarted(chat.getActivity()));
        ((EditText) set.findViewById(R.id.password)).setText("123456");
        ((EditText) set.findViewById(R.id.payPass)).setText("123465");
        // The two fields differ ("123456" against "123465"), so the screen must show the mismatch
        // toast and store nothing.
        TestApp.idle();
        assertEquals("输入支付密码不一致", ShadowToast.getTextOfLatestToast());
        ((EditText) set.findViewById(R.id.payPass)).setText("123456");
        // Correcting only the second field is enough; the screen acts on its own and finishes.
        waitFor(set::isFinishing);
        assertTrue(backend.wallet.isPayPassword(me.uid, "123456"));

        Chats.tapPlugin(chat.getView(), "零钱红包");
        // Now that a password exists, the same plugin tap starts WriteRedActivity directly. Only
        // the class of the intent is checked.
        assertEquals(WriteRedActivity.class.getName(), nextStarted(chat.getActivity()).getComponent().getClassName());
    }

    @Test
    public void changingThePasswordNeedsTheCurrentOne() {
        // The password is set in the backend directly, so only the change flow goes through the
        // screens.
        backend.wallet.payPassword(me.uid, "123456");
        FragmentActivity wallet = wallet();
        tap(wallet.findViewById(R.id.mine_alter));
        AlterPayActivity alter = open(nextStarted(wallet));
        ((EditText) alter.findViewById(R.id.alterPwd)).setText("654321");
        // Typing a wrong current password triggers the check without a tap; the error dialog
        // appears asynchronously, so the test polls for it.
        waitFor(() -> dialogTexts().contains("支付密码错误，请重试"));
        Dialog wrong = ShadowDialog.getLatestDialog();
        wrong.findViewById(R.id.tv_confirm).performClick();
        // getNextStartedActivity removes this intent from the queue, so the later
        // nextStarted(alter) sees the set-password screen and not the forgot-password screen.
        assertEquals(ForgetPayActivity.class.getName(), shadowOf(alter).getNextStartedActivity().getComponent().getClassName());

        ((EditText) alter.findViewById(R.id.alterPwd)).setText("123456");
        // The correct current password leads to the set-password screen.
        PassWordSetActivity set = open(nextStarted(alter));
        typeTwice(set, "111222");
        waitFor(set::isFinishing);
        // After a change the set screen finishes with result code 500, which this test pins.
        assertEquals(500, shadowOf(set).getResultCode());
        assertTrue(backend.wallet.isPayPassword(me.uid, "111222"));
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        backend.wallet.payPassword(me.uid, "123456");
        FragmentActivity wallet = wallet();
        tap(wallet.findViewById(R.id.mine_forget));
        ForgetPayActivity forget = open(nextStarted(wallet));
        tap(forget.findViewById(R.id.tv_get_etForget));
        // The SMS code reaches the backend asynchronously, so the test waits until one is
        // recorded.
        waitFor(() -> backend.users.smsCode(me.phone) != null);
        ((EditText) forget.findViewById(R.id.etForgets)).setText("000000".equals(backend.users.smsCode(me.phone)) ? "111111" : "000000");
        tap(forget.findViewById(R.id.tv_ForgetPay));
        // A wrong code gives only a toast and starts no screen, which the later nextStarted relies
        // on.
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) forget.findViewById(R.id.etForgets)).setText(backend.users.smsCode(me.phone));
        tap(forget.findViewById(R.id.tv_ForgetPay));
        Intent next = nextStarted(forget);
        PassWordSetActivity set = open(next);
        typeTwice(set, "333444");
        waitFor(set::isFinishing);
        assertEquals("重置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.wallet.isPayPassword(me.uid, "333444"));
        // The reset replaces the old password, so it is no longer accepted.
        assertFalse(backend.wallet.isPayPassword(me.uid, "123456"));
    }
}
