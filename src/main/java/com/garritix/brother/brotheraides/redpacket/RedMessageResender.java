/*
 * Builds a RedMessage from an unreceived packet, with the creator's id, name and picture as sender
 * and the packet's signature and type copied over, then resends it to the packet's group.
 */
package com.garritix.brother.brotheraides.redpacket;

import com.garritix.brother.brotheraides.entity.UnreceivedEntity;
import com.garritix.brother.brotheraides.third.message.RedMessage;
import com.google.gson.Gson;

public class RedMessageResender extends RedPacketSender{
    @Override
    public void resend(final UnreceivedEntity.PacketEntity packetEntity) {
        // A null packet is dropped silently, so callers get no toast or callback for it.
        if (packetEntity == null)
            return;
        String redpacket_extra = new Gson().toJson(packetEntity.redpacket_extra);
        RedMessage redMessage = new RedMessage();
        redMessage.isClientSend = "0";
        redMessage.sendId = packetEntity.create_uid;
        redMessage.sendName = packetEntity.nickname;
        redMessage.sendPic = packetEntity.headpic;
        redMessage.redpacketId = packetEntity.redpacket_id;
        redMessage.blessing = packetEntity.greetings;
        redMessage.redpacket_extra = redpacket_extra;
        redMessage.signature = packetEntity.signature;
        // resendSign is fixed at "1" whatever the packet holds.
        redMessage.resendSign = "1";
        redMessage.type = packetEntity.type;
        redMessage.amount = packetEntity.getAmount();
        sendResendMessage(packetEntity,redMessage);
    }
}
