package com.garritix.brother.brotheraides.library.controls.recyclerholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items. Subclasses give their row layouts
 * (getItemLayoutIds), which of them a position uses (getLayoutIndex, 0 by default; it is also the
 * view type) and fill a row in bindItem. A tap on a row goes to the item click listener.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    private Context context;
    private final List<T> items = new ArrayList<>();
    private RecyclerViewHolder.OnItemClickListener itemClickListener;
    private String typeAndStatus;

    public BaseRecyclerAdapter() {
    }

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    public abstract int[] getItemLayoutIds();

    public abstract void bindItem(RecyclerViewHolder holder, int position);

    public int getLayoutIndex(int position) {
        return 0;
    }

    /**
     * The context given at construction, else that of the list once it made a row.
     */
    public Context getContext() {
        return context;
    }

    /**
     * Replaces the items (a null list empties the adapter) and redraws.
     */
    public void setData(List<T> list) {
        items.clear();
        if (list != null) items.addAll(list);
        notifyDataSetChanged();
    }

    public void setItems(List<T> list) {
        setData(list);
    }

    public void setDataList(List<T> list) {
        setData(list);
    }

    public void addData(List<T> list) {
        if (list != null) items.addAll(list);
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return items;
    }

    public List<T> getItems() {
        return items;
    }

    public List<T> getDataList() {
        return items;
    }

    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /**
     * A status text ("type|state") that subclasses read when they bind rows.
     */
    public void setTypeAndStatus(String status) {
        this.typeAndStatus = status;
        notifyDataSetChanged();
    }

    public String getTypeAndStatus() {
        return typeAndStatus;
    }

    public void setOnItemClickListener(RecyclerViewHolder.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getLayoutIndex(position);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (context == null) context = parent.getContext();
        return new RecyclerViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(getItemLayoutIds()[viewType], parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        holder.itemView.setOnClickListener(v -> {
            int at = holder.getAdapterPosition();
            if (itemClickListener != null && at != RecyclerView.NO_POSITION) itemClickListener.onItemClick(v, at);
        });
        bindItem(holder, position);
    }
}
