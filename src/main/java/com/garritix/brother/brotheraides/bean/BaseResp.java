package com.garritix.brother.brotheraides.bean;

/**
 * A reply of the app's server as HttpClient hands it on: the url as the caller gave it, code (0 is
 * success, -1 a network failure), state, the message, and data as JSON text. tag is free for the
 * presenter.
 */
public class BaseResp {
    private String url;
    private int code;
    private String state;
    private String message;
    private String data;
    private String tag;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
