/*
 * Shows a list of camera event messages, one full page per item, each with a media player, an AI
 * summary view and an info panel. The adapter only inflates activity_message_play_item and passes
 * each message, plus the one shared DeviceItem, to the holder's bind. bind builds a
 * MessageDataHolder, and when that holder calls back, fillPage picks which subviews to show from
 * the display type. bind also requests device banners asynchronously, and onBannerLoaded switches
 * the settings row and the info panel. Player full-screen callbacks hide the host view and
 * settings row, change orientation and lock list scrolling, then undo all of this on exit.
 */
package com.tg.message.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.zaldefen.view.BottomFullDialog;
import com.zaldefen.view.SettingItemTextViewEx;
import com.brirolin.base.toolkit.StatusBarUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.core.backend.service.ep.EnvironmentProxy;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.appcommon.router.TGBusiness;
import com.tg.data.bean.DeviceItem;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.http.entity.DeviceBannerBean;
import com.tg.data.http.entity.IconEntranceBean;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.message.R;
import com.tg.message.helper.ServiceStatusHelper;
import com.tg.message.msg.AiSentryMessageInfoView;
import com.tg.message.msg.AiSentryMessagePlayActivity;
import com.tg.message.msg.MessageAIView;
import com.tg.message.msg.MessageDataHolder;
import com.tg.message.msg.NewMessageInfoView;
import com.tg.message.msg.NewMessagePlayerView;
import com.tg.message.msg.TGServiceOpenView;
import com.tg.message.msg.TGServiceOpenViewEx;

import java.util.List;

/**
 * 相机推送列表适配器
 */
public class SentryMessageViewAdapter extends RecyclerView.Adapter<SentryMessageViewAdapter.SentryMessageViewHolder> {

    public static final String LOG_TAG = "NewMessageViewAdapter";
    /**
     * Held by reference. getItemCount treats null as an empty list, and onBindViewHolder indexes
     * the list directly.
     */
    List<MessageDataBean.ItemsBean> mDatas;
    public DeviceItem deviceItem;
    /**
     * Each holder hides this view while its player is full screen and shows it again when full
     * screen ends.
     */
    public final View hostView;
    /**
     * Passed to every new holder as its position argument, which bind forwards to
     * MessageDataHolder.init.
     */
    public int displayMode;

    Activity mContext;
    Intent newIntent;//当前消息的消息的数据载体

    /**
     * Copied into each holder when the holder is created, so changing it later only affects
     * holders created afterwards.
     */
    public boolean isFullScreenAllowed;

    /**
     * @param context             界面
     * @param datas               消息列表
     * @param deviceItem          设备
     * @param displayMode         显示模式
     * @param hostView            全屏时隐藏的视图
     * @param isFullScreenAllowed 传给播放视图的全屏标志
     */
    public SentryMessageViewAdapter(Activity context, List<MessageDataBean.ItemsBean> datas, DeviceItem deviceItem, int displayMode, View hostView, boolean isFullScreenAllowed) {
        this.mContext = context;
        this.hostView =  hostView;
        this.mDatas = datas;
        this.displayMode = displayMode;
        this.deviceItem = deviceItem;
        this.isFullScreenAllowed = isFullScreenAllowed;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items, so RecyclerView never calls onBindViewHolder on it.
        return mDatas == null ? 0 : mDatas.size();
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull SentryMessageViewHolder holder, int position) {
        MessageDataBean.ItemsBean model = mDatas.get(position);
        // Both branches give the holder the adapter's device, which is null when none was
        // supplied.
        if (deviceItem != null) {
            holder.bind(model, deviceItem);
        } else {
            holder.bind(model, null);
        }
    }

