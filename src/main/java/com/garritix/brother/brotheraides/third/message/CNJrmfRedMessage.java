/*
 * Red-packet message content with ten public string fields: target, sender id, name and picture,
 * red id, content, extra, a client-send flag, redpacket_extra and a resend sign. encode() and the
 * byte[] constructor map all ten to JSON keys of the same names over UTF-8. writeToParcel and the
 * private Parcel constructor, reached through CREATOR, pass the same ten fields in one order,
 * followed by UserInfo. The fields are read and assigned directly, with no accessors.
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

@MessageTag(value = "CN:JrmfRed", flag = MessageTag.ISCOUNTED)
public class CNJrmfRedMessage extends MessageContent {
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

    public CNJrmfRedMessage() {
    }

    /**
     * Only eight fields are set here. extra and resendSign stay null until assigned directly, and
     * until then encode() leaves them out of its output.
     */
    private CNJrmfRedMessage(String isClientSend,String targetId, String senderId, String senderName, String senderPic, String redId, String content,String redpacket_extra){
        this.targetId = targetId;
        this.isClientSend = isClientSend;
        this.senderId = senderId;
        this.senderName = senderName;
        this.senderPic = senderPic;
        this.redId = redId;
        this.content = content;
        this.redpacket_extra=redpacket_extra;

    }
    /**
     * isClientSend comes first, before targetId. Every argument is a String, so passing them in
     * the wrong order swaps values without any compile error.
     */
    public static CNJrmfRedMessage obtained(String isClientSend,String targetId, String senderId, String senderName, String senderPic, String redId, String content,String redpacket_extra) {
        return new CNJrmfRedMessage(isClientSend,targetId,senderId,senderName,senderPic,redId,content,redpacket_extra);
    }

    /**
     * Null fields are dropped as keys. For example, a message built by obtained with nothing else
     * assigned encodes without the extra and resendSign keys.
     */
    public byte[] encode() {
        JSONObject json = new JSONObject();

        try {
            json.put("targetId",targetId);
            json.put("senderId",senderId);
            json.put("senderName", senderName);
            json.put("senderPic", senderPic);
            json.put("redId", redId);
            json.put("content", content);
            json.put("extra",extra);
            json.put("isClientSend",isClientSend);
            json.put("redpacket_extra",redpacket_extra);
            json.put("resendSign",resendSign);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        try {
            return json.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
            // The caller receives null only when UTF-8 encoding is unavailable.
            return null;
        }
    }
    public int describeContents() {
        return 0;
    }

    /**
     * Only the JSONObject constructor can throw here, so malformed text prints the stack trace and
     * leaves all ten fields null. A key that is absent leaves just its own field null.
     */
    public CNJrmfRedMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if(jsonObj.has("targetId")) {
                this.targetId = jsonObj.optString("targetId");
            }
            if(jsonObj.has("senderId")) {
                this.senderId = jsonObj.optString("senderId");
            }
            if(jsonObj.has("senderName")) {
                this.senderName = jsonObj.optString("senderName");
            }

            if(jsonObj.has("senderPic")) {
                this.senderPic = jsonObj.optString("senderPic");
            }

            if(jsonObj.has("redId")) {
                this.redId = jsonObj.optString("redId");
            }

            if(jsonObj.has("content")) {
                this.content = jsonObj.optString("content");
            }

            if(jsonObj.has("extra")) {
                this.extra = jsonObj.optString("extra");
            }
            if(jsonObj.has("isClientSend")){
                this.isClientSend = jsonObj.optString("isClientSend");
            }
            if(jsonObj.has("redpacket_extra")){
                this.redpacket_extra = jsonObj.optString("redpacket_extra");
            }
            if(jsonObj.has("resendSign")){
                this.resendSign = jsonObj.optString("resendSign");
            }

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

    /**
     * The ten strings are read in the same order writeToParcel writes them, then UserInfo. Adding
     * a field means inserting it at the same position on both sides.
     */
    private CNJrmfRedMessage(Parcel in) {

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
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    /**
     * Android's Parcelable mechanism finds this public static final field by its name, CREATOR, so
     * it must keep that name.
     */
    public static final Creator<CNJrmfRedMessage> CREATOR = new Creator<CNJrmfRedMessage>() {
        public CNJrmfRedMessage createFromParcel(Parcel source) {
            return new CNJrmfRedMessage(source);
        }

        public CNJrmfRedMessage[] newArray(int size) {
            return new CNJrmfRedMessage[size];
        }
    };

    /**
     * The write order mirrors the Parcel constructor. The flags argument is ignored.
     */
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
        //这里可继续增加你消息的属性
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }
}
