/*
 * Carries a system notice made of a title, a creation-time string and a message body. encode
 * writes the three fields as UTF-8 JSON under the keys title, create_time and message. The byte[]
 * constructor reads those keys back, and any key absent from the JSON leaves its field null.
 * writeToParcel and the Parcel constructor move the same fields through Rong's ParcelUtils
 * helpers, followed by the sender UserInfo, and the two must keep the same order.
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
 * 小秘书消息
 *
 */
@MessageTag(value = "CN:SystemMessage", flag = 3)
public class AssistanSystemMessage extends MessageContent {
    private String title; //标题
    private String create_time; //时间
    private String message; //内容

    public AssistanSystemMessage() {
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getTitle() {
        return title;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Public, and also reached through obtain, which only forwards its arguments in the same
     * order.
     */
    public AssistanSystemMessage(String title, String create_time, String message) {
        this.title = title;
        this.create_time = create_time;
        this.message = message;
    }

    public static AssistanSystemMessage obtain(String title, String create_time, String message) {
        return new AssistanSystemMessage(title, create_time, message);
    }


    /**
     * 给消息赋值。
     *
     * @param data 消息的 json 数据。
     */
    public AssistanSystemMessage(byte[] data) {
        String jsonStr = null;

        try {
            // UTF-8 support is required on every Java platform, so the empty catch below is not
            // expected to run.
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
        }
        try {
            // Malformed or non-object JSON throws here and is swallowed, which leaves title,
            // create_time and message all null; the fields are assigned directly, not through the
            // setters.
            JSONObject jsonObjec = new JSONObject(jsonStr);

            if (jsonObjec.has("title")) {
                title = jsonObjec.optString("title");
            }

            if (jsonObjec.has("create_time")) {
                create_time = jsonObjec.optString("create_time");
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
    public AssistanSystemMessage(Parcel in) {

        // Reads must follow writeToParcel exactly: title, create_time, message, then the UserInfo.
        // Changing one side without the other shifts every later field.
        title = ParcelUtils.readFromParcel(in);
        create_time = ParcelUtils.readFromParcel(in);
        message = ParcelUtils.readFromParcel(in);
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    public static final Parcelable.Creator<AssistanSystemMessage> CREATOR = new Parcelable.Creator<AssistanSystemMessage>() {

        /**
         * 将 Parcel 读取到 Message 中。
         *
         * @param source Parcel。
         * @return Message。
         */
        @Override
        public AssistanSystemMessage createFromParcel(Parcel source) {
            return new AssistanSystemMessage(source);
        }

        /**
         * 创建一个类型为Message，大小为size的数组。
         *
         * @param size Message数组的大小。
         * @return 指定大小的Message数组。
         */
        @Override
        public AssistanSystemMessage[] newArray(int size) {
            return new AssistanSystemMessage[size];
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

        ParcelUtils.writeToParcel(dest, title);
        ParcelUtils.writeToParcel(dest, create_time);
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

            // Android's JSONObject.put drops null values, so a message from obtain("Notice", null,
            // "body") encodes without a create_time key and decodes back with create_time null.
            jsonObj.put("title", getTitle());
            jsonObj.put("create_time", getCreate_time());
            jsonObj.put("message", getMessage());


        } catch (Exception e) {

        }

        try {
            // Returns null only if UTF-8 encoding fails, which the platform's required charset
            // support rules out.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
        }

        return null;
    }
}
