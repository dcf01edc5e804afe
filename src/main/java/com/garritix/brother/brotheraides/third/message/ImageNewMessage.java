/*
 * Describes an image message by local Uri, width and height held as strings, and an original-image
 * flag. It overrides the FileMessageContent methods: encode(JSONObject) and parseData(JSONObject)
 * write and read the JSON form under the keys localPath, imgW, imgH and isFull.
 * writeToParcel(Parcel) and parseRead(Parcel) carry the same four values through a Parcel in one
 * order. Outgoing messages come from obtain(), while the byte[] and Parcel constructors pass
 * received data straight to FileMessageContent.
 */
package com.garritix.brother.brotheraides.third.message;

import android.net.Uri;
import android.os.Parcel;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代表图片类型的消息。
 * 该类型用来携带发送和接收的图片消息的内容。
 */
@MessageTag(value = "CN:CnImageMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class ImageNewMessage extends FileMessageContent {

    /**
     * 本地图片地址
     */
    public Uri localUri;
    /**
     * Width kept as text; getImgW() maps null or empty to "0".
     */
    public String  imgW ;
    public String  imgH ;
    /**
     * Original-image option given to obtain(); stored as int 1 or 0 in a Parcel and as a boolean
     * in JSON.
     */
    public boolean isFull;

    public ImageNewMessage(byte[] data) {
        super(data);
    }

    /**
     * Reads Uri, width, height and the 1/0 flag in the order writeToParcel writes them; any int
     * other than 1 reads back as false.
     */
    @Override
    public void parseRead(@NonNull Parcel in) {
        localUri = ParcelUtils.readFromParcel(in, Uri.class);
        imgW = ParcelUtils.readFromParcel(in);
        imgH = ParcelUtils.readFromParcel(in);
        isFull =ParcelUtils.readIntFromParcel(in) == 1;
    }

    /**
     * Only keys present in the JSON replace a field, so a missing key leaves the current value;
     * localPath is turned back into a Uri with Uri.parse.
     */
    @Override
    public void parseData(@NonNull JSONObject data) {
        if (data.has("localPath"))
            localUri = Uri.parse(data.optString("localPath"));
        if (data.has("imgW")) {
            imgW= data.optString("imgW");
        }
        if (data.has("imgH")) {
            imgH= data.optString("imgH");
        }
        if (data.has("isFull")) {
            isFull= data.optBoolean("isFull");
        }
    }

    /**
     * Writes nothing when localUri is null, so such a message carries none of the four keys, not
     * even width or height. The Uri object itself is stored and appears as its string form when
     * the JSON becomes text, which parseData reads back with Uri.parse; a null imgW or imgH is
     * dropped by put.
     */
    @Override
    public void encode(@NonNull JSONObject object) {
        if (localUri != null) {
            try {
                object.put("localPath", localUri);
                object.put("imgW",imgW);
                object.put("imgH",imgH);
                object.put("isFull",isFull);
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * Writes isFull as 1 or 0 because parseRead turns it back into a boolean by comparing with 1.
     */
    @Override
    public void writeToParcel(@NonNull Parcel dest) {
        ParcelUtils.writeToParcel(dest, localUri);
        ParcelUtils.writeToParcel(dest,imgW);
        ParcelUtils.writeToParcel(dest,imgH);
        ParcelUtils.writeToParcel(dest, isFull ? 1 : 0);
    }

    /**
     * 构建消息。
     *  @param localUri   本地Uri
     * @param imgW       宽
     * @param imgH       高
     * @param isFull     原图
     */
    private ImageNewMessage(final Uri localUri, String imgW, String imgH, boolean isFull) {
        this.localUri = localUri;
        this.imgW = imgW;
        this.imgH = imgH;
        this.isFull = isFull;
    }

    /**
     * obtain 图片消息。
     *
     * @param localUri  本地Uri
     * @param imgW      宽
     * @param imgH      高
     * @param isFull    原图
     * @return 图片消息。
     */
    public static ImageNewMessage obtain(final Uri localUri, final String imgW, final String imgH, final boolean isFull) {
        return new ImageNewMessage(localUri, imgW, imgH, isFull);
    }

    public static final Creator<ImageNewMessage> CREATOR = new Creator<ImageNewMessage>() {
        @Override
        public ImageNewMessage createFromParcel(Parcel source) {
            return new ImageNewMessage(source);
        }

        @Override
        public ImageNewMessage[] newArray(int size) {
            return new ImageNewMessage[size];
        }
    };

    /**
     * Parcel构造ImageNewMessage
     */
    public ImageNewMessage(Parcel in) {
        super(in);
    }


    /**
     * Returns "0" when the width is null or empty; for example imgW "" gives "0", while "640" is
     * returned as is.
     */
    public String getImgW() {
        return  TextUtils.isEmpty(imgW)?"0":imgW;
    }

    /**
     * Same "0" fallback for the height.
     */
    public String getImgH() {
        return  TextUtils.isEmpty(imgH)?"0":imgH;
    }
}
