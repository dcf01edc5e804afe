/*
 * Binds red packet chat messages (PacketEntity) to NoBroughtHeapViewHolder rows, choosing a label
 * and one of several bubble backgrounds from the packet type, its style, whether it was received,
 * and whether its extra names the current user. Received state comes from three places: the
 * entity's own flag, the receivedIds list filled through addReceivedId, and for type "3" a local
 * record read from the red state preferences. Taps go to OnRedPacketClickListener with a
 * RedMessage, or a JrmfRedMessage for type "3", built during the bind. The amount shows only when
 * the user profile reports it set for the packet's group.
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
import com.garritix.brother.brotheraides.holder.NoBroughtHeapViewHolder;
import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.storage.local.prefs.PrefsEditor;
import com.garritix.brother.brotheraides.third.message.JrmfRedMessage;
import com.garritix.brother.brotheraides.third.message.RedMessage;
import com.garritix.brother.brotheraides.ui.base.ImageLoader2;
import com.garritix.brother.brotheraides.util.Logger;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天红包消息适配器
 */
public class RedPacketAdapter extends BaseViewHolderAdapter<UnreceivedEntity.PacketEntity, NoBroughtHeapViewHolder>{

    /**
     * Public, so callers may replace it; taps on types other than "3" call it directly, so it must
     * be set by then.
     */
    public OnRedPacketClickListener redPacketListener;
    /**
     * IDs marked received during this adapter's life; entries are never removed.
     */
    List<String> receivedIds;//所有被领取的红包ID

    //领取记录
    private PrefsEditor receiveRecords;
    /**
     * Looked up from ServiceLocator by key; it supplies both the red state records and the current
     * user's "uid".
     */
    private PreferenceStore sharedPrefs;

    public RedPacketAdapter(Context context,OnRedPacketClickListener listener) {
        super(context);
        redPacketListener = listener;
        receivedIds = new ArrayList<String>();

        sharedPrefs = (PreferenceStore) ServiceLocator.getService("com.focustech.electronicbrand.SHARED_PREFERENCE");
        //领取记录
        receiveRecords = sharedPrefs.getRedState();
    }

    /**
     * update receivedIds
     * @param receivedId
     */
    public void addReceivedId(String receivedId){
        // Adds only IDs not yet present and redraws, so repeated calls with the same ID change
        // nothing.
        if(receivedIds.size() == 0 || !receivedIds.contains(receivedId)){
            receivedIds.add(receivedId);
            notifyDataSetChanged();
        }
    }

    /**
     * 监听
     */
    public interface OnRedPacketClickListener {
        /**
         * Receives the packet ID, type, signature and the RedMessage built in bindViewHolder for
         * types other than "3".
         */
        public void onRedPacketClick(String redPacketId, String type, String signature, RedMessage redMessage);
        /**
         * Used only for type "3", with a JrmfRedMessage built from the same entity.
         */
        public void onJrmfRedPacketClick(String redPacketId, String type, JrmfRedMessage jrmfMessage);
    }

