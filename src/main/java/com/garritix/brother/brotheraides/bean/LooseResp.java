/*
 * Serializable, so it can be passed as an extra whole. Amounts and balance are kept as text
 * exactly as the server sends them and must be parsed before any arithmetic. reasonText is a
 * public field set directly, apart from the getter and setter pairs.
 */
package com.garritix.brother.brotheraides.bean;

import java.io.Serializable;

/**
 * One entry of the change ledger (type 1 income, 2 expense).
 */
public class LooseResp implements Serializable {
    /**
     * Fixed, so the serialized form keeps the same id when fields change instead of one computed
     * from the class shape.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Text of the reason, shown in the ledger row.
     */
    public String reasonText;
    private String ext;
    private String last_update_time;
    private String amount;
    /**
     * The numeric reason code; reasonText carries its readable form for display.
     */
    private int reason;
    private int type;
    /**
     * The trade's serial number, kept as text.
     */
    private String trade_sn;
    /**
     * The balance after this entry, as text.
     */
    private String balance;

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getLast_update_time() {
        return last_update_time;
    }

    public void setLast_update_time(String last_update_time) {
        this.last_update_time = last_update_time;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTrade_sn() {
        return trade_sn;
    }

    public void setTrade_sn(String trade_sn) {
        this.trade_sn = trade_sn;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
