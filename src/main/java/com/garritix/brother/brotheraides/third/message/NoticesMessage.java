/*
 * Carries an official notice made of a uid, nickname, message text and an extra string. encode()
 * and the byte[] constructor turn these four strings into and out of UTF-8 JSON under matching
 * keys. writeToParcel() with the Parcel constructor copies them plus the sender UserInfo in one
 * fixed order. Its tag names no flag, unlike the other message types in this package.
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
 * 官方消息内容
 */

@MessageTag(value = "SY:NoticesMessage")
public class NoticesMessage extends MessageContent {

    private String uid;
    private String nickname;
    private String message;
    private String extra;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    public NoticesMessage(String uid, String nickname, String message, String extra) {
        this.uid = uid;
        this.nickname = nickname;
        this.message = message;
        this.extra = extra;
    }


    public static NoticesMessage obtain(String uid, String nickname, String message, String extra) {
        return new NoticesMessage(uid, nickname, message, extra);
    }

    /**
     * Leaves all four fields null; the setters fill them afterwards.
     */
    public NoticesMessage() {

    }

    /**
     * Only keys present in the payload are copied, so absent keys leave their fields null. A
     * payload that is not valid JSON leaves all four null, because the exception is caught and
     * ignored.
     */
    public NoticesMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("uid"))
                uid = jsonObj.optString("uid");
            if (jsonObj.has("nickname"))
                nickname = jsonObj.optString("nickname");
            if (jsonObj.has("message"))
                message = jsonObj.optString("message");
            if (jsonObj.has("extra"))
                extra = jsonObj.optString("extra");
        } catch (JSONException e) {
        }
    }

    public static final Parcelable.Creator<NoticesMessage> CREATOR = new Parcelable.Creator<NoticesMessage>() {

        @Override
        public NoticesMessage createFromParcel(Parcel source) {
            return new NoticesMessage(source);
        }

        @Override
        public NoticesMessage[] newArray(int size) {
            return new NoticesMessage[size];
        }
    };

    /**
     * Reads uid, nickname, message, extra, then UserInfo, and must stay in step with
     * writeToParcel.
     */
    public NoticesMessage(Parcel in) {
        uid = ParcelUtils.readFromParcel(in);
        nickname = ParcelUtils.readFromParcel(in);
        message = ParcelUtils.readFromParcel(in);
        extra = ParcelUtils.readFromParcel(in);
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, uid);
        ParcelUtils.writeToParcel(dest, nickname);
        ParcelUtils.writeToParcel(dest, message);
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    /**
     * Null fields are left out of the JSON, since JSONObject.put removes a key whose value is
     * null; for example uid "7" with the others null encodes as {"uid":"7"}. The UserInfo is not
     * written here, only through the Parcel.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("uid", getUid());
            jsonObj.put("nickname", getNickname());
            jsonObj.put("message", getMessage());
            jsonObj.put("extra", getExtra());

        } catch (Exception e) {
        }

        byte[] data = null;

        try {
            // UTF-8 is a charset every Java runtime must provide, so this catch does not leave
            // data null in practice.
            data = jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
        }

        return data;
    }

}
