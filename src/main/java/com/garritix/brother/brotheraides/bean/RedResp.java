/*
 * One class serves both red packets and transfers, with a separate id field for each kind. The
 * sender and the receiver are each given as an id, a name and a picture. All values, the amount
 * included, are strings as the server sends them, and any key missing from the reply stays null.
 */
package com.garritix.brother.brotheraides.bean;

/**
 * Red packet or transfer as the server returns it on creation: sender, receiver, greeting.
 */
public class RedResp {
    /**
     * The amount as text; it must be parsed before any sum or comparison.
     */
    private String amount;
    /**
     * Id of a created red packet.
     */
    private String redpacketId;
    /**
     * The greeting written by the sender.
     */
    private String blessing;
    /**
     * Id of a created transfer, kept apart from redpacketId.
     */
    private String transfer_id;
    private String instruction;
    /**
     * The packet's style, kept as the server's text.
     */
    private String redpacket_style;
    private String create_uid;
    /**
     * The sender's user id; sendName and sendPic below give the sender's name and picture.
     */
    private String sendId;
    private String sendName;
    private String sendPic;
    /**
     * The receiver's user id; receiveName and receivePic below give the receiver's name and
     * picture.
     */
    private String receiveId;
    private String receiveName;
    private String receivePic;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRedpacketId() {
        return redpacketId;
    }

    public void setRedpacketId(String redpacketId) {
        this.redpacketId = redpacketId;
    }

    public String getBlessing() {
        return blessing;
    }

    public void setBlessing(String blessing) {
        this.blessing = blessing;
    }

    public String getTransfer_id() {
        return transfer_id;
    }

    public void setTransfer_id(String transfer_id) {
        this.transfer_id = transfer_id;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public String getRedpacket_style() {
        return redpacket_style;
    }

    public void setRedpacket_style(String redpacket_style) {
        this.redpacket_style = redpacket_style;
    }

    public String getCreate_uid() {
        return create_uid;
    }

    public void setCreate_uid(String create_uid) {
        this.create_uid = create_uid;
    }

    public String getSendId() {
        return sendId;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public String getSendName() {
        return sendName;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public String getSendPic() {
        return sendPic;
    }

    public void setSendPic(String sendPic) {
        this.sendPic = sendPic;
    }

    public String getReceiveId() {
        return receiveId;
    }

    public void setReceiveId(String receiveId) {
        this.receiveId = receiveId;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }

    public String getReceivePic() {
        return receivePic;
    }

    public void setReceivePic(String receivePic) {
        this.receivePic = receivePic;
    }
}
