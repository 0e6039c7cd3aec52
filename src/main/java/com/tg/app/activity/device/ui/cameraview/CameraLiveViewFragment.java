/*
 * Base live-view fragment for a camera screen: it reads the device feature, device item,
 * orientation and player status from its arguments, wires the bottom control bar, and sends most
 * clicks to an OnBottomControlViewListener or to the host activity. Two-way audio runs through
 * shared flags: hasAudioPermission and isTalking decide when recordAudioListener is told to start
 * or stop recording, and updateMicrophoneView shows isTalking in the microphone icon. Each setup
 * method skips a view field that is still null, so only fields already assigned when onViewCreated
 * runs get listeners; updateDeviceFeature runs several of them again. It also manages an optional
 * web panel below the player and a landscape resolution picker that reports choices to
 * CameraViewActivity.
 */
package com.tg.app.activity.device.ui.cameraview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.appbase.custom.R;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.zaldefen.view.BreathingLightView;
import com.zaldefen.view.RecordAudioView;
import com.zaldefen.view.RoundWebview;
import com.ns.yc.yccardviewlib.shadow.ShadowLayout;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.feature.video.call.dispatch.VideoChatRequestDistribution;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.activity.base.CameraBaseActivity;
import com.tg.app.activity.device.CameraViewActivity;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.AppHelper;
import com.tg.app.helper.CameraViewHelper;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.view.ACCameraPlayerView;
import com.tg.app.view.MsgCenterToast;
import com.tg.app.view.CameraPlayerStatusView;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.bean.DeviceFeature;
import com.tg.data.bean.DeviceItem;

import com.tg.app.WebViewHelper;
import java.util.List;

public abstract class CameraLiveViewFragment extends CameraBaseFragment implements RecordAudioView.IRecordAudioListener {
    /**
     * Argument key for the DeviceFeature; newBundle writes it and onCreate reads it back.
     */
    protected static final String EXT_DEVICE_FEATURE = "device_feature";
    /**
     * Prefix of a preference key. The camera uid is appended, and the stored value is the time in
     * milliseconds of the last alarm-voice request, so each camera has its own throttle.
     */
    protected static final String BIRD_FEEDER_REPELLER_SHOW_TIME = "Bird_Feeder_Repeller_";
    /**
     * 底部控制栏——清晰度
     */
    protected FrameLayout qualityGroup;
    protected TextView qualityText;
    /**
     * 底部控制栏——截屏
     */
    protected FrameLayout screenshotGroup;


    /**
     * 底部控制栏——关闭设备
     */
    protected FrameLayout closeCameraGroup;
    /**
     * 底部控制栏——双向对讲
     */
    protected FrameLayout microphoneGroup;
    protected ImageView microphone;
    protected ImageView microphoneBackground;
    /**
     * 按下麦克风
     */
    protected FrameLayout pressMicrophoneGroup;
    protected TextView pressMicrophone;
    protected ImageView pressMicrophoneClose;
    /**
     * 底部控制栏——录屏
     */
    protected FrameLayout screenCapGroup;
    /**
     * 底部控制栏——通话
     */
    protected FrameLayout callGroup;
    /**
     * 底部控制栏——Eagle Call
     */
    protected FrameLayout eagleCallGroup;


    protected BreathingLightView lightView;
    /**
     * 底部按钮控件
     */
    protected FrameLayout bottomControlView;


    /**
     * Receives screenshot, screen-recording and quality clicks; while it is null those buttons do
     * nothing.
     */
    protected OnBottomControlViewListener onBottomControlViewListener;
    /**
     * Gets record start and stop and permission-dialog requests; every audio path here checks it
     * for null first, so with no listener talking cannot start.
     */
    protected RecordAudioView.IRecordAudioListener recordAudioListener;
    /**
     * Device capabilities from the arguments, or replaced by updateDeviceFeature; they decide
     * speaker, AEC and bird-feeder behaviour.
     */
    protected DeviceFeature deviceFeature;

    /**
     * Last player status pushed by the activity's player view, compared with
     * CameraPlayerStatusView constants; 0 unless the arguments carry another value.
     */
    public int cameraPlayerStatus = 0;

