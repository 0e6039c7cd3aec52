/*
 * Builds and binds the rows of a RecyclerView device list. onCreateViewHolder picks a holder from
 * the view type: native ads, a highlight "theater" card, device cards in normal or TV layout,
 * passive-device cards, and an add-device button. onViewHolderBind fills device cards from the
 * DeviceItem, from a FirmwareUpgrade record kept in ObjectBox, and from local or remote preview
 * images. Asynchronous image callbacks and delayed tasks check the image_load_tag or the adapter
 * position first, so a recycled holder does not show another device. Fields such as mList,
 * mContext, radius, isLocal, mDoorbellMaps and the click listeners come from the inherited
 * DeviceAdapter.
 */
package com.tg.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.appbase.custom.R;
import com.appbase.custom.base.DeviceNoticeBean;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.dotview.DotTextView;
import com.zaldefen.helper.BatteryHelper;
import com.zaldefen.view.HibernateCountdownView;
import com.ixdevex.icam.core.common.util.ColorUtils;
import com.ixdevex.icam.core.widget.dialog.AppAlertDialog;
import com.ixdevex.icam.core.widget.dialog.AppDialog;
import com.ixdevex.icam.data.device_highlight.bean.HighLightBean;
import com.ixdevex.icam.feat.advert.AdInfo;
import com.ixdevex.icam.feat.advert.TGNativeAdBean;
import com.ixdevex.icam.feat.advert.TGNativeAdDislikeListener;
import com.ixdevex.icam.feat.advert_topon.TGNativeView;
import com.ixdevex.icam.feat.device.homepage.highlight.HighlightHomepageActivity;
import com.joooonho.SelectableRoundedImageView;
import com.magicindicator.buildins.UIUtil;
import com.noober.background.drawable.DrawableCreator;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.feature.video.call.configure.DeviceCallSwitch;
import com.brirolin.feature.video.call.dispatch.VideoChatRequestDistribution;
import com.tg.app.activity.DeviceUpdateActivity;
import com.tg.app.activity.device.list.DeviceListFragment;
import com.tg.app.bean.FirmwareUpgrade;
import com.tg.app.bean.FirmwareUpgrade_;
import com.tg.app.bean.LocalThumbnail;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.AdHelper;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.TGGlobalConfigHelper;
import com.tg.app.util.LocalThumbnailUtils;
import com.tg.app.util.LogUtils;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.app.util.ViewUtils;
import com.tg.app.widget.CommItemDecoration;
import com.tg.app.widget.HorizontalServiceStatusList;
import com.tg.app.widget.PrePositionDialog;
import com.tg.app.widget.ServiceStatusItem;
import com.tg.appcommon.android.AbAppUtil;
import com.tg.appcommon.android.ImageUtils;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGResources;
import com.tg.appcommon.transform.BlurTransformation;
import com.tg.data.bean.DeviceFeature;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.bean.LatestVideo;
import com.tg.data.bean.TheaterEntrance;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.helper.DeviceTypeStorage;
import com.tg.data.http.entity.IconEntranceBean;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.data.http.entity.ServiceStatusBean;
import com.tg.data.http.entity.ServiceStatusData;
import com.tg.message.helper.AdCloseHelper;
import com.tg.message.helper.NativeAdHelper;
import com.tg.message.helper.TGAdDeviceListNative;

import io.objectbox.Box;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

/**
 * 设备列表适配器
 */
public class DeviceListAdapter extends DeviceAdapter {

    public static final String TAG = "DeviceListAdapter";
    public boolean isTvMode = false;
    /**
     * These are dp values held in static fields. Each constructor overwrites them from the current
     * screen, so every adapter instance shares the most recently computed sizes. IMAGE_WIDTH later
     * sets the doorbell preview height (IMAGE_WIDTH + 70 dp).
     */
    public static int IMAGE_WIDTH = 110;
    public static int IMAGE_HEIGHT = 80;

