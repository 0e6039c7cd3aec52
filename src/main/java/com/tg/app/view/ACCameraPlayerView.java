/*
 * Builds the camera player screen: inflates one layout, inserts a player view picked by the
 * device's channel count, and drives the overlays around it (toolbar, zoom and focus bars, lens
 * switch, PTZ panel, playback controls, status view, top info bar, pet-voice strip). After
 * construction, callers pass in the device item, feature set and camera type. Fields such as
 * deviceFeature, cameraType, playbackRunning, resolutionIndex and the zoom positions then steer
 * each visibility choice. Outside listeners are kept in fields and pushed again by
 * applyPlayerListeners, because setDeviceFeature can replace the player view. Frames, audio,
 * recording and screenshots pass through to the player view, and user actions go to an
 * ACCameraPlayerViewClickListener.
 */
package com.tg.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.appbase.custom.R;
import com.zaldefen.view.PlayerTopInfoView;
import com.zaldefen.view.PtzControlView;
import com.zaldefen.view.PtzView;
import com.zaldefen.view.SolarBatteryView;
import com.zaldefen.view.TGFocusingView;
import com.ixdevex.icam.feat.device_feed.control.VoicePetHorizonAdapter;
import com.ixdevex.icam.feat.device_feed.control.VoicePetItem;
import com.brirolin.base.toolkit.AppUtil;
import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.tg.app.activity.device.settings.config.DeviceConfigManager;
import com.tg.app.adapter.PlaybackSpeedAdapter;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.AppHelper;
import com.tg.app.helper.CameraBottomSheetDialogHelper;
import com.tg.app.helper.CameraViewHelper;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.DeviceModelHelper;
import com.tg.app.helper.DeviceUIHelper;
import com.tg.app.listener.OnCameraZoomListener;
import com.tg.app.listener.OnMulBtnListener;
import com.tg.app.listener.OnPlayerForeSightListener;
import com.tg.app.listener.OnZoomViewListener;
import com.tg.app.util.CropVideoCapability;
import com.tg.app.util.LogUtils;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.app.widget.ZoomView;
import com.tg.appcommon.android.AbImageUtil;
import com.tg.appcommon.android.ImageUtils;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceFeature;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.bean.DeviceSettingsInfo_;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.http.entity.DeviceBellBean;
import com.tg.data.http.entity.DeviceModelBean;
import com.tg.data.http.entity.VoiceClick;
import com.tg.data.http.entity.VoiceClickKt;
import com.tg.data.http.entity.VoiceClickSource;
import com.tg.data.http.entity.WatchTime;
import com.tg.data.media.OnMediaFormatChangedListener;
import com.tg.data.media.OnMediaPlayListener;
import com.tg.data.media.OnScreencapListener;
import com.tg.data.media.VideoDecoder;
import com.tg.data.media.VideoFileRecorder;

import io.objectbox.Box;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own click listener for the recording-time strip and the status view. Both are routed
 * through onClick, which first reports a screen tap to the host.
 */
public class ACCameraPlayerView extends LinearLayout implements View.OnClickListener {

    public static final String TAG = "ACCameraPlayerView";
    /**
     * Target frame size of 1920 by 1080. startRecording asks the recorder to scale to it when the
     * device model needs conversion and either playback or the top resolution is active.
     */
    public static final int MAGE_1080P_W = 1920;
    public static final int MAGE_1080P_H = 1080;
    public CameraPlayerView playerView;
    protected LinearLayout permissionDescLayout;
    public LinearLayout recordTimeLayout;

    public TextView recordTimeText;

    public ZoomView zoomView;
    public TextView zoomViewText;
    public TextView zoomTextView;
    public TGFocusingView focusingView;
    public CameraPlayerStatusView playerStatusView;
    public LinearLayout thumbnailLayout;
    public DeviceSettingsInfo mDeviceSettingsInfo;
    public ImageView thumbnailImage;
    public RadioGroup lensesRadioGroup;
    public RadioButton farLensButton;
    public RadioButton nearLensButton;
    public CameraBatteryStatusView batteryStatusView;
    public SolarBatteryView solarBatteryView;
    public CameraPlayerPtzView ptzView;
    public CameraPlayerPlayBackControlView playBackControlView;
    /**
     * Whether the PiP layout shows its channels swapped. The value is read from per-user
     * preferences, and swapScreen(DeviceFeature) compares it with the stored value to decide
     * whether the player view must be rebuilt.
     */
    public boolean swapScreen = false;
    /**
     * True only while playerHide runs. While it is set, receiveVideoData, receiveVideoMiniData and
     * receiveAudioData drop incoming frames instead of feeding a player that is being cleared.
     */
    public boolean mResetPlayer = false;
    /**
     * When true, live mode keeps the resolution button hidden. It is set through setResolutionHide
     * and read in setCameraType.
     */
    public boolean isResolutionHide = false;
    public OnZoomViewListener zoomViewListener;
    public ConstraintLayout playerContainer;
    public CameraPlayerToolbarView toolbarView;
    public SimServicePayBanner simServicePayBanner;

    public TextView watchTimeText;
    public TextView livePlayerStatusText;
    public PlayerTopInfoView topInfoView;//显示实况的信息布局
    public PtzControlView verticalPtzControlView;//竖版 PTZ
    public PtzView.OnPtzControlTouchListener ptzControlTouchListener;

    /**
     * One shared listener is given to every player view this class creates. A tap on the player's
     * multi-button therefore always asks the host to show its bars, whichever layout is current.
     */
    public final OnMulBtnListener mulBtnListener = new OnMulBtnListener() {
        @Override
        public void onClick(View v) {
            // Does nothing until setPlayerViewClickListener has supplied a host listener.
            if (clickListener != null)
                clickListener.onShowBar();
        }
    };

    /**
     * 0 means live viewing (see isNormalCameraType). 1 and 2 are the playback kinds tested by
     * isPlaybackWithType1 and isPlaybackWithType2, and updateMediaType maps them to media types.
     */
    public int cameraType;
    /**
     * Mirrors the value last passed to the player view's setUpdateViewSizeEnable, so
     * setDeviceFeature can hand the same setting to a replacement player view.
     */
    public boolean updateViewSize = true;
    /**
     * Live display (true) versus recorded display. It gates showMultiChannelPtz in initZoomLenses
     * and setLiveViewShow, and is pushed to every new player view.
     */
    public boolean liveViewShow = true;
    /**
     * Zoom positions for channels 0 to 3. updateZoomLenses writes them and initZoomLenses replays
     * them onto the zoom controls. A negative zoomPos makes initZoomLenses skip the replay.
     */
    public float zoomPos;
    public float zoomPos2;
    public float zoomPos3;
    public float zoomPos4;
    public RecyclerView voicePetRecyclerView;
    public View petVoiceLayout;
    public ImageView voicePetIcon;
    public View ptzControlLayout;
    public View ptzCloseButton;

    /**
     * Quality code last applied by setResolution. When no feature list exists, code 5 is treated
     * as the lower of the two built-in levels (see getResolution and getQualityIndex).
     */
    public int resolutionIndex;
    /**
     * Cached texts for the top info bar. applySignalLevel writes bitrateText whenever it is not
     * empty, so a signal update also shows the last bitrate again.
     */
    public String bitrateText = "";
    public String signalLevelText = "";
    public TextView voicePetText;
    /**
     * Pause state shown by the playback control. setPlaybackState and mediaSyncPause set it, and
     * updatePlaybackControlState clears it before it decides what to show.
     */
    public boolean playbackPaused = false;
    public TGFocusingView.OnFocusTouchListener focusTouchListener;
    public DeviceUIHelper deviceUIHelper;
    /**
     * Set to true by hideToolbarAndPlayback and to false when the toolbar is shown.
     * updatePlaybackControlState reads it to keep the play/pause control hidden together with the
     * toolbar.
     */
    public boolean toolbarHidden = true;
    public View playbackTimelineLayout;
    /**
     * True while recorded footage plays. It hides the top info bar and PTZ, makes isLiveMode
     * false, and lets SD-card error statuses reach the status view in setPlayerStatus.
     */
    public boolean playbackRunning = false;
    public CameraPlayerView.CameraPlayerStatusListener cameraPlayerStatusListener;

    public DeviceModelBean deviceModelBean;

    public DeviceFeature deviceFeature;
    public DeviceItem deviceItem;
    public PopupWindow speedPopupWindow;
    public TextView playbackTimeText;
    public CameraPlayerPlayBackControlView.OnControlClickListener controlClickListener;

    public ACCameraPlayerViewClickListener clickListener;
    public OnPlayerForeSightListener foreSightListener;
    public boolean muted;
    public OnMediaPlayListener mediaPlayListener;
    public OnScreencapListener screencapListener;
    public OnCameraZoomListener cameraZoomListener;
    public OnZoomViewListener zoomGestureListener;
    public OnMediaFormatChangedListener formatChangedListener;

    public View floatView;

    public List<DeviceBellBean> petVoiceBeanList;

    /**
     * Preference user id. It is appended to the per-device setting keys, so each account keeps its
     * own battery and recording toggles.
     */
    public int userId = 0;

    public Context context;

    /**
     * 0 means the near lens and 1 the far lens. It is kept in step with the radio group, and for
     * single-view devices it is copied into deviceFeature.currentPlayer.
     */
    public int currentLens;

    public boolean stateFlag;

    public TextView infoText;

    /**
     * List handed to the pet-voice adapter in initVoicePetRecycler. setPetVoiceList clears and
     * refills this same list object rather than replacing it.
     */
    public final List<VoicePetItem> voicePetItems = new ArrayList<>();

    boolean canClickVoiceLayout = true;

    public final Runnable pendingRunnable = null;

    /**
     * Runtime media-read permissions. They are checked before a screen recording starts and before
     * a screenshot is saved.
     */
    public final String[] screenCapPermissions = {"android.permission.READ_MEDIA_VIDEO",
            "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_AUDIO"};

    public ACCameraPlayerView(Context context) {
        super(context, null);
    }

    /**
     * Inflation, player insertion and listener wiring all happen in initView, before any device
     * data has been given to this view.
     */
    public ACCameraPlayerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ACCameraPlayerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Scales the whole source into an exact width-by-height bitmap, stretching it if the aspect
     * ratios differ. For example, 1920x1080 into 258x150 px uses factors of about 0.134
     * horizontally and 0.139 vertically.
     */
    public static Bitmap getBitmap(Bitmap bitmap, int width, int height) {
        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(width * 1.0f / srcWidth, height * 1.0f / srcHeight, 0, 0);
        // RGB_565 has no alpha and uses half the memory per pixel of ARGB_8888, which is enough
        // for a small opaque thumbnail.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        new Canvas(result).drawBitmap(bitmap, matrix, new Paint());
        return result;
    }

    /**
     * Must be called before the visibility helpers are used: setFocusingView, applyZoomView,
     * showPTZ, updatePtzForLens and applyPlayerListeners all call
     * deviceUIHelper.getPlaybackDisplay() without a null check.
     */
    public void setDeviceUIHelper(DeviceUIHelper deviceUIHelper) {
        this.deviceUIHelper = deviceUIHelper;
        playerStatusView.setDeviceUIHelper(this.deviceUIHelper);
        toolbarView.setDeviceUIHelper(this.deviceUIHelper);

    }

    public void setFocusTouchListener(TGFocusingView.OnFocusTouchListener listener) {
        focusTouchListener = listener;
    }

    /**
     * Forwards the audio communication mode to the current player view only. A player view created
     * later by setDeviceFeature does not get it from here.
     */
    public void setCommunicationMode(boolean communicationMode) {

        if (playerView != null) {
            playerView.setCommunicationMode(communicationMode);
            TGLog.d(TAG, "[createDefaultAudio]setCommunicationMode playerView ");
        } else
            TGLog.d(TAG, "[createDefaultAudio]setCommunicationMode playerView is null");

    }

    public CameraPlayerView getPlayerView() {
        return playerView;
    }

    /**
     * 初始化视图
     *
     * @param context
     */
    public final void initView(Context context) {
        // The context is kept because later helpers (dp conversion, creating player views,
        // permission checks) use this field instead of getContext().
        this.context = context;
        // Inflated with this view as root, so the layout's children attach directly under this
        // LinearLayout.
        View contentView = LayoutInflater.from(context).inflate(com.tg.app.R.layout.layout_camera_player_view, this);
        playerContainer = contentView.findViewById(com.tg.app.R.id.player_view);
        // Creates the player view and puts it at index 0 of the container, so the overlays
        // declared in the layout are drawn above it.
        addPlayerView();
        findView(contentView);
        // setListener uses views that findView has just looked up, so this order is fixed.
        setListener();

        // Initial state: in a left-to-right layout, the toolbar is shifted 60dp down, the zoom bar
        // 40dp right and the focus bar 40dp left. The show animations later bring them back to
        // zero offset.
        int toolbarHeight = DimenUtil.dp2px(context, 60);
        int sideToolbarWidth = DimenUtil.dp2px(context, 40);
        toolbarView.animate().translationY(toolbarHeight).start();
        // 1 is View.LAYOUT_DIRECTION_RTL. In right-to-left layouts the sideways offsets change
        // sign, so each side bar moves the opposite way.
        if (this.getLayoutDirection() == 1) {
            sideToolbarWidth = -sideToolbarWidth;
        }
        zoomView.animate().translationX(sideToolbarWidth).start();
        focusingView.animate().translationX(-sideToolbarWidth).start();
        // The user id is read here and again in initDeviceInfo, because the setting keys built in
        // isBatteryVisibleSetting and isVideoRecordSettingOn include it.
        userId = PreferenceUtil.getInt(getContext(), "pre_user_id");
    }

    /**
     * 加载设备信息
     */
    @SuppressLint("SetTextI18n")
    public void initDeviceInfo() {
        // The stored settings row is loaded first, because both the recording badge and the uuid
        // below depend on mDeviceSettingsInfo.
        loadDeviceSettings();
        userId = PreferenceUtil.getInt(getContext(), "pre_user_id");
        boolean recordingVisible = isRecordingVisible();
        TGLog.d("VideoType", "showVideoRecording 12 = " + recordingVisible);
        topInfoView.getRecording().setVisibility(recordingVisible ? View.VISIBLE : View.GONE);

        // Prefers the uuid from the stored settings and falls back to the device item. When
        // neither has one, an empty string is passed to the top info bar.
        String uuid = "";
        if (mDeviceSettingsInfo != null) {
            uuid = mDeviceSettingsInfo.uuid;
        }
        if (StringUtils.isEmpty(uuid)) {
            if (deviceItem != null)
                uuid = deviceItem.uuid;
        }
        topInfoView.showSpeed();
        topInfoView.showView(uuid, true);
        solarBatteryView.setVisibility(GONE);
        setupFocusTouchListener();
    }

    public final void setupFocusTouchListener() {
        // The wrapper reads focusTouchListener on every event, so setFocusTouchListener can change
        // the target later without rewiring the focus bar. While the field is null, events are
        // dropped.
        focusingView.setFocusTouchListener(new TGFocusingView.OnFocusTouchListener() {
            @Override
            public void onTouch(boolean focusMore, boolean isFinish) {
                if (focusTouchListener != null) {
                    focusTouchListener.onTouch(focusMore, isFinish);
                }
            }

            @Override
            public void onShortCmd(int cmd) {
                if (focusTouchListener != null) {
                    focusTouchListener.onShortCmd(cmd);
                }
            }

            @Override
            public void onLongCmd(int cmd) {
                if (focusTouchListener != null) {
                    focusTouchListener.onLongCmd(cmd);
                }
            }

            @Override
            public void onStopCmd() {
                if (focusTouchListener != null) {
                    focusTouchListener.onStopCmd();
                }
            }

        });
    }

