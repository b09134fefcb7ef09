/*
 * Copies files and streams, deletes files and finds an external cache directory. Both copy paths
 * end in copyStream, which moves data in 4096-byte chunks and leaves closing the streams to its
 * caller.
 */
package base.lib.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * 复制文件
     */
    public static boolean copyFile(String source, String target) {
        return copyFile(new File(source), new File(target));
    }

    /**
     * 复制文件
     */
    public static boolean copyFile(File source, File target) {
        FileInputStream in = null;
        FileOutputStream out = null;
        boolean success;
        // Any exception gives false, such as a missing source or a target that cannot be written.
        // A target written partly before the failure is left in place.
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            copyStream(in, out);
            success = true;
        } catch (Exception e) {
            success = false;
        } finally {
            CommonUtils.closeQuietly(in);
            CommonUtils.closeQuietly(out);
        }
        return success;
    }

    /**
     * 流写文件
     */
    public static void writeStreamToFile(InputStream inputStream, File file) throws IOException {
        // Only the output stream is closed here. The input stream stays open for the caller, and
        // copy errors propagate.
        FileOutputStream outputStream = null;

        try {
            outputStream = new FileOutputStream(file);
            copyStream(inputStream, outputStream);
        } finally {
            CommonUtils.closeQuietly(outputStream);
        }
    }

    /**
     * 复制流
     */
    public static void copyStream(final InputStream inputStream, final OutputStream outputStream)
            throws IOException {
        byte[] buffer = new byte[4096];
        // read returns -1 at the end of the stream. Neither stream is flushed or closed here.
        for (int nread = 0; (nread = inputStream.read(buffer)) != -1; ) {
            outputStream.write(buffer, 0, nread);
        }
    }

    /**
     * 删除文件
     */
    public static boolean deleteFile(File file) {
        // Returns false for null or when deletion fails, for example on a directory that is not
        // empty.
        return file != null && file.delete();
    }

    /**
     * 删除文件
     */
    public static void deleteFile(String filePath) {
        if (filePath != null) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * 存储空间是否可用
     */
    public static boolean isExternalStorageWritable() {
        File dir = Environment.getExternalStorageDirectory();
        String state = Environment.getExternalStorageState();
        boolean canWritePublic = dir.canWrite();
        if (state.equals(Environment.MEDIA_MOUNTED) && canWritePublic) {
            return true;
        } else return false;
    }

    /**
     * 获取缓存目录
     */
    public static File getDiskCacheDir(Context context) {
        File cacheDir = null;

        // Returns null when external storage is not writable. Otherwise it prefers the platform's
        // app cache directory and creates a fixed path under /sdcard when that is null. It returns
        // null if the directory still does not exist.
        if (isExternalStorageWritable()) {
            cacheDir = context.getExternalCacheDir();
            if (cacheDir == null) {
                cacheDir = new File("/sdcard/Android/data/" + context.getPackageName() + "/cache/");
                cacheDir.mkdirs();
            }
            if (!cacheDir.exists()) {
                cacheDir = null;
            }
        }
        return cacheDir;
    }
}
