/*
 * Carries a shared web page or third-party app card as a chat message for the Rong IM library,
 * under the tag CN:shareWebpage with ShareMessageHandler as its handler. The constructor, obtain
 * or the setters fill the fields. encode then turns them into UTF-8 JSON, and the byte-array
 * constructor rebuilds them from those bytes. For Parcel transport, writeToParcel and the Parcel
 * constructor carry the fields in one fixed order, followed by the UserInfo that MessageContent
 * holds. isSystemShare is kept as an int flag in the object, the JSON and the Parcel.
 */
package com.garritix.brother.brotheraides.third.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.garritix.brother.brotheraides.third.handler.ShareMessageHandler;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "CN:shareWebpage", flag = 3, messageHandler = ShareMessageHandler.class)
public class CNShareMessage
        extends MessageContent {

    //    0 非本应用分享  1 本应用分享
    private int isSystemShare;
    private String type;
    private String title; // 内容标题
    private String thumImageUrl;//缩略图链接
    private String thumImgBase64Data;//缩略图Base64
    private String urlIntent; // 跳转意图
    private String descr; // 内容摘要
    private String appid; //appid
    private String appsecret; //appsecret
    private String appName; //第三方app的名称
    private String appLogo; //第三方数据所属App LOGO，用信息提供方指定的URL的Base64
    private String backinfo; //第三方返回信息，引擎按照原文返回
    private String packageName;
    private String cnextra;
    /**
     * Public, and set by neither constructor with arguments; it is assigned directly, yet encode,
     * the byte-array constructor and both Parcel methods all carry it.
     */
    public String localPath;
    /**
     * Filled only by setExtra or by decoding; it is carried in the JSON and the Parcel like the
     * other fields.
     */
    private String extra;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppLogo(String appLogo) {
        this.appLogo = appLogo;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setAppsecret(String appsecret) {
        this.appsecret = appsecret;
    }

    public String getAppid() {
        return appid;
    }

    public String getAppsecret() {
        return appsecret;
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
        return title;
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
        return thumImageUrl;
    }

    public String getThumImgBase64Data() {
        return thumImgBase64Data;
    }

    public String getDescr() {
        return descr;
    }

    public String getUrlIntent() {
        return urlIntent;
    }

    /**
     * Leaves every string null and isSystemShare 0 until the setters or direct assignment fill
     * them.
     */
    public CNShareMessage() {

    }

    /**
     * Copies each argument into its field: desc goes to descr, and appname, applogo and
     * packagename go to their camel-case fields. The boolean becomes 1 for true and 0 for false,
     * which is the same int that encode writes. localPath and extra stay null.
     */
    public CNShareMessage(String type, String title, String desc, String thumImageUrl, String thumImgBase64Data,
                          String urlIntent, String appid, String appsecret, String appname, String applogo,
                          String backinfo, String packagename, String cnextra, boolean isSystemShare) {
        this.type = type;
        this.title = title;
        this.descr = desc;
        this.thumImageUrl = thumImageUrl;
        this.thumImgBase64Data = thumImgBase64Data;
        this.urlIntent = urlIntent;
        this.appid = appid;
        this.appsecret = appsecret;
        this.appName = appname;
        this.appLogo = applogo;
        this.backinfo = backinfo;
        this.packageName = packagename;
        this.cnextra = cnextra;
        if (isSystemShare) {
            this.isSystemShare = 1;
        } else {
            this.isSystemShare = 0;
        }
    }

    /**
     * Passes its arguments unchanged to the constructor in the same order: thirteen strings, then
     * the boolean. Swapping two of the strings still compiles, so callers must keep the positions
     * exact.
     */
    public static CNShareMessage obtain(String type, String title, String desc, String thumImageUrl, String thumImgBase64Data,
                                        String urlIntent, String appid, String appsecret, String appname, String applogo,
                                        String backinfo, String packagename, String cnextra, boolean isSystemShare) {
        return new CNShareMessage(type, title, desc, thumImageUrl, thumImgBase64Data,
                urlIntent, appid, appsecret, appname, applogo, backinfo, packagename, cnextra, isSystemShare);
    }

    /**
     * Stores the int as given, so a value other than 0 or 1, whether set here or decoded, passes
     * through encode and the Parcel unchanged.
     */
    public void setSystemShare(int systemShare) {
        isSystemShare = systemShare;
    }

    /**
     * Returns the int flag rather than a boolean: 1 when built with true, 0 when built with false.
     */
    public int isSystemShare() {
        return isSystemShare;
    }

    @Override
    public byte[] encode() {
        // org.json's put removes a key whose value is null, so unset fields are simply absent from
        // the JSON, and the decoder's has() checks then leave them null.
        JSONObject jsonObj = new JSONObject();

        try {

            jsonObj.put("type", getType());
            jsonObj.put("title", getTitle());
            jsonObj.put("descr", getDescr());
            jsonObj.put("thumImageUrl", getThumImageUrl());
            jsonObj.put("thumImgBase64Data", getThumImgBase64Data());
            jsonObj.put("urlIntent", getUrlIntent());
            jsonObj.put("appid", getAppid());
            jsonObj.put("appName", getAppName());
            jsonObj.put("appLogo", getAppLogo());
            jsonObj.put("backinfo", getBackinfo());
            jsonObj.put("packageName", getPackageName());
            jsonObj.put("cnextra", getCnextra());
            jsonObj.put("localPath", localPath);
            jsonObj.put("extra", getExtra());
            jsonObj.put("isSystemShare", isSystemShare());

        } catch (Exception e) {

        }

        // UTF-8 is a standard charset in Java, so the null return below is not reached in
        // practice. The byte-array constructor decodes with the same charset.
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }

        return null;
    }

    /**
     * 0 means the Parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public CNShareMessage(byte[] data) {

        String jsonStr = null;

        try {
            // Reads the bytes as UTF-8, matching encode.
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }

        try {
            // Only this parse can throw JSONException here, because has and the opt getters do not
            // throw. A payload that is not a JSON object therefore leaves every field at its
            // default.
            JSONObject jsonObj = new JSONObject(jsonStr);

            // Each key is applied only when present, so a missing key leaves its field null.
            // optString turns a non-string value into text; for example, the number 5 becomes "5".
            if (jsonObj.has("type")) {
                setType(jsonObj.optString("type"));
            }

            if (jsonObj.has("title")) {
                setTitle(jsonObj.optString("title"));
            }

            if (jsonObj.has("thumImageUrl")) {
                setThumImageUrl(jsonObj.optString("thumImageUrl"));
            }

            if (jsonObj.has("thumImgBase64Data")) {
                setThumImgBase64Data(jsonObj.optString("thumImgBase64Data"));
            }
            if (jsonObj.has("urlIntent")) {
                setUrlIntent(jsonObj.optString("urlIntent"));
            }

            if (jsonObj.has("descr")) {
                setDescr(jsonObj.optString("descr"));
            }

            if (jsonObj.has("appid")) {
                setAppid(jsonObj.optString("appid"));
            }

            if (jsonObj.has("appsecret")) {
                setAppsecret(jsonObj.optString("appsecret"));
            }

            if (jsonObj.has("appName")) {
                setAppName(jsonObj.optString("appName"));
            }

            if (jsonObj.has("appLogo")) {
                setAppLogo(jsonObj.optString("appLogo"));
            }

            if (jsonObj.has("backinfo")) {
                setBackinfo(jsonObj.optString("backinfo"));
            }

            if (jsonObj.has("packageName")) {
                setPackageName(jsonObj.optString("packageName"));
            }

            if (jsonObj.has("cnextra")) {
                setCnextra(jsonObj.optString("cnextra"));
            }
            if (jsonObj.has("localPath")) {
                localPath = jsonObj.optString("localPath");
            }
            if (jsonObj.has("extra")) {
                setExtra(jsonObj.optString("extra"));
            }
            // optInt also accepts a numeric string such as "1", and gives 0 when the value cannot
            // be read as a number.
            if (jsonObj.has("isSystemShare")) {
                setSystemShare(jsonObj.optInt("isSystemShare"));
            }
        } catch (JSONException e) {

        }
    }

    /**
     * Required by Parcelable; createFromParcel hands the Parcel to the Parcel constructor.
     */
    public static final Parcelable.Creator<CNShareMessage> CREATOR = new Parcelable.Creator() {

        @Override
        public CNShareMessage createFromParcel(Parcel source) {
            return new CNShareMessage(source);
        }

        @Override
        public CNShareMessage[] newArray(int size) {
            return new CNShareMessage[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel writes them, with UserInfo last. Adding
     * or moving a field in one method but not the other shifts every later read.
     */
    public CNShareMessage(Parcel in) {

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
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    /**
     * Writes fifteen strings, then the int flag, then the UserInfo through ParcelUtils; the Parcel
     * constructor mirrors this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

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
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }
}
