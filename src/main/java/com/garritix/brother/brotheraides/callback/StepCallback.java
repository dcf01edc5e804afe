/*
 * Listener for start, pause, resume and stop of a stepped process.
 */
package com.garritix.brother.brotheraides.callback;

public interface StepCallback {

    void onStart();

    void onPause();

    void onResume();

    void onStop();
}
