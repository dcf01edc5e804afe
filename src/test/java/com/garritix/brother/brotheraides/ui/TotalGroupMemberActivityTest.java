/*
 * Robolectric test of the full member screen of a group too large for the group info page. setUp
 * creates a group "Crowd" of 16 members. The test opens GroupDetailActivity for that group,
 * follows its "more members" row into TotalGroupMemberActivity, and checks the title, the grid and
 * a member search that opens the found member's profile.
 */
package com.garritix.brother.brotheraides.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.activity.GroupDetailActivity;
import com.garritix.brother.brotheraides.third.db.bean.Friend;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.Groups;
import backend.Users;
import io.rong.imlib.model.Conversation;

/** All members of a big group, as the group info page's "more members" row opens them. */
@RunWith(RobolectricTestRunner.class)
public class TotalGroupMemberActivityTest {
    private static Backend backend;
    private Groups.Group group;

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.start();
    }

    @Before
    public void setUp() {
        backend.reset();
        // Me plus the 15 users the loop adds makes 16 members.
        Users.User me = TestApp.logIn("13800000001", "Me");
        List<String> others = new ArrayList<>();
        // i runs from 2 to 16, so phones run from "13800000012" to "13800000026", with nicknames
        // U2 to U16.
        for (int i = 2; i <= 16; i++) {
            Users.User user = backend.users.add("138000000" + (10 + i));
            user.nickname = "U" + i;
            others.add(user.uid);
        }
        group = backend.groups.create(me.uid, "Crowd", others);
    }

    @Test
    public void theMoreRowListsEveryMemberAndTheSearchFindsOne() {
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class)
                .putExtra("conversationType", Conversation.ConversationType.GROUP).putExtra("TargetId", group.id);
        GroupDetailActivity info = Robolectric.buildActivity(GroupDetailActivity.class, detail).setup().get();
        View more = info.findViewById(R.id.rl_group_member_size);
        // The "more" row shows once the members have loaded, so the grid counts are read only
        // after that.
        TestApp.waitFor(() -> more.getVisibility() == View.VISIBLE);
        assertEquals(16, ((GridView) info.findViewById(R.id.grid_view)).getAdapter().getCount());
        more.performClick();
        Intent intent = shadowOf(info).getNextStartedActivity();

        TotalGroupMemberActivity screen = Robolectric.buildActivity(TotalGroupMemberActivity.class, intent).setup().get();
        assertEquals("群成员(16)", ((TextView) screen.findViewById(R.id.comm_total_group_title).findViewById(R.id.comm_title_tv)).getText().toString());
        // The full grid has 18 entries, two more than the 16 members, while the title counts only
        // the members.
        assertEquals(18, ((GridView) screen.findViewById(R.id.gridview)).getAdapter().getCount());

        screen.findViewById(R.id.comm_search_view).performClick();
        ViewGroup search = (ViewGroup) screen.findViewById(R.id.total_group_searchmember_rlyt);
        ((EditText) ((ViewGroup) search.getChildAt(0)).getChildAt(0)).setText("u15");
        ListView found = (ListView) search.getChildAt(1);
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(null, 0, 0);
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddUserDataActivity.class.getName(), profile.getComponent().getClassName());
        // The profile intent carries a Friend whose user id belongs to U15 on the backend.
        assertEquals("U15", backend.users.user(((Friend) profile.getParcelableExtra("friend")).getUserId()).nickname);
    }
}
