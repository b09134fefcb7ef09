/*
 * Stand-in for the taobao SecurityGuard SDK's static data encryption interface, outside code that
 * can't be had. Only the members the app calls; SecurityGuardManager holds the implementation
 * (AES-128 for mode 16, key name "50", the stand-in's own key).
 */
package com.taobao.wireless.security.sdk.staticdataencrypt;

public interface IStaticDataEncryptComponent {

    String staticSafeEncrypt(int mode, String key, String data);

    byte[] staticBinarySafeEncryptNoB64(int mode, String key, byte[] data);

    String staticSafeDecrypt(int mode, String key, String data);

    byte[] staticBinarySafeDecryptNoB64(int mode, String key, byte[] data);
}
