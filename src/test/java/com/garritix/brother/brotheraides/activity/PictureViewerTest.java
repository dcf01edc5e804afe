/*
 * Tests the viewer that pages through a chat's pictures and videos, its picture page with a
 * long-press menu, and its video page. Messages arrive from a second user through ImServer, and
 * fromLee returns the newest one from history. picture() writes a local file and uploads a copy
 * under "web_media/a/". open() launches the viewer through the navigator the way a chat bubble tap
 * does. page() finds the visible fragment of a type, and choose() taps an item in the latest
 * dialog's list.
 */
package com.garritix.brother.brotheraides.activity;

import static com.garritix.brother.brotheraides.TestApp.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.Screens;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.api.StoragePaths;
import com.garritix.brother.brotheraides.fragment.ImageViewerFragment;
import com.garritix.brother.brotheraides.fragment.VideoFragment;
import com.garritix.brother.brotheraides.helper.QrCodeResultHandler;
import com.garritix.brother.brotheraides.third.message.ImageNewMessage;
import com.garritix.brother.brotheraides.third.message.VideoNewMessage;
import com.garritix.brother.brotheraides.util.ActivityNavigator;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import backend.Backend;
import backend.Users;
import io.rong.imlib.ImServer;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;

/** The pager over a chat's pictures and videos, its picture page and its video page. */
@RunWith(RobolectricTestRunner.class)
public class PictureViewerTest {
    private static Backend backend;
    private Users.User me;
    private Users.User lee;

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.start();
    }

    @Before
    public void setUp() {
        backend.reset();
        me = TestApp.logIn("13800000001", "Me");
        lee = backend.users.add("13800000002");
    }

    /**
     * Sends the content, idles so it is stored, and returns history index 0, the newest message,
     * which is the one just sent.
     */
    private Message fromLee(MessageContent content) {
        ImServer.getInstance().sendMessage(lee.uid, Conversation.ConversationType.PRIVATE, me.uid, content);
        TestApp.idle();
        return TestApp.history(Conversation.ConversationType.PRIVATE, lee.uid, null).get(0);
    }

    /**
     * The local file and the uploaded copy hold the same two bytes; fileWebUrl points at the
     * upload, and the name reappears in the collected path "collection/<name>.jpg".
     */
    private Message picture(String name) throws Exception {
        File local = File.createTempFile(name, ".jpg");
        Files.write(local.toPath(), new byte[]{3, 3});
        TestApp.upload("web_media/a/" + name + ".jpg", new byte[]{3, 3});
        ImageNewMessage content = ImageNewMessage.obtain(Uri.fromFile(local), "10", "10", true);
        content.fileWebUrl = "web_media/a/" + name + ".jpg";
        return fromLee(content);
    }

    /** The viewer as a chat bubble's tap opens it on message. */
    private CNPictureActivity open(Message message) {
        FragmentActivity chat = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View bubble = new View(chat);
        // The bubble gets a transition name keyed on the message id before it is passed to the
        // navigator.
        bubble.setTransitionName("cn_image_" + message.getMessageId());
        ActivityNavigator.startCNPictureActivity(chat, message, bubble, null);
        // The viewer is built from the intent the navigator started and then idled, so its pager
        // is filled before the test reads it.
        CNPictureActivity viewer = Robolectric.buildActivity(CNPictureActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        TestApp.idle();
        return viewer;
    }

    /**
     * Throws an AssertionError naming the type when no fragment of that type has its user-visible
     * hint set.
     */
    private static <T extends Fragment> T page(CNPictureActivity viewer, Class<T> type) {
        for (Fragment fragment : viewer.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getUserVisibleHint()) return type.cast(fragment);
        }
        throw new AssertionError("no shown " + type.getSimpleName());
    }

    private static void choose(int which) {
        Dialog menu = ShadowDialog.getLatestDialog();
        // The menu's list is the first child of the dialog's content view; it is clicked at
        // position which with no item view.
        ListView list = (ListView) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
        list.performItemClick(null, which, 0);
    }

    @Test
    public void thePagerOpensAtTheTappedPictureWhoseMenuCollectsIt() throws Exception {
        picture("first");
        Message second = picture("second");
        CNPictureActivity viewer = open(second);
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.cn_picture_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        // Two pictures give two pages, and opening on the second one puts the pager at index 1.
        assertEquals(1, pager.getCurrentItem());

        ImageViewerFragment shown = page(viewer, ImageViewerFragment.class);
        shown.getView().findViewById(R.id.rc_photoView).performLongClick();
        choose(2);
        waitFor(() -> backend.favorites.list(me.uid).size() == 1);
        Map<String, String> item = backend.favorites.list(me.uid).get(0);
        assertEquals("3", item.get("type"));
        // Menu item 2 collects the picture: the favourite is stored with type "3" and its path
        // rewritten to "collection/second.jpg".
        assertEquals("collection/second.jpg", item.get("content"));
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aPictureInTheImSdksOwnFormCollectedFromTheViewerShowsInTheCollection() throws Exception {
        File local = File.createTempFile("own", ".jpg");
        Files.write(local.toPath(), new byte[]{3, 3});
        // This picture is an ImageMessage from the IM SDK rather than the app's ImageNewMessage,
        // with the same file as both URIs and no upload.
        CNPictureActivity viewer = open(fromLee(ImageMessage.obtain(Uri.fromFile(local), Uri.fromFile(local), true)));
        page(viewer, ImageViewerFragment.class).getView().findViewById(R.id.rc_photoView).performLongClick();
        choose(2);
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

        FragmentActivity mine = Screens.open(FragmentActivity.class, null);
        ActivityNavigator.startCNCollectionActivity(mine);
        CNCollectionActivity collection = Screens.next(mine, CNCollectionActivity.class);
        ListView rows = (ListView) collection.findViewById(R.id.collectionActivityListview).findViewById(android.R.id.list);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        rows.performItemClick(null, 1, 0);
        // Opening the collected row must start CNShowBigPicActivity.
        Screens.nextIntent(collection, CNShowBigPicActivity.class);
    }

    @Test
    public void aQrCodeFoundInAChatPictureIsOfferedAndHandedToTheScanReceiver() throws Exception {
        // The QR text encodes a person code for the second user, and qrPicture draws it into an
        // image file.
        String text = QRCodeActivity.qrText(new JSONObject().put("type", "person_qrcode")
                .put("uid", QRCodeActivity.toRemoteUid(lee.uid)));
        File local = QrCodeTest.qrPicture(new File(System.getProperty("java.io.tmpdir")), text);
        CNPictureActivity viewer = open(fromLee(ImageNewMessage.obtain(Uri.fromFile(local), "300", "300", true)));
        page(viewer, ImageViewerFragment.class).getView().findViewById(R.id.rc_photoView).performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView items = (ListView) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
        // The menu gains a fourth entry, the scan option, only once a code has been found in the
        // picture, so the test waits for four items.
        waitFor(() -> items.getAdapter().getCount() == 4);
        assertEquals(viewer.getString(R.string.rc_scan_qrcode), items.getAdapter().getItem(3));
        choose(3);
        // the scan goes to the app's SCAN_QRCODE receiver (IMEventManager, then QrCodeResultHandler)
        Intent scan = null;
        // Keeps the last SCAN_QRCODE broadcast; its "filePath" extra must be the picture file.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.garritix.brother.brotheraides.SCAN_QRCODE".equals(sent.getAction())) scan = sent;
        }
        assertEquals(local.getAbsolutePath(), scan.getStringExtra("filePath"));
    }

    @Test
    public void aLinkReadFromAChatPictureOpensAsItIsWritten() {
        FragmentActivity chat = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A plain link is started as the intent's data exactly as written, with its letter case
        // kept.
        new QrCodeResultHandler().handle(chat, "https://example.com/Join/AbC");
        assertEquals("https://example.com/Join/AbC", TestApp.nextStarted().getDataString());
    }

    @Test
    public void aVideoPageDownloadsThenPlaysAndItsMenuCollectsIt() throws Exception {
        TestApp.upload("web_media/a/clip.mp4", new byte[]{1, 2, 3, 4});
        // The local path does not exist, so the page has to download the clip from fileWebHttpUrl,
        // which is the storage site followed by the web path.
        VideoNewMessage video = new VideoNewMessage(null, 3000, "/nowhere/clip.mp4", "", 4, "1", "0", "10", "10");
        video.fileWebUrl = "web_media/a/clip.mp4";
        video.fileWebHttpUrl = backend.storage.site() + video.fileWebUrl;
        CNPictureActivity viewer = open(fromLee(video));
        VideoFragment shown = page(viewer, VideoFragment.class);
        ViewGroup player = (ViewGroup) shown.getView().findViewById(R.id.cn_player_videoplayer);
        // Child 0 of the player is the VideoView and child 1 holds the text controls such as "播放"
        // and "更多".
        ViewGroup controls = (ViewGroup) player.getChildAt(1);
        clickText(controls, "播放");
        VideoView view = (VideoView) player.getChildAt(0);
        waitFor(() -> shadowOf(view).getCurrentVideoState() == ShadowVideoView.START);
        // The download is saved under CN_FILES_DIR at the same relative path, and the file holds
        // the uploaded bytes.
        assertArrayEquals(new byte[]{1, 2, 3, 4},
                Files.readAllBytes(new File(StoragePaths.CN_FILES_DIR + "web_media/a/clip.mp4").toPath()));

        clickText(controls, "更多");
        choose(2);
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // A collected video is stored with favourite type "4".
        assertEquals("4", backend.favorites.list(me.uid).get(0).get("type"));
    }

    /**
     * Looks only at direct children and fails with an AssertionError if no TextView has that exact
     * text.
     */
    private static void clickText(ViewGroup parent, String text) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                child.performClick();
                return;
            }
        }
        throw new AssertionError(text + " not shown");
    }
}
