/*
 * Tests what the app does when a PokeMessage arrives from another user through the IM server.
 * peerPokes sends the poke as the peer and idles, and the tests then look at the application's
 * next started activity. A PokeActivity is expected when the receiver is outside the poker's chat
 * and is among the poked members; otherwise nothing starts. setAppImportance sets the process
 * state ActivityManager reports, which decides whether the poke is shown now or held until the app
 * is in front again. The after-step clears held pokes so none carries over to the next test.
 */
package com.garritix.brother.brotheraides.third.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.garritix.brother.brotheraides.ChatTesting;
import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.Screens;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.activity.ConversationActivity;
import com.garritix.brother.brotheraides.third.Chats;
import com.garritix.brother.brotheraides.third.activity.PokeActivity;
import com.garritix.brother.brotheraides.third.message.PokeMessage;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.Backend;
import backend.Users;
import io.rong.imlib.ImServer;
import io.rong.imlib.model.Conversation;

/** Pokes that arrive: the full-screen poke, or only the bubble in the poker's own chat. */
@RunWith(RobolectricTestRunner.class)
public class PokeMessageHandlerTest {
    private static Backend backend;
    private Application app;
    private Users.User me;
    private Users.User peer;

    @BeforeClass
    public static void startApp() {
        backend = TestApp.start();
    }

    @Before
    public void logIn() {
        backend.reset();
        app = RuntimeEnvironment.getApplication();
        me = TestApp.logIn("13800000001", "Me");
        peer = backend.users.add("13800000002");
    }

    @After
    public void closeChatsAndForgetQueuedPokes() {
        ApplicationHelper.clearPokeMessage();
    }

    /**
     * Sends a poke as the peer: a group poke goes to the group id and a private one to the
     * logged-in user, while uids lists who is poked.
     */
    private void peerPokes(Conversation.ConversationType type, String targetId, String targetName, List<String> uids) {
        PokeMessage poke = new PokeMessage();
        poke.senderId = peer.uid;
        poke.senderName = "Peer";
        poke.targetId = targetId;
        poke.targetName = targetName;
        poke.content = "wake up";
        poke.uidList = uids;
        ImServer.getInstance().sendMessage(peer.uid, type, type == Conversation.ConversationType.GROUP ? targetId
                : me.uid, poke);
        // Idles so delivery and any resulting activity start happen before the caller checks.
        TestApp.idle();
    }

    private void setAppImportance(int importance) {
        // Reports only the app's own process, with the given importance, replacing whatever the
        // shadow held before.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = importance;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    @Test
    public void aPokeFromSomeoneElseOpensThePokeScreenWhichLeadsToTheirChat() {
        Users.User third = backend.users.add("13800000003");
        // An open chat with a third user means the poke arrives outside the poker's conversation.
        ChatTesting.openChat(Conversation.ConversationType.PRIVATE, third.uid, third.uid);
        peerPokes(Conversation.ConversationType.PRIVATE, me.uid, "Me", Collections.singletonList(me.uid));

        // The poke screen is started from the application context, so it is read from the app's
        // shadow.
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(PokeActivity.class.getName(), shown.getComponent().getClassName());
        PokeActivity poke = Robolectric.buildActivity(PokeActivity.class, shown).setup().get();
        // The title joins the sender name with 戳了你一下, and the content is the poke's text.
        assertEquals("Peer 戳了你一下", ((TextView) poke.findViewById(R.id.poke_title)).getText().toString());
        assertEquals("wake up", ((TextView) poke.findViewById(R.id.poke_content)).getText().toString());
        poke.findViewById(R.id.poke_view).performClick();
        assertEquals("rong://com.garritix.brother.brotheraides/conversation/private?targetId=" + peer.uid + "&title=Peer",
                shadowOf(poke).getNextStartedActivity().getDataString());
    }

    @Test
    public void aPokeInTheChatWithThePokerShowsOnlyItsBubble() {
        ConversationActivity chat = ChatTesting.openChat(Conversation.ConversationType.PRIVATE, peer.uid, peer.uid);
        peerPokes(Conversation.ConversationType.PRIVATE, me.uid, "Me", Collections.singletonList(me.uid));

        // Inside the poker's own chat no poke screen starts, and only the bubble is added.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(Collections.singletonList("戳一下 wake up"), Screens.texts(Chats.bubbles(chat).get(0)));
    }

    @Test
    public void aGroupPokeReachesOnlyTheMembersItNames() {
        ImServer.getInstance().setGroupMembers("g1", Arrays.asList(me.uid, peer.uid));
        Users.User third = backend.users.add("13800000003");
        ChatTesting.openChat(Conversation.ConversationType.PRIVATE, third.uid, third.uid);

        // A uid list naming only the third user leaves the logged-in user out, so nothing is
        // shown.
        peerPokes(Conversation.ConversationType.GROUP, "g1", "Team", Collections.singletonList(third.uid));
        assertNull(shadowOf(app).getNextStartedActivity());

        // An empty list reaches every member, and the title then reads sender, 在, group name,
        // 戳了大家.
        peerPokes(Conversation.ConversationType.GROUP, "g1", "Team", new ArrayList<String>());
        Intent shown = shadowOf(app).getNextStartedActivity();
        PokeActivity poke = Robolectric.buildActivity(PokeActivity.class, shown).setup().get();
        assertEquals("Peer 在 Team 戳了大家", ((TextView) poke.findViewById(R.id.poke_title)).getText().toString());
    }

    @Test
    public void aPokeWhileTheAppIsAwayIsShownWhenItComesBack() {
        // While reported as background, the poke is held instead of shown.
        setAppImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND);
        peerPokes(Conversation.ConversationType.PRIVATE, me.uid, "Me", Collections.singletonList(me.uid));
        assertNull(shadowOf(app).getNextStartedActivity());

        setAppImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        Users.User third = backend.users.add("13800000003");
        ChatTesting.openChat(Conversation.ConversationType.PRIVATE, third.uid, third.uid);
        // After the app comes to the foreground and a chat opens, advancing the main looper by 500
        // ms is enough for the held poke to be shown.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(PokeActivity.class.getName(), shown.getComponent().getClassName());
        // The poke travels to the screen as the parcelable extra poke_message_content.
        assertEquals("wake up", ((PokeMessage) shown.getParcelableExtra("poke_message_content")).content);
    }
}
