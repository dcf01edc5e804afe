package com.garritix.brother.brotheraides.f;

import com.garritix.brother.brotheraides.api.StoragePaths;

/**
 * Constants of the game pages.
 */
public class AppConstants {
    /**
     * A link in a game page that carries this marker leaves the page for an app on the device
     * (ActivityNavigator.openExternalApp) instead of loading in it.
     */
    public static final String NATIVE_URL_FLAG = "cn_native=1";
    /**
     * The folder of the head picture screen's camera shots and crops (ui.person.HeadPicActivity).
     */
    public static final String HEAD_PIC_FILE = StoragePaths.CAMERA_DIR;
}
