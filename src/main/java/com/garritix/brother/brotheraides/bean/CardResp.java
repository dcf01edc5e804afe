package com.garritix.brother.brotheraides.bean;

import java.io.Serializable;

/**
 * A bank card of the wallet, as the bank-card replies give it (util.ResponseParser fills it):
 * bank and card type from the card-number lookup, the bound card's id, number, bank name, holder
 * and status ("1" usable), the card-type code (1 debit, 2 credit), the real name and ID card of
 * the account, and the recharge limits of the default card. Screens pass it on as an extra.
 */
public class CardResp implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String bank;
    private String card_type;
    private int cardtype;
    private String cardno;
    private String cardbank;
    private String cardholdname;
    private String back_code;
    private String status;
    private String create_time;
    private String bank_bg;
    private int is_open_account;
    private String truename;
    private String idcard;
    private String dayLimit;
    private String singleLimit;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    /**
     * The type as a label: "储蓄卡" (debit) or "信用卡" (credit).
     */
    public String getCard_type() {
        return card_type;
    }

    public void setCard_type(String card_type) {
        this.card_type = card_type;
    }

    /**
     * The type as a code: 1 debit, 2 credit.
     */
    public int getCardtype() {
        return cardtype;
    }

    public void setCardtype(int cardtype) {
        this.cardtype = cardtype;
    }

    public String getCardno() {
        return cardno;
    }

    public void setCardno(String cardno) {
        this.cardno = cardno;
    }

    public String getCardbank() {
        return cardbank;
    }

    public void setCardbank(String cardbank) {
        this.cardbank = cardbank;
    }

    public String getCardholdname() {
        return cardholdname;
    }

    public void setCardholdname(String cardholdname) {
        this.cardholdname = cardholdname;
    }

    /**
     * The bank's code (the replies' "bank_code").
     */
    public String getBack_code() {
        return back_code;
    }

    public void setBack_code(String back_code) {
        this.back_code = back_code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setBank_bg(String bank_bg) {
        this.bank_bg = bank_bg;
    }

    /**
     * 0 when the account has no wallet account yet (the first binding sets the pay password).
     */
    public int getIs_open_account() {
        return is_open_account;
    }

    public void setIs_open_account(int is_open_account) {
        this.is_open_account = is_open_account;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getDayLimit() {
        return dayLimit;
    }

    public void setDayLimit(String dayLimit) {
        this.dayLimit = dayLimit;
    }

    public String getSingleLimit() {
        return singleLimit;
    }

    public void setSingleLimit(String singleLimit) {
        this.singleLimit = singleLimit;
    }
}
