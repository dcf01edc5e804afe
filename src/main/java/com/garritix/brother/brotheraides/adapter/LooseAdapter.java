/*
 * Lists balance change records, each row showing the reason, the last update time and a signed,
 * coloured amount. getView reuses rows through a ViewHolder kept in the view tag, and reads every
 * value from the items list at the given position. A tap on a row opens LooseChangeDetailActivity
 * with the record as an extra, then plays the transition from ActivityAnimUtils. The adapter owns
 * the list and fills it through setItems or addItems.
 */
package com.garritix.brother.brotheraides.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.bean.LooseResp;
import com.garritix.brother.brotheraides.ui.pay.LooseChangeDetailActivity;
import com.garritix.brother.brotheraides.anim.ActivityAnimUtils;

import java.util.ArrayList;
import java.util.List;

public class LooseAdapter extends BaseAdapter {

    Context context;
    List<LooseResp> items;

    @Override
    public Object getItem(int position) {
        return getLooseResp(position);
    }

    public LooseAdapter(Context context) {
        this.context = context;
        // Starts empty, so the list is never null and getCount is 0 until items are supplied.
        items = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public LooseResp getLooseResp(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        TextView textAmount;
        TextView textTime;
        TextView textReason;
        LinearLayout layoutItem;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_loose_list, parent, false);
            holder.textAmount = (TextView) convertView
                    .findViewById(R.id.tvqianshu);
            holder.textTime = (TextView) convertView
                    .findViewById(R.id.tvlasttime);
            holder.textReason = (TextView) convertView
                    .findViewById(R.id.tvext);
            holder.layoutItem = (LinearLayout) convertView
                    .findViewById(R.id.linloose);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textReason.setText(items.get(position).reasonText);
        holder.textTime.setText(items.get(position).getLast_update_time());
        // Type 1 puts a plus sign before the amount and type 2 a minus sign. For example, type 2
        // with amount 5.00 shows "-5.00". Any other type matches no case, so the amount view is
        // not written for that row.
        switch (items.get(position).getType()) {
            case 1:
                holder.textAmount.setTextColor(context.getResources()
                        .getColor(R.color.color_d84e43));
                holder.textAmount.setText("+"
                        + items.get(position).getAmount());
                break;
            case 2:
                holder.textAmount.setTextColor(context.getResources()
                        .getColor(R.color.app_theme_color));
                holder.textAmount.setText("-"
                        + items.get(position).getAmount());
                break;
        }
        // Set on each bind, so a click opens the record at the row's current position.
        holder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LooseChangeDetailActivity.class);
                // The record travels under the key "looseResp"; this putExtra call requires
                // LooseResp to be Serializable or Parcelable.
                intent.putExtra("looseResp", items.get(position));
                context.startActivity(intent);
                ActivityAnimUtils.startAnim(context);
            }
        });
        return convertView;
    }

    /**
     * Copies the given entries into the adapter's own list. Neither this method nor addItems
     * notifies the view, so the caller must call notifyDataSetChanged afterwards to redraw.
     */
    public void setItems(List<LooseResp> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public void addItems(List<LooseResp> items) {
        // Appends after the existing entries, keeping their order.
        this.items.addAll(items);
    }

}
