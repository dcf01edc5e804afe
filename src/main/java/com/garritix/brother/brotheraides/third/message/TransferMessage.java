/*
 * Carries a money transfer between a sender and a receiver as IM message content under the tag
 * XD:Transfer, which is counted and persisted. Eleven string fields hold the amount, the note, the
 * ids, names and pictures of both sides, an id, extra and a client-send flag. encode writes the
 * fields as a UTF-8 JSON object and the byte[] constructor reads the same keys back. writeToParcel
 * and the Parcel constructor, reached through CREATOR, pass the same fields in a fixed order
 * followed by the user info. obtain and the ten-argument constructor fill every field except
 * extra.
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
 * 转账消息
 */
@MessageTag(value = "XD:Transfer", flag = MessageTag.ISCOUNTED |
MessageTag.ISPERSISTED)
public class TransferMessage extends MessageContent {

    /**
     * 转账ID
     */
    private String redpacketId;

    /**
     * 发送人用户id
     */
    private String sendId;

    /**
     * 发送人用户名
     */
    private String sendName;

    /**
     * 发送人用户头像
     */
    private String sendPic;

    /**
     * 领取人用户id
     */
    private String receiveId;

    /**
     * 领取人用户名
     */
    private String receiveName;

    /**
     * 领取人用户头像
     */
    private String receivePic;

    /**
     * 留言
     */
    private String blessing;

    /**
     * 转账金额
     */
    private String amount;

    /**
     * 是否客户端发消息
     */
    private String isClientSend;

    /**
     * Only setExtra and the two decoding constructors fill this field, so it stays null after
     * obtain or either building constructor.
     */
    private String extra;

    public String getIsClientSend() {
        return isClientSend;
    }

    public void setIsClientSend(String isClientSend) {
        this.isClientSend = isClientSend;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    public TransferMessage() {
    }

    /**
     * Every parameter is a String and the order does not follow the fields: isClientSend comes
     * first, then the receiver, then the sender, then redpacketId, blessing and amount. Swapped
     * arguments still compile, so callers must keep this order.
     */
    public TransferMessage(String isClientSend, String receiveId, String receiveName, String receivePic, String sendId, String sendName, String sendPic, String redpacketId, String blessing, String amount) {
        this.receiveId = receiveId;
        this.receiveName = receiveName;
        this.receivePic = receivePic;
        this.sendId = sendId;
        this.sendName = sendName;
        this.sendPic = sendPic;
        this.redpacketId = redpacketId;
        this.blessing = blessing;
        this.amount = amount;
        this.isClientSend = isClientSend;
    }

    /**
     * 构造TransferMessage
     */
    public static TransferMessage obtain(String isClientSend, String receiveId, String receiveName, String receivePic,
                                         String sendId, String sendName, String sendPic,
                                         String redpacketId, String blessing,
                                         String amount) {
        // Passes its arguments to the ten-argument constructor in the same order, so the same
        // ordering rule applies to callers of obtain.
        return new TransferMessage(isClientSend, receiveId, receiveName, receivePic, sendId, sendName, sendPic, redpacketId, blessing,
                amount);
    }


    /**
     * 将消息属性封装成json对象,转换为 byte 数组
     *
     * @return 编码后的字符串 byte 数组
     */
    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();

        // JSONObject.put with a null value removes the name instead of storing it. A null field
        // therefore adds no key, the byte[] constructor finds no key, and the field comes back
        // null, so null survives a round trip.
        try {
            json.put("amount", getAmount());
            json.put("blessing", getBlessing());
            json.put("receiveId", getReceiveId());
            json.put("receiveName", getReceiveName());
            json.put("receivePic", getReceivePic());
            json.put("sendId", getSendId());
            json.put("sendName", getSendName());
            json.put("sendPic", getSendPic());
            json.put("redpacketId", getRedpacketId());
            json.put("extra", getExtra());
            json.put("isClientSend", getIsClientSend());

        } catch (Exception e) {

        }
        try {
            // UTF-8 must match the charset the byte[] constructor decodes with, or non-ASCII names
            // and notes would come back garbled.
            return json.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
        }
        // Reached only when the UTF-8 conversion throws.
        return null;
    }

