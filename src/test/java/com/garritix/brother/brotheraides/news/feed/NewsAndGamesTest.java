/*
 * Covers the news tabs, the discover game page, the game list screens and the chat game plugin
 * against the test backend, logged in as "Tom Lee" before each test. Small helpers unwrap
 * CustomRecyclerView to its inner list, read a TextView and host a headline NewsTabFragment. Lists
 * load asynchronously, so every count is awaited with waitFor before rows are read through
 * Screens.row. Game plays are counted on the backend when a game page reports 100% progress, and
 * that play data drives the recent-games section and the plugin's ordering.
 */
package com.garritix.brother.brotheraides.news.feed;

import static com.garritix.brother.brotheraides.Screens.inDialog;
import static com.garritix.brother.brotheraides.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.Screens;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.guild.my.HelloAct;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.library.event.MessageListener;
import com.garritix.brother.brotheraides.news.activity.NewsComplaintActivity;
import com.garritix.brother.brotheraides.news.activity.NewsDetailActivity;
import com.garritix.brother.brotheraides.news.activity.WebGameDetailsActivity;
import com.garritix.brother.brotheraides.third.chatplugin.GamePlugin;
import com.garritix.brother.brotheraides.ui.game.GameMoreListAct;
import com.garritix.brother.brotheraides.view.CustomRecyclerView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import io.rong.imkit.RongExtension;

/** The headline and video news, the game page (discover) and the H5 games. */
@RunWith(RobolectricTestRunner.class)
public class NewsAndGamesTest {
    /**
     * Started once per class and reset before each test, so play counts and recent games start
     * empty.
     */
    private static Backend backend;

    @BeforeClass
    public static void start() {
        backend = TestApp.start();
    }

    @Before
    public void setUp() {
        backend.reset();
        TestApp.logIn("13900000041", "Tom Lee");
    }

    private static RecyclerView list(View root, int id) {
        // CustomRecyclerView wraps a refresh layout; the adapter lives on the inner RecyclerView
        // this returns.
        return ((CustomRecyclerView) root.findViewById(id)).getRefreshRecyclerView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static NewsTabFragment headlines() {
        NewsTabFragment news = new NewsTabFragment();
        // News type "1001" selects the headline feed whose categories and articles the tests
        // expect.
        news.setNewsType("1001");
        return Screens.host(news);
    }

    @Test
    public void aCategoryListsItsArticlesPageByPageAndOpensOne() {
        NewsTabFragment news = headlines();
        ViewPager pager = news.getView().findViewById(R.id.view_pager);
        waitFor(() -> pager.getAdapter().getCount() == 3);
        assertEquals("科技", pager.getAdapter().getPageTitle(1).toString());
        // The cached categories show first; the server's replace them when they come.
        TabFragment[] shown = new TabFragment[1];
        // The pager builds its page fragments only on layout, so each poll forces a layout and
        // refetches page 0 until its view exists and holds the first page of 20 articles.
        waitFor(() -> {
            Screens.layout(pager);
            shown[0] = (TabFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
            return shown[0].getView() != null && list(shown[0].getView(), R.id.news_list_view).getAdapter().getItemCount() == 20;
        });
        TabFragment first = shown[0];
        RecyclerView articles = list(first.getView(), R.id.news_list_view);
        // Calls the load-more handler directly with the list's refresh layout instead of
        // simulating a scroll; the next page brings the total from 20 to 25.
        first.onLoadMore(((CustomRecyclerView) first.getView().findViewById(R.id.news_list_view)).getRefreshLayout());
        waitFor(() -> articles.getAdapter().getItemCount() == 25);
        // Index 20 is the first row of the second page, so its title is the 21st article.
        assertEquals("推荐资讯第21篇", text(Screens.row(articles, 20), R.id.news_item_title));

        Screens.row(articles, 0).performClick();
        NewsDetailActivity detail = Screens.next(first.getActivity(), NewsDetailActivity.class);
        WebView page = detail.findViewById(R.id.news_web_view);
        String url = shadowOf(page).getLastLoadedUrl();
        // Detail pages are served from the backend's files path, so the loaded URL begins with it.
        assertTrue(url, url.startsWith(backend.baseUrl() + "files/"));
        detail.findViewById(R.id.comm_right_tv).performClick();
        NewsComplaintActivity complaint = Screens.next(detail, NewsComplaintActivity.class);
        String report = shadowOf((WebView) complaint.findViewById(R.id.news_web_view)).getLastLoadedUrl();
        // The complaint page receives the article URL Uri-encoded as its url query parameter.
        assertTrue(report, report.endsWith("complaint/index?url=" + Uri.encode(url)));

        // Once the article has loaded, leaving it has the task list reload its reading task.
        List<String> posted = new ArrayList<>();
        MessageListener listener = (key, value) -> posted.add(key);
        EventBus2.getInstance().register(listener);
        try {
            // A second detail screen that is opened and closed without ever finishing loading must
            // post nothing.
            Screens.close(Screens.open(NewsDetailActivity.class, detail.getIntent()));
            assertTrue(posted.isEmpty());
            // Reporting 100% progress marks the article as loaded, so closing the screen then
            // posts exactly one event, the task-status key.
            shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
            Screens.close(detail);
            assertEquals("[mt_mine_task_status]", posted.toString());
        } finally {
            // EventBus2 is a singleton, so the listener is removed even when an assertion fails,
            // keeping it from collecting events in other tests.
            EventBus2.getInstance().unregister(listener);
        }
    }

    @Test
    public void cachedCategoriesShowBeforeTheServerAnswers() {
        NewsTabFragment news = headlines();
        ViewPager pager = news.getView().findViewById(R.id.view_pager);
        waitFor(() -> pager.getAdapter().getCount() == 3);
        ViewPager again = headlines().getView().findViewById(R.id.view_pager);
        // Checked without waitFor: a second fragment shows the three cached categories as soon as
        // it is hosted, before any server reply.
        assertEquals(3, again.getAdapter().getCount());
    }

    private static RecyclerView discover() {
        DiscoverFragment discover = Screens.host(new DiscoverFragment());
        RecyclerView sections = list(discover.getView(), R.id.discover_recyclerview);
        // Sections arrive asynchronously; waiting for at least one lets callers count them.
        waitFor(() -> sections.getAdapter().getItemCount() > 0);
        return sections;
    }

    @Test
    public void aGameFromTheGamePageGetsTheNicknameCountsAPlayAndShowsAsRecent() {
        RecyclerView sections = discover();
        // Four sections with no play history; after one play the same page shows five, the extra
        // one being the recent-games section.
        assertEquals(4, sections.getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) Screens.row(sections, 2).findViewById(R.id.gamenew_recyclerview)).getAdapter().getItemCount());
        RecyclerView nav = Screens.row(sections, 1).findViewById(R.id.gamenav_recyclerview);
        Screens.row(nav, 0).performClick();
        WebGameDetailsActivity game = Screens.next((android.app.Activity) sections.getContext(), WebGameDetailsActivity.class);
        WebView page = game.findViewById(R.id.web_view);
        String url = shadowOf(page).getLastLoadedUrl();
        // The game URL carries the game id and the logged-in nickname, form-encoded so the space
        // becomes "+".
        assertTrue(url, url.endsWith("?xid=1&nickname=Tom+Lee"));
        assertTrue(url, url.startsWith(backend.baseUrl()));
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        waitFor(() -> backend.news.plays("1") == 1);
        // A second 100% report on the same page must not add a play; the count is still 1 after
        // the page closes.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);

        // Back asks for confirmation: idle lets the dialog show, and its OK button is what
        // finishes the game screen.
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TestApp.idle();
        inDialog(R.id.comm_dialog_ok).performClick();
        assertTrue(game.isFinishing());
        assertEquals(1, backend.news.plays("1"));

        RecyclerView withRecent = discover();
        assertEquals(5, withRecent.getAdapter().getItemCount());
        // With a play recorded, the recent-games section sits at index 2 and lists the one game
        // played.
        RecyclerView recent = Screens.row(withRecent, 2).findViewById(R.id.gamerecently_recyclerview);
        assertEquals(1, recent.getAdapter().getItemCount());
    }

