/*
 * Describes a share card as message content tagged "CN:CnShareMsg", flagged persisted and counted,
 * built on FileMessageContent by overriding four of its methods. encode(JSONObject) writes the
 * fields into a JSON object supplied by the caller, and parseData reads them back.
 * writeToParcel(Parcel) and parseRead do the same for a Parcel, in one fixed order. The byte[] and
 * Parcel constructors pass their input straight to the superclass constructor. Every String getter
 * turns null into an empty string, so encode writes every key it lists, and a JSON round trip
 * turns null fields into empty strings.
 */
package com.garritix.brother.brotheraides.third.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "CN:CnShareMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class ShareNewMessage extends FileMessageContent {
    public String           title;
    public String           descr;
    public String           thumImageUrl;
    public String           shareMessageType;
    public String           urlIntent;
    public String           appid;
    public String           appLogo;
    public String           appName;
    public String           cnextra;
    public String           backinfo;
    public String           packageName;
    /**
     * Travels in the Parcel and is read by parseData, but encode does not write it, so JSON built
     * here never carries it.
     */
    public String           appsecret;
    public String           localPath; //本地路径
    public String           extra;
    public int              isSystemShare;//0:不是系统分享，1：系统分享

    public ShareNewMessage() {
    }

    /**
     * Delegates to FileMessageContent; this class assigns no field in this constructor.
     */
    public ShareNewMessage(byte[] data) {
        super(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads 14 strings and then one int, in the order writeToParcel writes them. The two lists
     * must change together, or every later field shifts.
     */
    @Override
    public void parseRead(@NonNull Parcel in) {
        title = in.readString();
        descr = in.readString();
        thumImageUrl = in.readString();
        shareMessageType = in.readString();
        urlIntent = in.readString();
        appid = in.readString();
        appLogo = in.readString();
        appName = in.readString();
        cnextra = in.readString();
        backinfo = in.readString();
        packageName = in.readString();
        appsecret = in.readString();
        localPath = in.readString();
        extra = in.readString();
        isSystemShare = in.readInt();
    }

    @Override
    public void parseData(@NonNull JSONObject jsonObject) {
        try {
            if (jsonObject.has("title")) {
                title = jsonObject.optString("title");
            }
            if (jsonObject.has("descr")) {
                descr = jsonObject.optString("descr");
            }
            if (jsonObject.has("thumImageUrl")) {
                thumImageUrl = jsonObject.optString("thumImageUrl");
            }
            if (jsonObject.has("shareMessageType")) {
                shareMessageType = jsonObject.optString("shareMessageType");
            }
            if (jsonObject.has("urlIntent")) {
                urlIntent = jsonObject.optString("urlIntent");
            }
            if (jsonObject.has("appid")) {
                appid = jsonObject.optString("appid");
            }
            if (jsonObject.has("appLogo")) {
                appLogo = jsonObject.optString("appLogo");
            }
            if (jsonObject.has("appName")) {
                appName = jsonObject.optString("appName");
            }
            if (jsonObject.has("appsecret")) {
                appsecret = jsonObject.optString("appsecret");
            }


            if (jsonObject.has("cnextra")) {
                cnextra = jsonObject.optString("cnextra");
            }
            if (jsonObject.has("backinfo")) {
                backinfo = jsonObject.optString("backinfo");
            }
            if (jsonObject.has("packageName")) {
                packageName = jsonObject.optString("packageName");
            }
            if (jsonObject.has("appsecret")) {
                appsecret = jsonObject.optString("appsecret");
            }
            if (jsonObject.has("localPath")) {
                localPath = jsonObject.optString("localPath");
            }
            if (jsonObject.has("extra")) {
                extra = jsonObject.optString("extra");
            }
            if (jsonObject.has("isSystemShare")) {
                // optInt gives 0 when the value can't be read as a number, which the field's
                // comment defines as not a system share.
                isSystemShare = jsonObject.optInt("isSystemShare");
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void encode(@NonNull JSONObject jsonObject) {
        try {
            // The getters return "" for null, so each key is written. A put with a null value
            // would remove the key instead.
            jsonObject.put("title", getTitle());
            jsonObject.put("descr", getDescr());
            jsonObject.put("thumImageUrl", getThumImageUrl());
            jsonObject.put("shareMessageType", getShareMessageType());
            jsonObject.put("urlIntent", getUrlIntent());
            jsonObject.put("appid", getAppid());
            jsonObject.put("appLogo", getAppLogo());
            jsonObject.put("appName", getAppName());
            jsonObject.put("cnextra", getCnextra());
            jsonObject.put("backinfo", getBackinfo());
            jsonObject.put("packageName", getPackageName());
            jsonObject.put("localPath", getLocalPath());
            jsonObject.put("extra", getExtra());
            // Written straight from the public int field; it has no getter.
            jsonObject.put("isSystemShare", isSystemShare);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest) {
        // Sets the Parcel layout that parseRead expects: 14 strings, then the int.
        dest.writeString(title);
        dest.writeString(descr);
        dest.writeString(thumImageUrl);
        dest.writeString(shareMessageType);
        dest.writeString(urlIntent);
        dest.writeString(appid);
        dest.writeString(appLogo);
        dest.writeString(appName);
        dest.writeString(cnextra);
        dest.writeString(backinfo);
        dest.writeString(packageName);
        dest.writeString(appsecret);
        dest.writeString(localPath);
        dest.writeString(extra);
        dest.writeInt(isSystemShare);
    }

    /**
     * Private, so only CREATOR builds instances from a Parcel. It hands the Parcel to the
     * superclass constructor.
     */
    private ShareNewMessage(Parcel in) {
        super(in);
    }

    /**
     * Required by Parcelable: createFromParcel runs the private Parcel constructor.
     */
    public static final Parcelable.Creator<ShareNewMessage> CREATOR = new Parcelable.Creator<ShareNewMessage>() {

        @Override
        public ShareNewMessage createFromParcel(Parcel source) {
            return new ShareNewMessage(source);
        }

        @Override
        public ShareNewMessage[] newArray(int size) {
            return new ShareNewMessage[size];
        }
    };


    public String getTitle() {
        // Like every String getter below, maps null to "", so callers and encode never see null
        // from it.
        return title == null ? "" : title;
    }


    public String getDescr() {
        return descr == null ? "" : descr;
    }

    public String getThumImageUrl() {
        return thumImageUrl == null ? "" : thumImageUrl;
    }

    public String getUrlIntent() {
        return urlIntent == null ? "" : urlIntent;
    }

    public String getAppid() {
        return appid == null ? "" : appid;
    }

    public String getAppName() {
        return appName == null ? "" : appName;
    }

    public String getCnextra() {
        return cnextra == null ? "" : cnextra;
    }

    public String getBackinfo() {
        return backinfo == null ? "" : backinfo;
    }

    public String getPackageName() {
        return packageName == null ? "" : packageName;
    }

    public String getAppsecret() {
        return appsecret == null ? "" : appsecret;
    }

    public String getShareMessageType() {
        return shareMessageType == null ? "" : shareMessageType;
    }

    public String getLocalPath() {
        return localPath == null ? "" : localPath;
    }

    public String getExtra() {
        return extra == null ? "" : extra;
    }

    public String getAppLogo() {
        return appLogo == null ? "" : appLogo;
    }

    /**
     * Stores true as 1 and false as 0, matching the field's comment. The public field itself can
     * still be assigned any int directly.
     */
    public void setIsSystemShare(boolean isSystemShare) {
        if (isSystemShare) {
            this.isSystemShare = 1;
        } else {
            this.isSystemShare = 0;
        }
    }
}
