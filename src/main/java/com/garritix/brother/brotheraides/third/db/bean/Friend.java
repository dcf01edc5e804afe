/*
 * Extends the IM SDK's UserInfo with the app's contact data and keeps identity in two copies: the
 * transient userId, name and portraitUri that the overridden UserInfo getters return, and the JSON
 * fields uid, nickname and headpic. The constructors and the three setters write both copies. Gson
 * skips transient fields, so a Friend parsed from JSON has only the JSON copy and must be read
 * through getUid and the like. Most constructors chain to the three-argument one and add fields.
 * The class is selectable through isSelect, compares by userId, and parcels every field in one
 * fixed order.
 */
package com.garritix.brother.brotheraides.third.db.bean;

import com.garritix.brother.brotheraides.callback.Selectable;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.garritix.brother.brotheraides.bean.GroupMemberCN;

import io.rong.imlib.model.UserInfo;

/**
 * A contact: the IM user (id, name, portrait) plus what the app shows of it (remark, display
 * name, spellings, phone, group role). The fields uid, nickname, headpic and phone carry the
 * server's JSON names, so a Friend parsed from a reply reads through getUid and the like.
 */
public class Friend extends UserInfo implements Selectable {
    // Transient: the same names in UserInfo would make Gson refuse the class; replies fill uid,
    // nickname and headpic.
    private transient String userId;
    private transient String name;
    private transient Uri portraitUri;

    /**
     * JSON mirrors of userId, name and portrait; the constructors and setters keep them equal to
     * the transient fields.
     */
    public String uid;
    public String nickname;
    public String headpic;
    public String phone;
    /**
     * The remark shown in place of the name; isExitsDisplayName and getSearchAlias read it.
     */
    public String displayName;
    public String region;
    public String phoneNumber;
    public String status;
    public String timestamp;
    public String nameSpelling;
    public String displayNameSpelling;
    public String remarks;
    public String serverRemarks;
    public int role;
    public String whether_friend;
    public String userName;
    public String letters;
    /**
     * 1 means selected and any other value means not selected; isSelected and setSelected map it
     * to a boolean.
     */
    public int isSelect;
    public String is_join;
    public int sex;
    public int whether_black;
    public String to_say;
    public String request_id;
    public GroupMemberCN groupMember;

    public Friend(String userId, String name, Uri portraitUri) {
        // UserInfo gets the same values, but the getters below read this class's own fields
        // instead.
        super(userId, name, portraitUri);
        this.userId = userId;
        this.name = name;
        this.portraitUri = portraitUri;
        this.uid = userId;
        this.nickname = name;
        // A null portrait stays null in headpic rather than becoming the string "null".
        this.headpic = portraitUri == null ? null : portraitUri.toString();
    }

    public Friend(String userId, String name, Uri portraitUri, GroupMemberCN groupMember) {
        this(userId, name, portraitUri);
        this.groupMember = groupMember;
        // The remark is copied from the group member when there is one; otherwise remarks stays
        // null.
        this.remarks = groupMember == null ? null : groupMember.remarks;
    }

    public Friend(String userId, String name, Uri portraitUri, String remarks, String phoneNumber, int isSelect) {
        this(userId, name, portraitUri);
        this.remarks = remarks;
        this.phoneNumber = phoneNumber;
        this.isSelect = isSelect;
    }

    public Friend(String userId, String name, Uri portraitUri, int sex, int whether_black, String to_say, String request_id) {
        this(userId, name, portraitUri);
        this.sex = sex;
        this.whether_black = whether_black;
        this.to_say = to_say;
        this.request_id = request_id;
    }

    public Friend(String userId, String name, Uri portraitUri, String displayName, String phoneNumber,
                  String nameSpelling, String displayNameSpelling, String remarks, int role) {
        // Chains to the eleven-argument form with region, status and timestamp left null.
        this(userId, name, portraitUri, displayName, null, phoneNumber, null, null, nameSpelling, displayNameSpelling, remarks);
        this.role = role;
    }

    public Friend(String userId, String name, Uri portraitUri, String displayName, String region, String phoneNumber,
                  String status, String timestamp, String nameSpelling, String displayNameSpelling) {
        this(userId, name, portraitUri);
        this.displayName = displayName;
        this.region = region;
        this.phoneNumber = phoneNumber;
        // phone and phoneNumber both receive the number, but setPhoneNumber later changes only
        // phoneNumber.
        this.phone = phoneNumber;
        this.status = status;
        this.timestamp = timestamp;
        this.nameSpelling = nameSpelling;
        this.displayNameSpelling = displayNameSpelling;
    }

    public Friend(String userId, String name, Uri portraitUri, String displayName, String region, String phoneNumber,
                  String status, String timestamp, String nameSpelling, String displayNameSpelling, String remarks) {
        this(userId, name, portraitUri, displayName, region, phoneNumber, status, timestamp, nameSpelling, displayNameSpelling);
        this.remarks = remarks;
    }

    public Friend(String userId, String name, Uri portraitUri, String displayName, String region, String phoneNumber,
                  String status, String timestamp, String nameSpelling, String displayNameSpelling,
                  String whether_friend, String userName, String letters) {
        this(userId, name, portraitUri, displayName, region, phoneNumber, status, timestamp, nameSpelling, displayNameSpelling);
        this.whether_friend = whether_friend;
        this.userName = userName;
        this.letters = letters;
    }

