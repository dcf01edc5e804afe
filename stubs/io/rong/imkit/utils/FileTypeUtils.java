/*
 * Stand-in for the IM kit's (io.rong.imkit) file helpers, written from the app's calls: an icon by the
 * file name's extension, a readable size, and an intent that opens a local file in another app.
 */
package io.rong.imkit.utils;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

import io.rong.imkit.R;

public class FileTypeUtils {

    private static String mimeOf(String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        String type = dot < 0 ? null : MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(fileName.substring(dot + 1).toLowerCase(Locale.US));
        return type == null ? "*/*" : type;
    }

    public static int fileTypeImageId(String fileName) {
        String mime = mimeOf(fileName);
        if (mime.startsWith("image/")) {
            return R.drawable.rc_file_icon_picture;
        } else if (mime.startsWith("audio/")) {
            return R.drawable.rc_file_icon_audio;
        } else if (mime.startsWith("video/")) {
            return R.drawable.rc_file_icon_video;
        }
        return R.drawable.rc_file_icon_else;
    }

    /** e.g. 512B, 1.5KB, 2.0MB, 1.1GB. */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f%s", value, units[unit]);
    }

    /** An intent that views the file with the type its extension gives; null when there is no such file. */
    public static Intent getOpenFileIntent(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), mimeOf(file.getName()));
        return intent;
    }
}
