/*
 * Tests the sticker management screen against the fake backend: adding a picked album image,
 * deleting checked stickers, and keeping a check mark when a tile is redrawn. In every test here,
 * the grid shows one more tile than there are stickers: 1 tile for none, 2 for one and 3 for two.
 * The first test also opens a private chat beforehand and watches page 1 of its sticker panel grow
 * as the screen adds a sticker. The second test checks the toast, the title label and the update
 * broadcast that follow a delete.
 */
package com.garritix.brother.brotheraides.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.ChatTesting;
import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.Screens;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.activity.ConversationActivity;
import com.garritix.brother.brotheraides.third.Chats;
import com.garritix.brother.brotheraides.third.IMEventManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import backend.Backend;
import backend.Users;
import io.rong.imlib.model.Conversation;

/** My stickers: adding one from the album, deleting checked ones, and the chat's sticker tab following. */
@RunWith(RobolectricTestRunner.class)
public class MyEmotionActivityTest {
    private static Backend backend;
    private Users.User me;

    @BeforeClass
    public static void startApp() {
        backend = TestApp.start();
    }

    @Before
    public void logIn() {
        backend.reset();
        me = TestApp.logIn("13800000001", "Me");
    }

    /**
     * Robolectric does not lay views out by itself, so the grid is measured and laid out at 1080
     * by 1920 before its children are read. It is called again on each read, so tiles loaded since
     * the last pass get child views.
     */
    private static GridView tiles(MyEmotionActivity screen) {
        GridView grid = (GridView) screen.findViewById(R.id.gv_my_emotion);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }

    @Test
    public void aPictureFromTheAlbumBecomesASticker() throws IOException {
        Users.User peer = backend.users.add("13800000002");
        ConversationActivity chat = ChatTesting.openChat(Conversation.ConversationType.PRIVATE, peer.uid, peer.uid);
        // Before any sticker exists, page 1 of the open chat's sticker panel has a single entry.
        assertEquals(1, Chats.emoticonPage(chat, 1).getCount());
        MyEmotionActivity screen = Robolectric.buildActivity(MyEmotionActivity.class).setup().get();
        assertEquals(1, tiles(screen).getCount());

        // With no stickers, the only tile is the one that opens the album.
        Screens.tap(tiles(screen).getChildAt(0).findViewById(R.id.itemEmotionsImg));
        // The album is started for a result, so the picked picture can be fed back by hand below.
        ShadowActivity.IntentForResult album = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dog.png");
        // Writes a real 50 by 20 PNG into the cache, so the screen has an image it can decode and
        // upload.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(50, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent picked = new Intent();
        picked.setData(Uri.fromFile(picture));
        // Returns the file's uri to the screen as if the album had picked it.
        shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK, picked);
        TestApp.waitFor(() -> tiles(screen).getCount() == 2);

        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The already open chat's panel reaches two entries without being reopened, so the new
        // sticker reaches it while it stays open.
        TestApp.waitFor(() -> Chats.emoticonPage(chat, 1).getCount() == 2);
    }

    @Test
    public void checkedStickersAreDeleted() {
        // Two stickers for me give three tiles once the screen has loaded.
        backend.stickers.add(me.uid, "a.png", new byte[]{1}, "a", "60", "60");
        backend.stickers.add(me.uid, "b.png", new byte[]{2}, "b", "60", "60");
        MyEmotionActivity screen = Robolectric.buildActivity(MyEmotionActivity.class).setup().get();
        TestApp.waitFor(() -> tiles(screen).getCount() == 3);
        TextView edit = (TextView) screen.findViewById(R.id.tv_top_righttitle);
        // The title bar's right text is the mode switch. The first tap enters select mode and
        // changes the label; the second tap deletes the checked stickers.
        assertEquals("整理", edit.getText().toString());

        edit.performClick();
        assertEquals("删除", edit.getText().toString());
        View first = tiles(screen).getChildAt(0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.itemEmotionsCheckbox).getVisibility());
        // In select mode, tapping a tile's layout checks that sticker.
        first.findViewById(R.id.itemEmotionsLayout).performClick();
        edit.performClick();
        // Removing one of the two stickers drops the tile count from 3 to 2.
        TestApp.waitFor(() -> tiles(screen).getCount() == 2);

        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("整理", edit.getText().toString());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the last broadcast is checked, so UPDATE_EMOTION must be the most recent one sent
        // after the delete.
        assertEquals(IMEventManager.UPDATE_EMOTION, sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void aCheckedStickerStaysCheckedWhenItsTileIsDrawnAgain() {
        backend.stickers.add(me.uid, "a.png", new byte[]{1}, "a", "60", "60");
        MyEmotionActivity screen = Robolectric.buildActivity(MyEmotionActivity.class).setup().get();
        TestApp.waitFor(() -> tiles(screen).getCount() == 2);
        screen.findViewById(R.id.tv_top_righttitle).performClick();
        tiles(screen).getChildAt(0).findViewById(R.id.itemEmotionsLayout).performClick();

        GridView grid = tiles(screen);
        // A null convertView makes the adapter build the tile from scratch, so a checked box here
        // shows the check state is kept with the data, not only in the old view.
        View again = grid.getAdapter().getView(0, null, grid);
        assertTrue(((CheckBox) again.findViewById(R.id.itemEmotionsCheckbox)).isChecked());
    }
}
