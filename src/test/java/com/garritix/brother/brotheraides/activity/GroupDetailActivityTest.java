/*
 * Tests open the group info screen directly, with the extras the group chat's title bar would
 * send. They check the members grid, owner-only controls, the settings switches, quitting,
 * dismissing and clearing history. Results are read from the backend's group objects, which some
 * tests also edit directly to prepare a case. Before each test the logged-in "Me" owns Team with
 * Bea and Cid. Tests that need a plain member's view create a second group owned by Bea.
 */
package com.garritix.brother.brotheraides.activity;

import static com.garritix.brother.brotheraides.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.contacts.activity.BaseSelectFriendsActivity;
import com.garritix.brother.brotheraides.contacts.bean.SelectParameter;
import com.garritix.brother.brotheraides.third.db.bean.Friend;
import com.garritix.brother.brotheraides.third.message.TextNewsMessage;
import com.garritix.brother.brotheraides.ui.AddUserDataActivity;
import com.garritix.brother.brotheraides.ui.AesCipher;
import com.garritix.brother.brotheraides.util.AppUtils2;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.Backend;
import backend.Groups;
import backend.Users;
import io.rong.imlib.ImServer;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/** The group info page as the group chat's title bar opens it. */
@RunWith(RobolectricTestRunner.class)
public class GroupDetailActivityTest {
    private static Backend backend;
    private Users.User me;
    private Users.User b;
    private Groups.Group group;
    /**
     * Holds the result of the getConversation callback: a Conversation on success or an ErrorCode
     * on error. It is reset to null before each query so the wait sees only the fresh answer.
     */
    private Object answer;

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.start();
    }

    @Before
    public void setUp() {
        backend.reset();
        me = TestApp.logIn("13800000001", "Me");
        b = backend.users.add("13800000002");
        b.nickname = "Bea";
        Users.User c = backend.users.add("13800000003");
        c.nickname = "Cid";
        group = backend.groups.create(me.uid, "Team", Arrays.asList(b.uid, c.uid));
    }

    /**
     * The screen loads the group asynchronously. Waiting for a non-empty name ensures later
     * assertions see loaded data rather than empty views.
     */
    private GroupDetailActivity open(Groups.Group group) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class)
                .putExtra("conversationType", Conversation.ConversationType.GROUP)
                .putExtra("TargetId", group.id);
        GroupDetailActivity screen = Robolectric.buildActivity(GroupDetailActivity.class, intent).setup().get();
        TextView name = (TextView) screen.findViewById(R.id.tv_group_name);
        TestApp.waitFor(() -> name.getText().length() > 0);
        return screen;
    }

    /**
     * Builds a fresh cell from the adapter at the given position instead of reading on-screen
     * children, so it works whether or not the grid has laid out. Returns the portrait view, the
     * part the tests click.
     */
    private static View cell(GroupDetailActivity screen, int position) {
        GridView grid = (GridView) screen.findViewById(R.id.grid_view);
        return grid.getAdapter().getView(position, null, grid).findViewById(R.id.group_detail_item_portrait);
    }

    /**
     * The confirm button id differs by dialog: btnConfirm for quit and dismiss, tv_confirm for
     * clearing history.
     */
    private static void confirmLatestDialog(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
    }

    @Test
    public void showsTheMembersAndOpensAMembersProfileAndTheAddMemberPicker() {
        GroupDetailActivity screen = open(group);
        assertEquals("Team", ((TextView) screen.findViewById(R.id.tv_group_name)).getText().toString());
        // The title ends with the member count, "(3)" for Me, Bea and Cid.
        assertTrue(((TextView) screen.findViewById(R.id.tv_top_title)).getText().toString().endsWith("(3)"));
        GridView grid = (GridView) screen.findViewById(R.id.grid_view);
        // The owner's grid has five cells for three members. Index 1 is Bea's profile and index 3
        // opens the add-member picker, so two cells follow the members.
        assertEquals(5, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_group_dismiss).getVisibility());
        // The owner sees dismiss and not quit. The member test below sees the opposite.
        assertEquals(View.GONE, screen.findViewById(R.id.btn_group_quit).getVisibility());

        cell(screen, 1).performClick();
        TestApp.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddUserDataActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(b.uid, ((Friend) profile.getParcelableExtra("friend")).getUserId());
        // The description is set after the profile intent was built, so finding it on the card
        // proves the card loads Bea's profile from the backend.
        group.members.get(b.uid).description = Arrays.asList("Plays chess");
        AddUserDataActivity card = Robolectric.buildActivity(AddUserDataActivity.class, profile).setup().get();
        TextView cardName = (TextView) card.findViewById(R.id.mine_name);
        TestApp.waitFor(() -> "Bea".equals(cardName.getText().toString()));
        assertTrue(texts(card.getWindow().getDecorView()).contains("Plays chess"));

        cell(screen, 3).performClick();
        TestApp.idle();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(BaseSelectFriendsActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(SelectParameter.SelectType.AddGroupMember,
                ((SelectParameter) picker.getParcelableExtra("enterType")).selectType);
    }

    @Test
    public void theOwnerTurnsOnTheScreenshotNoticeAndTheGroupIsTold() {
        GroupDetailActivity screen = open(group);
        screen.findViewById(R.id.sw_btn_screenshot).performClick();
        // Turning the notice on sets the backend's screenshotNotify to "1" and shows the
        // set_screenshot toast.
        TestApp.waitFor(() -> "1".equals(group.screenshotNotify));
        TestApp.waitFor(() -> screen.getString(R.string.set_screenshot).equals(ShadowToast.getTextOfLatestToast()));
        boolean told = false;
        for (Message message : TestApp.history(Conversation.ConversationType.GROUP, group.id, null)) {
            // The OR keeps told true once any message in the group history is a TextNewsMessage
            // with extra "5".
            told |= message.getContent() instanceof TextNewsMessage
                    && "5".equals(((TextNewsMessage) message.getContent()).getExtra());
        }
        assertTrue(told);
    }

    @Test
    public void aSwitchThatIsOnStillTurnsOffAfterTheGroupReloads() {
        // The switch starts on. The test checks that it can still turn off after a reload.
        group.screenshotNotify = "1";
        GroupDetailActivity screen = open(group);
        android.widget.CompoundButton screenshot = (android.widget.CompoundButton) screen.findViewById(R.id.sw_btn_screenshot);
        assertTrue(screenshot.isChecked());
        cell(screen, 3).performClick();
        TestApp.idle();
        group.name = "Team 2";
        // Returning RESULT_OK from the add-member picker makes the screen reload the group, shown
        // by the renamed "Team 2".
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        TextView name = (TextView) screen.findViewById(R.id.tv_group_name);
        TestApp.waitFor(() -> "Team 2".equals(name.getText().toString()));

        screenshot.performClick();
        // Clicking the switch after the reload still turns the notice off ("0").
        TestApp.waitFor(() -> "0".equals(group.screenshotNotify));
    }

    @Test
    public void aMemberCannotTurnOnTheScreenshotNoticeButSavesTheGroupToContacts() {
        Groups.Group others = backend.groups.create(b.uid, "Bea's", Arrays.asList(me.uid));
        GroupDetailActivity screen = open(others);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_group_quit).getVisibility());
        // A plain member's grid has three cells for two members, one fewer extra cell than the
        // owner's.
        assertEquals(3, ((GridView) screen.findViewById(R.id.grid_view)).getAdapter().getCount());

        screen.findViewById(R.id.sw_btn_screenshot).performClick();
        assertEquals(screen.getString(R.string.only_group_master_and_manage_can_open), ShadowToast.getTextOfLatestToast());
        // A member's tap is refused with the only_group_master_and_manage_can_open toast, and the
        // switch stays unchecked.
        assertFalse(((android.widget.CompoundButton) screen.findViewById(R.id.sw_btn_screenshot)).isChecked());

        screen.findViewById(R.id.sw_btn_maillist).performClick();
        TestApp.waitFor(() -> others.saved.contains(me.uid));
        // Saving to contacts adds Me to the group's saved set. The refused screenshot tap left
        // screenshotNotify at "0".
        assertEquals("0", others.screenshotNotify);
    }

    @Test
    public void aMemberQuitsTheGroup() {
        Groups.Group others = backend.groups.create(b.uid, "Bea's", Arrays.asList(me.uid));
        GroupDetailActivity screen = open(others);
        screen.findViewById(R.id.btn_group_quit).performClick();
        confirmLatestDialog(R.id.btnConfirm);
        TestApp.waitFor(screen::isFinishing);
        assertFalse(others.members.containsKey(me.uid));
        // After confirming, the member is removed, the screen finishes with RESULT_OK and the
        // quit_success toast shows.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(screen.getString(R.string.quit_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOwnerDismissesTheGroup() {
        GroupDetailActivity screen = open(group);
        screen.findViewById(R.id.btn_group_dismiss).performClick();
        confirmLatestDialog(R.id.btnConfirm);
        TestApp.waitFor(screen::isFinishing);
        // Dismissing is expected to set the group's status to "0" and show the dismiss_success
        // toast.
        assertEquals("0", group.status);
        assertEquals(screen.getString(R.string.dismiss_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearingTheHistoryEmptiesTheGroupChat() {
        ImServer.getInstance().sendMessage(b.uid, Conversation.ConversationType.GROUP, group.id, TextMessage.obtain(AesCipher.encryptWithDefaults("hi")));
        // A message from Bea ensures the history is not empty before clearing, so the final
        // isEmpty proves the clear worked.
        assertFalse(TestApp.history(Conversation.ConversationType.GROUP, group.id, null).isEmpty());
        GroupDetailActivity screen = open(group);
        screen.findViewById(R.id.ll_group_clean).performClick();
        confirmLatestDialog(R.id.tv_confirm);
        TestApp.waitFor(() -> screen.getString(R.string.clear_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(TestApp.history(Conversation.ConversationType.GROUP, group.id, null).isEmpty());
    }

    @Test
    public void pinMuteAndTheScheduledCleanAreKept() {
        ImServer.getInstance().sendMessage(b.uid, Conversation.ConversationType.GROUP, group.id,
                TextMessage.obtain(AesCipher.encryptWithDefaults("hi")));
        GroupDetailActivity screen = open(group);
        screen.findViewById(R.id.sw_btn_group_top).performClick();
        screen.findViewById(R.id.sw_btn_group_notfaction).performClick();
        // Both switches save through the IM client, and idling lets those calls finish before the
        // conversation is read back.
        TestApp.idle();
        answer = null;
        RongIMClient.getInstance().getConversation(Conversation.ConversationType.GROUP, group.id,
                new RongIMClient.ResultCallback<Conversation>() {
                    @Override
                    public void onSuccess(Conversation conversation) {
                        answer = conversation;
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        answer = errorCode;
                    }
                });
        TestApp.waitFor(() -> answer != null);
        // If onError stored an ErrorCode, this cast throws a ClassCastException and the test
        // fails.
        assertTrue(((Conversation) answer).isTop());
        assertEquals(Conversation.ConversationNotificationStatus.DO_NOT_DISTURB,
                ((Conversation) answer).getNotificationStatus());
        // The group id is expected in the saved list kept by AppUtils2.
        assertTrue(AppUtils2.getSavedList().contains(group.id));

        screen.findViewById(R.id.group_detail_schedulecleanview).performClick();
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        // Choice position 2 is expected to set the scheduled clean to 3 * 24 * 3600 = 259200
        // seconds, which is three days.
        choices.performItemClick(null, 2, 2);
        TestApp.waitFor(() -> group.clean == 3 * 24 * 3600);
    }
}
