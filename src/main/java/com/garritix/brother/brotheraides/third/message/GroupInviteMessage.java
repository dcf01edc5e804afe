/*
 * Carries a group invitation as chat message content, holding the group id and the id of the user
 * who sent the invitation. encode() and the byte[] constructor convert the two ids to and from
 * UTF-8 JSON, and writeToParcel() with the Parcel constructor copy them plus the sender UserInfo
 * in a fixed order. The class declares only a Parcel constructor and a byte[] constructor, so
 * instances come from one of those two sources.
 */
package com.garritix.brother.brotheraides.third.message;

import android.os.Parcel;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "CN:GroupInviteNtf", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class GroupInviteMessage extends MessageContent {

    public String group_id;
    public String sourceUserId;  // 发出群邀请


    /**
     * Order must match writeToParcel(): group_id, then sourceUserId, then UserInfo.
     */
    public GroupInviteMessage(Parcel in) {
        group_id = ParcelUtils.readFromParcel(in);
        sourceUserId = ParcelUtils.readFromParcel(in);
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    public static final Creator<GroupInviteMessage> CREATOR = new Creator<GroupInviteMessage>() {

        @Override
        public GroupInviteMessage createFromParcel(Parcel source) {
            return new GroupInviteMessage(source);
        }

        @Override
        public GroupInviteMessage[] newArray(int size) {
            return new GroupInviteMessage[size];
        }
    };

    /**
     * putOpt does nothing for a null value, so a null id is simply absent from the JSON rather
     * than stored as null.
     */
    @Override
    public byte[] encode() {

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.putOpt("group_id", group_id);
            jsonObj.putOpt("sourceUserId", sourceUserId);
        } catch (JSONException e) {
            RLog.e("ContactNotificationMessage", "JSONException " + e.getMessage());
        }

        byte[] data = null;
        try {
            data = jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
        }

        return data;
    }

    /**
     * No has() check is made: optString returns "" for an absent key, so a payload
     * {"group_id":"g1"} yields sourceUserId "" rather than null. If the text is not valid JSON,
     * the error is logged and both fields stay null.
     */
    public GroupInviteMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            this.group_id = jsonObj.optString("group_id");
            this.sourceUserId = jsonObj.optString("sourceUserId");

        } catch (JSONException e) {
            RLog.e("ContactNotificationMessage", "JSONException " + e.getMessage());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, group_id);
        ParcelUtils.writeToParcel(dest, sourceUserId);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    @Override
    public int describeContents() {
        return 0;
    }


}
