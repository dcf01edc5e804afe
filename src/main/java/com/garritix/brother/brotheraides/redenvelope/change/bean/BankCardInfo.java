/*
 * Holds the account data that loadBankCards receives, which is balance, identity fields, card
 * counts, the red-packet limits, the card list and the default card, and lets that data move
 * between Android components as a Parcelable. A Parcel carries no field names, so writeToParcel
 * and the Parcel constructor must handle the same fields in the same order with matching types.
 * CREATOR rebuilds instances through that constructor.
 */
package com.garritix.brother.brotheraides.redenvelope.change.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 银行信息
 */
public class BankCardInfo implements Parcelable {

    public String pwd;
    /**
     * 余额
     */
    public String balance;
    /**
     * 真实姓名
     */
    public String truename;
    /**
     * 身份证号
     */
    public String idcard;
    public int is_bind_card;
    /**
     * 绑定数量
     */
    public long bind_card_nums;
    public BankRedpacket redpacket;
    /**
     * 银行卡列表
     */
    public List<BankList> banklist;
    /**
     * 默认银行卡
     */
    public BankDefaultCard default_card;

    /**
     * A no-argument constructor so the object can be created empty and filled field by field,
     * separate from the Parcel constructor.
     */
    public BankCardInfo() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the contents are file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pwd);
        dest.writeString(this.balance);
        dest.writeString(this.truename);
        dest.writeString(this.idcard);
        dest.writeInt(this.is_bind_card);
        dest.writeLong(this.bind_card_nums);
        dest.writeParcelable(this.redpacket, flags);
        // writeTypedList writes -1 for a null list, which createTypedArrayList reads back as null,
        // so a missing list stays null rather than becoming empty.
        dest.writeTypedList(this.banklist);
        dest.writeParcelable(this.default_card, flags);
    }

    protected BankCardInfo(Parcel in) {
        this.pwd = in.readString();
        this.balance = in.readString();
        this.truename = in.readString();
        this.idcard = in.readString();
        this.is_bind_card = in.readInt();
        this.bind_card_nums = in.readLong();
        // Each nested Parcelable is read with its own class's loader so that its CREATOR can be
        // found; a null redpacket or default_card comes back as null.
        this.redpacket = in.readParcelable(BankRedpacket.class.getClassLoader());
        // Rebuilds each entry through BankList.CREATOR, and must sit at the same position in the
        // order as writeTypedList in writeToParcel.
        this.banklist = in.createTypedArrayList(BankList.CREATOR);
        this.default_card = in.readParcelable(BankDefaultCard.class.getClassLoader());
    }

    public static final Creator<BankCardInfo> CREATOR = new Creator<BankCardInfo>() {
        @Override
        public BankCardInfo createFromParcel(Parcel source) {
            return new BankCardInfo(source);
        }

        @Override
        public BankCardInfo[] newArray(int size) {
            return new BankCardInfo[size];
        }
    };
}
