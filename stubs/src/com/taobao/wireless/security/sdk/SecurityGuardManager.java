/*
 * Stand-in for the taobao SecurityGuard SDK (com.taobao.wireless.security.sdk), outside code that
 * can't be had. Only the members the app calls. Its static data encryption is a real AES-128
 * cipher (mode 16) under the key name "50", with a key of this stand-in's own (KEY_50 below); the
 * local server in stubs/server uses this same class, so both ends share the key.
 */
package com.taobao.wireless.security.sdk;

import android.content.Context;
import android.util.Base64;

import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurityGuardManager {

    /** Mode number of AES-128 in the SDK's static data encryption. */
    private static final int MODE_AES128 = 16;
    /** The only key name this stand-in knows. */
    private static final String KEY_NAME = "50";
    /** The stand-in's own 16-byte key for the key name "50" (not the SDK's key). */
    private static final byte[] KEY_50 = {
            0x4c, 0x6f, 0x63, 0x61, 0x6c, 0x2d, 0x73, 0x74,
            0x61, 0x6e, 0x64, 0x2d, 0x69, 0x6e, 0x35, 0x30};

    private static final SecurityGuardManager INSTANCE = new SecurityGuardManager();
    private static final Initializer INITIALIZER = new Initializer();

    private final IStaticDataEncryptComponent staticDataEncrypt = new StaticDataEncrypt();

    public static SecurityGuardManager getInstance(Context context) {
        return INSTANCE;
    }

    public static Initializer getInitializer() {
        return INITIALIZER;
    }

    public IStaticDataEncryptComponent getStaticDataEncryptComp() {
        return staticDataEncrypt;
    }

    public static class Initializer {
        /** Nothing to load here: the key is built in. 0 means success. */
        public int initialize(Context context) {
            return 0;
        }
    }

    /**
     * AES-128/CBC/PKCS5Padding; the ciphertext is a random 16-byte IV followed by the encrypted
     * bytes. Another mode or key name, or bad input, gives null, as the SDK does on failure.
     */
    private static class StaticDataEncrypt implements IStaticDataEncryptComponent {
        private final SecureRandom random = new SecureRandom();

        @Override
        public String staticSafeEncrypt(int mode, String key, String data) {
            byte[] out = data == null ? null : staticBinarySafeEncryptNoB64(mode, key, utf8(data));
            return out == null ? null : Base64.encodeToString(out, Base64.NO_WRAP);
        }

        @Override
        public byte[] staticBinarySafeEncryptNoB64(int mode, String key, byte[] data) {
            if (mode != MODE_AES128 || !KEY_NAME.equals(key) || data == null) {
                return null;
            }
            try {
                byte[] iv = new byte[16];
                random.nextBytes(iv);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY_50, "AES"), new IvParameterSpec(iv));
                byte[] body = cipher.doFinal(data);
                byte[] out = new byte[iv.length + body.length];
                System.arraycopy(iv, 0, out, 0, iv.length);
                System.arraycopy(body, 0, out, iv.length, body.length);
                return out;
            } catch (GeneralSecurityException e) {
                return null;
            }
        }

        @Override
        public String staticSafeDecrypt(int mode, String key, String data) {
            if (data == null) {
                return null;
            }
            byte[] out;
            try {
                out = staticBinarySafeDecryptNoB64(mode, key, Base64.decode(data, Base64.NO_WRAP));
            } catch (IllegalArgumentException e) {
                return null;
            }
            return out == null ? null : new String(out, java.nio.charset.StandardCharsets.UTF_8);
        }

        @Override
        public byte[] staticBinarySafeDecryptNoB64(int mode, String key, byte[] data) {
            if (mode != MODE_AES128 || !KEY_NAME.equals(key) || data == null || data.length < 32
                    || data.length % 16 != 0) {
                return null;
            }
            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY_50, "AES"),
                        new IvParameterSpec(data, 0, 16));
                return cipher.doFinal(data, 16, data.length - 16);
            } catch (GeneralSecurityException e) {
                return null;
            }
        }

        private static byte[] utf8(String s) {
            return s.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        }
    }
}
