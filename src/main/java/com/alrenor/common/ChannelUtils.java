/*
 * Reads the channel value stored in the installed APK file, decrypts it with AesCipher and caches
 * the result for the life of the process.
 */
package com.alrenor.common;

import android.text.TextUtils;

import base.lib.logging.Logger;
import com.alrenor.base.AlreNorApplication;
import com.alrenor.zip.ZipPackInfo;

public class ChannelUtils {
    /**
     * Null only until the first load. After a failed read it holds "unknown", so the APK is not
     * read again in this process.
     */
    private static String channelId = null;

    public static String getChannelId() {
        return loadChannelId();
    }

    /**
     * 读取并缓存渠道号，读取失败时为unknown
     */
    public static synchronized String loadChannelId() {
        // The method is synchronized, so concurrent first calls read the APK once and all see the
        // same cached value.
        if (channelId == null) {
            channelId = readChannelFromApk(AlreNorApplication.getInstance2().getApplicationInfo().sourceDir);
            if (channelId == null) {
                channelId = "unknown";
                Logger.error("getChannelIdFromApk error!");
            }
        }

        return channelId;
    }


    /**
     * 从apk中读取加密的渠道号并解密，失败时返回null
     */
    private static String readChannelFromApk(String filePath){
        try {
            String readCH = ZipPackInfo.getCProperty(filePath);

            Logger.debug("priorityGetChannelIdFromApkHead readCH=" + readCH);
            if (!TextUtils.isEmpty(readCH)) {
                byte[] data = AesCipher.decryptFromBase64(readCH, AesCipher.AES_KEY);
                // If decryption fails, data is null and new String throws NullPointerException;
                // the catch below turns that into a null result.
                String channelId = new String(data);

                if (!TextUtils.isEmpty(channelId)) {
                    Logger.debug("GetChannelIdFromApkHead channelId=" + channelId);
                    return channelId;
                }
            }
        } catch (Exception e) {
            Logger.warn(e);
        }

        return null;
    }
}
