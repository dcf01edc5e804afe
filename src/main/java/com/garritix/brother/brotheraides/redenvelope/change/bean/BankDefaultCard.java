/*
 * Holds the default bank card carried inside BankCardInfo as a Parcelable. writeToParcel and the
 * Parcel constructor handle the same eleven fields in one fixed order, which is how BankCardInfo's
 * readParcelable restores default_card. Any new field must be added at the same position in both.
 */
package com.garritix.brother.brotheraides.redenvelope.change.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 默认银行卡
 */
public class BankDefaultCard implements Parcelable {
    public long id;
    public String uid;
    /**
     * 持卡人
     */
    public String cardholdname;
    /**
     * 银行卡类型
     */
    public int cardtype;
    /**
     * 卡号
     */
    public String cardno;
    public String cardbank;
    public String bank_code;
    /**
     * 手机号
     */
    public String mobile;
    /**
     * 绑定状态
     */
    public String bind_statu;
    public String create_time;
    public String update_time;

    /**
     * An empty constructor for building the card field by field, separate from the Parcel
     * constructor that CREATOR uses.
     */
    public BankDefaultCard() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id is a long and cardtype an int, so writeLong/readLong and writeInt/readInt must stay
        // at matching positions; a mismatch shifts every field read after it.
        dest.writeLong(this.id);
        dest.writeString(this.uid);
        dest.writeString(this.cardholdname);
        dest.writeInt(this.cardtype);
        dest.writeString(this.cardno);
        dest.writeString(this.cardbank);
        dest.writeString(this.bank_code);
        dest.writeString(this.mobile);
        dest.writeString(this.bind_statu);
        dest.writeString(this.create_time);
        dest.writeString(this.update_time);
    }

    /**
     * Reads back in exactly the order of writeToParcel above: long, two strings, int, then seven
     * strings.
     */
    protected BankDefaultCard(Parcel in) {
        this.id = in.readLong();
        this.uid = in.readString();
        this.cardholdname = in.readString();
        this.cardtype = in.readInt();
        this.cardno = in.readString();
        this.cardbank = in.readString();
        this.bank_code = in.readString();
        this.mobile = in.readString();
        this.bind_statu = in.readString();
        this.create_time = in.readString();
        this.update_time = in.readString();
    }

    /**
     * The Parcelable contract requires this public static field named CREATOR; readParcelable in
     * BankCardInfo looks it up through the class loader it is given.
     */
    public static final Creator<BankDefaultCard> CREATOR = new Creator<BankDefaultCard>() {
        @Override
        public BankDefaultCard createFromParcel(Parcel source) {
            return new BankDefaultCard(source);
        }

        @Override
        public BankDefaultCard[] newArray(int size) {
            return new BankDefaultCard[size];
        }
    };
}
