/*
 * Blurs bitmaps with a two-pass box filter and decodes images at a reduced size. blurInto copies
 * the source pixels, averages each colour channel over a horizontal window into three channel
 * arrays, then averages those over a vertical window and writes opaque pixels to dest. blur passes
 * one bitmap as both source and dest, which works because every pixel is read before any is
 * written. The decode methods first read only the bounds and pick a power-of-two sample size with
 * calculateInSampleSize. They then decode with that size and resize the result to the exact
 * request with scaleBitmap.
 */
package base.lib.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

    /**
     * 均值模糊
     */
    public static void blurInto(Bitmap source, Bitmap dest, int radius) {

        int width = source.getWidth();
        int height = source.getHeight();
        int windowSize = radius + 1 + radius;
        int maxWidthIndex = width - 1;
        int maxHeightIndex = height - 1;
        int pixelCount = width * height;
        int[] redValues = new int[pixelCount];
        int[] greenValues = new int[pixelCount];
        int[] blueValues = new int[pixelCount];
        // minWidthIndexes holds, for each position, the clamped index of the pixel entering the
        // window, and maxWidthIndexes the index of the pixel leaving it. Both are filled on the
        // first row or column only, because the offsets repeat on every line.
        int[] minWidthIndexes = new int[Math.max(width, height)]; // Since both width and height could be larger than the other...
        int[] maxWidthIndexes = new int[Math.max(width, height)]; // ... we take the largest of both.
        int[] pixels = new int[width * height];

        source.getPixels(pixels, 0, width, 0, 0, width, height);

        // Replaces division with a lookup: a channel sum is at most 255 * windowSize, which is
        // below the table length, so any sum is a valid index. With radius 1, a sum of 600 maps to
        // 200.
        int[] dividingTable = new int[windowSize * 256];
        for (int i = 0; i < windowSize * 256; i++) {
            dividingTable[i] = i / windowSize;
        }

        int yw = 0;
        int summedWidth = 0;
        for (int y = 0; y < height; y++) {
            int summedRed = 0;
            int summedGreen = 0;
            int summedBlue = 0;

            // Seeds the sums for the first window and clamps x to the row's edge, so with radius 1
            // the window counts pixel 0 twice plus pixel 1.
            for (int x = -radius; x <= radius; x++) {
                int pixel = pixels[yw + Math.min(maxWidthIndex, Math.max(x, 0))];
                summedRed += (pixel & 0x00FF0000) >> 16;
                summedGreen += (pixel & 0x0000FF00) >> 8;
                summedBlue += pixel & 0x000000FF;
            }

            for (int x = 0; x < width; x++) {
                redValues[yw] = dividingTable[summedRed];
                greenValues[yw] = dividingTable[summedGreen];
                blueValues[yw] = dividingTable[summedBlue];

                if (y == 0) {
                    minWidthIndexes[x] = Math.min(x + radius + 1, maxWidthIndex);
                    maxWidthIndexes[x] = Math.max(x - radius, 0);
                }

                // Slides the window after the average is stored. With width 4 and radius 1, x = 0
                // adds index 2 and drops index 0, which prepares the sums for x = 1.
                int nextPixel = pixels[summedWidth + minWidthIndexes[x]];
                int previousPixel = pixels[summedWidth + maxWidthIndexes[x]];

                // Each masked difference is a whole multiple of the channel's unit, so the shift
                // stays exact even when the difference is negative.
                summedRed += ((nextPixel & 0x00FF0000) - (previousPixel & 0x00FF0000)) >> 16;
                summedGreen += ((nextPixel & 0x0000FF00) - (previousPixel & 0x0000FF00)) >> 8;
                summedBlue += (nextPixel & 0x000000FF) - (previousPixel & 0x000000FF);

                yw++;
            }

            summedWidth += width;
        }

        for (int x = 0; x < width; x++) {
            int summedRed = 0;
            int summedGreen = 0;
            int summedBlue = 0;
            int currentWidth = -radius * width;

            for (int i = -radius; i <= radius; i++) {
                int currentPixel = x + Math.max(0, currentWidth);
                summedRed += redValues[currentPixel];
                summedGreen += greenValues[currentPixel];
                summedBlue += blueValues[currentPixel];
                currentWidth += width;
            }

            int id = x;
            for (int y = 0; y < height; y++) {

                // Alpha is always set to opaque, so any source transparency is lost. The pixels
                // array can be overwritten here because this pass reads only the channel arrays.
                pixels[id] = 0xFF000000 | (dividingTable[summedRed] << 16) | (dividingTable[summedGreen] << 8) | dividingTable[summedBlue];

                if (x == 0) {
                    minWidthIndexes[y] = Math.min(y + radius + 1, maxHeightIndex) * width;
                    maxWidthIndexes[y] = Math.max(y - radius, 0) * width;
                }

                int nextPixelIndex = x + minWidthIndexes[y];
                int previousPixelIndex = x + maxWidthIndexes[y];

                summedRed += redValues[nextPixelIndex] - redValues[previousPixelIndex];
                summedGreen += greenValues[nextPixelIndex] - greenValues[previousPixelIndex];
                summedBlue += blueValues[nextPixelIndex] - blueValues[previousPixelIndex];

                id += width;
            }
        }

        // dest must be mutable and at least width by height.
        dest.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * 在原图上模糊
     */
    public static void blur(Bitmap image, int radius) {
        blurInto(image, image, radius);
    }

    /**
     * Returns 1 when the image already fits. Otherwise it doubles while half of each side, divided
     * by the sample size, still exceeds the request. For 4000x3000 and a 500x500 request, sizes 1
     * and 2 pass; at 4 the width gives 500, which is not above 500, so 4 is returned.
     */
    private static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int heightRatio = height / 2;
            final int widthRatio = width / 2;

            // Largest power of two that keeps both sides above the
            // requested height and width.
            while (heightRatio / inSampleSize > reqHeight
                    && widthRatio / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Stretches to exactly outWidth by outHeight, ignoring the aspect ratio. When a new bitmap was
     * made, src is recycled, so callers must not use src afterwards. A null from a failed decode
     * comes back as null.
     */
    private static Bitmap scaleBitmap(Bitmap src, int outWidth, int outHeight, int scale) {
        if (src == null) return null;
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(src, outWidth, outHeight, false);
        if (src != scaledBitmap) src.recycle();
        return scaledBitmap;
    }


    /**
     * 按目标尺寸解码资源图片
     */
    public static Bitmap decodeSampledResource(Resources res, int resId,
                                               int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, the decode returns no bitmap and only fills outWidth and
        // outHeight. The flag must be cleared before the real decode.
        BitmapFactory.decodeResource(res, resId, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);
        options.inJustDecodeBounds = false;

        return scaleBitmap(BitmapFactory.decodeResource(res, resId, options),
                reqWidth, reqHeight, options.inSampleSize);
    }


    /**
     * Decode file to specified size.
     */
    public static Bitmap decodeSampledFile(String file, int reqWidth,
                                           int reqHeight) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(file, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);
        options.inJustDecodeBounds = false;

        return scaleBitmap(BitmapFactory.decodeFile(file, options), reqWidth,
                reqHeight, options.inSampleSize);
    }
}
