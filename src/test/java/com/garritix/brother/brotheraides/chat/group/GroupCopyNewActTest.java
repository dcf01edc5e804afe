/*
 * Drives the group-copy screen end to end against the test backend. A three-member group owned by
 * someone else is set up, and the screen is opened through ActivityNavigator. The copy is
 * confirmed in a dialog, and the test then reads the new group back from the backend to check its
 * member order, the copier's role and the chat that opens.
 */
package com.garritix.brother.brotheraides.chat.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.third.FriendManager;
import com.garritix.brother.brotheraides.third.db.bean.Groups;
import com.garritix.brother.brotheraides.util.ActivityNavigator;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import backend.Backend;
import backend.Users;

/** Copying a group into a new one (nothing in the app opens this page yet). */
@RunWith(RobolectricTestRunner.class)
public class GroupCopyNewActTest {
    /**
     * Started once for the class in startBackend and reset in setUp before every test.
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
    public void theCopyHasTheSameMembersWithMeAsOwner() {
        Users.User me = TestApp.logIn("13800000001", "Me");
        Users.User b = backend.users.add("13800000002");
        Users.User c = backend.users.add("13800000003");
        backend.Groups.Group team = backend.groups.create(b.uid, "Team", Arrays.asList(me.uid, c.uid));
        // Gives me role 1 in the original group; the copy is later expected to give me role 2.
        team.members.get(me.uid).role = 1;
        TestApp.idle();
        FriendManager.getInstance().saveGroup(new Groups(team.id, "Team", "", 3, "0"));

        Activity host = Robolectric.setupActivity(Activity.class);
        ActivityNavigator.startGroupCopyActivity(host, team.id);
        // Robolectric only records the intent the navigator started, so the screen is built from
        // that recorded intent.
        GroupCopyNewAct screen = Robolectric.buildActivity(GroupCopyNewAct.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("3人", ((TextView) screen.findViewById(R.id.group_num)).getText().toString());
        screen.findViewById(R.id.group_confirm_copy).performClick();
        TestApp.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_ok).performClick();
        // Peeking leaves the started intent in place, so the final assertion can still read it.
        TestApp.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        backend.Groups.Group copy = backend.groups.group("60002");
        // Compared as lists, so order counts: the copier first, then the original owner, then the
        // remaining member.
        assertEquals(new ArrayList<>(Arrays.asList(me.uid, b.uid, c.uid)), new ArrayList<>(copy.members.keySet()));
        assertEquals(2, copy.members.get(me.uid).role);
        assertTrue(shadowOf(screen).getNextStartedActivity().getDataString().contains("targetId=60002"));
    }
}
