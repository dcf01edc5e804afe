/*
 * Builds readable device statistics. Memory comes from ActivityManager, external storage from
 * StatFs block counts and the app version from PackageManager, and each figure is formatted by
 * Formatter.formatFileSize. getDeviceInfo calls these helpers and adds the size of a per-user
 * storage file under the files directory. It joins everything into one newline-separated report,
 * which it logs and returns. That path needs the app-key meta-data entry and the current user's id
 * from ComponentRegistry, so a user profile must exist before the call.
 */
package com.garritix.brother.brotheraides;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Log;

import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;

public class DeviceInfo {

    /**
     * 获取手机总运行内存
     */
    public static String getTotalMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        MemoryInfo info = new MemoryInfo();
        // getMemoryInfo fills the passed MemoryInfo in place, and totalMem is read from it
        // afterwards.
        activityManager.getMemoryInfo(info);

        long totalMemorySize = info.totalMem;
        // The result is localized display text with a unit, not a number to parse.
        return Formatter.formatFileSize(context, totalMemorySize);
    }

    /**
     * 获取手机可用运行内存
     */
    public static String getAvailableMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        MemoryInfo info = new MemoryInfo();
        activityManager.getMemoryInfo(info);

        long availableMemorySize = info.availMem;
        return Formatter.formatFileSize(context, availableMemorySize);
    }

    /**
     * 获取sdcard总容量
     */
    public static String getSdcardTotal(Context context) {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long blockCount = stat.getBlockCount();
        // Total bytes are block size times block count, worked in long. For example 4096 ×
        // 1,000,000 gives 4,096,000,000, which would overflow int.
        return Formatter.formatFileSize(context, blockSize * blockCount);
    }

    /**
     * 获取sdcard可用容量
     */
    public static String getSdcardAvailable(Context context) {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Counts the blocks available to the app rather than all free blocks, using the same long
        // multiplication as the total.
        return Formatter.formatFileSize(context, blockSize * availableBlocks);
    }

    /**
     * 获得应用程序的版本名称
     */
    public static String getAppVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();

        // Stays empty when the package lookup fails, so the caller gets empty version text instead
        // of an exception.
        String appVersion = "";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);

            appVersion = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return appVersion;
    }

    public static String getDeviceInfo(Context context) {
        // 版本信息
        String appVersion = "吹牛 " + getAppVersionName(context);
        String deviceInfo = "设备信息：" + Build.MODEL + " " + Build.VERSION.RELEASE;

        // 内存
        String sdcardAvailable = getSdcardAvailable(context);
        String sdcardTotal = getSdcardTotal(context);

        String availableMemory = getAvailableMemory(context);
        String totalMemory = getTotalMemory(context);

        // 数据库大小
        String rongCloudAppKey = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // Reads the app-key entry from the manifest meta-data, and it becomes a directory name
            // in the storage path below.
            rongCloudAppKey = appInfo.metaData.getString("RONG_CLOUD_APP_KEY");

        } catch (PackageManager.NameNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
            // When the package lookup fails, a fixed key string is used so the path can still be
            // built.
            rongCloudAppKey = "YOUR_RONG_CLOUD_APP_KEY";
        }

        // The path is files dir / key / user id / storage. For example, key K and user 42 give
        // <filesDir>/K/42/storage.
        String path = context.getFilesDir() + "/" + rongCloudAppKey + "/" + ComponentRegistry.getUserProfile().getUserId() + "/storage";

        File file = new File(path);
        Log.w("ttttt","DB Path = " + path);

        // Default text for the report when the storage file is absent.
        String file_size = "数据库文件不存在";
        if (file.exists()) {
            // length() gives the file size in bytes. It is formatted with
            // ApplicationHelper.sContext rather than the context parameter.
            file_size = Formatter.formatFileSize(ApplicationHelper.sContext, file.length());
        }

        // The report starts with a blank line, then has one labelled line per figure in this fixed
        // order.
        StringBuffer sb = new StringBuffer();
        sb.append("\n");
        sb.append(appVersion).append("\n");
        sb.append(deviceInfo).append("\n");
        sb.append("sdcard总大小：" + sdcardTotal).append("\n");
        sb.append("sdcard可用大小：" + sdcardAvailable).append("\n");
        sb.append("内存总大小：" + totalMemory).append("\n");
        sb.append("可用内存大小：" + availableMemory).append("\n");
        // 数据库文件大小
        sb.append("会话消息容量大小：" + file_size).append("\n");


        Log.w("ttttt", "" + sb.toString());

        return sb.toString();
    }
}
