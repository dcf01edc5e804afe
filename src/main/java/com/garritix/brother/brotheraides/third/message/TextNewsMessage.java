/*
 * Carries a text message with group and source fields as Rong IM content tagged "SY:TNsMessage",
 * flagged ISPERSISTED without ISCOUNTED. Eleven string fields hold the text, the group data and a
 * source user. encode() and the byte[] constructor move these fields through UTF-8 JSON.
 * writeToParcel() and the Parcel constructor, used by CREATOR, move them plus the attached
 * UserInfo through ParcelUtils in one shared order. The nine-argument constructor and obtain()
 * leave remarks and cnExtra null, so those two are set only by their setters or by decoding.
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

@MessageTag(value = "SY:TNsMessage", flag = MessageTag.ISPERSISTED)
public class TextNewsMessage extends MessageContent {
    private String uid;
    private String nickname;
    private String message;
    private String extra;
    private String groupId;
    private String groupName;
    private String groupPic;
    private String source_uid;
    private String source_nickname;
    private String remarks;
    /**
     * Separate from extra: the two are stored under their own keys, "extra" and "cnExtra".
     */
    private String cnExtra;

    public void setCnExtra(String cnExtra) {
        this.cnExtra = cnExtra;
    }

    public String getCnExtra() {

        return cnExtra;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setSource_uid(String source_uid) {
        this.source_uid = source_uid;
    }

    public void setSource_nickname(String source_nickname) {
        this.source_nickname = source_nickname;
    }

    public String getSource_uid() {
        return source_uid;
    }

    public String getSource_nickname() {
        return source_nickname;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupPic() {
        return groupPic;
    }

    public void setGroupPic(String groupPic) {
        this.groupPic = groupPic;
    }

    /**
     * Sets nine fields; remarks and cnExtra stay null.
     */
    public TextNewsMessage(String uid, String nickname, String message, String extra, String groupId, String groupName, String groupPic, String source_uid, String source_nickname) {
        this.uid = uid;
        this.nickname = nickname;
        this.message = message;
        this.extra = extra;
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupPic = groupPic;
        this.source_uid = source_uid;
        this.source_nickname = source_nickname;
    }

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

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * The userId argument is stored in uid.
     */
    public static TextNewsMessage obtain(String userId, String nickname, String message, String extra, String groupId, String groupName, String groupPic, String source_uid, String source_nickname) {
        return new TextNewsMessage(userId, nickname, message, extra, groupId, groupName, groupPic, source_uid, source_nickname);
    }

    public TextNewsMessage() {
    }

    /**
     * Decodes the UTF-8 JSON that encode() writes. Keys are applied one at a time, and only when
     * present. Invalid JSON throws inside the JSONObject constructor, so the empty catch leaves
     * every field null. User info is not restored, since encode() never writes it.
     */
    public TextNewsMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("uid"))
                setUid(jsonObj.optString("uid"));
            if (jsonObj.has("nickname"))
                setNickname(jsonObj.optString("nickname"));
            if (jsonObj.has("message"))
                setMessage(jsonObj.optString("message"));
            if (jsonObj.has("extra"))
                setExtra(jsonObj.optString("extra"));
            if (jsonObj.has("groupId"))
                setGroupId(jsonObj.optString("groupId"));
            if (jsonObj.has("groupName"))
                setGroupName(jsonObj.optString("groupName"));
            if (jsonObj.has("groupPic"))
                setGroupPic(jsonObj.optString("groupPic"));
            if (jsonObj.has("source_uid"))
                setSource_uid(jsonObj.optString("source_uid"));
            if (jsonObj.has("source_nickname"))
                setSource_nickname(jsonObj.optString("source_nickname"));
            if (jsonObj.has("remarks"))
                setRemarks(jsonObj.optString("remarks"));
            if (jsonObj.has("cnExtra"))
                setCnExtra(jsonObj.optString("cnExtra"));
        } catch (JSONException e) {
        }
    }

    /**
     * Reads 11 strings and then the UserInfo, in the order writeToParcel writes them. The setters
     * only assign, so reading through them keeps that order.
     */
    public TextNewsMessage(Parcel in) {
        setUid(ParcelUtils.readFromParcel(in));
        setNickname(ParcelUtils.readFromParcel(in));
        setMessage(ParcelUtils.readFromParcel(in));
        setExtra(ParcelUtils.readFromParcel(in));
        setGroupId(ParcelUtils.readFromParcel(in));
        setGroupName(ParcelUtils.readFromParcel(in));
        setGroupPic(ParcelUtils.readFromParcel(in));
        setSource_uid(ParcelUtils.readFromParcel(in));
        setSource_nickname(ParcelUtils.readFromParcel(in));
        setRemarks(ParcelUtils.readFromParcel(in));
        setCnExtra(ParcelUtils.readFromParcel(in));
        // User info comes last, matching the last write in writeToParcel.
        this.setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));

    }

    @Override
    public int describeContents() {
        // 0 means the Parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same format as the Parcel constructor reads back
        ParcelUtils.writeToParcel(dest, uid);
        ParcelUtils.writeToParcel(dest, nickname);
        ParcelUtils.writeToParcel(dest, message);
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, groupId);
        ParcelUtils.writeToParcel(dest, groupName);
        ParcelUtils.writeToParcel(dest, groupPic);
        ParcelUtils.writeToParcel(dest, source_uid);
        ParcelUtils.writeToParcel(dest, source_nickname);
        ParcelUtils.writeToParcel(dest, remarks);
        ParcelUtils.writeToParcel(dest, cnExtra);
        ParcelUtils.writeToParcel(dest, this.getUserInfo());
    }

    /**
     * Required by Parcelable: createFromParcel runs the Parcel constructor above.
     */
    public static final Creator<TextNewsMessage> CREATOR = new Creator<TextNewsMessage>() {

        @Override
        public TextNewsMessage createFromParcel(Parcel source) {
            return new TextNewsMessage(source);
        }

        @Override
        public TextNewsMessage[] newArray(int size) {
            return new TextNewsMessage[size];
        }
    };

    /**
     * 描述：将消息的属性转换为Json串。
     *
     * @return 消息的Json字符串。
     */

    @Override
    public byte[] encode() {

        // A put with a null value removes the key, so null fields are left out, and the byte[]
        // constructor then leaves them null. User info is not written.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("uid", getUid());
            jsonObj.put("nickname", getNickname());
            jsonObj.put("message", getMessage());
            jsonObj.put("extra", getExtra());
            jsonObj.put("groupId", getGroupId());
            jsonObj.put("groupName", getGroupName());
            jsonObj.put("groupPic", getGroupPic());
            jsonObj.put("source_uid", getSource_uid());
            jsonObj.put("source_nickname", getSource_nickname());
            jsonObj.put("remarks", getRemarks());
            jsonObj.put("cnExtra", getCnExtra());
        } catch (Exception e) {
        }

        // UTF-8 matches the charset the byte[] constructor decodes with, so non-ASCII text
        // survives the round trip.
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
        }
        // Returned only when getBytes throws.
        return null;
    }
}
