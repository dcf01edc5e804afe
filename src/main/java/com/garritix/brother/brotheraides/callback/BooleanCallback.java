/*
 * Callback that reports a single boolean result to its listener.
 */
package com.garritix.brother.brotheraides.callback;

public interface BooleanCallback {

    void onResult(boolean b);
}
