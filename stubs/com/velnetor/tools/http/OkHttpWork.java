// Stand-in for the red-packet wallet SDK (com.velnetor, a vendor SDK that is not served): a plain billing
// stand-in with only the members the app calls. The vendor's server can't be had, so every request fails.
package com.velnetor.tools.http;

import java.util.Map;

public final class OkHttpWork {
    private static final OkHttpWork INSTANCE = new OkHttpWork();

    public static OkHttpWork getInstance() {
        return INSTANCE;
    }

    public <T> void post(String path, Map<String, Object> params, OkHttpModelCallBack<T> callBack) {
        callBack.onFail("wallet service unavailable");
    }
}
