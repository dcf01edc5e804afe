/*
 * A plain bean for one row of the collection; every field, amount and status included, is a
 * string, so callers compare text and parse the amount themselves. A missing key stays null.
 */
package com.garritix.brother.brotheraides.bean;

/**
 * One participant of an AA collection.
 */
public class PayAADetail {
    private String uid;
    /**
     * The participant's share as text, not a number.
     */
    private String amount;
    private String nickname;
    /**
     * Kept as text, so a check must compare strings, not ints.
     */
    private String status;
    private String headpic;
    private String type;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
