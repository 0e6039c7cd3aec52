package com.tg.app.activity.device.ui.cameraview;

import com.tg.data.bean.DeviceFeature;
import com.tg.data.bean.DeviceItem;

/** The live controls of a Wi-Fi sitting lamp: the lamp's views without the light panel. */
public class CameraSittingLampFragment extends CameraLampFragment {
    public static CameraSittingLampFragment newInstance(DeviceFeature deviceFeature, DeviceItem deviceItem, boolean isLandscape, int status) {
        CameraSittingLampFragment fragment = new CameraSittingLampFragment();
        fragment.setArguments(newBundle(deviceFeature, deviceItem, isLandscape, status));
        return fragment;
    }

    @Override
    protected boolean hideLightView() {
        return true;
    }
}
