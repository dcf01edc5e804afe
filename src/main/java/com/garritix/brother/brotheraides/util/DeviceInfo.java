package com.garritix.brother.brotheraides.util;

import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Device names for the reports the app sends, and the dated folder of uploaded files. */
public class DeviceInfo {
    public static String getBrandPrefix() {
        return Build.BRAND + " ";
    }

    public static String getBrandDetail() {
        return Build.MODEL + " ";
    }

    /** Today's folder, e.g. "20240131". */
    public static String getUploadSubDirectory() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
