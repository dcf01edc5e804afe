/*
 * Callback for path picking: nothing, one path, or several paths.
 */
package com.garritix.brother.brotheraides.callback;

import java.util.ArrayList;

public interface PathCallback {

    void onEmpty();

    void onPathSelected(String path);

    void onPathsSelected(ArrayList<String> paths);
}
