/*
 * String constants shared by chat code. They cover names ending in ACTION, keys for login id,
 * nickname, portrait and password, keys for bank, QR code, password, red packet type and transfer
 * values, and two app id and key values. FileConstants groups the field names for file data.
 */
package com.garritix.brother.brotheraides.third;

public class ChatConstants {


    public static final String GROUP_LIST_UPDATE_ACTION = "GROUP_LIST_UPDATE";
    public static final String EXIT_ACTION = "EXIT";
    public static final String CHANGE_INFO_ACTION = "CHANGEINFO";
    public static final String LOGIN_ID_KEY = "loginid";
    public static final String LOGIN_NICKNAME_KEY = "loginnickname";
    public static final String LOGIN_PORTRAIT_KEY = "loginPortrait";
    public static final String LOGIN_PASSWORD_KEY = "loginpassword";
    public static final String MOVE_OUT_BANK_KEY = "moveoutbank";
    public static final String QR_CODE_KEY = "erweima";
    public static final String PASSWORD_KEY = "PASSWORD";
    public static final String RED_TYPE_KEY = "redtype";
    public static final String TRANS_KEY = "trans";

    public static final String XIAOMI_APP_ID = "YOUR_XIAOMI_APP_ID";
    public static final String PUSH_APP_KEY = "YOUR_PUSH_APP_KEY";


    /**
     * Keys for file attributes such as name, size, type, web URLs, bucket, etag, extra and
     * progress; as interface fields they are implicitly public static final.
     */
    public interface FileConstants {
        String FILE_NAME = "name";
        String FILE_SIZE = "file_size";
        String FILE_TYPE = "type";
        String FILE_WEB_URL = "fileWebUrl";
        String FILE_WEB_HTTP_URL = "fileWebHttpUrl";
        String BUCKET = "bucket";
        String ETAG = "etag";
        String EXTRA = "extra";
        String PROGRESS = "progress";
        String MAX_PROGRESS = "maxProgress";
    }
}
