/*
 * Upload callback for VideoNewMessage content that reads the content from the weakly held message
 * rather than from the hook argument. Progress writes the counters and posts an UpdateEvent on the
 * calling thread. Success records the uploaded addresses, blanks the first-frame local path,
 * forces a 100-of-100 update and sends the message silently. Its onFinish replaces the base one
 * and deletes the message by id.
 */
package com.garritix.brother.brotheraides.common.alioss.callback;

import com.garritix.brother.brotheraides.common.alioss.MessageUploadCallback;
import com.garritix.brother.brotheraides.common.alioss.bean.CNOSSFileBean;
import com.garritix.brother.brotheraides.helper2.MessageHelper;
import com.garritix.brother.brotheraides.third.message.VideoNewMessage;

import io.rong.imkit.RongContext;
import io.rong.imkit.UpdateEvent;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.io.File;

/**
 * 视频消息上传回调
 */
public class NewVideoMessageCallback extends MessageUploadCallback {
    public NewVideoMessageCallback(Message message) {
        super(message);
    }

    @Override
    protected void applyUploadResult(final MessageContent content, final File localFile, final CNOSSFileBean fileBean, long startUploadTime) {
        Message message = getMessage();
        if (message != null) {
            // The content parameter is ignored; the cast assumes the message holds a
            // VideoNewMessage.
            VideoNewMessage videoMessage = (VideoNewMessage) message.getContent();
            if (videoMessage != null) {
                videoMessage.etag = fileBean.eTag;
                videoMessage.fileWebUrl = fileBean.fileName;
                videoMessage.fileWebHttpUrl = fileBean.host + fileBean.fileName;
                // The local first-frame path is blanked in the same step that stores the remote
                // addresses.
                videoMessage.firstFrameLocalPath = "";
            }

            // 手动触发更新
            UpdateEvent updateEvent = new UpdateEvent(message, 100, 100);
            // A null content still gets this update event and the silent send below.
            RongContext.getInstance().getEventBus().post(updateEvent);

            // 发送原始附件消息
            MessageHelper.sendMessageSilently(message);
        }
    }

    @Override
    protected void applyProgress(final MessageContent content, final long progress, final long maxProgress) {
        Message message = getMessage();
        if (message != null) {
            VideoNewMessage videoMessage = (VideoNewMessage) message.getContent();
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
        Message message = getMessage();
        if (message != null) {
            MessageHelper.deleteMessage(message.getMessageId());
        }
    }
}
