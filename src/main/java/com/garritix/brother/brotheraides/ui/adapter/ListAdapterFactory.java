/*
 * Builds two row adapters on BaseListAdapter, each filling one row per item in its convert.
 * Neither adapter copies the factory's fields when it is created. convert reads groupId through
 * receiverName each time a row is bound, and the tap handler reads redPacketListener only when the
 * tap happens. So calling setGroupId or setRedPacketListener after an adapter exists still changes
 * rows bound later and taps made later.
 */
package com.garritix.brother.brotheraides.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.garritix.brother.brotheraides.R;
import com.garritix.brother.brotheraides.RedPacket;
import com.garritix.brother.brotheraides.entity.AliPayRedEntity;
import com.garritix.brother.brotheraides.ui.base.BaseListAdapter;
import com.garritix.brother.brotheraides.ui.base.ImageLoader2;

import java.util.List;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.model.GroupUserInfo;

/**
 * Builds the list adapters of the red-packet screens: who received what of one packet (in a group,
 * under their group nickname when known), and my Alipay red packets, whose taps go to the
 * listener.
 */
public class ListAdapterFactory {

    /**
     * Called with the bound item when the whole row of the Alipay list is tapped.
     */
    public interface RedPacketClickListener {
        void onRedPacketClick(AliPayRedEntity.ListBean packet);
    }

    /**
     * Null or empty means rows show the nickname carried by the packet itself.
     */
    private String groupId;
    private RedPacketClickListener redPacketListener;

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setRedPacketListener(RedPacketClickListener listener) {
        this.redPacketListener = listener;
    }

    /**
     * The packets are copied into the adapter's own list, so later changes to the caller's list
     * are not shown. The avatar is decoded for 60x60 dp with 4 dp rounded corners, and the same
     * head icon is used while loading, for an empty URI and on failure.
     */
    public BaseListAdapter<RedPacket> createRedDetailAdapter(Context context, List<RedPacket> packets) {
        return new BaseListAdapter<RedPacket>(context, packets, R.layout.red_detail_item) {
            @Override
            public void convert(ViewHolder holder, RedPacket packet, int position) {
                ImageView head = holder.getView(R.id.iv_red_head);
                ImageLoader2.loadImage(head, packet.getHeadpic(), R.mipmap.icon_head, R.mipmap.icon_head,
                        R.mipmap.icon_head, 60, 60, 4);
                holder.setText(R.id.tv_red_name, receiverName(packet));
                holder.setText(R.id.tv_red_time, packet.getReceiveTime());
                // The amount is joined to the unit by string concatenation, so whatever getAmount
                // returns is printed as it is, followed by the unit.
                holder.setText(R.id.tv_red_amount, packet.getAmount() + "元");
                // The best-luck marker shows only when best_lucky is exactly "1"; null or any
                // other value hides it. GONE also frees its space in the row.
                holder.getView(R.id.tv_red_best).setVisibility("1".equals(packet.best_lucky) ? View.VISIBLE : View.GONE);
            }
        };
    }

    /**
     * The rows of my Alipay red packets; the screen's type tells received ("1") from sent ("2").
     */
    public BaseListAdapter<AliPayRedEntity.ListBean> createAliPayRedAdapter(Context context) {
        // Starts with no items, so the list stays empty until setData or addData is called on the
        // returned adapter.
        return new BaseListAdapter<AliPayRedEntity.ListBean>(context, null, R.layout.ali_pay_red_item) {
            @Override
            public void convert(ViewHolder holder, final AliPayRedEntity.ListBean packet, int position) {
                // Any type other than "2", including a null type that was never set, gives the
                // received label.
                holder.setText(R.id.tv_ali_red_type, "2".equals(getType()) ? "发出的支付宝红包" : "收到的支付宝红包");
                holder.setText(R.id.tv_ali_red_amount, packet.amount + "元");
                // The click listener is set again on every bind because rows are recycled. Each
                // bind captures the packet now shown, so a reused row never reports the item it
                // showed before.
                holder.getConvertView().setOnClickListener(v -> {
                    if (redPacketListener != null) redPacketListener.onRedPacketClick(packet);
                });
            }
        };
    }

    /**
     * When a group is set and Rong's cache has a non-empty group nickname for the packet's uid,
     * that nickname wins. For example, group "g1" with a cached nickname "Ann" shows "Ann". With
     * no group, no cache entry or an empty nickname, the packet's own nickname is used.
     */
    private String receiverName(RedPacket packet) {
        if (!TextUtils.isEmpty(groupId)) {
            GroupUserInfo info = RongUserInfoManager.getInstance().getGroupUserInfo(groupId, packet.getUid());
            if (info != null && !TextUtils.isEmpty(info.getNickname())) {
                return info.getNickname();
            }
        }
        return packet.getNickname();
    }
}
