/*
 * Decrypts a Base64 string with AES in CBC mode with PKCS5 padding, using the static key and IV,
 * and returns the UTF-8 plaintext, or null on any failure.
 */
package com.zalsafen.common;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesDecryptor {
    /**
     * The key is read as ASCII bytes, so it must be 16, 24 or 32 characters long for AES to accept
     * it.
     */
    public static String aesKey = "YOUR_AES_KEY_16B";
    public static String aesIv = "581ec9051f4cb2e6";//16位

    public static String decrypt(String encrypted) {
        try {
            byte[] keyb = aesKey.getBytes("ASCII");
            SecretKeySpec skey = new SecretKeySpec(keyb, "AES");
            //创建密码器
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skey, new IvParameterSpec(aesIv.getBytes()));
            byte[] original = cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT));
            String originalString = new String(original, "utf-8");
            return originalString;
        } catch (Exception e) {
        }
        // Any exception, such as malformed Base64, a wrong key length or bad padding, ends up here
        // as null, so callers must check for null.
        return null;
    }
}
