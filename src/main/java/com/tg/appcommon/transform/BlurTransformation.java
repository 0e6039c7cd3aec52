/*
 * Blurs each bitmap Glide loads by passing it to BitmapUtil.blurBitmap with a fixed radius,
 * ignoring the pool and the target size. equals, hashCode and the disk cache key all come from the
 * class id and the radius, so Glide reuses a result only for the same radius.
 */
package com.tg.appcommon.transform;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.tg.appcommon.android.BitmapUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** A Glide transformation that blurs the picture (a box blur over a scaled-down copy). */
public class BlurTransformation extends BitmapTransformation {
    private static final String ID = "com.tg.appcommon.transform.BlurTransformation";
    private static final int DEFAULT_RADIUS = 25;
    private final int radius;

    public BlurTransformation() {
        this(DEFAULT_RADIUS);
    }

    public BlurTransformation(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return BitmapUtil.blurBitmap(null, toTransform, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Example: radius 25 writes the UTF-8 bytes of ID followed by "25", so images blurred with
        // a different radius are cached under different keys.
        messageDigest.update((ID + radius).getBytes(StandardCharsets.UTF_8));
    }
}
