/*
 * Keeps its own copy of the strings: setItems replaces them and addItem appends one, and each call
 * redraws the list. getView inflates a row only when there is none to reuse, and otherwise takes
 * the holder back from the reused row's tag.
 */
package com.garritix.brother.brotheraides.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.holder.NameLineViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * One line per text, for ListDialog. The last row has no separator line.
 */
public class StringListAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> items = new ArrayList<>();

    public StringListAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<String> list) {
        items.clear();
        // A null list leaves the adapter empty instead of failing.
        if (list != null) items.addAll(list);
        notifyDataSetChanged();
    }

    public void addItem(String item) {
        items.add(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are only positions, so they change whenever setItems replaces the items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NameLineViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cn_name_line_item, parent, false);
            holder = new NameLineViewHolder(convertView);
        } else {
            holder = (NameLineViewHolder) convertView.getTag();
        }
        String item = items.get(position);
        holder.nameText.setText(item);
        // Decided on every bind, since after addItem the row that used to be last needs its line
        // back; notifyDataSetChanged makes that happen. With three items, only row 2 hides the
        // line.
        holder.lineView.setVisibility(position == items.size() - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
