package com.garritix.brother.brotheraides.util;

import com.garritix.brother.brotheraides.api.StoragePaths;

import java.io.File;

/**
 * New, not yet written files in the camera folder for the older avatar screens
 * (ui.person.HeadPicActivity, ui.UpdatePersonalDataActivity): the camera's shot and the crop's
 * output, named by the time.
 */
public class TempFileHelper {

    public File createPhotoFile() {
        return createFile("IMG_", ".jpg");
    }

    public File createCropFile() {
        return createFile("CROP_", ".png");
    }

    private File createFile(String prefix, String suffix) {
        File folder = new File(StoragePaths.CAMERA_DIR);
        folder.mkdirs();
        return new File(folder, prefix + System.currentTimeMillis() + suffix);
    }
}
