/*
 * Exercises the settings menu, the older general settings screen and the screens both of them
 * open; each test logs in the same phone on a backend reset in setUp. The menu tests click each
 * row in turn and check the class of the next started intent by index, so each rows array must
 * match its screens array in length and order. The remaining tests each drive one screen and read
 * the outcome from the backend user, the shared user profile prefs, a toast or the started intent.
 * They cover logout, WeChat unbind and rebind, notification switches, chat background, cache
 * clearing, text size, version, the security menu, setting and recovering the login password, and
 * feedback.
 */
package com.garritix.brother.brotheraides.ui.person;

import static com.garritix.brother.brotheraides.Screens.nextIntent;
import static com.garritix.brother.brotheraides.TestApp.nextStarted;
import static com.garritix.brother.brotheraides.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.Screens;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.activity.AccountBlindActivity;
import com.garritix.brother.brotheraides.activity.PersonalActivity;
import com.garritix.brother.brotheraides.helper.NotifySettings;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.login.LoginPwdActivity;
import com.garritix.brother.brotheraides.login.ResetPwdAct;
import com.garritix.brother.brotheraides.ui.AesCipher;
import com.garritix.brother.brotheraides.ui.safe.SafeCenterActivity;
import com.garritix.brother.brotheraides.util.ActivityNavigator;
import com.garritix.brother.brotheraides.util.AppUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import backend.Backend;
import backend.Settings;
import backend.Users;
import ch.ielse.view.SwitchView;
import io.rong.imkit.RongIM;
import io.rong.imlib.ImServer;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

