/*
 * Holds a shared item (title, description, thumbnail URL, link, source app details, local path,
 * extras and a system-share flag) on top of FileMessageContent, converting it to and from JSON and
 * a Parcel through the overridden hooks. The Parcel form carries all fifteen fields, while the
 * JSON form carries every field but appsecret. The getters return "" for a null field, and
 * encode() relies on them. A field that is null on the sending side therefore becomes "" after a
 * JSON round trip but stays null after a Parcel round trip.
 */
package com.garritix.brother.brotheraides.third.message;

import android.os.Parcel;
import android.support.annotation.NonNull;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享消息对象
 **/
@MessageTag(value = "CN:CnShareMsg", flag = 0x03)
public class CnShareMsg extends FileMessageContent {

	public String title; //标题
	public String descr; //描述
	public String thumImageUrl; //图片URL
	public String shareMessageType; //分享类型
	public String urlIntent; //URl网址
	public String appid; //应用ID
	public String appLogo;//应用LOGO
	public String appName; //应用名称
	public String cnextra; //扩展字段
	public String backinfo; //反馈信息
	public String packageName; //包名
	public String appsecret;//AppSecret
	public String localPath; //文件的本地路径
	public String extra;//扩展字段 extra 返回
	/**
	 * Stored as 0 or 1 through setIsSystemShare; parseData and parseRead copy whatever int arrives
	 * without checking its range.
	 */
	public int isSystemShare;//是否系统分享 0 否 1 是
	public String getTitle() {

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

	public String getAppLogo(){
		return appLogo==null?"":appLogo;
	}

	/**
	 * Maps true to 1 and false to 0 so the flag can go into the JSON and the Parcel as an int.
	 */
	public void setIsSystemShare(boolean isSystem) {
		if (isSystem){
			isSystemShare=1;
		}else {
			isSystemShare=0;
		}
	}

	public CnShareMsg() {}

	public CnShareMsg(byte[] data) {
		super(data);
	}

	@Override
	public void parseRead(@NonNull Parcel in) {

		// The fourteen strings and then the int are read in exactly the order that writeToParcel
		// writes them. A Parcel has no keys, so adding or moving a field in one method without the
		// other shifts every later value.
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
		extra=in.readString();
		isSystemShare=in.readInt();

	}

	@Override
	public void parseData(@NonNull JSONObject jsonObject) {
		// Each key is copied only when present, so a field missing from the JSON keeps its current
		// value. isSystemShare is read with optInt, which gives 0 when the value is not a number.
		try {
			if (jsonObject.has("title")) { title = jsonObject.optString("title"); }
			if (jsonObject.has("descr")) {descr = jsonObject.optString("descr");}
			if (jsonObject.has("thumImageUrl")) {thumImageUrl = jsonObject.optString("thumImageUrl");}
			if (jsonObject.has("shareMessageType")) {shareMessageType = jsonObject.optString("shareMessageType");}
			if (jsonObject.has("urlIntent")) {urlIntent = jsonObject.optString("urlIntent");}
			if (jsonObject.has("appid")) {appid = jsonObject.optString("appid");}
			if (jsonObject.has("appLogo")) {appLogo = jsonObject.optString("appLogo");}
			if (jsonObject.has("appName")) {appName= jsonObject.optString("appName");}
			if (jsonObject.has("appsecret")) {appsecret= jsonObject.optString("appsecret");}
			if (jsonObject.has("cnextra")) {cnextra= jsonObject.optString("cnextra");}
			if (jsonObject.has("backinfo")) {backinfo= jsonObject.optString("backinfo");}
			if (jsonObject.has("packageName")) {packageName = jsonObject.optString("packageName");}
			if (jsonObject.has("appsecret")) {appsecret= jsonObject.optString("appsecret");}
			if (jsonObject.has("localPath")) {localPath = jsonObject.optString("localPath");}
			if (jsonObject.has("extra")) {extra= jsonObject.optString("extra");}
			if (jsonObject.has("isSystemShare")) {isSystemShare= jsonObject.optInt("isSystemShare");}
		}catch (Exception e){ThrowableExtension.printStackTrace(e);}

	}


	@Override
	public void encode(@NonNull JSONObject jsonObject) {


		// Strings go through the getters, so every key but the app secret (kept on this device) is
		// always written and a null field is sent as "" rather than left out. The receiver therefore
		// gets "" where the sender had null.
		try {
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
			// The flag is the one non-string value and is written as a number, which matches the
			// optInt read in parseData.
			jsonObject.put("isSystemShare", isSystemShare);
		} catch(JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	@Override
	public void writeToParcel(@NonNull Parcel dest) {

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
		// appsecret is written here even though encode() leaves it out, so it survives a Parcel
		// round trip but not a JSON one.
		dest.writeString(appsecret);
		dest.writeString(localPath);
		dest.writeString(extra);
		dest.writeInt(isSystemShare);
	}

	private CnShareMsg(Parcel in) {

		super(in);
	}

	/**
	 * Returns 0 because the fields written in writeToParcel are only strings and an int, with no
	 * file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android rebuilds instances from a Parcel through this CREATOR, which calls the private
	 * Parcel constructor.
	 */
	public static final Creator<CnShareMsg> CREATOR = new Creator<CnShareMsg>() {

		@Override
		public CnShareMsg createFromParcel(Parcel source) {

			return new CnShareMsg(source);
		}

		@Override
		public CnShareMsg[] newArray(int size) {

			return new CnShareMsg[size];
		}
	};
}
