/*
 * Exercises signing in to the cloud red-packet wallet through three entry points, using a test
 * backend and a server-config override that turns the feature on. The backend is static and
 * started once per class. Each test resets it and sets the feature switch, and tearDown clears the
 * switch so later test classes in the same process do not see it. The first test gives no wallet
 * token and expects the same failure toast from the chat "+" panel, from a received packet's
 * bubble and from the wallet row. The second puts a token in the backend config and expects a
 * group sign-in with no toast.
 */
package com.garritix.brother.brotheraides.mine.morewallet;

import static com.garritix.brother.brotheraides.Screens.open;
import static com.garritix.brother.brotheraides.Screens.tap;
import static com.garritix.brother.brotheraides.Screens.texts;
import static com.garritix.brother.brotheraides.TestApp.nextStarted;
import static com.garritix.brother.brotheraides.TestApp.serverConfig;
import static com.garritix.brother.brotheraides.TestApp.waitFor;
import static com.garritix.brother.brotheraides.WalletKit.*;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.mine.fragment.MineFragment;
import com.garritix.brother.brotheraides.third.Chats;
import com.garritix.brother.brotheraides.third.message.JrmfRedMessage;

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
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.ImServer;
import io.rong.imlib.model.Conversation;

/**
 * The cloud red-packet wallet (the wallet SDK): the server gives no wallet token, so signing in to
 * it fails after the app's retries, from the "+" panel, a cloud packet's bubble and the wallet row.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudWalletTest {
    /**
     * Shared by both tests and started only once, in startBackend; it is reset before each test.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.start();
    }

    @Before
    public void setUp() {
        // Reset is needed because both tests add the same phone numbers; leftover accounts from
        // the other test would otherwise remain.
        backend.reset();
        // Turns on the cloud red-packet switch for every test here; the JSON override stays until
        // tearDown passes null.
        serverConfig("{\"open_jrmfredpacket\":\"1\"}");
    }

    @After
    public void tearDown() {
        serverConfig(null);
    }

    @Test
    public void cloudWalletCannotBeSignedInToWithoutAWalletToken() {
        Users.User friend = backend.users.add("13800000002");
        Users.User me = TestApp.logIn("13800000001", "Me");
        ConversationFragment chat = chat(Conversation.ConversationType.PRIVATE, friend.uid);
        // Sign-in runs asynchronously and retries, so the test polls for the failure toast rather
        // than checking it right after the tap.
        Chats.tapPlugin(chat.getView(), "云红包");
        waitFor(() -> "获取用户信息失败".equals(ShadowToast.getTextOfLatestToast()));

        // Clears the recorded toast; otherwise the next waitFor would pass at once on the toast
        // left by the plugin tap.
        ShadowToast.reset();
        // The friend sends me a cloud red packet so that a packet bubble titled "Cloud luck" shows
        // in the open chat.
        ImServer.getInstance().sendMessage(friend.uid, Conversation.ConversationType.PRIVATE, me.uid,
                JrmfRedMessage.obtained("0", me.uid, friend.uid, "Friend", "", "r1", "Cloud luck", "", "1.00"));
        waitFor(() -> texts(chat.getView()).contains("Cloud luck"));
        tapMessage(chat, "Cloud luck");
        waitFor(() -> "获取用户信息失败".equals(ShadowToast.getTextOfLatestToast()));

        ShadowToast.reset();
        // A bare FragmentActivity hosts MineFragment; commitNow makes the fragment's view exist
        // before findViewById is called on it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MineFragment mine = new MineFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        tap(mine.getView().findViewById(R.id.mine_more_wallet));
        MoreWalletActivity wallet = open(nextStarted(host));
        tap(wallet.findViewById(R.id.morewallet_jrmf_wallet));
        waitFor(() -> "获取用户信息失败".equals(ShadowToast.getTextOfLatestToast()));
        // The failed sign-in must not move past the wallet screen, so no further activity may have
        // been started from it.
        assertEquals(null, org.robolectric.Shadows.shadowOf(wallet).getNextStartedActivity());
    }

    @Test
    public void theWalletTokenTheServerConfigGivesSignsMeInFromAGroup() {
        // Unlike the first test, the switch and a wallet token are set on the backend config, and
        // fetchConfig below makes the app load them before the tap.
        backend.config.set("open_jrmfredpacket", "1");
        backend.config.set("jrmf_token", "jt");
        Users.User me = TestApp.logIn("13800000001", "Me");
        String group = backend.groups.create(me.uid, "Team", Arrays.asList(backend.users.add("13800000002").uid)).id;
        Chats.fetchConfig();
        ConversationFragment chat = chat(Conversation.ConversationType.GROUP, group);
        Chats.tapPlugin(chat.getView(), "云红包");
        // Success shows up as the user profile's wallet-info flag turning true; the null toast
        // check confirms no failure message appeared on the way.
        waitFor(() -> ComponentRegistry.getUserProfile().isJrmfUpdateUserinfoState());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }
}
