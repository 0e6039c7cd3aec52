package com.tg.app.activity.device.ui.cameraview;

/** The base of the live-view fragments: whether the fragment has not been resumed yet. */
public abstract class CameraBaseFragment extends BaseFragment2 {
    protected boolean isFirstRun = true;

    /** The listener of the screenshot, recording and quality buttons under the live view. */
    public abstract void setBottomControlViewListener(OnBottomControlViewListener listener);
}
