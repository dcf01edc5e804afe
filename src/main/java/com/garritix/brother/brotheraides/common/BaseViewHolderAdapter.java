/*
 * Base for ListView adapters that keep their own copy of the rows and recycle row views through a
 * holder. For a new row, getView asks the subclass to build a holder and uses its item view. For a
 * recycled row, it reads the holder back from the view's tag, which the ViewHolder constructor
 * set. Either way it then asks the subclass to bind the data at that position. The SectionIndexer
 * part reports no sections and maps indexes to themselves.
 */
package com.garritix.brother.brotheraides.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseViewHolderAdapter<T, VH extends ViewHolder> extends BaseAdapter
        implements SectionIndexer {

    protected Context context = null;
    /**
     * Created once and only cleared or added to here, so the list a caller passes in is copied,
     * not kept.
     */
    protected List<T> items = new ArrayList<T>();

    public BaseViewHolderAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<T> data) {
        // A null argument leaves the current rows in place and sends no change notice.
        if (items == null || data == null) {
            return;
        }
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows instead of replacing them.
     */
    public void addItems(List<T> data) {
        items.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so ids do not stay with an item once rows move.
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        VH vh = null;

        if (convertView == null) {
            // The position goes in as the viewType argument; the holder's constructor tags the
            // view with the holder, which is how the else branch finds it later.
            vh = createViewHolder(convertView, parent, position);
            convertView = vh.getItemView();
        } else {
            // The tag is a plain Object, hence the unchecked cast to VH.
            vh = (VH) convertView.getTag();
        }
        bindViewHolder(vh, position);
        return convertView;
    }

    public abstract VH createViewHolder(View convertView, ViewGroup parent, int viewType);

    public abstract void bindViewHolder(VH holder, int position);

    @Override
    public Object[] getSections() {
        // With no sections, the two mapping methods below just echo their argument.
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return sectionIndex;
    }

    @Override
    public int getSectionForPosition(int sectionIndex) {
        return sectionIndex;
    }

}
