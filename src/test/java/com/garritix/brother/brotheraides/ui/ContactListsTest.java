/*
 * Tests screens that list the logged-in user's friends, against the test backend: the contact
 * search, deleting several friends at once and the blacklist reached from the safety page. setUp
 * resets the backend, logs in as Me and befriends Lee (13800000002) and Kim (13900000003), so each
 * test starts with exactly these two friends. Assertions check both what the screen shows and the
 * backend's friend and block records.
 */
package com.garritix.brother.brotheraides.ui;

import static com.garritix.brother.brotheraides.Screens.texts;
import static com.garritix.brother.brotheraides.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.contacts.activity.DeleteMoreFriendActivity;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.third.db.bean.BlackList;
import com.garritix.brother.brotheraides.ui.person.BlackActivity;
import com.garritix.brother.brotheraides.ui.person.SafeActivity;
import com.garritix.brother.brotheraides.view.CommSearchEditText;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Users;

/** Lists over my contacts: search, delete several, the blacklist. */
@RunWith(RobolectricTestRunner.class)
public class ContactListsTest {
    private static Backend backend;
    private Users.User me;
    private Users.User lee;
    private Users.User kim;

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
        kim = backend.users.add("13900000003");
        kim.nickname = "Kim";
        backend.friends.befriend(me.uid, lee.uid);
        backend.friends.befriend(me.uid, kim.uid);
    }

    @Test
    public void searchingMyContactsMatchesNameOrPhone() {
        SearchContactActivity search = Robolectric.buildActivity(SearchContactActivity.class).setup().get();
        CommSearchEditText box = (CommSearchEditText) search.findViewById(R.id.search_layout);
        ListView results = (ListView) search.findViewById(R.id.listviewSearch);
        // The text is set again on each poll, so filtering is repeated until the loaded friends
        // give the expected count.
        waitFor(() -> {
            // "139" matches only Kim's phone; Lee's starts with 138, so one row remains.
            box.getEditText().setText("139");
            return results.getAdapter().getCount() == 1;
        });
        View row = results.getAdapter().getView(0, null, results);
        assertTrue(row.toString(), texts(row).contains("Kim"));

        // Matches no name or phone; the adapter empties at once and no_data_tv is shown, checked
        // without waiting.
        box.getEditText().setText("Nobody");
        assertEquals(0, results.getAdapter().getCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.no_data_tv).getVisibility());
    }

    @Test
    public void severalFriendsPickedAreDeletedTogether() {
        DeleteMoreFriendActivity delete = Robolectric.buildActivity(DeleteMoreFriendActivity.class).setup().get();
        RecyclerView list = (RecyclerView) delete.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // A RecyclerView creates child views only after measure and layout, so without these two
        // calls getChildAt would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        TextView button = (TextView) delete.findViewById(R.id.comm_right_tv);
        // The button's label counts the picked friends: two taps give the delete1 text followed by
        // "(2)".
        assertEquals(delete.getString(R.string.delete1) + "(2)", button.getText().toString());

        button.performClick();
        // Deleting needs the confirm dialog's OK; the screen finishes once the backend has removed
        // both friendships.
        ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_ok).performClick();
        waitFor(delete::isFinishing);
        assertFalse(backend.friends.isFriend(me.uid, lee.uid));
        // Asked with the users in the other order than for Lee, so the removal is checked from
        // both sides.
        assertFalse(backend.friends.isFriend(kim.uid, me.uid));
    }

    @Test
    public void theBlacklistFromTheSafetyPageTakesAUserOffIt() {
        // The block is recorded both in the backend and in FriendManager's local blacklist, which
        // the blacklist screen reads.
        backend.friends.block(me.uid, lee.uid);
        FriendManager.getInstance().addBlackList(new BlackList(lee.uid, null, null));
        SafeActivity safe = Robolectric.buildActivity(SafeActivity.class).setup().get();
        safe.findViewById(R.id.safe_black_list).performClick();
        BlackActivity black = Robolectric.buildActivity(BlackActivity.class, shadowOf(safe).getNextStartedActivity())
                .setup().get();
        ListView list = (ListView) black.findViewById(R.id.black_list);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // The adapter's items are display names, so the entry is compared to the plain string
        // "Lee".
        assertEquals("Lee", list.getAdapter().getItem(0));

        // No row view is passed, only position 0; a confirm dialog follows.
        list.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.msg_dialog_btn_ok).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
        // After confirming, the row leaves the list, the backend block is gone and the
        // black_removed toast shows.
        assertFalse(backend.friends.isBlack(me.uid, lee.uid));
        assertEquals(black.getString(R.string.black_removed), ShadowToast.getTextOfLatestToast());
    }
}
