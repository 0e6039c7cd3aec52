/*
 * Builds the controls under a camera's live view. onCreateView inflates the layout, binds the
 * shared controls and the PTZ pad; onViewCreated then adds a feeder's or a courtyard light's child
 * fragment for devices that have one. The host pushes state in through setters (camera and lens,
 * PTZ touch listener, bottom-button listener, position, orientation) and through
 * updateDeviceFeature, which keeps the pad's visibility and the feeder's feature in step.
 * IO-control answers the host forwards enter at receiveIOCtrlData and reach the same receiveData
 * hook that BaseFragment2's camera listener calls.
 */
package com.tg.app.activity.device.ui.cameraview;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixdevex.icam.feat.device_feed.control.FeederC19ControlFragment;
import com.ixdevex.icam.feat.device_feed.control.FeederControlFragment;

import com.tg.app.R;
import com.tg.app.activity.device.settings.courtyardlight.CourtyardLightActivity;
import com.tg.app.activity.device.settings.courtyardlight.CourtyardLightSettingsRealTimeFragment;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.data.bean.DeviceFeature;
import com.tg.data.bean.DeviceItem;
import com.tg.data.helper.DeviceItemHelper;
import com.zaldefen.view.PtzControlView;
import com.zaldefen.view.PtzView;

/**
 * The controls under a camera's live view: the bottom buttons (screenshot, recording, quality,
 * talk, call, close) and the PTZ pad of a device that turns.
 */
public class CameraLiveFragment extends CameraLiveViewFragment {
    protected PtzControlView ptzControlView;
    protected PtzView.OnPtzControlTouchListener onPtzControlTouchListener;
    /** The lens the controls act on. */
    protected short channel;
    /** The PTZ position the device last reported. */
    protected AVIOCTRLDEFs.Tcis_SetPtzPosReq ptzPos;
    /** The feeder's controls under the live view of a feeding device. */
    protected Fragment feederFragment;

    public static CameraLiveFragment newInstance(DeviceFeature deviceFeature, DeviceItem deviceItem, boolean isLandscape, int status) {
        CameraLiveFragment fragment = new CameraLiveFragment();
        fragment.setArguments(newBundle(deviceFeature, deviceItem, isLandscape, status));
        return fragment;
    }

    /**
     * Subclasses may return another layout, but it must still hold every id that bindLiveControls
     * and onCreateView look up, above all ptz_control_view. Otherwise findViewById returns null
     * and the next call on that view throws.
     */
    protected int getLayoutResID() {
        return R.layout.fragment_camera_live;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = bindLiveControls(this, inflater.inflate(getLayoutResID(), container, false));
        ptzControlView = view.findViewById(R.id.ptz_control_view);
        // The host may have called setOnPtzControlTouchListener before the view existed; the
        // listener it stored then, or null, is applied to the new pad here.
        ptzControlView.setOnPtzControlTouchListener(onPtzControlTouchListener);
        // The pad is visible only when the feature reports PTZ support. updateDeviceFeature
        // repeats this check each time a new feature arrives.
        setPtzControlViewVisible(DeviceFeatureHelper.supportPTZ(deviceFeature));
        return view;
    }

    /** Binds the bottom buttons, talk bar, hold-to-talk panel, resolution panel and web view of a live layout. */
    static View bindLiveControls(CameraLiveViewFragment fragment, View view) {
        // Static so MapLiveFragment can bind the same layout. Every field is written on the
        // fragment passed in, not on this instance.
        fragment.layout_2 = view.findViewById(R.id.layout_2);
        fragment.bottomControlView = view.findViewById(R.id.bottom_control_view);
        fragment.screenshotGroup = view.findViewById(R.id.screenshotGroup);
        fragment.screenCapGroup = view.findViewById(R.id.screencapGroup);
        fragment.qualityGroup = view.findViewById(R.id.qualityGroup);
        fragment.qualityText = view.findViewById(R.id.qualityText);
        fragment.microphoneGroup = view.findViewById(R.id.microphoneGroup);
        fragment.microphone = view.findViewById(R.id.microphone);
        fragment.microphoneBackground = view.findViewById(R.id.microphoneBackground);
        fragment.pressMicrophoneGroup = view.findViewById(R.id.pressMicrophoneGroup);
        fragment.pressMicrophone = view.findViewById(R.id.pressMicrophone);
        fragment.pressMicrophoneClose = view.findViewById(R.id.pressMicrophoneClose);
        fragment.callGroup = view.findViewById(R.id.callGroup);
        fragment.closeCameraGroup = view.findViewById(R.id.closeCameraGroup);
        fragment.relMicPhone = view.findViewById(R.id.rel_mic_phone);
        fragment.mPlayerResolutionLayout = view.findViewById(R.id.camera_live_player_resolution_layout);
        fragment.initWebView(view);
        // Sets the orientation from the current configuration only after all views are bound.
        // BaseFragment2's version sets isLandscape true only for ORIENTATION_LANDSCAPE.
        fragment.configurationView(fragment.getResources().getConfiguration().orientation);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A feeding device gets a feeder child, and the courtyard light is checked only for
        // devices that are not feeders. Any other device gets no child fragment.
        if (DeviceItemHelper.isFeedDevice(mDeviceItem)) {
            if (DeviceItemHelper.isC19Device(mDeviceItem)) {
                FeederC19ControlFragment feeder = FeederC19ControlFragment.newInstance(mDeviceItem);
                // Only the C19 feeder takes the PTZ touch listener, and it gets the one held at
                // this moment. A later setOnPtzControlTouchListener call updates only this
                // fragment's pad, not the feeder.
                feeder.setOnPtzControlTouchListener(onPtzControlTouchListener);
                feeder.bindCamera(mCamera);
                feeder.setDeviceFeature(deviceFeature);
                feederFragment = feeder;
            } else {
                FeederControlFragment feeder = FeederControlFragment.newInstance(mDeviceItem);
                feeder.bindCamera(mCamera);
                feeder.setDeviceFeature(deviceFeature);
                feederFragment = feeder;
            }
            // replace empties the container before adding, so a recreated view holds one feeder.
            // The reference is kept for updateDeviceFeature and triggerFeedNow.
            getChildFragmentManager().beginTransaction().replace(R.id.feeder_container, feederFragment).commit();
        } else if (DeviceItemHelper.isSupportCourtyardLight(mDeviceItem)) {
            // the light's switch and brightness in the room the activity leaves under the player
            CourtyardLightSettingsRealTimeFragment light = CourtyardLightSettingsRealTimeFragment.newInstance();
            Bundle args = new Bundle();
            // The child reads the device from its arguments under the same key the courtyard light
            // activity uses.
            args.putParcelable(CourtyardLightActivity.ARG_DEVICE, mDeviceItem);
            light.setArguments(args);
            getChildFragmentManager().beginTransaction().replace(R.id.courtyard_light_container, light).commit();
        }
    }

