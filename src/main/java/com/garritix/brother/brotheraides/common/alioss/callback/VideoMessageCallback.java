/*
 * Upload callback for VideoMessage content that works like the new-video callback but leaves any
 * first-frame path alone. It reads content from the weakly held message, writes progress counters
 * and posts an UpdateEvent on the calling thread. On success it records the eTag and addresses,
 * forces a 100-of-100 update and sends the message silently. Its onFinish deletes the message by
 * id in place of the base onCleanup path.
 */
package com.garritix.brother.brotheraides.common.alioss.callback;

import com.garritix.brother.brotheraides.common.alioss.MessageUploadCallback;
import com.garritix.brother.brotheraides.common.alioss.bean.CNOSSFileBean;
import com.garritix.brother.brotheraides.helper2.MessageHelper;
import com.garritix.brother.brotheraides.third.message.VideoMessage;

import io.rong.imkit.RongContext;
import io.rong.imkit.UpdateEvent;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.io.File;

public class VideoMessageCallback extends MessageUploadCallback {
    public VideoMessageCallback(Message message) {
        super(message);
    }

    @Override
    protected void applyUploadResult(final MessageContent content, final File localFile, final CNOSSFileBean fileBean, long startUploadTime) {
        Message message = getMessage();
        if (message != null) {
            // The content argument is ignored; the cast assumes the message holds a VideoMessage,
            // and null content still gets the update event and send.
            VideoMessage videoMessage = (VideoMessage) message.getContent();
            if (videoMessage != null) {
                videoMessage.etag = fileBean.eTag;
                videoMessage.fileWebUrl = fileBean.fileName;
                // With host "H/" and file name "v.mp4", fileWebHttpUrl becomes "H/v.mp4" while
                // fileWebUrl stays "v.mp4".
                videoMessage.fileWebHttpUrl = fileBean.host + fileBean.fileName;
            }

            // 手动触发更新
            UpdateEvent updateEvent = new UpdateEvent(message, 100, 100);
            RongContext.getInstance().getEventBus().post(updateEvent);

            // 发送原始附件消息
            MessageHelper.sendMessageSilently(message);
        }
    }

    @Override
    protected void applyProgress(final MessageContent content, final long progress, final long maxProgress) {
        Message message = getMessage();
        if (message != null) {
            VideoMessage videoMessage = (VideoMessage) message.getContent();
            if (videoMessage != null) {
                videoMessage.progress = progress;
                videoMessage.maxProgress = maxProgress;
            }


            UpdateEvent updateEvent = new UpdateEvent(message, progress, maxProgress);
            RongContext.getInstance().getEventBus().post(updateEvent);
        }
    }

    @Override
    public void onFinish() {
        // Replaces the base onFinish, so deletion happens here without going through onCleanup.
        Message message = getMessage();
        if (message != null) {
            MessageHelper.deleteMessage(message.getMessageId());
        }
    }
}
