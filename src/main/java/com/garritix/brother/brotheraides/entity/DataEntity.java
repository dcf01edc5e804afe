package com.garritix.brother.brotheraides.entity;

import com.garritix.brother.brotheraides.network.ResponseEntity;

/**
 * A reply of the app's server: {code, state, msg, data}. code 0 is success; -1 means the request
 * failed on the network. data is turned into the type the callback asks for; getJson() gives it
 * as the server sent it.
 */
public class DataEntity<T> extends ResponseEntity {
    public int code;
    public String msg;
    public String state;
    public T data;
    public transient String json;
    /** Set by the upload presenter: the chat message an upload belongs to, the object's key and local path. */
    public transient Object message;
    public transient String objectKey;
    public transient String localPath;

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getMessage() {
        return msg;
    }

    public String getJson() {
        return json;
    }
}
