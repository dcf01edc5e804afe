/*
 * Parcelable entry of the refuse list in a group-copy reply; GroupCopyNewAct reads the first
 * entry's nickname for its tip dialog.
 */
package com.garritix.brother.brotheraides.chat.group.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupCloseInvite implements Parcelable {
    public String id;
    public String nickname;
    public String refuse;

    /**
     * Reads id then nickname, the order writeToParcel writes them; refuse is not written, so it is
     * null after unparcelling.
     */
    protected GroupCloseInvite(Parcel in) {
        id = in.readString();
        nickname = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(nickname);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GroupCloseInvite> CREATOR = new Creator<GroupCloseInvite>() {
        @Override
        public GroupCloseInvite createFromParcel(Parcel in) {
            return new GroupCloseInvite(in);
        }

        @Override
        public GroupCloseInvite[] newArray(int size) {
            return new GroupCloseInvite[size];
        }
    };
}
