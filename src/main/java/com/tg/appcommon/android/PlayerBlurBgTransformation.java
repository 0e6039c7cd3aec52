/*
 * Glide bitmap transformation that shrinks the source toward the output's aspect ratio and then
 * blurs it through BitmapUtil.blurBitmap with the configured radius. updateDiskCacheKey writes
 * nothing into the digest.
 */
package com.tg.appcommon.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class PlayerBlurBgTransformation extends BitmapTransformation {

    public final String cacheKey = "crop_" + PlayerBlurBgTransformation.class.getCanonicalName() + "_r" + 5;
    public float scale;
    public int radius;

    public PlayerBlurBgTransformation(Context context) {
        // Defaults are radius 20 and scale 0.125.
        this(context, 20, 0.125f);
    }

    public PlayerBlurBgTransformation(Context context, int radius, float scale) {
        this.scale = scale;
        this.radius = radius;
    }

    public String getId() {
        return cacheKey + "_radius_" + radius;
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight) {
        // compression
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // x is scaled by scale, and y by scale times outHeight/height divided by outWidth/width,
        // giving outWidth:outHeight proportions. Example: a 400x400 source with a 200x100 output
        // gives x 0.125 and y 0.0625, which is a 50x25 bitmap.
        matrix.postScale(scale, (outHeight / (float) height * scale) / (outWidth / (float) width));
        Bitmap blurBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);

        return BitmapUtil.blurBitmap(TGApplicationBase.getApplicationContext(), blurBitmap, radius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {}
}
