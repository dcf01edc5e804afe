package com.garritix.brother.brotheraides.contacts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.contacts.bean.SelectParameter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;
import backend.Groups;
import backend.Users;

/** The friend picker in its group modes: create a group, add members, remove members. */
@RunWith(RobolectricTestRunner.class)
public class SelectFriendsForGroupTest {
    private static Backend backend;
    private Users.User me;
    /**
     * Created anew in setUp; b and c get the nicknames Bea and Cid, which are the names the rows
     * show and tap looks for.
     */
    private Users.User b;
    private Users.User c;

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
        backend.friends.befriend(me.uid, b.uid);
        backend.friends.befriend(me.uid, c.uid);
    }

    private BaseSelectFriendsActivity open(SelectParameter.SelectType type, String groupId) {
        // The mode and the target group travel in a SelectParameter under the extra "enterType";
        // groupId stays null in create mode.
        SelectParameter parameter = new SelectParameter();
        parameter.selectType = type;
        parameter.groupId = groupId;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseSelectFriendsActivity.class)
                .putExtra("enterType", parameter);
        BaseSelectFriendsActivity screen = Robolectric.buildActivity(BaseSelectFriendsActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.select_member_recycler_view);
        // Returns only once at least one row is laid out, so callers can look rows up at once.
        TestApp.waitFor(() -> list.getChildCount() > 0);
        return screen;
    }

    private static List<View> rows(BaseSelectFriendsActivity screen) {
        // Collects only the rows currently attached to the RecyclerView, not every item in its
        // adapter.
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.select_member_recycler_view);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static void tap(BaseSelectFriendsActivity screen, String name) {
        for (View row : rows(screen)) {
            // Matches the whole displayed name exactly; the first matching row is clicked, and
            // pending work runs before returning.
            if (name.equals(((TextView) row.findViewById(R.id.item_name_tv)).getText().toString())) {
                row.performClick();
                TestApp.idle();
                return;
            }
        }
        // Reached only when no attached row shows that name, so a missing friend fails the test
        // with the name in the message.
        throw new AssertionError(name + " not listed");
    }

    private static String names(BaseSelectFriendsActivity screen) {
        StringBuilder names = new StringBuilder();
        for (View row : rows(screen)) {
            names.append(((TextView) row.findViewById(R.id.item_name_tv)).getText()).append(' ');
        }
        // Names are joined by single spaces and the trailing one is trimmed, so a single row named
        // Cid gives "Cid".
        return names.toString().trim();
    }

    @Test
    public void twoFriendsPickedMakeAGroupAndItsChatOpens() {
        BaseSelectFriendsActivity screen = open(SelectParameter.SelectType.CreateGroup, null);
        tap(screen, "Bea");
        tap(screen, "Cid");
        // In every mode here, the title bar's right text acts as the confirm button.
        screen.findViewById(R.id.comm_right_tv).performClick();
        TestApp.waitFor(screen::isFinishing);

        Groups.Group group = backend.groups.group("60001");
        // Order counts: the creator first, then Bea, then Cid.
        assertEquals(Arrays.asList(me.uid, b.uid, c.uid), new ArrayList<>(group.members.keySet()));
        // The default name joins the three nicknames with the Chinese enumeration comma, creator
        // first.
        assertEquals("Me、Bea、Cid", group.name);
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals("rong://" + screen.getPackageName() + "/conversation/group?targetId=60001&title="
                + Uri.encode("Me、Bea、Cid"), chat.getDataString());
    }

    @Test
    public void createIsOffUntilAFriendIsPicked() {
        BaseSelectFriendsActivity screen = open(SelectParameter.SelectType.CreateGroup, null);
        // Before any pick the confirm button must not take clicks; a single pick turns it on.
        assertFalse(screen.findViewById(R.id.comm_right_tv).isClickable());
        tap(screen, "Bea");
        assertTrue(screen.findViewById(R.id.comm_right_tv).isClickable());
    }

    @Test
    public void oneFriendPickedOpensAPrivateChatInstead() {
        BaseSelectFriendsActivity screen = open(SelectParameter.SelectType.CreateGroup, null);
        tap(screen, "Bea");
        screen.findViewById(R.id.comm_right_tv).performClick();
        // Checked after one idle pass: picking only Bea must close the screen and open a private
        // chat with her instead of creating a group.
        TestApp.idle();
        assertTrue(screen.isFinishing());
        assertTrue(shadowOf(screen).getNextStartedActivity().getDataString().contains("/conversation/private?targetId=" + b.uid));
    }

    @Test
    public void addingMembersMarksThoseInTheGroupAndAddsTheOthers() {
        Groups.Group group = backend.groups.create(me.uid, "Team", Arrays.asList(b.uid));
        BaseSelectFriendsActivity screen = open(SelectParameter.SelectType.AddGroupMember, group.id);
        TestApp.idle();
        // Bea is tapped too, although she is already a member; the final member list must still
        // hold her only once.
        tap(screen, "Bea");
        tap(screen, "Cid");
        screen.findViewById(R.id.comm_right_tv).performClick();
        TestApp.waitFor(screen::isFinishing);
        // In add mode the screen returns RESULT_OK to its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(Arrays.asList(me.uid, b.uid, c.uid), new ArrayList<>(group.members.keySet()));
    }

    @Test
    public void removingListsOnlyTheMembersTheUserMayRemove() {
        Groups.Group group = backend.groups.create(b.uid, "Team", Arrays.asList(me.uid, c.uid));
        group.members.get(me.uid).role = 1;
        Users.User d = backend.users.add("13800000004");
        d.nickname = "Dan";
        backend.friends.befriend(b.uid, d.uid);
        group.members.put(d.uid, new Groups.Member(d.uid, 1));
        BaseSelectFriendsActivity screen = open(SelectParameter.SelectType.RemoveGroupMember, group.id);
        // Of the members besides me, only Cid may be listed: neither the owner Bea nor Dan.
        assertEquals("Cid", names(screen));
        tap(screen, "Cid");
        screen.findViewById(R.id.comm_right_tv).performClick();
        TestApp.waitFor(screen::isFinishing);
        assertFalse(group.members.containsKey(c.uid));
    }
}
