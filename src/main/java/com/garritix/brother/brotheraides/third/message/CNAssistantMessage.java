/*
 * Carries a message naming a target by id and nickname, plus a text, as chat content tagged
 * "CN:ContactMessage". encode writes the three strings as a UTF-8 JSON object, and the byte[]
 * constructor parses that object back by key name. writeToParcel and the Parcel constructor pass
 * the same strings plus the sender UserInfo through a Parcel, and they depend on both sides
 * keeping the same field order. A field added to one half of either pair must be added to the
 * other half.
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

@MessageTag(value = "CN:ContactMessage",flag = 3)
public class CNAssistantMessage extends MessageContent {

    private String targetId;
    private String targetNickname;
    private String message;

    public CNAssistantMessage() {
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setTargetNickname(String targetNickname) {
        this.targetNickname = targetNickname;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetNickname() {
        return targetNickname;
    }

    public String getMessage() {
        return message;
    }

    public CNAssistantMessage(String targetId, String targetNickname, String message) {
        this.targetId = targetId;
        this.targetNickname = targetNickname;
        this.message = message;
    }

    /**
     * Static factory identical to calling the three-argument constructor.
     */
    public static CNAssistantMessage obtain(String targetId, String targetNickname, String message) {

        return new CNAssistantMessage(targetId, targetNickname, message);
    }

    /**
     * On bytes that are not a JSON object, the JSONException is dropped and all three fields stay
     * null.
     */
    public CNAssistantMessage(byte[] data) {

        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // Only keys present in the payload are set. For {"message":"x"}, targetId and
            // targetNickname remain null rather than the empty string optString would return.
            if (jsonObject.has("targetId")) {
                setTargetId(jsonObject.optString("targetId"));
            }
            if (jsonObject.has("targetNickname")) {
                setTargetNickname(jsonObject.optString("targetNickname"));
            }
            if (jsonObject.has("message")) {
                setMessage((jsonObject.optString("message")));
            }

        } catch (JSONException e) {
        }
    }

    /**
     * Required by Parcelable so that instances can be rebuilt through the Parcel constructor, and
     * arrays of the right type allocated.
     */
    public static final Parcelable.Creator<CNAssistantMessage> CREATOR = new Parcelable.Creator<CNAssistantMessage>() {

        @Override
        public CNAssistantMessage createFromParcel(Parcel source) {
            return new CNAssistantMessage(source);
        }

        @Override
        public CNAssistantMessage[] newArray(int size) {
            return new CNAssistantMessage[size];
        }
    };

    /**
     * The order must mirror writeToParcel: targetId, targetNickname, message, then UserInfo.
     */
    public CNAssistantMessage(Parcel in) {
        setTargetId(ParcelUtils.readFromParcel(in));
        setTargetNickname(ParcelUtils.readFromParcel(in));
        setMessage(ParcelUtils.readFromParcel(in));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ParcelUtils.writeToParcel(out, targetId);
        ParcelUtils.writeToParcel(out, targetNickname);
        ParcelUtils.writeToParcel(out, message);
        ParcelUtils.writeToParcel(out, getUserInfo());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public byte[] encode() {
        // A null field makes put drop its key, so the encoded JSON omits that field and decoding
        // restores it as null.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("targetId", getTargetId());
            jsonObj.put("targetNickname", getTargetNickname());
            jsonObj.put("message", getMessage());
        } catch (Exception e) {
        }
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
        }
        // Reached only if the UTF-8 charset is missing, in which case the caller receives null.
        return null;
    }
}
