package com.garritix.brother.brotheraides.contacts.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.garritix.brother.brotheraides.third.db.bean.Friend;

/**
 * What the member picker (BaseSelectFriendsActivity, extra "enterType") is opened for: the mode,
 * the group, the ids already chosen (comma separated), whether the user may pick himself, and a
 * friend that joins a new group chat.
 */
public class SelectParameter implements Parcelable {

    /** Picker modes with the screen title and the submit button's text. */
    public enum SelectType {
        NONE("选择成员", "确定"),
        CreateGroup("发起群聊", "确定"),
        AddGroupMember("添加群成员", "确定"),
        RemoveGroupMember("删除群成员", "删除"),
        BanSendReceiveRdp("禁止收发红包", "确定");

        public final String title;
        public final String rightTxt;

        SelectType(String title, String rightTxt) {
            this.title = title;
            this.rightTxt = rightTxt;
        }
    }

    public SelectType selectType;
    public String groupId;
    public boolean isSelectSelf;
    public String friendIds;
    public Friend friend;

    public SelectParameter() {
    }

    protected SelectParameter(Parcel in) {
        int type = in.readInt();
        selectType = type < 0 ? null : SelectType.values()[type];
        groupId = in.readString();
        isSelectSelf = in.readByte() != 0;
        friendIds = in.readString();
        friend = in.readParcelable(Friend.class.getClassLoader());
    }

    public String getGroupId() {
        return groupId;
    }

    public String getFriendIds() {
        return friendIds;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(selectType == null ? -1 : selectType.ordinal());
        dest.writeString(groupId);
        dest.writeByte((byte) (isSelectSelf ? 1 : 0));
        dest.writeString(friendIds);
        dest.writeParcelable(friend, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SelectParameter> CREATOR = new Creator<SelectParameter>() {
        @Override
        public SelectParameter createFromParcel(Parcel in) {
            return new SelectParameter(in);
        }

        @Override
        public SelectParameter[] newArray(int size) {
            return new SelectParameter[size];
        }
    };
}
