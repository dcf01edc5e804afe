/*
 * Transfers files over the shared OkHttp client. Each direction builds a request and passes it to
 * enqueue, which keeps the call for cancel. enqueue turns a non-2xx status or any I/O error into
 * onFinish, hands a good reply to that direction's handler and always closes the reply. The
 * handler streams the bytes, reports progress per chunk, records the store's ETag on the
 * CNOSSFileBean and then calls onUploadSuccess.
 */
package com.garritix.brother.brotheraides.common.alioss;

import android.content.Context;
import android.text.TextUtils;

import com.garritix.brother.brotheraides.api.StoragePaths;
import com.garritix.brother.brotheraides.common.alioss.bean.AliOssResp;
import com.garritix.brother.brotheraides.common.alioss.bean.CNOSSFileBean;
import com.garritix.brother.brotheraides.network.OkHttpHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Moves files to and from the object store an STS token reply names (AliOssResp): an upload PUTs
 * the local file at OSS_WEB_SITE + object name; a download GETs an object, from the bytes already
 * saved on, into a local file. The callback runs on the transfer's thread: progress, then
 * onUploadSuccess, or onFinish when the transfer fails.
 */
public class AliOssTransfer {
    private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");
    private static final int BUFFER_SIZE = 8192;

    /** Reports of one transfer; onFinish means it failed. */
    public interface OssDownloadCallback {
        void onProgress(long progress, long maxProgress);

        /** first: the upload's start time, or the downloaded file's full size. */
        void onUploadSuccess(long first, File file, CNOSSFileBean fileBean);

        void onFinish();
    }

    /**
     * Null until setResponse; a download then uses an empty host, so the object name alone is
     * resolved.
     */
    private AliOssResp response;
    /**
     * Only the most recently enqueued call is kept, so cancel stops that one; a cancel before the
     * reply arrives ends in onFailure and so in onFinish.
     */
    private Call call;

    public AliOssTransfer(Context context) {
    }

    public void setResponse(AliOssResp response) {
        this.response = response;
    }

    /** Uploads file.localFile as file.fileName on file.host (the bucket's site). */
    public void upload(String bucket, final CNOSSFileBean file, final OssDownloadCallback callback) {
        final File local = new File(file.localFile);
        final long startTime = System.currentTimeMillis();
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return FILE_TYPE;
            }

            @Override
            public long contentLength() {
                return local.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                long total = local.length();
                long written = 0;
                Source source = Okio.source(local);
                try {
                    okio.Buffer buffer = new okio.Buffer();
                    long read;
                    // Copies in chunks of at most 8192 bytes and reports the running total against
                    // the file size after each chunk; the source is closed even when a write
                    // fails.
                    while ((read = source.read(buffer, BUFFER_SIZE)) != -1) {
                        sink.write(buffer, read);
                        written += read;
                        if (callback != null) {
                            callback.onProgress(written, total);
                        }
                    }
                } finally {
                    source.close();
                }
            }
        };
        Request request = new Request.Builder()
                .url(OkHttpHelper.resolve(file.host + file.fileName)).put(body).build();
        enqueue(request, callback, new ResponseHandler() {
            @Override
            public void handle(Response reply) {
                file.eTag = reply.header("ETag");
                if (callback != null) {
                    // The first argument here is the time taken before the request was built, not
                    // a size.
                    callback.onUploadSuccess(startTime, local, file);
                }
            }
        });
    }

    /**
     * Downloads objectName from the token's site into localDir (its last path segment, with the
     * extension added when it lacks it), or without localDir to CN_FILES_DIR + objectName. offset
     * bytes are already saved there: the rest is asked for and appended.
     */
    public void upload(String bucket, final String objectName, String localDir, String extension,
                       final long offset, final OssDownloadCallback callback) {
        final File target;
        if (TextUtils.isEmpty(localDir)) {
            target = new File(StoragePaths.CN_FILES_DIR + objectName);
        } else {
            // Keeps the text after the last '/', or the whole name when there is none. "a/b/c.mp4"
            // gives "c.mp4", and extension "mp4" adds no second suffix; "c" with "mp4" gives
            // "c.mp4".
            String name = objectName.substring(objectName.lastIndexOf('/') + 1);
            if (!TextUtils.isEmpty(extension) && !name.endsWith("." + extension)) {
                name = name + "." + extension;
            }
            target = new File(localDir, name);
        }
        final CNOSSFileBean file = new CNOSSFileBean();
        file.host = response == null ? "" : response.OSS_WEB_SITE;
        file.fileName = objectName;
        file.localFile = target.getPath();
        Request.Builder builder = new Request.Builder().url(OkHttpHelper.resolve(file.host + objectName));
        // The rest is only asked for when the partial file is still there; a missing file starts
        // over from byte 0.
        if (offset > 0 && target.exists()) {
            builder.header("Range", "bytes=" + offset + "-");
        }
        enqueue(builder.get().build(), callback, new ResponseHandler() {
            @Override
            public void handle(Response reply) throws IOException {
                // A 206 means the server honoured the range, so bytes are appended after offset;
                // any other success rewrites the file from the start.
                boolean append = reply.code() == 206;
                long start = append ? offset : 0;
                long length = reply.body().contentLength();
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                InputStream in = reply.body().byteStream();
                FileOutputStream out = new FileOutputStream(target, append);
                long received = 0;
                try {
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        received += read;
                        if (callback != null) {
                            // Progress counts only this reply's bytes against its Content-Length;
                            // with no length known (-1), the total equals the bytes so far.
                            callback.onProgress(received, length < 0 ? received : length);
                        }
                    }
                } finally {
                    out.close();
                }
                file.eTag = reply.header("ETag");
                if (callback != null) {
                    // Reports the file's full size. With offset 1000 and a 206 carrying 500 bytes
                    // it is 1500; a 200 carrying 1500 bytes also gives 1500.
                    callback.onUploadSuccess(start + received, target, file);
                }
            }
        });
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    private interface ResponseHandler {
        void handle(Response reply) throws IOException;
    }

    private void enqueue(Request request, final OssDownloadCallback callback, final ResponseHandler handler) {
        call = OkHttpHelper.getClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                if (callback != null) {
                    callback.onFinish();
                }
            }

            @Override
            public void onResponse(Call c, Response reply) {
                try {
                    // A non-2xx status goes through the same catch as a read error, so the
                    // callback gets one onFinish either way.
                    if (!reply.isSuccessful()) {
                        throw new IOException("HTTP " + reply.code());
                    }
                    handler.handle(reply);
                } catch (IOException e) {
                    if (callback != null) {
                        callback.onFinish();
                    }
                } finally {
                    // Runs after success and failure alike, freeing the connection and the body
                    // stream the handler read.
                    reply.close();
                }
            }
        });
    }
}
