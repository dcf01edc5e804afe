/*
 * Lets subclasses of BaseQuickAdapter over Object items inflate their row layouts themselves, for
 * holders they build.
 */
package com.garritix.brother.brotheraides.library.controls.recyclerholder;

import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * A BaseQuickAdapter whose subclasses make their own holders; it only inflates their rows.
 */
public abstract class ExBaseQuickAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

    public ExBaseQuickAdapter(@Nullable List data) {
        super(data);
    }

    protected View inflateView(ViewGroup parent, int layoutId) {
        // Passing parent with attachToRoot false gives the row the parent's layout params but
        // leaves attaching it to the RecyclerView.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    protected View inflateItemView(ViewGroup parent, int layoutId) {
        return inflateView(parent, layoutId);
    }
}
