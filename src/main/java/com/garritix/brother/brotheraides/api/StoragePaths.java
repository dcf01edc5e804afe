/*
 * Builds every folder path from the external storage root plus "chuiniu/", once when the class
 * loads and again on each init call. Only strings are set here; no folder is created.
 */
package com.garritix.brother.brotheraides.api;

import android.os.Environment;

/** Folders of the app's files on external storage; each ends in "/". The Application sets them at start. */
public class StoragePaths {
    public static String ROOT_DIR;
    public static String CN_FILES_DIR;
    public static String IMAGES_DIR;
    public static String CAMERA_DIR;
    public static String SHARE_CN_DIR;
    public static String VOICES_DIR;
    public static String ADD_EMOTION_DIR;
    public static String THIRD_IMAGE_DIR;

    static {
        // Runs on first use of the class, so the fields are filled even if init is never called.
        init();
    }

    public static void init() {
        // Example: a root of "/storage/emulated/0" gives "/storage/emulated/0/chuiniu/" here and
        // "/storage/emulated/0/chuiniu/images/" for IMAGES_DIR.
        ROOT_DIR = Environment.getExternalStorageDirectory().getPath() + "/chuiniu/";
        CN_FILES_DIR = ROOT_DIR + "files/";
        IMAGES_DIR = ROOT_DIR + "images/";
        CAMERA_DIR = ROOT_DIR + "camera/";
        SHARE_CN_DIR = ROOT_DIR + "share/";
        VOICES_DIR = ROOT_DIR + "voices/";
        ADD_EMOTION_DIR = ROOT_DIR + "emotions/";
        THIRD_IMAGE_DIR = ROOT_DIR + "third_images/";
    }
}