/** The settings menu and the screens it opens, and feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The phone logged in for every test; screens that display the account's phone are compared
     * against it.
     */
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
    }

    /**
     * Builds an activity with no intent and runs it through setup, for screens that need no
     * extras.
     */
    private static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    @Test
    public void theMenuOpensEachSettingAndLogoutEndsTheSession() {
        Activity mine = open(Activity.class);
        ActivityNavigator.startSettingActivity(mine);
        // The settings screen is built from the intent the navigator actually started, so
        // navigation is checked along with the screen.
        SettingActivty settings = Robolectric.buildActivity(SettingActivty.class, nextIntent(mine, SettingActivty.class)).setup().get();
        int[] rows = {R.id.setting_account_bind, R.id.setting_newnotify, R.id.setting_safe, R.id.setting_fontsize,
                R.id.setting_chatbg, R.id.setting_cache, R.id.linAbout};
        Class<?>[] screens = {AccountBlindActivity.class, NewInfoActivity.class, SafeActivity.class, TextSizeActivity.class,
                ChatBgActivity.class, CacheSetActivity.class, AboutActivity.class};
        // rows[i] must open screens[i]; each click is checked against the intent started right
        // after it.
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            nextIntent(settings, screens[i]);
        }

        // Logout asks for confirmation. After it, the token in prefs is empty and the login screen
        // starts, while the stored phone is kept.
        settings.findViewById(R.id.outlogin).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> ComponentRegistry.getUserProfile().getPrefs().getString("token", "").isEmpty());
        nextIntent(settings, LoginPwdActivity.class);
        assertEquals(PHONE, ComponentRegistry.getUserProfile().getPhone());
    }

    @Test
    public void weChatIsUnboundFromTheAccountsAndBoundAgain() {
        // Marks the account as bound to WeChat id wx-1 and gives that id a nickname, which the
        // accounts screen shows as its bound state.
        me.weixinOpenid = "wx-1";
        backend.users.weixinAccount("wx-1", "Me on WeChat");
        SettingActivty settings = open(SettingActivty.class);
        settings.findViewById(R.id.setting_account_bind).performClick();
        AccountBlindActivity accounts = Screens.next(settings, AccountBlindActivity.class);
        TextView state = (TextView) accounts.findViewById(R.id.account_blind_wechat_tv);
        waitFor(() -> "Me on WeChat".equals(state.getText().toString()));
        // Tapping a bound row unbinds after the confirm; the row then shows the not-bound string
        // and the backend openid becomes empty.
        accounts.findViewById(R.id.account_blind_wechat_ll).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> accounts.getString(R.string.account_not_bound).equals(state.getText().toString()));
        assertEquals("", me.weixinOpenid);

        // The scripted WeChat answer is cleared right after the click, so the rebind must pick it
        // up during the click itself.
        AppUtils.weixinAnswerWith(Collections.singletonMap("openid", "wx-1"));
        accounts.findViewById(R.id.account_blind_wechat_ll).performClick();
        AppUtils.weixinAnswerWith(null);
        waitFor(() -> "Me on WeChat".equals(state.getText().toString()));
        assertEquals("wx-1", me.weixinOpenid);
    }

    @Test
    public void theOlderSettingsScreenNothingStartsOpensTheSameScreens() {
        // The older screen maps its rows to the same screens, except that its info row opens
        // PersonalActivity.
        GeneralActivty settings = open(GeneralActivty.class);
        int[] rows = {R.id.account_blind_li, R.id.mine_infor, R.id.mine_setting, R.id.linSize, R.id.linBg, R.id.linCache,
                R.id.linAbout};
        Class<?>[] screens = {AccountBlindActivity.class, PersonalActivity.class, SafeActivity.class, TextSizeActivity.class,
                ChatBgActivity.class, CacheSetActivity.class, AboutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            nextIntent(settings, screens[i]);
        }
        // EmailActivity is checked for its title text only.
        EmailActivity email = open(EmailActivity.class);
        assertEquals("邮箱", ((TextView) email.findViewById(R.id.tv_top_title)).getText().toString());
    }

    @Test
    public void turningNoticesOffSilencesSoundAndVibrationAndThePokeSwitchIsSaved() {
        NewInfoActivity screen = open(NewInfoActivity.class);
        SwitchView notify = (SwitchView) screen.findViewById(R.id.btNewInfo);
        // One click on the notification switch sets msgNotify to 1 both locally and on the
        // backend, and also sets the noise and vibration values checked below.
        notify.performClick();
        waitFor(() -> "1".equals(NotifySettings.getInstance().getMsgNotify()));
        assertEquals("1", me.msgNotify);
        assertEquals("nbt", NotifySettings.getInstance().getNoise());
        assertEquals("vibfalse", NotifySettings.getInstance().getVibration());

        // Poke starts enabled; its switch disables it, and the backend then stores 1.
        assertTrue(ComponentRegistry.getUserProfile().isPokeEnabled());
        screen.findViewById(R.id.new_message_poke_switchview).performClick();
        waitFor(() -> !ComponentRegistry.getUserProfile().isPokeEnabled());
        assertEquals("1", me.poke);

        // The auto start row opens the system's application details settings.
        screen.findViewById(R.id.auto_start_app).performClick();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted(screen).getAction());
    }

    @Test
    public void aPresetBackgroundIsChosenAfterItsPreviewAndAPictureAfterItsCrop() {
        ChatBgActivity screen = open(ChatBgActivity.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ivchatone).getVisibility());
        // Choosing preset three first opens a preview, and the choice is saved only once the
        // preview's result comes back.
        screen.findViewById(R.id.iv_choicethree).performClick();
        Intent preview = nextIntent(screen, ChatBgInActivity.class);
        ChatBgInActivity in = Robolectric.buildActivity(ChatBgInActivity.class, preview).setup().get();
        in.findViewById(R.id.tvInSet).performClick();
        // Delivers the preview's result to the chat background screen by hand, because each screen
        // here is built separately.
        shadowOf(screen).receiveResult(preview, shadowOf(in).getResultCode(), shadowOf(in).getResultIntent());
        assertEquals("three", ComponentRegistry.getUserProfile().getPrefs().getString("filePath", ""));
        assertEquals(View.GONE, screen.findViewById(R.id.ivchatone).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ivchatthree).getVisibility());

        // Choosing a picture is a pick followed by a crop. The saved path is the crop's output
        // extra, not the picked content URI.
        screen.findViewById(R.id.linChoice).performClick();
        Intent pick = nextStarted(screen);
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/images/5")));
        Intent crop = nextStarted(screen);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
        String path = ((Uri) crop.getParcelableExtra("output")).getPath();
        assertEquals(path, ComponentRegistry.getUserProfile().getPrefs().getString("filePath", ""));
        assertEquals(View.GONE, screen.findViewById(R.id.ivchatthree).getVisibility());
    }

    @Test
    public void clearingTheCacheDeletesTheChosenConversations() {
        // Two private conversations, from b and from c, each with an encrypted text and a cached
        // user name, give the cache list rows to show.
        ImServer.getInstance().registerToken("token-b", "b");
        ImServer.getInstance().sendMessage("b", Conversation.ConversationType.PRIVATE, me.uid, TextMessage.obtain(AesCipher.encryptWithDefaults("hi")));
        ImServer.getInstance().sendMessage("c", Conversation.ConversationType.PRIVATE, me.uid, TextMessage.obtain(AesCipher.encryptWithDefaults("yo")));
        RongIM.getInstance().refreshUserInfoCache(new UserInfo("b", "Bob", null));
        RongIM.getInstance().refreshUserInfoCache(new UserInfo("c", "Cid", null));
        TestApp.idle();
        CacheSetActivity screen = open(CacheSetActivity.class);
        TestApp.idle();
        TextView delete = (TextView) screen.findViewById(R.id.tv_allDe);
        delete.performClick();
        // With nothing selected, delete shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        // Selecting everything shows a total size ending in the kb unit; delete then asks for
        // confirmation.
        screen.findViewById(R.id.tv_allChoice).performClick();
        assertTrue(((TextView) screen.findViewById(R.id.tv_KongJia)).getText().toString().endsWith(screen.getString(R.string.kb)));
        delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_ok).performClick();
        TestApp.idle();
        assertEquals(0, ((ListView) screen.findViewById(R.id.listcache)).getAdapter().getCount());
        // A one-element array lets the anonymous callback store either the conversation list or
        // the error code for the assert below.
        Object[] left = new Object[1];
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                left[0] = conversations;
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                left[0] = errorCode;
            }
        }, Conversation.ConversationType.PRIVATE);
        TestApp.idle();
        // An empty list rather than an error code shows the conversations were really removed, not
        // that the call failed.
        assertEquals(Collections.emptyList(), left[0]);
    }

    @Test
    public void theChosenTextSizeIsTheChatsAndThePreviews() {
        TextSizeActivity screen = open(TextSizeActivity.class);
        // The larger option sets the chat text size to 20. The preview uses the same size in sp,
        // so its pixel size is 20 times scaledDensity.
        screen.findViewById(R.id.text_size_larger).performClick();
        assertEquals(20, com.garritix.brother.brotheraides.tinker.ApplicationHelper.getChatTextSize());
        TextView preview = (TextView) screen.findViewById(R.id.text_size_preview);
        assertEquals(20 * screen.getResources().getDisplayMetrics().scaledDensity, preview.getTextSize(), 0.01);
    }

    @Test
    public void aboutShowsTheInstalledVersion() {
        AboutActivity screen = open(AboutActivity.class);
        String version = ((TextView) screen.findViewById(R.id.about_version)).getText().toString();
        // The version text is passed as the assert message, so a failure shows what the screen
        // actually displayed.
        assertTrue(version, version.contains(com.garritix.brother.brotheraides.BuildConfig.VERSION_NAME));
    }

    @Test
    public void theSecurityMenuShowsMyPhoneAndOpensItsScreens() {
        SafeActivity screen = open(SafeActivity.class);
        assertEquals(PHONE, ((TextView) screen.findViewById(R.id.safe_phone)).getText().toString());
        // As in the menu test, rows[i] must open screens[i].
        int[] rows = {R.id.safe_login_password, R.id.safe_forget_password, R.id.safe_real_name, R.id.safe_black_list, R.id.safe_center};
        Class<?>[] screens = {SetLoginCodeActivity.class, ForgetStepWoActivity.class, RendoneActivity.class, BlackActivity.class,
                SafeCenterActivity.class};
        for (int i = 0; i < rows.length; i++) {
            screen.findViewById(rows[i]).performClick();
            nextIntent(screen, screens[i]);
        }
    }

    @Test
    public void aLoginPasswordIsSetWithTheSmsCode() {
        SetLoginCodeActivity screen = open(SetLoginCodeActivity.class);
        assertEquals(PHONE, ((EditText) screen.findViewById(R.id.tv_number)).getText().toString());
        // Requesting a code makes the backend hold one for the phone, which the test then types
        // in.
        screen.findViewById(R.id.tv_get_validate_code).performClick();
        waitFor(() -> backend.users.smsCode(PHONE) != null);
        ((EditText) screen.findViewById(R.id.password_dn)).setText(backend.users.smsCode(PHONE));
        ((EditText) screen.findViewById(R.id.etNewPass)).setText("secret1");
        ((EditText) screen.findViewById(R.id.etNewAPass)).setText("secret2");
        // Two different new passwords are refused with a toast, and the screen stays open.
        screen.findViewById(R.id.tv_setlgCode).performClick();
        assertEquals(screen.getString(R.string.pwd_inconformity), ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.etNewAPass)).setText("secret1");
        screen.findViewById(R.id.tv_setlgCode).performClick();
        waitFor(screen::isFinishing);
        // After success, the backend and the profile hold the same password value, and set_pwd is
        // 1 in prefs.
        assertFalse(me.password.isEmpty());
        assertEquals(me.password, ComponentRegistry.getUserProfile().getPassword());
        assertEquals("1", ComponentRegistry.getUserProfile().getPrefs().getString("set_pwd", ""));
    }

    @Test
    public void recoveringTheLoginPasswordChecksTheSmsCodeBeforeTheNewPassword() {
        ForgetStepWoActivity screen = open(ForgetStepWoActivity.class);
        assertEquals(PHONE, ((TextView) screen.findViewById(R.id.forget_step_phone)).getText().toString());
        screen.findViewById(R.id.forget_step_get_code).performClick();
        waitFor(() -> backend.users.smsCode(PHONE) != null);
        EditText code = (EditText) screen.findViewById(R.id.forget_step_code);
        // Types any code except the real one: 111111 if the real code is 000000, and 000000
        // otherwise.
        code.setText("000000".equals(backend.users.smsCode(PHONE)) ? "111111" : "000000");
        screen.findViewById(R.id.forget_step_next).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());

        code.setText(backend.users.smsCode(PHONE));
        screen.findViewById(R.id.forget_step_next).performClick();
        waitFor(screen::isFinishing);
        // The reset screen receives the phone and the checked code as extras.
        Intent reset = nextIntent(screen, ResetPwdAct.class);
        assertEquals(PHONE, reset.getStringExtra("phoneNum"));
        assertEquals(backend.users.smsCode(PHONE), reset.getStringExtra("phoneCode"));
    }

    @Test
    public void feedbackNeedsATextAndReachesTheServerWithMyNameAndPhone() {
        FeedbackActivity screen = open(FeedbackActivity.class);
        // Submitting with empty text gives the empty-feedback toast.
        screen.findViewById(R.id.feedback_submit).performClick();
        assertEquals(screen.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.feedback_content)).setText("More stickers");
        screen.findViewById(R.id.feedback_submit).performClick();
        waitFor(screen::isFinishing);
        // The first stored feedback carries the logged-in user's uid, nickname and phone along
        // with the text.
        Settings.Feedback sent = backend.settings.feedback().get(0);
        assertEquals(me.uid, sent.uid);
        assertEquals("Me", sent.nickname);
        assertEquals(PHONE, sent.phone);
        assertEquals("More stickers", sent.content);
    }
}
