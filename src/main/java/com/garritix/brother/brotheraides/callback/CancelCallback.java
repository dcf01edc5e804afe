/*
 * Listener for a two-way choice, either confirmed or cancelled.
 */
package com.garritix.brother.brotheraides.callback;

public interface CancelCallback {

    void onConfirm();

    void onCancel();
}
