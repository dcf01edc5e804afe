package com.garritix.brother.brotheraides.third.db.bean;

import android.net.Uri;

import io.rong.imlib.model.UserInfo;

/** A member of a group: the IM user plus the member's group-side data (remark, role, source). */
public class GroupMember extends UserInfo {
    public String groupId;
    public String displayName;
    public String nameSpelling;
    public String displayNameSpelling;
    public String groupName;
    public String groupNameSpelling;
    public String groupPortrait;
    public String remarks;
    public String source;
    public int role;
    /** "1" and "2" mark the add and remove cells of a member grid; null for a real member. */
    public String itemType;

    public GroupMember(String userId, String name, Uri portraitUri) {
        super(userId, name, portraitUri);
    }

    public GroupMember(String groupId, String userId, String name, Uri portraitUri, String displayName) {
        super(userId, name, portraitUri);
        this.groupId = groupId;
        this.displayName = displayName;
    }

    public GroupMember(String groupId, String userId, String name, Uri portraitUri, String displayName,
                       String nameSpelling, String displayNameSpelling, String groupName, String groupNameSpelling,
                       String groupPortrait, String remarks, String source, int role) {
        this(groupId, userId, name, portraitUri, displayName);
        this.nameSpelling = nameSpelling;
        this.displayNameSpelling = displayNameSpelling;
        this.groupName = groupName;
        this.groupNameSpelling = groupNameSpelling;
        this.groupPortrait = groupPortrait;
        this.remarks = remarks;
        this.source = source;
        this.role = role;
    }
}
