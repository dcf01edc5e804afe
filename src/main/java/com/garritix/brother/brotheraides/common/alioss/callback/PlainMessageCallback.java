/*
 * Upload callback that leaves the message untouched. Both hooks are empty and onCleanup only
 * defers to the base no-op, so a finished transfer neither updates, sends nor deletes the message.
 */
package com.garritix.brother.brotheraides.common.alioss.callback;

import com.garritix.brother.brotheraides.common.alioss.MessageUploadCallback;
import com.garritix.brother.brotheraides.common.alioss.bean.CNOSSFileBean;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.io.File;

/**
 * 普通消息上传回调
 */
public class PlainMessageCallback extends MessageUploadCallback {
    public PlainMessageCallback(Message message) {
        super(message);
    }

    @Override
    protected void applyUploadResult(final MessageContent content, final File localFile, final CNOSSFileBean fileBean, long startUploadTime) {

    }

    @Override
    protected void applyProgress(final MessageContent content, final long progress, final long maxProgress) {

    }

    @Override
    public void onCleanup() {
        super.onCleanup();
    }
}
