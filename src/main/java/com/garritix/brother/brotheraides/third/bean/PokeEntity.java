/*
 * Carries the poke target between activities as a Parcelable. writeToParcel and the Parcel
 * constructor move the seven fields in one fixed order, with the boolean as 1 or 0 and the
 * conversation type as its enum name.
 */
package com.garritix.brother.brotheraides.third.bean;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.model.Conversation;

/**
 * A poke about to be sent from a chat: the conversation (a group's id and name), and the member
 * or friend poked. Handed to the poke dialog as "poke_entity".
 */
public class PokeEntity implements Parcelable {
    public boolean isGroup;
    public String targetId;
    public String targetName;
    public String receiveId;
    public String receiveName;
    public String receivePortraitUrl;
    public Conversation.ConversationType conversationType;

    public PokeEntity() {
    }

    protected PokeEntity(Parcel in) {
        // Reads must follow writeToParcel's order exactly; a new field has to go in at the same
        // position in both.
        isGroup = in.readInt() == 1;
        targetId = in.readString();
        targetName = in.readString();
        receiveId = in.readString();
        receiveName = in.readString();
        receivePortraitUrl = in.readString();
        String type = in.readString();
        // A null type survives the round trip as null; a name that is not a ConversationType
        // constant makes valueOf throw.
        conversationType = type == null ? null : Conversation.ConversationType.valueOf(type);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isGroup ? 1 : 0);
        dest.writeString(targetId);
        dest.writeString(targetName);
        dest.writeString(receiveId);
        dest.writeString(receiveName);
        dest.writeString(receivePortraitUrl);
        dest.writeString(conversationType == null ? null : conversationType.name());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PokeEntity> CREATOR = new Creator<PokeEntity>() {
        @Override
        public PokeEntity createFromParcel(Parcel in) {
            return new PokeEntity(in);
        }

        @Override
        public PokeEntity[] newArray(int size) {
            return new PokeEntity[size];
        }
    };
}