    public void setOnPtzControlTouchListener(PtzView.OnPtzControlTouchListener listener) {
        onPtzControlTouchListener = listener;
        // The pad exists only after onCreateView. Before that the listener is only stored, and
        // onCreateView applies it later.
        if (ptzControlView != null) {
            ptzControlView.setOnPtzControlTouchListener(listener);
        }
    }

    /** The camera and the lens the controls act on. */
    public void setCamera(Camera camera, short channel) {
        // Only stored: unlike BaseFragment2.setCameraListener, no listener is registered on the
        // camera here.
        mCamera = camera;
        this.channel = channel;
    }

    @Override
    public void setBottomControlViewListener(OnBottomControlViewListener listener) {
        onBottomControlViewListener = listener;
    }

    @Override
    public void setSendPTZCmd(boolean isSendPTZCmd) {
        // Calls made before the view exists are dropped, not kept for later.
        if (ptzControlView != null) {
            ptzControlView.setSendPTZCmd(isSendPTZCmd);
        }
    }

    public void setPtzControlViewClickable(boolean clickable) {
        if (ptzControlView != null) {
            ptzControlView.setClickable(clickable);
        }
    }

    @Override
    public void setPtzControlViewVisible(boolean visible) {
        // Before the view exists this does nothing; onCreateView then sets visibility from
        // deviceFeature instead.
        if (ptzControlView != null) {
            ptzControlView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getPtzControlViewVisible() {
        // Reports GONE while no view has been built yet.
        return ptzControlView == null ? View.GONE : ptzControlView.getVisibility();
    }

    @Override
    public void setLandscape(boolean landscape) {
        super.setLandscape(landscape);
        if (ptzControlView != null) {
            ptzControlView.setLandscape(landscape);
        }
    }

    @Override
    public void updateDeviceFeature(DeviceFeature feature) {
        super.updateDeviceFeature(feature);
        // The lamp fragment keeps the generic pad hidden beside its own.
        if (!(this instanceof CameraLampFragment)) {
            setPtzControlViewVisible(DeviceFeatureHelper.supportPTZ(feature));
        }
        // At most one of these types is held. With no feeder child both checks fail and only the
        // pad visibility above changes.
        if (feederFragment instanceof FeederControlFragment) {
            ((FeederControlFragment) feederFragment).setDeviceFeature(feature);
        } else if (feederFragment instanceof FeederC19ControlFragment) {
            ((FeederC19ControlFragment) feederFragment).setDeviceFeature(feature);
        }
    }

    /** The cruise settings came back: the device they return replaces the one shown. */
    public void updateCruiseUI(Intent data) {
        // A null intent, or one without the extra, leaves the shown device unchanged.
        DeviceItem device = data == null ? null : data.getParcelableExtra("ext_device_info");
        if (device != null) {
            setDeviceItem(device);
        }
    }

    public void setPtzPos(AVIOCTRLDEFs.Tcis_SetPtzPosReq pos) {
        ptzPos = pos;
    }

    /** Starts a feeding from the feeder's controls of a feeding device. */
    public void triggerFeedNow() {
        // Does nothing for a device with no feeder child, since feederFragment stays null.
        if (feederFragment instanceof FeederControlFragment) {
            ((FeederControlFragment) feederFragment).triggerFeedNow();
        } else if (feederFragment instanceof FeederC19ControlFragment) {
            ((FeederC19ControlFragment) feederFragment).triggerFeedNow();
        }
    }

    /** An IO-control answer that the host hands to the live controls. */
    public void receiveIOCtrlData(int type, byte[] data) {
        // Sends host-forwarded answers into the same hook as the camera's own listener, so
        // subclasses handle both paths in one place.
        receiveData(type, data);
    }
}
