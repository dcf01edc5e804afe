/*
 * Drives freezing and unfreezing an account through the security centre. center opens the centre
 * from the security menu, afterAccount follows a dongjie or jiedong flow through its intro and
 * account screens for PHONE, and smsStep fills in the SMS code step. Each screen is built from the
 * intent its parent started, so results are handed back by hand with back, from child to parent.
 * setUp stores a device id in prefs; the unfreeze tests show that the same id leads to a confirm
 * screen, while a different id leads to the SMS step.
 */
package com.garritix.brother.brotheraides.ui.safe;

import static com.garritix.brother.brotheraides.Screens.next;
import static com.garritix.brother.brotheraides.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.login.LoginPwdActivity;
import com.garritix.brother.brotheraides.ui.person.ChoiceWayStepActivity;
import com.garritix.brother.brotheraides.ui.person.SafeActivity;
import com.garritix.brother.brotheraides.util.CipherUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Users;

/**
 * Freezing an account and unfreezing it through the security centre, and a frozen
 * account's login, answered with the frozen-account dialog that leads back there.
 */
@RunWith(RobolectricTestRunner.class)
public class FreezeTest {
    private static final String PHONE = "13800000001";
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
        // The last test changes this id to act as another device.
        ComponentRegistry.getUserProfile().getPrefs().putString("device_id", "860000000000001");
    }

    /** Hands child's result to parent, as the system does when child finishes. */
    private static void back(Activity parent, Activity child) {
        // Only a finished child may hand back its result; the parent receives it against the
        // intent it started for a result.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(shadowOf(parent).getNextStartedActivityForResult().intent,
                shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The security centre as the security menu opens it. */
    private static SafeCenterActivity center() {
        // Built fresh on each call, so every flow starts from its own security menu.
        Activity safe = Robolectric.buildActivity(SafeActivity.class).setup().get();
        safe.findViewById(R.id.safe_center).performClick();
        return next(safe, SafeCenterActivity.class);
    }

    /** The screen the account screen of a freeze (dongjie) or unfreeze flow opens for my phone. */
    private static <T extends Activity> T afterAccount(String type, Class<T> cls) {
        SafeCenterActivity center = center();
        // Any type other than dongjie takes the jiedong branch.
        boolean freeze = "dongjie".equals(type);
        center.findViewById(freeze ? R.id.linedongjie : R.id.linejiedong).performClick();
        Activity intro = freeze ? next(center, BlockActivity.class) : next(center, UnfreezeActivity.class);
        intro.findViewById(freeze ? R.id.tv_startdongjie : R.id.tv_startjiedong).performClick();
        AccountsafeActivity account = next(intro, AccountsafeActivity.class);
        ((EditText) account.findViewById(R.id.etaccoutsafe)).setText(PHONE);
        account.findViewById(R.id.tv_accoutsafe).performClick();
        // The wait ends once the account screen has started its next screen, whose class depends
        // on the account's state and device.
        waitFor(() -> shadowOf(account).peekNextStartedActivity() != null);
        return next(account, cls);
    }

    /** The dialog showing a message (tv_message), or null. */
    private static Dialog alert() {
        // Looks only at dialogs that are still showing and have a tv_message view, skipping
        // dialogs left behind by earlier steps.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.tv_message) != null) return dialog;
        }
        return null;
    }

    private void smsStep(ChoiceWayStepActivity step, String code) {
        assertEquals(PHONE, ((TextView) step.findViewById(R.id.way_step_phone)).getText().toString());
        TextView getCode = (TextView) step.findViewById(R.id.way_step_get_code);
        // The get-code label changes once a code is requested, and that change is the signal that
        // the backend now holds a code.
        String label = getCode.getText().toString();
        getCode.performClick();
        waitFor(() -> !label.equals(getCode.getText().toString()));
        ((EditText) step.findViewById(R.id.way_step_code)).setText(code != null ? code : backend.users.smsCode(PHONE));
        step.findViewById(R.id.way_step_confirm).performClick();
    }

    private void freeze() {
        ChoicewayActivity way = afterAccount("dongjie", ChoicewayActivity.class);
        way.findViewById(R.id.lineway).performClick();
        ChoiceWayStepActivity step = next(way, ChoiceWayStepActivity.class);
        smsStep(step, null);
        waitFor(step::isFinishing);
    }

    @Test
    public void aFrozenAccountCantLogInAndItsAlertLeadsToTheSecurityCentre() {
        // Follows the same path as freeze() but keeps every screen, so the results can be handed
        // back up the chain.
        SafeCenterActivity center = center();
        center.findViewById(R.id.linedongjie).performClick();
        BlockActivity block = next(center, BlockActivity.class);
        block.findViewById(R.id.tv_startdongjie).performClick();
        AccountsafeActivity account = next(block, AccountsafeActivity.class);
        ((EditText) account.findViewById(R.id.etaccoutsafe)).setText(PHONE);
        account.findViewById(R.id.tv_accoutsafe).performClick();
        waitFor(() -> shadowOf(account).peekNextStartedActivity() != null);
        ChoicewayActivity way = next(account, ChoicewayActivity.class);
        way.findViewById(R.id.lineway).performClick();
        ChoiceWayStepActivity step = next(way, ChoiceWayStepActivity.class);
        smsStep(step, null);
        waitFor(step::isFinishing);
        assertTrue(me.frozen);
        assertEquals(center.getString(R.string.safe_frozen), ShadowToast.getTextOfLatestToast());
        // Results travel from the step back up to the centre in this order, and the centre then
        // finishes as well.
        back(way, step);
        back(account, way);
        back(block, account);
        back(center, block);
        assertTrue(center.isFinishing());

        // Gives me a stored password, so the login below reaches the frozen-account answer.
        me.password = CipherUtils.encrypt("YOUR_PASSWORD_SALT" + "secret1");
        LoginPwdActivity login = Robolectric.buildActivity(LoginPwdActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_pwd_phonenum)).setText(PHONE);
        ((EditText) login.findViewById(R.id.login_pwd_password)).setText("secret1");
        login.findViewById(R.id.login_pwd_login).performClick();
        waitFor(() -> alert() != null);
        Dialog alert = alert();
        // A frozen login shows the zidongdongjie message, and its confirm opens the security
        // centre.
        assertEquals(login.getString(R.string.zidongdongjie), ((TextView) alert.findViewById(R.id.tv_message)).getText().toString());
        alert.findViewById(R.id.tv_confirm).performClick();
        next(login, SafeCenterActivity.class);
    }

    @Test
    public void theDeviceThatFrozeTheAccountUnfreezesItWithAConfirm() {
        freeze();
        // A second freeze of the same phone ends on the already-frozen screen, whose message
        // contains the phone.
        BlockDoneActivity already = afterAccount("dongjie", BlockDoneActivity.class);
        assertTrue(((TextView) already.findViewById(R.id.block_done_message)).getText().toString().contains(PHONE));

        UnfreezeDoneActivity done = afterAccount("jiedong", UnfreezeDoneActivity.class);
        // The confirm takes two taps, tv_undone then tv_unok. Afterwards the account is unfrozen
        // and the screen returns RESULT_OK.
        done.findViewById(R.id.tv_undone).performClick();
        done.findViewById(R.id.tv_unok).performClick();
        waitFor(done::isFinishing);
        assertFalse(me.frozen);
        assertEquals(Activity.RESULT_OK, shadowOf(done).getResultCode());
    }

    @Test
    public void anotherDeviceUnfreezesTheAccountWithTheSmsCodeOnly() {
        freeze();
        // A different device id sends the unfreeze flow to the SMS step instead of the confirm
        // screen.
        ComponentRegistry.getUserProfile().getPrefs().putString("device_id", "860000000000002");
        ChoiceWayStepActivity step = afterAccount("jiedong", ChoiceWayStepActivity.class);
        // A wrong code is refused and the account stays frozen; the same step then accepts the
        // real code.
        smsStep(step, "x");
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(me.frozen);

        ((EditText) step.findViewById(R.id.way_step_code)).setText(backend.users.smsCode(PHONE));
        step.findViewById(R.id.way_step_confirm).performClick();
        waitFor(step::isFinishing);
        assertFalse(me.frozen);
    }
}
