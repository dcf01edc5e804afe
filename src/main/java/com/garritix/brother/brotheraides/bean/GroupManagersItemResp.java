/*
 * Serializable record of one master or admin entry: uid, nickname, int sex, head picture, phone
 * and remarks.
 */
package com.garritix.brother.brotheraides.bean;

import java.io.Serializable;

public  class GroupManagersItemResp implements Serializable{
    private static final long serialVersionUID = -1L;
    public String uid;
    public String nickname;
    public  int sex;
    public String headpic;
    public String phone;
    public String remarks;
}
