/*
 * Listener for three states: started, stopped and completed.
 */
package com.garritix.brother.brotheraides.callback;

public interface StateCallback {

    void onStart();

    void onStop();

    void onComplete();
}
