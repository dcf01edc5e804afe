/*
 * Holds the result of an exchange confirmation: coins to deduct, amount, type and account. It also
 * defines the status codes used for exchange requests.
 */
package com.garritix.brother.brotheraides.mine.bean;

import java.io.Serializable;

/**
 * 兑换确认
 */

public class ExchangeConfirmBean implements Serializable {
    /**
     * Status codes are strings, so they are compared with equals against string fields.
     */
    public final static String APPLY = "0";     //申请
    public final static String AUDITING = "1";  //提现中
    public final static String SUCCESS = "2";   //提现成功

    public String deducting_coin;   //需要抵扣金币
    public String amount;
    public String type;
    public String account;
}
