/*
 * Video message content under the tag CN:CnVideoMsg, built on FileMessageContent, which supplies
 * the file_size, etag and file URL fields used here. The class adds video fields through
 * overrides: encode(JSONObject) and parseData write and read its JSON keys, and
 * writeToParcel(Parcel) and parseRead do the same for a Parcel in one fixed order. Instances come
 * from a recorded clip, from a collected item plus a URL domain, or from bytes or a Parcel passed
 * to the parent's constructors. The remaining methods turn the stored strings into numbers with
 * fallbacks and build first-frame snapshot URLs from fileWebHttpUrl.
 */
package com.garritix.brother.brotheraides.third.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.garritix.brother.brotheraides.EBApplication;
import com.garritix.brother.brotheraides.bean.CollectionUploadMsgBean;
import com.garritix.brother.brotheraides.carema.CameraConstants;
import com.garritix.brother.brotheraides.util.DensityUtils;
import com.garritix.brother.brotheraides.util.JsonUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 视频消息
 */
@MessageTag(value = "CN:CnVideoMsg", flag = 3)
public class CNVideoMessageContent extends FileMessageContent {
    //{"groupId":%@, "bucket":%@, "fileWebUrl":%@, "firstFrameImage":%@, "duration":%@,"localPath":%@}

    public String groupId;

    public String firstFrameLocalPath;

    public String duration; //长度，以秒为单位
    public String localPath;
    public String orientation;
    public String rotate;
    public String corverWidth;
    public String corverHeight;

    public long getFile_size() {
        return file_size;
    }

    /**
     * Parses rotate as a double and truncates it, so "90" and "90.0" both give 90 and "270.5"
     * gives 270. Null, empty or non-numeric text falls back to 90.
     */
    public int getRotate() {
        try {
            double rt = Double.parseDouble(rotate);
            return (int) rt;
        } catch (Exception e) {
            return 90;
        }
    }

    /**
     * 横屏视频
     */
    public boolean isHorizontalScreen() {
        // The string check catches an exact "0" or "180", and the parsed check below adds forms
        // such as "180.0". A missing or bad rotate parses to 90, so it counts as not horizontal.
        if ("0".equals(rotate) || "180".equals(rotate)) {
            return true;
        }
        if (getRotate() == 0 || 180 == getRotate()) {
            return true;
        }
        return false;
    }

    /**
     * 视频方向:(向上或向下)
     */
    public boolean isZeroRotate() {
        // True for "0" or "0.0"; false when rotate is missing, because that parses to 90.
        return getRotate() == 0;
    }

    /**
     * Accepts integers only: "-1", the collection constructor's default, gives -1, while null or
     * "1.0" fall back to 1.
     */
    public int getOrientation() {
        try {
            return Integer.parseInt(orientation);
        } catch (Exception e) {
            //1:正常 2:左右翻转 3:180度旋转  4:上下翻转
            return 1;
        }
    }

    /**
     * Never returns null: a missing or unparsable width gives 0.0, and so does the height getter
     * below.
     */
    public Double getCorverWidth() {
        try {
            return Double.parseDouble(corverWidth);
        } catch (Exception e) {
        }
        return 0D;
    }

    public Double getCorverHeight() {
        try {
            return Double.parseDouble(corverHeight);
        } catch (Exception e) {
        }
        return 0D;
    }

