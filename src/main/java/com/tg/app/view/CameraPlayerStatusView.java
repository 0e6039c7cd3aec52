/*
 * Draws the overlay that sits on a camera player and shows either a loading animation or one of
 * many error screens, chosen by an integer status code. Callers drive it through setPlayerStatus
 * or setLoadingVisibility. The status is stored in playerStatus and reported to an
 * OnCameraPlayerStatusListener. Then hideAll, showLoadingState, or showErrorState followed by
 * showErrorForStatus, sets which inflated child views are visible. Button taps go back through the
 * ACCameraPlayerViewClickListener, and what the main status button does depends on the stored
 * playerStatus. The device item, feature and UI helper must be injected through their setters
 * before the statuses that read them are shown.
 */
package com.tg.app.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.brirolin.base.toolkit.AppUtil;
import com.brirolin.base.toolkit.NetworkUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.WifiAp;
import com.brirolin.module.core.wifi.scan.ApScanConfiguration;
import com.tg.app.R;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.DeviceUIHelper;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceFeature;
import com.tg.data.bean.DeviceItem;
import com.tg.data.helper.DeviceItemHelper;

/**
 * Each of the three constructors inflates the same layout through initView, so the child view
 * fields are filled once construction returns.
 */
public class CameraPlayerStatusView extends FrameLayout {

    /**
     * Status codes for setPlayerStatus. STATUS_NONE hides the overlay and STATUS_LOADING shows the
     * spinner. Any other value is treated as an error and passed to showErrorForStatus, and a code
     * with no case there still shows the bare error screen.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_ERROR_NETWORK_ERROR = 2;
    public static final int STATUS_ERROR_DEVICE_OFFLINE = 3;
    public static final int STATUS_ERROR_DEVICE_OFF = 4;
    public static final int STATUS_ERROR_DEVICE_SERVICE_EXPIRED = 5;
    public static final int STATUS_ERROR_SDCARD_NONE = 6;
    public static final int STATUS_ERROR_CLOUD_SERVICE_NONE = 7;
    public static final int STATUS_ERROR_SDCARD_OFFLINE = 8;
    public static final int STATUS_ERROR_SDCARD_DATA_NONE = 9;
    public static final int STATUS_ERROR_TIME_DATA_NONE = 10;
    public static final int STATUS_ERROR_PLAY_END = 11;
    public static final int STATUS_ERROR_DEVICE_SLEEP = 12;
    // 云回放暂无视频
    public static final int STATUS_ERROR_CLOUD_DATA_NONE = 13;
    // 车机本地回放，提示需要连接设备的热点
    public static final int STATUS_ERROR_CAR_LOCAL_NETWORK_ERROR = 14;
    // 车机未购买服务
    public static final int STATUS_ERROR_CAR_SERVICE_NONE = 15;
    public static final int STATUS_ERROR_CAR_DATA_NONE = 16;
    // 转发云回放，提示初级服务到期
    public static final int STATUS_ERROR_CAR_PRIMARY = 17;
    public static final int STATUS_ERROR_FOREIGN_ICC_ID_NOTICE = 18;
    // 车机卡口，提示SD卡异常
    public static final int STATUS_ERROR_SDCARD_EXCEPTION = 19;
    // 转发云回放，提示初级观看超时
    public static final int STATUS_ERROR_CAR_PRIMARY_WATCH_END = 20;
    // 时轴AI无数据
    public static final int STATUS_ERROR_TIME_DATA_AI_NONE = 21;
    // 云回放AI无数据
    public static final int STATUS_ERROR_CLOUD_DATA_AI_NONE = 22;
    //学习灯服务到期
    public static final int STATUS_ERROR_STUDY_SERVICE_NONE = 23;
    /**
     * Handled in showErrorForStatus only for devices that support a camera cover; for other
     * devices it sets no text of its own.
     */
    public static final int STATUS_ERROR_CAMERA_OFF = 241;

    /**
     * Length of the fade started by showLoadingState, in milliseconds.
     */
    public static final int ANIMATION_DURATION_MS = 1000; // 动画持续时间
    public static final int MAX_ALPHA = 255;              // 透明度的最大值

