/*
 * Carries a system notice of title, creation time and message text as chat content tagged
 * "CN:SystemMessage". The content moves through two forms. encode writes the three strings as a
 * UTF-8 JSON object and the byte[] constructor parses them back. writeToParcel and the Parcel
 * constructor copy the same strings plus the sender UserInfo through a Parcel in one fixed order.
 * A field added to one half of either form must also be added to the other half.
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
 * The tag string is the type key the messaging library uses to match incoming content to this
 * class, so the sending and receiving sides must use the same value.
 */
@MessageTag(value = "CN:SystemMessage",flag = 3)
public class CNAssistanSystemMessage extends MessageContent {

    private String title;
    private String create_time;
    private String message;

    public CNAssistanSystemMessage() {
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getTitle() {
        return title;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getMessage() {
        return message;
    }

    public CNAssistanSystemMessage(String title, String create_time, String message) {
        this.title = title;
        this.create_time = create_time;
        this.message = message;
    }

    /**
     * Static factory that does nothing beyond calling the three-argument constructor.
     */
    public static CNAssistanSystemMessage obtain(String title, String create_time, String message) {
        return new CNAssistanSystemMessage(title, create_time, message);
    }

    /**
     * Decodes received bytes. If the bytes are not a JSON object, the JSONException is swallowed
     * and every field stays null rather than the call failing.
     */
    public CNAssistanSystemMessage(byte[] data) {

        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // The has() checks keep absent keys null instead of taking optString's empty-string
            // default, so {"title":"Hi"} sets only title and leaves create_time and message null.
            if (jsonObject.has("title")) {
                setTitle(jsonObject.optString("title"));
            }
            if (jsonObject.has("create_time")) {
                setCreate_time(jsonObject.optString("create_time"));
            }
            if (jsonObject.has("message")) {
                setMessage(jsonObject.optString("message"));
            }

        } catch (JSONException e) {
        }
    }

    public static final Parcelable.Creator<CNAssistanSystemMessage> CREATOR = new Parcelable.Creator<CNAssistanSystemMessage>() {

        @Override
        public CNAssistanSystemMessage createFromParcel(Parcel source) {
            return new CNAssistanSystemMessage(source);
        }

        @Override
        public CNAssistanSystemMessage[] newArray(int size) {
            return new CNAssistanSystemMessage[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes: title, create_time, message, then UserInfo.
     * Reordering either side shifts each value into the wrong field.
     */
    public CNAssistanSystemMessage(Parcel in) {
        setTitle(ParcelUtils.readFromParcel(in));
        setCreate_time(ParcelUtils.readFromParcel(in));
        setMessage(ParcelUtils.readFromParcel(in));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ParcelUtils.writeToParcel(out, title);
        ParcelUtils.writeToParcel(out, create_time);
        ParcelUtils.writeToParcel(out, message);
        ParcelUtils.writeToParcel(out, getUserInfo());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public byte[] encode() {
        // Android's JSONObject.put removes the key when the value is null, so null fields are left
        // out of the JSON and decode back to null through the has() checks.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("title", getTitle());
            jsonObj.put("create_time", getCreate_time());
            jsonObj.put("message", getMessage());
        } catch (Exception e) {
        }
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
        }
        // Reached only if the UTF-8 charset is unsupported, in which case the caller gets null
        // instead of bytes.
        return null;
    }
}
