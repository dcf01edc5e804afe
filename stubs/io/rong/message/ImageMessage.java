/*
 * Stand-in for the IM SDK's (io.rong) image content, written from the app's calls. Encoded as JSON;
 * the in-process IM server needs no upload, so the local file's Uri travels as the remote Uri.
 */
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

/**
 * Carries an image as Uri strings in JSON and never uploads, whereas the SDK's image content sends
 * the thumbnail itself Base64-encoded under content; user info travels only through the parcel,
 * not in the JSON under user as the SDK writes it.
 */
@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class ImageMessage extends MessageContent {

    private Uri thumUri;
    private Uri localUri;
    private Uri remoteUri;
    private boolean full;
    private String extra;

    private ImageMessage(Uri thumUri, Uri localUri, boolean full) {
        this.thumUri = thumUri;
        this.localUri = localUri;
        this.full = full;
    }

    public static ImageMessage obtain(Uri thumUri, Uri localUri, boolean isFull) {
        return new ImageMessage(thumUri, localUri, isFull);
    }

    public ImageMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            thumUri = json.has("thumUri") ? Uri.parse(json.getString("thumUri")) : null;
            remoteUri = json.has("imageUri") ? Uri.parse(json.getString("imageUri")) : null;
            full = json.optBoolean("isFull");
            extra = json.optString("extra", null);
        } catch (JSONException e) {
            RLog.e("ImageMessage", "decode: " + e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            Uri image = remoteUri != null ? remoteUri : localUri;
            json.putOpt("thumUri", thumUri == null ? null : thumUri.toString());
            json.putOpt("imageUri", image == null ? null : image.toString());
            json.put("isFull", full);
            json.putOpt("extra", extra);
        } catch (JSONException e) {
            RLog.e("ImageMessage", "encode: " + e.getMessage());
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public Uri getThumUri() {
        return thumUri;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    public void setRemoteUri(Uri remoteUri) {
        this.remoteUri = remoteUri;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, thumUri);
        ParcelUtils.writeToParcel(dest, localUri);
        ParcelUtils.writeToParcel(dest, remoteUri);
        ParcelUtils.writeToParcel(dest, full ? 1 : 0);
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    public static final Creator<ImageMessage> CREATOR = new Creator<ImageMessage>() {
        @Override
        public ImageMessage createFromParcel(Parcel in) {
            ImageMessage message = new ImageMessage(ParcelUtils.readFromParcel(in, Uri.class),
                    ParcelUtils.readFromParcel(in, Uri.class), false);
            message.remoteUri = ParcelUtils.readFromParcel(in, Uri.class);
            message.full = ParcelUtils.readIntFromParcel(in) == 1;
            message.extra = ParcelUtils.readFromParcel(in);
            message.setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
            return message;
        }

        @Override
        public ImageMessage[] newArray(int size) {
            return new ImageMessage[size];
        }
    };
}
