package com.garritix.brother.brotheraides.redpacket;

import com.garritix.brother.brotheraides.entity.UnreceivedEntity;
import com.garritix.brother.brotheraides.third.message.RedMessage;
import com.google.gson.Gson;

public class ReceivedRedMessageResender extends RedPacketSender {
    @Override
    public void resend(final UnreceivedEntity.PacketEntity packetEntity) {
        // Builds exactly the same RedMessage fields as RedMessageResender; the dispatcher uses
        // this class for type "1" and that one for type "2".
        if (packetEntity == null)
            return;
        String redpacket_extra = new Gson().toJson(packetEntity.redpacket_extra);
        final RedMessage textContent = new RedMessage();
        textContent.isClientSend = "0";
        textContent.sendId = packetEntity.create_uid;
        textContent.sendName = packetEntity.nickname;
        textContent.sendPic = packetEntity.headpic;
        textContent.redpacketId = packetEntity.redpacket_id;
        textContent.blessing = packetEntity.greetings;
        textContent.redpacket_extra = redpacket_extra;
        textContent.signature = packetEntity.signature;
        textContent.resendSign = "1";
        textContent.type = packetEntity.type;
        textContent.amount = packetEntity.getAmount();
        sendResendMessage(packetEntity, textContent);
    }
}
