package com.garritix.brother.brotheraides.bean;

import java.io.Serializable;

/**
 * Every field, including ids and create_time, is a String, so numeric or time comparisons need
 * parsing first.
 */
public class CollectionUploadMsgBean implements Serializable {
    private static final long serialVersionUID = -1L;
    public String messageId;//    自增id	自增id
    public String create_time;//   创建时间	创建时间
    public String fromId;//    fromid	fromid
    public String from_nickname;//    发送方昵称	发送方昵称
    public String from_uid;//    发送者uid	发送者uid
    public String extra;//    额外信息	额外信息
    public String content;//    内容	内容
    public String type;//    类型	类型
    public String collection_id;//        collection_id
}
