/*
 * Serializable carrier for one share request. ShareManager reads type to pick the send path and
 * requires cntitle as the title. It takes imgFile or cnthumb as the image source and uses
 * packageName to address the result broadcast.
 */
package com.garritix.brother.brotheraides.sdk;

import java.io.File;
import java.io.Serializable;

public class ShareBean implements Serializable {

	private static final long serialVersionUID = -1L;
	public String url;
	public String cnthumb;
	public String cntitle;
	public String cncontent;
	public String cnthumbData;
	public String appid;
	public String appsecret;
	public String appName;
	public String appLogo;
	/**
	 * ShareManager sends a share message for 1 or 5, an image for 2 and plain text for 3; any
	 * other value sends nothing.
	 */
	public int type;
	public File imgFile;
	public String cnExtra1;
	public String backinfo;
	public String packageName;
	public boolean isUrlShare;

	@Override
	public String toString() {
		return "ShareBean{" +
				"url='" + url + '\'' +
				", cnthumb='" + cnthumb + '\'' +
				", cntitle='" + cntitle + '\'' +
				", cncontent='" + cncontent + '\'' +
				", cnthumbData='" + cnthumbData + '\'' +
				", appid='" + appid + '\'' +
				// the secret itself is masked so it never reaches the log
				", appsecret='" + (appsecret == null ? "null" : "***") + '\'' +
				", appName='" + appName + '\'' +
				", appLogo='" + appLogo + '\'' +
				", type=" + type +
				", imgFile=" + imgFile +
				", cnExtra1='" + cnExtra1 + '\'' +
				", backinfo='" + backinfo + '\'' +
				", packageName='" + packageName + '\'' +
				", isUrlShare=" + isUrlShare +
				'}';
	}
}
