package com.tg.app.helper;

import com.tg.data.bean.DeviceItem;

/**
 * What the live page shows of one device: how play back is displayed (0 none, 1 and 2 its two
 * layouts, 3 the third), whether the user has scrolled the time ruler, and whether the user asked
 * to switch the device on.
 */
public class DeviceUIHelper {
    private int playbackDisplay;
    private boolean isScrolled;
    private boolean clickOpenDeviceBtn;

    /** The cloud time ruler can be dragged, except on a device whose foreign SIM card shows no video. */
    public static boolean canScrolled(DeviceItem device) {
        return device != null && !DeviceHelper.isDeviceForeignIccid(device);
    }

    public int getPlaybackDisplay() {
        return playbackDisplay;
    }

    public void setPlaybackDisplay(int playbackDisplay) {
        this.playbackDisplay = playbackDisplay;
    }

    public boolean isScrolled() {
        return isScrolled;
    }

    public void setIsScrolled(boolean scrolled) {
        isScrolled = scrolled;
    }

    public boolean isClickOpenDeviceBtn() {
        return clickOpenDeviceBtn;
    }

    public void setClickOpenDeviceBtn(boolean clicked) {
        clickOpenDeviceBtn = clicked;
    }
}
