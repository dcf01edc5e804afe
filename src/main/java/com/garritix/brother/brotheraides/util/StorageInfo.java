/*
 * Holds one volume's path, its raw state string and whether it is removable; isMounted is true
 * only when state equals MEDIA_MOUNTED, so a null state counts as unmounted.
 */
package com.garritix.brother.brotheraides.util;

import android.os.Environment;

/** A storage volume found by AppUtils2.getStorageVolumes. */
public class StorageInfo {
    public String path;
    public String state;
    public boolean removable;

    public StorageInfo(String path) {
        this.path = path;
    }

    public boolean isMounted() {
        return Environment.MEDIA_MOUNTED.equals(state);
    }
}
