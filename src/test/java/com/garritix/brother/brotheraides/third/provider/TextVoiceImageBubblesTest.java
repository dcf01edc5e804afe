/*
 * Robolectric tests of the text, voice and image bubbles. Encrypted incoming text is shown
 * decrypted, voice bubbles play on a tap and record that they were heard, and a picture picked
 * through the plugin board is sent and then opens the picture screen. Each test resets the shared
 * backend, adds a contact and logs in, then delivers messages through the fake server and opens
 * the chat with openChat. In each test, the first tap on a bubble or the board comes after
 * pauseForTheTapDebounce, and ShadowMediaPlayer is given media info for every audio source before
 * that source is played.
 */
package com.garritix.brother.brotheraides.third.provider;

import static com.garritix.brother.brotheraides.ChatTesting.message;
import static com.garritix.brother.brotheraides.ChatTesting.openChat;
import static com.garritix.brother.brotheraides.ChatTesting.row;
import static com.garritix.brother.brotheraides.ChatTesting.rowCount;
import static com.garritix.brother.brotheraides.Screens.pauseForTheTapDebounce;
import static com.garritix.brother.brotheraides.Screens.texts;
import static com.garritix.brother.brotheraides.TestApp.received;
import static com.garritix.brother.brotheraides.TestApp.serverConfig;
import static com.garritix.brother.brotheraides.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.activity.CNPictureActivity;
import com.garritix.brother.brotheraides.activity.ConversationActivity;
import com.garritix.brother.brotheraides.api.StoragePaths;
import com.garritix.brother.brotheraides.third.message.AudioNewMessage;
import com.garritix.brother.brotheraides.third.message.ImageNewMessage;
import com.garritix.brother.brotheraides.ui.AesCipher;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import backend.Backend;
import backend.Users;
import io.rong.imkit.manager.AudioPlayManager;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.ImServer;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

/** The text, voice and image bubbles, as the chat shows them and as taps work them. */
@RunWith(RobolectricTestRunner.class)
public class TextVoiceImageBubblesTest {
    private static Backend backend;
    private Users.User al;
    private Users.User bob;
    /**
     * The application context, used for the cache directory, string resources and shadowed
     * permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.start();
    }

    @Before
    public void setUp() {
        backend.reset();
        // Bob is added before Al logs in and exists only on the server, as the sender of incoming
        // messages and the receiver of sent ones.
        bob = backend.users.add("13800000002");
        al = TestApp.logIn("13800000001", "Al");
        serverConfig("");
    }

    /**
     * The bubble is the first child of the row's rc_content container, and it is the view that
     * takes the taps.
     */
    private static View bubble(ConversationActivity chat, int position) {
        return ((ViewGroup) row(chat, position).findViewById(R.id.rc_content)).getChildAt(0);
    }

    @Test
    public void textsShowDecryptedExceptTheAssistantsWhichGoAndShowAsTyped() {
        // Pairs "assistant" with the id "1" on the fake server; the later received("assistant",
        // ...) call reads messages by that first value.
        ImServer.getInstance().registerToken("assistant", "1");
        ImServer.getInstance().sendMessage(bob.uid, Conversation.ConversationType.PRIVATE, al.uid,
                TextMessage.obtain(AesCipher.encryptWithDefaults("see you")));
        ConversationActivity chat = openChat(Conversation.ConversationType.PRIVATE, bob.uid, "Bob");
        assertEquals("see you", texts(row(chat, 0).findViewById(R.id.atv_message)).get(0));

        // Id "1" is the assistant's chat, and text typed and sent there shows in its bubble just
        // as it was typed.
        chat = openChat(Conversation.ConversationType.PRIVATE, "1", "Assistant");
        ((EditText) chat.findViewById(R.id.rc_edit_text)).setText("help me");
        chat.findViewById(R.id.rc_send_toggle).performClick();
        TestApp.idle();
        assertEquals("help me", texts(row(chat, 0).findViewById(R.id.atv_message)).get(0));
        TextMessage atAssistant = (TextMessage) received("assistant", Conversation.ConversationType.PRIVATE, al.uid)
                .get(0).getContent();
        // The copy the assistant receives is the plain typed text, not ciphertext.
        assertEquals("help me", atAssistant.getContent());
    }

    @Test
    public void aReceivedVoicePlaysOnATapAndCountsAsHeard() {
        Uri voice = Uri.fromFile(new File(app.getCacheDir(), "hello.amr"));
        // The shadow player only plays sources it has media info for: here 7000 ms long with a
        // preparation delay of 0 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, voice), new ShadowMediaPlayer.MediaInfo(7000, 0));
        ImServer.getInstance().sendMessage(bob.uid, Conversation.ConversationType.PRIVATE, al.uid,
                VoiceMessage.obtain(voice, 7));
        ConversationActivity chat = openChat(Conversation.ConversationType.PRIVATE, bob.uid, "Bob");
        View bubble = bubble(chat, 0);
        assertEquals("7\"", texts(bubble).get(0));
        // A new incoming voice shows the unread dot until it is played.
        assertEquals(View.VISIBLE, bubble.findViewById(R.id.rc_voice_unread).getVisibility());

        pauseForTheTapDebounce();
        bubble.performClick();
        // The first tap plays the voice, hides the dot and marks the message as listened; the
        // second tap stops playback.
        assertEquals(voice, AudioPlayManager.getInstance().getPlayingUri());
        assertEquals(View.GONE, bubble.findViewById(R.id.rc_voice_unread).getVisibility());
        assertTrue(message(chat, 0).getReceivedStatus().isListened());
        bubble.performClick();
        assertNull(AudioPlayManager.getInstance().getPlayingUri());

        // Reopening the chat shows that the heard state is stored with the message, not only in
        // the old bubble.
        chat.finish();
        chat = openChat(Conversation.ConversationType.PRIVATE, bob.uid, "Bob");
        assertEquals(View.GONE, bubble(chat, 0).findViewById(R.id.rc_voice_unread).getVisibility());
    }

