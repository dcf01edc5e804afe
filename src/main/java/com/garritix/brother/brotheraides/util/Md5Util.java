/*
 * Computes MD5 over UTF-8 bytes. The byte form and the hex encoder are package-private, shared
 * with AppUtils and CipherUtils.
 */
package com.garritix.brother.brotheraides.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 digests as lower-case hex. */
public class Md5Util {
    public static String md5(String text) {
        return toHex(digest(text));
    }

    static byte[] digest(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The & 0xff turns the signed byte into 0–255, so -1 prints as "ff". The %02x pads it,
            // so 10 prints as "0a", and an MD5 becomes 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
