/*
 * Opens a gallery picker configured for a single cropped image, then turns the returned Intent
 * into a file Uri. openPicker starts it with request code 188, and getSelectedImageUri takes the
 * data Intent that comes back. The choice between original and compressed Uri comes from the
 * IS_ORIGINAL extra.
 */
package com.garritix.brother.brotheraides.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.imagepicker.PictureSelector;
import com.garritix.brother.brotheraides.imagepicker.config.PictureConfig;
import com.garritix.brother.brotheraides.imagepicker.entity.LocalMedia;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * 图片选择器处理工具
 */
public class ImagePickerHelper {

    /**
     * Minimum and maximum of 1 with selectionMode 1 limit the result to one image, and crop output
     * is square at 160 by 160.
     */
    public static void openPicker(Activity activity) {
        // 进入相册
        PictureSelector.create(activity)
                .openGallery(PictureConfig.defaultType())
                .theme(R.style.picture_default_style)  // 主题样式
                .maxSelectNum(1)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(1)// 多选 or 单选
                .previewImage(true)// 是否可预览图片 true or false
                .previewAudio(true)// 是否可播放音频 true or false
                .isCamera(true)// 是否可拍照 true or false
                .zoomAnim(false)// 图片列表点击 缩放效果
                .enableCrop(true)// 是否裁剪
                .clickSound(false)// 是否开启点击声音 true or false
                .previewVideo(true)// 是否预览视频 true or false
                .rightText("完成")// 设置自定义右侧文字 String
                .cropSize(160, 160)// 裁剪宽、高(单位/像素)
                .freeStyleCrop(true)// 多选自由裁剪 true or false
                .rotateEnabled(false)// 裁剪是否可旋转图片 true or false
                .recordVideoSecond(1024)// 视频最长(单位/s)
                .forResult(188);// 打开相册
    }

    /**
     * Only the first selected item is used. Returns null when the result list is empty.
     */
    public static Uri getSelectedImageUri(Intent data) {
        // 图片选择结果回调
        List<LocalMedia> selectImages = PictureSelector.obtainMultipleResult(data);
        if (selectImages.size() <= 0) {
            return null;
        }
        Uri selectedImageOriginUri, selectedImageCompressUri;
        boolean isOrigin = data.getBooleanExtra("IS_ORIGINAL", false);
        LocalMedia localMedia = selectImages.get(0);
        String compressPath = localMedia.getCompressPath();
        String originPath = localMedia.getPath();
        // An empty compress path falls back to the original path, so the compressed Uri still
        // names a file.
        String path = TextUtils.isEmpty(compressPath) ? originPath : compressPath;
        File originFile = new File(originPath);
        File compressFile = new File(path);
        selectedImageCompressUri = Uri.fromFile(compressFile);
        selectedImageOriginUri = Uri.fromFile(originFile);
        try {
            // Uri.fromFile percent-encodes characters such as spaces, and decoding as UTF-8 turns
            // "%20" back into a space. If decoding throws, any Uri not yet reassigned keeps its
            // encoded form.
            selectedImageCompressUri = Uri.parse(URLDecoder.decode(String.valueOf(selectedImageCompressUri), "utf-8"));
            selectedImageOriginUri = Uri.parse(URLDecoder.decode(String.valueOf(selectedImageOriginUri), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
        }
        // A missing IS_ORIGINAL extra counts as false and returns the compressed, or fallback,
        // Uri.
        return isOrigin ? selectedImageOriginUri : selectedImageCompressUri;
    }

}
