/*
 * Keeps the Context a BaseQuickAdapter row was made with and binds one item of type T through
 * bindData, which each subclass fills in.
 */
package com.garritix.brother.brotheraides.library.controls.recyclerholder;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * A BaseQuickAdapter row that binds one item of type T itself.
 */
public abstract class ExBaseViewHolder<T> extends BaseViewHolder {

    private final Context context;

    public ExBaseViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The same lookup as BaseViewHolder.getView, under another name.
     */
    public View findView(int id) {
        return getView(id);
    }

    public abstract void bindData(T data);
}
