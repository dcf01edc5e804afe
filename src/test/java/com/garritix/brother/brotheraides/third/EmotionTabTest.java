/*
 * Drives the emoticon board of a private chat opened against the app's test backend. The backend
 * starts once for the class, and before each test it is reset and a fresh user is logged in with a
 * peer. The emoji tab is checked for insertion at the cursor, its delete cell and the shorter last
 * page shown when a saved page position exists. The sticker tab is checked for sending a stored
 * sticker, and its first cell for opening the sticker screen.
 */
package com.garritix.brother.brotheraides.third;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.GridView;

import com.garritix.brother.brotheraides.ChatTesting;
import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.Screens;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.activity.ConversationActivity;
import com.garritix.brother.brotheraides.third.message.EmotionMessage;
import com.garritix.brother.brotheraides.ui.MyEmotionActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import backend.Users;
import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.utilities.ExtensionHistoryUtil;
import io.rong.imlib.model.Conversation;

/** The chat's emoticon board: the emoji tab writes into the input, the sticker tab sends my stickers. */
@RunWith(RobolectricTestRunner.class)
public class EmotionTabTest {
    private static Backend backend;
    private Users.User me;
    private Users.User peer;

    @BeforeClass
    public static void startApp() {
        // Started once per class, because starting it is shared work; the per-test reset in logIn
        // keeps tests independent.
        backend = TestApp.start();
    }

    @Before
    public void logIn() {
        backend.reset();
        me = TestApp.logIn("13800000001", "Me");
        peer = backend.users.add("13800000002");
    }

    @Test
    public void anEmojiGoesInAtTheCursorAndTheLastCellDeletes() {
        ConversationActivity chat = ChatTesting.openChat(Conversation.ConversationType.PRIVATE, peer.uid, peer.uid);
        EditText input = (EditText) chat.findViewById(R.id.rc_edit_text);
        input.setText("ab");
        // The cursor sits between "a" and "b", so an inserted emoji must land between them.
        input.setSelection(1);
        GridView emoji = Chats.emoticonPage(chat, 0);

        // Cell 2 corresponds to AndroidEmoji code 2. Character.toChars turns that code point into
        // one or two chars, so the comparison also holds for emoji outside the basic plane.
        emoji.performItemClick(emoji.getChildAt(2), 2, 2);
        String third = new String(Character.toChars(AndroidEmoji.getEmojiCode(2)));
        assertEquals("a" + third + "b", input.getText().toString());
        // The last cell is delete. It removes the whole emoji before the cursor, even if that
        // emoji is two chars, which restores "ab".
        int delete = emoji.getCount() - 1;
        emoji.performItemClick(emoji.getChildAt(delete), delete, delete);
        assertEquals("ab", input.getText().toString());
    }

    @Test
    public void theLastPageLeavesOutTheLastFiveEmojiAndEndsInDelete() {
        // Stores page position 3 for this user before the chat opens, so the board opens on the
        // later page that the count below checks.
        ExtensionHistoryUtil.setEmojiPosition(RuntimeEnvironment.getApplication(), me.uid, 3);
        ConversationActivity chat = ChatTesting.openChat(Conversation.ConversationType.PRIVATE, peer.uid, peer.uid);
        EditText input = (EditText) chat.findViewById(R.id.rc_edit_text);
        input.setText("ab");
        // The cursor is at the end, so delete acts on the "b".
        input.setSelection(2);
        GridView last = Chats.emoticonPage(chat, 0);
        // 80 - 6 emoji, 5 of them left out: 69, so the fourth page of 20 holds 9 and the delete cell.
        assertEquals(10, last.getCount());

        // Cell 9 is the delete cell after the 9 emoji, so "ab" becomes "a".
        last.performItemClick(last.getChildAt(9), 9, 9);
        assertEquals("a", input.getText().toString());
    }

    @Test
    public void aStickerTappedOnItsTabIsSentAndThePlusOpensMyStickers() {
        // One stored sticker, so the tab's grid holds the plus cell plus this sticker, which gives
        // the count of 2.
        backend.stickers.add(me.uid, "cat.png", new byte[]{1, 2, 3}, "cat", "60", "40");
        ConversationActivity chat = ChatTesting.openChat(Conversation.ConversationType.PRIVATE, peer.uid, peer.uid);
        GridView page = Chats.emoticonPage(chat, 1);
        assertEquals(2, page.getCount());

        // Index 1 is the sticker, since index 0 is the plus cell.
        Screens.tapItem(page, 1);
        EmotionMessage sent = (EmotionMessage) Chats.bubbleMessages(chat).get(0).getContent();
        // The sent sticker points at a path served by the backend, checked only by its prefix. The
        // width comes from the stored "60".
        assertEquals(backend.baseUrl(), sent.getRemote_path().substring(0, backend.baseUrl().length()));
        assertEquals(60, sent.getPixW());
        Screens.tap(page.getChildAt(0).findViewById(R.id.itemEmotionsImg));
        // Tapping the plus cell's image starts MyEmotionActivity.
        assertEquals(MyEmotionActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
