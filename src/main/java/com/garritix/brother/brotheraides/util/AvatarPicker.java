package com.garritix.brother.brotheraides.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Takes a new avatar from the camera or the album. The caller's onActivityResult hands the result
 * to handleResult, which cuts the picture to a centred square of at most AVATAR_SIZE pixels, saves
 * it as a JPEG in the cache folder and reports its path as TYPE_AVATAR.
 */
public class AvatarPicker {

    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_ALBUM = 2;
    /**
     * The type handed to onImageSelected with the saved avatar's path.
     */
    public static final int TYPE_AVATAR = 3;
    private static final int AVATAR_SIZE = 300;

    public interface ResultCallback {
        void onImageSelected(int type, String selectImage);
    }

    private static AvatarPicker instance;
    private String fileName = "avatar";

    public static synchronized AvatarPicker getInstance() {
        if (instance == null) {
            instance = new AvatarPicker();
        }
        return instance;
    }

    /**
     * Opens the camera; the picture comes back in the result's "data" extra. uid names the file.
     */
    public void takePhoto(Activity activity, String uid) {
        fileName = TextUtils.isEmpty(uid) ? "avatar" : "avatar_" + uid;
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    public void pickFromAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    /**
     * Does nothing for other request codes, a cancelled result or a picture that can't be read.
     */
    public void handleResult(int requestCode, int resultCode, Intent data, Activity activity, ResultCallback callback) {
        if (resultCode != Activity.RESULT_OK || data == null) return;
        Bitmap picture = null;
        if (requestCode == REQUEST_CAMERA) {
            Bundle extras = data.getExtras();
            Object shot = extras == null ? null : extras.get("data");
            if (shot instanceof Bitmap) picture = (Bitmap) shot;
        } else if (requestCode == REQUEST_ALBUM) {
            picture = readPicture(activity, data.getData());
        } else {
            return;
        }
        if (picture == null) return;
        File file = new File(activity.getCacheDir(), fileName + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            toSquare(picture).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Logger.debug("AvatarPicker", "save failed: " + e);
            return;
        }
        callback.onImageSelected(TYPE_AVATAR, file.getAbsolutePath());
    }

    private Bitmap readPicture(Activity activity, Uri uri) {
        if (uri == null) return null;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            Logger.debug("AvatarPicker", "read failed: " + e);
            return null;
        }
    }

    private Bitmap toSquare(Bitmap picture) {
        int side = Math.min(picture.getWidth(), picture.getHeight());
        Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2, side, side);
        return side > AVATAR_SIZE ? Bitmap.createScaledBitmap(square, AVATAR_SIZE, AVATAR_SIZE, true) : square;
    }
}
