package com.tg.app.activity.device;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.appbase.custom.R;
import com.appbase.custom.app.AppStatusChangeListener;
import com.appbase.custom.constant.LensesConstants;
import com.ixdevex.icam.feat.device_feed.control.PetSoundModuleHelper;
import com.brirolin.base.toolkit.AppUtil;
import com.brirolin.base.toolkit.NetworkUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.module.core.wifi.scan.WiFiScanManager;
import com.tg.app.activity.device.camerastat.CameraViewStat;
import com.tg.app.activity.device.ui.cameraview.CameraLiveViewFragment;
import com.tg.app.camera.P2PReport;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.TGGlobalConfigHelper;
import com.tg.app.listener.OnCameraZoomListener;
import com.tg.app.statistics.BrirolinVideoPlayStatistics;
import com.tg.app.util.UriUtil;
import com.tg.app.view.ACCameraPlayerView;
import com.tg.app.widget.LowWaterDialog;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.app.AppStatusObserver;
import com.tg.appcommon.event.DeviceStatusChange;
import com.tg.appcommon.router.TGBusiness;
import com.tg.data.bean.DeviceFeature;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.http.entity.DeviceBellBean;
import com.tg.data.http.entity.VoiceClick;
import com.tg.data.media.AudioRecorder;
import com.tg.data.media.MediaDecoderConfig;
import com.tg.data.media.OnICameraAVListener;

import dagger.hilt.android.AndroidEntryPoint;

import kotlinx.coroutines.Job;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Live view screen for one camera. It registers with EventBus in onCreate and unregisters in
 * onDestroy, and in onPause decides whether to keep the device connection, depending on local
 * connection, shared Wi-Fi and device type.
 */
@AndroidEntryPoint
public class CameraViewActivity extends HiltCameraActivityBase implements OnICameraAVListener, OnCameraZoomListener, ACCameraPlayerView.ACCameraPlayerViewClickListener {

    private static final String TAG = "CameraViewActivity";

    public boolean isPlaybackRunning;

    public boolean isPaused;
    public static final String EXT_FEED_NOW_PREFS = "feed_now_prefs";
    public static final String EXT_FEED_NOW = "EXT_FEED_NOW_";
    public RelativeLayout relCameraView;
    public LowWaterDialog lowWaterDialog;


    int mWidth = 0;

    public CameraViewStat cameraViewStat;

