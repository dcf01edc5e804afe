package com.garritix.brother.brotheraides.net.request;

/**
 * Receives an HttpClient reply on the main thread: onResponse (code 0) or onFailure (any other
 * code, -1 when the request failed on the network) with the reply object, then onComplete.
 */
public interface RequestCallback {
    void onResponse(Object t);

    void onFailure(Object t);

    void onComplete();
}
