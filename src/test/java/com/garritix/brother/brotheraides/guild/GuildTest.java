/*
 * Drives the guild screens reached from the task tab against the test backend. The tests cover
 * creating a guild, searching and joining one by name or id, and browsing recruiting guilds. They
 * also cover form checks and server refusals in the creation screen, the leave question across a
 * screen turn, and the closing of a guild screen the user is not in. Screens are opened and read
 * through Screens helpers, and both the shown text and the backend's roles and coin balance are
 * checked afterwards.
 */
package com.garritix.brother.brotheraides.guild;

import static com.garritix.brother.brotheraides.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.Screens;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.guild.create.GuildCreateAct;
import com.garritix.brother.brotheraides.guild.my.GuildMyAct;
import com.garritix.brother.brotheraides.task.TaskFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.garritix.brother.brotheraides.view.CustomRecyclerView;

import backend.Backend;
import backend.Users;

@RunWith(RobolectricTestRunner.class)
public class GuildTest {
    /**
     * Started once in start and reset in setUp, which also logs Tom in before each test.
     */
    private static Backend backend;
    private Users.User me;

    @BeforeClass
    public static void start() {
        backend = TestApp.start();
    }

    @Before
    public void setUp() {
        backend.reset();
        me = TestApp.logIn("13900000002", "Tom");
    }

    @Test
    public void theGuildTaskOpensCreationAndTheNewGuildOpens() {
        TaskFragment tasks = Screens.host(new TaskFragment());
        View root = tasks.getView();
        RecyclerView list = ((CustomRecyclerView) root.findViewById(R.id.taskFragmenRecyclerView)).getRefreshRecyclerView();
        // Waits for the task list to hold three items before switching it to the guild tasks.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        root.findViewById(R.id.taskFragmenTaskGuildLayout).performClick();
        // Row 0 must become the create-guild task, 创建公会 ("create guild"), before its button is
        // pressed.
        waitFor(() -> "创建公会".equals(((TextView) Screens.row(list, 0).findViewById(R.id.taskListItemTxtTitle)).getText().toString()));
        Screens.row(list, 0).findViewById(R.id.taskListItemBtn).performClick();

        // Screens.next builds the activity the task screen started; the name and declaration are
        // typed in next.
        GuildCreateAct create = Screens.next(tasks.getActivity(), GuildCreateAct.class);
        ((EditText) create.findViewById(R.id.guild_create_name)).setText("Readers");
        ((EditText) create.findViewById(R.id.guild_create_declaration)).setText("We read");
        // The condition picker is opened only after Screens.loaded turns true.
        waitFor(Screens::loaded);
        create.findViewById(R.id.guild_create_apply_condition_lin).performClick();
        // Picking item 0 sets the condition 无需审核, "no review needed".
        assertTrue(Screens.pick(0));
        assertEquals("无需审核", ((TextView) create.findViewById(R.id.guild_create_apply_condition_txt)).getText().toString());
        create.findViewById(R.id.guild_create_ok).performClick();
        // Success shows a completion dialog whose content names a reward of 200 coins, 200金币.
        waitFor(() -> Screens.inDialog(R.id.comm_complete_dlg_btn) != null);
        // After creation the backend holds Tom at role 3.
        assertEquals(3, backend.guilds.role(me.uid));
        TextView reward = (TextView) Screens.inDialog(R.id.comm_complete_dlg_content);
        assertTrue(reward.getText().toString(), reward.getText().toString().contains("200金币"));
        // Dismissing the dialog opens the new guild's GuildMyAct, and the create screen finishes.
        Screens.inDialog(R.id.comm_complete_dlg_btn).performClick();

        GuildMyAct mine = Screens.next(create, GuildMyAct.class);
        waitFor(() -> "Readers".equals(((TextView) mine.findViewById(R.id.comm_title_tv)).getText().toString()));
        assertTrue(create.isFinishing());
        // The creator gets four tabs; GuildMyActTest expects three for a plain member.
        assertEquals(4, ((android.support.v4.view.ViewPager) mine.findViewById(R.id.guild_my_vPager)).getAdapter().getCount());
        assertEquals(200, backend.coins.balance(me.uid));
    }

