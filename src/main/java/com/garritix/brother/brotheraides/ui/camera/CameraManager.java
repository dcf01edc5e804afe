package com.garritix.brother.brotheraides.ui.camera;

import android.app.Application;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The one camera of the scan screen: openDriver opens it (CameraSettings.cameraIndex) and shows
 * its preview on the surface; requestPreviewFrame hands the next preview frame to a callback;
 * closeDriver stops and releases it.
 */
public class CameraManager {

    private static CameraManager instance;
    private static Camera camera;

    private final Application application;
    private boolean previewing;

    private CameraManager(Application application) {
        this.application = application;
    }

    public static void init(Application application) {
        if (instance == null || instance.application != application) {
            instance = new CameraManager(application);
        }
    }

    public static CameraManager get() {
        return instance;
    }

    /** The open camera, or null. */
    public static Camera getCamera() {
        return camera;
    }

    /**
     * Opens the camera and starts its preview on the holder's surface, turned upright for a
     * portrait screen and then by rotation more degrees. Throws when the camera can't be opened.
     */
    public synchronized void openDriver(SurfaceHolder holder, int rotation) throws IOException {
        if (camera == null) {
            camera = Camera.open(CameraSettings.cameraIndex);
            if (camera == null) {
                throw new IOException("no camera " + CameraSettings.cameraIndex);
            }
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(CameraSettings.cameraIndex, info);
        camera.setPreviewDisplay(holder);
        camera.setDisplayOrientation((info.orientation + rotation) % 360);
        if (!previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void requestPreviewFrame(Camera.PreviewCallback callback) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(callback);
        }
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            if (previewing) {
                camera.setOneShotPreviewCallback(null);
                camera.stopPreview();
                previewing = false;
            }
            camera.release();
            camera = null;
        }
    }

    public void releaseCamera() {
        closeDriver();
    }
}
