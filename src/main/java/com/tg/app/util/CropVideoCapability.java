package com.tg.app.util;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * A device that mimics two lenses sends both pictures in one frame, side by side or one above the
 * other; this cuts such a frame into its two pictures, across its longer side.
 */
public class CropVideoCapability {

    public static List<Bitmap> getCropBitmaps(Bitmap bitmap) {
        List<Bitmap> pictures = new ArrayList<>();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width >= height) {
            pictures.add(Bitmap.createBitmap(bitmap, 0, 0, width / 2, height));
            pictures.add(Bitmap.createBitmap(bitmap, width / 2, 0, width - width / 2, height));
        } else {
            pictures.add(Bitmap.createBitmap(bitmap, 0, 0, width, height / 2));
            pictures.add(Bitmap.createBitmap(bitmap, 0, height / 2, width, height - height / 2));
        }
        return pictures;
    }
}