    /**
     * 是否支持录像功能
     *
     * @return False表示版本不支持，没有录像功能
     */
    public final boolean isRecordingVisible() {
        // Decision order. The user's video switch must be on. Then the device's record capability
        // byte decides: 2 shows the badge, 1 hides it. Any other value falls back to the stored
        // settings, which need total > 0, recordType 2 and media present. Example: switch on, byte
        // 0, total 3, recordType 2, media present gives true.
        boolean result = false;
        boolean isVideoOpen = isVideoRecordSettingOn();//视频设置开关
        if (isVideoOpen) {//设置开关
            //设备视频录像配置
            byte recordFun = DeviceFeatureHelper.getRecordFun(deviceFeature);

            if (recordFun == 2) {
                result = true;
            } else if (recordFun == 1) {
                result = false;
            } else {

                if (mDeviceSettingsInfo != null) {
                    if (mDeviceSettingsInfo.total > 0) {
                        if (mDeviceSettingsInfo.recordType == 2 && !DeviceFeatureHelper.isNoMedia(deviceFeature)) {
                            result = true;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Defaults to true; only a stored preference for this device and user can turn the battery
     * display off.
     */
    public final boolean isBatteryVisibleSetting() {
        boolean result = true;
        String uuid = getUuid();
        // The key is the prefix, uuid and user id joined with no separator. For example, uuid
        // "abc" and user 12 give "pre_settings_battery_uuid_abc12".
        String batteryKey = "pre_settings_battery_uuid_" + uuid + userId;
        if (PreferenceUtil.contains(getContext(), batteryKey)) {
            result = PreferenceUtil.getBoolean(getContext(), batteryKey);
        }
        return result;
    }

    /**
     * Priority is the opposite of initDeviceInfo: the device item's uuid comes first and the
     * stored settings second. The result is empty when neither has a uuid.
     */
    private String getUuid() {
        String uuid = "";
        if (deviceItem != null) {
            uuid = deviceItem.uuid;
        }

        if (StringUtils.isEmpty(uuid)) {
            if (mDeviceSettingsInfo != null) {
                uuid = mDeviceSettingsInfo.uuid;
            }
        }
        return uuid;
    }

    /**
     * Without a stored preference, the default comes from DeviceHelper.isShowRecord. Once the user
     * has saved a value, that value always wins.
     */
    public final boolean isVideoRecordSettingOn() {
        boolean result = false;
        String uuid = getUuid();
        String uuidKey = "pre_settings_video_uuid_" + uuid + userId;
        if (!PreferenceUtil.contains(getContext(), uuidKey)) {
            result = DeviceHelper.isShowRecord(deviceItem, mDeviceSettingsInfo);
        } else {
            result = PreferenceUtil.getBoolean(getContext(), uuidKey);
        }
        return result;
    }

    /**
     * Does nothing until deviceItem is set. The call made during construction therefore leaves
     * mDeviceSettingsInfo null.
     */
    public final void loadDeviceSettings() {
        if (deviceItem != null) {
            Box<DeviceSettingsInfo> infoBox = ObjectBoxUtil.getDeviceSettingsInfo();
            if (infoBox != null) {
                // Takes the first settings row whose uuid matches. When no row exists,
                // mDeviceSettingsInfo becomes null and the current resolution is left unchanged.
                mDeviceSettingsInfo = infoBox.query(DeviceSettingsInfo_.uuid.equal(deviceItem.uuid)).build().findFirst();
                if (mDeviceSettingsInfo != null) {
                    // Each channel keeps its own quality: player 0 uses getQuality(), and players
                    // 1 to 3 use quality2 to quality4. Any other player index falls back to
                    // getQuality().
                    int quality = mDeviceSettingsInfo.getQuality();
                    if (playerView.getCurrentPlayer() == 1) {
                        quality = mDeviceSettingsInfo.quality2;
                    } else if (playerView.getCurrentPlayer() == 2) {
                        quality = mDeviceSettingsInfo.quality3;
                    } else if (playerView.getCurrentPlayer() == 3) {
                        quality = mDeviceSettingsInfo.quality4;
                    }
                    setResolution(quality);
                }
            }
        }
    }


    /**
     * Shows or hides the focus bar from the feature flag alone. The second argument is false, so
     * no immediate GONE or visibility forcing is applied.
     */
    public void initFocusView() {

        if (DeviceFeatureHelper.supportFocus(deviceFeature)) {

            setFocusingView(View.VISIBLE, false);
        } else {
            setFocusingView(View.GONE, false);
        }
    }

    /**
     * Callback surface for the host screen. Every toolbar, status, lens, PTZ and gesture action in
     * this view ends in one of these methods.
     */
    public interface ACCameraPlayerViewClickListener {
        void onDeviceOpenClick();

        void onReconnectClick();

        void onPtzControlClick();

        void onResolutionChanged(int player,int newResolution);

        void onCurrentResolutionChanged(int resolution,String s);


        void onWifiSettings();

        void onHelpClick(boolean isSoloHelp);

        void onScreenFullClick();

        void onAdjustHeight(boolean set);

        void onShowBar();

        void onShowNav(boolean isShow);

        void onShowResolution(List<String> data);

        void onScreenCapClick();

        void onScreenClick();

        void onOpenServe();

        void onScreenShotResult(boolean success);

        void onMicphoneLandClick();

        void onShowSpeed(List<String> data);

        void onSpeedClick(int speed);

        void onChangePlayerClick();

        void onPlayBackControlClick();

        void onLensesChanged(int position,boolean fromUser);

        void showToolbarView();

        void setStreamCtrlCMD(int playerType, int resolution);

        void setPtzControlViewVisible(boolean show);

        void onMuteOnClick();

        void onSwitchPlayer(int position,boolean fromUser);
    }

    /**
     * The camera type decides which controls exist. Type 0 gets live controls (resolution, zoom,
     * focus). Any other type gets playback controls: speed in landscape, and no resolution, zoom,
     * focus or lens switch. Afterwards, media type, texture scaling and the SIM banner are
     * refreshed, because they also depend on cameraType.
     */
    public void setCameraType(int type, DeviceItem mDevice) {
        this.deviceItem = mDevice;

        cameraType = type;
        TGLog.i(TAG, "setCameraType =" + type + ",DeviceItemHelper.isVerticalDevice(mDevice) =" + DeviceItemHelper.isVerticalDevice(deviceItem));
        if (isNormalCameraType()) {
            playbackPaused = false;
            toolbarView.setScreenCapEnable();
            playBackControlView.setVisibility(GONE);
            toolbarView.setSpeedVisibility(false);
            if (DeviceItemHelper.isVerticalDevice(mDevice)) {
                // Vertical devices hide the full-screen button in live mode. The playback branch
                // below shows it again.
                toolbarView.changeFullScreenVisible(false);
            }
            TGLog.i(TAG, "isResolutionHide");
            // The four-channel layout never shows the resolution button in live mode; other
            // layouts follow isResolutionHide.
            if (playerView instanceof CameraPlayerFourVerticalView) {
                toolbarView.setResolutionVisibility(false);
            } else {
                toolbarView.setResolutionVisibility(!isResolutionHide);
            }
            if (deviceFeature != null) {
                // The zoom bar appears only if the toolbar is already visible, which keeps the two
                // in step.
                if (deviceFeature.supportZoom && toolbarView.getVisibility() == View.VISIBLE) {
                    setZoomView(View.VISIBLE);
                }

                if (DeviceFeatureHelper.supportFocus(deviceFeature)) {
                    setFocusingView(View.VISIBLE, false);
                }
            }
        } else {
            toolbarView.setSpeedVisibility(isLandscape());
            toolbarView.setResolutionVisibility(false);
            if (DeviceItemHelper.isVerticalDevice(deviceItem)) {
                toolbarView.changeFullScreenVisible(true);
            }
            setZoomView(View.GONE);
            setFocusingView(View.GONE, false);
            setLensesView(GONE);
        }

        changeTextureViewScaleEnable();
        updateMediaType();
        setSimServicePayBannerShow();
    }

    /**
     * Four-channel views are left untouched. Three-channel views set up their own drag and zoom.
     * For other views, pinch scaling of the picture is turned off only in live mode on a device
     * with zoom support. Nothing happens while deviceFeature is null.
     */
    public void changeTextureViewScaleEnable() {
        if (deviceFeature != null) {
            if (playerView instanceof CameraPlayerThreeVerticalView) {
                ((CameraPlayerThreeVerticalView) playerView).setTextureViewDragAndZoom();
            } else {
                playerView.textureView.setScaleEnable(!isLiveMode() || !deviceFeature.supportZoom);
            }
        }

    }

    /**
     * 设置屏幕方向改变
     *
     * @param orientation
     */
    public void onOrientationChanged(int orientation, boolean checked, boolean isSupportResolution1) {
        // Runs on every rotation. The zoom and lens state and the focus bar are rebuilt, view
        // sizing is re-enabled, and the floating zoom label is cleared before the toolbar re-lays
        // out.
        initZoomLenses();
        initFocusView();
        setUpdateViewSize(true);
        setZoomHidden();
        TGLog.i(TAG, "onOrientationChanged " + orientation);
        toolbarView.onOrientationChanged(orientation, checked);

        // Portrait: the timeline is hidden, toolbar padding narrows to 10dp, PTZ is hidden for
        // devices without multi-channel view, the SIM banner is re-checked and the stored quality
        // is applied again.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            playbackTimelineLayout.setVisibility(GONE);
            int h = DimenUtil.dp2px(context,10);
            toolbarView.setPadding(h, 0, h, toolbarView.getPaddingBottom());
            if (checked)
                toolbarView.setPlayback(isSupportResolution1);
            if (!DeviceHelper.supportMultiChannels(deviceFeature, deviceItem))
                hidePtz();
            setSimServicePayBannerShow();
            loadDeviceSettings();
        } else {
            //横屏
            ConstraintLayout.LayoutParams toolParams = (ConstraintLayout.LayoutParams) toolbarView.getLayoutParams();
            // Landscape: the toolbar is pinned to the parent's left, right and bottom and padded
            // 30dp on each side. Live mode offers speaker and PTZ buttons. The SIM banner is never
            // shown here.
            toolParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            toolParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            toolParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            int h = DimenUtil.dp2px(context,30);
            toolbarView.setPadding(h, 0, h, toolbarView.getPaddingBottom());
            playbackTimelineLayout.setPadding(h, 0, h, toolbarView.getPaddingBottom());
            toolbarView.setLayoutParams(toolParams);

            if (isNormalCameraType()) {
                if (deviceFeature != null && deviceFeature.supportSpeaker) {
                    toolbarView.supportSpeaker();
                }
                if (DeviceFeatureHelper.supportPTZ(deviceFeature)) {
                    toolbarView.supportPTZ();
                }
            }
            simServicePayBanner.setVisibility(GONE);
        }

        // The pet-voice toggle exists only in landscape, and only while the toolbar is visible.
        // Hiding it also collapses the list. In portrait, the toggle's text and icon return to
        // their collapsed state.
        if (isLandscape()) {
            petVoiceLayout.setVisibility(DeviceItemHelper.isNeedShowPetSound(deviceItem) && toolbarView.getVisibility() == VISIBLE ? VISIBLE : GONE);
            if (petVoiceLayout.getVisibility() == GONE) voicePetRecyclerView.setVisibility(View.GONE);
        } else {
            petVoiceLayout.setVisibility(GONE);
            voicePetText.setText(ResourcesUtil.getString(R.string.sound_pet));
            voicePetIcon.setImageResource(R.drawable.ic_pet_voice);
            voicePetRecyclerView.setVisibility(View.GONE);
        }

    }

    public final boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 设置toolbar是否显示
     *
     * @param visibility
     */
    public void setToolbarVisibilityImpl(int visibility) {
        // In live mode the side bars follow the toolbar's visibility: the zoom bar if zoom is
        // supported, the focus bar if manual focus is supported, and the lens switch for two-lens
        // devices that have no multi-channel view and no noShortcut flag. Playback mode always
        // hides all three.
        if (isNormalCameraType()) {
            if (deviceFeature != null) {
                if (deviceFeature.supportZoom) {
                    setZoomView(visibility);
                }
                if (deviceFeature.mfocus) {
                    setFocusingView(visibility, false);
                }
                if (DeviceHelper.supportMultiChannels(deviceFeature, deviceItem)) {
                    setLensesView(GONE);
                } else {
                    if (deviceFeature.support2Lenses && !deviceFeature.noShortcut) {
                        setLensesView(visibility);
                    }
                }
            }

            // Vertical PTZ devices get the PTZ button unless the device item's is_open is 2.
            if (DeviceItemHelper.isVerticalDevice(deviceItem) && DeviceFeatureHelper.supportPTZ(deviceFeature)) {
                if (deviceItem != null && deviceItem.is_open != 2) {
                    toolbarView.supportPTZ();
                }
            }
        } else {
            setZoomView(View.GONE);
            setFocusingView(View.GONE, false);
            setLensesView(GONE);
        }

        // Showing the toolbar hides the timeline and clears toolbarHidden. For PiP or
        // three-channel layouts it also applies the current channel's stored quality again, so the
        // resolution icon matches that channel.
        if (visibility == View.VISIBLE) {
            playbackTimelineLayout.setVisibility(GONE);
            toolbarHidden = false;
            if (DeviceHelper.supportMultiChannels(deviceFeature, deviceItem) && (playerView instanceof CameraPlayerPiPVerticalView)) {
                restoreResolutionFromDb();
            }

            if (DeviceHelper.supportThreeWayChannels(deviceFeature, deviceItem) && (playerView instanceof CameraPlayerThreeVerticalView)) {
                restoreResolutionFromDb();
            }
            // The four-channel layout shows the toolbar without the slide animation used
            // elsewhere.
            if (playerView instanceof CameraPlayerFourVerticalView) {
                toolbarView.ShowNoForAnimate();
            } else {
                toolbarView.animateShow();
            }

            // Playback mode also brings up the play/pause control.
            if (!isNormalCameraType()) {
                showPlaybackControl();
            }
            playerView.anchorViewShow();
        } else {
            // Hiding goes through hideToolbarAndPlayback, which also sets toolbarHidden and clears
            // the watch-time text.
            hidePlayBackCtlView();
            hideToolbarAndPlayback();
        }

        if (playerView instanceof  CameraPlayerThreeVerticalView) {
            ((CameraPlayerThreeVerticalView) playerView).setToolBarShowing(visibility == VISIBLE);
        }
        // Four-channel layout: PTZ is hidden while playback runs. Otherwise the PTZ button follows
        // the feature flag, and without PTZ support the channel popup is closed as well.
        if (playerView instanceof CameraPlayerFourVerticalView) {
            ((CameraPlayerFourVerticalView) playerView).setToolBarShowing(visibility == VISIBLE);
            boolean supportPTZ = DeviceFeatureHelper.supportPTZ(deviceFeature);
            if (playbackRunning) {
                hidePtz();
            } else {
                if (supportPTZ) {
                    toolbarView.supportPTZ();
                } else {
                    hidePtz();
                    dismissSpeedPopup();
                }
            }
        }
    }

    /**
     * 设置toolbar是否显示
     *
     * @param visibility
     */
    public void setToolbarVisibility(int visibility) {
        // The implementation runs only when the visibility actually changes. The pet-voice toggle
        // is updated on every call and shows only in landscape for devices that need it.
        if (toolbarView.getVisibility() != visibility)
        setToolbarVisibilityImpl(visibility);
        petVoiceLayout.setVisibility(DeviceItemHelper.isNeedShowPetSound(deviceItem) && isLandscape() ? visibility : GONE);
    }

    /**
     * Showing slides the group back to zero offset. Hiding slides it left past its own width plus
     * 40dp and sets it GONE only at the end, so the slide stays visible.
     */
    private void setLensesView(final int visible) {

        if (visible == VISIBLE) {
            // setListener(null) removes any end listener left by a hide. Otherwise that listener
            // would set the group GONE after this show animation finishes.
            lensesRadioGroup.animate().translationX(0).setDuration(240).setListener(null).start();
            lensesRadioGroup.setVisibility(VISIBLE);
        } else {
            int sideToolbarWidth = DimenUtil.dp2px(context,40);
            lensesRadioGroup.animate().translationX(-lensesRadioGroup.getWidth() - sideToolbarWidth).setDuration(240).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    lensesRadioGroup.setVisibility(GONE);
                }
            }).start();
        }
    }

    public void setMinimalistStyle(boolean minimalistStyle) {
        if (toolbarView != null) {
            toolbarView.setMinimalistStyle(minimalistStyle);
        }
    }

    /**
     * Stores the quality code, then picks the toolbar icon. With feature data, QualityUIHelper
     * supplies the icon, which is moved one level up for relabelled lists in that app variant.
     * Without feature data, code 5 maps to the lower icon and any other code to the higher one.
     * Finally the host receives the code and the current label from getResolution.
     */
    public void setResolution(int resolution) {
        TGLog.i("设置清晰度", String.valueOf(resolution));
        resolutionIndex = resolution;
        List<String> resolutions;
        if (deviceFeature != null) {
            resolutions = deviceFeature.getSupportResolutions();
        } else {
            resolutions = new ArrayList<>();
        }
        if (deviceFeature != null) {
            int resourceId = QualityUIHelper.getQualityResId(deviceFeature, resolution);
            if (resourceId > 0) {
                // Relabelling moves SD to HD and HD to FHD. FHD moves to UHD only when the list
                // has three entries and its first entry is "fhd".
                if (AppHelper.mustModify(resolutions) && AppHelper.isQmsyApp()) {
                    if (resourceId == com.tg.app.R.mipmap.icon_camera_player_sd) {
                        resourceId = com.tg.app.R.mipmap.icon_camera_player_hd;
                    } else if (resourceId == com.tg.app.R.mipmap.icon_camera_player_hd) {
                        resourceId = com.tg.app.R.mipmap.icon_camera_player_fhd;
                    } else if (resourceId == com.tg.app.R.mipmap.icon_camera_player_fhd) {
                        if (resolutions.size() == 3 && StringUtils.equalsIgnoreCase(resolutions.get(0), "fhd")) {
                            resourceId = com.tg.app.R.mipmap.icon_camera_player_uhd;
                        }
                    }
                }
                toolbarView.setResolutionImageResource(resourceId);
            }
        } else {
            // No feature data: a two-level fallback in which 5 is the lower level. Relabelling
            // apps show each level one step higher.
            if (resolutionIndex == 5) {
                    if (AppHelper.mustModify(resolutions) || AppHelper.isQmsyApp()) {
                        toolbarView.setResolutionImageResource(com.tg.app.R.mipmap.icon_camera_player_hd);
                    } else {
                        toolbarView.setResolutionImageResource(com.tg.app.R.mipmap.icon_camera_player_sd);
                    }
            } else {
                if (AppHelper.mustModify(resolutions) || AppHelper.isQmsyApp()) {
                    toolbarView.setResolutionImageResource(com.tg.app.R.mipmap.icon_camera_player_fhd);
                } else {
                    toolbarView.setResolutionImageResource(com.tg.app.R.mipmap.icon_camera_player_hd);
                }
            }
        }
        if (clickListener != null) {
            List<String> data = getResolution();
            // Element 0 of getResolution is the current label, and it is passed along with
            // resolutionIndex. An empty list sends nothing to the host.
            if (!data.isEmpty()) {
                if (AppHelper.mustModify(data)) {
                    AppHelper.getModifyList(data);
                }
                clickListener.onCurrentResolutionChanged(resolutionIndex, data.get(0));
            }
        }
    }

    /**
     * The toolbar icon shows the numeric multiplier as text; for example, speed 4 is shown as "4".
     */
    public void setSpeed(int speed) {
        if (playerView != null) {
            playerView.setSpeed(speed);
        }

        toolbarView.setSpeedIcon(String.valueOf(speed));
    }

    public void setSpeedVisibility(boolean visible) {
        toolbarView.setSpeedVisibility(visible);
    }

    /**
     * Returns the current speed label followed by every label. Toolbar descriptions "2", "4" and
     * "8" map to labels 1, 2 and 3; anything else maps to label 0. Type-1 playback keeps only
     * three labels, so "8" has no entry and the raw "8" becomes the current label. Example: "4"
     * with labels L0 to L3 gives [L2, L0, L1, L2, L3].
     */
    public List<String> getSpeed() {
        String speedDescription = toolbarView.getSpeedDescription();
        String[] currentSpeedArray = getResources().getStringArray(R.array.playback_speeds);

        if (cameraType == 1) {
            currentSpeedArray = Arrays.copyOf(currentSpeedArray, 3);
        }

        String currentSpeedString = speedDescription;
        switch (speedDescription) {
            case "2":
                currentSpeedString = currentSpeedArray[1];
                break;
            case "4":
                currentSpeedString = currentSpeedArray[2];
                break;
            case "8":
                if (currentSpeedArray.length > 3) {
                    currentSpeedString = currentSpeedArray[3];
                    break;
                }
                break;
            default:
                currentSpeedString = currentSpeedArray[0];
                break;
        }

        List<String> speedList = new ArrayList<>();
        speedList.add(currentSpeedString);
        speedList.addAll(Arrays.asList(currentSpeedArray));
        return speedList;
    }

    /**
     * Returns only the label list, without the current-label prefix that getSpeed adds. Type-1
     * playback is again cut to three labels.
     */
    public List<String> getSpeedNew() {
        String speedDescription = toolbarView.getSpeedDescription();
        String[] currentSpeedArray = getResources().getStringArray(R.array.playback_speeds);

        if (cameraType == 1) {
            currentSpeedArray = Arrays.copyOf(currentSpeedArray, 3);
        }

        String currentSpeedString = "";
        switch (speedDescription) {
            case "2":
                currentSpeedString = currentSpeedArray[1];
                break;
            case "4":
                currentSpeedString = currentSpeedArray[2];
                break;
            case "8":
                if (currentSpeedArray.length > 3) {
                    currentSpeedString = currentSpeedArray[3];
                    break;
                }
                break;
            default:
                currentSpeedString = currentSpeedArray[0];
                break;
        }
        return Arrays.asList(currentSpeedArray);
    }


    /**
     * 获取清晰度
     */
    private List<String> getResolution() {
        String[] currentResolutionArray = getResources().getStringArray(R.array.camera_live_resolution);
        List<String> currentResolutionList = Arrays.asList(currentResolutionArray);
        //让列表的元素逆序
        Collections.reverse(currentResolutionList);
        // Arrays.asList is backed by the array, so the reverse above also reversed
        // currentResolutionArray. A resource array [x, y] therefore yields [y, y, x] for most
        // codes and [x, y, x] for code 5.
        String currentResolutionString = "";
        currentResolutionString = currentResolutionArray[0];

        if (resolutionIndex == 5) {
            currentResolutionString = currentResolutionArray[1];
        }
        if (deviceFeature != null && deviceFeature.getSupportResolutions() != null) {
            currentResolutionList = QualityUIHelper.getQualitys(deviceFeature);
            currentResolutionString = QualityUIHelper.getQualityType(deviceFeature, resolutionIndex);
        }

        List<String> resolutionList = new ArrayList<>();
        resolutionList.add(currentResolutionString);
        resolutionList.addAll(currentResolutionList);
        return resolutionList;
    }

    /**
     * Per-device foresight (linked view) switch from DeviceConfigManager. It defaults to on when
     * no device item is set.
     */
    private boolean getIsOpenForeSight() {
        boolean result = true;
        if (null != deviceItem) {
            String uuid = String.valueOf(deviceItem.uuid);
            result = DeviceConfigManager.getConfigForeSightById(uuid);
        }
        return result;
    }

    /**
     * Posts to the UI thread, so player callbacks running on other threads can call it.
     */
    public void updatePlaybackControl(boolean isStopPlayback) {
        TGThreadPool.executeOnUiThread(() -> updatePlaybackControlState(isStopPlayback));
    }

    /**
     * Every refresh clears the paused flag. The control stays hidden while the toolbar is hidden;
     * otherwise it shows only when the toolbar is visible and playback has stopped.
     */
    private void updatePlaybackControlState(boolean isStopPlayback) {
        playbackPaused = false;
        if (toolbarHidden) {
            playBackControlView.setVisibility(GONE);
            return;
        }
        if (toolbarView.getVisibility() == VISIBLE && isStopPlayback) {
            showPlaybackControl();
        } else {
            hidePlayBackCtlView();
        }
    }



    public void updateBatteryShowStatus() {
        TGThreadPool.executeOnUiThread(this::refreshBatteryShow);
    }

    /**
     * Remaining seconds are total minus used, and minutes round up. For example, total 300 and
     * used 170 leave 130 s, shown as 3 minutes. The singular string is used only for exactly 1
     * minute.
     */
    private void updateWatchTimeText(WatchTime watchTime) {
        if (watchTime == null) {
            watchTimeText.setVisibility(View.GONE);
            return;
        }
        int sec = watchTime.getTotal() - watchTime.getUsed();
        // Zero or negative remaining time hides the text; the text is still formatted below but
        // stays invisible.
        if (sec > 0) {
            watchTimeText.setVisibility(View.VISIBLE);
        } else {
            watchTimeText.setVisibility(View.GONE);
        }
        int watchTimeMinute = (int) Math.ceil(sec / 60f);

        String msg = watchTimeMinute == 1 ? getResources().getString(R.string.car_watch_time) : getResources().getString(R.string.car_watch_times);
        msg = String.format(msg, watchTimeMinute);
        Spanned spanned = HtmlCompat.fromHtml(msg, HtmlCompat.FROM_HTML_MODE_LEGACY);
        watchTimeText.setText(spanned);
    }

    /**
     * The separate battery status view is always hidden. The battery appears in the top info bar
     * instead, when both the user setting and the device type allow it.
     */
    private void refreshBatteryShow() {
        hideBatteryStatusView();
        boolean isBattery = isBatteryVisibleSetting() && isBatteryCamera();
        topInfoView.showBattery(isBattery);
    }

    /**
     * A device counts as battery-powered if either the feature flag or the device-item helper says
     * so.
     */
    public final boolean isBatteryCamera() {
        boolean result = deviceFeature != null && deviceFeature.isBatteryCam;
        if (!result && DeviceHelper.isBatteryDevice(deviceItem)) {
            result = true;
        }
        return result;
    }

    public void hideBatteryStatusView() {
        batteryStatusView.setVisibility(GONE);
    }

    /**
     * Type 0 is live view; every other type is treated as playback throughout this class.
     */
    public final boolean isNormalCameraType() {
        return this.cameraType == 0;
    }

    /**
     * Position 1 selects the far lens; any other value selects near. Checking a button fires the
     * radio group listener set in setListener.
     */
    public void setPrimaryView(int position){
        if (position == 1) {
            farLensButton.setChecked(true);
        } else {
            nearLensButton.setChecked(true);
        }
    }

    /**
     * Swaps between far and near. In live mode this requires deviceFeature, because
     * isLensesSupported reads it without a null check.
     */
    public void setLensesChanged() {
        if (isLensesSupported()) {
            if (lensesRadioGroup.getCheckedRadioButtonId() == com.tg.app.R.id.rb_lenses_far) {
                nearLensButton.setChecked(true);
            } else {
                farLensButton.setChecked(true);
            }
        }
    }

    public void setLensesChanged(boolean isFar) {
        if (isLensesSupported()) {
            if (isFar) {
                farLensButton.setChecked(true);
            } else {
                nearLensButton.setChecked(true);
            }
        }
    }

    /**
     * deviceFeature is read without a null check when cameraType is 0, so callers must set it
     * first.
     */
    public final boolean isLensesSupported() {
        return isNormalCameraType() && deviceFeature.support2Lenses;
    }

    /**
     * Replays stored zoom positions onto the zoom controls of the current layout. Single-channel
     * devices use the shared zoom bar. Four-, two- (PiP) and three-channel layouts get a listener,
     * zoom range and factor per channel, and the shared bar is hidden. Each channel whose zoom
     * feature starts in analog zoom gets an immediate analogZoom with zero duration.
     * Single-channel two-lens devices also set the lens switch from zoomPos.
     */
    public void initZoomLenses() {

        if (deviceFeature != null) {
            TGLog.d("ZoomView", "deviceFeature =" + deviceFeature + ", zoomPos = " + zoomPos + ", zoomPos2 = " + zoomPos2 + ", zoomPos3 = " + zoomPos3 + ", zoomPos4 = " + zoomPos4 + ", deviceFeature.supportZoom = " + deviceFeature.supportZoom + ",deviceFeature.support2Lenses=" + deviceFeature.support2Lenses);
        }

        // A negative zoomPos or a missing feature skips the replay. The multi-channel hide at the
        // end still runs.
        if (zoomPos >= 0 && deviceFeature != null) {
            if (deviceFeature.supportZoom) {
                zoomView.setOnCameraZoomListener(cameraZoomListener);
                zoomView.initZoom(deviceFeature.getZoomFeature(0));
                zoomView.setZoomFactor(zoomPos);
                lensesRadioGroup.setVisibility(View.GONE);
            } else {
                hideZoomLayout(zoomView, zoomTextView);
            }

            // Branch order matters: four-way is tested before two-way and three-way. Each branch
            // acts only if playerView already has the matching class.
            if (DeviceHelper.supportFourWayChannels(deviceFeature, deviceItem)) {
                lensesRadioGroup.setVisibility(View.GONE);
                if (playerView instanceof CameraPlayerFourVerticalView) {
                    zoomView.setVisibility(View.GONE);

                    ((CameraPlayerFourVerticalView) playerView).setOnCameraZoomListener(cameraZoomListener, 0);
                    ((CameraPlayerFourVerticalView) playerView).setOnCameraZoomListener(cameraZoomListener, 1);
                    ((CameraPlayerFourVerticalView) playerView).setOnCameraZoomListener(cameraZoomListener, 2);
                    ((CameraPlayerFourVerticalView) playerView).setOnCameraZoomListener(cameraZoomListener, 3);

                    ((CameraPlayerFourVerticalView) playerView).initZoom(deviceFeature.getZoomFeature(0), 0);
                    ((CameraPlayerFourVerticalView) playerView).initZoom(deviceFeature.getZoomFeature(1), 1);
                    ((CameraPlayerFourVerticalView) playerView).initZoom(deviceFeature.getZoomFeature(2), 2);
                    ((CameraPlayerFourVerticalView) playerView).initZoom(deviceFeature.getZoomFeature(3), 3);
                    ((CameraPlayerFourVerticalView) playerView).setZoomFactor(zoomPos, 0);
                    ((CameraPlayerFourVerticalView) playerView).setZoomFactor(zoomPos2, 1);
                    ((CameraPlayerFourVerticalView) playerView).setZoomFactor(zoomPos3, 2);
                    ((CameraPlayerFourVerticalView) playerView).setZoomFactor(zoomPos4, 3);

                    if (deviceFeature.getZoomFeature(0) != null) {
                        TGLog.d("ZoomView", "startAnalogZoom = " + deviceFeature.getZoomFeature(0).startAnalogZoom);
                        if (deviceFeature.getZoomFeature(0).startAnalogZoom) {
                            analogZoom(zoomPos, 0, false, 0, "zoom_init");
                        }
                    }
                    if (deviceFeature.getZoomFeature(1) != null) {
                        TGLog.d("ZoomView", "startAnalogZoom1 = " + deviceFeature.getZoomFeature(1).startAnalogZoom);
                        if (deviceFeature.getZoomFeature(1).startAnalogZoom) {
                            analogZoom(zoomPos2, 0, false, 1, "zoom_init");
                        }
                    }
                    if (deviceFeature.getZoomFeature(2) != null) {
                        TGLog.d("ZoomView", "startAnalogZoom2 = " + deviceFeature.getZoomFeature(2).startAnalogZoom);
                        if (deviceFeature.getZoomFeature(2).startAnalogZoom) {
                            analogZoom(zoomPos3, 0, false, 2, "zoom_init");
                        }
                    }
                    if (deviceFeature.getZoomFeature(3) != null) {
                        TGLog.d("ZoomView", "startAnalogZoom3 = " + deviceFeature.getZoomFeature(3).startAnalogZoom);
                        if (deviceFeature.getZoomFeature(3).startAnalogZoom) {
                            analogZoom(zoomPos4, 0, false, 3, "zoom_init");
                        }
                    }
                }
            } else if (DeviceHelper.supportMultiChannels(deviceFeature, deviceItem)) {
                lensesRadioGroup.setVisibility(View.GONE);
                if (playerView instanceof CameraPlayerPiPVerticalView) {
                    zoomView.setVisibility(View.GONE);

                    ((CameraPlayerPiPVerticalView) playerView).setOnCameraZoomListener(cameraZoomListener, 0);
                    ((CameraPlayerPiPVerticalView) playerView).setOnCameraZoomListener(cameraZoomListener, 1);
                    ((CameraPlayerPiPVerticalView) playerView).initZoom(deviceFeature.getZoomFeature(0), 0);
                    ((CameraPlayerPiPVerticalView) playerView).initZoom(deviceFeature.getZoomFeature(1), 1);
                    ((CameraPlayerPiPVerticalView) playerView).setZoomFactor(zoomPos, 0);
                    ((CameraPlayerPiPVerticalView) playerView).setZoomFactor(zoomPos2, 1);

                    if (deviceFeature.getZoomFeature(0) != null) {
                        TGLog.d("ZoomView", "startAnalogZoom = " + deviceFeature.getZoomFeature(0).startAnalogZoom);
                        if (deviceFeature.getZoomFeature(0).startAnalogZoom) {
                            analogZoom(zoomPos, 0, false, 0, "zoom_init");
                        }
                    }
                    if (deviceFeature.getZoomFeature(1) != null) {
                        TGLog.d("ZoomView", "startAnalogZoom1 = " + deviceFeature.getZoomFeature(1).startAnalogZoom);
                        if (deviceFeature.getZoomFeature(1).startAnalogZoom) {
                            analogZoom(zoomPos2, 0, false, 1, "zoom_init");
                        }
                    }
                }

            } else if (DeviceHelper.supportThreeWayChannels(deviceFeature, deviceItem)) {
                lensesRadioGroup.setVisibility(View.GONE);
                if (playerView instanceof CameraPlayerThreeVerticalView) {
                    zoomView.setVisibility(View.GONE);

                    ((CameraPlayerThreeVerticalView) playerView).setOnCameraZoomListener(cameraZoomListener, 0);
                    ((CameraPlayerThreeVerticalView) playerView).setOnCameraZoomListener(cameraZoomListener, 1);
                    ((CameraPlayerThreeVerticalView) playerView).setOnCameraZoomListener(cameraZoomListener, 2);

                    ((CameraPlayerThreeVerticalView) playerView).initZoom(deviceFeature.getZoomFeature(0), 0);
                    ((CameraPlayerThreeVerticalView) playerView).initZoom(deviceFeature.getZoomFeature(1), 1);
                    ((CameraPlayerThreeVerticalView) playerView).initZoom(deviceFeature.getZoomFeature(2), 2);
                    ((CameraPlayerThreeVerticalView) playerView).setZoomFactor(zoomPos, 0);
                    ((CameraPlayerThreeVerticalView) playerView).setZoomFactor(zoomPos2, 1);
                    ((CameraPlayerThreeVerticalView) playerView).setZoomFactor(zoomPos3, 2);
                    if (deviceFeature.getZoomFeature(0) != null) {
                        TGLog.d("ZoomView", "startAnalogZoom = " + deviceFeature.getZoomFeature(0).startAnalogZoom);
                        if (deviceFeature.getZoomFeature(0).startAnalogZoom) {
                            analogZoom(zoomPos, 0, false, 0, "zoom_init");
                        }
                    }
                    if (deviceFeature.getZoomFeature(1) != null) {
                        TGLog.d("ZoomView", "startAnalogZoom1 = " + deviceFeature.getZoomFeature(1).startAnalogZoom);
                        if (deviceFeature.getZoomFeature(1).startAnalogZoom) {
                            analogZoom(zoomPos2, 0, false, 1, "zoom_init");
                        }
                    }
                    if (deviceFeature.getZoomFeature(2) != null) {
                        TGLog.d("ZoomView", "startAnalogZoom1 = " + deviceFeature.getZoomFeature(2).startAnalogZoom);
                        if (deviceFeature.getZoomFeature(2).startAnalogZoom) {
                            analogZoom(zoomPos3, 0, false, 2, "zoom_init");
                        }
                    }
                }

            } else {
                if (deviceFeature.getZoomFeature(0) != null) {
                    TGLog.d("ZoomView", "startAnalogZoom = " + deviceFeature.getZoomFeature(0).startAnalogZoom);
                    if (deviceFeature.getZoomFeature(0).startAnalogZoom) {
                        analogZoom(zoomPos, 0, false, 0, "zoom_init");
                    }
                }

                // Two-lens devices derive the lens from zoomPos. The switch is shown only together
                // with the toolbar, in live mode, and without noShortcut.
                if (deviceFeature.support2Lenses) {
                    setLensesType(zoomPos);
                    if (toolbarView.getVisibility() == VISIBLE && isNormalCameraType() && !deviceFeature.noShortcut) {
                        lensesRadioGroup.setVisibility(View.VISIBLE);
                    }
                }

            }
            // In live display, the PTZ button is offered to devices with multi-channel PTZ.
            if (liveViewShow) {
                showMultiChannelPtz();
            }
        }
        // Multi-channel devices never show the shared zoom bar, whatever the branches above did.
        if (DeviceHelper.supportThreeWayChannels(deviceFeature, deviceItem) || DeviceHelper.supportMultiChannels(deviceFeature, deviceItem) || DeviceHelper.supportFourWayChannels(deviceFeature, deviceItem)) {
            zoomView.setVisibility(View.GONE);
        }
    }

    /**
     * The lens index is zoomPos truncated, so 1.7 becomes 1. Cap-zoom devices past the divider are
     * forced to index 1. With optical zoom, the zoom bar decides whether the index counts as far.
     * Without it, 0 is near and anything else is far. The matching PTZ state is then applied
     * through updatePtzForLens.
     */
    private void setLensesType(float zoomPos) {
        currentLens = (int) zoomPos;
        if (deviceFeature != null && deviceFeature.support2Lenses) {
            if (isCapZoomActive()) {
                currentLens = 1;
            }
            // Single-view devices treat the lens index as the current player index.
            if (!deviceFeature.supportMultiChannels) {
                deviceFeature.currentPlayer = currentLens;
            }
            TGLog.d("type = " + currentLens + ", supportZoom = " + deviceFeature.supportZoom);
            if (deviceFeature.supportZoom) {//是否支持缩放
                if (zoomView.isFar(currentLens)) {//当前镜头是否为远摄
                    farLensButton.setChecked(true);
                    updatePtzForLens(1);
                } else {
                    nearLensButton.setChecked(true);
                    updatePtzForLens(0);
                }
            } else {
                if (currentLens == 0) {//近摄
                    nearLensButton.setChecked(true);
                    updatePtzForLens(0);
                } else {//远摄
                    farLensButton.setChecked(true);
                    updatePtzForLens(1);
                }
            }
        }
    }

    public void ptzDirection(int direction, boolean sendFirstCmd) {
        ptzView.direction(direction, sendFirstCmd);
    }

    public void ptzDirectionHide() {
        ptzView.hide();
    }

    /**
     * scaleType is passed straight to the player view; nothing happens before a player view
     * exists.
     */
    public void setCameraViewSize(int scaleType) {
        if (playerView != null) {

            playerView.setCameraViewSize(scaleType);
        }
    }

    public void updateCameraViewSize() {
        TGThreadPool.executeOnUiThread(this::refreshCameraViewSize);
    }

    /**
     * Automatic sizing is re-enabled before the player is asked to resize, so the flag is on for
     * this pass. A positive return is forwarded to the host as a height adjustment.
     */
    private void refreshCameraViewSize() {
        if (playerView != null) {
            setUpdateViewSize(true);
            int result = playerView.updateCameraViewSize();
            if (result > 0 && clickListener != null) {
                clickListener.onAdjustHeight(false);
            }
        }
    }

    /**
     * Kept in a field as well as on the player view, so setDeviceFeature can apply it to a
     * replacement player.
     */
    public void setUpdateViewSize(boolean updateViewSize) {
        this.updateViewSize = updateViewSize;
        if (playerView != null) {
            playerView.setUpdateViewSizeEnable(this.updateViewSize);
        }
    }

    /**
     * Looks up every overlay in the inflated layout. It ends with initDeviceInfo, which needs
     * topInfoView, solarBatteryView and focusingView. At construction time deviceItem is still
     * null, so no settings row is loaded there.
     */
    public final void findView(View contentView) {
        toolbarView = contentView.findViewById(com.tg.app.R.id.rel_camera_player_toolbar);
        petVoiceLayout = contentView.findViewById(com.tg.app.R.id.petVoiceLayout);
        ptzControlLayout = contentView.findViewById(com.tg.app.R.id.ptzControlLayout);
        ptzCloseButton = contentView.findViewById(com.tg.app.R.id.ptzControlLayoutClose);
        verticalPtzControlView =  contentView.findViewById(com.tg.app.R.id.ptzVerticalDevice);
        TGLog.i("PTZ_VIEW_TAG", "initView: isVerticalDevice =" + DeviceItemHelper.isVerticalDevice(deviceItem));
        voicePetIcon = contentView.findViewById(com.tg.app.R.id.voicePetIcon);
        voicePetText = contentView.findViewById(com.tg.app.R.id.voicePetText);
        permissionDescLayout = contentView.findViewById(com.tg.app.R.id.ll_camera_permission);
        recordTimeLayout = contentView.findViewById(com.tg.app.R.id.ll_camera_player_record_time);
        recordTimeText = contentView.findViewById(com.tg.app.R.id.tv_camera_player_record_time);
        zoomView = contentView.findViewById(com.tg.app.R.id.camera_player_zoomview);
        focusingView = contentView.findViewById(com.tg.app.R.id.camera_player_focus);
        zoomTextView = contentView.findViewById(com.tg.app.R.id.tv_zoom);
        playerStatusView = contentView.findViewById(com.tg.app.R.id.camera_player_status);
        livePlayerStatusText = contentView.findViewById(com.tg.app.R.id.livePlayerStatus);
        zoomViewText = contentView.findViewById(com.tg.app.R.id.tv_camera_player_view_zoom);
        thumbnailImage = contentView.findViewById(com.tg.app.R.id.iv_camera_player_thumbnail);
        thumbnailLayout = contentView.findViewById(com.tg.app.R.id.ll_camera_player_thumbnail);
        playbackTimeText = contentView.findViewById(com.tg.app.R.id.tv_camera_player_playback_time);
        lensesRadioGroup = contentView.findViewById(com.tg.app.R.id.rg_camera_lenses);
        farLensButton = contentView.findViewById(com.tg.app.R.id.rb_lenses_far);
        nearLensButton = contentView.findViewById(com.tg.app.R.id.rb_lenses_near);
        batteryStatusView = contentView.findViewById(com.tg.app.R.id.camera_player_battery_status_layout);
        solarBatteryView = contentView.findViewById(com.tg.app.R.id.camera_player_solar_battery);
        ptzView = contentView.findViewById(com.tg.app.R.id.camera_player_ptz);

        playbackTimelineLayout = contentView.findViewById(com.tg.app.R.id.ll_camera_player_playback_timeline);
        watchTimeText = contentView.findViewById(com.tg.app.R.id.tv_camera_player_watch_time);
        playBackControlView = contentView.findViewById(com.tg.app.R.id.camera_player_playback_control);
        topInfoView = contentView.findViewById(com.tg.app.R.id.camera_player_top_info);
        simServicePayBanner = contentView.findViewById(com.tg.app.R.id.sim_banner);

        initDeviceInfo();
    }


    /**
     * 设置播放器按钮事件
     */
    public final void setListener() {
        // The recycler must be set up before anything calls setPetVoiceList or opens the pet-voice
        // strip.
        initVoicePetRecycler();
        // Closing the vertical PTZ panel also resets the colour of the toolbar's PTZ button.
        ptzCloseButton.setOnClickListener(view -> {
            ptzControlLayout.setVisibility(View.GONE);
            toolbarView.changePtzColor(false);
        });


        voicePetIcon.setOnClickListener(view -> onVoicePetLayoutClick(view));

        // Wraps the host's zoomViewListener. It is kept in a field so applyPlayerListeners can
        // attach it to every player view. The wrapper reads zoomViewListener at event time, so the
        // host may set it later.
        zoomGestureListener = new OnZoomViewListener() {

            @Override
            @SuppressLint({"DefaultLocale", "SetTextI18n"})
            public void onScale(float factor) {
                // Three-channel layouts skip the shared label. Elsewhere the factor is shown with
                // one decimal; for example, 2.46 displays as "2.5X".
                if (!(playerView instanceof CameraPlayerThreeVerticalView)) {
                    zoomViewText.setText(String.format("%.1f", factor) + "X");
                    zoomViewText.setVisibility(VISIBLE);
                }

                if (zoomViewListener != null) {
                    zoomViewListener.onScale(factor);
                }
            }

            @Override
            public void onSingleClick(boolean show) {
                if (zoomViewListener != null) {
                    zoomViewListener.onSingleClick(show);
                }
            }

            @Override
            public boolean onDoubleClick(int index) {
                // Defaults to true when no host listener is set.
                boolean result = true;
                if (zoomViewListener != null) {
                    result = zoomViewListener.onDoubleClick(index);
                }
                return result;
            }
        };

        recordTimeLayout.setOnClickListener(this);
        playerStatusView.setOnClickListener(this);

        // Restyles both buttons and records currentLens (1 far, 0 near). For devices without
        // multi-channel view, the lens also becomes deviceFeature.currentPlayer, PTZ is refreshed
        // and the host is told, with radioButton.isPressed() passed as the fromUser flag.
        // clickListener must be set before a lens change reaches this point.
        lensesRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton lensFarRB = group.findViewById(com.tg.app.R.id.rb_lenses_far);
            RadioButton lensNearRB = group.findViewById(com.tg.app.R.id.rb_lenses_near);
            View radioButton = lensesRadioGroup.findViewById(checkedId);
            if (checkedId == com.tg.app.R.id.rb_lenses_far) {
                lensFarRB.setBackgroundResource(com.tg.app.R.drawable.btn_radio_far_near_checked_bg);
                lensFarRB.setTextColor(getResources().getColor(R.color.far_near_btn_selected));
                lensNearRB.setBackgroundResource(0);
                lensNearRB.setTextColor(getResources().getColor(R.color.far_near_btn_not_selected));
                currentLens = 1;
            } else {

                lensNearRB.setBackgroundResource(com.tg.app.R.drawable.btn_radio_far_near_checked_bg);
                lensNearRB.setTextColor(getResources().getColor(R.color.far_near_btn_selected));
                lensFarRB.setBackgroundResource(0);
                lensFarRB.setTextColor(getResources().getColor(R.color.far_near_btn_not_selected));

                currentLens = 0;
            }

            TGLog.i(TAG, "setPrimaryView  " + (checkedId == com.tg.app.R.id.rb_lenses_far ? 1 : 0));
            if (!DeviceHelper.supportMultiChannels(deviceFeature, deviceItem)) {
                if (deviceFeature != null) {
                    deviceFeature.currentPlayer = currentLens;
                }
                updatePtzForLens(currentLens);
                clickListener.onLensesChanged(currentLens, radioButton.isPressed());
            }

        });
        // Toolbar actions. Most forward to the host and then hide the zoom bar at once
        // (applyZoomView with newVisible true).
        toolbarView.setToolbarViewClickListener(new CameraPlayerToolbarView.CameraPlayerToolbarViewClickListener() {
            @Override
            public boolean isShow() {
                // Reports false only in the four-channel layout's grid mode (display mode 0).
                return !(playerView instanceof CameraPlayerFourVerticalView)
                        || ((CameraPlayerFourVerticalView) playerView).mPlayerDisplayMode != 0;
            }

            @Override
            public void onChangePlayerClick(View view) {
                showSpeedPopupWindow(view, getCurrentPlayer());
            }

            @Override
            public void onMicphoneLandClick() {
                applyZoomView(View.GONE, true);
                if (clickListener != null) {
                    clickListener.onMicphoneLandClick();
                    clickListener.onShowBar();
                }
            }

            @Override
            public void onMuteOnClick() {
                if (clickListener != null) {
                    clickListener.onMuteOnClick();
                }
            }

            @Override
            public void onPlayBackControlClick() {
                if (clickListener != null) {
                    clickListener.onPlayBackControlClick();
                }
                applyZoomView(View.GONE, true);
            }

            @Override
            public void onPtzControlClick() {
                if (clickListener != null) {
                    clickListener.onPtzControlClick();
                    clickListener.onShowBar();
                }
                // Vertical devices open the in-view PTZ panel and highlight the PTZ button; for
                // other devices the host handles PTZ.
                if (DeviceItemHelper.isVerticalDevice(deviceItem)) {
                    ptzControlLayout.setVisibility(View.VISIBLE);
                    toolbarView.changePtzColor(true);
                }
                applyZoomView(View.GONE, true);
            }

            @Override
            public void onResolutionChanged(View view) {
                ACCameraPlayerView.this.resolutionChanged();
            }

            @Override
            public void onScreenCapClick() {
                ACCameraPlayerView.this.screenCapClick();
            }

            @Override
            public void onScreenFullClick() {
                if (clickListener != null) {
                    clickListener.onScreenFullClick();
                    // Entering full screen during playback also shows the speed button.
                    if (!isNormalCameraType()) {
                        toolbarView.setSpeedVisibility(true);
                    }
                }
                // Non-vertical devices let a PiP view switch to zooming the current channel.
                if (!DeviceItemHelper.isVerticalDevice(deviceItem)) {
                    ACCameraPlayerView.this.screenFullPlay();
                }
            }

            @Override
            public void onScreenShotResult() {
                ACCameraPlayerView.this.screenShotResult();
            }

            @Override
            public void onSpeedClick(View view) {
                // While a recording runs, its time strip is visible, and speed changes are refused
                // with a notice.
                if (recordTimeLayout.getVisibility() == View.VISIBLE) {
                    MsgCenterToast.show(ACCameraPlayerView.this.getContext(), R.string.camera_player_screencap);
                } else {
                    List<String> speed = ACCameraPlayerView.this.getSpeed();
                    if (clickListener != null) {
                        clickListener.onShowSpeed(speed);
                        clickListener.onShowBar();
                    }
                }
            }
        });
        // Tapping the timeline strip asks the host to open its playback controls.
        playbackTimelineLayout.setOnClickListener(view -> {
            if (clickListener != null) {
                clickListener.onPlayBackControlClick();
            }
        });
        // Same recording guard for the play/pause control; otherwise the pause state is applied
        // through setPlaybackState.
        playBackControlView.setClickListener(isPause -> {
            if (recordTimeLayout.getVisibility() == VISIBLE) {
                MsgCenterToast.show(getContext(), R.string.camera_player_screencap);
                return;
            }

            TGLog.i(TAG, "showPlaybackControl setClickListener " + JSON.toJSONString(playbackPaused));
            setPlaybackState(isPause);
        });
    }

