/*
 * Carries a group-member audit notice as a counted custom message: a group id, a source user id
 * and nickname, and a message text. encode() writes the four fields as a UTF-8 JSON object, and
 * the byte[] constructor reads the same four keys back. writeToParcel and the Parcel constructor
 * move the same fields, plus the attached UserInfo, across a Parcel, and CREATOR sends
 * unparcelling to that constructor. The JSON keys must match on both sides of each pair, and so
 * must the Parcel field order.
 */
package com.garritix.brother.brotheraides.third.message;

import android.os.Parcel;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "CN:GroupMemberAuditMessage", flag = MessageTag.ISCOUNTED)
public class CNGroupAuditMessage extends MessageContent {


    private String group_id;

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    private String source_uid;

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

    private String source_nickname;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    private String message;
    /**
     * All four fields stay null, so encode() on such an instance produces an empty JSON object,
     * because org.json drops a key whose value is put as null.
     */
    public CNGroupAuditMessage() {

    }

    public CNGroupAuditMessage(String group_id,String source_uid,String source_nickname,String message) {
        this.group_id=group_id;
        this.source_uid=source_uid;
        this.source_nickname=source_nickname;
        this.message=message;
    }

    /**
     * A factory that does the same as the four-argument constructor, with the arguments in the
     * same order.
     */
    public static CNGroupAuditMessage obtain(String group_id,String source_uid,String source_nickname,String message) {
        return new CNGroupAuditMessage(group_id, source_uid, source_nickname, message);
    }


    /**
     * The bytes are decoded as UTF-8 JSON, and each field is set only when its key is present. For
     * example, the payload {"group_id":"7"} gives group_id "7" and leaves the other three fields
     * null. A JSONException is swallowed, which leaves every field null.
     */
    public CNGroupAuditMessage(byte[] data) {

        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("group_id")) {
                group_id = jsonObj.optString("group_id");
            }
            if (jsonObj.has("source_uid")) {
                source_uid = jsonObj.optString("source_uid");
            }
            if (jsonObj.has("source_nickname")) {
                source_nickname = jsonObj.optString("source_nickname");
            }
            if (jsonObj.has("message")) {
                message = jsonObj.optString("message");
            }
        } catch (JSONException e) {

        }
    }

    /**
     * The fields are read in exactly the order writeToParcel writes them: group_id, source_uid,
     * source_nickname, message, then UserInfo. Reordering either side shifts every value that
     * follows.
     */
    public CNGroupAuditMessage(Parcel in) {
        group_id=in.readString();//该类为工具类，消息属性
        source_uid=in.readString();
        source_nickname=in.readString();
        message=in.readString();

        //这里可继续增加你消息的属性
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    public static final Creator<CNGroupAuditMessage> CREATOR = new Creator<CNGroupAuditMessage>() {

        @Override
        public CNGroupAuditMessage createFromParcel(Parcel source) {
            return new CNGroupAuditMessage(source);
        }

        @Override
        public CNGroupAuditMessage[] newArray(int size) {
            return new CNGroupAuditMessage[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * This write order must mirror the Parcel constructor. The flags argument is not used.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(group_id);
        dest.writeString(source_uid);
        dest.writeString(source_nickname);
        dest.writeString(message);
        //这里可继续增加你消息的属性
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    /**
     * 包装传输数据
     */
    public byte[] encode() {
        // A null getter value removes its key instead of writing it, so a null nickname produces
        // no source_nickname key, and decoding then leaves that field null again. Exceptions
        // thrown while filling the object are ignored.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("group_id", getGroup_id());
            jsonObj.put("source_uid", getSoure_uid());
            jsonObj.put("source_nickname", getSoure_nickname());
            jsonObj.put("message", getMessage());
        } catch (Exception e) {

        }
        try {
            // This returns null only if UTF-8 is unsupported. Otherwise it returns the JSON text
            // as bytes.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

}
