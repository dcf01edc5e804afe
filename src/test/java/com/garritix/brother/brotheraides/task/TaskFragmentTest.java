/*
 * Drives the task fragment under Robolectric against an in-process backend that is started once
 * for the class, reset before each test, and given a freshly logged-in user. Most tests call
 * open(), which hosts a new fragment and waits until the task list holds three rows. They then tap
 * the sign-in button, a task row, the guild tab or a banner. Each checks the started intent, the
 * award dialog, the button text or the user's coin balance in the backend. setUp must run its
 * reset and log-in before any screen is hosted, since the fragment loads from that backend.
 */
package com.garritix.brother.brotheraides.task;

import static com.garritix.brother.brotheraides.Screens.inDialog;
import static com.garritix.brother.brotheraides.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.Screens;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.guild.my.GuildMyAct;
import com.garritix.brother.brotheraides.guild.GuildSearchAct;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.library.event.MessageListener;
import com.garritix.brother.brotheraides.mine.ProfitDetailsActivity;
import com.garritix.brother.brotheraides.news.activity.WebGameDetailsActivity;
import com.garritix.brother.brotheraides.view.CustomRecyclerView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.Users;

/** The task tab: the week's sign-in, the personal and guild tasks and their rewards. */
@RunWith(RobolectricTestRunner.class)
public class TaskFragmentTest {
    private static Backend backend;
    /**
     * The logged-in user whose uid keys every coin balance check.
     */
    private Users.User me;
    private TaskFragment tasks;
    /**
     * The RecyclerView inside the fragment's CustomRecyclerView; it is only set after open() and
     * is replaced each time open() runs.
     */
    private RecyclerView list;

    @BeforeClass
    public static void start() {
        backend = TestApp.start();
    }

    @Before
    public void setUp() {
        // Reset comes before log-in so the new user is added to an emptied backend.
        backend.reset();
        me = TestApp.logIn("13900000001", "Tom");
    }

    /**
     * Calling it again, as the reading test does, builds a fresh fragment that reloads its tasks
     * from the backend; the wait makes row indexes 0 to 2 valid.
     */
    private void open() {
        tasks = Screens.host(new TaskFragment());
        // The refresh wrapper holds the real list, so the adapter is reached through
        // getRefreshRecyclerView.
        list = ((CustomRecyclerView) tasks.getView().findViewById(R.id.taskFragmenRecyclerView)).getRefreshRecyclerView();
        waitFor(() -> list.getAdapter().getItemCount() == 3);
    }

    /**
     * Looks the row up again on every call, so a rebind after a claim or a tab switch is seen.
     */
    private Button button(int row) {
        return Screens.row(list, row).findViewById(R.id.taskListItemBtn);
    }

    @Test
    public void theGuildButtonTappedBeforeTheTasksHaveLoadedWaitsForThem() {
        // Hosts without open() so the taps below happen before the task list has loaded.
        tasks = Screens.host(new TaskFragment());
        tasks.getView().findViewById(R.id.taskFragmenTaskGuildLayout).performClick();
        TextView guild = tasks.getView().findViewById(R.id.taskFragmenBtn);
        guild.performClick();
        // The first tap starts no activity while the tasks are still loading.
        assertNull(shadowOf(tasks.getActivity()).getNextStartedActivity());
        // The label turning into the search-guild text marks the end of loading; only the second
        // tap then starts GuildSearchAct.
        waitFor(() -> tasks.getString(R.string.task_search_guild).equals(guild.getText().toString()));
        guild.performClick();
        Screens.nextIntent(tasks.getActivity(), GuildSearchAct.class);
    }

    @Test
    public void signInClaimsTodaysGoldAndShowsTomorrows() {
        open();
        RecyclerView days = tasks.getView().findViewById(R.id.taskFragmentHeaderRecycler);
        // The header holds one cell per day of the week.
        assertEquals(7, days.getAdapter().getItemCount());
        Button signIn = tasks.getView().findViewById(R.id.taskFragmentHeaderBtn);
        assertEquals(tasks.getString(R.string.task_signin_ins), signIn.getText().toString());
        signIn.performClick();
        waitFor(() -> inDialog(R.id.cnGetAwardDialogTxtCoins) != null);
        assertEquals("签到奖励领取成功", ((TextView) inDialog(R.id.cnGetAwardDialogTxt)).getText().toString());
        // The balance starts at 0 after reset, so sign-in paid exactly 10.
        assertEquals(10, backend.coins.balance(me.uid));
        assertEquals("明日签到可获得20金币", signIn.getText().toString());
    }

