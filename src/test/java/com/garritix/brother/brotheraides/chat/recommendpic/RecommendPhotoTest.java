/*
 * Checks the chat screen's photo suggestion. A fake media-store provider serves pictures that the
 * test writes to the cache directory, a private chat is opened, and the "+" toggle is tapped. A
 * photo whose file was just modified must show a popup that leads to a preview screen, and its
 * send button posts an image message with the photo's path. A photo modified a minute earlier must
 * show no popup at all.
 */
package com.garritix.brother.brotheraides.chat.recommendpic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.PopupWindow;

import com.garritix.brother.brotheraides.ChatTesting;
import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.ReadOnlyProvider;
import com.garritix.brother.brotheraides.Screens;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.activity.ConversationActivity;
import com.garritix.brother.brotheraides.third.Chats;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.Users;
import io.rong.imlib.model.Conversation;
import io.rong.message.ImageMessage;

/** The newest photo, when just taken, offered beside the chat's "+" board, previewed and sent. */
@RunWith(RobolectricTestRunner.class)
public class RecommendPhotoTest {
    private static Backend backend;
    /**
     * The chat partner, created anew in logIn before every test.
     */
    private Users.User peer;

    /** The device's media store: the pictures a test puts in it, newest first. */
    public static class Gallery extends ReadOnlyProvider {
        /**
         * Static because Robolectric creates the provider instance itself; logIn clears the list
         * before each test and takePhoto fills it.
         */
        static final List<File> PHOTOS = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the uri, selection and sort order and returns every listed photo in list
            // order. Row values are placed by position, so the caller's projection decides which
            // column each value lands in, and MatrixCursor throws if the projection does not have
            // exactly six columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (File photo : PHOTOS) {
                cursor.addRow(new Object[]{photo.getPath(), "image/png", photo.length(), 40, 30, 0});
            }
            return cursor;
        }
    }

    @BeforeClass
    public static void startApp() {
        backend = TestApp.start();
    }

    @Before
    public void logIn() {
        backend.reset();
        TestApp.logIn("13800000001", "Me");
        peer = backend.users.add("13800000002");
        Gallery.PHOTOS.clear();
        // Registers Gallery under the media store's authority, so media queries made through the
        // content resolver reach it.
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
    }

    private static File takePhoto(long ago) throws IOException {
        // The age is part of the file name, so photos of different ages never share a file.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot" + ago + ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The age is stored as the file's modification time: takePhoto(0) stamps it now, and
        // takePhoto(60000) stamps it one minute back.
        photo.setLastModified(System.currentTimeMillis() - ago);
        // Inserted at the front, so the photo taken last comes first, whatever its age.
        Gallery.PHOTOS.add(0, photo);
        return photo;
    }

    private static PopupWindow suggestionAfterOpeningThePlusBoard(ConversationActivity chat) {
        chat.findViewById(R.id.rc_plugin_toggle).performClick();
        // Waits because the popup may appear some time after the click; the latest popup the
        // application has seen is then returned.
        TestApp.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void aPhotoJustTakenIsOfferedAndSentFromItsPreview() throws IOException {
        File photo = takePhoto(0);
        ConversationActivity chat = ChatTesting.openChat(Conversation.ConversationType.PRIVATE, peer.uid, peer.uid);
        PopupWindow suggestion = suggestionAfterOpeningThePlusBoard(chat);
        assertTrue(suggestion.isShowing());

        Screens.tap(suggestion.getContentView().findViewById(R.id.recommendPhotoPic));
        // Tapping the suggestion must close the popup before the preview screen is built from the
        // recorded intent.
        assertFalse(suggestion.isShowing());
        RecommondPhotoActivity preview = Robolectric.buildActivity(RecommondPhotoActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        Screens.tap(preview.findViewById(R.id.recommondPhotoSendTxt));
        TestApp.waitFor(preview::isFinishing);

        // The first bubble in the chat must be the image message sent from the preview, and it
        // must point at the very file the test wrote.
        ImageMessage sent = (ImageMessage) Chats.bubbleMessages(chat).get(0).getContent();
        assertEquals(photo.getPath(), sent.getLocalUri().getPath());
    }

    @Test
    public void anOlderPhotoIsNotOffered() throws IOException {
        takePhoto(60000);
        ConversationActivity chat = ChatTesting.openChat(Conversation.ConversationType.PRIVATE, peer.uid, peer.uid);
        chat.findViewById(R.id.rc_plugin_toggle).performClick();
        // waitFor is used only as a one-second pause, so the absence of a popup is checked after
        // that second rather than at once.
        long end = System.currentTimeMillis() + 1000;
        TestApp.waitFor(() -> System.currentTimeMillis() > end);

        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }
}
