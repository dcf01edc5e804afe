/*
 * Lets a screen pick pictures and videos with the platform's content picker and get them back as
 * LocalMedia. create keeps the activity, openGallery wraps it with the media kind in a
 * SelectionModel, and forResult launches the picker. The caller passes the Intent from its
 * activity result to obtainMultipleResult. That method turns each returned uri into a readable
 * file path through filePath, then reads size and dimensions or duration from the file. The result
 * side works through ApplicationHelper.sContext rather than the activity, so that context must be
 * set before results are read.
 */
package com.garritix.brother.brotheraides.imagepicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.garritix.brother.brotheraides.imagepicker.config.PictureConfig;
import com.garritix.brother.brotheraides.imagepicker.entity.LocalMedia;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures (and videos) from the device through the platform's document picker:
 * create(activity).openGallery(type), options, forResult(requestCode); the activity's result goes
 * through obtainMultipleResult. The options the platform picker has no place for (theme, columns,
 * camera, crop, sounds) are kept but change nothing.
 */
public class PictureSelector {

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public SelectionModel openGallery(int type) {
        return new SelectionModel(activity, type);
    }

    /**
     * The media the picker returned, each with its file path, MIME type, size, and the width and
     * height (pictures) or duration (videos). A content uri that names no file is copied to the
     * app's cache first.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        // A cancelled pick delivers no Intent, so the caller gets an empty list and never null.
        if (data == null) {
            return result;
        }
        List<Uri> uris = new ArrayList<>();
        // A multiple selection arrives as ClipData, and a single pick as getData; when both are
        // present only the ClipData items are used.
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        Context context = ApplicationHelper.sContext;
        for (Uri uri : uris) {
            String path = filePath(context, uri);
            // A uri that can neither be resolved nor copied is dropped, so the list can be shorter
            // than what the user selected.
            if (path == null) {
                continue;
            }
            String type = context.getContentResolver().getType(uri);
            if (TextUtils.isEmpty(type)) {
                // The extension guess only knows ".mp4": "clip.MP4" becomes "video/mp4", while any
                // other file, a ".mov" too, is labelled "image/jpeg" and takes the picture branch
                // below.
                type = path.toLowerCase().endsWith(".mp4") ? "video/mp4" : "image/jpeg";
            }
            LocalMedia media = new LocalMedia();
            media.setPath(path);
            media.setPictureType(type);
            media.setFileSize(new File(path).length());
            if (type.startsWith("video")) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(path);
                    String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // The duration is in milliseconds. A missing value gives 0, and a value
                    // Long.parseLong rejects throws NumberFormatException, a RuntimeException,
                    // which the catch also turns into 0.
                    media.setDuration(duration == null ? 0 : Long.parseLong(duration));
                } catch (RuntimeException e) {
                    media.setDuration(0);
                } finally {
                    try {
                        retriever.release();
                    } catch (java.io.IOException ignored) {
                        // released either way
                    }
                }
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Only the header is read, so no pixels are allocated; for a file the decoder
                // can't read, BitmapFactory leaves outWidth and outHeight at -1, and those values
                // are stored.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                media.setWidth(options.outWidth);
                media.setHeight(options.outHeight);
            }
            result.add(media);
        }
        return result;
    }

    private static String filePath(Context context, Uri uri) {
        // A file uri already names its path, so the provider is not queried.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // The provider is asked for the DATA column, and its value is used only when it names
            // a file that exists; otherwise the content is copied into the cache below.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    return path;
                }
            }
        } catch (RuntimeException ignored) {
            // no DATA column: copied below
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Characters other than letters, digits, dot, underscore and hyphen become underscores, so
        // a last segment "image:42" gives "picked_<millis>_image_42". The time prefix keeps
        // repeated picks from overwriting each other.
        File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + "_" + uri.getLastPathSegment().replaceAll("[^A-Za-z0-9._-]", "_"));
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            // A provider that returns no stream makes the uri unusable, and the caller skips it.
            if (in == null) {
                return null;
            }
            OutputStream out;
            try {
                out = new FileOutputStream(copy);
            } catch (java.io.IOException e) {
                in.close();
                throw e;
            }
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                in.close();
                out.close();
            }
            return copy.getPath();
        } catch (Exception e) {
            // Any failure while opening or copying gives null, so obtainMultipleResult drops that
            // uri.
            return null;
        }
    }

    /** The options of one pick; forResult opens the picker. */
    public static class SelectionModel {
        private final Activity activity;
        private final int type;
        /**
         * Defaults to 9. Of all the options only this one reaches the intent, and only as "more
         * than one or not".
         */
        private int maxSelectNum = 9;

        SelectionModel(Activity activity, int type) {
            this.activity = activity;
            this.type = type;
        }

        public SelectionModel theme(int styleId) {
            return this;
        }

        /**
         * Only whether the value is above 1 matters: 1 gives a single pick and 9 a multiple one.
         * The number itself is not passed on, so nothing limits how many items come back.
         */
        public SelectionModel maxSelectNum(int maxSelectNum) {
            this.maxSelectNum = maxSelectNum;
            return this;
        }

        public SelectionModel minSelectNum(int minSelectNum) {
            return this;
        }

        public SelectionModel imageSpanCount(int count) {
            return this;
        }

        public SelectionModel selectionMode(int mode) {
            return this;
        }

        public SelectionModel previewImage(boolean enable) {
            return this;
        }

        public SelectionModel previewAudio(boolean enable) {
            return this;
        }

        public SelectionModel isCamera(boolean enable) {
            return this;
        }

        public SelectionModel zoomAnim(boolean enable) {
            return this;
        }

        public SelectionModel enableCrop(boolean enable) {
            return this;
        }

        public SelectionModel clickSound(boolean enable) {
            return this;
        }

        public SelectionModel previewVideo(boolean enable) {
            return this;
        }

        public SelectionModel rightText(String text) {
            return this;
        }

        public SelectionModel cropSize(int width, int height) {
            return this;
        }

        public SelectionModel freeStyleCrop(boolean enable) {
            return this;
        }

        public SelectionModel rotateEnabled(boolean enable) {
            return this;
        }

        public SelectionModel recordVideoSecond(int seconds) {
            return this;
        }

        public void forResult(int requestCode) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // TYPE_IMAGE asks for images only. Any other type, TYPE_ALL included, asks for
            // everything and then narrows it to images and videos through EXTRA_MIME_TYPES.
            if (type == PictureConfig.TYPE_IMAGE) {
                intent.setType("image/*");
            } else {
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
            }
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectNum > 1);
            // The result comes back to this activity's onActivityResult under requestCode, and
            // obtainMultipleResult reads it there.
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
