package com.garritix.brother.brotheraides.network;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garritix.brother.brotheraides.api.BaseUrlHolder;
import com.garritix.brother.brotheraides.encrypt.AESEncrypt;
import com.garritix.brother.brotheraides.entity.DataEntity;
import com.garritix.brother.brotheraides.entity.TokenEntity;
import com.garritix.brother.brotheraides.network.callback.ImageCallback;
import com.garritix.brother.brotheraides.network.callback.ObjectCallback;
import com.garritix.brother.brotheraides.network.callback.StringCallback;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The transport of both request stacks (RequestHelper and HttpClient), on one OkHttpClient. Form
 * fields go as a urlencoded POST, or as multipart when a file key is given, or as the query of a
 * GET; replies reach the callbacks on the main thread. Requests cancelled by tag deliver nothing.
 */
public class OkHttpHelper {
    private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final Gson gson = new Gson();
    private static OkHttpClient client;

    /** Called on the main thread with the reply's body, or with null and the error (no reply, or an HTTP error status). */
    public interface BodyCallback {
        void onBody(Call call, byte[] body, Exception error);
    }

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /**
     * The address a url is sent to. A relative url (the URL fields while no base is set) goes on
     * the server base. When the system property AESEncrypt.BASE_URL_PROPERTY names a base, every
     * url goes to that base with its path and query kept, whatever host the code names. Repeated
     * slashes in the path become one.
     */
    public static String resolve(String url) {
        String base = System.getProperty(AESEncrypt.BASE_URL_PROPERTY);
        HttpUrl parsed = HttpUrl.parse(url);
        String target;
        if (parsed != null && TextUtils.isEmpty(base)) {
            target = url;
        } else {
            String path = url;
            if (parsed != null) {
                path = parsed.encodedPath() + (parsed.encodedQuery() == null ? "" : "?" + parsed.encodedQuery());
            }
            if (TextUtils.isEmpty(base)) {
                base = BaseUrlHolder.baseUrl;
            }
            target = base.replaceAll("/+$", "") + "/" + path.replaceAll("^/+", "");
        }
        if (!target.contains("://")) return target;
        int start = target.indexOf("://") + 3;
        int query = target.indexOf('?') < 0 ? target.length() : target.indexOf('?');
        return target.substring(0, start) + target.substring(start, query).replaceAll("/{2,}", "/") + target.substring(query);
    }

