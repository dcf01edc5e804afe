/*
 * Creator that builds new instances by reflection from a stored class, calling its no-argument
 * constructor each time create is called.
 */
package com.garritix.brother.brotheraides.imagepicker.widget.longimage;

import android.support.annotation.NonNull;

public class ClassCreator<T> implements Creator<T> {
    private Class<? extends T> instanceClass;

    public ClassCreator(@NonNull Class<? extends T> clazz) {
        instanceClass = clazz;
    }

    @Override
    public T create() throws IllegalAccessException, InstantiationException {
        // Class.newInstance needs an accessible no-argument constructor; otherwise it throws
        // InstantiationException or IllegalAccessException.
        return instanceClass.newInstance();
    }
}
