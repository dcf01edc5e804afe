/*
 * Starts three code-login screens directly and drives them with SMS codes from the fake backend.
 * The cases are signing up a new phone, logging in again with a phone remembered in preferences
 * (then switching to password login from its menu), and refusing a wrong code. A successful login
 * is judged by MainActivity being the next screen started and by RongIM's current user id matching
 * the backend user for the phone.
 */
package com.garritix.brother.brotheraides.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.activity.MainActivity;
import com.garritix.brother.brotheraides.login.LoginPwdActivity;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;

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
import io.rong.imkit.RongIM;

/**
 * The older sign-up and code-login screens of the ui package, which talk through
 * UserPresenter. Nothing in the app opens them; the tests start them directly.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderLoginScreensTest {
    /**
     * The one phone used by every test; reset clears users and sent codes between tests.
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

    /** Asks for a code, types the given one (null: the one sent) and taps login. */
    private static void logInWithCode(Activity activity, String code) {
        activity.findViewById(R.id.tv_get_validate_code).performClick();
        // The code request is asynchronous, so the test waits until the backend has recorded a
        // code for PHONE before reading it.
        TestApp.waitFor(() -> backend.users.smsCode(PHONE) != null);
        ((EditText) activity.findViewById(R.id.password_dn)).setText(code != null ? code : backend.users.smsCode(PHONE));
        activity.findViewById(R.id.tv_login).performClick();
    }

    @Test
    public void theOlderSignUpScreenSignsUpWithAnSmsCode() {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.phone_dn)).setText(PHONE);
        logInWithCode(activity, null);
        assertEquals(MainActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
        // The logged-in RongIM user is the one the backend now holds for PHONE.
        assertEquals(PHONE, backend.users.user(RongIM.getInstance().getCurrentUserId()).phone);
    }

    @Test
    public void theRememberedAccountLogsInAgainWithAnSmsCodeOrSwitches() {
        String uid = backend.users.add(PHONE).uid;
        ((PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE")).getPrefs().putString("phone", PHONE);
        LoginCodeAgainActivity activity = Robolectric.buildActivity(LoginCodeAgainActivity.class).setup().get();
        logInWithCode(activity, null);
        assertEquals(MainActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
        assertEquals(uid, RongIM.getInstance().getCurrentUserId());

        // A second instance, opened after the login: its more button shows a dialog whose first
        // list item leads to password login.
        LoginCodeAgainActivity again = Robolectric.buildActivity(LoginCodeAgainActivity.class).setup().get();
        again.findViewById(R.id.tv_more).performClick();
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view)).performItemClick(0);
        assertEquals(LoginPwdActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aWrongCodeIsRefusedWithTheServersMessage() {
        backend.users.add(PHONE);
        LoginCodeActivity activity = Robolectric.buildActivity(LoginCodeActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.phone_dn)).setText(PHONE);
        // A code other than the one sent is typed for an existing user.
        logInWithCode(activity, "0000000");
        TestApp.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The login is refused: the server's message is toasted and no screen is started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
