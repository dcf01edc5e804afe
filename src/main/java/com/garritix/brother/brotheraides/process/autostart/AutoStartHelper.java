package com.garritix.brother.brotheraides.process.autostart;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Opens the system pages where the user lets the app start by itself and keep running in the
 * background (the new-message settings' two rows).
 */
public class AutoStartHelper {

    /**
     * Auto start: the app's own settings page, where the system keeps its start permissions.
     */
    public void openAutoStartSettings(Activity activity) {
        activity.startActivity(appDetails(activity));
    }

    /**
     * Background running: the battery optimisation list where there is one (Android 6 and up),
     * else the app's settings page.
     */
    public void openBackgroundRunSettings(Activity activity) {
        Intent intent = null;
        if (Build.VERSION.SDK_INT >= 23) {
            intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            if (intent.resolveActivity(activity.getPackageManager()) == null) intent = null;
        }
        activity.startActivity(intent != null ? intent : appDetails(activity));
    }

    private Intent appDetails(Activity activity) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
    }
}
