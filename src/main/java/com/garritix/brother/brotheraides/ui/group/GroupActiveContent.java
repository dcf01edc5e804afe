package com.garritix.brother.brotheraides.ui.group;

import java.io.Serializable;

/**
 * A row of the inactive-members screens: a group's class of inactive members (title, type,
 * number of members, and the group id the screen sets), or one member with the index letter the
 * list sorts by.
 */
public class GroupActiveContent implements Serializable {
    public String title;
    public String type;
    public String number;
    public String groupId;
    public String uid;
    public String nickname;
    public String headpic;
    public String remarks;
    public String role;
    public String letter;
}
