/*
 * Walks each SMS-code flow end to end. A start screen takes the phone and opens
 * VerificationCodeActivity, which asks the backend for a code; the test reads that code back from
 * the backend's record and submits it. enterPhone and confirmCode are the two halves, called in
 * that order, with the intent from the first feeding the second. Sign-up must create the user and
 * connect the IM as that user, and code login must refuse an unknown phone. A wrong code must
 * leave the screen in place, and a forgotten password must be reset with the login screen left
 * underneath.
 */
package com.garritix.brother.brotheraides.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.activity.MainActivity;
import com.garritix.brother.brotheraides.ui.person.ApproveActivity;
import com.garritix.brother.brotheraides.util.CipherUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Users;
import io.rong.imkit.RongIM;

/**
 * The SMS-code screens: sign-up, code login and forgotten password, each from the
 * screen where the user enters the phone, through VerificationCodeActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class VerificationCodeActivityTest {
    /**
     * Every test uses this one number, so the code the backend holds for it is the one just
     * requested.
     */
    private static final String PHONE = "13800000001";
    private static Backend backend;

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.start();
    }

    @Before
    public void setUp() {
        backend.reset();
    }

    /** Types the phone and taps the button that leads to the code screen; gives that screen's intent. */
    private static Intent enterPhone(Class<? extends Activity> screen, int phoneId, int buttonId) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        ((EditText) activity.findViewById(phoneId)).setText(PHONE);
        activity.findViewById(buttonId).performClick();
        // The start screen checks the phone with the server before moving on; this is the intent
        // it then launches.
        Intent next = TestApp.nextStarted();
        assertEquals(VerificationCodeActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** On the code screen: asks for a code, types what the server sent (or code) and confirms. */
    private static VerificationCodeActivity confirmCode(Intent intent, String code) {
        VerificationCodeActivity activity = Robolectric.buildActivity(VerificationCodeActivity.class, intent).setup().get();
        activity.findViewById(R.id.verification_code_resend).performClick();
        // Polls until a code exists for PHONE so the field never gets null; passing code instead
        // lets a test type a wrong one on purpose.
        TestApp.waitFor(() -> backend.users.smsCode(PHONE) != null);
        ((EditText) activity.findViewById(R.id.verification_code_phonecode))
                .setText(code != null ? code : backend.users.smsCode(PHONE));
        activity.findViewById(R.id.verification_code_ok).performClick();
        return activity;
    }

    @Test
    public void signUpWithAnSmsCodeCreatesTheUserAndConnectsTheIm() {
        Intent codeScreen = enterPhone(RegisterActivity.class, R.id.register_phonenum, R.id.register_send);
        VerificationCodeActivity activity = confirmCode(codeScreen, null);
        // After sign-up the code screen opens real-name verification and closes itself.
        assertEquals(ApproveActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The IM's current user id is looked up as a backend uid, which proves both that the
        // account was made for PHONE and that the IM connected as it.
        Users.User user = backend.users.user(RongIM.getInstance().getCurrentUserId());
        assertEquals(PHONE, user.phone);
    }

    @Test
    public void codeLoginOpensHomeForARegisteredPhoneOnly() {
        LoginCodeActivity screen = Robolectric.buildActivity(LoginCodeActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.login_code_phonenum)).setText(PHONE);
        screen.findViewById(R.id.login_code_nextstep).performClick();
        // setUp emptied the backend, so the phone is unknown: the check answers with a refusal
        // toast and no code screen opens.
        TestApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("该手机号尚未注册", ShadowToast.getTextOfLatestToast());

        // Once the phone exists, the same screen goes through and the IM connects with exactly
        // this uid.
        String uid = backend.users.add(PHONE).uid;
        confirmCode(enterPhone(LoginCodeActivity.class, R.id.login_code_phonenum, R.id.login_code_nextstep), null);
        assertEquals(MainActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
        assertEquals(uid, RongIM.getInstance().getCurrentUserId());
    }

    @Test
    public void theCodeScreenGetsTheCheckedNumberNotOneTypedWhileTheCheckRan() {
        backend.users.add(PHONE);
        assertEquals(PHONE, checkThenEdit(LoginCodeActivity.class, R.id.login_code_phonenum, R.id.login_code_nextstep));
        assertEquals(PHONE, checkThenEdit(ForgetPwdActivity.class, R.id.forgetpwd_phonenum, R.id.forgetpwd_send));
    }

    /** Taps the button for PHONE, edits the field before the reply; gives the number the code screen gets. */
    private static String checkThenEdit(Class<? extends Activity> screen, int phoneId, int buttonId) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        EditText phone = (EditText) activity.findViewById(phoneId);
        phone.setText(PHONE);
        activity.findViewById(buttonId).performClick();
        // The field changes after the tap but before the server answers; the code screen must
        // still receive the checked number in its phoneNum extra.
        phone.setText("13900000009");
        return TestApp.nextStarted().getStringExtra("phoneNum");
    }

    @Test
    public void aWrongCodeIsRefusedWithTheServersMessage() {
        backend.users.add(PHONE);
        // A code that can't match what the backend sent; the toast waited for below is the
        // server's own error text, and nothing is started.
        VerificationCodeActivity activity = confirmCode(
                enterPhone(LoginCodeActivity.class, R.id.login_code_phonenum, R.id.login_code_nextstep), "000000x");
        TestApp.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aForgottenPasswordIsResetWithAnSmsCodeAndTheLoginScreenIsBack() {
        Users.User user = backend.users.add(PHONE);
        // Opened first so that it can be checked as still open after the reset flow finishes.
        LoginPwdActivity login = Robolectric.buildActivity(LoginPwdActivity.class).setup().get();
        Intent codeScreen = enterPhone(ForgetPwdActivity.class, R.id.forgetpwd_phonenum, R.id.forgetpwd_send);
        VerificationCodeActivity codeActivity = confirmCode(codeScreen, null);
        // On the forgotten-password path a confirmed code leads to ResetPwdAct rather than home.
        Intent reset = TestApp.nextStarted();
        assertEquals(ResetPwdAct.class.getName(), reset.getComponent().getClassName());

        ResetPwdAct resetActivity = Robolectric.buildActivity(ResetPwdAct.class, reset).setup().get();
        ((EditText) resetActivity.findViewById(R.id.reset_pwd)).setText("secret1");
        ((EditText) resetActivity.findViewById(R.id.reset_confirm_pwd)).setText("secret1");
        resetActivity.findViewById(R.id.reset_confirm).performClick();
        // Submitting is asynchronous; the reset screen closing marks the server's reply.
        TestApp.waitFor(resetActivity::isFinishing);
        assertEquals(CipherUtils.encrypt("YOUR_PASSWORD_SALT" + "secret1"), user.password);
        // Both screens of the reset flow close, while the login screen opened at the start stays,
        // so it is what the user returns to.
        assertTrue(codeActivity.isFinishing());
        assertTrue(!login.isFinishing());
    }
}
