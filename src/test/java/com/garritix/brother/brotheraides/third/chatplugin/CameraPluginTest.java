/*
 * Drives the camera entry of a private chat's plugin board from start to end. The chat launches
 * CNCaremaActivity, which asks for ACTION_VIDEO_CAPTURE and sends the returned clip as a
 * VideoMessage. shootFrom is the shared first half. Each test then decides whether a capture app
 * is registered with the shadow package manager, and that decides whether the camera screen starts
 * the capture or gives up. The clip file and its metadata come from ImagePluginTest.video, and the
 * upload is checked by downloading it back.
 */
package com.garritix.brother.brotheraides.third.chatplugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;

import com.garritix.brother.brotheraides.ChatTesting;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.activity.CNCaremaActivity;
import com.garritix.brother.brotheraides.activity.ConversationActivity;
import com.garritix.brother.brotheraides.third.Chats;
import com.garritix.brother.brotheraides.third.message.VideoMessage;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import backend.Backend;
import backend.Users;
import io.rong.imlib.model.Conversation;

/** Shooting from the chat's "+" board: the camera screen has the device's camera app record a clip, then sends it. */
@RunWith(RobolectricTestRunner.class)
public class CameraPluginTest {
    private static Backend backend;
    private Users.User peer;

    @BeforeClass
    public static void startApp() {
        backend = TestApp.start();
    }

    @Before
    public void logIn() {
        backend.reset();
        TestApp.logIn("13800000001", "Me");
        peer = backend.users.add("13800000002");
        // Every test here starts with camera permission already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    private CNCaremaActivity shootFrom(ConversationActivity chat) {
        Chats.tapPlugin(chat, "拍摄");
        Intent camera = shadowOf(chat).getNextStartedActivity();
        assertEquals(CNCaremaActivity.class.getName(), camera.getComponent().getClassName());
        // The same launch is also recorded as a for-result start; this pops that record so the
        // chat's queue is left empty.
        shadowOf(chat).getNextStartedActivityForResult();
        // The camera screen is built from the very intent the chat sent, so it sees the same
        // extras.
        return Robolectric.buildActivity(CNCaremaActivity.class, camera).setup().get();
    }

    @Test
    public void aClipShotWithTheCameraIsSentIntoTheChat() throws IOException {
        ComponentName cameraApp = new ComponentName("com.camera.example", "com.camera.example.Record");
        // Registers an activity of another package here and, below, a filter for
        // ACTION_VIDEO_CAPTURE in the default category, so the capture intent resolves. The second
        // test leaves this out.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(cameraApp);
        IntentFilter records = new IntentFilter(MediaStore.ACTION_VIDEO_CAPTURE);
        records.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(cameraApp, records);
        ConversationActivity chat = ChatTesting.openChat(Conversation.ConversationType.PRIVATE, peer.uid, peer.uid);
        CNCaremaActivity shoot = shootFrom(chat);
        ShadowActivity.IntentForResult recording = shadowOf(shoot).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, recording.intent.getAction());

        byte[] clip = "a clip from the camera".getBytes("UTF-8");
        Intent recorded = new Intent();
        recorded.setData(Uri.fromFile(ImagePluginTest.video("shot.mp4", clip)));
        // Returns the file URI as the capture result against the same intent, and the screen must
        // finish right after handling it.
        shadowOf(shoot).receiveResult(recording.intent, Activity.RESULT_OK, recorded);
        assertTrue(shoot.isFinishing());
        // Waits for one bubble whose clip also has an upload URL. Checking the bubble count alone
        // could pass before the upload had finished.
        TestApp.waitFor(() -> Chats.bubbleMessages(chat).size() == 1
                && ((VideoMessage) Chats.bubbleMessages(chat).get(0).getContent()).fileWebHttpUrl != null);

        VideoMessage sent = (VideoMessage) Chats.bubbleMessages(chat).get(0).getContent();
        // The 4000 ms of duration metadata registered by video() is expected to show as "4.0".
        assertEquals("4.0", sent.duration);
        // The uploaded bytes must equal the clip exactly.
        assertArrayEquals(clip, ImagePluginTest.download(sent.fileWebHttpUrl));
    }

    @Test
    public void withoutACameraAppTheCameraScreenSaysSoAndCloses() {
        CNCaremaActivity shoot = shootFrom(ChatTesting.openChat(Conversation.ConversationType.PRIVATE, peer.uid, peer.uid));

        // With no registered capture app, nothing is started for result, the screen finishes, and
        // it toasts carema_unavailable.
        assertNull(shadowOf(shoot).getNextStartedActivityForResult());
        assertTrue(shoot.isFinishing());
        assertEquals(shoot.getString(com.garritix.brother.brotheraides.R.string.carema_unavailable),
                ShadowToast.getTextOfLatestToast());
    }
}
