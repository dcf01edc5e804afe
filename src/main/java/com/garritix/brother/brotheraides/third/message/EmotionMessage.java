/*
 * Packs an expression's id, remote path, file code, pixel width and height and an extra string
 * into IM message content, and converts it between three forms. encode writes the fields as a
 * UTF-8 JSON object, and the byte[] constructor reads that object back by the same keys.
 * writeToParcel and the Parcel constructor copy the same fields, plus the sender's UserInfo,
 * through a Parcel in one fixed order. obtain and the five-argument constructor build an outgoing
 * message; extra is only filled through setExtra or by decoding.
 */
package com.garritix.brother.brotheraides.third.message;

import android.os.Parcel;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

//表情
@MessageTag(value = "CN:ExpressionMessage", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class EmotionMessage extends MessageContent {

    public String id;          //表情的唯一码
    public String remote_path; //表情的远程路径
    /**
     * Explicitly null, the same as the default, and stays null after decoding a payload that has
     * no "filecode" key.
     */
    public String filecode = null;
    public int pixW;
    public int pixH;
    public String extra;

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

    public EmotionMessage() {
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
     * Arguments come as width then height; extra is not among them and stays null.
     */
    public EmotionMessage(String id, String path, String code, int w, int h) {
        this.id = id;
        this.remote_path = path;
        this.filecode = code;
        this.pixH = h;
        this.pixW = w;
    }

    public static EmotionMessage obtain(String id, String remote_path, String code, int w, int h) {
        return new EmotionMessage(id, remote_path, code, w, h);
    }

    /**
     * Sets each field only when its key is present, so missing keys leave null strings and 0
     * sizes; for example {"id":"a1","pixW":64} gives id "a1", pixW 64, pixH 0, filecode null.
     */
    public EmotionMessage(byte[] data) {
        String jsonStr = null;

        try {
            // Every Java platform must support UTF-8, so this catch is not expected to run.
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        try {
            // A payload that is not a JSON object throws here before any field is assigned, so
            // every field stays at its default.
            JSONObject jsonObj = new JSONObject(jsonStr);

            if (jsonObj.has("id"))
                this.id = jsonObj.optString("id");

            if (jsonObj.has("remote_path"))
                this.remote_path = jsonObj.optString("remote_path");

            if (jsonObj.has("filecode"))
                this.filecode = jsonObj.optString("filecode");

            if (jsonObj.has("pixH"))
                this.pixH = jsonObj.optInt("pixH");

            if (jsonObj.has("pixW"))
                this.pixW = jsonObj.optInt("pixW");

            if (jsonObj.has("extra"))
                this.extra = jsonObj.optString("extra");

        } catch (JSONException e) {
        }
    }


    public static final Creator<EmotionMessage> CREATOR = new Creator<EmotionMessage>() {

        @Override
        public EmotionMessage createFromParcel(Parcel source) {
            return new EmotionMessage(source);
        }

        @Override
        public EmotionMessage[] newArray(int size) {
            return new EmotionMessage[size];
        }
    };

    /**
     * Must read in exactly the order writeToParcel writes, height before width; changing one side
     * alone shifts every later value into the wrong field.
     */
    public EmotionMessage(Parcel in) {

        id = ParcelUtils.readFromParcel(in);
        remote_path = ParcelUtils.readFromParcel(in);
        filecode = ParcelUtils.readFromParcel(in);
        pixH = ParcelUtils.readIntFromParcel(in);
        pixW = ParcelUtils.readIntFromParcel(in);
        extra = ParcelUtils.readFromParcel(in);
        // UserInfo comes last, matching the final write, and may be read back as null if none was
        // written.
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        ParcelUtils.writeToParcel(dest, id);
        ParcelUtils.writeToParcel(dest, remote_path);
        ParcelUtils.writeToParcel(dest, filecode);
        ParcelUtils.writeToParcel(dest, pixH);
        ParcelUtils.writeToParcel(dest, pixW);
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    @Override
    public byte[] encode() {

        // JSONObject.put with a null value removes the key, so a null field such as an unset extra
        // is left out of the JSON and comes back null from the byte[] constructor.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("id", getId());
            jsonObj.put("remote_path", getRemote_path());
            jsonObj.put("filecode", getFilecode());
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

        // Reached only if UTF-8 encoding fails.
        return null;
    }

    @Override
    public String toString() {
        return "EmotionMessage{" +
                "id='" + id + '\'' +
                ", remote_path='" + remote_path + '\'' +
                ", filecode='" + filecode + '\'' +
                ", pixW=" + pixW +
                ", pixH=" + pixH +
                ", extra='" + extra + '\'' +
                '}';
    }
}
