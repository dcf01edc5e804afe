/*
 * Carries a voice message that adds a duration string and a local file path on top of
 * FileMessageContent. The byte[] and Parcel constructors pass their input straight to
 * FileMessageContent. The overrides parseData, parseRead, encode and writeToParcel read and write
 * only these two fields.
 */
package com.garritix.brother.brotheraides.third.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 语音消息
 *
 */
@MessageTag(value = "CN:CnAudioMsg", flag = 3)
public class AudioNewMessage extends FileMessageContent {
    public String localPath;//本地文件路径
    public String duration;


    public AudioNewMessage() {
    }

    public AudioNewMessage(byte[] data) {
        super(data);

    }

    private AudioNewMessage(Parcel in) {
        super(in);

    }

    @Override
    public void parseRead(@NonNull Parcel in) {
        // Reads duration and then localPath, the same order in which writeToParcel below writes
        // them.
        duration = in.readString();
        localPath = in.readString();
    }

    @Override
    public void parseData(@NonNull JSONObject jsonObject) {

        // Each key is copied only when present, so a JSON object without duration leaves the field
        // null, and getDuration then reports "0".
        if (jsonObject.has("duration"))
            duration = jsonObject.optString("duration");
        if (jsonObject.has("localPath")) {
            localPath = jsonObject.optString("localPath");
        }
    }

    @Override
    public void encode(@NonNull JSONObject jsonObj) {
        try {
            // Android's JSONObject.put drops a null value, so an unset localPath is left out of
            // the JSON instead of being written as null.
            jsonObj.put("duration", duration);
            jsonObj.put("localPath", localPath);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void writeToParcel(@NonNull Parcel parcel) {
        parcel.writeString(duration);
        parcel.writeString(localPath);
    }

    public String getLocalPath() {
        // Gives an empty string instead of null when no path was decoded or set.
        return localPath == null ? "" : localPath;
    }

    public String getDuration() {
        // Falls back to "0" when no duration was decoded, so callers get "0" rather than null.
        return duration == null ? "0" : duration;
    }

    public static final Parcelable.Creator<AudioNewMessage> CREATOR = new Parcelable.Creator<AudioNewMessage>() {

        public AudioNewMessage createFromParcel(Parcel source) {
            return new AudioNewMessage(source);
        }

        public AudioNewMessage[] newArray(int size) {
            return new AudioNewMessage[size];
        }
    };
}
