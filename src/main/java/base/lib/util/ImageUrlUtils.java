/*
 * Rewrites image URLs for four host rules so that they ask for a resized variant, and reads sizes
 * or the GIF type from URLs. applySize and applyJpegSize share the same host rules and differ only
 * in the suffix they append. applyDefaultSize uses half the screen width.
 */
package base.lib.util;

import android.graphics.Point;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import base.fragment.BaseApplication;
import base.lib.logging.Logger;

public class ImageUrlUtils {
    private static final Pattern SIZE_PATTERN = Pattern.compile("x(\\d+)x(\\d+)");
    /**
     * Computed once when the class loads, so BaseApplication.getInstance() must already return the
     * application at that point. A screen 1080 pixels wide gives 540.
     */
    private static final int defaultSize = DeviceUtils.getScreenWidth(BaseApplication.getInstance()) / 2;

    @Nullable
    public static String applyDefaultSize(@Nullable String url) {
        return applySize(url, defaultSize);
    }

    /**
     * 定制图片大小
     */
    @Nullable
    public static String applySize(@Nullable String url, int size) {
        // Only the first matching host rule applies, and it swaps the URL's path segment for the
        // resized one. A URL that matches no rule, or one that is null or empty, comes back
        // unchanged. With size 300, a matching URL gets ";;3,300" appended.
        if (!TextUtils.isEmpty(url)) {
            String newUrl = null;
            if (url.contains("://img-east.cdn-one.example/s/")) {
                newUrl = url.replace("://img-east.cdn-one.example/s/", "://img-east.cdn-one.example/o/");
            } else if (url.contains("://img.cdn-two.example/")) {
                newUrl = url.replace("://img.cdn-two.example/", "://img.cdn-two.example/o/app/g/");
            } else if (url.contains("://dev.cdn-three.example/s/")) {
                newUrl = url.replace("://dev.cdn-three.example/s/", "://dev.cdn-three.example/o/");
            } else if (url.contains("://img.cdn-one.example/s/")) {
                newUrl = url.replace("://img.cdn-one.example/s/", "://img.cdn-one.example/o/");
            }
            if (!TextUtils.isEmpty(newUrl)) {
                url = newUrl + ";;3," + size;
            }
        }
        return url;
    }

    /**
     * JPEG格式图片大小
     */
    @Nullable
    public static String applyJpegSize(@Nullable String url, int size) {
        if (!TextUtils.isEmpty(url)) {
            String newUrl = null;
            if (url.contains("://img-east.cdn-one.example/s/")) {
                newUrl = url.replace("://img-east.cdn-one.example/s/", "://img-east.cdn-one.example/o/");
            } else if (url.contains("://img.cdn-two.example/")) {
                newUrl = url.replace("://img.cdn-two.example/", "://img.cdn-two.example/o/app/g/");
            } else if (url.contains("://dev.cdn-three.example/s/")) {
                newUrl = url.replace("://dev.cdn-three.example/s/", "://dev.cdn-three.example/o/");
            } else if (url.contains("://img.cdn-one.example/s/")) {
                newUrl = url.replace("://img.cdn-one.example/s/", "://img.cdn-one.example/o/");
            }
            // Appends a JPEG variant suffix instead, for example ";,,jpeg;3,300".
            if (!TextUtils.isEmpty(newUrl)) {
                return newUrl + ";,,jpeg;3," + size;
            }
        }
        // applySize checks the same hosts, so a URL that reaches this line is returned unchanged.
        return applyDefaultSize(url);
    }

    public static Point parseSize(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                Matcher matcher = SIZE_PATTERN.matcher(url);
                // Uses the first x<width>x<height> run anywhere in the URL, so name_x640x480.jpg
                // gives 640 by 480. Digits too large for an int are logged and give null, and so
                // does a URL with no match.
                if (matcher.find()) {
                    int width = Integer.parseInt(matcher.group(1));
                    int height = Integer.parseInt(matcher.group(2));
                    return new Point(width, height);
                }
            } catch (NumberFormatException e) {
                Logger.error(e);
            }
        }
        return null;
    }

    public static boolean isGif(String url) {
        // The suffix test ignores case, but a URL with a query string after .gif does not count.
        return !TextUtils.isEmpty(url) && url.toLowerCase().endsWith(".gif");
    }
}
