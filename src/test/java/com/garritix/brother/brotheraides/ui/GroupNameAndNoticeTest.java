/*
 * Tests renaming a group and editing its notice from GroupDetailActivity, for the owner and for a
 * plain member. setUp makes Me the owner of "Team" with b as its member; the member cases create a
 * second group owned by b. Each edit screen is built from the intent the info page started
 * (follow), and its result is handed back to the info page by hand (handBack). The backend's group
 * object is checked directly as well as the screens.
 */
package com.garritix.brother.brotheraides.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.activity.GroupDetailActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.Backend;
import backend.Groups;
import backend.Users;
import io.rong.imlib.model.Conversation;

/** Renaming the group and editing its notice, from the group info page. */
@RunWith(RobolectricTestRunner.class)
public class GroupNameAndNoticeTest {
    private static Backend backend;
    private Users.User me;
    private Users.User b;
    private Groups.Group group;

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.start();
    }

    @Before
    public void setUp() {
        backend.reset();
        me = TestApp.logIn("13800000001", "Me");
        b = backend.users.add("13800000002");
        group = backend.groups.create(me.uid, "Team", Arrays.asList(b.uid));
    }

    private GroupDetailActivity info(Groups.Group group) {
        // The info page reads the conversation type and the group id from these two extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class)
                .putExtra("conversationType", Conversation.ConversationType.GROUP).putExtra("TargetId", group.id);
        GroupDetailActivity screen = Robolectric.buildActivity(GroupDetailActivity.class, intent).setup().get();
        TextView name = (TextView) screen.findViewById(R.id.tv_group_name);
        // The group name loads asynchronously; waiting for it means the returned page has its
        // data.
        TestApp.waitFor(() -> name.getText().length() > 0);
        return screen;
    }

    /** Opens what tapping row started, and hands its result back to the info page. */
    private static <T extends Activity> T follow(GroupDetailActivity info, int row, Class<T> screen) {
        info.findViewById(row).performClick();
        Intent intent = shadowOf(info).getNextStartedActivity();
        // Checks the started class before building, so a wrong screen fails here rather than in a
        // later cast.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Passes the edit screen's result code and intent to the info page; receiveResult matches the
     * intent to the earlier start by its component, extras aside.
     */
    private static void handBack(GroupDetailActivity info, Activity screen) {
        shadowOf(info).receiveResult(new Intent(info, screen.getClass()), shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
    }

    @Test
    public void theOwnerRenamesTheGroup() {
        GroupDetailActivity info = info(group);
        GroupChatNameActivity screen = follow(info, R.id.ll_group_name, GroupChatNameActivity.class);
        EditText name = (EditText) screen.findViewById(R.id.etGroupName);
        assertEquals("Team", name.getText().toString());

        // One character breaks the name-length rule, so the screen shows the rule's toast and
        // stays open.
        name.setText("T");
        screen.findViewById(R.id.tv_top_righttitle).performClick();
        assertEquals("群名称应为 2-10 字", ShadowToast.getTextOfLatestToast());

        name.setText("Dream team");
        screen.findViewById(R.id.tv_top_righttitle).performClick();
        TestApp.waitFor(screen::isFinishing);
        // Saving has renamed the backend group before the result is handed back.
        assertEquals("Dream team", group.name);
        handBack(info, screen);
        assertEquals("Dream team", ((TextView) info.findViewById(R.id.tv_group_name)).getText().toString());
    }

    @Test
    public void aMemberMayNotRenameTheGroup() {
        // b owns this group and Me is only a member.
        Groups.Group others = backend.groups.create(b.uid, "Bea's", Arrays.asList(me.uid));
        GroupDetailActivity info = info(others);
        info.findViewById(R.id.ll_group_name).performClick();
        // A member's tap starts no screen; the only_group_master_and_manage_can_open toast shows
        // instead.
        assertNull(shadowOf(info).getNextStartedActivity());
        assertEquals(info.getString(R.string.only_group_master_and_manage_can_open), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOwnerWritesTheNotice() {
        GroupDetailActivity info = info(group);
        GroupNoticeActivity screen = follow(info, R.id.ll_group_announcement, GroupNoticeActivity.class);
        EditText notice = (EditText) screen.findViewById(R.id.et_group_notice);
        // The notice is read-only until the title's right button is tapped; the same button
        // switches to editing, then saves.
        assertFalse(notice.isEnabled());
        TextView edit = (TextView) screen.findViewById(R.id.tv_top_righttitle);
        edit.performClick();
        assertTrue(notice.isEnabled());
        notice.setText("Meet at 8");
        // The second tap saves the notice and finishes the screen.
        edit.performClick();
        TestApp.waitFor(screen::isFinishing);
        assertEquals("Meet at 8", group.announcement);
        handBack(info, screen);
        assertEquals("Meet at 8", ((TextView) info.findViewById(R.id.tv_group_announcement)).getText().toString());
    }

    @Test
    public void aMemberReadsTheNoticeWithoutAnEditButton() {
        Groups.Group others = backend.groups.create(b.uid, "Bea's", Arrays.asList(me.uid));
        others.announcement = "Be kind";
        GroupDetailActivity info = info(others);
        GroupNoticeActivity screen = follow(info, R.id.ll_group_announcement, GroupNoticeActivity.class);
        assertEquals("Be kind", ((EditText) screen.findViewById(R.id.et_group_notice)).getText().toString());
        // A member sees the notice text but not the edit button.
        assertEquals(View.GONE, screen.findViewById(R.id.tv_top_righttitle).getVisibility());
    }
}
