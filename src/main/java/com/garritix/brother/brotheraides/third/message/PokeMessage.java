/*
 * Carries a poke between users: sender and target ids and names, the sender's portrait address, a
 * descriptive text, a list of user ids and an extra string. encode() and the byte[] constructor
 * move these through UTF-8 JSON, with the id list nested as JsonUtils output. writeToParcel() with
 * the Parcel constructor copies them plus the sender UserInfo in one fixed order. The sender,
 * target and portrait fields start as "" while content, uidList and extra start null, and a
 * received payload leaves those defaults in place for keys it lacks.
 */
package com.garritix.brother.brotheraides.third.message;

import android.os.Parcel;

import com.garritix.brother.brotheraides.util.JsonUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 戳一戳消息
 */

@MessageTag(value = "CN:PokeMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class PokeMessage extends MessageContent {

    //发送人
    public String senderId = "";
    public String senderName = "";
    //接收人
    public String targetId = "";
    public String targetName = "";

    public String portraitUrl = "";                //发送人头像地址
    public String content;                         // 系统描述
    public List<String> uidList;//拍一拍用户列表
    public String extra;//预留字段


    /**
     * Keeps the field defaults; there are no setters, so the public fields are assigned directly.
     */
    public PokeMessage() {
    }

    /**
     * Reads nine items in the order writeToParcel() writes them: five strings, content, the id
     * list, extra, then UserInfo. Values read here replace the "" defaults with whatever the
     * Parcel holds.
     */
    public PokeMessage(Parcel in) {

        this.senderId = ParcelUtils.readFromParcel(in);
        this.senderName = ParcelUtils.readFromParcel(in);
        this.targetId = ParcelUtils.readFromParcel(in);
        this.targetName = ParcelUtils.readFromParcel(in);
        this.portraitUrl = ParcelUtils.readFromParcel(in);

        this.content = ParcelUtils.readFromParcel(in);
        this.uidList = ParcelUtils.readListFromParcel(in, String.class);
        this.extra = ParcelUtils.readFromParcel(in);

        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    public static final Creator<PokeMessage> CREATOR = new Creator<PokeMessage>() {
        @Override
        public PokeMessage createFromParcel(Parcel source) {
            return new PokeMessage(source);
        }

        @Override
        public PokeMessage[] newArray(int size) {
            return new PokeMessage[size];
        }
    };

    /**
     * Each key is copied only if present, so a payload without senderName keeps "" and one without
     * content keeps null. All reads share one try block: a JSONException partway through, such as
     * one from invalid JSON text, is printed, and the fields not yet reached keep their defaults.
     */
    public PokeMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            if (jsonObject.has("senderId"))
                this.senderId = jsonObject.optString("senderId");
            if (jsonObject.has("senderName"))
                this.senderName = jsonObject.optString("senderName");
            if (jsonObject.has("targetId"))
                this.targetId = jsonObject.optString("targetId");
            if (jsonObject.has("targetName"))
                this.targetName = jsonObject.optString("targetName");
            if (jsonObject.has("portraitUrl"))
                this.portraitUrl = jsonObject.optString("portraitUrl");

            if (jsonObject.has("content"))
                this.content = jsonObject.optString("content");
            // getString takes the stored value as text and JsonUtils.parseList turns it back into the
            // list; encode() stores it with JsonUtils.toJson.
            if (jsonObject.has("uidList"))
                this.uidList = JsonUtils.parseList(jsonObject.getString("uidList"), String.class);
            if (jsonObject.has("extra"))
                this.extra = jsonObject.optString("extra");


        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

    /**
     * All eight fields are put under the names the byte[] constructor reads. A null content or
     * extra drops that key, since JSONObject.put removes the mapping for a null value. The
     * UserInfo is not included and travels only through the Parcel.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("senderId", this.senderId);
            jsonObject.put("senderName", this.senderName);
            jsonObject.put("targetId", this.targetId);
            jsonObject.put("targetName", this.targetName);
            jsonObject.put("portraitUrl", this.portraitUrl);

            jsonObject.put("content", this.content);
            jsonObject.put("uidList", JsonUtils.toJson(uidList));
            jsonObject.put("extra", this.extra);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        byte[] data = null;
        try {
            data = jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        ParcelUtils.writeToParcel(dest, this.senderId);
        ParcelUtils.writeToParcel(dest, this.senderName);
        ParcelUtils.writeToParcel(dest, this.targetId);
        ParcelUtils.writeToParcel(dest, this.targetName);
        ParcelUtils.writeToParcel(dest, this.portraitUrl);

        ParcelUtils.writeToParcel(dest, this.content);
        // Uses the list writer so the read side can restore it with readListFromParcel and String
        // elements.
        ParcelUtils.writeListToParcel(dest, uidList);
        ParcelUtils.writeToParcel(dest, this.extra);

        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    /**
     * Lists every field for logging; the UserInfo is not included.
     */
    @Override
    public String toString() {
        return "PokeMessage{" +
                "senderId='" + senderId + '\'' +
                ", senderName='" + senderName + '\'' +
                ", targetId='" + targetId + '\'' +
                ", targetName='" + targetName + '\'' +
                ", portraitUrl='" + portraitUrl + '\'' +
                ", content='" + content + '\'' +
                ", uidList=" + uidList +
                ", extra='" + extra + '\'' +
                '}';
    }
}
