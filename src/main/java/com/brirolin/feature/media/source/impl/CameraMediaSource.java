/*
 * Wraps a device's CameraInteraction together with a live control and a playback control, and
 * forwards the camera's audio and video frames to the base class's data listener. The constructor
 * checks the device, builds the controls and the interaction, creates two camera listeners, and
 * hands the same camera to both controls. Each lifecycle call acts on the control that matches
 * sourceMode. Only SOURCE_MODE_LIVE is ever tested, so any other value behaves as playback. Media
 * transport restarts through onCameraConnected. That is reached from resume when the camera is
 * already connected, or later from the connection-state listener.
 */
package com.brirolin.feature.media.source.impl;

import android.text.TextUtils;

import com.brirolin.core.data.structure.Device;
import com.brirolin.feature.media.source.api.MediaSource;
import com.brirolin.feature.media.source.control.CameraLiveControl;
import com.brirolin.feature.media.source.control.CameraPlaybackControl;
import com.brirolin.module.camera.hub.CameraInteraction;
import com.tg.app.camera.Camera;
import com.tg.appcommon.android.TGLog;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.media.OnICameraAVListener;
import com.tg.data.media.OnICameraListener;

/**
 *
 * 封装了 CameraInteraction 以及直播、回放控制
 */
@Deprecated
public class CameraMediaSource extends MediaSource {

    protected static final String TAG = "MediaSource#Camera";

    /**
     * Values for sourceMode; code compares only against SOURCE_MODE_LIVE, so SOURCE_MODE_PLAYBACK
     * and any other number take the same branches.
     */
    public static final int SOURCE_MODE_LIVE = 0x0001;
    public static final int SOURCE_MODE_PLAYBACK = 0x0002;

    /************************ attrs ****************************/

    public final CameraInteraction cameraInteraction;
    /**
     * Read by pause, destroy, onCameraConnected and playType to pick which control to act on and
     * which play type to report.
     */
    public int sourceMode = SOURCE_MODE_LIVE;

    public final CameraLiveControl liveControl;
    public final CameraPlaybackControl playbackControl;

    /**
     * Built once in createListeners; the same instances must be passed to the unregister calls in
     * pause and destroy for removal to match.
     */
    public OnICameraListener cameraListener;
    public OnICameraAVListener cameraAVListener;

    /************************ attrs end ****************************/

    /******************** init ***************************/

    @Deprecated
    public CameraMediaSource(Device device) {
        // Rejects a null device, an empty uuid or an id of zero or less; for example id 0 with a
        // valid uuid still throws, although the message mentions only null and uuid.
        if (device == null || (TextUtils.isEmpty(device.getUuid()) || device.getId() <= 0)) {
            throw new IllegalArgumentException("device is null or uuid is empty");
        }

        TGLog.i(TAG, "[newInstance] device = " + device);

        // The controls and the interaction must exist before registerListeners runs, because it
        // calls cameraInteraction.camera() and setCamera on both controls.
        liveControl = new CameraLiveControl();
        playbackControl = new CameraPlaybackControl();

        cameraInteraction = new CameraInteraction(device);

        // createListeners must run first: registerListeners passes the listener fields as they
        // are.
        createListeners();
        registerListeners();
    }


    @Deprecated
    public CameraInteraction cameraInteraction() {
        return cameraInteraction;
    }

    @Deprecated
    public CameraLiveControl cameraLiveControl() {
        return liveControl;
    }

    @Deprecated
    public CameraPlaybackControl cameraPlaybackControl() {
        return playbackControl;
    }

    @Override
    public void create() {
        super.create();

        cameraInteraction.create();
    }

    @Override
    public void destroy() {
        super.destroy();

        // The connection listener is removed only here, so connection updates still arrive while
        // paused; onCameraConnected's isActivated check decides whether they resume anything.
        cameraInteraction.camera().unregisterICameraListener(cameraListener);
        cameraInteraction.camera().unregisterCameraAVListener(cameraAVListener);

        // Only the control for the current mode is destroyed; the other one is left as it is.
        if (sourceMode == SOURCE_MODE_LIVE) {
            if (liveControl != null) {
                liveControl.destroy();
            }
        } else {
            if (playbackControl != null) {
                playbackControl.destroy();
            }
        }

        cameraInteraction.destroy();
    }

    @Override
    public void pause() {
        super.pause();

        cameraInteraction.pause();

        // Removing the AV listener stops frame delivery while paused; resume registers it again.
        cameraInteraction.camera().unregisterCameraAVListener(cameraAVListener);

        if (sourceMode == SOURCE_MODE_LIVE) {
            if (liveControl != null) {
                liveControl.pause();
            }
        } else {
            if (playbackControl != null) {
                playbackControl.pause();
            }
        }
    }