    public boolean backgroundPlay;
    public FrameLayout mFlContainer;
    public Job autoLoadJob;
    public Job loadingJob;
    public AudioRecorder audioRecorder;
    public CameraLiveViewFragment liveViewFragment;
    public final AppStatusChangeListener mAppStatusListener;



    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        TGLog.i(TAG, "onConfigurationChanged");
        View rootView = findViewById(com.tg.app.R.id.rootView);
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (rootView != null) {
            rootView.setFitsSystemWindows(true);
        }
        if (landscape) {
            // API 30 and later use the insets controller; older versions use the deprecated system
            // UI flags. In landscape a swipe shows the bars only briefly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                getWindow().setDecorFitsSystemWindows(false);
                getWindow().getInsetsController().hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                getWindow().getInsetsController().setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                getWindow().setDecorFitsSystemWindows(true);
                getWindow().getInsetsController().show(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            }
            if (DeviceItemHelper.isVerticalDevice(mDevice)) {
                if (rootView != null) {
                    rootView.setFitsSystemWindows(true);
                }
            }
        }
        // This global object is removed on every return to portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            TGApplicationBase.getInstance().removeGlobalObject(7);
        }
        applyOrientationLayout(newConfig.orientation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (DeviceItemHelper.isShouldSoftDecoder(mDevice)) {
            MediaDecoderConfig.getInstance().setUseSystemSoftDecoder(true);
        }

        if (this.mDevice != null) {
            PetSoundModuleHelper.initPetVoiceData("9999",this,this.mDevice.uuid);
        }

        // 确保EventBus已正确注册
        try {
            // 检查是否已经注册过
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
                TGLog.i(TAG, "Successfully registered to EventBus");
            } else {
                TGLog.w(TAG, "Already registered to EventBus");
            }

            // 再次检查注册状态
            TGLog.i(TAG, "EventBus isRegistered: " + EventBus.getDefault().isRegistered(this));
        } catch (Exception e) {
            TGLog.e(TAG, "Error registering to EventBus", e);
        }

        // No statistics are kept for local connections; later users of cameraViewStat must handle
        // null.
        if (isLocalConnect()) {
            cameraViewStat = null;
        } else {
            cameraViewStat = new CameraViewStat();
        }
        if (cameraViewStat != null && mDevice != null) {
            cameraViewStat.onCreate(mDevice, mCamera==null?false:mCamera.isConnected());
        }
        P2PReport.isPlayerStart = false;
        checkLocationPermission();
        buildAudioRecorder();
        // Keeps the screen on while this page is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(getLayoutResID());
        hideActionBar();
        getWindow().setStatusBarColor(Color.BLACK);
        // Clear the light status bar flag
        getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        try {
            View rootView = findViewById(com.tg.app.R.id.rootView);
            // The insets listener is installed only when the page is created in portrait.
            if (rootView != null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                rootView.setFitsSystemWindows(true);
                rootView.setOnApplyWindowInsetsListener(CameraViewActivity::consumeTopInset);
                rootView.requestApplyInsets();
            }
        } catch (Throwable ignore) {}
        initView();

        updatePlayHeight();
        initCameraParams(savedInstanceState);

        applyOrientationLayout(getResources().getConfiguration().orientation);
        initPlayerListeners();
        AppStatusObserver.getInstance().registerListener(mAppStatusListener);
        showDeviceErrorInfo();
        initPlayerView();
        registerReceiver();
        queryServicePlan();
        logCameraState();
        String webToken = PreferenceUtil.getString(TGApplicationBase.getApplicationContext(), "pre_token");
        TGLog.d(TAG, "web token :" + (TextUtils.isEmpty(webToken) ? "empty" : "***"));
        TGLog.i(TAG, "onCreate done");

        handleNewlyAddedDevice();
        loadPopupWindow2("CameraViewActivityOnCreate");
        mWidth = AppUtil.getScreenWidth(this);
        loadPopupWindow("CameraViewActivityOnCreate");

        if (getIntent().getIntExtra("ext_page_num", -1) != -1) {
            goToPageClick(getIntent().getStringExtra("ext_page_num"));
        }
        if (mDevice != null) {
            // Feed-now is a one-shot flag per device, keyed as EXT_FEED_NOW_ plus uuid. It is
            // removed before the delayed feed, so it fires once even if the page is recreated.
            SharedPreferences feedNowPrefs = getSharedPreferences(EXT_FEED_NOW_PREFS, MODE_PRIVATE);
            if (feedNowPrefs.getBoolean(EXT_FEED_NOW + mDevice.uuid, false)) {
                feedNowPrefs.edit().remove(EXT_FEED_NOW + mDevice.uuid).apply();
                new Handler().postDelayed(this::triggerLiveFeed, 1000);
            }
        }
        if (DeviceItemHelper.isSupportWater(mDevice, mDeviceFeature)) {
            lowWaterDialog = new LowWaterDialog(this);
            observeWaterLevel();
        }
    }

    @Override
    public void onCurrentResolutionChanged(int resolution, String resolutionString) {
        updateQualityText(resolutionString);
    }

    @Override
    public void onDestroy() {
        // Coroutine jobs are cancelled before super.onDestroy so they do not run against a
        // destroyed page.
        if (autoLoadJob != null) {
            autoLoadJob.cancel(null);
        }
        if (loadingJob != null) {
            loadingJob.cancel(null);
        }
        super.onDestroy();
        // Undoes the soft-decoder switch made in onCreate for the same device type.
        if (DeviceItemHelper.isShouldSoftDecoder(mDevice)) {
            MediaDecoderConfig.getInstance().setUseSystemSoftDecoder(false);
        }
        TGLog.i(TAG, "CameraViewActivity  onDestroy");
        BrirolinVideoPlayStatistics.SuccessfulVideoLoad.getInstance().cancelReport();
        AppStatusObserver.getInstance().unregisterListener(mAppStatusListener);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDeviceFeatureChange() {
        super.onDeviceFeatureChange();

        if (mDeviceFeature != null) {
            TGLog.e(TAG, "onDeviceFeatureChange = " + mDeviceFeature);
        } else {
            TGLog.e(TAG, "onDeviceFeatureChange =  null");
        }

        // Tabs are rebuilt on the main thread whatever thread delivers the feature change.
        runOnUiThread(this::resetTabs);
    }

    @Override
    public void onDeviceOpenClick() {
        // Shared devices never send the open command, but media sync starts in all cases.
        if (mCamera != null && (mDevice == null || !mDevice.isShare())) {
            mCamera.setCloseCMD(1);

            if (mDevice != null) {
                mDevice.is_open = 1;
                Log.i(TAG, "onDeviceOpenClick: ");
                mPlayerView.showCloseDeviceBtn(false);
                broadcastDeviceOpen();
            }
        }
        mPlayerView.mediaSyncStart();
        uploadLog("device_open");
    }

    /**
     * Delivered on the main thread, so player views can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceStatusChange(DeviceStatusChange message) {
        // 接收到设备状态变更消息
        Log.i("CameraViewActivity", "onDeviceStatusChange called with message: " + message);
        String params = message.getParams();
        Log.i("CameraViewActivity", "Received device status change: " + params);

        // 处理设备状态变更
        // 可以更新UI显示设备状态
        try {
            // The message must carry uuid, status and type; a missing key throws JSONException,
            // which is logged and the event dropped.
            JSONObject json = new JSONObject(params);
            String uuid = json.getString("uuid");
            String status = json.getString("status");
            String type = json.getString("type");

            // 确保mDevice不为空并且uuid匹配
            if (mDevice != null && uuid.equals(mDevice.uuid)) {
                // Shutdown or status "0" means offline; every other combination counts as online.
                if ("DEVICE_SHUTDOWN".equals(type) || "0".equals(status)) {
                    Log.i("CameraViewActivity", "Device is offline: uuid ="+uuid);

                    // 可以更新UI显示设备离线状态
                    if (mDevice != null) {
                        mDevice.is_open = 2;
                        mPlayerView.hidePtz();
                        mPlayerView.setPlayerStatus(241);
                    }
                } else {
                    Log.i("CameraViewActivity", "Device is online: uuid ="+uuid);

                    // 可以更新UI显示设备在线状态
                    if (mDevice != null) {
                        mDevice.is_open = 1;
                        mPlayerView.setBackground();
                        mPlayerView.setPlayerStatus(0);
                    }
                }
            }
        } catch (JSONException e) {
            Log.e("CameraViewActivity", "Failed to parse device status message: " + e.getMessage());
        }
    }



    @Subscribe
    public void onEvent(VoiceClick voiceClick) {
        TGLog.d(TAG,"voiceClick event = " + voiceClick);
        // A bell with no name opens the sound settings instead of playing.
        if (voiceClick.getDeviceBellBean().getName() == null || voiceClick.getDeviceBellBean().getName().isEmpty()) {
            openPetSoundSettings();
        } else {
            DeviceBellBean deviceBellBean = voiceClick.getDeviceBellBean();
            // The id must be numeric, or parseInt throws. Positive ids play through the device;
            // zero or negative ids use the doorbell path.
            if (Integer.parseInt(deviceBellBean.getId()) >0 ) {
                PetSoundModuleHelper.setUuid(this.mDevice.uuid);
                PetSoundModuleHelper.playAudioByDevice(this,mCamera,voiceClick.getDeviceBellBean());
                if (mPlayerView != null) {
                    mPlayerView.onEvent(voiceClick);
                }
            } else {
                playDoorBellAudio(deviceBellBean);
            }
        }

    }

    @Override
    public void onHelpClick(boolean isFillLight) {
        String url = TGGlobalConfigHelper.getInstance().getHelpUrl(mDevice, isFillLight);
        if (!TextUtils.isEmpty(url)) {
            UriUtil.openServePlay(this, url, deviceSettingsInfo, 0);
        }
    }

    @Override
    public void onLensesChanged(int type, boolean change) {
        float lenses = type;
        if (DeviceFeatureHelper.is2LensesCapZoom(mDeviceFeature)) {
            DeviceFeature.ZoomFeature zoomFeature = mDeviceFeature.getZoomFeature(0);
            // Key per lens and device, for example "pre_lenses_cap_zoon_near_" plus the uuid. A
            // stored value replaces the raw type as the lens position.
            String preLensesKey = String.format(
                    "%s_%s",
                    LensesConstants.isNear(type) ? "pre_lenses_cap_zoon_near" : "pre_lenses_cap_zoon_far",
                    mDevice.uuid);
            TGLog.d(TAG, "lenses>>>> near " + preLensesKey);
            lenses = PreferenceUtil.getFloat(this, preLensesKey, lenses);
            // Unless paused, a call without a change is treated as a change, so the analog zoom
            // default is applied.
            if (!isPaused && !change) {
                isPaused = false;
                change = true;
            }
            if (zoomFeature != null && change) {
                boolean isAnalogZoom = false;
                TGLog.d(TAG, "lenses>>>> LensesConstants.isNear(type) " + LensesConstants.isNear(type) + ",type =" + type
                        + ",zoomFeature.startAnalogZoom =" + zoomFeature.startAnalogZoom
                        + ",LensesConstants.isFar(type)=" + LensesConstants.isFar(type)
                        + ",zoomFeature.endAnalogZoom =" + zoomFeature.endAnalogZoom
                        + ",lenses =" + lenses
                );

                // Near lens with start analog zoom pins the position to 0; far lens with end
                // analog zoom pins it to zoomDivider. Otherwise the stored or raw value is kept.
                if (LensesConstants.isNear(type) && zoomFeature.startAnalogZoom) {
                    lenses = 0;
                    isAnalogZoom = true;
                } else if (LensesConstants.isFar(type) && zoomFeature.endAnalogZoom) {
                    lenses = zoomFeature.zoomDivider;
                    isAnalogZoom = true;
                }
                TGLog.d(TAG, "lenses>>>> isAnalogZoom =" + isAnalogZoom + ",lenses =" + lenses);
                if (isAnalogZoom) {
                    applyAnalogZoom(lenses, 1.0F, true, 0, "zoom_default");
                }
            }
        }
        if (LensesConstants.isNear(type)) {
            uploadLog("lenses_near");
        } else {
            uploadLog("lenses_far");
        }
        TGLog.i(TAG, "lenses>>>> " + lenses);
        // The same position drives both the local zoom and the camera's two-lens command.
        setZoomPos(lenses, 0);
        updateSettingsIcon();
        if (mCamera != null) {
            mCamera.set2LensesCmd(lenses);
        }
        reToolbarHide();
    }

    @Override
    public void onMicphoneLandClick() {
        // An open playback panel is first swapped back to live view before the speaking layout is
        // applied.
        if (mPlayBackFragment != null) {
            showLiveFragment(relCameraView.getLayoutParams(), false);
            updateContainerWidth(false);
        }
        ConstraintLayout.LayoutParams mlp = (ConstraintLayout.LayoutParams) mFlContainer.getLayoutParams();
        // While speaking in landscape, the container takes the fixed speaking width.
        mlp.width = (int) getResources().getDimension(R.dimen.camera_live_speaking_land);
        mFlContainer.setLayoutParams(mlp);
        toggleContainerVisibility();
        if (liveViewFragment != null) {
            liveViewFragment.adjustInfoView(true, false, false);
        }
    }

    @Override
    public void onMuteOnClick() {
        // With the microphone closed and microphoneOn 0, a device that reports microphone info
        // shows a dialog instead of toggling; every other case toggles.
        if (!isMicrophoneClose()) {
            toggleMute();
        } else {
            if (deviceSettingsInfo.microphoneOn == 0) {
                if (mDeviceFeature != null && !StringUtils.isEmpty(mDeviceFeature.microphoneInfo)) {
                    new TGAlertDialog(this).builder()
                            .setTitle(getString(R.string.dialog_microphone_close_title))
                            .setMessage(R.string.dialog_microphone_close_content)
                            .setPositiveButton(getString(R.string.sure), CameraViewActivity::resetView)
                            .show();
                } else {
                    toggleMute();
                }
            } else {
                toggleMute();
            }
        }

        reToolbarHide();
        uploadLog("mute");
    }

    @Override
    public void onOpenServe() {
        // Devices with animal recognition open the AI cloud service page instead of the general
        // service page.
        if (DeviceItemHelper.hasAnimalRecognitionService(mDevice)) {
            TGBusiness.getAppModule().openAiCloudServicePage(this, mDevice, "CLOUD_SERVICE_ANIMAL_RECOGNITION", "");
        } else {
            DeviceHelper.openServe(mDevice, this, "");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        TGLog.i(TAG, "CameraViewActivity  onPause");
        boolean localConnect = isLocalConnect();
        // mDevice must be non-null here, since its uuid is read without a check.
        String wifi = DeviceHelper.getDeviceWifi(mDevice.uuid, DeviceHelper.isCar(mDevice));
        // sameWifi can only be true for a local connection, so every "local and same Wi-Fi" check
        // below reduces to this value.
        boolean sameWifi = localConnect && StringUtils.equalsIgnoreCase(NetworkUtil.getConnectWifiSSID(this).ssid, wifi);

        // Media keeps running only when playback is running, background play is on and the page is
        // not finishing; any other case pauses it unless the phone is on the device's own Wi-Fi.
        if(!isPlaybackRunning || !backgroundPlay || isFinishing()) {
            if (localConnect && sameWifi) {
                TGLog.i(TAG, "当前是本地连接，不需要断开连接，wifi5：" + wifi);
            } else {
                mPlayerView.mediaSyncPause();
            }
        }

        if (mPlayBackFragment !=null) {
            mPlayBackFragment.setAnimationsStart(false);
        }

        if (mCamera != null) {
            mCamera.unregisterICameraListener(this);
            mCamera.unregisterCameraAVListener(this);
        }
        if (audioRecorder!=null) {
            audioRecorder.pauseRecord();
        }
        // A local connection on the device's Wi-Fi keeps the live stream; leaving it would end the
        // session the phone is using.
        if (localConnect && sameWifi) {
            TGLog.i(TAG, "当前是本地连接，不需要断开连接，wifi4：" + wifi);
        } else {
            stopLiveAndCleanup();
        }

        if (isFinishing()) {
            TGLog.i(TAG, "CameraViewActivity  isFinishing");
            if (liveViewFragment != null) {
                liveViewFragment.unregisterICameraListener();
            }

            if (!isPlaybackRunning) {
                mPlayerView.screenSaveLocal();
            }

            TGLog.i(TAG, "CameraViewActivity  localConnect:" + localConnect + ", sameWifi:" + sameWifi + ", wifi:" + wifi);
            if (localConnect && sameWifi) {
                TGLog.i(TAG, "当前是本地连接，不需要断开连接，wifi3：" + wifi);
            } else {
                destroyActivity();
            }

            // When finishing, only local, non-preconnect and lamp devices drop the connection;
            // other devices keep theirs after the page closes.
            if (localConnect || DeviceHelper.notPreconnect(mDevice) || DeviceHelper.isLamp(mDevice)) {
                if (mCamera != null) {
                    TGLog.i(TAG, "CameraViewActivity  localConnect:" + localConnect + ", sameWifi:" + sameWifi + ", wifi:" + wifi);
                    if (localConnect && sameWifi) {
                        TGLog.i(TAG, "当前是本地连接，不需要断开连接，wifi2：" + wifi + ", Pre-Connect:" + DeviceHelper.notPreconnect(mDevice));
                    } else {
                        mCamera.disconnect();
                    }
                }

                //清理本地udp
                if (localConnect && sameWifi) {
                    // The device's local network state is reset only when the local link was kept.
                    WiFiScanManager.scanner().resetDeviceNetWork(this);
                }
            }
        } else {
            // While not finishing, only lamps disconnect; the SSID is read again so the decision
            // uses the Wi-Fi in effect at this point.
            if (DeviceHelper.isLamp(mDevice)) {
                if (mCamera != null) {
                    if (localConnect) {
                        sameWifi = StringUtils.equalsIgnoreCase(NetworkUtil.getConnectWifiSSID(this).ssid, wifi);
                    }
                    if (localConnect && sameWifi) {
                        TGLog.i(TAG, "当前是本地连接，不需要断开连接，wifi1：" + wifi + ", Pre-Connect:"+DeviceHelper.notPreconnect(mDevice));
                    } else {
                        mCamera.disconnect();
                    }
                }
            }
        }
    }

    @Override
    public void onPlayBackControlClick() {
        // Vertical devices treat this control as back navigation.
        if (DeviceItemHelper.isVerticalDevice(mDevice)) {
            onBackPressed();
            return;
        }
        // Playback display 0 means no playback panel, so only the container toggles. Display 2
        // opens it with orientation 1; any other non-zero value uses 2.
        if (mDeviceUIHelper.getPlaybackDisplay() != 0) {
            int orientation = 2;
            if (mDeviceUIHelper.getPlaybackDisplay() == 2) {
                orientation = 1;
            }

            // showPlaybackFragment is expected to set mPlayBackFragment, which the next lines use
            // without a null check.
            if (mPlayBackFragment == null) {
                showPlaybackFragment(relCameraView.getLayoutParams(), mDeviceUIHelper.getPlaybackDisplay(), orientation, false);
            }
            mPlayBackFragment.setLandscape(isLandscape);
            mPlayBackFragment.setLayoutShow(true, false);
            mPlayBackFragment.showWebView();
            updateContainerWidth(true);
            showPlaybackControl(false);
        }

        toggleContainerVisibility();
    }





}
