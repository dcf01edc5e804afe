package com.garritix.brother.brotheraides.entity;

/**
 * The JSON a QR code of the app carries: type "person_qrcode" (uid), "group_qrcode" (group_id and
 * source_id, the member who shared it) or "cnpay_qrcode" (a receipt code). The uids are offset
 * (AppUtils2.toLocalUid).
 */
public class ScanCodeEntity {
    public String type;
    public String uid;
    public String source_id;
    public String group_id;
}
