/*
 * Base red-packet message content for the Rong IM library, carrying eleven string fields that
 * every red-packet type shares. It converts those fields to and from a UTF-8 JSON byte array
 * (encode and the byte[] constructor) and to and from a Parcel (writeToParcel and the Parcel
 * constructor). Each path handles the base fields first and then calls a hook (encodeData,
 * jsonData, writeData or readData), so a subclass adds its own fields after them. The getters
 * return an empty string in place of null.
 */
package com.garritix.brother.brotheraides.third.rdp;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import org.json.JSONObject;

public abstract class RedBaseMessage extends MessageContent {

    public String targetId;
    public String senderId;
    public String senderName;
    public String senderPic;
    public String redId;
    public String content;
    public String extra;
    public String isClientSend;
    public String redpacket_extra;
    public String resendSign;
    public String amount;

    public RedBaseMessage() { }

    @Override
    public byte[] encode() {
        // A null field is left out of the JSON, because JSONObject.put removes the key for a null
        // value, so decoding later leaves that field null.
        JSONObject json = new JSONObject();
        // data stays null if any step throws, so encode returns null on failure instead of passing
        // the exception on.
        byte[] data = null;
        try {
            // base part
            json.put(RedMessageKeys.TARGET_ID, targetId);
            json.put(RedMessageKeys.SENDER_ID, senderId);
            json.put(RedMessageKeys.SENDER_NAME, senderName);
            json.put(RedMessageKeys.SENDER_PIC, senderPic);
            json.put(RedMessageKeys.RED_ID, redId);
            json.put(RedMessageKeys.CONTENT, content);
            json.put(RedMessageKeys.EXTRA, extra);
            json.put(RedMessageKeys.IS_CLIENT_SEND, isClientSend);
            json.put(RedMessageKeys.REDPACKET_EXTRA, redpacket_extra);
            json.put(RedMessageKeys.RESEND_SIGN, resendSign);

            json.put(RedMessageKeys.AMOUNT, amount);

            //data part
            encodeData(json);

            // Subclass fields have already been added by encodeData, so they go into the same
            // bytes.
            data = json.toString().getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    protected void encodeData(JSONObject json) {
        // 子类重写
    }

    /**
     * Decoding never throws: null bytes or malformed JSON are logged and leave the remaining
     * fields null. Each field is read only when its key is present, so a missing key keeps the
     * field null.
     */
    public RedBaseMessage(byte[] data) {
        try {
            String jsonStr = new String(data, "UTF-8");
            JSONObject json = new JSONObject(jsonStr);
            if (json.has(RedMessageKeys.TARGET_ID)) {
                targetId = json.optString(RedMessageKeys.TARGET_ID);
            }
            if (json.has(RedMessageKeys.SENDER_ID)) {
                senderId = json.optString(RedMessageKeys.SENDER_ID);
            }
            if (json.has(RedMessageKeys.SENDER_NAME)) {
                senderName = json.optString(RedMessageKeys.SENDER_NAME);
            }
            if (json.has(RedMessageKeys.SENDER_PIC)) {
                senderPic = json.optString(RedMessageKeys.SENDER_PIC);
            }
            if (json.has(RedMessageKeys.RED_ID)) {
                redId = json.optString(RedMessageKeys.RED_ID);
            }
            if (json.has(RedMessageKeys.CONTENT)) {
                content = json.optString(RedMessageKeys.CONTENT);
            }
            if (json.has(RedMessageKeys.EXTRA)) {
                extra = json.optString(RedMessageKeys.EXTRA);
            }
            if (json.has(RedMessageKeys.IS_CLIENT_SEND)) {
                isClientSend = json.optString(RedMessageKeys.IS_CLIENT_SEND);
            }
            if (json.has(RedMessageKeys.REDPACKET_EXTRA)) {
                redpacket_extra = json.optString(RedMessageKeys.REDPACKET_EXTRA);
            }
            if (json.has(RedMessageKeys.RESEND_SIGN)) {
                resendSign = json.optString(RedMessageKeys.RESEND_SIGN);
            }

            if (json.has(RedMessageKeys.AMOUNT)) {
                amount = json.optString(RedMessageKeys.AMOUNT);
            }

            // Called after the base fields, and skipped if an earlier step threw.
            jsonData(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void jsonData(JSONObject json) {
        // 子类重写
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Parcel strings are positional,
     * so any change to one side must be matched on the other, including the subclass readData and
     * writeData pair and the trailing UserInfo.
     */
    protected RedBaseMessage(Parcel in) {
        targetId = in.readString();
        senderId = in.readString();
        senderName = in.readString();
        senderPic = in.readString();
        redId = in.readString();
        content = in.readString();
        extra = in.readString();
        isClientSend = in.readString();
        redpacket_extra = in.readString();
        resendSign = in.readString();
        amount = in.readString();

        readData(in);

        this.setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    protected void readData(Parcel inParcel) {
        // 重写
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(targetId);
        dest.writeString(senderId);
        dest.writeString(senderName);
        dest.writeString(senderPic);
        dest.writeString(redId);
        dest.writeString(content);
        dest.writeString(extra);
        dest.writeString(isClientSend);
        dest.writeString(redpacket_extra);
        dest.writeString(resendSign);
        dest.writeString(amount);

        writeData(dest, flags);
        // UserInfo goes last, after subclass data, to match the constructor, which reads it last.
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    protected void writeData(Parcel dest, int flags) {
        // 重写
    }

    public String getAmount() {
        // A null amount and the literal "0" both become "", so callers treat zero as no amount;
        // "12.5" is returned unchanged.
        return amount == null || "0".equals(amount) ? "" : amount;
    }

    public String getTargetId() {
        return targetId == null ? "" : targetId;
    }

    public String getSenderId() {
        return senderId == null ? "" : senderId;
    }

    public String getSenderName() {
        return senderName == null ? "" : senderName;
    }

    public String getSenderPic() {
        return senderPic == null ? "" : senderPic;
    }

    public String getRedId() {
        return redId == null ? "" : redId;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public String getExtra() {
        return extra == null ? "" : extra;
    }

    public String getIsClientSend() {
        return isClientSend == null ? "" : isClientSend;
    }

    public String getRedpacket_extra() {
        return redpacket_extra == null ? "" : redpacket_extra;
    }

    public String getResendSign() {
        return resendSign == null ? "" : resendSign;
    }

    public boolean isResendSign() {
        // Only the exact string "1" counts as set; null, "" or "true" give false.
        return "1".equals(getResendSign());
    }
}
