/*
 * Holds one guild from a recommend reply and carries it across screens as a Parcelable. The Parcel
 * constructor and writeToParcel handle the six fields in one fixed order, and CREATOR rebuilds
 * objects and arrays from that order.
 */
package com.garritix.brother.brotheraides.guild.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A guild in a guild/recommend reply: what the search and recommendation lists show of it.
 * Parcelable, so a result list can be handed to the result screen.
 */
public class GuildRecommend implements Parcelable {
    public String guild_id;
    public String guild_name;
    public String group_pic;
    public int guild_num;
    public String guild_declaration;
    public String signin_condition_title;

    /**
     * Needed to build objects outside the Parcel constructor.
     */
    public GuildRecommend() {
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them. A new field has to be
     * added at the same position in both methods.
     */
    protected GuildRecommend(Parcel in) {
        guild_id = in.readString();
        guild_name = in.readString();
        group_pic = in.readString();
        guild_num = in.readInt();
        guild_declaration = in.readString();
        signin_condition_title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(guild_id);
        dest.writeString(guild_name);
        dest.writeString(group_pic);
        dest.writeInt(guild_num);
        dest.writeString(guild_declaration);
        dest.writeString(signin_condition_title);
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    /**
     * The platform locates this field by the name CREATOR when unparcelling, so the name is
     * required.
     */
    public static final Creator<GuildRecommend> CREATOR = new Creator<GuildRecommend>() {
        @Override
        public GuildRecommend createFromParcel(Parcel in) {
            return new GuildRecommend(in);
        }

        @Override
        public GuildRecommend[] newArray(int size) {
            return new GuildRecommend[size];
        }
    };
}
