/*
 * Holds what a sign-in returned (open id, bound phone, nickname and a status code) through plain
 * getters and setters, with no checks.
 */
package com.garritix.brother.brotheraides.bean;

/**
 * Result of a WeChat sign-in: the open id and the phone bound to it.
 */
public class WXLoginEntity {
    private String openid;
    private String phone;
    private String wx_nickname;
    /**
     * A primitive, so it reads 0 until setStatus is called.
     */
    private int status;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getWx_nickname() {
        return wx_nickname;
    }

    public void setWx_nickname(String wx_nickname) {
        this.wx_nickname = wx_nickname;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