    /**
     * The PTZ button appears only when the feature set reports both multi-channel PTZ and PTZ
     * support.
     */
    public final void showMultiChannelPtz() {
        if (DeviceFeatureHelper.supportMultiChannelsPtz(deviceFeature)) {
            if (DeviceFeatureHelper.supportPTZ(deviceFeature)) {
                toolbarView.supportPTZ();
            }
        }
    }

    /**
     * Reads the per-user swap preference again for PiP devices. If it differs from swapScreen, the
     * player view is rebuilt (the non-empty from forces the PiP branch) and true is returned.
     * Returns false when nothing changed or the layout is not PiP.
     */
    public boolean swapScreen(DeviceFeature deviceFeature){
        if (DeviceFeatureHelper.supportMultiChannels(deviceFeature) && (playerView instanceof CameraPlayerPiPVerticalView)) {
            int userId = PreferenceUtil.getInt(context, "pre_user_id");
            boolean swapPrc = ActivityHelper.getSwapScreen(context, deviceFeature.uuid, userId);
            if(swapScreen!=swapPrc){
                swapScreen = swapPrc;
                setDeviceFeature(deviceFeature, "swapScreen");
                return true;
            }
        }
        return false;
    }

    /**
     * 设置设备功能属性
     *
     * @param deviceFeature
     */
    public void setDeviceFeature(DeviceFeature deviceFeature) {
        setDeviceFeature(deviceFeature, null);
    }

