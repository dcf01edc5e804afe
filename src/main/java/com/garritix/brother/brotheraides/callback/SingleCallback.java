/*
 * Callback with a single completion signal that carries no data.
 */
package com.garritix.brother.brotheraides.callback;

public interface SingleCallback {

    void onDone();
}
