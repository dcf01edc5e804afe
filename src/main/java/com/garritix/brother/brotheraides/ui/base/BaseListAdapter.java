/*
 * Keeps its own list of items, filled from the constructor and from setData, addData and
 * clearData, each of which notifies the list view. getView inflates a row only when no recycled
 * view is offered, stores a ViewHolder in the view's tag, and then always hands the holder, item
 * and position to the subclass's convert. The holder caches findViewById results per row, so
 * repeated binds of a recycled row skip the view lookup.
 */
package com.garritix.brother.brotheraides.ui.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView/GridView adapter over a list of items, each row inflated from one layout and filled
 * by the subclass's convert.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    /**
     * Owned by the adapter. getData returns this live list, so a caller that changes it directly
     * must call notifyDataSetChanged itself.
     */
    protected final List<T> data = new ArrayList<>();
    protected final int layoutId;
    /**
     * A kind set by the screen (setType) that subclasses read when they fill rows.
     */
    protected String type;

    /**
     * A null list gives an empty adapter rather than failing.
     */
    public BaseListAdapter(Context context, List<T> data, int layoutId) {
        this.context = context;
        if (data != null) this.data.addAll(data);
        this.layoutId = layoutId;
    }

    public abstract void convert(ViewHolder holder, T item, int position);

    /**
     * Clears first and then relies on addData for the single notify. A null list therefore empties
     * the adapter.
     */
    public void setData(List<T> list) {
        data.clear();
        addData(list);
    }

    public void addData(List<T> list) {
        if (list != null) data.addAll(list);
        notifyDataSetChanged();
    }

    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Notifies so the visible rows are bound again and subclasses that read getType redraw with
     * the new value.
     */
    public void setType(String type) {
        this.type = type;
        notifyDataSetChanged();
    }

    public String getType() {
        return type;
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it does not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflating with attachToRoot false lets the ListView add the row itself. Reused views are
        // expected to carry a ViewHolder tag from this adapter.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs on every call, new or recycled, so convert must set every view state it changes;
        // otherwise values from an earlier item stay visible.
        convert(holder, getItem(position), position);
        return convertView;
    }

    /**
     * A row's views, found by id once.
     */
    public static class ViewHolder {
        private final View convertView;
        /**
         * Keyed by view id. The lookup happens once per id per row, and later calls return the
         * cached view.
         */
        private final SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View convertView) {
            this.convertView = convertView;
        }

        public View getConvertView() {
            return convertView;
        }

        /**
         * The cast is unchecked: asking for the wrong view type fails with ClassCastException
         * where the caller assigns the result.
         */
        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = convertView.findViewById(id);
                views.put(id, view);
            }
            return (V) view;
        }

        /**
         * Returns the holder so calls can be chained. The id must belong to a TextView.
         */
        public ViewHolder setText(int id, CharSequence text) {
            ((TextView) getView(id)).setText(text);
            return this;
        }
    }
}