    @Override
    public void resume() {
        super.resume();

        cameraInteraction.resume();

        // Registered before the connection check so frames are forwarded as soon as a control
        // resumes transport.
        cameraInteraction.camera().registerCameraAVListener(cameraAVListener);

        // When the camera is not yet connected, receiveUpdateConnectStates later calls
        // onCameraConnected once STATE_CONNECTED arrives.
        if (cameraInteraction.camera().isConnected()) {
            TGLog.i(TAG, "[resume] camera connected, resume media.");
            onCameraConnected();
        } else {
            TGLog.i(TAG, "[resume] camera not connected.");
            // 已经注册了通断监听，可以在连上设备后自动恢复媒体传输
        }
    }

    /******************** init end ***************************/

    /******************** interfaces *************************************/

    /**
     * @param sourceMode 消息源模式 直播 or 回放
     */
    @Deprecated
    public void setSourceMode(int sourceMode) {
        TGLog.i(TAG, "[setSourceMode] " + sourceMode);

        // The previous mode decides which control is paused; setting the same mode again only logs
        // and stores it.
        int originSourceMode = this.sourceMode;
        this.sourceMode = sourceMode;

        // 模式切换了，直接切换消息源的模式
        if (originSourceMode != sourceMode) {
            // Leaving live only pauses the live control. Leaving any other mode pauses playback
            // and resumes live while the component is active.
            if (originSourceMode == SOURCE_MODE_LIVE) {
                liveControl.pause();
            } else {
                playbackControl.pause();
                if (isActivated()) {
                    liveControl.resume();
                }
            }
        }
    }

    /******************** interfaces end *************************************/

    /***************** Others *****************/

    @Override
    public int playType() {
        // Returns 2 in live mode and 3 for every other mode value.
        if (sourceMode == SOURCE_MODE_LIVE){
            return 2;
        } else {
            return 3;
        }
    }
    /***************** Others end *****************/

    /******************** Functions *************************************/

    public final void onCameraConnected() {
        // Connection events can arrive while the component is inactive; in that case nothing is
        // resumed and resume will retry later.
        if (!isActivated()) {
            TGLog.i(TAG, "[onCameraConnected] component not activated.");
            return;
        }

        TGLog.i(TAG, "[onCameraConnected] life-cycle active, resume media transport");

        // Resumes only the control for the current mode, so a mode switch while connected needs
        // the other control to be resumed elsewhere.
        if (SOURCE_MODE_LIVE == sourceMode) {
            if (liveControl != null) {
                liveControl.resume();
            }
        } else {
            if (playbackControl != null) {
                playbackControl.resume();
            }
        }
    }

    public final void registerListeners() {
        cameraInteraction.camera().registerCameraAVListener(cameraAVListener);
        cameraInteraction.camera().registerICameraListener(cameraListener);

        // Both controls get the same Camera object that the listeners are registered on.
        liveControl.setCamera(cameraInteraction.camera());
        playbackControl.setCamera(cameraInteraction.camera());
    }

    public final void createListeners() {
        cameraListener = new OnICameraListener() {
            @Override
            public void receiveIOCtrlData(int connectState, byte[] avStatus) {

            }

            // Only STATE_CONNECTED triggers action; other states, including disconnection, are
            // ignored here.
            @Override
            public void receiveUpdateConnectStates(int tcpState) {
                // 状态 2 为已连接
                if (Camera.STATE_CONNECTED == tcpState) {
                    onCameraConnected();
                }
            }
        };

        cameraAVListener = new OnICameraAVListener() {
            @Override
            public void receiveVideoData(AVFrames frames) {
                // Frames arriving after destroy are dropped.
                if (isDestroyed()) {
                    return;
                }
                // Only main-stream video marks the first frame; sub-stream video and audio never
                // do.
                notifyFirstFrameReceived();
                
                if (mediaSourceDataListener != null) {
                    mediaSourceDataListener.onReceiveVideoFrames(frames);
                }
            }

            @Override
            public void receiveSubVideoData(AVFrames frames) {
                if (isDestroyed()) {
                    return;
                }
                // Sub-stream frames go to the same onReceiveVideoFrames as the main stream, so the
                // listener cannot tell them apart.
                if (mediaSourceDataListener != null) {
                    mediaSourceDataListener.onReceiveVideoFrames(frames);
                }
            }

            @Override
            public void receiveAudioData(AVFrames frames) {
                if (isDestroyed()) {
                    return;
                }
                if (mediaSourceDataListener != null) {
                    mediaSourceDataListener.onReceiveAudioFrames(frames);
                }
            }
        };
    }

    /******************** Functions end *************************************/

}
