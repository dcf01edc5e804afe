package com.garritix.brother.brotheraides.callback;

import android.support.annotation.NonNull;

/**
 * 值回调接口
 */

public interface ValueCallback<T> {
    /**
     * 返回一个值
     * @param t 要返回的值
     */
    void onValue(@NonNull T t);
}
