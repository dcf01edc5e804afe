/*
 * The handler runs on the main looper and is also the camera's preview callback, while decoding
 * runs on a private HandlerThread. The constructor starts that thread and asks CameraManager for
 * the first frame at once, so the camera must be ready before construction; otherwise no frame is
 * ever requested. Each frame is decoded on the worker, and the outcome is posted back to the main
 * thread. Only a failed decode requests one more frame, so reading stops after the first code
 * found. quitSynchronously clears the running flag that every stage checks.
 */
package com.garritix.brother.brotheraides.util.scan;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.garritix.brother.brotheraides.callback.QrCallback;
import com.garritix.brother.brotheraides.ui.camera.CameraManager;
import com.garritix.brother.brotheraides.ui.camera.CameraSettings;
import com.garritix.brother.brotheraides.ui.camera.ViewfinderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Reads codes from the camera preview of the scan screen: each preview frame is decoded on a
 * worker thread; a code found goes to the callback's onScanResult on the main thread, a frame
 * without one asks for the next frame. The formats are the given ones, else QR only
 * (CameraSettings.scanMode 1) or every format; characterSet, if given, is the text's charset.
 */
public class CaptureHandler extends Handler implements Camera.PreviewCallback {

    /**
     * Used for decoding only on the decode thread; its hints are fixed once in the constructor.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private final HandlerThread decodeThread = new HandlerThread("capture_decode");
    private final Handler decodeHandler;
    private QrCallback callback;
    /**
     * Volatile because it is written on the main thread and read in the preview callback and in
     * the posted runnables.
     */
    private volatile boolean running = true;

    public CaptureHandler(Activity activity, ViewfinderView viewfinderView,
                          Collection<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            // When no formats are given, scanMode 1 limits the reader to QR codes; any other mode
            // leaves out the formats hint, so the reader tries every format it supports.
            decodeFormats = CameraSettings.scanMode == 1 ? Collections.singleton(BarcodeFormat.QR_CODE) : null;
        }
        if (decodeFormats != null) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        requestFrame();
    }

    public void setCallback(QrCallback callback) {
        this.callback = callback;
    }

    private void requestFrame() {
        if (running && CameraManager.get() != null) {
            CameraManager.get().requestPreviewFrame(this);
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (!running || data == null) return;
        // The size is read here, before posting, so the worker thread needs no camera access.
        final Camera.Size size = camera.getParameters().getPreviewSize();
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final Result result = decode(data, size.width, size.height);
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the main thread because quitSynchronously may have run
                        // while the frame was being decoded.
                        if (!running) return;
                        // After a hit no further frame is requested.
                        if (result != null && callback != null) {
                            callback.onScanResult(result, null);
                        } else {
                            requestFrame();
                        }
                    }
                });
            }
        });
    }

    private Result decode(byte[] data, int width, int height) {
        try {
            // The whole frame is used, with no crop and no mirroring; only the first width ×
            // height bytes, the luminance plane, are read.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            return null;
        } finally {
            // reset clears decoder state that decodeWithState keeps between calls, so each frame
            // starts fresh.
            reader.reset();
        }
    }

    /** Stops reading; no callback comes after this returns. */
    public void quitSynchronously() {
        running = false;
        // quit drops decode tasks not yet started; a decode already running still finishes, but
        // the result it posts finds running false.
        decodeThread.quit();
        // Drops results already posted to the main thread.
        removeCallbacksAndMessages(null);
        if (callback != null) {
            callback.onReset();
        }
    }
}
