/*
 * Covers the album entry of a private chat's plugin board: picked pictures and videos are sent as
 * messages, uploaded, and delivered to the peer. pick() answers the album request with a ClipData
 * result. photo(), video() and download() build test files and fetch uploads back; they are
 * package-private so CameraPluginTest reuses them. Storage permission is granted before each test.
 * The after-step resets the backend and refetches config, so a setting changed by one test, such
 * as oss_media, is not carried into the next.
 */
package com.garritix.brother.brotheraides.third.chatplugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.garritix.brother.brotheraides.ChatTesting;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.activity.ConversationActivity;
import com.garritix.brother.brotheraides.third.Chats;
import com.garritix.brother.brotheraides.third.message.ImageNewMessage;
import com.garritix.brother.brotheraides.third.message.VideoMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import backend.Backend;
import backend.Users;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

/** Pictures and videos picked from the album through the chat's "+" board. */
@RunWith(RobolectricTestRunner.class)
public class ImagePluginTest {
    private static Backend backend;
    private Users.User me;
    private Users.User peer;

    @BeforeClass
    public static void startApp() {
        backend = TestApp.start();
    }

    @Before
    public void logIn() {
        backend.reset();
        me = TestApp.logIn("13800000001", "Me");
        peer = backend.users.add("13800000002");
        // Without this grant, tapping the album entry yields a permission request instead, as the
        // last test shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void closeChatsAndRestoreTheConfig() {
        backend.reset();
        Chats.fetchConfig();
    }

    /** Picks these files in the album the chat's "图片" opens. */
    private static void pick(ConversationActivity chat, File... files) {
        Chats.tapPlugin(chat, "图片");
        ShadowActivity.IntentForResult album = shadowOf(chat).getNextStartedActivityForResult();
        // The album must be started for result with request code 188. The result below is
        // delivered against this same intent.
        assertEquals(188, album.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
        // The first file starts the ClipData with an empty label and the rest are appended in
        // order. files must therefore hold at least one entry, or files[0] throws.
        ClipData picked = ClipData.newRawUri("", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) {
            picked.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(chat).receiveResult(album.intent, Activity.RESULT_OK, result);
    }

    static File photo(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40×30 PNG, so the width later read from an uploaded picture is 40.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static File video(String name, byte[] content) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The bytes are arbitrary, not an encoded video.
            out.write(content);
        }
        // The shadow retriever cannot read duration or size from such bytes, so the metadata is
        // registered under this path. The app then sees a 4000 ms, 320×240 clip with rotation 0.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        return file;
    }

    static byte[] download(String url) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] buffer = new byte[4096];
            // Copies in 4096-byte chunks until read reports end of stream, returning the whole
            // body.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }

    @Test
    public void picturesAndVideosPickedFromTheAlbumAreSent() throws IOException {
        ConversationActivity chat = ChatTesting.openChat(Conversation.ConversationType.PRIVATE, peer.uid, peer.uid);
        byte[] clip = "a four second clip".getBytes("UTF-8");
        // Picks a photo and then a video in one result, in that order.
        pick(chat, photo("p.png"), video("v.mp4", clip));
        // Waits for two bubbles and for the video's upload URL, not just the bubble count.
        TestApp.waitFor(() -> Chats.bubbleMessages(chat).size() == 2
                && ((VideoMessage) Chats.bubbleMessages(chat).get(1).getContent()).fileWebHttpUrl != null);

        List<Message> sent = Chats.bubbleMessages(chat);
        assertTrue(sent.get(0).getContent() instanceof ImageMessage);
        // The picture must be fully sent, not pending.
        assertEquals(Message.SentStatus.SENT, sent.get(0).getSentStatus());
        VideoMessage video = (VideoMessage) sent.get(1).getContent();
        assertEquals("4.0", video.duration);
        assertArrayEquals(clip, download(video.fileWebHttpUrl));

        // The peer's list is expected newest first: the video, picked second, is at index 0 and
        // the picture at index 1.
        List<Message> atPeer = TestApp.received(peer, Conversation.ConversationType.PRIVATE, me.uid);
        assertTrue(atPeer.get(1).getContent() instanceof ImageMessage);
        assertEquals("4.0", ((VideoMessage) atPeer.get(0).getContent()).duration);
    }

    @Test
    public void withTheNewerMediaOnAPictureGoesUploaded() throws IOException {
        // With oss_media on and the config refetched, the picture is expected as an
        // ImageNewMessage whose file gets an upload URL.
        backend.config.set("oss_media", "1");
        Chats.fetchConfig();
        File photo = photo("p.png");
        ConversationActivity chat = ChatTesting.openChat(Conversation.ConversationType.PRIVATE, peer.uid, peer.uid);
        pick(chat, photo);
        TestApp.waitFor(() -> Chats.bubbleMessages(chat).size() == 1
                && ((ImageNewMessage) Chats.bubbleMessages(chat).get(0).getContent()).fileWebHttpUrl != null);

        ImageNewMessage sent = (ImageNewMessage) Chats.bubbleMessages(chat).get(0).getContent();
        // imgW "40" is the width of the 40×30 bitmap from photo().
        assertEquals("40", sent.imgW);
        // The upload must be byte-identical to the PNG on disk.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), download(sent.fileWebHttpUrl));
    }

    @Test
    public void withoutStoragePermissionTheAlbumWaitsForIt() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConversationActivity chat = ChatTesting.openChat(Conversation.ConversationType.PRIVATE, peer.uid, peer.uid);
        Chats.tapPlugin(chat, "图片");

        // The first for-result start is the permission request naming only WRITE_EXTERNAL_STORAGE,
        // and no album start follows it.
        Intent asked = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, asked.getAction());
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        assertNull(shadowOf(chat).getNextStartedActivityForResult());
    }
}
