package com.garritix.brother.brotheraides.ui.camera;

/**
 * How the scanner opens the camera: the camera's index and the scan mode (1: QR codes only,
 * otherwise every format zxing reads).
 */
public class CameraSettings {
    public static int cameraIndex = 0;
    public static int scanMode = 1;
}
