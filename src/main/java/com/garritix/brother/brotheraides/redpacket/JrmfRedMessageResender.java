/*
 * Rebuilds a JrmfRedMessage for an unreceived packet and resends it to the packet's group through
 * RedPacketSender.sendResendMessage. The sender fields come from the current user's locally stored
 * profile rather than from the packet.
 */
package com.garritix.brother.brotheraides.redpacket;

import com.garritix.brother.brotheraides.storage.ServiceLocator;
import com.garritix.brother.brotheraides.storage.local.prefs.PreferenceStore;
import com.garritix.brother.brotheraides.storage.local.prefs.PrefsEditor;
import com.garritix.brother.brotheraides.entity.UnreceivedEntity;
import com.garritix.brother.brotheraides.third.message.JrmfRedMessage;

public class JrmfRedMessageResender extends RedPacketSender {
    @Override
    public void resend(final UnreceivedEntity.PacketEntity packetEntity) {
        if (packetEntity == null)
            return;
        // The store is looked up by its string key, and each missing value falls back to an empty
        // string.
        PreferenceStore storage = (PreferenceStore) ServiceLocator
                .get("com.focustech.electronicbrand.SHARED_PREFERENCE");
        PrefsEditor editor = storage.edit();
        String uid = editor.getString("uid", "");
        String nickname = editor.getString("nickname", "");
        String headpic = editor.getString("headpic", "");
        JrmfRedMessage jrmfRedMessage = new JrmfRedMessage();
        // The fixed isClientSend value "99" and the empty redpacket_extra differ from the
        // RedMessage resenders, which use "0" and a JSON extra.
        jrmfRedMessage.isClientSend = "99";
        jrmfRedMessage.targetId = packetEntity.group_id;
        jrmfRedMessage.senderId = uid;
        jrmfRedMessage.senderName = nickname;
        jrmfRedMessage.senderPic = headpic;
        jrmfRedMessage.redId = packetEntity.redpacket_id;
        jrmfRedMessage.content = packetEntity.greetings;
        jrmfRedMessage.resendSign = "1";
        jrmfRedMessage.redpacket_extra = "";
        jrmfRedMessage.amount = packetEntity.getAmount();
        sendResendMessage(packetEntity, jrmfRedMessage);
    }
}
