package com.garritix.brother.brotheraides.chat.group.bean;

import java.util.List;

/** A group copied from another, with the members who refused to be invited. */
public class GroupCopyNew {
    public String group_id;
    public String group_name;
    public List<GroupCloseInvite> refuse;
}
