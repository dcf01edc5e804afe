/*
 * Runs as a pass-through step. onCreate launches the system capture intent, onActivityResult turns
 * the returned thumbnail into a JPEG in the camera directory, and the activity finishes with the
 * file path or a cancel.
 */
package com.garritix.brother.brotheraides.third.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.garritix.brother.brotheraides.activity.BaseFragmentActivity;
import com.garritix.brother.brotheraides.api.StoragePaths;
import com.garritix.brother.brotheraides.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes a photo with the device's camera app and returns it to the caller: RESULT_OK with the
 * saved JPEG's "path" and the "id" the caller gave; RESULT_CANCELED when no photo was taken.
 */
public class CameraAct extends BaseFragmentActivity {
    private static final int REQUEST_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the capture is already under way, so launching it again would open a
        // second camera; only the first creation starts it, and the result still arrives in
        // onActivityResult.
        if (savedInstanceState != null) {
            return;
        }
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no app that handles image capture it reports this and cancels, rather than letting
        // startActivityForResult throw.
        if (capture.resolveActivity(getPackageManager()) == null) {
            ToastUtils.show2(this, "没有可用的相机");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        startActivityForResult(capture, REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without EXTRA_OUTPUT the camera app returns only a small bitmap under the "data" extra;
        // a cancel, or a missing intent or extras, leaves photo null.
        Bitmap photo = resultCode == RESULT_OK && data != null && data.getExtras() != null
                ? (Bitmap) data.getExtras().get("data") : null;
        String path = photo == null ? null : save(photo);
        // A missing photo and a failed save both end as RESULT_CANCELED.
        if (path == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putExtra("path", path);
            // The caller's "id" is echoed back unchanged so it can match the result to its
            // request.
            result.putExtra("id", getIntent().getStringExtra("id"));
            setResult(RESULT_OK, result);
        }
        finish();
    }

    private String save(Bitmap photo) {
        File dir = new File(StoragePaths.CAMERA_DIR);
        dir.mkdirs();
        // Named by the current time in milliseconds, so each capture gets its own file unless two
        // land in the same millisecond.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90 of 100.
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getPath();
        } catch (IOException e) {
            // An I/O failure returns null, which onActivityResult turns into RESULT_CANCELED.
            return null;
        }
    }
}
