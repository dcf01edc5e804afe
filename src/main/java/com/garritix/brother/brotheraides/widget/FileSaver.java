package com.garritix.brother.brotheraides.widget;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.garritix.brother.brotheraides.api.StoragePaths;
import com.garritix.brother.brotheraides.network.OkHttpHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Files of the chat screens: new files for the camera, copies into the app's folders and the
 * album, paths of content uris and the size of a remote file.
 */
public class FileSaver {

    /** A jpg file, not yet written, in dir (created if missing), named by the time. */
    public static File createFile(Context context, String dir) {
        File folder = new File(dir);
        folder.mkdirs();
        return new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /** The file path behind a file or media content uri, or the uri's path when it has none. */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) return null;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    String path = cursor.getString(0);
                    if (!TextUtils.isEmpty(path)) return path;
                }
            } catch (RuntimeException e) {
                // no data column: fall back to the uri's path
            } finally {
                if (cursor != null) cursor.close();
            }
        }
        return uri.getPath();
    }

    /**
     * Copies the file of the uri into CN_FILES_DIR and gives the copy's path; the uri's own path
     * when it can't be copied.
     */
    public static String saveToLocal(Context context, Uri uri) {
        String name = uri.getLastPathSegment();
        if (name != null) name = new File(name).getName();
        if (TextUtils.isEmpty(name)) name = String.valueOf(System.currentTimeMillis());
        File target = new File(StoragePaths.CN_FILES_DIR, name);
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            copy(in, target);
            return target.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            return getPathFromUri(context, uri);
        }
    }

    /** Writes data to dir/name (dir created if missing) and gives the file. */
    public static File saveToFile(byte[] data, String dir, String name) throws IOException {
        File folder = new File(dir);
        folder.mkdirs();
        File file = new File(folder, name);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    /** Copies a file into the phone's camera album and tells the media scanner about it; false when the copy fails. */
    public static boolean saveToAlbum(Context context, File file) {
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        File target = new File(album, file.getName());
        try (InputStream in = new java.io.FileInputStream(file)) {
            copy(in, target);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
            return true;
        } catch (IOException e) {
            // the album copy is lost; the cached file stays
            return false;
        }
    }

    /**
     * Before saving a video cached at localPath: -1 when there is nothing to save (no path or
     * size) or the album copy failed, 1 when the whole file was cached and has now been saved to
     * the album, else the bytes already cached (where a download goes on).
     */
    public static long prepareSave(Context context, long fileSize, String localPath) {
        if (TextUtils.isEmpty(localPath) || fileSize <= 0) return -1;
        File file = new File(localPath);
        if (!file.exists()) return 0;
        if (file.length() >= fileSize) {
            return saveToAlbum(context, file) ? 1 : -1;
        }
        return file.length();
    }

    /** The size the server gives for the url (a HEAD request), 0 when unknown; blocks. */
    public static long getRemoteFileSize(String url) {
        Request request = new Request.Builder().url(OkHttpHelper.resolve(url)).head().build();
        try (Response response = OkHttpHelper.getClient().newCall(request).execute()) {
            if (!response.isSuccessful()) return 0;
            String length = response.header("Content-Length");
            return length == null ? 0 : Long.parseLong(length);
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    private static void copy(InputStream in, File target) throws IOException {
        if (in == null) throw new IOException("no input");
        target.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
