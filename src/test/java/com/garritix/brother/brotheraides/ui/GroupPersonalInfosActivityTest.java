/*
 * Drives my member card in a group end to end against the shared fake backend. The backend builds
 * a group owned by another user, with me as a member who has a remark and one description. The
 * group detail screen is opened, its personal-info row is tapped, and the intent that tap starts
 * is used to build the card screen. The test then clears, retypes and extends the card and taps
 * the title bar's right button. It checks the result code and that my member record in the backend
 * now holds the new values.
 */
package com.garritix.brother.brotheraides.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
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

import java.util.Arrays;

import backend.Backend;
import backend.Groups;
import backend.Users;
import io.rong.imlib.model.Conversation;

/** My card in a group (nickname, phone, accounts, descriptions), from the group info page. */
@RunWith(RobolectricTestRunner.class)
public class GroupPersonalInfosActivityTest {
    /**
     * Started once for the class and shared by every test; setUp resets it, so each test begins
     * with no users or groups left from another.
     */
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
    public void theCardIsShownEditedAndSavedForTheGroup() {
        Users.User me = TestApp.logIn("13800000001", "Me");
        Users.User b = backend.users.add("13800000002");
        Groups.Group group = backend.groups.create(b.uid, "Team", Arrays.asList(me.uid));
        // The final assertions read this same object, so the test relies on the screen's save
        // landing in the backend's member record for me.
        Groups.Member card = group.members.get(me.uid);
        card.remarks = "Boss";
        card.description = Arrays.asList("Runs on Mondays");

        Intent detail = new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class)
                .putExtra("conversationType", Conversation.ConversationType.GROUP).putExtra("TargetId", group.id);
        GroupDetailActivity info = Robolectric.buildActivity(GroupDetailActivity.class, detail).setup().get();
        TextView name = (TextView) info.findViewById(R.id.tv_group_name);
        // Group details load asynchronously; waiting for the name to appear means the detail data
        // has arrived before the personal-info row is tapped.
        TestApp.waitFor(() -> name.getText().length() > 0);
        info.findViewById(R.id.ll_group_personal_info).performClick();
        // The card screen is built from the intent the detail screen really started, so the extras
        // it reads are the ones the detail screen supplies.
        Intent intent = shadowOf(info).getNextStartedActivity();

        GroupPersonalInfosActivity screen = Robolectric.buildActivity(GroupPersonalInfosActivity.class, intent).setup().get();
        EditText nickname = (EditText) screen.findViewById(R.id.et_group_nickname);
        // The card fills in asynchronously, and the group remark "Boss" is what lands in the
        // nickname field.
        TestApp.waitFor(() -> nickname.getText().length() > 0);
        assertEquals("Boss", nickname.getText().toString());
        LinearLayout descriptions = (LinearLayout) screen.findViewById(R.id.ll_desc_container);
        assertEquals("Runs on Mondays", ((EditText) descriptions.getChildAt(0)).getText().toString());

        screen.findViewById(R.id.iv_clear_nickname).performClick();
        // Lets the work posted by the clear button run before the field is read.
        TestApp.idle();
        assertEquals("", nickname.getText().toString());
        nickname.setText("Chief");
        ((EditText) screen.findViewById(R.id.et_wei_xin_number)).setText("chief_wx");
        // Adding a description appends a second editor at index 1 of the container, after the
        // existing one at index 0.
        screen.findViewById(R.id.ll_add_describe).performClick();
        ((EditText) descriptions.getChildAt(1)).setText("Likes tea");
        screen.findViewById(R.id.comm_right_tv).performClick();
        // Saving goes through the backend asynchronously, and the screen finishes only once that
        // call is done.
        TestApp.waitFor(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Chief", card.remarks);
        assertEquals("chief_wx", card.wechat);
        // The list keeps order: the loaded description first, then the one added on screen.
        assertEquals(Arrays.asList("Runs on Mondays", "Likes tea"), card.description);
    }
}
