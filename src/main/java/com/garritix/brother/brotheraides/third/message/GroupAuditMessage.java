/*
 * Carries a group-membership audit notice (group id, the inviting or applying user's uid and
 * nickname, and a notice text) as chat message content. The four strings travel two ways: encode()
 * and the byte[] constructor turn them into and out of UTF-8 JSON under the same keys, while
 * writeToParcel() and the Parcel constructor copy them plus the sender UserInfo through a Parcel
 * in one fixed order. Outgoing instances are built with obtain() or the four-argument constructor.
 */
package com.garritix.brother.brotheraides.third.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群成员审核信息
 */

@MessageTag(value = "CN:GroupMemberAuditMessage", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class GroupAuditMessage extends MessageContent {
    /**
     * {
     * "group_id": "",                  // 群组id  被邀请群
     * "source_uid": "",                // 邀请人或申请人uid、
     * "source_nickname": "",           // 邀请人或申请人昵称。
     * "message": "",                    // 系统通知
     * }
     */
    private String group_id;
    private String source_uid;
    private String source_nickname;
    private String message;

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getSoure_uid() {
        return source_uid;
    }

    public void setSoure_uid(String source_uid) {
        this.source_uid = source_uid;
    }

    public String getSoure_nickname() {
        return source_nickname;
    }

    public void setSoure_nickname(String source_nickname) {
        this.source_nickname = source_nickname;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    /**
     * Leaves all four fields null until the setters fill them.
     */
    public GroupAuditMessage() {

    }

    public GroupAuditMessage(String group_id, String source_uid,
                              String source_nickname, String message) {
        this.group_id = group_id;
        this.source_uid = source_uid;
        this.source_nickname = source_nickname;
        this.message = message;
    }

    public static GroupAuditMessage obtain(String group_id, String source_uid,
                                           String source_nickname, String message) {
        return new GroupAuditMessage(group_id, source_uid, source_nickname, message);
    }

    /**
     * Decodes the payload as UTF-8 JSON and copies only the keys that are present, so a key absent
     * from the payload leaves its field null. Invalid JSON is caught and ignored, which leaves all
     * four fields null. Because encode() drops keys whose value is null, a null field comes back
     * as null.
     */
    public GroupAuditMessage(byte[] data) {
        String jsonStr = null;
        try {
            // UTF-8 is a charset every Java platform must support, so this catch is not reached in
            // practice.
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("group_id"))
                group_id = jsonObj.optString("group_id");
            if (jsonObj.has("source_uid"))
                source_uid = jsonObj.optString("source_uid");
            if (jsonObj.has("source_nickname"))
                source_nickname = jsonObj.optString("source_nickname");
            if (jsonObj.has("message"))
                message = jsonObj.optString("message");
        } catch (JSONException e) {
        }
    }

    public static final Parcelable.Creator<GroupAuditMessage> CREATOR = new Parcelable.Creator<GroupAuditMessage>() {

        @Override
        public GroupAuditMessage createFromParcel(Parcel source) {
            return new GroupAuditMessage(source);
        }

        @Override
        public GroupAuditMessage[] newArray(int size) {
            return new GroupAuditMessage[size];
        }
    };

    /**
     * Reads the four strings and then the UserInfo in exactly the order writeToParcel() writes
     * them; reordering either side shifts every later value into the wrong field.
     */
    public GroupAuditMessage(Parcel in) {
        group_id = ParcelUtils.readFromParcel(in);
        source_uid = ParcelUtils.readFromParcel(in);
        source_nickname = ParcelUtils.readFromParcel(in);
        message = ParcelUtils.readFromParcel(in);
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, group_id);
        ParcelUtils.writeToParcel(dest, source_uid);
        ParcelUtils.writeToParcel(dest, source_nickname);
        ParcelUtils.writeToParcel(dest, message);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    /**
     * Builds a JSON object with the keys group_id, source_uid, source_nickname and message, the
     * same keys the byte[] constructor looks for. JSONObject.put removes the mapping for a null
     * value, so a null field is left out rather than written as null; for example group_id "g1"
     * with the rest null gives {"group_id":"g1"}. The UserInfo is not included and travels only
     * through the Parcel.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("group_id", getGroup_id());
            jsonObj.put("source_uid", getSoure_uid());
            jsonObj.put("source_nickname", getSoure_nickname());
            jsonObj.put("message", getMessage());
        } catch (Exception e) {
        }

        byte[] data = null;

        try {
            data = jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
        }

        return data;
    }

}
