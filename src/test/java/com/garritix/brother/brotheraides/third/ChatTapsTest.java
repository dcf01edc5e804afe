/*
 * Exercises taps on the chat screen under Robolectric, with the IM server delivering Bob's
 * messages to Al, the logged-in user. bobSays sends text through the server and idles the app so
 * the message arrives before ChatTesting.openChat opens the chat. groupChat first registers both
 * members on the server and in FriendManager. Tests tap or long-press portraits, link text and
 * bubbles. They check the started intent, the long-press menu's items (read with menu, picked with
 * choose), the compose box, the clipboard, stored preferences and what Bob received.
 */
package com.garritix.brother.brotheraides.third;

import static com.garritix.brother.brotheraides.ChatTesting.menu;
import static com.garritix.brother.brotheraides.ChatTesting.message;
import static com.garritix.brother.brotheraides.ChatTesting.openChat;
import static com.garritix.brother.brotheraides.ChatTesting.row;
import static com.garritix.brother.brotheraides.ChatTesting.rowCount;
import static com.garritix.brother.brotheraides.Screens.choose;
import static com.garritix.brother.brotheraides.Screens.pauseForTheTapDebounce;
import static com.garritix.brother.brotheraides.TestApp.received;
import static com.garritix.brother.brotheraides.TestApp.serverConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.activity.ConversationActivity;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.third.db.bean.GroupMember;
import com.garritix.brother.brotheraides.third.db.bean.Groups;
import com.garritix.brother.brotheraides.third.message.RedMessage;
import com.garritix.brother.brotheraides.ui.AddUserDataActivity;
import com.garritix.brother.brotheraides.ui.AesCipher;
import com.garritix.brother.brotheraides.ui.SelectSingleFriendActivity;
import com.garritix.brother.brotheraides.ui.WebViewActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import backend.Backend;
import backend.Users;
import io.rong.imkit.RongIM;
import io.rong.imlib.ImServer;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.TextMessage;

