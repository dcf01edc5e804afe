/*
 * Covers the owner's group management screens. These include the menu, setting and removing
 * managers, the cap of five managers, handing the group over, barring members from red packets,
 * removing members who never spoke, the one-time group number, the list of members who left and
 * the pay type page. setUp resets the backend and creates a group owned by the logged-in user,
 * with Bea and Cid as members. Screens are chained with follow, which taps a view and builds the
 * screen that started. Results are returned with handBack, which passes them through a Parcel.
 * Assertions read the backend's group records directly, such as member roles, the barred set and
 * the number.
 */
package com.garritix.brother.brotheraides.ui.group;

import static com.garritix.brother.brotheraides.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.Screens;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.activity.ExitGroupMembersActivity;
import com.garritix.brother.brotheraides.activity.GroupDetailActivity;
import com.garritix.brother.brotheraides.activity.SelectGroupMembersActivity;
import com.garritix.brother.brotheraides.contacts.activity.BaseSelectFriendsActivity;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.view.CustomRecyclerView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;
import backend.Groups;
import backend.Users;
import io.rong.imlib.ImServer;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

/** The group management menu and the pages it opens, as the owner reaches them from the group page. */
@RunWith(RobolectricTestRunner.class)
public class GroupManagementTest {
    /**
     * Started once for the class and reset before every test.
     */
    private static Backend backend;
    private Users.User me;
    private Users.User b;
    private Users.User c;
    /**
     * Owned by me with b and c as its members; created afresh for every test.
     */
    private Groups.Group group;

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.start();
    }

    @Before
    public void setUp() {
        backend.reset();
        TestApp.forgetLastTap();
        me = TestApp.logIn("13800000001", "Me");
        b = backend.users.add("13800000002");
        b.nickname = "Bea";
        c = backend.users.add("13800000003");
        c.nickname = "Cid";
        group = backend.groups.create(me.uid, "Team", Arrays.asList(b.uid, c.uid));
    }

    /**
     * Opens the group page and waits until the group name is shown, so the page has loaded before
     * anything is tapped.
     */
    private GroupDetailActivity info(Groups.Group group) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class)
                .putExtra("conversationType", Conversation.ConversationType.GROUP).putExtra("TargetId", group.id);
        GroupDetailActivity screen = Robolectric.buildActivity(GroupDetailActivity.class, intent).setup().get();
        TextView name = (TextView) screen.findViewById(R.id.tv_group_name);
        TestApp.waitFor(() -> name.getText().length() > 0);
        return screen;
    }

    /**
     * Reaches the menu from this test's group page and waits for the group number row to hold
     * text, which it does even with no number set.
     */
    private GroupManagerActivity manager() {
        GroupManagerActivity menu = follow(info(group), R.id.ll_group_managed, GroupManagerActivity.class);
        TextView number = (TextView) menu.findViewById(R.id.group_manager_number_tv);
        TestApp.waitFor(() -> number.getText().length() > 0);
        return menu;
    }

    /** Taps view on from and opens the screen that started, as the system would. */
    private static <T extends Activity> T follow(Activity from, int view, Class<T> screen) {
        // Clicks, drains pending work, then builds the activity that the click started.
        from.findViewById(view).performClick();
        TestApp.idle();
        return Screens.next(from, screen);
    }

    /** Hands from's result to to, through a Parcel as the system does. */
    private static void handBack(Activity to, Activity from) {
        // Writes the result to a Parcel and reads it back after rewinding with setDataPosition(0),
        // so any extra that does not survive parcelling fails here. A new intent naming from's
        // class is passed as the request.
        Parcel parcel = Parcel.obtain();
        shadowOf(from).getResultIntent().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        shadowOf(to).receiveResult(new Intent(to, from.getClass()), shadowOf(from).getResultCode(),
                Intent.CREATOR.createFromParcel(parcel));
        // Returns the Parcel to the pool once the intent has been read from it.
        parcel.recycle();
    }

    /**
     * Clicks a button on the newest dialog; it throws if no dialog has been shown.
     */
    private static void confirm(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    /**
     * Searches only the rows already attached as children, so callers first wait for the rows to
     * appear, and pending work is drained after the click.
     */
    private static void tapRow(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) {
                list.getChildAt(i).performClick();
                TestApp.idle();
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void theMenuShowsTheSettingsAndTurnsOnJoinReview() {
        GroupManagerActivity menu = manager();
        // A fresh group shows no number set and no managers out of a cap of five.
        assertEquals("未设置", ((TextView) menu.findViewById(R.id.group_manager_number_tv)).getText().toString());
        assertEquals("设置管理员（0/5）", ((TextView) menu.findViewById(R.id.group_manager_managers_tv)).getText().toString());
        CheckBox review = (CheckBox) menu.findViewById(R.id.group_manager_examine_cb);
        review.performClick();
        // The review switch is saved as 1 in the group's examine field.
        TestApp.waitFor(() -> "1".equals(group.examine));
        assertTrue(review.isChecked());
    }

    @Test
    public void aMemberHasNoManagementRow() {
        // In a group that b owns, with me only a member, the management row must be hidden.
        Groups.Group others = backend.groups.create(b.uid, "Bea's", Arrays.asList(me.uid));
        assertEquals(View.GONE, info(others).findViewById(R.id.ll_group_managed).getVisibility());
    }

    @Test
    public void theOwnerAddsAManagerAndRemovesHim() {
        GroupSetMangerActivity managers = follow(manager(), R.id.group_manager_managers_tv, GroupSetMangerActivity.class);
        TextView title = (TextView) managers.findViewById(R.id.groupSetMangerManagersTitle);
        TestApp.waitFor(() -> title.getText().toString().endsWith("0/5"));
        assertEquals("Me", ((TextView) managers.findViewById(R.id.groupSetMangerMasterName)).getText().toString());

        SelectGroupMembersActivity pick = follow(managers, R.id.groupSetMangerAddLayout, SelectGroupMembersActivity.class);
        RecyclerView list = (RecyclerView) pick.findViewById(R.id.select_member_recycler_view);
        // Two rows, Bea and Cid; the owner is not offered.
        TestApp.waitFor(() -> list.getChildCount() == 2);
        tapRow(list, "Bea");
        pick.findViewById(R.id.comm_right_tv).performClick();
        confirm(R.id.comm_dialog_ok);
        TestApp.waitFor(pick::isFinishing);
        // Role 1 marks a manager here, 0 a plain member, and in the handover test 2 marks the new
        // owner.
        assertEquals(1, group.members.get(b.uid).role);
        // Returning the pick result to the managers page moves its count to 1/5.
        handBack(managers, pick);
        assertTrue(title.getText().toString().endsWith("1/5"));

        ListView shown = (ListView) managers.findViewById(R.id.groupSetMangerList);
        // Builds the first manager row straight from the adapter and clicks it to start the
        // removal.
        shown.getAdapter().getView(0, null, shown).performClick();
        confirm(R.id.tv_confirm);
        TestApp.waitFor(() -> group.members.get(b.uid).role == 0);
        assertTrue(title.getText().toString().endsWith("0/5"));
    }

    @Test
    public void noSixthManagerCanBePicked() {
        List<String> uids = new ArrayList<>();
        // Six more members, Zed4 to Zed8 and Al; subList(0, 5) makes the five Zeds managers, which
        // fills the cap.
        for (int i = 4; i <= 9; i++) {
            Users.User user = backend.users.add("1380000000" + i);
            user.nickname = i == 9 ? "Al" : "Zed" + i;
            uids.add(user.uid);
        }
        Groups.Group big = backend.groups.create(me.uid, "Big", uids);
        for (String uid : uids.subList(0, 5)) {
            big.members.get(uid).role = 1;
        }
        // Opened directly with the extras the picker reads, instead of going through the menu.
        SelectGroupMembersActivity pick = Robolectric.buildActivity(SelectGroupMembersActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectGroupMembersActivity.class)
                        .putExtra("group_id", big.id).putExtra("type", 1)).setup().get();
        RecyclerView list = (RecyclerView) pick.findViewById(R.id.select_member_recycler_view);
        // Six rows: every member except the owner.
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 6);
        tapRow(list, "Al");
        // With the cap reached, confirming leaves the button title at the plain confirm text and
        // opens no dialog.
        pick.findViewById(R.id.comm_right_tv).performClick();
        assertEquals(pick.getString(R.string.confirm), ((TextView) pick.findViewById(R.id.comm_right_tv)).getText().toString());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theOwnerHandsTheGroupOver() {
        Activity host = Robolectric.setupActivity(Activity.class);
        // The handover picker is started for a result from a plain host, as the navigator does.
        ActivityNavigator.startSelectGroupMembersActivityForResult(host, group.id, 102, 2);
        SelectGroupMembersActivity pick = Screens.next(host, SelectGroupMembersActivity.class);
        RecyclerView list = (RecyclerView) pick.findViewById(R.id.select_member_recycler_view);
        TestApp.waitFor(() -> list.getChildCount() == 2);
        tapRow(list, "Cid");
        pick.findViewById(R.id.comm_right_tv).performClick();
        confirm(R.id.comm_dialog_ok);
        TestApp.waitFor(pick::isFinishing);
        assertEquals(2, group.members.get(c.uid).role);
        assertEquals(0, group.members.get(me.uid).role);
    }

    @Test
    public void membersAreBarredFromRedPacketsAndLetBack() {
        DispatcherActivity barred = follow(manager(), R.id.group_manager_dispatcher_tv, DispatcherActivity.class);
        ListView shown = (ListView) barred.findViewById(R.id.dispatcher_lv);
        // Lets the barred list load, which is still empty, before opening the picker.
        TestApp.idle();
        BaseSelectFriendsActivity pick = follow(barred, R.id.add_other_member, BaseSelectFriendsActivity.class);
        RecyclerView list = (RecyclerView) pick.findViewById(R.id.select_member_recycler_view);
        TestApp.waitFor(() -> list.getChildCount() > 0);
        tapRow(list, "Bea");
        pick.findViewById(R.id.comm_right_tv).performClick();
        confirm(R.id.tv_confirm);
        TestApp.waitFor(pick::isFinishing);
        // The pick must put Bea in the group's barred set before the result is handed back.
        assertTrue(group.barred.contains(b.uid));
        handBack(barred, pick);
        // After the result comes back, the page lists exactly the one barred member.
        TestApp.waitFor(() -> shown.getAdapter().getCount() == 1);

        View row = shown.getAdapter().getView(0, null, shown);
        assertTrue(texts(row).contains("Bea"));
        // Lifting the bar through the row's remove button must empty the barred set.
        row.findViewById(R.id.dispatcher_remove_bt).performClick();
        confirm(R.id.comm_dialog_ok);
        TestApp.waitFor(() -> group.barred.isEmpty());
    }

    @Test
    public void membersWhoNeverSpokeAreListedAndRemoved() {
        // Only Bea speaks, so Cid is the one member who never did.
        ImServer.getInstance().sendMessage(b.uid, Conversation.ConversationType.GROUP, group.id, TextMessage.obtain("x"));
        GroupActiveActivity categories = follow(manager(), R.id.group_manager_active_tv, GroupActiveActivity.class);
        RecyclerView rows = ((CustomRecyclerView) categories.findViewById(R.id.groupActiveRecyclerView)).getRefreshRecyclerView();
        TestApp.waitFor(() -> rows.getChildCount() == 3);
        // The third category row must count one person; the message lists the row's texts if it
        // does not.
        assertTrue(texts(rows.getChildAt(2)).toString(), texts(rows.getChildAt(2)).contains("1人"));
        rows.getChildAt(2).findViewById(R.id.groupActiveTypeLayout).performClick();
        GroupActiveListActivity list = Screens.next(categories, GroupActiveListActivity.class);
        RecyclerView members = ((CustomRecyclerView) list.findViewById(R.id.groupActiveListRecyclerView)).getRefreshRecyclerView();
        TestApp.waitFor(() -> members.getChildCount() == 1);
        assertTrue(texts(members.getChildAt(0)).contains("Cid"));

        // Enters edit mode, selects everyone listed, then deletes; the dialog's OK removes Cid
        // from the backend group.
        list.findViewById(R.id.comm_right_tv).performClick();
        list.findViewById(R.id.groupActiveDeleteAllBtn).performClick();
        TestApp.idle();
        list.findViewById(R.id.groupActiveDeleteBtn).performClick();
        confirm(R.id.comm_dialog_ok);
        TestApp.waitFor(() -> "移除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(group.members.containsKey(c.uid));
    }

    @Test
    public void theGroupNumberIsSetOnceAndTheMembersWhoLeftAreListed() {
        // Cid leaves first, so the list of members who left holds exactly him.
        backend.groups.quit(group, c.uid);
        GroupManagerActivity menu = manager();
        GroupSetMarkActivity mark = follow(menu, R.id.group_manager_number_layout, GroupSetMarkActivity.class);
        ((EditText) mark.findViewById(R.id.group_set_mark_et)).setText("888");
        mark.findViewById(R.id.tv_top_righttitle).performClick();
        // The number is saved only after the dialog's button is confirmed.
        confirm(R.id.dialogDeleteContactsDelete);
        TestApp.waitFor(mark::isFinishing);
        assertEquals("888", group.number);
        handBack(menu, mark);
        TextView number = (TextView) menu.findViewById(R.id.group_manager_number_tv);
        TestApp.waitFor(() -> "888".equals(number.getText().toString()));
        // Once a number is set, tapping its row again only toasts that it cannot be changed.
        menu.findViewById(R.id.group_manager_number_layout).performClick();
        assertEquals("群聊号已设置，不可修改", ShadowToast.getTextOfLatestToast());

        ExitGroupMembersActivity left = follow(menu, R.id.group_manager_exit_tv, ExitGroupMembersActivity.class);
        RecyclerView rows = (RecyclerView) left.findViewById(R.id.exit_group_members_rv);
        TestApp.waitFor(() -> rows.getChildCount() == 1);
        assertTrue(texts(rows.getChildAt(0)).contains("Cid"));

        // The pay type page's wallet row must carry its label.
        PayTypeActivity pay = follow(menu, R.id.group_manager_paytype_tv, PayTypeActivity.class);
        assertTrue(((TextView) pay.findViewById(R.id.group_pay_type_wallet_tv)).getText().toString().startsWith("零钱红包："));
    }
}
