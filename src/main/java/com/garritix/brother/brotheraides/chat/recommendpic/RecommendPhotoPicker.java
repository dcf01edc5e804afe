/*
 * Finds one image for the recommended-photo prompt: MediaLoader loads TYPE_IMAGE media grouped
 * into folders, and the first image of the first folder is passed to
 * PhotoPickCallback.onPhotoPicked. The callback fires at most once per load completion, and not at
 * all when no folder or no image comes back or the load fails.
 */
package com.garritix.brother.brotheraides.chat.recommendpic;

import android.support.v4.app.FragmentActivity;

import com.garritix.brother.brotheraides.imagepicker.config.PictureConfig;
import com.garritix.brother.brotheraides.imagepicker.entity.LocalMedia;
import com.garritix.brother.brotheraides.imagepicker.entity.LocalMediaFolder;
import com.garritix.brother.brotheraides.imagepicker.loader.MediaLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送推荐照片 选择器
 */
public class RecommendPhotoPicker {
    private FragmentActivity activity;
    private PhotoPickCallback callback;

    /**
     * The activity is handed to each new MediaLoader created by pickLatestImage.
     */
    public RecommendPhotoPicker(FragmentActivity activity, PhotoPickCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void pickLatestImage() {
        new MediaLoader(activity, PictureConfig.TYPE_IMAGE)
                .loadAllMedia(new MediaLoader.MediaLoadListener() {
                    @Override
                    public void onLoadComplete(List<LocalMediaFolder> localMediaFolders) {
                        if (localMediaFolders.size() > 0) {
                            LocalMediaFolder localMediaFolder = localMediaFolders.get(0);
                            List<LocalMedia> images = localMediaFolder.getImages();
                            // selectImages stays empty, so the check below is the same as
                            // images.size() > 0.
                            List<LocalMedia> selectImages = new ArrayList<>();
                            // only pass on the first image when the folder is not empty
                            if (images.size() > selectImages.size()) {
                                callback.onPhotoPicked(images.get(0));
                            }
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e) {

                    }
                });
    }

    public interface PhotoPickCallback {
        void onPhotoPicked(LocalMedia media);
    }
}
