/*
 * Stand-in for the IM SDK's (io.rong) message-type annotation, written from the app's use: value
 * is the type name a content travels under, flag says whether the receiver stores it
 * (ISPERSISTED) and counts it as unread (ISCOUNTED); no flag means deliver only.
 */
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {

    int NONE = 0;
    int ISPERSISTED = 1;
    int ISCOUNTED = 2;

    String value();

    int flag() default NONE;

    /** Kept for the app's annotations; the stand-in runs no per-type handler. */
    Class<?> messageHandler() default Object.class;
}
