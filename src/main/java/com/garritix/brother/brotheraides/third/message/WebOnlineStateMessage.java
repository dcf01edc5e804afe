/*
 * Carries a web client's online-status notice, made of an os string and a type string, as message
 * content for the Rong IM library. The content travels two ways. encode turns the two fields into
 * a UTF-8 JSON object, and the byte-array constructor reads that JSON back. writeToParcel and the
 * Parcel constructor move os, type and the attached user info between Android components. Both
 * paths must keep the same field set, and the Parcel path must also keep the same order.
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
 * The tag value is the type name this content is registered and matched under; the flags ask the
 * library to both store the message and count it.
 */
@MessageTag(value = "WEB:OnlineStatus", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class WebOnlineStateMessage extends MessageContent{
    private String os;
    private String type;

    public String getOs() {
        // A null field reads as an empty string, so encode always writes a string value for each
        // key.
        return os==null?"":os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getType() {
        return type==null?"":type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public WebOnlineStateMessage(){

    }

    public WebOnlineStateMessage(String os,String type) {
        this.os = os;
        this.type = type;

    }

    public static WebOnlineStateMessage obtain(String os,String type) {
        return new WebOnlineStateMessage(os, type);
    }

    public WebOnlineStateMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // A key absent from the JSON leaves its field null, which the getters report as empty;
            // invalid JSON is only logged, leaving both fields unset.
            if(jsonObj.has("os"))
                setOs(jsonObj.optString("os"));
            if(jsonObj.has("type"))
                setType(jsonObj.optString("type"));
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Rebuilds the message from a Parcel; the reads must follow the exact order writeToParcel uses
     * (os, type, user info), or values shift into the wrong fields.
     */
    public WebOnlineStateMessage(Parcel in) {
        //这里可继续增加你消息的属性
        setOs(ParcelUtils.readFromParcel(in));
        setType(ParcelUtils.readFromParcel(in));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    public static final Parcelable.Creator<WebOnlineStateMessage> CREATOR = new Parcelable.Creator<WebOnlineStateMessage>() {

        @Override
        public WebOnlineStateMessage createFromParcel(Parcel source) {
            return new WebOnlineStateMessage(source);
        }

        @Override
        public WebOnlineStateMessage[] newArray(int size) {
            return new WebOnlineStateMessage[size];
        }
    };

    /**
     * 描述了包含在 Parcelable 对象排列信息中的特殊对象的类型。
     *
     * @return 一个标志位，表明Parcelable 对象特殊对象类型集合的排列。
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 将类的数据写入外部提供的 Parcel 中。
     *
     * @param dest  对象被写入的 Parcel。
     * @param flags 对象如何被写入的附加标志。
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        //这里可继续增加你消息的属性
        ParcelUtils.writeToParcel(dest, os);
        ParcelUtils.writeToParcel(dest, type);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }


    /**
     * 将消息属性封装到 json 对象中，并转成 byte 数组。
     *
     * @return 消息数据的 json 字符串的 byte 数组。
     */
    @Override
    public byte[] encode() {

        JSONObject jsonObj = new JSONObject();
        try {//这里可继续增加你消息的属性
            jsonObj.put("os", getOs());
            jsonObj.put("type", getType());
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        try {
            // Returns null only when UTF-8 encoding is unavailable; a put failure above is only
            // logged, and the partly filled object is still encoded.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
        }

        return null;
    }

}
