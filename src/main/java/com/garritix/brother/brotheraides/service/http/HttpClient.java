package com.garritix.brother.brotheraides.service.http;

import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.helper2.message.api.MessageService;
import com.garritix.brother.brotheraides.helper2.message.impl.MessageServiceImpl;
import com.garritix.brother.brotheraides.net.request.RequestCallback;
import com.garritix.brother.brotheraides.net.request.RequestParam;
import com.garritix.brother.brotheraides.network.OkHttpHelper;
import com.garritix.brother.brotheraides.network.RequestEntity;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.storage.local.prefs.PrefsEditor;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * The app's client for the BaseResp requests (EBApplication registers it under
 * "com.focustech.electronicbrand.HTTP"). A request carries the fields RequestHelper's do (uid and
 * token of the logged-in user, version, package, app name) and its params. The reply reaches the
 * callback on the main thread as cls (a BaseResp) holding the url as given: onResponse for code 0,
 * else onFailure (code -1 when the request failed on the network), then onComplete. A tag lets
 * the presenter cancel its requests (OkHttpHelper.cancel).
 */
public class HttpClient {
    private final MessageService app = new MessageServiceImpl();

    public void post(String url, Object tag, RequestCallback callback, Class<?> cls, RequestParam... params) {
        send(url, tag, null, null, false, callback, cls, params);
    }

    public void get(String url, Object tag, RequestCallback callback, Class<?> cls, RequestParam... params) {
        send(url, tag, null, null, true, callback, cls, params);
    }

    public void postWithoutTag(String url, RequestCallback callback, Class<?> cls, RequestParam... params) {
        send(url, null, null, null, false, callback, cls, params);
    }

    /** A multipart post with file (which may be null) under fileKey. */
    public void upload(String url, Object tag, File file, String fileKey, RequestCallback callback, Class<?> cls,
                       RequestParam... params) {
        send(url, tag, file, fileKey, false, callback, cls, params);
    }

    private void send(final String url, Object tag, File file, String fileKey, boolean get,
                      final RequestCallback callback, final Class<?> cls, RequestParam... params) {
        PrefsEditor prefs = ((PreferenceStore) ServiceLocator.get("com.focustech.electronicbrand.SHARED_PREFERENCE")).getPrefs();
        RequestEntity entity = new RequestEntity();
        entity.setUid(prefs.getString("uid", ""));
        entity.setToken(prefs.getString("token", ""));
        entity.setVersion(app.getVersionName());
        entity.setPackage(app.getPackageName());
        entity.setAppName(app.getAppName());
        entity.setUrl(url);
        Map<String, String> fields = new LinkedHashMap<>();
        for (RequestParam param : params) {
            if (param.getValue() != null) fields.put(param.getKey(), String.valueOf(param.getValue()));
        }
        entity.setParams(fields);
        OkHttpHelper.send(entity, file, fileKey, get, tag, new OkHttpHelper.BodyCallback() {
            @Override
            public void onBody(Call call, byte[] body, Exception error) {
                BaseResp resp = toResp(cls, url, OkHttpHelper.envelope(body), error);
                if (resp.getCode() == 0) {
                    callback.onResponse(resp);
                } else {
                    callback.onFailure(resp);
                }
                callback.onComplete();
            }
        });
    }

    private static BaseResp toResp(Class<?> cls, String url, JsonObject envelope, Exception error) {
        BaseResp resp;
        try {
            resp = (BaseResp) cls.newInstance();
        } catch (Exception e) {
            resp = new BaseResp();
        }
        resp.setUrl(url);
        if (envelope == null) {
            resp.setCode(-1);
            resp.setMessage(error != null ? error.getMessage() : "unreadable reply");
            return resp;
        }
        resp.setCode(envelope.get("code").getAsInt());
        resp.setState(text(envelope.get("state")));
        resp.setMessage(text(envelope.get("msg")));
        resp.setData(text(envelope.get("data")));
        return resp;
    }

    /** A string as its text, anything else as JSON text; null stays null. */
    private static String text(JsonElement element) {
        if (element == null || element.isJsonNull()) return null;
        return element.isJsonPrimitive() && element.getAsJsonPrimitive().isString() ? element.getAsString() : element.toString();
    }
}
