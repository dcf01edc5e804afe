/*
 * Uploads to object storage in two phases. First, a request method asks the server for a token
 * through AliOssUploader2, which has this object attached as its view. When the token reply
 * reaches onDataReply, the upload starts through AliOssTransfer. The resumable flag, set by the
 * last request method called, picks the path: upload by object name with callback URL, body and
 * duration, or upload of the local file to a generated key. All with* values and the callback are
 * read only when the reply arrives, so they must be set before that. Call release to cancel the
 * transfer and detach from the client.
 */
package com.garritix.brother.brotheraides.common.alioss;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.garritix.brother.brotheraides.api.ServerUrls;
import com.garritix.brother.brotheraides.common.alioss.bean.AliOssResp;
import com.garritix.brother.brotheraides.common.alioss.bean.CNOSSFileBean;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.presenter.PresenterContract;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.util.DeviceInfo;
import com.garritix.brother.brotheraides.util.Md5Util;

import io.rong.imlib.model.Message;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class AliOssUploader implements PresenterContract.View2<DataEntity> {

    private String localPath = "";
    private String fileName = "";
    private String objectName = "";
    private String directory = "";
    private long duration = 0;
    private AliOssTransfer transferService = null;
    private AliOssUploader2 client = null;
    /**
     * Set by each request method and read only when the token reply arrives, so the last request
     * called decides which upload path runs.
     */
    private boolean resumable = false;

    private String callbackUrl = "";
    private String callbackBody = "";


    /**
     * Passed to the transfer only when the upload starts, so setCallback must run before the token
     * reply.
     */
    private AliOssTransfer.OssDownloadCallback callback = null;

    public AliOssUploader() {
        initServices();
    }

    private void initServices() {
        transferService = new AliOssTransfer(ApplicationHelper.sContext);
        client = new AliOssUploader2();
        // Attaching this object is what routes the token reply back into onDataReply.
        client.attachView(this);
    }

    public AliOssUploader withLocalPath(String path) {
        this.localPath = path;
        return this;
    }

    public AliOssUploader withFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public AliOssUploader withObjectName(String name) {
        this.objectName = name;
        return this;
    }

    public AliOssUploader withDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public AliOssUploader withCallbackUrl(String url) {
        this.callbackUrl = url;
        return this;
    }


    public AliOssUploader withCallbackBody(String body) {
        this.callbackBody = body;
        return this;
    }

    public AliOssUploader withDirectory(String directory) {
        this.directory = directory;
        return this;
    }


    /**
     * The localPath argument only goes into the request parameters; the field set by
     * withLocalPath, which names the file to upload, is untouched.
     */
    public AliOssUploader uploadImage(Message message, String objectKey, String localPath) {
        this.resumable = false;
        // LinkedHashMap keeps the parameters in insertion order.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("objectKey", "image");
        params.put("object_key", objectKey);
        params.put("local_path", localPath);
        client.uploadWithMessage(ServerUrls.stsTokenUrl, params, message);
        return this;
    }


    /**
     * Sends only the "file" kind; the object key and path come from the with* values when the
     * reply arrives.
     */
    public AliOssUploader uploadFile(Message message) {
        this.resumable = false;
        Map<String, String> params = new HashMap<>();
        params.put("objectKey", "file");
        client.uploadWithMessage(ServerUrls.stsTokenUrl, params, message);
        return this;
    }

    public AliOssUploader requestUpload() {
        this.resumable = false;
        HashMap<String, String> params = new HashMap<>();
        client.upload(ServerUrls.stsTokenUrl, params);
        return this;
    }

    public AliOssUploader requestResumableUpload() {
        this.resumable = true;
        HashMap<String, String> params = new HashMap<>();
        client.upload(ServerUrls.stsTokenUrl, params);
        return this;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onErrorReply(String apiType, int msgId, DataEntity res) {

    }

    @Override
    public void onDataReply(String apiType, int msgId, DataEntity models) {
        // Replies for any other API are ignored, and a reply with no token data ends here without
        // starting an upload or calling the callback.
        if (apiType.equals(ServerUrls.stsTokenUrl)) {
            AliOssResp response = (AliOssResp) models.data;
            if (response == null) {
                return;
            }
            if (resumable) {
                uploadWithPath(response);
            } else {
                uploadWithBean(response);
            }
        }
    }
    public void setCallback(AliOssTransfer.OssDownloadCallback callback) {
        this.callback = callback;
    }

    //上传本地文件
    private void uploadWithBean(AliOssResp response) {
        CNOSSFileBean file = buildFileBean(response);
        transferService.setResponse(response);
        transferService.upload(response.bucket, file, callback);
    }


    //按对象名上传
    private void uploadWithPath(AliOssResp response) {
        transferService.setResponse(response);
        transferService.upload(response.bucket, objectName, callbackUrl, callbackBody, duration, callback);
    }

    public void cancel() {
        // Safe to call before any upload, because the transfer is created in the constructor.
        if (transferService != null) {
            transferService.cancel();
        }
    }

    @NonNull
    private CNOSSFileBean buildFileBean(AliOssResp response) {
        String subLocalPath = localPath;
        // The base name is the text after the last slash; with no slash, lastIndexOf gives -1, so
        // start is 0 and the whole path is used.
        int start = subLocalPath.lastIndexOf("/") + 1;
        String baseName = subLocalPath.substring(start);
        CNOSSFileBean file = new CNOSSFileBean();
        file.host = response.OSS_WEB_SITE;
        // An explicit file name wins. Otherwise the key is built from the directory, the
        // response's media directory or "web_media/", in that order. For example, with none set
        // and local path "/sdcard/a/pic.jpg", the key is "web_media/" plus the device
        // sub-directory, "/" and the key built from "pic.jpg".
        if (TextUtils.isEmpty(fileName)) {
            //默认上传到指定目录

            if (TextUtils.isEmpty(directory)) {

                if (TextUtils.isEmpty(response.media_directory)) {
                    file.fileName = "web_media/" + DeviceInfo.getUploadSubDirectory() + "/" + buildObjectKey(baseName);
                } else {
                    file.fileName = response.media_directory + DeviceInfo.getUploadSubDirectory() + "/" + buildObjectKey(baseName);
                }
            } else {
                // The directory and the sub-directory are joined with nothing between them, so any
                // separator must already end the directory value.
                file.fileName = directory + DeviceInfo.getUploadSubDirectory() + "/" + buildObjectKey(baseName);
            }
        } else {
            file.fileName = fileName;
        }
        file.localFile = localPath;
        return file;
    }

    public void release() {
        // Cancels first so no transfer outlives the detach from the token client.
        cancel();
        if (client != null) {
            client.detachView(this);
        }
    }

    /**
     * Hashes the current time plus the name without its extension, then keeps the extension. For
     * example, "pic.JPG" at time 1000 gives md5("1000_pic") + ".JPG", lowercased and prefixed as
     * "android_…jpg". Only the last dot splits, so "a.tar.gz" keeps "gz".
     */
    public String buildObjectKey(String localPath) {
        long time = System.currentTimeMillis();
        String objectKey;
        int index = localPath.lastIndexOf(".");
        try {
            if (index != -1) {
                String name = localPath.substring(0, index);
                String ext = localPath.substring(index + 1);
                objectKey = Md5Util.md5(time + "_" + name) + "." + ext;
            } else {
                objectKey = Md5Util.md5(time + "_" + localPath);
            }
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            // On any failure it falls back to hashing the whole name with no extension.
            objectKey = Md5Util.md5(time + "_" + localPath);
        }

        return "android_" + objectKey.toLowerCase();
    }
}
