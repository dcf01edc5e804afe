/*
 * Opens the small-games list directly after logging in and checks that four games load with the
 * expected first name. It then checks that tapping the first game opens WebGameDetailsActivity
 * with a URL carrying the game's xid and the logged-in nickname.
 */
package com.garritix.brother.brotheraides.mine;

import static com.garritix.brother.brotheraides.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.Screens;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.news.activity.WebGameDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** The small-games list, started directly (nothing in the app opens it). */
@RunWith(RobolectricTestRunner.class)
public class LeisureSmallGameActivityTest {

    @Test
    public void listsTheSmallGamesAndOpensOneWithTheNickname() {
        // With no class setup, this single test starts and empties the backend itself.
        Backend backend = TestApp.start();
        backend.reset();
        TestApp.logIn("13900000061", "Ann");
        LeisureSmallGameActivity games = Screens.open(LeisureSmallGameActivity.class, null);
        RecyclerView list = games.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("消消乐", ((TextView) Screens.row(list, 0).findViewById(R.id.item_name_tv)).getText().toString());
        Screens.row(list, 0).performClick();
        WebGameDetailsActivity game = Screens.next(games, WebGameDetailsActivity.class);
        String url = shadowOf((WebView) game.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The message argument puts the whole URL into a failure, since only its query ending is
        // compared.
        assertTrue(url, url.endsWith("?xid=1&nickname=Ann"));
    }
}
