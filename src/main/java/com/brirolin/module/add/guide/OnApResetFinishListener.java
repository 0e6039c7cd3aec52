package com.brirolin.module.add.guide;

/** The reset guide of a device's access point: the user asks how to reset it, or is done. */
public interface OnApResetFinishListener {
    void onHowToResetClick();

    void onFinishSetting();
}
