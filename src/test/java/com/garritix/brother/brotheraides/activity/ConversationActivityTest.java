/*
 * Robolectric tests drive the chat screen through its own views, then look in the in-process
 * backend and IM server to see what actually reached the other user. Before each test the backend
 * is reset, Al is logged in and Bob is registered but is not a friend. The helpers below type into
 * the input, press send and idle the main looper, so a test can check the message list and Bob's
 * inbox right after. Server config flags set by a test are cleared again in setUp and tearDown.
 */
package com.garritix.brother.brotheraides.activity;

import static com.garritix.brother.brotheraides.ChatTesting.openChat;
import static com.garritix.brother.brotheraides.Screens.texts;
import static com.garritix.brother.brotheraides.TestApp.history;
import static com.garritix.brother.brotheraides.TestApp.received;
import static com.garritix.brother.brotheraides.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garritix.brother.brotheraides.ChatTesting;
import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.Screens;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.network.OkHttpHelper;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.third.db.bean.GroupMember;
import com.garritix.brother.brotheraides.third.message.AudioNewMessage;
import com.garritix.brother.brotheraides.third.message.ContactNotificationMessage;
import com.garritix.brother.brotheraides.ui.AesCipher;
import com.garritix.brother.brotheraides.ui.CnAtActivity;
import com.garritix.brother.brotheraides.util.DialogUtils2;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import backend.Backend;
import backend.Groups;
import backend.Users;
import io.rong.imlib.ImServer;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

