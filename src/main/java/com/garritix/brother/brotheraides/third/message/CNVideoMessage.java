/*
 * Describes a video chat message for the Rong IM library under the tag CN:VideoMsg, with
 * VideoMessageHandler as its handler. An instance is built from a recorded clip (group id, first
 * frame, length in milliseconds, path, size and orientation) or from a collected item plus a URL
 * domain; its public fields are then read and set directly. encode writes the fields as UTF-8 JSON
 * and the byte-array constructor reads them back. writeToParcel and the Parcel constructor carry
 * the fields and the UserInfo in one fixed order. stitchingCollectionJson writes file_size,
 * duration and orientation, the keys the collection constructor reads from a bean's extra.
 */
package com.garritix.brother.brotheraides.third.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.garritix.brother.brotheraides.bean.CollectionUploadMsgBean;
import com.garritix.brother.brotheraides.third.handler.VideoMessageHandler;
import com.garritix.brother.brotheraides.util.JsonUtils;
import com.garritix.brother.brotheraides.util.AppUtils2;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "CN:VideoMsg", flag = 3, messageHandler = VideoMessageHandler.class)
public class CNVideoMessage extends MessageContent {
    //{"groupId":%@, "bucket":%@, "fileWebUrl":%@, "firstFrameImage":%@, "duration":%@,"localPath":%@}
    public long maxProgress; //上传最大进度
    public long progress; //上传进度

    public long file_size;
    public String groupId;
    public String bucket;
    /**
     * In the collection constructor, fileWebUrl keeps the item's content as given, while
     * fileWebHttpUrl gets the domain prefixed.
     */
    public String fileWebUrl;
    public String fileWebHttpUrl;

    public String firstFrameLocalPath;
    public String etag;
    public String firstFrameImage;
    public String duration; //长度，以秒为单位
    public String localPath;
    public String orientation;

    public String extra; //拓展字段

    public String rotate;

