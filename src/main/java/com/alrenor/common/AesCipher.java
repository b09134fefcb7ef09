/*
 * Encrypts and decrypts byte data with AES in CBC mode with PKCS5 padding, and can wrap the
 * ciphertext in Android Base64 text. The Base64 methods only convert text, then delegate to
 * encryptBytes or decryptBytes. Those two validate the key, build a new Cipher on every call and
 * turn any failure into null. Both directions use the same AES_IV, so decryption only recovers
 * data produced by encryptBytes with the same key.
 */
package com.alrenor.common;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    /**
     * Shared with ChannelUtils, which decrypts the packaged channel value with it, so changing it
     * stops channels encrypted under the current value from being read.
     */
    public static final String AES_KEY = "smkldospdosldaaa";
    private static final String AES_IV = "qws871bz73msl9x8";

    private static final String AES_TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * 使用AES128CBC加密
     *
     * @param content 要加密的明文
     * @param key     密钥，要求是16位
     * @return 返回加密成功后的密文，如果失败则返回null
     */
    public static String encrypt(byte[] content, String key) {
        // Flag 0 is Base64.DEFAULT, which pads the output and inserts line breaks.
        return encryptToBase64(content, key, 0);
    }

    /**
     * 使用AES128CBC加密
     *
     * @param content 要加密的明文
     * @param key     密钥，要求是16位
     * @param flag    encode的flag
     * @return 返回加密成功后的密文，如果失败则返回null
     */
    public static String encryptToBase64(byte[] content, String key, int flag) {
        byte[] result = encryptBytes(content, key);
        if (result == null) {
            return null;
        }

        return Base64.encodeToString(result, flag);
    }

    /**
     * 使用AES128CBC加密
     *
     * @param content 要加密的明文
     * @param key     密钥，要求是16位
     * @return 返回加密成功后的密文，如果失败则返回null
     */
    public static byte[] encryptBytes(byte[] content, String key) {
        byte[] result = null;

        // The check counts characters, not bytes. getBytes uses the platform charset, so a
        // 16-character key with non-ASCII characters yields more than 16 bytes and no longer gives
        // a 128-bit key.
        if (key == null || key.length() != 16) {
            return result;
        }

        try {
            byte[] raw = key.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(AES_IV.getBytes()));
            // PKCS5 padding always adds 1 to 16 bytes: a 5-byte input gives 16 bytes of
            // ciphertext, and a 16-byte input gives 32.
            result = cipher.doFinal(content);
        } catch (Exception e) {
            return null;
        }

        return result;
    }

    /**
     * 解密
     *
     * @param base64Content base64数据格式
     * @param key           密钥
     * @return 解密后的数据，如果解密错误，则返回null
     */
    public static byte[] decryptFromBase64(String base64Content, String key) {
        return decryptFromBase64WithFlags(base64Content, key, 0);
    }

    /**
     * 解密
     *
     * @param base64Content base64数据格式
     * @param key           密钥
     * @param flags         base64的解码flags
     * @return 解密后的数据，如果解密错误，则返回null
     */
    public static byte[] decryptFromBase64WithFlags(String base64Content, String key, int flags) {
        // Malformed Base64 makes decode throw IllegalArgumentException, which is not caught here
        // and reaches the caller.
        byte[] content = Base64.decode(base64Content, flags);

        if (content == null) {
            // 解码失败
            return null;
        }

        return decryptBytes(content, key);
    }

    /**
     * 解密
     *
     * @param content 加密过的数据格式
     * @param key     密钥
     * @return 解密后的数据，如果解密错误，则返回null
     */
    public static byte[] decryptBytes(byte[] content, String key) {
        byte[] result = null;

        if (key == null || key.length() != 16) {
            return result;
        }

        try {
            byte[] raw = key.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(AES_IV.getBytes()));
            // doFinal throws if the input length is not a multiple of 16, or if the padding is
            // wrong because the key differs; the catch then returns null.
            result = cipher.doFinal(content);
        } catch (Exception e) {
            return null;
        }

        return result;
    }

}
