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

@AndroidEntryPoint
public class CameraViewActivity extends HiltCameraActivityBase implements
        OnICameraAVListener,
        OnCameraZoomListener,
        ACCameraPlayerView.ACCameraPlayerViewClickListener {

    /**
     * These codes are the `what` values that eventHandler switches on and removes by. They must
     * stay distinct from one another.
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
    public static final long HIDE_TIME = 3000L;
    public static final int PLAY_MODE_BACK_CLOUD = 1;
    public static final int PLAY_MODE_REALTIME = 0;
    public static final int PLAY_MODE_BACK_SD = 2;
    public static final int PLAY_MODE_UNKNOWN = 3;
    public static final String TAG = "CameraViewActivity";
    public static final String ZOOM_DEFAULT = "zoom_default";
    public static final String ZOOM_INIT = "zoom_init";
    public final static String PRE_POSITION = "pre_position";
    public final static String LAMP_DEVICE_TIP = "lamp_device_tip";
    public final static String CUSTOMER_SERVICE = "CustomerService";

    @Inject
    public WaterRepositoryJavaBridge mWaterRepository;
    public boolean mIsUserOffline;
    protected TGAlertDialog floatingWindowDialog;
    public TGTabSwitchView tabSwitchView;
    public FrameLayout mFlContainer;
    public TextView lblMessage;
    public AudioRecorder audioRecorder;
    public LocalVideoDataUtil localVideoData;
    public RelativeLayout relCameraView, relToolbar;
    public boolean isConnectRequested;
    public boolean firstFramePrepareReported = false;
    public boolean firstFrameP2PReported = false;
    public boolean isFullThumb = false;
    public TGFocusingView.OnFocusTouchListener focusTouchListener;
    public boolean firstFrameReported = false;
    public View navView, warmingView;
    public boolean isMirrored = false;
    public CameraViewStat cameraViewStat;
    public boolean isShowingDialog = false;
    public PtzView.OnPtzControlTouchListener ptzControlTouchListener;
    public boolean isTalking2 = false;
    public ImageButton mQuiteIV;
    public int heightDiff = 190;
    public int playerState = 0;
    public boolean isPlaybackRunning;
    public boolean isConnectionFailed = false;
    public boolean isConnecting = false;
    public boolean firstFrameReported2 = false;
    public int currentChannel = 0;
    /**
     * Volatile makes writes from one thread visible to the handler thread that reads and resets
     * these counters.
     */
    public volatile int receivedBytes = 0;
    public volatile int frameRate = 0;
    public boolean isFirstLoad = true;
    public int playType = 0;
    public int reconnectCount = 0;
    public final WatchTime watchTime = new WatchTime();
    public String currentTag = null;
    public int displayMode = 0;
    public boolean isFirstRun = true;

    /**
     * Messages posted here run on the looper of the thread that builds the activity. The timed
     * events below re-post themselves, so each keeps firing until its `what` is removed from this
     * handler.
     */
    public final Handler eventHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {

            switch (message.what) {
                case EVENT_PLAY_TOOBAR_HIDE:
                    // Only in playback display mode 2, with zoom enabled and the playbackEx
                    // feature, are the playback controls hidden instead of the player toolbar.
                    boolean playbackZoom = mDeviceUIHelper.getPlaybackDisplay() == 2 && isZoomEnabled(CameraViewActivity.this) && mDeviceFeature != null && mDeviceFeature.playbackEx;
                    TGLog.i(TAG, "toolbar_hide + playbackEx " + playbackZoom + " mPlayerView.getPlayerStatus() " + mPlayerView.getPlayerStatus());
                    if (playbackZoom) {
                        mPlayerView.hidePlayBackCtlView();
                    } else {
                        mPlayerView.setToolbarVisibility(View.INVISIBLE);
                    }
                    // The activity toolbar is hidden too only when the player status is 0.
                    if (mPlayerView.getPlayerStatus() == 0) {
                        setToolbarVisibility(CameraViewActivity.this, View.INVISIBLE);
                    }
                    break;
                case EVENT_SEND_PTZCMD_LONG:
                    TGLog.d(PtzControlView.TAG, "EVENT_SEND_PTZCMD_LONG" + isWatchTimeValid(CameraViewActivity.this));
                    // The live view only gets the long-press flag while watch time is valid. The
                    // preset helper, dialogs and player view always get it.
                    if (isWatchTimeValid(CameraViewActivity.this)) {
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
                        int channel = getChannelIndex(CameraViewActivity.this);
                        // Devices with three-way channels always take PTZ commands on channel 0,
                        // whatever channel is selected.
                        if (DeviceHelper.supportThreeWayChannels(mDeviceFeature, mDevice)) {
                            channel = 0;
                        }
                        TGLog.d(PtzControlView.TAG, "EVENT_SEND_PTZCMD_LONG message.arg1 " + message.arg1);
                        // arg1 carries the PTZ command code given by the poster of the message.
                        mCamera.sendPTZCMD(message.arg1, channel);
                    }
                    break;
                case EVENT_PLAYER_ZOOM:
                    // arg1 carries the new height of the camera area in pixels.
                    relCameraView.getLayoutParams().height = message.arg1;
                    relCameraView.requestLayout();
                    break;
                case EVENT_ZOOM_HIDE:
                    mPlayerView.setZoomHidden();
                    break;
                case EVENT_PTZCMD_HIDE:
                    mPlayerView.ptzDirectionHide();
                    break;
                case EVENT_DEVICE_INFO:
                    refreshToolbar(CameraViewActivity.this);
                    break;
                case EVENT_DEVICE_INFO_HIDE:
                    // Passing -1 for all three values clears the battery display.
                    mPlayerView.updateBatteryImageStatus(-1, -1, -1);
                    break;
                case EVENT_BITRATE:
                    // The sampled value is scaled by 8/1024 before display, so 12800 gives 100.0.
                    // The sample is then reset to 0 and another is read one second later.
                    float speedKB = getPlayerState2(CameraViewActivity.this) * 8 / 1024f;
                    setPlayState(CameraViewActivity.this, 0);
                    mPlayerView.updateBitrate(speedKB);
                    getHandler(CameraViewActivity.this).sendEmptyMessageDelayed(EVENT_BITRATE, 1000L);
                    break;
                case EVENT_FRAME_RATE:
                    mPlayerView.updateFrameRate(getPendingStatus(CameraViewActivity.this));
                    setFrameRate(CameraViewActivity.this, 0);
                    // Pending frame-rate messages are removed before re-posting, so only one
                    // one-second loop stays alive even if this event is posted twice.
                    getHandler(CameraViewActivity.this).removeMessages(EVENT_FRAME_RATE);
                    getHandler(CameraViewActivity.this).sendEmptyMessageDelayed(EVENT_FRAME_RATE, 1000L);
                    break;
                case EVENT_THUMB_HIDE:
                    mPlayerView.hideThumbnail();
                    break;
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
                case EVENT_SESSION_TIME_OUT:
                    autoCameraLoading();
                    break;
            }

            // Returning false lets the Handler's own handleMessage run after this callback; a
            // plain Handler does nothing there.
            return false;
        }
    });
    public LowWaterDialog lowWaterDialog;
    public MessageFragment messageFragment;
    int mWidth = 0;

    public final PtzView.OnPtzControlTouchListener ptzControlListener = new PtzView.OnPtzControlTouchListener() {
        @Override
        public void onShortCmd(int cmd) {
            TGLog.i(PtzControlView.TAG, "Ptz onShortCmd false");
            invokeStateChange(CameraViewActivity.this, cmd, false);
        }

        @Override
        public void onLongCmd(int cmd) {
            TGLog.d(PtzControlView.TAG, "Ptz onLongCmd");
            invokeLayoutUpdate(CameraViewActivity.this, cmd, false);
        }

        @Override
        public void onStopCmd() {
            TGLog.i(PtzControlView.TAG, "Ptz onStopCmd false");
            stopPtzCommand(CameraViewActivity.this);
        }
    };
    protected final TGTabSwitchView.TabEventListener tabEventListener = new TGTabSwitchView.TabEventListener() {
        @Override
        public void onPageClick(int position) {
            TGLog.i(TAG, "onPageClick position = " + position);
            // Out-of-range positions are ignored, so clicks do nothing while the list is empty.
            if (position < 0 || position >= getTabTags(CameraViewActivity.this).size()) {
                return;
            }
            String currentTags = (String) getTabTags(CameraViewActivity.this).get(position);
            TGLog.i(TAG, "tabChange tags = " + getDeviceText(CameraViewActivity.this));
            invokeStatusText(CameraViewActivity.this, currentTags);
            mCurrentTabIndex = position;
            TGLog.i(TAG, "mCurrentTabIndex position = " + mCurrentTabIndex);
            invokeLogEvent(CameraViewActivity.this, mPlayerView.getCurrentResolutionName());
        }

        @Override
        public void onPageSelected(int position) {
            TGLog.i(TAG, "onPageSelected position = " + position);
            // Subscribers on the default EventBus get the selected position as a TabChange.
            EventBus.getDefault().post(new TabChange(position));
        }
    };
    /**
     * Holds the tab tags. A tab position indexes this list directly, so its order must match the
     * tab order.
     */
    public final List<String> channelList = new ArrayList<>();
    public ACCameraShowErrorView mShowErrorView;
    public DeviceBroadCastReceiver mMyReceiver;
    public CameraLiveViewFragment liveViewFragment;
    public boolean isPendingAddDeviceResume;
    public String mAddResult;
    public long addDeviceTimestamp;
    public final CameraPlayerView.CameraPlayerStatusListener playerStatusListener = new CameraPlayerView.CameraPlayerStatusListener() {
        @Override
        public void changePlayerHeight() {
            // The height check runs only in portrait, and a record event is sent only when the
            // current height differs from the target value.
            if (!isLandscape) {
                refreshDeviceState(CameraViewActivity.this);
                ViewGroup.LayoutParams params = relCameraView.getLayoutParams();
                if (params.height != getMediaUpdateCount(CameraViewActivity.this)) {
                    invokeRecordEvent(CameraViewActivity.this, params.height, getMediaUpdateCount(CameraViewActivity.this), 100L, "serve");
                }
            }
        }

        @Override
        public void onPlayerModeChange(int channel, int mode) {
            mPlayerView.setStreamCtrlCMD(channel, mode);
        }

        @Override
        public void uploadLoading(boolean b) {
        }
    };
    public boolean isFullScreen;
    public OnICameraRecordListener recordListener;
    public Runnable watchTimeRunnable;
    public Runnable hideRunnable;
    public boolean isTalking;
    public boolean isFullScreen2 = false;
    public int playMode = 0;
    public int lastOrientation = 0;
    /**
     * Each playback error message refreshes the playback buy button.
     */
    public final PlayBackBaseFragment.ErrorMessageListener errorMessageListener = () -> updatePlaybackBuyButton();
    public boolean hasSetThreeChannelQuality = false;
    public Job loadingJob;
    public Job stateJob;
    PtzControlDialog mPtzControlDialog = null;
    FeedControlDialog mFeedControlDialog = null;
    public boolean failedShowing;
    public boolean mIsHorizontalView;
    /**
     * A media format change is handled as the first decoded frame.
     */
    public final OnMediaFormatChangedListener formatChangedListener = () -> onFirstFrameDecoded();
    /**
     * The helper decides between showing the disconnected state and reconnecting. Both lead back
     * into this activity.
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

    public final AppStatusChangeListener appStatusListener = (activity, appStatus, oldAppStatus) -> onActivityStatusChanged(activity, appStatus, oldAppStatus);

    public CameraViewActivity() {
    }

    private void registerReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();

        // Custom app actions and Bluetooth system actions share one receiver, so its onReceive
        // must tell them apart by action.
        myIntentFilter.addAction("device_status");
        myIntentFilter.addAction("ACTION_intent_user_offline");
        myIntentFilter.addAction(android.bluetooth.BluetoothAdapter.ACTION_STATE_CHANGED);
        myIntentFilter.addAction(android.bluetooth.BluetoothDevice.ACTION_ACL_DISCONNECTED);
        myIntentFilter.addAction(android.bluetooth.BluetoothDevice.ACTION_ACL_CONNECTED);
        myIntentFilter.addAction("com.brirolin.socket.io.SOCKET_EVENT_ACTION");
        // 注册广播
        mMyReceiver = new DeviceBroadCastReceiver();

        // The check is strictly greater, so only API 34 and above take the flagged call. There, a
        // receiver registered for non-system broadcasts without an export flag throws
        // SecurityException. NOT_EXPORTED lets only the system and this app deliver to it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mMyReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);

        } else {
            registerReceiver(mMyReceiver, myIntentFilter);
        }

    }

    private void uploadLog(String key) {
        // Click events are filed under "playback" or "live" by whether playback is running at the
        // time of the call.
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
     * Writes isPendingAddDeviceResume, not any recording field.
     */
    public static void setRecording(CameraViewActivity activity, boolean recording) {
        activity.isPendingAddDeviceResume = recording;
    }

    public static List getTabTags(CameraViewActivity activity) {
        return activity.channelList;
    }

    public static String getCurrentTag(CameraViewActivity activity) {
        return activity.currentTag;
    }

    private void setPtzControlClickable(boolean z) {
        // Only a CameraLiveFragment can toggle PTZ clickability; other live view types are left
        // untouched.
        if (liveViewFragment instanceof CameraLiveFragment) {
            ((CameraLiveFragment) liveViewFragment).setPtzControlViewClickable(z);
        }
    }

    /**
     * 刷新摄像机
     */
    private void bindCameraListeners() {
        // The camera is fetched from the hub by device uuid only when none is held yet. It stays
        // null if the device is null too.
        if (mCamera == null) {
            if (mDevice != null) {
                mCamera = CameraHub.getInstance().getCamera(mDevice.uuid);
            }
        }
        // The live view takes precedence, so the playback fragment gets the listeners only when
        // there is no live view.
        if (liveViewFragment != null) {
            liveViewFragment.setOnICameraAVListener(this);
            liveViewFragment.setCameraListener();
        } else if (mPlayBackFragment != null) {
            mPlayBackFragment.setOnICameraAVListener(this);
            mPlayBackFragment.setCameraListener();
        }

    }

    public static void resetView(View warmingTv) {
    }

    /**
     * Writes displayMode.
     */
    public static void setStreamIndex(CameraViewActivity activity, int index) {
        activity.displayMode = index;
    }

    /**
     * Writes isConnectionFailed.
     */
    public static void setPlayerPaused(CameraViewActivity activity, boolean paused) {
        activity.isConnectionFailed = paused;
    }

    public static int getPlayerState(CameraViewActivity activity) {
        return activity.playerState;
    }

    /**
     * Delegates to stopRecording with the given flag.
     */
    public static void setPlayerControlsEnabled(CameraViewActivity activity, boolean onOff) {
        activity.stopRecording(onOff);
    }

    public static CameraLiveViewFragment getLiveViewFragment(CameraViewActivity activity) {
        return activity.liveViewFragment;
    }

    /**
     * Stores the time in addDeviceTimestamp.
     */
    public static void setStartTime(CameraViewActivity activity, long currentTimeMillis) {
        activity.addDeviceTimestamp = currentTimeMillis;
    }


    /**
     * Pads the content by the top system inset and returns the insets consumed, so child views
     * don't apply the same padding again.
     */
    public static WindowInsets applyWindowInsets(View contentView, WindowInsets insets) {

        contentView.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
        return insets.replaceSystemWindowInsets(0, 0, 0, 0);
    }


    /**
     * Writes isConnectRequested.
     */
    public static void setSessionStarted(CameraViewActivity activity, boolean started) {
        activity.isConnectRequested = started;
    }

}
