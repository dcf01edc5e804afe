/*
 * Describes one entry of BankCardInfo's card list as a Parcelable. The seven fields are written
 * and read in one fixed order, an int followed by six strings, and BankCardInfo rebuilds the list
 * through this class's CREATOR.
 */
package com.garritix.brother.brotheraides.redenvelope.change.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 银行卡列表
 */
public class BankList implements Parcelable {
    public int status;
    public String bank_bg;
    /**
     * 持卡人
     */
    public String cardholdname;
    /**
     * 卡号
     */
    public String cardno;
    /**
     *绑定时间
     */
    public String create_time;
    /**
     * 银行卡名称
     */
    public String cardbank;
    /**
     * A String, whereas the default card's id is a long.
     */
    public String card_id;

    public BankList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.status);
        dest.writeString(this.bank_bg);
        dest.writeString(this.cardholdname);
        dest.writeString(this.cardno);
        dest.writeString(this.create_time);
        dest.writeString(this.cardbank);
        dest.writeString(this.card_id);
    }

    /**
     * The read order must match writeToParcel exactly; a changed position would give the wrong
     * values to every field read after it.
     */
    protected BankList(Parcel in) {
        this.status = in.readInt();
        this.bank_bg = in.readString();
        this.cardholdname = in.readString();
        this.cardno = in.readString();
        this.create_time = in.readString();
        this.cardbank = in.readString();
        this.card_id = in.readString();
    }

    /**
     * Passed to createTypedArrayList by BankCardInfo so that each list element is rebuilt through
     * the Parcel constructor.
     */
    public static final Creator<BankList> CREATOR = new Creator<BankList>() {
        @Override
        public BankList createFromParcel(Parcel source) {
            return new BankList(source);
        }

        @Override
        public BankList[] newArray(int size) {
            return new BankList[size];
        }
    };
}
