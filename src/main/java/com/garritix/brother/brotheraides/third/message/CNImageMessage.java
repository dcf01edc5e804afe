/*
 * Image message content built on FileMessageContent that adds a local URI and width and height
 * strings. parseData and encode(JSONObject) map these three fields to and from the localPath, imgW
 * and imgH JSON keys. parseRead and writeToParcel(Parcel) move them through a Parcel in one fixed
 * order. The byte[] and Parcel constructors pass their input straight to the superclass.
 */
package com.garritix.brother.brotheraides.third.message;

import android.net.Uri;
import android.os.Parcel;
import android.support.annotation.NonNull;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "CN:CnImageMsg", flag = MessageTag.ISCOUNTED)
public class CNImageMessage extends FileMessageContent {
    public Uri localUri;
    public String imgW;
    public String imgH;

    /**
     * 构造函数
     *
     * @param data 字节数组
     */
    public CNImageMessage(byte[] data) {

        super(data);
    }

    public CNImageMessage(Parcel in) {
        super(in);
    }

    /**
     * The read order (localUri, imgW, imgH) must match writeToParcel(Parcel) exactly, or the
     * values land in the wrong fields.
     */
    public void parseRead(@NonNull Parcel in) {
        localUri = ParcelUtils.readFromParcel(in, Uri.class);
        imgW=ParcelUtils.readFromParcel(in);
        imgH=ParcelUtils.readFromParcel(in);
    }


    /**
     * Each key is optional, and an absent key leaves its field untouched. localPath is turned back
     * into a Uri with Uri.parse.
     */
    public void parseData(JSONObject data) {
        if(data.has("localPath")) {
            this.localUri = Uri.parse(data.optString("localPath"));
        }
        if(data.has("imgW")) {
            this.imgW = data.optString("imgW");
        }
        if(data.has("imgH")) {
            this.imgH = data.optString("imgH");
        }
    }


    public void encode(JSONObject data) {
        // All three keys are written only when localUri is non-null. So an image with sizes set
        // but no local URI adds none of localPath, imgW or imgH to the JSON.
        if(this.localUri != null) {
            try {
                data.put("localPath", this.localUri);
                data.put("imgW", this.imgW);
                data.put("imgH", this.imgH);
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }

        }
    }


    public void writeToParcel(Parcel dest) {
        ParcelUtils.writeToParcel(dest, localUri);
        ParcelUtils.writeToParcel(dest, imgW);
        ParcelUtils.writeToParcel(dest, imgH);
    }

    /**
     * 消息方法，实例化消息
     *
     * @param localUri 文件本地URI
     * @return CNImageMessage
     */
    public static CNImageMessage obtain(Uri localUri,String imgW,String imgH) {
        return new CNImageMessage(localUri,imgW,imgH);
    }

    /**
     * This constructor is private; code outside the class creates instances through obtain.
     */
    private CNImageMessage(Uri localUri,String imgW,String imgH) {
        this.localUri = localUri;
        this.imgW = imgW;
        this.imgH = imgH;
    }


    public static final Creator<CNImageMessage> CREATOR = new Creator<CNImageMessage>() {

        @Override
        public CNImageMessage createFromParcel(Parcel in) {
            return new CNImageMessage(in);
        }

        @Override
        public CNImageMessage[] newArray(int size) {
            return new CNImageMessage[size];
        }
    };
}
