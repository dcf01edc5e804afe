/*
 * Callback that returns a string-to-string map as its result.
 */
package com.garritix.brother.brotheraides.callback;

import java.util.Map;

public interface MapCallback {

    void onResult(Map<String, String> map);
}
