/*
 * Callback that returns three string values together as one result.
 */
package com.garritix.brother.brotheraides.callback;

public interface TripleStringCallback {

    void onResult(String v1, String v2, String v3);
}
