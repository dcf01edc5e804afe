/*
 * Tests searching a group's messages and listing its red packet messages. Messages are pushed into
 * the in-process IM server as a group member. Text bodies are encrypted with the app's default
 * cipher before sending, and the search for lunch still finds one of them, so matching is done on
 * the plain text. The first test reaches the search from the group detail page and the packet list
 * from the search page. The second test builds the packet list directly and checks that a pull to
 * refresh keeps the typed filter.
 */
package com.garritix.brother.brotheraides.ui.chatsearch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.activity.GroupDetailActivity;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.third.db.bean.GroupMember;
import com.garritix.brother.brotheraides.third.message.RedMessage;
import com.garritix.brother.brotheraides.ui.AesCipher;
import com.garritix.brother.brotheraides.util.pulltorefresh.PullToRefreshListView;
import com.garritix.brother.brotheraides.view.CommSearchEditText;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import backend.Backend;
import backend.Groups;
import backend.Users;
import io.rong.imlib.ImServer;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

/** Searching a group's chat, and its red packets, from the group info page. */
@RunWith(RobolectricTestRunner.class)
public class GroupSearchChatActivityTest {
    /**
     * Started once for the class and reset before each test.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.start();
    }

    @Before
    public void setUp() {
        backend.reset();
    }

    @Test
    public void findsTheMembersTextsAndListsTheRedPackets() {
        Users.User me = TestApp.logIn("13800000001", "Me");
        Users.User b = backend.users.add("13800000002");
        b.nickname = "Bea";
        Groups.Group group = backend.groups.create(me.uid, "Team", Arrays.asList(b.uid));
        // Only the first of the two texts contains lunch, which is why exactly one result is
        // expected.
        for (String text : new String[]{"lunch at noon", "dinner at eight"}) {
            ImServer.getInstance().sendMessage(b.uid, Conversation.ConversationType.GROUP, group.id,
                    TextMessage.obtain(AesCipher.encryptWithDefaults(text)));
        }
        // One red packet whose blessing has no birthday in it, so filtering by that word empties
        // the list.
        ImServer.getInstance().sendMessage(b.uid, Conversation.ConversationType.GROUP, group.id,
                new RedMessage("1", "77", "Happy new year"));

        Intent detail = new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class)
                .putExtra("conversationType", Conversation.ConversationType.GROUP).putExtra("TargetId", group.id);
        GroupDetailActivity info = Robolectric.buildActivity(GroupDetailActivity.class, detail).setup().get();
        // Waits until b's member record is stored locally before the search is opened.
        TestApp.waitFor(() -> FriendManager.getInstance().getGroupMember(group.id, b.uid) != null);
        info.findViewById(R.id.ll_group_search_chat).performClick();
        GroupSearchChatActivity search = Robolectric.buildActivity(GroupSearchChatActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        TestApp.idle();
        ((CommSearchEditText) search.findViewById(R.id.comm_search_edittext_rlyt)).getEditText().setText("lunch");
        ListView results = (ListView) search.findViewById(R.id.groupSearchChatlistview);
        // The results list turning visible is taken as the sign that the search has produced its
        // results.
        TestApp.waitFor(() -> results.getVisibility() == View.VISIBLE);
        assertEquals(1, results.getAdapter().getCount());

        search.findViewById(R.id.groupSearchChatTrade).performClick();
        GroupSearchChatListActivity trades = Robolectric.buildActivity(GroupSearchChatListActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        TestApp.idle();
        ListView list = ((PullToRefreshListView) trades.findViewById(R.id.groupSearchChatListListview)).getRefreshableView();
        // The pull-to-refresh list's adapter counts its header and footer views too, so both are
        // subtracted to leave the data rows: the one red packet.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        ((EditText) trades.findViewById(R.id.groupSearchChatListTypEdittext)).setText("birthday");
        assertEquals(View.VISIBLE, trades.findViewById(R.id.groupSearchChatListNoContent).getVisibility());
    }

    @Test
    public void aPullKeepsTheRedPacketsFilteredByTheTermTyped() {
        Users.User me = TestApp.logIn("13800000001", "Me");
        Users.User b = backend.users.add("13800000002");
        Groups.Group group = backend.groups.create(me.uid, "Team", Arrays.asList(b.uid));
        // Two packets, and only Happy new year matches the term typed later.
        for (String blessing : new String[]{"Happy new year", "Good luck"}) {
            ImServer.getInstance().sendMessage(b.uid, Conversation.ConversationType.GROUP, group.id,
                    new RedMessage("1", "77", blessing));
        }
        // Stores b's member record directly, which the first test got by waiting on the group
        // page.
        FriendManager.getInstance().saveGroupMember(new GroupMember(group.id, b.uid, "Bea", null, "Bea"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupSearchChatListActivity.class)
                .putExtra("groupId", group.id);
        GroupSearchChatListActivity trades = Robolectric.buildActivity(GroupSearchChatListActivity.class, intent).setup().get();
        TestApp.idle();
        ((EditText) trades.findViewById(R.id.groupSearchChatListTypEdittext)).setText("Happy");
        PullToRefreshListView pull = (PullToRefreshListView) trades.findViewById(R.id.groupSearchChatListListview);
        // A down at y 10 and an up at y 400 with no moves in between make a 390 pixel downward
        // pull.
        pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pull.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 400, 0));
        TestApp.idle();
        ListView list = pull.getRefreshableView();
        // After the reload, only the one matching packet is counted, so the typed filter survived
        // the refresh.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }
}