    public DeviceListAdapter(Context context, List<DeviceItem> list) {
        super(context, list);
        // The card style comes from a resource integer. It is replaced by the user-customized page
        // style only when resource redirection and the UI-customize switch are both on.
        int card_style = context.getResources().getInteger(R.integer.layout_brirolin_global_home_page_device_card_style);
        if (TGResources.isRedirectEnabled() && TGResources.readUiCustomizeSwitch(context)) {
            card_style = TGResources.readDeviceListPageStyle(context);
        }
        // Available width in pixels is the screen width minus 60 dp. For example, a 1080 px screen
        // at density 3 gives 1080 − 180 = 900 px.
        int width = TGApplicationBase.getApplication().getResources().getDisplayMetrics().widthPixels - DimenUtil.dp2px(TGApplicationBase.getApplicationContext(), 60);
        // The pixel width is converted back to dp and split into three. In the example, 900 px
        // becomes 300 dp, and IMAGE_WIDTH becomes 100.
        IMAGE_WIDTH = DimenUtil.px2dp(TGApplicationBase.getApplicationContext(), width) / 3;
        // The preview dimension in pixels loses 10 dp. The next line converts the result to dp and
        // halves it to get IMAGE_HEIGHT.
        int h = (int) mContext.getResources().getDimension(R.dimen.device_list_preview) - DimenUtil.dp2px(TGApplicationBase.getApplicationContext(), 10);
        IMAGE_HEIGHT = DimenUtil.px2dp(TGApplicationBase.getApplicationContext(), h) / 2;
        // Any non-zero card style selects TV mode. TV mode changes the inflated layouts, the
        // corner radius, and several background drawables.
        isTvMode = card_style != 0;
        //TV模式下使用小圆角
        int defaultTvCorner = R.dimen.global_customize_fixed_global_rounded_radius_small;
        if (isTvMode) {
            try {
                // getDimension returns pixels, and the cast truncates the fraction. The next lines
                // turn this into dp, because setCornerRadiiDP takes dp values.
                radius = (int) context.getResources().getDimension(defaultTvCorner);
                float mDensityDpi = context.getResources().getDisplayMetrics().density;
                // Integer pixels divided by a float density gives a float, which is rounded up.
                // For example, 10 px at density 3 gives 3.33, and ceil makes it 4 dp. If anything
                // throws, radius keeps the value it already had.
                radius = (int) Math.ceil(radius / mDensityDpi);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * The base hook returns the regular global radius dimension. The TV-mode radius set in the
     * constructor uses the small variant instead.
     */
    @Override
    public int roundRadiusResId() {
        return R.dimen.global_customize_fixed_global_rounded_radius;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position, @NonNull List<Object> payloads) {
        // Without payloads this is a full bind, which passes bindViews=true through the
        // two-argument overload. Any payload triggers a partial rebind with bindViews=false. The
        // payload contents are never read. bindViews only reaches setPassiveDeviceCountDown
        // through updatePassiveState.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            onViewHolderBind(holder, position, false);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Views are inflated with a null parent, so each holder constructor sets its own
        // LayoutParams. Types 1 and 8 share the device card. Type 6 uses the same card but passes
        // true, which starts the battery icon visible. Types 7 and 4 both build
        // PassiveDeviceViewHolder with different layouts. Any other type gets the add-device row.
        if (viewType == 9) {
            View view = LayoutInflater.from(mContext).inflate(com.tg.app.R.layout.layout_device_ad_item, null);
            return new AdViewHolder(view);
        } else if (viewType == 16) {
            View view = LayoutInflater.from(mContext).inflate(com.tg.app.R.layout.layout_device_item_highlight, null);
            return new TheaterViewHolder(view);
        } else if (viewType == 1 || viewType == 8) {
            View view = LayoutInflater.from(mContext).inflate(isTvMode ? com.tg.app.R.layout.layout_device_item_tv_mode : com.tg.app.R.layout.layout_device_item, null);
            return new DeviceViewHolder(view, false);
        } else if (viewType == 7) {
            View view = LayoutInflater.from(mContext).inflate(com.tg.app.R.layout.layout_device_item_passive, null);
            return new PassiveDeviceViewHolder(view);
        } else if (viewType == 6) {
            View view = LayoutInflater.from(mContext).inflate(isTvMode ? com.tg.app.R.layout.layout_device_item_tv_mode : com.tg.app.R.layout.layout_device_item, null);
            return new DeviceViewHolder(view, true);
        } else if (viewType == 4) {
            View view = LayoutInflater.from(mContext).inflate(com.tg.app.R.layout.layout_device_item_lockbell, null);
            return new PassiveDeviceViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(com.tg.app.R.layout.layout_addmore_device, null);
            return new AddViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        onViewHolderBind(holder, position, true);
    }

    /**
     * This is the shared bind path for full and partial binds. Each branch checks the position
     * against mList first, because RecyclerView may pass a position that no longer exists after
     * the list shrinks.
     */
    public void onViewHolderBind(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position, boolean bindViews) {
        if (holder instanceof AdViewHolder) {
            if (position < 0 || position >= mList.size()) {
                return;
            }
            DeviceItem item = mList.get(position);
            bindAdViewHolder(item, holder, position);
        }
        // This is a separate if, not an else-if. An ad holder is neither a theater nor a device
        // holder, so after bindAdViewHolder it also reaches the final else, which only logs it.
        if (holder instanceof TheaterViewHolder) {
            if (position < 0 || position >= mList.size()) {
                return;
            }
            DeviceItem item = mList.get(position);
            bindTheaterViewHolder(item, holder, position);
        } else if (holder instanceof DeviceViewHolder) {
            if (position < 0 || position >= mList.size()) {
                return;
            }
            //升级会刷新的逻辑
            DeviceItem item = mList.get(position);
            // The upgrade record is looked up by device id, and only the first match is used. When
            // the box is unavailable, no record is found and the card is bound as if no upgrade
            // were running.
            Box<FirmwareUpgrade> firmwareUpgradeBox = ObjectBoxUtil.getFirmwareUpgrade();
            FirmwareUpgrade firmwareUpgrade = null;
            if (firmwareUpgradeBox != null) {
                firmwareUpgrade = firmwareUpgradeBox.query().equal(FirmwareUpgrade_.deviceId, item.id).build().findFirst();
            }

            // The record is copied into a final local so the later doorbell branch and
            // updateUpgradeStatus see the same lookup result.
            final FirmwareUpgrade finalFirmwareUpgrade = firmwareUpgrade;
            DeviceViewHolder deviceHolder = (DeviceViewHolder) holder;
            // The log runs after layout, so it reports the measured size of the preview area
            // rather than the zero size it has during bind.
            deviceHolder.previewLayout.post(() -> {
                TGLog.i("ImageCropByW", "5currentWidth = " + deviceHolder.previewLayout.getMeasuredWidth() + "currentHeight = " + deviceHolder.previewLayout.getMeasuredHeight());
            });
            deviceHolder.deviceNameText.setText(item.name);

            TGLog.i(TAG, "deviceUpdateItem  onBindViewHolder item.id: " + item.id + " is_upgrade :" + item.is_upgrade + " update_status:" + item.update_status);
            TGLog.i(TAG, "visibility: " + deviceHolder.customIconLayout.getVisibility() + ", name = " + item.name);

            //客服入口
            if (deviceHolder.customIconLayout != null) {
                //顾客服务点击监听
                deviceHolder.customIconLayout.setOnClickListener(v -> onCustomerServiceClick(item, v));
                //显示未读消息数
                boolean serverAvailable = DeviceTypeStorage.showCustomerServer(mContext, item.uuid);
                // The customer-service entry is shown per device uuid from stored flags. The
                // unread dot appears only for a positive stored count, so zero or negative counts
                // hide it.
                deviceHolder.customIconLayout.setVisibility(serverAvailable ? View.VISIBLE : View.GONE);
                if (serverAvailable && deviceHolder.customItemDotView != null) {
                    int unReadCount = DeviceTypeStorage.getUnReadCount(mContext, item.uuid);
                    deviceHolder.customItemDotView.setVisibility(unReadCount > 0 ? View.VISIBLE : View.GONE);
                    if (unReadCount > 0) {
                        deviceHolder.customItemDotView.setTipsCount(unReadCount);
                    }
                }
            }

            // With an upgrade record, the card shows the upgrade panel, and showUpgradeProgress
            // clears the preview, more, and car button listeners. The service and preview
            // listeners below are skipped in that case. Offline devices additionally get the
            // offline or closed mask.
            if (firmwareUpgrade != null) {
                showUpgradeProgress(item, firmwareUpgradeBox, firmwareUpgrade, deviceHolder);
                if (!item.isOnline()) {
                    updateOfflineState(item, deviceHolder);
                }
            } else {
                // Every service badge gets a click handler here, even if it stays hidden. The
                // handlers read the view tag that the show*Service methods set later in this bind,
                // through updateServiceIconsOf.
                View.OnClickListener serviceClickListener;
                serviceClickListener = v -> onSimServiceClick(deviceHolder, item, v);
                if (deviceHolder.state4GGroup != null) {
                    deviceHolder.state4GGroup.setOnClickListener(serviceClickListener);
                }
                serviceClickListener = v -> onWxVoipBuyClick(item, v);
                if (deviceHolder.stateWeChatGroup != null) {
                    deviceHolder.stateWeChatGroup.setOnClickListener(serviceClickListener);
                }

                serviceClickListener = v -> onCarServiceClick(deviceHolder, item, v);
                if (deviceHolder.stateCarGroup != null) {
                    deviceHolder.stateCarGroup.setOnClickListener(serviceClickListener);
                }

                serviceClickListener = v -> onAiServiceClick(deviceHolder, item, v);
                if (deviceHolder.stateAiGroup != null) {
                    deviceHolder.stateAiGroup.setOnClickListener(serviceClickListener);
                }

                serviceClickListener = v -> onCloudServiceClick(deviceHolder, item, v);
                if (deviceHolder.stateCloudGroup != null) {
                    deviceHolder.stateCloudGroup.setOnClickListener(serviceClickListener);
                }

                deviceHolder.deviceNameText.setOnClickListener(v -> onDeviceClick(item, position, v));
                deviceHolder.previewImage.setOnClickListener(v -> onPreviewClick(item, deviceHolder, position, v));
                if (deviceHolder.settingButton != null) {
                    deviceHolder.settingButton.setOnClickListener(v -> onMenuClick(position, v));
                }

                LocalThumbnail localThumbnail = LocalThumbnailUtils.getInstance().getLocalThumbnail(item.uuid);
                TGLog.d(TAG, "localThumbnail = " + localThumbnail + ", uuid = " + item.uuid + ", name = " + item.name);
                //reset img tag
                deviceHolder.previewImage.setTag(com.module.appcommon.R.id.image_load_tag, "");
                // In local mode only a cached thumbnail is shown, and only for devices that are
                // not passive and not feeders. The status icon, car functions and more button are
                // hidden. The early return skips everything below, including battery, service
                // badges, the offline mask and the upgrade panel.
                if (isLocal) {
                    deviceHolder.statusImage.setVisibility(View.GONE);
                    if (!DeviceHelper.isPassiveLockBell(item) && !DeviceHelper.isPassiveDoorBellDevice(item) && !DeviceItemHelper.isSimpleFeedDevice(item)) {
                        if (localThumbnail != null) {
                            deviceHolder.previewImage.setTag(com.module.appcommon.R.id.image_load_tag, item.uuid);
                            ImageUtils.loadImage(mContext, deviceHolder.previewImage, localThumbnail.bitmap, false, false, bitmap -> applyBitmapToView(deviceHolder, item, bitmap));
                        }
                    }
                    deviceHolder.carFunctionLayout.setVisibility(View.GONE);
                    deviceHolder.moreButton.setVisibility(View.GONE);
                    return;
                } else {
                    // The offline or closed mask is applied first. The showOffline calculation
                    // further down resets the visibility of the same three views.
                    updateOfflineState(item, deviceHolder);

                    //未激活或者没有开通4G
                    if (item.actived != 2 && StringUtils.isEmpty(item.iccid)) {
                        deviceHolder.previewImage.setImageResource(R.drawable.light_gray2_rounded_bg);
                    } else if (DeviceHelper.isPassiveLockBell(item) || DeviceHelper.isPassiveDoorBellDevice(item) || DeviceItemHelper.isSimpleFeedDevice(item)) {
                        // 被动设备和喂食器在后面单独设置封面
                    } else if (DeviceHelper.isCar(item) && item.isOversea()) {
                        // Overseas car devices get a map placeholder. Low-power cars get their own
                        // background. Neither type loads a remote image.
                        deviceHolder.previewImage.setImageResource(com.tg.app.R.mipmap.drive_map_default);
                    } else if (DeviceHelper.isLowPowerCar(item)) {
                        deviceHolder.previewImage.setImageResource(com.tg.app.R.drawable.low_power_car_bg_default);
                    } else if (!TextUtils.isEmpty(item.image_path)) {
                        // A device counts as offline for image styling when it is either offline
                        // or switched off. Car devices get the twelve-hour styling flag passed to
                        // ImageUtils.
                        boolean isCameraOffline = item.is_online == 0 || item.is_open == 0;
                        boolean isTwelveHourCarDevice = DeviceHelper.isCar(item);
                        // The cached thumbnail is used only when it is newer than item.start_time.
                        // For example, a thumbnail with updatedAt 500 and a start_time of 400 is
                        // shown; with updatedAt 300 the code falls to the remote path.
                        if (localThumbnail != null && localThumbnail.bitmap != null && localThumbnail.updatedAt > item.start_time) {
                            Bitmap finalRotationBitmap = getRotationBitmap(localThumbnail.bitmap, item);
                            TGLog.d(TAG, "xxxx localThumbnail = " + localThumbnail + ", uuid = " + item.uuid + ", name = " + item.name);
                            deviceHolder.previewImage.setTag(com.module.appcommon.R.id.image_load_tag, item.uuid);
                            // The rotated bitmap goes through ImageUtils, and the result is
                            // applied by applyThumbnailBitmap only if the tag still matches this
                            // uuid.
                            ImageUtils.loadImage(mContext, deviceHolder.previewImage, finalRotationBitmap, isCameraOffline, isTwelveHourCarDevice, bitmap -> applyThumbnailBitmap(deviceHolder, item, isTwelveHourCarDevice, bitmap));
                        } else {
                            // On this path a placeholder or stale cached bitmap is shown first.
                            // Then, unless the device is an overseas car, the remote image_path
                            // load is started, and its callback can replace the picture.
                            if (localThumbnail == null) {
                                TGLog.d(TAG, "xxxx localThumbnail = null ");
                                if (DeviceHelper.isCar(item) && item.isOversea()) {
                                    deviceHolder.previewImage.setImageResource(com.module.appcommon.R.mipmap.drive_map_default);
                                } else {
                                    deviceHolder.previewImage.setImageResource(com.module.appcommon.R.mipmap.video_play_back_default_bg);
                                }
                            } else if (localThumbnail.bitmap != null) {
                                //加载直播的截图
                                Bitmap bmp = getRotationBitmap(localThumbnail.bitmap, item);
                                if (DeviceItemHelper.isVerticalDevice(item)) {
                                    // Vertical devices are cropped by width to 16:9 so they fill
                                    // the card. If the crop returns null, the rotated bitmap is
                                    // used unchanged.
                                    Bitmap croppedBitmap = ImageUtils.ImageCropByW(bmp, false, 16, 9);
                                    if (croppedBitmap != null) {
                                        bmp = croppedBitmap;
                                    }
                                }
                                TGLog.i("ImageCropByW", "2w = " + bmp.getWidth() + " h = " + bmp.getHeight());
                                // This load has no callback and sets no tag. The remote load right
                                // after it sets the tag and may replace this image when it
                                // arrives.
                                ImageUtils.loadImage(mContext, deviceHolder.previewImage, bmp, isCameraOffline, isTwelveHourCarDevice);
                                TGLog.d(TAG, "xxxx11 localThumbnail = " + localThumbnail + ", uuid = " + item.uuid + ", name = " + item.name);
                            }

                            if (DeviceHelper.isCar(item) && item.isOversea()) {
                                deviceHolder.previewImage.setImageResource(com.module.appcommon.R.mipmap.drive_map_default);
                            } else {
                                TGLog.d(TAG, "xxxx22 localThumbnail = " + localThumbnail + ", uuid = " + item.uuid + ", item.image_path = " + item.image_path + ", name = " + item.name);
                                //加载服务给的图片
                                deviceHolder.previewImage.setTag(com.module.appcommon.R.id.image_load_tag, item.uuid);
                                // The remote image callback caches the bitmap locally. It also
                                // rotates or crops the image for vertical and rotated lockbell
                                // devices.
                                ImageUtils.loadImage(mContext, deviceHolder.previewImage, item.image_path, isCameraOffline, isTwelveHourCarDevice, bitmap -> applyRemoteBitmap(localThumbnail, item, deviceHolder, bitmap));
                            }
                        }
                    }
                }

                deviceHolder.fourGDeviceText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The 4G activation layout's text opens activation tips. Its visibility is
                        // decided near the end of this method.
                        show4GActivatedTips(item, mContext);
                    }
                });

                deviceHolder.moreButton.setOnClickListener(v -> onMoreClick(item, v));
                deviceHolder.carLocalButton.setOnClickListener(v -> onLocalListClick(position, v));
                deviceHolder.carConnectNetworkButton.setOnClickListener(v -> onSettingClick(position, v));
            }
            // Battery indicators, car functions, corners, and the name bar are reset here, because
            // the holder may still carry another device's state. The device-type rules below turn
            // them back on where needed.
            deviceHolder.lowBatteryIcon.setVisibility(View.GONE);
            if (deviceHolder.lowBatteryLine != null) {
                deviceHolder.lowBatteryLine.setVisibility(View.GONE);
            }

            deviceHolder.carFunctionLayout.setVisibility(View.GONE);

            // All four corners get the adapter radius by default. updateCornerStyle squares the
            // bottom corners for car cards outside TV mode.
            deviceHolder.previewImage.setCornerRadiiDP(radius, radius, radius, radius);
            deviceHolder.deviceNameText.setBackgroundResource(isTvMode ? com.tg.app.R.drawable.shape_device_list_item_name_bg_tv_mode : com.tg.app.R.drawable.shape_device_list_item_name_bg_r20);
            deviceHolder.deviceNameText.setTextColor(Color.WHITE);
            deviceHolder.previewImage.setVisibility(View.VISIBLE);

            DeviceNoticeBean deviceNotice = item.getDevice_notice();
            View.OnClickListener onClickListener = v -> onAlertClick(deviceNotice, item, deviceHolder, v);

            if (!isLocal) {
                // Car devices get the car corner style. A battery or solar car also gets the
                // battery indicator, set from its charging flag and qoe value.
                if (DeviceTypeHelper.isCar(item.device_type)) {
                    updateCornerStyle(deviceHolder, item);
                    if (DeviceTypeHelper.isBatteryDevice(item.device_type) || DeviceHelper.isSolar(item)) {
                        deviceHolder.lowBatteryIcon.setVisibility(View.VISIBLE);
                        if (deviceHolder.lowBatteryLine != null) {
                            deviceHolder.lowBatteryLine.setVisibility(View.VISIBLE);
                        }
                        BatteryHelper.setBattery(deviceHolder.lowBatteryIcon, item.charging, item.qoe, DeviceHelper.isPassiveDevice(item));
                    }
                } else if (DeviceListFragment.shouldRequestMessageForDevice(item)) {
                    if (DeviceTypeHelper.isBatteryDevice(item.device_type) || DeviceHelper.isSolar(item)) {
                        deviceHolder.lowBatteryIcon.setVisibility(View.VISIBLE);
                        if (deviceHolder.lowBatteryLine != null) {
                            deviceHolder.lowBatteryLine.setVisibility(View.VISIBLE);
                        }
                    }
                    deviceHolder.deviceNameText.setBackgroundColor(Color.WHITE);
                    deviceHolder.deviceNameText.setTextColor(mContext.getResources().getColor(R.color.text_default_color));
                    deviceHolder.previewImage.setVisibility(View.VISIBLE);
                    if (deviceHolder instanceof DoorbellViewHolder) {
                        String doorbellId = String.valueOf(item.id);
                        DoorbellViewHolder doorbellHolder = ((DoorbellViewHolder) deviceHolder);
                        MessageDataBean data = null;
                        // Doorbell events are shown only when an event map exists and no upgrade
                        // is running. Passive doorbells and lockbells never show the event list or
                        // the empty view.
                        if (mDoorbellMaps != null && finalFirmwareUpgrade == null) {
                            data = mDoorbellMaps.get(doorbellId);
                            if (data == null || data.getItems() == null || data.getItems().isEmpty()) {
                                doorbellHolder.doorbellEventList.setVisibility(View.GONE);
                                if (DeviceHelper.isPassiveDoorBellDevice(item) || DeviceHelper.isPassiveLockBell(item)) {
                                    doorbellHolder.doorbellEmptyView.setVisibility(View.GONE);
                                } else {
                                    doorbellHolder.doorbellEmptyView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                doorbellHolder.doorbellEventList.setVisibility(View.VISIBLE);
                                doorbellHolder.doorbellEmptyView.setVisibility(View.GONE);
                                if (DeviceHelper.isPassiveDoorBellDevice(item) || DeviceHelper.isPassiveLockBell(item)) {
                                    doorbellHolder.doorbellEventList.setVisibility(View.GONE);
                                }
                                // This runs only while the event list has no adapter.
                                // setupDoorbellList adds two item decorations on each call, so
                                // running it again on the same list would stack spacing.
                                if (doorbellHolder.doorbellEventList.getAdapter() == null) {
                                    if (DeviceListFragment.shouldRequestMessageForDevice(item)) {
                                        setupDoorbellList(item, doorbellHolder.doorbellEventList);
                                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) doorbellHolder.previewLayout.getLayoutParams();
                                        // The preview grows to IMAGE_WIDTH + 70 dp to fit the
                                        // event grid. With IMAGE_WIDTH 100 at density 3, that is
                                        // 170 dp, or 510 px.
                                        layoutParams.height = DimenUtil.dp2px(TGApplicationBase.getApplicationContext(), IMAGE_WIDTH + 70);
                                        doorbellHolder.previewLayout.setLayoutParams(layoutParams);
                                    } else {
                                        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                                        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
                                        doorbellHolder.doorbellEventList.setLayoutManager(layoutManager);
                                    }
                                }
                                // Item clicks on the event list are bound to the current message
                                // data every bind, even when the layout manager was already set.
                                setOnDoorBellItemClickListener(doorbellHolder.doorbellEventList, data, item, 0);
                            }
                        } else if (finalFirmwareUpgrade != null) {
                            // While an upgrade runs, doorbell cards hide their events and fall
                            // back to the plain preview with a white name on a transparent bar.
                            doorbellHolder.doorbellEventList.setVisibility(View.GONE);
                            deviceHolder.previewImage.setVisibility(View.VISIBLE);
                            deviceHolder.deviceNameText.setTextColor(Color.WHITE);
                            deviceHolder.deviceNameText.setBackgroundColor(Color.TRANSPARENT);
                        }
                    } else if (DeviceHelper.isLpLockBell(item)) {
                        deviceHolder.previewImage.setVisibility(View.VISIBLE);
                        deviceHolder.deviceNameText.setTextColor(Color.WHITE);
                        deviceHolder.deviceNameText.setBackgroundColor(Color.TRANSPARENT);
                    }
                } else {
                    if (DeviceTypeHelper.isBatteryDevice(item.device_type) || DeviceHelper.isSolar(item)) {
                        deviceHolder.lowBatteryIcon.setVisibility(View.VISIBLE);
                        if (deviceHolder.lowBatteryLine != null) {
                            deviceHolder.lowBatteryLine.setVisibility(View.VISIBLE);
                        }
                        BatteryHelper.setBattery(deviceHolder.lowBatteryIcon, item.charging, item.qoe, DeviceHelper.isPassiveDevice(item));
                    }
                }

                // An expired SIM on an online, switched-on, non-car 4G device gets the offline
                // icon and "service expired" text. The visibility of these views is decided again
                // from showOffline further down.
                if (DeviceTypeHelper.is4GDevice(item.device_type) && !DeviceTypeHelper.isCar(item.device_type) && DeviceHelper.is4GExpired(item, false) && item.is_open != 0 && item.is_online == 1) {
                    deviceHolder.statusImage.setVisibility(View.VISIBLE);
                    // The mask's minimum size copies the preview area's current size. On a first
                    // bind before layout this is 0.
                    deviceHolder.maskView.setMinimumHeight(deviceHolder.previewLayout.getHeight());
                    deviceHolder.maskView.setMinimumWidth(deviceHolder.previewLayout.getWidth());
                    deviceHolder.maskView.setVisibility(View.VISIBLE);
                    deviceHolder.statusImage.setBackground(ContextCompat.getDrawable(mContext, com.tg.app.R.mipmap.icon_device_list_offline));
                    deviceHolder.offlineText.setVisibility(View.VISIBLE);
                    deviceHolder.offlineText.setText(R.string.sim_service_expired);
                }

                if (DeviceListFragment.shouldRequestMessageForDevice(item)) {
                    // The more button gets a red-dot variant when the device has a notice (notice
                    // == 1) or call-setting tips are pending. Message cards use the black icon
                    // set; other cards use the default set.
                    if (item.notice == 1 || DeviceCallSwitch.create(item.uuid).shouldShowCallSettingTips(mContext)) {
                        deviceHolder.moreButton.setImageResource(com.tg.app.R.drawable.ic_dot_vertical_black_red);
                    } else {
                        deviceHolder.moreButton.setImageResource(com.tg.app.R.drawable.ic_dot_vertical_black);
                    }
                } else {
                    if (item.notice == 1 || DeviceCallSwitch.create(item.uuid).shouldShowCallSettingTips(mContext)) {
                        deviceHolder.moreButton.setImageResource(com.tg.app.R.drawable.ic_dot_vertical_red);
                    } else {
                        deviceHolder.moreButton.setImageResource(com.tg.app.R.drawable.ic_dot_vertical);
                    }
                    if (item.notice == 1 || DeviceCallSwitch.create(item.uuid).shouldShowCallSettingTips(mContext)) {
                        deviceHolder.moreButton.setImageResource(com.tg.app.R.drawable.ic_dot_vertical_red);
                    } else {
                        deviceHolder.moreButton.setImageResource(com.tg.app.R.drawable.ic_dot_vertical);
                    }
                }

                if (DeviceTypeHelper.isCar(item.device_type)) {
                    // Car cards and other cards use different mask shapes outside TV mode. In TV
                    // mode they share one shape.
                    deviceHolder.maskView.setBackgroundResource(isTvMode ? com.tg.app.R.drawable.shape_mask_list_mode_tv_mode : com.tg.app.R.drawable.shape_mask_list_mode);
                } else {
                    deviceHolder.maskView.setBackgroundResource(isTvMode ? com.tg.app.R.drawable.shape_mask_list_mode_tv_mode : com.tg.app.R.drawable.shape_mask_list_mode_all);
                }

                // Battery or solar devices always end with the indicator visible and its level
                // set, whichever branch ran above.
                if (DeviceTypeHelper.isBatteryDevice(item.device_type) || DeviceHelper.isSolar(item)) {
                    deviceHolder.lowBatteryIcon.setVisibility(View.VISIBLE);
                    if (deviceHolder.lowBatteryLine != null) {
                        deviceHolder.lowBatteryLine.setVisibility(View.VISIBLE);
                    }
                    BatteryHelper.setBattery(deviceHolder.lowBatteryIcon, item.charging, item.qoe, DeviceHelper.isPassiveDevice(item));
                }

                // Low-power lockbells override the more-button icon chosen above. In TV mode, with
                // no notice, they show the add-camera entry icon.
                if (DeviceHelper.isLpLockBell(item)) {
                    if (item.notice == 1 || DeviceCallSwitch.create(item.uuid).shouldShowCallSettingTips(mContext)) {
                        deviceHolder.moreButton.setImageResource(isTvMode ? com.tg.app.R.drawable.ic_dot_vertical_red : com.tg.app.R.drawable.ic_dot_vertical);
                    } else {
                        deviceHolder.moreButton.setImageResource(isTvMode ? R.drawable.ic_brirolin_global_icon_add_cam_entry : com.tg.app.R.drawable.ic_dot_vertical);
                    }
                }
            }

            //更新挂件外显
            deviceHolder.updateServiceIconsOf(item);

            //4G过期布局是否显示
            boolean is4GExpired = deviceHolder.layout4gExpired != null && deviceHolder.layout4gExpired.getVisibility() == View.VISIBLE;

            boolean isClosed = item.is_open == 0;
            boolean isOffline = item.is_online == 0;
            boolean showOffline;
            // Passive doorbells and lockbells never count as offline. A closed passive device
            // still shows the mask.
            if (DeviceTypeHelper.isPassiveDoorBellDevice(item.device_type) || DeviceTypeHelper.isPassiveLockBell(item.device_type)) {
                isOffline = false;
            }
            // The offline overlay is suppressed while the 4G-expired layout is visible. For
            // example, a closed device with that layout visible shows no offline mask.
            showOffline = !is4GExpired && (isClosed || isOffline);

            // Low-power cars never show the offline overlay, whatever their online or open flags
            // are.
            if (DeviceHelper.isLowPowerCar(item)) {
                showOffline = false;
            }

            deviceHolder.statusImage.setVisibility(showOffline ? View.VISIBLE : View.GONE);
            deviceHolder.offlineText.setVisibility(showOffline ? View.VISIBLE : View.GONE);
            deviceHolder.maskView.setVisibility(showOffline ? View.VISIBLE : View.GONE);
            // Passive devices are reset to their idle image, with the "pressed" text hidden. The
            // countdown view is refreshed with this bind's bindViews flag.
            updatePassiveState(deviceHolder, item, false, bindViews, position);

            if (deviceHolder.hibernateCountdownView != null) {
                deviceHolder.hibernateCountdownView.setOnClickListener(v -> onHibernateClick(item, deviceHolder, v));
            }
            if (deviceHolder.lifetimeTrafficIcon != null) {
                deviceHolder.lifetimeTrafficIcon.setOnClickListener(v -> onLifetimeTrafficClick(item, v));
            }

            // This check runs after the service and offline steps, so for unactivated devices
            // without an ICCID the activation layout and gray placeholder override the status
            // icon, offline text and any preview set earlier.
            if (item.actived != 2 && StringUtils.isEmpty(item.iccid)) {
                deviceHolder.fourGDeviceLayout.setVisibility(View.VISIBLE);
                deviceHolder.statusImage.setVisibility(View.GONE);
                deviceHolder.offlineText.setVisibility(View.GONE);
                deviceHolder.previewImage.setImageResource(R.drawable.light_gray2_rounded_bg);
            } else {
                deviceHolder.fourGDeviceLayout.setVisibility(View.GONE);
            }

            if (deviceHolder.lifetimeTrafficIcon != null) {
                // Lifetime-traffic 4G devices show an icon before the name, so the name gets 50 dp
                // of left padding instead of 20 dp.
                if (DeviceHelper.is4GDevice(item) && DeviceHelper.isLifetimeTraffic(item)) {
                    deviceHolder.lifetimeTrafficIcon.setVisibility(View.VISIBLE);
                    deviceHolder.deviceNameText.setPadding(DimenUtil.dp2px(mContext, 50), 0, 0, 0);
                } else {
                    deviceHolder.lifetimeTrafficIcon.setVisibility(View.GONE);
                    deviceHolder.deviceNameText.setPadding(DimenUtil.dp2px(mContext, 20), 0, 0, 0);
                }
            }

            //如果是猫狗种草机, 设置封面
            if (DeviceItemHelper.isSimpleFeedDevice(item)) {
                // The feeder cover is set last, so it replaces any preview chosen earlier in the
                // bind.
                deviceHolder.previewImage.setImageResource(com.ixdevex.icam.feat.device_feed.R.mipmap.feed_dog_cat);
            }
            // The channel count, upgrade panel and expired-service layout are applied last.
            // updateServiceVisibility can change the expired layout after showOffline has already
            // been decided from it.
            updateChannelCount(item, deviceHolder);
            deviceHolder.updateUpgradeStatus(item, finalFirmwareUpgrade, position);
            deviceHolder.updateServiceVisibility(item);
        } else {
            TGLog.d(TAG, "onViewHolderBind holder = " + holder);
            if (holder instanceof AddViewHolder) {
                ((AddViewHolder) holder).addButton.setOnClickListener(v -> onAddClick(v));
            }
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // getAdapterPosition returns -1 once the holder is detached from the adapter. In that case
        // the ad is only paused; otherwise it is destroyed. Missing or ineffective ads are left
        // untouched.
        super.onViewRecycled(holder);
        if (holder instanceof DeviceListAdapter.AdViewHolder) {
            int position = holder.getAdapterPosition();
            TGLog.i("TGAdvertLog_NativeAdHelper", "Ad View recycled:" + holder.getLayoutPosition() + "---holder:" + holder + "---position:" + position);
            if (((AdViewHolder) holder).adItem == null) {
                return;
            }
            if (((AdViewHolder) holder).adItem.tgNativeAdBean == null) {
                return;
            }
            if (!((AdViewHolder) holder).adItem.tgNativeAdBean.effective()) {
                return;
            }

            if (position == -1) {//is detached
                ((AdViewHolder) holder).adItem.tgNativeAdBean.onPause();
            } else {
                ((AdViewHolder) holder).adItem.tgNativeAdBean.destroy();
            }
        }
        // The device image's tag is cleared so late image callbacks for the old device skip this
        // view. The default background is shown until the next bind.
        if (holder instanceof DeviceListAdapter.DeviceViewHolder) {
            if (((DeviceViewHolder) holder).previewImage != null) {
                ((DeviceViewHolder) holder).previewImage.setTag(com.module.appcommon.R.id.image_load_tag, "");
                ((DeviceViewHolder) holder).previewImage.setImageResource(com.tg.app.R.mipmap.video_play_back_default_bg);
                TGLog.d(TAG, "onViewRecycled 1-1" + ((DeviceViewHolder) holder).deviceNameText.getText());
            }
        }
    }

    public void removeAdView(int currentItem) {
        // Positions outside the list, including the -1 that indexOfItem returns for a missing
        // item, are ignored. notifyItemRemoved animates only that row.
        if (currentItem >= 0 && currentItem < mList.size()) {
            mList.remove(currentItem);
            notifyItemRemoved(currentItem);
        }
    }

    /**
     * Matching is by reference (==), not equals. For example, a new DeviceItem with the same id as
     * a listed one is not found, and the method returns -1.
     */
    private int indexOfItem(DeviceItem target) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i) == target) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The event list becomes a three-column grid with 10 dp spacing both ways. Change animations
     * are turned off, so rebinding a row replaces its contents without a cross-fade. If the list
     * has no item animator, requireNonNull throws.
     */
    public final void setupDoorbellList(DeviceItem deviceItem, RecyclerView recyclerView) {
        if (DeviceListFragment.shouldRequestMessageForDevice(deviceItem)) {
            PrePositionDialog.RecyclerViewGridLayoutManager layoutManager = new PrePositionDialog.RecyclerViewGridLayoutManager(mContext, 3);
            recyclerView.addItemDecoration(CommItemDecoration.createVertical(0, DimenUtil.dp2px(mContext, 10)));
            recyclerView.addItemDecoration(CommItemDecoration.createHorizontal(0, DimenUtil.dp2px(mContext, 10)));
            recyclerView.setLayoutManager(layoutManager);
            RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
            Objects.requireNonNull(animator);
            ((DefaultItemAnimator) animator).setSupportsChangeAnimations(false);
        }
    }