/** Taps in the chat: portraits, messages and their links, the long-press menu. */
@RunWith(RobolectricTestRunner.class)
public class ChatTapsTest {
    /**
     * One id shared by the server's member list, the local group record and both member records.
     */
    private static final String GROUP = "g9";
    private static Backend backend;
    private Users.User al;
    private Users.User bob;
    /**
     * Activities started through the application context are recorded on its shadow, which
     * nextStarted reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.start();
    }

    @Before
    public void setUp() {
        backend.reset();
        // Bob only exists on the backend; Al is the one logged in, so Al's device is the one under
        // test.
        bob = backend.users.add("13800000002");
        al = TestApp.logIn("13800000001", "Al");
        serverConfig("");
        // Puts Bob's name and a portrait hosted by the backend into the kit's user cache, so his
        // rows can show him.
        RongIM.getInstance().refreshUserInfoCache(new UserInfo(bob.uid, "Bob", Uri.parse(backend.baseUrl() + "files/bob.png")));
    }

    private void bobSays(Conversation.ConversationType type, String target, String text) {
        // The text goes out encrypted with AesCipher's defaults, and idle lets delivery finish
        // before the caller opens or reads the chat.
        ImServer.getInstance().sendMessage(bob.uid, type, target, TextMessage.obtain(AesCipher.encryptWithDefaults(text)));
        TestApp.idle();
    }

    private ConversationActivity groupChat() {
        // Bob's member record carries "Bobby", the name the mention below inserts; the records'
        // last argument is 1 for Al and 0 for Bob.
        ImServer.getInstance().setGroupMembers(GROUP, Arrays.asList(al.uid, bob.uid));
        FriendManager.getInstance().saveGroup(new Groups(GROUP, "Team", "", "0"));
        FriendManager.getInstance().saveGroupMember(new GroupMember(GROUP, al.uid, "Al", null, "Al", "", "", "", "",
                "", "", "", 1));
        FriendManager.getInstance().saveGroupMember(new GroupMember(GROUP, bob.uid, "Bob", null, "Bob", "", "", "", "",
                "", "Bobby", "", 0));
        // Bob's message becomes row 0, so that row's left portrait is Bob's.
        bobSays(Conversation.ConversationType.GROUP, GROUP, "hello team");
        return openChat(Conversation.ConversationType.GROUP, GROUP, "Team");
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Taps the message text's link whose address starts with scheme, as a finger would. */
    private static void tapLink(TextView text, String scheme) {
        text.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        text.layout(0, 0, text.getMeasuredWidth(), text.getMeasuredHeight());
        Spannable spannable = (Spannable) text.getText();
        Layout layout = text.getLayout();
        for (int x = 0; x < text.getWidth(); x++) {
            URLSpan[] links = spannable.getSpans(layout.getOffsetForHorizontal(0, x), layout.getOffsetForHorizontal(0, x), URLSpan.class);
            if (links.length > 0 && links[0].getURL().startsWith(scheme)) {
                text.getMovementMethod().onTouchEvent(text, spannable, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
                        x + text.getTotalPaddingLeft(), text.getTotalPaddingTop() + 1, 0));
                return;
            }
        }
        // Reached only when no link on the first line matches the scheme.
        throw new AssertionError("no " + scheme + " link in " + text.getText());
    }

    @Test
    public void portraitTapsOpenTheProfileAndALongPressInAGroupMentions() {
        bobSays(Conversation.ConversationType.PRIVATE, al.uid, "hi");
        ConversationActivity chat = openChat(Conversation.ConversationType.PRIVATE, bob.uid, "Bob");
        // Waits out the tap debounce so the portrait click is not ignored.
        pauseForTheTapDebounce();
        row(chat, 0).findViewById(R.id.rc_left).performClick();
        Intent profile = nextStarted();
        assertEquals(AddUserDataActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(bob.uid, ((Friend) profile.getParcelableExtra("friend")).getUserId());
        // The conversation type travels as its int value.
        assertEquals(Conversation.ConversationType.PRIVATE.getValue(), profile.getIntExtra("isFromType", 0));

        chat = groupChat();
        View portrait = row(chat, 0).findViewById(R.id.rc_left);
        // Idles so the group chat finishes loading before the portrait is tapped.
        TestApp.idle();
        pauseForTheTapDebounce();
        portrait.performClick();
        profile = nextStarted();
        assertEquals(GROUP, profile.getStringExtra("GroupId"));
        assertTrue(profile.getBooleanExtra("is_master", false));

        // In a group, a long press on a portrait offers mention as its only item.
        portrait.performLongClick();
        assertEquals(Arrays.asList(app.getString(R.string.member_menu_mention)), menu());
        choose(app.getString(R.string.member_menu_mention));
        // The mention writes "@", the member's group name and a trailing space into the compose
        // box.
        assertEquals("@Bobby ", ((EditText) chat.findViewById(R.id.rc_edit_text)).getText().toString());

        ((PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE")).userPrefs()
                .putString("GROUP_STATUS" + GROUP, "2");
        // With the group status stored as "2", the long press is answered with a toast.
        portrait.performLongClick();
        assertEquals("该群已被封禁", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linksInATextDialOrOpenThePage() {
        // Two messages give a web link in row 0 and a phone number in row 1.
        bobSays(Conversation.ConversationType.PRIVATE, al.uid, "http://news.example/a");
        bobSays(Conversation.ConversationType.PRIVATE, al.uid, "212-555-0100");
        ConversationActivity chat = openChat(Conversation.ConversationType.PRIVATE, bob.uid, "Bob");

        tapLink((TextView) row(chat, 0).findViewById(R.id.atv_message), "http");
        // A web link opens inside the app's WebViewActivity, with the address carried in the
        // intent.
        Intent page = shadowOf(chat).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.toUri(0), page.toUri(0).contains("news.example"));

        // A phone link asks first, offering copy and dial, instead of dialing straight away.
        tapLink((TextView) row(chat, 1).findViewById(R.id.atv_message), "tel:");
        assertEquals(Arrays.asList(app.getString(R.string.message_copy), app.getString(R.string.message_dial)), menu());
        choose(app.getString(R.string.message_dial));
        Intent dial = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dialed number has its dashes removed.
        assertEquals("tel:2125550100", dial.getDataString());
    }

    @Test
    public void longPressOffersWhatTheMessageAllows() {
        // Bob's message becomes row 0 and Al's own, sent through the compose box, becomes row 1.
        bobSays(Conversation.ConversationType.PRIVATE, al.uid, "a secret");
        ConversationActivity chat = openChat(Conversation.ConversationType.PRIVATE, bob.uid, "Bob");
        ((EditText) chat.findViewById(R.id.rc_edit_text)).setText("mine");
        chat.findViewById(R.id.rc_send_toggle).performClick();
        TestApp.idle();
        String copy = app.getString(R.string.message_copy);
        String forward = app.getString(R.string.message_transpond);
        String collect = app.getString(R.string.message_collection);
        String recall = app.getString(R.string.message_recall);
        String delete = app.getString(R.string.message_delete);

        row(chat, 0).findViewById(R.id.atv_message).performLongClick();
        // Bob's message offers no recall.
        assertEquals(Arrays.asList(copy, forward, collect, delete), menu());
        choose(copy);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard gets the plain text, not the encrypted form that was sent.
        assertEquals("a secret", clipboard.getText().toString());

        row(chat, 0).findViewById(R.id.atv_message).performLongClick();
        choose(forward);
        Intent picker = nextStarted();
        assertEquals(SelectSingleFriendActivity.class.getName(), picker.getComponent().getClassName());
        // Forward hands the same message, matched by id, to the friend picker.
        assertEquals(message(chat, 0).getMessageId(), ((Message) picker.getParcelableExtra("msg")).getMessageId());

        row(chat, 0).findViewById(R.id.atv_message).performLongClick();
        choose(delete);
        // After the delete one row is left, and the deleted message's type name is stored in the
        // delete_message_file preferences.
        assertEquals(1, rowCount(chat));
        assertTrue(app.getSharedPreferences("delete_message_file", Context.MODE_PRIVATE).getAll().toString().contains("RC:TxtMsg"));

        // Row 0 is now Al's own message, whose menu adds recall.
        row(chat, 0).findViewById(R.id.atv_message).performLongClick();
        assertEquals(Arrays.asList(copy, forward, collect, recall, delete), menu());
        choose(recall);
        // Recall replaces the row's content with a recall notice.
        assertTrue(message(chat, 0).getContent() instanceof RecallNotificationMessage);

        // A red packet from Bob becomes row 1.
        ImServer.getInstance().sendMessage(bob.uid, Conversation.ConversationType.PRIVATE, al.uid,
                RedMessage.obtainExtra("1", al.uid, "Al", null, bob.uid, "Bob", "", "rp-1", "luck", "", ""));
        TestApp.idle();
        // Clears the dialogs recorded so far, so the next menu() call sees only the menu from the
        // coming long press.
        ShadowDialog.reset();
        ((android.view.ViewGroup) row(chat, 1).findViewById(R.id.rc_content)).getChildAt(0).performLongClick();
        // A red packet's menu offers only delete.
        assertEquals(Arrays.asList(delete), menu());

        // Bob's side receives the recall notice as the first message in the list that received
        // returns.
        List<Message> atBob = received(bob, Conversation.ConversationType.PRIVATE, al.uid);
        assertTrue(atBob.get(0).getContent() instanceof RecallNotificationMessage);
    }
}
