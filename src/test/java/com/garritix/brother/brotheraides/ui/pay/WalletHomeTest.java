/*
 * Exercises the wallet screens reached from the "me" page and through ActivityNavigator, against
 * the test backend, which is reset before each test and given a freshly logged-in user. Tests seed
 * a balance or pay password in the backend, open a screen, tap its buttons and assert on shown
 * text, toasts, dialogs and the next started intent. Every card-binding or card-using request in
 * these tests ends in a refusal toast, and no next activity is started. wallet() opens the wallet
 * the way MineFragment does, so it loads server data, while host() gives a bare activity for
 * starting screens directly with hand-built extras.
 */
package com.garritix.brother.brotheraides.ui.pay;

import static com.garritix.brother.brotheraides.Screens.dialogTexts;
import static com.garritix.brother.brotheraides.Screens.find;
import static com.garritix.brother.brotheraides.Screens.open;
import static com.garritix.brother.brotheraides.Screens.tap;
import static com.garritix.brother.brotheraides.Screens.text;
import static com.garritix.brother.brotheraides.Screens.texts;
import static com.garritix.brother.brotheraides.TestApp.nextStarted;
import static com.garritix.brother.brotheraides.TestApp.waitFor;
import static com.garritix.brother.brotheraides.WalletKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.bean.CardResp;
import com.garritix.brother.brotheraides.bean.DataSelf;
import com.garritix.brother.brotheraides.mine.fragment.MineFragment;
import com.garritix.brother.brotheraides.util.ActivityNavigator;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.Backend;
import backend.Users;