    // 背景颜色 RGB 30,31,36
    public static final int COLOR_GREEN = 31;
    public static final int COLOR_BLUE = 36;
    /**
     * The three channel values are passed to Color.argb in red, green, blue order in
     * updateBackgroundAlpha, giving the 30,31,36 background with a changing alpha.
     */
    public static final int COLOR_RED = 30;

    // 透明度范围
    public static final Float ALPHA_FROM = 1.0F;
    public static final Float ALPHA_TO = 0.6F;
    /**
     * ALPHA_RANGE equals ALPHA_FROM minus ALPHA_TO, so dividing the distance travelled from
     * ALPHA_FROM by it turns animator progress into a 0 to 1 fraction.
     */
    public static final Float ALPHA_RANGE = 0.4F;

    /**
     * Target for all button and tap callbacks from this overlay; while it is null, those taps do
     * nothing.
     */
    public ACCameraPlayerView.ACCameraPlayerViewClickListener playerViewClickListener;
    public OnCameraPlayerStatusListener statusListener;
    /**
     * Read only in the default branch of onStatusButtonClick, so it must be set before the status
     * button can be tapped with such a status.
     */
    public DeviceUIHelper deviceUIHelper;
    public DeviceItem deviceItem;
    public DeviceFeature deviceFeature;
    public Context context;
    public TextView loadingText;
    public LinearLayout loadingLayout;
    public LinearLayout errorLayout;
    public Button statusButton;
    public ImageButton muteButton;
    public ImageButton ptzButton;
    public ViewGroup verticalCloseLayout;
    public TextView errorText;
    public TextView sleepText;
    public ImageView loadingImage;
    public Button reconnectButton;
    public TextView carLocalErrorText;
    public RelativeLayout carLocalErrorLayout;
    public RelativeLayout statusLayout;
    public ImageView aiErrorIcon;
    public ImageView errorImage;
    public TextView unusedTextView;

    /**
     * Last value passed to setPlayerStatus; onStatusButtonClick reads it to decide what the status
     * button does.
     */
    public int playerStatus;

    public CameraPlayerStatusView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public CameraPlayerStatusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CameraPlayerStatusView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public int getLoadingVisibility() {
        return loadingLayout.getVisibility();
    }

    public int getPlayerStatus() {
        return playerStatus;
    }

    /**
     * Swaps only the mute icon; the click itself is still handled by
     * playerViewClickListener.onMuteOnClick.
     */
    public void seMute(boolean isMute) {
        muteButton.setImageResource(isMute ? com.appbase.custom.R.drawable.ic_brirolin_global_icon_mute_on_white : com.appbase.custom.R.drawable.ic_brirolin_global_icon_mute_off_white);
    }

    public void setDeviceFeature(DeviceFeature deviceFeature) {
        this.deviceFeature = deviceFeature;
    }

    public void setDeviceItem(DeviceItem deviceItem) {
        this.deviceItem = deviceItem;
    }

    public void setDeviceUIHelper(DeviceUIHelper deviceUIHelper) {
        this.deviceUIHelper = deviceUIHelper;
    }

    /**
     * Shows the text at once, independently of playerStatus; a later showErrorForStatus with a
     * non-zero text id replaces it.
     */
    public void setErrorText(String errorText) {
        this.errorText.setText(errorText);
        this.errorText.setVisibility(VISIBLE);
    }

    public void setLoadingText(String loadingText) {
        this.loadingText.setText(loadingText);
    }

    /**
     * Converts a View visibility value into a status: GONE becomes STATUS_NONE, and any other
     * value, INVISIBLE included, becomes STATUS_LOADING.
     */
    public void setLoadingVisibility(int status, String loadingText) {
        // When the hosting activity is finishing or destroyed, the whole call is skipped, so
        // neither the Glide GIF load nor the status change happens.
        if (!AppUtil.isActivityFinishingOrDestroyed(context)) {
            if (DeviceHelper.isLockBell(deviceItem)) {
                Glide.with(context).asGif().load(R.mipmap.icon_lockbell_camera_player_loading).into(loadingImage);
            } else {
                Glide.with(context).asGif().load(R.mipmap.icon_camera_player_loading).into(loadingImage);
            }
            // status 为 View 的可见性取值
            setPlayerStatus(status == GONE ? STATUS_NONE : STATUS_LOADING);
            // Text is replaced only when showing and non-empty; otherwise the previously set
            // loading text stays.
            if (status == VISIBLE && !StringUtils.isEmpty(loadingText)) {
                setLoadingText(loadingText);
            }
        }
    }

