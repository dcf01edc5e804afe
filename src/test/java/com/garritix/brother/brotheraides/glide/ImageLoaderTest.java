/*
 * Checks that ImageLoader3.loadBitmap reads a PNG written to a temporary file and hands its
 * callback a bitmap with the picture's width and height.
 */
package com.garritix.brother.brotheraides.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;

import com.garritix.brother.brotheraides.TestApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

/** Image loading: a stored picture comes back as a bitmap of its size. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    @BeforeClass
    public static void startBackend() {
        TestApp.start();
    }

    @Test
    public void aPictureIsLoadedFromItsAddress() throws Exception {
        Bitmap original = Bitmap.createBitmap(12, 7, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        original.compress(Bitmap.CompressFormat.PNG, 100, png);
        File file = File.createTempFile("picture", ".png");
        Files.write(file.toPath(), png.toByteArray());

        // A one-element array lets the callback lambda store its result, since a lambda can only
        // capture effectively final locals.
        Bitmap[] loaded = new Bitmap[1];
        ImageLoader3.loadBitmap(RuntimeEnvironment.getApplication(), file, bitmap -> loaded[0] = bitmap);
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to ten seconds, running pending app work and sleeping 10 ms on each pass,
        // and fails on timeout instead of hanging.
        while (loaded[0] == null) {
            if (System.currentTimeMillis() > end) fail("timed out");
            TestApp.idle();
            Thread.sleep(10);
        }
        // The 12 by 7 size of the original must survive the PNG round trip.
        assertEquals(12, loaded[0].getWidth());
        assertEquals(7, loaded[0].getHeight());
    }
}
