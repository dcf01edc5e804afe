/*
 * Serializable description of one group split-payment request: group, creator name and avatar,
 * instruction, type, status values, receipt counts, timeout, name, amount and a list of
 * PayAADetail entries. Every scalar is a String, including counts and the amount, so any
 * comparison or arithmetic needs parsing by the caller. Accessors only store and return values;
 * there are no defaults, so every field is null until set.
 */
package com.garritix.brother.brotheraides.bean;

import java.io.Serializable;
import java.util.List;

public class PayAA implements Serializable {
    private static final long serialVersionUID = 3330369656982792155L;
    /**
     * Id of the group the request belongs to, as text.
     */
    private String group_id;
    /**
     * Participation and authorisation flags are text, so callers compare against the server's
     * string codes rather than booleans.
     */
    private String whether_participate;
    private String whether_auth;
    private String instruction;
    /**
     * deal_receipt_num and receipt_num are counts held as strings; for example "3" and "5" must be
     * parsed to ints before comparing them.
     */
    private String deal_receipt_num;
    private String receipt_num;
    /**
     * type, receipt_status and status are separate string codes with nothing here linking them.
     */
    private String type;
    private String receipt_status;
    private String status;
    private String create_nickname;
    private String create_headpic;
    /**
     * Timeout kept as raw text; its setter sits further down next to getListdetail.
     */
    private String timeout_time;
    /**
     * name and amount have no private modifier, so code in the same package can read and write
     * them directly besides using the accessors.
     */
    String name;
    String amount;
    /**
     * The detail list is held by reference; setListdetail and getListdetail neither copy it nor
     * replace null.
     */
    private List<PayAADetail> listdetail;

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getWhether_participate() {
        return whether_participate;
    }

    public void setWhether_participate(String whether_participate) {
        this.whether_participate = whether_participate;
    }

    public String getWhether_auth() {
        return whether_auth;
    }

    public void setWhether_auth(String whether_auth) {
        this.whether_auth = whether_auth;
    }

    public String getReceipt_status() {
        return receipt_status;
    }

    public void setReceipt_status(String receipt_status) {
        this.receipt_status = receipt_status;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public String getDeal_receipt_num() {
        return deal_receipt_num;
    }

    public void setDeal_receipt_num(String deal_receipt_num) {
        this.deal_receipt_num = deal_receipt_num;
    }

    public String getReceipt_num() {
        return receipt_num;
    }

    public void setReceipt_num(String receipt_num) {
        this.receipt_num = receipt_num;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreate_nickname() {
        return create_nickname;
    }

    public void setCreate_nickname(String create_nickname) {
        this.create_nickname = create_nickname;
    }

    public String getCreate_headpic() {
        return create_headpic;
    }

    public void setCreate_headpic(String create_headpic) {
        this.create_headpic = create_headpic;
    }

    public String getTimeout_time() {
        return timeout_time;
    }

    public List<PayAADetail> getListdetail() {
        return listdetail;
    }

    public void setListdetail(List<PayAADetail> listdetail) {
        this.listdetail = listdetail;
    }

    public void setTimeout_time(String timeout_time) {
        this.timeout_time = timeout_time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