    @Test
    public void aReceivedUploadedVoiceIsDownloadedThenPlayed() throws IOException {
        // Five bytes are put on the fake server under the same path that the message names.
        TestApp.upload("web_media/hi.amr", new byte[]{'#', '!', 'A', 'M', 'R'});
        File cached = new File(StoragePaths.VOICES_DIR, "hi.amr");
        // Media info is registered for the local cache path, because playback is expected to start
        // from the downloaded copy.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(cached.getPath())),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        AudioNewMessage voice = new AudioNewMessage();
        voice.duration = "5";
        voice.fileWebUrl = "web_media/hi.amr";
        ImServer.getInstance().sendMessage(bob.uid, Conversation.ConversationType.PRIVATE, al.uid, voice);
        ConversationActivity chat = openChat(Conversation.ConversationType.PRIVATE, bob.uid, "Bob");
        View bubble = bubble(chat, 0);
        assertEquals("5\"", texts(bubble).get(0));

        pauseForTheTapDebounce();
        bubble.performClick();
        // Download and playback happen asynchronously; once the cached path is the one playing,
        // all 5 bytes must be on disk.
        waitFor(() -> Uri.parse(cached.getPath()).equals(AudioPlayManager.getInstance().getPlayingUri()));
        assertEquals(5, cached.length());
        assertTrue(message(chat, 0).getReceivedStatus().isListened());
        // The player comes from getInstance(), so stopping it here keeps this playback from
        // running on into the next test.
        AudioPlayManager.getInstance().stopPlay();
    }

    @Test
    public void aPickedPictureIsSentAndItsBubbleOpensThePictureScreen() throws IOException {
        File picture = new File(app.getCacheDir(), "beach.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 40 × 30 PNG is written, so the send has a decodable picture file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Granted in advance so the picker is opened without a permission request in between.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConversationActivity chat = openChat(Conversation.ConversationType.PRIVATE, bob.uid, "Bob");
        chat.findViewById(R.id.rc_plugin_toggle).performClick();
        TestApp.idle();
        GridView board = (GridView) chat.findViewById(R.id.rc_plugin_board);
        // The order of the board's plugins is not assumed; the loop finds the index of the item
        // whose title is the image plugin's label.
        int album = 0;
        while (!app.getString(R.string.rc_plugin_image).equals(
                ((IPluginModule) board.getAdapter().getItem(album)).obtainTitle(app))) {
            album++;
        }
        pauseForTheTapDebounce();
        board.performItemClick(null, album, album);
        // The image plugin starts a picker for a result; answering it with the file's URI acts as
        // if the user had chosen the picture.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Sending is asynchronous, so the test waits for the one row to reach SENT.
        waitFor(() -> rowCount(chat) == 1 && message(chat, 0).getSentStatus() == Message.SentStatus.SENT);

        pauseForTheTapDebounce();
        bubble(chat, 0).performClick();
        Intent shown = shadowOf(chat).getNextStartedActivity();
        assertEquals(CNPictureActivity.class.getName(), shown.getComponent().getClassName());
        // The picture screen receives the sent message itself, matched by its message id.
        assertEquals(message(chat, 0).getMessageId(), ((Message) shown.getParcelableExtra("message")).getMessageId());

        ImageMessage atBob = (ImageMessage) received(bob, Conversation.ConversationType.PRIVATE, al.uid).get(0).getContent();
        // The image Bob receives has a remote URI whose path equals the local file's path.
        assertEquals(Uri.fromFile(picture).getPath(), atBob.getRemoteUri().getPath());
    }

    @Test
    public void aReceivedUploadedPictureOpensThePictureScreen() {
        // The local file is never written, so only the web address set below can supply the
        // picture.
        ImageNewMessage image = ImageNewMessage.obtain(Uri.fromFile(new File(app.getCacheDir(), "gone.png")), "40", "30",
                false);
        image.fileWebHttpUrl = backend.baseUrl() + "files/beach.png";
        ImServer.getInstance().sendMessage(bob.uid, Conversation.ConversationType.PRIVATE, al.uid, image);
        ConversationActivity chat = openChat(Conversation.ConversationType.PRIVATE, bob.uid, "Bob");

        pauseForTheTapDebounce();
        // Even without a local file, the tap opens the picture screen.
        bubble(chat, 0).performClick();
        Intent shown = shadowOf(chat).getNextStartedActivity();
        assertEquals(CNPictureActivity.class.getName(), shown.getComponent().getClassName());
    }
}
