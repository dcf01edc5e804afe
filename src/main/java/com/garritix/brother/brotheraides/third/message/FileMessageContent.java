/*
 * Holds the shared fields of uploaded-file messages: size, etag and two web URLs. Subclasses add
 * their own data through four hooks. On both the JSON path and the Parcel path, the base writes
 * its fields first and then calls the hook; on read, the constructors do the same in the same
 * order. In the Parcel, user info always follows the subclass data.
 */
package com.garritix.brother.brotheraides.third.message;

import android.os.Parcel;
import android.support.annotation.NonNull;

import com.garritix.brother.brotheraides.third.ChatConstants.FileConstants;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import io.rong.common.ParcelUtils;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the messages whose file is uploaded: the upload callbacks fill etag and the web URLs,
 * and progress/maxProgress while it runs. The base writes its own fields, then hands the JSON or
 * the Parcel to the subclass (encode/parseData, writeToParcel/parseRead); the user info comes
 * last in the Parcel. progress and maxProgress stay on this device.
 */
public abstract class FileMessageContent extends MessageContent {

    public long file_size;
    public String etag;
    public String fileWebUrl;
    public String fileWebHttpUrl;
    /**
     * progress and maxProgress are in neither encode nor the Parcel. They start at 0 on every
     * decoded or unparceled copy.
     */
    public long progress;
    public long maxProgress;

    public FileMessageContent() {
    }

    public FileMessageContent(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // optLong gives 0 when the size key is missing, so a zero size may mean it was never
            // sent.
            file_size = json.optLong(FileConstants.FILE_SIZE);
            etag = json.optString(FileConstants.ETAG, null);
            fileWebUrl = json.optString(FileConstants.FILE_WEB_URL, null);
            fileWebHttpUrl = json.optString(FileConstants.FILE_WEB_HTTP_URL, null);
            // parseData runs only after the base fields are read. Bad JSON skips both, leaving
            // every field at its default.
            parseData(json);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * The read order must match writeToParcel exactly. It is size, etag, web URL, HTTP URL,
     * subclass data, then user info.
     */
    public FileMessageContent(Parcel in) {
        file_size = ParcelUtils.readLongFromParcel(in);
        etag = ParcelUtils.readFromParcel(in);
        fileWebUrl = ParcelUtils.readFromParcel(in);
        fileWebHttpUrl = ParcelUtils.readFromParcel(in);
        parseRead(in);
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    /**
     * parseRead must read exactly what writeToParcel(Parcel) wrote, in the same order. Otherwise
     * the user info read after it lands on the wrong bytes.
     */
    public abstract void parseRead(@NonNull Parcel in);

    /**
     * parseData gets the same JSONObject the base read from. It must not rely on keys that only
     * encode(JSONObject) adds conditionally.
     */
    public abstract void parseData(@NonNull JSONObject json);

    public abstract void encode(@NonNull JSONObject json);

    public abstract void writeToParcel(@NonNull Parcel dest);

    public String getFileWebHttpUrl() {
        return fileWebHttpUrl;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put(FileConstants.FILE_SIZE, file_size);
            json.putOpt(FileConstants.ETAG, etag);
            json.putOpt(FileConstants.FILE_WEB_URL, fileWebUrl);
            json.putOpt(FileConstants.FILE_WEB_HTTP_URL, fileWebHttpUrl);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        // The subclass writes into the same object after the base keys, so it could overwrite
        // them. It runs even when a base put threw.
        encode(json);
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, file_size);
        ParcelUtils.writeToParcel(dest, etag);
        ParcelUtils.writeToParcel(dest, fileWebUrl);
        ParcelUtils.writeToParcel(dest, fileWebHttpUrl);
        // The subclass data sits between the base strings and the user info. This matches the
        // order in the Parcel constructor.
        writeToParcel(dest);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }
}
