/*
 * Defines a Rong IM message tagged "RP:RedPacket" and flagged only as persisted, not counted, that
 * carries a red-packet prompt: sender, receiver, whether packets remain, and group and signature
 * data. encode() and the byte[] constructor map the twelve private fields to and from UTF-8 JSON
 * under the same key names. writeToParcel() and the Parcel constructor move them through
 * ParcelUtils in one set order, ending with the attached UserInfo. The obtain factory covers nine
 * fields; extra, group_id and signature come only from setters, decoding or the parcel.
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

@MessageTag(value = "RP:RedPacket", flag = MessageTag.ISPERSISTED)
public class RedPromptMessage extends MessageContent {

    private String redpacketId;
    private String sendId; //发送人id
    private String nickName; //发送人昵称
    private String headpic; //发送人头像
    private String greetings; //祝福语
    private String isSurplus;  //是否还有剩余
    private String receiveName; // 领取人姓名
    private String receiveUid;  //领取人id
    private String type;  //消息的类型
    private String extra;   //红包类型
    private String group_id;   //群 id

    private String signature;   //签名

    /**
     * Never returns null: a missing group id reads as "", so encode() always emits a group_id key,
     * empty when unset.
     */
    public String getGroup_id() {
        return group_id == null ? "" : group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Fills nine fields; extra, group_id and signature stay null until set separately.
     */
    public RedPromptMessage(String redpacketId, String sendId, String nickName,
                            String headpic, String greetings, String isSurplus,
                            String receiveName, String receiveUid, String type) {
        this.redpacketId = redpacketId;
        this.sendId = sendId;
        this.nickName = nickName;
        this.headpic = headpic;
        this.greetings = greetings;
        this.isSurplus = isSurplus;
        this.receiveName = receiveName;
        this.receiveUid = receiveUid;
        this.type = type;
    }


    public static RedPromptMessage obtain(String redpacketId, String sendId, String nickName,
                                          String headpic, String greetings, String isSurplus,
                                          String receiveName, String receiveUid, String type) {

        return new RedPromptMessage(redpacketId, sendId, nickName, headpic,
                greetings, isSurplus, receiveName, receiveUid, type);
    }


    /**
     * Builds an instance with all fields null, to be filled through setters.
     */
    public RedPromptMessage() {
    }


    /**
     * Mirror of encode(): a key absent from the JSON leaves its field null. Malformed JSON is
     * swallowed silently, so a bad payload yields an object with every field null instead of an
     * exception.
     */
    public RedPromptMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            if (jsonObject.has("redpacketId")) {
                redpacketId = jsonObject.optString("redpacketId");
            }

            if (jsonObject.has("sendId")) {
                sendId = jsonObject.optString("sendId");
            }

            if (jsonObject.has("nickName")) {
                nickName = jsonObject.optString("nickName");
            }

            if (jsonObject.has("headpic")) {
                headpic = jsonObject.optString("headpic");
            }

            if (jsonObject.has("greetings")) {
                greetings = jsonObject.optString("greetings");
            }

            if (jsonObject.has("isSurplus")) {
                isSurplus = jsonObject.optString("isSurplus");
            }

            if (jsonObject.has("receiveName")) {
                receiveName = jsonObject.optString("receiveName");
            }

            if (jsonObject.has("receiveUid")) {
                receiveUid = jsonObject.optString("receiveUid");
            }

            if (jsonObject.has("type")) {
                type = jsonObject.optString("type");
            }
            if (jsonObject.has("extra")) {
                extra = jsonObject.optString("extra");
            }

            if (jsonObject.has("group_id")) {
                group_id = jsonObject.optString("group_id");
            }

            if (jsonObject.has("signature")) {
                signature = jsonObject.optString("signature");
            }

        } catch (JSONException e) {
        }
    }

    /**
     * Reads twelve strings with ParcelUtils in the exact order writeToParcel() writes them, then
     * the UserInfo; any change to one order must be made to the other.
     */
    public RedPromptMessage(Parcel in) {
        redpacketId = ParcelUtils.readFromParcel(in);
        sendId = ParcelUtils.readFromParcel(in);
        nickName = ParcelUtils.readFromParcel(in);
        headpic = ParcelUtils.readFromParcel(in);
        greetings = ParcelUtils.readFromParcel(in);
        isSurplus = ParcelUtils.readFromParcel(in);
        receiveName = ParcelUtils.readFromParcel(in);
        receiveUid = ParcelUtils.readFromParcel(in);
        type = ParcelUtils.readFromParcel(in);
        extra = ParcelUtils.readFromParcel(in);
        group_id = ParcelUtils.readFromParcel(in);
        signature = ParcelUtils.readFromParcel(in);
        this.setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    /**
     * Lets Android rebuild instances from a Parcel through the Parcel constructor.
     */
    public static final Creator<RedPromptMessage> CREATOR = new Creator<RedPromptMessage>() {
        @Override
        public RedPromptMessage createFromParcel(Parcel source) {
            return new RedPromptMessage(source);
        }

        @Override
        public RedPromptMessage[] newArray(int size) {
            return new RedPromptMessage[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with the Parcel constructor: redpacketId first, signature
        // last, UserInfo after all strings.
        ParcelUtils.writeToParcel(dest, redpacketId);
        ParcelUtils.writeToParcel(dest, sendId);
        ParcelUtils.writeToParcel(dest, nickName);
        ParcelUtils.writeToParcel(dest, headpic);
        ParcelUtils.writeToParcel(dest, greetings);
        ParcelUtils.writeToParcel(dest, isSurplus);
        ParcelUtils.writeToParcel(dest, receiveName);
        ParcelUtils.writeToParcel(dest, receiveUid);
        ParcelUtils.writeToParcel(dest, type);
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, group_id);
        ParcelUtils.writeToParcel(dest, signature);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    @Override
    public byte[] encode() {
        // Keys match those checked in the byte[] constructor; a null getter value makes Android's
        // org.json remove the key, so unset fields are left out, except group_id, which
        // getGroup_id() turns into "".
        JSONObject jsonObj = new JSONObject();

        // Exceptions from put() are ignored; keys added before the failure are still encoded.
        try {
            jsonObj.put("redpacketId", getRedpacketId());
            jsonObj.put("sendId", getSendId());
            jsonObj.put("nickName", getNickName());
            jsonObj.put("headpic", getHeadpic());
            jsonObj.put("greetings", getGreetings());
            jsonObj.put("isSurplus", getIsSurplus());
            jsonObj.put("receiveName", getReceiveName());
            jsonObj.put("receiveUid", getReceiveUid());
            jsonObj.put("type", getType());
            jsonObj.put("extra", getExtra());
            jsonObj.put("group_id", getGroup_id());
            jsonObj.put("signature", getSignature());
        } catch (Exception e) {

        }

        try {
            // Returns null only if UTF-8 is reported unsupported.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    public String getRedpacketId() {
        return redpacketId;
    }

    public void setRedpacketId(String redpacketId) {
        this.redpacketId = redpacketId;
    }

    public String getSendId() {
        return sendId;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public String getGreetings() {
        return greetings;
    }

    public void setGreetings(String greetings) {
        this.greetings = greetings;
    }

    public String getIsSurplus() {
        return isSurplus;
    }

    public void setIsSurplus(String isSurplus) {
        this.isSurplus = isSurplus;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }

    public String getReceiveUid() {
        return receiveUid;
    }

    public void setReceiveUid(String receiveUid) {
        this.receiveUid = receiveUid;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    @Override
    public String toString() {
        // Lists every field, printing null ones as the text null; the UserInfo is not included.
        return "RedPromptMessage{" +
                "redpacketId='" + redpacketId + '\'' +
                ", sendId='" + sendId + '\'' +
                ", nickName='" + nickName + '\'' +
                ", headpic='" + headpic + '\'' +
                ", greetings='" + greetings + '\'' +
                ", isSurplus='" + isSurplus + '\'' +
                ", receiveName='" + receiveName + '\'' +
                ", receiveUid='" + receiveUid + '\'' +
                ", type='" + type + '\'' +
                ", extra='" + extra + '\'' +
                ", group_id='" + group_id + '\'' +
                ", signature='" + signature + '\'' +
                '}';
    }
}
