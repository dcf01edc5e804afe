/*
 * Describes a video as IM message content under CN:VideoMsg, handled by VideoMessageHandler and
 * counted and persisted. An instance comes from a recording through the seven-argument
 * constructor, from a collection entry through the CollectionUploadMsgBean constructor, from
 * received bytes, or from a Parcel. encode and the byte[] constructor exchange a JSON object with
 * the same twelve keys. writeToParcel and the Parcel constructor carry those fields plus rotate
 * and the user info. progress and maxProgress are in neither form.
 */
package com.garritix.brother.brotheraides.third.message;

import android.os.Parcel;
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

/**
 * 视频
 */
@MessageTag(value = "CN:VideoMsg", messageHandler = VideoMessageHandler.class, flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)//注意 类名与 getObjectName() 定义的内容,最为重要//注意 MessageTag 的 值
public class VideoMessage extends MessageContent {

    /**
     * The file size as a long. It is written first in the parcel and stored as a number in the
     * JSON.
     */
    public long file_size;
    public String groupId;//聊天组的id
    public String bucket;//视频资源的地址
    public String fileWebUrl;//视频资源的地址 源地址
    public String fileWebHttpUrl;//oss的完整视频
    public String etag;//收藏的id
    public String firstFrameImage;//视频第一帧 图片的base64格式
    public String firstFrameLocalPath;//第一帧图片的地址
    public String duration;//视频的时长
    public String localPath;//本地的视频地址
    public String orientation;//视频是横屏还是竖屏
    public String extra;
    public String rotate;//旋转角度

    /**
     * Neither encoded nor parcelled, so both fields are 0 on any decoded copy.
     */
    public long progress;
    public long maxProgress;


    /**
     * Builds a small JSON string of the video's metadata. Its keys file_size, duration and
     * orientation are the ones the CollectionUploadMsgBean constructor reads back from cubm.extra.
     * That constructor does not read rotate or firstFrameImage from there; it computes
     * firstFrameImage from the file.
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
     * duration is in milliseconds. It is divided by 1000 as a float and floored, and the double
     * result is turned into text. For example, 65432 becomes "65.0", so the stored value carries a
     * trailing ".0".
     */
    public VideoMessage(String groupId, String firstFrameImage, long duration, String localPath, long file_size, String orientation, String rotate) {
        Log.w("cnvideo", "视频时长 = " + duration);
        this.groupId = groupId;
        this.firstFrameImage = firstFrameImage;
        this.duration = "" + Math.floor(duration / 1000f);
        this.localPath = localPath;
        this.file_size = file_size;
        this.orientation = orientation;
        this.rotate = rotate;
    }

    /**
     * A missing file_size is read as 0 and a missing duration as null; the other fields are still
     * filled. orientation falls back to "-1".
     * The first frame is read from deviceRoot plus the content path, the same string that is
     * stored as fileWebHttpUrl.
     */
    public VideoMessage(CollectionUploadMsgBean cubm, String deviceRoot) {
        try {
            JSONObject jsonObject = JsonUtils.toJsonObject(cubm.extra);
            long file_size = jsonObject.optLong("file_size");
            String duration = jsonObject.optString("duration", null);
            String orientation = jsonObject.has("orientation") ? jsonObject.getString("orientation") : "-1";
            this.firstFrameImage = AppUtils2.getVideoFirstFrameBase64(deviceRoot + cubm.content);
            this.duration = duration;
            this.file_size = file_size;
            this.orientation = orientation;
            // etag takes the collection id. fileWebUrl keeps the bare content path, while
            // fileWebHttpUrl joins it to deviceRoot; for example, root "/r/" and content "v.mp4"
            // give "/r/v.mp4".
            this.etag = cubm.collection_id;
            this.fileWebUrl = cubm.content;
            this.fileWebHttpUrl = deviceRoot + cubm.content;
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

    /**
     * Lets Android rebuild instances through the Parcel constructor and allocate typed arrays.
     */
    public static final Creator<VideoMessage> CREATOR = new Creator<VideoMessage>() {

        public VideoMessage createFromParcel(Parcel source) {
            return new VideoMessage(source);
        }

        public VideoMessage[] newArray(int size) {
            return new VideoMessage[size];
        }
    };

    public VideoMessage() {
    }


    /**
     * Reads must follow the order writeToParcel writes: file_size, twelve strings, then UserInfo.
     */
    public VideoMessage(Parcel in) {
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

    /**
     * Reverses encode. A key missing from the payload leaves its field at its default: 0 for
     * file_size and null for the strings. rotate, progress and the user info are not read from the
     * payload.
     */
    public VideoMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
        }

        try {
            // Malformed JSON is logged, and every field keeps its default.
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("file_size"))
                this.file_size = jsonObj.optLong("file_size");
            if (jsonObj.has("groupId"))
                this.groupId = jsonObj.optString("groupId");
            if (jsonObj.has("bucket"))
                this.bucket = jsonObj.optString("bucket");
            if (jsonObj.has("fileWebUrl"))
                this.fileWebUrl = jsonObj.optString("fileWebUrl");
            if (jsonObj.has("fileWebHttpUrl"))
                this.fileWebHttpUrl = jsonObj.optString("fileWebHttpUrl");
            if (jsonObj.has("etag"))
                this.etag = jsonObj.optString("etag");
            if (jsonObj.has("firstFrameImage"))
                this.firstFrameImage = jsonObj.optString("firstFrameImage");
            if (jsonObj.has("firstFrameLocalPath"))
                this.firstFrameLocalPath = jsonObj.optString("firstFrameLocalPath");
            if (jsonObj.has("duration"))
                this.duration = jsonObj.optString("duration");
            if (jsonObj.has("localPath"))
                this.localPath = jsonObj.optString("localPath");
            if (jsonObj.has("orientation"))
                this.orientation = jsonObj.optString("orientation");
            if (jsonObj.has("extra"))
                this.extra = jsonObj.optString("extra");
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            // put with a null value removes the name, so null string fields add no key, and a
            // decoded copy keeps them null.
            json.put("file_size", file_size);
            json.put("groupId", groupId);
            json.put("bucket", bucket);
            json.put("fileWebUrl", fileWebUrl);
            json.put("fileWebHttpUrl", fileWebHttpUrl);
            json.put("etag", etag);
            json.put("firstFrameImage", firstFrameImage);
            json.put("firstFrameLocalPath", firstFrameLocalPath);
            json.put("duration", duration);
            json.put("localPath", localPath);
            json.put("orientation", orientation);
            json.put("extra", extra);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        try {
            // The byte[] constructor decodes with the same UTF-8 charset.
            return json.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
        }
        // Reached only when the UTF-8 conversion throws.
        return null;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each value is written in turn with no names. Adding a field means inserting it at the
        // same position here and in the Parcel constructor.
        ParcelUtils.writeToParcel(dest, file_size);
        ParcelUtils.writeToParcel(dest, groupId);
        ParcelUtils.writeToParcel(dest, bucket);
        ParcelUtils.writeToParcel(dest, fileWebUrl);
        ParcelUtils.writeToParcel(dest, fileWebHttpUrl);
        ParcelUtils.writeToParcel(dest, etag);
        ParcelUtils.writeToParcel(dest, firstFrameImage);
        ParcelUtils.writeToParcel(dest, firstFrameLocalPath);
        ParcelUtils.writeToParcel(dest, duration);
        ParcelUtils.writeToParcel(dest, localPath);
        ParcelUtils.writeToParcel(dest, orientation);
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, rotate);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }
}
