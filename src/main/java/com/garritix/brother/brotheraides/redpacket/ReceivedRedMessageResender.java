/*
 * Rebuilds a RedMessage for an unreceived packet, taking the sender id, name and picture from the
 * packet's creator fields, and resends it to the packet's group through sendResendMessage.
 */
package com.garritix.brother.brotheraides.redpacket;

import com.garritix.brother.brotheraides.entity.UnreceivedEntity;
import com.garritix.brother.brotheraides.third.message.RedMessage;
import com.google.gson.Gson;

public class ReceivedRedMessageResender extends RedPacketSender {
    @Override
    public void resend(final UnreceivedEntity.PacketEntity packetEntity) {
        if (packetEntity == null)
            return;
        // The extra object is serialized with Gson into the JSON string the message field holds; a
        // null extra gives the string "null".
        String redpacket_extra = new Gson().toJson(packetEntity.redpacket_extra);
        final RedMessage redMessage = new RedMessage();
        redMessage.isClientSend = "0";
        redMessage.sendId = packetEntity.create_uid;
        redMessage.sendName = packetEntity.nickname;
        redMessage.sendPic = packetEntity.headpic;
        redMessage.redpacketId = packetEntity.redpacket_id;
        redMessage.blessing = packetEntity.greetings;
        redMessage.redpacket_extra = redpacket_extra;
        redMessage.signature = packetEntity.signature;
        redMessage.resendSign = "1";
        redMessage.type = packetEntity.type;
        redMessage.amount = packetEntity.getAmount();
        sendResendMessage(packetEntity, redMessage);
    }
}
