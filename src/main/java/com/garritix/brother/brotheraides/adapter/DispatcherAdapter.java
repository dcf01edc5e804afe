/*
 * Lists group members with a remove button for each. The base adapter holds the items and calls
 * createViewHolder and bindViewHolder; setData simply passes the list to setItems. Each bind
 * installs a remove handler carrying that row's uid and display name.
 */
package com.garritix.brother.brotheraides.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.common.BaseViewHolderAdapter;
import com.garritix.brother.brotheraides.entity.UserEntity;
import com.garritix.brother.brotheraides.glide.ImageLoader2;
import com.garritix.brother.brotheraides.holder.DispatcherViewHolder;

import java.util.List;

/**
 * The members of a group barred from red packets (forbidRedpacket/select): avatar, remark or
 * nickname, and a remove button that hands the member to the listener.
 */
public class DispatcherAdapter extends BaseViewHolderAdapter<UserEntity, DispatcherViewHolder> {

    /**
     * Stays null until setItemListener is called; remove taps before that are ignored.
     */
    private DispatcherItemListener itemListener;

    public interface DispatcherItemListener {
        void onRemove(String uid, String name);
    }

    public DispatcherAdapter(Context context) {
        super(context);
    }

    public void setData(List<UserEntity> data) {
        setItems(data);
    }

    public void setItemListener(DispatcherItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public DispatcherViewHolder createViewHolder(View convertView, ViewGroup parent, int viewType) {
        return new DispatcherViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dispatcher, parent, false));
    }

    @Override
    public void bindViewHolder(DispatcherViewHolder holder, int position) {
        UserEntity user = getItem(position);
        // A non-empty remark wins; otherwise the nickname is used, which may itself be null.
        final String name = TextUtils.isEmpty(user.remarks) ? user.nickname : user.remarks;
        final String uid = user.uid;
        holder.nameText.setText(name);
        ImageLoader2.loadStringRounded(context, holder.headImage, user.headpic, ImageLoader2.cornerRadius);
        // A new listener is set on every bind, so a recycled row reports the member now shown in
        // it.
        holder.removeButton.setOnClickListener(v -> {
            if (itemListener != null) {
                // A null display name is passed on as "", while the uid is passed as it is.
                itemListener.onRemove(uid, name == null ? "" : name);
            }
        });
    }
}
