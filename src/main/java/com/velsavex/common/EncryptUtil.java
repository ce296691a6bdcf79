/*
 * Decrypts Base64 AES ciphertext using the key's UTF-8 bytes as the AES key. The key must encode
 * to 16, 24 or 32 bytes, and invalid padding throws from doFinal.
 */
package com.velsavex.common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtil {
    // AES/ECB/PKCS5Padding：Base64 密文解密为 UTF-8 文本
    public static String aesDecrypt(String base64Cipher, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        byte[] plain = cipher.doFinal(Base64.decode(base64Cipher, Base64.DEFAULT));
        return new String(plain, StandardCharsets.UTF_8);
    }
}
