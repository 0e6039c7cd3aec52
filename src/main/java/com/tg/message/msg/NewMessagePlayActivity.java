/*
 * Shows one event message: it reads the device and message from the launching intent, hands them
 * to a MessageDataHolder, and when the holder calls back, fillPage picks which of the player, info
 * and AI views to show. It also requests device banners for the message, which decide whether the
 * reminder row and the info view's service banner appear. Download, share and live buttons go
 * either to a confirm or bottom dialog, or to app-module navigation, depending on the device's
 * storage and cloud state. Only one alertDialog and one bottomDialog can be open at a time,
 * because each show method returns early while its dialog is showing.
 */
package com.tg.message.msg;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appbase.custom.R;
import com.base.BaseActivity;
import com.blankj.utilcode.util.SizeUtils;
import com.zaldefen.view.BottomFullDialog;
import com.zaldefen.view.SettingItemTextViewEx;
import com.ixdevex.icam.core.widget.dialog.BottomAlertDialog;
import com.brirolin.base.toolkit.StatusBarUtil;
import com.brirolin.base.toolkit.StatusNavUtils;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.core.backend.service.ep.EnvironmentProxy;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.appcommon.android.FixMemLeak;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.router.TGBusiness;
import com.tg.data.bean.DeviceItem;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.http.entity.DeviceBannerBean;
import com.tg.data.http.entity.IconEntranceBean;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.data.media.MediaDecoderConfig;
import com.tg.message.NoScrollScrollView;
import com.tg.message.adapter.MessageAdapter;
import com.tg.message.helper.BadgeHelper;
import com.tg.message.helper.ServiceStatusHelper;

import java.util.List;

public class NewMessagePlayActivity extends BaseActivity {

    public static final String TAG = "MessagePlay#Activity";
    public static final String TAG_PLAY = "MessagePlay#";

    /**
     * Static, so it is shared by every instance; each onCreate overwrites it with the current
     * time.
     */
    public static long pageStart = 0;
    /**
     * Created in onCreate and given the intent through init; onNewIntent calls init again with the
     * new intent.
     */
    public MessageDataHolder dataHolder;
    public NewMessagePlayerView playerView;
    public NewMessageInfoView infoView;
    public MessageAIView aiView;
    public View toolbar;
    public SettingItemTextViewEx settingItem;
    public NoScrollScrollView scrollView;
    /**
     * Read from the "ext_device_info" extra and may be null. It drives the soft-decoder switch and
     * the banner row, while the click handlers use the holder's device item instead.
     */
    public DeviceItem deviceItem;

    /**
     * The last message-tip and service-tip banners loaded; a later load that has no banner of a
     * type keeps the earlier value.
     */
    public DeviceBannerBean messageTipBean;
    public DeviceBannerBean serviceTipBean;
    /**
     * Read from the "need_blur" extra and passed to every playerView.refresh call.
     */
    public boolean needBlur = false;
    public Activity activity;
    public BottomAlertDialog alertDialog;
    public BottomFullDialog bottomDialog;

    /**
     * Read from the "ext_event_message" extra and may be null, which is why the SPM reports fall
     * back to an empty uuid.
     */
    public MessageDataBean.ItemsBean eventMessage = null;
    /**
     * Remembers whether the reminder row should show, so that leaving full screen can restore it.
     */
    public boolean bannerVisible = false;

    /**
     * The banner request runs only when a message is present; the result arrives in
     * onDeviceBannersLoaded. The three info-view click listeners are set either way.
     */
    private void serviceStatus() {
        if (eventMessage != null) {
            // 获取广告贴提示文案
            ServiceStatusHelper.getDeviceBanner(eventMessage.getUuid(), "message_detail", eventMessage.getTag(), eventMessage.getStart_time(), this::onDeviceBannersLoaded);
        }
        // 响应服务贴事件
        infoView.getDownloadView().setOnClickListener(this::onDownloadClick);
        infoView.getShareServiceView().setOnClickListener(this::onShareClick);
        infoView.getNavLive().setOnClickListener(this::onNavLiveClick);
    }

