/*
 * Follows incoming friend requests through the app: Lee (and Kim in one test) asks Me through the
 * test backend, and the tests check the main screen's dot, the new-friends list, a request's own
 * page and the system conversation notice. openNewFriends is the shared way into the list and
 * stores its controller, so a test can pause and resume the list later. Results are read from
 * toasts, from the backend's friend records and from the local FriendManager.
 */
package com.garritix.brother.brotheraides.ui;

import static com.garritix.brother.brotheraides.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.activity.MainActivity;
import com.garritix.brother.brotheraides.third.FriendManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Users;
import io.rong.imkit.fragment.ConversationFragment;

/** Friend requests: the notice that one came, the new-friends list and a request's page. */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestsTest {
    private static Backend backend;
    private Users.User me;
    private Users.User lee;
    /**
     * Set only by openNewFriends; used to pause and resume the list so it reloads.
     */
    private ActivityController<NewFriendListActivity> controller;

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.start();
    }

    @Before
    public void setUp() {
        backend.reset();
        me = TestApp.logIn("13800000001", "Me");
        lee = backend.users.add("13800000002");
        lee.nickname = "Lee";
    }

    /**
     * Returns a freshly built row each time, so calling it again after an action shows the
     * adapter's updated data.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private NewFriendListActivity openNewFriends() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The request is sent after MainActivity is built, so the dot shows an arriving request;
        // idle() delivers it.
        backend.friends.ask(lee.uid, me.uid, "Hi, Lee here");
        TestApp.idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_new_friend_dot).getVisibility());
        main.findViewById(R.id.main_new_friend).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        controller = Robolectric.buildActivity(NewFriendListActivity.class, intent).setup();
        NewFriendListActivity list = controller.get();
        // The real ListView sits under android.R.id.list inside the pull-to-refresh wrapper.
        ListView rows = (ListView) list.findViewById(R.id.pull_refresh_list).findViewById(android.R.id.list);
        // Requests load asynchronously; the list is returned only once it has at least one row.
        waitFor(() -> rows.getAdapter().getCount() > 0);
        return list;
    }

    @Test
    public void aRequestArrivesAsANoticeInTheSystemConversation() {
        // Sent before the conversation is built, so the notice is already there when the fragment
        // loads.
        backend.friends.ask(lee.uid, me.uid, "Hi, Lee here");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ConversationFragment fragment = new ConversationFragment();
        // A system conversation URI with Lee's uid as target, hosted in a bare activity.
        fragment.setUri(Uri.parse("rong://" + activity.getPackageName() + "/conversation/system?targetId=" + lee.uid));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        TestApp.idle();
        TextView notice = (TextView) fragment.getView().findViewById(R.id.rc_msg);
        assertEquals("Hi, Lee here", notice.getText().toString());
    }

    @Test
    public void theNewFriendsListAcceptsARequestAndBothBecomeFriends() {
        NewFriendListActivity list = openNewFriends();
        ListView rows = (ListView) list.findViewById(R.id.pull_refresh_list).findViewById(android.R.id.list);
        View row = row(rows, 0);
        assertEquals("Lee", ((TextView) row.findViewById(R.id.tv_request_name)).getText().toString());
        assertEquals("Hi, Lee here", ((TextView) row.findViewById(R.id.tv_request_say)).getText().toString());

        // Accepting shows the accepted toast; the friendship is then in the backend and Lee's name
        // in FriendManager.
        row.findViewById(R.id.tv_request_accept).performClick();
        waitFor(() -> "已添加".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.friends.isFriend(lee.uid, me.uid));
        assertEquals("Lee", FriendManager.getInstance().getFriend(lee.uid).getName());
        // A row rebuilt after accepting carries the same status text as the toast.
        assertEquals("已添加", ((TextView) row(rows, 0).findViewById(R.id.tv_request_status)).getText().toString());
    }

    @Test
    public void afterAcceptingOneRequestAnotherStillOpensItsRequestPage() {
        // Kim asks before openNewFriends sends Lee's request; the test expects Lee's row first and
        // Kim's second.
        Users.User kim = backend.users.add("13800000003");
        kim.nickname = "Kim";
        backend.friends.ask(kim.uid, me.uid, "Hi, Kim here");
        NewFriendListActivity list = openNewFriends();
        ListView rows = (ListView) list.findViewById(R.id.pull_refresh_list).findViewById(android.R.id.list);
        row(rows, 0).findViewById(R.id.tv_request_accept).performClick();
        waitFor(() -> "已添加".equals(ShadowToast.getTextOfLatestToast()));

        View kimsRow = row(rows, 1);
        assertEquals("Kim", ((TextView) kimsRow.findViewById(R.id.tv_request_name)).getText().toString());
        // Clicking the row itself, not its accept button, opens FriendRequestUserDataActivity even
        // after another request was accepted.
        kimsRow.performClick();
        assertEquals(FriendRequestUserDataActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedAndDeletedRequestsStayOrLeaveTheList() {
        NewFriendListActivity list = openNewFriends();
        ListView rows = (ListView) list.findViewById(R.id.pull_refresh_list).findViewById(android.R.id.list);
        // Refusing shows the refused toast and makes no friendship; the row stays in the list.
        row(rows, 0).findViewById(R.id.tv_request_refuse).performClick();
        waitFor(() -> "已拒绝".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(backend.friends.isFriend(lee.uid, me.uid));

        View row = row(rows, 0);
        // The row gets a parent before the long click that opens its dialog.
        new FrameLayout(list).addView(row);
        row.performLongClick();
        // The dialog entry with id dialogConversationsTop is the one that deletes the request.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialogConversationsTop).performClick();
        waitFor(() -> "已删除".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows.getAdapter().getCount());
        // Pausing and resuming reloads the requests; with none left, the list shows the empty-list
        // toast.
        controller.pause().resume();
        waitFor(() -> "暂时无好友添加".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aRequestsPageShowsTheGreetingAndAcceptsIt() {
        NewFriendListActivity list = openNewFriends();
        ListView rows = (ListView) list.findViewById(R.id.pull_refresh_list).findViewById(android.R.id.list);
        // Clicking the row opens the request's page, built from the started intent.
        row(rows, 0).performClick();
        FriendRequestUserDataActivity page = Robolectric.buildActivity(FriendRequestUserDataActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        TextView name = (TextView) page.findViewById(R.id.mine_name);
        // The requester's name loads asynchronously.
        waitFor(() -> "Lee".equals(name.getText().toString()));
        assertEquals("Hi, Lee here", ((TextView) page.findViewById(R.id.tv_toSay)).getText().toString());
        assertEquals("加入黑名单", ((TextView) page.findViewById(R.id.tv_blacklist)).getText().toString());

        // Agreeing makes the two users friends, finishes the page and opens AddUserDataActivity.
        page.findViewById(R.id.tv_agreement).performClick();
        waitFor(page::isFinishing);
        assertTrue(backend.friends.isFriend(me.uid, lee.uid));
        assertEquals(AddUserDataActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
