/*
 * Drives the add-friend screens under Robolectric against the in-process test backend, following
 * each flow screen by screen: a test builds an activity, taps a view, then builds the next
 * activity from the intent the previous one started. setUp resets the backend, logs in as Me, adds
 * Lee with phone 13800000002 and registers PhoneBook under the contacts authority, so every
 * contacts query the app makes gets the same two rows. waitFor polls the conditions that depend on
 * asynchronous backend replies.
 */
package com.garritix.brother.brotheraides.ui;

import static com.garritix.brother.brotheraides.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.ReadOnlyProvider;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.activity.AddFriendActivity;
import com.garritix.brother.brotheraides.util.DialogUtils2;
import com.garritix.brother.brotheraides.view.AddPopupWindow;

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

/** Adding friends: the add-friend page, search by phone or id and invites, the phone book. */
@RunWith(RobolectricTestRunner.class)
public class AddFriendScreensTest {
    /**
     * Started once for the class in startBackend and reset in setUp, so users and friendships
     * never carry over from one test to the next.
     */
    private static Backend backend;
    private Users.User me;
    /**
     * The one registered user whose number also appears in the phone book, so a phone search and
     * the phone-book match both find him.
     */
    private Users.User lee;

    /** The phone's contacts: Lee, who uses the app, and Ann, who doesn't. */
    public static class PhoneBook extends ReadOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor's columns follow whatever projection the caller asks for, so one provider
            // serves both the name list and the number lookups.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Rows come back in this order: Ann first, then Lee Home, whose number is Lee's once
            // spaces are dropped; Ann's number belongs to no backend user.
            String[][] rows = {{"Ann", "139 0000 0009"}, {"Lee Home", "138 0000 0002"}};
            for (int i = 0; i < rows.length; i++) {
                // Any requested column not handled below stays null in the row.
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    if (ContactsContract.Contacts.DISPLAY_NAME.equals(projection[c])) row[c] = rows[i][0];
                    else if (ContactsContract.CommonDataKinds.Phone.NUMBER.equals(projection[c])) row[c] = rows[i][1];
                    else if ("_id".equals(projection[c])) row[c] = String.valueOf(i + 1);
                }
                cursor.addRow(row);
            }
            return cursor;
        }
    }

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
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    /**
     * Builds the row afresh from the adapter and attaches it to a throwaway FrameLayout, so it has
     * a parent as a real list child would before it is clicked or inspected.
     */
    private static View row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        new FrameLayout(list.getContext()).addView(row);
        return row;
    }

    @Test
    public void theMenusAddFriendPageSearchesAUserByPhoneAndOpensHisProfile() {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The popup's action callback does nothing; tapping its add-friends entry starts
        // AddFriendActivity from home, which is read back on the next line.
        new AddPopupWindow(home, actionId -> { }).getContentView().findViewById(R.id.re_addfriends).performClick();
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        add.findViewById(R.id.add_friend_search_tv).performClick();
        InputFriendActivity search = Robolectric.buildActivity(InputFriendActivity.class,
                shadowOf(add).getNextStartedActivity()).setup().get();

        ((EditText) search.findViewById(R.id.et_input_friend)).setText("138 0000 0002");
        search.findViewById(R.id.tv_input_friend_search).performClick();
        // The search answer is asynchronous; peek does not consume the queued start, so
        // getNextStartedActivity just below still returns it.
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        Intent profile = shadowOf(search).getNextStartedActivity();
        assertEquals(AddUserDataActivity.class.getName(), profile.getComponent().getClassName());
        // The profile screen gets the found user as a Friend parcelable under "friend", and
        // isSearch marks it as reached by search.
        assertEquals(lee.uid, ((com.garritix.brother.brotheraides.third.db.bean.Friend) profile.getParcelableExtra("friend")).getUserId());
        assertTrue(profile.getBooleanExtra("isSearch", false));

        ((EditText) search.findViewById(R.id.et_input_friend)).setText("13999999999");
        search.findViewById(R.id.tv_input_friend_search).performClick();
        waitFor(() -> "该用户不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theInviteListWritesAnSmsToAContact() {
        // The invite list is filled from the PhoneBook provider registered in setUp.
        InvitaPeopleListActivity invite = Robolectric.buildActivity(InvitaPeopleListActivity.class).setup().get();
        ListView list = (ListView) invite.findViewById(R.id.lv_invite_people);
        assertEquals("Ann", ((TextView) row(list, 0).findViewById(R.id.tv_invite_name)).getText().toString());
        list.performItemClick(row(list, 0), 0, 0);
        Intent sms = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS goes to Ann's number with its spaces removed: "139 0000 0009" becomes
        // 13900000009.
        assertEquals("smsto:13900000009", sms.getDataString());
    }

    @Test
    public void thePhoneBookMatchShowsContactsWhoUseTheAppAndAsksThemWithAMessage() {
        PhoneMatchingListActivity match = Robolectric.buildActivity(PhoneMatchingListActivity.class).setup().get();
        ListView list = (ListView) match.findViewById(R.id.listview);
        // The match result arrives asynchronously; only Lee Home's number belongs to a user, so
        // exactly one row remains and Ann is left out.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals(View.GONE, match.findViewById(R.id.show_no_friend).getVisibility());
        // The row's catalog header holds the section letter for the matched contact.
        assertEquals("L", ((TextView) row(list, 0).findViewById(R.id.comm_friend_item_catalog)).getText().toString());

        // The long-click listener is called directly; it opens a dialog whose confirm view appears
        // only once it is built, hence the wait.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm) != null);
        // DialogUtils2.editText is the static handle on the dialog's input field, so the greeting
        // is typed through it before confirming.
        DialogUtils2.editText.setText("It's Me");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // Confirming sends the request and finishes the match screen, which leaves the
        // add_friend_re_txt toast.
        waitFor(match::isFinishing);
        assertEquals(match.getString(R.string.add_friend_re_txt), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPickedPhoneContactIsReturnedAsItsNumber() {
        MailListActivity mail = Robolectric.buildActivity(MailListActivity.class).setup().get();
        ListView list = (ListView) mail.findViewById(R.id.listview);
        // The pick list shows both phone-book rows, users or not.
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Row 1 is Lee Home; its number comes back in the "phone" extra exactly as stored, spaces
        // kept, and the screen finishes with RESULT_OK.
        list.performItemClick(row(list, 1), 1, 0);
        assertTrue(mail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(mail).getResultCode());
        assertEquals("138 0000 0002", shadowOf(mail).getResultIntent().getStringExtra("phone"));
    }
}