    /**
     * Reverses encode. Each key is applied only when it is present. For example, a payload without
     * "extra" leaves extra null rather than setting the empty string that optString returns for a
     * missing key.
     */
    public TransferMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
        }

        try {
            // Malformed text throws here before any setter runs, and the exception is swallowed,
            // so every field stays null.
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("receiveId"))
                setReceiveId(jsonObject.optString("receiveId"));
            if (jsonObject.has("receiveName"))
                setReceiveName(jsonObject.optString("receiveName"));
            if (jsonObject.has("receivePic")) {
                setReceivePic(jsonObject.optString("receivePic"));
            }
            if (jsonObject.has("sendId"))
                setSendId(jsonObject.optString("sendId"));
            if (jsonObject.has("sendName"))
                setSendName(jsonObject.optString("sendName"));
            if (jsonObject.has("sendPic"))
                setSendPic(jsonObject.optString("sendPic"));
            if (jsonObject.has("redpacketId"))
                setRedpacketId(jsonObject.optString("redpacketId"));
            if (jsonObject.has("blessing"))
                setBlessing(jsonObject.optString("blessing"));
            if (jsonObject.has("amount"))
                setAmount(jsonObject.optString("amount"));
            if (jsonObject.has("extra"))
                setExtra(jsonObject.optString("extra"));
            if (jsonObject.has("isClientSend"))
                setIsClientSend(jsonObject.optString("isClientSend"));
        } catch (JSONException e) {
        }

    }

    /**
     * Reads the eleven strings in exactly the order writeToParcel writes them, then the user info.
     * A field added, removed or moved on one side must be mirrored on the other, or every later
     * value lands in the wrong field.
     */
    public TransferMessage(Parcel in) {
        receiveId = in.readString();
        receiveName = in.readString();
        receivePic = in.readString();
        sendId = in.readString();
        sendName = in.readString();
        sendPic = in.readString();
        redpacketId = in.readString();
        blessing = in.readString();
        amount = in.readString();
        extra = in.readString();
        isClientSend = in.readString();
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    /**
     * 描述了包含在 Parcelable 对象排列信息中的特殊对象的类型。
     *
     * @return 一个标志位，表明Parcelable对象特殊对象类型集合的排列。
     */
    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * 将类的数据写入外部提供的 Parcel 中
     *
     * @param dest  对象被写入的 Parcel。
     * @param flags 对象如何被写入的附加标志。
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is receiver, sender, redpacketId, blessing, amount, extra, isClientSend,
        // then the user info. The Parcel constructor depends on this order.
        dest.writeString(receiveId);
        dest.writeString(receiveName);
        dest.writeString(receivePic);
        dest.writeString(sendId);
        dest.writeString(sendName);
        dest.writeString(sendPic);
        dest.writeString(redpacketId);
        dest.writeString(blessing);
        dest.writeString(amount);
        dest.writeString(extra);
        dest.writeString(isClientSend);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }


    /**
     * Lets Android rebuild instances through the Parcel constructor and allocate typed arrays when
     * the message is unparcelled.
     */
    public static final Parcelable.Creator<TransferMessage> CREATOR = new Creator<TransferMessage>() {


        @Override
        public TransferMessage createFromParcel(Parcel source) {
            return new TransferMessage(source);
        }

        @Override
        public TransferMessage[] newArray(int size) {
            return new TransferMessage[size];
        }

    };

    /**
     * 获取留言
     */
    public String getBlessing() {
        return blessing;
    }

    /**
     * 设置留言
     */
    public void setBlessing(String blessing) {
        this.blessing = blessing;
    }

    /**
     * 获取红包id
     */
    public String getRedpacketId() {
        return redpacketId;
    }

    /**
     * 获取领取人用户id
     */
    public String getReceiveId() {
        return receiveId;
    }

    /**
     * 设置领取人用户id
     */
    public void setReceiveId(String receiveId) {
        this.receiveId = receiveId;
    }

    /**
     * 获取领取人用户名
     */
    public String getReceiveName() {
        return receiveName;
    }

    /**
     * 设置领取人用户名
     */
    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }

    /**
     * 获取领取人用户头像
     */
    public String getReceivePic() {
        return receivePic;
    }

    /**
     * 设置领取人用户头像
     */
    public void setReceivePic(String receivePic) {
        this.receivePic = receivePic;
    }

    /**
     * 获取发送人用户id
     */
    public String getSendId() {
        return sendId;
    }

    /**
     * 设置发送人用户id
     */
    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    /**
     * 获取发送人用户名
     */
    public String getSendName() {
        return sendName;
    }


    /**
     * 设置发送人用户名
     */
    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    /**
     * 获取发送人用户头像
     */
    public String getSendPic() {
        return sendPic;
    }

    /**
     * 设置发送人用户头像
     */
    public void setSendPic(String sendPic) {
        this.sendPic = sendPic;
    }

    /**
     * 设置红包id
     */
    public void setRedpacketId(String redpacketId) {
        this.redpacketId = redpacketId;
    }

    /**
     * 获取红包金额
     */
    public String getAmount() {
        // The amount is kept as the string it was given or decoded as; nothing here parses or
        // formats it.
        return amount;
    }

    /**
     * 设置红包金额
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }
}
