package com.garritix.brother.brotheraides.imagepicker.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of media as the media loader groups them, its pictures newest first.
 */
public class LocalMediaFolder {

    private final List<LocalMedia> images = new ArrayList<>();

    public List<LocalMedia> getImages() {
        return images;
    }
}
