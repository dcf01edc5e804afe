/*
 * Every count and amount is a string, so callers parse before comparing or adding. create_time and
 * status are public fields while the rest go through getters and setters. The receivers come as
 * RedPacket items in mRedDetailsListResp, which stays null unless set.
 */
package com.garritix.brother.brotheraides.bean;

import com.garritix.brother.brotheraides.RedPacket;

import java.util.List;

/**
 * One red packet as the record reply tells it (redpacket/record, Alipay detail): how many
 * packets and how much in all, how many and how much were taken, my own share, the sender and the
 * greeting, its group (empty for a private packet), its state and who received what.
 */
public class RedDetailsResp {
    /**
     * Packets in all. With num "5" and received_num "3", 2 packets are still open.
     */
    private String num;
    /**
     * Total sum of the packet; with received_amount it gives what is left, e.g. "10.00" minus
     * "6.50" leaves 3.50.
     */
    private String amount;
    private String received_amount;
    private String received_num;
    /**
     * The viewer's own share, as text.
     */
    private String self_amount;
    private String nickname;
    private String myaliuser;
    private String greetings;
    private String headpic;
    /**
     * The sender's user id; comparing it with the current user's id tells whether the viewer sent
     * the packet.
     */
    private String create_uid;
    /**
     * Tested for emptiness, not only for null, to tell a private packet.
     */
    private String group_id;
    public String create_time;
    /**
     * "3" when the packet expired.
     */
    public String status;
    /**
     * The receivers with what each got; null until set.
     */
    private List<RedPacket> mRedDetailsListResp;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getReceived_amount() {
        return received_amount;
    }

    public void setReceived_amount(String received_amount) {
        this.received_amount = received_amount;
    }

    public String getReceived_num() {
        return received_num;
    }

    public void setReceived_num(String received_num) {
        this.received_num = received_num;
    }

    public String getSelf_amount() {
        return self_amount;
    }

    public void setSelf_amount(String self_amount) {
        this.self_amount = self_amount;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMyaliuser() {
        return myaliuser;
    }

    public void setMyaliuser(String myaliuser) {
        this.myaliuser = myaliuser;
    }

    public String getGreetings() {
        return greetings;
    }

    public void setGreetings(String greetings) {
        this.greetings = greetings;
    }

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public String getCreate_uid() {
        return create_uid;
    }

    public void setCreate_uid(String create_uid) {
        this.create_uid = create_uid;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public List<RedPacket> getmRedDetailsListResp() {
        return mRedDetailsListResp;
    }

    public void setmRedDetailsListResp(List<RedPacket> mRedDetailsListResp) {
        this.mRedDetailsListResp = mRedDetailsListResp;
    }
}
