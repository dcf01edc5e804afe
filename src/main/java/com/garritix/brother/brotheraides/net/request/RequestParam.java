package com.garritix.brother.brotheraides.net.request;

/** One form field of an HttpClient request; the value is sent as its text. */
public class RequestParam {
    private final String key;
    private final Object value;

    public RequestParam(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
