/*
 * Listener told when file work starts and when the file is ready.
 */
package com.garritix.brother.brotheraides.callback;

import java.io.File;

public interface FileCallback {

    void onStarted();

    void onFileReady(File f);
}
