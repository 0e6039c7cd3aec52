/*
 * Reuses CameraLiveFragment's live layout and control binding but drops the PTZ pad and any feeder
 * or light children. It hides the pad view, always reports it as gone, and ignores PTZ send
 * toggles. The bottom-button listener is only stored.
 */
package com.tg.app.activity.device.ui.cameraview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tg.app.R;
import com.tg.data.bean.DeviceFeature;
import com.tg.data.bean.DeviceItem;

/** The live controls of a remote car camera or trail camera: the bottom buttons, no PTZ pad. */
public class MapLiveFragment extends CameraLiveViewFragment {
    public static MapLiveFragment newInstance(DeviceFeature deviceFeature, DeviceItem deviceItem, boolean isLandscape, int status) {
        MapLiveFragment fragment = new MapLiveFragment();
        fragment.setArguments(newBundle(deviceFeature, deviceItem, isLandscape, status));
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = CameraLiveFragment.bindLiveControls(this, inflater.inflate(R.layout.fragment_camera_live, container, false));
        // The pad is hidden here and not kept in a field. getPtzControlViewVisible below reports
        // GONE without reading it.
        view.findViewById(R.id.ptz_control_view).setVisibility(View.GONE);
        return view;
    }

    @Override
    public void setBottomControlViewListener(OnBottomControlViewListener listener) {
        onBottomControlViewListener = listener;
    }

    /**
     * Empty: with the pad hidden there is nothing to turn PTZ sending on or off for.
     */
    @Override
    public void setSendPTZCmd(boolean isSendPTZCmd) {
    }

    @Override
    public int getPtzControlViewVisible() {
        // Fixed answer, independent of the device's feature or whether the view exists.
        return View.GONE;
    }
}
