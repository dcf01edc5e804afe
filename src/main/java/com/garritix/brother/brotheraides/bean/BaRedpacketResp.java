/*
 * Serializable holder of three amount limits kept as strings (a per-item maximum, a daily maximum
 * and a per-item minimum), each with a plain getter and setter.
 */
package com.garritix.brother.brotheraides.bean;

import java.io.Serializable;

public class BaRedpacketResp implements Serializable {
    /**
     * Fixed serial version, shared with several other beans in this package; keep it unchanged so
     * stored forms still deserialize.
     */
    private static final long serialVersionUID = 3330369656982792155L;
    /**
     * Stored as text, not numbers, so callers must parse before comparing amounts.
     */
    public String oneone_max_redpacket_amount;//平台最大红包额度
    public String dayone_max_redpacket_amount;//平台今日最大发送红包额度
    public String oneone_min_redpacket_amount;//平台最小红包额度

    public String getOneone_max_redpacket_amount() {
        return oneone_max_redpacket_amount;
    }

    public void setOneone_max_redpacket_amount(String oneone_max_redpacket_amount) {
        this.oneone_max_redpacket_amount = oneone_max_redpacket_amount;
    }

    public String getDayone_max_redpacket_amount() {
        return dayone_max_redpacket_amount;
    }

    public void setDayone_max_redpacket_amount(String dayone_max_redpacket_amount) {
        this.dayone_max_redpacket_amount = dayone_max_redpacket_amount;
    }

    public String getOneone_min_redpacket_amount() {
        return oneone_min_redpacket_amount;
    }

    public void setOneone_min_redpacket_amount(String oneone_min_redpacket_amount) {
        this.oneone_min_redpacket_amount = oneone_min_redpacket_amount;
    }

}
