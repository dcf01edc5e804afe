// Stand-in for Piasy's RxScreenshotDetector (com.github.piasy:rxscreenshotdetector, not served).
// start(Activity) watches the media store for new images and emits the path of each one whose path
// names a screenshot; with no such image it emits nothing.
package com.github.piasy.rxscreenshotdetector;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import io.reactivex.Observable;

public final class RxScreenshotDetector {
    private RxScreenshotDetector() {
    }

    public static Observable<String> start(final Activity activity) {
        return Observable.create(emitter -> {
            final ContentResolver resolver = activity.getContentResolver();
            final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    String path = latestImagePath(resolver, uri);
                    // Only the path is checked in this stub; the library also requires the image
                    // to have been added within the last few seconds before it emits.
                    if (path != null && path.toLowerCase().contains("screenshot")) {
                        emitter.onNext(path);
                    }
                }
            };
            resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
            emitter.setCancellable(() -> resolver.unregisterContentObserver(observer));
        });
    }

    private static String latestImagePath(ContentResolver resolver, Uri uri) {
        Uri query = uri != null ? uri : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try (Cursor cursor = resolver.query(query, new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
