/*
 * Upload callback for image messages with either ImageNewMessage or ImageThirdMessage content.
 * Both progress and completion run through ApplicationHelper.runInUIThread. Progress writes the
 * counters into the content and posts an UpdateEvent on RongContext's event bus. Completion writes
 * the uploaded addresses, forces a 100-of-100 update and sends the message silently, then, for
 * forwarded images, posts a close event. It keeps the base onCleanup, so the message is not
 * deleted when the transfer finishes.
 */
package com.garritix.brother.brotheraides.common.alioss.callback;

import com.garritix.brother.brotheraides.common.alioss.MessageUploadCallback;
import com.garritix.brother.brotheraides.common.alioss.bean.CNOSSFileBean;
import com.garritix.brother.brotheraides.helper2.MessageHelper;
import com.garritix.brother.brotheraides.library.event.EventBus2;
import com.garritix.brother.brotheraides.third.message.ImageNewMessage;
import com.garritix.brother.brotheraides.third.message.ImageThirdMessage;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;

import io.rong.imkit.RongContext;
import io.rong.imkit.UpdateEvent;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.io.File;

public class ImageMessageCallback extends MessageUploadCallback {
    /**
     * 转发标记，为2时上传完成后通知关闭当前聊天界面
     */
    private int forwardFlag;

    /**
     * forwardFlag is fixed at construction and read only in completeUpload.
     */
    public ImageMessageCallback(Message message, int forwardFlag) {
        super(message);
        this.forwardFlag = forwardFlag;
    }

    @Override
    protected void applyUploadResult(final MessageContent content, final File localFile, final CNOSSFileBean fileBean, long startUploadTime) {
        // Posted behind the progress updates still queued, so none of them runs after completion.
        ApplicationHelper.runInUIThread(new Runnable() {
            @Override
            public void run() {
                completeUpload(content, fileBean);
            }
        });
    }

    private void completeUpload(MessageContent content, CNOSSFileBean fileBean) {
        // Needs both the weakly held message and non-null content; if either is missing, every
        // step is skipped, including the send.
        Message message = getMessage();
        if (message != null && content != null) {
            if (content instanceof ImageNewMessage) {
                ImageNewMessage imageMessage = (ImageNewMessage) content;
                if (imageMessage != null) {
                    imageMessage.etag = fileBean.eTag;
                    imageMessage.fileWebUrl = fileBean.fileName;
                    imageMessage.fileWebHttpUrl = fileBean.host + fileBean.fileName;
                }

                // The edited content is set back on the message before the update event and the
                // send, which both take the message.
                message.setContent(imageMessage);
            } else if (content instanceof ImageThirdMessage) {
                ImageThirdMessage imageMessage = (ImageThirdMessage) content;
                if (imageMessage != null) {
                    imageMessage.etag = fileBean.eTag;
                    imageMessage.fileWebUrl = fileBean.fileName;
                    imageMessage.fileWebHttpUrl = fileBean.host + fileBean.fileName;
                }

                message.setContent(imageMessage);
            }

            // 手动触发更新
            UpdateEvent updateEvent = new UpdateEvent(message, 100, 100);
            RongContext.getInstance().getEventBus().post(updateEvent);

            // 发送原始附件消息
            MessageHelper.sendMessageSilently(message);

            // 对于转发的图片，发送原始消息后通知关闭聊天界面
            if (2 == forwardFlag) {
                // Posted with a null payload; only the event name carries the signal.
                EventBus2.getInstance().post("forward_finish_acticity", null);
            }

        }
    }

    @Override
    protected void applyProgress(final MessageContent content, final long progress, final long maxProgress) {
        // The message is looked up on the calling thread, but the content is written and the event
        // posted later in the runnable.
        Message message = getMessage();
        if (message != null) {
            ApplicationHelper.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    if (content != null) {
                        if (content instanceof ImageNewMessage) {
                            ImageNewMessage imageMessage = (ImageNewMessage) content;
                            if (imageMessage != null) {
                                imageMessage.progress = progress;
                                imageMessage.maxProgress = maxProgress;
                            }
                        } else if (content instanceof ImageThirdMessage) {
                            ImageThirdMessage imageMessage = (ImageThirdMessage) content;
                            if (imageMessage != null) {
                                imageMessage.progress = progress;
                                imageMessage.maxProgress = maxProgress;
                            }
                        }

                        // 手动触发进度更新
                        UpdateEvent updateEvent = new UpdateEvent(message, progress, maxProgress);
                        RongContext.getInstance().getEventBus().post(updateEvent);
                    }
                }
            });

        }
    }


}
