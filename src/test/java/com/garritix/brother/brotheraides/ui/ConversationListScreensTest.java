package com.garritix.brother.brotheraides.ui;

import static com.garritix.brother.brotheraides.Screens.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.third.message.TextNewsMessage;
import com.garritix.brother.brotheraides.view.CommSearchEditText;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import backend.Users;
import io.rong.imlib.ImServer;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Searching the conversations and the list of system messages. Nothing in the app opens
 * either screen; the tests start them as the navigator and the IM kit's link would.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationListScreensTest {
    private static Backend backend;
    private Users.User me;

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.start();
    }

    @Before
    public void setUp() {
        backend.reset();
        me = TestApp.logIn("13800000001", "Al");
    }

    @Test
    public void searchFindsAChatByTheFriendsNameAndOpensIt() {
        Users.User bob = backend.users.add("13800000002");
        // Bob is stored locally as a friend named "Bob", which is what the search matches against.
        FriendManager.getInstance().addFriend(new Friend(bob.uid, "Bob", Uri.parse("http://files/b.png")));
        // A private message from Bob to Me creates the conversation the search can list.
        ImServer.getInstance().sendMessage(bob.uid, Conversation.ConversationType.PRIVATE, me.uid,
                TextMessage.obtain(AesCipher.encryptWithDefaults("hi")));
        TestApp.idle();
        SearchConversationActivity search = Robolectric.buildActivity(SearchConversationActivity.class).setup().get();
        TestApp.idle();
        CommSearchEditText input = (CommSearchEditText) search.findViewById(R.id.search_layout);
        StickyListHeadersListView list = (StickyListHeadersListView) search.findViewById(R.id.search_conversation_listview);
        // "x" matches no friend name, so the empty-state view shows.
        input.getEditText().setText("x");
        assertEquals(View.VISIBLE, search.findViewById(R.id.no_data_tv).getVisibility());
        // "Bo" matches Bob, giving one result.
        input.getEditText().setText("Bo");
        assertEquals(1, list.getAdapter().getCount());
        // Rows are built with the sticky list's inner ListView as parent, the list its adapter
        // actually serves.
        View row = list.getAdapter().getView(0, null, list.getWrappedList());
        assertEquals("Bob", ((TextView) row.findViewById(R.id.friendname)).getText().toString());
        row.findViewById(R.id.frienditem).performClick();
        // Tapping the row opens the private conversation by URI with Bob's uid as targetId, and
        // the search screen finishes.
        Uri chat = TestApp.nextStarted().getData();
        assertEquals("/conversation/private", chat.getPath());
        assertEquals(bob.uid, chat.getQueryParameter("targetId"));
        assertTrue(search.isFinishing());
    }

    @Test
    public void theSystemListShowsTheSystemConversationOnly() {
        Users.User bob = backend.users.add("13800000002");
        ImServer.getInstance().sendMessage(bob.uid, Conversation.ConversationType.PRIVATE, me.uid,
                TextMessage.obtain(AesCipher.encryptWithDefaults("hi")));
        // A system message from target "1" to Me, alongside the private one from Bob, so the list
        // below must choose between them.
        ImServer.getInstance().sendMessage("1", Conversation.ConversationType.SYSTEM, me.uid,
                TextNewsMessage.obtain(me.uid, "Al", "Welcome", "0", "", "", "", "", ""));
        TestApp.idle();
        // The type=system query picks which conversation type the list shows.
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("rong://com.garritix.brother.brotheraides/subconversationlist?type=system"));
        SubConversationListActivity screen = Robolectric.buildActivity(SubConversationListActivity.class, link).setup().get();
        TestApp.idle();
        assertEquals("系统消息", ((TextView) screen.findViewById(R.id.tv_top_title)).getText().toString());
        ListView list = (ListView) screen.findViewById(R.id.rc_list);
        // Only the system conversation is listed; Bob's private chat is left out.
        assertEquals(1, list.getCount());
        assertEquals("1", ((io.rong.imkit.model.UIConversation) list.getItemAtPosition(0)).getConversationTargetId());
    }

    @Test
    public void theSystemListTurnedShowsOneListAgain() {
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("rong://com.garritix.brother.brotheraides/subconversationlist?type=system"));
        // recreate() destroys and rebuilds the screen with the same link, as a configuration
        // change would.
        SubConversationListActivity screen = Robolectric.buildActivity(SubConversationListActivity.class, link)
                .setup().recreate().get();
        TestApp.idle();
        // Exactly one ListView under rong_content after the rebuild: the list is not added a
        // second time.
        assertEquals(1, views(screen.findViewById(R.id.rong_content), ListView.class).size());
    }
}
