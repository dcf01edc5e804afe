/*
 * Describes a shared file as chat content tagged "CN:FileMsg": its name, size, type, web URL,
 * bucket and etag. Unlike the other message classes here, it has no accessors. The byte[]
 * constructor assigns the public fields directly from JSON keys of the same names, and the Parcel
 * constructor assigns them in a fixed order. encode and writeToParcel read the fields back out in
 * those same two forms.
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

@MessageTag(value = "CN:FileMsg", flag = 3)
public class CNFileMessage extends MessageContent {

    public String name;
    /**
     * The size is held as a string and passed through without parsing.
     */
    public String file_size;
    public String type;
    public String fileWebUrl;
    public String bucket;
    public String etag;

    public CNFileMessage() {
    }

    /**
     * On a JSON parse failure, the stack trace is printed and the failure is otherwise ignored,
     * leaving all fields null.
     */
    public CNFileMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // A missing key leaves its field null rather than the empty string optString would
            // return.
            if (jsonObject.has("name")) {
                name = jsonObject.optString("name");

            }
            if (jsonObject.has("file_size")) {
                file_size = jsonObject.optString("file_size");

            }
            if (jsonObject.has("type")) {
                type = jsonObject.optString("type");

            }
            if (jsonObject.has("fileWebUrl")) {
                fileWebUrl = jsonObject.optString("fileWebUrl");
            }
            if (jsonObject.has("bucket")) {
                bucket = jsonObject.optString("bucket");
            }
            if (jsonObject.has("etag")) {
                etag = jsonObject.optString("etag");
            }

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Must read in writeToParcel's order: name, file_size, type, fileWebUrl, bucket, etag, then
     * UserInfo.
     */
    public CNFileMessage(Parcel in) {
        name = ParcelUtils.readFromParcel(in);
        file_size = ParcelUtils.readFromParcel(in);
        type = ParcelUtils.readFromParcel(in);
        fileWebUrl = ParcelUtils.readFromParcel(in);
        bucket = ParcelUtils.readFromParcel(in);
        etag = ParcelUtils.readFromParcel(in);
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }


    @Override
    public void writeToParcel(Parcel out, int flags) {
        ParcelUtils.writeToParcel(out, name);
        ParcelUtils.writeToParcel(out, file_size);
        ParcelUtils.writeToParcel(out, type);
        ParcelUtils.writeToParcel(out, fileWebUrl);
        ParcelUtils.writeToParcel(out, bucket);
        ParcelUtils.writeToParcel(out, etag);
        ParcelUtils.writeToParcel(out, getUserInfo());

    }

    /**
     * Required by Parcelable. It rebuilds instances through the Parcel constructor, so it depends
     * on that field order.
     */
    public static final Parcelable.Creator<CNFileMessage> CREATOR = new Parcelable.Creator<CNFileMessage>() {
        @Override
        public CNFileMessage createFromParcel(Parcel source) {
            return new CNFileMessage(source);
        }

        @Override
        public CNFileMessage[] newArray(int size) {
            return new CNFileMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public byte[] encode() {
        // Null fields are dropped by put, so the encoded JSON contains only the fields that are
        // set.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("name", name);
            jsonObj.put("file_size", file_size);
            jsonObj.put("type", type);
            jsonObj.put("fileWebUrl", fileWebUrl);
            jsonObj.put("bucket", bucket);
            jsonObj.put("etag", etag);
        } catch (Exception e) {
        }
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
        }
        // Reached only when UTF-8 is unsupported, in which case the caller receives null.
        return null;
    }


}