    @NonNull
    @Override
    public SentryMessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_message_play_item, parent, false);
        return new SentryMessageViewHolder(view, mContext, displayMode, hostView, isFullScreenAllowed);
    }

    @Override
    public void onViewRecycled(@NonNull SentryMessageViewHolder holder) {
        super.onViewRecycled(holder);
        // Every recycled holder tears down its info view and, if visible, its player. The next
        // onBindViewHolder then calls bind again, which builds a fresh data holder.
        holder.onDestroy();
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void release() {

    }

    /**
     * Logs the extras and stores the intent. Holders take new intents through their own
     * onNewIntent.
     */
    public void newIntent(Intent intent) {
        if (intent != null) TGLog.i(LOG_TAG, "onNewIntent intent = " + intent.getExtras());
        this.newIntent = intent;
    }

    public static class SentryMessageViewHolder extends RecyclerView.ViewHolder {
        public static final String LOG_PREFIX = "NewMessageViewHolder#";
        public static final String ACTIVITY_LOG_TAG = "NewMessageViewHolder#Activity";

        public Activity activity;
        public DeviceItem deviceItem;
        /**
         * Replaced on every bind and null before the first one. onNewIntent, onBackPressed and the
         * full-screen callback dereference it, so they need a prior bind.
         */
        public MessageDataHolder dataHolder;

        public View parentView;
        public SettingItemTextViewEx settingItem;

        public NewMessagePlayerView playerView;
        public MessageAIView aiView;
        public AiSentryMessageInfoView infoView;

        public BottomFullDialog bottomDialog;

        public MessageDataBean.ItemsBean itemBean;
        /**
         * Set by onBannerLoaded. Read when full screen ends to decide whether the settings row
         * comes back.
         */
        public boolean showBanner;
        /**
         * Keeps the last bean of its type from a banner load; a later bean of the same type in the
         * list replaces an earlier one.
         */
        public DeviceBannerBean serviceBanner;
        public DeviceBannerBean messageBanner;
        /**
         * Holds the adapter's displayMode, not the adapter position, and is forwarded to
         * MessageDataHolder.init.
         */
        public int position = 0;
        public boolean allowFullScreen;

        /**
         * The adapter passes its displayMode in the position slot.
         */
        public SentryMessageViewHolder(@NonNull View itemView, Activity context, int position, View parentView, boolean isFullScreenAllowed) {
            super(itemView);
            this.itemBean = null;
            this.showBanner = false;
            this.parentView = parentView;
            this.allowFullScreen = isFullScreenAllowed;
            initViews(itemView, context, position);
        }

        public final void initViews(View itemView, Activity context, int position) {
            this.activity = context;
            this.position = position;
            this.settingItem = itemView.findViewById(R.id.settings_item);
            this.playerView = itemView.findViewById(R.id.top_view);
            // The player is set up for AI-sentry messages, and the info panel is linked to it, so
            // both views work on the same playback.
            this.playerView.setIsAiSentry(true);
            this.playerView.setActivity(activity);
            this.aiView = itemView.findViewById(R.id.ai_view);
            this.infoView = itemView.findViewById(R.id.bottom_view);
            this.infoView.setActivity(activity);
            this.infoView.setSavedInstanceState(null);
            this.infoView.setMessagePlayerView(playerView);
            // When the player reports a ready video, the info panel switches to video download
            // mode.
            playerView.setOnVideoReadyListener(this::onVideoReady);
            // The listener keeps using the activity passed in here, even if setActivity() is called later
            playerView.setFullScreenListener(new NewMessagePlayerView.FullScreenListener() {
                @Override
                public void onFullScreenOn() {
                    // The layout changes below only run when a host view was given. The
                    // orientation and scrolling changes run either way.
                    if (getParentView(SentryMessageViewHolder.this) != null) {
                        getSettingItem(SentryMessageViewHolder.this).setVisibility(View.GONE);
                        getParentView(SentryMessageViewHolder.this).setVisibility(View.GONE);
                        // The cast assumes the player's parent gives it margin-aware layout
                        // params. The margins drop to 0 so the player spans the full width.
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getPlayerView(SentryMessageViewHolder.this).getLayoutParams();
                        layoutParams.setMarginStart(0);
                        layoutParams.setMarginEnd(0);
                        getPlayerView(SentryMessageViewHolder.this).setLayoutParams(layoutParams);
                    }
                    // Vertical devices keep the current orientation and all others rotate to
                    // landscape. This reads dataHolder, so full screen needs a prior bind.
                    if(!DeviceItemHelper.isVerticalDevice(getDataHolder(SentryMessageViewHolder.this).getDeviceItem())) {
                        if (context != null) {
                            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                    }
                    // Scrolling is disabled while full screen is on and enabled again when it is
                    // off.
                    if (context instanceof AiSentryMessagePlayActivity) {
                        ((AiSentryMessagePlayActivity) context).setRecyclerViewScrollable(false);
                    }
                }

                @Override
                public void onFullScreenOff() {
                    if (getParentView(SentryMessageViewHolder.this) != null) {
                        // The settings row returns only if the last banner load made it visible.
                        getSettingItem(SentryMessageViewHolder.this).setVisibility(isBannerShown(SentryMessageViewHolder.this) ? View.VISIBLE : View.GONE);
                        getParentView(SentryMessageViewHolder.this).setVisibility(View.VISIBLE);
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getPlayerView(SentryMessageViewHolder.this).getLayoutParams();
                        // Restores the 10 dp side margins, which is 30 px on a screen with density
                        // 3.
                        layoutParams.setMarginStart(SizeUtils.dp2px(10));
                        layoutParams.setMarginEnd(SizeUtils.dp2px(10));
                        getPlayerView(SentryMessageViewHolder.this).setLayoutParams(layoutParams);
                    }
                    // Portrait is requested on every exit, even for vertical devices that never
                    // rotated, and the light status bar is set back.
                    context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    StatusBarUtil.setLightStatusBar(context, true);
                    if (context instanceof AiSentryMessagePlayActivity) {
                        ((AiSentryMessagePlayActivity) context).setRecyclerViewScrollable(true);
                    }
                }
            });
        }

        /**
         * These static accessors let the anonymous full-screen listener read the current fields of
         * this holder.
         */
        public static View getParentView(SentryMessageViewHolder holder) {
            return holder.parentView;
        }

        public static SettingItemTextViewEx getSettingItem(SentryMessageViewHolder holder) {
            return holder.settingItem;
        }

        public static boolean isBannerShown(SentryMessageViewHolder holder) {
            return holder.showBanner;
        }

        public static NewMessagePlayerView getPlayerView(SentryMessageViewHolder holder) {
            return holder.playerView;
        }

        public static MessageDataHolder getDataHolder(SentryMessageViewHolder holder) {
            return holder.dataHolder;
        }

        /**
         * 4G devices without cloud video get a toast instead of navigation. Other devices open the
         * sentry service page with the message's uuid, the id from getDeviceIdLong, and the fixed
         * arguments 2 and an empty string.
         */
        public final void onCloudServiceClick(View v) {
            if (DeviceItemHelper.is4GDevice(dataHolder.getDeviceItem()) && !isCloudVideoEnabled()) {
                Toast.makeText(activity, activity.getString(com.appbase.custom.R.string.device_not_support_cloud_service), Toast.LENGTH_SHORT).show();
                return;
            }
            TGBusiness.getAppModule().goToSentryServicePageNew(activity, itemBean.getUuid(), getDeviceIdLong(), 2, "", deviceItem);
        }

        /**
         * Local AP mode, LAN devices, and 4G devices that are not cars follow the device's
         * show_cloud_video flag; any other device counts as enabled. For example, a 4G car device
         * that is neither in AP mode nor on LAN returns true whatever its flag.
         */
        private boolean isCloudVideoEnabled() {
            if (CameraHub.getInstance().isEnableLocalApConnect() || DeviceItemHelper.isLanDevice(dataHolder.getDeviceItem())) {
                return dataHolder.getDeviceItem().show_cloud_video;
            }
            if (DeviceItemHelper.is4GDevice(dataHolder.getDeviceItem()) && !DeviceItemHelper.isCar(dataHolder.getDeviceItem())) {
                return dataHolder.getDeviceItem().show_cloud_video;
            }
            return true;
        }

        /**
         * The storage check uses this holder's deviceItem, but the action itself uses the device
         * loaded by dataHolder. A device without storage gets the cloud ability dialog instead.
         */
        private void onDownloadClick(View v) {
            if (deviceItem == null) {
                return;
            }
            if (!deviceItem.haveStorage) {
                showCloudAbilityDialog();
            } else {
                if (dataHolder.getDeviceItem() == null) {
                    TGToast.showToast(com.appbase.custom.R.string.message_device_no_found);
                    return;
                }
                TGBusiness.getAppModule().onClickServeBtn(activity, false, dataHolder.getDeviceItem(), dataHolder.getEventMessage(), false);
            }
        }

        /**
         * Opens the AI cloud page with the storage service key and its own source tag, then closes
         * the bottom dialog.
         */
        public final void onCloudStorageClick(View v) {
            TGBusiness.getAppModule().openAiCloudServicePage(activity, deviceItem, "CLOUD_SERVICE_STORAGE", "MessageDetails_DownloadShareRecording_CloudStorageButton");
            dismissDialog();
        }

        /**
         * Same as onCloudStorageClick but with an empty service key and a different source tag.
         */
        private void onSentryServiceClick(View v) {
            TGBusiness.getAppModule().openAiCloudServicePage(activity, deviceItem, "", "MessageDetails_DownloadShareRecording_AISentinel");
            dismissDialog();
        }

        private void dismissDialog() {
            if (bottomDialog != null) {
                bottomDialog.dismiss();
            }
        }

        /**
         * Uses the same storage check as onDownloadClick. Only devices with storage go on to
         * shareDevice.
         */
        private void onShareClick(View v) {
            if (deviceItem == null) {
                return;
            }
            if (!deviceItem.haveStorage) {
                showCloudAbilityDialog();
            } else {
                shareDevice();
            }
        }

        private void onBannerTipClick(View v) {
            showServiceOpenDialog();
        }

        public final void onCancelClick(View v) {
            dismissDialog();
        }

        public final void onDismissClick(View v) {
            bottomDialog.dismiss();
        }

        /**
         * The banner request is skipped when no message is bound. The three click handlers are
         * attached on every bind either way.
         */
        private void bindListeners() {
            if (itemBean != null) {
                ServiceStatusHelper.getDeviceBanner(itemBean.getUuid(), "message_detail", itemBean.getTag(), itemBean.getStart_time(), this::onBannerLoaded);
            }
            infoView.getDownloadView().setOnClickListener(this::onDownloadClick);
            infoView.getShareServiceView().setOnClickListener(this::onShareClick);
            infoView.getNavLive().setOnClickListener(this::openCamera);
        }

        /**
         * The callback delivers a raw List. Its elements are cast to DeviceBannerBean, and beans
         * that are neither message nor service tips are ignored.
         */
        @SuppressWarnings("unchecked")
        private void onBannerLoaded(List deviceBeans) {
            if (deviceBeans != null && !deviceBeans.isEmpty()) {
                for (DeviceBannerBean bean : (List<DeviceBannerBean>) deviceBeans) {
                    if (bean.isMessageTipType()) {
                        this.messageBanner = bean;
                    } else if (bean.isServiceTipType()) {
                        this.serviceBanner = bean;
                    }
                }
                if (messageBanner != null) {
                    // The settings row is shown only for devices with storage, even when a message
                    // banner exists; without a device it stays hidden.
                    if (dataHolder.mDeviceItem != null && dataHolder.mDeviceItem.haveStorage) {
                        settingItem.setVisibility(View.VISIBLE);
                        showBanner = true;
                    } else {
                        settingItem.setVisibility(View.GONE);
                        showBanner = false;
                    }
                    // The banner state is drawn into the settings row even when the row was just
                    // hidden, and taps on it open the service-open dialog.
                    NewMessageInfoView.showDeviceBannerState(activity, messageBanner, settingItem, this::onBannerTipClick);
                }
                if (serviceBanner != null) {
                    infoView.setDeviceBean(serviceBanner);
                }
                // Runs after a possible service banner, so the panel's height follows its new
                // content.
                infoView.adjustHeight();
            } else {
                // A null or empty result hides the settings row, but banner beans from earlier
                // loads stay in their fields.
                settingItem.setVisibility(View.GONE);
                showBanner = false;
            }
        }

        /**
         * Stores the message and device, then replaces the data holder. fillPage runs when the
         * holder's init calls back. Later device changes reported by the holder only update
         * this.deviceItem, not the views.
         */
        public void bind(MessageDataBean.ItemsBean item, DeviceItem deviceItem) {
            this.itemBean = item;
            this.deviceItem = deviceItem;
            this.dataHolder = new MessageDataHolder(activity);
            this.dataHolder.init(activity, position, item, deviceItem, this::fillPage);
            this.dataHolder.setOnDeviceItemChange(new MessageDataHolder.DeviceItemChangeListener() {
                @Override
                public void onDeviceItemChange(DeviceItem changedDeviceItem) {
                    updateDeviceItem(changedDeviceItem);
                }
            });
            bindListeners();
        }

        private void fillPage() {
            TGLog.i(ACTIVITY_LOG_TAG, "fillPage ...");
            // The data callback can arrive after the activity has gone, so views are not touched
            // then.
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                TGLog.i(ACTIVITY_LOG_TAG, "fillPage skip.");
                return;
            }
            int type = dataHolder.getDisplayType();
            Log.d(ACTIVITY_LOG_TAG, type + " ");
            // Location and notice messages show only the info panel. AI summary shows only the
            // player; aiView gets its data but stays hidden. Video and image show both the player
            // and the info panel. Unknown types leave visibility unchanged.
            switch (type) {
                case MessageDataHolder.DISPLAY_LOCATION:
                    playerView.setVisibility(View.GONE);
                    aiView.setVisibility(View.GONE);
                    infoView.setVisibility(View.VISIBLE);
                    infoView.refresh(dataHolder);
                    break;
                case MessageDataHolder.DISPLAY_NOTICE:
                    playerView.setVisibility(View.GONE);
                    aiView.setVisibility(View.GONE);
                    infoView.setVisibility(View.VISIBLE);
                    infoView.refresh(dataHolder);
                    break;
                case MessageDataHolder.DISPLAY_AI_SUMMARY:
                    playerView.setVisibility(View.VISIBLE);
                    aiView.setVisibility(View.GONE);
                    infoView.setVisibility(View.GONE);
                    aiView.setMessagePlayManager(dataHolder);
                    aiView.refresh();
                    playerView.refresh(dataHolder, allowFullScreen);
                    break;
                case MessageDataHolder.DISPLAY_VIDEO:
                case MessageDataHolder.DISPLAY_IMAGE:
                    playerView.setVisibility(View.VISIBLE);
                    aiView.setVisibility(View.GONE);
                    infoView.setVisibility(View.VISIBLE);
                    infoView.refresh(dataHolder);
                    playerView.refresh(dataHolder, allowFullScreen);
                    break;
                default:
                    break;
            }
        }

        /**
         * Opens the live camera for the device loaded by the data holder, not the holder's own
         * deviceItem. It returns quietly when either is missing.
         */
        private void openCamera(View v) {
            if (dataHolder == null) {
                return;
            }
            DeviceItem deviceItem = dataHolder.mDeviceItem;
            if (deviceItem == null) {
                return;
            }
            TGBusiness.getAppModule().openCameraDevice(v.getContext(), 1, deviceItem);
        }

        /**
         * A visible player handles back itself; otherwise the data holder finishes the page for
         * this activity.
         */
        public void onBackPressed() {
            if (playerView.getVisibility() == View.VISIBLE) {
                playerView.onBackPressed();
            } else {
                dataHolder.finishPage(activity);
            }
        }

        /**
         * Only a visible player is resumed. EnvironmentProxy.initStatic runs on every resume.
         */
        public void onResume() {
            if (playerView != null && playerView.getVisibility() == View.VISIBLE) {
                playerView.resume();
            }
            if (infoView != null) {
                infoView.onResume();
            }
            EnvironmentProxy.initStatic();
        }

        public void onPause() {
            TGLog.i(ACTIVITY_LOG_TAG, "onPause");
            if (infoView != null) {
                infoView.onPause();
            }
            // Pause and destroy only touch the player while it is visible, which covers the
            // display types in which fillPage refreshed it.
            if (playerView.getVisibility() == View.VISIBLE) {
                playerView.pause();
            }
        }

        /**
         * Called from the adapter's onViewRecycled. It clears itemBean before tearing down the
         * views.
         */
        public void onDestroy() {
            TGLog.i(ACTIVITY_LOG_TAG, "onDestroy");
            this.itemBean = null;
            if (infoView != null) {
                infoView.onDestroy();
            }
            if (playerView.getVisibility() == View.VISIBLE) {
                playerView.destroy();
            }
        }


        public final void onVideoReady() {
            infoView.switchToVideoDownloadMode();
        }

        /**
         * Re-initialises the existing data holder from the intent and redraws through refreshPage,
         * so a prior bind is required.
         */
        public void onNewIntent(Intent intent) {
            if (intent != null) {
                TGLog.i(ACTIVITY_LOG_TAG, "onNewIntent intent = " + intent.getExtras());
            }
            dataHolder.init(intent, this::refreshPage);
        }

        /**
         * Later dialogs, navigation and fillPage's liveness check use the new activity.
         */
        public void setActivity(Activity activity) {
            this.activity = activity;
        }

        public final void refreshPage() {
            fillPage();
        }

        /**
         * Each button in the dialog is shown as supported only if the device lists the matching
         * service. With no device, the layout's default support flags stay in place.
         */
        private void showServiceOpenDialog() {
            View dialogView = LayoutInflater.from(activity).inflate(R.layout.layout_open_service, null);
            dialogView.findViewById(R.id.tv_cancel).setOnClickListener(this::onCancelClick);
            TGServiceOpenView layout = (TGServiceOpenViewEx) dialogView.findViewById(R.id.cloud_service_open);
            layout.getCloudView().setOnClickListener(this::onCloudStorageClick);
            layout.getSentryView().setOnClickListener(this::onSentryServiceClick);
            if (deviceItem != null) {
                IconEntranceBean storageService = deviceItem.findService("CLOUD_SERVICE_STORAGE");
                IconEntranceBean aiService = deviceItem.findService("CLOUD_SERVICE_AI_SUMMARY");
                layout.setCloudServiceSupport(storageService != null);
                layout.setAiSentrySupport(aiService != null);
            }
            showDialog(dialogView);
        }

        /**
         * Falls back to id 0 and the message's uuid when no device is loaded or the device's uuid
         * is empty. For example, a null device gives id 0 and itemBean's uuid.
         */
        private void shareDevice() {
            DeviceItem item = dataHolder.getDeviceItem();
            long id = item == null? 0 : item.id;
            String uuid = item == null? "" : item.uuid;
            if (StringUtils.isEmpty(uuid)) {
                uuid = itemBean.getUuid();
            }
            TGBusiness.getAppModule().shareDevice(activity, id, uuid);
        }

        /**
         * The loaded device picks the layout. A missing device, or one with storage, gets the
         * open-service dialog wired to onCloudServiceClick. A device without storage gets the
         * not-supported dialog, whose button only dismisses it.
         */
        private void showCloudAbilityDialog() {
            View dialogView;
            if (dataHolder == null || dataHolder.getDeviceItem() == null || dataHolder.getDeviceItem().haveStorage) {
                dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_open_service, null);
                dialogView.findViewById(R.id.tv_open).setOnClickListener(this::onCloudServiceClick);
            } else {
                dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_not_cloud_ability, null);
                dialogView.findViewById(R.id.tv_open).setOnClickListener(this::onDismissClick);
            }
            showDialog(dialogView);
        }

        /**
         * A new dialog is built only when none is showing, so a request made while one is open is
         * ignored. A dismissed dialog is replaced on the next request.
         */
        private void showDialog(View dialogView) {
            if (bottomDialog == null || !bottomDialog.isShowing()) {
                bottomDialog = new BottomFullDialog(activity, dialogView);
                bottomDialog.setCancelable(true);
                bottomDialog.setOnTouchDismiss(false);
                bottomDialog.setCanceledOnTouchOutside(true);
                bottomDialog.show();
            }
        }

        /**
         * Prefers the message's device_id, then the device's id, then "0"; an id that does not
         * parse also gives 0. For example, an empty device_id with a device id of 42 yields "42",
         * which parses to 42.
         */
        public final long getDeviceIdLong() {
            String id = itemBean.getDevice_id();
            if (StringUtils.isEmpty(id)) {
                id = deviceItem == null ? "0" : String.valueOf(deviceItem.id);
            }
            long deviceId = 0l;
            try {
                deviceId =  Long.parseLong(id);
            } catch (NumberFormatException e) {
            }
            return deviceId;
        }

        /**
         * Called when the data holder reports a changed device. Only the field changes, so the
         * views keep their current content.
         */
        public void updateDeviceItem(DeviceItem deviceItem) {
            this.deviceItem = deviceItem;
        }
    }
}
