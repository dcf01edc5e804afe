/*
 * Defines a custom red-packet chat message for the Rong IM library, tagged "XD:Red" and flagged to
 * be counted as unread and persisted. Its sixteen string fields travel two ways. encode() writes
 * them as a UTF-8 JSON object and the byte[] constructor reads the same keys back. writeToParcel()
 * and the Parcel constructor copy them, followed by the attached UserInfo, in one set order for
 * passing between Android components. Constructors and the obtained/obtainExtra factories only
 * fill fields, and every field is public, so callers may also assign them directly.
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

/**
 * 自定义红包消息
 */
@MessageTag(value = "XD:Red", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class RedMessage extends MessageContent {

    /**
     * All sixteen fields are plain strings, even flags and the amount; any of them may be null,
     * since no constructor fills all of them and decoding sets only keys present in the JSON.
     */
    public String receiveId;//领取红包人的id
    public String receiveName;//领取红包人的名字
    public String receivePic;//领取红包人的头像
    public String sendId;//发送的id(发送红包者的id)
    public String sendName;//发送红包人的名字
    public String sendPic;//发送红包人的头像
    public String redpacketId;//红包的id
    public String blessing;//祝福语
    public String type;//红包类型
    public String signature;//签名
    public String extra;//类型
    public String isClientSend;  //客户端的消息类型
    /**
     * Filled by the extra argument of the eleven-argument constructor and obtainExtra, not by the
     * extra field above.
     */
    public String redpacket_extra;  //类型
    public String resendSign;
    /**
     * Kept exactly as received; getAmount() hides null and "0", but encode() and the parcel use
     * this raw value.
     */
    public String amount;  //金额
    public String redpacket_style; //红包皮肤

    public String getRedpacket_extra() {
        return redpacket_extra;
    }

    public void setRedpacket_extra(String redpacket_extra) {
        this.redpacket_extra = redpacket_extra;
    }

    public String getIsClientSend() {
        return isClientSend;
    }

    /**
     * Private, so outside code sets isClientSend through the constructors or the public field; the
     * byte[] constructor uses this setter when decoding.
     */
    private void setIsClientSend(String isClientSend) {
        this.isClientSend = isClientSend;
    }


    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Builds an instance with every field null; callers fill the public fields or setters before
     * sending.
     */
    public RedMessage() {
    }

    /**
     * @param type        红包类型
     * @param redpacketId 红包的id
     * @param blessing    祝福语
     */
    public RedMessage(String type, String redpacketId, String blessing) {
        // Leaves sender, receiver and isClientSend null, so encode() omits those keys, except
        // sendPic, which getSendPic() turns into a single space.
        this.redpacketId = redpacketId;
        this.type = type;
        this.blessing = blessing;
    }

    /**
     * @param isClientSend 是否是自己发送的消息
     * @param receiveId    领取人ID
     * @param receiveName  领取人昵称
     * @param receivePic   领取人头像
     * @param sendId       发送人id
     * @param sendName     发送人昵称
     * @param sendPic      发送人头像
     * @param redpacketId  红包 id
     * @param blessing     祝福语
     */
    public RedMessage(String isClientSend, String receiveId, String receiveName, String receivePic,
                      String sendId, String sendName, String sendPic, String redpacketId, String blessing) {
        this.receiveId = receiveId;
        this.receiveName = receiveName;
        this.receivePic = receivePic;
        this.sendId = sendId;
        this.sendName = sendName;
        this.sendPic = sendPic;
        this.redpacketId = redpacketId;
        this.blessing = blessing;
        // Both longer constructors set type to "1" whatever the arguments; only the three-argument
        // constructor or setType() gives another value.
        this.type = "1";
        this.isClientSend = isClientSend;

    }


    /**
     * @param isClientSend 是否是自己发送的消息
     * @param receiveId    领取人ID
     * @param receiveName  领取人昵称
     * @param receivePic   领取人头像
     * @param sendId       发送人id
     * @param sendName     发送人昵称
     * @param sendPic      发送人头像
     * @param redpacketId  红包 id
     * @param blessing     祝福语
     * @param extra        红包类型
     * @param style        红包皮肤
     */
    public RedMessage(String isClientSend, String receiveId, String receiveName, String receivePic,
                      String sendId, String sendName, String sendPic, String redpacketId, String blessing
            , String extra, String style) {
        this.receiveId = receiveId;
        this.receiveName = receiveName;
        this.receivePic = receivePic;
        this.sendId = sendId;
        this.sendName = sendName;
        this.sendPic = sendPic;
        this.redpacketId = redpacketId;
        this.blessing = blessing;
        this.type = "1";
        this.isClientSend = isClientSend;
        // The extra argument is stored in redpacket_extra; the extra field stays null.
        this.redpacket_extra = extra;
        this.redpacket_style = style;
    }


    /**
     * Wraps the nine-argument constructor, so type is "1" and redpacket_extra, redpacket_style,
     * signature, amount and resendSign stay null.
     */
    public static RedMessage obtained(String isClientSend, String receiveId, String receiveName,
                                      String receivePic, String sendId, String sendName,
                                      String sendPic, String redpacketId, String blessing) {

        return new RedMessage(isClientSend, receiveId, receiveName, receivePic, sendId, sendName,
                sendPic, redpacketId, blessing);
    }

    /**
     * Wraps the eleven-argument constructor; its extra and style arguments end up in
     * redpacket_extra and redpacket_style.
     */
    public static RedMessage obtainExtra(String isClientSend, String receiveId, String receiveName,
                                         String receivePic, String sendId, String sendName,
                                         String sendPic, String redpacketId, String blessing
            , String extra, String style) {

        return new RedMessage(isClientSend, receiveId, receiveName, receivePic, sendId, sendName,
                sendPic, redpacketId, blessing,extra, style);
    }

    @Override
    public byte[] encode() {
        // Keys here must match those read by the byte[] constructor; with Android's org.json a
        // null value passed to put() removes the key, so null fields are absent from the output
        // and stay null after decoding.
        JSONObject jsonObj = new JSONObject();
        try {
            // Most values go through getters, so sendPic is sent as " " when null; resendSign,
            // amount and redpacket_style are read straight from the fields, so amount keeps a "0"
            // that getAmount() would blank.
            jsonObj.put("blessing", getBlessing());
            jsonObj.put("receiveId", getReceiveId());
            jsonObj.put("receiveName", getReceiveName());
            jsonObj.put("receivePic", getReceivePic());
            jsonObj.put("sendId", getSendId());
            jsonObj.put("sendName", getSendName());
            jsonObj.put("sendPic", getSendPic());
            jsonObj.put("redpacketId", getRedpacketId());
            jsonObj.put("type", getType());
            jsonObj.put("signature", getSignature());
            jsonObj.put("extra", getExtra());
            jsonObj.put("isClientSend", getIsClientSend());
            jsonObj.put("redpacket_extra", getRedpacket_extra());
            jsonObj.put("resendSign", resendSign);
            jsonObj.put("amount", amount);
            jsonObj.put("redpacket_style", redpacket_style);

        } catch (Exception e) {
            // A failed put is only logged; the keys added before it are still encoded.
            ThrowableExtension.printStackTrace(e);
        }

        try {
            // Example: a message with only redpacketId "12" and type "1" set encodes as the UTF-8
            // bytes of {"sendPic":" ","redpacketId":"12","type":"1"}.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
        }
        // Reached only if UTF-8 is reported unsupported; callers then get null.
        return null;
    }

    /**
     * Counterpart of encode(): each field is set only when its key exists, so a missing key leaves
     * the field null rather than empty.
     */
    public RedMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
        }
        try {
            // Only this parse can throw JSONException; on failure it is logged and all fields stay
            // null.
            JSONObject jsonObject = new JSONObject(jsonStr);

            if (jsonObject.has("receiveId")) {
                setReceiveId(jsonObject.optString("receiveId"));
            }

            if (jsonObject.has("receiveName")) {
                setReceiveName(jsonObject.optString("receiveName"));
            }

            if (jsonObject.has("receivePic")) {
                setReceivePic(jsonObject.optString("receivePic"));
            }

            if (jsonObject.has("sendId")) {
                setSendId(jsonObject.optString("sendId"));
            }

            if (jsonObject.has("sendName")) {
                setSendName(jsonObject.optString("sendName"));
            }

            if (jsonObject.has("sendPic")) {
                setSendPic(jsonObject.optString("sendPic"));
            }

            if (jsonObject.has("redpacketId")) {
                setRedpacketId(jsonObject.optString("redpacketId"));
            }

            if (jsonObject.has("blessing")) {
                setBlessing(jsonObject.optString("blessing"));
            }

            if (jsonObject.has("type")) {
                setType(jsonObject.optString("type"));
            }

            if (jsonObject.has("signature")) {
                setSignature(jsonObject.optString("signature"));
            }

            if (jsonObject.has("extra")) {
                setExtra(jsonObject.optString("extra"));
            }

            if (jsonObject.has("isClientSend")) {
                setIsClientSend(jsonObject.optString("isClientSend"));
            }

            if (jsonObject.has("redpacket_extra")) {
                setRedpacket_extra(jsonObject.optString("redpacket_extra"));
            }

            if (jsonObject.has("resendSign")) {
                // These three keys are assigned straight to their fields because there are no
                // setters for them.
                resendSign = jsonObject.optString("resendSign");
            }
            if (jsonObject.has("amount")) {
                amount = jsonObject.optString("amount");
            }
            if (jsonObject.has("redpacket_style")) {
                redpacket_style = jsonObject.optString("redpacket_style");
            }

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Reads strings in exactly the order writeToParcel() writes them; adding, removing or
     * reordering a field in one method without the other shifts every later value.
     */
    public RedMessage(Parcel in) {
        receiveId = in.readString();
        receiveName = in.readString();
        receivePic = in.readString();
        sendId = in.readString();

        sendName = in.readString();
        sendPic = in.readString();
        redpacketId = in.readString();
        blessing = in.readString();
        type = in.readString();
        signature = in.readString();
        extra = in.readString();
        isClientSend = in.readString();
        redpacket_extra = in.readString();
        resendSign = in.readString();
        amount = in.readString();
        redpacket_style = in.readString();

        // The attached UserInfo comes last in the parcel, after all sixteen strings, matching
        // writeToParcel().
        this.setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    /**
     * Lets Android rebuild messages from a Parcel by delegating to the Parcel constructor.
     */
    public static final Creator<RedMessage> CREATOR = new Creator<RedMessage>() {

        @Override
        public RedMessage createFromParcel(Parcel source) {
            return new RedMessage(source);
        }

        @Override
        public RedMessage[] newArray(int size) {
            return new RedMessage[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * The flags argument is not used; the output depends only on the fields and the UserInfo.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(receiveId);
        dest.writeString(receiveName);
        dest.writeString(receivePic);
        dest.writeString(sendId);
        dest.writeString(sendName);
        dest.writeString(sendPic);
        dest.writeString(redpacketId);
        dest.writeString(blessing);
        dest.writeString(type);
        dest.writeString(signature);
        dest.writeString(extra);
        dest.writeString(isClientSend);
        dest.writeString(redpacket_extra);
        dest.writeString(resendSign);
        dest.writeString(amount);
        dest.writeString(redpacket_style);

        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    public String getBlessing() {
        return blessing;
    }

    public void setBlessing(String blessing) {
        this.blessing = blessing;
    }

    public String getReceiveId() {
        return receiveId;
    }

    public void setReceiveId(String receiveId) {
        this.receiveId = receiveId;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }

    public String getReceivePic() {
        return receivePic;
    }

    public void setReceivePic(String receivePic) {
        this.receivePic = receivePic;
    }

    public String getSendId() {
        return sendId;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public String getSendName() {
        return sendName;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public String getSendPic() {
        // Never returns null: a missing avatar becomes a single space, which is also what encode()
        // sends.
        return sendPic == null ? " " : sendPic;
    }

    public void setSendPic(String sendPic) {
        this.sendPic = sendPic;
    }

    public String getRedpacketId() {
        return redpacketId;
    }

    public void setRedpacketId(String redpacketId) {
        this.redpacketId = redpacketId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getAmount() {
        // Returns "" for both null and "0"; for example "0" reads as empty while "8.88" is
        // returned unchanged, and the field itself is not altered.
        if (amount==null||"0".equals(amount)){
            return "";
        }else return amount;
    }
}
