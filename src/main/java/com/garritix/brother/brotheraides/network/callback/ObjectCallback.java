package com.garritix.brother.brotheraides.network.callback;

import com.garritix.brother.brotheraides.network.ResponseEntity;

import okhttp3.Call;

/**
 * Receives the reply to one request on the main thread: onSuccess when the server's code is 0,
 * else onFailed (code -1 when the request failed on the network), then onFinish. data is the
 * reply turned into T (OkHttpHelper reads T from the subclass). The ResponseEntity overloads are
 * not called by OkHttpHelper; subclasses route them to the same handlers.
 */
public abstract class ObjectCallback<T> {

    public void onSuccess(Call call, String url, int code, T data) {
    }

    public void onSuccess(Call call, String url, int code, ResponseEntity data) {
    }

    public void onFailed(Call call, String url, int code, T data, Exception e) {
    }

    public void onFailed(Call call, String url, int code, ResponseEntity data, Exception e) {
    }

    public void onFinish() {
    }
}