    /**
     * Applies a feature set and makes playerView match it. Four-way and three-way devices get
     * their own views, reused if already in place. Two-way devices get a plain or swapped PiP
     * view, rebuilt when from is non-empty. Everything else keeps the current view and only
     * toggles foresight. Shared wiring and initDeviceInfo run last, because they need the final
     * view.
     */
    public void setDeviceFeature(DeviceFeature deviceFeature, String from) {
        // A null argument falls back to the feature derived from deviceItem. If that is also null,
        // only the device is passed on and the method returns.
        if (deviceFeature == null) {
            deviceFeature = DeviceFeatureHelper.getDeviceFeatureByDevice(deviceItem);
        }
        this.deviceFeature = deviceFeature;
        // An empty from means a normal refresh, so the stored swap preference is read again.
        // swapScreen(DeviceFeature) sets swapScreen itself and passes a non-empty from.
        if (StringUtils.isEmpty(from)) {
            swapScreen = readSwapScreenSetting();
        }
        if (deviceFeature == null) {
            playerView.setDevice(deviceItem);
            return;
        }
        setSolarDeviceRecordType();
        if (toolbarView != null) {
            // The mute button is offered only to microphone devices that have a device item whose
            // is_open is not 2.
            toolbarView.showMute(deviceFeature.supportMicrophone && deviceItem != null && deviceItem.is_open != 2);
        }
        if (deviceFeature.supportZoom) {
            zoomView.parseZoomParam(deviceFeature.getZoomFeature(0));//初始化变焦参数
        }
        boolean openForeSight = getIsOpenForeSight();
        TGLog.d(TAG,"枪球联动打开:" + openForeSight);
        if (DeviceHelper.supportFourWayChannels(deviceFeature, deviceItem)) {
            CameraPlayerFourVerticalView pVerticalView ;
            if ((playerView instanceof CameraPlayerFourVerticalView)) {
                pVerticalView = (CameraPlayerFourVerticalView) playerView;
            } else {
                pVerticalView = new CameraPlayerFourVerticalView(context);
                setFourPlayerViewListener(pVerticalView);
                ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                        ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                // The old view is detached from its parent before the new one takes index 0 of the
                // container.
                if (playerView != null && playerView.getParent() instanceof ViewGroup)
                    ((ViewGroup) playerView.getParent()).removeView(playerView);
                playerContainer.addView(pVerticalView, 0, layoutParams);
            }
            pVerticalView.setOpenOverlap(false);
            pVerticalView.setOnSwitchPlayerListener(this::switchPlayer);
            pVerticalView.setForeSightEnable(false);
            // In the four-way layout, foresight is off on the main view. Sub views get it if any
            // of the four location-in-picture flags is set and the user setting allows it.
            pVerticalView.setForeSightSubEnable(openForeSight && (deviceFeature.supportLocInPic || deviceFeature.supportLocInPic2 || deviceFeature.supportLocInPic3 || deviceFeature.supportLocInPic4));
            playerView = pVerticalView;

            TGLog.d("ZoomView", "addPlayerView pVerticalView");
            playerView.setAnchorView(playerContainer);
            if (floatView != null) {
                playerView.setFloatView(floatView);
            }
        } else if (DeviceHelper.supportThreeWayChannels(deviceFeature, deviceItem)) {
            CameraPlayerThreeVerticalView pVerticalView;
            if ((playerView instanceof CameraPlayerThreeVerticalView)) {
                pVerticalView = (CameraPlayerThreeVerticalView) playerView;
            } else {
                pVerticalView = new CameraPlayerThreeVerticalView(context);
                setThreePlayerViewListener(pVerticalView);
                ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                        ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                if (playerView != null && playerView.getParent() instanceof ViewGroup)
                    ((ViewGroup) playerView.getParent()).removeView(playerView);
                playerContainer.addView(pVerticalView, 0, layoutParams);
            }
            pVerticalView.setOpenOverlap(false);
            pVerticalView.setOnSwitchPlayerListener(this::switchPlayer);
                pVerticalView.setForeSightEnable(false);
                pVerticalView.setForeSightSubEnable(openForeSight && (deviceFeature.supportLocInPic || deviceFeature.supportLocInPic2 || deviceFeature.supportLocInPic3));
            playerView = pVerticalView;

            TGLog.d("ZoomView", "addPlayerView pVerticalView");
            playerView.setAnchorView(playerContainer);
            if (floatView != null) {
                playerView.setFloatView(floatView);
            }
        } else if (DeviceHelper.supportMultiChannels(deviceFeature, deviceItem) && (!(playerView instanceof CameraPlayerPiPVerticalView)
                ||!StringUtils.isEmpty(from))) {
            // isCreated becomes true when the current view already is the wanted PiP class (swap
            // or plain). In that case nothing is rebuilt.
            boolean isSwapScreen = swapScreen;
            TGLog.d("ACCameraPlayerView", "new CameraPlayerPiPVerticalView isSwapScreen2:" + isSwapScreen);
            boolean isCreated = false;
            CameraPlayerPiPVerticalView pVerticalView = null;
            if (isSwapScreen) {
                TGLog.d("ACCameraPlayerView", "new CameraPlayerPiPSwapVerticalView from:"+from);
                if (!(playerView instanceof CameraPlayerPiPSwapVerticalView)) {
                    pVerticalView = new CameraPlayerPiPSwapVerticalView(context);
                    TGLog.d("ACCameraPlayerView", "-- CameraPlayerPiPSwapVerticalView --");
                } else {
                    isCreated = true;
                }

            } else {
                TGLog.d("ACCameraPlayerView", "new CameraPlayerPiPVerticalView from:"+from);
                // The swap class is assignable to the plain PiP class, so a swapped view has to be
                // ruled out explicitly before it is reused as plain.
                if (!(playerView instanceof CameraPlayerPiPVerticalView) || (playerView instanceof CameraPlayerPiPSwapVerticalView)) {
                    pVerticalView = new CameraPlayerPiPVerticalView(context);
                    TGLog.d("ACCameraPlayerView", "-- CameraPlayerPiPVerticalView --");
                } else {
                    isCreated = true;
                }
            }
            TGLog.d("ACCameraPlayerView", "isCreated:"+isCreated);
            if (!isCreated) {
                // The new view takes over the old view's layout params and index 0.
                ViewGroup.LayoutParams layoutParams = playerView.getLayoutParams();
                playerContainer.removeView(playerView);
                // Overlap is off in live display. In playback it is on unless vertical
                // multi-channel playback is supported. Foresight is set up only when overlap is
                // off.
                boolean b = deviceUIHelper.getPlaybackDisplay() == 0 ? false : !CameraViewHelper.supportMultiChannelsPlaybackVertical(deviceFeature, deviceItem, context);
                pVerticalView.setOpenOverlap(b);
                pVerticalView.setOnCameraPlayerListener(new CameraPlayerPiPView.OnCameraPlayerPiPViewListener() {

                    @Override
                    public boolean isRealTimeUI() {
                        return deviceUIHelper.getPlaybackDisplay() == 0;
                    }

                    @Override
                    public void onChanged(int position) {
                        setLensesChanged(position == 1);
                    }
                });

                playerView = pVerticalView;
                if (!b) {
                    pVerticalView.setForeSightEnable(deviceFeature.supportLocInPic && openForeSight);
                    pVerticalView.setForeSightSubEnable(deviceFeature.supportLocInPic2 && openForeSight);
                }
                pVerticalView.setOnSwitchPlayerListener(this::switchPlayer);
                pVerticalView.setMimicTerocular(deviceFeature.mimicTerocular);

                TGLog.d("ZoomView", "addPlayerView pVerticalView pVerticalView = " + pVerticalView);
                playerView.setAnchorView(playerContainer);
                playerContainer.addView(playerView, 0, layoutParams);
            }
        } else {
            // Single-view devices, and PiP views refreshed with an empty from, only toggle
            // foresight on the existing view.
            playerView.setForeSightEnable(deviceFeature.supportLocInPic && openForeSight);
        }
        playerView.setOnMulBtnListener(mulBtnListener);
        // Requires deviceItem; its device type selects lock-bell media sync.
        playerView.initMediaSync(DeviceTypeHelper.isLockBell(deviceItem.device_type));
        if (DeviceHelper.supportMultiChannels(deviceFeature, deviceItem) && (playerView instanceof CameraPlayerPiPVerticalView)) {
            ((CameraPlayerPiPVerticalView) playerView).parseZoomParam(deviceFeature.getZoomFeature(0));
            ((CameraPlayerPiPVerticalView) playerView).parseZoomParam(deviceFeature.getZoomFeature(1));
        }
        TGLog.d(TAG, "CameraPlayerPiPVerticalView mFloatView = " + floatView);
        // These calls run for every branch, so a replaced view also receives the anchor, float
        // view, listeners, feature, device and saved flags.
        playerView.setAnchorView(playerContainer);
        playerView.setFloatView(floatView);
        applyPlayerListeners();
        playerView.setDeviceFeature(deviceFeature);
        playerStatusView.setDeviceFeature(deviceFeature);
        playerView.setDevice(deviceItem);
        playerView.setLiveViewShow(liveViewShow);
        playerView.setUpdateViewSizeEnable(updateViewSize);
        toolbarView.setDeviceFeature(deviceFeature);
        initDeviceInfo();
    }

    /**
     * Solar devices show the stored record type on the solar battery view. A missing settings row
     * leaves it unchanged.
     */
    public void setSolarDeviceRecordType() {
        if(DeviceHelper.isSolar(deviceItem)) {
            Box<DeviceSettingsInfo> infoBox = ObjectBoxUtil.getDeviceSettingsInfo();
            if (infoBox != null) {
                DeviceSettingsInfo settingsInfo = infoBox.query(DeviceSettingsInfo_.uuid.equal(deviceItem.uuid)).build().findFirst();
                if (settingsInfo != null) {
                    solarBatteryView.setRecordType(settingsInfo.recordType);
                }
            }
        }
    }

    /**
     * Also refreshes the swap preference and device info. Vertical devices switch the vertical PTZ
     * pad to its landscape look and make it clickable.
     */
    public void setDeviceItem(DeviceItem deviceItem) {
        this.deviceItem = deviceItem;
        if (playerStatusView != null) {
            playerStatusView.setDeviceItem(this.deviceItem);
        }
        swapScreen = readSwapScreenSetting();
            initDeviceInfo();
        if (DeviceItemHelper.isVerticalDevice(deviceItem)) {
            verticalPtzControlView.setLandscape(true);
            verticalPtzControlView.setImageView(R.mipmap.ptz_control_bg_land);
            verticalPtzControlView.setClickable(true);
        }
    }

    /**
     * Prefers the feature's uuid over the device item's; returns false when neither is set.
     */
    public final boolean readSwapScreenSetting() {
        int userId = PreferenceUtil.getInt(context, "pre_user_id");
        if (deviceFeature != null) {
            return ActivityHelper.getSwapScreen(context, deviceFeature.uuid, userId);
        } else if (deviceItem != null) {
            return ActivityHelper.getSwapScreen(context, deviceItem.uuid, userId);
        }
        return false;
    }

    /**
     * add 播放器布局
     */
    public final void addPlayerView() {
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        // Called during construction, while deviceItem is still null, so the layout is chosen from
        // the app-wide current uuid and feature stored as global objects. Three-way is tested
        // before four-way. The PiP branch also needs a non-empty stored uuid that equals the
        // feature's uuid, ignoring case. Anything else gets a single view.
        String cur_uuid = (String) TGApplicationBase.getInstance().getGlobalObject("cur_device_uuid");
        DeviceFeature cur_deviceFeature = (DeviceFeature) TGApplicationBase.getInstance().getGlobalObject("cur_device_feature");
        boolean openForeSight = getIsOpenForeSight();

        if (DeviceHelper.supportThreeWayChannels(cur_deviceFeature, deviceItem)) {
            TGLog.d(TAG, "addPlayerView supportThreeWayChannels");
            CameraPlayerThreeVerticalView pVerticalView = new CameraPlayerThreeVerticalView(context);
            setThreePlayerViewListener(pVerticalView);
            pVerticalView.setOpenOverlap(false);
            pVerticalView.setOnSwitchPlayerListener(this::switchPlayer);
            pVerticalView.setForeSightEnable(false);
            pVerticalView.setForeSightSubEnable(openForeSight && cur_deviceFeature != null && (cur_deviceFeature.supportLocInPic || cur_deviceFeature.supportLocInPic2 || cur_deviceFeature.supportLocInPic3));
            playerView = pVerticalView;

            TGLog.d("ZoomView", "addPlayerView pVerticalView");
            playerView.setAnchorView(playerContainer);
            playerView.setOnMulBtnListener(mulBtnListener);
            playerContainer.addView(playerView, 0, layoutParams);
            if (floatView != null) {
                playerView.setFloatView(floatView);
            }
        } else if (DeviceHelper.supportFourWayChannels(cur_deviceFeature, deviceItem)) {
            TGLog.d(TAG, "addPlayerView supportFourWayChannels");
            CameraPlayerFourVerticalView pVerticalView = new CameraPlayerFourVerticalView(context);
            setFourPlayerViewListener(pVerticalView);
            pVerticalView.setOpenOverlap(false);
            pVerticalView.setOnSwitchPlayerListener(this::switchPlayer);
            pVerticalView.setForeSightEnable(false);
            pVerticalView.setForeSightSubEnable(openForeSight && cur_deviceFeature != null && (cur_deviceFeature.supportLocInPic || cur_deviceFeature.supportLocInPic2 || cur_deviceFeature.supportLocInPic3 || cur_deviceFeature.supportLocInPic4));
            playerView = pVerticalView;

            TGLog.d("ZoomView", "addPlayerView supportFourWayChannels");
            playerView.setAnchorView(playerContainer);
            playerView.setOnMulBtnListener(mulBtnListener);
            playerContainer.addView(playerView, 0, layoutParams);
            if (floatView != null) {
                playerView.setFloatView(floatView);
            }
        } else if (!StringUtils.isEmpty(cur_uuid) && DeviceHelper.supportMultiChannels(cur_deviceFeature, deviceItem) && (cur_deviceFeature != null) && StringUtils.equalsIgnoreCase(cur_uuid, cur_deviceFeature.uuid)) {
            TGLog.d(TAG, "addPlayerView addPlayerView");
            // swapScreen is read here because createPiPPlayerView picks the class from it.
            swapScreen = isSwapScreen(cur_uuid);
            CameraPlayerPiPVerticalView pVerticalView = createPiPPlayerView();
            pVerticalView.setOpenOverlap(false);
            pVerticalView.setOnCameraPlayerListener(new CameraPlayerPiPView.OnCameraPlayerPiPViewListener() {
                @Override
                public boolean isRealTimeUI() {
                    return deviceUIHelper.getPlaybackDisplay() == 0;
                }

                @Override
                public void onChanged(int position) {
                    setLensesChanged(position == 1);
                }

            });
            TGLog.d(TAG, "枪球联动打开2:" + openForeSight);
            pVerticalView.setForeSightEnable(cur_deviceFeature.supportLocInPic && openForeSight);
            pVerticalView.setForeSightSubEnable(cur_deviceFeature.supportLocInPic2 && openForeSight);
            pVerticalView.setMimicTerocular(cur_deviceFeature.mimicTerocular);
            pVerticalView.setOnSwitchPlayerListener(this::switchPlayer);

            playerView = pVerticalView;

            TGLog.d("ZoomView", "addPlayerView pVerticalView");
            playerView.setAnchorView(playerContainer);
            playerView.setOnMulBtnListener(mulBtnListener);
            playerContainer.addView(playerView, 0, layoutParams);
            if (floatView != null) {
                playerView.setFloatView(floatView);
            }
        } else {
            playerView = new CameraPlayerSingleView(context);
            playerView.setOnMulBtnListener(mulBtnListener);
            TGLog.d(TAG, "addPlayerView CameraPlayerSingleView");
            playerContainer.addView(playerView, 0, layoutParams);
        }
    }

