package com.garritix.brother.brotheraides.entity;

/** A user as the logged-in user sees them; whether_friend and whether_black are "1" or "0". */
public class UserEntity {
    public String uid;
    public String nickname;
    public String headpic;
    public String remarks;
    public String whether_friend;
    public String whether_black;
}
