/*
 * Runs a single download on a background thread. The volatile worker field names the thread that
 * still counts: download() replaces it and cancel() clears it. The thread checks that field after
 * each chunk and before reporting, so a replaced or cancelled download exits without any callback.
 * All listener calls are posted to the main looper.
 */
package com.garritix.brother.brotheraides.util;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file at a time into a folder, under the last segment of its URL, on a background
 * thread; the listener hears the progress in percent, the success and the failure on the main
 * thread. cancel() stops the download under way (the listener hears nothing more).
 */
public class FileDownloader {

    public interface DownloadListener2 {
        void onSuccess(String url);

        void onProgress(int progressPercentage);

        void onFailure2();
    }

    private static final FileDownloader INSTANCE = new FileDownloader();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile Thread worker;

    public static FileDownloader getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized with cancel() and with the finishing block below, so only one thread ever owns
     * worker.
     */
    public synchronized void download(final String url, final String dir, final DownloadListener2 listener) {
        cancel();
        final Thread thread = new Thread(() -> {
            boolean done = false;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // The length is -1 when the server gives none; then no progress is posted at all.
                long total = connection.getContentLength();
                File folder = new File(dir);
                folder.mkdirs();
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(new File(folder, Uri.parse(url).getLastPathSegment()))) {
                    byte[] buffer = new byte[8192];
                    long read = 0;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        // Checked once per chunk, so a read blocked on the network finishes before
                        // a cancel takes effect; returning here closes both streams and posts
                        // nothing.
                        if (worker != Thread.currentThread()) return;
                        out.write(buffer, 0, n);
                        read += n;
                        if (total > 0) {
                            // Long arithmetic keeps read * 100 from overflowing past about 21 MB.
                            // For example, 4096 of 8192 bytes gives 50.
                            final int percent = (int) (read * 100 / total);
                            post(() -> listener.onProgress(percent));
                        }
                    }
                }
                done = true;
            } catch (Exception e) {
                done = false;
            }
            // A thread that was replaced or cancelled while finishing posts nothing; the current
            // one clears worker itself, so a later cancel() has nothing to stop.
            synchronized (FileDownloader.this) {
                if (worker != Thread.currentThread()) return;
                worker = null;
            }
            if (done) {
                post(() -> listener.onSuccess(url));
            } else {
                post(listener::onFailure2);
            }
        });
        // Set before start(), so the thread's first check already sees itself as the worker.
        worker = thread;
        thread.start();
    }

    public synchronized void cancel() {
        worker = null;
    }

    private void post(Runnable action) {
        mainHandler.post(action);
    }
}
