/*
 * Describes a video kept on Alibaba Cloud OSS as file message content under CN:CnVideoMsg, counted
 * and persisted. It builds on FileMessageContent, which supplies file_size, etag, fileWebUrl and
 * fileWebHttpUrl. The class adds eight string fields through four overrides: encode(JSONObject)
 * and parseData write and read them as JSON keys, and writeToParcel(Parcel) and parseRead write
 * and read them in one fixed order. The byte[] and Parcel constructors hand off to the superclass.
 * The getters turn the stored strings into numbers with fallbacks, and the first-frame methods
 * build OSS snapshot URLs from fileWebHttpUrl.
 */
package com.garritix.brother.brotheraides.third.message;

import android.os.Parcel;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.garritix.brother.brotheraides.bean.CollectionUploadMsgBean;
import com.garritix.brother.brotheraides.carema.CameraConstants;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.garritix.brother.brotheraides.util.JsonUtils;
import com.garritix.brother.brotheraides.util.DensityUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频 阿里云的
 */
@MessageTag(value = "CN:CnVideoMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)//类名与 getObjectName() 定义的内容,最为重要//注意 MessageTag 的 值
public class VideoNewMessage extends FileMessageContent {
    public String groupId;//聊天组的id
    public String firstFrameLocalPath;//第一帧图片的地址
    public String duration;//视频的时长
    public String localPath;//本地的视频地址
    public String orientation;//视频是横屏还是竖屏
    public String rotate;//旋转角度
    public String corverWidth;
    public String corverHeight;


    /**
     * Exposes the file_size field inherited from FileMessageContent.
     */
    public long getFile_size() {
        return file_size;
    }

    /**
     * 获取视频旋转角，无法解析时为90
     */
    public int getRotate() {
        // Parses as a double, then truncates. For example, "270" gives 270 and "90.5" gives 90.
        // Null, "" or "abc" throw inside the try and leave the default.
        int ret = 90;
        try {
            ret = (int) Double.parseDouble(rotate);
        } catch (Exception e) {

        }
        return ret;
    }

    /**
     * 是否横向拍摄
     */
    public boolean isHorizontalScreen() {
        // The string checks match exactly "0" or "180". The getRotate checks also accept forms
        // such as "180.0" or "0.0". A missing or unparsable rotate becomes 90, so the result is
        // false.
        return "0".equals(rotate) || "180".equals(rotate) || getRotate() == 0 || 180 == getRotate();
    }

    /** Whether the video was uploaded from Android, whose upload paths carry "android". */
    public boolean isAndroidPlatform() {
        return fileWebHttpUrl != null && fileWebHttpUrl.contains("android");
    }

    /**
     * 是否旋转角度为0
     */
    public boolean isZeroRotate() {
        // Because an unparsable rotate reads as 90, a null or empty rotate gives false here.
        return getRotate() == 0;
    }

    public int getOrientation() {
        // Falls back to 1 when orientation is null or not an integer. The "-1" that the collection
        // constructor stores when the key is missing parses to -1, not 1.
        int ret = 1;
        try {
            ret = Integer.parseInt(orientation);
        } catch (Exception e) {

        }
        return ret;
    }

    public Double getCorverWidth() {
        // Returns a boxed 0.0 when corverWidth is null or not numeric. For example, "720" gives
        // 720.0.
        Double temp = 0.0;
        try {
            temp = Double.parseDouble(corverWidth);
        } catch (Exception e) {

        }
        return temp;
    }

    public Double getCorverHeight() {
        // Returns a boxed 0.0 when corverHeight is null or not numeric, the same fallback as
        // getCorverWidth.
        Double temp = 0.0;
        try {
            temp = Double.parseDouble(corverHeight);
        } catch (Exception e) {

        }
        return temp;
    }

    /**
     * Builds a JSON string with corverWidth, corverHeight, file_size, duration, orientation and
     * rotate. These are the keys the CollectionUploadMsgBean constructor reads from cubm.extra.
     */
    public String stitchingCollectionJson() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("corverWidth", corverWidth);
            jsonObject.put("corverHeight", corverHeight);
            jsonObject.put("file_size", file_size);
            jsonObject.put("duration", duration);
            jsonObject.put("orientation", orientation);
            jsonObject.put("rotate", rotate);

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        return jsonObject.toString();
    }


    /**
     * The firstFrameImage argument is stored in firstFrameLocalPath, and localPath comes before it
     * in the argument list. duration in milliseconds is floored to seconds as text, so 1999
     * becomes "1.0".
     */
    public VideoNewMessage(String groupId, long duration, String localPath, String firstFrameImage, long file_size, String orientation, String rotate, String corverWidth, String corverHeight) {
        Log.w("cnvideo", "视频时长 = " + duration);
        this.groupId = groupId;
        this.firstFrameLocalPath = firstFrameImage;
        this.duration = "" + Math.floor(duration / 1000f);
        this.localPath = localPath;
        this.file_size = file_size;
        this.orientation = orientation;
        this.rotate = rotate;
        this.corverWidth = corverWidth;
        this.corverHeight = corverHeight;
    }


    public VideoNewMessage(CollectionUploadMsgBean cubm, String deviceRoot) {
        // A null cubm leaves every field at its default. If duration or file_size is missing, it
        // keeps its current value and the remaining fields are still filled. An empty rotate
        // makes getRotate return 90 and makes getFirstFrameImage(ori, rotate) fall back to ori.
        if (cubm != null) {
            try {
                JSONObject jsonObject = JsonUtils.toJsonObject(cubm.extra);
                String orientation = jsonObject.has("orientation") ? jsonObject.getString("orientation") : "-1";
                String rotate = jsonObject.has("rotate") ? jsonObject.getString("rotate") : "";
                String corverWidth = jsonObject.has("corverWidth") ? jsonObject.getString("corverWidth") : "0";
                String corverHeight = jsonObject.has("corverHeight") ? jsonObject.getString("corverHeight") : "0";
                this.rotate = rotate;
                this.corverWidth = corverWidth;
                this.corverHeight = corverHeight;
                this.duration = jsonObject.optString("duration", this.duration);
                this.file_size = jsonObject.optLong("file_size", this.file_size);
                this.orientation = orientation;
                this.etag = cubm.collection_id;
                this.fileWebUrl = cubm.content;
                // fileWebHttpUrl joins deviceRoot and the content path, while fileWebUrl keeps the
                // content path alone. Both first-frame methods build on fileWebHttpUrl.
                this.fileWebHttpUrl = deviceRoot + cubm.content;
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }

        }
    }

    /**
     * Lets Android rebuild instances through the Parcel constructor and allocate typed arrays.
     */
    public static final Creator<VideoNewMessage> CREATOR = new Creator<VideoNewMessage>() {

        public VideoNewMessage createFromParcel(Parcel source) {
            return new VideoNewMessage(source);
        }

        public VideoNewMessage[] newArray(int size) {
            return new VideoNewMessage[size];
        }
    };

    public VideoNewMessage() {
    }


    public VideoNewMessage(Parcel in) {
        // Delegates to the FileMessageContent Parcel constructor. This class's own eight strings
        // are read by parseRead in the order writeToParcel(Parcel) uses.
        super(in);
    }

    public VideoNewMessage(byte[] data) {
        super(data);
    }

    @Override
    public void parseRead(@NonNull Parcel in) {
        // Reads groupId through corverHeight in the order writeToParcel(Parcel) writes them. A
        // mismatch shifts every later field.
        groupId = ParcelUtils.readFromParcel(in);
        firstFrameLocalPath = ParcelUtils.readFromParcel(in);
        duration = ParcelUtils.readFromParcel(in);
        localPath = ParcelUtils.readFromParcel(in);
        orientation = ParcelUtils.readFromParcel(in);
        rotate = ParcelUtils.readFromParcel(in);
        corverWidth = ParcelUtils.readFromParcel(in);
        corverHeight = ParcelUtils.readFromParcel(in);
    }

    @Override
    public void parseData(@NonNull JSONObject jsonObj) {
        // Each key is applied only when it is present, so an absent key keeps the field's earlier
        // value instead of optString's empty string.
        if (jsonObj.has("groupId"))
            this.groupId = jsonObj.optString("groupId");
        if (jsonObj.has("firstFrameLocalPath"))
            this.firstFrameLocalPath = jsonObj.optString("firstFrameLocalPath");
        if (jsonObj.has("duration"))
            this.duration = jsonObj.optString("duration");
        if (jsonObj.has("localPath"))
            this.localPath = jsonObj.optString("localPath");
        if (jsonObj.has("orientation"))
            this.orientation = jsonObj.optString("orientation");
        if (jsonObj.has("rotate"))
            this.rotate = jsonObj.optString("rotate");
        if (jsonObj.has("corverWidth"))
            this.corverWidth = jsonObj.optString("corverWidth");
        if (jsonObj.has("corverHeight"))
            this.corverHeight = jsonObj.optString("corverHeight");
    }


    public String getFirstFrameImage() {
        // Adds OSS snapshot parameters to fileWebHttpUrl, asking for the frame at time zero as a
        // JPEG, with no width set.
        return fileWebHttpUrl + "?x-oss-process=video/snapshot,t_0000,f_jpg";
    }

    public String getFirstFrameImage(String ori, String rotate) {

        // Both candidate widths come from dpToPx, 320 dp for the wide case and 180 dp otherwise.
        // The rotate parameter hides the field, so only the caller's value counts here.
        int defaultWith = DensityUtils.dpToPx(ApplicationHelper.sContext, 180.0F);
        int baseWidth = DensityUtils.dpToPx(ApplicationHelper.sContext, 320.0F);
        // With no rotate, ori decides: only ori equal to CameraConstants.DEFAULT_ORIENTATION keeps
        // 320 dp. With a rotate, only "0" or "180" keeps 320 dp. For example, rotate "90" selects
        // 180 dp, and rotate "180.0" also selects 180 dp because this is a string comparison.
        if (TextUtils.isEmpty(rotate)) {
            if (!CameraConstants.DEFAULT_ORIENTATION.equals(ori)) {
                baseWidth = defaultWith;
            }
        } else {
            if (!"0".equals(rotate) && !"180".equals(rotate)) {
                baseWidth = defaultWith;
            }
        }
        // Joins the chosen pixel width into the snapshot parameters along with h_0.
        return fileWebHttpUrl + "?x-oss-process=video/snapshot,t_0000,f_jpg,w_" + baseWidth + ",h_0";
    }

    @Override
    public void encode(JSONObject json) {
        try {
            // put with a null value removes the name, so null fields add no key, and parseData
            // then leaves them unchanged.
            json.put("groupId", groupId);
            json.put("firstFrameLocalPath", firstFrameLocalPath);
            json.put("duration", duration);
            json.put("localPath", localPath);
            json.put("orientation", orientation);
            json.put("rotate", rotate);
            json.put("corverWidth", corverWidth);
            json.put("corverHeight", corverHeight);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void writeToParcel(Parcel dest) {

        // Writes groupId through corverHeight in the order parseRead reads them. A change here
        // must be mirrored there.
        ParcelUtils.writeToParcel(dest, groupId);
        ParcelUtils.writeToParcel(dest, firstFrameLocalPath);
        ParcelUtils.writeToParcel(dest, duration);
        ParcelUtils.writeToParcel(dest, localPath);
        ParcelUtils.writeToParcel(dest, orientation);
        ParcelUtils.writeToParcel(dest, rotate);
        ParcelUtils.writeToParcel(dest, corverWidth);
        ParcelUtils.writeToParcel(dest, corverHeight);
    }
}
