/*
 * Chooses a resender by packet type string: "1" gives ReceivedRedMessageResender, "2" gives
 * RedMessageResender and "3" gives JrmfRedMessageResender.
 */
package com.garritix.brother.brotheraides.redpacket;

import com.garritix.brother.brotheraides.entity.UnreceivedEntity;

public class RedPacketResendDispatcher {
    RedPacketSender sender = null;

    public RedPacketResendDispatcher(String type) {
        if("1".equals(type)) {
            sender = new ReceivedRedMessageResender();
        } else  if("2".equals(type)) {
            sender = new RedMessageResender();
        } else if("3".equals(type)) {
            sender = new JrmfRedMessageResender();
        }
    }

    /**
     * Any other type, including null, leaves sender null, and resend then does nothing.
     */
    public void resend(UnreceivedEntity.PacketEntity packetEntity) {
        if(sender!=null)
            sender.resend(packetEntity);
    }
}
