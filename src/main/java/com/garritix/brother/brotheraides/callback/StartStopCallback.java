/*
 * Listener told when an operation begins and when it ends.
 */
package com.garritix.brother.brotheraides.callback;

public interface StartStopCallback {

    void onBegin();

    void onEnd();
}
