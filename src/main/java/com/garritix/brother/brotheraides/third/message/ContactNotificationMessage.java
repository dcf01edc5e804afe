/*
 * Carries a contact notification with the RC:ContactNtf tag, marked counted and persisted. Its
 * three optional strings travel as a UTF-8 JSON object. Its Parcel form is those encoded bytes
 * followed by the sender's user info, so the Parcel and the wire share one encoding.
 */
package com.garritix.brother.brotheraides.third.message;

import android.os.Parcel;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Friend request notice, sent by the server in a SYSTEM conversation: operation is "Request" or
 * "AcceptResponse", message the request's text, extra JSON carrying the sender's nickname.
 */
@MessageTag(value = "RC:ContactNtf", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class ContactNotificationMessage extends MessageContent {

    private String operation;
    private String message;
    private String extra;

    /**
     * A missing key gives null through the optString default. Malformed JSON only prints the stack
     * trace, so the object is built with every field null instead of throwing.
     */
    public ContactNotificationMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            operation = json.optString("operation", null);
            message = json.optString("message", null);
            extra = json.optString("extra", null);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public byte[] encode() {
        // putOpt skips null values, so an absent field is left out of the JSON. Decoding then
        // restores it as null, and a round trip keeps nulls.
        JSONObject json = new JSONObject();
        try {
            json.putOpt("operation", operation);
            json.putOpt("message", message);
            json.putOpt("extra", extra);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getOperation() {
        return operation;
    }

    public String getMessage() {
        return message;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is bytes first, then user info. CREATOR reads in that same order, so the
        // two must change together.
        dest.writeByteArray(encode());
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    public static final Creator<ContactNotificationMessage> CREATOR = new Creator<ContactNotificationMessage>() {
        @Override
        public ContactNotificationMessage createFromParcel(Parcel in) {
            // The body is rebuilt through the byte constructor. The user info, which is not part
            // of encode, is read afterwards.
            ContactNotificationMessage content = new ContactNotificationMessage(in.createByteArray());
            content.setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
            return content;
        }

        @Override
        public ContactNotificationMessage[] newArray(int size) {
            return new ContactNotificationMessage[size];
        }
    };
}