/** The chat screen, composing and sending, the @ picker and what the send listener stamps. */
@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {
    /**
     * Started once for the class in startBackend and reset before every test, so users, groups and
     * messages never carry from one test into the next.
     */
    private static Backend backend;
    private Users.User al;
    private Users.User bob;

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.start();
    }

    @Before
    public void setUp() {
        backend.reset();
        bob = backend.users.add("13800000002");
        // The nickname differs from the "Bob" that tests pass to openChat, so a title reading
        // "Robert" shows the screen loaded the profile instead of echoing the name it was given.
        bob.nickname = "Robert";
        bob.headpic = backend.baseUrl() + "files/bob.png";
        al = TestApp.logIn("13800000001", "Al");
        // Every test starts from the empty config. Tests that need a flag, such as open_redpacket
        // or oss_media, set it themselves.
        TestApp.serverConfig("");
    }

    @After
    public void tearDown() {
        // Clears flags again so a config set inside a test does not outlive it.
        TestApp.serverConfig("");
    }

    private static void type(ConversationActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.rc_edit_text)).getText().append(text);
    }

    private static void send(ConversationActivity chat) {
        chat.findViewById(R.id.rc_send_toggle).performClick();
        // Idling lets the send and its callbacks finish, so the list, the cleared input and the
        // receiver's inbox can be asserted straight away.
        TestApp.idle();
    }

    private static String title(ConversationActivity chat) {
        return ((TextView) chat.findViewById(R.id.comm_title_tv)).getText().toString();
    }

    @Test
    public void chatWithAStrangerShowsTheirNameAndTheAddFriendBarAndSendsTheTextEncrypted() {
        ConversationActivity chat = openChat(Conversation.ConversationType.PRIVATE, bob.uid, "Bob");
        // The title is filled in asynchronously from Bob's profile, so the test polls until it
        // reads the nickname.
        waitFor(() -> "Robert".equals(title(chat)));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.addFriendLayout).getVisibility());

        type(chat, "hello bob");
        send(chat);

        assertTrue(texts(chat.findViewById(R.id.rc_list)).contains("hello bob"));
        // A successful send empties the input box.
        assertEquals("", ((EditText) chat.findViewById(R.id.rc_edit_text)).getText().toString());
        List<Message> atBob = received(bob, Conversation.ConversationType.PRIVATE, al.uid);
        String sent = ((TextMessage) atBob.get(0).getContent()).getContent();
        // The wire text must not contain the plaintext, yet decrypting it with the default key
        // gives back exactly what was typed.
        assertFalse(sent.contains("hello"));
        assertEquals("hello bob", AesCipher.decryptWithDefaults(sent));
        // Each outgoing text is expected to carry the extra "2", which the send listener sets.
        assertEquals("2", ((TextMessage) atBob.get(0).getContent()).getExtra());
    }

    @Test
    public void addingAStrangerAsksForANoteAndBlockingOneClosesTheChat() {
        ConversationActivity chat = openChat(Conversation.ConversationType.PRIVATE, bob.uid, "Bob");
        View bar = chat.findViewById(R.id.addFriendLayout);
        waitFor(() -> bar.getVisibility() == View.VISIBLE);

        chat.findViewById(R.id.dialogAddAdd).performClick();
        // Waiting for et_autograph as well as a dialog ensures the latest dialog is the note
        // dialog and not some earlier one.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.et_autograph) != null);
        // DialogUtils2.editText is a static handle to the note field. The note is expected to be
        // prefilled from Al's login name.
        assertEquals("我是Al", DialogUtils2.editText.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // Confirming the note hides the add-friend bar and shows the add_friend_re_txt toast.
        waitFor(() -> bar.getVisibility() == View.GONE);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.add_friend_re_txt),
                ShadowToast.getTextOfLatestToast());

        // Cy is a fresh stranger, so his chat also shows the add-friend bar, whose block button is
        // used next.
        Users.User cy = backend.users.add("13800000003");
        cy.headpic = backend.baseUrl() + "files/cy.png";
        ConversationActivity other = openChat(Conversation.ConversationType.PRIVATE, cy.uid, "Cy");
        waitFor(() -> other.findViewById(R.id.addFriendLayout).getVisibility() == View.VISIBLE);
        other.findViewById(R.id.dialogAddBlack).performClick();
        // Blocking first asks for confirmation. Only after OK does the chat finish and the backend
        // record Al blocking Cy.
        ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_ok).performClick();
        waitFor(other::isFinishing);
        assertTrue(backend.friends.isBlack(al.uid, cy.uid));

        // The friend request reaches Bob as a system conversation message from Al, with operation
        // "Request" and the note as its text.
        ContactNotificationMessage request = (ContactNotificationMessage) received(bob,
                Conversation.ConversationType.SYSTEM, al.uid).get(0).getContent();
        assertEquals("Request", request.getOperation());
        assertEquals("我是Al", request.getMessage());
    }

    @Test
    public void aGroupChatShowsTheGroupAndItsBannerAndTheGroupsRedPacketSwitchesRuleTheMemberMenu() {
        Users.User cy = backend.users.add("13800000003");
        Groups.Group team = backend.groups.create(bob.uid, "Team", Arrays.asList(al.uid, cy.uid));
        team.bannerId = 7;
        team.bannerTitle = "House rules";
        team.bannerUrl = backend.baseUrl() + "files/rules.html";
        // The group's own plain red-packet switch is off while the server-wide open_redpacket is
        // on. The member menu below lists only mention and the Alipay red packet, so the group's
        // setting wins.
        team.openRedpacket = "0";
        team.openAliredpacket = "1";
        TestApp.serverConfig("{\"open_redpacket\":\"1\"}");
        // Bob's welcome message gives the chat a row from Bob that can be long-pressed.
        ImServer.getInstance().sendMessage(bob.uid, Conversation.ConversationType.GROUP, team.id,
                TextMessage.obtain(AesCipher.encryptWithDefaults("welcome")));
        ConversationActivity chat = openChat(Conversation.ConversationType.GROUP, team.id, "");
        TextView count = (TextView) chat.findViewById(R.id.comm_title_num_tv);
        // "(3)" is the owner Bob plus the two members Al and Cy. Polling on the count waits for
        // the group to load.
        waitFor(() -> "(3)".equals(count.getText().toString()));
        assertEquals("Team", title(chat));
        View banner = chat.findViewById(R.id.conversation_banner_title_tv);
        assertEquals("House rules", ((TextView) banner).getText().toString());
        assertTrue(banner.isShown());

        // Bob's welcome is the last row. rc_left is the left-hand part of that row, which is
        // long-pressed to open the member menu.
        View bobsRow = ChatTesting.row(chat, ChatTesting.rowCount(chat) - 1);
        bobsRow.findViewById(R.id.rc_left).performLongClick();
        android.app.Application app = RuntimeEnvironment.getApplication();
        assertEquals(Arrays.asList(app.getString(R.string.member_menu_mention),
                app.getString(R.string.member_menu_alipay_red)), ChatTesting.menu());

        // Opening the banner's detail starts a page for the banner URL and hides the banner.
        chat.findViewById(R.id.conversation_banner_detail_tv).performClick();
        assertTrue(shadowOf(chat).getNextStartedActivity().toUri(0).contains("rules.html"));
        assertFalse(banner.isShown());
        ConversationActivity again = openChat(Conversation.ConversationType.GROUP, team.id, "");
        waitFor(() -> "(3)".equals(((TextView) again.findViewById(R.id.comm_title_num_tv)).getText().toString()));
        // A second chat on the same group keeps the banner hidden, so the dismissal outlives the
        // first screen.
        assertFalse(again.findViewById(R.id.conversation_banner_title_tv).isShown());
    }

    @Test
    public void theChatOpenedAgainShowsOneConversation() {
        ConversationActivity chat = openChat(Conversation.ConversationType.PRIVATE, bob.uid, "Bob");
        // Delivering the same intent again must not stack a second conversation. Fragments are
        // counted by their conversation_fragment container id.
        chat.onNewIntent(chat.getIntent());
        TestApp.idle();
        int shown = 0;
        for (android.support.v4.app.Fragment fragment : chat.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.conversation_fragment) shown++;
        }
        assertEquals(1, shown);
    }

    @Test
    public void aTextWithABlockedWordStaysOnThisPhone() {
        ((PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE")).getCache()
                .putString("list", "[\"gamble\"]");
        ConversationActivity chat = openChat(Conversation.ConversationType.PRIVATE, bob.uid, "Bob");

        type(chat, "let us gamble");
        send(chat);

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.sensitive_word_sign),
                ShadowToast.getTextOfLatestToast());
        // A message with a blocked word shows the sensitive_word_sign toast and still shows in
        // Al's own list, but nothing is delivered to Bob.
        assertTrue(texts(chat.findViewById(R.id.rc_list)).contains("let us gamble"));
        assertTrue(received(bob, Conversation.ConversationType.PRIVATE, al.uid).isEmpty());
    }

    @Test
    public void holdingTheVoiceButtonSendsAVoiceMessageOfThatLength() {
        ConversationActivity chat = openChat(Conversation.ConversationType.PRIVATE, bob.uid, "Bob");
        // The voice toggle swaps the text input for the hold-to-talk button.
        chat.findViewById(R.id.rc_voice_toggle).performClick();
        View hold = chat.findViewById(R.id.rc_audio_input_toggle);
        assertEquals(View.VISIBLE, hold.getVisibility());

        long down = SystemClock.uptimeMillis();
        hold.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Press and release are 3400 ms apart at the same point. The assertion below expects whole
        // seconds, so 3400 ms gives a duration of 3.
        hold.dispatchTouchEvent(MotionEvent.obtain(down, down + 3400, MotionEvent.ACTION_UP, 10, 10, 0));
        TestApp.idle();

        VoiceMessage voice = (VoiceMessage) received(bob, Conversation.ConversationType.PRIVATE, al.uid)
                .get(0).getContent();
        assertEquals(3, voice.getDuration());
        // Voice messages carry the same extra "2" as texts.
        assertEquals("2", voice.getExtra());
    }

    @Test
    public void withUploadsOnARecordedVoiceGoesToTheFileStoreAndItsAddressToTheReceiver() throws IOException {
        // The oss_media flag switches voice sending to the upload path.
        TestApp.serverConfig("{\"oss_media\":\"1\"}");
        ConversationActivity chat = openChat(Conversation.ConversationType.PRIVATE, bob.uid, "Bob");
        File recording = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice_1.amr");
        // A six-byte file stands in for a recording. The same six bytes must later come back from
        // the file store.
        Files.write(recording.toPath(), new byte[]{'#', '!', 'A', 'M', 'R', '\n'});

        // Posting the record-complete event with the file URI and a duration of 4 skips the real
        // recorder and enters the send path directly.
        EventBus2.getInstance().post("mt_audio_record_complete", VoiceMessage.obtain(Uri.fromFile(recording), 4));
        // The upload is asynchronous. The wait ends only once the newest history entry is an
        // AudioNewMessage with its web URL set, and the isEmpty check guards the get(0).
        waitFor(() -> !history(Conversation.ConversationType.PRIVATE, bob.uid, null).isEmpty() && ((AudioNewMessage) history(Conversation.ConversationType.PRIVATE, bob.uid, null).get(0).getContent()).fileWebUrl != null);
        // Exactly one row means uploading and sending did not add a second entry for the same
        // voice.
        assertEquals(1, ChatTesting.rowCount(chat));

        AudioNewMessage atBob = (AudioNewMessage) received(bob, Conversation.ConversationType.PRIVATE, al.uid)
                .get(0).getContent();
        // The duration travels as the string "4". The file fetched from the storage site at the
        // sent address has the six bytes written above.
        assertEquals("4", atBob.duration);
        assertEquals(6, OkHttpHelper.getClient().newCall(new okhttp3.Request.Builder()
                .url(backend.storage.site() + atBob.fileWebUrl).build()).execute().body().bytes().length);
    }

    @Test
    public void atPicksAGroupMemberOrEveryoneAndTheMessageMentionsThem() {
        String group = "g1";
        Users.User cy = backend.users.add("13800000003");
        // All three users are in the IM server's group, but only Al and Bob get saved member rows
        // below.
        ImServer.getInstance().setGroupMembers(group, Arrays.asList(al.uid, bob.uid, cy.uid));
        FriendManager members = FriendManager.getInstance();
        members.saveGroupMember(new GroupMember(group, al.uid, "Al", null, "Al", "", "", "", "", "", "", "", 1));
        // Bob's row carries the group nickname "Bobby", which the picker shows instead of "Bob".
        members.saveGroupMember(new GroupMember(group, bob.uid, "Bob", null, "Bob", "", "", "", "", "", "Bobby", "", 0));
        ConversationActivity chat = openChat(Conversation.ConversationType.GROUP, group, "Team");

        type(chat, "@");
        CnAtActivity picker = Screens.open(CnAtActivity.class, shadowOf(chat).getNextStartedActivity());
        android.widget.ListView rows = (android.widget.ListView) picker.findViewById(R.id.lv_at_members);
        // The first row is the everyone entry, followed by Bobby. Al is left out, and Cy, who has
        // no saved row, does not appear either.
        assertEquals(Arrays.asList("所有人", "Bobby"), texts(rows));
        // Picking Bobby closes the picker and puts "@Bobby " into the input.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        assertTrue(picker.isFinishing());
        type(chat, "hi");
        assertEquals("@Bobby hi", ((EditText) chat.findViewById(R.id.rc_edit_text)).getText().toString());
        send(chat);

        type(chat, "@");
        picker = Screens.open(CnAtActivity.class, shadowOf(chat).getNextStartedActivity());
        rows = (android.widget.ListView) picker.findViewById(R.id.lv_at_members);
        // Row 0 is the everyone entry.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        type(chat, "lunch");
        send(chat);

        // received lists the later message first. Index 0 is "lunch" to everyone (ALL), and index
        // 1 is the earlier "@Bobby hi" (PART), naming only Bob's uid.
        List<Message> atCy = received(cy, Conversation.ConversationType.GROUP, group);
        MentionedInfo everyone = atCy.get(0).getContent().getMentionedInfo();
        assertEquals(MentionedInfo.MentionedType.ALL, everyone.getType());
        MentionedInfo part = atCy.get(1).getContent().getMentionedInfo();
        assertEquals(MentionedInfo.MentionedType.PART, part.getType());
        assertEquals(Arrays.asList(bob.uid), part.getMentionedUserIdList());
    }

    @Test
    public void aMemberWhoJustJoinedPicksAnotherMemberWithAt() {
        Users.User cy = backend.users.add("13800000003");
        cy.nickname = "Cy";
        Groups.Group team = backend.groups.create(bob.uid, "Team", Arrays.asList(al.uid, cy.uid));
        // The group is created only on the backend, with no saved member rows, so the picker has
        // to load its members from there.
        ConversationActivity chat = openChat(Conversation.ConversationType.GROUP, team.id, "Team");

        type(chat, "@");
        CnAtActivity picker = Screens.open(CnAtActivity.class, shadowOf(chat).getNextStartedActivity());
        android.widget.ListView rows = (android.widget.ListView) picker.findViewById(R.id.lv_at_members);
        // Members load asynchronously. The list shows nicknames, Robert for the owner Bob and Cy,
        // and leaves Al out.
        waitFor(() -> texts(rows).equals(Arrays.asList("Robert", "Cy")));
        Screens.choose(rows, "Cy");
        type(chat, "hi");
        assertEquals("@Cy hi", ((EditText) chat.findViewById(R.id.rc_edit_text)).getText().toString());
    }
}
