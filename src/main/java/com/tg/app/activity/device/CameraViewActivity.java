package com.tg.app.activity.device;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import com.appbase.custom.app.AppStatusChangeListener;
import com.zaldefen.view.PtzControlView;
import com.zaldefen.view.PtzView;
import com.zaldefen.view.TGFocusingView;
import com.zaldefen.view.TGTabSwitchView;
import com.ixdevex.icam.core.common.event.TabChange;
import com.ixdevex.icam.data.deviceconfig.water.source.WaterRepositoryJavaBridge;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.activity.device.camerastat.CameraViewStat;
import com.tg.app.activity.device.ui.cameraview.CameraLiveFragment;
import com.tg.app.activity.device.ui.cameraview.CameraLiveViewFragment;
import com.tg.app.activity.device.ui.cameraview.PlayBackBaseFragment;
import com.tg.app.helper.CameraConnectionStateHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.activity.device.settings.DeviceSettingHelper;
import com.tg.app.helper.DeviceUIHelper;
import com.tg.app.listener.OnCameraZoomListener;
import com.tg.app.util.LocalVideoDataUtil;
import com.tg.app.util.LogUtils;
import com.tg.app.view.ACCameraPlayerView;
import com.tg.app.view.ACCameraShowErrorView;
import com.tg.app.view.CameraPlayerView;
import com.tg.app.widget.FeedControlDialog;
import com.tg.app.widget.LowWaterDialog;
import com.tg.app.widget.PtzControlDialog;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGLog;
import com.tg.data.http.entity.WatchTime;
import com.tg.data.media.AudioRecorder;
import com.tg.data.media.OnICameraAVListener;
import com.tg.data.media.OnICameraRecordListener;
import com.tg.data.media.OnMediaFormatChangedListener;
import com.tg.message.msg.MessageFragment;

import dagger.hilt.android.AndroidEntryPoint;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import kotlinx.coroutines.Job;

import org.greenrobot.eventbus.EventBus;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import com.appbase.custom.R;
import com.brirolin.base.toolkit.AppUtil;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.core.backend.service.api.CoreApiUrl;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.module.core.wifi.scan.ApScanConfiguration;
import com.brirolin.module.core.wifi.scan.BizWiFiUtil;
import com.brirolin.module.core.wifi.scan.WiFiScanManager;
import com.tg.app.activity.device.ui.cameraview.CloudPlayBackFragment;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.app.helper.CarWatchTimeHelper;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.listener.OnZoomViewListener;
import com.tg.app.widget.BottomSheetListDialog;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.PopWindowBean;
import com.tg.data.media.OnMediaPlayListener;
import com.tg.data.media.OnScreencapListener;
import com.tg.network.socket.http.TGHttp;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.HashMap;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.blankj.utilcode.util.ScreenUtils;
import com.brirolin.base.toolkit.DateUtil;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.CameraViewHelper;
import com.tg.app.helper.PreviewAdHelper;
import com.tg.app.helper.WiFiUtilWrapper;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.media.VideoDecoder;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import androidx.annotation.Nullable;
import com.alibaba.fastjson.JSON;
import com.brirolin.core.trouble.shooting.entry.DebuggingAssistant;
import com.brirolin.feature.device.query.DeviceFieldMappingKt;
import com.tg.app.activity.device.settings.DeviceSettingsActivity;
import com.tg.app.activity.device.ui.cameraview.SdCardPlayBackFragment;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.helper.WorkOrderHelper;
import com.tg.data.http.entity.DeviceServiceStatusBean;
import com.tg.message.msg.ServiceInfoHelper;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import com.appbase.custom.constant.LensesConstants;
import com.ixdevex.icam.feat.device_feed.control.PetSoundModuleHelper;
import com.brirolin.base.toolkit.NetworkUtil;
import com.tg.app.camera.P2PReport;
import com.tg.app.helper.TGGlobalConfigHelper;
import com.tg.app.statistics.BrirolinVideoPlayStatistics;
import com.tg.app.util.UriUtil;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.app.AppStatusObserver;
import com.tg.appcommon.event.DeviceStatusChange;
import com.tg.appcommon.router.TGBusiness;
import com.tg.data.bean.DeviceFeature;
import com.tg.data.http.entity.DeviceBellBean;
import com.tg.data.http.entity.VoiceClick;
import com.tg.data.media.MediaDecoderConfig;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import android.provider.Settings;
import android.view.MotionEvent;
import com.ixdevex.icam.feat.device_feed.control.PetSoundHelper;
import com.brirolin.base.toolkit.TGThreadPool;
import com.tg.app.helper.MultiPlayerHelper;
import com.tg.data.http.entity.AVFrames;
import androidx.viewpager.widget.ViewPager;
import com.zaldefen.view.NoSwipeViewPager;
import com.magicindicator.buildins.UIUtil;
import com.tg.app.adapter.TGViewPagerAdapter;
import com.tg.app.bean.TimeLapseAVFrames;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.http.entity.IconEntranceBean;
import com.tg.message.helper.ServiceStatusHelper;
import android.widget.Button;
import com.brirolin.core.buffering.VideoBufferingConfigure;
import com.tg.app.camera.OnSpeakCommandCallback;
import com.tg.app.helper.AppHelper;
import com.tg.app.helper.CameraBottomSheetDialogHelper;
import com.tg.app.widget.PrePositionDialog;
import com.tg.appcommon.android.TGToast;
import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import androidx.core.content.ContextCompat;
import com.blankj.utilcode.util.ResourceUtils;
import com.ixdevex.icam.data.common.result.Result;
import com.ixdevex.icam.data.deviceconfig.water.model.WaterData;
import com.brirolin.base.toolkit.FileUtil;
import com.tg.app.activity.device.add.LocationGrantGuideActivity;
import com.tg.app.activity.device.ui.cameraview.OnBottomControlViewListener;
import com.tg.app.activity.device.ui.cameraview.OnPlaybackRunListener;
import com.tg.app.activity.device.squeal.SquealAlertBottomDialog;
import com.tg.app.activity.tools.DevToolsActivity;
import com.tg.data.http.entity.WorkOrderBean;
import java.util.Map;
import android.animation.ValueAnimator;
import com.dotview.DotTextView;
import com.zaldefen.helper.BatteryHelper;
import com.brirolin.core.buffering.BufferMode;
import com.brirolin.module.device.feature.DeviceInteraction;
import com.tg.app.adapter.PrePositionDialogAdapter;
import com.tg.app.view.CameraPlayerThreeConfig;
import com.tg.data.http.entity.DeviceBannerBean;
import android.animation.ObjectAnimator;
import android.os.Looper;
import android.os.SystemClock;
import androidx.annotation.RequiresApi;
import com.zaldefen.view.RecordAudioView;
import com.zaldefen.view.ViewAnimFactory;
import com.brirolin.base.toolkit.WifiAp;
import com.brirolin.core.data.structure.Device;
import com.tg.app.activity.device.settings.CustomPetSoundActivity;
import com.tg.app.activity.device.ui.cameraview.CameraLampFragment;
import com.tg.app.activity.device.ui.cameraview.CameraSittingLampFragment;
import com.tg.app.activity.device.ui.cameraview.MapLiveFragment;
import com.tg.app.view.CameraPlayerPiPView;
import com.tg.app.view.CameraPlayerStatusView;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.http.entity.ThingModelBean;
import com.tg.helper.ThinkModelHelper;
import com.appbase.custom.base.TemperatureHumiditySettingBean;
import com.tg.app.activity.device.ui.cameraview.LockBellLiveFragment;
import com.tg.app.bean.DevicePresetPoints;
import com.tg.appcommon.android.Packet;
import com.tg.data.http.entity.AlarmToneCapBean;
import com.tg.app.activity.device.squeal.SquealConfig;
import com.tg.app.camera.CameraCMDHelper;
import java.io.File;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.media.AudioManager;

/**
 * The activity serves three roles for its collaborators. As OnICameraAVListener it receives video,
 * sub-stream, audio, IO-control and connection-state callbacks from the camera. As
 * OnCameraZoomListener it turns zoom and lens gestures from the player view into camera commands
 * and saved positions. As the player's click listener it answers taps on mute, full screen, PTZ,
 * speed, resolution and similar controls. Several of the camera callbacks hop onto the UI thread
 * before they touch views.
 */
