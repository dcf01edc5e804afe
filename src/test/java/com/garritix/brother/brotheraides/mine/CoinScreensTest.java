/*
 * Covers the coin screens against the in-process backend: the board's balance and reading time,
 * the ledger with its once-a-day sharing reward, and exchanging coins for money. Each test seeds
 * coins through backend.coins, opens a screen with Screens and polls with waitFor, because every
 * load is asynchronous. An exchange records a date in app settings that makes a second exchange
 * the same day warn instead; tearDown clears it so one test's exchange can't block the next. The
 * orders helper finds the loaded history tab for a given order status inside a view pager.
 */
package com.garritix.brother.brotheraides.mine;

import static com.garritix.brother.brotheraides.Screens.inDialog;
import static com.garritix.brother.brotheraides.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.Screens;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.activity.MainActivity;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.mine.fragment.HistoryOrderFragment;
import com.garritix.brother.brotheraides.mine.fragment.MineFragment;
import com.garritix.brother.brotheraides.view.CustomRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Users;

/** The coin board and the screens it leads to: the gold ledger, reading time, exchange and its orders. */
@RunWith(RobolectricTestRunner.class)
public class CoinScreensTest {
    private static Backend backend;
    /**
     * The logged-in user, created fresh in setUp after the backend is emptied.
     */
    private Users.User me;

    @BeforeClass
    public static void start() {
        backend = TestApp.start();
    }

    @Before
    public void setUp() {
        backend.reset();
        me = TestApp.logIn("13900000031", "Tom");
    }

