/*
 * Opens the system installer on an APK file from the app context. It builds a file-provider
 * content URI on Android 7 and later, and a plain file URI below that.
 */
package com.garritix.brother.brotheraides.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.garritix.brother.brotheraides.AppContext;

import java.io.File;

/**
 * Hands a downloaded APK to the system's package installer (through the app's file provider from
 * Android 7 on).
 */
public class ApkInstaller {

    public static void install(File apk) {
        Context context = AppContext.context;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the context is not necessarily an activity, and starting an activity from
        // a non-activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "com.garritix.brother.brotheraides.myprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
