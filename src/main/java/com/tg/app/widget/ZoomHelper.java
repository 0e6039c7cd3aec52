/*
 * Holds a device's zoom settings (maximum factor, near/far border, step count, index) and fills
 * them either from a ZoomFeature or from a comma-separated string. Both parseParam overloads call
 * reset first, so null, empty or malformed input leaves defaults rather than stale values.
 * getProgress maps a zoom factor onto a scale starting at 1, and isFar compares that result with
 * borderFactor.
 */
package com.tg.app.widget;

import android.text.TextUtils;

import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceFeature;

public class ZoomHelper {
    public int step = 0;//步数
    public float maxFactor;
    public String text;
    public int index=0;

    public float borderFactor;//近远景分界点

    public float zoomFactor;

    public ZoomHelper() {
        reset();
    }

    public float getProgress(float zoomFactor) {
        // Linear map: zoomFactor 0 gives 1 and 1 gives maxFactor, e.g. maxFactor 4 and zoomFactor
        // 0.5 give 2.5.
        float progress = 1 + (maxFactor - 1) * zoomFactor;
        TGLog.d("zoomFactor = " + zoomFactor + ", progress = " + progress);
        return progress;
    }

    public boolean isFar(float zoomFactor) {
        float progress = getProgress(zoomFactor);
        TGLog.d("mBorderFactor = " + borderFactor);
        return progress > borderFactor;
    }

    public void parseParam(DeviceFeature.ZoomFeature zoomFeature) {
        reset();
        if (zoomFeature == null) {
            return;
        }
        maxFactor = zoomFeature.maxFactor;
        borderFactor = zoomFeature.startFactor;
        // Stored as one less than the reported steps, so 5 steps gives step 4.
        step=zoomFeature.steps-1;
        index=zoomFeature.index;

        TGLog.d("step = " + step + ", maxFactor = " + maxFactor + ", mBorderFactor = " + borderFactor);
    }

    public final void reset() {
        text = "";
        step = 0;
        maxFactor = 0F;
        borderFactor = 0F;
        zoomFactor = 0F;
        index=0;
    }

    public final void parseFactors(String startFactor, String maxFactor, String step) {
        float start = Float.parseFloat(startFactor);
        float max = Float.parseFloat(maxFactor);
        // The second value multiplies the start, so "2,3,5" gives maxFactor 6, borderFactor 2,
        // step 4.
        this.maxFactor = start * max;
        this.borderFactor = start;
        // Parsed as a float then truncated, so "5.0" works; a non-numeric step throws after
        // maxFactor and borderFactor are already set.
        this.step = (int) Float.parseFloat(step)-1;
        TGLog.d("step = " + this.step + ", maxFactor = " + this.maxFactor + ", mBorderFactor = " + this.borderFactor);
    }

    public void parseParam(String zoomParam) {
        reset();
        if (TextUtils.isEmpty(zoomParam)) {
            return;
        }
        // Strips every space and the "times:" prefix, e.g. "times: 2, 3, 5" becomes "2,3,5".
        String param = zoomParam.trim().replace(" ", "").replace("times:", "");
        String[] src = param.split(",");
        // Any field count other than three keeps the reset defaults.
        if (src.length != 3) {
            return;
        }
        text = param;
        // Letters L and E are removed only from the two factors, not from the step.
        String startFactor = src[0].replace("L", "").replace("E", "");
        String maxFactor = src[1].replace("L", "").replace("E", "");
        String step = src[2];
        TGLog.d(" src[0] = " + src[0] + ",  src[1] = " + src[1] + ",  src[2] = " + src[2]);
        parseFactors(startFactor, maxFactor, step);
    }

    public float getBorderFactor() {
        return borderFactor;
    }

    public int getIndex() {
        return index;
    }

    public float getMaxFactor() {
        return maxFactor;
    }

    public int getStep() {
        return step;
    }

    public String getText() {
        return text;
    }

    public float getZoomFactor() {
        return zoomFactor;
    }

    public void setZoomFactor(float zoomFactor) {
        this.zoomFactor = zoomFactor;
    }
}