    /**
     * Returns the swap variant when swapScreen is true, otherwise the plain PiP view.
     */
    public final CameraPlayerPiPVerticalView createPiPPlayerView() {
        boolean isSwapScreen = swapScreen;
        CameraPlayerPiPVerticalView pVerticalView;
        TGLog.d("ACCameraPlayerView", "new CameraPlayerPiPVerticalView isSwapScreen2:" + isSwapScreen);
        if (isSwapScreen) {
            pVerticalView = new CameraPlayerPiPSwapVerticalView(context);
        } else {
            pVerticalView = new CameraPlayerPiPVerticalView(context);
        }
        return pVerticalView;
    }

    /**
     * In the four- and three-channel layouts, a display-mode change makes the host recompute
     * height. Mode 1 shows the host's PTZ panel; any other mode hides it.
     */
    private void setFourPlayerViewListener(CameraPlayerFourVerticalView cameraPlayerFourVerticalView) {
        cameraPlayerFourVerticalView.setOnPortraitModeChangedListener(mode -> {
            if (clickListener != null) {
                clickListener.onAdjustHeight(false);
                clickListener.setPtzControlViewVisible(mode == 1);
            }
        });
    }

    private void setThreePlayerViewListener(CameraPlayerThreeVerticalView pVerticalView) {
        pVerticalView.setOnPortraitModeChangedListener(mode -> {
            if (clickListener != null) {
                clickListener.onAdjustHeight(false);
                clickListener.setPtzControlViewVisible(mode == 1);

            }
        });
    }

