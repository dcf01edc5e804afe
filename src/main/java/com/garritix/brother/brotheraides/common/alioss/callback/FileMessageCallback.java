/*
 * Upload callback for file messages. It writes the upload's eTag and addresses into the typed
 * content and sets that content back on the message. When the transfer finishes it deletes the
 * message by id.
 */
package com.garritix.brother.brotheraides.common.alioss.callback;

import com.garritix.brother.brotheraides.common.alioss.MessageUploadCallback;
import com.garritix.brother.brotheraides.common.alioss.bean.CNOSSFileBean;
import com.garritix.brother.brotheraides.helper2.MessageHelper;
import com.garritix.brother.brotheraides.third.message.FileMessageContent;

import io.rong.imlib.model.Message;

import java.io.File;

/**
 * 文件消息上传回调
 */
public class FileMessageCallback<T extends FileMessageContent> extends MessageUploadCallback<T> {
    public FileMessageCallback(Message message) {
        super(message);
    }

    @Override
    protected void applyUploadResult(final T content, final File localFile, final CNOSSFileBean fileBean, long startUploadTime) {
        // fileWebUrl keeps the bare file name, while fileWebHttpUrl prefixes the host. For
        // example, host "H/" and name "f" give "f" and "H/f".
        content.etag = fileBean.eTag;
        content.fileWebUrl = fileBean.fileName;
        content.fileWebHttpUrl = fileBean.host + fileBean.fileName;

        if (this.message != null) {
            this.message.setContent(content);
        }
    }

    @Override
    protected void applyProgress(final T content, final long progress, final long maxProgress) {

    }

    @Override
    public void onCleanup() {
        super.onCleanup();

        if (this.message != null) {
            MessageHelper.deleteMessage(this.message.getMessageId());
        }
    }
}
