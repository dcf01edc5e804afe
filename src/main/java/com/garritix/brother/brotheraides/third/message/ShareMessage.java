/*
 * Carries a shared web page or app link as message content for the Rong IM library, registered
 * under the tag "CN:shareWebpage" as persisted and counted, with ShareMessageHandler named as its
 * handler. The fields travel by two routes. encode() and the byte[] constructor turn them into and
 * out of a UTF-8 JSON object. writeToParcel() and the Parcel constructor, reached through CREATOR,
 * pass them through a Parcel together with the attached UserInfo. The routes differ: encode()
 * leaves out appsecret and the user info, while the Parcel carries both. On each route the write
 * order and the read order must match field for field.
 */
package com.garritix.brother.brotheraides.third.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.garritix.brother.brotheraides.third.handler.ShareMessageHandler;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The value string names this content type for the IM library, and the two flags are OR-ed into
 * one bit mask.
 */
@MessageTag(value = "CN:shareWebpage", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED, messageHandler = ShareMessageHandler.class)
public class ShareMessage extends MessageContent {

    private String type;
    private String title;
    private String thumImageUrl;
    private String thumImgBase64Data;
    private String urlIntent;
    private String descr;
    private String appid;
    /**
     * Kept in the Parcel and read from JSON when the key is present, but encode() never writes it,
     * so a message rebuilt from encode()'s own bytes has it null.
     */
    private String appsecret;
    private String appName;
    private String appLogo;
    private String backinfo;
    private String packageName;
    private String cnextra;

    /**
     * Public field with no accessor. Both encode() and writeToParcel() include it, and the byte[]
     * constructor assigns it directly.
     */
    public String localPath;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    private String extra;

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return this.type;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppLogo(String appLogo) {
        this.appLogo = appLogo;
    }

    public String getAppName() {
        return this.appName;
    }

