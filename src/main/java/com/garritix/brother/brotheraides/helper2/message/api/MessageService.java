package com.garritix.brother.brotheraides.helper2.message.api;

import com.garritix.brother.brotheraides.helper2.Lifecycle;

/** The app's own identity that requests carry: version name, package name and label. */
public interface MessageService extends Lifecycle {
    String getVersionName();

    String getPackageName();

    String getAppName();
}
