/*
 * Tests collections end to end against the backend: a message Lee sends travels through the IM
 * server to my device, CollectionHelper collects it, and the collection screens are then built
 * from the intents the app starts. Their list rows, long-press menu, video player, file preview
 * and download button are driven directly. Each wait runs the main looper until the backend's
 * favorites or a screen reaches the expected state. Uploaded bytes are read back from downloaded
 * copies to check that the right object was fetched.
 */
package com.garritix.brother.brotheraides.activity;

import static com.garritix.brother.brotheraides.Screens.texts;
import static com.garritix.brother.brotheraides.TestApp.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.api.StoragePaths;
import com.garritix.brother.brotheraides.network.OkHttpHelper;
import com.garritix.brother.brotheraides.third.helper.CollectionHelper;
import com.garritix.brother.brotheraides.third.message.FileMessage;
import com.garritix.brother.brotheraides.third.message.VideoNewMessage;
import com.garritix.brother.brotheraides.ui.AesCipher;
import com.garritix.brother.brotheraides.ui.CNFilePreviewActivity;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.third.message.ImageNewMessage;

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
import java.util.List;

import backend.Backend;
import backend.Users;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.ImServer;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

/** Collecting chat messages, my collections with their video player and file preview, and sending one into a chat. */
@RunWith(RobolectricTestRunner.class)
public class CollectionsTest {
    /**
     * Started once for the class; each test resets it in setUp instead of starting a new one.
     */
    private static Backend backend;
    private Users.User me;
    private Users.User lee;

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.start();
    }

    @Before
    public void setUp() {
        // reset comes before logIn so that the users added below exist in the backend the test
        // runs against.
        backend.reset();
        me = TestApp.logIn("13800000001", "Me");
        lee = backend.users.add("13800000002");
        lee.nickname = "Lee";
        backend.friends.befriend(me.uid, lee.uid);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** A message Lee sends me, as my device stores it. */
    private Message fromLee(MessageContent content) {
        // The IM server delivers the message to me; idle lets my device store it. history is
        // newest first, so index 0 is the message just sent.
        ImServer.getInstance().sendMessage(lee.uid, Conversation.ConversationType.PRIVATE, me.uid, content);
        TestApp.idle();
        return TestApp.history(Conversation.ConversationType.PRIVATE, lee.uid, null).get(0);
    }

    private void collect(Message message) {
        // Counting first and waiting for one more works whatever favorites already exist. The
        // toast wait then makes sure the app's own callback has also run.
        int before = backend.favorites.list(me.uid).size();
        CollectionHelper.collect(message);
        waitFor(() -> backend.favorites.list(me.uid).size() == before + 1);
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static ListView rows(FragmentActivity screen, int listId) {
        // listId names a container; the ListView used is the android.R.id.list view inside it.
        return (ListView) screen.findViewById(listId).findViewById(android.R.id.list);
    }

    private CNCollectionActivity openCollections(int count) {
        // A plain FragmentActivity acts as the caller, so the intent ActivityNavigator builds can
        // be taken from its shadow and used to build the real screen.
        FragmentActivity mine = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityNavigator.startCNCollectionActivity(mine);
        CNCollectionActivity screen = Robolectric.buildActivity(CNCollectionActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        ListView list = rows(screen, R.id.collectionActivityListview);
        // count is a minimum. The adapter may be null until the list has loaded, hence the null
        // check.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= count);
        return screen;
    }

    private static void chooseFromMenu(String item) {
        // Finds the entry by comparing the label with each adapter item and clicks it by position.
        // If no entry matches, the test fails naming the label.
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (item.equals(menu.getAdapter().getItem(i))) {
                menu.performItemClick(null, i, 0);
                return;
            }
        }
        throw new AssertionError(item + " not in the menu");
    }

    @Test
    public void collectedTextAndPictureAreListedShownLargeCopiedAndDeleted() throws Exception {
        // The text is sent as the AesCipher ciphertext of hello. The copy step later expects hello
        // itself on the clipboard, so copying must yield the plain text.
        collect(fromLee(TextMessage.obtain(AesCipher.encryptWithDefaults("hello"))));
        // The upload path equals fileWebUrl below, so the big-picture URL the app builds must
        // resolve to these three bytes.
        TestApp.upload("web_media/a/pic.jpg", new byte[]{9, 8, 7});
        File local = File.createTempFile("pic", ".jpg");
        ImageNewMessage picture = ImageNewMessage.obtain(Uri.fromFile(local), "10", "10", true);
        picture.fileWebUrl = "web_media/a/pic.jpg";
        collect(fromLee(picture));

        CNCollectionActivity screen = openCollections(2);
        ListView list = rows(screen, R.id.collectionActivityListview);
        // In this list the picture is at position 1 and the text at position 2, as the asserts
        // below rely on.
        list.performItemClick(null, 1, 0);
        Intent big = shadowOf(screen).getNextStartedActivity();
        assertEquals(CNShowBigPicActivity.class.getName(), big.getComponent().getClassName());
        String url = big.getStringExtra("co_show_bigpic");
        // Fetching the URL from the intent's extra proves that it points at the uploaded object,
        // not the empty local temp file.
        assertArrayEquals(new byte[]{9, 8, 7}, OkHttpHelper.getClient().newCall(
                new okhttp3.Request.Builder().url(url).build()).execute().body().bytes());

        // The long press is sent through the listener with a null view; the menu it opens is the
        // latest dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 0);
        chooseFromMenu(screen.getString(R.string.message_copy));
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", clipboard.getText().toString());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 0);
        chooseFromMenu(screen.getString(R.string.message_delete));
        // Deletion is checked on the backend and in the adapter, leaving only the picture.
        waitFor(() -> backend.favorites.list(me.uid).size() == 1);
        waitFor(() -> list.getAdapter().getCount() == 1);
    }

    @Test
    public void aCollectedVideoPlaysFromItsDownloadedCopy() throws Exception {
        TestApp.upload("web_media/a/clip.mp4", new byte[]{1, 2, 3, 4});
        // The local path does not exist, so the player can only play a copy downloaded from
        // fileWebUrl.
        VideoNewMessage video = new VideoNewMessage(null, 3000, "/nowhere/clip.mp4", "", 4, "1", "0", "10", "10");
        video.fileWebUrl = "web_media/a/clip.mp4";
        collect(fromLee(video));
        CNCollectionActivity screen = openCollections(1);
        rows(screen, R.id.collectionActivityListview).performItemClick(null, 1, 0);
        Intent play = shadowOf(screen).getNextStartedActivity();
        // The key puts the file's name under collection/, the same relative path at which the copy
        // is read below under CN_FILES_DIR.
        assertEquals("collection/clip.mp4", play.getStringExtra("cn_video_objectkey"));

        CNPlayerActivity player = Robolectric.buildActivity(CNPlayerActivity.class, play).setup().get();
        File copy = new File(StoragePaths.CN_FILES_DIR + "collection/clip.mp4");
        android.widget.VideoView view = (android.widget.VideoView) ((android.view.ViewGroup)
                player.findViewById(R.id.cn_player_videoplayer)).getChildAt(0);
        // Reaching START means playback began, and only then is the copy compared with the four
        // uploaded bytes.
        waitFor(() -> shadowOf(view).getCurrentVideoState() == ShadowVideoView.START);
        assertArrayEquals(new byte[]{1, 2, 3, 4}, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void aPartlyDownloadedFileWithoutASizeCanBeDownloadedAgain() throws Exception {
        FileMessage file = new FileMessage();
        file.name = "notes.pdf";
        // An empty size leaves the preview nothing to compare a local file against.
        file.file_size = "";
        file.type = "pdf";
        file.fileWebUrl = "web_media/a/notes.pdf";
        collect(fromLee(file));
        CNCollectionActivity screen = openCollections(1);
        rows(screen, R.id.collectionActivityListview).performItemClick(null, 1, 0);
        Intent toPreview = shadowOf(screen).getNextStartedActivity();
        // One byte is written where the download would land, after the intent is read but before
        // the preview is built.
        File part = new File(StoragePaths.CN_FILES_DIR + "collection/notes.pdf");
        part.getParentFile().mkdirs();
        Files.write(part.toPath(), new byte[]{5});

        CNFilePreviewActivity preview = Robolectric.buildActivity(CNFilePreviewActivity.class, toPreview).setup().get();
        // Without a size, the partial file is not taken as complete, so the download button stays
        // visible.
        assertEquals(android.view.View.VISIBLE, preview.findViewById(R.id.rc_ac_btn_download_button).getVisibility());
    }

    @Test
    public void aCollectedFileIsDownloadedThenOpened() throws Exception {
        TestApp.upload("web_media/a/report.pdf", new byte[]{5, 5, 5});
        FileMessage file = new FileMessage();
        file.name = "report.pdf";
        file.file_size = "3";
        // file_size 3 matches the three uploaded bytes.
        file.type = "pdf";
        file.fileWebUrl = "web_media/a/report.pdf";
        collect(fromLee(file));
        CNCollectionActivity screen = openCollections(1);
        rows(screen, R.id.collectionActivityListview).performItemClick(null, 1, 0);
        Intent toPreview = shadowOf(screen).getNextStartedActivity();
        CNFilePreviewActivity preview = Robolectric.buildActivity(CNFilePreviewActivity.class, toPreview).setup().get();
        assertEquals("report.pdf", ((TextView) preview.findViewById(R.id.rc_ac_tv_file_name)).getText().toString());

        Button button = (Button) preview.findViewById(R.id.rc_ac_btn_download_button);
        button.performClick();
        // The button's text changing to the open-file string marks the end of the download. The
        // second click then starts an ACTION_VIEW intent.
        waitFor(() -> preview.getString(R.string.rc_ac_file_download_open_file_btn).equals(button.getText().toString()));
        File copy = new File(StoragePaths.CN_FILES_DIR + "collection/report.pdf");
        assertArrayEquals(new byte[]{5, 5, 5}, Files.readAllBytes(copy.toPath()));
        button.performClick();
        Intent open = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
    }

    @Test
    public void theChatsCollectionButtonSendsACollectedTextIntoTheChat() {
        collect(fromLee(TextMessage.obtain(AesCipher.encryptWithDefaults("hello"))));
        FragmentActivity chat = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ConversationFragment fragment = new ConversationFragment();
        // The URI names a private conversation with Lee, which is the target the collected text is
        // later sent to.
        fragment.setUri(Uri.parse("rong://" + chat.getPackageName() + "/conversation/private?targetId=" + lee.uid));
        chat.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        TestApp.idle();
        // Opening the plugin board lays out its items. The collection entry is then found by its
        // label among the board's children; the last match wins.
        fragment.getView().findViewById(R.id.rc_plugin_toggle).performClick();
        TestApp.idle();
        GridView board = (GridView) fragment.getView().findViewById(R.id.rc_plugin_board);
        int collection = -1;
        for (int i = 0; i < board.getChildCount(); i++) {
            if (texts(board.getChildAt(i)).contains("收藏")) collection = i;
        }
        board.performItemClick(board.getChildAt(collection), collection, 0);
        CNConversationCollectionActivity pick = Robolectric.buildActivity(CNConversationCollectionActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        ListView list = rows(pick, R.id.conversationCollectionActivityListview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        // Clicks the row again on each pass until the latest dialog holds a dialogEditSure view,
        // so a click made before the row is ready is simply repeated.
        TestApp.waitFor(() -> {
            list.performItemClick(null, 1, 0);
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialogEditSure) != null;
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogEditSure).performClick();
        // The picker finishing marks the send as done, before this device switches its login to
        // Lee.
        waitFor(pick::isFinishing);
        // received logs this device in as Lee. The newest message from me is at index 0 and must
        // decrypt to the collected text.
        List<Message> got = TestApp.received(lee, Conversation.ConversationType.PRIVATE, me.uid);
        assertEquals("hello", AesCipher.decryptWithDefaults(((TextMessage) got.get(0).getContent()).getContent()));
    }

    @Test
    public void theSendPickerTellsWhyItsListFailed() {
        // A second reset, after setUp logged me in, is what makes the picker's list request fail
        // here.
        backend.reset();
        Robolectric.buildActivity(CNConversationCollectionActivity.class,
                new Intent().putExtra("conversationType", 1).putExtra("TargetId", lee.uid)).setup();
        // The test passes only when the picker shows this exact toast text.
        waitFor(() -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }
}
