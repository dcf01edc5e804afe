/*
 * Robolectric tests that forward Bob's last text from its long-press menu to another chat. The
 * recipient is chosen either in the recent-chats picker or in the contacts screen that the
 * picker's new-chat row opens. setUp gives Al three recent chats: Cy's private chat, group g12
 * "Team" and Bob's private chat, whose text is stored encrypted with the AesCipher defaults. Each
 * test opens the picker through forwardBobsText, confirms in a dialog or on the contacts screen,
 * and checks what the recipient received by decrypting it.
 */
package com.garritix.brother.brotheraides.ui;

import static com.garritix.brother.brotheraides.ChatTesting.openChat;
import static com.garritix.brother.brotheraides.ChatTesting.row;
import static com.garritix.brother.brotheraides.Screens.choose;
import static com.garritix.brother.brotheraides.Screens.pauseForTheTapDebounce;
import static com.garritix.brother.brotheraides.Screens.texts;
import static com.garritix.brother.brotheraides.TestApp.received;
import static com.garritix.brother.brotheraides.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.ListView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.Screens;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.activity.ConversationActivity;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.third.db.bean.GroupMember;
import com.garritix.brother.brotheraides.third.db.bean.Groups;
import com.garritix.brother.brotheraides.util.pulltorefresh.PullToRefreshBase;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import backend.Backend;
import backend.Users;
import io.rong.imkit.RongIM;
import io.rong.imlib.ImServer;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

