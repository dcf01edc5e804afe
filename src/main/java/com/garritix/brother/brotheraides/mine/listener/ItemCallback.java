/*
 * Generic callback that receives a single item.
 */
package com.garritix.brother.brotheraides.mine.listener;

public interface ItemCallback<T> {
    void onItem(T item);
}
