/*
 * Listener for text changes, with a separate signal for clearing the text.
 */
package com.garritix.brother.brotheraides.callback;

public interface TextCallback {

    void onTextChanged(String s);

    void onClear();
}
