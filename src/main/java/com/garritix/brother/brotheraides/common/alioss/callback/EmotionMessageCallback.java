/*
 * Upload callback for emotion messages. On success it records the uploaded file's full address on
 * the content and resends the message silently. When the transfer finishes it deletes that message
 * by id.
 */
package com.garritix.brother.brotheraides.common.alioss.callback;

import com.garritix.brother.brotheraides.common.alioss.MessageUploadCallback;
import com.garritix.brother.brotheraides.common.alioss.bean.CNOSSFileBean;
import com.garritix.brother.brotheraides.helper2.MessageHelper;
import com.garritix.brother.brotheraides.third.message.EmotionMessage;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.io.File;

/**
 * 表情消息上传回调
 */
public class EmotionMessageCallback extends MessageUploadCallback {
    public EmotionMessageCallback(Message message) {
        super(message);
    }

    @Override
    protected void applyUploadResult(final MessageContent content, final File localFile, final CNOSSFileBean fileBean, long startUploadTime) {
        final EmotionMessage emotionMessage = (EmotionMessage)content;
        if (emotionMessage != null) {
            // Host and file name are joined with no separator added, so host "H/" and name "e.gif"
            // give "H/e.gif".
            emotionMessage.remote_path = fileBean.host + fileBean.fileName;
        }

        Message message = getMessage();
        if (message != null)  {
            MessageHelper.sendMessageSilently(message);
        }
    }

    @Override
    protected void applyProgress(final MessageContent content, final long progress, final long maxProgress) {
    }

    @Override
    public void onCleanup() {
        super.onCleanup();

        Message message = getMessage();
        if (message != null) {
            // Reached through the base onFinish. Nothing is deleted if the weak reference was
            // cleared.
            MessageHelper.deleteMessage(message.getMessageId());
        }
    }
}
