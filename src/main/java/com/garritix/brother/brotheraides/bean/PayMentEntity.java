package com.garritix.brother.brotheraides.bean;

/**
 * Plain holder with public fields and no defaults; money stays a String.
 */
public class PayMentEntity  {

    /**
     * uid
     */
     public String uid;

    /**
     * type 1:充值+订单 2：转账+所有
     */
    public String type;

    /**
     * money
     */
    public String money;



}
