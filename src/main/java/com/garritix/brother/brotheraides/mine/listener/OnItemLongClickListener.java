/*
 * Long-click callback that returns a boolean result to its caller.
 */
package com.garritix.brother.brotheraides.mine.listener;

import android.view.View;

public interface OnItemLongClickListener<T> {
    boolean onItemLongClick(View view, T data, int position);
}
