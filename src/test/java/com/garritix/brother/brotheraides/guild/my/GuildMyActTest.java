/*
 * Tests GuildMyAct, the screen of one guild, and the fragments in its ViewPager: info-tab editing
 * and group binding, quitting, the member card, guild tasks and admission requests. Every test
 * resets the backend, adds Ann, logs in Tom and sets up a guild and roles through backend.guilds.
 * It then opens the screen with open, which waits until the info fragment has a view. tab pages
 * through the pager to reach the other fragments, and the checks compare what the screen shows
 * with what backend.guilds.shown and role report.
 */
package com.garritix.brother.brotheraides.guild.my;

import static com.garritix.brother.brotheraides.Screens.inDialog;
import static com.garritix.brother.brotheraides.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.Screens;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.view.CustomRecyclerView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Users;

/** My guild (GuildMyAct) and its tabs: info, members, tasks and admission requests. */
@RunWith(RobolectricTestRunner.class)
public class GuildMyActTest {
    private static Backend backend;
    private Users.User me;
    private Users.User ann;

    @BeforeClass
    public static void start() {
        backend = TestApp.start();
    }

    @Before
    public void setUp() {
        backend.reset();
        ann = backend.users.add("13900000010");
        // Ann's nickname is the text that member rows, cards and request rows are matched against.
        ann.nickname = "Ann";
        me = TestApp.logIn("13900000011", "Tom");
    }

    private GuildMyAct open(String guildId) {
        // The guild id travels in the extra "guild_id".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuildMyAct.class).putExtra("guild_id", guildId);
        GuildMyAct act = Screens.open(GuildMyAct.class, intent);
        // open returns only once the info fragment exists and has a view.
        waitFor(() -> tab(act, GuildMyFragment.class) != null);
        return act;
    }