    private GuildSearchAct searchFromTheTaskTab() {
        TaskFragment tasks = Screens.host(new TaskFragment());
        View root = tasks.getView();
        // Waits until the button reads the search label, so the clicks below act on a loaded task
        // tab.
        waitFor(() -> ((TextView) root.findViewById(R.id.taskFragmenBtn)).getText().toString().equals(tasks.getString(R.string.task_search_guild)));
        // The guild layout is clicked first; the button then opens GuildSearchAct.
        root.findViewById(R.id.taskFragmenTaskGuildLayout).performClick();
        root.findViewById(R.id.taskFragmenBtn).performClick();
        return Screens.next(tasks.getActivity(), GuildSearchAct.class);
    }

    private static RecyclerView list(android.app.Activity act, int id) {
        // CustomRecyclerView wraps the RecyclerView that holds the rows.
        return ((CustomRecyclerView) act.findViewById(id)).getRefreshRecyclerView();
    }

    @Test
    public void aSearchFindsAGuildByNameOrIdAndJoinsIt() {
        Users.User ann = backend.users.add("13900000020");
        // Keeps the id of Night Readers, created with false; Day Readers is created with true by
        // another user.
        String open = backend.guilds.create(ann.uid, "Night Readers", false);
        backend.guilds.create(backend.users.add("13900000021").uid, "Day Readers", true);
        GuildSearchAct search = searchFromTheTaskTab();
        EditText input = search.findViewById(R.id.guild_search_input);
        input.setText("Readers");
        search.findViewById(R.id.guild_search_btn).performClick();
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        GuildSearchResultAct results = Screens.next(search, GuildSearchResultAct.class);
        RecyclerView list = list(results, R.id.searchcontent_customrecyclerview);
        // Both names contain "Readers", so the name search lists two guilds.
        assertEquals(2, list.getAdapter().getItemCount());

        // Joining row 1 only sends a request, toasting 申请已发送，请等待审核 ("request sent, wait for
        // review"), and leaves Tom at role -1, as for the guild created with true.
        Screens.row(list, 1).findViewById(R.id.guild_search_item_join).performClick();
        waitFor(() -> "申请已发送，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(-1, backend.guilds.role(me.uid));

        // The same search screen is reused, now searching by the id string; exactly one result,
        // Night Readers, is expected.
        input.setText(open);
        search.findViewById(R.id.guild_search_btn).performClick();
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        GuildSearchResultAct byId = Screens.next(search, GuildSearchResultAct.class);
        RecyclerView one = list(byId, R.id.searchcontent_customrecyclerview);
        assertEquals(1, one.getAdapter().getItemCount());
        assertEquals("Night Readers", ((TextView) Screens.row(one, 0).findViewById(R.id.guild_search_item_name)).getText().toString());
        Screens.row(one, 0).findViewById(R.id.guild_search_item_join).performClick();
        // Joining this one opens the guild at once: GuildMyAct receives its id, Tom's role becomes
        // 0 and his balance 100.
        waitFor(() -> shadowOf(byId).peekNextStartedActivity() != null);
        assertEquals(open, Screens.next(byId, GuildMyAct.class).getIntent().getStringExtra("guild_id"));
        assertEquals(0, backend.guilds.role(me.uid));
        assertEquals(100, backend.coins.balance(me.uid));

        // An unmatched name gives the toast 没有找到相关公会 ("no related guild found").
        input.setText("Nobody");
        search.findViewById(R.id.guild_search_btn).performClick();
        waitFor(() -> "没有找到相关公会".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void recommendedGuildsAreTheRecruitingOnesAndHaveTheirOwnSearch() {
        Users.User ann = backend.users.add("13900000022");
        // Quiet is never passed to recruit, so only Loud is expected in the recommended list.
        backend.guilds.create(ann.uid, "Quiet", false);
        String recruiting = backend.guilds.create(backend.users.add("13900000023").uid, "Loud", false);
        backend.guilds.recruit(recruiting);
        GuildSearchAct search = searchFromTheTaskTab();
        search.findViewById(R.id.guild_search_recommend).performClick();
        GuildRecommendAct recommended = Screens.next(search, GuildRecommendAct.class);
        RecyclerView list = list(recommended, R.id.guild_recommend_recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Loud", ((TextView) Screens.row(list, 0).findViewById(R.id.guild_search_item_name)).getText().toString());

        // The right title button opens a separate search whose recommend entry is set to GONE.
        recommended.findViewById(R.id.comm_right_tv).performClick();
        GuildRecommendSearchAct own = Screens.next(recommended, GuildRecommendSearchAct.class);
        assertEquals(View.GONE, own.findViewById(R.id.guild_search_recommend).getVisibility());
    }

    @Test
    public void creationChecksTheFormAndShowsTheServersRefusal() {
        GuildCreateAct create = Screens.open(GuildCreateAct.class, null);
        EditText name = create.findViewById(R.id.guild_create_name);
        // The toasts are read right after each click: "ab" is refused as too short with 公会名字太短！,
        // then a valid name with no join condition is refused with 入会条件不能为空！.
        name.setText("ab");
        create.findViewById(R.id.guild_create_ok).performClick();
        assertEquals("公会名字太短！", ShadowToast.getTextOfLatestToast());
        name.setText("Readers");
        create.findViewById(R.id.guild_create_ok).performClick();
        assertEquals("入会条件不能为空！", ShadowToast.getTextOfLatestToast());

        // Tom joins a guild in the backend after the screen has opened, so the form passes its
        // checks but the server refuses.
        backend.guilds.create(me.uid, "Mine", false);
        waitFor(Screens::loaded);
        create.findViewById(R.id.guild_create_apply_condition_lin).performClick();
        // Item 1 sets 需要审核, "review needed".
        assertTrue(Screens.pick(1));
        assertEquals("需要审核", ((TextView) create.findViewById(R.id.guild_create_apply_condition_txt)).getText().toString());
        create.findViewById(R.id.guild_create_ok).performClick();
        waitFor(() -> Screens.inDialog(R.id.comm_dialog_desc) != null);
        // The refusal 你已加入公会，不能再创建 ("already in a guild, cannot create another") appears in a
        // dialog, and the screen stays open.
        assertEquals("你已加入公会，不能再创建", ((TextView) Screens.inDialog(R.id.comm_dialog_desc)).getText().toString());
        assertEquals(false, create.isFinishing());

        // Leaving with input asks first.
        create.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        TestApp.idle();
        // The question reads 信息将不保存，确定退出？ ("the input will not be saved, exit?"); confirming it
        // finishes the screen.
        assertEquals("信息将不保存，确定退出？", ((TextView) Screens.inDialog(R.id.comm_dialog_desc)).getText().toString());
        Screens.inDialog(R.id.comm_dialog_ok).performClick();
        assertTrue(create.isFinishing());
    }

    @Test
    public void turningTheScreenWhileItAsksBeforeLeavingClosesTheQuestion() {
        // The controller is kept so the activity can be recreated like a screen turn and taken
        // down at the end.
        ActivityController<GuildCreateAct> turned = Robolectric.buildActivity(GuildCreateAct.class).setup();
        ((EditText) turned.get().findViewById(R.id.guild_create_name)).setText("Readers");
        turned.get().onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        TestApp.idle();
        // The leave question is a dialog fragment tagged CommDialog.
        assertNotNull(turned.get().getSupportFragmentManager().findFragmentByTag("CommDialog"));

        GuildCreateAct again = turned.recreate().get();
        TestApp.idle();
        // After recreation no CommDialog fragment remains, and the screen stays open.
        assertNull(again.getSupportFragmentManager().findFragmentByTag("CommDialog"));
        assertFalse(again.isFinishing());
        // Takes the recreated activity through pause, stop and destroy.
        turned.pause().stop().destroy();
    }

    @Test
    public void aGuildTheUserIsNotInClosesItsScreen() {
        String other = backend.guilds.create(backend.users.add("13900000024").uid, "Other", false);
        android.content.Intent intent = new android.content.Intent().putExtra("guild_id", other);
        // Tom is not in Other, so the screen must finish by itself and toast
        // guild_enter_guild_fail.
        GuildMyAct act = Screens.open(GuildMyAct.class, intent);
        waitFor(act::isFinishing);
        assertEquals(act.getString(R.string.guild_enter_guild_fail), ShadowToast.getTextOfLatestToast());
    }
}