    @After
    public void tearDown() {
        // The exchange date is kept in the app's settings, so it is cleared after each test; left
        // set, a later exchange test would meet the same-day warning.
        ComponentRegistry.getAppSettings().setExchangeDate("");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static RecyclerView list(Activity act, int id) {
        // The id names a CustomRecyclerView wrapper; the list holding the adapter sits inside it.
        return ((CustomRecyclerView) act.findViewById(id)).getRefreshRecyclerView();
    }

    @Test
    public void theCoinBoardShowsBalanceAndReadingAndLeadsToTheLedger() {
        backend.coins.credit(me.uid, 120, "签到");
        // The 900 of reading shows on the board as 15 and in the daily list as 15 minutes, one
        // sixtieth of the seeded value.
        backend.coins.read(me.uid, 900);
        MineFragment mine = Screens.host(new MineFragment());
        // Tapping the headline on the mine tab opens the coin board.
        Screens.tap(mine.getView().findViewById(R.id.mine_headline));
        CoinActivity coins = Screens.next(mine.getActivity(), CoinActivity.class);
        waitFor(() -> "120".equals(text(coins.getWindow().getDecorView(), R.id.coin_amount)));
        assertEquals("15", text(coins.getWindow().getDecorView(), R.id.coin_time));

        Screens.tap(coins.findViewById(R.id.coin_time_rlyt));
        ReadingTimeActivity reading = Screens.next(coins, ReadingTimeActivity.class);
        RecyclerView days = reading.findViewById(R.id.readingtime_recycleview);
        // Once loaded, the reading list has seven day rows, with row 0 labelled as today.
        waitFor(() -> days.getAdapter().getItemCount() == 7);
        assertEquals("15分钟", text(Screens.row(days, 0), R.id.readingtime_item_time));
        assertEquals("今天", text(Screens.row(days, 0), R.id.readingtime_item_tips));
    }

    @Test
    public void sharingTheIncomeIsRewardedOnceADay() {
        backend.coins.credit(me.uid, 30, "签到");
        CoinActivity coins = Screens.open(CoinActivity.class, null);
        waitFor(() -> "30".equals(text(coins.getWindow().getDecorView(), R.id.coin_amount)));
        Screens.tap(coins.findViewById(R.id.coin_detail));
        ProfitDetailsActivity ledger = Screens.next(coins, ProfitDetailsActivity.class);
        RecyclerView rows = list(ledger, R.id.profit_details_recycleview);
        // the header, one row, the bottom tip
        waitFor(() -> rows.getAdapter().getItemCount() == 3);
        // Row 1, after the header, is the single credit seeded above.
        assertEquals("签到", text(Screens.row(rows, 1), R.id.profit_detail_item_desc));

        Screens.tap(ledger.findViewById(R.id.profit_details_share));
        // The share dialog's button claims the task; the award dialog appearing marks the server's
        // reply.
        inDialog(R.id.share_dialog_share).performClick();
        waitFor(() -> inDialog(R.id.cnGetAwardDialogTxtCoins) != null);
        assertEquals("获得晒收入任务奖励", text(inDialog(R.id.cnGetAwardDialogTxt).getRootView(), R.id.cnGetAwardDialogTxt));
        // Sharing pays 20 coins: the seeded 30 becomes 50, and the board opened earlier refreshes
        // to match.
        assertEquals(50, backend.coins.balance(me.uid));
        waitFor(() -> "50".equals(text(coins.getWindow().getDecorView(), R.id.coin_amount)));

        // Clearing toasts first means the null check below only sees what the second share
        // produced.
        ShadowToast.reset();
        Screens.tap(ledger.findViewById(R.id.profit_details_share));
        inDialog(R.id.share_dialog_share).performClick();
        // A second share the same day only closes the dialog: no coins and no toast.
        waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals(50, backend.coins.balance(me.uid));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    private ExchangeActivity exchange() {
        ExchangeActivity exchange = Screens.open(ExchangeActivity.class, null);
        RecyclerView amounts = exchange.findViewById(R.id.exchange_amount_recycleview);
        // The exchange screen offers three amounts; waiting for them means the balance and choices
        // have loaded.
        waitFor(() -> amounts.getAdapter().getItemCount() == 3);
        return exchange;
    }

    @Test
    public void tooFewCoinsOffersToEarnMore() {
        backend.coins.credit(me.uid, 999, "签到");
        ExchangeActivity exchange = exchange();
        assertEquals("999", text(exchange.getWindow().getDecorView(), R.id.exchange_coin));
        // 999 is short of the amount on offer, so the profit button shows the shortage dialog
        // instead of exchanging.
        Screens.tap(exchange.findViewById(R.id.exchange_amount_profit));
        assertEquals("金币不足", text(inDialog(R.id.comm_dialog_desc).getRootView(), R.id.comm_dialog_desc));
        // Confirming sends the user home with main_task set and closes the exchange screen.
        inDialog(R.id.comm_dialog_ok).performClick();
        Intent main = shadowOf(exchange).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("main_task", false));
        assertTrue(exchange.isFinishing());
    }

    @Test
    public void anExchangeIsRefusedWithoutAnAccountToPayTo() {
        // 1500 covers the amount, but with no payee bound the server refuses; neither the balance
        // nor the stored exchange date changes.
        backend.coins.credit(me.uid, 1500, "签到");
        ExchangeActivity exchange = exchange();
        Screens.tap(exchange.findViewById(R.id.exchange_amount_profit));
        waitFor(() -> "未绑定提现账户".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1500, backend.coins.balance(me.uid));
        assertEquals("", ComponentRegistry.getAppSettings().getExchangeDate());
    }

    @Test
    public void anExchangeTakesTheCoinsOnceADayAndShowsInTheHistory() {
        backend.coins.credit(me.uid, 6000, "签到");
        // Binding a payee is what lets this exchange go through.
        backend.coins.bindPayee(me.uid);
        ExchangeActivity exchange = exchange();
        RecyclerView amounts = exchange.findViewById(R.id.exchange_amount_recycleview);
        // Row 1 is the 5000-coin amount; 6000 minus 5000 leaves the 1000 checked below.
        Screens.row(amounts, 1).performClick();
        Screens.tap(exchange.findViewById(R.id.exchange_amount_profit));
        // The apply screen starts only after the server accepts, so polling for any started
        // activity waits out the request.
        waitFor(() -> shadowOf(exchange).peekNextStartedActivity() != null);
        ExchangeApplyActivity applied = Screens.next(exchange, ExchangeApplyActivity.class);
        assertEquals("5000", text(applied.getWindow().getDecorView(), R.id.exchange_apply_coin));
        assertEquals(1000, backend.coins.balance(me.uid));
        assertTrue(exchange.isFinishing());

        // The same day, a fresh exchange screen shows the exchange warning instead of applying
        // again.
        ExchangeActivity again = exchange();
        Screens.tap(again.findViewById(R.id.exchange_amount_profit));
        TestApp.idle();
        assertEquals(again.getString(R.string.exchange_warning), text(inDialog(R.id.comm_dialog_desc).getRootView(), R.id.comm_dialog_desc));

        // Status "1" lists the order in progress; its title names the 5 units the 5000 coins
        // bought, and opening it leads back to the apply screen.
        RecyclerView inProgress = orders("1");
        waitFor(() -> inProgress.getAdapter().getItemCount() == 1);
        assertEquals("兑换5元", text(Screens.row(inProgress, 0), R.id.history_order_title));
        Screens.tap(Screens.row(inProgress, 0));
        Screens.nextIntent((Activity) inProgress.getContext(), ExchangeApplyActivity.class);

        // Paid out, the order leaves the tab of orders in progress and opens as completed.
        backend.coins.payOut(me.uid);
        // After payOut the in-progress tab loads empty, while the all-orders tab still holds the
        // order and now opens the completed screen with the amount and the payee account.
        assertEquals(0, orders("1").getAdapter().getItemCount());
        RecyclerView all = orders("0");
        waitFor(() -> all.getAdapter().getItemCount() == 1);
        Screens.tap(Screens.row(all, 0));
        ExchangeCompleteActivity done = Screens.next((Activity) all.getContext(), ExchangeCompleteActivity.class);
        assertEquals("5", text(done.getWindow().getDecorView(), R.id.exchange_complete_amount));
        assertEquals("13900000031", text(done.getWindow().getDecorView(), R.id.exchange_complete_account));

        // The record's detail screen (nothing opens it) shows the same order.
        HistoryDetailsActivity details = Screens.open(HistoryDetailsActivity.class, done.getIntent());
        // The details screen reads the order from the completed screen's intent and shows the
        // complete status and the account in the history_details_alipay format.
        assertEquals(details.getString(R.string.history_status_complete), text(details.getWindow().getDecorView(), R.id.history_details_status));
        assertEquals(String.format(details.getString(R.string.history_details_alipay), "13900000031"),
                text(details.getWindow().getDecorView(), R.id.history_details_account));
    }

    /** The loaded list of the history tab showing orders of this status ("1" in progress, "0" all). */
    private RecyclerView orders(String status) {
        // A new history screen on each call, so the lists reload from the backend's current state.
        HistoryActivity history = Screens.open(HistoryActivity.class, null);
        // A one-slot array lets the lambda store the found fragment, since captured locals must be
        // effectively final.
        HistoryOrderFragment[] tab = new HistoryOrderFragment[1];
        waitFor(() -> {
            // The pager creates its page fragments only when it is laid out, so each poll lays it
            // out before looking.
            Screens.layout(history.findViewById(R.id.history_viewpager));
            for (Fragment fragment : history.getSupportFragmentManager().getFragments()) {
                // Only fragments that already have a view count, and the tab is chosen by its type
                // argument matching status.
                if (fragment.getView() != null && status.equals(fragment.getArguments().getString("type"))) {
                    tab[0] = (HistoryOrderFragment) fragment;
                }
            }
            // The wait ends when the tab is found and Screens reports loading finished; otherwise
            // waitFor polls again.
            return tab[0] != null && Screens.loaded();
        });
        return ((CustomRecyclerView) tab[0].getView().findViewById(R.id.history_custom_recyclerview)).getRefreshRecyclerView();
    }
}
