/*
 * Holds the red-packet amount limits carried inside BankCardInfo as a Parcelable: three strings
 * written and read in the same fixed order.
 */
package com.garritix.brother.brotheraides.redenvelope.change.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 红包有关配置信息
 */
public class BankRedpacket implements Parcelable {
    /**
     * 单笔红包上限
     */
    public String oneone_max_redpacket_amount;
    /**
     * 单天红包上限
     */
    public String dayone_max_redpacket_amount;
    /**
     * 单笔红包最小值
     */
    public String oneone_min_redpacket_amount;

    public BankRedpacket() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here, single maximum, daily maximum, then single minimum, is the order
        // the Parcel constructor reads them back in.
        dest.writeString(this.oneone_max_redpacket_amount);
        dest.writeString(this.dayone_max_redpacket_amount);
        dest.writeString(this.oneone_min_redpacket_amount);
    }

    protected BankRedpacket(Parcel in) {
        this.oneone_max_redpacket_amount = in.readString();
        this.dayone_max_redpacket_amount = in.readString();
        this.oneone_min_redpacket_amount = in.readString();
    }

    /**
     * Found by readParcelable in BankCardInfo through this class's loader when it restores the
     * redpacket field.
     */
    public static final Creator<BankRedpacket> CREATOR = new Creator<BankRedpacket>() {
        @Override
        public BankRedpacket createFromParcel(Parcel source) {
            return new BankRedpacket(source);
        }

        @Override
        public BankRedpacket[] newArray(int size) {
            return new BankRedpacket[size];
        }
    };
}
