package com.tg.app.helper;

import android.content.Context;

import com.brirolin.base.toolkit.PreferenceUtil;

/**
 * The size of the video a device last sent, remembered per device so that the player can take
 * its shape before the first frame arrives. A size not yet known reads as 0.
 */
public class ResolutionHelper {
    private final Context context;
    private final String uuid;
    private int width;
    private int height;

    public ResolutionHelper(Context context, String uuid) {
        this.context = context;
        this.uuid = uuid;
        width = PreferenceUtil.getInt(context, key("width"), 0);
        height = PreferenceUtil.getInt(context, key("height"), 0);
    }

    private String key(String side) {
        return "resolution_" + side + "_" + uuid;
    }

    /** Takes the size of the video now shown as the device's size, and remembers it. */
    public void addAndSwitchResolution(int width, int height) {
        if (width <= 0 || height <= 0 || (width == this.width && height == this.height)) {
            return;
        }
        this.width = width;
        this.height = height;
        PreferenceUtil.setInt(context, key("width"), width);
        PreferenceUtil.setInt(context, key("height"), height);
    }

    public int getResolutionWidth() {
        return width;
    }

    public int getResolutionHeight() {
        return height;
    }

    /** Height of the video shown width wide. */
    public int calHeight(int width) {
        return this.width > 0 ? (int) ((long) width * height / this.width) : 0;
    }

    /** Width of the video shown height high. */
    public int calWidth(int height) {
        return this.height > 0 ? (int) ((long) height * width / this.height) : 0;
    }

    /** Width over height. */
    public float getAspectRatio() {
        return height > 0 ? (float) width / height : 0f;
    }
}