    /**
     * Passing null keeps whatever loading text is already shown.
     */
    public void setLoadingVisibility(int status) {
        setLoadingVisibility(status, null);
    }

    public void setOnCameraPlayerStatusListener(OnCameraPlayerStatusListener listener) {
        this.statusListener = listener;
    }

    /**
     * The listener is notified before any view changes, and is called even when the status equals
     * the current one.
     */
    public void setPlayerStatus(int status) {
        this.playerStatus = status;

        if (statusListener != null) {
            statusListener.onStatusChanged(status);
        }

        if (status == STATUS_NONE) {
            hideAll();
        } else if (status == STATUS_LOADING) {
            showLoadingState();
        } else {
            // Order matters: showErrorState first resets the buttons, sleep text, error image and
            // hotspot layout to GONE, so showErrorForStatus only needs to turn on what the given
            // status uses.
            showErrorState();
            notifyShowNav(false);
            showErrorForStatus(status);
        }
    }

    public void setPlayerViewClickListener(ACCameraPlayerView.ACCameraPlayerViewClickListener playerViewClickListener) {
        this.playerViewClickListener = playerViewClickListener;
    }

    public void showMute(boolean showMute) {
        muteButton.setVisibility(showMute ? VISIBLE : GONE);
    }

    /**
     * Hides each sub-layout as well as the overlay itself, so a later showLoadingState finds
     * loadingLayout GONE and starts its fade again.
     */
    public final void hideAll() {
        carLocalErrorLayout.setVisibility(GONE);
        loadingLayout.setVisibility(GONE);
        errorLayout.setVisibility(GONE);
        errorImage.setVisibility(GONE);
        aiErrorIcon.setVisibility(GONE);
        setVisibility(GONE);
    }

    public final void initView(Context context) {
        this.context = context;
        // Inflating with this view as root attaches the layout's children here, so the lookups
        // below search them.
        View view = LayoutInflater.from(context).inflate(R.layout.camera_player_status, this);

        loadingText = view.findViewById(R.id.tv_camera_player_status_loading);
        statusLayout = view.findViewById(R.id.rel_camera_player_status_status);
        loadingImage = view.findViewById(R.id.camera_player_status_loading);
        loadingLayout = view.findViewById(R.id.ll_camera_player_status_loading);
        errorLayout = view.findViewById(R.id.ll_camera_player_status_error);
        statusButton = view.findViewById(R.id.btn_camera_player_status_status);
        verticalCloseLayout = view.findViewById(R.id.llVerticalVideoClose);
        muteButton = view.findViewById(R.id.btnMute);
        ptzButton = view.findViewById(R.id.btnPtz);
        errorText = view.findViewById(R.id.tv_camera_player_status_error);
        sleepText = view.findViewById(R.id.tv_camera_player_status_sleep);
        // Saves the layout's original sleep text in the tag. STATUS_ERROR_STUDY_SERVICE_NONE
        // overwrites the text, and STATUS_ERROR_DEVICE_SLEEP restores it from this tag.
        sleepText.setTag(sleepText.getText());
        errorImage = view.findViewById(R.id.image_error);
        reconnectButton = view.findViewById(R.id.btn_camera_player_status_reconnect);
        carLocalErrorLayout = view.findViewById(R.id.rel_car_local_error);
        carLocalErrorText = view.findViewById(R.id.tv_car_local_error_des);
        aiErrorIcon = view.findViewById(R.id.iv_camera_player_status_error_ai);

        // Listeners are attached only after the lookups above, because setListener reads
        // statusButton, reconnectButton, verticalCloseLayout and muteButton.
        setListener(view);
    }

