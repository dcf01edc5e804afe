/*
 * Carries a shared file's name, size, type, web URL, bucket and etag as IM message content. encode
 * writes the six fields as UTF-8 JSON and the byte[] constructor reads them back by the same keys.
 * writeToParcel and the Parcel constructor move the same six fields plus the sender's UserInfo
 * through a Parcel in a fixed order that both sides must keep.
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

//文件
@MessageTag(value = "CN:FileMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class FileMessage extends MessageContent {

    public String name;
    /**
     * Held as text; a numeric JSON value such as 1024 is read back through optString as "1024".
     */
    public String file_size;
    public String type;
    public String fileWebUrl;
    public String bucket;
    public String etag;

    /**
     * Fields whose keys are absent stay null; a payload that does not parse is logged and leaves
     * every field null.
     */
    public FileMessage(byte[] data) {

        String jsonStr = null;

        try {
            // UTF-8 is required on every Java platform, so the catch below is not expected to run.
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            if (jsonObj.has("name"))
                this.name = (jsonObj.optString("name"));
            if (jsonObj.has("file_size"))
                this.file_size = (jsonObj.optString("file_size"));
            if (jsonObj.has("type"))
                this.type = (jsonObj.optString("type"));
            if (jsonObj.has("fileWebUrl"))
                this.fileWebUrl = (jsonObj.optString("fileWebUrl"));
            if (jsonObj.has("bucket"))
                this.bucket = (jsonObj.optString("bucket"));
            if (jsonObj.has("etag"))
                this.etag = (jsonObj.optString("etag"));

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public FileMessage() {

    }

    public static final Creator<FileMessage> CREATOR = new Creator<FileMessage>() {

        @Override
        public FileMessage createFromParcel(Parcel source) {
            return new FileMessage(source);
        }

        @Override
        public FileMessage[] newArray(int size) {
            return new FileMessage[size];
        }
    };

    @Override
    public byte[] encode() {
        // Null fields are dropped, because putting null removes the key, and they decode back as
        // null.
        JSONObject msg = new JSONObject();

        try {
            msg.put("name", name);
            msg.put("file_size", file_size);
            msg.put("type", type);
            msg.put("fileWebUrl", fileWebUrl);
            msg.put("bucket", bucket);
            msg.put("etag", etag);
        } catch (Exception e) {
        }

        try {
            return msg.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
            // The caller receives null only when the UTF-8 conversion fails.
            return null;
        }

    }


    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the read order in the Parcel constructor; adding a field means
     * appending it at the same position on both sides.
     */
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, name);
        ParcelUtils.writeToParcel(dest, file_size);
        ParcelUtils.writeToParcel(dest, type);
        ParcelUtils.writeToParcel(dest, fileWebUrl);
        ParcelUtils.writeToParcel(dest, bucket);
        ParcelUtils.writeToParcel(dest, etag);
        ParcelUtils.writeToParcel(dest, this.getUserInfo());
    }

    public FileMessage(Parcel in) {
        this.name = ParcelUtils.readFromParcel(in);
        this.file_size = ParcelUtils.readFromParcel(in);
        this.type = ParcelUtils.readFromParcel(in);
        this.fileWebUrl = ParcelUtils.readFromParcel(in);
        this.bucket = ParcelUtils.readFromParcel(in);
        this.etag = ParcelUtils.readFromParcel(in);
        // Restores the sender's UserInfo, written last by writeToParcel.
        this.setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }
}
