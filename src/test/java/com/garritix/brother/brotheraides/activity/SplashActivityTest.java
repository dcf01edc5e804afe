/*
 * Launches SplashActivity with different intents against a fake backend and checks where it leads.
 * Without a saved session it goes to login, and with one it goes home. Shared text goes to the
 * recent-chats picker, and a share link it cannot use still leads to login. A refused permission
 * leads to the app settings page, a newer release on the backend is offered and installed, and the
 * ad switch holds the start. setUp grants storage and phone-state permissions so launches pass the
 * permission check, and one test denies a permission to take the other path.
 */
package com.garritix.brother.brotheraides.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.api.StoragePaths;
import com.garritix.brother.brotheraides.login.LoginPwdActivity;
import com.garritix.brother.brotheraides.ui.UpStateActivity;
import com.garritix.brother.brotheraides.ui.pictureshare.RecentlyContactsListPictureActivity;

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

import backend.Backend;
import backend.Users;
import io.rong.imkit.RongIM;

/** The launcher and the update offered at start. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Started once for the class and reset before each test.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.start();
    }

    @Before
    public void setUp() {
        backend.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Builds a new splash from the intent and takes it through setup, so each call starts from
     * onCreate.
     */
    private static SplashActivity launch(Intent intent) {
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /** The view with this id in a showing dialog, or null. */
    private static View inDialog(int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) return dialog.findViewById(id);
        }
        return null;
    }

    @Test
    public void aLoggedInUserIsConnectedAndTakenHomeOthersToLogin() {
        SplashActivity splash = launch(new Intent(Intent.ACTION_MAIN));
        // Without a logged-in session the first launch goes to password login and the splash
        // finishes itself.
        assertEquals(LoginPwdActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        Users.User user = TestApp.logIn("13800000001", "Al");
        // Dropping the IM connection that logIn made means the user-id check below proves the
        // splash connected the saved user again.
        RongIM.getInstance().logout();
        launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(MainActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
        assertEquals(user.uid, RongIM.getInstance().getCurrentUserId());
    }

    @Test
    public void sharedTextGoesToTheRecentChats() {
        TestApp.logIn("13800000001", "Al");
        launch(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hello"));
        Intent next = TestApp.nextStarted();
        assertEquals(RecentlyContactsListPictureActivity.class.getName(), next.getComponent().getClassName());
        // The shared text travels in the extra named imgPath.
        assertEquals("hello", next.getStringExtra("imgPath"));
        assertEquals(2, next.getIntExtra("type", 0));
    }

    @Test
    public void aShareLinkTheAppCannotReadLeadsOnWithoutACrash() {
        // "a" cannot be read as a share payload, yet the splash still moves on to login.
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("chuiniu://cnshare?a")));
        assertEquals(LoginPwdActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());

        // This one is well-formed Base64 JSON, but its type is not supported, so a toast appears
        // before login.
        String link = Base64.encodeToString("{\"type\":\"text\"}".getBytes(), Base64.NO_WRAP);
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("chuiniu://cnshare?" + link)));
        assertEquals("暂时不支持此格式分享", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginPwdActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
    }

    @Test
    public void refusedPermissionsLeadToTheAppSettings() {
        // One denied permission makes the splash ask; the denial is then fed back to it directly.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        SplashActivity splash = launch(new Intent(Intent.ACTION_MAIN));
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        splash.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The button with the cancel id carries the settings label; clicking it opens this app's
        // details through a package: URI.
        TextView settings = (TextView) dialog.findViewById(R.id.msg_dialog_btn_cancel);
        assertEquals("设置", settings.getText().toString());
        settings.performClick();
        assertEquals(Uri.parse("package:" + splash.getPackageName()), TestApp.nextStarted().getData());
    }

    @Test
    public void aNewerReleaseIsOfferedDownloadedAndInstalled() throws Exception {
        byte[] apk = {'P', 'K', 3, 4, 1, 2, 3};
        // publish returns the download address that the update dialog has to pass on.
        String url = backend.upgrades.publish(20000, "2.0.0", "New things", 1, apk);
        SplashActivity splash = launch(new Intent(Intent.ACTION_MAIN));
        // The update check finishes asynchronously, so the test polls until the dialog shows.
        TestApp.waitFor(() -> inDialog(R.id.tvUpCheck) != null);
        inDialog(R.id.tvUpCheck).performClick();
        Intent download = TestApp.nextStarted();
        assertEquals(UpStateActivity.class.getName(), download.getComponent().getClassName());
        assertEquals(url, download.getStringExtra("url"));

        Robolectric.buildActivity(UpStateActivity.class, download).setup();
        inDialog(R.id.tvNetApprove).performClick(); // asked on a mobile network
        Intent install = TestApp.nextStarted();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The saved file sits under the downloads folder in StoragePaths.ROOT_DIR, named after the
        // last segment of the install URI; it must match the published bytes exactly.
        File saved = new File(StoragePaths.ROOT_DIR + "downloads/", install.getData().getLastPathSegment());
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theSplashAdSwitchHoldsTheStartForTheAd() {
        backend.config.set("ad_screen", "1");
        long start = SystemClock.uptimeMillis();
        launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(LoginPwdActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
        // The start must come at least 2000 ms after launch by SystemClock when the ad switch is
        // on.
        assertTrue(SystemClock.uptimeMillis() - start >= 2000);
    }
}
