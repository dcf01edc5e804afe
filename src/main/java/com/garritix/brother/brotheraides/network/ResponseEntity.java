package com.garritix.brother.brotheraides.network;

/**
 * Base of the replies OkHttpHelper hands to an ObjectCallback. A presenter may set tag to tell
 * the screen which of its requests a reply belongs to.
 */
public class ResponseEntity {
    public String tag;
}
