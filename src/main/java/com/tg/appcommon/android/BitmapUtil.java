/*
 * Image helpers: grey versions of drawables, and a blur that works on a smaller copy. blurBitmap
 * scales down by SAMPLING, runs a horizontal box blur and then a vertical one over the packed ARGB
 * pixels, and scales back to the source size. Blurring the small copy cuts the work of each pass
 * by roughly SAMPLING squared.
 */
package com.tg.appcommon.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class BitmapUtil {
    /** Shows the picture in grey, as for an option that is not chosen. */
    public static void setGrayViewBg(Context context, ImageView view, int resId) {
        view.setImageBitmap(ImageUtils.toGray(BitmapFactory.decodeResource(context.getResources(), resId)));
    }

    /** A blurred copy of the bitmap: a box blur of the radius (pixels) over a quarter-size copy. */
    public static Bitmap blurBitmap(Context context, Bitmap source, int radius) {
        // A 1000×600 source becomes 250×150, and a radius of 20 becomes 5. Any radius below 8
        // still gives at least 1.
        int w = Math.max(1, source.getWidth() / SAMPLING);
        int h = Math.max(1, source.getHeight() / SAMPLING);
        // The copy makes the bitmap mutable and ARGB_8888, so setPixels below can write to it.
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int r = Math.max(1, radius / SAMPLING);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        boxBlur(pixels, w, h, r, true);
        boxBlur(pixels, w, h, r, false);
        small.setPixels(pixels, 0, w, 0, 0, w, h);
        return Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
    }

    private static final int SAMPLING = 4;

    private static void boxBlur(int[] pixels, int w, int h, int r, boolean horizontal) {
        int[] out = new int[pixels.length];
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is cut at the edges, so edge pixels average fewer neighbours. With r
                // = 5, pixel 0 averages 6 values, and n counts them.
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int p = pixels[horizontal ? line * w + k : k * w + line];
                    // The unsigned shift keeps alpha in 0..255 instead of carrying the sign.
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                out[horizontal ? line * w + i : i * w + line] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        // Results go to a separate array, so each pixel is averaged from values not yet blurred.
        // Copying back lets the second pass work on the first pass's output.
        System.arraycopy(out, 0, pixels, 0, pixels.length);
    }
}
