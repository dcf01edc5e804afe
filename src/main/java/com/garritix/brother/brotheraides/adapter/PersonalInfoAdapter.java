/*
 * Shows a list of text lines in a RecyclerView, one TextView per entry, drawing at most ten rows.
 * onCreateViewHolder and onBindViewHolder hand off to the public inflateViewHolder and bindItem.
 */
package com.garritix.brother.brotheraides.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;

import java.util.ArrayList;
import java.util.List;

public class PersonalInfoAdapter extends RecyclerView.Adapter<PersonalInfoAdapter.PersonalInfoViewHolder> {

    private List<String> items;
    private Activity activity;

    public PersonalInfoAdapter(Activity activity){
        this.activity = activity;
        // The adapter owns this list. setItems copies into it, so later changes to the caller's
        // list do not affect the rows.
        this.items = new ArrayList<>();
    }

    @Override
    public PersonalInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(PersonalInfoViewHolder holder, int position){
        bindItem(holder, position);
    }

    public PersonalInfoViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        return new PersonalInfoViewHolder(LayoutInflater.from(activity).inflate(R.layout.cn_personal_info_show_item, parent, false));
    }

    public void bindItem(PersonalInfoViewHolder holder, int position){
        holder.descView.setText(items.get(position));
    }

    @Override
    public int getItemCount() {
        // Caps the row count at ten. For example, 15 entries show only the first 10; the rest are
        // kept but never bound.
        return items.size() > 10 ? 10 : items.size();
    }

    public void setItems(List<String> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    class PersonalInfoViewHolder extends RecyclerView.ViewHolder {
        TextView descView;

        PersonalInfoViewHolder(View itemView){
            super(itemView);
            // Looked up once per holder, so binding only has to set text.
            descView = (TextView)itemView.findViewById(R.id.tv_personal_info_desc);
        }

    }
}
