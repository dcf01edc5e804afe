/*
 * Reports the upload of an image message through the callback base class. Each progress or
 * completion report is posted to a Handler, which writes the numbers or the remote file location
 * into the message's ImageNewMessage content. It then posts an UpdateEvent on the Rong event bus
 * so message views refresh. Completion also calls an optional UploadListener, which is reached
 * only if it was set before the result is applied.
 */
package com.garritix.brother.brotheraides.sdk;

import android.os.Handler;

import com.garritix.brother.brotheraides.common.alioss.MessageUploadCallback;
import com.garritix.brother.brotheraides.common.alioss.bean.CNOSSFileBean;
import com.garritix.brother.brotheraides.third.message.ImageNewMessage;

import io.rong.imkit.RongContext;
import io.rong.imkit.UpdateEvent;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.io.File;

public class ImageUploadTask extends MessageUploadCallback {
    private int sendType;
    private UploadListener listener;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this task, so every
     * posted update runs on that thread; building the task on a thread without a Looper throws.
     */
    private Handler uiHandler = new Handler();

    public ImageUploadTask(Message message, int sendType) {
        super(message);
        this.sendType = sendType;
    }

    @Override
    protected void applyUploadResult(MessageContent content, File file, final CNOSSFileBean fileBean, long progress) {
        // Posted behind the progress updates still queued, so none of them runs after completion.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                completeUpload(fileBean);
            }
        });
    }

    /**
     * The URL is the host joined directly to the file name, e.g. host "h/" and name "x.jpg" give
     * "h/x.jpg", while fileWebUrl keeps only "x.jpg"; the listener is told after the event is
     * posted.
     */
    private void completeUpload(CNOSSFileBean fileBean) {
        Message message = getMessage();
        if (message != null) {
            ImageNewMessage messageContent = (ImageNewMessage) message.getContent();
            if (null != messageContent) {
                messageContent.etag = fileBean.eTag;
                messageContent.fileWebUrl = fileBean.fileName;
                messageContent.fileWebHttpUrl = fileBean.host + fileBean.fileName;
            }
            message.setContent(messageContent);
            // A fixed 100 of 100 marks the message as fully uploaded whatever the real byte counts
            // were.
            UpdateEvent updateEvent = new UpdateEvent(message, 100L, 100L);
            RongContext.getInstance().getEventBus().post(updateEvent);
            if (listener != null) {
                listener.onUploaded(message);
            }
        }
    }

    @Override
    protected void applyProgress(MessageContent content, final long progress, final long maxProgress) {
        // The message is fetched on the calling thread, but its content fields are written inside
        // the runnable, so they change only on the handler's thread.
        final Message message = getMessage();
        if (message != null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    ImageNewMessage messageContent = (ImageNewMessage) message.getContent();
                    if (null != messageContent) {
                        messageContent.progress = progress;
                        messageContent.maxProgress = maxProgress;
                    }
                    UpdateEvent updateEvent = new UpdateEvent(message, progress, maxProgress);
                    RongContext.getInstance().getEventBus().post(updateEvent);
                }
            });
        }
    }

    public interface UploadListener {
        void onUploaded(Message message);
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }
}
