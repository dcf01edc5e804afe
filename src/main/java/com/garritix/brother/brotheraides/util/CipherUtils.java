/*
 * Hashes a salted login password with SHA-256 over its UTF-8 bytes and returns it as lower-case
 * hex, using Md5Util.toHex.
 */
package com.garritix.brother.brotheraides.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** One-way encoding of a salted login password: SHA-256 as lower-case hex. */
public class CipherUtils {
    public static String encrypt(String saltedPassword) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // 32 digest bytes give 64 hex characters.
            return Md5Util.toHex(digest.digest(saltedPassword.getBytes(Charset.forName("UTF-8"))));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
