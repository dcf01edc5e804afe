package com.garritix.brother.brotheraides.api;

import android.os.Environment;

/** Folders of the app's files on external storage; each ends in "/". */
public class StoragePaths {
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getPath() + "/chuiniu/";
    public static final String CN_FILES_DIR = ROOT_DIR + "files/";
    public static final String IMAGES_DIR = ROOT_DIR + "images/";
    public static final String CAMERA_DIR = ROOT_DIR + "camera/";
    public static final String SHARE_CN_DIR = ROOT_DIR + "share/";
    public static final String VOICES_DIR = ROOT_DIR + "voices/";
    public static final String ADD_EMOTION_DIR = ROOT_DIR + "emotions/";
    public static final String THIRD_IMAGE_DIR = ROOT_DIR + "third_images/";
}
