/*
 * Small string helpers for null defaults, emptiness checks, text width, byte-length counting and
 * conversion from full-width to half-width characters.
 */
package base.lib.util;

import android.text.TextPaint;
import android.text.TextUtils;

public class StringUtils {
    /**
     * Null-safe text display.
     *
     * @param text The string to display.
     *
     * @return Either the passed in String, or if the String is null, an empty String "".
     */
    public static String nullToEmpty(String text) {
        return defaultIfNull(text, "");
    }


    public static String defaultIfNull(String text, String defaultText) {
        return text != null ? text : defaultText;
    }

    /**
     * 全部为空时返回true
     */
    public static boolean isAllEmpty(CharSequence... strs) {
        // A null array or no arguments gives true, and null elements count as empty.
        if (strs != null) {
            for (int i = 0; i < strs.length; i++) {
                if (!TextUtils.isEmpty(strs[i])) {
                    return false;
                }
            }
        }
        return true;
    }

    public static float measureTextWidth(String text, float textSize) {
        if (text == null) return 0f;
        // A fresh default TextPaint is used, so the width reflects only textSize, in pixels, and
        // the default typeface.
        TextPaint paint = new TextPaint();
        paint.setTextSize(textSize);
        return paint.measureText(text);
    }

    public static int divideByHalfOf(int devider, int divided) {
        // divided must not be 0, 1 or -1, because half of it rounds to 0 and the division then
        // throws.
        return devider / (divided / 2);
    }

    /**
     * 返回一个String str的byte长度
     */
    public static int getByteLength(String str) {
        // Each char above 0xFF counts as two, so "a中" gives 3. str must not be null.
        String temp = str.replaceAll("[^\\x00-\\xff]","**");
        return temp.length();
    }

    public static String toHalfWidth(String str) {
        if (str == null) return null;
        char[] c = str.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) { // 全角空格.
                c[i] = (char) 32;
                continue;
            }
            // Full-width forms from U+FF01 to U+FF5E move down by 0xFEE0 to ASCII, so U+FF01
            // becomes '!'.
            if (c[i] > 65280 && c[i] < 65375) { // 其他全角字符.
                c[i] = (char) (c[i] - 65248);
            }
        }
        // The replace below turns every ASCII '~' into the full-width tilde, including tildes that
        // were just converted from U+FF5E.
        String result = new String(c);
        // 手动处理波浪线
        return result.replace("~", "～");
    }
}
