/*
 * Carries a contact card that names a user by id, nickname and head picture, with an optional
 * extra string. encode writes the four fields to UTF-8 JSON, and the byte[] constructor reads the
 * same keys back, leaving any absent one null. writeToParcel and the Parcel constructor copy the
 * four strings and then the sender UserInfo in a shared order.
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
 * 名片消息
 *
 */
@MessageTag(value = "CM:CardCase", flag = 3)
public class CaseMessage extends MessageContent {

    private String userId;
    private String nickName;
    private String headPic;
    private String extra;

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public CaseMessage() {
    }

    /**
     * Leaves extra null. obtain forwards to this constructor, so a card that needs extra must call
     * setExtra afterwards.
     */
    public CaseMessage(String userId, String nickName, String headPic) {
        this.userId = userId;
        this.nickName = nickName;
        this.headPic = headPic;
    }

    public static CaseMessage obtain(String userId, String nickName, String headPic) {
        return new CaseMessage(userId, nickName, headPic);
    }

    @Override
    public byte[] encode() {

        JSONObject jsonObj = new JSONObject();

        try {
            // Android's JSONObject.put drops null values, so obtain("7", "nick", null) encodes
            // only userId and nickName, and decoding gives headPic and extra null.
            jsonObj.put("userId", getUserId());
            jsonObj.put("nickName", getNickName());
            jsonObj.put("headPic", getHeadPic());
            jsonObj.put("extra", getExtra());


        } catch (Exception e) {
        }

        try {
            // Returns null only if UTF-8 encoding fails, which the platform's required charset
            // rules out.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
        }

        return null;
    }

    public CaseMessage(byte[] data) {

        String jsonStr = null;

        try {
            // UTF-8 is a mandatory charset on every Java platform, so this catch is not expected
            // to run.
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
        }

        try {

            // Malformed or non-object input throws here and is swallowed, leaving all four fields
            // null; after a successful parse, each present key is copied through its setter.
            JSONObject jsonObject = new JSONObject(jsonStr);

            if (jsonObject.has("userId")) {
                setUserId(jsonObject.optString("userId"));
            }

            if (jsonObject.has("nickName")) {
                setNickName(jsonObject.optString("nickName"));
            }

            if (jsonObject.has("headPic")) {
                setHeadPic(jsonObject.optString("headPic"));
            }

            if (jsonObject.has("extra")) {
                setExtra(jsonObject.optString("extra"));
            }

        } catch (JSONException e) {
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The order userId, nickName, headPic, extra, then UserInfo must match the Parcel
        // constructor; writeString keeps a null field null after the round trip.
        dest.writeString(userId);
        dest.writeString(nickName);
        dest.writeString(headPic);
        dest.writeString(extra);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    public static final Parcelable.Creator<CaseMessage> CREATOR = new Parcelable.Creator<CaseMessage>() {
        public CaseMessage createFromParcel(Parcel source) {
            return new CaseMessage(source);
        }

        public CaseMessage[] newArray(int size) {
            return new CaseMessage[size];
        }
    };

    /**
     * Reads the four strings and the UserInfo in exactly the order writeToParcel wrote them;
     * reordering either side swaps values between fields.
     */
    public CaseMessage(Parcel in) {
        userId = in.readString();
        nickName = in.readString();
        headPic = in.readString();
        extra = in.readString();
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

}