    private static String title(GuildMyAct act) {
        return ((TextView) act.findViewById(R.id.comm_title_tv)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static <F extends Fragment> F tab(GuildMyAct act, Class<F> type) {
        ViewPager pager = act.findViewById(R.id.guild_my_vPager);
        // Returns null while the pager has no adapter, so open can poll on it.
        if (pager.getAdapter() == null) return null;
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Each page is selected and pending work is run, so the pager creates the fragments
            // near that page before the fragment manager is scanned.
            pager.setCurrentItem(i);
            TestApp.idle();
            for (Fragment fragment : act.getSupportFragmentManager().getFragments()) {
                // Returns the first fragment of the type that has a view and leaves the pager on
                // that page; if no page yields one, the method returns null.
                if (type.isInstance(fragment) && fragment.getView() != null) return (F) fragment;
            }
        }
        return null;
    }

    private static RecyclerView list(Fragment fragment, int id) {
        return ((CustomRecyclerView) fragment.getView().findViewById(id)).getRefreshRecyclerView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void thePresidentEditsTheGuildFromTheInfoTab() {
        // Tom creates the guild, so the info tab shows him as president, 会长.
        String gid = backend.guilds.create(me.uid, "Readers", false);
        GuildMyAct act = open(gid);
        assertEquals("Readers", title(act));
        View info = tab(act, GuildMyFragment.class).getView();
        assertEquals("会长", text(info, R.id.guild_my_guild_identity));
        assertEquals("Tom", text(info, R.id.guild_my_guild_president));

        info.findViewById(R.id.guild_my_guild_recruit).performClick();
        // The backend's view of the guild reads "1" for recruit once the change has arrived.
        waitFor(() -> "1".equals(backend.guilds.shown(me.uid, gid, "recruit")));

        info.findViewById(R.id.guild_my_guild_condition_lin).performClick();
        // Pick is retried until it returns true; item 1 is 需要审核, "review needed".
        waitFor(() -> Screens.pick(1));
        waitFor(() -> "需要审核".equals(backend.guilds.shown(me.uid, gid, "signin_condition_title")));
        assertEquals("需要审核", text(info, R.id.guild_my_guild_condition));

        info.findViewById(R.id.guild_my_guild_declaration_lin).performClick();
        // The declaration editor opens as its own activity, built by Screens.next.
        GuildUpdateDeclarationAct declaration = Screens.next(act, GuildUpdateDeclarationAct.class);
        ((EditText) declaration.findViewById(R.id.guild_update_declaration)).setText("Read more");
        declaration.findViewById(R.id.guild_update_declaration_ok).performClick();
        waitFor(declaration::isFinishing);
        assertEquals("Read more", backend.guilds.shown(me.uid, gid, "guild_declaration"));
        // The info tab shows the new declaration at the end of its text.
        assertTrue(text(info, R.id.guild_my_guild_declaration_content).endsWith("Read more"));

        info.findViewById(R.id.guild_my_guild_nickname_lin).performClick();
        GuildUpdateNickNameAct rename = Screens.next(act, GuildUpdateNickNameAct.class);
        ((EditText) rename.findViewById(R.id.guild_update_name)).setText(" Bookworms ");
        // The name is typed with spaces around it; the backend, the title and the info tab must
        // all show it trimmed.
        rename.findViewById(R.id.guild_update_ok).performClick();
        waitFor(rename::isFinishing);
        assertEquals("Bookworms", backend.guilds.shown(me.uid, gid, "guild_name"));
        assertEquals("Bookworms", title(act));
        assertEquals("Bookworms", text(info, R.id.guild_my_guild_nickname));
    }

    @Test
    public void thePresidentCreatesTheGuildGroupAndUnbindsIt() {
        String gid = backend.guilds.create(me.uid, "Readers", false);
        GuildMyAct act = open(gid);
        View info = tab(act, GuildMyFragment.class).getView();
        info.findViewById(R.id.guild_my_guild_group_title).performClick();
        // Tapping the group title with no group bound creates one, after which group_id is
        // non-empty in the backend.
        waitFor(() -> !"".equals(backend.guilds.shown(me.uid, gid, "group_id")));
        waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
        Intent chat = shadowOf(act).getNextStartedActivity();
        // The started chat must be the new group's, matched by its targetId query parameter.
        assertEquals(backend.guilds.shown(me.uid, gid, "group_id"), chat.getData().getQueryParameter("targetId"));

        // A newly opened screen does the unbinding: its untie button asks first, and confirming
        // clears group_id.
        View again = tab(open(gid), GuildMyFragment.class).getView();
        again.findViewById(R.id.guild_my_guild_group_untied).performClick();
        TestApp.idle();
        inDialog(R.id.comm_dialog_ok).performClick();
        waitFor(() -> "".equals(backend.guilds.shown(me.uid, gid, "group_id")));
    }

    @Test
    public void aMemberJoinsTheGuildGroup() {
        String gid = backend.guilds.create(ann.uid, "Readers", false);
        // Tom enters Ann's guild with role 0, and the guild has a group open.
        backend.guilds.enter(me.uid, gid, 0);
        backend.guilds.openGroup(gid);
        GuildMyAct act = open(gid);
        View info = tab(act, GuildMyFragment.class).getView();
        // A member sees 会员 ("member") and only three tabs.
        assertEquals("会员", text(info, R.id.guild_my_guild_identity));
        assertEquals(3, ((ViewPager) act.findViewById(R.id.guild_my_vPager)).getAdapter().getCount());
        info.findViewById(R.id.guild_my_guild_group_title).performClick();
        // Tapping the group title makes him join: within_group reads "1", and the group's chat
        // opens.
        waitFor(() -> "1".equals(backend.guilds.shown(me.uid, gid, "within_group")));
        waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
        Intent chat = shadowOf(act).getNextStartedActivity();
        assertEquals(backend.guilds.shown(me.uid, gid, "group_id"), chat.getData().getQueryParameter("targetId"));
    }

    @Test
    public void quittingNeedsAnotherPresidentFirst() {
        String gid = backend.guilds.create(me.uid, "Readers", false);
        backend.guilds.enter(ann.uid, gid, 0);
        GuildMyAct act = open(gid);
        // The right title icon opens a menu dialog that holds the quit entry; the menu and the
        // confirmation each need an idle pass before their views exist.
        act.findViewById(R.id.comm_right_iv).performClick();
        TestApp.idle();
        inDialog(R.id.guild_quit).performClick();
        TestApp.idle();
        inDialog(R.id.comm_dialog_ok).performClick();
        // With Ann still in the guild, quitting is refused with a message mentioning 转让
        // ("transfer"); Tom stays at role 3, and the screen stays open.
        waitFor(() -> inDialog(R.id.comm_dialog_desc) != null && text(inDialog(R.id.comm_dialog_desc).getRootView(), R.id.comm_dialog_desc).contains("转让"));
        assertEquals(3, backend.guilds.role(me.uid));
        assertTrue(!act.isFinishing());
    }

    @Test
    public void theLastMemberQuitsAndTheGuildCloses() {
        GuildMyAct act = open(backend.guilds.create(me.uid, "Readers", false));
        act.findViewById(R.id.comm_right_iv).performClick();
        TestApp.idle();
        inDialog(R.id.guild_quit).performClick();
        TestApp.idle();
        inDialog(R.id.comm_dialog_ok).performClick();
        // As the only member, Tom may quit: the screen finishes, his role becomes -1 and the
        // success toast shows.
        waitFor(act::isFinishing);
        assertEquals(-1, backend.guilds.role(me.uid));
        assertEquals(act.getString(R.string.guild_quit_guild_ok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePresidentManagesAMemberFromTheMemberCard() {
        String gid = backend.guilds.create(me.uid, "Readers", false);
        backend.guilds.enter(ann.uid, gid, 0);
        GuildMyAct act = open(gid);
        GuildMemberFragment members = tab(act, GuildMemberFragment.class);
        RecyclerView list = list(members, R.id.guild_member_recyclerview);
        assertEquals("Tom", text(Screens.row(list, 0), R.id.guild_member_name));
        // Row 0 is Tom himself, and his details button is invisible.
        assertEquals(View.INVISIBLE, Screens.row(list, 0).findViewById(R.id.guild_member_details).getVisibility());
        Screens.tap(Screens.row(list, 1).findViewById(R.id.guild_member_details));
        TestApp.idle();
        assertEquals("Ann", text(inDialog(R.id.member_name).getRootView(), R.id.member_name));
        inDialog(R.id.member_set_admin).performClick();
        // Making Ann an admin sets her role to 2 and closes the card; her row then reads 副会长
        // ("vice president").
        waitFor(() -> backend.guilds.role(ann.uid) == 2);
        waitFor(() -> inDialog(R.id.member_set_admin) == null);
        assertEquals("副会长", text(Screens.row(list, 1), R.id.guild_member_identity));

        Screens.tap(Screens.row(list, 1).findViewById(R.id.guild_member_details));
        TestApp.idle();
        // When the card is opened again, the same button offers 取消副会长, which undoes the change.
        assertEquals("取消副会长", ((TextView) inDialog(R.id.member_set_admin)).getText().toString());
        inDialog(R.id.member_transfer_guild).performClick();
        waitFor(() -> "转让公会成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The transfer swaps the roles: Ann gets 3, and Tom drops to 0.
        assertEquals(3, backend.guilds.role(ann.uid));
        assertEquals(0, backend.guilds.role(me.uid));
    }

    @Test
    public void aVicePresidentRemovesOnlyPlainMembers() {
        Users.User bob = backend.users.add("13900000013");
        String gid = backend.guilds.create(ann.uid, "Readers", false);
        // Tom enters at role 2 under Ann, and Bob at role 0.
        backend.guilds.enter(me.uid, gid, 2);
        backend.guilds.enter(bob.uid, gid, 0);
        GuildMyAct act = open(gid);
        RecyclerView list = list(tab(act, GuildMemberFragment.class), R.id.guild_member_recyclerview);
        assertEquals("Ann", text(Screens.row(list, 1), R.id.guild_member_name));
        Screens.tap(Screens.row(list, 1).findViewById(R.id.guild_member_details));
        TestApp.idle();
        // On Ann's card in row 1, the remove and transfer buttons are GONE, while the chat button
        // still opens AddUserDataActivity.
        assertEquals(View.GONE, inDialog(R.id.member_remove_guild).getVisibility());
        assertEquals(View.GONE, inDialog(R.id.member_transfer_guild).getVisibility());
        inDialog(R.id.member_chat).performClick();
        assertEquals("com.garritix.brother.brotheraides.ui.AddUserDataActivity",
                shadowOf(act).getNextStartedActivity().getComponent().getClassName());

        // Bob, in row 2, can be removed: his role becomes -1, and the list shrinks to two rows.
        Screens.tap(Screens.row(list, 2).findViewById(R.id.guild_member_details));
        TestApp.idle();
        inDialog(R.id.member_remove_guild).performClick();
        waitFor(() -> backend.guilds.role(bob.uid) == -1);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void guildTasksSendAnUnreadMemberToTheNewsAndPayAReader() {
        String gid = backend.guilds.create(ann.uid, "Readers", false);
        backend.guilds.enter(me.uid, gid, 0);
        GuildMyAct act = open(gid);
        RecyclerView list = list(tab(act, GuildTaskFragment.class), R.id.guildtask_recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        final String[] posted = new String[1];
        // Records the key of the last event posted on EventBus2 while the listener is registered.
        com.garritix.brother.brotheraides.library.event.MessageListener listener = (key, value) -> posted[0] = key;
        com.garritix.brother.brotheraides.library.event.EventBus2.getInstance().register(listener);
        // Unregistering in finally keeps the listener from outliving the test when an assertion
        // fails.
        try {
            TextView read = Screens.row(list, 2).findViewById(R.id.guild_task_taskbtn);
            assertEquals(act.getString(R.string.task_go_finish), read.getText().toString());
            read.performClick();
            // The unfinished reading task posts mt_news_show and finishes the guild screen.
            assertEquals("mt_news_show", posted[0]);
            assertTrue(act.isFinishing());
        } finally {
            com.garritix.brother.brotheraides.library.event.EventBus2.getInstance().unregister(listener);
        }

        // After backend.coins.read(me.uid, 600), the same task can be claimed on a fresh screen;
        // claiming shows +60金币 and raises the balance to 60.
        backend.coins.read(me.uid, 600);
        GuildMyAct again = open(gid);
        RecyclerView tasks = list(tab(again, GuildTaskFragment.class), R.id.guildtask_recyclerview);
        waitFor(() -> tasks.getAdapter().getItemCount() == 3);
        Screens.row(tasks, 2).findViewById(R.id.guild_task_taskbtn).performClick();
        waitFor(() -> inDialog(R.id.cnGetAwardDialogTxtCoins) != null);
        assertEquals("+60金币", ((TextView) inDialog(R.id.cnGetAwardDialogTxtCoins)).getText().toString());
        assertEquals(60, backend.coins.balance(me.uid));
    }

    @Test
    public void anAdminAgreesToOneRequestAndIgnoresAnother() {
        Users.User bob = backend.users.add("13900000014");
        bob.nickname = "Bob";
        // The guild is created with true, so Ann and Bob can only apply; the apply tab lists both,
        // Ann first.
        String gid = backend.guilds.create(me.uid, "Readers", true);
        backend.guilds.apply(ann.uid, gid);
        backend.guilds.apply(bob.uid, gid);
        GuildMyAct act = open(gid);
        GuildApplyListFragment applies = tab(act, GuildApplyListFragment.class);
        RecyclerView list = list(applies, R.id.applylist_recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Ann", text(Screens.row(list, 0), R.id.guild_apply_name));
        Screens.row(list, 0).findViewById(R.id.guild_apply_agree).performClick();
        // Agreeing makes Ann a member at role 0 and toasts 添加成功 ("added").
        waitFor(() -> backend.guilds.role(ann.uid) == 0);
        waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));

        // Bob's details open a dialog whose ignore button toasts 忽略成功 ("ignored") and leaves him
        // at role -1.
        Screens.row(list, 1).findViewById(R.id.guild_apply_details).performClick();
        TestApp.idle();
        inDialog(R.id.guild_apply_dig_ignore).performClick();
        waitFor(() -> "忽略成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(-1, backend.guilds.role(bob.uid));
    }
}
