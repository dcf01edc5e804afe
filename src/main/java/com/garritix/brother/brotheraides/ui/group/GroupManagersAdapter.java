/*
 * Binds a group's managers to rows of the dispatcher layout, showing each one's avatar with
 * rounded corners and the remark when set, otherwise the nickname. The owning screen supplies the
 * list through the constructor or setData and receives taps through OnManagerClickListener.
 */
package com.garritix.brother.brotheraides.ui.group;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.bean.GroupManagersItemResp;
import com.garritix.brother.brotheraides.common.BaseViewHolderAdapter;
import com.garritix.brother.brotheraides.glide.ImageLoader2;
import com.garritix.brother.brotheraides.holder.DispatcherViewHolder;

import java.util.List;

/**
 * The group's managers: avatar and remark or nickname; a tap on the row or its remove button
 * hands the manager to the listener.
 */
public class GroupManagersAdapter extends BaseViewHolderAdapter<GroupManagersItemResp, DispatcherViewHolder> {

    private OnManagerClickListener listener;

    public interface OnManagerClickListener {
        void onManagerClick(GroupManagersItemResp item);
    }

    public GroupManagersAdapter(Context context, List<GroupManagersItemResp> managers) {
        super(context);
        setItems(managers);
    }

    public void setData(List<GroupManagersItemResp> managers) {
        setItems(managers);
    }

    public void setOnManagerClickListener(OnManagerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public DispatcherViewHolder createViewHolder(View convertView, ViewGroup parent, int viewType) {
        return new DispatcherViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dispatcher, parent, false));
    }

    @Override
    public void bindViewHolder(DispatcherViewHolder holder, int position) {
        final GroupManagersItemResp item = getItem(position);
        // An empty or null remark falls back to the nickname.
        holder.nameText.setText(TextUtils.isEmpty(item.remarks) ? item.nickname : item.remarks);
        ImageLoader2.loadStringRounded(context, holder.headImage, item.headpic, ImageLoader2.cornerRadius);
        // One listener per bind serves both the row and the remove button, and it captures the
        // item at this position, so a recycled row reports its new manager; with no listener set,
        // taps do nothing.
        View.OnClickListener click = v -> {
            if (listener != null) listener.onManagerClick(item);
        };
        holder.itemView.setOnClickListener(click);
        holder.removeButton.setOnClickListener(click);
    }
}
