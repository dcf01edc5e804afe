package com.garritix.brother.brotheraides.library.event;

/** Receives what EventBus2.post(key, value) sends to registered listeners. */
public interface MessageListener {
    void onMessage(String key, Object value);
}
