package com.garritix.brother.brotheraides.ui.group;

import java.util.List;

/** A group's members with their activity; the active list screen reads memberList, the group list list. */
public class GroupMemberListData {
    public List<GroupActiveContent> list;
    public List<GroupActiveContent> memberList;
}
