/*
 * Opens two screens directly through ActivityNavigator from a bare host activity, then catches the
 * started activity with Screens.next. One test credits coins under two labels and expects the
 * reading-income screen to list only the reading reward. The other loads a payment page in a
 * WebView and drives its WebViewClient to show that http links stay in the page while an
 * app-scheme link is passed to the device as a VIEW intent.
 */
package com.garritix.brother.brotheraides.news.activity;

import static com.garritix.brother.brotheraides.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.Screens;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.util.ActivityNavigator;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import backend.Users;

/** Screens nothing in the app opens, started as their navigator calls start them. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    /**
     * Started once for the class; only the first test resets it, because the second needs nothing
     * beyond the base URL.
     */
    private static Backend backend;

    @BeforeClass
    public static void start() {
        backend = TestApp.start();
    }

    @Test
    public void readingIncomeListsTodaysReadingRewardsOnly() {
        backend.reset();
        Users.User me = TestApp.logIn("13900000051", "Tom");
        // One 50-coin reward under the reading label and one 10-coin reward under another; the
        // single row and the total of "50" show that the second was filtered out.
        backend.coins.credit(me.uid, 50, "阅读资讯");
        backend.coins.credit(me.uid, 10, "签到");
        FragmentActivity host = Screens.open(FragmentActivity.class, null);
        ActivityNavigator.startReadingProfitActivity(host);
        ReadingProfitActivity income = Screens.next(host, ReadingProfitActivity.class);
        RecyclerView rows = income.findViewById(R.id.reading_profit_list);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("50", ((TextView) income.findViewById(R.id.reading_profit_coin)).getText().toString());
    }

    @Test
    public void aGamesPaymentPageHandsAppLinksToTheDevice() {
        // The order page is served from the backend's files path, so the WebView has a real page
        // to load.
        String order = backend.baseUrl() + "files/order.html?id=7";
        FragmentActivity host = Screens.open(FragmentActivity.class, null);
        ActivityNavigator.startGameWebPayActivity(host, order);
        GameWebPayActivity pay = Screens.next(host, GameWebPayActivity.class);
        WebView page = pay.findViewById(R.id.news_web_view);
        assertEquals(order, shadowOf(page).getLastLoadedUrl());
        // An ordinary http link passed to the client is loaded in the same WebView, becoming the
        // last loaded URL.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, order + "&step=2");
        assertEquals(order + "&step=2", shadowOf(page).getLastLoadedUrl());
        // An alipays-scheme link is not loaded; the activity starts an ACTION_VIEW intent for it,
        // and the page stays on the step-2 URL, as the final assertion checks.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "alipays://platformapi/startapp?x=1");
        Intent app = shadowOf(pay).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        assertEquals("alipays://platformapi/startapp?x=1", app.getDataString());
        assertEquals(order + "&step=2", shadowOf(page).getLastLoadedUrl());
    }
}
