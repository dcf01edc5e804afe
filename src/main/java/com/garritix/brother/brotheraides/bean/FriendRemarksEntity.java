/*
 * Holds an int code, state and msg strings, and a FriendRemarks list in data.
 */
package com.garritix.brother.brotheraides.bean;

import com.garritix.brother.brotheraides.third.db.bean.FriendRemarks;

import java.util.List;

public class FriendRemarksEntity {

    public int code;
    public String state;
    public String msg;

    public List<FriendRemarks> data;


}
