/*
 * Drives the two screens that follow sign-up against the in-process backend from TestApp. The
 * first test takes a photo through a faked camera result, types a nickname and confirms. It then
 * checks the backend user, the local profile in ComponentRegistry, and that the bytes served at
 * the stored head-picture address match the avatar cached on the device. The second test sets a
 * password with an SMS code and checks the stored hash, then shows that skipping also leads home.
 */
package com.garritix.brother.brotheraides.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.network.OkHttpHelper;
import com.garritix.brother.brotheraides.ui.person.SetLoginPwdActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import backend.Backend;
import backend.Users;

/**
 * Completing the profile after sign-up (photo and nickname) and setting a login password.
 * Nothing in the app opens the profile screen (the code screen goes to real-name instead), so the
 * test starts it as the navigator would.
 */
@RunWith(RobolectricTestRunner.class)
public class PerfectPersonalInfoActTest {
    /**
     * Started once per class and emptied before each test, so users made by one test never reach
     * the next.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.start();
    }

    @Before
    public void setUp() {
        backend.reset();
    }

    @Test
    public void thePhotoAndNicknameAreUploadedThenTheLoginPasswordScreenOpens() throws Exception {
        Users.User user = TestApp.logIn("13800000001", "13800000001");
        // Tapping the avatar offers the camera, and the camera is only launched once this
        // permission is held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PerfectPersonalInfoAct activity = Robolectric.buildActivity(PerfectPersonalInfoAct.class).setup().get();
        activity.findViewById(R.id.modify_personalinfo_avater).performClick();
        TestApp.idle();
        // Item 0 of the dialog's list is the camera choice, as the assertion on the started action
        // confirms.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_buttom_list)).performItemClick(0);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, TestApp.nextStarted().getAction());
        // A camera returning a thumbnail puts a Bitmap under the data extra; 400 by 300 gives the
        // screen a real image to compress and upload.
        Intent shot = new Intent().putExtra("data", Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        // The result has to go back against the intent the activity itself started, so that its
        // own result handler runs.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, shot);

        ((EditText) activity.findViewById(R.id.modify_personalinfo_nickname)).setText("Nick");
        activity.findViewById(R.id.modify_personalinfo_confirm).performClick();
        // Confirming uploads both values before moving on, so by now the backend and the local
        // profile hold them.
        assertEquals(SetLoginPwdActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
        assertEquals("Nick", user.nickname);
        assertEquals("Nick", ComponentRegistry.getUserProfile().getNickname());
        assertEquals(user.headpic, ComponentRegistry.getUserProfile().getHeadPic());
        // Fetching through the app's own OkHttp client proves the picture is reachable at the
        // stored address and, byte for byte, is the cached JPEG named after the uid.
        byte[] served = OkHttpHelper.getClient().newCall(new okhttp3.Request.Builder().url(user.headpic).build())
                .execute().body().bytes();
        assertArrayEquals(Files.readAllBytes(new File(activity.getCacheDir(), "avatar_" + user.uid + ".jpg").toPath()), served);
    }

    @Test
    public void theLoginPasswordIsSetWithAnSmsCodeOrSkipped() {
        Users.User user = TestApp.logIn("13800000001", "Nick");
        SetLoginPwdActivity activity = Robolectric.buildActivity(SetLoginPwdActivity.class).setup().get();
        activity.findViewById(R.id.set_login_pwd_get_code).performClick();
        // The code request is asynchronous; polling until the backend has recorded a code keeps
        // the next line from typing null.
        TestApp.waitFor(() -> backend.users.smsCode(user.phone) != null);
        ((EditText) activity.findViewById(R.id.set_login_pwd_code)).setText(backend.users.smsCode(user.phone));
        ((EditText) activity.findViewById(R.id.set_login_pwd_new)).setText("secret1");
        ((EditText) activity.findViewById(R.id.set_login_pwd_confirm)).setText("secret1");
        activity.findViewById(R.id.set_login_pwd_submit).performClick();
        assertEquals(com.garritix.brother.brotheraides.activity.MainActivity.class.getName(),
                TestApp.nextStarted().getComponent().getClassName());
        // The backend keeps CipherUtils.encrypt of the salt prefix followed by the plain password,
        // so the expected value is built the same way.
        assertEquals(com.garritix.brother.brotheraides.util.CipherUtils.encrypt("YOUR_PASSWORD_SALT" + "secret1"), user.password);
        assertTrue(activity.isFinishing());

        // A fresh screen shows that tapping the top-right title skips the password and still goes
        // home.
        SetLoginPwdActivity skipped = Robolectric.buildActivity(SetLoginPwdActivity.class).setup().get();
        skipped.findViewById(R.id.tv_top_righttitle).performClick();
        assertEquals(com.garritix.brother.brotheraides.activity.MainActivity.class.getName(),
                TestApp.nextStarted().getComponent().getClassName());
    }
}
