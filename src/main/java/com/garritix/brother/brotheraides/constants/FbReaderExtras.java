/*
 * Holds the string keys used to pass a stack trace, message and file path as extras.
 */
package com.garritix.brother.brotheraides.constants;

public interface FbReaderExtras {
    public static final String STACKTRACE_KEY = "fbreader.stacktrace";
    public static final String MESSAGE_KEY = "fbreader.message";
    public static final String FILE_PATH_KEY = "fbreader.filePath";

}
