/*
 * Tests the profile screen and the editors it opens for avatar, nickname, gender and chuiniu ID,
 * plus the account-binding screen. Each test resets the backend and logs in a user nicknamed "Me".
 * Edits are checked on the backend's user record and, where the test reads it, on the local
 * profile from ComponentRegistry or the chat SDK's user cache. Saves happen asynchronously, so
 * tests wait for the editor to finish or for the value to appear before asserting.
 */
package com.garritix.brother.brotheraides.activity;

import static com.garritix.brother.brotheraides.Screens.next;
import static com.garritix.brother.brotheraides.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.ui.person.GenderActivity;
import com.garritix.brother.brotheraides.ui.person.NickNameActivity;
import com.garritix.brother.brotheraides.ui.person.PayRedpacketActivity;
import com.garritix.brother.brotheraides.util.ActivityNavigator;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import backend.Backend;
import backend.Users;
import io.rong.imkit.userInfoCache.RongUserInfoManager;

/** My profile and the screens that change it: avatar, nickname, gender, chuiniu ID. */
@RunWith(RobolectricTestRunner.class)
public class PersonalActivityTest {
    /**
     * Started once for the class and shared; setUp resets it before every test.
     */
    private static Backend backend;
    private Users.User me;

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.start();
    }

    @Before
    public void setUp() {
        backend.reset();
        me = TestApp.logIn("13800000001", "Me");
    }

    @Test
    public void theProfileShowsMeAndItsRowsOpenTheEditors() {
        // With an empty chuiniu ID the profile shows the "unset" text instead of a value.
        me.chuiniuNum = "";
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.startPersonalActivity(mine);
        // next builds the PersonalActivity that the navigator started from the plain activity.
        PersonalActivity personal = next(mine, PersonalActivity.class);
        assertEquals("Me", ((TextView) personal.findViewById(R.id.personal_nickname_tv)).getText().toString());
        assertEquals(personal.getString(R.string.personal_chuiniu_unset),
                ((TextView) personal.findViewById(R.id.personal_chuiniu_tv)).getText().toString());

        // Each row starts its own editor: the chuiniu row opens SetChuiniuActivity and the gender
        // row opens GenderActivity.
        personal.findViewById(R.id.personal_chuiniu_ll).performClick();
        next(personal, SetChuiniuActivity.class);
        personal.findViewById(R.id.personal_gender_ll).performClick();
        next(personal, GenderActivity.class);
    }

    @Test
    public void anAvatarPickedFromTheGalleryIsCroppedAndUploaded() throws Exception {
        // Camera and storage permissions are granted in advance, so choosing the gallery goes
        // straight to the pick intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        CNHeadPortraitActivity screen = Robolectric.buildActivity(CNHeadPortraitActivity.class).setup().get();
        screen.findViewById(R.id.comm_right_iv).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.tv_confirm).performClick();

        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery returns a content URI, and the screen answers by starting a crop intent.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        Intent crop = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop's "output" extra names the file the cropped image is expected in; the test
        // writes three bytes there before reporting success.
        File cropped = new File(((Uri) crop.getParcelableExtra("output")).getPath());
        Files.write(cropped.toPath(), new byte[]{7, 7, 7});
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());

        // The upload is asynchronous: first the server record gets a head picture, then the local
        // profile must agree with it.
        waitFor(() -> !me.headpic.isEmpty());
        waitFor(() -> me.headpic.equals(ComponentRegistry.getUserProfile().getHeadPic()));
    }

    @Test
    public void grantingStorageForTheGalleryOpensTheGallery() {
        CNHeadPortraitActivity screen = Robolectric.buildActivity(CNHeadPortraitActivity.class).setup().get();
        screen.findViewById(R.id.comm_right_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // Without a prior grant, choosing the gallery asks for permissions; the test grants
        // exactly the ones requested.
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // new int[asked.length] is all zeros, which equals PackageManager.PERMISSION_GRANTED, so
        // every permission is reported as granted.
        screen.onRequestPermissionsResult(0, asked, new int[asked.length]);
        assertEquals(Intent.ACTION_PICK, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void aNewNicknameIsSavedOnTheServerAndOnTheDevice() {
        NickNameActivity screen = Robolectric.buildActivity(NickNameActivity.class).setup().get();
        EditText input = (EditText) screen.findViewById(R.id.etNickName);
        // The field starts with the current nickname.
        assertEquals("Me", input.getText().toString());
        // A nickname of only spaces is refused, and the screen stays open.
        input.setText("  ");
        screen.findViewById(R.id.tv_top_righttitle).performClick();
        assertFalse(screen.isFinishing());

        input.setText("Bob");
        screen.findViewById(R.id.tv_top_righttitle).performClick();
        waitFor(screen::isFinishing);
        // A valid nickname is saved on the server record and in the local profile.
        assertEquals("Bob", me.nickname);
        assertEquals("Bob", ComponentRegistry.getUserProfile().getNickname());
    }

    @Test
    public void aNewNicknameWithoutAnAvatarReachesTheChatUserCache() {
        NickNameActivity screen = Robolectric.buildActivity(NickNameActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.etNickName)).setText("Bob");
        screen.findViewById(R.id.tv_top_righttitle).performClick();
        waitFor(screen::isFinishing);
        // Without an avatar set, the new nickname still has to reach the chat SDK's stored user
        // info.
        assertEquals("Bob", RongUserInfoManager.getInstance().getUserInfoFromDb(me.uid).getName());
    }

    @Test
    public void choosingTheOtherGenderSavesIt() {
        GenderActivity screen = Robolectric.buildActivity(GenderActivity.class).setup().get();
        // The male check mark is shown when the screen opens.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.gender_male_check).getVisibility());
        screen.findViewById(R.id.gender_female).performClick();
        waitFor(screen::isFinishing);
        // Choosing female stores "2" as the user's sex.
        assertEquals("2", me.sex);
    }

    @Test
    public void aChuiniuIdIsConfirmedInADialogAndMustBeValid() {
        SetChuiniuActivity screen = Robolectric.buildActivity(SetChuiniuActivity.class).setup().get();
        EditText input = (EditText) screen.findViewById(R.id.set_chuiniu_edittext);
        TextView confirm = (TextView) screen.findViewById(R.id.comm_right_tv);
        // An ID that begins with a digit leaves the confirm button disabled; "ab_12-x", made of
        // letters, digits, an underscore and a hyphen, enables it.
        input.setText("1abcdef");
        assertFalse(confirm.isEnabled());
        input.setText("ab_12-x");
        assertTrue(confirm.isEnabled());
        assertEquals(View.VISIBLE, confirm.getVisibility());

        // Confirming opens a dialog, and the ID is sent only when its OK button is tapped.
        confirm.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_ok).performClick();
        waitFor(screen::isFinishing);
        assertEquals("ab_12-x", me.chuiniuNum);
        assertEquals("ab_12-x", ComponentRegistry.getUserProfile().getChuiniuNumber());
    }

    @Test
    public void aChuiniuIdSomeoneHasIsRefusedWithTheServersReason() {
        // Another user already holds "taken_1", so the server refuses it.
        backend.users.add("13800000002").chuiniuNum = "taken_1";
        SetChuiniuActivity screen = Robolectric.buildActivity(SetChuiniuActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.set_chuiniu_edittext)).setText("taken_1");
        screen.findViewById(R.id.comm_right_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_ok).performClick();
        // Searches every shown dialog rather than only the latest, for one still showing the
        // server's reason "该吹牛号已被使用".
        waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                TextView desc = (TextView) dialog.findViewById(R.id.comm_dialog_desc);
                if (dialog.isShowing() && desc != null && "该吹牛号已被使用".equals(desc.getText().toString())) return true;
            }
            return false;
        });
        assertFalse(screen.isFinishing());
        // After the refusal the screen stays open and the user's ID stays empty.
        assertEquals("", me.chuiniuNum);
    }

    @Test
    public void accountBindingShowsWeChatUnboundAndOpensTheAlipayBinding() {
        AccountBlindActivity screen = Robolectric.buildActivity(AccountBlindActivity.class).setup().get();
        TextView wechat = (TextView) screen.findViewById(R.id.account_blind_wechat_tv);
        // The binding state loads asynchronously, so the test waits until WeChat shows "not
        // bound".
        waitFor(() -> screen.getString(R.string.account_not_bound).equals(wechat.getText().toString()));
        screen.findViewById(R.id.account_blind_wechat_ll).performClick();
        // Without the WeChat app installed, tapping its row only shows a toast; the Alipay row
        // opens PayRedpacketActivity.
        assertEquals("请先安装微信app应用", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.account_blind_alipay_ll).performClick();
        next(screen, PayRedpacketActivity.class);
    }
}
