/*
 * Binds tracked red packet entries to TrackRedPacketViewHolder rows showing sender avatar, name,
 * time, greeting and type name, with an extra icon for type "2" and the amount when the user
 * profile reports it set for the packet's group. Tapping a row's sendText passes the whole entity
 * to OnTrackItemClickListener when one is registered; the listener field is declared at the end of
 * the class.
 */
package com.garritix.brother.brotheraides.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.common.BaseViewHolderAdapter;
import com.garritix.brother.brotheraides.entity.UnreceivedEntity;
import com.garritix.brother.brotheraides.glide.ImageLoader3;
import com.garritix.brother.brotheraides.holder.TrackRedPacketViewHolder;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;

/**
 * 跟踪红包消息适配器
 */
public class RedPacketTrackAdapter extends BaseViewHolderAdapter<UnreceivedEntity.PacketEntity, TrackRedPacketViewHolder> {

    public RedPacketTrackAdapter(Context context) {
        super(context);
    }

    @Override
    public TrackRedPacketViewHolder createViewHolder(View view, ViewGroup parent, int viewType) {
        // Inflated with the application context and no parent, so the row root's layout params are
        // not applied and the theme comes from the application.
        View mView = LayoutInflater.from(ApplicationHelper.sContext).inflate(R.layout.cn_redpacket_track_item, null);
        return new TrackRedPacketViewHolder(mView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bindViewHolder(TrackRedPacketViewHolder holder, int position) {
        // The item list must be non-null when rows bind; a null entry leaves the row as it was
        // last bound.
        final UnreceivedEntity.PacketEntity packetEntity = items.get(position);
        if(packetEntity != null){
            ImageLoader3.loadAvatar(ApplicationHelper.sContext, packetEntity.headpic, holder.iconImage);
            holder.nameText.setText(packetEntity.nickname);
            holder.timeText.setText(packetEntity.create_time);
            holder.contentText.setText(packetEntity.greetings);
            holder.typeNameText.setText(packetEntity.getTypeName());
            // Only type "2" shows alipayImage and every other type hides it, so recycled rows
            // never keep a stale icon.
            if("2".equals(packetEntity.type)){
                holder.alipayImage.setVisibility(View.VISIBLE);
            }else{
                holder.alipayImage.setVisibility(View.GONE);
            }

            // Same rule as the chat list: the amount shows only with the group flag set and a
            // non-empty amount, with the yuan sign appended.
            if(ComponentRegistry.getUserProfile().isGroupRedPackageAmountSet(packetEntity.group_id) && !TextUtils.isEmpty(packetEntity.getAmount())){
                //是群主且有金额
                holder.amountText.setVisibility(View.VISIBLE);
                holder.amountText.setText(packetEntity.getAmount()+"元");
            }else{
                holder.amountText.setVisibility(View.GONE);
            }

            // The listener is read at tap time, so one set after binding still receives taps.
            holder.sendText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onTrackItemClick(packetEntity);
                    }
                }
            });
        }



    }


    /************************** listener ******************************/
    private OnTrackItemClickListener listener = null;
    /**
     * Replaces any earlier listener; passing null stops taps from being forwarded.
     */
    public void setOnTrackItemClickListener(OnTrackItemClickListener listener){
        this.listener = listener;
    }

    public interface OnTrackItemClickListener{
        public void onTrackItemClick(UnreceivedEntity.PacketEntity packetEntity);
    }

}
