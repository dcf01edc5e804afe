package com.garritix.brother.brotheraides.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The conversations of the cache screen with the size of their stored latest message. A tap on a
 * row checks or unchecks it and tells the listener; select mode "all" checks every row, any other
 * mode none.
 */
public class CacheAdapter extends BaseAdapter {

    public interface OnItemCheckListener {
        /**
         * size is the row's size in bytes, inline the size as the row shows it, visible "visible"
         * when the row got checked and "gone" when it got unchecked.
         */
        void onItemCheckChanged(String size, String inline, String visible, Conversation conversation);
    }

    private final Context context;
    private final OnItemCheckListener listener;
    private List<Conversation> conversations = new ArrayList<>();
    private final Set<Conversation> checked = new HashSet<>();

    public CacheAdapter(Context context, OnItemCheckListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Keeps the caller's list; changes show after notifyDataSetChanged.
     */
    public void setConversations(List<Conversation> conversations) {
        this.conversations = conversations;
    }

    public void setSelectMode(String mode) {
        checked.clear();
        if ("all".equals(mode)) {
            checked.addAll(conversations);
        }
    }

    @Override
    public int getCount() {
        return conversations == null ? 0 : conversations.size();
    }

    @Override
    public Object getItem(int position) {
        return conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cache_set, parent, false);
        }
        final Conversation conversation = conversations.get(position);
        final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.item_cache_check);
        TextView titleView = (TextView) convertView.findViewById(R.id.item_cache_title);
        TextView sizeView = (TextView) convertView.findViewById(R.id.item_cache_size);
        final String size = String.valueOf(sizeOf(conversation));
        final String inline = String.format(Locale.getDefault(), "%.2f", sizeOf(conversation) / 1024f) + context.getString(R.string.kb);
        titleView.setText(conversation.getConversationTitle() != null ? conversation.getConversationTitle() : conversation.getTargetId());
        sizeView.setText(inline);
        checkBox.setChecked(checked.contains(conversation));
        convertView.setOnClickListener(v -> {
            boolean nowChecked = !checked.contains(conversation);
            if (nowChecked) {
                checked.add(conversation);
            } else {
                checked.remove(conversation);
            }
            checkBox.setChecked(nowChecked);
            listener.onItemCheckChanged(size, inline, nowChecked ? "visible" : "gone", conversation);
        });
        return convertView;
    }

    private int sizeOf(Conversation conversation) {
        return conversation.getLatestMessage() == null ? 0 : conversation.getLatestMessage().encode().length;
    }
}
