/*
 * Wraps the static data encryption component of the SecurityGuard SDK for strings and byte arrays.
 * Every call uses the fixed SECURITY_NAMESPACE and the same mode argument. Each method first
 * obtains SecurityGuardManager and its component, and returns null if either is missing. The
 * header variants add or remove a 4-byte prefix around the byte form, so decryptWithHeader expects
 * output of encryptWithHeader.
 */
package com.alrenor.common;

import android.content.Context;

import base.lib.logging.Logger;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;

/**
 * 静态数据加密解密
 */
public class SecurityEncryptor {

    /**
     * Passed to every encrypt and decrypt call together with the mode 16. Data only decrypts with
     * the same namespace and mode that were used to encrypt it.
     */
    private static final String SECURITY_NAMESPACE = "50";

    // 加在密文前面的标识头
    private static final byte[] HEADER_BYTES = {0x57, 0x47, 0x05, 0x00};

    /**
     * 调用安全加密字符串
     *
     * @param context 上下文
     * @param data    需要加密的明文字符串
     * @return 加密后的密文字符串
     */
    public static String encryptString(Context context, String data) {
        // Only encryptToBytes catches exceptions. Here and in the other direct methods, anything
        // thrown by the SDK reaches the caller.
        SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);
        if (securityGuardManager == null) {
            return null;
        }
        IStaticDataEncryptComponent staticDataEnc = securityGuardManager.getStaticDataEncryptComp();

        if (staticDataEnc == null) {
            return null;
        }

        // 调用安全加密
        return staticDataEnc.staticSafeEncrypt(16, SECURITY_NAMESPACE, data);
    }

    /**
     * 调用安全加密字节数组
     *
     * @param context 上下文
     * @param data    需要加密的明文字节数组
     * @return 加密后的密文字节数组
     */
    public static byte[] encryptBytes(Context context, byte[] data) {
        // Produces raw bytes without Base64, so its output pairs with decryptBytes, not
        // decryptString.
        SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);
        if (securityGuardManager == null) {
            return null;
        }
        IStaticDataEncryptComponent staticDataEnc = securityGuardManager.getStaticDataEncryptComp();

        if (staticDataEnc == null) {
            return null;
        }

        // 调用安全加密
        return staticDataEnc.staticBinarySafeEncryptNoB64(16, SECURITY_NAMESPACE, data);
    }

    /**
     * 调用安全加密字符串，得到字节数组
     *
     * @param context 上下文
     * @param data    需要加密的明文字符串
     * @return 加密后的密文字节数组
     */
    public static byte[] encryptToBytes(Context context, String data) {
        try {
            // The string is encoded as UTF-8 explicitly. A null data makes getBytes throw, and
            // that, like any SDK exception, is logged and gives null.
            SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);
            if (securityGuardManager == null) {
                return null;
            }
            IStaticDataEncryptComponent staticDataEnc = securityGuardManager.getStaticDataEncryptComp();

            if (staticDataEnc == null) {
                return null;
            }

            // 调用安全加密
            return staticDataEnc.staticBinarySafeEncryptNoB64(16, SECURITY_NAMESPACE, data.getBytes("utf-8"));
        } catch (Exception e) {
            Logger.error(e);
        }
        return null;
    }


    public static byte[] encryptWithHeader(Context context, String data) {
        // A null result is passed through. Otherwise the four header bytes come first, so 20 bytes
        // of ciphertext give a 24-byte array.
        byte[] encrypted = encryptToBytes(context, data);
        if (encrypted != null) {
            byte[] ret = new byte[HEADER_BYTES.length + encrypted.length];
            System.arraycopy(HEADER_BYTES, 0, ret, 0, HEADER_BYTES.length);
            System.arraycopy(encrypted, 0, ret, HEADER_BYTES.length, encrypted.length);
            return ret;
        }
        return encrypted;
    }

    /**
     * 解密密文字符串
     *
     * @param context 上下文
     * @param data    密文
     * @return 明文
     */
    public static String decryptString(Context context, String data) {
        // Expects the text form produced by encryptString; byte output from the other methods goes
        // through decryptBytes.
        SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);
        if (securityGuardManager == null) {
            return null;
        }
        IStaticDataEncryptComponent staticDataEnc =
                securityGuardManager.getStaticDataEncryptComp();

        if (staticDataEnc == null) {
            return null;
        }

        // 调用安全解密，解密的模式需要和加密模式匹配
        return staticDataEnc.staticSafeDecrypt(16, SECURITY_NAMESPACE, data);
    }

    /**
     * 解密密文字节数组
     *
     * @param context 上下文
     * @param data    密文
     * @return 明文
     */
    public static byte[] decryptBytes(Context context, byte[] data) {
        SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);
        if (securityGuardManager == null) {
            return null;
        }
        IStaticDataEncryptComponent staticDataEnc =
                securityGuardManager.getStaticDataEncryptComp();

        if (staticDataEnc == null) {
            return null;
        }

        // 调用安全解密，解密的模式需要和加密模式匹配
        return staticDataEnc.staticBinarySafeDecryptNoB64(16, SECURITY_NAMESPACE, data);
    }

    public static byte[] decryptWithHeader(Context context, byte[] data) {
        // The first four bytes are dropped without being compared to HEADER_BYTES, so a 24-byte
        // input passes its last 20 bytes to decryptBytes. Null input, or input of four bytes or
        // fewer, is returned unchanged rather than as null, so a 4-byte array comes back as is.
        if (data != null && data.length > HEADER_BYTES.length) {
            byte[] decrypted = new byte[data.length - HEADER_BYTES.length];
            System.arraycopy(data, HEADER_BYTES.length, decrypted, 0, decrypted.length);
            data = decryptBytes(context, decrypted);
        }
        return data;
    }
}
