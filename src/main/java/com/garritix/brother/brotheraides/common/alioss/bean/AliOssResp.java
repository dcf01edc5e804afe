package com.garritix.brother.brotheraides.common.alioss.bean;

/** Where and how to upload a file to object storage (aliyun/sts_token). */
public class AliOssResp {
    public String bucket;
    public String media_directory;
    public String OSS_WEB_SITE;
}
