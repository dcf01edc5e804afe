/*
 * Carries a contact notice that points at another user by targetId and targetNickname and holds a
 * message text. encode writes the three fields to UTF-8 JSON under keys named exactly like the
 * fields. The byte[] constructor maps those keys back and leaves the field of any absent key null.
 * writeToParcel and the Parcel constructor pass the same three strings through Rong's ParcelUtils
 * and then the sender UserInfo, so their orders must stay aligned.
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
 * 新消息
 *
 */
@MessageTag(value = "CN:ContactMessage", flag = 3)
public class AssistantMessage extends MessageContent {
    private String targetId;
    private String message;
    private String targetNickname;

    public AssistantMessage() {
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setTargetNickname(String targetNickname) {
        this.targetNickname = targetNickname;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetNickname() {
        return targetNickname;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The argument order is targetId, targetNickname, message, which differs from the field
     * declaration order; obtain forwards its arguments in this same order.
     */
    public AssistantMessage(String targetId, String targetNickname, String message) {
        this.targetId = targetId;
        this.targetNickname = targetNickname;
        this.message = message;
    }


    public static AssistantMessage obtain(String targetId, String targetNickname, String message) {
        return new AssistantMessage(targetId, targetNickname, message);
    }




    /**
     * 给消息赋值。
     *
     * @param data 消息的 json 数据。
     */
    public AssistantMessage(byte[] data) {
        String jsonStr = null;

        try {
            // UTF-8 is a mandatory charset on every Java platform, so the empty catch below is not
            // expected to run.
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
        }
        try {
            // If the bytes are not a JSON object, the exception is swallowed and all three fields
            // stay null; after a successful parse, each present key is copied directly into its
            // field.
            JSONObject jsonObjec = new JSONObject(jsonStr);

            if (jsonObjec.has("targetId")) {
                targetId = jsonObjec.optString("targetId");
            }

            if (jsonObjec.has("targetNickname")) {
                targetNickname = jsonObjec.optString("targetNickname");
            }

            if (jsonObjec.has("message")) {
                message = jsonObjec.optString("message");

            }

        } catch (JSONException e) {

        }

    }

    /**
     * 构造函数。
     *
     * @param in 初始化传入的 Parcel。
     */
    public AssistantMessage(Parcel in) {

        // Reads targetId, targetNickname and message in the order writeToParcel wrote them, then
        // the UserInfo; reordering either side silently swaps values between fields.
        targetId = ParcelUtils.readFromParcel(in);
        targetNickname = ParcelUtils.readFromParcel(in);
        message = ParcelUtils.readFromParcel(in);
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    public static final Parcelable.Creator<AssistantMessage> CREATOR = new Parcelable.Creator<AssistantMessage>() {

        /**
         * 将 Parcel 读取到 Message 中。
         *
         * @param source Parcel。
         * @return Message。
         */
        @Override
        public AssistantMessage createFromParcel(Parcel source) {
            return new AssistantMessage(source);
        }

        /**
         * 创建一个类型为Message，大小为size的数组。
         *
         * @param size Message数组的大小。
         * @return 指定大小的Message数组。
         */
        @Override
        public AssistantMessage[] newArray(int size) {
            return new AssistantMessage[size];
        }
    };

    /**
     * 描述了包含在这个Parcelable对象的编组实例的特殊对象的种类。
     *
     * @return 一个标志位掩码。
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

        ParcelUtils.writeToParcel(dest, targetId);
        ParcelUtils.writeToParcel(dest, targetNickname);
        ParcelUtils.writeToParcel(dest, message);

        ParcelUtils.writeToParcel(dest, getUserInfo());

    }

    /**
     * 将消息数据编码为 JSON 字节数组。
     *
     * @return 编码后的字节数组。
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {

            // Android's JSONObject.put removes the key for a null value, so obtain("42", null,
            // "hi") encodes only targetId and message, and decoding that result gives
            // targetNickname null.
            jsonObj.put("targetId", getTargetId());
            jsonObj.put("targetNickname", getTargetNickname());
            jsonObj.put("message", getMessage());


        } catch (Exception e) {

        }

        try {
            // UTF-8 is a mandatory charset, so the fall-through return of null is not expected in
            // practice.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
        }

        return null;
    }
}
