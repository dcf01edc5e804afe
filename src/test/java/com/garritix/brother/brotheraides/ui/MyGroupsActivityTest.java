package com.garritix.brother.brotheraides.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.contacts.activity.BaseSelectFriendsActivity;
import com.garritix.brother.brotheraides.contacts.bean.SelectParameter;
import com.garritix.brother.brotheraides.util.pulltorefresh.PullToRefreshListView;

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

/** My groups, as the new-chat picker's "choose a group" row opens them. */
@RunWith(RobolectricTestRunner.class)
public class MyGroupsActivityTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.start();
    }

    @Before
    public void setUp() {
        backend.reset();
        TestApp.forgetLastTap();
    }

    @Test
    public void listsTheGroupsIAmInAndOpensOne() {
        Users.User me = TestApp.logIn("13800000001", "Me");
        Users.User b = backend.users.add("13800000002");
        backend.groups.create(me.uid, "Mine", Arrays.asList(b.uid));
        Groups.Group theirs = backend.groups.create(b.uid, "Theirs", Arrays.asList(me.uid));
        // A group with status "0" is left out, as the count of two rows below shows.
        backend.groups.create(b.uid, "Gone", Arrays.asList(me.uid)).status = "0";
        backend.groups.create(b.uid, "Elsewhere", Arrays.asList(b.uid));

        SelectParameter parameter = new SelectParameter();
        // In CreateGroup mode the picker shows the row that opens MyGroupsActivity.
        parameter.selectType = SelectParameter.SelectType.CreateGroup;
        BaseSelectFriendsActivity picker = Robolectric.buildActivity(BaseSelectFriendsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BaseSelectFriendsActivity.class)
                        .putExtra("enterType", parameter)).setup().get();
        picker.findViewById(R.id.comm_item_view).performClick();
        Intent intent = shadowOf(picker).getNextStartedActivity();
        MyGroupsActivity screen = Robolectric.buildActivity(MyGroupsActivity.class, intent).setup().get();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.selectSingleFriendList)).getRefreshableView();
        // Groups load asynchronously; the adapter counts header views too, so the list is ready
        // only when it holds more rows than headers.
        TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
        ListAdapter rows = list.getAdapter();
        // Header and footer rows of the pull-to-refresh list are subtracted, leaving only group
        // rows: "Mine" and "Theirs".
        assertEquals(2, rows.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        // The row after the first group row is "Theirs", so here the rows follow creation order.
        View second = rows.getView(list.getHeaderViewsCount() + 1, null, list);
        assertEquals("Theirs", ((TextView) second.findViewById(R.id.friendname)).getText().toString());
        second.findViewById(R.id.frienditem).performClick();
        assertTrue(screen.isFinishing());
        // The chat is opened by a uri that carries the group id as its targetId parameter.
        assertTrue(shadowOf(screen).getNextStartedActivity().getDataString().contains("targetId=" + theirs.id));
    }
}
