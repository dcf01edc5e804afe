/*
 * Checks real-name verification against the in-process backend in three ways: the two-step flow of
 * name and ID then SMS code, the one-page ApproveActivity form reached from the identity prompt,
 * and the wallet reading the verified name into the receipt code. Each path asks for a code with
 * typeCode, submits, waits for the screen to finish and then expects the pay-password screen. The
 * name and ID stored by the backend serve as proof. setUp logs in with PHONE, and each code is
 * read from what the backend recorded for that phone.
 */
package com.garritix.brother.brotheraides.mine;

import static com.garritix.brother.brotheraides.Screens.nextIntent;
import static com.garritix.brother.brotheraides.TestApp.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.Screens;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.activity.ReceiptQrActivity;
import com.garritix.brother.brotheraides.mine.fragment.MineFragment;
import com.garritix.brother.brotheraides.ui.pay.PassWordSetActivity;
import com.garritix.brother.brotheraides.ui.person.ApproveActivity;
import com.garritix.brother.brotheraides.ui.person.RendoneActivity;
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

import backend.Backend;
import backend.Users;

/** Real-name verification: name and ID, then the SMS code; its one-page form; the verified info. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {
    private static final String PHONE = "13800000001";
    /**
     * A well-formed ID number the backend accepts; the form test also submits a 12-digit prefix of
     * it, which is refused.
     */
    private static final String ID_CARD = "11010519491231002X";
    private static Backend backend;
    private Users.User me;

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.start();
    }

    @Before
    public void setUp() {
        backend.reset();
        me = TestApp.logIn(PHONE, "Me");
    }

    /** Asks for the code with the button, waits for it, and types it. */
    private static void typeCode(Activity screen, int button, int input) {
        TextView getCode = (TextView) screen.findViewById(button);
        // The label is read before the tap so the wait can tell when the button changes, the sign
        // that the request was answered and a code stored.
        String label = getCode.getText().toString();
        Screens.tap(screen.findViewById(button));
        waitFor(() -> !label.equals(getCode.getText().toString()));
        ((EditText) screen.findViewById(input)).setText(backend.users.smsCode(PHONE));
    }

    @Test
    public void nameAndIdThenTheSmsCodeVerifyMeAndLeadToThePayPassword() {
        RealNameAuthenticationActivity first = Robolectric.buildActivity(RealNameAuthenticationActivity.class).setup().get();
        ((EditText) first.findViewById(R.id.authentication_name_et)).setText("Li Lei");
        // Confirming with a name but no ID shows the please-input-ID toast and stays on the first
        // step.
        Screens.tap(first.findViewById(R.id.authentication_confirm_tv));
        assertEquals(first.getString(R.string.please_input_id_card), ShadowToast.getTextOfLatestToast());
        ((EditText) first.findViewById(R.id.authentication_id_card_et)).setText(ID_CARD);
        Screens.tap(first.findViewById(R.id.authentication_confirm_tv));
        Intent sms = nextIntent(first, SmsAuthenticationActivity.class);

        Activity second = Robolectric.buildActivity(SmsAuthenticationActivity.class, sms).setup().get();
        // The logged-in phone is shown with only its first three and last four digits.
        assertTrue(((TextView) second.findViewById(R.id.phone_number_hint_tv)).getText().toString().contains("138****0001"));
        typeCode(second, R.id.authentication_get_sms_code_tv, R.id.authentication_sms_code_et);
        Screens.tap(second.findViewById(R.id.authentication_sms_confirm_tv));
        // Confirming the code closes this step, opens the pay-password screen with type set and
        // closes the first step too; the name and ID are stored by then.
        waitFor(second::isFinishing);
        Intent pay = nextIntent(second, PassWordSetActivity.class);
        assertEquals("set", pay.getStringExtra("type"));
        assertTrue(first.isFinishing());
        assertArrayEquals(new String[]{"Li Lei", ID_CARD}, backend.settings.realName(me.uid));

        // The verified-info screen loads the stored ID number and name from the backend.
        Activity info = Robolectric.buildActivity(RendoneActivity.class).setup().get();
        waitFor(() -> ID_CARD.equals(((TextView) info.findViewById(R.id.tv_RenNum)).getText().toString()));
        assertEquals("Li Lei", ((TextView) info.findViewById(R.id.tv_Renname)).getText().toString());
    }

    @Test
    public void theIdentityPromptOpensTheOnePageFormWhichRefusesAWrongIdNumber() {
        Activity wallet = Robolectric.buildActivity(Activity.class).setup().get();
        // Handling code 105003 on a plain activity shows the identity prompt; its confirm starts
        // the form, and the started intent is read from the application's shadow.
        AppUtils2.handleCodeWithDialog(wallet, false, 105003, "");
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.tv_confirm).performClick();
        Intent form = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ApproveActivity.class.getName(), form.getComponent().getClassName());

        ApproveActivity screen = Robolectric.buildActivity(ApproveActivity.class, form).setup().get();
        // The form fills in the logged-in phone by itself.
        assertEquals(PHONE, ((TextView) screen.findViewById(R.id.approve_phone)).getText().toString());
        ((EditText) screen.findViewById(R.id.approve_name)).setText("Li Lei");
        ((EditText) screen.findViewById(R.id.approve_id_card)).setText("110105194912");
        typeCode(screen, R.id.approve_get_code, R.id.approve_code);
        screen.findViewById(R.id.approve_submit).performClick();
        // The short ID number is refused with the server's message; the form stays open and
        // nothing is stored.
        waitFor(() -> "姓名或身份证号有误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertNull(backend.settings.realName(me.uid));

        ((EditText) screen.findViewById(R.id.approve_id_card)).setText(ID_CARD);
        screen.findViewById(R.id.approve_submit).performClick();
        waitFor(screen::isFinishing);
        nextIntent(screen, PassWordSetActivity.class);
        assertArrayEquals(new String[]{"Li Lei", ID_CARD}, backend.settings.realName(me.uid));
    }

    @Test
    public void theWalletPutsMyVerifiedNameOnMyReceiptCode() {
        // The form is opened directly to verify the user, whose name the wallet then reads.
        ApproveActivity form = Screens.open(ApproveActivity.class, null);
        ((EditText) form.findViewById(R.id.approve_name)).setText("Li Lei");
        ((EditText) form.findViewById(R.id.approve_id_card)).setText(ID_CARD);
        typeCode(form, R.id.approve_get_code, R.id.approve_code);
        Screens.tap(form.findViewById(R.id.approve_submit));
        waitFor(form::isFinishing);

        MineFragment mine = Screens.host(new MineFragment());
        Screens.tap(mine.getView().findViewById(R.id.mine_wallet));
        // The wallet opens from the mine tab's wallet entry, and its receipt button passes the
        // verified name as truename to the receipt code screen.
        Activity wallet = Screens.open(TestApp.nextStarted(mine.getActivity()));
        Screens.tap(wallet.findViewById(R.id.mine_receipt_ll));
        assertEquals("Li Lei", nextIntent(wallet, ReceiptQrActivity.class).getStringExtra("truename"));
    }
}
