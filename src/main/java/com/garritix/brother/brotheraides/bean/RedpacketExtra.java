package com.garritix.brother.brotheraides.bean;

/**
 * 扩展字段
 */
public class RedpacketExtra  {

    /**
     * uid
     */
    public String uid;

    /**
     * nickname
     */
    public String nickname;

}
