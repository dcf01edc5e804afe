/*
 * Serializable data holder for one red packet record. It holds the type, creation time, id,
 * receiver id and receive time, and amount. It also holds the profile fields nickname, head
 * picture, uid and signature.
 */
package com.garritix.brother.brotheraides;

import java.io.Serializable;

public class RedPacket implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable across compatible field
     * changes. Changing it makes earlier serialized objects fail to deserialize.
     */
    private static final long serialVersionUID = 3330369656982792155L;

    private int type;

    /**
     * Times are kept as strings in whatever format the setter receives.
     */
    private String create_time;

    private long redpacket_id;

    private long receive_uid;

    private String receive_time;

    /**
     * Public with a default of "0" and no accessor, so callers read and write it directly.
     */
    public String receive_timestamp = "0";

    /**
     * The amount is text, so no numeric checks or rounding happen here.
     */
    private String amount;

    private String nickname;

    private String headpic;

    private String uid;

    private String signature;

    /**
     * Like receive_timestamp, it is public, starts at "0" and is set directly.
     */
    public String best_lucky = "0";

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCreateTime() {
        return create_time;
    }

    public void setCreateTime(String create_time) {
        this.create_time = create_time;
    }

    public long getRedpacketId() {
        return redpacket_id;
    }

    public void setRedpacketId(long redpacket_id) {
        this.redpacket_id = redpacket_id;
    }

    public long getReceiveUid() {
        return receive_uid;
    }

    public void setReceiveUid(long receive_uid) {
        this.receive_uid = receive_uid;
    }

    public String getReceiveTime() {
        return receive_time;
    }

    public void setReceiveTime(String receive_time) {
        this.receive_time = receive_time;
    }

    /**
     * Static accessor for the class's serialization constant, not a per-instance value.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
