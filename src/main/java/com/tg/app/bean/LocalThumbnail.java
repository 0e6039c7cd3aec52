package com.tg.app.bean;

import android.graphics.Bitmap;

/** The last picture saved of a device's (or one of its lenses') video, and when it was saved. */
public class LocalThumbnail {
    public Bitmap bitmap;
    public long updatedAt;
}
