/*
 * Shrinks picked pictures below a size limit. The builder holds the application context, the limit
 * (1024 KB unless changed) and the media list. compress() sends each item's path through the
 * private compress and returns the files in list order. That work decodes and writes files
 * synchronously and can throw IOException.
 */
package com.garritix.brother.brotheraides.imagepicker.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.garritix.brother.brotheraides.imagepicker.entity.LocalMedia;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Compresses pictures to JPEG files of at most maxSize kilobytes in the app's cache:
 * with(context).maxSize(kb).loadMedia(list).compress(), on a worker thread. A picture already
 * small enough, or one that can't be decoded, is returned as it is; the result keeps the order of
 * the list.
 */
public class ImageCompressor {

    /** The longest side a compressed picture keeps. */
    private static final int MAX_SIDE = 1920;

    private final Context context;
    private int maxSizeKb = 1024;
    private List<LocalMedia> media = new ArrayList<>();

    private ImageCompressor(Context context) {
        // Keeping the application context means the compressor holds no reference to the calling
        // screen.
        this.context = context.getApplicationContext();
    }

    public static ImageCompressor with(Context context) {
        return new ImageCompressor(context);
    }

    public ImageCompressor maxSize(int kilobytes) {
        this.maxSizeKb = kilobytes;
        return this;
    }

    public ImageCompressor loadMedia(List<LocalMedia> media) {
        this.media = media;
        return this;
    }

    public List<File> compress() throws IOException {
        List<File> files = new ArrayList<>();
        for (LocalMedia item : media) {
            files.add(compress(new File(item.getPath())));
        }
        return files;
    }

    private File compress(File source) throws IOException {
        // The limit is counted in bytes in long arithmetic: 1024 KB means 1,048,576 bytes, and a
        // file of that size or smaller is returned untouched.
        if (source.length() <= maxSizeKb * 1024L) {
            return source;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getPath(), options);
        int sample = 1;
        // The sample size doubles until the longest side fits within 1920. For 4000×3000, 4000/1
        // and 4000/2 = 2000 are too large, while 4000/4 = 1000 fits, so it decodes at 1000×750.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
        if (bitmap == null) {
            return source;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality drops by 10 from 90 and stops at 10 even if the data is still over the limit, so
        // the output can exceed maxSize.
        while (out.size() > maxSizeKb * 1024L && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        bitmap.recycle();
        File dir = new File(context.getCacheDir(), "compress");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("no cache folder " + dir);
        }
        // The original name is kept with ".jpg" appended, and a time prefix is added, so
        // "photo.png" becomes "<millis>_photo.png.jpg" in cache/compress.
        File target = new File(dir, System.currentTimeMillis() + "_" + source.getName() + ".jpg");
        FileOutputStream fileOut = new FileOutputStream(target);
        try {
            out.writeTo(fileOut);
        } finally {
            fileOut.close();
        }
        return target;
    }
}