    public String getAppLogo() {
        return this.appLogo;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setAppsecret(String appsecret) {
        this.appsecret = appsecret;
    }

    public String getAppid() {
        return this.appid;
    }

    public String getAppsecret() {
        return this.appsecret;
    }

    public void setCnextra(String cnextra) {
        this.cnextra = cnextra;
    }

    public void setBackinfo(String backinfo) {
        this.backinfo = backinfo;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getCnextra() {
        return cnextra;
    }

    public String getBackinfo() {
        return backinfo;
    }

    public String getPackageName() {
        return packageName;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrlIntent(String urlIntent) {
        this.urlIntent = urlIntent;
    }

    public String getTitle() {
        return this.title;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public void setThumImageUrl(String thumImageUrl) {
        this.thumImageUrl = thumImageUrl;
    }

    public void setThumImgBase64Data(String thumImgBase64Data) {
        this.thumImgBase64Data = thumImgBase64Data;
    }

    public String getThumImageUrl() {
        return this.thumImageUrl;
    }

    public String getThumImgBase64Data() {
        return this.thumImgBase64Data;
    }

    public String getDescr() {
        return this.descr;
    }

    public String getUrlIntent() {
        return this.urlIntent;
    }

    public ShareMessage() {
    }

    /**
     * Fills every field except localPath and extra, which stay null until set. The boolean becomes
     * an int flag: true is stored as 1 and false as 0, the same values the JSON and Parcel routes
     * carry.
     */
    public ShareMessage(String type, String title, String descr, String thumImageUrl, String thumImgBase64Data, String urlIntent, String appid, String appsecret, String appName, String appLogo, String backinfo, String packageName, String cnextra, boolean isSystemShare) {
        this.type = type;
        this.title = title;
        this.descr = descr;
        this.thumImageUrl = thumImageUrl;
        this.thumImgBase64Data = thumImgBase64Data;
        this.urlIntent = urlIntent;
        this.appid = appid;
        this.appsecret = appsecret;
        this.appName = appName;
        this.appLogo = appLogo;
        this.backinfo = backinfo;
        this.packageName = packageName;
        this.cnextra = cnextra;
        if (isSystemShare) {
            this.isSystemShare = 1;
        } else {
            this.isSystemShare = 0;
        }
    }

    /**
     * Static factory with the same argument order as the constructor; it only forwards the call.
     */
    public static ShareMessage obtain(String type, String title, String descr, String thumImageUrl, String thumImgBase64Data, String urlIntent, String appid, String appsecret, String appName, String appLogo, String backinfo, String packageName, String cnextra, boolean isSystemShare) {
        return new ShareMessage(type, title, descr, thumImageUrl, thumImgBase64Data, urlIntent, appid, appsecret, appName, appLogo, backinfo, packageName, cnextra, isSystemShare);
    }

    /**
     * Stored as an int so it can go into JSON through put/optInt and into the Parcel through
     * writeInt. The constructor only stores 0 or 1, but setSystemShare accepts any int.
     */
    private int isSystemShare;

    public void setSystemShare(int isSystemShare) {
        this.isSystemShare = isSystemShare;
    }

    /**
     * Despite the is-prefix, this returns the raw int, not a boolean.
     */
    public int isSystemShare() {
        return isSystemShare;
    }

    /**
     * Writes every field but the app secret, which stays on this device, into one JSON object as
     * UTF-8 bytes. A null field makes JSONObject.put remove the key, so null fields are left out of
     * the output. On decode their has() checks fail and the fields stay null.
     */
    @Override
    public byte[] encode() {
        JSONObject object = new JSONObject();
        try {
            object.put("type", getType());
            object.put("title", getTitle());
            object.put("descr", getDescr());
            object.put("thumImageUrl", getThumImageUrl());
            object.put("thumImgBase64Data", getThumImgBase64Data());
            object.put("urlIntent", getUrlIntent());
            object.put("appid", getAppid());
            object.put("appName", getAppName());
            object.put("appLogo", getAppLogo());
            object.put("backinfo", getBackinfo());
            object.put("packageName", getPackageName());
            object.put("cnextra", getCnextra());
            // The bytes carry the path string exactly as it is set on this object.
            object.put("localPath", localPath);
            object.put("extra", getExtra());
            // Written as a number, so the decoder reads it with optInt. When the key is missing,
            // the decoded flag stays at the int default of 0.
            object.put("isSystemShare", isSystemShare());

        } catch (Exception e) {

        }

        try {
            // UTF-8 matches the charset the byte[] constructor decodes with. A mismatch would
            // garble any non-ASCII title or description.
            return object.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
        }

        // Reached only when getBytes throws; the caller then gets null instead of bytes.
        return null;
    }

    /**
     * Rebuilds a message from the bytes encode() produces. Each key is applied only when present,
     * so a missing key leaves its field null, or 0 for isSystemShare. Invalid JSON throws inside
     * the JSONObject constructor before any setter runs, so the empty catch leaves every field
     * unset. User info is not restored here.
     */
    public ShareMessage(byte[] data) {

        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            ThrowableExtension.printStackTrace(e1);
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            if (jsonObj.has("type"))
                setType(jsonObj.optString("type"));

            if (jsonObj.has("title"))
                setTitle(jsonObj.optString("title"));

            if (jsonObj.has("thumImageUrl"))
                setThumImageUrl(jsonObj.optString("thumImageUrl"));

            if (jsonObj.has("thumImgBase64Data"))
                setThumImgBase64Data(jsonObj.optString("thumImgBase64Data"));

            if (jsonObj.has("urlIntent"))
                setUrlIntent(jsonObj.optString("urlIntent"));


            if (jsonObj.has("descr"))
                setDescr(jsonObj.optString("descr"));

            if (jsonObj.has("appid"))
                setAppid(jsonObj.optString("appid"));

            // Applied only when the input carries this key; encode() never writes it.
            if (jsonObj.has("appsecret"))
                setAppsecret(jsonObj.optString("appsecret"));

            if (jsonObj.has("appName"))
                setAppName(jsonObj.optString("appName"));

            if (jsonObj.has("appLogo"))
                setAppLogo(jsonObj.optString("appLogo"));

            if (jsonObj.has("backinfo"))
                setBackinfo(jsonObj.optString("backinfo"));

            if (jsonObj.has("packageName"))
                setPackageName(jsonObj.optString("packageName"));

            if (jsonObj.has("cnextra"))
                setCnextra(jsonObj.optString("cnextra"));

            if (jsonObj.has("localPath"))
                localPath = jsonObj.optString("localPath");

            if (jsonObj.has("extra"))
                setExtra(jsonObj.optString("extra"));

            // optInt also accepts a numeric string; a value that can't be read as a number gives
            // 0.
            if (jsonObj.has("isSystemShare"))
                setSystemShare(jsonObj.optInt("isSystemShare"));

        } catch (JSONException e) {

        }
    }

    @Override
    public int describeContents() {
        // 0 means the Parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the Parcel format. The Parcel constructor reads the same 15 strings, then
        // the int, then the user info, in exactly this order. Reordering or inserting a field on
        // one side only shifts every later field.
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(thumImageUrl);
        dest.writeString(thumImgBase64Data);
        dest.writeString(urlIntent);
        dest.writeString(descr);
        dest.writeString(appid);
        dest.writeString(appsecret);
        dest.writeString(appName);
        dest.writeString(appLogo);
        dest.writeString(backinfo);
        dest.writeString(packageName);
        dest.writeString(cnextra);
        dest.writeString(localPath);
        dest.writeString(extra);
        dest.writeInt(isSystemShare);
        // User info goes last, so the constructor reads it after the int.
        ParcelUtils.writeToParcel(dest, this.getUserInfo());
    }

    /**
     * Mirror of writeToParcel. Reading out of order would put, for example, the title into type.
     */
    public ShareMessage(Parcel in) {
        type = in.readString();
        title = in.readString();
        thumImageUrl = in.readString();
        thumImgBase64Data = in.readString();
        urlIntent = in.readString();
        descr = in.readString();
        appid = in.readString();
        appsecret = in.readString();
        appName = in.readString();
        appLogo = in.readString();
        backinfo = in.readString();
        packageName = in.readString();
        cnextra = in.readString();
        localPath = in.readString();
        extra = in.readString();
        isSystemShare = in.readInt();
        this.setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    /**
     * Required by Parcelable: Android rebuilds instances through createFromParcel, which runs the
     * Parcel constructor above.
     */
    public static final Parcelable.Creator<ShareMessage> CREATOR = new Parcelable.Creator<ShareMessage>() {

        @Override
        public ShareMessage createFromParcel(Parcel source) {
            return new ShareMessage(source);
        }

        @Override
        public ShareMessage[] newArray(int size) {
            return new ShareMessage[size];
        }
    };
}
