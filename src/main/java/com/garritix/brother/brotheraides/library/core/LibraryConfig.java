package com.garritix.brother.brotheraides.library.core;

/** Settings of the app's shared library code. */
public class LibraryConfig {
    public static boolean debugMode = false;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }
}