    public static Request buildRequest(RequestEntity entity, File file, String fileKey, boolean get, Object tag) {
        String target = resolve(entity.getUrl());
        Map<String, String> fields = entity.getFields();
        Request.Builder builder = new Request.Builder().tag(tag);
        if (get) {
            HttpUrl.Builder url = HttpUrl.get(target).newBuilder();
            for (Map.Entry<String, String> field : fields.entrySet()) {
                if (field.getValue() != null) url.addQueryParameter(field.getKey(), field.getValue());
            }
            return builder.url(url.build()).get().build();
        }
        RequestBody body;
        if (fileKey != null) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> field : fields.entrySet()) {
                if (field.getValue() != null) multipart.addFormDataPart(field.getKey(), field.getValue());
            }
            if (file != null) {
                multipart.addFormDataPart(fileKey, file.getName(), RequestBody.create(FILE_TYPE, file));
            }
            body = multipart.build();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> field : fields.entrySet()) {
                if (field.getValue() != null) form.add(field.getKey(), field.getValue());
            }
            body = form.build();
        }
        return builder.url(target).post(body).build();
    }

    /** Sends a request; a url that can't be sent fails like a network error. */
    public static void send(RequestEntity entity, File file, String fileKey, boolean get, Object tag, BodyCallback callback) {
        Request request;
        try {
            request = buildRequest(entity, file, fileKey, get, tag);
        } catch (IllegalArgumentException e) {
            deliver(callback, null, null, e);
            return;
        }
        enqueue(request, callback);
    }

    public static void enqueue(Request request, final BodyCallback callback) {
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, call, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    byte[] body = response.body().bytes();
                    if (response.isSuccessful()) {
                        deliver(callback, call, body, null);
                    } else {
                        deliver(callback, call, null, new IOException("HTTP " + response.code()));
                    }
                } catch (IOException e) {
                    deliver(callback, call, null, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliver(final BodyCallback callback, final Call call, final byte[] body, final Exception error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (call == null || !call.isCanceled()) {
                    callback.onBody(call, body, error);
                }
            }
        });
    }

    /** Cancels the queued and running requests that carry tag; their callbacks are not called. */
    public static void cancel(Object tag) {
        for (Call call : getClient().dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : getClient().dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    /** The reply envelope {code, state, msg, data}, or null when body is not one. */
    public static JsonObject envelope(byte[] body) {
        if (body == null) return null;
        try {
            JsonElement reply = new JsonParser().parse(new String(body, UTF_8));
            return reply.isJsonObject() && reply.getAsJsonObject().has("code") ? reply.getAsJsonObject() : null;
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static void postByObject(RequestEntity entity, ObjectCallback callback) {
        postByObject(entity, null, null, callback);
    }

    /** Posts with file under fileKey (multipart; without a file when file is null). */
    @SuppressWarnings("unchecked")
    public static void postByObject(final RequestEntity entity, File file, String fileKey, final ObjectCallback callback) {
        send(entity, file, fileKey, false, null, new BodyCallback() {
            @Override
            public void onBody(Call call, byte[] body, Exception error) {
                String url = entity.getUrl();
                DataEntity reply = toEntity(envelope(body), entityType(callback, url));
                if (reply == null) {
                    reply = new DataEntity();
                    reply.code = -1;
                    reply.msg = error != null ? error.getMessage() : "unreadable reply";
                }
                if (reply.code == 0) {
                    callback.onSuccess(call, url, reply.code, (Object) reply);
                } else {
                    callback.onFailed(call, url, reply.code, (Object) reply, error);
                }
                callback.onFinish();
            }
        });
    }

    /**
     * The DataEntity type a callback asks for: its type argument (ObjectCallback&lt;DataEntity&lt;X&gt;&gt;);
     * for a raw callback, the DataEntity&lt;X&gt; its own methods take; else, for the IM token url,
     * DataEntity&lt;TokenEntity&gt;; else a DataEntity whose data stays as parsed (maps and lists).
     */
    static Type entityType(Object callback, String url) {
        Type parent = callback.getClass().getGenericSuperclass();
        if (parent instanceof ParameterizedType) {
            Type argument = ((ParameterizedType) parent).getActualTypeArguments()[0];
            if (argument instanceof ParameterizedType && ((ParameterizedType) argument).getRawType() == DataEntity.class) {
                return argument;
            }
        }
        for (Method method : callback.getClass().getDeclaredMethods()) {
            for (Type parameter : method.getGenericParameterTypes()) {
                if (parameter instanceof ParameterizedType && ((ParameterizedType) parameter).getRawType() == DataEntity.class) {
                    return parameter;
                }
            }
        }
        if (url != null && url.endsWith("user/get_rc_token")) {
            return TypeToken.getParameterized(DataEntity.class, TokenEntity.class).getType();
        }
        return DataEntity.class;
    }

    /** The envelope as type; a data that doesn't fit the type (such as [] for an object) is left null. */
    static DataEntity toEntity(JsonObject envelope, Type type) {
        if (envelope == null) return null;
        JsonElement data = envelope.get("data");
        DataEntity entity;
        try {
            entity = gson.fromJson(envelope, type);
        } catch (JsonParseException e) {
            JsonObject rest = envelope.deepCopy();
            rest.remove("data");
            entity = gson.fromJson(rest, type);
        }
        entity.json = data == null || data.isJsonNull() ? null : data.toString();
        return entity;
    }

    public static void postByString(final RequestEntity entity, final StringCallback callback) {
        send(entity, null, null, false, null, new BodyCallback() {
            @Override
            public void onBody(Call call, byte[] body, Exception error) {
                if (body != null) {
                    callback.onSuccess(call, entity.getUrl(), new String(body, UTF_8));
                } else {
                    callback.onFailed(call, entity.getUrl(), error);
                }
                callback.onFinish();
            }
        });
    }

    public static void downloadImage(final String imageUrl, final ImageCallback callback) {
        Request request;
        try {
            request = new Request.Builder().url(resolve(imageUrl)).build();
        } catch (IllegalArgumentException e) {
            callback.onFailed(imageUrl, e);
            return;
        }
        enqueue(request, new BodyCallback() {
            @Override
            public void onBody(Call call, byte[] body, Exception error) {
                if (body != null) {
                    callback.onSuccess(imageUrl, BitmapFactory.decodeByteArray(body, 0, body.length));
                } else {
                    callback.onFailed(imageUrl, error);
                }
            }
        });
    }
}