    /**
     * The click is logged. openMore runs only when an item listener is set, even though openMore
     * itself does not use the listener.
     */
    public final void onMoreClick(DeviceItem deviceItem, View view) {
        LogUtils.onEventClickByName("device_list", "list_more");
        if (onItemClickListener != null) {
            openMore(deviceItem, true);
        }
    }

    /**
     * Forwards the row position with action code 7 to the list listener. With no listener, only
     * the log entry is made.
     */
    public final void onLocalListClick(int position, View view) {
        LogUtils.onEventClickByName("device_list", "list_local");
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(position, 7);
        }
    }

    /**
     * Opens the highlight service page using the theater's button URL. from records which card
     * state the user tapped.
     */
    public final void onTheaterClick(DeviceItem deviceItem, String from, View view) {
        ActivityHelper.openCloudServicePage(mContext, deviceItem, deviceItem.theaterEntrance.getButtonUrl(), from);
    }

    /**
     * Forwards the row position with action code 6 to the list listener.
     */
    public final void onSettingClick(int position, View view) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(position, 6);
        }
    }

    /**
     * Passive doorbells and lockbells ignore name clicks. Other devices forward action code 1, the
     * same code preview clicks use.
     */
    public final void onDeviceClick(DeviceItem deviceItem, int position, View view) {
        if (!DeviceHelper.isPassiveDoorBellDevice(deviceItem) && !DeviceHelper.isPassiveLockBell(deviceItem)) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position, 1);
            }
        }
    }

    /**
     * Paying is required only when the service is needed and videos exist. If the service is
     * needed but there are no videos, the latest video, when present, still opens in the highlight
     * player.
     */
    public final void onTheaterVideoClick(TheaterEntrance theater, DeviceItem deviceItem, View view) {
        LatestVideo video = theater.getLatestVideo();
        if (theater.getNeedBuyService() && theater.getTotalVideos() > 0) {
            showActivateHighlightDialog(deviceItem.theaterEntrance.getButtonUrl(), deviceItem);
        } else {
            if (video != null) {
                HighLightBean highLightBean = buildHighLightBean(video);
                HighlightHomepageActivity.start(mContext, highLightBean);
            }
        }
    }

    /**
     * A positive callTime launches the video call directly. Otherwise, when the countdown view
     * shows the hibernate label, floating-window permission tips appear. Any other text launches
     * the call and then resets the label.
     */
    public final void onHibernateClick(DeviceItem deviceItem, DeviceViewHolder deviceHolder, View v) {
        if (deviceItem.callTime > 0) {
            VideoChatRequestDistribution.INSTANCE.launch(mContext, deviceItem.uuid, -1);
        } else {
            String hibernateIocOrCountDown = deviceHolder.hibernateCountdownView.getText();
            if (StringUtils.equalsIgnoreCase(ResourcesUtil.getString(R.string.device_hibernate), hibernateIocOrCountDown)) {
                showFloatingPermissionTips(deviceItem, mContext);
            } else {
                VideoChatRequestDistribution.INSTANCE.launch(mContext, deviceItem.uuid, -1);
                deviceHolder.hibernateCountdownView.setText(ResourcesUtil.getString(R.string.device_hibernate));
            }
        }
    }

    public final void onLifetimeTrafficClick(DeviceItem deviceItem, View v) {
        show4GDeviceLifeLongTimeTips(deviceItem, mContext);
    }

    /**
     * Unread counts are cleared in memory and in storage before the chat opens, so the next bind
     * hides the dot. mContext is cast to Activity, which throws if the adapter was built with
     * another context type.
     */
    public final void onCustomerServiceClick(DeviceItem deviceItem, View v) {
        deviceItem.unReadCount = 0;
        DeviceTypeStorage.setUnReadCount(mContext, deviceItem.uuid, deviceItem.unReadCount);
        DeviceHelper.openCustomerService(deviceItem, (Activity) mContext);
    }

    /**
     * Passive devices show the temporary "pressed" state instead of opening. Other devices forward
     * action code 1 when a listener is set.
     */
    public final void onPreviewClick(DeviceItem deviceItem, DeviceViewHolder deviceHolder, int position, View v) {
        if (DeviceHelper.isPassiveDoorBellDevice(deviceItem) || DeviceHelper.isPassiveLockBell(deviceItem)) {
            showPassiveCountdown(deviceHolder, deviceItem, position);
        } else if (onItemClickListener != null) {
            onItemClickListener.onItemClick(position, 1);
        }
    }

    /**
     * Opens the WeChat VoIP purchase page from the global config URL. It logs under the same event
     * name as the SIM card click.
     */
    public final void onWxVoipBuyClick(DeviceItem deviceItem, View view) {
        LogUtils.onEventClickByName("device_list", "card_sim_service");
        ActivityHelper.openCloudServicePage(mContext, deviceItem, TGGlobalConfigHelper.getInstance().getServiceWxVoipBuy());
    }

    /**
     * Each of these static handlers logs its own event and then defers to the holder. The holder
     * resolves the service from the UIServiceType tag on the clicked view.
     */
    public static void onCarServiceClick(DeviceViewHolder holderSelf, DeviceItem deviceItem, View v) {
        LogUtils.onEventClickByName("device_list", "card_car_service");
        holderSelf.onServiceClick(v, deviceItem);
    }

    public static void onSimServiceClick(DeviceViewHolder holderSelf, DeviceItem deviceItem, View v) {
        LogUtils.onEventClickByName("device_list", "card_sim_service");
        holderSelf.onServiceClick(v, deviceItem);
    }

    public static void onCloudServiceClick(DeviceViewHolder holderSelf, DeviceItem deviceItem, View v) {
        LogUtils.onEventClickByName("device_list", "card_cloud_service");
        holderSelf.onServiceClick(v, deviceItem);
    }

    public static void onAiServiceClick(DeviceViewHolder holderSelf, DeviceItem deviceItem, View v) {
        LogUtils.onEventClickByName("device_list", "card_ai_service");
        holderSelf.onServiceClick(v, deviceItem);
    }

    /**
     * For authorization notices, the alert page opens. Any other notice is treated as a service
     * click on the tapped view.
     */
    public final void onAlertClick(DeviceNoticeBean noticeBean, DeviceItem deviceItem, DeviceViewHolder holderSelf, View v) {
        LogUtils.onEventClickByName("device_list", "card_alert");
        if (DeviceHelper.isAuthorization(noticeBean)) {
            openAlert(deviceItem);
        } else {
            holderSelf.onServiceClick(v, deviceItem);
        }
    }

    /**
     * The add button uses the separate no-item listener, which is also the one the empty list
     * relies on.
     */
    public final void onAddClick(View view) {
        LogUtils.onEventClickByName("device_list", "list_add");
        if (onNoItemClickListener != null) {
            onNoItemClickListener.onViewClick();
        }
    }

    /**
     * The bitmap is applied only if the view's tag still equals this device's uuid. A null bitmap
     * shows the non-car default image.
     */
    public static void applyBitmapToView(DeviceViewHolder deviceHolder, DeviceItem deviceItem, Bitmap bitmap) {
        if (StringUtils.equals((String) deviceHolder.previewImage.getTag(com.module.appcommon.R.id.image_load_tag), deviceItem.uuid)) {
            if (bitmap != null) {
                deviceHolder.previewImage.setImageBitmap(bitmap);
            } else {
                ImageUtils.setDefaultImage(false, deviceHolder.previewImage);
            }
        }
    }

    /**
     * Same tag guard as above. Vertical devices are cropped to 16:9 by width, and the uncropped
     * bitmap is used when cropping fails. A null bitmap gets the default for car or non-car as
     * passed in.
     */
    public static void applyThumbnailBitmap(DeviceViewHolder deviceHolder, DeviceItem deviceItem, boolean isCar, Bitmap bitmap) {
        if (StringUtils.equals((String) deviceHolder.previewImage.getTag(com.module.appcommon.R.id.image_load_tag), deviceItem.uuid)) {
            if (bitmap != null) {
                if (DeviceItemHelper.isVerticalDevice(deviceItem)) {
                    Bitmap croppedBitmap = ImageUtils.ImageCropByW(bitmap, false, 16, 9);
                    if (croppedBitmap != null) {
                        TGLog.i("ImageCropByW", "4w = " + croppedBitmap.getWidth() + " h = " + croppedBitmap.getHeight());
                        deviceHolder.previewImage.setImageBitmap(croppedBitmap);
                    } else {
                        deviceHolder.previewImage.setImageBitmap(bitmap);
                    }
                } else {
                    deviceHolder.previewImage.setImageBitmap(bitmap);
                }
            } else {
                ImageUtils.setDefaultImage(isCar, deviceHolder.previewImage);
            }
        }
    }

    /**
     * A null remote bitmap is ignored. Otherwise a copy is saved as the local thumbnail on a
     * worker thread, whether or not the holder still shows this device.
     */
    public final void applyRemoteBitmap(LocalThumbnail localThumbnail, DeviceItem deviceItem, DeviceViewHolder deviceHolder, Bitmap bitmap) {
        TGLog.d(TAG, "xxxx555 localThumbnail = " + localThumbnail + ", uuid = " + deviceItem.uuid + ", bitmap = " + bitmap + ", name = " + deviceItem.name);
        if (bitmap == null) {
            return;
        }
        //缓存到本地缩略图
        TGThreadPool.execute(() -> LocalThumbnailUtils.getInstance().saveLocalThumbnailWithCopy(bitmap, deviceItem.uuid));
        // Only vertical devices, and lockbells with a positive rotation, are rewritten here, and
        // only while the tag still matches. For other devices this callback only caches the image.
        if ((DeviceItemHelper.isVerticalDevice(deviceItem) || (DeviceHelper.isLockBell(deviceItem) && DeviceHelper.getRotation(deviceItem) > 0))
                && StringUtils.equals((String) deviceHolder.previewImage.getTag(com.module.appcommon.R.id.image_load_tag), deviceItem.uuid)) {
            Bitmap rotationBitmap = getRotationBitmap(bitmap, deviceItem);
            if (DeviceItemHelper.isVerticalDevice(deviceItem)) {
                Bitmap croppedBitmap = ImageUtils.ImageCropByW(rotationBitmap, false, 16, 9);
                if (croppedBitmap != null) {
                    rotationBitmap = croppedBitmap;
                }
            }
            TGLog.i("ImageCropByW", "3w = " + bitmap.getWidth() + " h = " + bitmap.getHeight());
            deviceHolder.previewImage.setImageBitmap(rotationBitmap);
            TGLog.d(TAG, "xxxx333 bitmap1 = " + rotationBitmap + ", uuid = " + deviceItem.uuid + ", item.image_path = " + deviceItem.image_path + ", name = " + deviceItem.name);
        }
    }

    /**
     * Offline is checked before closed, so a device that is both offline and closed shows
     * "offline". Message-card devices never get the mask here and fall to the hide branch.
     */
    public final void updateOfflineState(DeviceItem deviceItem, DeviceViewHolder deviceHolder) {
        deviceHolder.statusImage.setVisibility(View.VISIBLE);
        if (deviceItem.is_online == 0 && !DeviceListFragment.shouldRequestMessageForDevice(deviceItem)) {
            deviceHolder.maskView.setMinimumHeight(deviceHolder.previewLayout.getHeight());
            deviceHolder.maskView.setMinimumWidth(deviceHolder.previewLayout.getWidth());
            deviceHolder.maskView.setVisibility(View.VISIBLE);
            deviceHolder.statusImage.setBackground(ContextCompat.getDrawable(mContext, com.tg.app.R.mipmap.icon_device_list_offline));
            deviceHolder.offlineText.setVisibility(View.VISIBLE);
            deviceHolder.offlineText.setText(R.string.camera_offline);
        } else if (deviceItem.is_open == 0 && !DeviceListFragment.shouldRequestMessageForDevice(deviceItem)) {
            deviceHolder.maskView.setMinimumHeight(deviceHolder.previewLayout.getHeight());
            deviceHolder.maskView.setMinimumWidth(deviceHolder.previewLayout.getWidth());
            deviceHolder.maskView.setVisibility(View.VISIBLE);
            deviceHolder.statusImage.setBackground(ContextCompat.getDrawable(mContext, com.tg.app.R.mipmap.icon_device_list_close));
            deviceHolder.offlineText.setVisibility(View.VISIBLE);
            deviceHolder.offlineText.setText(R.string.camera_closed);
        } else {
            deviceHolder.offlineText.setVisibility(View.GONE);
            deviceHolder.maskView.setVisibility(View.GONE);
            deviceHolder.statusImage.setVisibility(View.GONE);
        }
    }

    /**
     * Outside TV mode, only the top two corners are rounded, and the bottom ones are square so the
     * car name bar sits flush. Passive devices keep the corners set earlier.
     */
    public final void updateCornerStyle(DeviceViewHolder deviceHolder, DeviceItem deviceItem) {
        deviceHolder.carFunctionLayout.setVisibility(View.GONE);
        if (!DeviceHelper.isPassiveLockBell(deviceItem) && !DeviceHelper.isPassiveDoorBellDevice(deviceItem)) {
            if (isTvMode) {
                deviceHolder.previewImage.setCornerRadiiDP(radius, radius, radius, radius);
            } else {
                deviceHolder.previewImage.setCornerRadiiDP(radius, radius, 0.0F, 0.0F);
            }
        }
        deviceHolder.deviceNameText.setBackgroundResource(isTvMode ? com.tg.app.R.drawable.shape_device_list_item_name_bg_tv_mode : com.tg.app.R.drawable.shape_device_list_item_name_bg);
    }

    /**
     * Feature checks run from most channels to fewest, so a device supporting four-way channels
     * shows "4" even if it also supports two. With no feature or no multi-channel support, the
     * badge and its separator line are hidden.
     */
    public final void updateChannelCount(DeviceItem deviceItem, DeviceViewHolder deviceHolder) {
        DeviceFeature deviceFeature = DeviceFeatureHelper.getDeviceFeatureByDevice(deviceItem);
        String count = "";
        if (deviceFeature != null) {
            if (DeviceFeatureHelper.supportFourWayChannels(deviceFeature)) {
                count = "4";
            } else if (DeviceFeatureHelper.supportThreeWayChannels(deviceFeature)) {
                count = "3";
            } else if (DeviceFeatureHelper.supportMultiChannels(deviceFeature)) {
                count = "2";
            }
        }
        if (!count.isEmpty()) {
            deviceHolder.cameraQuantityText.setText(count);
            deviceHolder.cameraQuantityText.setVisibility(View.VISIBLE);
        } else {
            if (deviceHolder.lowBatteryLine != null) {
                deviceHolder.lowBatteryLine.setVisibility(View.GONE);
            }
            deviceHolder.cameraQuantityText.setVisibility(View.GONE);
        }
    }

    /**
     * Dismisses the dialog before opening the activation page, so the dialog is gone when the user
     * returns.
     */
    public final void onActivateClick(DeviceItem deviceItem, String url, AppAlertDialog dialog) {
        dialog.dismiss();
        ActivityHelper.openCloudServicePage(mContext, deviceItem, url);
    }

    @NonNull
    public final HighLightBean buildHighLightBean(LatestVideo video) {
        // createTime is in seconds and multiplied by 1000 for Date. For example, 90 becomes 90,000
        // ms after the epoch. The result is formatted in the default locale as full date-time,
        // time, and month/day.
        Date date = new Date(video.getCreateTime() * 1000L);
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd", Locale.getDefault());
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
        return new HighLightBean(dateTimeFormat.format(date), timeFormat.format(date), dateFormat.format(date),
                video.getCoverImg(), video.getTitle(), video.getVideoURL(), video.getDeviceName());
    }

    /**
     * The dialog cannot be dismissed by back or outside taps, so the user must pick activate or
     * cancel. The positive action dismisses it and opens the given URL.
     */
    public final void showActivateHighlightDialog(String url, DeviceItem deviceItem) {
        AppAlertDialog dialog = new AppAlertDialog(mContext);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setDimBehind(false); //不需要背景变暗
        dialog.setGravity(Gravity.BOTTOM);
        dialog.setTitle(mContext.getString(R.string.text_activate_highlight_service));
        dialog.setTitleGravity(Gravity.CENTER_HORIZONTAL);
        dialog.setMessage(mContext.getString(R.string.text_activate_now_to_expired_videos));
        dialog.setMessageGravity(Gravity.CENTER_HORIZONTAL);
        dialog.setPositiveButtonText(mContext.getString(R.string.text_activate_now));
        dialog.setPositionListener(dialog1 -> onActivateClick(deviceItem, url, dialog1));
        dialog.setNegativeButtonText(mContext.getString(R.string.brirolin_cancel));
        dialog.setNegativeListener(AppDialog::dismiss);
        dialog.show();
    }

    /**
     * updateItem runs before the panel is drawn. The preview shows the offline image, and the
     * preview, more and car buttons lose their listeners, so the card cannot be opened during an
     * upgrade.
     */
    public final void showUpgradeProgress(DeviceItem item, Box<FirmwareUpgrade> firmwareUpgradeBox, FirmwareUpgrade firmwareUpgrade, DeviceViewHolder deviceHolder) {
        //设备升级
        TGLog.i(TAG, "deviceUpdateItem 1-1" + JSON.toJSONString(firmwareUpgrade) + " item :" + item.is_upgrade + " " + item.update_status);
        updateItem(item, firmwareUpgradeBox, firmwareUpgrade);

        deviceHolder.statusImage.setVisibility(View.GONE);
        deviceHolder.previewImage.setImageResource(com.tg.app.R.mipmap.device_item_offline);
        deviceHolder.previewImage.setOnClickListener(null);
        deviceHolder.moreButton.setOnClickListener(null);
        deviceHolder.carLocalButton.setOnClickListener(null);
        deviceHolder.carConnectNetworkButton.setOnClickListener(null);
        // On success, listeners are told to refresh through onUpdate. The confirm button later
        // removes the stored record in onUpgradeSureClick.
        if (firmwareUpgrade.status == 10) {//成功
            TGLog.i(TAG, "deviceUpdateItem UPGRADE_SUCCESS" + JSON.toJSONString(firmwareUpgrade));
            deviceHolder.upgradeIcon.setImageResource(com.tg.app.R.mipmap.icon_device_reboot_success);
            deviceHolder.upgradeText.setText(R.string.device_item_upgrade_success);
            deviceHolder.upgradeSureText.setVisibility(View.VISIBLE);
            deviceHolder.upgradeSureText.setText(R.string.sure);
            deviceHolder.progressBar.setVisibility(View.GONE);
            TGLog.d(TAG, "xxxx100  UpgradeService.UPGRADE_SUCCESS");
            if (onItemClickListener != null) {
                onItemClickListener.onUpdate();
            }
        } else if (firmwareUpgrade.status == 11) {//失败
            deviceHolder.upgradeIcon.setImageResource(R.drawable.ic_upgrade);
            deviceHolder.upgradeText.setText(R.string.device_item_upgrade_failure);
            deviceHolder.upgradeSureText.setVisibility(View.VISIBLE);
            // A failed upgrade offers "sure" only when the server reports is_upgrade 1 and
            // upgradeStatus is not 3. Otherwise it offers another upgrade.
            if (item.is_upgrade == 1 && item.upgradeStatus != 3) {
                deviceHolder.upgradeSureText.setText(R.string.sure);
            } else {
                deviceHolder.upgradeSureText.setText(R.string.upgrade);
            }
            deviceHolder.progressBar.setVisibility(View.GONE);
        } else {//升级中
            deviceHolder.progressBar.setVisibility(View.GONE);
            // Progress up to 99 shows the formatted percentage and the bar. For example, 45 gives
            // the progress string with 45 and a bar at 45. Progress above 99 leaves the bar hidden
            // and the texts from the previous bind.
            if (firmwareUpgrade.progress <= 99) {
                deviceHolder.upgradeRootLayout.setClickable(false);
                deviceHolder.upgradeIcon.setImageResource(R.drawable.ic_upgrade);
                String text = String.format(mContext.getResources().getString(R.string.device_item_upgrade_progress), firmwareUpgrade.progress);
                deviceHolder.upgradeText.setText(text);
                deviceHolder.upgradeSureText.setVisibility(View.GONE);
                deviceHolder.progressBar.setVisibility(View.VISIBLE);
                deviceHolder.progressBar.setProgress(firmwareUpgrade.progress);
            }
        }
    }

    public final void showPassiveCountdown(DeviceViewHolder deviceHolder, DeviceItem deviceItem, int position) {
        // The countdown starts only while passiveText is hidden, so repeated taps do not queue
        // further resets. After 5000 ms refreshPassiveState switches the image and text back if
        // the holder still shows this device.
        if (deviceHolder.passiveText != null && deviceHolder.passiveText.getVisibility() == View.GONE) {
            updatePassiveState(deviceHolder, deviceItem, true, true, position);
            TGThreadPool.executeOnUiThreadDelayed(() -> {
                int current = deviceHolder.getAdapterPosition();
                if (current >= 0 && current < mList.size() && StringUtils.equals(mList.get(current).uuid, deviceItem.uuid)) {
                    refreshPassiveState(deviceHolder, deviceItem, position);
                }
            }, 1000 * 5);
        }
    }

    /**
     * With show true, passive doorbells and lockbells switch to their "click" drawables and the
     * hint text appears. Other devices keep their image. The countdown view is always refreshed,
     * with bindViews passed through.
     */
    public final void updatePassiveState(DeviceViewHolder deviceHolder, DeviceItem deviceItem, boolean show, boolean bindViews, int position) {
        if (deviceHolder != null) {
            if (DeviceHelper.isPassiveDoorBellDevice(deviceItem)) {
                deviceHolder.previewImage.setImageResource(show ? R.drawable.ic_brirolin_passive_device_doorbell_click : R.drawable.ic_brirolin_passive_device_doorbell);
            } else if (DeviceHelper.isPassiveLockBell(deviceItem)) {
                deviceHolder.previewImage.setImageResource(show ? R.drawable.ic_brirolin_passive_device_lockbell_click : R.drawable.ic_brirolin_passive_device_lockbell);
            }
            if (deviceHolder.passiveText != null) {
                deviceHolder.passiveText.setVisibility(show ? View.VISIBLE : View.GONE);
            }

            setPassiveDeviceCountDown(deviceItem, deviceHolder.hibernateCountdownView, deviceHolder.previewLayout, bindViews, position);
        }
    }

    /**
     * Restores the idle passive state with a full view refresh. The delayed task in
     * showPassiveCountdown calls this.
     */
    public final void refreshPassiveState(DeviceViewHolder deviceHolder, DeviceItem deviceItem, int position) {
        updatePassiveState(deviceHolder, deviceItem, false, true, position);
    }

    /**
     * Reuses the doorbell holder, so passive cards also carry the event list and empty-view fields
     * used in the message-card branch.
     */
    public class PassiveDeviceViewHolder extends DoorbellViewHolder {
        public PassiveDeviceViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Forwards the row position with action code 3 from the setting button.
     */
    public final void onMenuClick(int position, View view) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(position, 3);
        }
    }

    /**
     * The card has three states. If the service is needed and there are no videos, it is locked
     * with grey counts and "activate". If the service is needed and videos exist, it shows a
     * blurred cover and "renew". Otherwise it shows "enter" with either the empty background or
     * the latest cover.
     */
    @SuppressLint("SetTextI18n")
    public final void bindTheaterViewHolder(DeviceItem item, @NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        TheaterViewHolder theaterHolder = (TheaterViewHolder) holder;
        if (item != null) {
            TheaterEntrance theater = item.theaterEntrance;
            if (theater != null) {
                // The integers are concatenated to empty strings, so setText receives text.
                // Passing the int directly would be read as a string resource id.
                theaterHolder.excitingVideoText.setText("" + theater.getTotalVideos());
                theaterHolder.todayVideoText.setText("" + theater.getTodayVideos());
                String from;
                if (theater.getNeedBuyService()) {
                    theaterHolder.enterTheaterText.setBackground(AppCompatResources.getDrawable(mContext, R.drawable.theater_red_btn));
                    theaterHolder.enterTheaterText.setTextColor(Color.parseColor("#FFFFFF"));
                    if (theater.getTotalVideos() == 0) {
                        //未开通且没有视频
                        theaterHolder.theaterEmptyBg.setVisibility(View.VISIBLE);
                        theaterHolder.theaterPlayButton.setVisibility(View.VISIBLE);
                        theaterHolder.theaterExpireText.setVisibility(View.GONE);
                        theaterHolder.theaterCover.setVisibility(View.GONE);
                        theaterHolder.theaterPlayButton.setImageResource(R.drawable.ic_theater_lock);
                        theaterHolder.excitingVideoText.setTextColor(Color.parseColor("#949494"));
                        theaterHolder.todayVideoText.setTextColor(Color.parseColor("#949494"));
                        theaterHolder.excitingVideoDescText.setTextColor(Color.parseColor("#949494"));
                        theaterHolder.todayVideoDescText.setTextColor(Color.parseColor("#949494"));
                        theaterHolder.enterTheaterText.setText(mContext.getString(R.string.text_activate_now));
                        theaterHolder.theaterDescText.setText(mContext.getString(R.string.text_open_highlight_desc1));
                        from = "Home_TimeTheaterEntry_SubscribeNow";
                    } else {
                        //服务过期但有视频
                        theaterHolder.theaterEmptyBg.setVisibility(View.GONE);
                        theaterHolder.theaterPlayButton.setVisibility(View.GONE);
                        theaterHolder.theaterExpireText.setVisibility(View.VISIBLE);
                        theaterHolder.theaterCover.setVisibility(View.VISIBLE);
                        theaterHolder.excitingVideoText.setTextColor(Color.parseColor("#232323"));
                        theaterHolder.todayVideoText.setTextColor(Color.parseColor("#232323"));
                        theaterHolder.excitingVideoDescText.setTextColor(Color.parseColor("#4E4B4B"));
                        theaterHolder.todayVideoDescText.setTextColor(Color.parseColor("#4E4B4B"));
                        theaterHolder.enterTheaterText.setText(mContext.getString(R.string.renewal_now));
                        theaterHolder.theaterDescText.setText(mContext.getString(R.string.text_open_highlight_desc2));
                        // The expired state blurs the latest cover and rounds it by 8 dp. Without
                        // a cover URL, the default background is loaded with rounding only.
                        if (theater.getLatestVideo() != null && theater.getLatestVideo().getCoverImg() != null) {
                            MultiTransformation transformation = new MultiTransformation<>(new BlurTransformation(),
                                    new RoundedCorners(DimenUtil.dp2px(mContext, 8)));
                            Glide.with(mContext).load(theater.getLatestVideo().getCoverImg())
                                    .transform(transformation).into(theaterHolder.theaterCover);
                        } else {
                            ((RequestBuilder) Glide.with(mContext).load(com.tg.app.R.mipmap.video_play_back_default_bg)
                                    .transform(new RoundedCorners(DimenUtil.dp2px(mContext, 8)))).into(theaterHolder.theaterCover);
                        }
                        from = "Home_TimeTheaterEntry_RenewNow";
                    }
                } else {
                    theaterHolder.enterTheaterText.setBackground(AppCompatResources.getDrawable(mContext, R.drawable.theater_white_btn));
                    theaterHolder.theaterExpireText.setVisibility(View.GONE);
                    theaterHolder.excitingVideoText.setTextColor(Color.parseColor("#232323"));
                    theaterHolder.todayVideoText.setTextColor(Color.parseColor("#232323"));
                    theaterHolder.excitingVideoDescText.setTextColor(Color.parseColor("#4E4B4B"));
                    theaterHolder.todayVideoDescText.setTextColor(Color.parseColor("#4E4B4B"));
                    theaterHolder.enterTheaterText.setText(mContext.getString(R.string.enter_immediately));
                    theaterHolder.enterTheaterText.setTextColor(Color.parseColor("#FF1F7FEC"));
                    if (theater.getTotalVideos() == 0) {
                        theaterHolder.theaterEmptyBg.setVisibility(View.VISIBLE);
                        theaterHolder.theaterCover.setVisibility(View.GONE);
                        theaterHolder.theaterPlayButton.setVisibility(View.GONE);
                        theaterHolder.theaterEmptyDescText.setVisibility(View.VISIBLE);
                        theaterHolder.theaterDescText.setText(mContext.getString(R.string.text_open_highlight_desc3));
                    } else {
                        theaterHolder.theaterEmptyBg.setVisibility(View.GONE);
                        theaterHolder.theaterPlayButton.setVisibility(View.VISIBLE);
                        theaterHolder.theaterCover.setVisibility(View.VISIBLE);
                        theaterHolder.theaterPlayButton.setImageResource(R.drawable.ic_play_black_transparent);
                        theaterHolder.theaterEmptyDescText.setVisibility(View.GONE);
                        theaterHolder.theaterDescText.setText(mContext.getString(R.string.text_highlight_today_videos, theater.getTodayVideos()));
                        if (theater.getLatestVideo() != null && theater.getLatestVideo().getCoverImg() != null) {
                            ((RequestBuilder) Glide.with(mContext).load(theater.getLatestVideo().getCoverImg())
                                    .transform(new RoundedCorners(DimenUtil.dp2px(mContext, 8)))).into(theaterHolder.theaterCover);
                        } else {
                            ((RequestBuilder) Glide.with(mContext).load(com.tg.app.R.mipmap.video_play_back_default_bg)
                                    .transform(new RoundedCorners(DimenUtil.dp2px(mContext, 8)))).into(theaterHolder.theaterCover);
                        }
                    }
                    from = "Home_TimeTheaterEntry_EnterNow";
                }
                // The enter card and the description share one listener carrying the state tag.
                // The cover and play button share the video listener, which checks the purchase
                // requirement again when tapped.
                String finalFrom = from;
                View.OnClickListener enterListener = v -> onTheaterClick(item, finalFrom, v);
                theaterHolder.enterTheaterCard.setOnClickListener(enterListener);
                theaterHolder.theaterDescLayout.setOnClickListener(enterListener);
                View.OnClickListener playListener = v -> onTheaterVideoClick(theater, item, v);
                theaterHolder.theaterCover.setOnClickListener(playListener);
                theaterHolder.theaterPlayButton.setOnClickListener(playListener);
            }
        }
    }

    /**
     * The holder is inflated without a parent, so it sets its own full-width params with 10 dp
     * side margins. adItem stays null until renderAdView assigns it.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        public DeviceAdItem adItem;
        public TGNativeView nativeAdView;
        public View selfRenderView;

        public AdViewHolder(@NonNull View itemView) {
            super(itemView);
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = DimenUtil.dp2px(mContext, 10);
            layoutParams.rightMargin = DimenUtil.dp2px(mContext, 10);
            itemView.setLayoutParams(layoutParams);
            nativeAdView = itemView.findViewById(com.tg.app.R.id.native_ad_view);
            selfRenderView = itemView.findViewById(com.tg.app.R.id.self_render_view);
        }
    }

    /**
     * Holds the views of the highlight card. The constructor applies the same 10 dp side margins
     * as the device cards.
     */
    public class TheaterViewHolder extends RecyclerView.ViewHolder {
        public ImageView theaterCover;
        public ImageView theaterPlayButton;
        public TextView excitingVideoText;
        public TextView todayVideoText;
        public TextView theaterDescText;
        public View theaterDescLayout;
        public CardView enterTheaterCard;
        public View theaterEmptyBg;
        public TextView theaterEmptyDescText;
        public TextView theaterExpireText;
        public TextView excitingVideoDescText;
        public TextView todayVideoDescText;
        public TextView enterTheaterText;

        public TheaterViewHolder(@NonNull View itemView) {
            super(itemView);
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = DimenUtil.dp2px(mContext, 10);
            layoutParams.rightMargin = DimenUtil.dp2px(mContext, 10);
            itemView.setLayoutParams(layoutParams);
            theaterCover = itemView.findViewById(com.tg.app.R.id.theaterCover);
            theaterPlayButton = itemView.findViewById(com.tg.app.R.id.theaterPlayBtn);
            excitingVideoText = itemView.findViewById(com.tg.app.R.id.excitingVideo);
            todayVideoText = itemView.findViewById(com.tg.app.R.id.todayVideo);
            theaterDescText = itemView.findViewById(com.tg.app.R.id.theaterDesc);
            theaterDescLayout = itemView.findViewById(com.tg.app.R.id.theaterDescLayout);
            enterTheaterCard = itemView.findViewById(com.tg.app.R.id.enterTheater);
            enterTheaterText = itemView.findViewById(com.tg.app.R.id.enterTheaterDesc);
            theaterEmptyBg = itemView.findViewById(com.tg.app.R.id.theaterEmptyBg);
            theaterEmptyDescText = itemView.findViewById(com.tg.app.R.id.theaterEmptyDesc);
            theaterExpireText = itemView.findViewById(com.tg.app.R.id.theaterExpireDesc);
            excitingVideoDescText = itemView.findViewById(com.tg.app.R.id.excitingVideoDesc);
            todayVideoDescText = itemView.findViewById(com.tg.app.R.id.todayVideoDesc);
        }
    }

    /**
     * Adds the event list and its empty view to a device card. It is always built with
     * addBottomMargin false.
     */
    public class DoorbellViewHolder extends DeviceViewHolder {
        public RecyclerView doorbellEventList;
        public View doorbellEmptyView;

        public DoorbellViewHolder(View view) {
            super(view, false);
            doorbellEventList = view.findViewById(com.tg.app.R.id.device_list_doorbell_event);
            doorbellEmptyView = view.findViewById(com.tg.app.R.id.device_list_doorbell_empty);
        }
    }

    /**
     * Several views here are null-checked before use elsewhere, because findViewById returns null
     * when an inflated layout lacks the id.
     */
    public class DeviceViewHolder extends RecyclerView.ViewHolder {
        public TextView tipsText;
        public HorizontalServiceStatusList serviceStatusList;
        public View layout4gExpired;
        public RelativeLayout previewLayout;
        public SelectableRoundedImageView previewImage;
        public ImageView statusImage;
        public TextView offlineText;
        public TextView deviceNameText;

        public LinearLayout upgradeRootLayout;
        public FrameLayout upgradeLayout;
        public ImageView upgradeIcon;
        public TextView upgradeSureText;
        public TextView upgradeText;// 升级文描
        public ProgressBar progressBar;//升级进度
        public RelativeLayout carFunctionLayout;
        public ImageView moreButton;
        public TextView carLocalButton;
        public TextView carConnectNetworkButton;
        public ImageView lowBatteryIcon;
        public View lowBatteryLine;
        public TextView cameraQuantityText;
        public ImageView settingButton;
        public TextView passiveText;
        public HibernateCountdownView hibernateCountdownView; //休眠倒计时
        public RelativeLayout customIconLayout;
        public DotTextView customItemDotView; //客服未读消息
        public LinearLayout upgradePlaceHolder;
        public LinearLayout fourGDeviceLayout;
        public TextView fourGDeviceText;
        public View goChargeView;//4G 充值入口
        public ImageView lifetimeTrafficIcon;

        public View smallServiceStatusLayout;

        public FrameLayout stateAiGroup;
        public ImageView stateAiIndicator;
        public ImageView btnAiSmall;
        public ImageView btnWechatSmall;

        public FrameLayout stateWeChatGroup;
        public ImageView stateWechatIndicator;

        public FrameLayout state4GGroup;
        public ImageView state4GIndicator;
        public ImageView btn4gSmall;

        public FrameLayout stateCarGroup;
        public ImageView stateCarIndicator;
        public ImageView btnCarSmall;

        public FrameLayout stateCloudGroup;
        public ImageView stateCloudIndicator;
        public ImageView btnCloudSmall;
        public TextView cloudReceiveHint;//免费领取存储
        public View maskView;

        public FrameLayout stateWiFiCloudGroup;
        public ImageView btnWifiSmall;
        public TextView wifiReceiveHint;//云存领取

        /**
         * Every service badge, indicator and hint is hidden at the start of updateServiceIconsOf.
         * The 4G-expired layout is not part of this set.
         */
        public final void hideAllServiceViews() {
            ViewUtils.setVisibleOrGone(false, serviceStatusList, smallServiceStatusLayout, stateWeChatGroup, btnWechatSmall, stateWechatIndicator, state4GGroup, stateAiGroup, stateCarGroup,
                    stateCloudGroup, state4GIndicator, stateAiIndicator, stateWiFiCloudGroup, btnWifiSmall, wifiReceiveHint, stateCarIndicator,
                    stateCloudIndicator, cloudReceiveHint);
        }

        /**
         * addBottomMargin only decides whether the battery icon and its line start visible.
         */
        public DeviceViewHolder(View view, boolean addBottomMargin) {
            super(view);
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = DimenUtil.dp2px(mContext, 10);
            layoutParams.rightMargin = DimenUtil.dp2px(mContext, 10);
            view.setLayoutParams(layoutParams);
            serviceStatusList = view.findViewById(com.tg.app.R.id.horServiceStatusList);
            layout4gExpired = view.findViewById(com.tg.app.R.id.layout_4g_expired);//已到期

            goChargeView = view.findViewById(com.tg.app.R.id.goCharge);

            smallServiceStatusLayout = view.findViewById(com.tg.app.R.id.small_service_status_layout);
            //卡片右上角挂件
            stateAiGroup = view.findViewById(com.tg.app.R.id.stateAiGroup);
            stateAiIndicator = view.findViewById(com.tg.app.R.id.stateAiIndicator);
            btnAiSmall = view.findViewById(com.tg.app.R.id.btn_device_function_ai_small);

            btnWechatSmall = view.findViewById(com.tg.app.R.id.btn_device_function_wechat_small);
            stateWeChatGroup = view.findViewById(com.tg.app.R.id.stateWeChatGroup);
            stateWechatIndicator = view.findViewById(com.tg.app.R.id.stateWechatIndicator);

            stateCloudGroup = view.findViewById(com.tg.app.R.id.stateCloudGroup);
            stateCloudIndicator = view.findViewById(com.tg.app.R.id.stateCloudIndicator);
            btnCloudSmall = view.findViewById(com.tg.app.R.id.btn_device_function_cloud_small);
            cloudReceiveHint = view.findViewById(com.tg.app.R.id.cloudReceiveHint);

            stateWiFiCloudGroup = view.findViewById(com.tg.app.R.id.stateWiFiCloudGroup);
            btnWifiSmall = view.findViewById(com.tg.app.R.id.btn_device_function_wifi_small);
            wifiReceiveHint = view.findViewById(com.tg.app.R.id.wifiReceiveHint);
            state4GGroup = view.findViewById(com.tg.app.R.id.state4GGroup);
            state4GIndicator = view.findViewById(com.tg.app.R.id.state4GIndicator);
            btn4gSmall = view.findViewById(com.tg.app.R.id.btn_device_function_4g_small);
            stateCarGroup = view.findViewById(com.tg.app.R.id.stateCarGroup);
            stateCarIndicator = view.findViewById(com.tg.app.R.id.stateCarIndicator);
            btnCarSmall = view.findViewById(com.tg.app.R.id.btn_device_function_car_small);

            previewLayout = view.findViewById(com.tg.app.R.id.previewlayout);
            maskView = view.findViewById(com.tg.app.R.id.mask_view);
            previewImage = view.findViewById(com.tg.app.R.id.previewiv);
            statusImage = view.findViewById(com.tg.app.R.id.statusiv);
            offlineText = view.findViewById(com.tg.app.R.id.offlinetv);
            deviceNameText = view.findViewById(com.tg.app.R.id.devicenametv);
            // 设备升级
            upgradeRootLayout = view.findViewById(com.tg.app.R.id.ll_device_item_upgrade);
            upgradeLayout = view.findViewById(com.tg.app.R.id.upgradeLayout);
            upgradeIcon = view.findViewById(com.tg.app.R.id.iv_device_item_upgrade);
            upgradeSureText = view.findViewById(com.tg.app.R.id.tv_device_item_upgrade_sure);
            upgradeText = view.findViewById(com.tg.app.R.id.tv_device_item_upgrade);
            progressBar = view.findViewById(com.tg.app.R.id.progress_bar);
            carFunctionLayout = view.findViewById(com.tg.app.R.id.rel_device_car_function);
            moreButton = view.findViewById(com.tg.app.R.id.btn_device_list_item_more);
            carLocalButton = view.findViewById(com.tg.app.R.id.btn_device_item_car_local);
            carConnectNetworkButton = view.findViewById(com.tg.app.R.id.btn_device_item_car_connect_network);
            lowBatteryIcon = view.findViewById(com.tg.app.R.id.device_item_low_battery);
            lowBatteryLine = view.findViewById(com.tg.app.R.id.device_item_low_battery_line);
            cameraQuantityText = view.findViewById(com.tg.app.R.id.device_item_camera_quantity);
            lowBatteryIcon.setVisibility(addBottomMargin ? View.VISIBLE : View.GONE);
            if (lowBatteryLine != null) {
                lowBatteryLine.setVisibility(addBottomMargin ? View.VISIBLE : View.GONE);
            }
            settingButton = view.findViewById(com.tg.app.R.id.btn_device_list_item_setting);
            passiveText = view.findViewById(com.tg.app.R.id.tv_device_item_passive);
            hibernateCountdownView = view.findViewById(com.tg.app.R.id.hibernate_countdown);
            customIconLayout = view.findViewById(com.tg.app.R.id.rl_custom_list_item_icon);
            customItemDotView = view.findViewById(com.tg.app.R.id.custom_list_item_dot_view);
            fourGDeviceLayout = view.findViewById(com.tg.app.R.id.ll_4g_device);
            fourGDeviceText = view.findViewById(com.tg.app.R.id.tv_4g_device);
            lifetimeTrafficIcon = view.findViewById(com.tg.app.R.id.iv_lifetime_traffic);

            upgradePlaceHolder = view.findViewById(com.tg.app.R.id.upgradeLayoutPlaceHolder);
            // The block runs once. It sets the preview area to a 16:9 height for the available
            // width.
            do {
                if (isTvMode) {
                    //16:9
                    int adViewWidth = UIUtil.getScreenWidth(itemView.getContext()) - DimenUtil.dp2px(itemView.getContext(), 100);
                    // In TV mode, width is the screen minus 100 dp, and 20 dp are added for the
                    // caption. For example, 1080 px at density 3 gives 780 px → 438 + 60 = 498 px.
                    int previewLayoutHeight = adViewWidth * 9 / 16 + DimenUtil.dp2px(itemView.getContext(), 20);
                    LinearLayout.LayoutParams previewLayoutParams = (LinearLayout.LayoutParams) previewLayout.getLayoutParams();
                    previewLayoutParams.height = previewLayoutHeight;
                    previewLayout.setLayoutParams(previewLayoutParams);
                } else {
                    //16:9
                    try {
                        int adViewWidth = UIUtil.getScreenWidth(itemView.getContext()) - DimenUtil.dp2px(itemView.getContext(), 20);
                        // In normal mode, width is the screen minus 20 dp. For example, 1080 − 60
                        // = 1020 px → 573 px, with integer division dropping the fraction.
                        // Failures here are swallowed, so the layout height stays as inflated.
                        int previewLayoutHeight = adViewWidth * 9 / 16;
                        LinearLayout.LayoutParams previewLayoutParams = (LinearLayout.LayoutParams) previewLayout.getLayoutParams();
                        previewLayoutParams.height = previewLayoutHeight;
                        previewLayout.setLayoutParams(previewLayoutParams);
                    } catch (Throwable ignore) {
                    }
                }
            } while (false);
        }

        /**
         * With no stored record, the "new version" panel appears only for upgradeStatus 3 on an
         * online device. With a record, an offline device gets its record deleted and the panel
         * hidden, while an online one keeps the panel.
         */
        public final void updateUpgradeStatus(DeviceItem deviceItem, FirmwareUpgrade firmwareUpgrade, int position) {
            if (deviceItem == null) {
                return;
            }
            //无升级记录时，仅在升级状态且在线时显示升级入口
            if (firmwareUpgrade == null) {
                upgradeIcon.setImageResource(R.drawable.ic_upgrade);
                upgradeText.setText(R.string.new_versino_coming);
                upgradeSureText.setText(R.string.upgrade);
                ViewUtils.setVisibleOrGone(upgradeLayout, deviceItem.upgradeStatus == 3 && deviceItem.isOnline());
            } else {
                if (!deviceItem.isOnline()) {
                    ViewUtils.changeClickable(moreButton, true);
                    ViewUtils.changeClickable(previewImage, true);
                    ViewUtils.changeClickable(carLocalButton, true);
                    ViewUtils.changeClickable(carConnectNetworkButton, true);
                    ViewUtils.changeClickable(deviceNameText, true);

                    Box<FirmwareUpgrade> firmwareUpgradeBox = ObjectBoxUtil.getFirmwareUpgrade();
                    if (firmwareUpgradeBox != null) {
                        firmwareUpgradeBox.query().equal(FirmwareUpgrade_.deviceId, deviceItem.id).build().remove();
                        TGLog.d(TAG, "UpgradeService.UPGRADE_SUCCESS remove3");
                    }
                    ViewUtils.setVisibleOrGone(upgradeLayout, false);
                } else {
                    ViewUtils.setVisibleOrGone(upgradeLayout, true);
                }
            }
            // The card's buttons are disabled while an online device has a pending upgrade or a
            // running record. In every other case they are re-enabled, which also undoes the
            // disabling from an earlier bind.
            if ((deviceItem.upgradeStatus == 3 && deviceItem.isOnline()) || (firmwareUpgrade != null && deviceItem.isOnline())) {
                ViewUtils.changeClickable(moreButton, false);
                ViewUtils.changeClickable(previewImage, false);
                ViewUtils.changeClickable(carLocalButton, false);
                ViewUtils.changeClickable(carConnectNetworkButton, false);
                ViewUtils.changeClickable(deviceNameText, false);
            } else {
                ViewUtils.changeClickable(moreButton, true);
                ViewUtils.changeClickable(previewImage, true);
                ViewUtils.changeClickable(carLocalButton, true);
                ViewUtils.changeClickable(carConnectNetworkButton, true);
                ViewUtils.changeClickable(deviceNameText, true);
            }

            // The listener captures this bind's record, which may be null, and position.
            // onUpgradeSureClick chooses between clearing the record and opening the update
            // screen.
            if (upgradeSureText != null)
                upgradeSureText.setOnClickListener(view -> onUpgradeSureClick(firmwareUpgrade, deviceItem, position, view));
        }

        //设备头部挂件
        public final void updateServiceStatusList(DeviceItem deviceItem) {
            if (deviceItem == null) {
                return;
            }

            // Only the device-card source is used. If several entries claim the center, the last
            // one wins. Top-right entries keep their list order, and entries at other positions
            // are dropped.
            List<ServiceStatusData> forDeviceCard = deviceItem.getServiceStatusDataCompat(DeviceItem.ServiceStatusSource.DEVICE_CARD);
            if (forDeviceCard == null || forDeviceCard.isEmpty()) {
                return;
            }

            List<ServiceStatusData> rightTopServiceStatusList = new ArrayList<>();
            ServiceStatusData centerStatusData = null;
            for (ServiceStatusData serviceStatusData : forDeviceCard) {
                if (serviceStatusData.onCenterPosition()) {
                    centerStatusData = serviceStatusData;
                } else if (serviceStatusData.onTopRightCornerPosition()) {
                    rightTopServiceStatusList.add(serviceStatusData);
                }
            }

            if (centerStatusData != null) {
                showCenterService(deviceItem, centerStatusData);
            }

            if (!rightTopServiceStatusList.isEmpty()) {
                setupServiceStatusList(deviceItem, rightTopServiceStatusList);
            }
        }

        /**
         * Precedence is: server entrance icons, which end the method; feeders, which show nothing;
         * then the WiFi free-cloud hint, which can combine with later steps; then the server
         * status list, which ends the method; and otherwise one badge per supported service type.
         */
        public final void updateServiceIconsOf(DeviceItem deviceItem) {
            hideAllServiceViews();
            //服务入口图标
            if (deviceItem.hasEntranceIcon()) {
                setupEntranceIcons(deviceItem, deviceItem.iconEntranceBeans);
                return;
            }

            //猫狗种草机, 不显示服务外显
            if (DeviceItemHelper.isSimpleFeedDevice(deviceItem)) {
                return;
            }

            // WiFi设备云存领取提示
            if (deviceItem.useWifiActivityServiceIcon && DeviceHelper.isWifiDevice(deviceItem)) {
                List<ServiceStatusBean> serviceStatusBeans = deviceItem.serviceStatusBeans;
                if (serviceStatusBeans != null && !serviceStatusBeans.isEmpty()) {
                    boolean showedCloudStorageWifiFreeReceive = false;
                    for (ServiceStatusBean statusBean : serviceStatusBeans) {
                        DeviceHelper.UIServiceType serviceType = DeviceHelper.getServiceType(deviceItem, statusBean.getType());
                        // The flag is checked at the top of the next iteration. It stops the outer
                        // loop once one free-cloud hint is shown, so there is at most one per
                        // card.
                        if (showedCloudStorageWifiFreeReceive) {
                            break;
                        }
                        if (serviceType == DeviceHelper.UIServiceType.CLOUD) {
                            if (statusBean.getConfig() == null) {
                                continue;
                            }
                            for (ServiceStatusData serviceStatusData : statusBean.getConfig()) {
                                if (serviceStatusData.isDeviceCard() && StringUtils.equalsIgnoreCase(serviceStatusData.getType(), "CLOUD_SERVICE_STORAGE")) {
                                    showWifiCloudService(serviceStatusData, deviceItem);
                                    showedCloudStorageWifiFreeReceive = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            if (deviceItem.useServiceIcon) {
                updateServiceStatusList(deviceItem);
                return;
            }

            List<ServiceStatusBean> serviceStatusBeans = deviceItem.serviceStatusBeans;
            if (serviceStatusBeans == null || serviceStatusBeans.isEmpty()) {
                return;
            }

            for (ServiceStatusBean statusBean : serviceStatusBeans) {
                DeviceHelper.UIServiceType serviceType = DeviceHelper.getServiceType(deviceItem, statusBean.getType());
                //如果不支持
                if (serviceType == null) {
                    continue;
                }
                if (serviceType == DeviceHelper.UIServiceType.UNLIMITED_VIEWING) {
                    //4G设备走局域网连接时不显示4G服务
                    if (DeviceHelper.is4GDevice(deviceItem) && TextUtils.equals(deviceItem.getConnectWay(), "lan")) {
                        continue;
                    }
                    show4GService(deviceItem, statusBean, serviceType);
                    continue;
                }
                if (serviceType == DeviceHelper.UIServiceType.WXVOIP) {
                    showWxVoipService(statusBean, deviceItem);
                    continue;
                }
                if (serviceType == DeviceHelper.UIServiceType.AI) {
                    showAiService(statusBean, serviceType);
                    continue;
                }
                if (serviceType == DeviceHelper.UIServiceType.CLOUD) {
                    //云服务
                    showCloudService(statusBean, serviceType);
                    continue;
                }
                if (serviceType == DeviceHelper.UIServiceType.LEARN) {
                    //学习服务
                    showLearnService(statusBean, serviceType);
                    continue;
                }
                if (serviceType == DeviceHelper.UIServiceType.VIP) {
                    //vip服务
                    showVipService(statusBean, serviceType, deviceItem);
                    continue;
                }
                if (serviceType == DeviceHelper.UIServiceType.CAR) {
                    //行车记录仪
                    showCarService(statusBean, serviceType);
                }
            }
        }

        // 中心区域服务：显示4G过期布局
        public final void showCenterService(DeviceItem item, ServiceStatusData status) {
            ViewUtils.setVisibleOrGone(layout4gExpired, true);
        }

        /**
         * Runs last in the bind. It replaces the expired layout's visibility with the item's own
         * 4G-expired flag and blocks name and lifetime-icon taps while that flag is set.
         */
        public void updateServiceVisibility(DeviceItem deviceItem) {
            ViewUtils.setVisibleOrGone(DeviceItemHelper.is4GServiceExpired(deviceItem), layout4gExpired);

            if (goChargeView != null) {
                goChargeView.setOnClickListener(v -> onSimServiceEntryClick(deviceItem, v));
            }

            //如果4G过期，禁止点击
            if (deviceNameText != null) {
                deviceNameText.setClickable(!DeviceItemHelper.is4GServiceExpired(deviceItem));
            }
            if (lifetimeTrafficIcon != null) {
                lifetimeTrafficIcon.setClickable(!DeviceItemHelper.is4GServiceExpired(deviceItem));
            }
        }

        /**
         * Looks up the SIM entrance by type. Cloud-typed services get the home-preview tracking
         * query appended before the page opens.
         */
        public final void onSimServiceEntryClick(DeviceItem item, View v) {
            String type = "CLOUD_SERVICE_SIM";
            IconEntranceBean iconEntranceBean = item.findService(type);
            DeviceHelper.UIServiceType serviceType = DeviceHelper.getServiceType(item, iconEntranceBean.getServiceType());
            String url = iconEntranceBean.getUrl();
            //云存服务链接追踪
            if (serviceType == DeviceHelper.UIServiceType.CLOUD) {
                url = ActivityHelper.withQuery(url, "spm=home.preview.cloudstorage");
            }
            ActivityHelper.openCloudServicePage(mContext, item, url);
        }

        /**
         * Each entrance becomes one chip. A collapsed device appends an arrow-only chip, then the
         * list is collapsed and its mode toggled after the data is set.
         */
        public final void setupEntranceIcons(DeviceItem deviceItem, List<IconEntranceBean> entranceBeans) {
            List<ServiceStatusItem> data = new ArrayList<>();
            for (IconEntranceBean e : entranceBeans) {
                data.add(new ServiceStatusItem(e.getIcon(), e.getText(),
                        ColorUtils.parseColor(e.getTextColor()),
                        ColorUtils.parseColor(e.backgroundColor()),
                        false, e.getCollapsed(), e.getBadge()));
            }
            boolean isCollapsed = deviceItem.collapsed();
            if (isCollapsed) {
                data.add(new ServiceStatusItem("", "", 0, 0, true, false, null));
            }
            ViewUtils.setVisibleOrGone(serviceStatusList, true);
            serviceStatusList.setLayoutResId(com.tg.app.R.layout.item_horizontal_sentry_service_status);
            serviceStatusList.setData(data);

            //如果是折叠态
            if (isCollapsed) {
                serviceStatusList.collapsedData();
                serviceStatusList.changeCollapsedMode();
            }

            serviceStatusList.setOnServiceStatusClickListener((index, clickedArrow) -> onEntranceClick(deviceItem, entranceBeans, index, clickedArrow));
        }

        /**
         * The arrow only toggles collapse. A non-empty foreign hook opens in the browser for every
         * chip, so no chip URL is used in that case.
         */
        public final void onEntranceClick(DeviceItem deviceItem, List<IconEntranceBean> entranceBeans, int index, boolean clickedArrow) {
            if (clickedArrow) {
                serviceStatusList.changeCollapsedMode();
            } else {
                String hook = deviceItem.foreignServiceHook;
                if (!StringUtils.isEmpty(hook)) {
                    AbAppUtil.openServeByBrowser(mContext, hook);
                    return;
                }

                IconEntranceBean statusBean = entranceBeans.get(index);
                String url = statusBean.getUrl();
                String spm = statusBean.serviceSpm();
                ActivityHelper.openCloudServicePage(mContext, deviceItem, url, spm);
            }
        }

        //返回的服务的状态列表
        public final void setupServiceStatusList(DeviceItem deviceItem, List<ServiceStatusData> list) {
            List<ServiceStatusItem> data = new ArrayList<>();

            for (ServiceStatusData e : list) {
                data.add(new ServiceStatusItem(e.getIcon(), e.getMsg(),
                        ColorUtils.parseColor(e.getMsgColor()),
                        ColorUtils.parseColor(e.getBgColor()),
                        e.isRightArrowShowing(), false, null));
            }
            ViewUtils.setVisibleOrGone(serviceStatusList, true);
            serviceStatusList.setData(data);
            serviceStatusList.setOnServiceStatusClickListener((index, clickedArrow) -> onServiceStatusClick(deviceItem, list, index, clickedArrow));
        }

        /**
         * A foreign hook overrides the chip's URL. Cloud-type chips get the home-preview tracking
         * query.
         */
        public final void onServiceStatusClick(DeviceItem deviceItem, List list, int index, boolean clickedArrow) {
            String hook = deviceItem.foreignServiceHook;
            if (!StringUtils.isEmpty(hook)) {
                AbAppUtil.openServeByBrowser(mContext, hook);
                return;
            }

            ServiceStatusData statusBean = (ServiceStatusData) list.get(index);
            DeviceHelper.UIServiceType serviceType = DeviceHelper.getServiceType(deviceItem, statusBean.getType());
            String url = statusBean.getUrl();
            //云存服务链接追踪
            if (serviceType == DeviceHelper.UIServiceType.CLOUD) {
                url = ActivityHelper.withQuery(url, "spm=home.preview.cloudstorage");
            }
            ActivityHelper.openCloudServicePage(mContext, deviceItem, url);
        }

        /**
         * Hidden when the expired layout is already visible. Trial, expired or unactivated states
         * add the indicator dot to the badge.
         */
        public final void showWxVoipService(ServiceStatusBean statusBean, DeviceItem deviceItem) {

            //首页已有服务过期的情况下，不展示微聊套餐提示
            if (layout4gExpired.getVisibility() == View.VISIBLE) {
                return;
            }

            if (statusBean.isInTrial() || statusBean.isExpired() || statusBean.isNonactivated()) {
                ViewUtils.setVisibleOrGone(true, smallServiceStatusLayout,
                        stateWeChatGroup, btnWechatSmall, stateWechatIndicator);
            } else {
                ViewUtils.setVisibleOrGone(true, smallServiceStatusLayout,
                        stateWeChatGroup, btnWechatSmall);
            }
        }

        /**
         * Lifetime-traffic devices show the cloud icon. The dot is hidden only when the SIM data
         * level equals "2", and if there is no SIM data the dot is left as hideAllServiceViews set
         * it.
         */
        public final void show4GService(DeviceItem deviceItem, ServiceStatusBean statusBean, DeviceHelper.UIServiceType serviceType) {
            if (DeviceHelper.isLifetimeTraffic(deviceItem)) {
                state4GGroup.setTag(serviceType);
                btn4gSmall.setImageResource(com.tg.app.R.drawable.ic_service_cloud);
                ViewUtils.setVisibleOrGone(true, smallServiceStatusLayout, state4GGroup);
                if (deviceItem.getSimServerData() != null) {
                    ViewUtils.setVisibleOrGone(!Objects.equals(deviceItem.getSimServerData().level, "2"), state4GIndicator);
                }
            } else { // 其他
                int drawableId4GService = com.tg.app.R.drawable.ic_service_4g;
                state4GGroup.setTag(serviceType);
                // An expired or unactivated SIM shows the expired layout instead of a badge. The
                // preview is retagged so taps go through onAlertItemClick and resolve the 4G
                // service. Other states, apart from normal, show nothing.
                if (statusBean.isExpired() || statusBean.isNonactivated()) {
                    ViewUtils.setVisibleOrGone(layout4gExpired, true);
                    previewImage.setTag(serviceType);
                    previewImage.setOnClickListener(v -> onAlertItemClick(deviceItem, v));
                } else if (statusBean.isNormal()) {
                    ViewUtils.setVisibleOrGone(true, smallServiceStatusLayout, state4GGroup);
                    btn4gSmall.setImageResource(drawableId4GService);
                }
            }
        }

        /**
         * Skipped when the expired layout is visible. Trial, expired and unactivated states show
         * the dot; normal and about-to-expire states show the badge without it.
         */
        public final void showAiService(ServiceStatusBean statusBean, DeviceHelper.UIServiceType serviceType) {
            //首页已有服务过期的情况下，不展示AI服务提示
            if (layout4gExpired.getVisibility() == View.VISIBLE) {
                return;
            }
            int drawableId = com.tg.app.R.drawable.ic_service_ai;
            stateAiGroup.setTag(serviceType);
            if (statusBean.isInTrial() || statusBean.isExpired() || statusBean.isNonactivated()) {
                ViewUtils.setVisibleOrGone(true, smallServiceStatusLayout,
                        stateAiGroup, stateAiIndicator);
                btnAiSmall.setImageResource(drawableId);
            } else if (statusBean.isNormal() || statusBean.isAboutToExpire()) {
                ViewUtils.setVisibleOrGone(true, smallServiceStatusLayout,
                        stateAiGroup);
                btnAiSmall.setImageResource(drawableId);
            }
        }

        /**
         * Trial shows the cloud badge without a dot. Expired, unactivated and free-claim states
         * add the dot, and the free-claim hint appears only when claiming is allowed.
         */
        public final void showCloudService(ServiceStatusBean statusBean, DeviceHelper.UIServiceType serviceType) {
            int drawableId = com.tg.app.R.drawable.ic_service_cloud;
            String msg = statusBean.getMsg();
            stateCloudGroup.setTag(serviceType);
            if (statusBean.isInTrial() || statusBean.isExpired() || statusBean.isNonactivated() || statusBean.isFreeReceive()) {
                if (statusBean.isInTrial()) {
                    ViewUtils.setVisibleOrGone(false, stateCloudIndicator);
                } else {
                    ViewUtils.setVisibleOrGone(true, stateCloudIndicator);
                }
                ViewUtils.setVisibleOrGone(true, smallServiceStatusLayout,
                        stateCloudGroup);
                btnCloudSmall.setImageResource(drawableId);
                //是否可以领取免费存储资格
                boolean mCanReceiveFreeStatus = statusBean.isFreeReceive();
                ViewUtils.setVisibleOrGone(mCanReceiveFreeStatus, cloudReceiveHint);

            } else if (statusBean.isNormal()) {
                ViewUtils.setVisibleOrGone(true, smallServiceStatusLayout,
                        stateCloudGroup);
                btnCloudSmall.setImageResource(drawableId);
            }
        }

        /**
         * The learn, VIP and cloud badges share the same group and icon views. When several apply,
         * the last one processed sets the icon and the tag that the click resolves.
         */
        public final void showLearnService(ServiceStatusBean statusBean, DeviceHelper.UIServiceType serviceType) {
            int drawableId = com.tg.app.R.drawable.ic_service_learn;
            String msg = statusBean.getMsg();
            stateCloudGroup.setTag(serviceType);
            if (statusBean.isInTrial() || statusBean.isExpired() || statusBean.isNonactivated()) {
                ViewUtils.setVisibleOrGone(true, smallServiceStatusLayout,
                        stateCloudGroup, stateCloudIndicator);
                btnCloudSmall.setImageResource(drawableId);
            } else if (statusBean.isNormal()) {
                ViewUtils.setVisibleOrGone(true, smallServiceStatusLayout,
                        stateCloudGroup);
                btnCloudSmall.setImageResource(drawableId);
            }
        }

        /**
         * Active doorbells show the cloud icon for their VIP service. Other devices use the VIP
         * icon.
         */
        public final void showVipService(ServiceStatusBean statusBean, DeviceHelper.UIServiceType serviceType, DeviceItem deviceItem) {
            int drawableId = com.tg.app.R.drawable.ic_service_vip;
            if (DeviceHelper.isActiveDoorBellDevice(deviceItem)) {
                drawableId = com.tg.app.R.drawable.ic_service_cloud;
            }
            String msg = statusBean.getMsg();

            stateCloudGroup.setTag(serviceType);
            if (statusBean.isInTrial() || statusBean.isExpired() || statusBean.isNonactivated()) {
                ViewUtils.setVisibleOrGone(true, smallServiceStatusLayout,
                        stateCloudGroup, stateCloudIndicator);
                btnCloudSmall.setImageResource(drawableId);
            } else if (statusBean.isNormal()) {
                ViewUtils.setVisibleOrGone(true, smallServiceStatusLayout,
                        stateCloudGroup);
                btnCloudSmall.setImageResource(drawableId);
            }
        }

        /**
         * The car badge shows a dot for trial, expired or unactivated service and a plain badge
         * when normal.
         */
        public final void showCarService(ServiceStatusBean statusBean, DeviceHelper.UIServiceType serviceType) {
            int drawableId = com.tg.app.R.drawable.ic_service_car;
            String msg = statusBean.getMsg();
            stateCarGroup.setTag(serviceType);
            if (statusBean.isInTrial() || statusBean.isExpired() || statusBean.isNonactivated()) {
                ViewUtils.setVisibleOrGone(true, smallServiceStatusLayout,
                        stateCarGroup, stateCarIndicator);
                btnCarSmall.setImageResource(drawableId);
            } else if (statusBean.isNormal()) {
                ViewUtils.setVisibleOrGone(true, smallServiceStatusLayout,
                        stateCarGroup);
                btnCarSmall.setImageResource(drawableId);
            }
        }

        /**
         * The server supplies the icon, message text and colors. The background is redrawn as a
         * rounded shape with a 10 dp radius in the supplied color.
         */
        public final void showWifiCloudService(ServiceStatusData statusBean, DeviceItem deviceItem) {
            ViewUtils.setVisibleOrGone(true, stateWiFiCloudGroup,
                    wifiReceiveHint, btnWifiSmall);

            stateWiFiCloudGroup.setBackground(new DrawableCreator.Builder()
                    .setSolidColor(ColorUtils.parseColor(statusBean.getBgColor()))
                    .setCornersRadius(SizeUtils.dp2px(10))
                    .build());

            Glide.with(btnWifiSmall).load(statusBean.getIcon()).into(btnWifiSmall);
            wifiReceiveHint.setText(statusBean.getMsg());
            wifiReceiveHint.setTextColor(ColorUtils.parseColor(statusBean.getMsgColor()));
            stateWiFiCloudGroup.setOnClickListener(v -> {
                onWifiCloudClick(deviceItem, statusBean, v);
            });
        }

        /**
         * Opens the URL of the status entry that produced the WiFi hint.
         */
        public final void onWifiCloudClick(DeviceItem deviceItem, ServiceStatusData status, View v) {
            ActivityHelper.openCloudServicePage(mContext, deviceItem, status.getUrl());
        }

        /**
         * Covers a finished upgrade (status 10), or a record for a device the server marks as
         * upgradable but not in state 3. The record is deleted, the buttons are re-enabled, and
         * upgradeStatus is set to 0. notifyItemChanged rebinds the row, and the rebind finds no
         * record.
         */
        public final void onUpgradeSureClick(FirmwareUpgrade firmwareUpgrade, DeviceItem deviceItem, int position, View view) {
            TGLog.i("TGAdvertLog_NativeAdHelper", "tvUpgradeSure click= ");
            //升级成功或已无需升级
            if (firmwareUpgrade != null && (firmwareUpgrade.status == 10 || (deviceItem.is_upgrade == 1 && deviceItem.upgradeStatus != 3))) {
                ViewUtils.setVisibleOrGone(upgradeLayout, false);
                Box<FirmwareUpgrade> firmwareUpgradeBox = ObjectBoxUtil.getFirmwareUpgrade();
                if (firmwareUpgradeBox != null) {
                    firmwareUpgradeBox.query().equal(FirmwareUpgrade_.deviceId, deviceItem.id).build().remove();
                    TGLog.d(TAG, "UpgradeService.UPGRADE_SUCCESS remove2");
                }

                ViewUtils.changeClickable(moreButton, true);
                ViewUtils.changeClickable(previewImage, true);
                ViewUtils.changeClickable(carLocalButton, true);
                ViewUtils.changeClickable(carConnectNetworkButton, true);
                ViewUtils.changeClickable(deviceNameText, true);
                deviceItem.upgradeStatus = 0;
                notifyItemChanged(position);
                if (onItemClickListener != null) {
                    onItemClickListener.onUpdate();
                }

            } else {//正常逻辑
                // Otherwise the update screen opens with the device id, uuid, current version, and
                // whether the server reports an update.
                DeviceSettingsInfo settingsInfo = new DeviceSettingsInfo();
                settingsInfo.deviceID = deviceItem.id;
                settingsInfo.uuid = deviceItem.uuid;
                settingsInfo.hasDeviceUpdate = deviceItem.is_upgrade == 1;
                settingsInfo.version = deviceItem.current_version;
                Intent intent = new Intent(mContext, DeviceUpdateActivity.class);
                intent.putExtra("settings_ext_device_info", settingsInfo);
                mContext.startActivity(intent);
            }
        }

        /**
         * A foreign hook wins even when the view carries no service tag. Without a UIServiceType
         * tag, or when no status bean matches it, the click does nothing.
         */
        public void onServiceClick(View v, DeviceItem deviceItem) {

            Object tagObj = v.getTag();

            String hook = deviceItem.foreignServiceHook;
            if (!StringUtils.isEmpty(hook)) {
                AbAppUtil.openServeByBrowser(mContext, hook);
                return;
            }

            if (!(tagObj instanceof DeviceHelper.UIServiceType)) {
                return;
            }

            DeviceHelper.UIServiceType serviceType = (DeviceHelper.UIServiceType) tagObj;
            if (serviceType == DeviceHelper.UIServiceType.CLOUD) {
                LogUtils.onEvent("Statistics_Cloudstorage_homelist");
            } else if (serviceType == DeviceHelper.UIServiceType.UNLIMITED_VIEWING) {
                LogUtils.onEvent("Statistics_4G_homelist");
            }

            ServiceStatusBean statusBean = DeviceHelper.getServiceStatusBeanByUIServiceType(deviceItem, serviceType);
            if (statusBean == null) {
                return;
            }
            String url = statusBean.getUrl();
            //云存服务链接追踪
            if (serviceType == DeviceHelper.UIServiceType.CLOUD) {
                url = ActivityHelper.withQuery(url, "spm=home.preview.cloudstorage");
            }
            ActivityHelper.openCloudServicePage(v.getContext(), deviceItem, url);
        }

        /**
         * Like onAlertClick, but it reads the device notice at click time instead of at bind time.
         */
        public final void onAlertItemClick(DeviceItem deviceItem, View v) {
            LogUtils.onEventClickByName("device_list", "card_alert");
            DeviceNoticeBean deviceNoticeBean = deviceItem.getDevice_notice();
            if (DeviceHelper.isAuthorization(deviceNoticeBean)) {
                openAlert(deviceItem);
            } else {
                onServiceClick(v, deviceItem);
            }
        }
    }

    /**
     * Static, so it does not use the adapter's context. Its button listener is attached in
     * onViewHolderBind.
     */
    public static class AddViewHolder extends RecyclerView.ViewHolder {
        public ImageButton addButton;

        public AddViewHolder(@NonNull View itemView) {
            super(itemView);
            addButton = itemView.findViewById(com.tg.app.R.id.btn_device_list_item_add);
        }
    }

    /**
     * The gates run in order: an empty title returns without hiding, then the global switch, an
     * ineffective ad, a non-template ad with no text, and the display interval. Each later gate
     * hides the row and logs its code.
     */
    public final void renderAdView(AdViewHolder adHolder, DeviceAdItem item, int position) {
        TGLog.i("TGAdvertLog_NativeAdHelper", "onBindAdViewHolder: NativeAd exist, start to render view.");
        //给ad item 赋值
        adHolder.adItem = item;
        if (adHolder.adItem.tgNativeAdBean != null && adHolder.adItem.tgNativeAdBean.getTitle().isEmpty()) {
            TGLog.i("TGAdvertLog_NativeAdHelper", "getDeviceListNativeAd: getTitle isEmpty, return.过滤空标题广告");
            return;
        }
        if (!AdHelper.getInstance().showDeviceListNativeAd()) {
            hideAdView(adHolder, "1");
            return;
        }
        if (adHolder.adItem.tgNativeAdBean == null || !adHolder.adItem.tgNativeAdBean.effective()) {
            hideAdView(adHolder, "2");
            return;
        }

        //非模板广告且标题和描述都为空时不显示
        if (!adHolder.adItem.tgNativeAdBean.isNativeExpress() && StringUtils.isEmpty(adHolder.adItem.tgNativeAdBean.getDesc()) && StringUtils.isEmpty(adHolder.adItem.tgNativeAdBean.getTitle())) {
            adHolder.adItem.tgNativeAdBean.destroy();
            hideAdView(adHolder, "3");
            return;
        }

        if (!NativeAdHelper.showAdItemFromInterval(mContext, "YOUR_NATIVE_AD_PLACEMENT_ID")) {
            hideAdView(adHolder, "4");
            return;
        }
        adHolder.itemView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = adHolder.itemView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Width is the screen minus 40 dp. Height is 9/16 of that plus 130 dp. For example, 1080
        // px at density 3 gives 960 px → 540 + 390 = 930 px.
        int width = UIUtil.getScreenWidth(mContext) - DimenUtil.dp2px(TGApplicationBase.getApplication(), 40);
        int nativeHeight = width * 9 / 16;
        layoutParams.height = nativeHeight + DimenUtil.dp2px(TGApplicationBase.getApplication(), 130);

        TGLog.i("TGAdvertLog_NativeAdHelper", "width = " + width + ", height = " + nativeHeight);

        // The margins are set on whichever params type the parent produced, since the plain
        // ViewGroup.LayoutParams has no margins.
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).leftMargin = DimenUtil.dp2px(mContext, 10);
            ((LinearLayout.LayoutParams) layoutParams).rightMargin = DimenUtil.dp2px(mContext, 10);
        } else if (layoutParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) layoutParams).leftMargin = DimenUtil.dp2px(mContext, 10);
            ((FrameLayout.LayoutParams) layoutParams).rightMargin = DimenUtil.dp2px(mContext, 10);
        } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).leftMargin = DimenUtil.dp2px(mContext, 10);
            ((RelativeLayout.LayoutParams) layoutParams).rightMargin = DimenUtil.dp2px(mContext, 10);
        } else if (layoutParams instanceof RecyclerView.LayoutParams) {
            ((RecyclerView.LayoutParams) layoutParams).leftMargin = DimenUtil.dp2px(mContext, 10);
            ((RecyclerView.LayoutParams) layoutParams).rightMargin = DimenUtil.dp2px(mContext, 10);
        }
        adHolder.itemView.setLayoutParams(layoutParams);
        bindAdDislike(adHolder, position);
    }

    /**
     * The TAG parameter hides the class constant and carries the gate code that decided to hide
     * the ad.
     */
    public final void hideAdView(AdViewHolder adHolder, String TAG) {
        TGLog.i("TGAdvertLog_NativeAdHelper", "信息流: NativeAd is null, it would be gone now. from = " + TAG);
        // 仅隐藏仍会占用空间，所以宽高都置为0
        ViewGroup.LayoutParams layoutParams = adHolder.itemView.getLayoutParams();
        adHolder.itemView.setVisibility(View.GONE);
        layoutParams.height = 0;
        layoutParams.width = 0;
        adHolder.itemView.setLayoutParams(layoutParams);
    }

    public final void bindAdDislike(AdViewHolder adHolder, int position) {
        // The bind-time position is carried as the entryId string and parsed back when the close
        // button is pressed. The item removed is the ad item bound here, looked up in mList at
        // that moment.
        final DeviceAdItem boundAdItem = adHolder.adItem;
        adHolder.adItem.tgNativeAdBean.setAdDislikeListener(new TGNativeAdDislikeListener(String.valueOf(position)) {

            @Override
            public void onAdCloseButtonClick(@NonNull String entryId, AdInfo adInfo) {
                TGLog.i("TGAdvertLog_NativeAdHelper", "native ad start to render ad-uuid " + entryId);
                final int currentItem = Integer.parseInt(entryId);
                // The flag lives in the base adapter and is raised before the feedback dialog
                // opens. Confirming the close stores the removal time used by the interval gate in
                // renderAdView.
                isAdCloseClick = true;
                AdCloseHelper.getInstance().showAdCloseFeedbackDialog(mContext, adInfo, new AdCloseHelper.AdCloseListener() {
                    @Override
                    public void clickClose() {
                        NativeAdHelper.saveRemoveItemTime(mContext, "YOUR_NATIVE_AD_PLACEMENT_ID");
                        removeAdView(indexOfItem(boundAdItem));
                    }
                });
            }
        });
        // The listener is registered before the ad is rendered into the template and self-render
        // views.
        AdHelper.getInstance().showDeviceListNativeAdvert(mContext, adHolder.adItem.tgNativeAdBean, adHolder.nativeAdView, adHolder.selfRenderView);
    }

    /**
     * itemType 9 matches the view type that onCreateViewHolder maps to AdViewHolder. The random
     * entry id is only logged.
     */
    public static class DeviceAdItem extends DeviceItem {
        public DeviceAdItem() {
            String entryId = "TGAdvertLog:" + UUID.randomUUID().toString();
            TGLog.i("TGAdvertLog_NativeAdHelper", "onBindAdViewHolder: ItemsAdBean.token = " + entryId);
            itemType = 9;
        }

        public TGNativeAdBean tgNativeAdBean;
    }

    public final void bindAdViewHolder(DeviceItem item, @NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        AdViewHolder adHolder = (AdViewHolder) holder;
        DeviceAdItem adItem = item instanceof DeviceAdItem ? ((DeviceAdItem) item) : null;
        // A missing or ineffective ad is replaced by whatever the helper currently holds. A
        // non-template ad with no title and no description is destroyed.
        if (adItem != null && (adItem.tgNativeAdBean == null || !adItem.tgNativeAdBean.effective())) {
            adItem.tgNativeAdBean = AdHelper.getInstance().getDeviceListNativeAd();
        }
        if (adItem != null && adItem.tgNativeAdBean != null && adItem.tgNativeAdBean.effective()) {
            if (!adItem.tgNativeAdBean.isNativeExpress() && StringUtils.isEmpty(adItem.tgNativeAdBean.getTitle()) && StringUtils.isEmpty(adItem.tgNativeAdBean.getDesc())) {
                adItem.tgNativeAdBean.destroy();
            }
        }
        // Without a usable ad, the row is hidden and a load is requested for a height of 9/16 of
        // (screen − 40 dp) plus 109 dp. For example, 1080 px at density 3 gives 540 + 327 = 867
        // px.
        if (adItem == null || adItem.tgNativeAdBean == null || !adItem.tgNativeAdBean.effective()) {
            hideAdView(adHolder, "5");

            int adHeight = ((UIUtil.getScreenWidth(mContext) - DimenUtil.dp2px(TGApplicationBase.getApplication(), 40)) * 9 / 16) + DimenUtil.dp2px(TGApplicationBase.getApplication(), 109);

            TGAdDeviceListNative result = new TGAdDeviceListNative() {
                @Override
                public void onAdLoaded(@Nullable Boolean hasValidAdItem) {
                    AdViewHolder adHolder = (AdViewHolder) holder;
                    DeviceAdItem adItem = item instanceof DeviceAdItem ? ((DeviceAdItem) item) : null;
                    if (adItem != null && (adItem.tgNativeAdBean == null || !adItem.tgNativeAdBean.effective())) {
                        adItem.tgNativeAdBean = AdHelper.getInstance().getDeviceListNativeAd();
                    }
                    renderAdView(adHolder, adItem, position);
                }

                @Override
                public boolean isLoadAdTimeOut() {
                    return false;
                }
            };
            // The ad loads against the current foreground activity. requireNonNull throws if there
            // is none.
            Activity currentActivity = TGApplicationBase.getInstance().getCurrentActivity();
            Objects.requireNonNull(currentActivity);
            AdHelper.getInstance().loadDeviceListNativeAd(currentActivity, result, adHeight, false);
        } else {
            renderAdView(adHolder, adItem, position);
        }
    }

}
