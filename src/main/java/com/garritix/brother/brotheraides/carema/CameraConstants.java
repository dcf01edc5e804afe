package com.garritix.brother.brotheraides.carema;

/**
 * The orientation a video message carries, as the rotation its first frame needs: "0" none (a
 * landscape video), "1" a quarter turn (a portrait one). The camera records landscape unless
 * told otherwise.
 */
public class CameraConstants {
    public static final String LANDSCAPE = "0";
    public static final String PORTRAIT = "1";
    public static final String ORIENTATION_LANDSCAPE = LANDSCAPE;
    public static final String DEFAULT_ORIENTATION = LANDSCAPE;
}
