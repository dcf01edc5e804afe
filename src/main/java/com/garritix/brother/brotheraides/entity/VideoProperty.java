package com.garritix.brother.brotheraides.entity;

/** Rotation and display size of a video, as AppUtils2.getVideoProperty reads them. */
public class VideoProperty {
    public String rotate;
    public String width;
    public String height;
}