    @Test
    public void unfinishedReadingSendsTheUserToTheNewsAndFinishedReadingPays() {
        // Records every key posted on EventBus2 so the test can see what the unfinished reading
        // row asks for.
        List<String> posted = new ArrayList<>();
        MessageListener listener = (key, value) -> posted.add(key);
        EventBus2.getInstance().register(listener);
        // The finally block unregisters the listener even when an assertion fails, since the bus
        // outlives this test.
        try {
            open();
            button(0).performClick();
            // The only key posted is the news request, and nothing is paid while reading is
            // unfinished.
            assertEquals("[mt_news_show]", posted.toString());
            assertEquals(0, backend.coins.balance(me.uid));
        } finally {
            EventBus2.getInstance().unregister(listener);
        }
        // Records 660 of reading for the user; the reopened row shows it as 11分钟 (660 / 60 = 11),
        // and its button becomes the claim button.
        backend.coins.read(me.uid, 660);
        open();
        assertEquals(tasks.getString(R.string.task_read_time, "11分钟"),
                ((TextView) Screens.row(list, 0).findViewById(R.id.taskListItemBtnIns)).getText().toString());
        assertEquals(tasks.getString(R.string.task_get_award), button(0).getText().toString());
        button(0).performClick();
        // Claiming the reading reward takes the balance from 0 to 50; it is awaited because the
        // payment happens after the tap returns.
        waitFor(() -> backend.coins.balance(me.uid) == 50);
        waitFor(() -> tasks.getString(R.string.task_finished).equals(button(0).getText().toString()));
    }

    @Test
    public void anOpenedBoxPaysAgainWhenShared() {
        open();
        // Row 1 opens a box: it pays 30 at once and shows the award dialog with a share button.
        button(1).performClick();
        waitFor(() -> inDialog(R.id.cnGetAwardDialogBtn) != null);
        Button share = (Button) inDialog(R.id.cnGetAwardDialogBtn);
        assertEquals("立即分享", share.getText().toString());
        assertEquals(30, backend.coins.balance(me.uid));
        // The box button turns disabled once opened, so it cannot be claimed twice.
        waitFor(() -> !button(1).isEnabled());
        share.performClick();
        // Picking the share target starts a system chooser rather than naming one app.
        inDialog(R.id.share_dialog_share).performClick();
        Intent chooser = shadowOf(tasks.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        waitFor(() -> inDialog(R.id.cnGetAwardDialogTxt) != null
                && "获得分享至微信奖励".equals(((TextView) inDialog(R.id.cnGetAwardDialogTxt)).getText().toString()));
        // Sharing pays a second 30 on top of the first, 60 in all.
        assertEquals(60, backend.coins.balance(me.uid));
    }

    @Test
    public void showingTheIncomeOpensTheLedgerWithItsTask() {
        open();
        // Row 2 is the income task; tapping it opens the ledger screen instead of paying.
        button(2).performClick();
        Intent ledger = shadowOf(tasks.getActivity()).getNextStartedActivity();
        assertEquals(ProfitDetailsActivity.class.getName(), ledger.getComponent().getClassName());
        // The task type and id travel as strings.
        assertEquals("1", ledger.getStringExtra("taskType"));
        assertEquals("4", ledger.getStringExtra("taskId"));
    }

    @Test
    public void aGuildMemberGetsTheirGuildFromTheGuildButtonAndNoCreateOrJoin() {
        // The guild is created before the screen opens, so the fragment loads with the user
        // already a member and owner.
        String gid = backend.guilds.create(me.uid, "Readers", false);
        open();
        View guildTab = tasks.getView().findViewById(R.id.taskFragmenTaskGuildLayout);
        guildTab.performClick();
        // Switching tabs rebinds the list to the guild tasks; the wait ends when row 0 carries the
        // create-guild title.
        waitFor(() -> "创建公会".equals(((TextView) Screens.row(list, 0).findViewById(R.id.taskListItemTxtTitle)).getText().toString()));
        Button guild = tasks.getView().findViewById(R.id.taskFragmenBtn);
        // The guild button shows the guild's name and its single member.
        assertEquals("Readers 1人", guild.getText().toString());
        assertEquals(tasks.getString(R.string.task_finished), button(0).getText().toString());
        button(0).performClick();
        button(1).performClick();
        // For a member, neither the create row nor the join row starts anything.
        assertNull(shadowOf(tasks.getActivity()).getNextStartedActivity());
        guild.performClick();
        Intent mine = shadowOf(tasks.getActivity()).getNextStartedActivity();
        assertEquals(GuildMyAct.class.getName(), mine.getComponent().getClassName());
        // The guild button opens the member's own guild screen with the id create() returned.
        assertEquals(gid, mine.getStringExtra("guild_id"));
    }

    @Test
    public void aBannerOpensItsGameWithTheNickname() {
        open();
        ViewPager banners = tasks.getView().findViewById(R.id.task_banner_view_pager);
        assertEquals(View.VISIBLE, banners.getVisibility());
        // One indicator dot per banner, two here.
        assertEquals(2, ((ViewGroup) tasks.getView().findViewById(R.id.task_banner_indicator_ll)).getChildCount());
        // Lays out the pager so its pages exist as children before the first one is tapped.
        Screens.layout(banners);
        banners.getChildAt(0).performClick();
        Intent game = Screens.nextIntent(tasks.getActivity(), WebGameDetailsActivity.class);
        // The game address ends with the banner's xid and the user's nickname as query parameters.
        assertTrue(game.getStringExtra("web_url").endsWith("?xid=1&nickname=Tom"));
        assertEquals("1", game.getStringExtra("xid"));
    }
}
