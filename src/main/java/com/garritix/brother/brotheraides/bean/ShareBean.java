/*
 * Serializable bag of share parameters with public fields that callers set and read directly;
 * nothing here validates them or fills defaults beyond Java's zero values and nulls.
 */
package com.garritix.brother.brotheraides.bean;

import java.io.File;
import java.io.Serializable;

public class ShareBean implements Serializable {

    private static final long serialVersionUID = -1L;

    public int type;

    public boolean isUrlShare;

    //title
    public String cntitle;

    //content
    public String cncontent;

    public String cnthumb;

    public File imgFile;

    //分享地址
    public String url;

    public String appid;

    public String appsecret;

    public String backinfo;

    public String cnthumbData;
    public String cnExtra1;

    public String packageName;

    public String appLogo;

    public String appName;


}
