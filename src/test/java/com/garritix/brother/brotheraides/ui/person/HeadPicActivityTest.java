/*
 * Checks that a portrait chosen on the head picture screen becomes the head picture the server
 * holds. The test opens the screen directly by intent, then picks and crops an image through the
 * confirm button of a dialog. It waits for the backend user and the local profile to agree on the
 * new URL, then downloads that URL and compares its bytes with the cropped file.
 */
package com.garritix.brother.brotheraides.ui.person;

import static org.junit.Assert.assertArrayEquals;

import android.content.Intent;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.Screens;
import com.garritix.brother.brotheraides.TestApp;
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

/** The older head picture screen (never started by the app): a new portrait from the album. */
@RunWith(RobolectricTestRunner.class)
public class HeadPicActivityTest {
    @BeforeClass
    public static void startBackend() {
        TestApp.start();
    }

    @Test
    public void aPortraitPickedFromTheAlbumIsCroppedAndUploaded() throws Exception {
        Users.User me = TestApp.logIn("13800000001", "Me");
        HeadPicActivity screen = Screens.open(HeadPicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HeadPicActivity.class));
        Screens.tap(screen.findViewById(R.id.iv_top_add));
        File cropped = Screens.pickAndCrop(screen, Screens.inDialog(R.id.tv_confirm));

        // Waits for the upload before the profile check, so that check cannot pass while both
        // values are still unchanged.
        TestApp.waitFor(() -> !me.headpic.isEmpty());
        TestApp.waitFor(() -> me.headpic.equals(ComponentRegistry.getUserProfile().getHeadPic()));
        byte[] served = OkHttpHelper.getClient().newCall(new okhttp3.Request.Builder().url(me.headpic).build())
                .execute().body().bytes();
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), served);
    }
}
