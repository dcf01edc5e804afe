/*
 * Holds one remark entry: the other user's uid and name and the remark text. FriendRemarksEngine
 * reads these from the server reply.
 */
package com.garritix.brother.brotheraides.third.db.bean;

/** The remark (alias) the user gave another user. */
public class FriendRemarks {
    public String uid;
    public String name;
    public String remarks;

    public FriendRemarks(String uid, String name, String remarks) {
        this.uid = uid;
        this.name = name;
        this.remarks = remarks;
    }

    public String getName() {
        return name;
    }

    public String getRemarks() {
        return remarks;
    }
}
