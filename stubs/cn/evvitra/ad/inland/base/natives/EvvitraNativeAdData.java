/* Stand-in for the Evvitra (Menta) ad SDK: the material of a native ad, for the app to lay out. */
package cn.evvitra.ad.inland.base.natives;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.List;

public class EvvitraNativeAdData {
    /** Type 1: an image ad (4 would be a video ad). */
    public int getEvvitraNativeType() {
        return 1;
    }

    /** The bid, in cents. */
    public int getPrice() {
        return 0;
    }

    public String getTitle() {
        return "Ad";
    }

    public String getDescription() {
        return "";
    }

    public String getBrandUrl() {
        return "";
    }

    public List<String> getImgList() {
        return Collections.emptyList();
    }

    public int getImageWidth() {
        return 0;
    }

    public int getImageHeight() {
        return 0;
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public Bitmap getLogoBitmap() {
        return null;
    }
}
