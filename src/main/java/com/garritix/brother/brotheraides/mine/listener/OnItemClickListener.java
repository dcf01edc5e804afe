/*
 * Click callback that receives the view, its data item and its position.
 */
package com.garritix.brother.brotheraides.mine.listener;

import android.view.View;

/**
 * 点击事件
 */

public interface OnItemClickListener<T> {
    void onItemClick(View view, T data, int position);
}