/** Forwarding a message to a recent chat, from the message's long-press menu. */
@RunWith(RobolectricTestRunner.class)
public class SelectSingleFriendActivityTest {
    /**
     * Id of the group chat used as the "Team" recent chat; only Al and Bob are its members.
     */
    private static final String GROUP = "g12";
    private static Backend backend;
    private Users.User al;
    private Users.User bob;
    private Users.User cy;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.start();
    }

    @Before
    public void setUp() {
        backend.reset();
        bob = backend.users.add("13800000002");
        cy = backend.users.add("13800000003");
        al = TestApp.logIn("13800000001", "Al");
        // Puts names in the user info cache so that the picker lists these chats as "Bob" and "Cy"
        // and not as ids.
        RongIM.getInstance().refreshUserInfoCache(new UserInfo(bob.uid, "Bob", Uri.parse("")));
        RongIM.getInstance().refreshUserInfoCache(new UserInfo(cy.uid, "Cy", Uri.parse("")));
        ImServer.getInstance().setGroupMembers(GROUP, Arrays.asList(al.uid, bob.uid));
        RongIM.getInstance().refreshGroupInfoCache(new Group(GROUP, "Team", Uri.parse("")));
        ImServer.getInstance().sendMessage(cy.uid, Conversation.ConversationType.PRIVATE, al.uid, TextMessage.obtain("yo"));
        ImServer.getInstance().sendMessage(bob.uid, Conversation.ConversationType.GROUP, GROUP, TextMessage.obtain("hey"));
        // Bob's message goes last and holds the encrypted text; a forwarded copy must decrypt to
        // the same "lunch at noon".
        ImServer.getInstance().sendMessage(bob.uid, Conversation.ConversationType.PRIVATE, al.uid,
                TextMessage.obtain(AesCipher.encryptWithDefaults("lunch at noon")));
        // Lets the queued deliveries run, so that all three chats exist before any test opens the
        // picker.
        TestApp.idle();
    }

    /** Forwards Bob's last text: the picker as its menu item opens it. */
    private SelectSingleFriendActivity forwardBobsText() {
        ConversationActivity chat = openChat(Conversation.ConversationType.PRIVATE, bob.uid, "Bob");
        row(chat, 0).findViewById(R.id.atv_message).performLongClick();
        choose(app.getString(R.string.message_transpond));
        return Screens.open(SelectSingleFriendActivity.class, shadowOf(app).getNextStartedActivity());
    }

    /**
     * Clicks the chat whose title matches. The title's index among the list's texts is used as the
     * row position, so this works while each row above it shows exactly one text. The debounce
     * pause comes first so that the click is not ignored.
     */
    private static void pick(SelectSingleFriendActivity picker, String title) {
        ListView chats = (ListView) picker.findViewById(R.id.selectSingleFriendList);
        int position = texts(chats).indexOf(title);
        pauseForTheTapDebounce();
        chats.performItemClick(chats.getChildAt(position), position, position);
        TestApp.idle();
    }

    @Test
    public void aTextGoesToTheRecentChatPickedAndConfirmed() {
        SelectSingleFriendActivity picker = forwardBobsText();
        ListView chats = (ListView) picker.findViewById(R.id.selectSingleFriendList);
        // All three chats from setUp are offered, the private ones and the group.
        assertTrue(texts(chats).containsAll(Arrays.asList("Bob", "Team", "Cy")));

        pick(picker, "Cy");
        // Picking a chat asks for confirmation in a dialog that names the chosen chat; the
        // dialog's sure button sends the message.
        assertTrue(texts(ShadowDialog.getLatestDialog().findViewById(R.id.dialogShareNickName)).contains("Cy"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogEditSure).performClick();
        TestApp.idle();

        assertTrue(picker.isFinishing());
        List<Message> atCy = received(cy, Conversation.ConversationType.PRIVATE, al.uid);
        // Cy's first message from Al is the forwarded one, still encrypted the same way as Bob's
        // original.
        assertEquals("lunch at noon", AesCipher.decryptWithDefaults(((TextMessage) atCy.get(0).getContent()).getContent()));
    }

    /** Picks these friends in the contacts the picker's new-chat row opens, and confirms. */
    private SelectContactsActivity forwardToFriends(String... names) {
        SelectSingleFriendActivity picker = forwardBobsText();
        picker.findViewById(R.id.selectSingleFriendNewLayout).performClick();
        SelectContactsActivity contacts = Screens.open(SelectContactsActivity.class,
                shadowOf(picker).getNextStartedActivityForResult().intent);
        // The contacts list sits inside the pull-to-refresh view, under the platform list id.
        ListView friends = (ListView) contacts.findViewById(R.id.pull_refresh_list).findViewById(android.R.id.list);
        waitFor(() -> texts(friends).containsAll(Arrays.asList(names)));
        for (int i = 0; i < friends.getChildCount(); i++) {
            if (!Collections.disjoint(texts(friends.getChildAt(i)), Arrays.asList(names))) {
                friends.getChildAt(i).findViewById(R.id.selectContactsLayout).performClick();
            }
        }
        contacts.findViewById(R.id.tv_top_righttitle).performClick();
        TestApp.idle();
        return contacts;
    }

    /**
     * Adds a user with a nickname and makes them Al's friend on the backend, so the contacts
     * screen lists them.
     */
    private Users.User friend(String phone, String name) {
        Users.User user = backend.users.add(phone);
        user.nickname = name;
        backend.friends.befriend(al.uid, user.uid);
        return user;
    }

    @Test
    public void aTextGoesToOneFriendPickedFromTheContactsOrToSeveralInANewGroup() {
        Users.User dee = friend("13800000004", "Dee");
        Users.User eve = friend("13800000005", "Eve");
        SelectContactsActivity contacts = forwardToFriends("Dee");
        // A single friend needs the confirm dialog before the contacts screen finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogEditSure).performClick();
        TestApp.idle();
        assertTrue(contacts.isFinishing());

        // With two friends the screen finishes without a dialog, and a new group is created.
        contacts = forwardToFriends("Dee", "Eve");
        waitFor(contacts::isFinishing);

        final List<Conversation> groups = new ArrayList<>();
        // Collects Al's group conversations; the first one is taken as the new group, because
        // setUp's group does not count as one of them here.
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                groups.addAll(conversations);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        }, Conversation.ConversationType.GROUP);
        TestApp.idle();
        backend.Groups.Group group = backend.groups.group(groups.get(0).getTargetId());
        // The group holds exactly Al and the two picked friends.
        assertEquals(new HashSet<>(Arrays.asList(al.uid, dee.uid, eve.uid)), group.members.keySet());
        TextMessage inGroup = (TextMessage) received(eve, Conversation.ConversationType.GROUP, group.id).get(0).getContent();
        assertEquals("lunch at noon", AesCipher.decryptWithDefaults(inGroup.getContent()));
        List<Message> atDee = received(dee, Conversation.ConversationType.PRIVATE, al.uid);
        assertEquals("lunch at noon", AesCipher.decryptWithDefaults(((TextMessage) atDee.get(0).getContent()).getContent()));
    }

    /**
     * Fay is a friend but not picked, so the local member store must know Eve in the new group and
     * not Fay.
     */
    @Test
    public void aNewGroupStoresOnlyThePickedFriendsAsMembers() {
        friend("13800000004", "Dee");
        Users.User eve = friend("13800000005", "Eve");
        Users.User fay = friend("13800000006", "Fay");
        SelectContactsActivity contacts = forwardToFriends("Dee", "Eve");
        waitFor(contacts::isFinishing);
        // An array holds the id so that the anonymous callback can write it.
        String[] group = new String[1];
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                group[0] = conversations.get(0).getTargetId();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        }, Conversation.ConversationType.GROUP);
        TestApp.idle();
        assertTrue(FriendManager.getInstance().getGroupMember(group[0], eve.uid) != null);
        assertEquals(null, FriendManager.getInstance().getGroupMember(group[0], fay.uid));
    }

    @Test
    public void aFriendAddedSinceTheContactsLoadedIsListedAfterAPull() {
        friend("13800000004", "Dee");
        SelectSingleFriendActivity picker = forwardBobsText();
        picker.findViewById(R.id.selectSingleFriendNewLayout).performClick();
        SelectContactsActivity contacts = Screens.open(SelectContactsActivity.class,
                shadowOf(picker).getNextStartedActivityForResult().intent);
        ListView friends = (ListView) contacts.findViewById(R.id.pull_refresh_list).findViewById(android.R.id.list);
        waitFor(() -> texts(friends).contains("Dee"));
        // Eve becomes a friend only after the list already shows Dee, so she can appear only after
        // a refresh.
        friend("13800000005", "Eve");
        PullToRefreshBase<?> pull = (PullToRefreshBase<?>) contacts.findViewById(R.id.pull_refresh_list);
        // A press at y=10 and a release at y=400 make a downward drag of 390 pixels, which the
        // pull-to-refresh view handles as a pull.
        pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 400, 0));
        waitFor(() -> texts(friends).contains("Eve"));
    }

    @Test
    public void aMutedGroupRefusesAForwardFromAPlainMember() {
        // Saves Team locally with these flag values and Al as an ordinary member, so that a
        // forward into it is refused.
        FriendManager.getInstance().saveGroup(new Groups(GROUP, "Team", "", 2, "1"));
        FriendManager.getInstance().saveGroupMember(new GroupMember(GROUP, al.uid, "Al", null, "Al", "", "", "", "",
                "", "", "", 0));
        SelectSingleFriendActivity picker = forwardBobsText();

        pick(picker, "Team");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogEditSure).performClick();
        TestApp.idle();

        // The refusal shows as a toast, and Bob gets nothing in the group.
        assertEquals("发送失败，该群处于禁言状态", ShadowToast.getTextOfLatestToast());
        assertTrue(received(bob, Conversation.ConversationType.GROUP, GROUP).isEmpty());
    }
}
