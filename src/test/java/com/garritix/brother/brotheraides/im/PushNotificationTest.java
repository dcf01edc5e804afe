/*
 * Sends push broadcasts to the app and checks the notices it posts under NotifySettings, the chat
 * activity a tap starts, and the icon badge count it broadcasts. The backend is reset and a user
 * logged in before each test. Each broadcast is followed by TestApp.idle so its receiver has run
 * before the shadows are read.
 */
package com.garritix.brother.brotheraides.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.activity.ConversationActivity;
import com.garritix.brother.brotheraides.helper.NotifySettings;
import com.garritix.brother.brotheraides.ui.AesCipher;
import com.garritix.brother.brotheraides.util.AppBadgeUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import backend.Backend;
import backend.Users;
import io.rong.imlib.ImServer;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;
import io.rong.push.notification.PushMessageReceiver;

/** A push: the notice as the new-message settings say, a tap opens the chat; the icon badge. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    /**
     * Started once for the class and reset before each test.
     */
    private static Backend backend;
    private Users.User me;
    private Application app;

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.start();
    }

    @Before
    public void setUp() {
        backend.reset();
        // The logged-in user's uid is needed later for group membership and as a message target.
        me = TestApp.logIn("13800000001", "Me");
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds a push intent aimed only at this app, for a private chat with target "b" named "Bob".
     */
    private void push(String action) {
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName())
                .putExtra("conversationType", Conversation.ConversationType.PRIVATE)
                .putExtra("targetId", "b").putExtra("targetUserName", "Bob"));
        // Receivers run on the looper, so idling is what lets the notice or the started activity
        // exist before the checks.
        TestApp.idle();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Messages go through the IM server with encrypted text, as a real client would send them.
     */
    private void send(String from, Conversation.ConversationType type, String target) {
        ImServer.getInstance().sendMessage(from, type, target, TextMessage.obtain(AesCipher.encryptWithDefaults("hi")));
    }

    @Test
    public void aPushIsNotifiedUnlessNoticesAreOffAndItsTapOpensTheChat() {
        // "1" turns notices off, so the arrival posts nothing.
        NotifySettings.getInstance().setMsgNotify("1");
        push(PushMessageReceiver.ACTION_ARRIVED);
        assertEquals(0, notifications().size());

        // With "0" and a sound and vibration set, the same arrival posts exactly one notice.
        NotifySettings.getInstance().setMsgNotify("0");
        NotifySettings.getInstance().setNoise("btnoise");
        NotifySettings.getInstance().setVibration("vibfalse");
        push(PushMessageReceiver.ACTION_ARRIVED);
        assertEquals(1, notifications().size());

        // A click starts an activity whose data URI carries the target id.
        push(PushMessageReceiver.ACTION_CLICKED);
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertNotNull(chat);
        assertEquals("b", chat.getData().getQueryParameter("targetId"));
        // The intent is resolved through the package manager, so the check covers both the URI and
        // the manifest entry it matches.
        ResolveInfo target = app.getPackageManager().resolveActivity(chat, 0);
        assertEquals(ConversationActivity.class.getName(), target.activityInfo.name);
    }

    @Test
    public void theBadgeCountsUnreadChatsButNotMutedOnes() {
        // The group has to contain the user, or the group message would not reach them.
        ImServer.getInstance().setGroupMembers("g1", Arrays.asList(me.uid, "b"));
        send("b", Conversation.ConversationType.PRIVATE, me.uid);
        send("b", Conversation.ConversationType.PRIVATE, me.uid);
        send("b", Conversation.ConversationType.GROUP, "g1");
        // Muting g1 leaves one unread group message that the badge should skip.
        RongIMClient.getInstance().setConversationNotificationStatus(Conversation.ConversationType.GROUP, "g1",
                Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, null);
        TestApp.idle();
        // Notices are on so that the push broadcast reaches the badge step.
        NotifySettings.getInstance().setMsgNotify("0");
        push(PushMessageReceiver.ACTION_ARRIVED);

        Intent badge = null;
        // Keeps the last badge broadcast, since earlier broadcasts may also have been sent.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (AppBadgeUtil.ACTION_BADGE.equals(sent.getAction())) badge = sent;
        }
        // Fails with a clear message instead of a NullPointerException when no badge was sent.
        if (badge == null) fail("no badge");
        // 2 matches the two private messages from b; the message in the muted group is not
        // counted.
        assertEquals(2, badge.getIntExtra("badge_count", -1));
        assertEquals(app.getPackageName(), badge.getStringExtra("badge_count_package_name"));
    }
}