    /**
     * The banner is updated only for 4G devices with a SIM card that are not trail cams, in live
     * display and portrait. Its top margin is min(free height, 40dp), where free height is this
     * view's height minus half the player height minus 40dp. With 40dp = 120px, height 1000 and
     * player height 600, free height is 580, so 120 is used. A non-positive free height keeps the
     * old margin.
     */
    public void setSimServicePayBannerShow() {
        if (DeviceItemHelper.is4GDeviceWithSimCard(deviceItem) && !DeviceItemHelper.isTrailCam(deviceItem) && deviceUIHelper.getPlaybackDisplay()==0 && !isLandscape()) {
            simServicePayBanner.updateView(deviceItem);
            int playViewMarginTop = DimenUtil.dp2px(context, 40);
            int playHeightImpl = (int) (getHeight() - getResources().getDimension(R.dimen.player_height) / 2 - playViewMarginTop);
            if (playHeightImpl > 0) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) simServicePayBanner.getLayoutParams();
                params.topMargin = Math.min(playHeightImpl, playViewMarginTop);
                simServicePayBanner.setLayoutParams(params);
            }
        } else {
            simServicePayBanner.setVisibility(GONE);
        }
    }

    public int getCurPlayerHeight() {
        if (playerView != null)
            return playerView.getCurPlayerHeight();
        return 0;
    }

    /**
     * For vertical devices that report an aspect ratio, the background width follows that ratio.
     * Otherwise it is 9/16 of the height, so 1600px high gives 900px wide. Layout params are reset
     * only when the size changes, which avoids a needless relayout.
     */
    public void changeBgView(int playHeightImpl) {
        TGLog.i(TAG, "changeBgView: playHeightImpl =" + playHeightImpl + ",DeviceItemHelper.isVerticalDevice(mDevice) =" + DeviceItemHelper.isVerticalDevice(deviceItem) + ",ratio = " + DeviceItemHelper.getDeviceAspectRatio(deviceItem) + ",DeviceItemHelper.hasRatio(mDevice) =" + DeviceItemHelper.hasRatio(deviceItem));
        ViewGroup.LayoutParams params = playerView.bgView.getLayoutParams();
        int width = DeviceItemHelper.isVerticalDevice(deviceItem) && DeviceItemHelper.hasRatio(deviceItem) ? (int) (DeviceItemHelper.getDeviceAspectRatio(deviceItem) * playHeightImpl) : (int) (playHeightImpl * 0.5625);
        TGLog.i(TAG, "changeBgView: playHeightImpl =" + playHeightImpl + ",width =" + width + ",params.height = " + params.height);
        if (params.width != width || params.height != playHeightImpl) {
            params.width = width;
            params.height = playHeightImpl;
            playerView.bgView.setLayoutParams(params);
        }
        TGLog.i(TAG, "changeBgView: width = " + width);
    }

    /**
     * Returns -1 when the layout is not four-channel.
     */
    public int getPlayerDisplayMode() {
        int result = -1;
        if (playerView instanceof CameraPlayerFourVerticalView) {
            result = ((CameraPlayerFourVerticalView) playerView).mPlayerDisplayMode;
        }
        return result;
    }

    /**
     * 横屏模式的gone工具栏
     */
    public final void hideToolbarAndPlayback() {
        // The toolbar is marked hidden before the animation starts, so updatePlaybackControlState
        // sees the new state. The play/pause control and anchor are hidden and the watch-time text
        // is cleared.
        toolbarHidden = true;
        toolbarView.animateHide();
        playBackControlView.setVisibility(GONE);
        playerView.anchorViewHide();
        setWatchTime(null);
    }

    public void setWatchTime(WatchTime data) {
        TGThreadPool.executeOnUiThread(() -> {
            updateWatchTimeText(data);
        });
    }

    /**
     * 播放状态监听
     *
     * @param listener
     */
    public void setCameraPlayerStatusListener(CameraPlayerView.CameraPlayerStatusListener listener) {
        TGLog.d(TAG, "playerView = " + playerView + "， cameraPlayerStatusListener = " + listener);
        cameraPlayerStatusListener = listener;
        // The listener is stored and then applied to the current player view; later replacements
        // receive it through applyPlayerListeners.
        applyPlayerListeners();
    }

    /**
     * Unlike the other listener setters, this one sets the player directly. applyPlayerListeners
     * passes the same field on to later player views.
     */
    public void setOnPlayerForeSightListener(OnPlayerForeSightListener foreSightListener) {
        this.foreSightListener = foreSightListener;
        playerView.setForeSightListener(foreSightListener);
    }

    public void setOnCameraPlayerStatusListener(CameraPlayerStatusView.OnCameraPlayerStatusListener listener) {
        if (null != playerStatusView) {
            playerStatusView.setOnCameraPlayerStatusListener(listener);
        }
    }

    /**
     * Entering playback hides the top info bar and PTZ. Leaving playback changes neither.
     */
    public void setPlaybackRunning(boolean running) {
        playbackRunning = running;
        playerView.setPlaybackRunning(running);
        if (running) {
            topInfoView.setVisibility(GONE);
        }
        if (playbackRunning) {
            hidePtz();
        }
    }

    public void setVerticalToolBarVisibility(boolean isVisibility) {
        if (DeviceItemHelper.isVerticalDevice(deviceItem)) {
            toolbarView.setFullScreenView(isVisibility);
        }
    }

    /**
     * Both targets are null-checked, so this may run before findView has looked them up.
     */
    public void hidePtz() {
        if (toolbarView != null) {
            toolbarView.hidePTZ();
            toolbarView.changePtzColor(false);
        }
        if (ptzControlLayout != null)
            ptzControlLayout.setVisibility(View.GONE);
    }

    /**
     * Places PTZ. In landscape the touch listener goes on the player; live mode shows the button
     * and playback hides it. In portrait live display, PTZ is enabled unless a three-channel
     * device is in display mode 1, and the host's panel shows only for devices that are neither
     * two-way nor four-way. Playback display, or missing PTZ support, removes the listener and
     * hides PTZ; only missing support also hides the host's panel.
     */
    public void showPTZ() {
        if (DeviceFeatureHelper.supportPTZ(deviceFeature)) {
            if (AppUtil.isLandscape(getContext())) {
                playerView.setPtzControlTouchListener(ptzControlTouchListener);
                if (isNormalCameraType()) {
                    toolbarView.supportPTZ();
                } else {
                    hidePtz();
                }
            } else {
                if (deviceUIHelper.getPlaybackDisplay() == 0) {
                    boolean isSupportThree = DeviceHelper.supportThreeWayChannels(deviceFeature, deviceItem);
                    if (isSupportThree) {
                        if (CameraPlayerThreeConfig.getPlayerDisplayMode() == 1) {
                            playerView.setPtzControlTouchListener(null);
                            hidePtz();
                        } else {
                            playerView.setPtzControlTouchListener(ptzControlTouchListener);
                            toolbarView.supportPTZ();
                        }
                    } else {
                        playerView.setPtzControlTouchListener(ptzControlTouchListener);
                        toolbarView.supportPTZ();
                    }
                    if (!AppUtil.isLandscape(getContext()) && !DeviceHelper.supportMultiChannels(deviceFeature, deviceItem) && !DeviceHelper.supportFourWayChannels(deviceFeature, deviceItem)) {
                        if (clickListener != null)
                            clickListener.setPtzControlViewVisible(true);
                    } else {
                        if (clickListener != null)
                            clickListener.setPtzControlViewVisible(false);

                    }
                } else {
                    playerView.setPtzControlTouchListener(null);
                    hidePtz();
                }
            }

        } else {
            playerView.setPtzControlTouchListener(null);
            hidePtz();
            if (clickListener != null)
                clickListener.setPtzControlViewVisible(false);
        }
    }

    /**
     * Operator precedence groups this condition as (live and multi-channel PTZ and landscape) or
     * !show. Hiding, or that live case, re-evaluates the PTZ and speaker buttons. Otherwise the
     * toolbar switches to its playback layout.
     */
    public void showControlBtn(boolean show) {
        if (isNormalCameraType() && DeviceFeatureHelper.supportMultiChannelsPtz(deviceFeature) && isLandscape() || !show) {
            if (deviceFeature != null) {
                if (DeviceFeatureHelper.supportPTZ(deviceFeature)) {
                    if (isLandscape()) {
                        toolbarView.supportPTZ();
                    } else {
                        hidePtz();
                    }
                }
                if (deviceFeature.supportSpeaker && isNormalCameraType() && isLandscape()) {
                    toolbarView.supportSpeaker();
                }
            }
        } else {
            toolbarView.setPlayback(true);
        }
    }

    /**
     * Shows the lock-bell icon. Here mute follows the microphone flag alone, without the is_open
     * check used elsewhere.
     */
    public void showLockDellImageIcon() {
        if (toolbarView != null) {
            toolbarView.showLockDellImageIcon();
            toolbarView.showMute(deviceFeature != null && deviceFeature.supportMicrophone);
        }
    }

    /**
     * zoomViewListener must be set, because it is called without a null check whenever the toolbar
     * exists.
     */
    public void showToolbarView() {
        if (toolbarView != null) {
            toolbarView.animateShow();
            zoomViewListener.onSingleClick(true);
        }
    }

    /**
     * 设置播放暂停或者播放状态
     *
     * @param isPause true：暂停解码显示，false：恢复播放解码显示
     */
    public void setPlaybackState(boolean isPause) {
        // Order: store the flag, refresh the control, tell the host (its navigation bar shows only
        // while not paused), pause or resume the player, and finally notify the control listener.
        this.playbackPaused = isPause;
        showPlaybackControl();

        if (clickListener != null) {
            clickListener.onScreenClick();
            clickListener.onShowNav(!playbackPaused);
        }

        if (isPause) {
            playerView.pause();
        } else {
            playerView.resume();
        }
        if (controlClickListener != null) {
            controlClickListener.onControl(isPause);
        }
    }

    /**
     * 显示继续播放视频按钮
     */
    public void showPlaybackControl() {
        // Playback only. Paused shows the resume button and disables screen capture; playing shows
        // pause and enables screen capture.
        if (isNormalCameraType()) {
            return;
        }
        TGLog.i(TAG + "showPlaybackControl", "showPlaybackControl " + JSON.toJSONString(playbackPaused));
        playBackControlView.setVisibility(VISIBLE);

        if (playbackPaused) {
            playBackControlView.showResume();
            toolbarView.setScreenCapDisable();
        } else {
            playBackControlView.showPause();
            toolbarView.setScreenCapEnable();

        }
    }

    public void setOnMediaPlayListener(OnMediaPlayListener listener) {
        mediaPlayListener = listener;
        applyPlayerListeners();
    }

    public void setOnScreencapListener(OnScreencapListener listener) {
        screencapListener = listener;
        applyPlayerListeners();
    }

    /**
     * Stored only. initZoomLenses hands it to the zoom controls, so it must be set before
     * initZoomLenses runs to take effect.
     */
    public void setOnCameraZoomListener(OnCameraZoomListener listener) {
        cameraZoomListener = listener;
    }

    public void setOnZoomViewListener(OnZoomViewListener listener) {
        zoomViewListener = listener;
    }

    /**
     * setPlaybackState calls this listener after it has paused or resumed the player.
     */
    public void setOnControlClickListener(CameraPlayerPlayBackControlView.OnControlClickListener listener) {
        controlClickListener = listener;
    }

    public void setFormatChangedListener(OnMediaFormatChangedListener formatChangedListener) {
        this.formatChangedListener = formatChangedListener;
        applyPlayerListeners();
    }

    /**
     * Pushes every stored listener onto the current player view; null fields clear the old ones.
     * The PTZ touch listener goes on the player in landscape or in live display, and is removed in
     * portrait playback or without PTZ support. Requires deviceUIHelper when PTZ is supported and
     * the device is in portrait.
     */
    public final void applyPlayerListeners() {
        playerView.setOnMediaPlayListener(mediaPlayListener);
        playerView.setOnScreencapListener(screencapListener);
        playerView.setFormatChangedListener(formatChangedListener);
        playerView.setOnZoomViewListener(zoomGestureListener);
        playerView.setCameraPlayerStatusListener(cameraPlayerStatusListener);
        playerView.setResetListener();
        playerView.setForeSightListener(foreSightListener);
        if (DeviceFeatureHelper.supportPTZ(deviceFeature)) {
            if (AppUtil.isLandscape(getContext())) {
                playerView.setPtzControlTouchListener(ptzControlTouchListener);
            } else {
                if (deviceUIHelper.getPlaybackDisplay() == 0) {
                    playerView.setPtzControlTouchListener(ptzControlTouchListener);
                } else {
                    playerView.setPtzControlTouchListener(null);
                }
            }
        } else {
            playerView.setPtzControlTouchListener(null);
        }

    }

    public void setLampMuteOn(boolean muteOn) {
        if (null != playerView) {
            playerView.setMuteOn(muteOn);
        }
    }

    public void setResolutionHide(boolean isResolutionHide) {
        this.isResolutionHide = isResolutionHide;
    }

    /**
     * The status view receives the same host listener, so its buttons report to the host directly.
     */
    public void setPlayerViewClickListener(ACCameraPlayerViewClickListener listener) {
        clickListener = listener;
        playerStatusView.setPlayerViewClickListener(listener);
    }

    /**
     * In portrait this also clears the floating zoom label.
     */
    public void setPlayerViewSizePortrait() {
        TGLog.d(TAG, "setPlayerViewSizePortrait");
        setUpdateViewSize(true);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setZoomHidden();
        }
    }

    public void setMuteEnable(boolean enable) {

        toolbarView.setMuteEnable(enable);
        playerStatusView.setMuteEnable(enable);
    }

    /**
     * Muting also clears queued audio sync before the player is muted. receiveAudioData drops
     * audio while muted is true. Both the toolbar and the status view show the new state.
     */
    public void setMuteOn(boolean muteOn) {
        this.muted = muteOn;
        playerView.setMuteOn(muteOn);
        if (muteOn) {
            if (null != playerView) {
                playerView.audioSyncClear();
                playerView.setMuteOn();
            }
        } else {
            playerView.setMuteOff();
        }

        toolbarView.seMute(muteOn);
        playerStatusView.seMute(muteOn);
    }

    public void setLiveViewShow(boolean liveViewShow) {
        setLiveViewShow(liveViewShow, false);
    }

    /**
     * PiP overlap follows the display: off when live, and in playback on unless vertical
     * multi-channel playback is supported. Leaving live view hides the SIM banner, and returning
     * re-checks multi-channel PTZ. With isUpdateLayoutParams set during playback, the four-channel
     * view leaves full-screen mode.
     */
    public void setLiveViewShow(boolean liveViewShow, boolean isUpdateLayoutParams) {
        this.liveViewShow = liveViewShow;
        if (null != playerView) {
            if (this.playerView instanceof CameraPlayerPiPVerticalView) {
                ((CameraPlayerPiPVerticalView) playerView).setOpenOverlap(!liveViewShow ? !CameraViewHelper.supportMultiChannelsPlaybackVertical(deviceFeature, deviceItem, getContext()) : false);
            }
            playerView.setLiveViewShow(this.liveViewShow);
        }
        if (liveViewShow) {
            showMultiChannelPtz();
        } else {
            simServicePayBanner.setVisibility(GONE);
        }
        if (isUpdateLayoutParams && playbackRunning) {
            if (playerView instanceof CameraPlayerFourVerticalView) {
                ((CameraPlayerFourVerticalView) playerView).setFullScreenPlayer(false);
            }
        }
    }

    public void showCloseDeviceBtn(boolean show) {
        playerStatusView.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Returns 0 before any player view exists.
     */
    public int getCurrentPlayer() {
        return this.playerView == null ? 0 : this.playerView.currentPlayer;
    }


    /**
     * Four-channel only. streamCtrlId 1 picks option 0 when there are more than two labels, else
     * code 5. Any other id picks the last option, index data.size() - 2. Example: [cur, A, B, C]
     * gives A for id 1 and C otherwise. Id 1 sends the command for the current player; otherwise
     * all four channels get it and the resolution button is hidden.
     */
    public void setStreamCtrlCMD(int streamCtrlId, int currentPlayer) {

        if ((playerView instanceof CameraPlayerFourVerticalView)) {
            List<String> data = getResolution();
            if (AppHelper.mustModify(data)) {
                AppHelper.getModifyList(data);
            }
            int resolution =
                    streamCtrlId == 1 ? (data.size() > 2 ? getQualityIndex(data, 0) : 5) : getQualityIndex(data, data.size() - 2);
            if (clickListener != null) {
                clickListener.setStreamCtrlCMD(resolution, currentPlayer);
                setResolution(resolution);
                if (streamCtrlId == 1) {
                    clickListener.setStreamCtrlCMD(resolution, currentPlayer);
                    if (zoomViewListener != null && zoomViewListener.onDoubleClick(currentPlayer)) {
                        toolbarView.setResolutionVisibility(true);
                    }

                } else {

                    clickListener.setStreamCtrlCMD(resolution, 0);
                    clickListener.setStreamCtrlCMD(resolution, 1);
                    clickListener.setStreamCtrlCMD(resolution, 2);
                    clickListener.setStreamCtrlCMD(resolution, 3);
                    toolbarView.setResolutionVisibility(false);
                }
            }
        }
    }

    /**
     * Four-channel only. Toggles the change-player button, hides resolution, labels the current
     * channel and switches full screen. Without resolution-1 support, entering full screen also
     * forces the toolbar and the change-player button visible and enabled.
     */
    public void setFullScreenPlayer(boolean isFullScreenPlayer, boolean isSupportResolution1) {
        if ((playerView instanceof CameraPlayerFourVerticalView)) {
            toolbarView.setChangePlayerVisibility(isFullScreenPlayer);
            toolbarView.setResolutionVisibility(false);
            toolbarView.setChangePlayerText(CameraBottomSheetDialogHelper.getPicture(playerView.getCurrentPlayer()));
            ((CameraPlayerFourVerticalView) playerView).setFullScreenPlayer(isFullScreenPlayer);
            if (!isSupportResolution1) {
                if (isFullScreenPlayer) {
                    toolbarView.setVisibility(VISIBLE);
                    toolbarView.setChangePlayerVisibility(true);
                    toolbarView.getChangePlayerView().setEnabled(true);//可点击
                    toolbarView.show();
                }
            }
        }
    }

    /**
     * 重置播放器位置
     */
    public void resetPlayerLocation() {
        if (playerView != null) {
            playerView.resetPlayerLocation();
        }
    }

    /**
     * Any status other than none or loading hides the toolbar, playback control and SIM banner.
     * SD-card offline and no-SD-card statuses reach the status view only during playback. The
     * timeline strip shows in landscape for end-of-playback, no-data, no-AI-data and foreign ICC
     * notices.
     */
    public void setPlayerStatus(int status) {
        TGLog.trace("setPlayerStatus " + status);
        if (status != CameraPlayerStatusView.STATUS_NONE && status != CameraPlayerStatusView.STATUS_LOADING) {
            hideToolbarAndPlayback();
            simServicePayBanner.setVisibility(GONE);
        }

        if (playbackRunning || (status != CameraPlayerStatusView.STATUS_ERROR_SDCARD_OFFLINE && status != CameraPlayerStatusView.STATUS_ERROR_SDCARD_NONE)) {
            playerStatusView.setPlayerStatus(status);
        }

        if (toolbarView != null) {
            toolbarView.showMute(deviceFeature != null && deviceFeature.supportMicrophone && deviceItem != null && deviceItem.is_open != 2);
        }
        if (isLandscape() && (status == CameraPlayerStatusView.STATUS_ERROR_PLAY_END
                || status == CameraPlayerStatusView.STATUS_ERROR_TIME_DATA_NONE
                || status == CameraPlayerStatusView.STATUS_ERROR_TIME_DATA_AI_NONE
                || status == CameraPlayerStatusView.STATUS_ERROR_PLAY_END
                || status == CameraPlayerStatusView.STATUS_ERROR_FOREIGN_ICC_ID_NOTICE)) {
            playbackTimelineLayout.setVisibility(VISIBLE);
        } else {
            playbackTimelineLayout.setVisibility(GONE);
        }
    }

    public int getPlayerStatus() {
        return playerStatusView.getPlayerStatus();
    }

    public void setChangePlayerVisibility(boolean visible) {
        toolbarView.setChangePlayerVisibility(visible);
    }

    public int getLoadingVisibility() {
        return playerStatusView.getLoadingVisibility();
    }

    public void setLoadingVisibility(int loadingVisibility) {
        setLoadingVisibility(loadingVisibility, null);
    }

    /**
     * Loading clears the timeline, the play/pause control, the PTZ direction overlay and the watch
     * time. The toolbar is hidden too, except on multi-channel devices.
     */
    public void setLoadingVisibility(int loadingVisibility, String playbackUrl) {
        playbackTimelineLayout.setVisibility(GONE);
        playerStatusView.setLoadingVisibility(loadingVisibility, playbackUrl);
        if (loadingVisibility == VISIBLE) {
            playBackControlView.setVisibility(View.GONE);

            if (!DeviceHelper.supportMultiChannels(deviceFeature, deviceItem)) {
                setToolbarVisibility(GONE);
            }
            ptzDirectionHide();
            setWatchTime(null);
        }

    }

    /**
     * The live status text takes the place of the status view; hideLivePlayerStatus restores it.
     */
    public void setLivePlayerStatus(Drawable drawable, String text) {
        if (livePlayerStatusText != null) {
            livePlayerStatusText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
            livePlayerStatusText.setText(text);
            livePlayerStatusText.setVisibility(VISIBLE);
        }
        if (playerStatusView != null) {
            playerStatusView.setVisibility(GONE);
        }
    }

    public void hideLivePlayerStatus() {
        if (livePlayerStatusText != null) {
            livePlayerStatusText.setVisibility(GONE);
        }
        if (playerStatusView != null) {
            playerStatusView.setVisibility(VISIBLE);
        }
    }

    /**
     * 视频暂停恢复播放
     *
     * @return true：当前处于暂停状态
     */
    public boolean isVideoPause() {
        boolean result = false;
        if (playerView != null) {
            result = playerView.isVideoPause();
        }

        return result;
    }

    /**
     * @return true:回放暂停
     */
    public boolean isPlaybackPause() {
        return playbackPaused;
    }

    public void setDeviceModelBean(DeviceModelBean bean) {
        this.deviceModelBean = bean;
    }

    public final boolean isHighResolutionLive() {
        return isLiveMode() && isHighResolution();
    }

    /**
     * True when the current label equals the first listed option, which is checked only when at
     * least two options exist.
     */
    public boolean isHighResolution() {
        List<String> data = getResolution();
        boolean result = false;
        if (data.size() > 2) {
            result = StringUtils.equalsIgnoreCase(data.get(0), data.get(1));
        }
        return result;
    }

    /**
     * Live means type 0 with no playback running.
     */
    public final boolean isLiveMode() {
        return !playbackRunning && cameraType == 0;
    }

    /**
     * 视频结束录制
     */
    public void recordEnd() {
        if (null != playerView) {
            playerView.recordEnd();
        }
    }

    /**
     * Maps camera type to media type: 2 gives 1, 1 gives 3, anything else gives 2. Media type 3
     * also hides the PiP button.
     */
    public final void updateMediaType() {
        int mediaType;
        if (cameraType == 2) {
            mediaType = 1;
        } else if (cameraType == 1) {
            mediaType = 3;
        } else {
            mediaType = 2;
        }
        if (null != playerView) {
            playerView.setMediaType(mediaType);
        }
        if (mediaType == 3) {
            playerView.setPipBtnVisibility(GONE);
        }
    }

    /**
     * 录制过程中录制时长更新，开关状态更新
     *
     * @param time 当前已录制时长
     */
    public void recordingUpdate(long time) {
        // Elapsed milliseconds become whole seconds, and the first three characters are cut off,
        // so an "HH:mm:ss" value such as "00:01:05" shows as "01:05". The strip is made visible
        // only on the first update (time 0).
        String remainingTime = DateUtil.formatTimeHHmmss((int) (time / 1000));
        remainingTime = remainingTime.substring(3);

        recordTimeText.setText(remainingTime);

        if (time == 0) {
            if (recordTimeLayout.getVisibility() == GONE) {
                TGLog.d(TAG, "click recordingUpdate");
                recordTimeLayout.setVisibility(VISIBLE);
            }
        }
    }

    public void playbackResetMin() {
        if (null != playerView) {
            playerView.playbackResetMin();
        }
    }

    /**
     * 视频截图
     * 用来获取并展示截图
     *
     * @param bmp
     * @param saveRet
     */
    public void showThumbnail(final Bitmap bmp, int saveRet) {
        // Failure is reported when saveRet is non-zero and success when it is 0. A non-null bitmap
        // is shrunk to 86x50dp and shown on the UI thread, because the save paths call this from
        // the thread pool.
        if (saveRet != 0){
            if (clickListener != null) {
                clickListener.onScreenShotResult(false);
            }
        }

        if (bmp != null) {
            Bitmap bitmap = getBitmap(bmp, DimenUtil.dp2px(context,86), DimenUtil.dp2px(context,50));
            TGThreadPool.executeOnUiThread(()-> setThumbnailBitmap(bitmap));
            LogUtils.matTrackCustomKVEvent(getContext(),"live_play","LPJ");
        }
        if (saveRet == 0 && clickListener!=null){
                clickListener.onScreenShotResult(true);
        }
    }

    private void setThumbnailBitmap(Bitmap bitmap) {
        thumbnailImage.setImageBitmap(bitmap);
        thumbnailLayout.setVisibility(VISIBLE);
    }

    public void hideThumbnail() {
        thumbnailLayout.setVisibility(GONE);
    }

    public void setBackground() {
        if (playerView != null)
            playerView.setBackground();
    }

    /**
     * Grabs the current frame. When the current player equals the feature's mimicTerocular index,
     * the frame is split into crops that are saved one by one; otherwise it is saved whole. Saving
     * runs on the thread pool.
     */
    public void saveBmp2Gallery() {
        TGLog.d(TAG, "saveBmp2Gallery ");

        Bitmap bmp = getTextureViewBmp();
        TGLog.d(TAG, "saveBmp2Gallery 8");

        if (null == bmp) {
            return;
        }

        if (null != deviceFeature && deviceFeature.mimicTerocular == playerView.getCurrentPlayer()) {
            TGThreadPool.execute(() -> saveCropBitmaps(bmp));
        } else {
            TGLog.d(TAG, "saveBmp2Gallery bmp w:" + bmp.getWidth() + " h:" + bmp.getHeight());
            TGThreadPool.execute(() -> saveBitmapToGallery(bmp));
        }
    }

    /**
     * The target size is the HD or SD full size from the feature or device item. Without one, a
     * 16:9 frame smaller than 1280x720 is upscaled: 640x360 passes both checks (640*9 = 360*16,
     * 230400 < 921600) and becomes 1280x720. Other frames are saved unchanged.
     */
    private void saveBitmapToGallery(Bitmap bmp) {
        int[] fulls = isHdSizeNeeded() ? getHDFullSize() : getSDFullSize();

        if (null != fulls && fulls.length >= 2) {
            bmp = AbImageUtil.getScaleBitmap(bmp, fulls[0], fulls[1], false);
        } else if (bmp.getWidth() * 9 == bmp.getHeight() * 16
                && bmp.getWidth() * bmp.getHeight() < 1280 * 720) {
            bmp = AbImageUtil.getScaleBitmap(bmp, 1280, 720, false);
        }
        int ret = ImageUtils.saveFile(context, bmp);
        showThumbnail(bmp, ret);
    }

    /**
     * The HD size applies to live high resolution, to type-2 playback with cloud resolution 0, and
     * to type-1 playback.
     */
    public final boolean isHdSizeNeeded() {
        return isHighResolutionLive() || isCloudResolutionOnly() || isPlaybackWithType1();
    }

    /**
     * The feature's size comes first, then the size parsed from the device item's tag. Returns
     * null when neither yields at least two numbers.
     */
    public int[] getSDFullSize() {
        if (null != deviceFeature) {
            int[] result = deviceFeature.getSDFullSize();
            if (null != result && result.length >= 2) {
                return result;
            }
        }
        DeviceItem ditem = deviceItem;
        if (ditem != null) {
            int[] result = DeviceFeature.getFullSize(ditem.sdFullTag);
            if (null != result && result.length >= 2) {
                return result;
            }
        }
        return null;
    }

    public int[] getHDFullSize() {
        if (null != deviceFeature) {
            int[] result = deviceFeature.getHDFullSize();
            if (null != result && result.length >= 2) {
                return result;
            }
        }
        DeviceItem ditem = deviceItem;
        if (ditem != null) {
            int[] result = DeviceFeature.getFullSize(ditem.hdFullTag);
            if (null != result && result.length >= 2) {
                return result;
            }
        }
        return null;
    }

    public final boolean isPlaybackWithType1() {
        return (playbackRunning && cameraType == 1);
    }

    public final boolean isCloudResolutionOnly() {
        boolean result = false;
        if (isPlaybackWithType2()) {
            result = mDeviceSettingsInfo != null && mDeviceSettingsInfo.cloudResolution == 0;
        }

        return result;
    }

    public final boolean isPlaybackWithType2() {
        return (playbackRunning && cameraType == 2);
    }

    /**
     * Scales to the HD full size when it is known and otherwise returns the source unchanged.
     * sdFullBitmap does the same with the SD size.
     */
    public Bitmap fullBitmap(Bitmap sourceBitmap) {
        Bitmap resultBitmap = sourceBitmap;
        int[] fulls = getHDFullSize();
        if (null != fulls && fulls.length >= 2) {
            resultBitmap = AbImageUtil.getScaleBitmap(sourceBitmap, fulls[0], fulls[1], false);
        }
        return resultBitmap;
    }

    public Bitmap sdFullBitmap(Bitmap sourceBitmap) {
        Bitmap resultBitmap = sourceBitmap;
        int[] fulls = getSDFullSize();
        if (null != fulls && fulls.length >= 2) {
            resultBitmap = AbImageUtil.getScaleBitmap(sourceBitmap, fulls[0], fulls[1], false);
        }
        return resultBitmap;
    }

    /**
     * Each crop is sized and saved like a full frame, and gets its own thumbnail and result
     * callback.
     */
    private void saveCropBitmaps(Bitmap bitmap) {
        List<Bitmap> bmpList = CropVideoCapability.getCropBitmaps(bitmap);
        for (Bitmap tempBmp : bmpList) {

            int[] fulls = isHdSizeNeeded() ? getHDFullSize() : getSDFullSize();

            if (null != fulls && fulls.length >= 2) {
                tempBmp = AbImageUtil.getScaleBitmap(tempBmp, fulls[0], fulls[1], false);
            } else if (tempBmp.getWidth() * 9 == tempBmp.getHeight() * 16
                    && tempBmp.getWidth() * tempBmp.getHeight() < 1280 * 720) {
                tempBmp = AbImageUtil.getScaleBitmap(tempBmp, 1280, 720, false);
            }

            int ret = ImageUtils.saveFile(context, tempBmp);
            showThumbnail(tempBmp, ret);
        }
    }

    /**
     * playbackResolution is an option index, so the label is read at +1 to skip the current-label
     * slot. With a feature list, the code comes from the feature. Otherwise, after relabelled
     * lists are shifted down one level, the lower-definition label maps to 5 and any other to 1.
     * In the isQmsyApp variant, the high-definition label counts as the lower one.
     */
    public final int getQualityIndex(List<String> resolutions, int playbackResolution) {
        String newSelectedResolution = resolutions.get(playbackResolution + 1);
        int quality;
        if (deviceFeature != null && deviceFeature.getSupportResolutions() != null) {
            quality = deviceFeature.getQualityTypeIndex(playbackResolution);
        } else {
            if (AppHelper.mustModify(resolutions)) {
                if (StringUtils.equals(getResources().getString(R.string.high_definition), newSelectedResolution)) {
                    newSelectedResolution = getResources().getString(R.string.normal_definition);
                } else if (StringUtils.equals(getResources().getString(R.string.full_high_definition), newSelectedResolution)) {
                    newSelectedResolution = getResources().getString(R.string.high_definition);
                }
            }

            if (AppHelper.isQmsyApp() ? TextUtils.equals(getResources().getString(R.string.high_definition), newSelectedResolution) : TextUtils.equals(getResources().getString(R.string.normal_definition), newSelectedResolution)) {
                quality = 5;
            } else {
                quality = 1;
            }
        }
        return quality;
    }

    public void setErrorText(String errorId) {
        playerStatusView.setErrorText(errorId);
    }

    public void audioReset() {

        if (playerView != null) {
            playerView.audioReset();
        }
    }

    /**
     * 音频时间戳更新，播放视频
     *
     * @param pts 音频时间戳
     */
    public void audioSyncPts(long pts) {

        if (playerView != null) {
            playerView.setVideoSyncPts(pts);
        }
    }

    public void mediaSyncStart() {

        if (playerView != null) {
            playerView.mediaSyncStart();
        }
    }

    /**
     * Marks playback paused and clears the player's sync queue.
     */
    public void mediaSyncPause() {

        playbackPaused = true;
        if (null != playerView) {
            playerView.mediaSyncClear();
        }
    }

    /**
     * 接受视频信息
     *
     * @param videoInfo
     */
    public void receiveVideoData(AVFrames videoInfo) {
        // Frames are dropped while playerHide is clearing the player.
        if (null != playerView && !mResetPlayer) {
            playerView.receiveVideoData(videoInfo);
        }

    }

    public void receiveVideoMiniData(AVFrames videoInfo) {
        if (null != playerView && !mResetPlayer) {
            playerView.receiveVideoMiniData(videoInfo);
        }
    }

    /**
     * Audio is also dropped while muted, before it reaches the player.
     */
    public void receiveAudioData(AVFrames mediaInfo) {
        if (!muted && !mResetPlayer) {
            if (null != playerView) {
                playerView.receiveAudioData(mediaInfo);
            }
        }
    }

    /**
     * mResetPlayer is true only across the clear and hide calls, so frames delivered in that
     * window are ignored.
     */
    public void playerHide() {
        mResetPlayer = true;
        if (null != playerView) {
            playerView.mediaSyncClear();
            playerView.playerHide();
        }
        mResetPlayer = false;
    }

    public void setPlaybackTimeText(String time) {
        playbackTimeText.setText(time);
    }

    public Bitmap getTextureViewBmp() {
        return playerView.getTextureViewBmp();
    }

    public int getIndex() {
        return QualityUIHelper.getIndex(deviceFeature, resolutionIndex);
    }

    public int getToolbarVisibility() {
        return toolbarView.getVisibility();
    }

    public void setSendPTZCmd(boolean sendPTZCmd) {
        if (null != playerView) {
            playerView.setSendPTZCmd(sendPTZCmd);
        }
    }


    public void setSendFocusCmd(boolean sendFocusCmd) {
        if (focusingView != null) {
            focusingView.setSendFocusCmd(sendFocusCmd);
        }
    }

    /**
     * Clears the shared zoom label and, for three-channel views, their own zoom labels.
     */
    public void setZoomHidden() {
        zoomViewText.setVisibility(View.GONE);
        if (playerView instanceof CameraPlayerThreeVerticalView) {
            ((CameraPlayerThreeVerticalView) playerView).setZoomHidden();
        }

    }
    /**
     * 设置变焦工具栏显示状态
     *
     * @param visibility
     */
    public void setZoomView(int visibility) {
        applyZoomView(visibility, false);
    }

    /**
     * Showing: in playback display the bar is hidden outright; in live display it slides back and
     * is shown only if the feature supports focus. Hiding: it slides 80dp left (right in RTL) and
     * becomes GONE at the end; with visible true it becomes GONE immediately. Multi-channel
     * devices keep the shared zoom bar hidden afterwards.
     */
    public void setFocusingView(int visibility, boolean visible) {

        TGLog.d("ZoomView", "setFocusingView visible = " + visibility + ", newVisible = " + visible + ", mDeviceUIHelper.getPlaybackDisplay()" + deviceUIHelper.getPlaybackDisplay() + ", getResources().getConfiguration().orientation = " + getResources().getConfiguration().orientation);
        int textDirection = getLayoutDirection();//布局方向
        if (visibility == VISIBLE) {
            if (deviceUIHelper.getPlaybackDisplay() != 0) {
                focusingView.setVisibility(GONE);
            } else {
                if (visible) {
                    if (deviceUIHelper.getPlaybackDisplay() == 0 || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        focusingView.setVisibility(DeviceFeatureHelper.supportFocus(deviceFeature) ? VISIBLE : GONE);
                    }
                }
                focusingView.animate().translationX(0).setDuration(240).setListener(null).start();
                if (deviceUIHelper.getPlaybackDisplay() == 0 || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    focusingView.setVisibility(DeviceFeatureHelper.supportFocus(deviceFeature) ? VISIBLE : GONE);
                }
            }
        } else {
            int sideToolbarWidth = DimenUtil.dp2px(context,80);
            if (textDirection == LAYOUT_DIRECTION_RTL) {
                sideToolbarWidth = -sideToolbarWidth;
            }

            if (visible) {
                focusingView.setVisibility(GONE);
            }
            focusingView.animate().translationX(-sideToolbarWidth).setDuration(240).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    focusingView.setVisibility(GONE);
                }
            }).start();
        }
        if (DeviceHelper.supportThreeWayChannels(deviceFeature, deviceItem) || DeviceHelper.supportMultiChannels(deviceFeature, deviceItem) || DeviceHelper.supportFourWayChannels(deviceFeature, deviceItem)) {
            zoomView.setVisibility(View.GONE);
        }

    }

    /**
     * Multi-channel layouts show the zoom text on the channel given by playerOrder; single layouts
     * use the shared label.
     */
    public void setZoomTextView(String text, int playerOrder) {
        boolean isSupportMultiChannels = (DeviceHelper.supportMultiChannels(deviceFeature, deviceItem) && (playerView instanceof CameraPlayerPiPVerticalView))
                || (DeviceHelper.supportFourWayChannels(deviceFeature, deviceItem) && (playerView instanceof CameraPlayerFourVerticalView))
                || (DeviceHelper.supportThreeWayChannels(deviceFeature, deviceItem) && playerView instanceof CameraPlayerThreeVerticalView);
        TGLog.d("supportMultiChannels = " + isSupportMultiChannels + ", index = " + playerOrder);
        if (isSupportMultiChannels) {
            zoomTextView.setVisibility(View.GONE);
            playerView.setZoomTextView(text, playerOrder);
        } else {
            zoomTextView.setVisibility(View.VISIBLE);
            zoomTextView.setText(text);
        }

    }

    public void hideZoomTextView(int index) {
        zoomTextView.setVisibility(View.GONE);
        boolean isSupportMultiChannels = (DeviceHelper.supportMultiChannels(deviceFeature, deviceItem) && (playerView instanceof CameraPlayerPiPVerticalView))
                || (DeviceHelper.supportFourWayChannels(deviceFeature, deviceItem) && (playerView instanceof CameraPlayerFourVerticalView))
                || (DeviceHelper.supportThreeWayChannels(deviceFeature, deviceItem) && playerView instanceof CameraPlayerThreeVerticalView);

        TGLog.d("supportMultiChannels = " + isSupportMultiChannels + ", index = " + index);
        if (isSupportMultiChannels) {
            playerView.hideZoomTextView(index);
        }
    }

    /**
     * Uses the same slide pattern as setFocusingView but toward the other side (+80dp), ending in
     * hideZoomLayout. Multi-channel devices never show the shared bar. Texture scaling is
     * re-evaluated first for single-channel feature sets. PiP views also receive the call, with
     * showing allowed only in live display.
     */
    public final void applyZoomView(int visibility, boolean newVisible) {
        TGLog.trace("setZoomView");
        TGLog.d("ZoomView", "setZoomView visible = " + visibility + ", newVisible = " + newVisible + ", mDeviceUIHelper.getPlaybackDisplay()" + deviceUIHelper.getPlaybackDisplay() + ", getResources().getConfiguration().orientation = " + getResources().getConfiguration().orientation);
        int textDirection = getLayoutDirection();//布局方向
        if (!DeviceFeatureHelper.supportMultiChannels(deviceFeature) && deviceFeature != null) {
            changeTextureViewScaleEnable();
        }
        if (visibility == VISIBLE) {
            if (deviceUIHelper.getPlaybackDisplay() != 0) {
                zoomView.setVisibility(GONE);
            } else {
                if (newVisible) {
                    if (deviceUIHelper.getPlaybackDisplay() == 0 || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
                        zoomView.setVisibility((DeviceHelper.supportThreeWayChannels(deviceFeature, deviceItem) || DeviceHelper.supportMultiChannels(deviceFeature, deviceItem) || DeviceHelper.supportFourWayChannels(deviceFeature, deviceItem)) ? View.GONE : VISIBLE);
                    }
                }
                zoomView.animate().translationX(0).setDuration(240).setListener(null).start();
                if (deviceUIHelper.getPlaybackDisplay() == 0 || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    zoomView.setVisibility((DeviceHelper.supportThreeWayChannels(deviceFeature, deviceItem) || DeviceHelper.supportMultiChannels(deviceFeature, deviceItem) || DeviceHelper.supportFourWayChannels(deviceFeature, deviceItem)) ? View.GONE : VISIBLE);
                }
            }
        } else {
            int sideToolbarWidth = DimenUtil.dp2px(context,80);
            if (textDirection == LAYOUT_DIRECTION_RTL) {
                sideToolbarWidth = -sideToolbarWidth;
            }
            if (newVisible) {
                zoomView.setVisibility(GONE);
            }
            zoomView.animate().translationX(sideToolbarWidth).setDuration(240).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    hideZoomLayout(zoomView, zoomTextView);
                }
            }).start();
        }

        if (DeviceFeatureHelper.supportMultiChannels(deviceFeature) && playerView instanceof CameraPlayerPiPVerticalView) {
            ((CameraPlayerPiPVerticalView) playerView).setZoomView(visibility, deviceUIHelper.getPlaybackDisplay() != 0 ? false : true);
        }
    }

    /**
     * Hides the bar and its text together.
     */
    public final void hideZoomLayout(LinearLayout zoomView, TextView zoomTextView) {
        zoomView.setVisibility(GONE);
        zoomTextView.setVisibility(GONE);
    }

    public void showPlayerTopInfoView(boolean isShow) {
        topInfoView.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void hidePlayTopInfoView(String lensName) {
        topInfoView.showView(lensName, false);
    }

    public int getCameraType() {
        return cameraType;
    }

    public VideoDecoder getMediaSync() {
        return playerView == null ? null : playerView.getMediaSync();
    }

    public void switchPlayerHide() {
        if (playerView != null) {
            playerView.switchPlayerHide();
        }
    }

    /**
     * Records the new player in the feature. Multi-channel views switch, the host is told and that
     * channel's stored quality is applied again. PTZ is re-evaluated for every layout.
     */
    public void switchPlayer(int currentPlayer,boolean fromUser) {
        if (deviceFeature != null) {
            deviceFeature.currentPlayer = currentPlayer;
        }

        if (playerView instanceof CameraPlayerPiPVerticalView
        || (playerView instanceof CameraPlayerThreeVerticalView)
                || (playerView instanceof CameraPlayerFourVerticalView)) {
            playerView.switchPlayer(currentPlayer);
            if (clickListener != null) {
                clickListener.onSwitchPlayer(currentPlayer,fromUser);
            }
            restoreResolutionFromDb();
        }
        showPTZ();
    }

    /**
     * Like loadDeviceSettings, but it does not need deviceItem and falls back to the app-wide
     * current uuid when the device item has none.
     */
    public final void restoreResolutionFromDb() {
        Box<DeviceSettingsInfo> infoBox = ObjectBoxUtil.getDeviceSettingsInfo();
        if (infoBox != null) {
            String deviceUUid =  "";
            if (deviceItem != null) {
                deviceUUid = deviceItem.uuid;
            }
            if (StringUtils.isEmpty(deviceUUid))
                deviceUUid = (String) TGApplicationBase.getInstance().getGlobalObject("cur_device_uuid");
            DeviceSettingsInfo settingsInfo = infoBox.query(DeviceSettingsInfo_.uuid.equal(deviceUUid)).build().findFirst();
            if (settingsInfo != null) {
                int quality = settingsInfo.getQuality();
                if (playerView.getCurrentPlayer() == 1) {
                    quality = settingsInfo.quality2;
                } else if (playerView.getCurrentPlayer() == 2) {
                    quality = settingsInfo.quality3;
                } else if (playerView.getCurrentPlayer() == 3) {
                    quality = settingsInfo.quality4;
                }
                setResolution(quality);
            }
        }
    }

    /**
     * Drives digital (analog) zoom for one channel. It returns early when the channel has no zoom
     * feature or its analogMultiple is 0. isNear starts from the near lens button's checked state.
     */
    public void analogZoom(float scale, int duration, boolean isClick, int index, String entityName) {
        if (playerView != null && deviceFeature != null) {
            DeviceFeature.ZoomFeature zoomFeature = deviceFeature.getZoomFeature(index);
            if (zoomFeature == null) return;

            boolean isNear = nearLensButton.isChecked();

            // startF maps the zoom bar's scale onto factors: (startFactor - 1) / analogMultiple.
            // For example, startFactor 3 and multiple 4 give 0.5, so scale 2 becomes factor 2 *
            // 0.5 + 1 = 2.0.
            float startF = (zoomFeature.startFactor - 1) / zoomFeature.analogMultiple;
            if (zoomFeature.analogMultiple == 0) {
                TGLog.d("ZoomView", "startF = " + startF + ", zoomFeature.analogMultiple = " + zoomFeature.analogMultiple);
                return;
            }
            TGLog.d("ZoomView", "startF = " + startF + ", zoomFeature.isAnalogZoom(scale) = " + zoomFeature.isAnalogZoom(scale) + ", zoomFeature.isSingleZoom() =" + zoomFeature.isSingleZoom());
            // Scales at or above zoomDivider belong to the upper range. Single-zoom features
            // ignore this and animate straight to the mapped factor.
            boolean isOverDivider = scale >= zoomFeature.zoomDivider;

            if (zoomFeature.isAnalogZoom(scale)) {
                float zoomValue;
                boolean isAnim;
                if (zoomFeature.isSingleZoom()) {
                    zoomValue = new BigDecimal(scale * startF + 1).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                    isAnim = true;
                } else {
                    TGLog.d("ZoomView", "isClick = "   + isClick +",scale =" + scale+".isOverDivider ="+ isOverDivider + ", zoomFeature.isAnalogZoom(scale) = " + zoomFeature.isAnalogZoom(scale) + ", zoomFeature.isSingleZoom() =" + zoomFeature.isSingleZoom());
                    // Dual-range features: a click resets to factor 1 without animation and marks
                    // the lens as not near.
                    if (isClick) {
                        zoomValue = 1;
                        isNear = false;
                        isAnim = false;
                    } else {
                        float value = scale * startF + 1;

                        // Upper range: the factor is scale * maxFactor, rounded to one decimal and
                        // then divided by startFactor. For example, scale 3, maxFactor 2 and
                        // startFactor 3 give 6.0 / 3 = 2.0. Below the divider, the near flag flips
                        // instead.
                        if (isOverDivider) {
                            float maxScale = scale * zoomFeature.maxFactor;
                            value = new BigDecimal(maxScale).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue() / zoomFeature.startFactor;
                            TGLog.d("ACCameraPlayerView", "analogZoom 1 : " + value);
                        } else {
                            isNear = !isNear;
                        }
                        zoomValue = new BigDecimal(value).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                        isAnim = true;
                    }

                    TGLog.d("ZoomView", "isNear = " + isClick + ",isNear =" + isNear+".isOverDivider ="+ isOverDivider + ", zoomFeature.isAnalogZoom(scale) = " + zoomFeature.isAnalogZoom(zoomValue) + ", zoomFeature.isSingleZoom() =" + zoomFeature.isSingleZoom());

                    // When near applies, an over-zoom runs between 1 and the divider's mapped
                    // factor: downward from that factor past the divider, upward to it below the
                    // divider.
                    if (isNear) {
                        float overScaleStart = new BigDecimal(zoomFeature.zoomDivider * startF + 1).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                        float overScaleEnd = 1;
                        if (!isOverDivider) {
                            overScaleEnd = overScaleStart;
                            overScaleStart = 1;
                        }

                        TGLog.d("ACCameraPlayerView", "analogZoom " + zoomValue + " overScaleStart: " + overScaleStart + " overScaleEnd: " + overScaleEnd);
                        playerView.analogOverZoom(overScaleStart, overScaleEnd, duration, index);
                    }
                }
                TGLog.d("ZoomView", "analogZoom " + zoomValue + " animation: " + JSON.toJSONString(isAnim) + " index: " + index + ", duration = " + duration);

                playerView.analogZoom(zoomValue, isAnim, duration, index, entityName);
            }
        }

    }

    /**
     * Stores the position for channels 0 to 3 in both this view and the feature; other channel
     * numbers store nothing. Multi-channel layouts forward it to that channel's zoom and stop.
     * Single layouts move the shared bar and recompute the lens.
     */
    public void updateZoomLenses(float pos, int channel) {
        TGLog.d("ZoomView", "zoomPos = " + pos + ", channel = " + channel);
        if (channel == 0) {
            zoomPos = pos;
            if (deviceFeature != null) {
                deviceFeature.zoomPos = pos;
            }
        } else if (channel == 1) {
            zoomPos2 = pos;
            if (deviceFeature != null) {
                deviceFeature.zoomPos2 = pos;
            }
        } else if (channel == 2) {
            zoomPos3 = pos;
            if (deviceFeature != null) {
                deviceFeature.zoomPos3 = pos;
            }
        } else if (channel == 3) {
            zoomPos4 = pos;
            if (deviceFeature != null) {
                deviceFeature.zoomPos4 = pos;
            }
        }
        if (DeviceHelper.supportFourWayChannels(deviceFeature, deviceItem) && playerView instanceof CameraPlayerFourVerticalView) {
            ((CameraPlayerFourVerticalView) playerView).setZoomFactor(pos, channel);
            return;
        }
        if (DeviceHelper.supportMultiChannels(deviceFeature, deviceItem) && playerView instanceof CameraPlayerPiPVerticalView) {
            ((CameraPlayerPiPVerticalView) playerView).setZoomFactor(pos, channel);
            return;
        }
        if (DeviceHelper.supportThreeWayChannels(deviceFeature, deviceItem) && playerView instanceof CameraPlayerThreeVerticalView) {
            ((CameraPlayerThreeVerticalView) playerView).setZoomFactor(pos, channel);
            return;
        }
        zoomView.setZoomFactor(pos);
        setLensesType(pos);
    }

    /**
     * Applies the foresight setting again: the main view uses supportLocInPic, a PiP sub view uses
     * supportLocInPic2, and three-channel sub views use any of three flags with the main view
     * turned off.
     */
    public void updateForeSightState() {
        if (deviceFeature == null) {
            return;
        }
        boolean openForeSight = getIsOpenForeSight();
        playerView.setForeSightEnable(deviceFeature.supportLocInPic && openForeSight);
        if (playerView instanceof CameraPlayerPiPVerticalView) {
            ((CameraPlayerPiPVerticalView) playerView).setForeSightSubEnable(deviceFeature.supportLocInPic2 && openForeSight);
        } else if (playerView instanceof CameraPlayerThreeVerticalView) {
            playerView.setForeSightEnable(false);
            ((CameraPlayerThreeVerticalView) playerView).setForeSightSubEnable(openForeSight
                    && (deviceFeature.supportLocInPic || deviceFeature.supportLocInPic2 || deviceFeature.supportLocInPic3));
        }
    }


    public void updateFrameRate(int frameRate) {

        TGThreadPool.executeOnUiThread(() -> {
            String s = ResourcesUtil.getString(R.string.setting_frame_rate) + " " + frameRate;
            topInfoView.setFrameRate(s);
        });
    }

    /**
     * Level -1 tells applySignalLevel to refresh only the bitrate text.
     */
    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    public void updateBitrate(float readtmp) {
        bitrateText = StringUtils.getBitrateString(readtmp);
        refreshSignalLevel(-1);
    }

    /**
     * signal_level becomes a percentage string and also drives the signal icon.
     */
    @SuppressLint("SetTextI18n")
    public void updateSignalLevel(int leve, int signal_level) {
        signalLevelText = getResources().getString(R.string.camera_player_signal_level) + signal_level + "%";
        refreshSignalLevel(signal_level);
    }

    public final void refreshSignalLevel(int level) {
        TGThreadPool.executeOnUiThread(()->applySignalLevel(level));
    }

    /**
     * The bitrate is written only when cached text exists, and the signal icon only for a real
     * level.
     */
    private void applySignalLevel(int level) {
        {
            if (!StringUtils.isEmpty(bitrateText)) {
                topInfoView.getSpeedView().setText(bitrateText);
            }
        }
        if (level != -1) {
            topInfoView.getSignalView().setText("");
            DeviceHelper.setSignalImage(deviceItem, topInfoView.getSignalView(), level);
        }
    }

    /**
     * The low-power flag is computed on the calling thread; the text update runs on the UI thread.
     */
    public void updateBatteryTextStatus(final int level, final int mode) {
        boolean isLowDevice = DeviceItemHelper.isLowPowerDevice(deviceItem) && StringUtils.equalsIgnoreCase("aj_bat_pip_002", deviceItem.firmware_id);
        TGThreadPool.executeOnUiThread(() -> {
            updateBatteryText(isLowDevice, level, mode);
        });
    }

    private void updateBatteryText(boolean isLowDevice, int level, int mode) {
        topInfoView.setBattery(isLowDevice, level, mode);

    }

    /**
     * Uses the same visibility rule as refreshBatteryShow. Level and mode are applied only when
     * the battery is shown, and low power is also true for special firmware ids.
     */
    public void updateBatteryImageStatus(int level, int mode, int is_enable_battery) {
        TGLog.d("=== getDeviceStatusInfo updateBatteryImageStatus show = " + DeviceHelper.isSolar(deviceItem)+", mode = "+mode+", batteryLow = "+ is_enable_battery + ", battery= "+level);

        hideBatteryStatusView();


        boolean isBattery = isBatteryVisibleSetting() && isBatteryCamera();
        topInfoView.showBattery(isBattery);

        if (isBattery) {
            boolean isLowPower = (DeviceItemHelper.isLowPowerDevice(deviceItem) && StringUtils.equalsIgnoreCase("aj_bat_pip_002", deviceItem.firmware_id)) || AppHelper.isSpecialFirmwareId(deviceItem.firmware_id);

            topInfoView.setBattery(isLowPower, level, mode);
        }
    }

    public void updateView() {
        if (null != playerView) {
            playerView.updateView();
        }
    }


    /**
     * Every click first reports a screen tap to the host. Tapping the recording strip ends the
     * recording and resets its UI. Nothing happens at all before a host listener is set.
     */
    @Override
    public void onClick(View view) {
        if (clickListener == null) {
            return;
        }
        clickListener.onScreenClick();
        if (view.getId() == com.tg.app.R.id.ll_camera_player_record_time) {
            TGLog.d(TAG, "click recordEnd");
            recordEnd();
            screenSaveEnd();
        }
    }

    /**
     * The host is notified before the permission check. When permission is granted, startRecording
     * runs; the permission note follows the state callback.
     */
    public void screenCapClick() {
        if (clickListener != null) {
            clickListener.onScreenCapClick();
        }
        String noPermission = getContext().getString(R.string.no_permission_to_work_with_screenvideo);
        String enablePermission = getContext().getString(R.string.enable_permission_storage);
        new PermissionUtil(context)
                .checkPermissionAndGetState(this::setPermissionDescVisible, this::startRecording,
                        noPermission,
                        enablePermission,
                        screenCapPermissions);
    }

    /**
     * Visibility is inverted: true hides the note and false shows it.
     */
    private void setPermissionDescVisible(boolean visible) {
        permissionDescLayout.setVisibility(visible ? GONE : VISIBLE);
    }

    /**
     * First selects the current resolution again (position -1 means match by label). Recording is
     * then scaled to 1920x1080 for models that need conversion during playback or at top
     * resolution, or to 1280x720 for a small 16:9 frame. Otherwise no scaling is requested here.
     */
    private void startRecording() {
        List<String> data = getResolution();
        if (data != null && !data.isEmpty()) {
            String currentRes = data.get(0);
            TGLog.i(TAG, "recordStart - Current resolution: " + currentRes + ", mResolution value: " + resolutionIndex);
            onSelectResolutionClick(currentRes,-1);
        } else {
            TGLog.i(TAG, "recordStart - Unable to get current resolution");
        }
        boolean isTransImage = DeviceModelHelper.isMustConvert(deviceModelBean);
        TGLog.i(TAG, "isTransImage = " + isTransImage + "，isPlaybackRunning = " + playbackRunning + ", isHighResolution = " + isHighResolution());

        if (isTransImage && (playbackRunning || isHighResolution())) {
            VideoFileRecorder.getInstance().setScaleVideo(true);
            VideoFileRecorder.getInstance().setScaleWitdh(MAGE_1080P_W);
            VideoFileRecorder.getInstance().setScaleHeight(MAGE_1080P_H);
        } else {
            Bitmap bitmap = getTextureViewBmp();
            if (bitmap != null && bitmap.getWidth() * 9 == bitmap.getHeight() * 16
                    && bitmap.getWidth() * bitmap.getHeight() < 1280 * 720) {
                VideoFileRecorder.getInstance().setScaleVideo(true);
                VideoFileRecorder.getInstance().setScaleWitdh(1280);
                VideoFileRecorder.getInstance().setScaleHeight(720);
            }

        }
        if (null != playerView) {
            playerView.recordStart();
        }
    }

    public void setDispInfo(int w, int h) {
        playerView.setDispInfo(w, h);
    }

    public void screenSaveLocal() {

        if (null != deviceItem) {
            playerView.screenSaveLocal(deviceItem.uuid);
        }
    }

    /**
     * 截图结果
     */
    public void screenShotResult() {
        // Same permission flow as screen capture; when allowed, the current frame is saved.
        String noPermission = getContext().getString(R.string.no_permission_to_work_with_screenvideo);
        String enablePermission = getContext().getString(R.string.enable_permission_storage);
        new PermissionUtil(context)
                .checkPermissionAndGetState(this::updatePermissionDescVisibility,
                        this::saveBmp2Gallery,
                        noPermission,
                        enablePermission,
                        screenCapPermissions);
    }

    private void updatePermissionDescVisibility(boolean isVisible) {
        permissionDescLayout.setVisibility(isVisible ? GONE : VISIBLE);
    }

    /**
     * Hides the recording strip and the permission note and resets the toolbar's record state.
     */
    public void screenSaveEnd() {
        TGLog.d(TAG, "click screenSaveEnd");
        recordTimeLayout.setVisibility(GONE);
        toolbarView.screenSaveEnd();
        permissionDescLayout.setVisibility(GONE);
    }

    /**
     * 从0开始
     *
     * @param position 即将切换的清晰度位置
     */
    public void onClickSelectResolution(List<String> resolutions, int position) {
        // position is an option index counted from 0. The host receives the channel and the
        // quality code, so clickListener must be set.
        int qualityIndex = getQualityIndex(resolutions, position);
        setResolution(qualityIndex);
        clickListener.onResolutionChanged(playerView.getCurrentPlayer(), qualityIndex);
    }

    public void screenFullPlay() {
        if (playerView instanceof CameraPlayerPiPVerticalView) {
            ((CameraPlayerPiPVerticalView) playerView).switchZoom(playerView.getCurrentPlayer());
        }
    }

    public void hidePlayBackCtlView() {

        playBackControlView.setVisibility(GONE);
    }

    public void setDateLine(String lineOffset) {
        toolbarView.setDateLine(lineOffset);
    }

    /**
     * Portrait hides the speed button and resets the pet-voice toggle.
     */
    public void onConfigurationChanged(int orientation) {

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            toolbarView.setSpeedVisibility(false);
            if (voicePetText != null) {
                voicePetText.setText(ResourcesUtil.getString(R.string.sound_pet));
                voicePetIcon.setImageResource(R.drawable.ic_pet_voice);
            }
        }

    }

    /**
     * Builds a popup listing four channel pictures with the current one marked. It is placed above
     * the anchor and centred on it: x = anchorX - (itemWidth - anchorWidth) / 2 and y = anchorY -
     * itemHeight * 4. With item width 300, anchor width 100 and anchor x 500, x is 400. Any popup
     * still showing is closed first.
     */
    public final void showSpeedPopupWindow(View view, int currentPlayer) {
        List<String> data = new ArrayList<>();
        String currentPicture = CameraBottomSheetDialogHelper.getPicture(currentPlayer);
        data.add(currentPicture);
        data.add(CameraBottomSheetDialogHelper.getPicture(0));
        data.add(CameraBottomSheetDialogHelper.getPicture(1));
        data.add(CameraBottomSheetDialogHelper.getPicture(2));
        data.add(CameraBottomSheetDialogHelper.getPicture(3));
        View rootView = LayoutInflater.from(getContext()).inflate(com.tg.app.R.layout.layout_popwindow_playback_speed, null);
        ListView listView = rootView.findViewById(com.tg.app.R.id.list_playback_speed);
        int itemCount = data.size() - 1;
        String[] stringArray = new String[itemCount];
        // Skips index 0, the current-picture entry, so the adapter gets only the four choices.
        for (int i = 0; i < data.size(); i++) {
            if (i == 0) {
                continue;
            }
            stringArray[i - 1] = data.get(i);
        }

        PlaybackSpeedAdapter adapter = new PlaybackSpeedAdapter(stringArray);

        adapter.setCurrent(currentPicture);
        listView.setAdapter(adapter);
        if (speedPopupWindow != null && speedPopupWindow.isShowing()) {
            speedPopupWindow.dismiss();
        }
        speedPopupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //确保 PopupWindow 的宽度和高度被正确计算
        rootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        speedPopupWindow.setOutsideTouchable(true);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // An anchor reported at a zero coordinate reuses the last position saved in preferences;
        // otherwise the new position is saved.
        if (location[0] != 0 && location[1] != 0) {
            PreferenceUtil.setInt(getContext(), "LOCATION_X", location[0]);
            PreferenceUtil.setInt(getContext(), "LOCATION_Y", location[1]);
        } else {
            location[0] = PreferenceUtil.getInt(getContext(), "LOCATION_X");
            location[1] = PreferenceUtil.getInt(getContext(), "LOCATION_Y");
        }
        int rootViewWidth = (int) getResources().getDimension(R.dimen.playback_speed_item_width);
        int offsetY = (int) (getResources().getDimension(R.dimen.playback_speed_item_height) * itemCount);
        int offsetX = (rootViewWidth - view.getWidth()) / 2;
        TGLog.i(TAG, "showSpeedPopwindow location: " + location[0] + " " + location[1] + " " + view.getWidth() + " " + view.getHeight() + " " + rootViewWidth + " " + offsetY + " " + offsetX);
        speedPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] - offsetX, location[1] - offsetY);
        listView.setOnItemClickListener((adapterView, view1, i, l) -> {
            onSpeedPopupItemClick(stringArray, adapterView, view1, i, l);
        });
        speedPopupWindow.setOnDismissListener(() -> onSpeedPopupDismissed());
    }

    private static void onSpeedPopupDismissed() {
    }

    /**
     * The list position is used as the channel index. The host is told only when it differs from
     * the current player.
     */
    private void onSpeedPopupItemClick(String[] pictures, AdapterView<?> parent, View view, int position, long id) {
        String picture = pictures[position];
        int currentPlayer = getCurrentPlayer();
        onchangePlayerClick(picture, position);
        if (currentPlayer != position) {
            if (this.clickListener != null) {
                this.clickListener.onChangePlayerClick();
            }
        }

        speedPopupWindow.dismiss();
    }

    public final void dismissSpeedPopup() {
        if (speedPopupWindow != null && speedPopupWindow.isShowing()) {
            speedPopupWindow.dismiss();
        }
    }

    /**
     * speed is matched against the labels from getSpeed, skipping index 0. Option i - 1 becomes
     * speed 1 << (i - 1), so the third option gives 4. An unmatched label changes nothing.
     */
    public void onSelectSpeedClick(String speed) {
        List<String> data = getSpeed();
        for (int i = 1; i < data.size(); i++) {
            String data1 = data.get(i);
            if (speed.equals(data1)) {
                int speedIndex = i - 1;
                int newSpeedValue = 1 << speedIndex;
                toolbarView.setSpeedIcon(String.valueOf(newSpeedValue));
                if (clickListener != null) {
                        clickListener.onSpeedClick(newSpeedValue);
                }
                break;
            }
        }

    }

    /**
     * Acts only in the four-channel layout.
     */
    public void onchangePlayerClick(String picture, int index) {

        if (playerView instanceof CameraPlayerFourVerticalView) {
            toolbarView.setChangePlayerVisibility(true);
            toolbarView.setChangePlayerText(picture);
            ((CameraPlayerFourVerticalView) playerView).changeFullScreenPlayer(index);
        }
    }

    /**
     * The adapter reports item positions to onVoicePetItemClick.
     */
    public final void initVoicePetRecycler() {

        voicePetRecyclerView = findViewById(com.tg.app.R.id.voicePetRecyclerView);
        VoicePetHorizonAdapter itemAdapter = new VoicePetHorizonAdapter(voicePetItems, this::onVoicePetItemClick);
        voicePetRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        voicePetRecyclerView.setAdapter(itemAdapter);
    }

    /**
     * recyclerview的item上宠物音箱的item点击
     *
     * @param position: the position of the clicked item
     */
    private Unit onVoicePetItemClick(Integer position) {
        // Taps in the landscape strip are broadcast as user clicks.
        postVoiceClick(position, true,10000);
        return Unit.INSTANCE;
    }

    /**
     * Only user clicks with a valid position are stored app-wide and posted on the event bus;
     * other calls post nothing.
     */
    public final void postVoiceClick(int position, boolean fromUser, long timeGap) {
        if (fromUser) {
            if (voicePetItems != null && voicePetItems.size() > position) {
                VoiceClick voiceClick = new VoiceClick(System.currentTimeMillis(), position,
                        VoiceClickSource.VOICE_CLICK_LANDSCAPE, voicePetItems.get(position).getDeviceBell());
                TGApplicationBase.getInstance().putGlobalObject(VoiceClickKt.getCLICK_TAG(), voiceClick);
                EventBus.getDefault().post(voiceClick);
            }
        }
    }

    /**
     * Finds the incoming bell's local position by matching id and description (-1 if absent) and
     * passes it on as a non-user click, which postVoiceClick does not post again.
     */
    public void onEvent(VoiceClick voiceClick) {
        if (voicePetItems != null) {
            TGLog.d(TAG, "voiceClick:onEvent deliverPosition =" + voiceClick.getPosition() + ",timeGap: "
                    + (System.currentTimeMillis() - voiceClick.getTimeStamp()));
            int currentPosition = -1;
            for (int i = 0; i < voicePetItems.size(); i++) {
                if (voicePetItems.get(i).getDeviceBell().getId().equals(voiceClick.getDeviceBellBean().getId()) &&
                        voicePetItems.get(i).getDeviceBell().getDescription().equals(voiceClick.getDeviceBellBean().getDescription())) {
                    currentPosition = i;
                    break;
                }
            }
            TGLog.d(TAG, "voiceClick:onEvent currentPosition =" + currentPosition + ",timeGap: "
                    + (System.currentTimeMillis() - voiceClick.getTimeStamp()));
            postVoiceClick(currentPosition, false, System.currentTimeMillis() - voiceClick.getTimeStamp());
        }
    }

    /**
     * Rebuilds voicePetItems from a copy of the list. The first bell with a negative numeric id is
     * the custom one and is renamed; non-numeric ids are skipped. Shared devices drop the custom
     * entry, and owned devices without one get a new custom entry with id "-1". The copy is
     * shallow, so renaming and the icon change apply to the caller's beans.
     */
    public void setPetVoiceList(List<DeviceBellBean> deviceBellBeans) {
        this.petVoiceBeanList = deviceBellBeans;
        voicePetItems.clear();
        if (deviceBellBeans != null) {
            List<DeviceBellBean> list = new ArrayList<>(deviceBellBeans);
            DeviceBellBean customBell = null;
            for (int i = 0; i < list.size(); i++) {
                String voiceId = list.get(i).getId();
                if (voiceId != null) {
                    try {
                        int num = Integer.parseInt(voiceId);
                        if (num < 0) {
                            customBell = list.get(i);
                            customBell.setDescription(ResourcesUtil.getString(R.string.voice_custom));
                            break;
                        }
                    } catch (NumberFormatException e) {
                    }
                }
            }
            if (customBell != null) {
                customBell.iconResourceId = R.drawable.ic_ziding;
                if (DeviceHelper.isShare(deviceItem)) {
                    list.remove(customBell);
                }
            } else {
                if (!DeviceHelper.isShare(deviceItem)) {
                    DeviceBellBean customBean = new DeviceBellBean("-1", "", context.getString(R.string.voice_custom));
                    customBean.iconResourceId = R.drawable.ic_ziding;
                    list.add(customBean);
                }
            }
            for (int i = 0; i < list.size(); i++) {
                voicePetItems.add(new VoicePetItem(list.get(i).iconResourceId, list.get(i).getDescription(), list.get(i).getName(),list.get(i)));
            }
        }
    }

    /**
     * 宠物音箱栏展开或收起
     */
    private void onVoicePetLayoutClick(View view) {
        // Expanding first replays a click made in portrait: the item is found by id and
        // description, and the stored click is then removed from the global store. The list slides
        // in from 80% of its width to the left while fading in over 100ms, and becomes visible
        // when the animation starts. Collapsing just hides the list.
        if (voicePetRecyclerView.getVisibility() == GONE) {
            //展开
            voicePetText.setText(ResourcesUtil.getString(R.string.sound_pet_fold));
            VoiceClick voiceClick = (VoiceClick) TGApplicationBase.
                    getInstance().getGlobalObject(VoiceClickKt.getCLICK_TAG());
                if (voiceClick !=null && voiceClick.getSource()== VoiceClickSource.VOICE_CLICK_PORTRAIT) {
                    TGLog.d(TAG,"voiceClick: deliverPosition =" + voiceClick.getPosition()+",timeGap: " + (System.currentTimeMillis() - voiceClick.getTimeStamp()));
                    int currentPosition = -1;
                    for (int i = 0; i < voicePetItems.size(); i++) {
                        if (voicePetItems.get(i).getDeviceBell().getId().equals(voiceClick.getDeviceBellBean().getId()) &&
                                voicePetItems.get(i).getDeviceBell().getDescription().equals(voiceClick.getDeviceBellBean().getDescription())) {
                            currentPosition = i;
                            break;
                        }
                    }
                    TGLog.d(TAG,"voiceClick: currentPosition =" + currentPosition +",timeGap: " + (System.currentTimeMillis() - voiceClick.getTimeStamp()));
                    postVoiceClick(currentPosition, false, System.currentTimeMillis() - voiceClick.getTimeStamp());
                TGApplicationBase.getInstance().removeGlobalObject(VoiceClickKt.getCLICK_TAG());
            }

            //加载图标
            voicePetIcon.setImageResource(R.drawable.ic_pet_left);
            Animation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -0.8f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            translateAnimation.setDuration(100);
            Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(100);
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(translateAnimation);
            animationSet.addAnimation(alphaAnimation);
            voicePetRecyclerView.startAnimation(animationSet);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    voicePetRecyclerView.setVisibility(VISIBLE);
                    petVoiceLayout.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            voicePetText.setText(ResourcesUtil.getString(R.string.sound_pet));
            voicePetIcon.setImageResource(R.drawable.ic_pet_voice);
            voicePetRecyclerView.setVisibility(GONE);
        }
    }

    /**
     * Vertical devices also wire the dedicated PTZ pad; applyPlayerListeners then decides whether
     * the player gets the listener.
     */
    public void setOnPtzControlTouchListener(PtzView.OnPtzControlTouchListener listener) {
        ptzControlTouchListener = listener;

        if (DeviceItemHelper.isVerticalDevice(deviceItem)) {
            if (verticalPtzControlView != null) {
                verticalPtzControlView.setOnPtzControlTouchListener(listener);
            }
        }
        applyPlayerListeners();
    }

    /**
     * Returns false for an empty uuid; otherwise returns the per-user swap preference.
     */
    public final boolean isSwapScreen(String uuid) {
        if (StringUtils.isEmpty(uuid)) return false;
        int userId = PreferenceUtil.getInt(context, "pre_user_id");
        return ActivityHelper.getSwapScreen(context, uuid, userId);
    }

    public void setFloatView(View floatView) {
        this.floatView = floatView;
    }

    /**
     * Selects by label. When the label appears more than once and a position is given, that
     * position is used. Otherwise the first matching option wins, so a label at list index 3
     * becomes option 2. A label with no match changes nothing.
     */
    public void onSelectResolutionClick(String resolution,int position) {
        List<String> data = getResolution();
        if (AppHelper.mustModify(data)) {
            AppHelper.getModifyList(data);
        }
        int sameCount = 0;
        for (int i = 1; i < data.size(); i++) {
            if (resolution.equals(data.get(i))) {//同名项计数
                sameCount++;
            }
        }
        if (sameCount > 1 && position != -1){
            onClickSelectResolution(data, position);
        } else {
            for (int i = 1; i < data.size(); i++) {
                if (resolution.equals(data.get(i))) {
                        onClickSelectResolution(data, i - 1);
                    break;
                }
            }
        }
    }

    public String getCurrentResolutionName() {
        List<String> data = getResolution();
        if (data != null && !data.isEmpty()) {
            return data.get(0);
        }
        return "";
    }

    /**
     * Lens 1 checks PTZ on feature index 0 and the other lens on index 1, and PTZ shows only in
     * live display. Two-lens single-view devices put the listener on the player and the button on
     * the toolbar in landscape and hide the button in portrait; the host's panel follows the
     * result. Multi-channel devices just toggle the listener and the button.
     */
    public final void updatePtzForLens(int lens) {
        boolean isSupportPTZ = DeviceFeatureHelper.supportPTZ(deviceFeature, lens == 1 ? 0 : 1);
        boolean isShowPTZ = (deviceUIHelper.getPlaybackDisplay() == 0) && isSupportPTZ;
        if (deviceFeature != null && deviceFeature.support2Lenses && !deviceFeature.supportMultiChannels) {
            if (AppUtil.isLandscape(getContext())) {
                if (isShowPTZ) {
                    playerView.setPtzControlTouchListener(ptzControlTouchListener);
                    toolbarView.supportPTZ();
                } else {
                    hidePtz();
                }
            } else {
                playerView.setPtzControlTouchListener(isShowPTZ ? ptzControlTouchListener : null);
                hidePtz();
            }

            if (!isShowPTZ) {
                playerView.setPtzControlTouchListener(null);
                hidePtz();
            }
            if (clickListener != null) {
                clickListener.setPtzControlViewVisible(isShowPTZ);
            }

        } else if (deviceFeature != null && deviceFeature.supportMultiChannels) {
            playerView.setPtzControlTouchListener(isShowPTZ ? ptzControlTouchListener : null);
            if (isShowPTZ) {
                toolbarView.supportPTZ();
            } else {
                hidePtz();
            }
        }
    }

    /**
     * Cap-zoom two-lens devices count as on the far lens once zoomPos reaches a positive
     * zoomDivider. deviceFeature and zoom feature 0 must be non-null.
     */
    public final boolean isCapZoomActive() {
        return deviceFeature.is2LensesCapZoom() && !deviceFeature.supportMultiChannels && deviceFeature.getZoomFeature(0).zoomDivider > 0 && zoomPos >= deviceFeature.getZoomFeature(0).zoomDivider;
    }

    public boolean isMultiChannels() {
        return playerView instanceof CameraPlayerThreeView || playerView instanceof CameraPlayerPiPView;
    }

    public boolean isSinglePlayModeForSDCard() {
        return playerView instanceof CameraPlayerFourVerticalView;
    }

    public boolean isPlaybackFinish() {
        return getPlayerStatus() == CameraPlayerStatusView.STATUS_ERROR_PLAY_END || getPlayerStatus() == CameraPlayerStatusView.STATUS_ERROR_FOREIGN_ICC_ID_NOTICE;
    }

    /**
     * Ignored in the four-channel grid mode and refused during recording. Otherwise the host
     * receives the resolution list to choose from.
     */
    public void resolutionChanged() {
        if (playerView instanceof CameraPlayerFourVerticalView
                && ((CameraPlayerFourVerticalView) playerView).mPlayerDisplayMode == 0) {
            return;
        }
        if (recordTimeLayout.getVisibility() == VISIBLE) {
            MsgCenterToast.show(getContext(), R.string.camera_player_screencap);
        } else {
            List<String> data = getResolution();
            if (AppHelper.mustModify(data)) {
                AppHelper.getModifyList(data);
            }
            if (clickListener != null) {
                clickListener.onShowResolution(data);
                clickListener.onShowBar();
            }
        }
    }

    /**
     * A request to show an empty time text keeps it hidden.
     */
    public void setPlaybackTimeVisiable(int visiable) {
        //时间为空不显示
        if ((visiable == View.VISIBLE) && playbackTimeText.getText().length() == 0) {
            playbackTimeText.setVisibility(View.GONE);
        } else {
            playbackTimeText.setVisibility(visiable);
        }
    }

    public void setFrom(String from) {
        if (playerView != null) {
            playerView.setFrom(from);
        }
    }

}
