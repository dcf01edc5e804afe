package com.garritix.brother.brotheraides.ui.person;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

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
import java.io.FileOutputStream;
import java.nio.file.Files;

import backend.Users;

/** The older head picture screen (P2, never started by the app): a new portrait from the album. */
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
        Screens.tap(Screens.inDialog(R.id.tv_confirm));
        Intent pick = TestApp.nextStarted(screen);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        Intent crop = TestApp.nextStarted(screen);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());

        TestApp.waitFor(() -> !me.headpic.isEmpty());
        TestApp.waitFor(() -> me.headpic.equals(ComponentRegistry.getUserProfile().getHeadPic()));
        byte[] served = OkHttpHelper.getClient().newCall(new okhttp3.Request.Builder().url(me.headpic).build())
                .execute().body().bytes();
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), served);
    }
}
