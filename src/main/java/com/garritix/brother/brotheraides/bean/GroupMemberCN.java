/*
 * Serializable group member record with friend and blacklist flags; the portrait is stored as
 * text.
 */
package com.garritix.brother.brotheraides.bean;

import android.net.Uri;

import java.io.Serializable;

public class GroupMemberCN implements Serializable {
    private static final long serialVersionUID = -1L;
    public String uid;
    public String nickname;
    public String groupMemberPortraitUri;
    public int sex;
    public String remarks;
    public String source;
    public String friend_remarks;
    public int whether_friend;//1 朋友
    public int whether_black;//是否拉黑 1黑名单

    /**
     * Converts the Uri with toString, so passing null throws NullPointerException; whether_friend
     * and whether_black stay 0 and friend_remarks stays null.
     */
    public GroupMemberCN(String uid, String nickname, Uri groupMemberPortraitUri, String remarks, String source) {
        this.uid = uid;
        this.nickname = nickname;
        this.groupMemberPortraitUri = groupMemberPortraitUri.toString();
        this.remarks = remarks;
        this.source = source;
    }

    public GroupMemberCN() {
    }
}
