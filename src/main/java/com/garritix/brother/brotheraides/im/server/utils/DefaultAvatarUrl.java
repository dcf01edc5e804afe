package com.garritix.brother.brotheraides.im.server.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;

import com.garritix.brother.brotheraides.AppContext;
import com.garritix.brother.brotheraides.api.ServerUrls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The default avatar of something that has none of its own (a group): a square in a colour chosen
 * by its id with the first character of its name, drawn once into the cache directory. Its URL
 * is the file's; without a name, or when the file can't be written, the server's default head
 * picture.
 */
public class DefaultAvatarUrl {

    private static final int SIZE = 120;
    private static final int[] COLORS = {0xFFE57373, 0xFF64B5F6, 0xFF81C784, 0xFFFFB74D, 0xFFBA68C8, 0xFF4DB6AC};

    public static String getAvatarUrl(String name, String id) {
        if (TextUtils.isEmpty(name) || AppContext.context == null) {
            return ServerUrls.headPicDefaultUrl;
        }
        String first = name.substring(0, name.offsetByCodePoints(0, 1));
        File file = new File(AppContext.context.getCacheDir(), "avatar_" + Uri.encode(id + "_" + first) + ".png");
        if (!file.exists()) {
            Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(COLORS[Math.abs(String.valueOf(id).hashCode()) % COLORS.length]);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextSize(SIZE / 2f);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(first, SIZE / 2f, SIZE / 2f - (paint.descent() + paint.ascent()) / 2, paint);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                return ServerUrls.headPicDefaultUrl;
            } finally {
                bitmap.recycle();
            }
        }
        return Uri.fromFile(file).toString();
    }
}
