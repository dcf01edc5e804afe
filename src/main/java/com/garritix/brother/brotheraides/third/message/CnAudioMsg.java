/*
 * Holds an audio recording's duration and local file path as strings on top of FileMessageContent.
 * It fills the JSON hooks parseData and encode and the Parcel hooks parseRead and writeToParcel
 * that it overrides from that base class.
 */
package com.garritix.brother.brotheraides.third.message;

import android.os.Parcel;
import android.support.annotation.NonNull;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录音消息对象
 * 1. 附加了本地录音文件的本地路径
 * 2. 附加了录音文件的时长
 **/
@MessageTag(value = "CN:CnAudioMsg", flag = 0x03)
public class CnAudioMsg extends FileMessageContent {

    public String duration; //时长
    public String localPath; //本地录音文件地址


    public String getLocalPath() {
        return localPath == null ? "" : localPath;
    }

    public CnAudioMsg() {
    }

    public CnAudioMsg(byte[] data) {
        super(data);
    }

    @Override
    public void parseRead(@NonNull Parcel in) {

        // Reads in the same order that writeToParcel writes, duration then localPath; changing one
        // order without the other swaps the two values.
        duration = in.readString();
        localPath = in.readString();
    }

    @Override
    public void parseData(@NonNull JSONObject jsonObject) {

        if (jsonObject.has("duration")) duration = jsonObject.optString("duration");
        if (jsonObject.has("localPath")) localPath = jsonObject.optString("localPath");
    }

    @Override
    public void encode(@NonNull JSONObject jsonObject) {
        try {
            // The raw fields are put here, not getter results, and JSONObject.put with a null
            // value drops the key. A null duration or path is therefore left out, and parseData on
            // the receiver keeps that field null.
            jsonObject.put("duration", duration);
            jsonObject.put("localPath", localPath);
        } catch(JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

    @Override
    public void writeToParcel(@NonNull Parcel dest) {

        dest.writeString(duration);
        dest.writeString(localPath);
    }

    private CnAudioMsg(Parcel in) {

        super(in);
    }

    public static final Creator<CnAudioMsg> CREATOR = new Creator<CnAudioMsg>() {

        @Override
        public CnAudioMsg createFromParcel(Parcel source) {

            return new CnAudioMsg(source);
        }

        @Override
        public CnAudioMsg[] newArray(int size) {

            return new CnAudioMsg[size];
        }
    };
}