    private void setListener(View view) {
        Button reconnectLocalButton = view.findViewById(R.id.btn_camera_player_status_reconnect_local);
        Button wifiSettingsButton = view.findViewById(R.id.btn_camera_player_status_setting_wifi);
        statusButton.setOnClickListener(this::onStatusButtonClick);
        reconnectButton.setOnClickListener(this::onReconnectClick);
        // The normal and the local reconnect buttons lead to the same onReconnectClick callback.
        reconnectLocalButton.setOnClickListener(this::onReconnectClick);
        wifiSettingsButton.setOnClickListener(this::onWifiSettingsClick);
        verticalCloseLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CameraPlayerStatusView.this.playerViewClickListener != null) {
                    CameraPlayerStatusView.this.playerViewClickListener.showToolbarView();
                }
            }
        });
        muteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CameraPlayerStatusView.this.playerViewClickListener != null) {
                    CameraPlayerStatusView.this.playerViewClickListener.onMuteOnClick();
                }
            }
        });
        // A tap anywhere else on the overlay asks the host to show its navigation through
        // onShowNav(true).
        setOnClickListener(this::onViewClick);
    }

    /**
     * 渐变时更新背景颜色
     *
     * @param animator 透明度变化过程
     */
    public final void updateBackgroundAlpha(ValueAnimator animator) {
        // 获取当前透明度进度
        Float alphaProgress = (Float) animator.getAnimatedValue();
        // 将透明度转换为 0-255 范围
        int alphaValue = (int) (alphaProgress * MAX_ALPHA);
        // 设置透明度和背景颜色
        float alphaValue2 = (ALPHA_FROM - alphaProgress) / ALPHA_RANGE;
        // Worked example: the animator runs from 1.0 to 0.6. At 0.8 the loading layout alpha is
        // (1.0 - 0.8) / 0.4 = 0.5 and the background alpha is (int)(0.8 * 255) = 204. Over the run
        // the spinner fades in from 0 to 1 while the background alpha drops from 255 to 153.
        loadingLayout.setAlpha(alphaValue2);
        // 根据透明度计算并设置颜色值
        int color = Color.argb(alphaValue, COLOR_RED, COLOR_GREEN, COLOR_BLUE);
        statusLayout.setBackgroundColor(color);
    }

    /**
     * 处理状态按钮点击事件
     *
     * @param view 被点击的按钮视图
     */
    public final void onStatusButtonClick(View view) {
        if (playerViewClickListener != null) {
            // The same button serves different actions, chosen by the status stored by the last
            // setPlayerStatus. Offline and network errors open help, with a flag telling them
            // apart, and service problems open the purchase flow. Any other status, such as
            // STATUS_ERROR_DEVICE_OFF, asks to turn the device on.
            switch (playerStatus) {
                case STATUS_ERROR_DEVICE_OFFLINE:
                    playerViewClickListener.onHelpClick(false);
                    break;
                case STATUS_ERROR_NETWORK_ERROR:
                    playerViewClickListener.onHelpClick(true);
                    break;
                case STATUS_ERROR_CAR_PRIMARY:
                case STATUS_ERROR_CAR_PRIMARY_WATCH_END:
                case STATUS_ERROR_DEVICE_SERVICE_EXPIRED:
                case STATUS_ERROR_CLOUD_SERVICE_NONE:
                case STATUS_ERROR_STUDY_SERVICE_NONE:
                    playerViewClickListener.onOpenServe();
                    break;
                default:
                    // Records on the UI helper that the open action came from a user tap before
                    // the host is told to open the device.
                    deviceUIHelper.setClickOpenDeviceBtn(true);
                    // 开启设备
                    playerViewClickListener.onDeviceOpenClick();
                    break;
            }
        }
    }

    /**
     * 处理重连按钮点击事件
     *
     * @param view 被点击的按钮视图
     */
    public final void onReconnectClick(View view) {
        if (playerViewClickListener != null) {
            playerViewClickListener.onReconnectClick();
        }
    }

    /**
     * 处理视图点击事件
     *
     * @param view 被点击的视图
     */
    public final void onViewClick(View view) {
        notifyShowNav(true);
    }

    /**
     * 处理Wifi设置按钮点击事件
     *
     * @param view 被点击的按钮视图
     */
    public final void onWifiSettingsClick(View view) {
        if (playerViewClickListener != null) {
            playerViewClickListener.onWifiSettings();
        }
    }

    /**
     * 显示错误状态
     */
    public final void showErrorState() {
        loadingLayout.setVisibility(GONE);
        // The solid error background replaces whatever colour the loading fade left on
        // statusLayout.
        statusLayout.setBackgroundResource(com.appbase.custom.R.color.camera_player_status_color);
        setVisibility(VISIBLE);
        errorLayout.setVisibility(VISIBLE);
        // These views are reset to hidden here; showErrorForStatus turns back on only what the
        // current status needs.
        statusButton.setVisibility(GONE);
        reconnectButton.setVisibility(GONE);
        sleepText.setVisibility(GONE);
        errorImage.setVisibility(GONE);
        carLocalErrorLayout.setVisibility(GONE);
    }

    /**
     * 显示加载状态
     */
    public final void showLoadingState() {
        // While the loading layout is already visible, repeated calls do nothing, so the fade is
        // not restarted and onShowNav is not sent again.
        if (loadingLayout.getVisibility() == GONE) {
            // 先设置状态页面的背景颜色
            statusLayout.setBackgroundResource(com.appbase.custom.R.color.camera_player_status_color_gray);
            // 渐变动画，每一帧都更新背景颜色
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this.getBackground(), "alpha", ALPHA_FROM, ALPHA_TO);
            // Each animation frame calls updateBackgroundAlpha, which drives both the gray
            // background alpha and the loading layout fade.
            alphaAnimator.addUpdateListener(this::updateBackgroundAlpha);           // 设置更新监听
            alphaAnimator.setDuration(ANIMATION_DURATION_MS).start();
            setVisibility(VISIBLE);
            errorLayout.setVisibility(GONE);
            carLocalErrorLayout.setVisibility(GONE);
            verticalCloseLayout.setVisibility(GONE);
            loadingLayout.setVisibility(VISIBLE);
            notifyShowNav(true);
        }
    }

    /**
     * 根据状态显示不同的错误信息
     *
     * @param status 状态码
     */
    public final void showErrorForStatus(int status) {
        TGLog.d("Camera-log", "[status] " + status);
        // Zero means no text. Only a positive id reaches errorText at the end, so a status without
        // text leaves errorText as it was unless its case hides it.
        int errorTextId = 0; // 默认不显示文本
        // The camera-off controls are hidden first so that only STATUS_ERROR_CAMERA_OFF can bring
        // them back.
        verticalCloseLayout.setVisibility(GONE);
        muteButton.setVisibility(GONE);
        ptzButton.setVisibility(GONE);
        switch (status) {
            case STATUS_ERROR_NETWORK_ERROR: //断开网络
                errorTextId = com.appbase.custom.R.string.live_connection_error;
                statusButton.setText(com.appbase.custom.R.string.camera_play_error_help);
                reconnectButton.setVisibility(VISIBLE);
                statusButton.setVisibility(VISIBLE);
                break;
            case STATUS_ERROR_DEVICE_OFFLINE: //设备离线
                errorTextId = com.appbase.custom.R.string.live_offline;
                statusButton.setVisibility(VISIBLE);
                statusButton.setText(com.appbase.custom.R.string.camera_play_error_help);
                break;
            case STATUS_ERROR_DEVICE_OFF: //设备未处于开机状态
                errorTextId = com.appbase.custom.R.string.camera_closed;
                statusButton.setText(com.appbase.custom.R.string.live_device_open);
                // Shared devices get no open button; the open action is offered only on devices
                // that are not shared.
                statusButton.setVisibility(DeviceHelper.isShare(deviceItem) ? GONE : VISIBLE);
                break;
            case STATUS_ERROR_DEVICE_SERVICE_EXPIRED: //服务过期
                // Devices with the animal recognition service get that service's expiry text; all
                // others get the SIM service text.
                if (DeviceItemHelper.hasAnimalRecognitionService(deviceItem)) {
                    errorTextId = com.appbase.custom.R.string.text_animal_recognition_service_expired;
                } else {
                    errorTextId = com.appbase.custom.R.string.sim_service_expired;
                }
                statusButton.setVisibility(VISIBLE);
                statusButton.setText(com.appbase.custom.R.string.extended_use);
                break;
            case STATUS_ERROR_STUDY_SERVICE_NONE: // 学习灯服务过期
                errorTextId = com.appbase.custom.R.string.learning_services_notpurchased;
                sleepText.setText(com.appbase.custom.R.string.lamp_study_service_tip);
                sleepText.setVisibility(VISIBLE);
                errorImage.setVisibility(VISIBLE);
                statusButton.setVisibility(GONE);
                break;
            case STATUS_ERROR_SDCARD_NONE:
            case STATUS_ERROR_SDCARD_OFFLINE:
                errorTextId = com.appbase.custom.R.string.playback_no_sd_card;
                break;
            case STATUS_ERROR_CLOUD_SERVICE_NONE:
                errorTextId = com.appbase.custom.R.string.playback_cloud_service_disable;
                statusButton.setText(com.appbase.custom.R.string.text_activate_now);
                statusButton.setVisibility(VISIBLE);
                break;
            case STATUS_ERROR_DEVICE_SLEEP:
                errorTextId = com.appbase.custom.R.string.camera_device_sleep;
                sleepText.setText((CharSequence) sleepText.getTag());
                sleepText.setVisibility(VISIBLE);
                break;
            case STATUS_ERROR_PLAY_END:
            // The ICCID notice reuses the finished-video text.
            case STATUS_ERROR_FOREIGN_ICC_ID_NOTICE:
                errorTextId = com.appbase.custom.R.string.the_video_is_finished;
                break;
            case STATUS_ERROR_SDCARD_DATA_NONE:
                errorTextId = com.appbase.custom.R.string.sd_playback_empty;
                break;
            case STATUS_ERROR_TIME_DATA_NONE:
                errorTextId = com.appbase.custom.R.string.no_video_please_to_scroll;
                break;

            case STATUS_ERROR_CLOUD_DATA_NONE:
            case STATUS_ERROR_CAR_DATA_NONE:
                errorTextId = com.appbase.custom.R.string.cloud_playback_empty;
                break;

            // 车机本地回放，提示需要连接设备的热点
            case STATUS_ERROR_CAR_LOCAL_NETWORK_ERROR: {
                carLocalErrorLayout.setVisibility(View.VISIBLE);
                String ssidPrefix;
                WifiAp wifiInfo = NetworkUtil.getConnectWifiSSID(context);
                // Worked example: an SSID such as ABC_0123456789ab ends in an underscore and
                // twelve word characters, so it matches and selects the car hotspot prefix.
                // Otherwise the device type decides between the car prefix and the normal prefix.
                if (!TextUtils.isEmpty(wifiInfo.ssid) && wifiInfo.ssid.matches(".*_\\w{12}")) {
                    ssidPrefix = ApScanConfiguration.INSTANCE.apCarNamePrefixEndsWithUnderLine();
                } else {
                    if (DeviceHelper.isCar(deviceItem)) {
                        ssidPrefix = ApScanConfiguration.INSTANCE.apCarNamePrefixEndsWithUnderLine();
                    } else {
                        ssidPrefix = ApScanConfiguration.INSTANCE.apNamePrefixEndsWithUnderLine();
                    }
                }
                if (deviceItem != null) {
                    // The device uuid is appended so the message names the full hotspot as prefix
                    // plus uuid; with no device item only the prefix is shown.
                    ssidPrefix += deviceItem.uuid;
                }
                String hotspotName = getContext().getString(com.appbase.custom.R.string.text_select_wifi_xxxx, ssidPrefix);
                carLocalErrorText.setText(hotspotName);
                errorText.setVisibility(GONE);
                aiErrorIcon.setVisibility(GONE);
                // Returning here skips the shared tail, so the AI icon and errorText are not
                // handled below. That is why both are hidden just above.
                return;
            }

            // 车机未购买服务
            case STATUS_ERROR_CAR_SERVICE_NONE:
                errorTextId = com.appbase.custom.R.string.playback_car_service_disable;
                break;

            // 转发云回放，提示初级服务到期
            case STATUS_ERROR_CAR_PRIMARY:
                errorTextId = com.appbase.custom.R.string.playback_car_service_primary;
                statusButton.setText(com.appbase.custom.R.string.playback_car_service_upgrade);
                statusButton.setVisibility(VISIBLE);
                break;
            // 转发云回放，提示初级观看超时
            case STATUS_ERROR_CAR_PRIMARY_WATCH_END:
                errorTextId = com.appbase.custom.R.string.playback_car_service_primary_watch_end;
                statusButton.setText(com.appbase.custom.R.string.playback_car_service_upgrade);
                statusButton.setVisibility(VISIBLE);
                break;
            // 车机卡口，提示SD卡异常
            case STATUS_ERROR_SDCARD_EXCEPTION:
                errorTextId = com.appbase.custom.R.string.playback_exception_sd_card;
                break;
            case STATUS_ERROR_CAMERA_OFF:
                // Only camera-cover devices get the muted-preview controls. For other devices this
                // case sets no text id, so the shared tail leaves errorText unchanged.
                if (DeviceItemHelper.isSupportCameraCover(deviceItem)) {
                    errorText.setVisibility(GONE);
                    statusButton.setVisibility(GONE);

                    // 静音控制显示与隐藏
                    showMute(deviceFeature != null && deviceFeature.supportMicrophone);
                    // The close layout lets the user bring the toolbar back through
                    // showToolbarView while the camera is off.
                    verticalCloseLayout.setVisibility(VISIBLE);
                    if (DeviceItemHelper.isVerticalDevice(deviceItem) && DeviceFeatureHelper.supportPTZ(deviceFeature)) {
                        ptzButton.setVisibility(VISIBLE);
                        // PTZ is shown only for vertical devices that support it, and at half
                        // opacity.
                        ptzButton.setAlpha(0.5f);
                    }
                    Log.i("showErrorLayoutView", "showErrorLayoutView");
                    statusButton.setText(com.appbase.custom.R.string.live_device_open);
                }
                break;
            case STATUS_ERROR_TIME_DATA_AI_NONE:
                aiErrorIcon.setVisibility(VISIBLE);
                errorTextId = com.appbase.custom.R.string.no_video_please_to_scroll_ai;
                break;
            case STATUS_ERROR_CLOUD_DATA_AI_NONE:
                errorTextId = com.appbase.custom.R.string.cloud_playback_ai_empty;
                aiErrorIcon.setVisibility(VISIBLE);
                break;
            default:
                break;

        }

        // 仅 AI 无数据时显示 AI 图标
        if (!(status == STATUS_ERROR_TIME_DATA_AI_NONE || status == STATUS_ERROR_CLOUD_DATA_AI_NONE)) {
            aiErrorIcon.setVisibility(GONE);
        }

        // 显示错误文本，如果有
        if (errorTextId > 0) {
            errorText.setText(errorTextId);
            errorText.setVisibility(VISIBLE);
        }
    }

    /**
     * Enabled and clickable are set together from the same flag.
     */
    public void setMuteEnable(boolean enable) {
        TGLog.trace("setMuteEnable " + enable);
        muteButton.setEnabled(enable);
        muteButton.setClickable(enable);
    }

    /**
     * Called with true on overlay taps and when loading starts, and with false for each error
     * status, so the host hides its navigation over error screens.
     */
    public final void notifyShowNav(boolean show) {
        if (playerViewClickListener != null) {
            playerViewClickListener.onShowNav(show);
        }
    }

    /**
     * Called from setPlayerStatus with each status, including STATUS_NONE and STATUS_LOADING,
     * before the views change.
     */
    public interface OnCameraPlayerStatusListener {
        void onStatusChanged(int status);
    }
}
