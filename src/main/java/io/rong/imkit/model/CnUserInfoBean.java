/*
 * Carries a user id and a group id through an Android Parcel, using the CREATOR for rebuilding and
 * null-safe getters for reading.
 */
package io.rong.imkit.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CnUserInfoBean implements Parcelable {
    public String userId;

    public String groupId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(groupId);
    }

    public CnUserInfoBean() {
    }

    /**
     * Reads fields in the order writeToParcel writes them, userId then groupId. If only one of the
     * two orders changes, the values come back swapped.
     */
    private CnUserInfoBean(Parcel in) {
        this.userId = in.readString();
        this.groupId = in.readString();
    }

    public static final Creator<CnUserInfoBean> CREATOR = new Creator<CnUserInfoBean>() {
        @Override
        public CnUserInfoBean createFromParcel(Parcel source) {
            return new CnUserInfoBean(source);
        }

        @Override
        public CnUserInfoBean[] newArray(int size) {
            return new CnUserInfoBean[size];
        }
    };

    /**
     * Returns an empty string for null, but the public fields themselves can still hold null.
     */
    public String getUserId() {
        return userId == null ? "": userId ;
    }

    public String getGroupId() {
        return groupId == null? "" : groupId;
    }
}
