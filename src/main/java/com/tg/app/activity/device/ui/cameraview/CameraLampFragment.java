package com.tg.app.activity.device.ui.cameraview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tg.app.LampModuleHelper;
import com.tg.app.R;
import com.tg.app.helper.ActivityHelper;
import com.tg.data.bean.DeviceFeature;
import com.tg.data.bean.DeviceItem;

/**
 * The live controls of a lamp camera: the lamp's PTZ pad or talk view, its light panel and its
 * sound panel (built by {@link LampModuleHelper}) under the bottom buttons.
 */
public class CameraLampFragment extends CameraLiveFragment {
    protected final LampModuleHelper lampModuleHelper = new LampModuleHelper();
    /** 0 while a light change waits for the device's answer, 1 once it came. */
    protected int state = 1;

    public static CameraLampFragment newInstance(DeviceFeature deviceFeature, DeviceItem deviceItem, boolean isLandscape, int status) {
        CameraLampFragment fragment = new CameraLampFragment();
        fragment.setArguments(newBundle(deviceFeature, deviceItem, isLandscape, status));
        return fragment;
    }

    /** Whether the light panel stays out of the lamp's views. */
    protected boolean hideLightView() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mDeviceItem != null) {
            lampModuleHelper.setUuid(mDeviceItem.uuid);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ptzControlView.setVisibility(View.GONE);
        lampModuleHelper.createLampView(requireContext(), deviceFeature, false, onPtzControlTouchListener,
                () -> ActivityHelper.openCloudServicePage(getContext(), mDeviceItem, null), null, false);
        LinearLayout lampContainer = view.findViewById(R.id.lamp_container);
        lampContainer.setVisibility(View.VISIBLE);
        for (View lampView : lampModuleHelper.getListView(hideLightView())) {
            lampContainer.addView(lampView);
        }
        return view;
    }

    @Override
    public void setLandscape(boolean landscape) {
        super.setLandscape(landscape);
        if (lampModuleHelper.ptzContainer != null) {
            lampModuleHelper.setLandscape(landscape);
        }
    }

    @Override
    public void receiveIOCtrlData(int type, byte[] data) {
        super.receiveIOCtrlData(type, data);
        lampModuleHelper.receiveIOCtrlData(type, data);
    }

    public void updateLightUI() {
        lampModuleHelper.updateLightUI(deviceFeature);
    }

    public void setState(int state) {
        this.state = state;
    }

    /** The device took the light change: the change made on the panel goes into the host's feature. */
    public void updateDeviceFeatureFromUI(DeviceFeature feature) {
        lampModuleHelper.updateDeviceFeatureFromUI(feature, deviceFeature);
    }
}
