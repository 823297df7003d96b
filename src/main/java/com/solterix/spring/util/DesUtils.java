/*
 * Decrypts a hex-encoded DES/CBC/PKCS5Padding ciphertext. The key comes from a string's
 * default-charset bytes, the IV is fixed, and the plaintext is decoded with the default charset.
 */
package com.solterix.spring.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * des解密
 */

public class DesUtils {
    public DesUtils() {
    }

    public static String decrypt(String key, String data) {
        if (data == null)
            return null;
        try {
            // DESKeySpec uses the first 8 key bytes and throws if there are fewer. Any failure
            // here or during decryption is printed, and the input comes back unchanged instead of
            // plaintext.
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec("12345678".getBytes());
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            return new String(cipher.doFinal(hexToBytes(data.getBytes())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Each pair of ASCII hex digits becomes one byte, so 6 hex characters give 3 bytes and 4a
     * becomes 74. An odd length throws IllegalArgumentException, which decrypt catches.
     */
    private static byte[] hexToBytes(byte[] data) {

        if (data.length % 2 != 0)
            throw new IllegalArgumentException();
        byte[] b2 = new byte[data.length / 2];
        for (int n = 0; n < data.length; n += 2) {
            String item = new String(data, n, 2);
            b2[n / 2] = (byte) Integer.parseInt(item, 16);
        }
        return b2;

    }
}
