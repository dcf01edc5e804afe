/*
 * Stand-in for the IM kit's (io.rong.imkit) list dialog, written from the app's calls: a list of texts
 * that can change while it shows; a tap closes it and tells the listener the position and text.
 */
package io.rong.imkit.custom;

import android.app.Dialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

public class CommonListDialog extends Dialog {

    public interface OnItemClickListener {
        void onItemClick(int which, String item);
    }

    private final ArrayAdapter<String> adapter;
    private OnItemClickListener listener;

    public CommonListDialog(Context context) {
        super(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (listener != null) {
                listener.onItemClick(position, adapter.getItem(position));
            }
        });
        setContentView(list);
    }

    /** Shows these texts in place of the ones before. */
    public void replace(List<String> items) {
        adapter.clear();
        adapter.addAll(items);
    }

    /** Adds a text at the end. */
    public void setItem(String item) {
        adapter.add(item);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        listener = onItemClickListener;
    }
}