    @Override
    public void initView() {
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * The SPM event is reported before any checks, so it fires even when the handler returns
     * early. Snapshots always ask for confirmation. Other messages need cloud storage at the
     * message start time: some devices then confirm first, others go straight to onClickServeBtn.
     * Without that storage, the open-service dialog is shown instead.
     */
    public final void onDownloadClick(View view) {
        BadgeHelper.getInstance().reportSpm("MessageDetails_DownloadRecording", eventMessage == null ? "" : eventMessage.getUuid());
        if (dataHolder == null) {
            return;
        }
        if (dataHolder.mDeviceItem == null || dataHolder.eventMessage == null) {
            return;
        }
        if (dataHolder.eventMessage.getTag().equals("snapshot")) {
            showConfirmDialog(getString(R.string.download_image_to_local));
        } else {
            if (DeviceItemHelper.hasCloudStorage(dataHolder.mDeviceItem, dataHolder.eventMessage.getStart_time())) {
                if (dataHolder.getDeviceItem() == null) {
                    showToast(R.string.message_device_no_found);
                    return;
                }
                DeviceItem deviceItem = dataHolder.getDeviceItem();
                if (isDownloadConfirmRequired(deviceItem)) {
                    showConfirmDialog(getString(R.string.confirm_download_current));
                } else {
                    TGBusiness.getAppModule().onClickServeBtn(this, false, deviceItem, dataHolder.getEventMessage(), false);
                }
            } else {
                showOpenServiceDialog();
            }
        }
    }

    /**
     * Confirmation is needed for doorbells without an SD card, or for car devices whose isOversea
     * flag is set.
     */
    private boolean isDownloadConfirmRequired(DeviceItem deviceItem) {
        return DeviceItemHelper.isDoorBellNotSdCard(deviceItem) || (DeviceItemHelper.isCar(deviceItem) && deviceItem.isOversea());
    }

    /**
     * While a confirm dialog is showing, a second request is dropped, so the first dialog's text
     * stays on screen.
     */
    private void showConfirmDialog(String message) {
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        alertDialog = new BottomAlertDialog.Builder()
                .setTitle(message)
                .setTitleGravity(Gravity.CENTER)
                .setPositiveButton(getString(R.string.brirolin_confirm), this::onPositiveClick)
                .setNegativeButton(getString(R.string.brirolin_cancel), this::onNegativeClick)
                .build();
        alertDialog.show(this, null);
    }

    /**
     * The download starts only from here, after the user confirms.
     */
    public final void onPositiveClick(BottomAlertDialog dialog) {
        if (infoView != null) {
            infoView.onClickDownload();
        }
        alertDialog.dismiss();
    }

    public final void onNegativeClick(BottomAlertDialog dialog) {
        alertDialog.dismiss();
    }

    /**
     * Devices without storage get the open-service dialog; the rest go to the share page.
     */
    public final void onShareClick(View view) {
        BadgeHelper.getInstance().reportSpm("MessageDetails_ShareRecording", eventMessage == null ? "" : eventMessage.getUuid());
        if (dataHolder == null) {
            return;
        }
        if (dataHolder.mDeviceItem == null) {
            return;
        }
        if (!dataHolder.mDeviceItem.haveStorage) {
            showOpenServiceDialog();
        } else {
            shareCurrentDevice();
        }
    }

    /**
     * The first branch covers a missing holder or device, devices with storage, and devices with
     * the cloud sentry flag. In that branch, a 4G device whose cloud video is hidden gets only a
     * toast. Otherwise the open-service layout is shown, and its button leads to the sentry page.
     * Devices that have neither storage nor the sentry flag get the not-cloud-ability layout,
     * whose button only closes it.
     */
    private void showOpenServiceDialog() {
        if (dataHolder == null || dataHolder.getDeviceItem() == null || dataHolder.getDeviceItem().haveStorage || dataHolder.getDeviceItem().isHasCloudSentryServerFlag()) {
            if (DeviceItemHelper.is4GDevice(dataHolder.getDeviceItem())) {
                if (!isCloudVideoShown()) {
                    Toast.makeText(this, getString(R.string.device_not_support_cloud_service), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            View layout = LayoutInflater.from(this).inflate(com.tg.message.R.layout.dialog_open_service, null);
            layout.findViewById(com.tg.message.R.id.tv_open).setOnClickListener(this::onSentryServiceClick);
            showBottomDialog(layout);
        } else {
            View layout = LayoutInflater.from(this).inflate(com.tg.message.R.layout.dialog_not_cloud_ability, null);
            //取消
            layout.findViewById(com.tg.message.R.id.tv_open).setOnClickListener(this::onDismissDialogClick);
            showBottomDialog(layout);
        }
    }

    /**
     * bottomDialog has already been set by showBottomDialog before this listener can be clicked.
     */
    public final void onDismissDialogClick(View view) {
        bottomDialog.dismiss();
    }

    /**
     * Only the holder is re-initialized from the new intent; eventMessage and deviceItem keep the
     * values read in onCreate. onIntentFilled then redraws the page.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            TGLog.i(TAG, "onNewIntent intent = " + intent.getExtras());
        }
        dataHolder.init(intent, this::onIntentFilled);
    }

    @Override
    public void onPause() {
        super.onPause();
        TGLog.i(TAG, "onPause");
        if (infoView != null) {
            infoView.onPause();
        }
        // The player is paused only when it is visible, which is the case for the video, image and
        // AI summary display types.
        if (playerView.getVisibility() == View.VISIBLE) {
            playerView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TGLog.i(TAG, "onResume");
        if (playerView != null && playerView.getVisibility() == View.VISIBLE) {
            playerView.resume();
        }
        if (infoView != null) {
            infoView.onResume();
        }
        EnvironmentProxy.initStatic();
    }

    public final void onAiSentryClick(DeviceItem deviceItem, View view) {
        TGBusiness.getAppModule().openAiCloudServicePage(this, deviceItem, "", "MessageDetails_DownloadShareRecording_AISentinel");
        dismissBottomDialog();
    }

    /**
     * The device id comes from getDeviceID, and the uuid comes from the holder's message.
     */
    public final void onSentryServiceClick(View view) {
        TGBusiness.getAppModule().goToSentryServicePageNew(this, dataHolder.eventMessage.getUuid(), getDeviceID(), 2, "", dataHolder.getDeviceItem());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (infoView != null) {
            infoView.onSaveInstanceState(outState);
        }
    }

    private void dismissBottomDialog() {
        if (bottomDialog != null) {
            bottomDialog.dismiss();
        }
    }

    /**
     * Uses the message's device_id text first, then the holder's device id, and "0" when there is
     * no device. Text that does not parse as a number gives 0. For example, "12345" gives 12345,
     * an empty id with device id 7 gives 7, and "abc" gives 0.
     */
    public long getDeviceID() {
        String deviceIdText = dataHolder.eventMessage.getDevice_id();
        if (StringUtils.isEmpty(deviceIdText)) {
            deviceIdText = dataHolder.mDeviceItem == null ? "0" : String.valueOf(dataHolder.mDeviceItem.id);
        }
        long id = 0;
        try {
            id = Long.parseLong(deviceIdText);
        } catch (NumberFormatException e) {
        }
        return id;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs the same check as onCreate on the same deviceItem, so the global soft-decoder
        // switch turned on there is turned off again.
        if (DeviceItemHelper.isShouldSoftDecoder(deviceItem)) {
            MediaDecoderConfig.getInstance().setUseSystemSoftDecoder(false);
        }
        TGLog.i(TAG, "onDestroy");
        if (infoView != null) {
            infoView.onDestroy();
        }
        // The player is destroyed only if it is visible, matching the check in onPause.
        if (playerView.getVisibility() == View.VISIBLE) {
            playerView.destroy();
        }
        FixMemLeak.fixLeak(this);
    }

    @Override
    public void onBackPressed() {
        // When the player is visible, it handles back; otherwise the holder closes the page.
        if (playerView.getVisibility() == View.VISIBLE) {
            playerView.onBackPressed();
        } else {
             dataHolder.finishPage(this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Android requires window features to be requested before any content is set, so this
        // comes before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(com.tg.message.R.layout.activity_message_new_play);
        Intent intent = getIntent();
        deviceItem = intent.getParcelableExtra("ext_device_info");
        Window window = getWindow();

        this.eventMessage = (MessageDataBean.ItemsBean) intent.getSerializableExtra("ext_event_message");
        // The tag is compared without case, so "AI_SUMMARY" counts as an AI summary message.
        boolean isAiSummaryMsg = this.eventMessage != null && StringUtils.equalsIgnoreCase(this.eventMessage.getTag(),"ai_summary");

        StatusBarUtil.setStatusBarTransparent(this);
        // Turns on the global soft-decoder switch for devices the helper flags; onDestroy turns it
        // off again.
        if (DeviceItemHelper.isShouldSoftDecoder(deviceItem)) {
            MediaDecoderConfig.getInstance().setUseSystemSoftDecoder(true);
        }
        pageStart = System.currentTimeMillis();
        dataHolder = new MessageDataHolder(this);
        needBlur = intent.getBooleanExtra("need_blur", false);
        // Views must exist before init, because its callback fillPage reads playerView, infoView
        // and aiView.
        initViews(savedInstanceState, isAiSummaryMsg);
        dataHolder.init(getIntent(), this::fillPage);
        // Placed after initViews, because serviceStatus sets listeners on infoView's children.
        serviceStatus();
        View messageInfoView = findViewById(com.tg.message.R.id.layout_message_info);
        // Placed after init, because isPaidMessage reads the holder's message.
        if(isAiSummaryMsg || isPaidMessage()){
            messageInfoView.setBackgroundResource(R.drawable.ic_shape_message_sentry);
        }
    }

    /**
     * Returns early when the activity is finishing or destroyed, since the holder's callback can
     * arrive after the page has closed. Location and notice show only the info view, and notice
     * also sets a light, gray status bar. AI summary shows the player and AI view and hides the
     * info view. Video and image show the player and info view. Any other type leaves visibility
     * as it is.
     */
    private void fillPage() {
        TGLog.i(TAG, "fillPage ...");
        if (isDestroyed() || isFinishing()) {
            TGLog.i(TAG, "fillPage skip.");
            return;
        }
        int displayType = dataHolder.getDisplayType();
        if (displayType == MessageDataHolder.DISPLAY_LOCATION) {
            playerView.setVisibility(View.GONE);
            aiView.setVisibility(View.GONE);
            infoView.setVisibility(View.VISIBLE);
            infoView.refresh(dataHolder);
        } else if (displayType == MessageDataHolder.DISPLAY_NOTICE) {
            playerView.setVisibility(View.GONE);
            aiView.setVisibility(View.GONE);
            infoView.setVisibility(View.VISIBLE);
            infoView.refresh(dataHolder);
            StatusBarUtil.setLightStatusBar(this, true);
            StatusNavUtils.setStatusBarColor(this, getResources().getColor(R.color.global_customize_fixed_color_light_gray));
        } else if (displayType == MessageDataHolder.DISPLAY_AI_SUMMARY) {
            playerView.setVisibility(View.VISIBLE);
            aiView.setVisibility(View.VISIBLE);
            infoView.setVisibility(View.GONE);
            aiView.setMessagePlayManager(dataHolder);
            aiView.refresh();
            playerView.refresh(dataHolder, needBlur);
        } else if (displayType == MessageDataHolder.DISPLAY_VIDEO || displayType == MessageDataHolder.DISPLAY_IMAGE) {
            playerView.setVisibility(View.VISIBLE);
            aiView.setVisibility(View.GONE);
            infoView.setVisibility(View.VISIBLE);
            infoView.refresh(dataHolder);
            playerView.refresh(dataHolder, needBlur);
        }
    }

    public final void onIntentFilled() {
        fillPage();
    }

    public final void onCancelClick(View view) {
        dismissBottomDialog();
    }

    /**
     * The full-screen listener switches scrolling, the toolbar, the reminder row and the player's
     * side margins together. The 10dp margins are set again on exit.
     */
    public final void initViews(Bundle savedInstanceState, boolean isAiSummaryMsg) {
        setClickBack(null);
        settingItem = findViewById(com.tg.message.R.id.settings_item);
        playerView = findViewById(com.tg.message.R.id.top_view);
        scrollView = findViewById(com.tg.message.R.id.scrollView);
        playerView.setActivity(this);
        playerView.setFullScreenListener(new NewMessagePlayerView.FullScreenListener() {
            @Override
            public void onFullScreenOn() {
                scrollView.setScrollEnabled(false);
                if (toolbar != null) {
                    settingItem.setVisibility(View.GONE);
                    toolbar.setVisibility(View.GONE);
                    // Both side margins become zero so the player fills the full width in full
                    // screen.
                    ViewGroup.MarginLayoutParams pLayoutParam = (ViewGroup.MarginLayoutParams) playerView.getLayoutParams();
                    pLayoutParam.setMarginStart(0);
                    pLayoutParam.setMarginEnd(0);
                    playerView.setLayoutParams(pLayoutParam);
                }
            }

            @Override
            public void onFullScreenOff() {
                scrollView.setScrollEnabled(true);
                if (toolbar != null) {
                    // Restores the reminder row to its state from the last banner load, not simply
                    // to visible.
                    settingItem.setVisibility(bannerVisible ? View.VISIBLE : View.GONE);
                    toolbar.setVisibility(View.VISIBLE);
                    ViewGroup.MarginLayoutParams pLayoutParam = (ViewGroup.MarginLayoutParams) playerView.getLayoutParams();
                    pLayoutParam.setMarginStart(SizeUtils.dp2px(10));
                    pLayoutParam.setMarginEnd(SizeUtils.dp2px(10));
                    playerView.setLayoutParams(pLayoutParam);
                }
                scrollView.setOnTouchListener(null);
                // Leaving full screen always forces portrait and a light status bar.
                NewMessagePlayActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                StatusBarUtil.setLightStatusBar(NewMessagePlayActivity.this, true);
            }
        });
        aiView = findViewById(com.tg.message.R.id.ai_view);
        infoView = findViewById(com.tg.message.R.id.bottom_view);
        infoView.setActivity(this);
        infoView.setSavedInstanceState(savedInstanceState);
        infoView.setMessagePlayerView(playerView);
        // The optional message tag extra is passed on to the info view only when it is present.
        String tag = getIntent().getStringExtra("ext_device_message_tag");
        if (tag != null) {
            infoView.setTag(tag);
        }
        toolbar = findViewById(com.tg.message.R.id.toolbar);
        // Starts with the app's status_bar_height dimension; if the platform's dimension of the
        // same name is found (id > 0), its pixel size is used instead. The value becomes the
        // toolbar's top margin, so the toolbar sits below the transparent status bar set in
        // onCreate.
        int defaultValue = (int) getResources().getDimension(R.dimen.status_bar_height);
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            defaultValue = getResources().getDimensionPixelSize(id);
        }
        toolbar.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
        layoutParams.topMargin = defaultValue;
        toolbar.setLayoutParams( layoutParams);
        // Once the player reports the video is ready, the info view switches to video download
        // mode.
        playerView.setOnVideoReadyListener(this::onVideoReady);

    }

    public final void onVideoReady() {
        infoView.switchToVideoDownloadMode();
    }

    /**
     * A banner counted as a message tip is skipped for the service-tip check. If several banners
     * share a type, the last one wins. The reminder row is visible only when a message tip exists
     * and the intent's deviceItem has storage, but showDeviceBannerState gets the tip either way.
     * A null or empty list hides the row, and infoView.adjustHeight is not called.
     */
    public final void onDeviceBannersLoaded(List<DeviceBannerBean> deviceBanners) {
        if (deviceBanners != null && !deviceBanners.isEmpty()) {
            for (DeviceBannerBean b : deviceBanners) {
                if (b.isMessageTipType()) {
                    messageTipBean = b;
                    continue;
                }
                if (b.isServiceTipType()) {
                    serviceTipBean = b;
                }
            }
            if (messageTipBean != null) {
                if (deviceItem != null && deviceItem.haveStorage) {
                    settingItem.setVisibility(View.VISIBLE);
                    bannerVisible = true;
                } else {
                    settingItem.setVisibility(View.GONE);
                    bannerVisible = false;
                }
                NewMessageInfoView.showDeviceBannerState(this, messageTipBean, settingItem, this::onReminderClick);
            }
            if (serviceTipBean != null) {
                infoView.setDeviceBean(serviceTipBean);
            }
            infoView.adjustHeight();
        } else {
            settingItem.setVisibility(View.GONE);
            bannerVisible = false;
        }
    }

    public final void onReminderClick(View view) {
        showExpiryReminder();
    }

    /**
     * When there is no device, the SPM report uses an empty uuid, and the cloud and AI buttons
     * receive a null item. Support flags are set only for a known device: each flag is true when
     * the device lists the matching service key.
     */
    public final void showExpiryReminder() {
        DeviceItem item = dataHolder == null ? null : dataHolder.getDeviceItem();
        String uuid = item == null ? "" : item.uuid;
        BadgeHelper.getInstance().reportSpm("Alert_MessageDetails_ExpiryReminder", uuid);
        View view = LayoutInflater.from(this).inflate(com.tg.message.R.layout.layout_open_service, null);
        view.findViewById(com.tg.message.R.id.tv_cancel).setOnClickListener(this::onCancelClick);

        TGServiceOpenViewEx openView = view.findViewById(com.tg.message.R.id.cloud_service_open);
        openView.getCloudView().setOnClickListener(v -> onCloudStorageClick(item, v));
        openView.getSentryView().setOnClickListener(v -> onAiSentryClick(item, v));
        if (item != null) {
            IconEntranceBean cloudService = item.findService("CLOUD_SERVICE_STORAGE");
            IconEntranceBean aiService = item.findService("CLOUD_SERVICE_AI_SUMMARY");
            openView.setCloudServiceSupport(cloudService != null);
            openView.setAiSentrySupport(aiService != null);
        }
        showBottomDialog(view);
    }

    public final void onCloudStorageClick(DeviceItem item, View view) {
        TGBusiness.getAppModule().openAiCloudServicePage(this, item, "CLOUD_SERVICE_STORAGE", "MessageDetails_DownloadShareRecording_CloudStorageButton");
        dismissBottomDialog();
    }

    /**
     * Car devices with the oversea flag open the car activity; every other device opens the camera
     * device page.
     */
    public final void onNavLiveClick(View view) {
        if (dataHolder == null) {
            return;
        }
        if (dataHolder.mDeviceItem == null) {
            return;
        }
        DeviceItem item = dataHolder.mDeviceItem;
        if (DeviceItemHelper.isCar(item) && item.isOversea()) {
            TGBusiness.getAppModule().openCarDeviceActivity(this, item, 1);
        } else {
            TGBusiness.getAppModule().openCameraDevice(this, 1, item);
        }
    }

    /**
     * With no device, the id is 0 and the uuid falls back to the message's uuid. For example, a
     * device with an empty uuid shares its own id together with the message uuid.
     */
    private void shareCurrentDevice() {
        DeviceItem item = dataHolder.getDeviceItem();
        long deviceID = item == null ? 0 : item.id;
        String uuid = item == null ? "" : item.uuid;
        if (StringUtils.isEmpty(uuid)) {
            uuid = eventMessage.getUuid();
        }
        TGBusiness.getAppModule().shareDevice(this, deviceID, uuid);
    }

    /**
     * Dropped while another bottom dialog is showing. The back key and a touch outside can close
     * the dialog.
     */
    private void showBottomDialog(View view) {
        if (bottomDialog != null && bottomDialog.isShowing()) {
            return;
        }
        bottomDialog = new BottomFullDialog(this, view);
        bottomDialog.setCancelable(true);
        bottomDialog.setOnTouchDismiss(false);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.show();
    }

    /**
     * When local AP connect is enabled or the device is on LAN, or for a 4G device that is not a
     * car, the result comes from the device's show_cloud_video flag. Every other device returns
     * true; for example, a 4G car device always returns true.
     */
    private boolean isCloudVideoShown() {
        if (CameraHub.getInstance().isEnableLocalApConnect() || DeviceItemHelper.isLanDevice(dataHolder.getDeviceItem())) {
            return dataHolder.getDeviceItem().show_cloud_video;
        } else if (DeviceItemHelper.is4GDevice(dataHolder.getDeviceItem()) && !DeviceItemHelper.isCar(dataHolder.getDeviceItem())) {
            return dataHolder.getDeviceItem().show_cloud_video;
        } else {
            return true;
        }
    }

    /**
     * True only when the holder and its message exist and MessageAdapter does not treat the
     * message's tag as free.
     */
    public final boolean isPaidMessage(){
        return dataHolder!=null && dataHolder.eventMessage!=null && !MessageAdapter.isFreeMsg(dataHolder.eventMessage.getTag());
    }
}
