package com.garritix.brother.brotheraides.library.bus;

/** Event names posted on EventBus2 by more than one screen. */
public class EventKeys {
    public static final String AUTHENTICATION_SUCCESS = "mt_authentication_success";
}
