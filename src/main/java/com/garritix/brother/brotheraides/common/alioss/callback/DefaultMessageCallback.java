/*
 * Upload callback that ignores progress and results. Both hooks are empty and onCleanup keeps the
 * base no-op, so a transfer using it changes neither the content nor the stored message.
 */
package com.garritix.brother.brotheraides.common.alioss.callback;

import com.garritix.brother.brotheraides.common.alioss.MessageUploadCallback;
import com.garritix.brother.brotheraides.common.alioss.bean.CNOSSFileBean;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.io.File;

/**
 * 默认上传回调
 */
public class DefaultMessageCallback extends MessageUploadCallback {
    public DefaultMessageCallback(Message message) {
        super(message);
    }

    @Override
    protected void applyUploadResult(final MessageContent content, final File localFile, final CNOSSFileBean fileBean, long startUploadTime) {

    }

    @Override
    protected void applyProgress(final MessageContent content, final long progress, final long maxProgress) {

    }
}