    /**
     * put drops null values, so a reader sees those keys as missing; the collection constructor
     * then takes file_size as 0, duration as null and orientation as "-1". firstFrameImage is
     * written here, but that constructor derives it again from the file URL.
     */
    public String stitchingCollectionJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("file_size", file_size);
            jsonObject.put("duration", duration);
            jsonObject.put("orientation", orientation);
            jsonObject.put("rotate", rotate);
            jsonObject.put("firstFrameImage", firstFrameImage);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return jsonObject.toString();
    }

    /**
     * Rebuilds a message from a collected item. A missing file_size is read as 0 and a missing
     * duration as null; the other fields are still set. A missing orientation becomes "-1".
     */
    public CNVideoMessage(CollectionUploadMsgBean bean, String domain) {
        // The first frame is derived from the full URL domain + content before any field is
        // assigned. fileWebHttpUrl uses the same joining with no separator added, so "D/" and
        // "v.mp4" give "D/v.mp4".
        try {
            JSONObject extra = JsonUtils.toJsonObject(bean.extra);
            long file_size = extra.optLong("file_size");
            String duration = extra.optString("duration", null);
            String orientation = extra.has("orientation") ? extra.getString("orientation") : "-1";
            this.firstFrameImage = AppUtils2.getVideoFirstFrameBase64(domain + bean.content);
            this.file_size = file_size;
            this.duration = duration;
            // etag holds the collection id on this path.
            this.etag = bean.collection_id;
            this.fileWebUrl = bean.content;
            this.fileWebHttpUrl = domain + bean.content;
            this.orientation = orientation;
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }


    /**
     * duration arrives in milliseconds and is stored as whole seconds in double text form. For
     * example, 12345 gives 12.345f, floor gives 12.0, and the stored string is "12.0". A negative
     * value such as -500 becomes "-1.0".
     */
    public CNVideoMessage(String groupId, String firstFrameImage, long duration, String localPath, long size, String orientation, String rotate) {
        Log.w("cnvideo", "视频时长 = " + duration);
        this.groupId = groupId;
        this.firstFrameImage = firstFrameImage;
        this.duration = Math.floor(duration / 1000f) + "";
        this.localPath = localPath;
        this.file_size = size;
        this.orientation = orientation;
        this.rotate = rotate;
    }

    /**
     * All fields stay null or 0 until they are assigned directly.
     */
    public CNVideoMessage() {
    }

    /**
     * Reads file_size, then twelve strings, then the UserInfo, mirroring writeToParcel; both
     * methods must keep this exact order.
     */
    public CNVideoMessage(Parcel in) {

        file_size = ParcelUtils.readLongFromParcel(in);
        groupId = ParcelUtils.readFromParcel(in);
        bucket = ParcelUtils.readFromParcel(in);
        fileWebUrl = ParcelUtils.readFromParcel(in);
        fileWebHttpUrl = ParcelUtils.readFromParcel(in);
        etag = ParcelUtils.readFromParcel(in);
        firstFrameImage = ParcelUtils.readFromParcel(in);
        firstFrameLocalPath = ParcelUtils.readFromParcel(in);
        duration = ParcelUtils.readFromParcel(in);
        localPath = ParcelUtils.readFromParcel(in);
        orientation = ParcelUtils.readFromParcel(in);
        extra = ParcelUtils.readFromParcel(in);
        rotate = ParcelUtils.readFromParcel(in);
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    public CNVideoMessage(byte[] data){

        String jsonStr = null;

        try {
            // Reads the bytes as UTF-8, matching encode.
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
        }

        try {
            // Keys are applied only when present. A payload that is not a JSON object is caught
            // below and leaves every field at its default, because the opt getters never throw.
            JSONObject jsonObj = new JSONObject(jsonStr);

            // optLong also accepts a numeric string such as "20", and gives 0 when the value
            // cannot be read as a number.
            if (jsonObj.has("file_size")) {
                file_size = jsonObj.optLong("file_size");
            }

            if (jsonObj.has("groupId")) {
                groupId = jsonObj.optString("groupId");
            }

            if (jsonObj.has("bucket")) {
                bucket = jsonObj.optString("bucket");
            }

            if (jsonObj.has("fileWebUrl")) {
                fileWebUrl = jsonObj.optString("fileWebUrl");
            }

            if (jsonObj.has("fileWebHttpUrl")) {
                fileWebHttpUrl = jsonObj.optString("fileWebHttpUrl");
            }

            if (jsonObj.has("etag")) {
                etag = jsonObj.optString("etag");
            }

            if (jsonObj.has("firstFrameImage")) {
                firstFrameImage = jsonObj.optString("firstFrameImage");
            }

            if (jsonObj.has("firstFrameLocalPath")) {
                firstFrameLocalPath = jsonObj.optString("firstFrameLocalPath");
            }

            if (jsonObj.has("duration")) {
                duration = jsonObj.optString("duration");
            }

            if (jsonObj.has("localPath")) {
                localPath = jsonObj.optString("localPath");
            }

            if (jsonObj.has("orientation")) {
                orientation = jsonObj.optString("orientation");
            }

            if (jsonObj.has("extra")) {
                extra = jsonObj.optString("extra");
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }


    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            // put removes a key whose value is null, so unset strings are absent and the decoder
            // leaves them null. file_size is a primitive and so is always written.
            jsonObj.put("file_size", file_size);
            jsonObj.put("groupId",groupId);
            jsonObj.put("bucket",bucket);
            jsonObj.put("fileWebUrl",fileWebUrl);
            jsonObj.put("fileWebHttpUrl",fileWebHttpUrl);
            jsonObj.put("etag",etag);
            jsonObj.put("firstFrameImage",firstFrameImage);
            jsonObj.put("firstFrameLocalPath",firstFrameLocalPath);
            jsonObj.put("duration",duration);
            jsonObj.put("localPath",localPath);
            jsonObj.put("orientation",orientation);
            jsonObj.put("extra",extra);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
        }

        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Uses ParcelUtils for the long and for every string; the Parcel constructor reads them
        // back with the matching ParcelUtils calls in this order, with UserInfo last.
        ParcelUtils.writeToParcel(dest,file_size);
        ParcelUtils.writeToParcel(dest,groupId);
        ParcelUtils.writeToParcel(dest,bucket);
        ParcelUtils.writeToParcel(dest,fileWebUrl);
        ParcelUtils.writeToParcel(dest,fileWebHttpUrl);
        ParcelUtils.writeToParcel(dest,etag);
        ParcelUtils.writeToParcel(dest,firstFrameImage);
        ParcelUtils.writeToParcel(dest,firstFrameLocalPath);
        ParcelUtils.writeToParcel(dest, duration);
        ParcelUtils.writeToParcel(dest, localPath);
        ParcelUtils.writeToParcel(dest, orientation);
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, rotate);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    /**
     * createFromParcel goes through the Parcel constructor.
     */
    public static final Parcelable.Creator<CNVideoMessage> CREATOR = new Parcelable.Creator() {

        @Override
        public CNVideoMessage createFromParcel(Parcel source) {
            return new CNVideoMessage(source);
        }

        @Override
        public CNVideoMessage[] newArray(int size) {
            return new CNVideoMessage[size];
        }
    };

}
