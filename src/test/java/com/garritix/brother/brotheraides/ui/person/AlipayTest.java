/*
 * Drives the Alipay wallet and Alipay red-packet screens under Robolectric, against a backend
 * started once per class and reset before each test. Each test logs in a fresh user, and setUp
 * switches the open_aliredpacket server flag on. tearDown clears the scripted AuthTask answer and
 * the server config, so the next test starts with no authorisation answer and the default config.
 * The first test binds through an authorisation and then unbinds from the packet screen's menu.
 * The second writes private and group packets and checks that neither reaches the friend's
 * history, and the third opens both detail screens for a packet id the server never issued.
 */
package com.garritix.brother.brotheraides.ui.person;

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

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.alipay.sdk.app.AuthTask;
import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.mine.fragment.MineFragment;
import com.garritix.brother.brotheraides.third.Chats;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.third.db.bean.Groups;
import com.garritix.brother.brotheraides.third.message.RedMessage;
import com.garritix.brother.brotheraides.ui.WriteRedActivity;
import com.garritix.brother.brotheraides.ui.WritegroupRedActivity;
import com.garritix.brother.brotheraides.ui.pay.PacketPayActivity;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.view.CommTitle;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import backend.Backend;
import backend.Users;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.ImServer;
import io.rong.imlib.model.Conversation;

/**
 * Alipay: red packets need a bound account, bound by an authorisation (refused unless the test
 * says otherwise); a packet is an order Alipay never pays here, so nothing reaches the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class AlipayTest {
    /**
     * Shared by every test: it is started once in startBackend and reset in setUp rather than
     * recreated.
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
        backend.reset();
        // The friend exists only in the backend and is never logged in, so the session that
        // follows belongs to me.
        friend = backend.users.add("13800000002");
        me = TestApp.logIn("13800000001", "Me");
        // Turns the Alipay red-packet feature on for every test; tearDown puts the config back
        // with null.
        serverConfig("{\"open_aliredpacket\":\"1\"}");
    }

    @After
    public void tearDown() {
        // Drops any scripted authorisation answer so the next test starts from the refusal case.
        AuthTask.answerWith(null);
        serverConfig(null);
    }

    /**
     * Taps the wallet row and returns the host, so the caller can read which screen the host
     * starts next. Unbound, the tap shows a prompt dialog; bound, it starts the packet screen.
     */
    private static FragmentActivity alipayRow(FragmentActivity host, MineFragment mine) {
        tap(mine.getView().findViewById(R.id.mine_alipay_wallet));
        return host;
    }

    @Test
    public void alipayWalletNeedsAnAuthorisationWhichBindsTheAccountUntilUnbound() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MineFragment mine = new MineFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        alipayRow(host, mine);
        // While unbound, the row shows a dialog instead of starting a screen, so the test waits
        // for its prompt text.
        waitFor(() -> dialogTexts().contains("立刻授权"));
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立刻授权");
        PayRedpacketActivity bind = open(nextStarted(host));
        // No AuthTask answer is scripted yet, so this first bind attempt is refused with a toast
        // and the screen stays open.
        tap(bind.findViewById(R.id.tv_nowBind));
        waitFor(() -> "not authorised".equals(ShadowToast.getTextOfLatestToast()));

        // The scripted Alipay answer has status 9000 and a result string carrying an auth code and
        // a user id. With it, the bind screen finishes and reports success.
        Map<String, String> authorised = new HashMap<>();
        authorised.put("resultStatus", "9000");
        authorised.put("result", "success=true&result_code=200&auth_code=A1B2&user_id=2088");
        AuthTask.answerWith(authorised);
        tap(bind.findViewById(R.id.tv_nowBind));
        waitFor(bind::isFinishing);
        assertEquals("成功授权", ShadowToast.getTextOfLatestToast());

        // Now that the account is bound, the same row starts the packet screen instead of the
        // dialog.
        alipayRow(host, mine);
        PacketPayActivity packets = open(nextStarted(host));
        // Unbinding takes three steps in order: the title bar's right icon, then the popup's
        // cancel item, then the confirm dialog's OK.
        tap(((CommTitle) packets.findViewById(R.id.title_layout)).getRightIv());
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.more_cancel_alipay));
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(confirm.findViewById(R.id.comm_dialog_ok));
        waitFor(packets::isFinishing);
        assertEquals("已取消授权", ShadowToast.getTextOfLatestToast());
        // Once unbound, the row is back to showing the prompt dialog.
        alipayRow(host, mine);
        waitFor(() -> dialogTexts().contains("立刻授权"));
    }

    @Test
    public void alipayRedPacketsAreNeverPaidSoNothingIsSent() {
        // Binds straight in the backend, so the packet screens are reached without going through
        // the authorisation flow.
        backend.wallet.bindAlipay(me.uid, "me@alipay");
        ConversationFragment chat = chat(Conversation.ConversationType.PRIVATE, friend.uid);
        Chats.tapPlugin(chat.getView(), "支付宝红包");
        WriteRedActivity write = open(nextStarted(chat.getActivity()));
        ((EditText) write.findViewById(R.id.et_money)).setText("5");
        tap(write.findViewById(R.id.tv_login));
        // The payment is never completed, so the write screen ends with a cancellation toast.
        waitFor(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));

        // Group g1 needs both members on the IM server and a saved group record before its chat
        // can offer the plugin.
        ImServer.getInstance().setGroupMembers("g1", Arrays.asList(me.uid, friend.uid));
        FriendManager.getInstance().saveGroup(new Groups("g1", "Group", "", "0"));
        ConversationFragment group = chat(Conversation.ConversationType.GROUP, "g1");
        Chats.tapPlugin(group.getView(), "支付宝红包");
        WritegroupRedActivity groupWrite = open(nextStarted(group.getActivity()));
        ((EditText) groupWrite.findViewById(R.id.et_money)).setText("6");
        ((EditText) groupWrite.findViewById(R.id.et_red_number)).setText("2");
        // Reset so that the wait below cannot be satisfied by the private chat's earlier toast.
        ShadowToast.reset();
        tap(groupWrite.findViewById(R.id.tv_login));
        waitFor(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));

        // Switches the session to the friend, so the histories are read from the receiving side.
        logInAs(friend);
        // Neither the private conversation nor the group conversation holds any message of type
        // XD:Red.
        assertTrue(history(Conversation.ConversationType.PRIVATE, me.uid, "XD:Red").isEmpty());
        assertTrue(history(Conversation.ConversationType.GROUP, "g1", "XD:Red").isEmpty());
    }

    /** The detail screens of an Alipay packet (there are none: none is ever paid) ask the server. */
    @Test
    public void alipayPacketDetailsFindNoPacket() {
        // A packet built locally, with type 2 and an id that the reset backend has never issued.
        RedMessage packet = new RedMessage();
        packet.setRedpacketId("r1");
        packet.setType("2");
        packet.setSendName("Friend");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityNavigator.startRedSinglePayDetailsActivity(host, packet);
        open(nextStarted(host));
        waitFor(() -> "红包不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Reset so the second wait needs a fresh toast from the second details screen, not the one
        // left by the first.
        ShadowToast.reset();
        ActivityNavigator.startRedPayDetailsActivity(host, packet);
        open(nextStarted(host));
        waitFor(() -> "红包不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
