package com.garritix.brother.brotheraides.imagepicker.config;

/**
 * Kinds of media the picker offers, and its result extra.
 */
public class PictureConfig {
    public static final int TYPE_ALL = 0;
    public static final int TYPE_IMAGE = 1;

    /** Pictures and videos, the picker's default. */
    public static int defaultType() {
        return TYPE_ALL;
    }
}
