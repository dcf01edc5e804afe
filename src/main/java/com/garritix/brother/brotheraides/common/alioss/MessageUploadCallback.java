/*
 * Base for upload callbacks bound to one chat message. It turns the transfer's progress and
 * success events into applyProgress and applyUploadResult calls on the message's content, cast to
 * the subclass's content type T, and turns onFinish into onCleanup. Subclasses decide what to
 * write into the content and whether to send or delete the message.
 */
package com.garritix.brother.brotheraides.common.alioss;

import com.garritix.brother.brotheraides.common.alioss.bean.CNOSSFileBean;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 消息附件上传回调基类
 */
public abstract class MessageUploadCallback<T extends MessageContent> implements AliOssTransfer.OssDownloadCallback {
    /**
     * Strong reference used to read the content passed to the abstract hooks; getMessage reads
     * messageRef instead.
     */
    public Message message = null;
    private WeakReference<Message> messageRef = null;

    public MessageUploadCallback(Message message) {
        this.message = message;

        this.messageRef = new WeakReference<>(message);
    }

    @Override
    public void onProgress(final long progress, final long maxProgress) {
        // With no message the hook still runs and receives null content, so implementations get
        // null in that case.
        if (message != null) {
            applyProgress((T)message.getContent(), progress, maxProgress);
        } else {
            applyProgress(null, progress, maxProgress);
        }
    }

    @Override
    public void onUploadSuccess(long startUploadTime, File file, CNOSSFileBean fileBean) {
        if (message != null) {
            applyUploadResult((T)message.getContent(), file, fileBean, startUploadTime);
        } else {
            applyUploadResult(null, file, fileBean, startUploadTime);
        }
    }

    /**
     * 上传完成, 调用 onCleanup
     */
    @Override
    public void onFinish() {
        onCleanup();
    }

    /**
     * 上传完毕时由 onFinish 调用
     */
    public void onCleanup() {

    }

    /**
     * 更新消息上传结果
     *
     * @param content 消息
     * @param localFile 本地文件
     * @param fileBean 上传结果信息
     * @param startUploadTime 上传开始时间
     */
    protected abstract void applyUploadResult(final T content, final File localFile, final CNOSSFileBean fileBean, long startUploadTime);

    /**
     * 更新上传进度
     *
     * @param content 消息
     * @param progress 当前进度
     * @param maxProgress 最大进度
     */
    protected abstract void applyProgress(final T content, final long progress, final long maxProgress);

    /**
     * 获得原始消息
     *
     * @return Message
     */
    public Message getMessage() {
        // Returns null once the weakly held message has been cleared.
        Message message = this.messageRef.get();
        if (message == null) {
            return null;
        }

        return message;
    }
}
