/*
 * Parcelable carrier of a friend remark: an int type code, the Friend, and nickname, description,
 * card and phone values. writeToParcel and the private Parcel constructor must handle the fields
 * in the same order (type, friend, nickName, descriptions, card, phones), or values land in the
 * wrong fields. CREATOR is the entry point that rebuilds instances from a Parcel.
 */
package com.garritix.brother.brotheraides.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.garritix.brother.brotheraides.third.db.bean.Friend;

import java.util.ArrayList;
import java.util.List;

public class FriendRemarkBean implements Parcelable {
    public int type;//comment name-----1 , comment card----2 , comment description----3, comment phones----4
    public Friend friend;
    public String nickName;
    public String descriptions;
    public String card;
    /**
     * Starts as an empty list, but the Parcel constructor replaces it with whatever
     * createStringArrayList returns.
     */
    public List<String> phones = new ArrayList<>();

    public FriendRemarkBean() {
    }

    private FriendRemarkBean(Parcel in) {
        type = in.readInt();
        friend = in.readParcelable(Friend.class.getClassLoader());
        nickName = in.readString();
        descriptions = in.readString();
        card = in.readString();
        phones = in.createStringArrayList();
    }

    /**
     * A null nickName becomes an empty string; card and phones have no such getter.
     */
    public String getNickName() {
        return nickName == null ? "" : nickName;
    }

    public String getDescriptions() {
        return descriptions == null ? "" : descriptions;
    }

    public static final Creator<FriendRemarkBean> CREATOR = new Creator<FriendRemarkBean>() {
        @Override
        public FriendRemarkBean createFromParcel(Parcel in) {
            return new FriendRemarkBean(in);
        }

        @Override
        public FriendRemarkBean[] newArray(int size) {
            return new FriendRemarkBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(type);
        parcel.writeParcelable(friend, i);
        parcel.writeString(nickName);
        parcel.writeString(descriptions);
        parcel.writeString(card);
        parcel.writeStringList(phones);
    }
}
