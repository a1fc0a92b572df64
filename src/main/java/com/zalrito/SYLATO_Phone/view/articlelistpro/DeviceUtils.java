/*
 * Chooses a table of candidate text sizes, in sp, from the screen's density, pixel width and
 * aspect ratio, with a separate table for bold text. pickSizesForDisplay walks density bands in
 * ascending order and consults isTallScreen in the 480 band and above. The caller converts the
 * chosen values to pixels. Every table is sorted ascending, which the binary search over the
 * converted sizes depends on.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

class DeviceUtils {
    private static final float[] lowDpiNarrowPlainSizes = {15.5f, 16f, 16.5f, 17.0f, 17.5f, 18f};
    private static final float[] lowDpiNarrowBoldSizes = {16f, 16.5f, 17.0f, 17.5f, 18f, 18.5f};
    private static final float[] lowDpiWidePlainSizes = {17.5f, 18.0f, 19f, 19.5f, 20.5f, 22f, 23f};
    private static final float[] lowDpiWideBoldSizes = {18.0f, 19f, 19.5f, 20.5f, 22f, 23f, 23.5f, 24f};
    private static final float[] midDpiPlainSizes = {17.0f, 17.5f, 18.0f};
    private static final float[] midDpiBoldSizes = {18f, 19f, 19.5f, 20f, 20.5f, 21f};
    private static final float[] highDpiPlainSizes = {14.5f, 15f, 16f, 17.0f, 17.5f, 18.0f};
    private static final float[] highDpiBoldSizes = {18f, 19f, 19.5f, 20f, 20.5f, 21f};
    private static final float[] dpi480PlainSizes = {13f, 13.5f, 14f, 14.5f, 15.0f, 15.5f};
    private static final float[] dpi480BoldSizes = {16.f, 16.5f, 17.0f, 17.5f, 18f};
    private static final float[] tallDpi480PlainSizes = {15f, 15.5f, 16.0f, 16.5f, 17.0f, 17.5f};
    private static final float[] tallDpi480BoldSizes = {16.f, 16.5f, 17.0f, 17.5f, 18f, 19f};
    private static final float[] xhighPlainSizes = {13.8f, 14.0f, 14.8f, 15.0f, 15.5f};
    private static final float[] xhighBoldSizes = {16.f, 16.5f, 17.0f, 17.8f, 18f, 18.5f};
    private static final float[] tallXhighPlainSizes = {14.8f, 15.0f, 15.5f, 16.0f, 16.5f, 17f, 17.5f, 18f, 18.5f};
    private static final float[] tallXhighBoldSizes = {16.f, 16.5f, 17.0f, 17.8f, 18f, 18.5f, 19f};

    /**
     * Bands are checked in order, so a 400 dpi screen lands in the 420 band and a 440 dpi screen
     * in the 440 band. Exactly 560 dpi always uses the tall tables, while 500 or 640 dpi depend on
     * isTallScreen. The returned array is the shared static table itself, so callers must not
     * write into it.
     */
    static float[] pickSizesForDisplay(@NonNull DisplayMetrics metrics, boolean isBold) {
        int density = metrics.densityDpi;
        if (density <= 320) {// Low range

            // Width is in pixels: a 720-pixel-wide screen at 320 dpi gets the narrow tables, and a
            // 1080-pixel one gets the wide tables.
            if (metrics.widthPixels >= 1080) {
                // wide layout
                return isBold ? lowDpiWideBoldSizes : lowDpiWidePlainSizes;
            } else {
                // narrow layout
                return isBold ? lowDpiNarrowBoldSizes : lowDpiNarrowPlainSizes;
            }
        } else if (density <= 420) {
            return isBold ? midDpiBoldSizes : midDpiPlainSizes;
        } else if (density <= 440) {
            return isBold ? highDpiBoldSizes : highDpiPlainSizes;
        } else if (density <= 480) {
            if (isTallScreen(metrics)) {
                return isBold ? tallDpi480BoldSizes : tallDpi480PlainSizes;
            } else {
                return isBold ? dpi480BoldSizes : dpi480PlainSizes;
            }
        } else if (density == 560) {
            return isBold ? tallXhighBoldSizes : tallXhighPlainSizes;
        } else {
            if (isTallScreen(metrics)) {
                return isBold ? tallXhighBoldSizes : tallXhighPlainSizes;
            } else {
                return isBold ? xhighBoldSizes : xhighPlainSizes;
            }
        }


    }


    /**
     * A screen counts as tall when height over width is above 1.8. For example, 1080x2340 gives
     * about 2.17 and counts, while 1080x1920 gives about 1.78 and does not. A zero width returns
     * false instead of dividing by zero.
     */
    static boolean isTallScreen(@NonNull DisplayMetrics metrics) {
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // guard against a zero width
        return (width != 0 ? (height * 1.0f / (float) width > (float) 1.8) : false);
    }
}