    @Test
    public void theMoreCellListsTheSectionsGames() {
        RecyclerView sections = discover();
        RecyclerView nav = Screens.row(sections, 1).findViewById(R.id.gamenav_recyclerview);
        // Nav cell 3 is the "more" entry; it opens the full list with position "nav", while other
        // cells open a game directly.
        Screens.row(nav, 3).performClick();
        GameMoreListAct more = Screens.next((android.app.Activity) sections.getContext(), GameMoreListAct.class);
        assertEquals("nav", more.getIntent().getStringExtra("position"));
        RecyclerView games = list(more.getWindow().getDecorView(), R.id.game_more_list);
        waitFor(() -> games.getAdapter().getItemCount() == 6);
        Screens.row(games, 1).performClick();
        WebGameDetailsActivity game = Screens.next(more, WebGameDetailsActivity.class);
        assertTrue(shadowOf((WebView) game.findViewById(R.id.web_view)).getLastLoadedUrl().endsWith("?xid=2"));
    }

    @Test
    public void theHelloScreenListsEveryGame() {
        HelloAct hello = Screens.open(HelloAct.class, null);
        RecyclerView games = list(hello.getWindow().getDecorView(), R.id.guild_member_recyclerview);
        // The adapter is attached only after loading, so the null check keeps the poll from
        // throwing.
        waitFor(() -> games.getAdapter() != null && games.getAdapter().getItemCount() == 6);
        assertEquals("消消乐", text(Screens.row(games, 0), R.id.item_name_tv));
    }

    @Test
    public void theChatsGamePluginListsTheMostPlayedFirst() {
        RecyclerView sections = discover();
        RecyclerView nav = Screens.row(sections, 1).findViewById(R.id.gamenav_recyclerview);
        // Nav cell 2 opens the game counted as "3"; playing it once makes it the only game with a
        // recorded play.
        Screens.row(nav, 2).performClick();
        WebGameDetailsActivity game = Screens.next((android.app.Activity) sections.getContext(), WebGameDetailsActivity.class);
        WebView page = game.findViewById(R.id.web_view);
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        waitFor(() -> backend.news.plays("3") == 1);

        Fragment chat = Screens.host(new Fragment());
        // The plugin is driven directly, with a plain hosted fragment standing in for the chat,
        // and it opens the game list that is ordered by plays.
        new GamePlugin().onClick(chat, new RongExtension(chat.getActivity()));
        GameMoreListAct hot = Screens.next(chat.getActivity(), GameMoreListAct.class);
        RecyclerView games = list(hot.getWindow().getDecorView(), R.id.game_more_list);
        waitFor(() -> games.getAdapter().getItemCount() == 6);
        assertEquals("贪吃蛇", text(Screens.row(games, 0), R.id.item_name_tv));
    }
}
