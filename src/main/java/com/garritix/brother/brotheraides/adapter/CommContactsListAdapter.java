package com.garritix.brother.brotheraides.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * A contact list with index letters: the subclass tells which letter section a row belongs to and
 * where a section starts, so that it can show a letter header on the first row of each section.
 * Rows may be of any type, so the adapter is raw.
 */
@SuppressWarnings("rawtypes")
public abstract class CommContactsListAdapter extends BaseQuickAdapter {

    public CommContactsListAdapter(int layoutResId) {
        super(layoutResId);
    }

    public abstract int getSectionForPosition(int position);

    public abstract int getPositionForSection(int section);
}
