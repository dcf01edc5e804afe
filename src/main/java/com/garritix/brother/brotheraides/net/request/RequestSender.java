/*
 * Posts form parameters to a url through the HttpClient that ServiceLocator holds under the key
 * shown, with BaseResp as the reply type; the callback gets the outcome.
 */
package com.garritix.brother.brotheraides.net.request;

import com.garritix.brother.brotheraides.bean.BaseResp;
import com.garritix.brother.brotheraides.service.http.HttpClient;
import com.garritix.brother.brotheraides.storage.ServiceLocator;

/** Sends an untagged request through the app's HttpClient; the reply is a BaseResp. */
public class RequestSender {
    private static final RequestSender instance = new RequestSender();

    public static RequestSender getInstance() {
        return instance;
    }

    /**
     * The lookup must return an HttpClient; anything else makes the cast throw.
     */
    public void post(String url, RequestCallback callback, RequestParam... params) {
        ((HttpClient) ServiceLocator.get("com.focustech.electronicbrand.HTTP")).postWithoutTag(url, callback, BaseResp.class, params);
    }
}