    /**
     * Builds the arguments that onCreate reads; the string keys here must stay the same as the
     * keys read there.
     */
    public static Bundle newBundle(DeviceFeature deviceFeature, DeviceItem deviceItem, boolean isLandscape, int status) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXT_DEVICE_FEATURE, deviceFeature);
        bundle.putParcelable("ext_device_info", deviceItem);
        bundle.putBoolean("ext_is_landscape", isLandscape);
        bundle.putInt("cameraPlayerStatus", status);
        return bundle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, deviceFeature, mDeviceItem, isLandscape and cameraPlayerStatus keep
        // their current values.
        if (getArguments() != null) {
            deviceFeature = getArguments().getParcelable(EXT_DEVICE_FEATURE);
            mDeviceItem = getArguments().getParcelable("ext_device_info");
            isLandscape = getArguments().getBoolean("ext_is_landscape");
            cameraPlayerStatus = getArguments().getInt("cameraPlayerStatus", 0);
        }
        // The camera is looked up by device uuid only when none is set yet and the device item is
        // known; setCameraListener runs in every case.
        if (null == mCamera) {
            if (null != mDeviceItem) {
                mCamera = CameraHub.getInstance().getCamera(mDeviceItem.uuid);
            }
        }
        setCameraListener();

        CameraBaseActivity cameraBaseActivity = (CameraBaseActivity) getActivity();
        if (cameraBaseActivity != null) {
            ACCameraPlayerView playerView = cameraBaseActivity.getPlayerView();
            if (playerView != null) {
                playerView.setLiveViewShow(true, true);
                // Later status changes from the player flow into cameraPlayerStatus through
                // setCameraPlayerStatus; the log below prints the value taken from the arguments.
                playerView.setOnCameraPlayerStatusListener(cameraPlayerStatus -> setCameraPlayerStatus(cameraPlayerStatus));
                TGLog.d("播放器状态", "Live 初始化状态" + cameraPlayerStatus);
            }
        }

        TGLog.i(CAMERA_PLAYER_VIEW_TAG, "onCreate");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener bindings run after super.onViewCreated, each guarded against a null view
        // field.
        setupScreenshotGroup();
        setupScreenCapClick();
        setupQualityGroup();
        setupMicrophoneGroup();
        setupCallGroup();
        setupEagleCallGroup();
        setupCloseCameraClick();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The background is restyled and any hold-to-talk recording on btnSpeaking is stopped when
        // the orientation changes.
        configurationView(newConfig.orientation);
        stopBtnSpeakingRecord();
    }

    @Override
    public void onResume() {
        super.onResume();
        isFirstRun = false;
        TGLog.i(CAMERA_PLAYER_VIEW_TAG, "onResume ");
        // The host must be a CameraBaseActivity; it is used without a null check below.
        CameraBaseActivity cameraBaseActivity = (CameraBaseActivity) getActivity();

        if (cameraBaseActivity.getPlayerView() != null && cameraBaseActivity.getPlayerView().getMediaSync() != null) {
            cameraBaseActivity.getPlayerView().getMediaSync().setFrameBufferMin(0);
        }

        // The talk buttons are enabled and the setup command is sent only while the camera is
        // connected; a local connection with no feature uuid also triggers the CGI environment
        // request. connectImpl runs for any non-null camera.
        if (null != mCamera) {
            if (mCamera.isConnected()) {
                setClicked(true);
                if (cameraBaseActivity.isLocalConnect()) {
                    if (deviceFeature == null || TextUtils.isEmpty(deviceFeature.uuid)) {
                        //CGI获取设备请求
                        cameraBaseActivity.getGetEnv();
                    }
                }
                setEnterSetupCMD();
            }
            cameraBaseActivity.isMicrophoneClose();
            ActivityHelper.connectImpl(cameraBaseActivity, mCamera, true);

        }
        //有这种情况mCamera已经连接上了，但是clicked没有置位，反复进入退出，不置位不能通话。


        if (null != mCamera && mCamera.isConnected()) {
            setClicked(true);
        }

        // The current orientation is applied again on resume, so isLandscape and the background
        // match the screen even if no configuration callback came while paused.
        int orientation = getResources().getConfiguration().orientation;
        configurationView(orientation);
    }


    @Override
    public void onPause() {
        // Ends hold-to-talk recording and clears isTalking directly rather than through
        // stopTalking, so recordAudioListener.onRecordStop is not called from here; the icon is
        // then reset.
        super.onPause();
        stopBtnSpeakingRecord();
        isTalking = false;
        updateMicrophoneView();
    }

    /**
     * Static setter for the permission flag of a given fragment instance.
     */
    public static void setHasAudioPermission(CameraLiveViewFragment cameraLiveViewFragment, boolean hasAudioPermission) {
        cameraLiveViewFragment.hasAudioPermission = hasAudioPermission;
    }

    public abstract void setSendPTZCmd(boolean isSendPTZCmd);

    /**
     * Set to true by the permission grant callback; in this class only setHasAudioPermission can
     * set it back to false.
     */
    public boolean hasAudioPermission;
    /**
     * True from startRecordAfterPermission until stopTalking or onPause clears it; it drives the
     * microphone icon and the AEC tap toggle.
     */
    public boolean isTalking;
    /**
     * Becomes true once any dialog request is forwarded to a listener, whether to show or hide;
     * nothing here clears it.
     */
    public boolean showAudioPermissionDialog;

    /**
     * The result comes back later through the callback. A grant sets hasAudioPermission. A denial
     * only shows a toast, and only while the fragment still has an activity.
     */
    private void requestAudioPermission() {
        TGLog.d("device_feature", "requestAudioPermission");
        XXPermissions.with(getActivity())
                .permission(Manifest.permission.RECORD_AUDIO)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        hasAudioPermission = true;
                        TGLog.d("device_feature", "requestAudioPermission = " + hasAudioPermission);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        FragmentActivity fragmentActivity = getActivity();
                        if (null != fragmentActivity) {
                            MsgCenterToast.show(fragmentActivity, R.string.audio_permission_deny);
                        }
                    }
                });
    }

    @Override
    public void onRecordStart() {
        requestAudioPermission();
        TGLog.d("device_feature", "onRecordStart hasAudioPermission = " + hasAudioPermission);
        if (hasAudioPermission) {
            if (recordAudioListener != null)
                recordAudioListener.onRecordStart();

            // The breathing light is shown only in portrait.
            if (!isLandscape) {
                if (lightView != null)
                    lightView.setVisibility(View.VISIBLE);
            }
            // The pressed styling is applied only if the button is still selected.
            if (null != btnSpeaking) {
                if (btnSpeaking.isSelected())
                    setBtnSpeakingDown();
            }
        } else {
            if (null != btnSpeaking)
                btnSpeaking.setSelected(false);
        }
    }

    @Override
    public void onRecordStop() {
        // stopTalking below also calls recordAudioListener.onRecordStop when isTalking is set, so
        // the direct call here is made only when not talking.
        if (hasAudioPermission && !isTalking) {
            if (recordAudioListener != null)
                recordAudioListener.onRecordStop();
        }
        if (lightView != null)
            lightView.setVisibility(View.GONE);
        if (null != btnSpeaking)
            btnSpeaking.setSelected(false);
        setBtnSpeakingUp();
        stopTalking();
        updateMicrophoneView();
    }


    @Override
    public void showAudioPermissionDialog(boolean show) {
        // Forwarded only when a listener exists; the local flag then becomes true for both show
        // and hide.
        if (null != recordAudioListener) {
            recordAudioListener.showAudioPermissionDialog(show);
            showAudioPermissionDialog = true;
        }
    }

    public void setRecordAudioListener(RecordAudioView.IRecordAudioListener recordAudioListener) {
        this.recordAudioListener = recordAudioListener;
    }

    /**
     * Passes each audio sample to the breathing light so its animation follows the volume.
     */
    public void calculateVolume(short sample) {
        if (lightView != null)
            lightView.calculateVolume(sample);

    }

    /**
     * Only hides the microphone row when the speaker is unsupported; it never shows it again,
     * which setSpeakingShow does.
     */
    public void hideMic() {
        if (!DeviceFeatureHelper.supportSpeaker(deviceFeature)) {

            if (null != relMicPhone) {
                relMicPhone.setVisibility(View.GONE);
            }

        }
    }

    /**
     * The row is visible only when the device supports a speaker and two-way talkback is not
     * active for this context.
     */
    public void setSpeakingShow() {
        if (relMicPhone == null) {
            return;
        }
        if (DeviceFeatureHelper.supportSpeaker(deviceFeature)) {
            boolean hasTalkbackFor2W = CameraViewHelper.isTalkback2W(getContext());
            relMicPhone.setVisibility(hasTalkbackFor2W ? View.GONE : View.VISIBLE);
        } else {
            relMicPhone.setVisibility(View.GONE);
        }
    }

    /**
     * When both the device feature and the app support AEC, the talk buttons switch from
     * hold-to-record to tap mode. Disabling them also stops recording on both buttons and hides
     * the breathing light.
     */
    public void setClicked(boolean clicked) {
        boolean longClickRecord = true;
        if (DeviceFeatureHelper.isAec(deviceFeature) && AppHelper.supportAec(mDeviceItem)) {
            longClickRecord = false;
        }
        if (null != btnSpeaking) {
            btnSpeaking.setLongClickRecord(longClickRecord);
            btnSpeaking.setClickable(clicked);
            btnSpeaking.setEnabled(clicked);
        }
        if (null != btnSpeakingLand) {
            btnSpeakingLand.setLongClickRecord(longClickRecord);
            btnSpeakingLand.setClickable(clicked);
            btnSpeakingLand.setEnabled(clicked);
            if (!clicked) {
                btnSpeakingLand.stopRecordAudio();
            }
        }

        if (!clicked) {
            if (lightView != null)
                lightView.setVisibility(View.GONE);
            stopBtnSpeakingRecord();
        }
    }

    // ====================================底部按钮 start========================================
    public final void setupScreenshotGroup() {
        //截屏按钮
        if (null != screenshotGroup) {
            screenshotGroup.setOnClickListener(view -> onScreenshotClick(view));
        }
    }

    /**
     * Forwards to the bottom-bar listener; the view argument is unused.
     */
    public final void onScreenshotClick(View view) {
        if (null != onBottomControlViewListener) {
            onBottomControlViewListener.onScreenshotClick();
        }
    }

    public final void setupScreenCapClick() {
        if (null != screenCapGroup) {
            screenCapGroup.setOnClickListener(view -> onScreenCapClick(view));
        }
    }

    public final void onScreenCapClick(View view) {
        if (null != onBottomControlViewListener) {
            onBottomControlViewListener.onScreencapClick();
        }
    }

    public final void setupQualityGroup() {
        if (null != qualityGroup) {
            qualityGroup.setOnClickListener(view -> onQualityClick(view));
        }
    }

    public final void onQualityClick(View view) {
        if (null != onBottomControlViewListener) {
            onBottomControlViewListener.onQualityClick();
        }
    }

    /**
     * Needs the fragment view to exist as well as the close button; otherwise no listener is set.
     */
    public final void setupCloseCameraClick() {
        if (null == getView()) {
            return;
        }
        if (null == closeCameraGroup) {
            return;
        }
        closeCameraGroup.setOnClickListener(view -> onCloseCameraClick(view));
    }

    /**
     * Acts only when is_open equals 1. While closeDialogConfig still asks for a hint, the
     * confirmation dialog is shown; otherwise the device closes at once.
     */
    public final void onCloseCameraClick(View view) {
        if (!isDeviceOpened()) {
            return;
        }
        if (closeDialogConfig.getNeedHint()) {
            getCloseDialog().show(this);
        } else {
            closeDevice();
        }
    }

    /**
     * Ignored when the quality label is not bound.
     */
    public void setQualityText(String text) {
        if (null != qualityText) {
            qualityText.setText(text);
        }
    }

    public final void setupMicrophoneGroup() {
        if (null != microphoneGroup) {
            microphoneGroup.setOnClickListener(view -> onMicrophoneClick(view));
        }
    }

    /**
     * With AEC the button toggles: a tap while talking stops and a tap while idle checks
     * permission, which leads to startRecordAfterPermission. Without AEC a tap never stops
     * talking; it opens the hold-to-talk panel, whose touches start and stop recording.
     */
    public final void onMicrophoneClick(View view) {
        boolean isAEC = DeviceFeatureHelper.isAec(deviceFeature) && AppHelper.supportAec(mDeviceItem);
        if (isTalking) {
            if (isAEC) {
                stopTalking();
                updateMicrophoneView();
            }
        } else {
            if (isAEC) {
                checkTalkPermission();
                updateMicrophoneView();
            } else {
                showPressMicrophoneView();
            }
        }
    }

    public final void setupCallGroup() {
        if (null != callGroup) {
            callGroup.setOnClickListener(view -> startVideoCall(view));
        }
    }

    public void setupEagleCallGroup() {
        if (null != eagleCallGroup) {
            eagleCallGroup.setOnClickListener(view -> onEagleCallClick(view));
        }
    }

    /**
     * Needs a connected camera. Whole seconds since the last stored request come from integer
     * division, and a new alarm request needs more than 10. For example, 10,900 ms gives 10 and
     * shows the try-later toast, while 11,000 ms gives 11 and sends. The timestamp is saved only
     * when a request is sent.
     */
    public final void onEagleCallClick(View view) {
        TGLog.i("birdFeederRepeller", "birdFeederRepeller" + ":birdViewBtn");
        if (mCamera == null || !mCamera.isConnected()) {
            TGToast.showToast(R.string.tips_device_offline);
            return;
        }
        long time = System.currentTimeMillis();
        long bf = PreferenceUtil.getLong(TGApplicationBase.getApplicationContext(), BIRD_FEEDER_REPELLER_SHOW_TIME + mCamera.uid);
        long record = (time - bf) / 1000;
        if (record > 10) {
            CameraHelper.setAppAlarmReq(mCamera);
            PreferenceUtil.setLong(TGApplicationBase.getApplicationContext(), BIRD_FEEDER_REPELLER_SHOW_TIME + mCamera.uid, time);
            TGToast.showToast(getString(R.string.device_play_alarm_voice_message));
        } else {
            TGToast.showToast(getString(R.string.device_play_alarm_voice_message_again_later));
        }
    }

    /**
     * Needs mDeviceItem to be non-null, because its uuid is passed to the video-call launcher.
     */
    public final void startVideoCall(View view) {
        VideoChatRequestDistribution.INSTANCE.launch(view.getContext(), mDeviceItem.uuid, -1L);
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void showPressMicrophoneView() {
        if (pressMicrophoneGroup != null) {
            pressMicrophoneGroup.setVisibility(View.VISIBLE);
        }
        //关闭视图
        if (pressMicrophoneClose != null) {
            pressMicrophoneClose.setOnClickListener(v -> hidePressMicrophoneGroup(v));
        }
        //长按视图
        if (pressMicrophone != null) {
            pressMicrophone.setOnTouchListener((v, event) -> onPressMicrophoneTouch(v, event));
        }
    }

    /**
     * 隐藏按住讲话
     */
    public final void hidePressMicrophoneGroup(View view) {
        // pressMicrophoneGroup must be non-null here; the close button only exists inside that
        // panel.
        pressMicrophoneGroup.setVisibility(View.GONE);
    }

    /**
     * 按住讲话视图长按逻辑
     */
    public final boolean onPressMicrophoneTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressMicrophone.setText(getString(R.string.talk_hand_end));
                checkTalkPermission();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressMicrophone.setText(getString(R.string.dialog_talk_hold));
                stopTalking();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Safe to call repeatedly: the listener hears onRecordStop only on the change from talking to
     * not talking.
     */
    public final void stopTalking() {
        if (isTalking) {
            isTalking = false;
            if (recordAudioListener != null) {
                recordAudioListener.onRecordStop();
            }
        }
    }

    /**
     * Needs an attached fragment, since getContext() is dereferenced. If the microphone permission
     * is currently denied, the listener is first asked to show its dialog; checkPermissionFirst
     * then calls startRecordAfterPermission when the permission is available.
     */
    public final void checkTalkPermission() {
        Context context = getContext();
        String title = getContext().getString(R.string.no_permission_to_work_with_talk);
        String tip = getContext().getString(R.string.enable_permission_mic);
        PermissionUtil check = new PermissionUtil(context);
        String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};
        List<String> deniedPermission = check.findDeniedPermissions(permissions);
        if (deniedPermission.size() > 0) {
            if (null != recordAudioListener) {
                recordAudioListener.showAudioPermissionDialog(true);
            }
        }
        check.checkPermissionFirst(Manifest.permission.RECORD_AUDIO,
                () -> startRecordAfterPermission(),
                null, false, title, tip);
    }

    /**
     * With no listener nothing happens and isTalking stays false; otherwise the permission dialog
     * is hidden before recording starts.
     */
    public final void startRecordAfterPermission() {
        if (null != recordAudioListener) {
            isTalking = true;
            recordAudioListener.showAudioPermissionDialog(false);
            recordAudioListener.onRecordStart();
        }
    }

    /**
     * microphone and microphoneBackground must already be bound; they are not null-checked.
     */
    public final void updateMicrophoneView() {
        microphoneBackground.setVisibility(isTalking ? View.VISIBLE : View.GONE);
        microphone.setImageResource(isTalking ? com.tg.app.R.drawable.ic_player_control_microphone_white : com.tg.app.R.drawable.ic_player_control_microphone_black);
    }


    public void setPtzControlViewVisible(boolean visible) {
        
    }

    public abstract int getPtzControlViewVisible();

    /**
     * Without speaker support isInit is forced false, so portrait hides the microphone row.
     * Landscape always hides it and shows the resolution picker according to showResolution.
     * controlViewShow is only logged.
     */
    public void adjustInfoView(boolean isInit, boolean controlViewShow, boolean showResolution) {

        TGLog.d("controlViewShow = " + controlViewShow);

        boolean isSupportSpeaker = DeviceFeatureHelper.supportSpeaker(deviceFeature);
        if (!isSupportSpeaker) {
            isInit = false;
        }

        if (isLandscape) {

            if (null != relMicPhone) {
                relMicPhone.setVisibility(View.GONE);
            }

            mPlayerResolutionLayout.setVisibility(showResolution ? View.VISIBLE : View.GONE);
        } else {
            if (null != relMicPhone) {
                if (isInit) {
                    setSpeakingShow();
                } else {
                    relMicPhone.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void configurationView(int orientation) {
        isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape) {
            layout_2.setBackgroundResource(R.color.transparent);
        } else {
            layout_2.setBackgroundResource(R.color.global_customize_fixed_color_light_gray);
        }
    }

    /**
     * Binds the microphone, call, alarm and close buttons again after a new feature set arrives;
     * screenshot, recording and quality bindings are left as they are.
     */
    public void updateDeviceFeature(DeviceFeature feature) {
        deviceFeature = feature;
        hideMic();
        setupMicrophoneGroup();
        setupCallGroup();
        setupEagleCallGroup();
        setupCloseCameraClick();
    }

    /**
     * 让用户在关闭设备的时候，不必每次都进行二次确认
     */
    public final DeviceCloseDialogLocalConfig closeDialogConfig = new DeviceCloseDialogLocalConfig();
    public DeviceCloseDialog closeDialog = null;

    /**
     * Created once and reused. If the user ticks the option to hide confirmation, needHint becomes
     * false, so later closes skip the dialog. The device is closed in either case, and null is the
     * callback's return value.
     */
    public final DeviceCloseDialog getCloseDialog() {
        if (closeDialog == null) {
            closeDialog = new DeviceCloseDialog();
            closeDialog.setClosedCallback(hideConfirmDialog -> {
                closeDialogConfig.setNeedHint(!hideConfirmDialog);
                closeDevice();
                return null;
            });
        }
        return closeDialog;
    }

    /**
     * Reads mDeviceItem without a null check; only is_open equal to 1 counts as opened.
     */
    public boolean isDeviceOpened() {
        return mDeviceItem.is_open == 1;
    }

    public boolean isDevicePhysicalCameraOFF() {
        return mDeviceItem.is_open == 2;
    }

    /**
     * The close command goes to the camera even when the item is missing. The item is then marked
     * 0, so isDeviceOpened turns false, and a device_status broadcast carries JSON with device_id
     * and type under key_data.
     */
    public void closeDevice() {
        if (mCamera != null) {
            mCamera.setCloseCMD(0);
        }
        if (mDeviceItem == null) {
            return;
        }
        mDeviceItem.is_open = 0;
        Intent intent = new Intent();
        intent.setAction("device_status");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("device_id", mDeviceItem.id);
        jsonObject.put("type", "DEVICE_SHUTDOWN");
        intent.putExtra("key_data", jsonObject.toJSONString());
        requireContext().sendBroadcast(intent);
    }

    /**
     * An empty URL hides the web panel and removes the current web view.
     */
    protected String webUrl = "";

    /**
     * 0 means no fixed height: a new web view wraps its content and applyWebViewHeight leaves it
     * alone.
     */
    protected int webViewHeight = 0;

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public void setWebHeight(int height) {
        webViewHeight = height;
    }

    protected RelativeLayout rlWebView;

    protected RoundWebview webView;

    protected final WebViewHelper webViewHelper = new WebViewHelper();

    protected RelativeLayout relMicPhone;

    protected RecordAudioView btnSpeaking;

    protected ImageView recordViewIcon;

    protected ShadowLayout recordViewShadowLayout;

    protected View layout_2;

    // Bird Feeder Repeller
    protected ShadowLayout birdViewShadowLayout;
    protected View birdViewBtn;

    protected RecordAudioView btnSpeakingLand;
    protected View mPlayerResolutionLayout;

    public boolean isCameraNormalStatus() {
        return cameraPlayerStatus == CameraPlayerStatusView.STATUS_NONE;
    }

    public boolean isPhysicalCameraCLoseStatus() {
        return cameraPlayerStatus == CameraPlayerStatusView.STATUS_ERROR_CAMERA_OFF;
    }

    public void setCameraPlayerStatus(int cameraPlayerStatus) {
        TGLog.d("播放器状态", "Live 状态更新" + this.cameraPlayerStatus);
        this.cameraPlayerStatus = cameraPlayerStatus;
    }

    /**
     * When the activity reports its web view as open, this fragment's web view is removed and the
     * method stops. Otherwise the panel shows only in portrait with a URL. A RoundWebview is built
     * only when none exists, as after removeView, and the height is applied in a post after
     * layout.
     */
    public void showWebView() {
        String url = webUrl;
        CameraBaseActivity activity = (CameraBaseActivity) getActivity();
        if (null != activity && activity.isOpenWebview()) {
            removeView();
            return;
        }
        if (null != rlWebView) {
            rlWebView.setVisibility(StringUtils.isEmpty(url) || isLandscape ? View.GONE : View.VISIBLE);
        }
        if (null != webView) {
            webView.setVisibility(StringUtils.isEmpty(url) || isLandscape ? View.GONE : View.VISIBLE);
        }
        if (StringUtils.isEmpty(url)) {
            removeView();
            return;
        }
        webViewHelper.setContext(getActivity());
        webViewHelper.setOnWebViewClickListener(() -> onWebViewCloseRequested());
        if (null == webView) {
            webView = new RoundWebview(getContext());
            if (null == webViewLayoutParams) {
                webViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // If no height was set, the new view wraps its content, and applyWebViewHeight
                // leaves it that way.
                webViewLayoutParams.height = webViewHeight != 0 ? webViewHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            webView.setLayoutParams(webViewLayoutParams);
            rlWebView.addView(webView);
            if (null != webView) {
                webView.setVisibility(View.VISIBLE);
            }
            webView.post(() -> {
                if (webView != null) {
                    webView.setRadius(10);
                }
            });
        }

        webViewHelper.setWebView(webView);
        webViewHelper.setWebUrl(url);
        //启动
        webViewHelper.initWeb(true, true);

        webView.post(() -> applyWebViewHeight());
    }

    /**
     * Both views must exist in the layout, since post is called on webView without a null check;
     * the corner radius is set once it is attached.
     */
    public void initWebView(View view) {
        rlWebView = view.findViewById(com.tg.app.R.id.rl_webview);
        webView = view.findViewById(com.tg.app.R.id.cloud_service_webview);

        webView.post(() -> {

            if (webView != null) {
                webView.setRadius(10);
            }
        });

    }

    public static final String CAMERA_PLAYER_VIEW_TAG = "CameraPlayerView";

    /**
     * Shared by the web views this fragment creates; showWebView builds it once and
     * applyWebViewHeight refreshes it from the live view.
     */
    public RelativeLayout.LayoutParams webViewLayoutParams = null;

    /**
     * If the helper's first removeView returns false, it is given this fragment's webView before
     * the second call. The field is then nulled so the next showWebView builds a new view.
     */
    public void removeView() {
        TGLog.d("CameraPlayerView", "removeView");
        if (!webViewHelper.removeView()) {
            webViewHelper.setWebView(webView);
        }
        webViewHelper.removeView();
        webView = null;
    }

    public void setBtnSpeakingDown() {
        if (null != recordViewIcon) {
            recordViewIcon.setImageResource(R.drawable.ic_brirolin_global_icon_microphone_white);
        }
        if (null != recordViewShadowLayout) {
            recordViewShadowLayout.setShadowColor(getResources().getColor(R.color.global_customize_fixed_color_shadow));
        }
    }

    public void setBtnSpeakingUp() {
        if (null != recordViewIcon) {
            recordViewIcon.setImageResource(R.drawable.ic_brirolin_global_icon_microphone_gray);
        }
        if (null != recordViewShadowLayout) {
            recordViewShadowLayout.setShadowColor(getResources().getColor(R.color.white_rounded_btn_shadow_color));
        }
    }

    /**
     * Only restyles the button on touch; recording itself is left to RecordAudioView.
     */
    public void setBtnSpeakingOnTouchListener() {
        if (null == btnSpeaking) {
            return;
        }
        btnSpeaking.setOnTouchListener((view, motionEvent) -> onSpeakingTouch(view, motionEvent));
    }

    /**
     * The bird-view button is visible only when the feature has birdFeederRepeller equal to 1; its
     * click listener is bound either way.
     */
    public void setBirdViewShadowLayout() {
        if (null != birdViewShadowLayout) {
            birdViewShadowLayout.setVisibility(deviceFeature != null && deviceFeature.birdFeederRepeller == 1 ? View.VISIBLE : View.GONE);
        }
        if (null != birdViewBtn) {
            birdViewBtn.setOnClickListener(birdView -> onBirdViewClick(birdView));
        }
    }

    /**
     * Same throttle and preference key as onEagleCallClick, so presses on either button share one
     * 10-second window per camera.
     */
    public final void onBirdViewClick(View view) {
        TGLog.i("birdFeederRepeller", "birdFeederRepeller" + ":birdViewBtn");
        if (mCamera == null || !mCamera.isConnected()) {
            TGToast.showToast(R.string.tips_device_offline);
            return;
        }
        long time = System.currentTimeMillis();
        long bf = PreferenceUtil.getLong(TGApplicationBase.getApplicationContext(), BIRD_FEEDER_REPELLER_SHOW_TIME + mCamera.uid);
        long record = (time - bf) / 1000;
        if (record > 10) {
            CameraHelper.setAppAlarmReq(mCamera);
            PreferenceUtil.setLong(TGApplicationBase.getApplicationContext(), BIRD_FEEDER_REPELLER_SHOW_TIME + mCamera.uid, time);
            TGToast.showToast(getString(R.string.device_play_alarm_voice_message));
        } else {
            TGToast.showToast(getString(R.string.device_play_alarm_voice_message_again_later));
        }
    }

    /**
     * DOWN shows the pressed style, and release or cancel restores it; any other action, such as a
     * move, keeps the white icon. Returning false lets the view still handle the event itself.
     */
    public final boolean onSpeakingTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setBtnSpeakingDown();
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
            setBtnSpeakingUp();
        } else {
            if (null != recordViewIcon) {
                recordViewIcon.setImageResource(R.drawable.ic_brirolin_global_icon_microphone_white);
            }
        }
        return false;
    }

    public final void stopBtnSpeakingRecord() {
        if (null != btnSpeaking) {
            btnSpeaking.stopRecordAudio();
        }
    }



    /**
     * The label that matches the list's first entry gets the message-body color and all others
     * white; the list must be non-empty, or get(0) throws.
     */
    public final void highlightResolution(List<String> resolutions, TextView resolutionTextView) {
        if (resolutions.get(0).equals(resolutionTextView.getText().toString())) {
            resolutionTextView.setTextColor(getResources().getColor(R.color.message_body_text_color));
        } else {
            resolutionTextView.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * The close request may come from the web helper off the main thread, so hiding is posted to
     * the UI thread.
     */
    public final void onWebViewCloseRequested() {
        TGThreadPool.executeOnUiThread(() -> hideWebViewLayout());
    }

    public final void hideWebViewLayout() {
        // Assumes the host is a CameraViewActivity; the cast fails for other hosts, and rlWebView
        // must be bound.
        CameraViewActivity activity = (CameraViewActivity) getActivity();
        if (null != activity) {
            activity.setOpenWebview(false);
            activity.showWebView();
        }
        rlWebView.setVisibility(View.GONE);
    }

    /**
     * Applies the height only when it is non-zero and a web view exists, reading the view's live
     * params as RelativeLayout params.
     */
    public final void applyWebViewHeight() {
        if (webViewHeight != 0) {
            if (webView != null) {
                webViewLayoutParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
                webViewLayoutParams.height = webViewHeight;
                webView.setLayoutParams(webViewLayoutParams);
            }
        }
    }

    /**
     * Works only in landscape while the picker is visible. Each of the four labels shows only if
     * its own text is in the list, and every click sends that label's text as the chosen
     * resolution.
     */
    public void setResolutionInfo(List<String> resolutions) {

        if (isLandscape && mPlayerResolutionLayout.getVisibility() == View.VISIBLE) {
            TextView uhdResolutionTextView = mPlayerResolutionLayout.findViewById(com.tg.app.R.id.camera_live_player_resolution_uhd);
            TextView fhdResolutionTextView = mPlayerResolutionLayout.findViewById(com.tg.app.R.id.camera_live_player_resolution_fhd);
            TextView hdResolutionTextView = mPlayerResolutionLayout.findViewById(com.tg.app.R.id.camera_live_player_resolution_hd);
            TextView sdResolutionTextView = mPlayerResolutionLayout.findViewById(com.tg.app.R.id.camera_live_player_resolution_sd);

            uhdResolutionTextView.setVisibility(resolutions.contains(uhdResolutionTextView.getText().toString()) ? View.VISIBLE : View.GONE);
            fhdResolutionTextView.setVisibility(resolutions.contains(fhdResolutionTextView.getText().toString()) ? View.VISIBLE : View.GONE);
            hdResolutionTextView.setVisibility(resolutions.contains(hdResolutionTextView.getText().toString()) ? View.VISIBLE : View.GONE);
            sdResolutionTextView.setVisibility(resolutions.contains(sdResolutionTextView.getText().toString()) ? View.VISIBLE : View.GONE);

            highlightResolution(resolutions, uhdResolutionTextView);
            highlightResolution(resolutions, fhdResolutionTextView);
            highlightResolution(resolutions, hdResolutionTextView);
            highlightResolution(resolutions, sdResolutionTextView);

            uhdResolutionTextView.setOnClickListener(view -> onUhdResolutionClick(uhdResolutionTextView, view));
            fhdResolutionTextView.setOnClickListener(view -> onFhdResolutionClick(fhdResolutionTextView, view));
            hdResolutionTextView.setOnClickListener(view -> onHdResolutionClick(hdResolutionTextView, view));
            sdResolutionTextView.setOnClickListener(view -> onSdResolutionClick(sdResolutionTextView, view));
        }
    }

    public final void onUhdResolutionClick(TextView resolutionTextView, View view) {
        selectResolution(resolutionTextView.getText().toString());
    }

    public final void onFhdResolutionClick(TextView resolutionTextView, View view) {
        selectResolution(resolutionTextView.getText().toString());
    }

    public final void onHdResolutionClick(TextView resolutionTextView, View view) {
        selectResolution(resolutionTextView.getText().toString());
    }

    public final void onSdResolutionClick(TextView resolutionTextView, View view) {
        selectResolution(resolutionTextView.getText().toString());
    }

    /**
     * Stores Boolean.FALSE under global object key 7, then forwards the choice only when the host
     * is a CameraViewActivity; other hosts ignore it.
     */
    private void selectResolution(String selectedResolution) {
        FragmentActivity context = getActivity();
        TGApplicationBase.getInstance().putGlobalObject(7, Boolean.FALSE);
        if (context instanceof CameraViewActivity) {
            ((CameraViewActivity) context).onSelectResolutionClick(selectedResolution);
        }
    }

}
