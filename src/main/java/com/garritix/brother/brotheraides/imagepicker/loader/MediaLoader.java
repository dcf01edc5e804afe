/*
 * Builds the gallery's folder list from the media store. loadAllMedia runs query on a new thread
 * and posts either the folders or the exception to the main looper, so the listener is always
 * called on the main thread. query keys folders in a LinkedHashMap: "" for the folder of
 * everything, added on the first row, then each parent directory in the order first seen. Each
 * LocalMedia instance is added to both the all folder and its directory folder, so a change to one
 * entry shows in both.
 */
package com.garritix.brother.brotheraides.imagepicker.loader;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

import com.garritix.brother.brotheraides.imagepicker.config.PictureConfig;
import com.garritix.brother.brotheraides.imagepicker.entity.LocalMedia;
import com.garritix.brother.brotheraides.imagepicker.entity.LocalMediaFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's media from the media store off the main thread and hands them back on it,
 * grouped in folders: the first folder holds every item, newest first, the others one directory
 * each. The type is PictureConfig.TYPE_IMAGE for pictures only, else pictures and videos.
 */
public class MediaLoader {

    /**
     * query reads columns by position 0 to 5, so this order must match the cursor.getX indexes
     * below.
     */
    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT,
            MediaStore.Video.VideoColumns.DURATION};

    private final FragmentActivity activity;
    private final int type;

    public MediaLoader(FragmentActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    public interface MediaLoadListener {
        void onLoadComplete(List<LocalMediaFolder> folders);

        void onLoadFailed(Exception e);
    }

    public void loadAllMedia(final MediaLoadListener listener) {
        // The Handler is bound to the main looper, whatever thread calls loadAllMedia.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception from the query, such as a missing storage permission, is
                    // reported through onLoadFailed rather than escaping the worker thread.
                    final List<LocalMediaFolder> folders = query();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLoadComplete(folders);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLoadFailed(e);
                        }
                    });
                }
            }
        }).start();
    }

    private List<LocalMediaFolder> query() {
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?";
        String[] args = {String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)};
        // TYPE_IMAGE keeps the single image condition; any other type adds "OR media_type=?" with
        // the video value as a second argument.
        if (type != PictureConfig.TYPE_IMAGE) {
            selection += " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?";
            args = new String[]{args[0], String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};
        }
        Map<String, LocalMediaFolder> folders = new LinkedHashMap<>();
        Cursor cursor = activity.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                PROJECTION, selection, args, MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // Store rows with no path, or whose file no longer exists, are skipped.
                    if (path == null || !new File(path).exists()) {
                        continue;
                    }
                    LocalMedia media = new LocalMedia();
                    media.setPath(path);
                    media.setPictureType(cursor.getString(1));
                    media.setFileSize(cursor.getLong(2));
                    media.setWidth(cursor.getInt(3));
                    media.setHeight(cursor.getInt(4));
                    media.setDuration(cursor.getLong(5));
                    // The "" folder is created on the first kept row, which makes it the first
                    // value. With no rows at all the list is empty, with no all folder.
                    folderOf(folders, "").getImages().add(media);
                    folderOf(folders, new File(path).getParent()).getImages().add(media);
                }
            } finally {
                cursor.close();
            }
        }
        return new ArrayList<>(folders.values());
    }

    private static LocalMediaFolder folderOf(Map<String, LocalMediaFolder> folders, String name) {
        LocalMediaFolder folder = folders.get(name);
        if (folder == null) {
            folder = new LocalMediaFolder();
            folders.put(name, folder);
        }
        return folder;
    }
}