    @Override
    public NoBroughtHeapViewHolder createViewHolder(View view, ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the row root's layout params apply.
        View mView = LayoutInflater.from(context).inflate(R.layout.cn_nobroughtout_redpacket_item, parent, false);
        return new NoBroughtHeapViewHolder(mView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bindViewHolder(NoBroughtHeapViewHolder holder, int position) {
        // Nothing is bound if the item list or holder is missing, leaving the row's previous
        // content.
        if(items == null || holder == null){
            return;
        }
        final UnreceivedEntity.PacketEntity packetEntity = items.get(position);
        if(packetEntity != null){
            String redPacketExtra = "";
            // Gson turns redpacket_extra into a string so it can be searched for the user's uid;
            // an empty collection becomes "[]", which the background check treats like no extra.
            if(packetEntity.redpacket_extra != null){
                 Gson gson = new Gson();
                 redPacketExtra = gson.toJson(packetEntity.redpacket_extra);
                Logger.warn("chuiniu","redPacketExtra = "+redPacketExtra);
            }
            //头像
            ImageLoader2.loadImage(holder.heapImage, packetEntity.headpic, R.mipmap.icon_head, R.mipmap.icon_head, R.mipmap.icon_head, 60, 60, 4);
            holder.nameText.setText(packetEntity.nickname);

            holder.timeText.setText(packetEntity.create_time);
            //信息
            holder.messageText.setText(packetEntity.greetings);
            //红包类型
            if("1".equals(packetEntity.type)){
                // Types "1" and "3" hide zhiImage and only "2" shows it; a type outside these
                // leaves the label and image from the recycled row.
                holder.briNameText.setText(context.getString(R.string.no_brought_red));
                holder.zhiImage.setVisibility(View.GONE);
            }else if("2".equals(packetEntity.type)){
                holder.briNameText.setText(context.getString(R.string.alipay_red));
                holder.zhiImage.setVisibility(View.VISIBLE);
            }else if("3".equals(packetEntity.type)){
                holder.briNameText.setText(context.getString(R.string.jrmf_red));
                holder.zhiImage.setVisibility(View.GONE);
            }
//背景
            if(TextUtils.isEmpty(redPacketExtra) || "[]".equals(redPacketExtra)){
                if(!receivedIds.contains(packetEntity.redpacket_id) && !packetEntity.isReceive()){
                    if( "1".equals(packetEntity.redpacket_style)){//管理员样式
                        holder.redLayout.setBackgroundResource(R.mipmap.red_bg_normal_left_manager);
                    }else {
                        holder.redLayout.setBackgroundResource(R.mipmap.red_bg_normal_left);
                    }

                }else {
                    if( "1".equals(packetEntity.redpacket_style)){//管理员样式
                        holder.redLayout.setBackgroundResource(R.mipmap.red_bg_pressed_left_manager);
                    }else
                    holder.redLayout.setBackgroundResource(R.mipmap.red_bg_pressed_left);
                }
            }else if(redPacketExtra.contains(sharedPrefs.getPrefs().getString("uid", ""))){
                //如果是专用红包
                if(!receivedIds.contains(packetEntity.redpacket_id) && !packetEntity.isReceive()){
                    if( "1".equals(packetEntity.redpacket_style)){//管理员样式
                        holder.redLayout.setBackgroundResource(R.mipmap.red_bg_normal_left_manager_private);
                    }else {
                        holder.redLayout.setBackgroundResource(R.mipmap.red_bg_normal_left_private);
                    }
                }else {
                    if( "1".equals(packetEntity.redpacket_style)){//管理员样式
                        holder.redLayout.setBackgroundResource(R.mipmap.red_bg_pressed_left_manager_private);
                    }else
                    holder.redLayout.setBackgroundResource(R.mipmap.red_bg_pressed_left_private);
                }
            }else {
                // Reached when the extra names other users only, so the bubble is always the
                // pressed private one.
                if( "1".equals(packetEntity.redpacket_style)){//管理员样式
                    holder.redLayout.setBackgroundResource(R.mipmap.red_bg_pressed_left_manager_private);
                }else
                holder.redLayout.setBackgroundResource(R.mipmap.red_bg_pressed_left_private);
            }


            //信息点击事件
            if("3".equals(packetEntity.type)){
                //服务端未标记领取时，读取本地领取记录
                if(!packetEntity.isReceive()){
                    // When isReceive is false, the local record for this ID, or "" if there is
                    // none, overwrites is_receive, and the bubble is picked again with the
                    // non-private drawables, replacing the choice made above. The entity keeps the
                    // new value for later binds.
                    packetEntity.is_receive = receiveRecords.getString(packetEntity.redpacket_id,"");
                    if(!receivedIds.contains(packetEntity.redpacket_id) && !packetEntity.isReceive()){
                        if( "1".equals(packetEntity.redpacket_style)){//管理员样式
                            holder.redLayout.setBackgroundResource(R.mipmap.red_bg_normal_left_manager);
                        }else {
                            holder.redLayout.setBackgroundResource(R.mipmap.red_bg_normal_left);
                        }

                    }else {
                        if( "1".equals(packetEntity.redpacket_style)){//管理员样式
                            holder.redLayout.setBackgroundResource(R.mipmap.red_bg_pressed_left_manager);
                        }else
                            holder.redLayout.setBackgroundResource(R.mipmap.red_bg_pressed_left);
                    }

                }

                // Built once per bind and captured by the click handler, so a tap sends the
                // entity's data as of the last bind.
                final JrmfRedMessage jrmfMessage = JrmfRedMessage.obtained("99",packetEntity.group_id,
                    packetEntity.create_uid,packetEntity.nickname,packetEntity.headpic,packetEntity.redpacket_id,
                        "",redPacketExtra,packetEntity.getAmount());
                holder.redLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(redPacketListener != null){
                            redPacketListener.onJrmfRedPacketClick(packetEntity.redpacket_id,packetEntity.type,jrmfMessage);
                        }
                    }
                });
            }else{
                // Built for every type other than "3"; redpacket_extra is passed as the JSON
                // string, or "" when there was none.
                final RedMessage redMessage = new RedMessage();
                redMessage.setSendId(packetEntity.create_uid);
                redMessage.setSignature(packetEntity.signature);
                redMessage.setBlessing(packetEntity.greetings);
                redMessage.setSendPic(packetEntity.headpic);
                redMessage.setSendName(packetEntity.nickname);
                redMessage.setRedpacketId(packetEntity.redpacket_id);
                redMessage.setRedpacket_extra(redPacketExtra);

                holder.redLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        redPacketListener.onRedPacketClick(packetEntity.redpacket_id,packetEntity.type,packetEntity.signature,redMessage);
                    }
                });
            }
            // Checked per group ID through the user profile; an empty amount hides the label even
            // when the group flag is set.
            if(ComponentRegistry.getUserProfile().isGroupRedPackageAmountSet(packetEntity.group_id) && !TextUtils.isEmpty(packetEntity.getAmount())){
                //是群主且有金额
                holder.amountText.setVisibility(View.VISIBLE);
                holder.amountText.setText(packetEntity.getAmount()+"元");
            }else{
                holder.amountText.setVisibility(View.GONE);
            }

        }

    }
}
