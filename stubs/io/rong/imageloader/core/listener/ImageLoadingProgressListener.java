/*
 * Stand-in for the IM SDK's (io.rong) bundled image loader: hears a load's progress.
 */
package io.rong.imageloader.core.listener;

import android.view.View;

public interface ImageLoadingProgressListener {
    void onProgressUpdate(String imageUri, View view, int current, int total);
}
