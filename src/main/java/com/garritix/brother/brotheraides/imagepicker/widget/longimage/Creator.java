/*
 * Factory that produces a new instance and may fail with reflection errors.
 */
package com.garritix.brother.brotheraides.imagepicker.widget.longimage;

public interface Creator<T> {
    T create() throws IllegalAccessException, InstantiationException;
}