/**
 * The wallet from the "me" page: its balance, the money buttons (a pay password first, then a bank
 * card, which the server never binds), the card screens, which find none, and the ledger.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletHomeTest {
    private static Backend backend;
    private Users.User me;

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.start();
    }

    @Before
    public void setUp() {
        // Reset precedes logIn so each test's user starts with no balance, password or history.
        backend.reset();
        me = TestApp.logIn("13800000001", "Me");
    }

    /** The wallet as the "me" page opens it, with the balance the server gave. */
    private PayBindedActivity wallet() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MineFragment mine = new MineFragment();
        // commitNow attaches the fragment synchronously, so its view exists before the wallet
        // button is tapped.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        tap(mine.getView().findViewById(R.id.mine_wallet));
        return open(nextStarted(host));
    }

    /**
     * A set-up empty activity used only to start screens and catch their intents.
     */
    private static FragmentActivity host() {
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void walletShowsTheBalanceAndAsksForAPasswordThenACardBeforeATopUp() {
        // The credited "12.50" must appear unchanged in tv_money, and with no cards the count
        // reads "0".
        backend.wallet.credit(me.uid, "12.50");
        PayBindedActivity wallet = wallet();
        assertEquals("12.50", text(wallet, R.id.tv_money));
        assertEquals("0", text(wallet, R.id.tvcardnum));
        // With no pay password, the top-up button shows the set-password dialog before anything
        // else.
        tap(wallet.findViewById(R.id.tv_inzhi));
        assertTrue(dialogTexts().contains("你没有设置支付密码"));

        backend.wallet.payPassword(me.uid, "123456");
        // The wallet is opened again because the first instance loaded its data before the
        // password existed.
        PayBindedActivity again = wallet();
        tap(again.findViewById(R.id.tv_upxian));
        // With a password but no card, withdrawing asks for a debit card first; the dialog texts
        // are the assertion message for easier failure reading.
        assertTrue(dialogTexts().toString(), dialogTexts().contains("提现需要先添加 可支持提现的借记卡"));
        // The dialog's add button is found by its text in the dialog window and leads to
        // BindbankActivity.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去添加");
        BindbankActivity bind = open(nextStarted(again));
        ((EditText) bind.findViewById(R.id.etcardbind)).setText("6222 0212 3456 7890");
        tap(bind.findViewById(R.id.tv_bindcard));
        // Binding is refused with a toast; the null next intent shows the screen stays put.
        waitFor(() -> "暂不支持银行卡".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(bind).getNextStartedActivity());
    }

    @Test
    public void aDefaultCardWithoutANumberStillCountsThePayPassword() {
        // pwd="set" must count as a password, and a CardResp with no fields must not count as a
        // card, so the top-up tap passes the password check and reaches the card prompt.
        DataSelf data = new DataSelf();
        data.setPwd("set");
        data.setDefault_card(new CardResp());
        FragmentActivity host = host();
        ActivityNavigator.startWalletActivity(host, data);
        PayBindedActivity wallet = open(nextStarted(host));
        tap(wallet.findViewById(R.id.tv_inzhi));
        assertTrue(dialogTexts().toString(), dialogTexts().contains("充值需要先添加 可支持充值的借记卡"));
    }

    @Test
    public void topUpAndWithdrawFindNoCard() {
        backend.wallet.credit(me.uid, "5.00");
        FragmentActivity host = host();
        // The top-up screen loads asynchronously, so the test waits for its empty-card text before
        // checking the balance line built from the credited "5.00".
        ActivityNavigator.startRechargeActivityDirect(host);
        RechargeActivity recharge = open(nextStarted(host));
        waitFor(() -> "暂无可用银行卡".equals(text(recharge, R.id.tvBand)));
        assertEquals("零钱余额：5.00", text(recharge, R.id.tvCurrentRg));
        // With no card, tv_qubanding sends the user to BindbankActivity.
        tap(recharge.findViewById(R.id.tv_qubanding));
        assertEquals(BindbankActivity.class.getName(), nextStarted(recharge).getComponent().getClassName());

        // The withdraw screen, given "5.00", shows the unsupported-card text and the same balance
        // line.
        ActivityNavigator.startDepositActivity(host, "5.00");
        DepositActivity deposit = open(nextStarted(host));
        waitFor(() -> texts(deposit.getWindow().getDecorView()).contains("暂不支持此卡类型"));
        assertTrue(texts(deposit.getWindow().getDecorView()).contains("零钱余额：5.00"));
    }

    @Test
    public void aDigitTypedInsideTheCardNumberKeepsTheCursorRightAfterIt() {
        FragmentActivity host = host();
        ActivityNavigator.startBindBankActivity(host, "Me");
        BindbankActivity bind = open(nextStarted(host));
        EditText number = (EditText) bind.findViewById(R.id.etcardbind);
        number.setText("12345678");
        number.setSelection(2);
        // Inserting "9" at index 2 of "12345678" gives "129345678", which the field regroups in
        // fours as "1293 4567 8". No space falls before the 9, so the cursor stays at index 3,
        // right after it.
        number.getText().insert(2, "9");
        assertEquals("1293 4567 8", number.getText().toString());
        assertEquals(3, number.getSelectionEnd());
    }

    @Test
    public void cardListsAreEmptyAndTheFirstBindingIsRefused() {
        backend.wallet.payPassword(me.uid, "123456");
        PayBindedActivity wallet = wallet();
        tap(wallet.findViewById(R.id.mine_bank));
        MyBankActivity cards = open(nextStarted(wallet));
        // linwubank becoming visible is the sign that the card list loaded empty.
        waitFor(() -> cards.findViewById(R.id.linwubank).getVisibility() == View.VISIBLE);
        tap(cards.findViewById(R.id.bttianjia));
        assertEquals(BindbankActivity.class.getName(), nextStarted(cards).getComponent().getClassName());

        // The choice screen, started with "2", also ends up with linwubank visible.
        ActivityNavigator.startChoiceBankActivity(wallet, "2");
        ChoiceBankActivity choice = open(nextStarted(wallet));
        waitFor(() -> choice.findViewById(R.id.linwubank).getVisibility() == View.VISIBLE);

        CardResp bank = new CardResp();
        bank.setBank("Bank");
        bank.setCard_type("储蓄卡");
        // The card-info screen is started with a bank and card type but no saved card, as after
        // choosing a bank.
        ActivityNavigator.startCardInfoActivityForResult(wallet, bank, "6222021234567890");
        CardInfoActivity info = open(nextStarted(wallet));
        ((EditText) info.findViewById(R.id.etcardName)).setText("Me");
        ((EditText) info.findViewById(R.id.etBodycard)).setText("110101199001011234");
        ((EditText) info.findViewById(R.id.etcardPhone)).setText("13800000001");
        // iv_weixuanzhong is ticked before tv_cardInfo so the submit reaches the server and gets
        // the refusal toast.
        tap(info.findViewById(R.id.iv_weixuanzhong));
        tap(info.findViewById(R.id.tv_cardInfo));
        waitFor(() -> "暂不支持银行卡".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(info).getNextStartedActivity());
    }

    @Test
    public void ledgerListsTheMonthsMovesAndOpensOne() {
        backend.wallet.credit(me.uid, "3.00");
        PayBindedActivity wallet = wallet();
        tap(wallet.findViewById(R.id.mine_money));
        LooseChangeActivity ledger = open(nextStarted(wallet));
        // The ledger loads asynchronously; "+3.00" is the credit made above.
        waitFor(() -> texts(ledger.getWindow().getDecorView()).contains("+3.00"));
        ListView rows = find(ledger.findViewById(R.id.listLoose), ListView.class);
        // Children of a ListView start with its header views, so the index getHeaderViewsCount()
        // is the first ledger row while the list is scrolled to the top.
        tap(rows.getChildAt(rows.getHeaderViewsCount()));
        LooseChangeDetailActivity detail = open(nextStarted(ledger));
        // The detail for that credit shows its type text.
        assertTrue(texts(detail.getWindow().getDecorView()).contains("充值"));
    }

    @Test
    public void weChatPayIsNotAvailable() {
        FragmentActivity host = host();
        ActivityNavigator.startWeiPayActivityForResult(host);
        Intent weiPay = nextStarted(host);
        Activity screen = open(weiPay);
        tap(screen.findViewById(R.id.wei_pay_close));
        assertTrue(screen.isFinishing());
        // Closing the pay screen finishes it with RESULT_CANCELED, so a caller waiting on a result
        // sees no payment.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    /**
     * The screens that follow a bound card (none can be bound here), started as the card screens
     * start them: what they ask of the server is refused, what they only show is shown.
     */
    @Test
    public void screensPastABoundCardAreRefused() {
        FragmentActivity host = host();
        CardResp card = new CardResp();
        // The card fields are set so the detail and withdraw screens have a bank name and a number
        // to show.
        card.setId(7);
        card.setBank("Bank");
        card.setCardbank("Bank");
        card.setCardno("6222021234567890");
        card.setCard_type("储蓄卡");

        // The SMS-note screen is started for order "o1" and card id "7"; submitting a code is
        // refused with the card toast.
        ActivityNavigator.startChargeNoteActivity(host, "13800000001", "o1", "7");
        ChargeNoteActivity note = open(nextStarted(host));
        ((EditText) note.findViewById(R.id.etNote)).setText("123456");
        tap(note.findViewById(R.id.tv_NoteCode));
        waitFor(() -> "暂不支持银行卡".equals(ShadowToast.getTextOfLatestToast()));

        // Each reset keeps the next wait from passing on the previous toast, which has the same
        // text.
        ShadowToast.reset();
        ActivityNavigator.startCardInfoAgainActivity(host, card, "Me", "6222021234567890");
        CardInfoAgainActivity again = open(nextStarted(host));
        ((EditText) again.findViewById(R.id.etnumbind)).setText("13800000001");
        tap(again.findViewById(R.id.iv_weixuanzhong));
        tap(again.findViewById(R.id.tv_cardInfo));
        waitFor(() -> "暂不支持银行卡".equals(ShadowToast.getTextOfLatestToast()));

        ShadowToast.reset();
        // BankCardDetailActivity is built directly with the card under "bankdetail"; its menu
        // dialog's tvmoveout asks the server to unbind and is refused.
        Intent detail = new Intent(host, BankCardDetailActivity.class).putExtra("bankdetail", card);
        BankCardDetailActivity cardDetail = Robolectric.buildActivity(BankCardDetailActivity.class, detail).setup().get();
        tap(cardDetail.findViewById(R.id.iv_top_add));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvmoveout));
        waitFor(() -> "暂不支持银行卡".equals(ShadowToast.getTextOfLatestToast()));

        ActivityNavigator.startDepositDetailActivity(host, card, "5");
        DepositDetailActivity withdrawn = open(nextStarted(host));
        // "5" is shown as "￥5.00", and the card number "6222021234567890" is shown by its last
        // four digits, "7890".
        assertTrue(texts(withdrawn.getWindow().getDecorView()).containsAll(Arrays.asList("￥5.00", "Bank  尾号7890")));
    }
}