    /**
     * Writes the keys the collection constructor reads back. A null value is dropped by put, so
     * the reader applies its default instead; for example, a missing corverWidth becomes "0".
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
     * A null bean leaves an empty message. rotate and both cover sizes are stored before duration
     * and file_size are read. If either of those is missing, it keeps its current value and the
     * remaining fields are still filled.
     */
    public CNVideoMessageContent(CollectionUploadMsgBean bean, String domain) {
        if (bean == null) {
            return;
        }
        try {
            JSONObject extra = JsonUtils.toJsonObject(bean.extra);

            // These defaults feed the getters: rotate "" makes getRotate return 90, orientation
            // "-1" makes getOrientation return -1, and the "0" sizes make both size getters return
            // 0.0.
            String orientation = extra.has("orientation") ? extra.getString("orientation") : "-1";
            String rotate = extra.has("rotate") ? extra.getString("rotate") : "";
            String corverWidth = extra.has("corverWidth") ? extra.getString("corverWidth") : "0";
            String corverHeight = extra.has("corverHeight") ? extra.getString("corverHeight") : "0";

            this.rotate = rotate;
            this.corverWidth = corverWidth;
            this.corverHeight = corverHeight;

            this.duration = extra.optString("duration", this.duration);
            this.file_size = extra.optLong("file_size", this.file_size);
            this.orientation = orientation;

            // etag holds the collection id. fileWebHttpUrl joins domain and content with no
            // separator added, and both snapshot URL methods build on it.
            this.etag = bean.collection_id;
            this.fileWebUrl = bean.content;
            this.fileWebHttpUrl = domain + bean.content;
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }


    /**
     * duration arrives in milliseconds and is stored as floored seconds in double text form. For
     * example, 61500 gives 61.5f, floor gives 61.0, and the stored string is "61.0". No first
     * frame is stored; it comes later from the snapshot URLs.
     */
    public CNVideoMessageContent(String groupId, long duration, String localPath, String firstFrameLocalPath, long file_size, String orientation, String rotate, String corverWidth, String corverHeight) {
        Log.w("cnvideo", "视频时长 = " + duration);
        this.groupId = groupId;
        this.firstFrameLocalPath = firstFrameLocalPath;
        this.duration = Math.floor(duration / 1000f) + "";
        this.localPath = localPath;
        this.file_size = file_size;
        this.orientation = orientation;
        this.rotate = rotate;
        this.corverWidth = corverWidth;
        this.corverHeight = corverHeight;
    }

    public CNVideoMessageContent() {
    }

    /**
     * Decoding is left to FileMessageContent's byte-array constructor.
     */
    public CNVideoMessageContent(byte[] data) {
        super(data);
    }

    public CNVideoMessageContent(Parcel in) {
        super(in);
    }

    /**
     * Reads this class's eight strings in the order writeToParcel(Parcel) writes them. Changing
     * one order without the other shifts every later field.
     */
    @Override
    public void parseRead(@NonNull Parcel in) {
        groupId = ParcelUtils.readFromParcel(in);
        firstFrameLocalPath = ParcelUtils.readFromParcel(in);
        duration = ParcelUtils.readFromParcel(in);
        localPath = ParcelUtils.readFromParcel(in);
        orientation = ParcelUtils.readFromParcel(in);
        rotate = ParcelUtils.readFromParcel(in);
        corverWidth = ParcelUtils.readFromParcel(in);
        corverHeight = ParcelUtils.readFromParcel(in);
    }

    /**
     * A key is applied only when present, so fields missing from the JSON keep their current
     * values.
     */
    @Override
    public void parseData(@NonNull JSONObject data) {
        if (data.has("groupId")) {
            groupId = data.optString("groupId");
        }
        if (data.has("firstFrameLocalPath")) {
            firstFrameLocalPath = data.optString("firstFrameLocalPath");
        }
        if (data.has("duration")) {
            duration = data.optString("duration");
        }
        if (data.has("localPath")) {
            localPath = data.optString("localPath");
        }
        if (data.has("orientation")) {
            orientation = data.optString("orientation");
        }
        if (data.has("rotate")) {
            rotate = data.optString("rotate");
        }
        if (data.has("corverWidth")) {
            corverWidth = data.optString("corverWidth");
        }
        if (data.has("corverHeight")) {
            corverHeight = data.optString("corverHeight");
        }
    }

    /**
     * Same snapshot request as the overload below, but with no width parameter.
     */
    public String getFirstFrameImage() {
        //阿里云视频首帧获取
        return fileWebHttpUrl + "?x-oss-process=video/snapshot,t_0000,f_jpg";
    }

    /**
     * The rotate argument, not the field, decides the shape. If it is empty or null, type is
     * compared with CameraConstants.LANDSCAPE; otherwise only exactly "0" or "180" count as
     * horizontal, so "180.0" does not. Horizontal asks for a width of 320 dp converted to pixels,
     * and anything else 180 dp; for example, rotate "90" gives the 180 dp width.
     */
    public String getFirstFrameImage(String type, String rotate) {
        int w_180 = DensityUtils.dp2px(EBApplication.context, 180);
        int w_320 = DensityUtils.dp2px(EBApplication.context, 320);
        boolean isHorizontalScreen = false;
        if (TextUtils.isEmpty(rotate)) {
            isHorizontalScreen = CameraConstants.LANDSCAPE.equals(type);
        } else {
            isHorizontalScreen = "0".equals(rotate) || "180".equals(rotate);
        }
        int w = isHorizontalScreen ? w_320 : w_180;
        //阿里云视频首帧获取，按比例截取
        return fileWebHttpUrl + "?x-oss-process=video/snapshot,t_0000,f_jpg,w_" + w + ",h_0";
    }

    /**
     * @param jsonObj 创建消息体
     */
    @Override
    public void encode(JSONObject jsonObj) {
        // put removes a key whose value is null, so unset fields are absent and parseData then
        // leaves them as they are.
        try {
            jsonObj.put("groupId", groupId);
            jsonObj.put("firstFrameLocalPath", firstFrameLocalPath);
            jsonObj.put("duration", duration);
            jsonObj.put("localPath", localPath);
            jsonObj.put("orientation", orientation);
            jsonObj.put("rotate", rotate);
            jsonObj.put("corverWidth", corverWidth);
            jsonObj.put("corverHeight", corverHeight);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void writeToParcel(Parcel dest) {
        ParcelUtils.writeToParcel(dest, groupId);
        ParcelUtils.writeToParcel(dest, firstFrameLocalPath);
        ParcelUtils.writeToParcel(dest, duration);
        ParcelUtils.writeToParcel(dest, localPath);
        ParcelUtils.writeToParcel(dest, orientation);
        ParcelUtils.writeToParcel(dest, rotate);
        ParcelUtils.writeToParcel(dest, corverWidth);
        ParcelUtils.writeToParcel(dest, corverHeight);
    }

    /**
     * createFromParcel goes through the Parcel constructor, which passes the Parcel to
     * FileMessageContent.
     */
    public static final Parcelable.Creator<CNVideoMessageContent> CREATOR = new Parcelable.Creator() {

        @Override
        public CNVideoMessageContent createFromParcel(Parcel source) {
            return new CNVideoMessageContent(source);
        }

        @Override
        public CNVideoMessageContent[] newArray(int size) {
            return new CNVideoMessageContent[size];
        }
    };

}
