/*
 * Holds one group's id, name and portrait address, the user's role and the group's other flags as
 * strings, filled through three constructors.
 */
package com.garritix.brother.brotheraides.third.db.bean;

/** A group the user belongs to, as the local store keeps it. */
public class Groups {
    public String groupsId;
    public String name;
    public String portraitUri;
    public String role;
    public String memberNum;
    public String gossip;
    public String shutUp;

    public Groups(String groupsId) {
        this.groupsId = groupsId;
    }

    public Groups(String groupsId, String name, String portraitUri, String role) {
        this.groupsId = groupsId;
        this.name = name;
        this.portraitUri = portraitUri;
        this.role = role;
    }

    public Groups(String groupsId, String name, String portraitUri, int memberNum, String gossip) {
        this(groupsId, name, portraitUri, null);
        // The count is stored as text, so 12 becomes "12"; role stays null in this form.
        this.memberNum = String.valueOf(memberNum);
        this.gossip = gossip;
    }

    public String getGroupsId() {
        return groupsId;
    }

    public String getName() {
        return name;
    }

    public String getPortraitUri() {
        return portraitUri;
    }
}
