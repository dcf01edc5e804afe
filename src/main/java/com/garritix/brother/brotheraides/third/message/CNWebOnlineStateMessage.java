/*
 * Carries a message tagged "WEB:OnlineStatus" that holds two strings, os and type, and converts
 * them between JSON bytes for sending and a Parcel for passing within Android. encode() builds the
 * JSON that the byte[] constructor reads back. writeToParcel writes os, type and the user info in
 * the order that the Parcel constructor reads them. The fields may be null, but the getters and
 * encode() turn null into "".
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

@MessageTag(value = "WEB:OnlineStatus", flag = 3)
public class CNWebOnlineStateMessage extends MessageContent {

    private String os;
    private String type;

    public String getOs() {
        return os == null ? "" : os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /*
     *创建 CNWebOnlineStateMessage
     */
    public CNWebOnlineStateMessage(String os, String type) {
        this.os = os;
        this.type = type;
    }

    public static CNWebOnlineStateMessage obtain(String os, String type) {
        return new CNWebOnlineStateMessage(os, type);
    }

    public CNWebOnlineStateMessage() {
    }

    /**
     * Decodes the bytes as UTF-8 JSON. An absent key leaves its field null, and malformed JSON is
     * logged rather than thrown, which leaves both fields null. Example: obtain("android",
     * null).encode() gives {"os":"android","type":""}, and this constructor reads that back with
     * type as "" instead of null.
     */
    public CNWebOnlineStateMessage(byte[] data) {
        String jsonStr;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
            jsonStr = null;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("os")) {
                os = jsonObject.optString("os");
            }
            if (jsonObject.has("type")) {
                type = jsonObject.optString("type");
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }


    @Override
    public byte[] encode() {
        // Only os and type go into the JSON; the user info that writeToParcel adds is not part of
        // this byte form.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("os", getOs());
            jsonObject.put("type", getType());
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        try {
            // Returns null only when UTF-8 is reported unsupported, so callers get a null payload
            // in that case.
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // written with ParcelUtils so the Parcel constructor can read it back
        ParcelUtils.writeToParcel(dest, os);
        ParcelUtils.writeToParcel(dest, type);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    public CNWebOnlineStateMessage(Parcel in) {
        os = ParcelUtils.readFromParcel(in);
        type = ParcelUtils.readFromParcel(in);
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    /**
     * Android needs this public static CREATOR to rebuild the object from a Parcel through the
     * Parcel constructor.
     */
    public static final Creator<CNWebOnlineStateMessage> CREATOR = new Creator<CNWebOnlineStateMessage>() {

        @Override
        public CNWebOnlineStateMessage createFromParcel(Parcel source) {
            return new CNWebOnlineStateMessage(source);
        }

        @Override
        public CNWebOnlineStateMessage[] newArray(int size) {
            return new CNWebOnlineStateMessage[size];
        }
    };
}
