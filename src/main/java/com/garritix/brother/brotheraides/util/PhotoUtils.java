package com.garritix.brother.brotheraides.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.api.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The camera and crop steps of the older group portrait (ui.CreateGroupActivity): the picture
 * sheet starts the camera (request 5001, the shot written to CAMERA_SOURCE) or the album (5002);
 * the crop (5003) hands back a square bitmap in the result's "data" extra.
 */
public class PhotoUtils {

    public static final Uri CAMERA_SOURCE = Uri.fromFile(new File(StoragePaths.CAMERA_DIR, "group_portrait.jpg"));

    /**
     * Shows the app's picture sheet (DialogUtils2.createHeadpicDialog); activity gets the result.
     * context and portrait are the caller's screen and its portrait view.
     */
    public static void showPhotoDialog(final Activity activity, Context context, View portrait) {
        DialogUtils2.createHeadpicDialog(activity, 1, id -> {
            if (id == R.id.tv_message) {
                new File(StoragePaths.CAMERA_DIR).mkdirs();
                activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        .putExtra(MediaStore.EXTRA_OUTPUT, CAMERA_SOURCE), 5001);
            } else {
                activity.startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), 5002);
            }
        }).show();
    }

    public static void cropImage(Activity activity, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, 5003);
    }

    /** The camera's shot cropped as cropImage does (the screen calls it when the camera answers cancelled). */
    public static void cropCapturedImage(Activity activity, Uri uri) {
        cropImage(activity, uri);
    }

    /** Saves picture as a PNG named name in the camera folder; gives its path. */
    public static String saveBitmap(Context context, Bitmap picture, String name) throws IOException {
        File file = new File(StoragePaths.CAMERA_DIR, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** The picture at path scaled to width x height pixels, in place (a PNG); nothing when it can't be read. */
    public static void compressImage(String path, int width, int height) throws IOException {
        Bitmap picture = BitmapFactory.decodeFile(path);
        if (picture == null) return;
        try (FileOutputStream out = new FileOutputStream(path)) {
            Bitmap.createScaledBitmap(picture, width, height, true).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
