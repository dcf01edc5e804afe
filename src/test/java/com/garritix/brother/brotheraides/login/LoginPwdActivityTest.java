/*
 * Drives LoginPwdActivity against the test backend and the IM server. Password login, the
 * wrong-password and no-password dialogs, the agreement popup, and sign-in by openid are covered,
 * with the bind-phone screen for a new openid. Each test resets the backend first. The canned
 * sign-in answer is cleared after each test, so a null answer, which gives the refused path, is
 * the state each test starts in.
 */
package com.garritix.brother.brotheraides.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.Screens;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.activity.BlindPhoneActivity;
import com.garritix.brother.brotheraides.activity.MainActivity;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.util.AppUtils;
import com.garritix.brother.brotheraides.util.CipherUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import backend.Backend;
import backend.Users;
import io.rong.imkit.RongIM;
import io.rong.imlib.ImServer;

/** Password login and the WeChat sign-in, on the login screen as the navigator opens it. */
@RunWith(RobolectricTestRunner.class)
public class LoginPwdActivityTest {
    /**
     * The phone every test logs in with.
     */
    private static final String PHONE = "13800000001";
    private static Backend backend;

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.start();
    }

    @Before
    public void setUp() {
        // Starts each test with no users, codes or sessions.
        backend.reset();
    }

    @After
    public void refuseWeChat() {
        // Goes back to a null answer so a later test does not sign in with this test's openid.
        AppUtils.weixinAnswerWith(null);
    }

    /** Taps the WeChat button, WeChat authorising the account openid. */
    private static LoginPwdActivity weChatSignIn(String openid) {
        // The answer carries an openid and a token made from it, so different openids give
        // different answers.
        Map<String, String> authorisation = new HashMap<>();
        authorisation.put("openid", openid);
        authorisation.put("accessToken", "token-" + openid);
        AppUtils.weixinAnswerWith(authorisation);
        // setup takes the activity through create, start and resume before the button is clicked.
        LoginPwdActivity activity = Robolectric.buildActivity(LoginPwdActivity.class).setup().get();
        activity.findViewById(R.id.login_pwd_wxlogin).performClick();
        return activity;
    }

    /**
     * Enters PHONE and the given password and taps login, returning the activity so the caller can
     * check it.
     */
    private static LoginPwdActivity logIn(String password) {
        LoginPwdActivity activity = Robolectric.buildActivity(LoginPwdActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_pwd_phonenum)).setText(PHONE);
        ((EditText) activity.findViewById(R.id.login_pwd_password)).setText(password);
        activity.findViewById(R.id.login_pwd_login).performClick();
        return activity;
    }

    /** The showing dialog with a confirm button (the loading dialog has none). */
    static Dialog confirmDialog() {
        // Only a dialog that is showing and has a confirm button counts, which excludes the
        // loading dialog and any dismissed one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tv_confirm) != null ? dialog : null;
    }

    @Test
    public void theRightPasswordOpensHomeWithTheImConnected() {
        String uid = backend.users.add(PHONE).uid;
        // The stored password is CipherUtils.encrypt of "YOUR_PASSWORD_SALT" followed by the plain
        // text, so typing "secret1" has to match it.
        backend.users.user(uid).password = CipherUtils.encrypt("YOUR_PASSWORD_SALT" + "secret1");
        LoginPwdActivity activity = logIn("secret1");
        // A successful login goes straight to MainActivity.
        assertEquals(MainActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The IM session is connected as the backend user, which shows the IM token was used.
        assertEquals(uid, RongIM.getInstance().getCurrentUserId());
        assertEquals(uid, ComponentRegistry.getUserProfile().getUid());
        assertEquals(PHONE, ComponentRegistry.getUserProfile().getPhone());
    }

    @Test
    public void anImTokenTheImServerRefusesIsRenewed() {
        Users.User user = backend.users.add(PHONE);
        user.password = CipherUtils.encrypt("YOUR_PASSWORD_SALT" + "secret1");
        // The IM server is reset before login, and the login below still ends connected as this
        // user.
        ImServer.getInstance().reset();
        logIn("secret1");
        assertEquals(MainActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
        assertEquals(user.uid, RongIM.getInstance().getCurrentUserId());
    }

    @Test
    public void aWrongPasswordOffersForgotPasswordAndNoPasswordOffersCodeLogin() {
        backend.users.add(PHONE).password = CipherUtils.encrypt("YOUR_PASSWORD_SALT" + "secret1");
        // The password typed differs from the stored "secret1".
        LoginPwdActivity activity = logIn("secret2");
        // The reply arrives asynchronously, so the test waits for the dialog instead of checking
        // right away.
        TestApp.waitFor(() -> confirmDialog() != null);
        // The password field is emptied after a wrong attempt.
        assertEquals("", ((EditText) activity.findViewById(R.id.login_pwd_password)).getText().toString());
        Dialog dialog = confirmDialog();
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals(ForgetPwdActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
        // The login screen stays open behind the forgotten-password screen.
        assertFalse(activity.isFinishing());

        // This user has no password set, which leads to the second dialog.
        backend.users.add("13800000002");
        ((EditText) activity.findViewById(R.id.login_pwd_phonenum)).setText("13800000002");
        ((EditText) activity.findViewById(R.id.login_pwd_password)).setText("secret1");
        activity.findViewById(R.id.login_pwd_login).performClick();
        // The first dialog may still be the latest one, so the wait asks for a different dialog.
        TestApp.waitFor(() -> confirmDialog() != null && confirmDialog() != dialog);
        confirmDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals(LoginCodeActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
        // Unlike the forgotten-password path, choosing code login finishes this screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theAgreementShowsUntilAgreed() {
        LoginPwdActivity activity = Robolectric.buildActivity(LoginPwdActivity.class).setup().get();
        // The popup appears after a delay, so the clock is moved forward 200 ms before looking for
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // the agree button is the last text of the popup's buttons row
        android.view.ViewGroup panel = (android.view.ViewGroup) ((android.view.ViewGroup) popup.getContentView()).getChildAt(0);
        android.view.ViewGroup buttons = (android.view.ViewGroup) panel.getChildAt(panel.getChildCount() - 1);
        // Child 1 of the buttons row is the agree button.
        buttons.getChildAt(1).performClick();
        assertFalse(popup.isShowing());
        // Agreeing records the protocol as accepted, and the screen itself stays open.
        assertTrue(ComponentRegistry.getAppSettings().isFirstInstallProtocol());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aNewWeChatAccountBindsAPhoneAndReachesHome() {
        // An openid that no user has leads to the bind-phone screen instead of home.
        BlindPhoneActivity bind = Screens.next(weChatSignIn("wx-new"), BlindPhoneActivity.class);
        ((EditText) bind.findViewById(R.id.blind_phone_et)).setText(PHONE);
        bind.findViewById(R.id.blind_send_code_tv).performClick();
        // The code is generated on the backend asynchronously, so the test waits until it exists
        // before reading it.
        TestApp.waitFor(() -> backend.users.smsCode(PHONE) != null);
        ((EditText) bind.findViewById(R.id.blind_code_et)).setText(backend.users.smsCode(PHONE));
        bind.findViewById(R.id.blind_bind_tv).performClick();
        Screens.nextIntent(bind, MainActivity.class);
        // The IM session belongs to the user that now owns PHONE, so binding created or linked
        // that account.
        assertEquals(backend.users.byPhone(PHONE).uid, RongIM.getInstance().getCurrentUserId());
    }

    @Test
    public void aBoundWeChatAccountLogsStraightIn() {
        Users.User user = backend.users.add(PHONE);
        // Binding the openid to an existing user makes sign-in skip the bind screen.
        user.weixinOpenid = "wx-1";
        LoginPwdActivity activity = weChatSignIn("wx-1");
        assertEquals(MainActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals(user.uid, RongIM.getInstance().getCurrentUserId());
    }

    @Test
    public void weChatSignInIsRefused() {
        // No answer is set, so the sign-in gets nothing back and is refused.
        LoginPwdActivity activity = Robolectric.buildActivity(LoginPwdActivity.class).setup().get();
        activity.findViewById(R.id.login_pwd_wxlogin).performClick();
        TestApp.idle();
        // A refusal shows this toast text.
        assertEquals("请先安装微信app应用", ShadowToast.getTextOfLatestToast());
        // No screen is started when sign-in is refused.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
