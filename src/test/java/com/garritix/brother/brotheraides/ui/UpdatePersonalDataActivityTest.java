/*
 * Checks that the profile completion screen saves a new nickname and a cropped portrait picked
 * from the album. After login the screen is opened directly. The test picks and crops an image
 * through the portrait view, types the nickname and submits. When the screen finishes, the main
 * screen must be started, the nickname must be stored on both the backend user and the app's
 * profile registry, and the server must serve the uploaded picture back byte for byte.
 */
package com.garritix.brother.brotheraides.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.Screens;
import com.garritix.brother.brotheraides.TestApp;
import com.garritix.brother.brotheraides.activity.MainActivity;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.network.OkHttpHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import backend.Users;

/** The older profile completion screen (never started by the app): nickname and portrait. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePersonalDataActivityTest {
    @BeforeClass
    public static void startBackend() {
        // The returned backend is not kept; this test reads state only through the logged-in user
        // object and the app's registry.
        TestApp.start();
    }

    @Test
    public void theNicknameAndAPortraitFromTheAlbumAreSaved() throws Exception {
        Users.User me = TestApp.logIn("13800000001", "13800000001");
        UpdatePersonalDataActivity screen = Screens.open(UpdatePersonalDataActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UpdatePersonalDataActivity.class));
        Screens.tap(screen.findViewById(R.id.iv_head_img));
        // The cropped file is kept so its bytes can later be compared with what the server serves.
        File cropped = Screens.pickAndCrop(screen, Screens.inDialog(R.id.tv_confirm));
        // Waits until the portrait view holds a drawable, so the picked image is in place before
        // the form is submitted.
        TestApp.waitFor(() -> ((ImageView) screen.findViewById(R.id.iv_head_img)).getDrawable() != null);

        ((EditText) screen.findViewById(R.id.et_nickname)).setText("Nick");
        Screens.tap(screen.findViewById(R.id.tv_updata));
        TestApp.waitFor(screen::isFinishing);
        assertEquals(MainActivity.class.getName(), TestApp.nextStarted(screen).getComponent().getClassName());
        assertEquals("Nick", me.nickname);
        assertEquals("Nick", ComponentRegistry.getUserProfile().getNickname());
        // The profile's head picture must be the same address the backend recorded for the user.
        assertEquals(me.headpic, ComponentRegistry.getUserProfile().getHeadPic());
        // Fetches that address with the app's own HTTP client and compares the body with the
        // cropped file, so the upload must have carried the cropped bytes unchanged.
        byte[] served = OkHttpHelper.getClient().newCall(new okhttp3.Request.Builder().url(me.headpic).build())
                .execute().body().bytes();
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), served);
    }
}
