package com.garritix.brother.brotheraides.network.callback;

import okhttp3.Call;

/** Receives a reply's body as text on the main thread (null when the request failed), then onFinish. */
public abstract class StringCallback {

    public void onSuccess(Call call, String url, String body) {
    }

    public void onFailed(Call call, String url, Exception e) {
    }

    public void onFinish() {
    }
}
