/*
 * Image message registered under the tag "CN:ThirdImageMsg"; its code matches ImageNewMessage, so
 * only the tag tells the two apart. It keeps a local Uri, width and height as text, and an
 * original-image flag, and overrides the FileMessageContent methods. encode(JSONObject) and
 * parseData(JSONObject) handle the JSON keys localPath, imgW, imgH and isFull, while
 * writeToParcel(Parcel) and parseRead(Parcel) carry the same values through a Parcel in one order.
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
@MessageTag(value = "CN:ThirdImageMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class ImageThirdMessage extends FileMessageContent {

    /**
     * 本地图片地址
     */
    public Uri localUri;
    /**
     * Width as text; a null or empty value reads as "0" through getImgW().
     */
    public String  imgW ;
    public String  imgH ;
    /**
     * Original-image option from obtain(); travels as 1/0 in a Parcel and as a JSON boolean.
     */
    public boolean isFull;

    public ImageThirdMessage(byte[] data) {
        super(data);
    }

    /**
     * Order must match writeToParcel: Uri, width, height, then the int flag, where only 1 means
     * true.
     */
    @Override
    public void parseRead(@NonNull Parcel in) {
        localUri = ParcelUtils.readFromParcel(in, Uri.class);
        imgW = ParcelUtils.readFromParcel(in);
        imgH = ParcelUtils.readFromParcel(in);
        isFull =ParcelUtils.readIntFromParcel(in) == 1;
    }

    /**
     * Each key replaces its field only when present; for example a payload with localPath and imgW
     * but no imgH leaves imgH unchanged. The localPath text becomes a Uri again through Uri.parse.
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
     * Nothing is written unless localUri is set, so width, height and flag are absent from the
     * JSON of a message without a local Uri. A null imgW or imgH is dropped by put, and the Uri is
     * stored as an object whose string form appears in the text.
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
     * Field order mirrors parseRead; the boolean goes as 1 or 0.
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
    private ImageThirdMessage(final Uri localUri, String imgW, String imgH, boolean isFull) {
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
    public static ImageThirdMessage obtain(final Uri localUri, final String imgW, final String imgH, final boolean isFull) {
        return new ImageThirdMessage(localUri, imgW, imgH, isFull);
    }

    public static final Creator<ImageThirdMessage> CREATOR = new Creator<ImageThirdMessage>() {
        @Override
        public ImageThirdMessage createFromParcel(Parcel source) {
            return new ImageThirdMessage(source);
        }

        @Override
        public ImageThirdMessage[] newArray(int size) {
            return new ImageThirdMessage[size];
        }
    };

    /**
     * Parcel构造ImageThirdMessage
     */
    public ImageThirdMessage(Parcel in) {
        super(in);
    }


    /**
     * Falls back to "0" for a null or empty width: null gives "0", while "1080" stays "1080".
     */
    public String getImgW() {
        return  TextUtils.isEmpty(imgW)?"0":imgW;
    }

    /**
     * Height gets the same "0" fallback.
     */
    public String getImgH() {
        return  TextUtils.isEmpty(imgH)?"0":imgH;
    }
}
