/*
 * Sends short-video messages along one of two paths, chosen by overload. The width/height path
 * builds an emotion-style message and hands it to an AliOssUploader, whose EmotionMessageCallback
 * holds that same message. The duration/size path asks the registered message sender to send a
 * video message. When a Message comes back, it passes that Message and the OSS media switch to
 * uploadAndSend. Each send first reloads userId from the preference store.
 */
package com.garritix.brother.brotheraides.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.support.annotation.NonNull;
import android.util.Base64;

import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.common.alioss.AliOssUploader;
import com.garritix.brother.brotheraides.common.alioss.callback.EmotionMessageCallback;
import com.garritix.brother.brotheraides.common.ConfigManager;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.helper2.MessageHelper;
import com.garritix.brother.brotheraides.util.ToastUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 该类处理视频类型的消息发送
 *
 */
@SuppressLint("StaticFieldLeak")
public class VideoMessageSender {

    /**
     * Starts empty and is overwritten from the stored uid at the start of each send; a missing
     * value leaves it empty.
     */
    private String userId = "";

    /**
     * 发送短视频消息
     */
    public void sendVideoMessage(@NonNull Context context, @NonNull String targetID, @NonNull Conversation.ConversationType conversationType,
                                 @NonNull String localPath, final int videoWidth, final int videoHeight) {
        loadUserId();
        buildMessage(targetID, conversationType, localPath, videoWidth, videoHeight);

    }

    public void sendVideoMessage(@NonNull Context context, @NonNull String targetID, @NonNull Conversation.ConversationType conversationType,
                                 @NonNull String localPath, final long duration, final long size) {

        loadUserId();

        sendRongMessage(targetID, conversationType, localPath, duration, size);

    }

    private void buildMessage(@NonNull String targetID, @NonNull Conversation.ConversationType conversationType,
                              @NonNull String localPath, int videoWidth, int videoHeight) {
        Message message = Message.obtain(targetID, conversationType,
                MessageHelper.createEmotionMessage("", localPath, localPath, videoWidth, videoHeight));

        AliOssUploader aliOssUploader = new AliOssUploader();
        aliOssUploader.withLocalPath(localPath);
        // The callback is attached before uploadFile is called, so the uploader already holds it,
        // bound to the message built above, when the upload starts.
        aliOssUploader.setCallback(new EmotionMessageCallback(message));
        aliOssUploader.uploadFile(message);
    }

    private void sendRongMessage(@NonNull String targetId, @NonNull final Conversation.ConversationType conversationType, @NonNull final String localPath,
                                 long duration, long size) {
        ComponentRegistry.getMessageSender().sendVideoMessage(targetId, localPath, conversationType, duration, "", new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                // A null result leaves nothing to upload, so the send stops there. Otherwise the
                // result is cast to Message, and the OSS switch is read at this moment, not when
                // the send began.
                if (o != null) {
                    ComponentRegistry.getMessageSender().uploadAndSend(ConfigManager.getInstance().isOssMediaOn(), localPath,
                            (io.rong.imlib.model.Message) o);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // On failure the user only sees a toast; the message is not retried.
                ToastUtils.show("发送失败");
            }
        });
    }

    private void loadUserId() {
        // Looks up the store by its string key, casts it to PreferenceStore and reads uid,
        // defaulting to an empty string.
        userId = ((PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE")).getPreferences().getString("uid", "");
    }

    /**
     * Takes a representative frame with getFrameAtTime(), JPEG-compresses it and returns it
     * Base64-encoded with NO_WRAP, so the string has no line breaks.
     */
    private String encodeThumbnail(String localPath) {
        Bitmap thumbnail = null;
        File videoFile = new File(localPath);
        if (videoFile.exists()) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoFile.getAbsolutePath());
            thumbnail = retriever.getFrameAtTime();
        }
        return Base64.encodeToString(compressToJpeg(thumbnail), Base64.NO_WRAP);
    }

    private byte[] compressToJpeg(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 30 on the 0 to 100 scale keeps the thumbnail small at the cost of detail.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);
        return baos.toByteArray();
    }

}
