/*
 * Serializable recharge request carrying a mobile number, card id, own order id, a recharge type
 * code and a payment URL, all public strings.
 */
package com.garritix.brother.brotheraides.bean;

import java.io.Serializable;

/**
 * 话费充值
 *
 */
public class RechargeEntity implements Serializable {

    public String mobile;
    public String card_id;
    public String own_order_id;

    /**
     * 1:话费 2：流量 3:油卡
     */
    public String recharge_type = "1";

    /**
     * Starts as "" rather than null.
     */
    public String mweb_pay_url = "";

}
