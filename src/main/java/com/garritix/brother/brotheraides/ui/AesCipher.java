/*
 * Encrypts and decrypts UTF-8 text with AES in CBC mode with PKCS5 padding, returning ciphertext
 * as Base64 text and reading it back from Base64. The constructor hashes the key string into raw
 * key bytes and the IV string into IV bytes, then obtains one Cipher that every encrypt or decrypt
 * call re-initialises before use. The static helpers fill the shared key and iv fields from
 * AESEncrypt on first use and build a fresh 128-bit instance for each call.
 */
package com.garritix.brother.brotheraides.ui;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.garritix.brother.brotheraides.encrypt.AESEncrypt;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
  private static final String ALGORITHM = "AES";
  private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
  /**
   * Sixteen bytes, the AES block size that CBC needs for an IV; used whenever the constructor gets
   * a null IV string.
   */
  private static final IvParameterSpec DEFAULT_IV = new IvParameterSpec(new byte[]{
      0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
  });

  /**
   * Shared by every caller of the static helpers; an empty value means "not loaded yet", so
   * initKeyAndIv fetches it, and once set it stays until reassigned.
   */
  public static String key = "";
  public static String iv = "";
  private Cipher cipher;
  private Key secretKey;
  private IvParameterSpec ivSpec;

  public AesCipher(String keyString) {
    this(keyString, 128);
  }

  public AesCipher(String keyString, int keyLength) {
    this(keyString, keyLength, null);
  }

  public AesCipher(String keyString, int keyLength, String ivString) {
    // keyLength only picks the digest: 256 gives a 32-byte SHA-256 key (AES-256), and any other
    // value, 192 included, gives a 16-byte MD5 key (AES-128).
    if (keyLength == 256) {
      secretKey = new SecretKeySpec(digest("SHA-256", keyString), ALGORITHM);
    } else {
      secretKey = new SecretKeySpec(digest("MD5", keyString), ALGORITHM);
    }

    if (ivString != null) {
      // MD5 output is 16 bytes, exactly the IV length CBC requires.
      ivSpec = new IvParameterSpec(digest("MD5", ivString));
    } else {
      ivSpec = DEFAULT_IV;
    }

    initCipher();
  }

  /**
   * Checked exceptions, and a NullPointerException for a null string, are rethrown as
   * RuntimeException carrying only the message.
   */
  private static byte[] digest(String algorithm, String s) {
    try {
      return digest(algorithm, s.getBytes("UTF-8"));
    } catch (Exception e) {
      throw new RuntimeException(e.getMessage());
    }
  }

  private static byte[] digest(String algorithm, byte[] data) {
    try {
      MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
      messageDigest.update(data);
      return messageDigest.digest();
    } catch (Exception e) {
      throw new RuntimeException(e.getMessage());
    }
  }

  private void initCipher() {
    try {
      cipher = Cipher.getInstance(TRANSFORMATION);
    } catch (Exception e) {
      throw new RuntimeException(e.getMessage());
    }
  }

  public String encrypt(String plainText) {
    try {
      return encrypt(plainText.getBytes("UTF-8"));
    } catch (Exception e) {
      throw new RuntimeException(e.getMessage());
    }
  }

  public String encrypt(byte[] data) {
    try {
      // Initialising on every call resets the cipher and lets the one instance switch between
      // encrypt and decrypt modes.
      cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
      byte[] encryptedData = cipher.doFinal(data);
      // Base64.DEFAULT wraps lines and ends with a newline, so the result may contain line breaks.
      return new String(Base64.encode(encryptedData, Base64.DEFAULT), "UTF-8");
    } catch (Exception e) {
      throw new RuntimeException(e.getMessage());
    }
  }

  public String decrypt(String cipherText) {
    // Null or empty input returns "" without touching the cipher.
    if (TextUtils.isEmpty(cipherText)) {
      return "";
    }

    try {
      byte[] encryptedData = Base64.decode(cipherText, Base64.CRLF);
      return decrypt(encryptedData);
    } catch (Exception e) {
      ThrowableExtension.printStackTrace(e);
      Log.e("ttttt", "content = " + cipherText);
    }

    return "";
  }

  public String decrypt(byte[] encryptedData) {
    try {
      cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
      byte[] byteResult = cipher.doFinal(encryptedData);
      return new String(byteResult, "UTF-8");
    } catch (Exception e) {
      throw new RuntimeException(e.getMessage());
    }
  }


  /**
   * Null or empty content returns "" before any key loading.
   */
  public static String encryptWithDefaults(String content) {
    if (TextUtils.isEmpty(content)) {
      return "";
    }

    initKeyAndIv();

    // A new instance per call, with the MD5-derived 128-bit key and the hashed IV string.
    AesCipher aesCipher = new AesCipher(key, 128, iv);
    return aesCipher.encrypt(content);
  }

  /**
   * Each field is loaded independently; if AESEncrypt returns an empty value, it is fetched again
   * on the next call.
   */
  private static void initKeyAndIv() {
    if (TextUtils.isEmpty(key)) {
      key = AESEncrypt.getKey(ApplicationHelper.sContext);
    }

    if (TextUtils.isEmpty(iv)) {
      iv = AESEncrypt.getIv(ApplicationHelper.sContext);
    }
  }

  public static String decryptWithDefaults(String content) {
    if (TextUtils.isEmpty(content)) {
      return "";
    }
    String output = "";
    // Unlike encryptWithDefaults, failures in key loading or construction are caught here and
    // return "" instead of throwing.
    try {
      initKeyAndIv();
      AesCipher aesCipher = new AesCipher(key, 128, iv);
      output = aesCipher.decrypt(content);
    } catch (Exception e) {
      ThrowableExtension.printStackTrace(e);
    }
    return output;
  }

}
