/*
 * Carries an AA collection message identified by a receipt id, with a greeting and a free-form
 * extra string, over the Rong IM message layer. Outgoing content is built with obtain or the
 * setters, and encode turns it into UTF-8 JSON. Incoming bytes go through the byte[] constructor,
 * which reads the same three keys back. For in-process transfer, writeToParcel and the Parcel
 * constructor copy the three strings and then the sender UserInfo, in one fixed order that both
 * sides must share.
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
 *
 * AA收款信息
 *
 */
@MessageTag(value = "CN:AAReciveMoney", flag = 3)
public class AARedMessage extends MessageContent {

    private String receipt_id;
    private String greeting; //祝福语
    private String extra;

    public AARedMessage() {
    }


    public String getReceipt_id() {
        return receipt_id;
    }

    public void setReceipt_id(String receipt_id) {
        this.receipt_id = receipt_id;
    }


    public String getGreeting() {
        return greeting;
    }

    public void setGreeting(String greeting) {
        this.greeting = greeting;
    }

    /**
     * Private, so outside code builds instances through obtain; extra stays null here and has to
     * be set separately with setExtra.
     */
    private AARedMessage(String receipt_id, String greeting) {
        this.receipt_id = receipt_id;
        this.greeting = greeting;
    }

    public static AARedMessage obtain(String receipt_id, String greeting) {
        return new AARedMessage(receipt_id, greeting);
    }


    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * 给消息赋值
     *
     * @param data 消息的 byte 数组
     */
    public AARedMessage(byte[] data) {
        // UTF-8 is a charset every Java platform must support, so the catch below is not expected
        // to run.
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
        }

        try {
            // If the text is not a JSON object, the JSONException is swallowed and all three
            // fields stay null; once parsing succeeds, the has and optString reads below do not
            // throw.
            JSONObject jsonObject = new JSONObject(jsonStr);


            // Each key is copied only when present, so a missing key leaves its field null rather
            // than an empty string.
            if (jsonObject.has("receipt_id")) {
                setReceipt_id(jsonObject.optString("receipt_id"));
            }

            if (jsonObject.has("greeting")) {
                setGreeting(jsonObject.optString("greeting"));
            }

            if (jsonObject.has("extra")) {
                setExtra(jsonObject.optString("extra"));
            }
        } catch (JSONException e) {
        }

    }

    /**
     * 描述了包含在这个Parcelable对象的编组实例的特殊对象的种类。
     *
     * @return 一个位掩码表示对象的种类，即可以0或Parcelable.CONTENTS_FILE_DESCRIPTOR。
     * 对任何特殊的表示（对象），这个方法是返回0。
     */
    public int describeContents() {
        return 0;
    }

    /**
     * 将对象写入一个 Parcel 对象。
     *
     * @param dest  写你的对象的 Parcel 对象。
     * @param flags 怎样写你的对象的附加标志。可以是 0 或 PARCELABLE_WRITE_RETURN_VALUE。
     */
    public void writeToParcel(Parcel dest, int flags) {
        // The order receipt_id, greeting, extra, then UserInfo must match the Parcel constructor;
        // writeString also records a null, so it reads back as null.
        dest.writeString(receipt_id);
        dest.writeString(greeting);
        dest.writeString(extra);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    public static final Parcelable.Creator<AARedMessage> CREATOR = new Parcelable.Creator<AARedMessage>() {

        public AARedMessage createFromParcel(Parcel source) {
            return new AARedMessage(source);
        }

        public AARedMessage[] newArray(int size) {
            return new AARedMessage[size];
        }
    };

    public AARedMessage(Parcel in) {
        receipt_id = in.readString();
        greeting = in.readString();
        extra = in.readString();
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }


    /**
     * 将消息数据编码为 JSON 字节数组。
     *
     * @return 编码后的字节数组。
     */
    public byte[] encode() {
        // Android's JSONObject.put removes the key when the value is null, so a message from
        // obtain("r1", "hi") encodes only receipt_id and greeting, with no extra key.
        JSONObject jsonObj = new JSONObject();


        try {
            jsonObj.put("receipt_id", getReceipt_id());
            jsonObj.put("greeting", getGreeting());
            jsonObj.put("extra", getExtra());

        } catch (Exception e) {

        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }
}