@AndroidEntryPoint
public class CameraViewActivity extends HiltCameraActivityBase implements
        OnICameraAVListener,
        OnCameraZoomListener,
        ACCameraPlayerView.ACCameraPlayerViewClickListener {

    /**
     * These are the what values that eventHandler switches on; the handler tells messages apart
     * only by this number. MSG_REFRESH_SCREEN, declared further down, also has the value 8, so the
     * handler runs the EVENT_PTZCMD_HIDE case for it.
     */
    public static final int EVENT_BITRATE = 9;
    public static final int EVENT_DEVICE_INFO = 10;
    public static final int EVENT_DEVICE_INFO_HIDE = 11;
    public static final int EVENT_FRAME_RATE = 13;
    public static final int EVENT_PLAYER_ZOOM = 4;
    public static final int EVENT_PLAY_RECONNECTED = 7;
    public static final int EVENT_PLAY_TOOBAR_HIDE = 1;
    public static final int EVENT_PTZCMD_HIDE = 8;
    public static final int EVENT_SEND_FOCUSCMD_LONG = 14;
    public static final int EVENT_SEND_PTZCMD_LONG = 2;
    public static final int EVENT_SESSION_TIME_OUT = 12;
    public static final int EVENT_THUMB_HIDE = 5;
    public static final int EVENT_ZOOM_HIDE = 3;
    /**
     * Three seconds. The toolbar, zoom and thumbnail hides below post the same 3000 ms delay as a
     * literal.
     */
    public static final long HIDE_TIME = 3000L;
    /**
     * Play mode codes. The playType field follows a numbering of its own: 0 while live, 1 once the
     * SD card tab is opened and 2 for the cloud tab, because goToPageClick passes next = 1 or 2
     * into showPlaybackFragment and from there into initPlayBackFragment.
     */
    public static final int PLAY_MODE_BACK_CLOUD = 1;
    public static final int PLAY_MODE_REALTIME = 0;
    public static final int PLAY_MODE_BACK_SD = 2;
    public static final int PLAY_MODE_UNKNOWN = 3;
    public static final String TAG = "CameraViewActivity";
    /**
     * Tags passed as the from argument of applyAnalogZoom: user zooms and lens switches send
     * "zoom_default", and the position read back from the device sends "zoom_init".
     */
    public static final String ZOOM_DEFAULT = "zoom_default";
    public static final String ZOOM_INIT = "zoom_init";
    /**
     * Suffix of the process-wide flag key uuid + "pre_position" that requestPresetPoints sets so
     * the preset points are asked for once per device.
     */
    public final static String PRE_POSITION = "pre_position";
    /**
     * Middle part of the preference key uuid + "lamp_device_tip" + user id that showLampDeviceTip
     * writes once the lamp tip has been shown.
     */
    public final static String LAMP_DEVICE_TIP = "lamp_device_tip";
    /**
     * Log tag used when work orders update the customer-service button.
     */
    public final static String CUSTOMER_SERVICE = "CustomerService";

    /**
     * Injected during super.onCreate, so it is usable from onCreate onward. observeWaterLevel and
     * requestWaterLevelStatus read the device's water level through it and keep the returned jobs,
     * which onDestroy cancels.
     */
    @Inject
    public WaterRepositoryJavaBridge mWaterRepository;
    /**
     * Set by the user-offline broadcast. From then on checkDeviceAvailable returns false, so
     * remote connects and live starts give up, and no code in this class sets it back.
     */
    public boolean mIsUserOffline;
    /**
     * The lamp tip dialog. showFloatingWindow dismisses a showing one before opening a new one,
     * and dismissFloatingWindow closes it from its own button.
     */
    protected TGAlertDialog floatingWindowDialog;
    public TGTabSwitchView tabSwitchView;
    public FrameLayout mFlContainer;
    public TextView lblMessage;
    /**
     * The shared recorder from AudioRecorder.getInstance, configured by buildAudioRecorder.
     * onActivityDestroy releases it and nulls the field, after which startTalkback and pauseAudio
     * skip it.
     */
    public AudioRecorder audioRecorder;
    /**
     * Created on first use by writeVideoData, and only while the developer switch for dumping
     * video is on; it then appends every main-stream frame's bytes.
     */
    public LocalVideoDataUtil localVideoData;
    public RelativeLayout relCameraView, relToolbar;
    /**
     * True between recordStart(true) and recordEnd or stopRecording; recordingUpdate only forwards
     * progress while it holds.
     */
    public boolean isRecording;
    /**
     * One-shot guards: each statistics report they protect fires at most once for this activity
     * instance, since nothing in this class resets these two flags.
     */
    public boolean firstFramePrepareReported = false;
    public boolean firstFrameP2PReported = false;
    public boolean isFullThumb = false;
    public TGFocusingView.OnFocusTouchListener focusTouchListener;
    /**
     * Shared by reportFirstFrame and the live branch of onFirstFrameDecoded, so the first-frame
     * data report is sent by whichever of the two runs first.
     */
    public boolean firstFrameReported = false;
    public View navView, warmingView;
    /**
     * Serves as the one-shot guard for the live first-frame decode and total reports in
     * onFirstFrameDecoded.
     */
    public boolean isMirrored = false;
    /**
     * Null for local connections (see onCreate), so each use checks for null first.
     */
    public CameraViewStat cameraViewStat;
    /**
     * Serves as the one-shot guard for the playType 2 first-frame reports in onFirstFrameDecoded.
     */
    public boolean isShowingDialog = false;
    public PtzView.OnPtzControlTouchListener ptzControlTouchListener;
    public boolean isTalking2 = false;
    public ImageButton mQuiteIV;
    /**
     * Recomputed by updatePlayHeight as cameraViewHeight minus the player_height dimension minus
     * 50dp; the starting 190 lasts only until that first call.
     */
    public int heightDiff = 190;
    public int playerState = 0;
    /**
     * True while a playback fragment is playing instead of live video. It gates PTZ, the saving of
     * stream quality, live start and several layout paths; setPlaybackActive, initCameraParams and
     * initLiveFragment write it.
     */
    public boolean isPlaybackRunning;
    /**
     * Set once the first media update brings both toolbars in (onMediaPlayUpdated). A reconnect
     * click and result code 100 clear it, so the next update shows the toolbars again.
     */
    public boolean isPlayToolbarShow = false;
    /**
     * When false, connect first runs autoCameraLoading to show loading or the reason live cannot
     * start; when true it only logs the start of the connect. onReconnectClick and the connected
     * state clear it.
     */
    public boolean isConnecting = false;
    public boolean firstFrameReported2 = false;
    /**
     * The stream channel the user is on. PTZ, focus and stream commands go to it, except that
     * three-way channel devices send PTZ to channel 0.
     */
    public int currentChannel = 0;
    public volatile int receivedBytes = 0;
    /**
     * Counted up by onMediaPlayUpdated and read and zeroed by the once-a-second EVENT_FRAME_RATE
     * case, so the two sides share it across threads; hence volatile.
     */
    public volatile int frameRate = 0;
    public boolean isFirstLoad = true;
    /**
     * See the numbering note on PLAY_MODE_BACK_CLOUD. initPlayBackFragment sets it for playback
     * and goToPageClick puts it back to 0 for live.
     */
    public int playType = 0;
    public int reconnectCount = 0;
    /**
     * Car primary watch-time quota. onWatchTimeLoaded copies the server's answer into this same
     * object, and requestWatchTime and requestWatchTime2 read the interval and remaining seconds
     * from it.
     */
    public final WatchTime watchTime = new WatchTime();
    /**
     * The playback fragment in the container, or null while live or the events list is shown.
     * showLiveFragment and showMessageFragment clear it, and initPlayBackFragment reuses or
     * replaces it.
     */
    public PlayBackBaseFragment mPlayBackFragment;
    /**
     * Set by applyOrientationLayout from the configuration. Most height work returns early or
     * skips the banner when it is true.
     */
    public boolean isLandscape;
    /**
     * Index of the selected tab, -1 until a tab is clicked or setTabView picks one. Tab 0 is the
     * live tab, the only one on which the preset dialog resizes the camera view.
     */
    public int mCurrentTabIndex = -1;
    /**
     * The open preset-position dialog, cleared in onFloatingWindowDismiss. EVENT_SEND_PTZCMD_LONG
     * also marks it as sending while it exists.
     */
    public PrePositionDialog prePositionHelper;
    /**
     * Created lazily by getBottomSheetDialog and reused by the settings, resolution, speed and
     * four-player sheets.
     */
    public BottomSheetListDialog bottomSheetListDialog;
    public View serviceSettingItem;
    /**
     * URL of the current web popup, built by loadCloudPopupWindow or getClickPopups; an empty
     * string means none. showPlaybackFragment hands it, with webViewHeight, to each new playback
     * fragment.
     */
    public String webUrl = null;
    public int webViewHeight = 0;
    /**
     * True until the first onResume finishes. That first onResume skips queryServicePlan because
     * onCreate already ran it, and startLive() passes the flag on as startLive(boolean)'s change
     * argument.
     */
    public boolean isFirstRun = true;

    /**
     * Built with no Looper, so it binds to the thread that constructs the activity, the main
     * thread; every case below and every runnable posted on it runs on the UI thread. Many methods
     * remove a code before posting it again so that only one such message waits at a time.
     */
    public final Handler eventHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {

            switch (message.what) {
                case EVENT_PLAY_TOOBAR_HIDE:
                    // Only in playback display mode 2, with playback running and the playbackEx
                    // feature, are the playback controls hidden instead of the player toolbar.
                    boolean playbackZoom = mDeviceUIHelper.getPlaybackDisplay() == 2 && isPlaybackRunning(CameraViewActivity.this) && mDeviceFeature != null && mDeviceFeature.playbackEx;
                    TGLog.i(TAG, "toolbar_hide + playbackEx " + playbackZoom + " mPlayerView.getPlayerStatus() " + mPlayerView.getPlayerStatus());
                    if (playbackZoom) {
                        mPlayerView.hidePlayBackCtlView();
                    } else {
                        mPlayerView.setToolbarVisibility(View.INVISIBLE);
                    }
                    // The activity toolbar is hidden too only when the player status is none.
                    if (mPlayerView.getPlayerStatus() == CameraPlayerStatusView.STATUS_NONE) {
                        setToolbarVisibility(CameraViewActivity.this, View.INVISIBLE);
                    }
                    break;
                // Posted 200 ms after a long press by handlePtzLongCmd, with the PTZ command in
                // arg1. Every view that shows PTZ state is first told a long command is under way.
                // A short command, or a stop while connected, removes this message within those
                // 200 ms, so a quick tap never reaches here.
                case EVENT_SEND_PTZCMD_LONG:
                    TGLog.d(PtzControlView.TAG, "EVENT_SEND_PTZCMD_LONG" + isLiveFragmentVisible(CameraViewActivity.this));
                    // The live view only gets the long-press flag while the live fragment is
                    // visible. The preset helper, dialogs and player view always get it.
                    if (isLiveFragmentVisible(CameraViewActivity.this)) {
                        getLiveViewFragment(CameraViewActivity.this).setSendPTZCmd(true);
                    }
                    if (prePositionHelper != null)
                        prePositionHelper.setSendPTZCmd(true);
                    if (mPtzControlDialog != null) {
                        mPtzControlDialog.setSendPTZCmd(true);
                    }
                    if (mFeedControlDialog != null) {
                        mFeedControlDialog.setSendPTZCmd(true);
                    }
                    mPlayerView.setSendPTZCmd(true);
                    if (mCamera != null) {
                        // Three-way channel devices take PTZ on channel 0 whatever channel is
                        // shown; other devices use currentChannel.
                        int channel = getChannelIndex(CameraViewActivity.this);
                        if (DeviceHelper.supportThreeWayChannels(mDeviceFeature, mDevice)) {
                            channel = 0;
                        }
                        TGLog.d(PtzControlView.TAG, "EVENT_SEND_PTZCMD_LONG message.arg1 " + message.arg1);
                        mCamera.sendPTZCMD(message.arg1, channel);
                    }
                    break;
                // arg1 carries the new camera view height in pixels; requestLayout applies the
                // changed params.
                case EVENT_PLAYER_ZOOM:
                    relCameraView.getLayoutParams().height = message.arg1;
                    relCameraView.requestLayout();
                    break;
                case EVENT_ZOOM_HIDE:
                    mPlayerView.setZoomHidden();
                    break;
                case EVENT_PTZCMD_HIDE:
                    mPlayerView.ptzDirectionHide();
                    break;
                // Part of a polling loop: requestDeviceStatus asks for battery and signal and
                // posts this code again 30 s later, so the loop keeps going while the camera stays
                // connected and live.
                case EVENT_DEVICE_INFO:
                    requestDeviceStatus(CameraViewActivity.this);
                    break;
                // -1 for all three values clears the battery indicator. Sent when playback starts
                // or when the camera is not connected.
                case EVENT_DEVICE_INFO_HIDE:
                    mPlayerView.updateBatteryImageStatus(-1, -1, -1);
                    break;
                // frameCounter holds the bytes received since the last tick, so bytes × 8 / 1024
                // gives kilobits per second over that one-second window; 65 536 bytes give 512.
                // The counter is zeroed and the tick re-posted, so the meter runs until the
                // handler is cleared.
                case EVENT_BITRATE:
                    float speedKB = getFrameCounter(CameraViewActivity.this) * 8 / 1024f;
                    setFrameCounter(CameraViewActivity.this, 0);
                    mPlayerView.updateBitrate(speedKB);
                    getHandler(CameraViewActivity.this).sendEmptyMessageDelayed(EVENT_BITRATE, 1000L);
                    break;
                // Shows how many media updates arrived in the last second, then zeroes the count
                // and re-arms itself one second later.
                case EVENT_FRAME_RATE:
                    mPlayerView.updateFrameRate(getFrameRate(CameraViewActivity.this));
                    setFrameRate(CameraViewActivity.this, 0);
                    getHandler(CameraViewActivity.this).removeMessages(EVENT_FRAME_RATE);
                    getHandler(CameraViewActivity.this).sendEmptyMessageDelayed(EVENT_FRAME_RATE, 1000L);
                    break;
                // Hides the screenshot or recording thumbnail; posted 3 s after a save.
                case EVENT_THUMB_HIDE:
                    mPlayerView.hideThumbnail();
                    break;
                // Same flow as the PTZ long case, but only the player view is marked; arg1 holds
                // the focus control code. The focus listener posts it 200 ms after a long press.
                case EVENT_SEND_FOCUSCMD_LONG:
                    mPlayerView.setSendFocusCmd(true);
                    if (mCamera != null) {
                        int index = getChannelIndex(CameraViewActivity.this);
                        int channel;
                        if (DeviceHelper.supportThreeWayChannels(mDeviceFeature, mDevice)) {
                            channel = 0;
                        } else {
                            channel = index;
                        }
                        mCamera.sendPTZCMD(message.arg1, channel);
                    }
                    break;
                // Posted 1 s after connection state 1025 (onConnectState), each new one replacing
                // the last; autoCameraLoading then shows loading or why live cannot start.
                case EVENT_SESSION_TIME_OUT:
                    autoCameraLoading();
                    break;
            }

            // Returning false lets the Handler call its own handleMessage as well, which does
            // nothing by default, so a code without a case is simply dropped.
            return false;
        }
    });
    /**
     * Created in onCreate only when the device supports water level; showLowWaterDialog shows it
     * on a status of 0.
     */
    public LowWaterDialog lowWaterDialog;
    /**
     * The events list shown for a tab that is neither live nor playback. showMessageFragment
     * creates it, showPlaybackFragment clears it, and resume puts it back after returning from
     * request code 2.
     */
    public MessageFragment messageFragment;
    /**
     * Screen width read in onCreate; onPtzControlClick sizes the landscape PTZ panel as this minus
     * 100dp.
     */
    int mWidth = 0;

    /**
     * The PTZ listener handed to the live fragment, the preset dialog, the feed dialog and
     * vertical devices' player. Unlike mPtzControlTouchListener it does not filter commands by
     * axis and passes false as the second flag to the handlers.
     */
    public final PtzView.OnPtzControlTouchListener ptzControlListener = new PtzView.OnPtzControlTouchListener() {
        @Override
        public void onShortCmd(int cmd) {
            TGLog.i(PtzControlView.TAG, "Ptz onShortCmd false");
            onPtzShortCmd(CameraViewActivity.this, cmd, false);
        }

        @Override
        public void onLongCmd(int cmd) {
            TGLog.d(PtzControlView.TAG, "Ptz onLongCmd");
            handlePtzLongCmd(CameraViewActivity.this, cmd, false);
        }

        @Override
        public void onStopCmd() {
            TGLog.i(PtzControlView.TAG, "Ptz onStopCmd false");
            stopPtzCommand(CameraViewActivity.this);
        }
    };
    /**
     * Tab bar callbacks: a click swaps the container through goToPageClick and stores the index,
     * and a page selection is posted as TabChange on EventBus for other subscribers.
     */
    protected final TGTabSwitchView.TabEventListener tabEventListener = new TGTabSwitchView.TabEventListener() {
        @Override
        public void onPageClick(int position) {
            TGLog.i(TAG, "onPageClick position = " + position);
            // A position outside the current tab list is ignored.
            if (position < 0 || position >= getTabNames(CameraViewActivity.this).size()) {
                return;
            }
            String currentTags = (String) getTabNames(CameraViewActivity.this).get(position);
            TGLog.i(TAG, "tabChange tags = " + joinTabNames(CameraViewActivity.this));
            goToPageClick(CameraViewActivity.this, currentTags);
            // The index is stored after goToPageClick has swapped fragments, so the quality label
            // below lands on the fragment now shown.
            mCurrentTabIndex = position;
            TGLog.i(TAG, "mCurrentTabIndex position = " + mCurrentTabIndex);
            updateQualityText(CameraViewActivity.this, mPlayerView.getCurrentResolutionName());
        }

        @Override
        public void onPageSelected(int position) {
            TGLog.i(TAG, "onPageSelected position = " + position);
            EventBus.getDefault().post(new TabChange(position));
        }
    };
    public final List<String> tabNames = new ArrayList<>();
    public ACCameraShowErrorView mShowErrorView;
    public DeviceBroadCastReceiver mMyReceiver;
    public CameraLiveViewFragment liveViewFragment;
    public boolean isPendingAddDeviceResume;
    public String mAddResult;
    public long noCardPromptDelay;
    /**
     * Player status callbacks. changePlayerHeight only acts in portrait: it recomputes
     * cameraViewHeight and animates the camera view to it over 100 ms when the current height
     * differs.
     */
    public final CameraPlayerView.CameraPlayerStatusListener playerStatusListener = new CameraPlayerView.CameraPlayerStatusListener() {
        @Override
        public void changePlayerHeight() {
            if (!isLandscape) {
                updatePlayHeight(CameraViewActivity.this);
                ViewGroup.LayoutParams params = relCameraView.getLayoutParams();
                if (params.height != getCameraViewHeight(CameraViewActivity.this)) {
                    animateCameraViewHeight(CameraViewActivity.this, params.height, getCameraViewHeight(CameraViewActivity.this), 100L, "serve");
                }
            }
        }

        // A mode change from the player becomes a stream control command for that channel.
        @Override
        public void onPlayerModeChange(int channel, int mode) {
            mPlayerView.setStreamCtrlCMD(channel, mode);
        }

        @Override
        public void uploadLoading(boolean b) {
        }
    };
    /**
     * Full-screen flag for vertical devices, which stay in portrait and fill the screen instead of
     * rotating; onScreenFullClick and onBackPressed toggle it.
     */
    public boolean isFullScreen;
    /**
     * Receives audio chunks from the recorder. initLiveFragment points it at sendTalkbackAudio,
     * and startTalkback starts recording only when it is set.
     */
    public OnICameraRecordListener recordListener;
    /**
     * Non-null while the car watch-time loop is scheduled on eventHandler; requestWatchTime
     * creates it once and removeWatch2Report cancels and clears it.
     */
    public Runnable watchTimeRunnable;
    public Runnable hideRunnable;
    /**
     * Serves as the one-shot guard for the playType 1 first-frame reports in onFirstFrameDecoded.
     */
    public boolean isTalking;
    public boolean isFullScreen2 = false;
    /**
     * Holds the camera view height from before the last setCameraViewHeight call;
     * updateFullScreenLayout restores it when a vertical device leaves full screen.
     */
    public int playMode = 0;
    /**
     * Request code of the last activity result; resume reopens the events list once after code 2
     * and then zeroes it.
     */
    public int lastRequestCode = 0;
    /**
     * Lets a playback fragment report an error, after which updatePlaybackBuyButton shows the buy
     * button and a status in cloud playback.
     */
    public final PlayBackBaseFragment.ErrorMessageListener errorMessageListener = () -> updatePlaybackBuyButton();
    /**
     * Set after the first startLive of a three-way device writes quality 5 into all three stored
     * qualities, so that overwrite happens only once per activity.
     */
    public boolean hasSetThreeChannelQuality = false;
    /**
     * Job of the water-level monitoring started in observeWaterLevel; cancelled in onDestroy.
     */
    public Job loadingJob;
    public Job stateJob;
    /**
     * Marked as sending by EVENT_SEND_PTZCMD_LONG whenever it is not null.
     */
    PtzControlDialog mPtzControlDialog = null;
    /**
     * Portrait PTZ/feed dialog, built once in onPtzControlClick and cleared in
     * onFeedControlDialogDismiss, so the next click after a dismissal builds a new one.
     */
    FeedControlDialog mFeedControlDialog = null;
    public boolean failedShowing;
    public boolean mIsHorizontalView;
    /**
     * Fires when the decoded video format changes; onFirstFrameDecoded then resizes the view and
     * sends first-frame statistics.
     */
    public final OnMediaFormatChangedListener formatChangedListener = () -> onFirstFrameDecoded();
    /**
     * Counts connection states toward reconnects and calls back cameraDisconnect to show the
     * disconnected state or connect to retry. Its count is reset on the connected state and on a
     * reconnect click.
     */
    public final CameraConnectionStateHelper connectionStateHelper = new CameraConnectionStateHelper(
            new CameraConnectionStateHelper.CameraConnectionStateListener() {
                @Override
                public void showDisconnectedState() {
                    CameraViewActivity.this.cameraDisconnect();
                }

                @Override
                public void startReconnect() {
                    CameraViewActivity.this.connect();
                }
            });

    /**
     * The lambda hands its three arguments to onAppStatusChanged in order, so appStatus arrives
     * there as activityCount and oldAppStatus as status.
     */
    public final AppStatusChangeListener appStatusListener = (activity, appStatus, oldAppStatus) -> onAppStatusChanged(activity, appStatus, oldAppStatus);

    public CameraViewActivity() {
    }

    /**
     * Listens for the app's device-status, user-offline and socket broadcasts and for Bluetooth
     * adapter and link changes; onActivityDestroy unregisters it.
     */
    private void registerReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();

        // "device_status" is also what broadcastDeviceOpen sends, so this screen receives its own
        // open notice.
        myIntentFilter.addAction("device_status");
        myIntentFilter.addAction("ACTION_intent_user_offline");
        myIntentFilter.addAction(android.bluetooth.BluetoothAdapter.ACTION_STATE_CHANGED);
        myIntentFilter.addAction(android.bluetooth.BluetoothDevice.ACTION_ACL_DISCONNECTED);
        myIntentFilter.addAction(android.bluetooth.BluetoothDevice.ACTION_ACL_CONNECTED);
        myIntentFilter.addAction("com.brirolin.socket.io.SOCKET_EVENT_ACTION");
        // 注册广播
        mMyReceiver = new DeviceBroadCastReceiver();

        // The not-exported flag keeps other apps' broadcasts out. The test is strictly above API
        // 33, so API 33 itself uses the plain overload. broadcastDeviceOpen sets this app's
        // package on its intent, so it still arrives.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mMyReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);

        } else {
            registerReceiver(mMyReceiver, myIntentFilter);
        }

    }

    /**
     * Click events are filed under "playback" while playback runs and "live" otherwise; the key
     * names the control.
     */
    private void uploadLog(String key) {
        if (isPlaybackRunning) {
            LogUtils.onEventClickByName("playback", key);
        } else {
            LogUtils.onEventClickByName("live", key);
        }
    }

    public static void setToolbarVisibility(CameraViewActivity activity, int visibility) {
        activity.applyToolbarVisibility(visibility);
    }

    public static void setFrameRate(CameraViewActivity activity, int value) {
        activity.frameRate = value;
    }

    /**
     * Writes isPendingAddDeviceResume.
     */
    public static void setPendingAddDeviceResume(CameraViewActivity activity, boolean pending) {
        activity.isPendingAddDeviceResume = pending;
    }

    public static List getTabNames(CameraViewActivity activity) {
        return activity.tabNames;
    }

    public static String getWebUrl(CameraViewActivity activity) {
        return activity.webUrl;
    }

    /**
     * Only CameraLiveFragment and its subclasses have PTZ controls; for other live fragments, or
     * none, the call does nothing.
     */
    private void setPtzControlClickable(boolean clickable) {
        if (liveViewFragment instanceof CameraLiveFragment) {
            ((CameraLiveFragment) liveViewFragment).setPtzControlViewClickable(clickable);
        }
    }

    /**
     * 刷新摄像机
     */
    private void bindCameraListeners() {
        // With no camera yet it is fetched from the hub by the device uuid; if both camera and
        // device are missing, cmdHelper is built around null.
        if (mCamera == null) {
            if (mDevice != null) {
                mCamera = CameraHub.getInstance().getCamera(mDevice.uuid);
            }
        }
        // Rebuilt on each call so it wraps the camera in use at that moment.
        cmdHelper = new CameraCMDHelper(mCamera);
        // AV callbacks go to the live fragment if there is one, otherwise to the playback
        // fragment; with neither, nothing is bound.
        if (liveViewFragment != null) {
            liveViewFragment.setOnICameraAVListener(this);
            liveViewFragment.setCameraListener();
        } else if (mPlayBackFragment != null) {
            mPlayBackFragment.setOnICameraAVListener(this);
            mPlayBackFragment.setCameraListener();
        }

    }

    /**
     * Used as the positive-button callback of the microphone-off dialog in onMuteOnClick; it does
     * nothing itself.
     */
    public static void resetView(View warmingTv) {
    }

    /**
     * Writes webViewHeight.
     */
    public static void setWebViewHeight(CameraViewActivity activity, int height) {
        activity.webViewHeight = height;
    }

    /**
     * Writes isPlayToolbarShow.
     */
    public static void setPlayToolbarShow(CameraViewActivity activity, boolean show) {
        activity.isPlayToolbarShow = show;
    }

    /** The height the camera view's animation reached last. */
    public static int getAnimatedHeight(CameraViewActivity activity) {
        return activity.animatedHeight;
    }

    public static void stopRecording(CameraViewActivity activity, boolean stop) {
        activity.stopRecording(stop);
    }

    public static CameraLiveViewFragment getLiveViewFragment(CameraViewActivity activity) {
        return activity.liveViewFragment;
    }

    /**
     * Stores the delay in noCardPromptDelay.
     */
    public static void setNoCardPromptDelay(CameraViewActivity activity, long delayMillis) {
        activity.noCardPromptDelay = delayMillis;
    }


    /**
     * Portrait insets: the top padding takes the status bar inset and the returned insets are
     * zeroed, so child views do not apply the same inset a second time.
     */
    public static WindowInsets applyWindowInsets(View contentView, WindowInsets insets) {

        contentView.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
        return insets.replaceSystemWindowInsets(0, 0, 0, 0);
    }


    /**
     * Writes isRecording.
     */
    public static void setRecording(CameraViewActivity activity, boolean recording) {
        activity.isRecording = recording;
    }

    /**
     * A separate field from mMyReceiver; registerReceiver and onActivityDestroy use mMyReceiver.
     */
    public DeviceBroadCastReceiver deviceBroadCastReceiver;

    public PtzView.OnPtzControlTouchListener mPtzControlTouchListener;

    public AudioRecorder mAudioRecorder;

    public boolean playToolbarShow = false;

    public int mediaUpdateCount = 0;

    /**
     * Counts bytes, not frames: receiveVideoData adds each main frame's length and EVENT_BITRATE
     * reads and zeroes it once a second.
     */
    public volatile int frameCounter = 0;

    public int mCurrentChannel = 0;


    /**
     * Wires every listener on the player view. Called once from onCreate after initView and
     * initCameraParams, since it reads mPlayerView and relToolbar.
     */
    private void initPlayerListeners() {
        mPlayerView.setPlayerViewClickListener(this);
        // Filters PTZ by axis: a device that moves on one axis drops commands for the other, and
        // short presses outside 1, 2, 3 and 6 are ignored. It passes true to the handlers, unlike
        // ptzControlListener.
        mPtzControlTouchListener = new PtzView.OnPtzControlTouchListener() {
            @Override
            public void onLongCmd(int ptzCmd) {
                TGLog.i(PtzControlView.TAG, "Ptz onLongCmd true : " + ptzCmd + ": ver = " + DeviceFeatureHelper.vertOnly(mDeviceFeature) + ", hor = " + DeviceFeatureHelper.horZOnly(mDeviceFeature));
                // Commands 3 and 6 are dropped for a device DeviceFeatureHelper reports as
                // vertical-only, and 1 and 2 for a horizontal-only one.
                if (DeviceFeatureHelper.vertOnly(mDeviceFeature) && (ptzCmd == 3 || ptzCmd == 6)) {
                    return;
                }
                if (DeviceFeatureHelper.horZOnly(mDeviceFeature) && (ptzCmd == 2 || ptzCmd == 1)) {
                    return;
                }
                handlePtzLongCmd(CameraViewActivity.this, ptzCmd, true);
            }

            @Override
            public void onShortCmd(int ptzCmd) {
                TGLog.i(PtzControlView.TAG, "Ptz onShortCmd true : " + ptzCmd + ": ver = " + DeviceFeatureHelper.vertOnly(mDeviceFeature) + ", hor = " + DeviceFeatureHelper.horZOnly(mDeviceFeature));
                if (DeviceFeatureHelper.vertOnly(mDeviceFeature) && (ptzCmd == 3 || ptzCmd == 6)) {
                    return;
                }
                if (DeviceFeatureHelper.horZOnly(mDeviceFeature) && (ptzCmd == 2 || ptzCmd == 1)) {
                    return;
                }
                if (ptzCmd == 3 || ptzCmd == 6 || ptzCmd == 2 || ptzCmd == 1) {
                    onPtzShortCmd(CameraViewActivity.this, ptzCmd, true);
                }
            }

            @Override
            public void onStopCmd() {
                stopPtzCommand(CameraViewActivity.this);
                TGLog.i(PtzControlView.TAG, "Ptz onStopCmd");
            }
        };
        // Focus controls: long presses go through eventHandler with a 200 ms delay, short presses
        // send one PTZ command at once, and a stop goes through stopPtzCommand like a PTZ stop.
        focusTouchListener = new TGFocusingView.OnFocusTouchListener() {
            @Override
            public void onLongCmd(int control) {
                TGLog.d(PtzControlView.TAG, "onLongCmd control = " + control);
                // requestDeviceSleep restarts the sleep countdown, so using focus counts as
                // activity.
                requestDeviceSleep();
                uploadLog(CameraViewActivity.this, "onPtzLongCmd");
                if (mCamera != null && mCamera.isConnected()) {
                    // Pending toolbar and PTZ hides are cancelled, and EVENT_SEND_FOCUSCMD_LONG
                    // carrying the control is posted 200 ms later. This only happens while the
                    // camera is connected.
                    eventHandler.removeMessages(EVENT_PLAY_TOOBAR_HIDE);
                    eventHandler.removeMessages(EVENT_PTZCMD_HIDE);
                    Message msg = eventHandler.obtainMessage();
                    msg.what = EVENT_SEND_FOCUSCMD_LONG;
                    msg.arg1 = control;
                    eventHandler.sendMessageDelayed(msg, 200L);
                }
            }

            @Override
            public void onShortCmd(int control) {
                TGLog.d(PtzControlView.TAG, "onShortCmd control = " + control);
                // Only a missing camera stops a short focus press here; the channel rule matches
                // the PTZ one.
                if (mCamera == null) {
                    return;
                }
                reToolbarHide();
                int channel = currentChannel;
                if (DeviceHelper.supportThreeWayChannels(mDeviceFeature, mDevice)) {
                    channel = 0;
                }
                CameraHelper.sendPTZCMDShort(mCamera, control, channel);
            }

            @Override
            public void onStopCmd() {
                TGLog.i(PtzControlView.TAG, "onStopCmd");
                stopPtzCommand(CameraViewActivity.this);
            }

            // Pressing hides the zoom label; releasing shows the localized focusing word followed
            // by "+" or "-" and restarts the toolbar hide.
            @Override
            public void onTouch(boolean isTouchDown, boolean isZoomIn) {
                if (isTouchDown) {
                    mPlayerView.hideZoomTextView(0);
                } else {
                    String zoomTxt = ResourcesUtil.getString(R.string.focusing);
                    zoomTxt += isZoomIn ? "+" : "-";
                    mPlayerView.setZoomTextView(zoomTxt, 0);
                    reToolbarHide();
                }
            }
        };
        mPlayerView.setFocusTouchListener(focusTouchListener);
        mPlayerView.setOnPtzControlTouchListener(mPtzControlTouchListener);
        mPlayerView.setOnMediaPlayListener(new OnMediaPlayListener() {
            @Override
            public void onMediaCloudPlayUpdated(long pts) {
                // Cloud playback progress reaches the playback fragment only while it is visible.
                if (isPlaybackFragmentVisible()) {
                    mPlayBackFragment.onMediaCloudPlayUpdated(pts);
                }
            }

            @Override
            public void onMediaPlayChanged(boolean isStart) {
                TGLog.d("CarWatchTimeHelper", "onMediaPlayChanged isStart = " + isStart);
                if (isPlaybackFragmentVisible()) {
                    if (mPlayBackFragment != null) {
                        mPlayBackFragment.onMediaPlayChanged(isStart);
                    }
                }
                // When a stream stops, player info is reported and invokeBannerState(false) ends
                // in watchTimeReportAsync(false); when one starts, the live start time that
                // requestWatchTime measures from is stamped.
                if (!isStart) {
                    reportPlayerInfo();
                }
                if (isStart) {
                    watchTime.setStartLiveTime(System.currentTimeMillis());
                } else {
                    invokeBannerState(CameraViewActivity.this, false);
                }
            }

            @Override
            public void onMediaPlayFirstTimestamp(long pts) {
                TGLog.d("CarWatchTimeHelper", "onMediaPlayFirstTimestamp pts = " + pts);
                // EVENT_FRAME_RATE is re-armed one second after each first timestamp, so repeated
                // calls restart the delay instead of stacking.
                eventHandler.removeMessages(EVENT_FRAME_RATE);
                eventHandler.sendEmptyMessageDelayed(EVENT_FRAME_RATE, 1000L);
            }

            @Override
            public void onMediaPlayUpdated(long pts) {
                TGLog.d("CameraViewActivity", "onMediaPlayUpdated pts = " + pts);
                // Every update advances the frame rate count by one.
                setFrameRate(CameraViewActivity.this, getFrameRate(CameraViewActivity.this) + 1);
                // isDeviceAvailable runs checkDeviceAvailable on each update, so a remote device
                // that fails one of its checks skips everything below, and that check may set an
                // error status on the player.
                if (isDeviceAvailable(CameraViewActivity.this) || isLocalConnect()) {
                    // The first update with the loading view still up hides it and shows the SIM
                    // pay banner; view changes are posted to the UI thread.
                    if (mPlayerView.getLoadingVisibility() == View.VISIBLE) {
                        runOnUiThread(() -> {
                            mPlayerView.setLoadingVisibility(View.GONE);
                            mPlayerView.setSimServicePayBannerShow();
                        });
                    }
                    // Playback controls follow the activity toolbar's visibility.
                    mPlayerView.updatePlaybackControl(relToolbar.getVisibility() == View.VISIBLE);
                    // For car devices with watch time left, the player's countdown is refreshed on
                    // every update.
                    if (DeviceHelper.isCar(mDevice) && !CarWatchTimeHelper.isCarPrimaryWatchEnd(watchTime)) {
                        mPlayerView.setWatchTime(watchTime);
                    }
                    // The first update after a reset shows both toolbars and schedules their hide;
                    // the flag itself is set inside the posted runnable.
                    if (!isPlayToolbarShow(CameraViewActivity.this)) {
                        runOnUiThread(() -> {
                            setToolbarVisibility(CameraViewActivity.this, View.VISIBLE);
                            mPlayerView.setToolbarVisibility(View.VISIBLE);
                            TGLog.i("CameraViewActivity", "isPlayToobarShow ==== " + isPlayToolbarShow(CameraViewActivity.this));
                            setPlayToolbarShow(CameraViewActivity.this, true);
                            reToolbarHide();
                        });
                    }
                    // A zero timestamp still updates the toolbars above but goes no further.
                    if (pts == 0) {
                        return;
                    }
                    if (isPlaybackFragmentVisible() && mPlayBackFragment != null) {
                        mPlayBackFragment.onMediaPlayUpdated(pts);
                    }
                    // The pts keeps audio in step with the video.
                    mPlayerView.audioSyncPts(pts);
                    // Only live video drives the watch-time checks.
                    if (mCamera != null && mCamera.isRunningLiveVideo()) {
                        requestWatchTime();
                    }
                }
            }
        });
        mPlayerView.setOnScreencapListener(new OnScreencapListener() {
            @Override
            public void recordStart(boolean start) {
                // Stores the recording state and restarts the toolbar hide, then starts the timer
                // display at 0 or closes the save UI.
                setRecording(CameraViewActivity.this, start);
                reToolbarHide();
                if (start) {
                    mPlayerView.recordingUpdate(0L);
                } else {
                    mPlayerView.screenSaveEnd();
                }
            }

            @Override
            public void recordingUpdate(long duration) {
                // Progress is forwarded only while isRecording holds.
                if (isRecording(CameraViewActivity.this)) {
                    runOnUiThread(() -> mPlayerView.recordingUpdate(duration));
                }
            }

            @Override
            public void recordEnd(boolean success) {
                // The toast appears only for a saved file; the flag and UI reset either way, and
                // onScreenClick ends with the landscape side panel hidden.
                if (success) {
                    showToast(getString(R.string.record_save));
                }
                setRecording(CameraViewActivity.this, false);
                // EVENT_THUMB_HIDE is posted 3 s after recording ends, whatever the result.
                eventHandler.sendEmptyMessageDelayed(EVENT_THUMB_HIDE, 3000L);
                runOnUiThread(() -> mPlayerView.screenSaveEnd());
                onScreenClick();
            }
        });
        mPlayerView.setOnZoomViewListener(new OnZoomViewListener() {
            @Override
            public boolean onDoubleClick(int status) {
                // Returns true unless playback is running and the playback display mode is 2.
                return !isPlaybackRunning(CameraViewActivity.this) || mDeviceUIHelper.getPlaybackDisplay() != 2;
            }

            @Override
            public void onScale(float factor) {
                mPlayerView.setUpdateViewSize(false);
                // Each scale event restarts the 3 s delay for EVENT_ZOOM_HIDE, so it fires only
                // after scaling has stopped for 3 s.
                eventHandler.removeMessages(EVENT_ZOOM_HIDE);
                eventHandler.sendEmptyMessageDelayed(EVENT_ZOOM_HIDE, 3000L);
            }

            @Override
            public void onSingleClick(boolean showToolBar) {
                scheduleToolbarHide(CameraViewActivity.this, showToolBar);
            }
        });
        // Fore-sight point changes become locate-in-picture commands.
        mPlayerView.setOnPlayerForeSightListener(this::onLocatePointChanged);
    }


    /**
     * Asks the popup service for a "device_cloud" popup for this device; the tag is not sent. On
     * success a relative content_url becomes a full URL, popup_height becomes pixels, and both go
     * to the playback fragment, which shows it only when it is the cloud one.
     */
    private void loadCloudPopupWindow(String tag) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("from", "device_cloud");
        // The timestamp goes in seconds.
        map.put("timestamp", System.currentTimeMillis() / 1000L);
        map.put("click_page", "foreground");
        map.put("scene", "foreground");
        DeviceItem device = mDevice;
        if (device != null) {
            map.put("device_id", device.id);
        }
        TGHttp.getInstance().getPopups(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<PopWindowBean>() {
                    @Override
                    public void onSuccess(PopWindowBean bean) {
                        if (bean != null && bean.show && !StringUtils.isEmpty(bean.content_url)) {
                            int userId = PreferenceUtil.getInt(CameraViewActivity.this, "pre_user_id");
                            String url = bean.content_url;
                            // A relative URL is joined to the static base and given platform,
                            // version and user id. With a base ending in "/" and content_url
                            // "/promo/x", the leading slash is dropped and the URL becomes base +
                            // "promo/x?platform=android&version=…&user_id=…"; a content_url
                            // already holding "?" gets "&" instead.
                            if (!StringUtils.isUrl(url)) {
                                if (CoreApiUrl.TG_STATIC.endsWith("/") && bean.content_url.startsWith("/")) {
                                    url = bean.content_url.substring(1);
                                }
                                if (bean.content_url.contains("?")) {
                                    url = String.format("%s%s&platform=android&version=%s&user_id=%d", CoreApiUrl.TG_STATIC, url, AppUtil.getVersionName(CameraViewActivity.this), userId);
                                } else {
                                    url = String.format("%s%s?platform=android&version=%s&user_id=%d", CoreApiUrl.TG_STATIC, url, AppUtil.getVersionName(CameraViewActivity.this), userId);
                                }
                            }
                            setWebUrl(CameraViewActivity.this, url);
                            String popupHeight = bean.popup_height;
                            int height = 0;
                            if (!StringUtils.isEmpty(popupHeight)) {
                                // "300dp" gives 300 converted with dp2px, "300px" gives 300 as is,
                                // and a value with neither suffix leaves 0. A non-numeric prefix
                                // makes parseInt throw inside onSuccess.
                                if (popupHeight.endsWith("px") || popupHeight.endsWith("dp")) {
                                    height = Integer.parseInt(popupHeight.substring(0, popupHeight.length() - 2));
                                }
                                if (bean.popup_height.endsWith("dp")) {
                                    height = DimenUtil.dp2px(CameraViewActivity.this, height);
                                }
                            }
                            setWebViewHeight(CameraViewActivity.this, height);

                            TGLog.d("CameraViewActivity", "getPopups onSuccess content = " + getWebUrl(CameraViewActivity.this) + ", height = " + height);
                            if (mPlayBackFragment != null) {
                                mPlayBackFragment.setWebUrl(getWebUrl(CameraViewActivity.this));
                                mPlayBackFragment.setWebHeight(getWebViewHeight(CameraViewActivity.this));
                                if (mPlayBackFragment instanceof CloudPlayBackFragment) {
                                    mPlayBackFragment.showWebView();
                                }
                            }
                        } else {
                            // An empty string, not null, marks that no popup is to be shown.
                            setWebUrl(CameraViewActivity.this, "");
                            if (mPlayBackFragment != null) {
                                mPlayBackFragment.setWebUrl(getWebUrl(CameraViewActivity.this));
                            }
                        }
                    }
                });
    }


    /**
     * Teardown run from onPause when the activity is finishing and not on the device's own Wi-Fi.
     * It ends statistics, releases the recorder, unregisters the receiver and drops every pending
     * handler message and runnable, which stops the sleep, watch-time, bitrate and polling timers.
     */
    private void onActivityDestroy() {
        TGLog.i("CameraViewActivity", "onActivityDestroy");
        CameraViewStat stat = cameraViewStat;
        if (stat != null) {
            stat.onDestroy();
        }
        AudioRecorder recorder = audioRecorder;
        if (recorder != null) {
            recorder.release();
        }
        audioRecorder = null;
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; it is caught so a second teardown does not crash.
        try {
            unregisterReceiver(mMyReceiver);
        } catch (Throwable e) {
            // the receiver may not have been registered
        }
        eventHandler.removeCallbacksAndMessages(null);
        int origin = mOrigin;
        // Car devices opened with origin 7 or 8 were joined over their own access point: the app
        // forgets that network, named prefix + uuid, then disconnects and turns LAN search off
        // with the device password.
        if ((origin == 7 || origin == 8) && DeviceHelper.isCar(mDevice)) {
            String wifi = ApScanConfiguration.INSTANCE.apNamePrefixEndsWithUnderLine() + mDevice.uuid;
            TGLog.d("wifi = " + wifi);
            BizWiFiUtil.removeDeviceWifi();
            WiFiScanManager.scanner().removeNetwork(this, wifi);
            Camera camera = mCamera;
            if (camera != null) {
                camera.disconnect();
                DeviceItem device = mDevice;
                if (device != null) {
                    mCamera.disableLanSearch(device.password);
                }
            }
        }
    }


    private void queryCarWatchTime() {
        // Only car primary devices have a watch-time quota; the answer arrives in
        // onWatchTimeLoaded.
        if (DeviceHelper.isCarPrimary(mDevice)) {
            CarWatchTimeHelper.watchTimeQuery(mDevice.uuid, this::onWatchTimeLoaded);
        }
    }


    /**
     * The cloud tab is left out for doorbells without an SD card and for local connections.
     */
    private boolean isShowCloudPlayback() {
        if (DeviceHelper.isDoorBellNotSdCard(mDevice)) {
            return false;
        }
        if (isLocalConnect()) {
            TGLog.d("CameraViewActivity", "isShowCloud: local connect, hide cloud playback");
            return false;
        }
        return !isLocalConnect();
    }


    /**
     * One dialog instance serves every bottom sheet on this screen; a tap outside or back cancels
     * it.
     */
    private BottomSheetListDialog getBottomSheetDialog() {
        if (bottomSheetListDialog == null) {
            bottomSheetListDialog = new BottomSheetListDialog(this);
            bottomSheetListDialog.setCanceledOnTouchOutside(true);
            bottomSheetListDialog.setCancelable(true);
        }
        return bottomSheetListDialog;
    }


    /**
     * Shows or hides the activity toolbar with a 240 ms slide. A GONE request is ignored while the
     * multi-channel live layout is up; any hide that goes ahead leaves the toolbar INVISIBLE,
     * never GONE, so it keeps its space.
     */
    private void applyToolbarVisibility(int visibility) {
        if (shouldShowMultiChannelLayout() && visibility == View.GONE) {
            return;
        }
        // Showing sets VISIBLE at once and slides back from wherever a hide left it; a toolbar
        // already visible is left as it is.
        if (visibility == View.VISIBLE) {
            if (relToolbar.getVisibility() != View.VISIBLE) {
                relToolbar.animate()
                        .translationY(0f)
                        .alpha(1f)
                        .setDuration(240)
                        .setListener(null)
                        .start();
                relToolbar.setVisibility(View.VISIBLE);
            }
        } else {
            if (relToolbar.getVisibility() == View.VISIBLE) {
                // Slides up by its own height and turns INVISIBLE only when the slide ends.
                int toolbarHeight = relToolbar.getHeight();
                relToolbar.animate()
                        .translationY(-toolbarHeight)
                        .setDuration(240)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                relToolbar.setVisibility(View.INVISIBLE);
                            }
                        })
                        .start();
            } else {
                // Already hidden: set INVISIBLE with no animation.
                relToolbar.setVisibility(View.INVISIBLE);
            }
        }
    }


    public static void stopPtzCommand(CameraViewActivity activity) {
        activity.onPtzStopCmd();
    }


    public static void checkLanguage(CameraViewActivity activity) {
        activity.checkLanguage();
    }


    public static void fetchDevicePassword(CameraViewActivity activity) {
        activity.fetchDevicePassword();
    }


    public static int getCameraViewHeight(CameraViewActivity activity) {
        return activity.cameraViewHeight;
    }


    public static void setFrameCounter(CameraViewActivity activity, int count) {
        activity.frameCounter = count;
    }


    public static boolean isLiveFragmentVisible(CameraViewActivity activity) {
        return activity.isLiveFragmentVisible();
    }


    public static WatchTime getWatchTime(CameraViewActivity activity) {
        return activity.watchTime;
    }


    public static void retryConnection(CameraViewActivity activity) {
        activity.retryConnection();
    }


    /**
     * Landscape insets: no padding and zeroed insets, so the content uses the whole screen.
     */
    public static WindowInsets clearWindowInsets(View view, WindowInsets insets) {
        view.setPadding(0, 0, 0, 0);
        return insets.replaceSystemWindowInsets(0, 0, 0, 0);
    }


    /**
     * Returns isPlaybackRunning.
     */
    public static boolean isPlaybackRunning(CameraViewActivity activity) {
        return activity.isPlaybackRunning;
    }


    public static void updatePlayHeight(CameraViewActivity activity) {
        activity.updatePlayHeight();
    }


    public static String joinTabNames(CameraViewActivity activity) {
        return activity.joinTabNames();
    }


    public static void requestDeviceStatus(CameraViewActivity activity) {
        activity.requestDeviceStatus();
    }


    /**
     * Returns currentChannel; the separate mCurrentChannel field is not read here.
     */
    public static int getChannelIndex(CameraViewActivity activity) {
        return activity.currentChannel;
    }


    /**
     * Runs checkDeviceAvailable, which may also put an error status on the player.
     */
    public static boolean isDeviceAvailable(CameraViewActivity activity) {
        return activity.checkDeviceAvailable();
    }


    public static boolean isPlayToolbarShow(CameraViewActivity activity) {
        return activity.isPlayToolbarShow;
    }


    /**
     * Same call with the result dropped, used for its status side effects.
     */
    public static void checkDeviceAvailable(CameraViewActivity activity) {
        activity.checkDeviceAvailable();
    }


    public static Handler getHandler(CameraViewActivity activity) {
        return activity.eventHandler;
    }


    public ACCameraShowErrorView errorView;

    public ImageButton settingsButton;


    /**
     * Lays the screen out for the given orientation; called from onCreate and
     * onConfigurationChanged. In landscape the camera view fills the screen and the container
     * becomes a hidden side panel. In portrait the camera view gets an explicit height, the
     * container fills the space below it, and the fragment for the current tab is shown again.
     */
    private void applyOrientationLayout(int newConfig) {
        isLandscape = (newConfig == Configuration.ORIENTATION_LANDSCAPE);
        if (isLandscape) {
                        // The fullscreen window flag plus layout flags hide the status bar.
                        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);

                        if (tabSwitchView != null) {
                tabSwitchView.setVisibility(View.GONE);
            }
            // settingsButton and serviceSettingItem are used without null checks, so initView must
            // have run.
            settingsButton.setVisibility(View.GONE);
            serviceSettingItem.setVisibility(View.GONE);

                        PreviewAdHelper.getInstance().closeBannerAdvert();

                        // A non-zero playback display means a playback fragment, which gets the
                        // narrower playback panel width from updateContainerWidth.
                        updateContainerWidth(mDeviceUIHelper.getPlaybackDisplay() != 0);
            mFlContainer.setVisibility(View.GONE);

                        View rootView = findViewById(com.tg.app.R.id.rootView);
            if (rootView != null) {
                rootView.setFitsSystemWindows(false);
                                rootView.setPadding(0, 0, 0, 0);
                rootView.setOnApplyWindowInsetsListener((v, insets) -> clearWindowInsets(v, insets));
                rootView.requestApplyInsets();
            }

            ConstraintLayout.LayoutParams cameraViewLayoutParams = (ConstraintLayout.LayoutParams) relCameraView.getLayoutParams();

            // Bound to the parent's bottom with width and height 0 (match constraints), the camera
            // view fills the whole screen.
            cameraViewLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            cameraViewLayoutParams.width = 0;
            cameraViewLayoutParams.height = 0;
            cameraViewLayoutParams.setMarginStart(0);
            cameraViewLayoutParams.setMarginEnd(0);
            cameraViewLayoutParams.setMargins(0, cameraViewLayoutParams.topMargin, 0, cameraViewLayoutParams.bottomMargin);
            // Margins and bias from portrait are cleared so the view is not offset.
            cameraViewLayoutParams.horizontalBias = 0;

            relCameraView.setLayoutParams(cameraViewLayoutParams);

                        RelativeLayout.LayoutParams playerLayoutParams = (RelativeLayout.LayoutParams) mPlayerView.getLayoutParams();
            // The portrait bottom margin that leaves room for the bottom bar is removed.
            playerLayoutParams.bottomMargin = 0;
            mPlayerView.setLayoutParams(playerLayoutParams);
            mPlayerView.requestLayout();

                        // Landscape toolbar padding is 30dp at the sides; portrait uses 10dp.
                        relToolbar.setPadding(DimenUtil.dp2px(this, (float) 30), DimenUtil.dp2px(this, (float) 10), DimenUtil.dp2px(this, (float) 30), 0);

        } else {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(0);

                        ConstraintLayout.LayoutParams cameraViewLayoutParams = (ConstraintLayout.LayoutParams) relCameraView.getLayoutParams();
            // Unsetting the bottom constraint lets the explicit height set below take effect.
            cameraViewLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
            cameraViewLayoutParams.width = 0;//match_constraint
                        relToolbar.setPadding(DimenUtil.dp2px(this, (float) 10), DimenUtil.dp2px(this, (float) 10), DimenUtil.dp2px(this, (float) 10), 0);
            // The banner state is refreshed first so hasServiceBanner and the margins reflect it
            // before heights are worked out.
            showDeviceBannerState(true);
            updatePlayHeight();

            // Vertical multi-channel playback uses the playback height plus 40dp for a service
            // banner.
            if (isPlaybackFragmentVisible() && CameraViewHelper.supportMultiChannelsPlaybackVertical(mDeviceFeature, mDevice, this)) {
                int playbackHeight = CameraViewHelper.getPlaybackHeight(mDeviceFeature, mDevice, this);
                cameraViewLayoutParams.height = playbackHeight + (hasServiceBanner() ? DimenUtil.dp2px(this, 40) : 0);
            } else {
                int h450 = computeHeightDiff();
                // Three-way devices and live mode use computeHeightDiff; playback layouts start
                // from the playback height.
                if (DeviceHelper.supportThreeWayChannels(mDeviceFeature, mDevice)) {
                    cameraViewLayoutParams.height = h450;
                } else {
                    if (mDeviceUIHelper.getPlaybackDisplay() == 0) {
                        cameraViewLayoutParams.height = h450;
                    } else {
                        cameraViewLayoutParams.height = CameraViewHelper.getPlaybackHeight(mDeviceFeature, mDevice, this);

                        TGLog.d("CameraPlayerView", "cameraViewLayoutParams.height111 " + cameraViewLayoutParams.height);

                        // Height from the decoded picture: screen width × alignHeight / alignWidth
                        // + 50dp, +40dp with a banner. A 1080 px screen at 3x with 1920×1080 video
                        // gives 607 + 150 = 757 px. Without a decoded size it is the player_height
                        // dimension + 50dp. The larger of this and the playback height wins.
                        int w = (int) getResources().getDimension(R.dimen.player_height);
                        int h = w;
                        VideoDecoder mediaSyncDecoder = getMediaSyncDecoder();
                        if (mediaSyncDecoder != null && mediaSyncDecoder.getAlignWidth() != 0 && mediaSyncDecoder.getAlignHight() != 0) {
                            // height follows the decoded video's aspect ratio
                                                        h = AppUtil.getScreenWidth(this) * mediaSyncDecoder.getAlignHight() / mediaSyncDecoder.getAlignWidth() + DimenUtil.dp2px(this, 50);
                            TGLog.d("CameraPlayerView", "curPlayerHeight222 " + h);
                            h += hasServiceBanner() ? DimenUtil.dp2px(this, 40) : 0;
                            cameraViewLayoutParams.height = h;
                        } else {
                            h += DimenUtil.dp2px(this, 50);
                        }
                        cameraViewLayoutParams.height = Math.max(cameraViewLayoutParams.height, h);
                    }
                }
                TGLog.d("CameraPlayerView", "h450 = " + h450 + ",  cameraViewLayoutParams.height = " + cameraViewLayoutParams.height + ", difHeight = " + heightDiff);
            }

            // Remote GPS cars and trail cams override all of that with player_height + 50dp, +40dp
            // with a banner.
            if ((DeviceHelper.isGPSCar(mDevice) || DeviceItemHelper.isTrailCam(mDevice)) && !isLocalConnect()) {
                                cameraViewLayoutParams.height = (int) getResources().getDimension(R.dimen.player_height) + DimenUtil.dp2px(this, 50);
                cameraViewLayoutParams.height += hasServiceBanner() ? DimenUtil.dp2px(this, 40) : 0;
            }
            relCameraView.setLayoutParams(cameraViewLayoutParams);
            // The player view is told the final height so it can lay itself out.
            mPlayerView.setCameraViewSize(cameraViewLayoutParams.height);

            // The container is rebuilt to sit below the camera view and fill down to the parent's
            // bottom.
            ConstraintLayout.LayoutParams tabLayoutParams = new ConstraintLayout.LayoutParams(0, 0);
            tabLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            tabLayoutParams.topToBottom = com.tg.app.R.id.rel_camera_view_layout;
            tabLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            tabLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            tabLayoutParams.width = 0;
            mFlContainer.setLayoutParams(tabLayoutParams);
            // Reset from the landscape side panel: shown, with no padding or offset.
            mFlContainer.setVisibility(View.VISIBLE);
            mFlContainer.setPadding(0, 0, 0, 0);
            mFlContainer.setTranslationX(0);

            ConstraintLayout.LayoutParams containerLayoutParams = (ConstraintLayout.LayoutParams) mFlContainer.getLayoutParams();
            containerLayoutParams.setMargins(0, containerLayoutParams.topMargin, 0, containerLayoutParams.bottomMargin);
            containerLayoutParams.setMarginStart(0);
            containerLayoutParams.setMarginEnd(0);
            containerLayoutParams.horizontalBias = 0;
            mFlContainer.setLayoutParams(containerLayoutParams);

                        View rootView = findViewById(com.tg.app.R.id.rootView);
            if (rootView != null) {
                // Portrait fits system windows again, with the status bar padding from
                // applyWindowInsets.
                rootView.setFitsSystemWindows(true);
                rootView.setOnApplyWindowInsetsListener((v, insets) -> {

                    return applyWindowInsets(v, insets);
                });
                rootView.requestApplyInsets();
            }

                        RelativeLayout.LayoutParams playerLayoutParams = (RelativeLayout.LayoutParams) mPlayerView.getLayoutParams();
            // The player's bottom margin leaves 50dp for the bottom bar, or 90dp when a service
            // banner sits there too.
            playerLayoutParams.bottomMargin = DimenUtil.dp2px(this, hasServiceBanner() ? 50 + 40 : 50);
            mPlayerView.setLayoutParams(playerLayoutParams);
            mPlayerView.requestLayout();

                        if (tabSwitchView != null) {
                tabSwitchView.setVisibility(View.VISIBLE);
            }
            settingsButton.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams layoutParams = relCameraView.getLayoutParams();
            TGLog.i("CameraPlayerView", "height=" + layoutParams.height + ", w = " + layoutParams.width);
            // In a playback layout the fragment is rebuilt only when it has nothing loaded yet (no
            // time or no record day), so rotating back keeps a running playback. Display 2 maps to
            // playType 1 and any other display to 2, matching goToPageClick.
            if (mDeviceUIHelper.getPlaybackDisplay() != 0) {
                int time = mPlayBackFragment == null ? 0 : mPlayBackFragment.getNowTimeValue();
                String recordDay = mPlayBackFragment == null ? "" : mPlayBackFragment.getRecordDay();
                TGLog.d("TIME_TEST", "recordDay=" +recordDay+ ", " + "time == " + DateUtil.formatTimeHHmmss(time));

                if (time <= 0 || StringUtils.isEmpty(recordDay)) {
                    int display = mDeviceUIHelper.getPlaybackDisplay();
                    int formState = (display == 2) ? 1 : 2;
                    showPlaybackFragment(layoutParams, mDeviceUIHelper.getPlaybackDisplay(), formState, false);
                }

                // Zoom and focus controls stay hidden in playback.
                mPlayerView.setZoomView(View.GONE);
                mPlayerView.setFocusingView(View.GONE, false);
                if (mPlayBackFragment != null) {
                    mPlayBackFragment.showWebView();
                }
            } else {
                // Live layouts get a fresh live fragment without animation.
                showLiveFragment(layoutParams, false);
            }

        }
        updateCustomerToolbar();
        // Playback controls show only in portrait.
        showPlaybackControl(!isLandscape);

        // The player gets the orientation value, whether a playback layout is up and whether
        // playback runs.
        mPlayerView.onOrientationChanged(newConfig, mDeviceUIHelper.getPlaybackDisplay() != 0, isPlaybackRunning);
    }


        /**
         * Each static accessor below dereferences the instance, so a null instance throws
         * NullPointerException. This one returns frameRate.
         */
        public static int getFrameRate(CameraViewActivity instance) {
        return instance.frameRate;
    }


        /**
         * Sets the playback speed on the player and, while the camera is connected or the player
         * is of camera type 2, queues a toolbar hide 3 s later. A visible playback fragment gets
         * the same speed. onResume and initPlayBackFragment reset it to 1.
         */
        private void applySpeed(int speed) {
        mPlayerView.setSpeed(speed);        if ((null != mCamera && mCamera.isConnected()) || mPlayerView.getCameraType() == 2) {
            TGLog.d("EVENT_PLAY_TOOBAR_HIDE6");
            eventHandler.sendEmptyMessageDelayed(EVENT_PLAY_TOOBAR_HIDE, 3000L);
        }

        if (isPlaybackFragmentVisible()) {
            mPlayBackFragment.setSpeed(speed);
        }
    }


        public static void animateCameraViewHeight(CameraViewActivity instance, int startHeight, int endHeight, long time, String tag) {
        instance.animateCameraViewHeight(startHeight, endHeight, time, tag);
    }


        public static void onPtzShortCmd(CameraViewActivity instance, int cmdId, boolean isChannelCmd) {
        instance.onPtzShortCmd(cmdId, isChannelCmd);
    }


        public static int getFrameCounter(CameraViewActivity instance) {
        return instance.frameCounter;
    }


        /**
         * Only the field changes; callers that need the player updated call setPlaybackRunning on
         * it themselves.
         */
        public static void setPlaybackActive(CameraViewActivity instance, boolean playing) {
        instance.isPlaybackRunning = playing;
    }


        public static void setWebUrl(CameraViewActivity instance, String url) {
        instance.webUrl = url;
    }


        public static void uploadLog(CameraViewActivity instance, String content) {
        instance.uploadLog(content);
    }


        public static void startTalkback(CameraViewActivity instance) {
        instance.startTalkback();
    }


        public static void checkCarDevice(CameraViewActivity instance) {
        instance.checkCarDevice();
    }


        public static void updateQualityText(CameraViewActivity instance, String text) {
        instance.updateQualityText(text);
    }


        /**
         * Forwards the flag to watchTimeReportAsync.
         */
        public static void invokeBannerState(CameraViewActivity instance, boolean visible) {
        instance.watchTimeReportAsync(visible);
    }


        public static void scheduleToolbarHide(CameraViewActivity instance, boolean showToolBar) {
        instance.scheduleToolbarHide(showToolBar);
    }


        public static int getWebViewHeight(CameraViewActivity instance) {
        return instance.webViewHeight;
    }


        public static void handlePtzLongCmd(CameraViewActivity instance, int ptzCmd, boolean isCenter) {
        instance.handlePtzLongCmd(ptzCmd, isCenter);
    }


        public static void goToPageClick(CameraViewActivity instance, String tabName) {
        instance.goToPageClick(tabName);
    }


        public static void pauseAudio(CameraViewActivity instance) {
        instance.pauseAudio();
    }


        public static boolean isRecording(CameraViewActivity instance) {
        return instance.isRecording;
    }


    /**
     * Closing the advert recalculates the banner margins with isTip false.
     */
    @Override
    public void adClosed() {
        TGLog.d("CameraViewActivity", "adClosed");
        showDeviceBannerState(false);
    }


    @Override
    public void adLoadFail() {
        TGLog.d("CameraViewActivity", "adLoadFail");
    }


    /**
     * The advert sits below the player, so the error view and player bottom margins make room for
     * it: (screen width − 20dp) × 5 / 32 plus 70dp. A 1080 px screen at 3x gives (1080 − 60) × 5 /
     * 32 = 159, plus 210, so 369 px.
     */
    @Override
    public void adShown() {
        TGLog.d("CameraViewActivity", "adShown");
                int H = (ScreenUtils.getScreenWidth() - DimenUtil.dp2px(this, (float) 20)) * 5 / 32;

                int marginPx = H + DimenUtil.dp2px(this, 70);
        ViewGroup.LayoutParams p = errorView.getLayoutParams();
        if (p instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) p;
            lp.bottomMargin = marginPx;
            errorView.setLayoutParams(lp);
        }
        ViewGroup.LayoutParams p2 = mPlayerView.getLayoutParams();
        if (p2 instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) p2;
            lp2.bottomMargin = marginPx;
            mPlayerView.setLayoutParams(lp2);
        }
    }


                /**
                 * Shows why the camera is not playing after a disconnect, and does nothing while
                 * the camera is still connected. Running playback with playType 2 keeps its UI
                 * untouched. Otherwise the toolbars are reset and the status chosen: offline,
                 * device closed, SD card missing or faulty during playType 1 playback, or a
                 * network error.
                 */
                public void cameraDisconnect() {
        if(mCamera != null && mCamera.isConnected()){
            return;
        }
        TGLog.i("CameraViewActivity", "[cameraDisconnect]");
        setLiveClicked(false);
                if (!(this.playType == 2 && this.isPlaybackRunning)) {
            // 0 is View.VISIBLE, so the activity toolbar is shown while the player's own toolbar
            // is removed.
            applyToolbarVisibility(0);
            mPlayerView.setToolbarVisibility(View.GONE);
            if (!isLocalConnect()) {
                if (!DeviceHelper.isOnline(mDevice)) {//离线
                                            if (!(this.playType == 2 && this.isPlaybackRunning)) {
                        mPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_DEVICE_OFFLINE);
                    }
                } else if (deviceSettingsInfo.deviceStatus != 1) {
                    onDeviceClosed();
                } else {//断开连接
                    if (this.playType == 1 && this.isPlaybackRunning) {
                        // SD sizes 0 and -1 map to the two SD statuses; any other size leaves the
                        // status as it was.
                        if (mPlayBackFragment != null && mPlayBackFragment.getSdCardSize() == 0) {
                            mPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_SDCARD_NONE);
                        }
                        else if (mPlayBackFragment != null && mPlayBackFragment.getSdCardSize() == -1) {
                            mPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_SDCARD_EXCEPTION);
                        }
                    } else {
                        mPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_NETWORK_ERROR);
                        if (cameraViewStat != null) {
                            cameraViewStat.onNetworkError();
                        }
                    }

                }
            } else {
                // On a local connection every disconnect is shown as a network error.
                mPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_NETWORK_ERROR);
                if (cameraViewStat != null) {
                    cameraViewStat.onNetworkError();
                }
            }
        }
    }


    /**
     * Decides whether live may start and shows why not. Checks run in order: device off (with
     * is_open other than 2), foreign ICCID, offline unless local, then, for remote live only, the
     * car watch-time or expiry rules. It returns true both when the camera is already connected
     * and after showing the loading view; startLive and the session timeout rely on it.
     */
    public boolean autoCameraLoading() {
        if(DeviceHelper.isOff(mDevice)
                && mDevice.is_open != 2){
            TGLog.i("DeviceSettingsActivity", "STATUS_ERROR_DEVICE_OFF = ");
            onDeviceClosed();
            return false;
        }
        if(mCamera != null ){
            TGLog.i("CameraViewActivity", "isConnected1 = " + mCamera.isConnected());
        }
        if (DeviceHelper.isDeviceForeignIccid(mDevice)) {
            showForeignIccidNotice();
            return false;
        }
        if (!DeviceHelper.isOnline(mDevice) && !(isLocalConnect())) {
            if (!(this.playType  == 2 && this.isPlaybackRunning)) {
                mPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_DEVICE_OFFLINE);
            }
            return false;
        }
        if(!isLocalConnect() && !isPlaybackRunning){
            if(DeviceHelper.isCarPrimary(mDevice)){

                if(watchTime==null){
                    return false;
                }
                // Car primary: an expired quota shows status 17 and a used-up one status 20; other
                // car or 4G devices show status 5 when expired.
                if (CarWatchTimeHelper.isCarPrimaryWatchExpired(watchTime)) {
                    mPlayerView.setPlayerStatus(17);
                    return false;
                }
                if (CarWatchTimeHelper.isCarPrimaryWatchEnd(watchTime)) {
                    mPlayerView.setPlayerStatus(20);
                    return false;
                }
            }else {
                if(DeviceHelper.isCarExpired(mDevice) || DeviceHelper.is4GExpired(mDevice)){
                    mPlayerView.setPlayerStatus(5);
                    return false;
                }
            }
        }
        if(mCamera != null && mCamera.isConnected()){
            return true;
        }
        // Not connected yet: the loading view stays up until frames arrive.
        ActivityHelper.showLoading(this, mPlayerView);
        return true;
    }


        /**
         * Car devices on a local connection get channel 0 at quality 1; remote ones keep their
         * stream.
         */
        public void changeResolutionForSdCardLocalConnect() {
        if (DeviceHelper.isCar(mDevice)) {
            if (isLocalConnect()) {
                TGLog.i("CameraViewActivity", "设置默认清晰度 汽车设备且非本地连接 为最大清晰度 AVIOCTRL_QUALITY_MAX");
                cmdHelper.setStreamCtrlCMD(0, 1);
                TGLog.i("CameraViewActivity", "setStreamCtrlCMD type = " + 1);
                TGLog.i("CameraViewActivity", "setStreamCtrlCMD channel = " + 0);
            }
        }
    }


    
    /**
     * Starts or restarts the camera connection. It stops early when the device is unusable and not
     * local, or when a local connection lacks Wi-Fi or location. Otherwise it may show loading,
     * records the prepare time, binds listeners and calls connect on the camera if it is not
     * connected; the outcome arrives in receiveUpdateConnectStates.
     */
    @Override
    public void connect() {
        TGLog.i("CameraViewActivity", "[connect]");

        if(mCamera != null ){
            TGLog.i("CameraViewActivity", "[connect]" + mCamera.isConnected());
        }

        if (!checkDeviceAvailable() && !isLocalConnect()) {
            return;
        }

        if (isLocalConnect()) {
            if (!WiFiUtilWrapper.checkWifiAndLocation(this)) {
                return;
            }
        }

        if (!isConnecting) {
            TGLog.i("CameraViewActivity", "========TEST====", new Object[]{"2"});
            if(mCamera == null || !mCamera.isConnected()){
                autoCameraLoading();
            }
        } else {
            if (mCamera != null) {
                TGLog.i("CameraViewActivity", "isConnected2 = " + mCamera.isConnected());
                String strLog = String.format("P2P_LIVE_CONNECT_START  p2p:%s uuid:%s recTime:%s", mCamera.p2pid, mCamera.uid, DateUtil.getCurrentTime());
                TGLog.i("CameraViewActivity", strLog);
                LogUtils.uploadLogN("P2p_live", strLog);
            }
        }
        TGLog.i("CameraViewActivity", "reConnected=" + isConnecting);
        if (null != mCamera) {
            
            // reportFirstFramePrepare sends once per activity and reads mDevice.device_type.
            reportFirstFramePrepare();

                        // Listeners are bound before camera.connect is called.
                        bindCameraListeners();

            TGLog.i("CameraViewActivity", "isConnected3 = " + mCamera.isConnected());
            if (!mCamera.isConnected()) {
                mCamera.connect();
            }
        }
    }

    /**
     * Shows the device name; onResume copies in a newer name from the hub's camera.
     */
    public TextView deviceNameView;

    public View cameraTab;

    /**
     * Mute state of live audio. onResume loads it from the id + "_mute_on" preference, which
     * defaults to true, so a device starts muted until the user unmutes it.
     */
    public boolean isMuteOn = false;

    /**
     * Guards getGetEnv: set after its first run and not cleared in this class, so its requests go
     * out once per activity.
     */
    public boolean isNetworkOk = false;


    /**
     * Fetches a popup for the given popup_type after a click and shows it in the playback
     * fragment, or else in a CameraLiveFragment, whose taller web area onAdjustHeight(true) then
     * applies. URL and height rules match loadCloudPopupWindow.
     */
    @Override
    public void getClickPopups(String code) {
        HashMap<String, Object> maps = new HashMap<>();
        maps.put("popup_type", code);
        // With mDevice null the camera's uid is used; with both null this throws.
        maps.put("uuid", mDevice != null ? mDevice.uuid : mCamera.uid);
        TGHttp.getInstance().getClickPopups(maps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<PopWindowBean>() {
                    @Override
                    public void onSuccess(PopWindowBean popWindow) {
                        if (popWindow != null && popWindow.show && !StringUtils.isEmpty(popWindow.content_url)) {
                            int userId = PreferenceUtil.getInt(CameraViewActivity.this, "pre_user_id");
                            String url = popWindow.content_url;
                            if (!StringUtils.isUrl(url)) {
                                if (CoreApiUrl.TG_STATIC.endsWith("/")) {
                                    if (popWindow.content_url.startsWith("/")) {
                                        url = url.substring(1);
                                    }
                                }
                                if (popWindow.content_url.contains("?")) {
                                    url = String.format("%s%s&platform=android&version=%s&user_id=%d", CoreApiUrl.TG_STATIC, url, AppUtil.getVersionName(CameraViewActivity.this), userId);
                                } else {
                                    url = String.format("%s%s?platform=android&version=%s&user_id=%d", CoreApiUrl.TG_STATIC, url, AppUtil.getVersionName(CameraViewActivity.this), userId);
                                }
                            }
                            setWebUrl(CameraViewActivity.this, url);
                            int height = 0;
                            if (!StringUtils.isEmpty(popWindow.popup_height)) {
                                if (popWindow.popup_height.endsWith("px") || popWindow.popup_height.endsWith("dp")) {
                                    height = Integer.parseInt(popWindow.popup_height.substring(0, popWindow.popup_height.length() - 2));
                                }
                                if (popWindow.popup_height.endsWith("dp")) {
                                    height = DimenUtil.dp2px(CameraViewActivity.this, height);
                                }
                            }
                            setWebViewHeight(CameraViewActivity.this, height);
                            TGLog.d("CameraViewActivity", "getPopups onSuccess content = " + getWebUrl(CameraViewActivity.this) + ", height = " + height);
                            if (mPlayBackFragment != null) {
                                mPlayBackFragment.setWebUrl(getWebUrl(CameraViewActivity.this));
                                mPlayBackFragment.setWebHeight(getWebViewHeight(CameraViewActivity.this));
                                mPlayBackFragment.showWebView();
                            } else if (getLiveViewFragment(CameraViewActivity.this) instanceof CameraLiveFragment) {
                                getLiveViewFragment(CameraViewActivity.this).setWebUrl(getWebUrl(CameraViewActivity.this));
                                getLiveViewFragment(CameraViewActivity.this).setWebHeight(getWebViewHeight(CameraViewActivity.this));
                                getLiveViewFragment(CameraViewActivity.this).showWebView();
                                onAdjustHeight(true);
                            }
                            // The early return skips the clearing code below, which runs only when
                            // no popup is to be shown.
                            return;
                        } else {
                            setWebUrl(CameraViewActivity.this, "");
                        }
                        if (mPlayBackFragment != null) {
                            mPlayBackFragment.setWebUrl(getWebUrl(CameraViewActivity.this));
                        } else if (getLiveViewFragment(CameraViewActivity.this) instanceof CameraLiveFragment) {
                            getLiveViewFragment(CameraViewActivity.this).setWebUrl(getWebUrl(CameraViewActivity.this));
                        }
                    }
                });

    }


    public int getContainerHeight() {
        return mFlContainer.getHeight();
    }


    /**
     * Called on every main-stream video frame, so the isNetworkOk guard limits its requests to the
     * first frame of a connected camera: feature list, record settings (786), runtime state and
     * device info (816).
     */
    @Override
    public void getGetEnv() {
        if (!isNetworkOk && mCamera != null && mCamera.isConnected()) {
            requestFeatureList();
            mCamera.sendIOCtrl(786,
                    AVIOCTRLDEFs.SMsgAVIoctrlGetRecordReq.parseContent(0));
            CameraHelper.getDeviceRunTimeState(mCamera);
            // and the device info, whose answer (817) gives the SD card's size
            mCamera.sendIOCtrl(816, AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
            isNetworkOk = true;
        }
    }


    /**
     * Remote devices only: fetches service status, applies it to mDevice, passes the device to
     * both fragments, then retries the connection where the service allows it.
     */
    public final void getServiceInfo() {
        if (mDevice != null) {
            if (!isLocalConnect()) {
                ServiceInfoHelper.getServiceInfo(mDevice.uuid, new ServiceInfoHelper.ServiceInfoListener<HashMap<String, DeviceServiceStatusBean>>() {
                    @Override
                    public void onSuccess(HashMap<String, DeviceServiceStatusBean> resp) {
                        TGLog.i("CameraViewActivity", "[query][onSuccess] resp = " + resp);
                        if (resp != null) {

                            // The response map is keyed by uuid; a missing entry leaves everything
                            // unchanged.
                            DeviceServiceStatusBean data = resp.get(mDevice.uuid);
                            if (data != null) {
                                DeviceFieldMappingKt.applyService(mDevice, data);
                                if (DeviceHelper.is4GDevice(mDevice)) {
                                    checkLanguage(CameraViewActivity.this);
                                }
                                checkCarDevice(CameraViewActivity.this);
                                if (mPlayBackFragment != null) {
                                    mPlayBackFragment.setDeviceItem(mDevice);
                                }
                                if (getLiveViewFragment(CameraViewActivity.this) != null) {
                                    getLiveViewFragment(CameraViewActivity.this).setDeviceItem(mDevice);
                                }

                                // Car primary devices refresh the live player while watch time is
                                // neither ended nor expired, and fall back to playback otherwise.
                                // A trail cam that also has a service gets retryConnection
                                // twice.
                                if (DeviceHelper.isCarPrimary(mDevice)) {
                                    isDeviceAvailable(CameraViewActivity.this);
                                    if (!CarWatchTimeHelper.isCarPrimaryWatchEnd(getWatchTime(CameraViewActivity.this))
                                            && !CarWatchTimeHelper.isCarPrimaryWatchExpired(getWatchTime(CameraViewActivity.this))) {
                                        retryConnection(CameraViewActivity.this);
                                    } else {
                                        checkDeviceAvailable(CameraViewActivity.this);
                                    }
                                } else if (DeviceHelper.hasServe(mDevice, false)) {
                                    retryConnection(CameraViewActivity.this);
                                }
                                if (DeviceItemHelper.isTrailCam(mDevice)) {
                                    retryConnection(CameraViewActivity.this);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        String msg = "errorCode = " + errorCode + " , errorInfo = " + message;
                        TGLog.i("CameraViewActivity", "[query][onResponseError] " + msg);
                    }
                });
            }
        }
    }


    public int getTabHeight() {
        return cameraTab.getHeight();
    }


    /**
     * Asks for the work order of this one device; applyWorkOrders updates the customer-service
     * button.
     */
    public final void getWorkOrder() {
        if (mDevice != null) {
            List<String> list = new ArrayList<>();
            list.add(mDevice.uuid);
            WorkOrderHelper.getWorkOrder(StringUtils.join(list, ","), map -> applyWorkOrders(map));
        }
    }


    @SuppressLint({"UseCompatLoadingForDrawables", "CutPasteId"})
    @Override
    public void initView() {
        // Finds the views, so setContentView must have run first. mDeviceFeature may still be null
        // here, in which case only the two-way talk setting decides the communication mode.
        super.initView();

        relToolbar = findViewById(R.id.rl_camera_view_toolbar);
        deviceNameView = findViewById(R.id.tv_camera_view_device_name);
        DebuggingAssistant.Companion.attach(this, deviceNameView, false, false, null);
        settingsButton = findViewById(R.id.btn_camera_view_settings);

        serviceSettingItem = findViewById(R.id.settings_item);

        tabSwitchView = findViewById(R.id.switchTab);
        updateCustomerToolbar();

        mPlayerView = findViewById(R.id.camera_view_player);
        mPlayerView.setDeviceUIHelper(mDeviceUIHelper);
        // The activity toolbar is registered with the player as its float view.
        mPlayerView.setFloatView(relToolbar);
        mPlayerView.setFormatChangedListener(formatChangedListener);
        errorView = findViewById(R.id.ll_playback_view_cloud_service_none);
        mPlayerView.setCameraPlayerStatusListener(playerStatusListener);
        mFlContainer = findViewById(R.id.camera_view_container);
        relCameraView = findViewById(R.id.rel_camera_view_layout);
        cameraTab = findViewById(R.id.ll_camera_tab);
        // navView is the settings item inside the tab area; its visibility and height feed the
        // multi-channel and vertical height rules.
        navView = cameraTab.findViewById(R.id.settings_item);

        bindClickListeners();
        mPlayerView.setMinimalistStyle(true);

        // Two-way talk or device echo cancellation switches the player to communication audio.
        mPlayerView.setCommunicationMode(CameraViewHelper.isTalkback2W(getBaseContext())
                || (mDeviceFeature != null && mDeviceFeature.aec));
    }


    /**
     * Tells whether the device's microphone is switched off. It is true only in live mode, for a
     * device with microphone settings whose microphoneOn is 0 and which has microphoneInfo; in
     * that case it also mutes the player and stops camera audio, without saving the mute
     * preference.
     */
    @Override
    public boolean isMicrophoneClose() {
        TGLog.d("CameraViewActivity", "mIsPlayblackRunning = " + isPlaybackRunning);
        TGLog.d("CameraViewActivity", "mDeviceFeature = " + JSON.toJSONString(mDeviceFeature));
        if (!isPlaybackRunning && mDeviceFeature != null) {
            TGLog.d("CameraViewActivity", "supportMicrophone = " + mDeviceFeature.supportMicrophone);
            TGLog.d("CameraViewActivity", "supportMicrophoneTune = " + mDeviceFeature.supportMicrophoneTune);
            TGLog.d("CameraViewActivity", "supportMicrophoneMuteable = " + mDeviceFeature.supportMicrophoneMuteable);
            TGLog.d("CameraViewActivity", "deviceSettingsInfo = " + deviceSettingsInfo);
            if (mDeviceFeature.supportMicrophone
                    || mDeviceFeature.supportMicrophoneTune
                    || mDeviceFeature.supportMicrophoneMuteable) {
                if (deviceSettingsInfo != null) {
                    TGLog.d("CameraViewActivity", "deviceSettingsInfo.microphoneOn = " + deviceSettingsInfo.microphoneOn);
                }
                if (deviceSettingsInfo != null && deviceSettingsInfo.microphoneOn == 0
                        && !StringUtils.isEmpty(mDeviceFeature.microphoneInfo)) {
                    isMuteOn = true;
                    //静音
                    mPlayerView.setMuteOn(true);
                    // mCamera is used without a check here, so callers must have a camera.
                    mCamera.stopAudio();
                    return true;
                }
            }
        }

        TGLog.d("CameraViewActivity", "deviceSettingsInfo.false");
        return false;
    }


    /**
     * Fragment.isVisible needs the fragment added, not hidden and attached to a window.
     */
    public boolean isPlaybackFragmentVisible() {
        return mPlayBackFragment != null && mPlayBackFragment.isVisible();
    }


    /**
     * Hands the camera to the settings screen: the activity stops listening first, and onResume
     * and resume register again. With no camera it does nothing.
     */
    public void jumpSettings() {
        if (mCamera != null) {
            mCamera.unregisterICameraListener(this);
            mCamera.unregisterCameraAVListener(this);
            mCamera.setPlaybackListener(null);
            if (isLocalConnect()) {
                // Local connections keep AP connecting enabled while settings are open.
                CameraHub.getInstance().setEnableLocalApConnect(true);
                TGLog.i("CameraViewActivity", "setEnableLocalApConnect  true CameraViewActivity jumpSettings");
                if (mDeviceFeature != null && mDeviceFeature.isDriveRec) {
                    // A drive recorder on a local link is marked as type "drsim" and unshared
                    // before settings open.
                    mDevice.device_type = "drsim";
                    mCamera.isShared = false;
                }
            }
            ActivityHelper.jump2SettingActivityForResult(this, mDevice, mOrigin);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resume reads this to restore the events list after request code 2.
        lastRequestCode = requestCode;
        TGLog.i("CameraViewActivity", "onActivityResult requestCode = " + requestCode + " , resultCode = " + resultCode);
        // Results 999 and 1000 both refresh the cruise UI, but only 1000 may replace mDevice from
        // "ext_device_info". Result 100 only clears the play-toolbar flag. Every other result
        // goes to the visible fragments, and replaces mDevice on RESULT_OK with a device extra.
        if (resultCode == 999 || resultCode == 1000) {
            if (resultCode == 1000) {
                if (data != null) {
                    DeviceItem device = data.getParcelableExtra("ext_device_info");
                    if (device != null) {

                        TGLog.d(DeviceSettingsActivity.TAG, "ispen1==" + device.is_open);
                        mDevice = device;
                    }
                }
            }
            if (isLiveFragmentVisible()) {
                if (liveViewFragment instanceof CameraLiveFragment) {
                    ((CameraLiveFragment) liveViewFragment).updateCruiseUI(data);
                }
            }
        } else if (resultCode == 100) {
            isPlayToolbarShow = false;
        } else {
            if (isLiveFragmentVisible()) {
                liveViewFragment.onActivityResult(requestCode, resultCode, data);
            }
            if (isPlaybackFragmentVisible()) {
                mPlayBackFragment.onActivityResult(requestCode, resultCode, data);
            }

            if (resultCode == Activity.RESULT_OK && data != null) {
                DeviceItem device = data.getParcelableExtra("ext_device_info");
                if (device != null) {

                    TGLog.d(DeviceSettingsActivity.TAG, "ispen1==" + device.is_open);
                    mDevice = device;
                }
            }
        }
    }


    /**
     * Resizes the camera view in portrait for playback, three-way live or a sensor request.
     * Vertical devices take the playback height plus 40dp for a banner. Others take the current
     * player height plus 50dp as a minimum; a banner adds 40dp to that minimum, or to the playback
     * height when the player has no height yet, and a player with height uses the minimum
     * outright. A 600 px player at 3x with a banner gives 600 + 150 + 120 = 870 px.
     */
    @Override
    public void onAdjustHeight(boolean isSensorLand) {
        TGLog.d("CameraPlayerView", "onAdjustHeight playType = " + playType +
                ", supportThreeWayChannels = " + DeviceFeatureHelper.supportThreeWayChannels(mDeviceFeature));
        if (isLandscape) {
            return;
        }
        if (!isSensorLand && playType != 1 && playType != 2 && !DeviceHelper.supportThreeWayChannels(mDeviceFeature, mDevice)) {
            return;
        }
        int width = 0; // match constraints
        int height = CameraViewHelper.getPlaybackHeight(mDeviceFeature, mDevice, this);
        boolean isVisibleWeb = hasServiceBanner();
        if (DeviceItemHelper.isVerticalDevice(mDevice)) {
            //竖屏模式
            if (isVisibleWeb) {
                height += DimenUtil.dp2px(this, 40);
            }
        } else {
            int minHeight = mPlayerView.getCurPlayerHeight() + DimenUtil.dp2px(this, 50);
            if (isVisibleWeb) {
                if (mPlayerView.getCurPlayerHeight() < 1) {
                    height += DimenUtil.dp2px(this, 40);
                } else {
                    minHeight += DimenUtil.dp2px(this, 40);
                }
            }
            TGLog.d("CameraPlayerView", "setLivePortraitLayout999 playbackHeight = " + height + ", h = " + minHeight);
            height = Math.max(height, minHeight);
            if (mPlayerView.getCurPlayerHeight() != 0) {
                height = minHeight;
            }
        }

        ConstraintLayout.LayoutParams p = (ConstraintLayout.LayoutParams) relCameraView.getLayoutParams();
        TGLog.d("CameraPlayerView", "setLivePortraitLayout99 playbackHeight =  " + height + ", height = " + p.height);

        // The view changes only when the height differs and the device is not in full screen.
        if (!(height == p.height) && !isFullScreen) {
            p.width = width;
            p.height = height;
            mPlayerView.setCameraViewSize(height);
            relCameraView.setLayoutParams(p);
        }

    }


    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void onBackPressed() {
        // Vertical devices leave full screen first and otherwise close, removing the playback
        // fragment's view; other devices rotate back to portrait first and otherwise close.
        if (DeviceItemHelper.isVerticalDevice(mDevice)) {
            if (isFullScreen) {
                //进行全屏取消操作
                mPlayBackFragment.configurationView(Configuration.ORIENTATION_PORTRAIT);
                isFullScreen = !isFullScreen;
                mPlayerView.setVerticalToolBarVisibility(isFullScreen);
                updateFullScreenLayout();
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, 0);
                // 0 equals ConstraintLayout.LayoutParams.PARENT_ID, so the container is rebuilt
                // between the camera view's bottom and the parent's bottom.
                params.bottomToBottom = 0;
                params.topToBottom = R.id.rel_camera_view_layout;
                params.rightToRight = 0;
                params.leftToLeft = 0;
                params.width = 0;
                mFlContainer.setLayoutParams(params);
                mFlContainer.setVisibility(View.VISIBLE);

            } else {
                if (mPlayBackFragment != null) {
                    mPlayBackFragment.removeView();
                }
                finish();
            }

        } else {
            if (isLandscape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // onScreenClick also closes the landscape side panel.
                onScreenClick();
            } else {
                if (mPlayBackFragment != null) {
                    mPlayBackFragment.removeView();
                }
                finish();
            }
        }

    }


    @Override
    public void onChangePlayerClick() {
        if (mPlayBackFragment instanceof SdCardPlayBackFragment) {
            ((SdCardPlayBackFragment) mPlayBackFragment).onchangePlayerClick();
        }
    }


    public boolean isPaused;

    /**
     * Shared preferences file holding a per-device "feed now" flag under EXT_FEED_NOW + uuid;
     * onCreate consumes the flag and triggers a feed 1 s later.
     */
    public static final String EXT_FEED_NOW_PREFS = "feed_now_prefs";

    public static final String EXT_FEED_NOW = "EXT_FEED_NOW_";


    /**
     * Set by setPlayBackControl; with it on and playback running, onPause leaves media playing
     * unless the activity is finishing.
     */
    public boolean backgroundPlay;

    /**
     * Job of the last water-level status request; cancelled in onDestroy.
     */
    public Job autoLoadJob;

    /**
     * The instance registered in onCreate and unregistered in onDestroy; it is the same object as
     * appStatusListener, so unregistering finds it.
     */
    public final AppStatusChangeListener mAppStatusListener = appStatusListener;




    /**
     * Handles a rotation in place: in landscape the system bars are hidden (insets controller on
     * API 30 and up, legacy immersive flags below), in portrait they are shown, then
     * applyOrientationLayout lays the views out.
     */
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
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Global object 7 records whether the landscape side panel was open (onShowResolution,
            // hideFlContainer); it is dropped on the way back to portrait.
            TGApplicationBase.getInstance().removeGlobalObject(7);
        }
        applyOrientationLayout(newConfig.orientation);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: mDevice is read right after super.onCreate, views exist only after
        // setContentView, initView must precede initCameraParams and the listener setup, and
        // registerReceiver pairs with the unregister in onActivityDestroy.
        super.onCreate(savedInstanceState);

        // The soft decoder flag is global; onDestroy turns it off again.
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
                // The isRegistered check avoids EventBus's exception for registering the same
                // subscriber twice.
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

        // Statistics are kept only for remote connections.
        if (isLocalConnect()) {
            cameraViewStat = null;
        } else {
            cameraViewStat = new CameraViewStat();
        }
        if (cameraViewStat != null && mDevice != null) {
            cameraViewStat.onCreate(mDevice, mCamera==null?false:mCamera.isConnected());
        }
        // Cleared so receiveVideoData sets up player info again for this screen's first frame.
        P2PReport.isPlayerStart = false;
        // For local connections this sets connectPending, which resume reads before connecting.
        checkLocationPermission();
        buildAudioRecorder();
        // Keeps the screen on while this activity is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(getLayoutResID());
        hideActionBar();
        getWindow().setStatusBarColor(Color.BLACK);
        // Clear the light status bar flag
        getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        try {
            View rootView = findViewById(com.tg.app.R.id.rootView);
            if (rootView != null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                rootView.setFitsSystemWindows(true);
                // Portrait gets the status bar padding now; landscape is set up by
                // applyOrientationLayout below.
                rootView.setOnApplyWindowInsetsListener(CameraViewActivity::applyWindowInsets);
                rootView.requestApplyInsets();
            }
        } catch (Throwable ignore) {}
        initView();

        // cameraViewHeight must exist before initCameraParams, which sizes the live view from it.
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
        // The token is only logged as empty or masked.
        TGLog.d(TAG, "web token :" + (TextUtils.isEmpty(webToken) ? "empty" : "***"));
        TGLog.i(TAG, "onCreate done");

        showSquealIfNewlyAdded();
        loadCloudPopupWindow("CameraViewActivityOnCreate");
        mWidth = AppUtil.getScreenWidth(this);
        loadPopupWindow("CameraViewActivityOnCreate");

        // "ext_page_num" names a tab to open at once, compared like a clicked tab name.
        if (getIntent().getStringExtra("ext_page_num") != null) {
            goToPageClick(getIntent().getStringExtra("ext_page_num"));
        }
        if (mDevice != null) {
            SharedPreferences feedNowPrefs = getSharedPreferences(EXT_FEED_NOW_PREFS, MODE_PRIVATE);
            // The flag is removed before the delayed feed, so the feed fires once.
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
        // Jobs are cancelled before super.onDestroy; the camera AV listeners were already dropped
        // in onPause.
        if (autoLoadJob != null) {
            autoLoadJob.cancel(null);
        }
        if (loadingJob != null) {
            loadingJob.cancel(null);
        }
        super.onDestroy();
        if (DeviceItemHelper.isShouldSoftDecoder(mDevice)) {
            MediaDecoderConfig.getInstance().setUseSystemSoftDecoder(false);
        }
        TGLog.i(TAG, "CameraViewActivity  onDestroy");
        BrirolinVideoPlayStatistics.SuccessfulVideoLoad.getInstance().cancelReport();
        AppStatusObserver.getInstance().unregisterListener(mAppStatusListener);
        // Paired with the guarded registration in onCreate.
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

        // resetTabs touches views, so it goes to the UI thread; it clears tabNames before
        // setTabView fills them again.
        runOnUiThread(this::resetTabs);
    }


    /**
     * Switches the device on from the player's button. Only an owner, not a shared user, sends the
     * open command; the device is marked open at once and the DEVICE_OPEN broadcast tells this and
     * other screens. Media sync restarts either way.
     */
    @Override
    public void onDeviceOpenClick() {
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


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceStatusChange(DeviceStatusChange message) {
        // 接收到设备状态变更消息
        Log.i("CameraViewActivity", "onDeviceStatusChange called with message: " + message);
        // params is JSON holding uuid, status and type; getString throws JSONException for a
        // missing key, which the catch below logs.
        String params = message.getParams();
        Log.i("CameraViewActivity", "Received device status change: " + params);

        // 处理设备状态变更
        // 可以更新UI显示设备状态
        try {
            JSONObject json = new JSONObject(params);
            String uuid = json.getString("uuid");
            String status = json.getString("status");
            String type = json.getString("type");

            // 确保mDevice不为空并且uuid匹配
            if (mDevice != null && uuid.equals(mDevice.uuid)) {
                // A DEVICE_SHUTDOWN type or status "0" counts as closed (is_open 2 and the
                // camera-off status); anything else counts as open.
                if ("DEVICE_SHUTDOWN".equals(type) || "0".equals(status)) {
                    Log.i("CameraViewActivity", "Device is offline: uuid ="+uuid);

                    // 可以更新UI显示设备离线状态
                    if (mDevice != null) {
                        mDevice.is_open = 2;
                        mPlayerView.hidePtz();
                        mPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_CAMERA_OFF);
                    }
                } else {
                    Log.i("CameraViewActivity", "Device is online: uuid ="+uuid);

                    // 可以更新UI显示设备在线状态
                    if (mDevice != null) {
                        mDevice.is_open = 1;
                        mPlayerView.setBackground();
                        mPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_NONE);
                    }
                }
            }
        } catch (JSONException e) {
            Log.e("CameraViewActivity", "Failed to parse device status message: " + e.getMessage());
        }
    }




    /**
     * No threadMode is given, so EventBus runs this on the posting thread. An empty bell name
     * opens the sound settings; a positive id plays the device's stored sound; any other id plays
     * the local WAV file of that name. A non-numeric id makes parseInt throw.
     */
    @Subscribe
    public void onEvent(VoiceClick voiceClick) {
        TGLog.d(TAG,"voiceClick event = " + voiceClick);
        if (voiceClick.getDeviceBellBean().getName() == null || voiceClick.getDeviceBellBean().getName().isEmpty()) {
            openPetSoundSettings();
        } else {
            DeviceBellBean deviceBellBean = voiceClick.getDeviceBellBean();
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
        // The help URL depends on the device and on whether fill-light help was asked for; an
        // empty URL does nothing.
        String url = TGGlobalConfigHelper.getInstance().getHelpUrl(mDevice, isFillLight);
        if (!TextUtils.isEmpty(url)) {
            UriUtil.openServePlay(this, url, deviceSettingsInfo, 0);
        }
    }


    /**
     * Switches between near and far lens. For two-lens cap zoom devices the last zoom saved for
     * that lens (see saveZoomValue) replaces the type as the lens value, and a lens end with
     * analog zoom jumps to 0 or to zoomDivider. The chosen value is shown, saved and sent with
     * set2LensesCmd.
     */
    @Override
    public void onLensesChanged(int type, boolean change) {
        float lenses = type;
        if (DeviceFeatureHelper.is2LensesCapZoom(mDeviceFeature)) {
            DeviceFeature.ZoomFeature zoomFeature = mDeviceFeature.getZoomFeature(0);
            String preLensesKey = String.format(
                    "%s_%s",
                    LensesConstants.isNear(type) ? "pre_lenses_cap_zoon_near" : "pre_lenses_cap_zoon_far",
                    mDevice.uuid);
            TGLog.d(TAG, "lenses>>>> near " + preLensesKey);
            lenses = PreferenceUtil.getFloat(this, preLensesKey, lenses);
            // Unless isPaused is set, change is forced to true.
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

                // Near with analog start goes to 0 and far with analog end goes to zoomDivider;
                // both animate over 3000 ms because zoomEnd is 1.0.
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
        setZoomPos(lenses, 0);
        updateSettingsIcon();
        if (mCamera != null) {
            mCamera.set2LensesCmd(lenses);
        }
        reToolbarHide();
    }


    /**
     * Opens the landscape talk panel: any playback fragment gives way to live, and the side panel
     * is sized to camera_live_speaking_land and toggled.
     */
    @Override
    public void onMicphoneLandClick() {
        if (mPlayBackFragment != null) {
            showLiveFragment(relCameraView.getLayoutParams(), false);
            updateContainerWidth(false);
        }
        ConstraintLayout.LayoutParams mlp = (ConstraintLayout.LayoutParams) mFlContainer.getLayoutParams();
        mlp.width = (int) getResources().getDimension(R.dimen.camera_live_speaking_land);
        mFlContainer.setLayoutParams(mlp);
        toggleContainerVisibility();
        if (liveViewFragment != null) {
            liveViewFragment.adjustInfoView(true, false, false);
        }
    }


    /**
     * With the microphone on, the tap just toggles mute. With it off, a device that has
     * microphoneInfo gets an explanation dialog instead of being unmuted; isMicrophoneClose has
     * already forced mute in that case.
     */
    @Override
    public void onMuteOnClick() {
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
        // Animal recognition devices open that AI service page; others open the general service
        // page.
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
        String wifi = DeviceHelper.getDeviceWifi(mDevice.uuid, DeviceHelper.isCar(mDevice));
        boolean sameWifi = localConnect && StringUtils.equalsIgnoreCase(NetworkUtil.getConnectWifiSSID(this).ssid, wifi);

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
                eventHandler.removeCallbacksAndMessages(null);
            } else {
                onActivityDestroy();
            }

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
                    WiFiScanManager.scanner().resetDeviceNetWork(this);
                }
            }
        } else {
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
        if (DeviceItemHelper.isVerticalDevice(mDevice)) {
            onBackPressed();
            return;
        }
        if (mDeviceUIHelper.getPlaybackDisplay() != 0) {
            int orientation = 2;
            if (mDeviceUIHelper.getPlaybackDisplay() == 2) {
                orientation = 1;
            }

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

    public boolean batteryInfoVisible = true;

    public boolean isZoomTouched;


    @Override
    public void onPtzControlClick() {
        TGLog.i("CameraViewActivity", "onPtzControlClick: isVerticalDevice = " + DeviceItemHelper.isVerticalDevice(mDevice));
        if (DeviceItemHelper.isVerticalDevice(mDevice)) {
            mPlayerView.setOnPtzControlTouchListener(ptzControlListener);
        } else {
            if (isLandscape) {
                if (liveViewFragment == null) {
                    showLiveFragment(relCameraView.getLayoutParams(), false);
                }
                updateContainerWidth(false);
                if (liveViewFragment != null) {
                    liveViewFragment.setLandscape(true);
                    liveViewFragment.adjustInfoView(false, true, false);
                }
                TGLog.d("CameraPlayerView", "mFlContainer = " + mFlContainer.getVisibility());
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mFlContainer.getLayoutParams();
                lp.height = mWidth - DimenUtil.dp2px(this, 100f);
                mFlContainer.setLayoutParams(lp);
                toggleContainerVisibility();
            } else {
                if (mFeedControlDialog == null) {
                    mFeedControlDialog = new FeedControlDialog(this, 0, DeviceItemHelper.isFeedDevice(mDevice), ptzControlListener);
                    mFeedControlDialog.setDimBehind(false);
                    mFeedControlDialog.setCancelable(true);
                    mFeedControlDialog.setCanceledOnTouchOutside(false);
                    mFeedControlDialog.setOnDismissListener(CameraViewActivity.this::onFeedControlDialogDismiss);
                }
                mFeedControlDialog.show();
            }
        }
    }


    @Override
    public void onReconnectClick() {
        uploadLog("reconnect");
        // The connecting flag is cleared before connect() and the play-toolbar flag after it. The
        // retry count is reset so automatic reconnects start over.
        isConnecting = false;
        connect();
        connectionStateHelper.resetConnectCount();
        isPlayToolbarShow = false;
    }


    @Override
    public void onResolutionChanged(int index, int quality) {
        currentChannel = index;
        TGLog.d("EVENT_PLAY_TOOBAR_HIDE5 onResolutionChanged");
        setStreamCtrlCMD(quality, index);
        // EVENT_PLAY_TOOBAR_HIDE after 3000 ms re-arms the toolbar auto-hide.
        eventHandler.sendEmptyMessageDelayed(EVENT_PLAY_TOOBAR_HIDE, 3000);
        uploadLog("resolution");
    }


    @Override
    public void onRestart() {
        TGLog.d("CameraViewActivity", "onRestart " + mOrigin);
        super.onRestart();
        mPlayerView.mediaSyncStart();
        mPlayerView.screenSaveEnd();
        mPlayerView.updateBatteryShowStatus();
        if (mOrigin == 7) {
            CameraHub.getInstance().setEnableLocalApConnect(true);
            TGLog.i("CameraViewActivity", "setEnableLocalApConnect true  CameraViewActivity onRestart");
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (liveViewFragment != null && (mCurrentTabIndex == 0 || mCurrentTabIndex == -1)) {
            if (liveViewFragment.showAudioPermissionDialog) {
                return;
            }
        }

        TGLog.d("ZoomView", "onResume.zoomPos: " + deviceSettingsInfo.zoomPos + "onResume.zoomPos2: " + deviceSettingsInfo.zoomPos);
        if (mDevice != null && mDevice.isOnline()) {
            checkPrivateMode();
        }

        List<DeviceBellBean> list = PetSoundHelper.getInstance().getAllList();
        if (list != null && !list.isEmpty()) {
            mPlayerView.setPetVoiceList(list);
        }

        Activity activity = TGApplicationBase.getAppLifecycleCallbacks().getLastActivity();
        if (isPendingAddDeviceResume) {
            isPendingAddDeviceResume = false;
            if (activity instanceof AddDeviceHelperActivity) {
                fetchNoCardPrompt(noCardPromptDelay, "CameraViewActivityOnResume");
            } else {
                loadPopupWindow("CameraViewActivityOnResume");
            }
        } else if (activity instanceof AddDeviceHelperActivity) {
            fetchNoCardPrompt(noCardPromptDelay, "CameraViewActivityOnResume");
        }

        // resume() below gets the value from before this call
        boolean firstRun = isFirstRun;
        if (!firstRun) {
            queryServicePlan();
        }
        isFirstRun = false;

        if (mCamera != null) {
            TGLog.i("CameraLog", "this");
            mCamera.registerICameraListener(this);
        }
        TGLog.i("CameraViewActivity", "CameraViewActivity  onResume");
        if (mCamera != null) {
            batteryInfoVisible = PreferenceUtil.getBoolean(this, "pre_settings_picture_uuid_" + mCamera.uid, true);
            if (mDevice != null) {
                Camera camera = CameraHub.getInstance().getCamera(mDevice.uuid);
                if (camera != null && !TextUtils.isEmpty(camera.deviceName)) {
                    mCamera.deviceName = camera.deviceName;
                }
            }

            if (!TextUtils.isEmpty(mCamera.deviceName)) {
                deviceNameView.setText(mCamera.deviceName);
            }

            applySpeed(1);

            isMuteOn = PreferenceUtil.getBoolean(this, mDevice.id + "_mute_on", true);
            if (!isMuteOn && mDeviceFeature != null && (mDeviceFeature.supportMicrophoneTune || mDeviceFeature.supportMicrophoneMuteable || mDeviceFeature.supportMicrophone)) {
                if (deviceSettingsInfo != null && deviceSettingsInfo.microphoneOn == 1) {
                    isMuteOn = false;
                } else if (deviceSettingsInfo != null && deviceSettingsInfo.microphoneOn == 0 && !StringUtils.isEmpty(mDeviceFeature.microphoneInfo)) {
                    isMuteOn = true;
                    PreferenceUtil.setBoolean(this, mDevice.id + "_mute_on", true);
                }
            }
            mPlayerView.setMuteOn(isMuteOn);
            TGLog.d("CameraViewActivity", "onResume isMuteOn = " + isMuteOn);
            if (isMuteOn) {
                mCamera.stopAudio();
            } else {
                mCamera.startAudio();
            }
        }

        if (mPlayerView != null && mPlayerView.swapScreen(mDeviceFeature)) {
            applyAnalogZoom();
        }
        if (DeviceHelper.isSolar(mDevice)) {
            if (mPlayerView != null) {
                mPlayerView.setSolarDeviceRecordType();
            }
        }
        getPlayerView().updateForeSightState();
        resume(firstRun);
    }


    @Override
    public void onScreenCapClick() {
        uploadLog("screen_cap");
    }


    @Override
    public void onScreenClick() {
        requestDeviceSleep();
        postHideFlContainer();
    }


    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onScreenFullClick() {
        reToolbarHide();
        if (DeviceItemHelper.isVerticalDevice(mDevice)) {
            isFullScreen = !isFullScreen;
            mPlayerView.setVerticalToolBarVisibility(isFullScreen);
            updateFullScreenLayout();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        uploadLog("screen_full");

    }


    @Override
    public void onScreenShotResult(boolean suc) {
        reToolbarHide();
        if (suc) {
            showToast(R.string.picture_saved_successfully);
            // EVENT_THUMB_HIDE is posted 3000 ms after a saved screenshot.
            eventHandler.sendEmptyMessageDelayed(EVENT_THUMB_HIDE, 3000);
        } else {
            showToast(R.string.picture_saved_failed);
        }
        uploadLog("screen_shot");
    }


    public void onSelectResolutionClick(String text) {
        mPlayerView.onSelectResolutionClick(text, -1);
        toggleContainerVisibility();
    }


    public void onSelectSpeedClick(String text) {
        mPlayerView.onSelectSpeedClick(text);
        toggleContainerVisibility();
    }


    @Override
    public void onShowBar() {
        TGLog.d("EVENT_PLAY_TOOBAR_HIDE14");
        eventHandler.removeMessages(EVENT_PLAY_TOOBAR_HIDE);
    }


    @Override
    public void onShowNav(boolean show) {
        applyToolbarVisibility(View.VISIBLE);
        eventHandler.removeMessages(EVENT_PLAY_TOOBAR_HIDE);
        if (show) {
            eventHandler.sendEmptyMessageDelayed(EVENT_PLAY_TOOBAR_HIDE, 3000);
        }
        if (show && isLandscape && mFlContainer.getVisibility() == View.VISIBLE && !isPlaybackRunning) {
            mFlContainer.setVisibility(View.GONE);
        }
    }


    @Override
    public void onShowResolution(List<String> resolutionList) {
        TGLog.d("EVENT_PLAY_TOOBAR_HIDE5");
        if (AppUtil.isLandscape(this)) {
            if (liveViewFragment == null) {
                showLiveFragment(relCameraView.getLayoutParams(), false);
            }
            updateContainerWidth(false);
            if (liveViewFragment != null) {
                liveViewFragment.adjustInfoView(false, false, true);
                liveViewFragment.setResolutionInfo(resolutionList);
            }
            toggleContainerVisibility();
            TGApplicationBase.getInstance().putGlobalObject(7, mFlContainer.getVisibility() == View.VISIBLE);
        } else {
            TGApplicationBase.getInstance().removeGlobalObject(7);
            showResolutionDialog(resolutionList, mPlayerView.getIndex());
        }
    }


    @Override
    public void onShowSpeed(List<String> speedList1) {
        if (DeviceItemHelper.isVerticalDevice(mDevice)) {
            if (mPlayBackFragment != null) {
                mPlayBackFragment.showSpeedDialog();
                return;
            }
        }

        if (isLandscape) {
            TGLog.d("EVENT_PLAY_TOOBAR_HIDE5");
            if (mDeviceUIHelper.getPlaybackDisplay() != 0) {
                int displayPlayback = mDeviceUIHelper.getPlaybackDisplay() == 2 ? 1 : 2;
                if (mPlayBackFragment == null) {
                    showPlaybackFragment(relCameraView.getLayoutParams(), mDeviceUIHelper.getPlaybackDisplay(), displayPlayback, false);
                }
                updateContainerWidth(true);
                showPlaybackControl(false);
                mPlayBackFragment.setLayoutShow(false, true);
                mPlayBackFragment.setSpeedInfo(speedList1, isFullScreen);
            }
            toggleContainerVisibility();
        } else {
            showSpeedSheetDialog(speedList1);
        }
    }


    @Override
    public void onSpeedClick(int value) {
        applySpeed(value);
        uploadLog("speed");
    }


    @Override
    public void onStop() {
        TGLog.i("TGAdvertLog", "CameraViewActivity  onStop");
        showWebView();
        super.onStop();
    }


    @Override
    public void onSwitchPlayer(int index, boolean isSave2Local) {
        if (!isPlaybackRunning && mCamera != null && mCamera.isRunningLiveVideo()) {
            TGLog.d("ZoomView", "onSwitchPlayer setMultiChannelsStreamCtrl " + index + " " + JSON.toJSONString(isSave2Local));
            uploadLog("switch_player");
            updateSettingsIcon();
            if (mDevice != null) {
                MultiPlayerHelper.writeChannel(this, mDevice.uuid, index);
            }
            if (isSave2Local) {
                setMultiChannelsStreamCtrl(index);
            }
            if (mCamera != null) {
                mCamera.setPrimaryViewCmd(index);
            }
            putSettingsInfo();
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        TGLog.i("CameraViewActivity", "onTouchEvent");
        return super.onTouchEvent(event);
    }


    @Override
    public void onWifiSettings() {
        boolean tipsOff = PreferenceUtil.getBoolean(this, "pre_wifi_settings_tips_off");
        if (!tipsOff) {
            showSettingWifiDialog();
        } else {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            startActivity(intent);
        }
    }


    @Override
    public void onZoom(int type, float zoomPos, boolean fromSeekBar, int index) {
        isZoomTouched = true;
        reToolbarHide();
        TGLog.d("ZoomView", "lenses======" + zoomPos + ", type = " + type + ", index = " + index);
        if (mCamera == null) {
            return;
        }
        int delay = 0;
        if (type == 1) {
            float dur = 1.0f;
            if (mDeviceFeature != null) {
                DeviceFeature.ZoomFeature zoomFeature = mDeviceFeature.getZoomFeature(index);
                if (mDeviceFeature.supportZoom) {
                    if (zoomFeature.isInEndArea(zoomPos) ^ zoomFeature.isInEndArea(deviceSettingsInfo.zoomPos)) {
                        delay = 1000;
                    } else {
                        float current;
                        switch (index) {
                            case 0:
                                current = deviceSettingsInfo.zoomPos;
                                break;
                            case 2:
                                current = deviceSettingsInfo.zoomPos3;
                                break;
                            case 3:
                                current = deviceSettingsInfo.zoomPos4;
                                break;
                            default:
                                current = deviceSettingsInfo.zoomPos2;
                                break;
                        }
                        dur = Math.abs(current - zoomPos);
                    }
                }
                if (zoomFeature.isSingleZoom()) {
                    float current;
                    switch (index) {
                        case 0:
                            current = deviceSettingsInfo.zoomPos;
                            break;
                        case 2:
                            current = deviceSettingsInfo.zoomPos3;
                            break;
                        case 3:
                            current = deviceSettingsInfo.zoomPos4;
                            break;
                        default:
                            current = deviceSettingsInfo.zoomPos2;
                            break;
                    }
                    dur = Math.abs(current - zoomPos);
                }
            }
            TGLog.i("CameraViewActivity", "onZoom " + delay);
            saveZoomValue(zoomPos, index);
            switch (index) {
                case 0:
                    deviceSettingsInfo.zoomPos = zoomPos;
                    break;
                case 1:
                    deviceSettingsInfo.zoomPos2 = zoomPos;
                    break;
                case 2:
                    deviceSettingsInfo.zoomPos3 = zoomPos;
                    break;
                case 3:
                    deviceSettingsInfo.zoomPos4 = zoomPos;
                    break;
            }
            putSettingsInfo();
            TGThreadPool.executeOnUiThreadDelayed(() -> sendZoomPosition(zoomPos, -1, -1, index), delay);
            TGLog.d("ZoomView", "onZoom send lscale======" + zoomPos + ", dur = " + dur + ", index = " + index);
            applyAnalogZoom(zoomPos, dur, false, index, "zoom_default");
            mPlayerView.updateZoomLenses(zoomPos, index);
        } else if (type == 0) {
            sendZoomPosition(zoomPos, 0, 0, index);
        }
        if (fromSeekBar) {
            mPlayerView.hideZoomTextView(index);
            uploadLog("zoom_seekbar");
        } else {
            uploadLog("zoom_button");
        }
    }


    @Override
    public void onZoomCameraChanged(boolean changed, float scale, int index) {
        TGLog.d("lenses======" + scale + ", onZoomCameraChanged ");
        saveZoomValue(scale, index);
        mPlayerView.setLensesChanged();
    }


    @Override
    public void onZoomChangeState(float oldScale, float newScale, int index) {
        mPlayerView.setLensesChanged(newScale > oldScale);
    }


    @Override
    public void onZoomChanging(float scale, int index) {
        TGLog.d("scale = " + scale + ", index = " + index);
        mPlayerView.setZoomTextView(scale + "x", index);
        reToolbarHide();
    }


    public void reToolbarHide() {
        TGLog.d("EVENT_PLAY_TOOBAR_HIDE2");
        eventHandler.removeMessages(EVENT_PLAY_TOOBAR_HIDE);
        eventHandler.sendEmptyMessageDelayed(EVENT_PLAY_TOOBAR_HIDE, 3000);
    }


    @Override
    public void receiveAudioData(AVFrames avFrames) {
        mPlayerView.receiveAudioData(avFrames);
        if (null != avFrames) {
            byte[] avAData = avFrames.getData();
            if ((null != avAData) && (0 < avAData.length)) {
                P2PReport.data_bytes += avAData.length;
            }
        }
    }


    @Override
    public void receiveIOCtrlData(int index, byte[] buffer) {
        boolean isDriveRec = mDeviceFeature != null && mDeviceFeature.isDriveRec;
        TGLog.i("PrePositionAdapter", "receiveIOCtrlData type = " + index);
        super.receiveIOCtrlData(index, buffer);
        runOnUiThread(() -> dispatchIOCtrlCommand(index, buffer, isDriveRec));
    }


    @Override
    public void receiveSubVideoData(AVFrames avFrames) {
        TGLog.i("SdCardPlayBackFragment", "receiveSubVideoData subType = " + avFrames.getSubType());
        safeReportFirstFrame();
        runOnUiThread(() -> onVideoMiniData(avFrames));
    }


    @Override
    public void receiveUpdateConnectStates(int state) {
        TGLog.d("TG_", "CameraViewActivity state = " + state);
        super.receiveUpdateConnectStates(state);
        runOnUiThread(() -> onConnectState(state));
    }

    public boolean connectPending;

    public Runnable refreshRunnable;


    public int cameraViewHeight = 0;


    @Override
    public void receiveVideoData(AVFrames avFrames) {
        if (avFrames.getSubType() != 1 && avFrames.getSubType() != 2) {
            safeReportFirstFrame();
            if (!P2PReport.isPlayerStart) {
                P2PReport.initPlayerInfo();
                P2PReport.isPlayerStart = true;
                if (playType != 0 && isPlaybackRunning) {
                    P2PReport.playType = playType;
                } else {
                    P2PReport.playType = 0;
                }
            }
            if (mCamera != null && mCamera.getClickTime() > 0L) {
                if (playType == 0 || playType == 1) {
                    P2PReport.reportFirstAVFrame(mCamera, deviceSettingsInfo, mDevice, String.valueOf(playType), getFrom());
                    mCamera.setClickTime(0L);
                }
            }
            // 车机SD卡回放时需要修正帧数据
            if (playType == 1 && isPlaybackRunning && mPlayBackFragment instanceof SdCardPlayBackFragment && DeviceHelper.isCar(mDevice)) {
                TimeLapseAVFrames timeLapseAVFrames = new TimeLapseAVFrames(avFrames);
                mPlayBackFragment.fixVideoFrame(timeLapseAVFrames);
                mPlayerView.receiveVideoData(timeLapseAVFrames);
            } else {
                mPlayerView.receiveVideoData(avFrames);
            }
            byte[] data = avFrames.getData();
            writeVideoData(data);
            if (mDeviceFeature != null && mDeviceFeature.recordFun != 0) {
                TGThreadPool.executeOnUiThread(() -> updateRecordFunction(avFrames));
            }
            if (data != null && data.length > 0) {
                frameCounter += data.length;
                P2PReport.data_bytes += (long) data.length;
            }
            getGetEnv();
            return;
        }
        receiveSubVideoData(avFrames);
    }


    @Override
    public void reportFirstFramePrepare() {
        if (!firstFramePrepareReported) {
            BrirolinVideoPlayStatistics.SuccessfulVideoLoad.getInstance().reportFailedInTheFuture();
            //设置用时
            BrirolinVideoPlayStatistics.reportRealTimeFirstFramePrepare(DeviceTypeHelper.isWifiDevice(mDevice.device_type));
            BrirolinVideoPlayStatistics.resetStartTimeP2P();
            firstFramePrepareReported = true;
        }
    }


    @Override
    public void reportFirstFrameP2P() {
        if (!firstFrameP2PReported) {
            BrirolinVideoPlayStatistics.reportRealTimeFirstFrameP2P(DeviceTypeHelper.isWifiDevice(mDevice.device_type));
            BrirolinVideoPlayStatistics.resetStartTimeRequestVideoData();
            firstFrameP2PReported = true;
        }
    }


    public void removeWatch2Report() {
        watchTimeReportAsync(true);
        if (watchTimeRunnable != null) {
            watchTime.setStartLiveTime(0L);
            eventHandler.removeCallbacks(watchTimeRunnable);
            watchTimeRunnable = null;
        }
    }


    @Override
    public void removeSleep() {
        if (refreshRunnable != null) {
            eventHandler.removeCallbacks(refreshRunnable);
        }
    }


    @Override
    public void serviceStatus() {
        if (mDevice != null) {
            ServiceStatusHelper.getDeviceBanner(mDevice.uuid, list -> updateServiceStatusTips(list));
        }
    }


    @Override
    public void setLiveClicked(boolean clicked) {
        if (liveViewFragment != null) {
            liveViewFragment.setClicked(clicked);
        }
    }


    @Override
    public void setPtzControlViewVisible(boolean visible) {
        if (AppUtil.isLandscape(this)) {
            if (!visible) {
                mFlContainer.setVisibility(View.GONE);
            }
            if (liveViewFragment != null) {
                liveViewFragment.setPtzControlViewVisible(visible);
            }
        } else {
            if (mDeviceUIHelper.getPlaybackDisplay() != 0) return;
            boolean needRefresh = false;
            boolean isVisible = visible;
            if (mDeviceFeature != null && mDeviceFeature.support2Lenses && !mDeviceFeature.supportMultiChannels && !DeviceFeatureHelper.supportFourWayChannels(mDeviceFeature)) {
                if (!isVisible) {
                    // 如果没显示PTZ，计算高度的时候，要传递PTZ真实是否显示
                    boolean ptzVisible = mDeviceFeature.supportPTZ || mDeviceFeature.supportPTZ2;
                    isVisible = ptzVisible;
                }
                if (!isVisible && DeviceHelper.isLamp(mDevice)) {
                    cameraViewHeight = computeHeightDiff();
                } else {
                    if (!isVisible) {
                        if (!DeviceFeatureHelper.supportThreeWayChannels(mDeviceFeature) && !DeviceItemHelper.isFeedDevice(mDevice)) {
                            //不是三信道且不是feed设备，用等比的高度
                            cameraViewHeight = getPlayerHeightWithoutStatusBar();
                        } else {
                            //三信道及feed
                            cameraViewHeight = computeHeightDiff();
                        }
                    } else {
                        cameraViewHeight = computeHeightDiff();
                    }
                }
            } else if (!isVisible && DeviceHelper.isLamp(mDevice)) {
                cameraViewHeight = computeHeightDiff();
            } else {
                if (!isVisible) {
                    if (!DeviceFeatureHelper.supportThreeWayChannels(mDeviceFeature) && !DeviceItemHelper.isFeedDevice(mDevice)) {
                        //不是三信道且不是feed设备才用等比的高度
                        cameraViewHeight = getPlayerHeightWithoutStatusBar();
                    } else {
                        //三信道及feed 隐藏PTZ时计算全高
                        cameraViewHeight = computeHeightDiff();
                    }
                } else {
                    cameraViewHeight = computeHeightDiff();
                }
            }

            final ViewGroup.LayoutParams layoutParams = relCameraView.getLayoutParams();
            updatePlayHeight();
            final int prePlayerHeight = layoutParams.height;
            if (prePlayerHeight != cameraViewHeight) {
                mPlayerView.setCameraViewSize(cameraViewHeight);
                animateCameraViewHeight(layoutParams.height, cameraViewHeight, 100L, "serve");
            } else {
                if (mDeviceFeature != null && mDeviceFeature.support2Lenses && !mDeviceFeature.supportMultiChannels) {
                    needRefresh = true;
                }
            }
            if (liveViewFragment != null) {
                liveViewFragment.setPtzControlViewVisible(visible);
            }
            if (needRefresh) {
                if (isPlaybackFragmentVisible()) {
                    if (CameraViewHelper.supportMultiChannelsPlaybackVertical(mDeviceFeature, mDevice, getBaseContext())) {
                        mPlayerView.updateView();
                    }
                    mPlayBackFragment.addPlayBackFooterView();
                }
                if (isLiveFragmentVisible()) {
                    liveViewFragment.updateDeviceFeature(mDeviceFeature);
                    mPlayerView.updateView();
                }
            }

        }
    }


    public void requestWatchTime() {
        if (isLocalConnect()) return;

        if (DeviceHelper.isCarPrimary(mDevice)) {
            boolean isCarPrimaryWatchEnd = CarWatchTimeHelper.isCarPrimaryWatchEnd(watchTime);
            if (isCarPrimaryWatchEnd) return;
            if (watchTimeRunnable == null) {
                if (watchTime.getTotal() == -1) return;
                watchTimeRunnable = () -> CameraViewActivity.this.requestWatchTime2();
                eventHandler.removeCallbacks(watchTimeRunnable);
                eventHandler.postDelayed(watchTimeRunnable, watchTime.getWatchTimeInterval());
            }
            // 再判断是否需要上报
            if (System.currentTimeMillis() - watchTime.getStartLiveTime() >= watchTime.getWatchTimeInterval()) {
                watchTimeReportAsync(false);
            }
        }
    }


    @Override
    public void requestDeviceSleep() {
        if (isLocalConnect()) return;
        if (DeviceHelper.mustSleep(mDevice) && checkDeviceAvailable()) {
            if (refreshRunnable == null) {
                refreshRunnable = () -> {
                    openSleepLock();
                };
            }
            long sleepTime = deviceSettingsInfo.sleepTime == 0 ? 5 * 60 * 1000L : deviceSettingsInfo.sleepTime;
            TGLog.i("CameraViewActivity", "deviceSettingsInfo sleepTime: " + (sleepTime / 1000));
            eventHandler.removeCallbacks(refreshRunnable);
            eventHandler.postDelayed(refreshRunnable, sleepTime);
        }
    }


    public void setTabView() {
        if (tabSwitchView != null) {
            tabSwitchView.setVisibility(isLandscape ? View.GONE : View.VISIBLE);
        }

        ViewPager viewPager = (NoSwipeViewPager) findViewById(com.tg.app.R.id.viewPager);
        int count;
        List<View> viewList = new ArrayList<>();
        List<String> messageCountList = new ArrayList<>();
        String livePlay = ResourcesUtil.getString(R.string.text_map_drive_car);
        String tabText = livePlay;
        // tabNames is appended to without being cleared, so indexOf below returns the first
        // matching entry.
        tabNames.add(livePlay);
        messageCountList.add("");
        List<Integer> imgList = new ArrayList<>();
        if (!LanguageUtils.isChinese(this)) imgList.add(com.module.commonui.R.drawable.ic_play);
        if (isShowCloudPlayback()) {
            String cloudPlay = ResourcesUtil.getString(R.string.text_label_cloud_video);
            tabNames.add(cloudPlay);
            tabText = tabText + "," + cloudPlay;
            if (mDevice != null) {
                IconEntranceBean iconEntranceBean = mDevice.findService("CLOUD_SERVICE_STORAGE");
                if (iconEntranceBean != null) {
                    if (iconEntranceBean.getBadge() != null && iconEntranceBean.getBadge().getText() != null) {
                        messageCountList.add(iconEntranceBean.getBadge().getText());
                    } else {
                        messageCountList.add("");
                    }
                } else {
                    messageCountList.add("");
                }
            } else {
                messageCountList.add("");
            }
            if (!LanguageUtils.isChinese(this)) imgList.add(com.module.commonui.R.drawable.ic_cloud);
            count = 2;
        } else {
            count = 1;
        }
        if (isPlaybackAvailable()) {
            String sdcardPlay = ResourcesUtil.getString(R.string.text_label_sd_card_video);
            tabNames.add(sdcardPlay);
            tabText = tabText + "," + sdcardPlay;
            count++;
            messageCountList.add("");
            if (!LanguageUtils.isChinese(this)) imgList.add(com.module.commonui.R.drawable.ic_card);
        }

        if (DeviceHelper.isSentinelDevice(mDevice)) {
            String aiSentry = ResourcesUtil.getString(R.string.ai_sentry);
            tabNames.add(aiSentry);
            tabText = tabText + "," + aiSentry;
            count++;

            if (mDevice != null) {
                IconEntranceBean iconEntranceBean = mDevice.findService("CLOUD_SERVICE_AI_SUMMARY");
                if (iconEntranceBean != null) {
                    if (iconEntranceBean.isExpired()) {
                        messageCountList.add(com.blankj.utilcode.util.StringUtils.getString(R.string.service_expired));
                    } else if (iconEntranceBean.isFreeReceive()) {
                        messageCountList.add(com.blankj.utilcode.util.StringUtils.getString(R.string.free_receive));
                    } else {
                        messageCountList.add("");
                    }
                } else {
                    messageCountList.add("");
                }
            } else {
                messageCountList.add("");
            }
            if (!LanguageUtils.isChinese(this)) imgList.add(com.module.commonui.R.drawable.ic_ai_new);
        }

        for (int index = 0; index < count; index++) {
            viewList.add(new View(this));
        }

        viewPager.setAdapter(new TGViewPagerAdapter(viewList));
        if (tabSwitchView != null) {
            tabSwitchView.setViewPager(viewPager);
            tabSwitchView.setTabEventListener(tabEventListener);
        }
        int selectIndex = 0;
        if (tabSwitchView != null) {
            int playbackDisplay = mDeviceUIHelper.getPlaybackDisplay();
            if (mCurrentTabIndex != -1) {
                TGLog.d("tabChange", "mCurrentTabIndex = " + mCurrentTabIndex);
                selectIndex = mCurrentTabIndex;
            } else if (messageFragment != null) {
                selectIndex = count - 1;
                TGLog.d("tabChange", "messageFragment != null  count =  " + count + ", position = " + selectIndex);
            } else if (playbackDisplay == 1) {
                selectIndex = tabNames.indexOf(ResourcesUtil.getString(R.string.text_label_cloud_video));
                TGLog.d("tabChange", "PLAY_MODE_BACK_CLOUD count =  " + count + ", position = " + selectIndex);
                if (selectIndex < 0)
                    selectIndex = 0;

                getPlayerView().setOnControlClickListener(CameraViewActivity.this::setPlayBackControl);

            } else if (playbackDisplay == 2) {
                selectIndex = tabNames.indexOf(ResourcesUtil.getString(R.string.text_label_sd_card_video));
                TGLog.d("tabChange", "PLAY_MODE_BACK_SDCARD count =  " + count + ", position = " + selectIndex);
                if (selectIndex < 0)
                    selectIndex = 0;
            }
            if (LanguageUtils.isChinese(this)) {
                tabSwitchView.setText(tabText, messageCountList, this, (UIUtil.getScreenWidth(this) - DimenUtil.dp2px(this, 20)) / count, selectIndex);
            } else {
                tabSwitchView.setImages(this, imgList, messageCountList, (UIUtil.getScreenWidth(this) - DimenUtil.dp2px(this, 20)) / count, selectIndex);
            }
        }
        if (selectIndex > 0) {
            TGLog.d("tabChange", "setSelectIndex    position = " + selectIndex);
            tabSwitchView.setSelectIndex(selectIndex);
        }
        mCurrentTabIndex = selectIndex;
    }


    @Override
    public boolean showDeviceBannerState(boolean isTip) {
        boolean show = super.showDeviceBannerState(isTip);
        if (!isLandscape) {
            ViewGroup.LayoutParams errorParams = errorView.getLayoutParams();
            if (errorParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) errorParams;
                params.bottomMargin = show ? DimenUtil.dp2px(this, 90) : DimenUtil.dp2px(this, 50);
                errorView.setLayoutParams(params);
            }
            ViewGroup.LayoutParams layoutParamsPlay = mPlayerView.getLayoutParams();
            if (layoutParamsPlay instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParamsPlay;
                params.bottomMargin = show ? DimenUtil.dp2px(this, 90) : DimenUtil.dp2px(this, 50);
                mPlayerView.setLayoutParams(params);
            }
        }
        return show;
    }


    public void resume(boolean resetData) {
        bindCameraListeners();
        // 2 表示已连接
        if (mCamera != null && mCamera.connectionState == 2) {
            TGLog.i("CameraViewActivity", "CameraViewActivity  CONNECTION_STATE_CONNECTED");
            if (isNetworkOk) {
                requestFeatureList();
            } else {
                getGetEnv();
            }
            if (!mCamera.isRunningLiveVideo()) {
                TGLog.i("CameraViewActivity", "CameraViewActivity  CONNECTION_STATE_CONNECTED1");
                startLive(resetData);
                getPlayerView().mediaSyncStart();
            }
        } else {
            if (isLocalConnect() && !connectPending) {
                isLocalConnect();
                return;
            }
            connect();
            hideTopInfoIfDisconnected();
        }
        getWorkOrder();
        showLampDeviceTip(this, mDevice);

        // Resetting lastRequestCode makes this restore run once after returning from request
        // code 2.
        if (messageFragment != null && lastRequestCode == 2) {
            lastRequestCode = 0;
            toggleMute();

            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(com.tg.app.R.anim.push_botton_in, com.tg.message.R.anim.push_botton_out)
                    .replace(com.tg.app.R.id.camera_view_container, messageFragment)
                    .commitNow();
            int toolbarHeight = DimenUtil.dp2px(this, 50);
            int playerHeight = toolbarHeight;
            boolean hasServiceBanner = hasServiceBanner();

            if (DeviceItemHelper.isVerticalDevice(mDevice)) {
                if (hasServiceBanner) {
                    playerHeight += DimenUtil.dp2px(this, 40);
                }
            } else {
                int presetHeight = DimenUtil.dp2px(this, 50);
                if (hasServiceBanner) {
                    playerHeight += DimenUtil.dp2px(this, 40);
                }
                playerHeight = Math.max(playerHeight, presetHeight);
            }
            relToolbar.setVisibility(View.GONE);
            mPlayerView.setCameraViewSize(playerHeight);
            ViewGroup.LayoutParams layoutParams = relCameraView.getLayoutParams();
            TGLog.d("CameraPlayerView", "1 == height=" + layoutParams.height + ",playbackHeight = " + playerHeight);
            if (mDeviceFeature != null) {
                animateCameraViewHeight(layoutParams.height, playerHeight, 300L, "click");
            } else {
                setCameraViewHeight(playerHeight);
            }
        } else {
            if (resetData) setTabView();
        }
    }


    @Override
    public void setStreamCtrlCMD(int type, int channel) {
        if (isPlaybackRunning) {
            return;
        }
        if (DeviceHelper.isCar(mDevice) && mOrigin == 1 && !DeviceHelper.isBatteryDevice(mDevice) && !CameraHub.getInstance().isEnableLocalApConnect()) {
            // 车机设备且非电池、非本地AP直连时不保存画质
        } else {
            if (deviceSettingsInfo != null && mDeviceFeature != null) {
                if (channel == 3) {
                    deviceSettingsInfo.quality4 = type;
                } else if (channel == 1) {
                    deviceSettingsInfo.quality2 = type;
                } else if (channel == 2) {
                    deviceSettingsInfo.quality3 = type;
                } else {
                    deviceSettingsInfo.setQuality(type);
                }
            }
        }
        cmdHelper.setStreamCtrlCMD(channel, type);
        TGLog.i("CameraViewActivity", "setStreamCtrlCMD type = " + type);
        TGLog.i("CameraViewActivity", "setStreamCtrlCMD channel = " + channel);
    }


    // 画质为0时按5下发
    public void setMultiChannelsStreamCtrl(int channel) {
        TGLog.i("CameraViewActivity", "setMultiChannelsStreamCtrl = " + channel + ", isEqu = ");
        int defSubChannel = channel == 0 ? 1 : 0;
        int defType = deviceSettingsInfo != null ? (defSubChannel == 0 ? deviceSettingsInfo.getQuality() : deviceSettingsInfo.quality2) : 5;
        if (defType == 0) {
            cmdHelper.setStreamCtrlCMD(defSubChannel, 5);
            defType = 5;
        } else {
            setStreamCtrlCMD(defType, defSubChannel);
        }

        if (DeviceHelper.supportThreeWayChannels(mDeviceFeature, mDevice)) {
            int defSubChannel3 = (defSubChannel != 0 || channel == 1) ? 2 : 1;
            int type3 = defType;
            if (deviceSettingsInfo != null) {
                type3 = defSubChannel3 == 1 ? deviceSettingsInfo.quality2 : deviceSettingsInfo.quality3;
            }
            if (type3 == 0) {
                cmdHelper.setStreamCtrlCMD(defSubChannel3, 5);
            } else {
                setStreamCtrlCMD(type3, defSubChannel3);
            }
        }

        currentChannel = channel;
        TGLog.i("CameraViewActivity", "setMultiChannelsStreamCtrl channel = " + currentChannel);
        int type = deviceSettingsInfo != null ? deviceSettingsInfo.getQuality() : 5;
        if (deviceSettingsInfo != null) {
            if (channel == 1) {
                type = deviceSettingsInfo.quality2;
            } else if (channel == 2) {
                type = deviceSettingsInfo.quality3;
            } else if (channel == 3) {
                type = deviceSettingsInfo.quality4;
            }
        }
        if (type == 0) {
            cmdHelper.setStreamCtrlCMD(channel, 5);
        } else {
            setStreamCtrlCMD(type, channel);
        }
    }


    public void settingsClick() {
        uploadLog("settings");
        if (isPresetOrResetSupported()) {
            showSettingsBottomSheet();
        } else {
            jumpSettings();
        }
    }



    public String jumpEventTime;



    public void showPTZOptimization() {
        if (mCamera == null || !mCamera.isConnected())
            showToast(R.string.live_offline);
        else {
            mCamera.sendPTZCMD(35, 0);
            TGToast.showToast(R.string.txt_camera_needs_seconds);
            // PTZ controls stay disabled until enablePtzControl runs 20000 ms later.
            setPtzControlClickable(false);
            TGThreadPool.executeOnUiThreadDelayed(this::enablePtzControl, 20000);
        }
    }


    /**
     * 创建多功能设置弹层内容
     */
    public void showSettingsBottomSheet() {

        BottomSheetListDialog dialog = getBottomSheetDialog();
        // set bottom sheet dialog item list
        List<BottomSheetListDialog.BottomSheetItem> dataList = new ArrayList<BottomSheetListDialog.BottomSheetItem>();

        {
            String shareString = getResources().getString(R.string.device_function_settings);
            dataList.add(new BottomSheetListDialog.BottomSheetItem(1,
                    0, shareString));
        }


        if (DeviceFeatureHelper.presetPoint(mDeviceFeature) && !isPlaybackRunning && !StringUtils.equalsIgnoreCase("5920020", "HSAB") && !isSupportCruise()) {
            String shareString = getResources().getString(R.string.bottom_sheet_pre_position);
            dataList.add(new BottomSheetListDialog.BottomSheetItem(2,
                    0, shareString));
        }

        //镜头优化
        if (DeviceFeatureHelper.supportPTZ(mDeviceFeature) && DeviceFeatureHelper.parseReset(mDeviceFeature) && !StringUtils.equalsIgnoreCase("5920020", "HSAB")){
            if (mDevice == null || !mDevice.isPhysicalCameraClose()) {
                dataList.add(new BottomSheetListDialog.BottomSheetItem(8,
                        0, getResources().getString(R.string.txt_optimizatio_ptz)));
            }
        }

        CameraViewActivity that = this;
        CameraBottomSheetDialogHelper.showSettingsBottomSheet(dialog, dataList, (type, content, parm1) -> that.handleDeviceMessage(type, content, parm1));

    }


    @Override
    public void showToolbarView() {
        if (mPlayerView != null) {
            mPlayerView.showToolbarView();
        }
    }


    /**
     * show web view
     */
    public void showWebView() {
        if (mPlayBackFragment != null) {
            webUrl = "";
            mPlayBackFragment.setWebUrl("");
            mPlayBackFragment.showWebView();
        } else if (liveViewFragment!=null&&liveViewFragment instanceof CameraLiveFragment) {
            webUrl = "";
            liveViewFragment.setWebUrl("");
            liveViewFragment.showWebView();
        }
    }



    @Override
    public void startLive() {
        startLive(isFirstRun);
    }


    public void startPlayback() {
        if (mPlayBackFragment != null&&mPlayBackFragment instanceof SdCardPlayBackFragment) {
            ((SdCardPlayBackFragment)mPlayBackFragment).rePlayCurrentTime();
        }

    }


    @Override
    public void updateLayout(boolean isLandscape) {
        super.updateLayout(isLandscape);
        if (isLandscape && isPlaybackFragmentVisible() && CameraViewHelper.supportMultiChannelsPlaybackVertical(mDeviceFeature, mDevice, this)) {
            int playbackHeight = CameraViewHelper.getPlaybackHeight(mDeviceFeature, mDevice, this);
            if (hasServiceBanner()) {
                playbackHeight += DimenUtil.dp2px(this, 40f);
            }
            setCameraViewHeight(playbackHeight);
        }
        if (DeviceHelper.supportThreeWayChannels(mDeviceFeature, mDevice)) {
            mPlayerView.setDeviceFeature(mDeviceFeature);
            onAdjustHeight(false);
        }
    }


    public final void showPlaybackFragment(ViewGroup.LayoutParams lp, int h, int origin, boolean isForeignOriginFive) {
        liveViewFragment = null;
        messageFragment = null;

        relToolbar.setVisibility(View.VISIBLE);
        initPlayBackFragment(origin, isForeignOriginFive, "home_page", webUrl, webViewHeight);
        TGLog.d("relCameraView", "3 == height=" + lp.height + ",w = " + lp.width);
        if ((h != 0 && h != 3) || (!isForeignOriginFive)) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(com.tg.app.R.id.camera_view_container, mPlayBackFragment)
                    .commitAllowingStateLoss();
        } else {
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(com.tg.app.R.anim.push_botton_in, com.tg.message.R.anim.push_botton_out)
                    .replace(com.tg.app.R.id.camera_view_container, mPlayBackFragment)
                    .commitNow();
            int playbackHeight = CameraViewHelper.getPlaybackHeight(mDeviceFeature, mDevice, this);

            boolean hasBanner = hasServiceBanner();
            if (DeviceItemHelper.isVerticalDevice(mDevice)) {
                if (hasBanner) {
                    playbackHeight += DimenUtil.dp2px(this, 40f);
                }
            } else {
                int liveHeight = mPlayerView.getCurPlayerHeight()
                        + DimenUtil.dp2px(this, 50f);
                if (hasBanner) {
                    if (mPlayerView.getCurPlayerHeight() < 1) {
                        playbackHeight += DimenUtil.dp2px(this, 40f);
                    } else {
                        liveHeight += DimenUtil.dp2px(this, 40f);
                    }
                }
                playbackHeight = Math.max(playbackHeight, liveHeight);
                if (mPlayerView.getCurPlayerHeight() != 0) {
                    playbackHeight = liveHeight;
                }
            }
            mPlayerView.setCameraViewSize(playbackHeight);
            TGLog.d("CameraPlayerView", "1 == height=" + lp.height + ",playbackHeight = " + playbackHeight);
            final int fPlaybackHeight = playbackHeight;

            if (mDeviceFeature != null) {
                animateCameraViewHeight(lp.height, fPlaybackHeight, 300, "click");
            } else {
                setCameraViewHeight(fPlaybackHeight);
                if (DeviceItemHelper.isVerticalDevice(mDevice)) {
                    mPlayerView.updateCameraViewSize();
                }
            }
        }

        getPlayerView().setOnControlClickListener((isPlaying) -> setPlayBackControl(isPlaying));
    }


    public final void updatePlayerStatusOnUiThread(int status, boolean stop) {
        runOnUiThread(() -> updatePlayerStatus(status, stop));
    }


    public final void updatePlaybackBuyButton() {
        if (mDeviceUIHelper.getPlaybackDisplay() == 1) {
            Button btnGuideBuy = findViewById(com.tg.app.R.id.btn_playback_view_buy);
            btnGuideBuy.setVisibility(View.VISIBLE);
            if (DeviceHelper.isDeviceForeignIccid(mDevice)) {
                showForeignIccidNotice();
            } else {
                if (DeviceHelper.isLamp(mDevice)) {
                    stopLiveAndCleanup();
                    mPlayerView.setPlayerStatus(23);
                } else if (DeviceHelper.isWifiDevice(mDevice)) {
                    stopLiveAndCleanup();
                    mPlayerView.setPlayerStatus(7);
                } else if (DeviceHelper.isCar(mDevice)) {
                    stopLiveAndCleanup();
                    mPlayerView.setPlayerStatus(15);
                }
            }
        }
    }


    public final boolean shouldShowMultiChannelLayout() {
        boolean isLiveMode = (isLiveFragmentVisible() && !isLandscape);
        boolean isVerticalPlayBack = CameraViewHelper.supportMultiChannelsPlaybackVertical(mDeviceFeature, mDevice, getBaseContext());
        return DeviceHelper.supportMultiChannels(mDeviceFeature, mDevice) && !isVerticalPlayBack && isLiveMode;
    }


    public final void showPrePositionDialog() {
        if (mCurrentTabIndex == 0) {
            ViewGroup.LayoutParams lpFrame = relCameraView.getLayoutParams();
            int playbackHeight = CameraViewHelper.getPlaybackHeight(mDeviceFeature, mDevice, this);
            final int fPlaybackHeight = hasServiceBanner() ? (playbackHeight + DimenUtil.dp2px(this, 40f)) : playbackHeight;
            animateCameraViewHeight(lpFrame.height, fPlaybackHeight, 300, "click");
        }

        prePositionHelper = new PrePositionDialog(this, mDeviceFeature, dialog -> {
            onFloatingWindowDismiss(dialog);
        });

        prePositionHelper.setOnPtzControlTouchListener(ptzControlListener);
        prePositionHelper.setCamera(mCamera, mDeviceFeature == null ? 0 : (short) mDeviceFeature.currentPlayer);
        prePositionHelper.show();
    }


    public final void loadPopupWindow(String scene) {
        HashMap<String, Object> params = new HashMap<>();
        long currentTime = System.currentTimeMillis();
        params.put("from", "device_realtime");
        params.put("timestamp", currentTime / 1000);
        params.put("click_page", "foreground");
        params.put("scene", "foreground");

        if (null != mDevice) {
            params.put("device_id", mDevice.id);
        }

        TGHttp httpClient = TGHttp.getInstance();
        httpClient.getPopups(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<PopWindowBean>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Both failure paths make the same setPendingAddDeviceResume(this, true)
                        // call as each other.
                        CameraViewActivity.setPendingAddDeviceResume(CameraViewActivity.this, true);
                    }

                    @Override
                    public void onOtherError(String desc) {
                        super.onOtherError(desc);
                        CameraViewActivity.setPendingAddDeviceResume(CameraViewActivity.this, true);
                    }

                    @Override
                    public void onSuccess(PopWindowBean result) {
                        //是否为debug需要自动弹出测试弹窗
                        boolean needDebug = PreferenceUtil.getBoolean(TGApplicationBase.getApplication(), "com.tg.app.SP_POPUP_ENABLE");
                        if (needDebug) {
                            result.gap = 10 * 1000L;
                            result.show = true;
                            result.content_url = "/webview/services/dialog/promotion?device_id=13716910&uuid=6E3BQAD8UC55&type=app_popup_sentry_msg_count&spm=popup.app_popup_sentry_msg_count";
                            result.popup_height = "600dp";
                            result.popup_margin = "30dp";
                            result.popup_position = "center";
                            result.popup_transparent = true;
                            result.popup_type = "device_realtime";
                        }

                        // A gap of 0 leaves the stored prompt delay unchanged.
                        if(result.gap!=0) CameraViewActivity.setNoCardPromptDelay(CameraViewActivity.this, result.gap);

                        if (result.show && !StringUtils.isEmpty(result.content_url) && !StringUtils.isEmpty(result.popup_height)) {
                            ActivityHelper.gotoAddDeviceHelperPage(CameraViewActivity.this, result.content_url, result.can_close, result.popup_height, result.popup_margin, result.popup_position, result.popup_transparent, "key_from_device_tip");
                        }
                    }
                });
    }

    /***
     * 创建录音机
     */
    public final void buildAudioRecorder(){

        if(audioRecorder == null){
            audioRecorder = AudioRecorder.getInstance();
        } else {
            audioRecorder.release();
        }

        boolean supportTalkBack = CameraViewHelper.isTalkback2W(getBaseContext());
        audioRecorder.setAudioSampleRate(DeviceFeatureHelper.getAudioFmtSample(mDeviceFeature));
        Log.i("buildAudioRecorder", "supportTalkBack =" + supportTalkBack + ",  mDeviceFeature.aec =" + (mDeviceFeature != null && mDeviceFeature.aec));

        audioRecorder.createDefaultAudio(supportTalkBack || (mDeviceFeature != null && mDeviceFeature.aec));

        Log.d("Audio","buildAudioRecorder init");
    }




    public final void applyAnalogZoom(float zoomStart, float zoomEnd, boolean isAdd, int playbackSpeed, String from) {
        mPlayerView.analogZoom(zoomStart, (int) (3000 * zoomEnd), isAdd, playbackSpeed, from);
    }



    public final void onScreenSaveEnd() {
        mPlayerView.screenSaveEnd();
    }



    public final void initCameraParams(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            jumpEventTime = getIntent().getStringExtra("ext_jump_event_time");
            TGLog.d("CameraViewActivity", "[getParams] jumpTime=" + jumpEventTime + ", savedInstanceState=" + savedInstanceState);
            boolean isForeignOriginFive = isFromOriginTwo();

                if (!isForeignOriginFive && mOrigin != 8 && mOrigin != 9) {
                    mDeviceUIHelper.setPlaybackDisplay(0);
                    if (mOrigin == 7){
                        if (mCamera != null) {
                            mCamera.enableLanSearch();
                            TGLog.i("CameraViewActivity", "setMaxAdaptiveThreshold 1000");
                            if (mPlayerView.isSinglePlayModeForSDCard()) {
                                VideoBufferingConfigure.setThreshold(1500L);
                            } else {
                                VideoBufferingConfigure.setThreshold(200L);
                            }
                        }
                    }else {

                        //提高直播buffer加载
                        if (mPlayerView.isSinglePlayModeForSDCard()) {
                            VideoBufferingConfigure.setThreshold(1500L);
                        } else {
                            VideoBufferingConfigure.setThreshold(150L);
                        }
                        if (!CameraHub.getInstance().isEnableLocalApConnect()) {
                            if (mDevice != null && mCamera != null) {
                                mCamera.disableLanSearch(mDevice.password);
                            }
                        }

                        // CAR HIDE RESOLUTION
                        if (DeviceHelper.isCar(mDevice)) {
                            TGLog.i("CameraViewActivity", "setResolutionHide");
                            mPlayerView.setResolutionHide(true);
                        }

                    }

                    //直播页面
                    initLiveFragment();

                    if ((DeviceHelper.isGPSCar(mDevice) || DeviceItemHelper.isTrailCam(mDevice)) && !isLocalConnect()) {
                        int playbackHeight = (int) getResources().getDimension(R.dimen.player_height)
                                + DimenUtil.dp2px(this, 50f);
                        if (!DeviceFeatureHelper.supportSpeaker(mDeviceFeature)) {
                            playbackHeight += DimenUtil.dp2px(this, 70f);
                        }

                        if (hasServiceBanner()) {
                            playbackHeight += DimenUtil.dp2px(this, 40f);
                        }
                        setCameraViewHeight(playbackHeight);
                    } else {
                        setCameraViewHeight(cameraViewHeight);
                    }
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(com.tg.app.R.id.camera_view_container, liveViewFragment)
                            .commitNow();

                    showOpenServer();


                    logSdCardVisibility();
                } else {
                    isPlaybackRunning = true;
                    mPlayerView.setPlaybackRunning(true);

                    mDeviceUIHelper.setPlaybackDisplay(isForeignOriginFive ? 1 : 2);
                    initPlayBackFragment(isForeignOriginFive ? 2 : 1, true, getFrom(), webUrl, webViewHeight);

                    if (mOrigin == 8 || mOrigin == 9) {
                        mDeviceUIHelper.setPlaybackDisplay(2);
                    }else
                        mDeviceUIHelper.setPlaybackDisplay(1);

                    mPlayerView.setCameraType(0, mDevice);
                    mPlayerView.setLiveViewShow(false);
                    int playbackHeight = (int) getResources().getDimension(R.dimen.player_height)
                            + DimenUtil.dp2px(this, 50f);
                    if (CameraViewHelper.supportMultiChannelsPlaybackVertical(mDeviceFeature, mDevice, this)) {
                        playbackHeight = CameraViewHelper.getPlaybackHeight(mDeviceFeature, mDevice, this);
                    }
                    if (DeviceItemHelper.isVerticalDevice(mDevice) && !DeviceHelper.isDoorBell(mDevice)) {
                        playbackHeight = CameraViewHelper.getPlaybackHeight(mDeviceFeature, mDevice, this);
                    }

                    if (hasServiceBanner()) {
                        playbackHeight += DimenUtil.dp2px(this, 40f);
                    }
                    setCameraViewHeight(playbackHeight);

                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(com.tg.app.R.id.camera_view_container, mPlayBackFragment)
                            .commitNow();
                    if (DeviceHelper.isCar(mDevice) && !isForeignOriginFive) {
                        mOrigin = 7;
                        if (mCamera != null) {
                            mCamera.enableLanSearch();
                        }
                    }
                }

                mPlayerView.setPlaybackRunning(isPlaybackRunning);

        }
    }


    public final void scheduleToolbarHide(boolean toolbarView) {
        long delayShowToolbar = 3000;
        if (toolbarView) {
            applyToolbarVisibility(View.VISIBLE);
            mPlayerView.setToolbarVisibility(View.VISIBLE);
        } else if ((mCamera != null && mCamera.isConnected()) || mPlayerView.getCameraType() == 2) {
            if (mPlayerView.getToolbarVisibility() != View.VISIBLE) {
                mPlayerView.setToolbarVisibility(View.VISIBLE);
                applyToolbarVisibility(View.VISIBLE);
            } else {
                delayShowToolbar = 0;
            }
        } else if (mCamera != null && !mCamera.isConnected() && relToolbar.getVisibility() != View.VISIBLE) {
            applyToolbarVisibility(View.VISIBLE);
        } else {
            delayShowToolbar = 0;
        }
        TGLog.d("EVENT_PLAY_TOOBAR_HIDE7");
        // Removing any pending toolbar hide first leaves only one scheduled hide, so repeated taps
        // restart the delay.
        eventHandler.removeMessages(EVENT_PLAY_TOOBAR_HIDE);
        eventHandler.sendEmptyMessageDelayed(EVENT_PLAY_TOOBAR_HIDE, delayShowToolbar);
        onScreenClick();
    }





    public final void startTalkback() {
        boolean isDevAek = DeviceFeatureHelper.isAec(mDeviceFeature) && AppHelper.supportAec(mDevice);
        // 支持AEC 后不要再静音了
        if (!isDevAek) {
            mPlayerView.setMuteOn(true);
        }

        if (mCamera != null) {
            if (!isDevAek) {
                mCamera.stopAudio();
            }
            mCamera.startSpeaking();
            mCamera.setOnSpeakCommandCallback(new OnSpeakCommandCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onNotAllowed() {
                    TGThreadPool.executeOnUiThread(() -> {
                        showNotAllowedToast();
                    });

                }

                private void showNotAllowedToast() {
                    TGToast.showLongToast(CameraViewActivity.this, getString(R.string.can_not_talk_because_other_people));
                    if (getLiveViewFragment(CameraViewActivity.this)!=null){
                        getLiveViewFragment(CameraViewActivity.this).onRecordStop();
                    }
                }
            });
        }
        if (audioRecorder != null) {
            boolean isUn = audioRecorder.getStatus() == AudioRecorder.Status.STATUS_NO_READY;
            boolean isPa = audioRecorder.getStatus() == AudioRecorder.Status.STATUS_PAUSE;
            boolean isRe = audioRecorder.getStatus() == AudioRecorder.Status.STATUS_READY;
            if (DeviceFeatureHelper.getAudioFmtSample(mDeviceFeature) != audioRecorder.getAudioSampleRate()) {
                audioRecorder.release();
                isUn = audioRecorder.getStatus() == AudioRecorder.Status.STATUS_NO_READY;
            }

            if (isUn || isPa || isRe) {
                if (isUn) {
                    audioRecorder.setAudioSampleRate(DeviceFeatureHelper.getAudioFmtSample(mDeviceFeature));
                    audioRecorder.createDefaultAudio(isDevAek);
                }
                if (recordListener != null) {
                    audioRecorder.startRecord(recordListener);
                }
            }
        }
    }


    public final void resetTabs() {

        tabNames.clear();
        setTabView();
    }


    /**
     * Returns early unless the lens has a zoom feature with a positive zoomDivider. The lens index
     * only chooses which feature decides far or near; it is not part of the key, so every lens of
     * one device writes the same two keys. With uuid "abc" in the far area the key is
     * "pre_lenses_cap_zoon_far_abc". A null device gives a key ending in "_".
     */
    public final void saveZoomValue(float zoom, int lens) {
        TGLog.d("v======" + zoom);
        String feature;
        DeviceFeature deviceFeature = this.mDeviceFeature;
        if (deviceFeature == null || !deviceFeature.supportZoom || deviceFeature.getZoomFeature(lens) == null || deviceFeature.getZoomFeature(lens).zoomDivider <= 0.0f) {
            return;
        }
        if (deviceFeature.getZoomFeature(lens).isInEndArea(zoom)) {
            feature = "pre_lenses_cap_zoon_far";
        } else {
            feature = "pre_lenses_cap_zoon_near";
        }
        String key = String.format("%s_%s", feature, this.mDevice == null ? "" : this.mDevice.uuid);
        TGLog.d("far ==== " + key);
        PreferenceUtil.setFloat(this, key, zoom);
    }



    public final boolean stopFeedLiveOnBattery() {
        if (DeviceItemHelper.isFeedDevice(this.mDevice) && (this.mDevice.charging == 0) && !DeviceItemHelper.isAovDevice(this.mDevice)) {
            stopLiveAndCleanup();
            mPlayerView.setLivePlayerStatus(ResourceUtils.getDrawable(R.drawable.layer_list_plug_black_background), getString(R.string.wifi_feed_live_stop_because_of_battery_power_msg));
            return true;
        }
        return false;
    }


    public final void enablePtzControl() {
        setPtzControlClickable(true);
    }



    public final void updateSettingsIcon() {
        if (!isPresetOrResetSupported()) {
            settingsButton.setImageResource(R.drawable.ic_brirolin_global_icon_setting_white);
        } else {
            settingsButton.setImageResource(com.tg.app.R.mipmap.icon_camera_settings_more);
        }
    }


    public final void playDoorBellAudio(DeviceBellBean bean) {
        if (bean != null) {
            PetSoundModuleHelper.setUuid(mDevice.uuid);
            String path = getPetSoundPath(bean);
            byte[] bytes = FileUtil.readFile(new java.io.File(path));
            if (bytes != null && bytes.length > 0) {
                PetSoundModuleHelper.playAudioByDevice(this, mCamera, bytes);
            }
        }
    }



    /**
     * Acts only while recording and when stop is true. It clears the flag, so repeat calls do
     * nothing.
     */
    public final void stopRecording(boolean stop) {
        if (isRecording && stop) {
            mPlayerView.recordEnd();
            runOnUiThread(this::onScreenSaveEnd);
            isRecording = false;
        }
    }


    public final void initPlayBackFragment(int playbackType, boolean isInteligent, String date, String webUrl, int webViewHeight) {

        this.playType = playbackType;

        TGLog.d("CameraViewActivity", "mPlaybackDisplay = " + mDeviceUIHelper.getPlaybackDisplay());

        if (playbackType == 1) {
            if (mPlayBackFragment != null) {
                mPlayBackFragment.removeView();
                mPlayBackFragment = null;
                TGLog.d("SD卡状态监控", "mPlayBackFragment = null");
            }
        } else {
            if (mPlayBackFragment != null && mPlayBackFragment instanceof SdCardPlayBackFragment) {
                mPlayBackFragment.removeView();
                mPlayBackFragment = null;
                TGLog.d("SD卡状态监控", "mPlayBackFragment = null");
            }
        }

        if (this.mPlayBackFragment == null) {
            this.mPlayBackFragment = ActivityHelper.newInstance(playbackType,
                    this.mDevice, isInteligent, webUrl, webViewHeight,
                    deviceSettingsInfo != null ? deviceSettingsInfo.total : -999);
            TGLog.d("SD卡状态监控", "mPlayBackFragment创建");
        }


        this.mPlayBackFragment.setDeviceItem(this.mDevice);// 设置DeviceItem
        this.mPlayBackFragment.setLandscape(this.isLandscape);

        bindCameraListeners();

        TGThreadPool.execute(() -> applyPlaybackSettings(date));

        mPlayBackFragment.setBottomControlViewListener(new OnBottomControlViewListener() {
            @Override
            public void onScreencapClick() {
                if (mPlayerView != null) {
                    mPlayerView.screenCapClick();
                }
            }

            @Override
            public void onScreenshotClick() {
                if (mPlayerView != null) {
                    mPlayerView.screenShotResult();
                }
            }

            @Override
            public void onQualityClick() {
                // nothing
            }
        });

        mPlayBackFragment.setPlaybackRunListener(new OnPlaybackRunListener() {
            @Override
            public void onPlaybackRun(boolean jump) {
                TGLog.d("CameraViewActivity", " setPlaybackRunListener mIsPlayblackRunning " + JSON.toJSONString(CameraViewActivity.isPlaybackRunning(CameraViewActivity.this)) + "， jump = " + jump);
                if (!CameraViewActivity.isPlaybackRunning(CameraViewActivity.this)) {
                    removeWatch2Report();
                    reportPlayerInfo();
                }

                boolean isPlayback = CameraViewActivity.isPlaybackRunning(CameraViewActivity.this);

                setPlaybackActive(CameraViewActivity.this, true);

                TGThreadPool.executeOnUiThread(() -> updatePlaybackView(isPlayback));

                TGLog.d("CameraViewActivity", " setPlaybackRunListener mIsPlayblackRunning>>   " + JSON.toJSONString(CameraViewActivity.isPlaybackRunning(CameraViewActivity.this)));
                if (deviceSettingsInfo != null) {
                    TGLog.d("ZoomView", "onPlaybackRun.zoomPos = " + deviceSettingsInfo.zoomPos + ", onPlaybackRun.zoomPos2 = " + deviceSettingsInfo.zoomPos2);
                }
                // Any queued EVENT_DEVICE_INFO is dropped before EVENT_DEVICE_INFO_HIDE is sent, so
                // a stale one cannot run after playback starts.
                getHandler(CameraViewActivity.this).removeMessages(EVENT_DEVICE_INFO);
                getHandler(CameraViewActivity.this).sendEmptyMessage(EVENT_DEVICE_INFO_HIDE);
                stopRecording(CameraViewActivity.this, jump);
            }

            @Override
            public void onStopPlayback() {
                setPlaybackActive(CameraViewActivity.this, false);
                mPlayerView.setPlaybackRunning(false);
                TGLog.d("CameraViewActivity", " onStopPlayback mIsPlayblackRunning " + JSON.toJSONString(CameraViewActivity.isPlaybackRunning(CameraViewActivity.this)));
            }

            public final void updatePlaybackView(boolean isPlayback) {
                mPlayerView.setPlaybackRunning(true);
                mPlayerView.setToolbarVisibilityImpl(View.VISIBLE);
                if (mDeviceUIHelper.getPlaybackDisplay() == 2) {
                    mPlayerView.setFullScreenPlayer(mDeviceFeature != null && mDeviceFeature.playbackEx, isPlayback);
                }
                if (relToolbar.getVisibility() == View.GONE) {
                    mPlayerView.hidePlayBackCtlView();
                }
            }
        });

        TGLog.d("CameraViewActivity", "[initPlayBackFragment] 调用 setJumpEventTime, jumpTime=" + jumpEventTime);
        this.mPlayBackFragment.setJumpEventTime(jumpEventTime);
        jumpEventTime = null;

        applySpeed(Integer.parseInt("1"));
        mPlayerView.showControlBtn(this.isPlaybackRunning);
    }


    public final void updateRecordFunction(AVFrames avFrame) {
        if (mDeviceFeature.recordFun != avFrame.getRecordEnable()) {
            mDeviceFeature.recordFun = avFrame.getRecordEnable();
            if (mPlayerView != null) {
                mPlayerView.initDeviceInfo();
            }
        }

        TGLog.i("CameraViewActivity", "mDeviceFeature.recordFun receiveVideoData = " + (int) mDeviceFeature.recordFun + ", avFrame.getRecordEnable() = " + (int) avFrame.getRecordEnable());
    }


    public final void applyAnalogZoom() {
        if (deviceSettingsInfo != null) {
            deviceSettingsInfo.zoomPos = DeviceFeatureHelper.analogZoom(mDeviceFeature, deviceSettingsInfo.zoomPos);

            if (DeviceHelper.supportFourWayChannels(mDeviceFeature, mDevice)) {
                TGLog.d("deviceSettingsInfo.zoomPos = " + deviceSettingsInfo.zoomPos + ", deviceSettingsInfo.zoomPos2 = " + deviceSettingsInfo.zoomPos2 + ", deviceSettingsInfo.zoomPos3 = " + deviceSettingsInfo.zoomPos3 + ", deviceSettingsInfo.zoomPos4 = " + deviceSettingsInfo.zoomPos4);
                deviceSettingsInfo.zoomPos2 = DeviceFeatureHelper.analogZoom(mDeviceFeature, deviceSettingsInfo.zoomPos2);
                deviceSettingsInfo.zoomPos3 = DeviceFeatureHelper.analogZoom(mDeviceFeature, deviceSettingsInfo.zoomPos3);
                deviceSettingsInfo.zoomPos4 = DeviceFeatureHelper.analogZoom(mDeviceFeature, deviceSettingsInfo.zoomPos4);

                mPlayerView.updateZoomLenses(deviceSettingsInfo.zoomPos, 0);
                mPlayerView.updateZoomLenses(deviceSettingsInfo.zoomPos2, 1);
                mPlayerView.updateZoomLenses(deviceSettingsInfo.zoomPos3, 2);
                mPlayerView.updateZoomLenses(deviceSettingsInfo.zoomPos4, 3);
            } else if (DeviceHelper.supportMultiChannels(mDeviceFeature, mDevice)) {
                TGLog.d("deviceSettingsInfo.zoomPos = " + deviceSettingsInfo.zoomPos + ", deviceSettingsInfo.zoomPos2 = " + deviceSettingsInfo.zoomPos2);
                deviceSettingsInfo.zoomPos2 = DeviceFeatureHelper.analogZoom(mDeviceFeature, deviceSettingsInfo.zoomPos2);

                mPlayerView.updateZoomLenses(deviceSettingsInfo.zoomPos, 0);
                mPlayerView.updateZoomLenses(deviceSettingsInfo.zoomPos2, 1);
            } else if (DeviceHelper.supportThreeWayChannels(mDeviceFeature, mDevice)) {
                TGLog.d("deviceSettingsInfo.zoomPos = " + deviceSettingsInfo.zoomPos + ", deviceSettingsInfo.zoomPos2 = " + deviceSettingsInfo.zoomPos2 + ", deviceSettingsInfo.zoomPos3 = " + deviceSettingsInfo.zoomPos3);
                deviceSettingsInfo.zoomPos2 = DeviceFeatureHelper.analogZoom(mDeviceFeature, deviceSettingsInfo.zoomPos2);
                deviceSettingsInfo.zoomPos3 = DeviceFeatureHelper.analogZoom(mDeviceFeature, deviceSettingsInfo.zoomPos3);

                mPlayerView.updateZoomLenses(deviceSettingsInfo.zoomPos, 0);
                mPlayerView.updateZoomLenses(deviceSettingsInfo.zoomPos2, 1);
                mPlayerView.updateZoomLenses(deviceSettingsInfo.zoomPos3, 2);
            } else {
                mPlayerView.updateZoomLenses(deviceSettingsInfo.zoomPos, 0);
            }


            // 镜头缩放，滑动条的划分。
            mPlayerView.initZoomLenses();
        }
    }



    public final void showLiveFragment(ViewGroup.LayoutParams canvasWrapperParams, boolean animation) {
        mPlayerView.setPlayerStatus(this.mDevice.is_open == 2 ? 241 : 0);
        TGLog.i("CameraPlayerView", "showLiveFragment mDevice.is_open = " + this.mDevice.is_open);
        // 多通道设备显示工具栏选项卡。
        if (DeviceHelper.supportMultiChannels(mDeviceFeature, mDevice)) {
            // Removes any pending toolbar hide first, so it cannot override the toolbar just made
            // visible.
            eventHandler.removeMessages(EVENT_PLAY_TOOBAR_HIDE);
            applyToolbarVisibility(View.VISIBLE);
            mPlayerView.setToolbarVisibility(View.VISIBLE);
        }

        if (this.mPlayBackFragment != null) {
            this.mPlayBackFragment.removeView();
            this.mPlayBackFragment = null;
            TGLog.d("SD卡状态监控", "mPlayBackFragment = null");
        }

        initLiveFragment();
        relToolbar.setVisibility(View.VISIBLE);
        TGLog.d("relCameraView", "2 == height=" + canvasWrapperParams.height + ",w = " + canvasWrapperParams.width + ", animation = " + animation);
        if (animation) {
            getSupportFragmentManager().beginTransaction().setCustomAnimations(com.tg.app.R.anim.push_botton_in, com.tg.message.R.anim.push_botton_out).replace(com.tg.app.R.id.camera_view_container, liveViewFragment).commitNow();

            int liveTargetHeight = cameraViewHeight = computeHeightDiff();
            mPlayerView.setCameraViewSize(liveTargetHeight);
            TGLog.d("CameraPlayerView", "2 == height=" + canvasWrapperParams.height + ",playHeight = " + cameraViewHeight);
            animateCameraViewHeight(canvasWrapperParams.height, cameraViewHeight, 300L, "click");
        } else {
            getSupportFragmentManager().beginTransaction().replace(com.tg.app.R.id.camera_view_container, liveViewFragment).commitNow();
        }
    }



    public final void toggleMute() {
        isMuteOn = !isMuteOn;
        mPlayerView.setMuteOn(isMuteOn);
        if (mCamera != null) {
            PreferenceUtil.setBoolean(getBaseContext(), mDevice.id + "_mute_on", isMuteOn);
            if (this.isMuteOn) {
                mCamera.stopAudio();
            } else {
                mCamera.startAudio();
            }
        }

        if (isPlaybackFragmentVisible()) {
            mPlayBackFragment.setMute(isMuteOn);
        }
    }



    /**
     * For multi-channel devices, isPlayToolbarShow is set before reToolbarHide runs. The dialog
     * reference is cleared in every case.
     */
    public final void onFeedControlDialogDismiss(DialogInterface dialog) {
        TGLog.d(PtzControlView.TAG, "[showmFeedControlDialog] on dismiss !");
        if (DeviceHelper.supportMultiChannels(mDeviceFeature, mDevice)) {
            applyToolbarVisibility(View.VISIBLE);
            mPlayerView.setToolbarVisibilityImpl(View.VISIBLE);
            TGLog.d("isPlayToobarShow ==== " + this.isPlayToolbarShow);
            this.isPlayToolbarShow = true;
            this.reToolbarHide();
        }
        mFeedControlDialog = null;
    }


    public final int resizeIfNeeded(int originHeight) {
        TGLog.i("CameraViewActivity-Resize", "resizeIfNeeded: origin = " + originHeight);
        int screenHeight = UIUtil.getScreenHeight(this);
        int minMargin = UIUtil.dip2px(this, 100.0);
        if (screenHeight - originHeight < minMargin) {
            originHeight = screenHeight - minMargin;
            TGLog.i("CameraViewActivity-Resize", "resizeIfNeeded: resize as " + originHeight);
        } else {
            TGLog.i("CameraViewActivity-Resize", "resizeIfNeeded: no need to resize");
        }
        return originHeight;
    }


    public final void showMessageFragment(ViewGroup.LayoutParams canvasWrapperParams, int canvasWrapperWidth, int canvasWrapperHeight, boolean animation) {
        this.liveViewFragment = null;
        this.mPlayBackFragment = null;
        Bundle bundle = new Bundle();
        bundle.putParcelable("ext_message_device", this.mDevice);
        bundle.putBoolean("ext_message_device_enable", false);
        ArrayList<DeviceItem> devices = new ArrayList<>();
        devices.add(this.mDevice);
        TGApplicationBase.getInstance().putOrReplaceGlobalObjectT("ext_event_devices", devices);
        bundle.putString("ext_message_device_from", "ext_message_device_from_preview");
        this.messageFragment = MessageFragment.newInstance(bundle, true, true);
        this.isMuteOn = false;
        toggleMute();

        if (animation) {
            getSupportFragmentManager().beginTransaction().setCustomAnimations(com.tg.app.R.anim.push_botton_in, com.tg.message.R.anim.push_botton_out).replace(com.tg.app.R.id.camera_view_container, this.messageFragment).commitNow();
            int messageToolbarHeight = DimenUtil.dp2px(this, 50.0F);
            boolean fastMessage = this.hasServiceBanner();
            int targetHeight;
            if (DeviceItemHelper.isVerticalDevice(this.mDevice)) {
                targetHeight = (fastMessage ? DimenUtil.dp2px(this, 40.0F) : 0) + messageToolbarHeight;
            } else {
                int messageHeight = DimenUtil.dp2px(this, 50.0F);
                if (fastMessage) {
                    messageToolbarHeight += DimenUtil.dp2px(this, 40.0F);
                }
                targetHeight = Math.max(messageToolbarHeight, messageHeight);
            }
            relToolbar.setVisibility(View.GONE);
            this.mPlayerView.setCameraViewSize(targetHeight);
            TGLog.d("CameraPlayerView", "1 == height=" + canvasWrapperParams.height + ",playbackHeight = " + targetHeight);
            if (mDeviceFeature != null) {
                this.animateCameraViewHeight(canvasWrapperParams.height, targetHeight, 300L, "click");
            } else {
                this.setCameraViewHeight(targetHeight);
                if (DeviceItemHelper.isVerticalDevice(this.mDevice)) {
                    this.mPlayerView.updateCameraViewSize();
                }
            }
        } else {
            getSupportFragmentManager().beginTransaction().replace(com.tg.app.R.id.camera_view_container, this.messageFragment).commitNow();
        }
    }


    public final void checkLocationPermission() {
        if (isLocalConnect()) {
            connectPending = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            if (!connectPending) {
                LocationGrantGuideActivity.launch(this);
            }
        }
    }



    public final void onVideoMiniData(AVFrames avFrame) {
        mPlayerView.receiveVideoMiniData(avFrame);
    }


    public final void showLowWaterDialog(Result result) {
        if (result instanceof Result.Success && ((WaterData) ((Result.Success) result).getData()).getStatus() == 0) {
            lowWaterDialog.show();
        }
    }


    public final boolean isPlaybackAvailable() {
        return !DeviceHelper.isDoorBellNotSdCard(mDevice) && !
                (DeviceHelper.isCar(mDevice) && !isLocalConnect()) &&
                !DeviceFeatureHelper.isNoMedia(mDeviceFeature) &&
                // sdcard 查询条件在本地连接时不判断
                !(DeviceHelper.noSdcard(mDevice) && !isLocalConnect());
    }


    public final void onOpenServeClick(View view) {
        onOpenServe();
    }

 /* 0:实时直播 */

    public final void setZoomPos(float lens, int zoomPos) {
        TGLog.d("ZoomView", "deviceSettingsInfo.zoomPos lenses= " + lens);
        mPlayerView.updateZoomLenses(lens, zoomPos);
        switch (zoomPos) {
            case 3:
                deviceSettingsInfo.zoomPos4 = lens;
                mDeviceFeature.zoomPos4 = lens;
                break;
            case 2:
                deviceSettingsInfo.zoomPos3 = lens;
                mDeviceFeature.zoomPos3 = lens;
                break;
            case 1:
                deviceSettingsInfo.zoomPos2 = lens;
                mDeviceFeature.zoomPos2 = lens;
                break;
            case 0:
                deviceSettingsInfo.zoomPos = lens;
                mDeviceFeature.zoomPos = lens;
                break;
            default:
                break;

        }
        putSettingsInfo();
    }



    public final void updateServiceStatusTips(List details) {
        if (details == null || details.isEmpty()) return;
        serviceStatusTipBean.clear();
        serviceStatusTipBean.addAll(details);
        showDeviceBannerState(true);
        if (liveViewFragment != null) {
            liveViewFragment.setLandscape(isLandscape);
            if (!isLandscape) {
                updatePlayHeight();
                final int currentHeight = relCameraView.getLayoutParams().height;
                final int newHeight = cameraViewHeight;
                if (currentHeight != newHeight) {
                    animateCameraViewHeight(currentHeight, newHeight, 100L, "serve");
                }
            }
        } else {
            if (mPlayBackFragment != null) {
                mPlayBackFragment.setLandscape(isLandscape);
            }
        }
    }


    public final void hideFlContainer() {
        if (isLandscapeOrientation() && mFlContainer.getVisibility() == View.VISIBLE) {
            TGApplicationBase.getInstance().putGlobalObject(7, false);
            mFlContainer.setVisibility(View.GONE);
        }
    }


    public final void showSquealAlert() {
        SquealAlertBottomDialog dialog = new SquealAlertBottomDialog();
        dialog.show(this);
    }


    public final void onSettingsClick(View v) {
        settingsClick();
    }


    public final void handleDeviceMessage(int cmd, String content, int deviceChannel) {
        switch (cmd) {
            case 1:
                jumpSettings();
                break;
            case 2:
                showPrePositionDialog();
                if (mCamera != null && mCamera.isConnected()) {
                    eventHandler.removeMessages(EVENT_PLAY_TOOBAR_HIDE);
                    applyToolbarVisibility(View.INVISIBLE);
                    mPlayerView.setToolbarVisibility(View.INVISIBLE);
                }
                break;
            case 8:
                showPTZOptimization();
                break;
            default:
                break;
        }
    }


    public final void onResolutionSelected(int cmd, String resolution, int streamID) {
        // Only CMD_RESOLUTION is acted on. Other commands from the resolution sheet are ignored.
        if (cmd == CameraBottomSheetDialogHelper.CMD_RESOLUTION) {
            mPlayerView.onSelectResolutionClick(resolution, streamID);
        }
    }


    public final void retryConnection() {
        errorView.setVisibility(View.GONE);
        if (mCamera != null && !mCamera.isConnected()) {
            connect();
        } else {
            resumeLiveOrPlayback();
        }
    }


    public final void queryServicePlan() {
        TGLog.d("cloudNoneService", "getServicePlan");
        if (DeviceHelper.is4GDevice(mDevice)) {
            getServiceInfo();
        }
    }


    public final void writeVideoData(byte[] bytes) {
        if (DevToolsActivity.enableWriteVideoDataToLocalFile) {
            if (localVideoData == null) {
                localVideoData = new LocalVideoDataUtil(deviceSettingsInfo, mCamera);
            }
            localVideoData.append(bytes);
        }
    }


    public final void applyWorkOrders(HashMap<String, WorkOrderBean> workOrders) {
        if (workOrders != null) {
            for (Map.Entry<String, WorkOrderBean> entry : workOrders.entrySet()) {
                if (entry != null) {
                    String uuid = entry.getKey();
                    WorkOrderBean innerBean = entry.getValue();
                    if (StringUtils.equalsIgnoreCase(uuid, mDevice.uuid)) {
                        mDevice.orderUrl = innerBean.url;
                        mDevice.orderId = innerBean.id;
                        mDevice.unReadCount = innerBean.count;
                        mDevice.showUnRead = innerBean.enabled;
                        TGLog.d("CustomerService", "content orderId = " + mDevice.orderId);
                        updateCustomerToolbar();
                        break;
                    }
                }
            }
        }
    }


    public final void reportFirstFrame() {
        if (playType == 0) {
            if (!firstFrameReported) {
                BrirolinVideoPlayStatistics.reportRealTimeFirstFrameData(DeviceTypeHelper.isWifiDevice(mDevice.device_type));
                BrirolinVideoPlayStatistics.resetStartTimeDecode();
                firstFrameReported = true;
            }
        }
    }


    public final void openSleepLock() {
        mPlayerView.mediaSyncPause();
        final Intent intent = new Intent(getBaseContext(), SleepLockActivity.class);
        startActivityForResult(intent, 0);
        mPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_DEVICE_SLEEP);
    }


    public final int getPlayHeight() {
        boolean showServiceStatus = hasServiceBanner();
        // 竖屏设备
        Log.i("CameraViewActivity", "getPlayHeight playType = " + playType +
                ",DeviceItemHelper.isVerticalDevice(mDevice) = " + DeviceItemHelper.isVerticalDevice(mDevice));
        if (DeviceItemHelper.isVerticalDevice(mDevice)) {
            if (playType == 0) {
                int screenHeight = UIUtil.getScreenHeight(this);
                // 原始height
                int originalPlayHeight = (int) ((double) ScreenUtils.getScreenWidth() * 1.0 * 16.0 / 9.0) + UIUtil.dip2px(this, 90);
                int playHeight = Math.min(screenHeight, showServiceStatus ? (originalPlayHeight + DimenUtil.dp2px(this, 40f)) : originalPlayHeight);
                TGLog.i("getPlayHeight", " isVerticalDevice live playHeight = " + playHeight);
                return playHeight;
            } else {
                // 原始height
                int originalPlayHeight = (int) getResources().getDimension(R.dimen.player_height) + DimenUtil.dp2px(this, 50);
                if (CameraViewHelper.supportMultiChannelsPlaybackVertical(mDeviceFeature, mDevice, this)) {
                    // 多通道回放时拉伸播放高度
                    originalPlayHeight = CameraViewHelper.getPlaybackHeight(mDeviceFeature, mDevice, this);
                }
                if (DeviceItemHelper.isVerticalDevice(mDevice)) {
                    originalPlayHeight = CameraViewHelper.getPlaybackHeight(mDeviceFeature, mDevice, this);
                }
                int playHeight = showServiceStatus ? (originalPlayHeight + DimenUtil.dp2px(this, 40f)) : originalPlayHeight;
                TGLog.i("getPlayHeight", " isVerticalDevice playback playHeight = " + playHeight);
                return playHeight;
            }
        } else if (DeviceHelper.supportThreeWayChannels(mDeviceFeature, mDevice)) {
            int playViewHeight = mPlayerView.getCurPlayerHeight();
            TGLog.i("setVideoHeight", "supportThreeWayChannels ret = " + playViewHeight +
                    ", showServiceStatus = " + showServiceStatus);
            if (playViewHeight == 0) {
                int originH = UIUtil.getScreenWidth(this) * 9 / 16;
                playViewHeight = originH + originH / 2 + DimenUtil.dp2px(this, 2);
            }
            playViewHeight = playViewHeight + DimenUtil.dp2px(this, 95.5f);
            return showServiceStatus ? playViewHeight + DimenUtil.dp2px(this, 40f) : playViewHeight;
        } else if (DeviceHelper.supportMultiChannels(mDeviceFeature, mDevice)) {
            int screenHeight = UIUtil.getScreenHeight(this);
            boolean isAIReadCompanion = DeviceHelper.isReadCompanionDevice(mDevice);
            TGLog.i("setVideoHeight", "supportMultiChannels isAIReadCompanion = "
                    + isAIReadCompanion + ", isFeedDevice = " +
                    DeviceItemHelper.isFeedDevice(mDevice) + ",isC19 = " + DeviceItemHelper.isC19Device(mDevice) + ",NavViewShow = " + (navView.getVisibility() == View.VISIBLE) +
                    ",DeviceFeatureHelper.supportSpeaker(mDeviceFeature) = " + DeviceFeatureHelper.supportSpeaker(mDeviceFeature));
            if (isAIReadCompanion || DeviceItemHelper.isFeedDevice(mDevice)) {
                int playViewHeight = screenHeight - UIUtil.dip2px(this, 235f);
                return playViewHeight;
            } else {
                boolean isNavViewShow = navView.getVisibility() == View.VISIBLE;
                TGLog.d("isNavViewShow = " + isNavViewShow);
                if (DeviceItemHelper.isC19Device(mDevice)) {
                    int playViewHeight = screenHeight - UIUtil.dip2px(this, 235f) - (isNavViewShow ? navView.getHeight() : 0);
                    return playViewHeight;
                }
                if (!DeviceFeatureHelper.supportSpeaker(mDeviceFeature)) {
                    int playViewHeight = screenHeight - UIUtil.dip2px(this, 90f);
                    playViewHeight = playViewHeight + (isNavViewShow ? navView.getHeight() : 0);
                    return playViewHeight;
                } else {
                    int playViewHeight = screenHeight - UIUtil.dip2px(this, 235f);
                    return playViewHeight;
                }
            }
        } else {
            int playViewHeight;
            int reduceHeight = 0;
            if (isSupportPresetPointNotMultiChannels() || DeviceHelper.isLamp(mDevice)
                    || DeviceFeatureHelper.supportLightDim(mDeviceFeature) || DeviceItemHelper.isSupportCourtyardLight(mDevice)) {
                TGLog.i("setVideoHeight", "isSupportPresetPointNotMultiChannels DeviceHelper.isLamp(mDevice) = " + DeviceHelper.isLamp(mDevice)
                        +
                        ", DeviceFeatureHelper.horZOnly(mDeviceFeature) = " + DeviceFeatureHelper.horZOnly(mDeviceFeature)
                        +
                        ",DeviceFeatureHelper.vertOnly(mDeviceFeature) = " + DeviceFeatureHelper.vertOnly(mDeviceFeature)
                        +
                        ",DeviceFeatureHelper.supportLightDim(mDeviceFeature) = " + DeviceFeatureHelper.supportLightDim(mDeviceFeature)
                        +
                        ",DeviceFeatureHelper.supportPTZ(mDeviceFeature) =" + DeviceFeatureHelper.supportPTZ(mDeviceFeature)
                );
                if (DeviceHelper.isLamp(mDevice)) {
                    if ((DeviceFeatureHelper.horZOnly(mDeviceFeature) || DeviceFeatureHelper.vertOnly(mDeviceFeature))) {
                        reduceHeight = 50;
                    } else {
                        reduceHeight = 80;
                    }
                } else if (DeviceFeatureHelper.supportLightDim(mDeviceFeature)) {
                    if ((DeviceFeatureHelper.horZOnly(mDeviceFeature) || DeviceFeatureHelper.vertOnly(mDeviceFeature))) {
                        reduceHeight = 50;
                    } else {
                        if (!DeviceFeatureHelper.supportPTZ(mDeviceFeature)) {
                            reduceHeight = 20;
                        } else {
                            reduceHeight = 80;
                        }
                    }
                } else {
                    reduceHeight = 80;
                }
            }
            playViewHeight = (int) getResources().getDimension(R.dimen.camera_view_player_height_max) - DimenUtil.dp2px(this, reduceHeight);

            if (DeviceFeatureHelper.supportPTZ(mDeviceFeature) || DeviceItemHelper.isFeedDevice(mDevice) || DeviceItemHelper.isC19Device(mDevice)) {
                TGLog.i("setVideoHeight", "DeviceFeatureHelper.supportPTZ(mDeviceFeature)   = " + DeviceFeatureHelper.supportPTZ(mDeviceFeature)
                        +
                        ", DeviceItemHelper.isFeedDevice(mDevice) = " + DeviceItemHelper.isFeedDevice(mDevice)
                        +
                        ",DeviceItemHelper.isC19Device(mDevice)= " + DeviceItemHelper.isC19Device(mDevice)
                );
                TGLog.d("DeviceFeatureHelper.supportPTZ(mDeviceFeature)" + playViewHeight);
                int screenHeight = UIUtil.getScreenHeight(this) - UIUtil.dip2px(this, 235f) - UIUtil.dip2px(this, 50f);
                return screenHeight - DimenUtil.dp2px(this, reduceHeight);
            }

            TGLog.i("setVideoHeight", "DeviceFeatureHelper.supportSpeaker(mDeviceFeature)" +
                    "   = " + DeviceFeatureHelper.supportSpeaker(mDeviceFeature) + ", DeviceHelper.isLamp(mDevice) = " +
                    DeviceHelper.isLamp(mDevice) + ",DeviceFeatureHelper.supportLightDim(mDeviceFeature)= " +
                    DeviceFeatureHelper.supportLightDim(mDeviceFeature));
            if (!DeviceFeatureHelper.supportSpeaker(mDeviceFeature)) {
                return UIUtil.getScreenHeight(this);
            }
            // the service banner height is only added when the height is not resized
            boolean addServiceHeight = true;
            if (DeviceItemHelper.isSupportCourtyardLight(mDevice)) {
                //支持庭院灯
                playViewHeight = (int) getResources().getDimension(R.dimen.camera_view_player_height_max) -
                        (int) getResources().getDimension(R.dimen.dp_150);
            } else if (DeviceHelper.isLamp(mDevice)) {
                playViewHeight = (int) getResources().getDimension(R.dimen.camera_view_player_height) - DimenUtil.dp2px(this, reduceHeight);
            } else if (DeviceFeatureHelper.supportLightDim(mDeviceFeature)) {
                //支持光感的设备
                playViewHeight = (int) getResources().getDimension(R.dimen.camera_view_player_height) - DimenUtil.dp2px(this, reduceHeight);
            } else {
                playViewHeight = resizeIfNeeded(playViewHeight);
                addServiceHeight = false;
            }
            if (!DeviceFeatureHelper.supportSpeaker(mDeviceFeature)) {
                TGLog.i("setVideoHeight", "DeviceFeatureHelper.supportSpeaker(mDeviceFeature)" +
                        "   = " + DeviceFeatureHelper.supportSpeaker(mDeviceFeature));
                playViewHeight += DimenUtil.dp2px(this, 70f);
            }
            return showServiceStatus && addServiceHeight ? playViewHeight + DimenUtil.dp2px(this, 40f) : playViewHeight;
        }
    }


    public final boolean isFromOriginTwo() {
        return mOrigin == 2;
    }


    public final boolean isFromOriginEight() {
        return mOrigin == 8;
    }



    public final void showResolutionDialog(List<String> resolution, int streamID) {
        CameraBottomSheetDialogHelper.createResolutionSheetDialogHelper(getBottomSheetDialog(),
                resolution,
                streamID,
                this::onResolutionSelected);

    }


    public final void initPlayerView() {
        if (mDevice != null) {
            TGLog.i("CameraViewActivity", "image_path = "
                    + mDevice.image_path);
            mPlayerView.setDeviceItem(mDevice);
        }
        mPlayerView.setDeviceFeature(mDeviceFeature);
        hideTopInfoIfDisconnected();
        mPlayerView.setOnCameraZoomListener(this);
        applyAnalogZoom();
        updateBgViewHeight();
        updateSettingsIcon();
    }


    public final int getPlayerHeightWithoutStatusBar() {
        int playViewHeight = (int) getResources().getDimension(R.dimen.camera_view_player_height_max);
        if (!DeviceFeatureHelper.supportSpeaker(mDeviceFeature)) {
            playViewHeight = UIUtil.getScreenHeight(this);
            return playViewHeight;
        } else {
            playViewHeight = resizeIfNeeded(playViewHeight);
            int statusBarHeight = getStatusBarHeight();
            playViewHeight = playViewHeight - statusBarHeight;
            return playViewHeight;
        }

    }



    public final boolean isLandscapeMode() {
        if (DeviceItemHelper.isVerticalDevice(mDevice)) {
            return isFullScreen;
        } else {
            return AppUtil.isLandscape(this);
        }
    }


    public final void checkCarDevice() {
        if (DeviceHelper.is4GDevice(mDevice)) {
            DeviceHelper.isCar(mDevice);
        }
    }


    public final void updateBgViewHeight() {
        //竖屏设备特殊处理
        if (DeviceItemHelper.isVerticalDevice(mDevice)
        ) {
            if (playType == 0) {
                boolean isNavViewShow = navView.getVisibility() == View.VISIBLE;
                TGLog.d("isNavViewShow1 = " + isNavViewShow);
                //直播
                int playViewHeight = isNavViewShow ? (computeHeightDiff() - UIUtil.dip2px(this, 40f) - navView.getHeight())
                        : (computeHeightDiff() - UIUtil.dip2px(this, 40f));
                mPlayerView.changeBgView(playViewHeight);
            } else {
                Log.i("isNavViewShow", "height = " + computeHeightDiff());
                //回放以播放View的高度，绘制空白背景
                mPlayerView.changeBgView(computeHeightDiff());
            }
        }
    }


    public final void triggerLiveFeed() {
        if (liveViewFragment instanceof CameraLiveFragment) {
            ((CameraLiveFragment) liveViewFragment).triggerFeedNow();
        }
    }


    public final void dismissFloatingWindow(View v) {
        if (floatingWindowDialog != null && floatingWindowDialog.isShowing()) {
            floatingWindowDialog.dismiss();
        }
    }


    public final void updatePlayHeight() {
        cameraViewHeight = computeHeightDiff();
        TGLog.d("CameraPlayerView", "playHeight playHeight = " + cameraViewHeight);
        heightDiff = (int) (cameraViewHeight - getResources().getDimension(R.dimen.player_height) - DimenUtil.dp2px(this, 50));
        TGLog.d("difHeight = " + heightDiff);
    }


    public final void safeReportFirstFrame() {
        try {
            reportCardFirstFrameDecode();
            reportFirstFrame();
        } catch (Throwable e) {
            TGLog.i("CameraViewActivity", "reportFirstFrameDecode: error = " + e);
        }
    }


    public final void onLocatePointChanged(int id, float rft, float rfw) {
        TGLog.i("TG_", "onForeSightChanged x: " + rft + " y:" + rfw);
        CameraHelper.setLocateInPicPoints(mCamera, id, rft, rfw);
    }



    public final void requestWaterLevelStatus() {
        autoLoadJob = mWaterRepository.getWaterLevelStatus(mDevice.uuid, result -> {
            showLowWaterDialog(result);
            return null;
        });
    }


    public final int getStatusBarHeight() {
        int statusBarHeight = 0;
        int statusResSize = (int) getResources().getDimension(R.dimen.status_bar_height);
        int statusBarRes = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarRes > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(statusBarRes);
        } else {
            statusBarHeight = statusResSize;
        }
        return statusBarHeight;
    }


    public final void handlePtzLongCmd(int ptzCmd, boolean isCenter) {
        requestDeviceSleep();
        uploadLog("onPtzLongCmd");
        TGLog.d(PtzControlView.TAG, "onPtzLongCmd = " + ptzCmd);
        if (mCamera == null || !mCamera.isConnected() || isPlaybackRunning) {
            return;
        }
        eventHandler.removeMessages(EVENT_PLAY_TOOBAR_HIDE);
        eventHandler.removeMessages(EVENT_PTZCMD_HIDE);

        Message msg = eventHandler.obtainMessage();
        msg.what = EVENT_SEND_PTZCMD_LONG;
        msg.arg1 = ptzCmd;
        eventHandler.sendMessageDelayed(msg, 200);

        mPlayerView.ptzDirection(ptzCmd, isCenter);
    }

    public int animatedHeight = 0;


    /**
     * 拉起设备状态信息
     * */
    public final void requestDeviceStatus() {
        if (mCamera != null && mCamera.isConnected() && !isPlaybackRunning) {
            int user_id = PreferenceUtil.getInt(this, "pre_user_id");
            if (mDeviceFeature != null && mDeviceFeature.isBatteryCam && BatteryHelper.showBattery(user_id, mCamera.uid) || DeviceItemHelper.isFeedDevice(mDevice)) {
                TGLog.d(" === getDeviceStatusInfo start ");
                mCamera.getBatteryStatusCMD();
            }
            if (batteryInfoVisible) {
                mCamera.getSignalLevelCMD();
            }
            // While connected and not in playback, EVENT_DEVICE_INFO is queued 30 000 ms later. The
            // other branch cancels any queued one before sending EVENT_DEVICE_INFO_HIDE, so no
            // delayed EVENT_DEVICE_INFO outlasts a disconnect.
            eventHandler.sendEmptyMessageDelayed(EVENT_DEVICE_INFO, 30 * 1000);
        } else {
            eventHandler.removeMessages(EVENT_DEVICE_INFO);
            eventHandler.sendEmptyMessage(EVENT_DEVICE_INFO_HIDE);
        }
    }


    public final boolean isLiveFragmentVisible() {
        return liveViewFragment != null && liveViewFragment.isVisible();
    }


    public final void logSdCardVisibility() {
        TGLog.i("CameraViewActivity", "rbSDCard.setVisibility isLocalConnect " + isLocalConnect());
        TGLog.i("CameraViewActivity", "rbSDCard.setVisibility isNoMedia(mDeviceFeature) " + DeviceFeatureHelper.isNoMedia(mDeviceFeature));
        TGLog.i("CameraViewActivity", "rbSDCard.setVisibility isNoMedia(mDevice) " + DeviceHelper.noSdcard(mDevice));
    }


    public final void requestFeatureList() {
        if (mCamera != null && mCamera.isConnected()) {
            DeviceInteraction interaction = DeviceInteraction.create(mCamera);
            interaction.getFeatureList();
        }
    }


    public final void sendPtzCommand(float delt, int x, int y, int channel) {
        int command = (int) delt;
        if (Math.abs(command) == 1) {
            CameraHelper.sendPTZCMDShort(mCamera, x, y, command, 0, channel);
        } else {
            // Command 0 hides the toolbar again; any other long command cancels the pending hide
            // instead.
            if (command == 0) {
                reToolbarHide();
            } else {
                eventHandler.removeMessages(EVENT_PLAY_TOOBAR_HIDE);
            }
            if (channel == -1) {
                channel = currentChannel;
            }
            mCamera.sendPTZCMD(command, channel);
        }
    }


    public final void setPlayBackControl(boolean value) {
        backgroundPlay = value;
        mPlayBackFragment.playBackControl(value);
    }


    public final void stopLiveAndCleanup() {
        if (mCamera != null && mCamera.isConnected() && mCamera.isRunningLiveVideo()) {
            stopShow();
            mCamera.stopAudio();
        }
        stopRecording(true);
        removeSleep();
        removeWatch2Report();
        reportPlayerInfo();
    }


    public final void logCameraState() {
        if (mCamera != null && deviceSettingsInfo != null) {
            TGLog.i("CameraViewActivity", "Camera === " + mCamera.deviceName + "connectionState = " + mCamera.connectionState + ", deviceSettingsInfo.zoomPos = " + deviceSettingsInfo.zoomPos);
        }
    }


    public final void dispatchSpeedClick(int cmd, String speed, int position) {
        // Commands 3 to 6 map to speeds 1, 2, 4 and 8; any other command does nothing.
        switch (cmd) {
            case 3:
                onSpeedClick(Integer.parseInt("1"));
                break;
            case 4:
                onSpeedClick(Integer.parseInt("2"));
                break;
            case 5:
                onSpeedClick(Integer.parseInt("4"));
                break;
            case 6:
                onSpeedClick(Integer.parseInt("8"));
                break;
        }
    }


    public final void watchTimeReportAsync(boolean b) {
        if (isLocalConnect()) {
            return;
        }
        TGThreadPool.execute(() -> {
            reportWatchTime(b);
        });
    }


    public final void onHeightAnimated(ValueAnimator valueAnimator) {
        animatedHeight = (int) valueAnimator.getAnimatedValue();
    }


    public final void hideTopInfoIfDisconnected() {
       if (mCamera != null && !mCamera.isConnected()) {
           mPlayerView.hidePlayTopInfoView(mCamera.uid);
       }
    }


    public final void showPlaybackControl(boolean show) {
        if (mPlayBackFragment != null) {
            mPlayBackFragment.showPlaybackControl(show);
        }
    }


    public final void onAudioRecorded(byte[] pcm) {
        if (liveViewFragment != null && !isLandscape) {
            short volume = AudioRecorder.calculateVolume(pcm);
            liveViewFragment.calculateVolume(volume);
        }
        requestDeviceSleep();
    }


    public final boolean isLandscapeOrientation() {
        return DeviceItemHelper.isVerticalDevice(mDevice) ? isFullScreen : isLandscape;
    }


    public final void toggleContainerVisibility() {
        if (mFlContainer.getVisibility() == View.VISIBLE) {
            mFlContainer.setVisibility(View.GONE);
        } else {
            mFlContainer.setVisibility(View.VISIBLE);
        }
    }


    public final boolean hasServiceBanner() {
        if (serviceStatusTipBean == null || isLandscape) {
            return false;
        }
        // 广告横幅直接返回 true，否则以最后一条服务横幅的结果为准
        boolean hasBanner = false;
        for (DeviceBannerBean bean : serviceStatusTipBean) {
            if (bean != null && bean.isAdType()) {
                return true;
            } else if (bean != null && bean.isServiceType()) {
                hasBanner = !StringUtils.isEmpty(bean.url) && !(StringUtils.isEmpty(bean.rich_text_msg) && StringUtils.isEmpty(bean.msg)) && (!DeviceFeatureHelper.supportThreeWayChannels(mDeviceFeature) || CameraPlayerThreeConfig.getPlayerDisplayMode() != 0);
            }
        }
        return hasBanner;
    }


    public final void showDeviceErrorInfo() {
        if (CameraHub.getInstance().isEnableLocalApConnect()) return;
        if (DeviceHelper.isDeviceForeignIccid(mDevice)) {
            showForeignIccidNotice();
        } else if (DeviceHelper.isCar(mDevice)) {
            if (errorView != null) {
                errorView.setCarErrorInfo();
            }
        } else if (DeviceHelper.is4GDevice(mDevice)) {
            if (errorView != null) {
                errorView.setText(getString(R.string.sim_service_expired));
                errorView.setButtonText(getString(R.string.extended_use));
            }
        }

    }


    public final void fetchDevicePassword() {
        HashMap<String, String> param = new HashMap<>();
        param.put("device_id", String.valueOf(mCamera == null ? 0 : mDevice.id));
        TGHttp.getInstance().getDevicePassword(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<DeviceItem>() {
                    @Override
                    public void onSuccess(DeviceItem deviceItem) {
                        if (mCamera != null) {
                            mCamera.disableLanSearch(deviceItem.password);
                            mCamera.uid = deviceItem.uuid;
                            mCamera.reSendPwd();
                        }
                    }
                });
    }


    public final void resumeLiveOrPlayback() {
        if (isLiveFragmentVisible() || mPlayBackFragment != null && !isPlaybackRunning) {
            startLive();
        }
        if (mPlayBackFragment != null) {
            mPlayBackFragment.rePlayCurrentTime();
        }
    }


    public final void showFloatingWindow(Context context) {
        if (floatingWindowDialog != null && floatingWindowDialog.isShowing()) {
            floatingWindowDialog.dismiss();
        }
        floatingWindowDialog = TGAlertDialog.openLampDialog(context, this::dismissFloatingWindow);
    }


    public final int computeHeightDiff() {
        return getPlayHeight() - getStatusBarHeight();
    }


    public final void showOpenServer() {
        boolean isLocalConnect = isLocalConnect();
        boolean isEnableLocalApConnect = CameraHub.getInstance().isEnableLocalApConnect();
        TGLog.i("CameraViewActivity", "showOpenServer: isLocalConnect=" + isLocalConnect + ", isEnableLocalApConnect=" + isEnableLocalApConnect + ", mOrigin=" + mOrigin + ", mOrigin==OPEN_DRIVE_LOCAL=" + (mOrigin == 7) + ", mOrigin==OPEN_DRIVE_LOCAL_PALYBACK_SDCARD=" + (mOrigin == 9));

        if (isLocalConnect) {
            TGLog.i("CameraViewActivity", "showOpenServer: 本地连接，直接返回");
            return;
        }
        if (DeviceHelper.isDeviceForeignIccid(mDevice)) {
            showForeignIccidNotice();
        } else if (DeviceHelper.isCar(mDevice) && DeviceHelper.getCarServer(mDevice) == null) {
            errorView.setVisibility(View.VISIBLE);
        }
    }


    public final void onFloatingWindowDismiss(DialogInterface dialogInterface) {

        if (mCamera != null) {
            mCamera.registerICameraListener(this);
            mCamera.unregisterICameraListener(prePositionHelper);
        }
        if (mCurrentTabIndex == 0) {
            animateCameraViewHeight(relCameraView.getLayoutParams().height, computeHeightDiff(), 300, "click");
        }

        TGApplicationBase.getInstance().removeGlobalObject(PrePositionDialogAdapter.TAG);
        prePositionHelper = null;
    }


    public final void updateCustomerToolbar() {
        ImageButton ibCustomerToolbar = findViewById(com.tg.app.R.id.iv_customer_toolbar);
        DotTextView dotTextView = findViewById(com.tg.app.R.id.dot_view);
        if (ibCustomerToolbar != null && mDevice != null) {
            boolean show = ActivityHelper.showCustomerToolbar(ibCustomerToolbar, dotTextView, mDevice, this);
            TGLog.d("CustomerService", "show = " + show + ", orderId = " + mDevice.orderId);
        }
        if (isLandscape) {
            if (ibCustomerToolbar != null) {
                ibCustomerToolbar.setVisibility(View.GONE);
            }
            if (dotTextView != null) {
                dotTextView.setVisibility(View.GONE);
            }
        }
    }


    public final void broadcastDeviceOpen() {
        Intent intent = new Intent();
        intent.setAction("device_status").setPackage(getPackageName());
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        if (mDevice != null) {
            jsonObject.put("device_id", mDevice.id);
            mDevice.is_open = 1;
            Log.d("CameraViewActivity", "mDeviceSettingsInfo.deviceStatus=========" + mDevice.is_open);
        }
        jsonObject.put("type", "DEVICE_OPEN");
        intent.putExtra("key_data", jsonObject.toJSONString());
        sendBroadcast(intent);
    }


    public final void requestPresetPoints() {
        if (mDevice == null) {
            return;
        }
        if (TGApplicationBase.getInstance().getGlobalObject(mDevice.uuid + "pre_position") == null) {
            if (mCamera != null && mCamera.isConnected()) {
                TGApplicationBase.getInstance().putGlobalObject(mDevice.uuid + "pre_position", true);
                CameraHelper.getPresetPointsEnableCMD(mCamera);
            }
        }
    }


    public final void reportWatchTime(boolean b) {
        if (watchTime != null && DeviceHelper.isCarPrimary(mDevice) && !CarWatchTimeHelper.isCarPrimaryWatchEnd(watchTime)) {
            CarWatchTimeHelper.watchTimeReport(mDevice.uuid, watchTime, b);
        }
    }


    public final void updateContainerWidth(boolean start) {
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(0, 0);
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        if (isPlaybackRunning || start) {
            if (playType == 1) {
                layoutParams.width = DimenUtil.dp2px(this, 130);
            } else {
                layoutParams.width = DimenUtil.dp2px(this, 220);
            }
        } else {
            layoutParams.width = (int) getResources().getDimension(R.dimen.player_height);
        }
        mFlContainer.setLayoutParams(layoutParams);
    }


    public final void onWatchTimeLoaded(WatchTime watchTimeX) {
        watchTime.setWatchTime(watchTimeX);
        if (watchTimeX == null && !mCamera.isConnected()) {
            mPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_NETWORK_ERROR);
            if (cameraViewStat != null) {
                cameraViewStat.onNetworkError();
            }
        } else {
            if (!CarWatchTimeHelper.isCarPrimaryWatchEnd(watchTimeX)) {
                if (mCamera.isConnected()) {
                    startLive();
                } else {
                    connect();
                }
            } else {
                checkDeviceAvailable();
            }
        }
    }


    public final void goToPageClick(String tabName) {
        ViewGroup.LayoutParams params = relCameraView.getLayoutParams();
        stopRecording(true);
        AppHelper.setBufferForSpecialFirmwareId(mDevice.firmware_id, BufferMode.FIXED, 1500);
        mPlayerView.setPlayerViewSizePortrait();
        StringUtils.equalsIgnoreCase(tabName, ResourcesUtil.getString(R.string.ai_sentry));
        if (StringUtils.equalsIgnoreCase(tabName, ResourcesUtil.getString(R.string.text_map_drive_car))) {
            uploadLog("camera_live");
            mDeviceUIHelper.setIsScrolled(false);

            showOpenServer();

            if (playType != 0) {
                if (isPlaybackRunning) {
                    reportPlayerInfo();
                }
            }
            playType = 0;
            TGLog.d("PlayBackFragment-log", "btn_camera_live = " + mDeviceUIHelper.getPlaybackDisplay());
            TGLog.d("ZoomView", "RadioClickListener.zoomPos = " + deviceSettingsInfo.zoomPos + ", RadioClickListener.zoomPos2 = " + deviceSettingsInfo.zoomPos2);
            if (mDeviceUIHelper.getPlaybackDisplay() != 0) {
                mDeviceUIHelper.setPlaybackDisplay(0);
                showLiveFragment(params, true);
            }
            mPlayerView.showPlayerTopInfoView(true);
            mPlayerView.setChangePlayerVisibility(false);
            if (isPlaybackRunning) {
                mPlayerView.setFullScreenPlayer(false, true);
            }
        } else if (StringUtils.equalsIgnoreCase(tabName, ResourcesUtil.getString(R.string.text_label_cloud_video))
                || StringUtils.equalsIgnoreCase(tabName, ResourcesUtil.getString(R.string.text_label_sd_card_video))) {
            TGLog.i("CameraViewActivity", "goToPageClick: 切换到卡录像 tab，tag=" + tabName 
                + ", 切换前 isEnableLocalApConnect=" + CameraHub.getInstance().isEnableLocalApConnect() 
                + ", mOrigin=" + mOrigin);
            showOpenServer();

            if (StringUtils.equalsIgnoreCase(tabName, ResourcesUtil.getString(R.string.text_label_cloud_video))) {
                uploadLog("camera_playback_cloud");
            } else {
                uploadLog("camera_playback_sdcard");
            }

            int before = mDeviceUIHelper.getPlaybackDisplay();
            int next;
            mPlayerView.setChangePlayerVisibility(StringUtils.equalsIgnoreCase(tabName, ResourcesUtil.getString(R.string.text_label_sd_card_video)) && isPlaybackRunning && mDeviceFeature != null && mDeviceFeature.playbackEx);
            if (StringUtils.equalsIgnoreCase(tabName, ResourcesUtil.getString(R.string.text_label_sd_card_video))) {
                mDeviceUIHelper.setPlaybackDisplay(2);
                next = 1;
                
                // 本地连接时自动更新 mOrigin 为 OPEN_DRIVE_LOCAL
                if (CameraHub.getInstance().isEnableLocalApConnect() && mOrigin != 7) {
                    TGLog.i("CameraViewActivity", "goToPageClick: 本地连接切换到卡录像，更新 mOrigin 为 OPEN_DRIVE_LOCAL");
                    mOrigin = 7;
                }
            } else {
                mDeviceUIHelper.setPlaybackDisplay(1);
                next = 2;
            }
            if (isPlaybackRunning && next != playType) {
                reportPlayerInfo();
            }
            if (before == mDeviceUIHelper.getPlaybackDisplay()) return;
            mPlayerView.setCameraType(0, mDevice);
            mPlayerView.setZoomView(View.GONE);
            mPlayerView.setFocusingView(View.GONE, false);
            showPlaybackFragment(params, before, next, true);
            mPlayerView.showPlayerTopInfoView(false);
        } else {
            TGLog.d("CameraViewActivity", "goToPageClick tag = " + tabName);
            int before = mDeviceUIHelper.getPlaybackDisplay();
            mDeviceUIHelper.setPlaybackDisplay(3);
            showMessageFragment(params, before, 3, true);
        }
    }


    public final void onPlayerChanged(int cmd, String picture, int index) {
        // Only the change-player command is handled. The SD card fragment hears of it only when the
        // player actually changes.
        if (cmd == CameraBottomSheetDialogHelper.CMD_CHANGE_PLAYER) {
            int preParam = mPlayerView.getCurrentPlayer();
            mPlayerView.onchangePlayerClick(picture, index);
            if (preParam != index && mPlayBackFragment instanceof SdCardPlayBackFragment) {
                ((SdCardPlayBackFragment) mPlayBackFragment).onchangePlayerClick();
            }
        }
    }


    public final void animateCameraViewHeight(final int start, final int end, long duration, final String from) {
        // GPS车机和TrailCam仅在本地连接时执行动画
        if ((DeviceHelper.isGPSCar(mDevice) || DeviceItemHelper.isTrailCam(mDevice)) && !isLocalConnect()) {
            return;
        }
        TGLog.d("relCameraView", "createValueAnimate start :" + start + " end: " + end + ", end1 = " + end + ", from = " + from);
        ViewAnimFactory viewAnimFactory = new ViewAnimFactory();
        viewAnimFactory.setView(relCameraView);
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(viewAnimFactory, "height", start, end);
        objectAnimator.setDuration(duration);
        objectAnimator.addUpdateListener(CameraViewActivity.this::onHeightAnimated);
        mPlayerView.resetPlayerLocation();
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animator.setupEndValues();
                // If the height read back no longer equals end, the follow-up goes to
                // animateCameraViewHeight with that value, end and 100 ms. The view updates below
                // run only once the two match.
                if (getAnimatedHeight(CameraViewActivity.this) != end) {
                    animateCameraViewHeight(CameraViewActivity.this, getAnimatedHeight(CameraViewActivity.this), end, 100L, from);
                } else {
                    if (isPlaybackFragmentVisible()) {
                        if (CameraViewHelper.supportMultiChannelsPlaybackVertical(mDeviceFeature, mDevice, getBaseContext())) {
                            mPlayerView.updateView();
                        }
                        mPlayBackFragment.addPlayBackFooterView();
                    }
                    if (isLiveFragmentVisible(CameraViewActivity.this)) {
                        getLiveViewFragment(CameraViewActivity.this).updateDeviceFeature(mDeviceFeature);
                        mPlayerView.updateView();
                    }
                    if (DeviceItemHelper.isVerticalDevice(mDevice)) {
                        mPlayerView.updateCameraViewSize();
                    }
                }
            }

            @Override
            @RequiresApi(api = 19)
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        objectAnimator.start();
    }


    public final VideoDecoder getMediaSyncDecoder() {
        if (mPlayerView.getPlayerView() instanceof CameraPlayerPiPView) {
            return ((CameraPlayerPiPView) mPlayerView.getPlayerView()).getMediaSyncMini();
        }
        return mPlayerView.getMediaSync();
    }


    public final void initLiveFragment() {
        if (!DeviceHelper.isGPSCar(mDevice) && !DeviceItemHelper.isTrailCam(mDevice) || isLocalConnect()) {
            CameraLiveFragment fragment;
            if (!DeviceHelper.isLamp(mDevice) && !DeviceHelper.isReadCompanionDevice(mDevice)) {
                fragment = CameraLiveFragment.newInstance(mDeviceFeature, mDevice, isLandscape, mPlayerView.getPlayerStatus());
            } else if (DeviceHelper.isWiFiSittingDevice(mDevice)) {
                fragment = CameraSittingLampFragment.newInstance(mDeviceFeature, mDevice, isLandscape, mPlayerView.getPlayerStatus());
            } else {
                fragment = CameraLampFragment.newInstance(mDeviceFeature, mDevice, isLandscape, mPlayerView.getPlayerStatus());
            }
            fragment.setOnPtzControlTouchListener(ptzControlListener);
            Camera camera = mCamera;
            DeviceFeature deviceFeature = mDeviceFeature;
            fragment.setCamera(camera, deviceFeature == null ? (short) 0 : (short) deviceFeature.currentPlayer);
            liveViewFragment = fragment;
        } else {
            liveViewFragment = MapLiveFragment.newInstance(mDeviceFeature, mDevice, isLandscape, mPlayerView.getPlayerStatus());
            if (DeviceHelper.isCar(mDevice)) {
                mPlayerView.setResolutionHide(true);
                hideCarControls();
            }
        }
        getPlayerView().setOnControlClickListener(null);
        backgroundPlay = false;
        bindCameraListeners();
        mPlayerView.setCameraType(0, mDevice);
        updateTabState(1);
        liveViewFragment.setBottomControlViewListener(new OnBottomControlViewListener() {
            @Override
            public void onQualityClick() {
                if (mPlayerView != null) {
                    mPlayerView.resolutionChanged();
                }
            }

            @Override
            public void onScreencapClick() {
                if (mPlayerView != null) {
                    mPlayerView.screenCapClick();
                }
            }

            @Override
            public void onScreenshotClick() {
                if (mPlayerView != null) {
                    mPlayerView.screenShotResult();
                }
            }
        });
        liveViewFragment.setRecordAudioListener(new RecordAudioView.IRecordAudioListener() {
            @Override
            public void onRecordStart() {
                uploadLog(CameraViewActivity.this, "onSpeaking");
                startTalkback(CameraViewActivity.this);
                mPlayerView.audioReset();
                boolean talkback2W = CameraViewHelper.isTalkback2W(getBaseContext());
                TGLog.i("CameraViewActivity", "CameraViewHelper.isTalkback2W = supportTalkBack = " + talkback2W);
                // 不支持双向对讲时，对讲期间静音
                if (!talkback2W) {
                    mPlayerView.setMuteEnable(false);
                }
            }

            @Override
            public void onRecordStop() {
                if (!CameraViewHelper.isTalkback2W(getBaseContext())) {
                    mPlayerView.setMuteEnable(true);
                }
                pauseAudio(CameraViewActivity.this);
            }

            @Override
            public void showAudioPermissionDialog(boolean show) {
                CameraViewActivity.this.showAudioPermissionDialog(show);
            }
        });
        isPlaybackRunning = false;
        mPlayerView.setPlaybackRunning(false);
        noop();
        TGLog.d("mIsPlayblackRunning >> " + JSON.toJSONString(Boolean.valueOf(isPlaybackRunning)));
        recordListener = this::sendTalkbackAudio;
    }


    public final void applyPlaybackSettings(String type) {
        getGetEnv();
        if ("message_detail_page".equals(type)) {
            mDeviceUIHelper.setIsScrolled(true);
        }
        if (mPlayBackFragment != null) {
            mPlayBackFragment.setDeviceUIHelper(mDeviceUIHelper);
            TGLog.d("CameraViewActivity", "mIsPlayblackRunning = " + isPlaybackRunning);
            mPlayBackFragment.setPlayblackRunning(isPlaybackRunning);
            mPlayBackFragment.setErrorMessageListener(errorMessageListener);
            if (deviceSettingsInfo != null) {
                if (deviceSettingsInfo.total != -999) {
                    TGLog.i("SD卡状态监控", "缓存的数据 " + deviceSettingsInfo.total);
                    mPlayBackFragment.setSdCardSize(deviceSettingsInfo.total, false);
                }
                if (mDevice != null && playType == 1) {
                    if (isPlaybackRunning && deviceSettingsInfo.total == 0) {
                        Camera camera = CameraHub.getInstance().getCamera(mDevice.uuid);
                        if (camera != null) {
                            camera.disconnect();
                        }
                    }
                }
            }
        }

    }


    //打开宠物音乐设置界面
    public final void openPetSoundSettings() {
        Intent intent = new Intent(this, CustomPetSoundActivity.class);
        PetSoundModuleHelper.setUuid(mDevice.uuid);
        intent.putExtra("settings_ext_device_info", deviceSettingsInfo);
        intent.putExtra("ext_audio_codecs", PetSoundModuleHelper.getAlarmToneCapBean().audioCodecs);
        intent.putExtra("ext_alarm_tone_cap_bean", PetSoundModuleHelper.getAlarmToneCapBean());
        PetSoundHelper.getInstance().setAlarmToneCapBean(PetSoundModuleHelper.getAlarmToneCapBean());
        if (StringUtils.equals("ext_sound_list_from_lamp", mFrom)) {
            intent.putExtra("ext_sound_list_from", "ext_sound_list_from_lamp");
        }
        startActivityForResult(intent, 0);
    }


    public final void updateFullScreenLayout() {
        cameraTab.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
        mFlContainer.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
        View rootView = findViewById(com.tg.app.R.id.rootView);
        if (rootView != null) {
            rootView.setFitsSystemWindows(!isFullScreen);
        }
        if (isFullScreen) {
            setCameraViewHeight(UIUtil.getScreenHeight(this));
        } else {
            setCameraViewHeight(playMode);
        }
        if (DeviceItemHelper.isVerticalDevice(mDevice)) {
            mPlayerView.updateCameraViewSize();
        }
    }


    public final void postRefreshCameraView() {
        runOnUiThread(CameraViewActivity.this::updateFullScreenLayout);
    }


    public final void sendZoomPosition(float lenses, int x, int y, int width) {
        TGLog.d("ZoomView", "onZoom send lenses======" + lenses + "，deviceSettingsInfo.zoomPos = " + deviceSettingsInfo.zoomPos);
        mCamera.sendIOCtrl(CameraHelper.TCI_CMD_SET_PTZ_POS, AVIOCTRLDEFs.Tcis_SetPtzPosReq.parseContent(x, y, lenses, width, 1));
    }


    public final void checkPrivateMode() {
        DeviceItem device = mDevice;
        if (device != null && DeviceItemHelper.isVerticalDevice(device)) {
            ThinkModelHelper.getInstance().getThingModelBean(mDevice.uuid, new ThinkModelHelper.ThinkModelBeanCallBack() {
                @Override
                public void success(ThingModelBean bean) {
                    if (bean != null && bean.getProperty("private_mode") != null) {
                        String privateMode = bean.getProperty("private_mode").toString();
                        String deviceId = bean.getDeviceId();
                        String state;
                        String openFlag;
                        if (privateMode.equalsIgnoreCase("1.0")) {
                            state = "DEVICE_ONLINE";
                            openFlag = "1";
                        } else {
                            openFlag = "0";
                            state = "DEVICE_SHUTDOWN";
                        }
                        if (mDevice != null && deviceId.equals(mDevice.uuid)) {
                            if (!"DEVICE_SHUTDOWN".equals(state) && !"0".equals(openFlag)) {
                                Log.i("CameraViewActivity", "Device is online: " + deviceId);
                                if (mDevice != null) {
                                    mDevice.is_open = 1;
                                    mPlayerView.setBackground();
                                    mPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_NONE);
                                }
                            } else {
                                Log.i("CameraViewActivity", "Device is physical camera close: " + deviceId);
                                if (mDevice != null) {
                                    mDevice.is_open = 2;
                                    mPlayerView.hidePtz();
                                    mPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_CAMERA_OFF);
                                }
                            }
                        }
                        return;
                    }
                    TGLog.i("CameraViewActivity", "getThingModel =-=thingModelBean=== null or thingModelBean.getProperty(private_mode) =null");
                }
            });
        }
    }


    public final void onConnectState(int state) {
        if (state == 2) {
            connectionStateHelper.resetConnectCount();
            mPlayerView.mediaSyncStart();
            isConnecting = false;

            bindCameraListeners();
            // The features are asked on the connect, as resume asks them of a camera connected
            // before it: a live view that does not start (a feeder on battery) brings no frame.
            getGetEnv();
            if (isLiveFragmentVisible() || (mPlayBackFragment != null && !isPlaybackRunning)) {
                startLive();
                if (mPlayBackFragment != null) {
                    mPlayBackFragment.rePlayCurrentTime();
                }
            } else if (mPlayBackFragment != null) {
                mPlayBackFragment.rePlayCurrentTime();
            }

            setLiveClicked(true);
            mPlayerView.initDeviceInfo();
        } else if (state == 1025) {
            if (playType == 0 || !isPlaybackRunning) {
                eventHandler.removeMessages(EVENT_SESSION_TIME_OUT);
                eventHandler.sendEmptyMessageDelayed(EVENT_SESSION_TIME_OUT, 1000L);
            }
        } else if (state == 13) {
            removeWatch2Report();
            connectionStateHelper.receiveStates(state);
        } else if (state == 5) {
            fetchDevicePassword();
        } else if (state == 1) {
            autoCameraLoading();
            connectionStateHelper.receiveStates(state);
        } else if (state != 1030) {
            removeWatch2Report();
            connectionStateHelper.receiveStates(state);
            //playback播放时候的state状态 状态从固件返回
            if (playType != 2 || !isPlaybackRunning) {
                if (isLocalConnect()) {
                    WifiAp wifiAp = NetworkUtil.getConnectWifiSSID(getBaseContext());
                    if (!TextUtils.isEmpty(wifiAp.ssid) && wifiAp.ssid.matches(".*_\\w{12}")) {
                        // Reconnects one second later, without blocking the calling thread.
                        eventHandler.postDelayed(() -> connect(), 1000L);
                    } else {
                        mPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_CAR_LOCAL_NETWORK_ERROR);
                    }
                } else if (state == 3) {
                    if (mPlayBackFragment instanceof SdCardPlayBackFragment && mPlayBackFragment.getSdCardSize() == 0) {
                        mPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_SDCARD_NONE);
                        return;
                    }
                    connectionStateHelper.receiveStates(state);
                } else if (state == 8) {
                    Device basic = DeviceItem.createBasicDevice(mDevice);
                    if (CameraHub.getInstance().supportDowngrade(basic)) {
                        mCamera = CameraHub.getInstance().downgrade(basic);
                        mCamera.registerICameraListener(this);
                        if (liveViewFragment != null) {
                            liveViewFragment.onResume();
                        } else if (mPlayBackFragment != null) {
                            mPlayBackFragment.onResume();
                        }
                    }
                }
            }
        }

        if (state != 2) {
            hideTopInfoIfDisconnected();
        }
    }


    public final void onResultSuccess(Result result) {
        if (result instanceof Result.Success && (Boolean) ((Result.Success) result).getData()) {
            requestWaterLevelStatus();
        }
    }


    public final void postHideFlContainer() {
        eventHandler.post(CameraViewActivity.this::hideFlContainer);
    }


    public final void setCameraViewHeight(int playHeight) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) relCameraView.getLayoutParams();
        params.width = 0;
        playMode = params.height;
        params.height = playHeight;
        TGLog.d("CameraPlayerView", "setCameraViewHeight playHeight = " + playHeight);
        mPlayerView.setCameraViewSize(params.height);
        relCameraView.setLayoutParams(params);
    }


    public final void onPtzShortCmd(int cmdId, boolean isChannelCmd) {
        requestDeviceSleep();
        uploadLog("onShortCmd");
        TGLog.d(PtzControlView.TAG, "onPtzShortCmd = " + cmdId + ",channel = " + currentChannel);
        if (mCamera == null || !mCamera.isConnected() || isPlaybackRunning) {
            return;
        }
        reToolbarHide();
        // Cancels a pending EVENT_SEND_PTZCMD_LONG before the command is sent, then schedules a
        // fresh refresh.
        eventHandler.removeMessages(EVENT_SEND_PTZCMD_LONG);
        mCamera.sendPTZCMDShort(cmdId, currentChannel);
        scheduleDelayedRefresh();
        mPlayerView.ptzDirection(cmdId, isChannelCmd);
    }


    public final void showFourPlayerSheet(int curChannel) {
        CameraBottomSheetDialogHelper.createChangeFourPlayerSheetDialogHelper(getBottomSheetDialog(), curChannel, (cmd, picture, index) -> onPlayerChanged(cmd, picture, index));
    }


    public final void onPtzStopCmd() {
        requestDeviceSleep();
        if (mCamera == null || !mCamera.isConnected()) {
            scheduleDelayedRefresh();
            return;
        }
        reToolbarHide();
        eventHandler.removeMessages(EVENT_SEND_PTZCMD_LONG);
        TGLog.d(PtzControlView.TAG, "onPtzStopCmd()) ");
        int curChannel = currentChannel;
        if (DeviceFeatureHelper.supportThreeWayChannels(mDeviceFeature)) {
            curChannel = 0;
        }
        // The stop command is sent for the chosen channel.
        mCamera.sendPTZCMD(PtzView.AVIOCTRL_PTZ_STOP, curChannel);
        scheduleDelayedRefresh();
    }


    public final String joinTabNames() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < tabNames.size(); i++) {
            builder.append(tabNames.get(i));
            builder.append(",");
        }
        return builder.toString();
    }


    public final void updatePlayerStatus(int status, boolean stop) {
        mPlayerView.setPlayerStatus(status);
        if (stop) setLiveClicked(false);
    }


    public final void fetchNoCardPrompt(long delayMillis, String pageTag) {
        if (delayMillis == 0L) return;
        TGLog.i("CameraViewActivity", "--------fetchNoCardPrompt弹窗定时器启动---------");
        new Handler(Looper.getMainLooper()).postDelayed(() -> fetchNoCardPrompt(pageTag), delayMillis);
    }


    public final void showLampDeviceTip(Context context, DeviceItem mDeviceInfo) {
        if (!DeviceHelper.isLamp(mDeviceInfo)) return;
        if (context == null) return;
        final int userId = PreferenceUtil.getInt(this, "pre_user_id");
        if (mDeviceInfo == null || !PreferenceUtil.getBoolean(context, mDeviceInfo.uuid + "lamp_device_tip" + userId)) {
            if (mDeviceInfo != null) {
                PreferenceUtil.setBoolean(context, mDeviceInfo.uuid + "lamp_device_tip" + userId, true);
            }
            TGThreadPool.executeOnUiThread(() -> showFloatingWindow(context));
        }
    }


    // Handler 消息类型：刷新屏幕
    private static final int MSG_REFRESH_SCREEN = 8;


    public final void updateQualityText(String text) {
        CameraLiveViewFragment fragment = liveViewFragment;
        if (fragment != null && mPlayerView != null && (fragment instanceof CameraLiveFragment
                || fragment instanceof MapLiveFragment || fragment instanceof LockBellLiveFragment)) {
            fragment.setQualityText(text);
        }
    }


    public final void observeWaterLevel() {
        this.loadingJob = mWaterRepository.getWaterLevelMonitoring(
                mDevice.uuid, this::onResultSuccess);
    }


    public final void refreshMultiChannelsStreamCtrl() {
        setMultiChannelsStreamCtrl(this.currentChannel);
    }


    /**
     * 延迟 100ms 刷新屏幕
     */
    public final void scheduleDelayedRefresh() {
        eventHandler.removeMessages(MSG_REFRESH_SCREEN);
        eventHandler.sendEmptyMessageDelayed(MSG_REFRESH_SCREEN, 100);
    }


    // 处理设备 IO 控制回包
    public final void dispatchIOCtrlCommand(int nType, byte[] bArray, boolean fromPush) {
        if (nType == 905) {
            if (mDeviceFeature != null) {
                mDeviceFeature.recordFun = (short) 1;
                putSettingsInfo();
            }

            mPlayerView.initDeviceInfo();
        } else if (nType == 0x8033) {
            byte c = Packet.byteArrayToByte_Little(bArray, 4);
            int b = c;
            deviceSettingsInfo.microphoneOn = c;
            TGLog.d("CameraViewActivity", "info.b = " + b); // 打印查看
            isMicrophoneClose();
            putSettingsInfo();
        } else if (nType == 0x8025) {
            mPlayerView.setDeviceFeature(mDeviceFeature);
            mPlayerView.initZoomLenses();
            mPlayerView.initFocusView();

            // 行车记录仪进入设备后默认隐藏 PlayView
            if (!fromPush) {
                if( mDeviceFeature != null )
                {
                    if( mDeviceFeature.isDriveRec )
                    {
                        mPlayerView.playerHide();
                    }
                }
            }

            if (DeviceHelper.isLamp(mDevice) && mCamera != null) {
                CameraHelper.getLightState(mCamera);
            }
            logSdCardVisibility();
            if (DeviceFeatureHelper.isSupportMicrophoneSetting(mDeviceFeature)) {
                if (mCamera != null) {
                    mCamera.sendIOCtrl(0x8032, new byte[1]);
                }
            }

            if (playType == 0) {
                if (DeviceFeatureHelper.supportPTZ(mDeviceFeature) && liveViewFragment != null && liveViewFragment.getPtzControlViewVisible() == View.GONE ) {
                    updatePlayHeight();
                    animateCameraViewHeight(relCameraView.getLayoutParams().height, cameraViewHeight, 100, "serve");
                    if( liveViewFragment instanceof CameraLampFragment )
                        liveViewFragment.updateDeviceFeature(mDeviceFeature);
                }else {
                    if (liveViewFragment != null) liveViewFragment.updateDeviceFeature(mDeviceFeature);
                }

                startMiniShow();

                if (DeviceHelper.isBatteryDevice(mDevice) || DeviceHelper.isSolar(mDevice) || DeviceItemHelper.isFeedDevice(mDevice)) {
                    requestDeviceStatus();
                }

                if (mDeviceFeature != null && DeviceHelper.supportMultiChannels(mDeviceFeature, mDevice)) {
                    if (mCamera != null) {
                        mCamera.getPrimaryViewCmd();
                        if (!StringUtils.isEmpty(mDeviceFeature.zoomMode) && mDeviceFeature.zoomMode.contains("times:")) {
                            mCamera.getZoomOr2LensesCMD(0);
                        }
                        if (!StringUtils.isEmpty(mDeviceFeature.zoomMode2) && mDeviceFeature.zoomMode2.contains("times:")) {
                            mCamera.getZoomOr2LensesCMD(1);
                        }
                    }
                } else if (mDeviceFeature != null && (mDeviceFeature.support2Lenses || mDeviceFeature.supportZoom)) {
                    if (mDeviceFeature.is2LensesCapZoom()) {
                        if (mCamera != null) {
                            mCamera.get2LensesCapZoomCMD();
                        }
                    }
                    if (mCamera != null) {
                        mCamera.getZoomOr2LensesCMD();
                    }
                }
                if (!isLandscape) {
                    updatePlayHeight();

                    if (!(relCameraView.getLayoutParams().height == cameraViewHeight) && messageFragment == null) {
                        animateCameraViewHeight(relCameraView.getLayoutParams().height, cameraViewHeight, 100, "serve");
                    }
                }
            }else {
                if (DeviceFeatureHelper.supportPTZ(mDeviceFeature)) {
                    updatePlayHeight();
                }
            }
            int quality = deviceSettingsInfo.getQuality();
            if (mPlayerView.getCurrentPlayer() == 1) {
                quality = deviceSettingsInfo.quality2;
            } else if (mPlayerView.getCurrentPlayer() == 2) {
                quality = deviceSettingsInfo.quality3;
            }
            mPlayerView.setResolution(quality);
            if (deviceSettingsInfo.deviceStatus != 1 && !isPlaybackRunning) {
                onDeviceClosed();
            }
            if( mPlayBackFragment != null )
            {
                if ( ! isReFetchSDCardState() ) {
                    mPlayBackFragment.setSdCardSize(deviceSettingsInfo.total, true);
                }else{
                    TGLog.d("SD卡状态监控", "SD卡状态需要重复获取");
                }
            }else{
                TGLog.d("SD卡状态监控", "mPlayBackFragment == null");
            }
            updateSettingsIcon();
            if( !DeviceFeatureHelper.supportSpeaker(mDeviceFeature) && !DeviceFeatureHelper.supportPTZ(mDeviceFeature) )
                updatePlayHeight();
        } else if (nType == 0x0323) { // 实时视频设置
            deviceSettingsInfo.setQuality(bArray[4]);

        } else if (nType == 0x0313) {
            deviceSettingsInfo.recordType = Packet.byteArrayToInt_Little(bArray, 4);
            if (bArray.length > 8) {
                deviceSettingsInfo.recordStream = bArray[8];
            }
            TGLog.d("VideoType", "recordType2 = " + deviceSettingsInfo.recordType); // 打印查看
            putSettingsInfo();
            mPlayerView.initDeviceInfo();
        } else if (nType == 0x0321) {
            if( DeviceHelper.isCar(mDevice) && mOrigin == 1 && !DeviceHelper.isBatteryDevice(mDevice))
            {

            }
            else{
                putSettingsInfo();
            }
        } else if (nType == 0x040B) { // 变焦位置回包
            TGLog.d("ZoomView", "deviceSettingsInfo.zoomPos- " + deviceSettingsInfo.zoomPos +
                    "deviceSettingsInfo.zoomPos2- " + deviceSettingsInfo.zoomPos2 + ", channel = " + currentChannel + ", data.length = " + bArray.length);
            int zoomPos2Int = Packet.byteArrayToInt_Little(bArray, 8);
            int channel = 0;
            if (DeviceHelper.supportMultiChannels(mDeviceFeature, mDevice) && bArray.length >= 16) {
                channel = Packet.byteArrayToInt_Little(bArray, 12);
            }

            float zPos = Float.intBitsToFloat(zoomPos2Int);
            if( zPos < 0 || zPos > 1 )
                zPos = 0;
            float zoomPos = DeviceFeatureHelper.analogZoom(mDeviceFeature, zPos, channel);
            if( !DeviceHelper.supportMultiChannels(mDeviceFeature, mDevice) )
                saveZoomValue(zoomPos, channel);
            TGLog.d("ZoomView", "deviceSettingsInfo.zoomPos: " + deviceSettingsInfo.zoomPos +
                    "deviceSettingsInfo.zoomPos2: " + deviceSettingsInfo.zoomPos
                    + " zPos = " + zoomPos2Int + "zoomPos = " + zoomPos + ", channel = " + channel + ", data.length = " + bArray.length);
            setZoomPos(zoomPos, channel);
            if( DeviceHelper.supportMultiChannels(mDeviceFeature, mDevice) ){
                DeviceFeature.ZoomFeature zoomFeature = mDeviceFeature.getZoomFeature(channel);
                if( zoomFeature != null ){
                    TGLog.d("ZoomView", "1111startAnalogZoom = " + zoomFeature.startAnalogZoom);
                    if( zoomFeature.startAnalogZoom ) {
                        applyAnalogZoom(zoomPos, 0, false, channel, "zoom_init");
                    }
                }else{
                    TGLog.d("ZoomView", "zoomFeature == null, channel = " + channel);
                }
            }
            if (liveViewFragment instanceof CameraLiveFragment) {
                ((CameraLiveFragment) liveViewFragment).setPtzPos(CameraHelper.getPtzPosResp(bArray));
            }
        } else if (nType == 0x0441) {
            int decodeVFrameSizeMode = Packet.byteArrayToInt_Little(bArray, 4);
            this.mDeviceFeature.currentPlayer = decodeVFrameSizeMode;
            mPlayerView.switchPlayer(decodeVFrameSizeMode, hasCustomQuality());
            putSettingsInfo();
        }else if (nType == 853) { // 灯光获取
            // 灯光数据解析是到这
            if (mDeviceFeature == null) {
                mDeviceFeature = DeviceFeatureHelper.getDeviceFeatureByDevice(mDevice);
            }
            CameraHelper.getLightData(bArray, mDeviceFeature);
            putSettingsInfo();
            if (liveViewFragment != null && (liveViewFragment instanceof CameraLiveFragment)) {
                ((CameraLiveFragment) liveViewFragment).receiveIOCtrlData(nType, bArray);
            } else if (liveViewFragment != null) liveViewFragment.updateDeviceFeature(mDeviceFeature);

            if (liveViewFragment instanceof CameraLampFragment)
                ((CameraLampFragment) liveViewFragment).updateLightUI();
        } else if (nType == 0x0459 || nType == 0x0483) {
            if (liveViewFragment != null && (liveViewFragment instanceof CameraLiveFragment)) {
                ((CameraLiveFragment) liveViewFragment).receiveIOCtrlData(nType, bArray);
            }
        } else if (nType == 0x0477) {
            boolean isSupportPresetPoint = CameraHelper.isCruiseEnable(bArray);
            TGLog.d("isSupportPresetPoint = " + isSupportPresetPoint);
            if (isSupportPresetPoint) {
                int maxTracks = CameraHelper.getCruiseMaxPspResp(bArray);
                deviceSettingsInfo.maxTracks = maxTracks;
                int tracksType = CameraHelper.getCruiseTrackType(bArray);
                deviceSettingsInfo.tracksType = tracksType;
                TGLog.d("maxTracks = " + deviceSettingsInfo.maxTracks);
                TGLog.d("tracksType = " + deviceSettingsInfo.tracksType);
                putSettingsInfo();
                updateSettingsIcon();
            } else {
                if (liveViewFragment != null && (liveViewFragment instanceof CameraLiveFragment)) {
                    ((CameraLiveFragment) liveViewFragment).receiveIOCtrlData(nType, bArray);
                }
            }
        } else if (nType == 0x0453) {
            boolean isSupportPresetPoint = CameraHelper.isPresetPointsEnable(bArray);
            TGLog.d("isSupportPresetPoint = " + isSupportPresetPoint);
            if (isSupportPresetPoint) {
                int maxPresetPoint = CameraHelper.getPresetPointsMaxPspResp(bArray);
                deviceSettingsInfo.maxPresetPoint = maxPresetPoint;
                deviceSettingsInfo.isSupportPresetPoint = isSupportPresetPoint;
                TGLog.d("maxPresetPoint = " + deviceSettingsInfo.maxPresetPoint);
                putSettingsInfo();
                updateSettingsIcon();
            } else {
                short preSetPointsFlag = CameraHelper.getPresetPointsTypeResp(bArray);
                if (liveViewFragment != null && (liveViewFragment instanceof CameraLiveFragment)) {
                    ((CameraLiveFragment) liveViewFragment).receiveIOCtrlData(nType, bArray);
                }
                if (preSetPointsFlag == 2) {
                    List<DevicePresetPoints> presetPointsList = CameraHelper.getPresetPointsResp(bArray, true);
                    for (DevicePresetPoints devicePresetPoints : presetPointsList) {
                        if (devicePresetPoints.flags == 1) {
                            if (mDeviceFeature != null && mDeviceFeature.is2LensesCapZoom())
                                saveZoomValue(devicePresetPoints.pos.z, 0);
                        }
                    }
                }
            }
        } else if (nType == 1) { // 通知
            int type = Packet.byteArrayToInt_Little(bArray, 0);
            int result = Packet.byteArrayToInt_Little(bArray, 4);
            if (liveViewFragment != null && (liveViewFragment instanceof CameraLiveFragment)) {
                ((CameraLiveFragment) liveViewFragment).receiveIOCtrlData(nType, bArray);
            }


            TGLog.d( "ZoomView","command" + type + ",result:" + result);
            if (type == 904) {
                if (result == 3 || result == 4) {
                    if( mDeviceFeature != null ) {
                        mDeviceFeature.recordFun = 0;
                        putSettingsInfo();
                    }
                    mPlayerView.initDeviceInfo();
                }
                if( mDeviceFeature != null ) {
                    TGLog.d("CameraViewActivity", "mDeviceFeature.recordFun result == 3 || result == 4 " + mDeviceFeature.recordFun);
                }
            } else if (type == CameraHelper.TCI_CMD_SET_PTZ_POS) { // 光学变焦回调
                TGLog.d( "ZoomView","设置变焦成功");
                putSettingsInfo();
                TGLog.d("ZoomView", "deviceSettingsInfo.zoomPos = " + deviceSettingsInfo.zoomPos + ", channel = " + currentChannel + ", data.length = " + bArray.length);
            } else if ( type == Camera.IOTYPE_SET_CLOSE ) {
                Log.d( "CameraViewActivity", "mDeviceUIHelper.isClickOpenDeviceBtn():" + mDeviceUIHelper.isClickOpenDeviceBtn() );
                if( result == 0 && mDeviceUIHelper.isClickOpenDeviceBtn() )
                {
                    mDevice.is_open = 1;
                    deviceSettingsInfo.deviceStatus = 1;
                    mPlayerView.setBackground();
                    if( mPlayBackFragment != null )
                        mPlayBackFragment.setDeviceItem(mDevice);
                    startLive();
                    startPlayback();
                    putSettingsInfo();
                    mDeviceUIHelper.setClickOpenDeviceBtn(false);
                } else {
                    mDevice.is_open = 0;
                    deviceSettingsInfo.deviceStatus = 0;
                    mPlayerView.setBackground();
                    if( mPlayBackFragment != null )
                        mPlayBackFragment.setDeviceItem(mDevice);
                    onDeviceClosed();
                    putSettingsInfo();
                }
            }  else if (type == Camera.IOTYPE_PTZ_COMMAND) {
                setPtzControlClickable( true );
                if (TGApplicationBase.getAppLifecycleCallbacks().getCurrentActivity() instanceof CameraViewActivity) {
                    TGToast.showToast(R.string.txt_gimbal_calibration_succeeded);
                }
            } else if (type == 850 && DeviceHelper.isLamp(mDevice)) {
                TGToast.showToast(result == 0 ? R.string.device_name_changed_success : R.string.device_name_changed_failure);
                if (liveViewFragment instanceof CameraLampFragment)
                    ((CameraLampFragment) liveViewFragment).setState(1);
                if (result == 0 && liveViewFragment instanceof CameraLampFragment) {
                    ((CameraLampFragment) liveViewFragment).updateDeviceFeatureFromUI(mDeviceFeature);
                    putSettingsInfo();
                } else if (liveViewFragment instanceof CameraLampFragment)
                    ((CameraLampFragment) liveViewFragment).updateLightUI();
            }
        } else if ( nType == 0x0429 ) {
            int signalLevel = Packet.byteArrayToInt_Little( bArray, 0 );
            int signalPercent = Packet.byteArrayToInt_Little( bArray, 4 );
            mPlayerView.updateSignalLevel( signalLevel, signalPercent );

            PreferenceUtil.setInt(this, mDevice.uuid + TemperatureHumiditySettingBean.class.getSimpleName() + "_signalLevel", signalPercent);
        } else if (nType == 0x0427) {
            int firstData = Packet.byteArrayToInt_Little(bArray, 0);
            int batteryPercent = Packet.byteArrayToInt_Little(bArray, 4);
            int batteryTemp = bArray.length >= 12 ? Packet.byteArrayToInt_Little(bArray, 8) : 0;
            if (batteryInfoVisible) {
                mPlayerView.updateBatteryTextStatus(batteryPercent, firstData);
            }
            mPlayerView.updateBatteryImageStatus(batteryPercent, firstData, batteryTemp);
            if (mDevice != null && mDevice.uuid != null) {
                PreferenceUtil.setInt(this, mDevice.uuid + TemperatureHumiditySettingBean.class.getSimpleName() + "_batteryPower", batteryPercent);
            }
            mDevice.charging = firstData;

            if (!isPlaybackRunning) stopFeedLiveOnBattery();
        } else if (nType == 0x8013) {
            if (liveViewFragment instanceof CameraLiveFragment)
                ((CameraLiveFragment) liveViewFragment).receiveIOCtrlData(nType, bArray);
        } else if ( nType == 0x8015 ) {
            if ( liveViewFragment instanceof CameraLiveFragment )
                ((CameraLiveFragment)liveViewFragment).receiveIOCtrlData( nType, bArray );
        } else if ( nType == 0x041D ) {
            TGLog.d( "TCI_CMD_GET_ALARMTONE_CAP_RESP" );
            if (mDevice != null) {
                String uuid = mDevice.uuid;
                if (uuid != null) {
                    PetSoundModuleHelper.setUuid(uuid);
                }

            }

            AlarmToneCapBean alarmToneCapBean = PetSoundModuleHelper.getAlarmToneCapBean();
            if (alarmToneCapBean != null) {
                alarmToneCapBean.receiveIOCtrlData(bArray);
            }
            if (liveViewFragment instanceof CameraLiveFragment)
                ((CameraLiveFragment)liveViewFragment).receiveIOCtrlData( nType, bArray );
        } else if (nType == 817) { // device info: the SD card's total and free space at 40 and 44
            deviceSettingsInfo.total = Packet.byteArrayToInt_Little(bArray, 40);
            deviceSettingsInfo.free = Packet.byteArrayToInt_Little(bArray, 44);
            putSettingsInfo();
            if (mPlayBackFragment != null) {
                mPlayBackFragment.setSdCardSize(deviceSettingsInfo.total, true);
            }
        }
    }

    public boolean isReconnecting = false;

    public boolean playbackControlOn;


    public final boolean hasCustomQuality() {
        return deviceSettingsInfo != null && deviceSettingsInfo.getQuality() != 5;
    }


    public WatchTime getWatchTime() {
        return watchTime;
    }


    public final void fetchNoCardPrompt(String tag) {
        Activity topActivity = TGApplicationBase.getAppLifecycleCallbacks().getCurrentActivity();
        boolean backGround = TGApplicationBase.getAppLifecycleCallbacks().isAppOnBackGround();
        TGLog.i("CameraViewActivity", "fetchNoCardPrompt弹窗定时器时间到了: " + topActivity.getClass().getSimpleName()
                + ", 加载来源 = " + tag + ",应用是否在后台 =" + backGround);
        if (topActivity instanceof CameraViewActivity && !backGround ) {
            loadPopupWindow("fetchNoCardPromptTimer");
        } else {
            isPendingAddDeviceResume = true;
        }
    }


    public final void showSpeedSheetDialog(List<String> numbers) {
        CameraBottomSheetDialogHelper.createSpeedSheetDialogHelper(getBottomSheetDialog(), numbers, this::dispatchSpeedClick);
    }


    public final void checkLanguage() {
        LanguageUtils.isChinese(this);
    }


    public final void bindClickListeners() {
        errorView.setButOnClickListener(this::onOpenServeClick);
        settingsButton.setOnClickListener(this::onSettingsClick);
        ((ImageButton) findViewById(com.tg.app.R.id.btn_camera_view_back_toolbar)).setOnClickListener(this::onBackClick);
    }


    public final void onBackClick(View view) {
        onBackPressed();
    }


    public final void setPlaybackControl(boolean on) {
        playbackControlOn = on;
        mPlayBackFragment.playBackControl(on);
    }


    public final void showForeignIccidNotice() {
        mPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_FOREIGN_ICC_ID_NOTICE);
        mPlayerView.setErrorText(mDevice.foreign_iccid_notice);
    }


    public final boolean isPresetOrResetSupported() {
        if (DeviceFeatureHelper.presetPoint(mDeviceFeature) && !DeviceHelper.isCar(mDevice)
                && !StringUtils.equalsIgnoreCase("5920020", "HSAB") && !isSupportCruise()) {
            return true;
        }
        return DeviceFeatureHelper.supportPTZ(mDeviceFeature) && DeviceFeatureHelper.parseReset(mDeviceFeature)
                && !StringUtils.equalsIgnoreCase("5920020", "HSAB");
    }


    public final String getPetSoundPath(DeviceBellBean bean) {
        return PetSoundHelper.getInstance().getDirectory() + File.separator + bean.getName() + ".wav";
    }


    // Intentionally empty.
    public final void noop() {
    }


    public final void onAppStatusChanged(Activity activity, int activityCount, int status) {
        TGLog.i("TGAdvertLog", "CameraViewActivity status = " + status + ", activityNumber" + activityCount
                + " , currentActivity = " + activity);
        if (activityCount == 0 && status == 1) {
            TGApplicationBase.getInstance().setBackgroundTime();
        } else if (status == 2 && activity instanceof CameraViewActivity) {
            ActivityHelper.goToDeviceListActivity(this);
        } else if (status == 3 && DeviceHelper.isBatteryDevice(mDevice)) {
            TGLog.d("CameraViewActivity", "disconnect" + activity);
            if (mCamera != null) {
                mCamera.disconnect();
            }
        }
    }


    public final void onDeviceClosed() {
        mDevice.is_open = 0;
        mPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_ERROR_DEVICE_OFF);
        mPlayerView.setBackground();
        setLiveClicked(false);
        if (playType == 1 && mPlayBackFragment != null && mPlayBackFragment.isVisible()) {
            mPlayBackFragment.setPlaybackOff();
        }
    }


    public final void showSquealIfNewlyAdded() {
        if (mDevice == null) {
            return;
        }
        if (!SquealConfig.isNewlyAddedDevice(String.valueOf(mDevice.id))) {
            return;
        }
        showSquealAlert();
        SquealConfig.reset();
    }


    public final boolean checkDeviceAvailable() {
        if (mIsUserOffline) {
            TGLog.d("isUserOffline");
            return false;
        }
        if (DeviceHelper.isDeviceForeignIccid(mDevice)) {
            TGLog.d("isUserOffline1");
            showForeignIccidNotice();
            return false;
        }
        if (DeviceHelper.is4GExpired(mDevice) && !DeviceHelper.isCar(mDevice)) {
            updatePlayerStatusOnUiThread(5, true);
            TGLog.d("isUserOffline2");
            return false;
        }
        if (DeviceHelper.isCarPrimary(mDevice) && mOrigin != 7 && !isPlaybackRunning) {
            //一线车主过期配置
            if (DeviceHelper.isCarPrimary(mDevice)) {
                if (watchTime == null && DeviceHelper.isOnline(mDevice)) {
                    return false;
                }
                if (CarWatchTimeHelper.isCarPrimaryWatchExpired(watchTime)) {
                    updatePlayerStatusOnUiThread(17, true);
                    return mDeviceUIHelper.getPlaybackDisplay() == 2;
                }
                if (CarWatchTimeHelper.isCarPrimaryWatchEnd(watchTime)) {
                    updatePlayerStatusOnUiThread(20, true);
                    mPlayerView.setWatchTime(null);
                    return false;
                }
                TGLog.d("isUserOffline5");
            } else if (DeviceHelper.isCarExpired(mDevice) || DeviceHelper.is4GExpired(mDevice)) {  //二线车主以及4G过期
                updatePlayerStatusOnUiThread(5, false);
                TGLog.d("isUserOffline3");
                return false;
            }
        }
        if (!DeviceHelper.isOnline(mDevice)
                && !isLocalConnect()
                && playType != 2) {
            updatePlayerStatusOnUiThread(CameraPlayerStatusView.STATUS_ERROR_DEVICE_OFFLINE, false);
            TGLog.d("isUserOffline4");
            return false;
        }
        if (isPlaybackRunning && playType == 1) { //回放操作，出现sd卡换卡提示
            if (mPlayBackFragment != null){
                if(mPlayBackFragment.getSdCardSize() == 0) {
                    updatePlayerStatusOnUiThread(CameraPlayerStatusView.STATUS_ERROR_SDCARD_NONE, false);
                    TGLog.d("isUserOffline6");
                    return false;
                }
                if(mPlayBackFragment.getSdCardSize() == -1) {
                    updatePlayerStatusOnUiThread(CameraPlayerStatusView.STATUS_ERROR_SDCARD_EXCEPTION,false);
                    TGLog.d("isUserOffline7");
                    return false;
                }
            }
        }
        return true;
    }


    @Override
    public void setMultiChannelsStreamCtrl() {
        setMultiChannelsStreamCtrl(currentChannel);
    }


    public final void requestWatchTime2() {
        long interval = watchTime.getWatchTimeInterval();
        if (watchTime.getAvailable() < 60 && interval > watchTime.getAvailable() * 1000L) {
            interval = watchTime.getAvailable() * 1000L;
        }
        if (!watchTime.isAvailable()) {
            mPlayerView.setWatchTime(null);
            TGLog.i("CameraViewActivity", "requestWatchTime stopPlayer ：" + interval);
            stopLiveAndCleanup();
            cameraDisconnect();
        } else {
            TGLog.i("CameraViewActivity", "requestWatchTime delay ：" + interval);
            eventHandler.postDelayed(watchTimeRunnable, interval);
        }
    }


    public final void reportCardFirstFrameDecode() {
        if (playType == 1) {
            if (mPlayBackFragment != null && mPlayBackFragment.isVisible() && mPlayBackFragment.getTGPlayback() != null &&
                mPlayBackFragment.getTGPlayback().isPlaybackRecordCalledBefore()) {
                if (!isReconnecting) {
                    BrirolinVideoPlayStatistics.reportPlaybackFirstFrameDownload(DeviceTypeHelper.isWifiDevice(mDevice.device_type),false);
                    BrirolinVideoPlayStatistics.resetStartTimePlayBackDecode();
                    isReconnecting = true;
                }
            }else {
                TGLog.i("CameraViewActivity", "reportCardFirstFrameDecode: skip reportCardFirstFrameDecode, because not called play a time before !");
            }
        }
    }


    public final void onFirstFrameDecoded() {
        VideoDecoder videoDecoder = getMediaSyncDecoder();
        if (videoDecoder != null) {
            TGLog.d("CameraPlayerView", "setLivePortraitLayout89 width =  " + videoDecoder.getAlignWidth() + ", height = " + videoDecoder.getAlignHight());
            mPlayerView.updateCameraViewSize();
            if (liveViewFragment != null) {
                liveViewFragment.resolutionWidth = videoDecoder.getAlignWidth();
                liveViewFragment.resolutionHeight = videoDecoder.getAlignHight();
            }
            if (mPlayBackFragment != null) {
                mPlayBackFragment.resolutionWidth = videoDecoder.getAlignWidth();
                mPlayBackFragment.resolutionHeight = videoDecoder.getAlignHight();
            }
        }

        if (playType == 1) {
            if (!isTalking){
                BrirolinVideoPlayStatistics.reportPlaybackFirstFrameDecode(DeviceTypeHelper.isWifiDevice(mDevice.device_type),false);
                BrirolinVideoPlayStatistics.reportPlaybackFirstFrameTotal(DeviceTypeHelper.isWifiDevice(mDevice.device_type),false);
                isTalking = true;
            }
        }else if (playType == 2){
            if (!isShowingDialog){
                BrirolinVideoPlayStatistics.reportPlaybackFirstFrameDecode(DeviceTypeHelper.isWifiDevice(mDevice.device_type),true);
                BrirolinVideoPlayStatistics.reportPlaybackFirstFrameTotal(DeviceTypeHelper.isWifiDevice(mDevice.device_type),true);
                isShowingDialog = true;
            }
        }else { //live实时视频流
            if (!isMirrored){
                BrirolinVideoPlayStatistics.reportRealTimeFirstFrameDecode(DeviceTypeHelper.isWifiDevice(mDevice.device_type));
                BrirolinVideoPlayStatistics.reportRealTimeFirstFrameTotal(DeviceTypeHelper.isWifiDevice(mDevice.device_type));
                BrirolinVideoPlayStatistics.SuccessfulVideoLoad.getInstance().reportSuccessIfNeeded();
                isMirrored = true;
            }

            if (!firstFrameReported) {
                BrirolinVideoPlayStatistics.reportRealTimeFirstFrameData(DeviceTypeHelper.isWifiDevice(mDevice.device_type));
                BrirolinVideoPlayStatistics.resetStartTimeDecode();
                firstFrameReported = true;
            }

        }
    }


    public final void startMiniShow() {
        if (DeviceHelper.supportMultiChannels(mDeviceFeature, mDevice)) {
            if (mCamera != null) {
                mCamera.startShowMini();
            }
        }
    }


    public final void sendTalkbackAudio(byte[] audioData) {
        if (mCamera != null && mCamera.isConnected()) {
            mCamera.sendAudioData(audioData, DeviceFeatureHelper.getAudioFlag(mDeviceFeature));
            runOnUiThread(() -> onAudioRecorded(audioData));
        }
    }


    public final void pauseAudio() {
        if (audioRecorder != null && audioRecorder.getStatus() == AudioRecorder.Status.STATUS_START) {
            audioRecorder.pauseRecord();
        }

        if (mCamera != null && mCamera.isConnected()) {
            mCamera.stopSpeaking();
        }

        boolean talkback2W = CameraViewHelper.isTalkback2W(getBaseContext());

        if (isMuteOn || talkback2W) {
            return;
        }
        mPlayerView.setMuteOn(false);
        if (mCamera != null && mCamera.isConnected()) {
            mCamera.startAudio();
        }
    }



    public void startLive(boolean change) {
        TGLog.i("CameraViewActivity", " mIsPlayblackRunning startLive mIsPlayblackRunning = " + isPlaybackRunning);

        if (isPlaybackRunning) return;

        if (!autoCameraLoading()) return;

        if (stopFeedLiveOnBattery()) return;

        Log.i("CameraViewActivity", "mIsPlayblackRunning startLive >>> mDevice.is_open = " + mDevice.is_open);

        LogUtils.matTrackCustomKVEvent(this, "live_play", "LPS");

        if (mCamera != null) {
            if (mCamera.isConnected()) {
                mPlayerView.setPlayerStatus(mDevice.is_open == 2 ? 241 : 0);
            }
            reportFirstFrameP2P();

            mCamera.startShow();
            if (DeviceHelper.supportThreeWayChannels(mDeviceFeature, mDevice) || DeviceHelper.supportFourWayChannels(mDeviceFeature, mDevice)) {
                mCamera.startShowOnSharedChannel(1);
                new CameraCMDHelper(mCamera).setStreamCtrlCMD(1, 5);
                mCamera.startShowOnSharedChannel(2);
                new CameraCMDHelper(mCamera).setStreamCtrlCMD(2, 5);
                if (DeviceHelper.supportFourWayChannels(mDeviceFeature, mDevice)) {
                    mCamera.startShowOnSharedChannel(3);
                    new CameraCMDHelper(mCamera).setStreamCtrlCMD(3, 5);
                }
            }
        }

        requestPresetPoints();


        if (mDeviceFeature != null) {
            if (mDeviceFeature.cruise) {
                CameraHelper.getPtzTracksReqCMD(mCamera);
            }
        }

        setLiveClicked(true);
        startMiniShow();

        if (mCamera != null && !isMuteOn) {
            mCamera.startAudio();
        }
        if (CameraViewHelper.isTalkback2W(getBaseContext())) {
            startTalkback();
        }

        int quality = 1;

        // 4G设备、汽车设备且非本地连接时使用最小清晰度
        if (DeviceHelper.is4GDevice(mDevice) && DeviceHelper.isCar(mDevice) && !CameraHub.getInstance().isEnableLocalApConnect()) {
            TGLog.i("CameraViewActivity", "设置默认清晰度 4G设备汽车设备且非本地连接 为最小清晰度 AVIOCTRL_QUALITY_MIN");
            quality = 5;
        }

        if (!(DeviceHelper.isCar(mDevice)
                && mOrigin == 1
                && !DeviceHelper.isBatteryDevice(mDevice)
                && !CameraHub.getInstance().isEnableLocalApConnect())
                && deviceSettingsInfo != null) {
            if (DeviceHelper.supportThreeWayChannels(mDevice) && !hasSetThreeChannelQuality) {
                deviceSettingsInfo.quality = 5;
                deviceSettingsInfo.quality2 = 5;
                deviceSettingsInfo.quality3 = 5;
                TGLog.i("CameraViewActivity", "设置默认清晰度 但如果设备三目设备，则使用高清 AVIOCTRL_QUALITY_MIN");
                hasSetThreeChannelQuality = true;
            }

            quality = deviceSettingsInfo.quality;

            if (quality == 0) {
                // 汽车设备 or 电池设备
                if (DeviceHelper.isCar(mDevice) || DeviceHelper.isBatteryDevice(mDevice)) {
                    TGLog.i("CameraViewActivity", "设置默认清晰度 但如果设备是汽车设备或电池设备，则使用最高清晰度 AVIOCTRL_QUALITY_MAX");
                }
                quality = 1;
            }

            if (DeviceHelper.supportThreeWayChannels(mDevice)) {
                quality = 5;
                TGLog.i("CameraViewActivity", "设置默认清晰度 但如果设备三目设备，则使用高清 AVIOCTRL_QUALITY_MIN");
            }

            // 汽车设备本地连接
            if (CameraHub.getInstance().isEnableLocalApConnect() &&
                    DeviceHelper.isCar(mDevice)) {
                quality = 1;
                TGLog.i("CameraViewActivity", "设置默认清晰度 汽车设备本地连接 为超清画质 AVIOCTRL_QUALITY_MAX");
            }
        }

        if (DeviceHelper.supportMultiChannels(mDeviceFeature, mDevice)) {
            if (deviceSettingsInfo == null || deviceSettingsInfo.getQuality() == 0) {
                TGThreadPool.executeDelay(this::refreshMultiChannelsStreamCtrl, 1000L);
            } else {
                setMultiChannelsStreamCtrl(currentChannel);
            }
        } else if (DeviceHelper.supportFourWayChannels(mDeviceFeature, mDevice)) { // 四目設置
            if (change) {
                mPlayerView.setStreamCtrlCMD(0, mPlayerView.getCurrentPlayer());
            } else {
                mPlayerView.setStreamCtrlCMD(mPlayerView.getPlayerDisplayMode(), mPlayerView.getCurrentPlayer());
            }
        } else {
            setStreamCtrlCMD(quality, 0);
        }


        // Any pending EVENT_BITRATE is removed first, so repeated startLive calls leave only one
        // delayed message queued.
        eventHandler.removeMessages(EVENT_BITRATE);
        eventHandler.sendEmptyMessageDelayed(EVENT_BITRATE, 1000L);


        requestDeviceStatus();

        requestDeviceSleep();
    }


    // ================= BroadCastReceiver =================

    /** How the page shows the device: play back layout, time ruler scrolled, switch-on asked. */
    public final DeviceUIHelper mDeviceUIHelper = new DeviceUIHelper();
    /** The stream commands of the bound camera. */
    public CameraCMDHelper cmdHelper;
    /** The service tips shown in the banner over the live view. */
    public final List<DeviceBannerBean> serviceStatusTipBean = new ArrayList<>();
    /** The page the screen was opened from, for reports and the sound list. */
    public String mFrom;

    public String getFrom() {
        return mFrom;
    }

    public int getLayoutResID() {
        return com.tg.app.R.layout.activity_camera_view;
    }

    /** Stores the device's settings and features as its latest. */
    public final void putSettingsInfo() {
        DeviceSettingHelper.updateSettings(mDeviceFeature, deviceSettingsInfo);
    }

    /** The device reported cruise tracks (IO control 0x0477). */
    public final boolean isSupportCruise() {
        return deviceSettingsInfo != null && deviceSettingsInfo.maxTracks > 0;
    }

    public final boolean isSupportPresetPointNotMultiChannels() {
        return DeviceFeatureHelper.presetPoint(mDeviceFeature) && !DeviceFeatureHelper.supportMultiChannels(mDeviceFeature);
    }

    /** No SD card size is cached yet, so the card's state has to be asked again. */
    public final boolean isReFetchSDCardState() {
        return deviceSettingsInfo == null || deviceSettingsInfo.total == -999;
    }

    /** A remote car camera's live view has no zoom or focus controls. */
    public final void hideCarControls() {
        mPlayerView.setZoomView(View.GONE);
        mPlayerView.setFocusingView(View.GONE, false);
    }

    /** Marks the tab at the position, counted from 1 (the live tab), as the one shown. */
    public final void updateTabState(int position) {
        if (tabSwitchView != null && position >= 1 && position <= getTabNames(this).size()) {
            tabSwitchView.setSelectIndex(position - 1);
        }
    }

    /** While the microphone permission is asked the toolbar stays; once answered it hides again after its delay. */
    public final void showAudioPermissionDialog(boolean show) {
        if (show) {
            eventHandler.removeMessages(EVENT_PLAY_TOOBAR_HIDE);
        } else {
            reToolbarHide();
        }
    }

    /** Tells the user to join the camera's Wi-Fi in the phone's settings, until told not to again. */
    public final void showSettingWifiDialog() {
        new TGAlertDialog(this).builder()
                .setMessage(R.string.camera_wifi_settings_tips)
                .setPositiveButton(R.string.permission_request_go_settings, v -> startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS)))
                .setNegativeButton(R.string.camera_wifi_settings_no_remind, v -> PreferenceUtil.setBoolean(this, "pre_wifi_settings_tips_off", true))
                .show();
    }

    public class DeviceBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            TGLog.i("CameraViewActivity", "DeviceBroadCastReceiver.onReceive called");
            String action = intent.getAction();
            TGLog.i("CameraViewActivity", "DeviceBroadCastReceiver.onReceive action: " + action);
            if (action.equals("device_status")) {
                TGLog.i("CameraViewActivity", "DeviceBroadCastReceiver.NOTIFY_DEVICE_STATUS devices status");
                String data = intent.getStringExtra("key_data");
                if (TextUtils.isEmpty(data) || mCamera == null) return;
                try {
                    JSONObject json = new JSONObject(data);
                    int deviceId = json.optInt("device_id");
                    if (deviceId != mDevice.id) return;
                    String type = json.optString("type");
                    Log.i("CameraViewActivity", "LiveView devices type " + type);
                    if (TextUtils.equals(type, "DEVICE_SHUTDOWN")) {
                        if (mCamera != null && mCamera.isConnected()) {
                            mCamera.stopAudio();
                            stopShow();
                        }
                        if (mDevice != null) {
                            mDevice.is_open = 0;
                            mPlayerView.setBackground();
                        }
                    } else if (TextUtils.equals(type, "DEVICE_OPEN")) {
                        if (mDevice != null) {
                            mDevice.is_open = 1;
                            mPlayerView.setBackground();
                            mPlayerView.setPlayerStatus(CameraPlayerStatusView.STATUS_NONE);
                        }
                    } else {
                        // Any other status type
                        fetchDevicePassword(CameraViewActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (action.equals("ACTION_intent_user_offline")) {
                mIsUserOffline = true;
                if (mCamera != null && mCamera.isConnected()) {
                    mCamera.stopAudio();
                    stopShow();
                    TGLog.i("CameraViewActivity", "ACTION_INTENT_USER_OFFLINE");
                    mCamera.disconnect();
                }
                // Pause playback
                if (isPlaybackFragmentVisible()) {
                    mPlayBackFragment.onPlaybackPause();
                }
            } else if (action.equals("android.bluetooth.adapter.action.STATE_CHANGED")) {

                // When bluetooth adapter state changes
                switch (intent.getIntExtra( BluetoothAdapter.EXTRA_STATE, 0)) {
                    case BluetoothAdapter.STATE_OFF:
                        TGLog.d( "Bluetooth", "蓝牙已经关闭" );
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        TGLog.d( "Bluetooth", "蓝牙正在关闭" );
                        break;
                    case BluetoothAdapter.STATE_ON:
                        TGLog.d( "Bluetooth", "蓝牙已经打开" );
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        TGLog.d( "Bluetooth", "蓝牙正在打开" );
                        break;
                }
            } else if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {

                TGLog.d( "Bluetooth", "蓝牙设备已连接" );

                AudioManager mAudioManager = (AudioManager) TGApplicationBase.getApplication().getSystemService(Context.AUDIO_SERVICE);
                mAudioManager.setMode(AudioManager.MODE_NORMAL);
                mAudioManager.setSpeakerphoneOn(false );

            } else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {

                // When bluetooth device disconnected
                TGLog.d( "Bluetooth", "蓝牙设备已断开" );

                AudioManager mAudioManager = (AudioManager) TGApplicationBase.getApplication().getSystemService(Context.AUDIO_SERVICE);
                mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                mAudioManager.setSpeakerphoneOn(true );
            }
        }
    }


    // ================= EventBus / Receiver =================

    public static class DeviceStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                TGLog.i("CameraViewActivity", "DeviceStatusReceiver.send eventBus called");
                EventBus.getDefault().post(new DeviceStatusChange(intent.getStringExtra("device_status_message")));
            } catch (Exception e) {
                TGLog.i("CameraViewActivity", "DeviceStatusReceiver.send eventBus error");
                e.printStackTrace();
            }
        }
    }
}