    public Friend(String userId, String name, Uri portraitUri, String displayName, String region, String phoneNumber,
                  String status, String timestamp, String nameSpelling, String displayNameSpelling,
                  String remarks, String serverRemarks, int role) {
        this(userId, name, portraitUri, displayName, region, phoneNumber, status, timestamp, nameSpelling, displayNameSpelling, remarks);
        this.serverRemarks = serverRemarks;
        this.role = role;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    /**
     * Each setter writes the transient field and its JSON mirror together so both copies stay
     * equal.
     */
    public void setUserId(String userId) {
        this.userId = userId;
        this.uid = userId;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        this.nickname = name;
    }

    @Override
    public Uri getPortraitUri() {
        return portraitUri;
    }

    public void setPortraitUri(Uri portraitUri) {
        this.portraitUri = portraitUri;
        this.headpic = portraitUri == null ? null : portraitUri.toString();
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadpic() {
        return headpic;
    }

    public String getPhone() {
        return phone;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * True only for a displayName that is neither null nor empty.
     */
    public boolean isExitsDisplayName() {
        return !TextUtils.isEmpty(displayName);
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /** What a contact search matches: the name and its spelling. */
    public String getSearchKey() {
        return searchText(getName(), nameSpelling);
    }

    /** The same for the display name (the remark); empty when there is none. */
    public String getSearchAlias() {
        return searchText(displayName, displayNameSpelling);
    }

    /**
     * Joins the text and the spelling with a space, then trims: ("Li", "li") gives "Li li", (null,
     * "li") gives "li", and two nulls give "".
     */
    private static String searchText(String text, String spelling) {
        return ((text == null ? "" : text) + " " + (spelling == null ? "" : spelling)).trim();
    }

    public String getNameSpelling() {
        return nameSpelling;
    }

    public String getDisplayNameSpelling() {
        return displayNameSpelling;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }

    public int getSex() {
        return sex;
    }

    public int getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }

    @Override
    public boolean isSelected() {
        // Only the value 1 counts as selected.
        return isSelect == 1;
    }

    @Override
    public void setSelected(boolean selected) {
        isSelect = selected ? 1 : 0;
    }

    public String getIs_join() {
        return is_join;
    }

    public void setIs_join(String is_join) {
        this.is_join = is_join;
    }

    /** Two friends are equal when they are the same user. */
    @Override
    public boolean equals(Object o) {
        // TextUtils.equals treats two null ids as equal; hashCode below hashes the same id, so
        // equal friends hash alike.
        return o instanceof Friend && TextUtils.equals(userId, ((Friend) o).userId);
    }

    @Override
    public int hashCode() {
        return userId == null ? 0 : userId.hashCode();
    }

    protected Friend(Parcel in) {
        // Reads the first thirteen values in writeToParcel's order through the thirteen-argument
        // constructor, which ends with remarks, serverRemarks and role, then reads the rest in the
        // same order. A change on either side must be mirrored on the other.
        this(in.readString(), in.readString(), in.<Uri>readParcelable(Uri.class.getClassLoader()),
                in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readString(), in.readString(), in.readInt());
        // These overwrite the values the constructor derived, so the parcel's own uid, nickname
        // and headpic win.
        uid = in.readString();
        nickname = in.readString();
        headpic = in.readString();
        phone = in.readString();
        whether_friend = in.readString();
        userName = in.readString();
        letters = in.readString();
        isSelect = in.readInt();
        is_join = in.readString();
        sex = in.readInt();
        whether_black = in.readInt();
        to_say = in.readString();
        request_id = in.readString();
        // The group member travels through writeSerializable and readSerializable, so
        // GroupMemberCN has to be Serializable.
        groupMember = (GroupMemberCN) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(name);
        // Uri is itself Parcelable, so it is written with writeParcelable and read back with Uri's
        // class loader.
        dest.writeParcelable(portraitUri, flags);
        dest.writeString(displayName);
        dest.writeString(region);
        dest.writeString(phoneNumber);
        dest.writeString(status);
        dest.writeString(timestamp);
        dest.writeString(nameSpelling);
        dest.writeString(displayNameSpelling);
        dest.writeString(remarks);
        dest.writeString(serverRemarks);
        dest.writeInt(role);
        dest.writeString(uid);
        dest.writeString(nickname);
        dest.writeString(headpic);
        dest.writeString(phone);
        dest.writeString(whether_friend);
        dest.writeString(userName);
        dest.writeString(letters);
        dest.writeInt(isSelect);
        dest.writeString(is_join);
        dest.writeInt(sex);
        dest.writeInt(whether_black);
        dest.writeString(to_say);
        dest.writeString(request_id);
        dest.writeSerializable(groupMember);
    }

    public static final Parcelable.Creator<Friend> CREATOR = new Parcelable.Creator<Friend>() {
        @Override
        public Friend createFromParcel(Parcel source) {
            return new Friend(source);
        }

        @Override
        public Friend[] newArray(int size) {
            return new Friend[size];
        }
    };
}
