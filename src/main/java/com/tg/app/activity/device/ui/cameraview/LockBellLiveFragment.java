package com.tg.app.activity.device.ui.cameraview;

/** The live controls of a door lock's bell camera; the camera screen tells it from the others. */
public abstract class LockBellLiveFragment extends CameraLiveViewFragment {
}
