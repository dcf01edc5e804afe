package com.garritix.brother.brotheraides.entity;

/** A member who left a group: the user, the nickname they had in the group and when they left. */
public class GroupExitMemberEntity {
    public String uid;
    public String nickname;
    public String headpic;
    public String remarks;
    public String quit_time;
}
