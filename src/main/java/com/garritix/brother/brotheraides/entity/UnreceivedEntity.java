package com.garritix.brother.brotheraides.entity;

import java.util.List;

/** Red packets of a group not yet taken, with a notice for the list. */
public class UnreceivedEntity {
    public String info;
    public List<PacketEntity> list;

    /** A red packet: type "1" balance, "2" Alipay, "3" wallet SDK; is_receive "1" when taken. */
    public static class PacketEntity {
        public String redpacket_id;
        public String group_id;
        public String create_uid;
        public String nickname;
        public String headpic;
        public String greetings;
        public String create_time;
        public String type;
        public String type_name;
        public String redpacket_style;
        public String signature;
        public String is_receive;
        public String amount;
        public Object redpacket_extra;

        public String getAmount() {
            return amount;
        }

        public String getTypeName() {
            return type_name;
        }

        public boolean isReceive() {
            return "1".equals(is_receive);
        }
    }
}
