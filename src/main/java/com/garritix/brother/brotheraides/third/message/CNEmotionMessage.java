/*
 * Carries an expression item as chat content tagged "CN:ExpressionMessage": an id, a remote path,
 * a file code, a pixel width and height, and an extra string. encode writes the fields as a UTF-8
 * JSON object with the two sizes as JSON numbers, and the byte[] constructor parses them back.
 * writeToParcel and the Parcel constructor pass the same fields plus the sender UserInfo through a
 * Parcel in matching order. The fields are public as well as exposed through accessors, so callers
 * can read and change them without going through the setters.
 */
package com.garritix.brother.brotheraides.third.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "CN:ExpressionMessage",flag = 3)
public class CNEmotionMessage extends MessageContent {
    public String remote_path;
    public String id;
    public String filecode;
    public String extra;
    /**
     * The pixel sizes default to 0 when they are never set or are absent from the decoded JSON.
     */
    public int pixW;
    public int pixH;

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    public String getFilecode() {
        return filecode;
    }

    public int getPixW() {
        return pixW;
    }

    public int getPixH() {
        return pixH;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setFilecode(String filecode) {
        this.filecode = filecode;
    }

    public void setPixW(int pixW) {
        this.pixW = pixW;
    }

    public void setPixH(int pixH) {
        this.pixH = pixH;
    }

    public CNEmotionMessage() {
    }

    public void setRemote_path(String remote_path) {
        this.remote_path = remote_path;
    }

    public String getId() {
        return id;
    }

    public String getRemote_path() {
        return remote_path;
    }

    /**
     * The arguments take pixW before pixH, while the JSON and Parcel code handle pixH before pixW.
     * Callers must pass width first.
     */
    public CNEmotionMessage(String id, String remote_path, String filecode, int pixW, int pixH) {
        this.id = id;
        this.remote_path = remote_path;
        this.filecode = filecode;
        this.pixH = pixH;
        this.pixW = pixW;
    }

    /**
     * Static factory with the same argument order as the five-argument constructor.
     */
    public static CNEmotionMessage obtain(String id, String remote_path, String filecode, int pixW, int pixH) {
        return new CNEmotionMessage(id, remote_path, filecode, pixW, pixH);
    }

    /**
     * Bad JSON is swallowed, leaving the string fields null and the sizes 0.
     */
    public CNEmotionMessage(byte[] data) {

        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("id")) {
                setId(jsonObject.optString("id"));
            }
            if (jsonObject.has("remote_path")) {
                setRemote_path(jsonObject.optString("remote_path"));
            }
            if (jsonObject.has("filecode")) {
                setFilecode((jsonObject.optString("filecode")));
            }
            // optInt yields 0 when the value cannot be read as a number. {"pixH":"abc"} sets pixH
            // to 0, while a numeric string such as "120" is coerced to 120.
            if (jsonObject.has("pixH")) {
                setPixH((jsonObject.optInt("pixH")));
            }
            if (jsonObject.has("pixW")) {
                setPixW((jsonObject.optInt("pixW")));
            }
            if (jsonObject.has("extra")) {
                setExtra((jsonObject.optString("extra")));
            }

        } catch (JSONException e) {
        }
    }

    /**
     * Reads id, remote_path, filecode, pixH, pixW, extra, then UserInfo, the same order
     * writeToParcel uses. The two int reads must keep their pixH-then-pixW order to match.
     */
    public CNEmotionMessage(Parcel in) {
        setId(ParcelUtils.readFromParcel(in));
        setRemote_path(ParcelUtils.readFromParcel(in));
        setFilecode(ParcelUtils.readFromParcel(in));
        setPixH(ParcelUtils.readIntFromParcel(in));
        setPixW(ParcelUtils.readIntFromParcel(in));
        setExtra(ParcelUtils.readFromParcel(in));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them back.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        ParcelUtils.writeToParcel(out, id);
        ParcelUtils.writeToParcel(out, remote_path);
        ParcelUtils.writeToParcel(out, filecode);
        ParcelUtils.writeToParcel(out, pixH);
        ParcelUtils.writeToParcel(out, pixW);
        ParcelUtils.writeToParcel(out, extra);
        ParcelUtils.writeToParcel(out, getUserInfo());
    }

    public static final Parcelable.Creator<CNEmotionMessage> CREATOR = new Parcelable.Creator<CNEmotionMessage>() {
        @Override
        public CNEmotionMessage createFromParcel(Parcel source) {
            return new CNEmotionMessage(source);
        }

        @Override
        public CNEmotionMessage[] newArray(int size) {
            return new CNEmotionMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("id", getId());
            jsonObj.put("remote_path", getRemote_path());
            jsonObj.put("filecode", getFilecode());
            // The sizes are put as ints, so they are always present in the JSON even when 0. Null
            // string fields, by contrast, are removed by put.
            jsonObj.put("pixH", getPixH());
            jsonObj.put("pixW", getPixW());
            jsonObj.put("extra", getExtra());

        } catch (Exception e) {
        }
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
        }
        // Reached only if UTF-8 is unsupported, in which case the caller gets null.
        return null;
    }


    /**
     * Debug text covering every field except UserInfo. For example, a null remote_path appears as
     * remote_path='null'.
     */
    @Override
    public String toString() {
        return "CNEmotionMessage{" +
                "id='" + id + '\'' +
                ", remote_path='" + remote_path + '\'' +
                ", filecode='" + filecode + '\'' +
                ", pixW=" + pixW +
                ", pixH=" + pixH +
                ", extra='" + extra + '\'' +
                '}';
    }
}
