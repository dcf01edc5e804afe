package com.garritix.brother.brotheraides.api;

/**
 * The start of the text of the app's QR codes: the URL-encoded JSON of a ScanCodeEntity follows
 * it.
 */
public class Constants {
    public static final String CNQRCODE_URL = "http://qr.example/cnqrcode?qr=";
}
