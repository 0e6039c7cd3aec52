/*
 * Shows the detail panel for one event message. It inflates a layout and fills in the title, date,
 * device name and the download, share, live and full-video entries from a MessageDataHolder, then
 * sends taps on to app-module navigation, feedback requests and media saving. refresh(holder) is
 * the main entry: it stores the holder in a field that the click handlers, the feedback calls and
 * saveMediaToDevice read later, so those handlers expect refresh to have run with a non-null
 * holder first. The host screen supplies the activity, player view and saved state through
 * setters, and forwards onResume, onPause, onSaveInstanceState and onDestroy so the embedded map
 * view follows the lifecycle. Network calls use RxJava, subscribed on the io scheduler and
 * observed on the main thread.
 */
package com.tg.message.msg;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.appbase.custom.R;
import com.google.gson.Gson;
import com.hjq.permissions.XXPermissions;
import com.zaldefen.view.SettingItemTextViewEx;
import com.ixdevex.icam.core.widget.dialog.AppDialog;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.appcommon.android.ClickableSpanHelper;
import com.tg.appcommon.android.FontUtil;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.appcommon.business.IAppModule;
import com.tg.appcommon.car.IMapView;
import com.tg.appcommon.router.TGBusiness;
import com.tg.data.bean.DeviceItem;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.http.entity.DeviceBannerBean;
import com.tg.data.http.entity.EmptyBean;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.data.http.entity.ShouldAiFeedbackBean;
import com.tg.network.socket.http.TGHttp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class NewMessageInfoView extends FrameLayout {
    public static final String LOG_TAG = "NewMessageInfoView";
    /**
     * Host activity set through setActivity. The feedback dialogs, the similarity dialog and the
     * cloud-service page use this field, while the back, service and alert-setting actions cast
     * getContext() instead, so both must point at a usable activity.
     */
    public Activity activity;
    /**
     * Set by refresh and read by almost every handler below; it stays null until refresh is first
     * called with a holder.
     */
    protected MessageDataHolder messageDataHolder;

    protected View deviceTypeLayout;
    protected View msgDescContainer;
    protected TextView alertSettingTv;

    public SettingItemTextViewEx shareServiceItem;
    public SettingItemTextViewEx navLiveItem;

    public static final int DEFAULT_SIZE = 12;
    /**
     * Event tag that marks a snapshot-only message. refresh compares the event tag with it to turn
     * the download entry into a picture download and to hide the live and share entries.
     */
    public static final String TAG_HOMEWORK = "snapshot";

    public EditText uuidEdit;
    public Button nextButton;

    /**
     * Kept so showErrorFeedbackDialog does not stack a second dialog while one is showing, and so
     * onDestroy can dismiss it.
     */
    public TGAlertDialog feedbackDialog;
    /**
     * Created by showSimilarityDialog. Each reportCorrect outcome dismisses it and sets it back to
     * null, so the next showSimilarityDialog builds a fresh fragment.
     */
    public AISimilarityDialogFragment similarityDialogFragment;
    public NewMessagePlayerView playerView;
    /**
     * Created lazily on the first video save, then reused. It is hidden rather than discarded when
     * a download finishes.
     */
    public AppDialog videoDownloadDialog;
    /**
     * True from the moment a video save starts until its finish callback runs. While it is set,
     * further taps only show a "downloading" toast, and late finish callbacks are dropped.
     */
    public boolean videoDownloadMode = false;
    /**
     * Set after a picture or video save succeeds. Later download taps then only repeat the success
     * toast and do not save again.
     */
    public boolean downloadSuccess = false;

    public View fullVideoLine;
    public SettingItemTextViewEx downloadItem;
    public SettingItemTextViewEx cloudServiceItem;
    public ImageView downloadStatusIcon;
    public ImageView arrowDownloadIcon;
    public View topContainer;

    /**
     * Created in refresh only for the location display type and replaced on each such refresh. The
     * lifecycle forwards below act on it only when it is non-null.
     */
    public IMapView mapView;
    public FrameLayout mapContainer;
    public TextView eventTypeTv;
    public TextView dateTv;
    public TextView timeTv;
    public TextView deviceNameTv;
    /**
     * Passed to mapView.init during refresh, so setSavedInstanceState must be called before
     * refresh for map state to be restored.
     */
    public Bundle savedInstanceState;
    public ImageView backBtn;
    public int statusBarHeight;
    /**
     * True when the event started at most 60 seconds before the latest refresh. It picks the label
     * of the full-video entry and is passed to onClickServeBtn.
     */
    public boolean liveFlag = false;

    /**
     * All three constructors delegate to initView, so the layout is inflated and its views are
     * wired whichever constructor inflation uses.
     */
    public NewMessageInfoView(Context context) {
        super(context);
        initView(context);
    }

    public NewMessageInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NewMessageInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Does nothing here. setDeviceBean calls it after showing the banner, so an override can
     * resize the panel at that point.
     */
    public void adjustHeight() {

    }

    /**
     * Layout that initView inflates. Because it is called from the constructor, an override runs
     * before any field initialisers of a subclass.
     */
    public int getLayoutResID() {
        return com.tg.message.R.layout.layout_new_message_info;
    }

    private void initView(Context context) {
        // Attaches the inflated tree to this FrameLayout. Every findViewById below searches that
        // tree, so inflation has to come first.
        LayoutInflater.from(context).inflate(getLayoutResID(), this);
        initOtherView();
        AppCompatTextView feedbackTv = findViewById(com.tg.message.R.id.tv_recognition_error);
        deviceTypeLayout = findViewById(com.tg.message.R.id.line_device);
        msgDescContainer = findViewById(com.tg.message.R.id.rl_message_desc);

        shareServiceItem = (SettingItemTextViewEx) findViewById(com.tg.message.R.id.share_service);
        cloudServiceItem = (SettingItemTextViewEx) findViewById(com.tg.message.R.id.cloud_service_item);


        backBtn = findViewById(com.tg.message.R.id.back_btn);
        topContainer = findViewById(com.tg.message.R.id.top_container);
        mapContainer = findViewById(com.tg.message.R.id.map_container);
        downloadItem = (SettingItemTextViewEx) findViewById(com.tg.message.R.id.line_download);
        navLiveItem = findViewById(com.tg.message.R.id.navLive);
        navLiveItem.showMarkView(false);
        navLiveItem.showArrow(true);
        navLiveItem.setRightArrow(R.drawable.ic_brirolin_global_right_arrow_dark_black);
        navLiveItem.setRightArrowBackGround(0);
        // Starts from the app's own status-bar dimension. It is then replaced by the platform
        // "status_bar_height" dimension when getIdentifier finds it, meaning it returns a non-zero
        // id.
        statusBarHeight = (int) getResources().getDimension(R.dimen.status_bar_height);
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        // The cast assumes the top container sits in a RelativeLayout. Its top margin is set to
        // the status bar height so the back button and title are drawn below the status bar.
        RelativeLayout.LayoutParams topContainerParams = (RelativeLayout.LayoutParams) topContainer.getLayoutParams();
        topContainerParams.topMargin = statusBarHeight;
        topContainer.setLayoutParams(topContainerParams);

        feedbackTv.setOnClickListener(v -> onFeedbackClick(v));
        backBtn.setOnClickListener(v -> onBackClick(v));
        eventTypeTv = findViewById(com.tg.message.R.id.tv_event_type);
        dateTv = findViewById(com.tg.message.R.id.tv_date);
        timeTv = findViewById(com.tg.message.R.id.tv_time);
        deviceNameTv = findViewById(com.tg.message.R.id.tv_device_name);


        fullVideoLine = findViewById(com.tg.message.R.id.line_full_video);
        downloadStatusIcon = findViewById(com.tg.message.R.id.icon_download_status);
        arrowDownloadIcon = findViewById(com.tg.message.R.id.icon_arrow_download);
        fullVideoLine.setOnClickListener(v -> onFullVideoClick(v));
        alertSettingTv = findViewById(com.tg.message.R.id.tv_alert_setting);
        // The alert-setting text is optional in the layout. Its text is wrapped in a clickable
        // span that calls jumpToAlertSetting. LinkMovementMethod is set as well, because without
        // it the span does not receive clicks.
        if (alertSettingTv != null) {
            alertSettingTv.setText(ClickableSpanHelper.getClickableSpanForMessage(alertSettingTv.getText().toString(), v -> jumpToAlertSetting(v)));
        }
        if (alertSettingTv != null) {
            alertSettingTv.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // Hides the full-video entry for low-power car devices when a holder is already present;
        // refresh repeats the same check for each message.
        if (messageDataHolder != null && DeviceItemHelper.isLowPowerCar(messageDataHolder.getDeviceItem())) {
            fullVideoLine.setVisibility(GONE);
        }
    }

    /**
     * Compares two timestamps in the same unit against a 60 limit, and refresh passes seconds. For
     * example, current 1000 and message 950 give 50, which is within the minute. A message
     * timestamp later than the current time gives a negative difference and also counts as true.
     */
    public static boolean inAMinute(long currentTs, long msgTs) {
        return (currentTs - msgTs <= 60);
    }

    /**
     * Hook that runs during initView before the other lookups. The base version only looks up the
     * normal message layout and does not keep the result.
     */
    public void initOtherView() {
        TGLog.i(LOG_TAG, "initOtherView: ");
        findViewById(com.tg.message.R.id.normal_message_layout);
    }

    /**
     * Hook called as the last step of refresh, after all shared views have been filled.
     */
    public void initOtherViewData() {
        TGLog.i(LOG_TAG, "initOtherViewData: ");
    }

    /**
     * Treats the first box as the span from top1 to top1 plus height1 and reports whether top2
     * starts above its bottom. For example, top1 100 and height1 50 give a bottom of 150, so top2
     * 140 returns true and top2 150 returns false. It does not check whether top2 lies above top1.
     */
    public boolean isTopOverlapping(int top1, int height1, int top2) {
        TGLog.i(LOG_TAG, "isTopOverlapping: top1 = " + top1 + ", height1 = " + height1 + ", top2 = " + top2);
        int bottom1 = top1 + height1;
        return top2 < bottom1;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setMessagePlayerView(NewMessagePlayerView playerView) {
        this.playerView = playerView;
    }

    public SettingItemTextViewEx getDownloadView() {
        return downloadItem;
    }

    public SettingItemTextViewEx getNavLive() {
        return navLiveItem;
    }

    public SettingItemTextViewEx getShareServiceView() {
        return shareServiceItem;
    }


    /**
     * Gives the device row a 10dp top margin and the message description 10dp top and bottom
     * margins. Only LinearLayout and RelativeLayout parameters are handled; any other parameter
     * type is left unchanged. The description container is optional in the layout.
     */
    public void adjustViewHeight() {
        ViewGroup.LayoutParams lineDeviceParams = deviceTypeLayout.getLayoutParams();
        if (lineDeviceParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) lineDeviceParams;
            linearLayoutParams.topMargin = DimenUtil.dp2px(getContext(), 10.0f);
            deviceTypeLayout.setLayoutParams(linearLayoutParams);
        } else if (lineDeviceParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) lineDeviceParams;
            relativeLayoutParams.topMargin = DimenUtil.dp2px(getContext(), 10.0f);
            deviceTypeLayout.setLayoutParams(relativeLayoutParams);
        }
        if (msgDescContainer != null) {
            ViewGroup.LayoutParams lineMessageParams = msgDescContainer.getLayoutParams();
            if (lineMessageParams instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) lineMessageParams;
                linearLayoutParams.topMargin = DimenUtil.dp2px(getContext(), 10.0f);
                linearLayoutParams.bottomMargin = DimenUtil.dp2px(getContext(), 10.0f);
                msgDescContainer.setLayoutParams(linearLayoutParams);
            } else if (lineMessageParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) lineMessageParams;
                relativeLayoutParams.topMargin = DimenUtil.dp2px(getContext(), 10.0f);
                relativeLayoutParams.bottomMargin = DimenUtil.dp2px(getContext(), 10.0f);
                msgDescContainer.setLayoutParams(relativeLayoutParams);
            }
        }
        requestLayout();
    }

    /**
     * Finishes the screen only when the view's context is itself an Activity; with a wrapped
     * context the back button does nothing.
     */
    private void onBackClick(View v) {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    /**
     * The holder is stored before the null check. A null holder therefore clears the field but
     * leaves the views showing the previous message.
     */
    public void refresh(MessageDataHolder holder) {
        messageDataHolder = holder;
        if (messageDataHolder == null) {
            return;
        }
        DeviceItem deviceItem = messageDataHolder.mDeviceItem;
        if (deviceItem == null) {
            return;
        }

        // Any tag other than the snapshot tag counts as a recording. equals is called on the tag,
        // so the event message and its tag must be non-null here.
        boolean record = !(messageDataHolder.eventMessage.getTag()).equals(TAG_HOMEWORK);
        if (record) {
            // Paid means the device has cloud storage covering the event's start time. Unpaid
            // entries show the mark view and a lock icon on a rounded background instead of the
            // plain arrow.
            boolean isPay = DeviceItemHelper.hasCloudStorage(deviceItem, messageDataHolder.getEventMessage().getStart_time());
            downloadItem.showMarkView(!isPay);
            shareServiceItem.showMarkView(!isPay);

            if (isPay) {
                downloadItem.setRightArrow(R.drawable.ic_brirolin_global_right_arrow_dark_black);
                downloadItem.setRightArrowBackGround(0);
                shareServiceItem.setRightArrow(R.drawable.ic_brirolin_global_right_arrow_dark_black);
                shareServiceItem.setRightArrowBackGround(0);
                downloadItem.showArrow(true);
                shareServiceItem.showArrow(true);

            } else {
                downloadItem.setRightArrow(R.drawable.ic_brirolin_service_lock);
                downloadItem.setRightArrowBackGround(R.drawable.round_btn_background_r5);
                downloadItem.showArrow(true);
                shareServiceItem.showArrow(true);
                shareServiceItem.setRightArrow(R.drawable.ic_brirolin_service_lock);
                shareServiceItem.setRightArrowBackGround(R.drawable.round_btn_background_r5);
            }
        } else {
            // Snapshot messages relabel the download entry as a picture download with a plain
            // arrow. The share entry is left untouched here and is hidden further down.
            downloadItem.setName(R.string.label_download_pic);
            downloadItem.showMarkView(false);
            downloadItem.setRightArrow(R.drawable.ic_brirolin_global_right_arrow_dark_black);
            downloadItem.setRightArrowBackGround(0);
            downloadItem.showArrow(true);
        }

        // Runs after the arrow setup above and overrides it. With neither local storage nor the
        // cloud sentry flag, both entries are dimmed to half alpha and lose their arrows.
        if (deviceItem.haveStorage || messageDataHolder.getDeviceItem().isHasCloudSentryServerFlag()) {
            downloadItem.setAlpha(1.0f);
            shareServiceItem.setAlpha(1.0f);
        } else {
            downloadItem.setAlpha(0.5f);
            shareServiceItem.setAlpha(0.5f);
            downloadItem.showArrow(false);
            shareServiceItem.showArrow(false);
        }

        // The live entry is hidden for snapshots, for simple feeder, passive doorbell and passive
        // lock bell devices, and for devices whose upgradeStatus is 3. All other devices show it.
        if ((messageDataHolder.eventMessage.getTag()).equals(TAG_HOMEWORK)) {
            navLiveItem.setVisibility(GONE);
        } else {
            if (DeviceItemHelper.isSimpleFeedDevice(deviceItem)
                    || DeviceItemHelper.isPassiveDoorBellDevice(deviceItem)
                    || DeviceItemHelper.isPassiveLockBell(deviceItem)
                    || deviceItem.upgradeStatus == 3) {
                navLiveItem.setVisibility(GONE);
            } else {
                navLiveItem.setVisibility(VISIBLE);
            }
        }

        int displayType = messageDataHolder.getDisplayType();

        MessageDataBean.ItemsBean itemsBean = messageDataHolder.getEventMessage();
        // A missing event message stops refresh here, so the title, date, device name, live flag
        // and share visibility keep their previous values.
        if (itemsBean == null) {
            return;
        }

        // 300: map display, 100: broadcast display
        if (displayType == MessageDataHolder.DISPLAY_LOCATION) {
            // Any earlier map is destroyed and removed before a new one is requested, so repeated
            // refreshes do not stack map views. The position string is read as latitude, longitude
            // and angle. For example, "31.2,121.5,90" becomes showMarker(121.5, 31.2, 90f). A
            // string that does not split into exactly three parts adds the map without a marker.
            topContainer.setVisibility(VISIBLE);
            findViewById(com.tg.message.R.id.top_bar_alpha_bg).setVisibility(VISIBLE);
            fullVideoLine.setVisibility(GONE);
            backBtn.setImageResource(R.drawable.ic_back_btn_white);
            if (mapView != null) {
                mapView.destroy();
                mapContainer.removeView(mapView);
            }
            mapView = TGBusiness.getCarModule().getMapView(getContext(), "map_from_message");
            if (mapView != null) {
                mapContainer.setVisibility(VISIBLE);
                mapView.init(savedInstanceState);
                mapContainer.addView(mapView);
                String posString = itemsBean.getPos();
                String[] strings = posString.split(",");
                if (strings.length == 3) {
                    double longitude = Double.parseDouble(strings[1]);
                    double latitude = Double.parseDouble(strings[0]);
                    float angle = Float.parseFloat(strings[2]);
                    if (mapView != null) {
                        mapView.showMarker(longitude, latitude, angle);
                    }
                }
            } else {
                // When the car module returns no map view, the container is hidden and the rest of
                // refresh carries on normally.
                mapContainer.setVisibility(GONE);
            }
        } else if (displayType == MessageDataHolder.DISPLAY_NOTICE) {
            // Notice messages get a bold title. The service button appears only when both its name
            // and its URL are non-empty, and its tap goes through openServiceAction.
            topContainer.setVisibility(VISIBLE);
            eventTypeTv.setTypeface(null, Typeface.BOLD);
            fullVideoLine.setVisibility(GONE);
            if (!TextUtils.isEmpty(itemsBean.getBtnName()) && !TextUtils.isEmpty(itemsBean.getUrl())) {
                findViewById(com.tg.message.R.id.service_btn_layout).setVisibility(VISIBLE);
                TextView serviceBtn = findViewById(com.tg.message.R.id.btn_service);
                serviceBtn.setText(itemsBean.getBtnName());
                serviceBtn.setOnClickListener(v -> onServiceButtonClick(v));
            }
            // 服务通知设备通知新ui，去掉报警设置入口
            if (TextUtils.equals(messageDataHolder.getEventMessage().getMessageType(), "notice")) {
                alertSettingTv.setVisibility(GONE);
            }
        } else {
            // Display types other than location and notice hide the top container and the
            // full-video entry.
            topContainer.setVisibility(GONE);
            fullVideoLine.setVisibility(GONE);
        }

        // This and the following device checks only ever hide the full-video entry, so any one
        // rule is enough to remove it.
        if (!messageDataHolder.shouldShowFullVideoEntry()) {
            fullVideoLine.setVisibility(GONE);
        }

        // Lamp devices always lose the full-video entry. Devices with no media lose it only when
        // they have no service, according to DeviceItemHelper.hasServe.
        if (messageDataHolder.getDeviceItem() != null) {
            IAppModule appModule = TGBusiness.getAppModule();
            if (appModule.isLamp(messageDataHolder.getDeviceItem())) {
                fullVideoLine.setVisibility(View.GONE);
            } else if (appModule.isNoMedia(messageDataHolder.getDeviceItem())) {
                if (!DeviceItemHelper.hasServe(messageDataHolder.getDeviceItem())) {
                    fullVideoLine.setVisibility(View.GONE);
                }
            }
        }

        // The title is taken from the first non-empty of: summary title, push title, the push
        // title inside data, and tag name. After those it falls back to the tag message, or to the
        // label mapped for the tag when the tag message is empty. For example, an empty summary
        // title and a push title "Motion" give "Motion". If nothing matches, the title view keeps
        // its previous text.
        MessageDisplay messageDisplay = MessageDisplayMapping.get(messageDataHolder.getEventMessage().getTag());
        String title = null;
        if (!TextUtils.isEmpty(itemsBean.getSummaryTitle())) {
            title = itemsBean.getSummaryTitle();
        } else if (!TextUtils.isEmpty(itemsBean.getPushTitle())) {
            title = itemsBean.getPushTitle();
        } else if (itemsBean.getData() != null && !TextUtils.isEmpty(itemsBean.getData().getPushTitle())) {
            title = itemsBean.getData().getPushTitle();
        } else if (!TextUtils.isEmpty(itemsBean.getTagName())) {
            title = itemsBean.getTagName();
        } else if (messageDisplay != null) {
            title = TextUtils.isEmpty(itemsBean.getTagMsg()) ? ResourcesUtil.getString(messageDisplay.msgLabelResId) : itemsBean.getTagMsg();
        }

        if (title != null) {
            eventTypeTv.setText(title);
        }

        // The start time is split on a single space. Exactly two parts fill the date and time
        // views; any other shape leaves both views unchanged.
        if (!TextUtils.isEmpty(messageDataHolder.getEventMessage().getStart_time())) {
            String[] dates = messageDataHolder.getEventMessage().getStart_time().split(" ");
            if (dates.length == 2) {
                dateTv.setText(dates[0]);
                timeTv.setText(dates[1]);
            }
        }

        deviceNameTv.setText(messageDataHolder.getEventMessage().getNickname());

        // The device row is only ever hidden here, so once a message without device info has been
        // shown the row stays hidden for later refreshes.
        if (messageDataHolder.noDeviceInfo()) {
            deviceTypeLayout.setVisibility(View.GONE);
        }

        // inAMinute compares against 60, so the current time is converted from milliseconds to
        // seconds to match the event's start timestamp.
        long timeStamp = System.currentTimeMillis() / 1000;
        liveFlag = inAMinute(timeStamp, messageDataHolder.getEventMessage().getStartTs());
        TextView fullVideoTv = findViewById(com.tg.message.R.id.full_video_tv);
        // Recent events label the entry for live playback, and older ones for cloud playback.
        // openServiceAction passes the same liveFlag on.
        fullVideoTv.setText(liveFlag ? R.string.message_play_live : R.string.message_cloud_service_playback);
        if (messageDataHolder != null && DeviceItemHelper.isLowPowerCar(messageDataHolder.getDeviceItem())) {
            fullVideoLine.setVisibility(View.GONE);
        }

        // The share entry is hidden for snapshots and for devices shared to this user. When the
        // holder has no device item, the holder's own share flag decides instead.
        if ((messageDataHolder.eventMessage.getTag()).equals(TAG_HOMEWORK)) {
            shareServiceItem.setVisibility(View.GONE);
        } else {
            if (messageDataHolder.getDeviceItem() != null) {
                shareServiceItem.setVisibility(messageDataHolder.getDeviceItem().isShare() ? View.GONE : View.VISIBLE);
            } else {
                shareServiceItem.setVisibility(messageDataHolder.getShare() ? View.GONE : View.VISIBLE);
            }
        }
        initOtherViewData();
    }


    private void onServiceButtonClick(View v) {
        openServiceAction();
    }

    /**
     * Used by both the service button and the full-video line. An event with a URL opens the
     * service page only when its message type is "notice", with the device id parsed as a long;
     * other types with a URL do nothing. An event without a URL goes to onClickServeBtn with
     * liveFlag, or shows a "device not found" toast when there is no device item.
     */
    private void openServiceAction() {
        if (messageDataHolder.getEventMessage() == null) {
            return;
        }
        if (messageDataHolder.getEventMessage() != null
                && !TextUtils.isEmpty(messageDataHolder.getEventMessage().getUrl())) {
            if (TextUtils.equals(messageDataHolder.getEventMessage().getMessageType(), "notice")) {
                TGBusiness.getAppModule().openServePlay((Activity) getContext(),
                        messageDataHolder.getEventMessage().getUrl(),
                        Long.parseLong(messageDataHolder.getEventMessage().getDevice_id()),
                        messageDataHolder.getEventMessage().getUuid(), 0, 1);
            }
        } else {
            if (messageDataHolder.getDeviceItem() == null) {
                TGToast.showToast(R.string.message_device_no_found);
                return;
            }
            TGBusiness.getAppModule().onClickServeBtn((Activity) getContext(), liveFlag,
                    messageDataHolder.getDeviceItem(), messageDataHolder.getEventMessage(), false);
        }
    }


    private void onFeedbackClick(View v) {
        showErrorFeedbackDialog();
    }

    /**
     * Returns early while a feedback dialog is already showing, and needs activity to be set,
     * otherwise nothing appears. Only the positive button has a handler, which submits the
     * feedback.
     */
    public void showErrorFeedbackDialog() {
        if (feedbackDialog != null && feedbackDialog.isShowing()) {
            return;
        }
        if (activity != null) {
            final String title = ResourcesUtil.getString(R.string.text_submit_feedback);
            final String message = ResourcesUtil.getString(R.string.text_report_img_video_to_us);
            final String done = ResourcesUtil.getString(R.string.message_sure);
            final String cancel = ResourcesUtil.getString(R.string.brirolin_cancel);
            feedbackDialog = new TGAlertDialog(activity).builder(com.module.appcommon.R.layout.dialog_custom_style7,
                            true, false, 1.0f, 1.0f)
                    .setCancelable(false)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(done, v -> onSubmitFeedbackClick(v))
                    .setNegativeButton(cancel, null);
            feedbackDialog.show();
        }
    }

    /**
     * Sends the event uuid with a fixed remark string. Nothing is sent when there is no holder or
     * event message.
     */
    private void onSubmitFeedbackClick(View view) {
        if (messageDataHolder != null && messageDataHolder.getEventMessage() != null) {
            String uuid = messageDataHolder.getEventMessage().getUuid();
            submitMsgFeedback(uuid, "Android识别有误反馈");
        }
    }

    /**
     * An empty uuid sends nothing. The content field is the event message serialised to JSON with
     * Gson, and null remark or content values are sent as empty strings. Every outcome shown below
     * calls onFeedbackFinished, so the thank-you dialog appears even when the request fails.
     */
    private void submitMsgFeedback(final String uuid, final String remark) {
        if (TextUtils.isEmpty(uuid)) {
            return;
        }

        String eventContent = "";
        if (messageDataHolder != null && messageDataHolder.getEventMessage() != null) {
            MessageDataBean.ItemsBean bean = messageDataHolder.getEventMessage();
            eventContent = new Gson().toJson(bean);
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("uuid", uuid);
        map.put("remark", remark == null ? "" : remark);
        map.put("content", eventContent == null ? "" : eventContent);
        TGHttp.getInstance().postMsgFeedback(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<EmptyBean>() {
                    @Override
                    public void onResponseError(int errorCode, String errorInfo) {
                        super.onResponseError(errorCode, errorInfo);
                        onFeedbackFinished(NewMessageInfoView.this);
                    }

                    @Override
                    public void onSuccess(EmptyBean bean) {
                        onFeedbackFinished(NewMessageInfoView.this);
                    }

                    @Override
                    public void onOtherError(String s) {
                        onFeedbackFinished(NewMessageInfoView.this);
                    }
                });
    }

    /**
     * The label is the text the user typed in the similarity dialog. Success shows a toast and
     * dismisses the dialog; both error paths log the error and dismiss it as well. Each path
     * clears the fragment field.
     */
    public void reportCorrect(String uuid, String imagePath, String label) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uuid", uuid);
        map.put("image_path", imagePath);
        map.put("label", label);
        TGHttp.getInstance().reportCorrect(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<EmptyBean>() {
                    @Override
                    public void onSuccess(EmptyBean bean) {
                        // The response already arrives on the main thread; executeOnUiThread adds
                        // another hop before the toast and the dismiss.
                        TGThreadPool.executeOnUiThread(() -> {
                            handleFeedbackSuccess();
                        });
                    }

                    @Override
                    public void onResponseError(int errorCode, String errorInfo) {
                        TGLog.i(LOG_TAG, "onResponseError: errorCode = " + errorCode + " , errorInfo = " + errorInfo);
                        if (similarityDialogFragment != null) {
                            similarityDialogFragment.dismiss();
                            similarityDialogFragment = null;
                        }
                    }

                    @Override
                    public void onOtherError(String error) {
                        TGLog.i(LOG_TAG, "onOtherError: error = " + error);
                        if (similarityDialogFragment != null) {
                            similarityDialogFragment.dismiss();
                            similarityDialogFragment = null;
                        }
                    }

                    private void handleFeedbackSuccess() {
                        TGToast.showToast(R.string.feedback_birdfeeder);
                        if (similarityDialogFragment != null) {
                            similarityDialogFragment.dismiss();
                            similarityDialogFragment = null;
                        }
                    }
                });
    }

    /**
     * Needs a non-null holder and an event with a request id, otherwise nothing is sent. The sub
     * tag is preferred over the tag when it is present. The accurate flag is sent as a boolean,
     * and the response is not used.
     */
    public void postAiFeedback(final boolean accurate) {
        MessageDataBean.ItemsBean bean = messageDataHolder.getEventMessage();
        if (bean == null || TextUtils.isEmpty(bean.getRequestid())) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("device_id", bean.getDevice_id());
        if (!TextUtils.isEmpty(bean.getSub_tag())) {
            map.put("tag", bean.getSub_tag());
        } else {
            map.put("tag", bean.getTag());
        }
        map.put("image_path", bean.getImage_path());
        map.put("request_id", bean.getRequestid());
        map.put("ossid", bean.getOssId());
        map.put("accurate", accurate);
        TGHttp.getInstance().postAiFeedback(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<ShouldAiFeedbackBean>() {
                    @Override
                    public void onSuccess(ShouldAiFeedbackBean bean) {
                    }

                    @Override
                    public void onResponseError(int errorCode, String errorInfo) {
                        super.onResponseError(errorCode, errorInfo);
                    }

                    @Override
                    public void onOtherError(String errorInfo) {
                    }
                });
    }

    /**
     * Sends the device id and request id for the current event and ignores every outcome. Like
     * postAiFeedback, it needs a holder whose event has a request id.
     */
    public final void checkShouldAiFeedback() {
        MessageDataBean.ItemsBean bean = messageDataHolder.getEventMessage();
        if (bean == null || TextUtils.isEmpty(bean.getRequestid())) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("device_id", bean.getDevice_id());
        map.put("request_id", bean.getRequestid());
        TGHttp.getInstance().shouldAiFeedback(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<EmptyBean>() {
                    @Override
                    public void onSuccess(EmptyBean bean) {
                    }

                    @Override
                    public void onOtherError(String errorInfo) {
                    }

                    @Override
                    public void onResponseError(int errorCode, String errorInfo) {
                    }
                });
    }

    /**
     * Wires the similarity dialog once its view exists. The next button starts disabled, and the
     * text watcher enables it only while the uuid field is non-empty. It toggles the button only
     * when the state actually changes.
     */
    private void initSimilarityDialogView(View view) {
        nextButton = view.findViewById(com.tg.message.R.id.btn_scan_qrcode_next);
        setButtonEnable(nextButton, false);
        uuidEdit = view.findViewById(com.tg.message.R.id.edt_scan_qrcode_uuid);
        FontUtil.SetEditTextHintFontSize(uuidEdit, 14);
        uuidEdit.setTextIsSelectable(true);
        nextButton.setOnClickListener(view1 -> onReportCorrectClick(view1));
        uuidEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean enable = !StringUtils.isEmpty(uuidEdit.getText().toString());
                if (nextButton.isEnabled() != enable) {
                    setButtonEnable(nextButton, enable);
                }
            }
        });
    }

    /**
     * Disabled buttons are drawn at 0.4 alpha so the state is visible as well as enforced.
     */
    public static void setButtonEnable(@NonNull Button button, boolean enabled) {
        button.setEnabled(enabled);
        button.setAlpha(enabled ? 1 : 0.4f);
    }

    /**
     * Sends the event's uuid and image path from the holder together with the typed text as the
     * label.
     */
    private void onReportCorrectClick(View view) {
        String uuid = uuidEdit.getText().toString();
        MessageDataBean.ItemsBean data = messageDataHolder.getEventMessage();
        reportCorrect(data.getUuid(), data.getImage_path(), uuid);
    }

    /**
     * Opens the cloud-storage service page for the current device, using fixed page and source
     * identifiers.
     */
    private void openCloudService(View view) {
        IAppModule module = TGBusiness.getAppModule();
        module.openAiCloudServicePage(activity, messageDataHolder.getDeviceItem(), "CLOUD_SERVICE_STORAGE", "MessageDetails_CloudStorageExtendUsage");

    }

    private static void onFeedbackFinished(NewMessageInfoView messageInfoView) {
        messageInfoView.showFeedbackSuccessDialog();
    }

    /**
     * The dialog has no buttons and cannot be cancelled. A main-looper handler dismisses it after
     * 1300 ms, and dismissIfShowing skips the call if it has already closed.
     */
    private void showFeedbackSuccessDialog() {
        final String title = ResourcesUtil.getString(R.string.text_3q_feedback);
        final String message = ResourcesUtil.getString(R.string.text_feedback_success);
        TGAlertDialog alertDialog = new TGAlertDialog(activity).builder(com.module.appcommon.R.layout.layout_feedback_success_dialog, false)
                .setCancelable(false)
                .setTitle(title)
                .noButtons()
                .setMessage(message);
        alertDialog.show();
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            dismissIfShowing(alertDialog);
        }, 1300);
    }

    private static void dismissIfShowing(TGAlertDialog alertDialog) {
        if (alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * Cancelling the progress dialog with back resumes the player that saveMediaToDevice paused.
     */
    private void onProgressDialogCancel(DialogInterface dialog) {
        if (playerView != null) {
            playerView.resume();
        }
    }

    private void onFullVideoClick(View view) {
        openServiceAction();
    }

    /**
     * This and the other static helpers below let the anonymous download listener read and write
     * this view's fields through an explicit instance.
     */
    private static void showProgressDialogOf(NewMessageInfoView messageInfoView) {
        messageInfoView.showDownloadProgressDialog();
    }

    private static void setVideoDownloadMode(NewMessageInfoView messageInfoView, boolean value) {
        messageInfoView.videoDownloadMode = value;
    }

    /**
     * Built once and reused for later downloads. It sits at the bottom without dimming, and can be
     * cancelled with back but not by touching outside.
     */
    private void showDownloadProgressDialog() {
        if (videoDownloadDialog == null) {
            videoDownloadDialog = new MsgVideoDownloadProgressDialog(getContext());
            videoDownloadDialog.setCanceledOnTouchOutside(false);
            videoDownloadDialog.setCancelable(true);
            videoDownloadDialog.setDimBehind(false);
            videoDownloadDialog.setGravity(Gravity.BOTTOM);
            videoDownloadDialog.setOnCancelListener(dialog -> onProgressDialogCancel(dialog));
        }
        videoDownloadDialog.show();
    }

    private static void onPermissionGranted() {

    }

    public void onClickDownload() {
        saveMediaToDevice();
    }

    /**
     * Without both media read permissions, it starts the permission request and returns. The
     * granted callback does nothing, so the save runs on the next tap after the grant.
     */
    private void saveMediaToDevice() {
        if (!XXPermissions.isGranted(getContext(), "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO")) {
            final String lackText = getContext().getString(R.string.no_storage_permission_to_finish);
            final String deniedText = getContext().getString(R.string.enable_permission_storage);
            new PermissionUtil(getContext()).checkPermissionFirst(
                    () -> onPermissionGranted(),
                    lackText,
                    deniedText,
                    new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"});
            TGLog.i(LOG_TAG, "saveCoverToSdCard: no permission");
            return;
        }

        TGLog.i(LOG_TAG, "[download] isVideoDownloadMode = " + videoDownloadMode);
        TGLog.i(LOG_TAG, "[download] isPay = " + messageDataHolder.isPay());
        TGLog.i(LOG_TAG, "[download] isDownloadSuccess = " + downloadSuccess);
        // Paid events save the video through the player, while unpaid ones save only the cover
        // picture. In both cases downloadSuccess turns repeat taps into a toast only.
        if (messageDataHolder.isPay()) {
            if (downloadSuccess) {
                Toast.makeText(getContext(), R.string.download_record_succeed, Toast.LENGTH_SHORT).show();
            } else if (videoDownloadMode) {
                Toast.makeText(getContext(), R.string.video_is_downloading, Toast.LENGTH_SHORT).show();
            } else {
                if (playerView != null) {
                    // The mode is set before saveVideo is called, so a second tap during the save
                    // gets the "downloading" toast instead of starting another save. Without a
                    // player view nothing happens.
                    videoDownloadMode = true;
                    playerView.pause();
                    playerView.saveVideo(new NewMessagePlayerView.DownloadFinishListener() {
                        @Override
                        public void startDownload() {
                            showProgressDialogOf(NewMessageInfoView.this);
                        }

                        @Override
                        public void onDownloadFinish(boolean isSucceed) {
                            TGLog.i(LOG_TAG, "[download] isDownloading = " + isVideoDownloadMode(NewMessageInfoView.this));
                            // Once a finish or onFailed has cleared the mode, a later callback is
                            // dropped. No toast is shown and the player is not resumed.
                            if (!isVideoDownloadMode(NewMessageInfoView.this)) {
                                return;
                            }
                            // The result toast is posted to the player's UI queue. Then the mode
                            // is cleared, the progress dialog is hidden for reuse and playback
                            // resumes.
                            playerView.post(() -> onDownloadResult(isSucceed));
                            setVideoDownloadMode(NewMessageInfoView.this, false);
                            if (getVideoDownloadDialog(NewMessageInfoView.this) != null) {
                                getVideoDownloadDialog(NewMessageInfoView.this).hide();
                            }
                            playerView.resume();
                        }

                        @Override
                        public void onFailed() {
                            // Failures go through the same path as a finished download, so the
                            // mode check and the cleanup apply to them too.
                            onDownloadFinish(false);
                        }

                        // On success it marks downloadSuccess and swaps the arrow for the success
                        // icon; on failure it shows only the failure toast.
                        private void onDownloadResult(boolean isSucceed) {
                            TGLog.i(LOG_TAG, "[download] isSucceed = " + isSucceed);
                            if (isSucceed) {
                                setDownloadSuccess(NewMessageInfoView.this, true);
                                updateDownloadStatus(true);
                                Toast.makeText(getContext(), R.string.download_record_succeed, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getContext(), R.string.video_is_download_failed, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        } else {
            if (downloadSuccess) {
                Toast.makeText(getContext(), R.string.label_picture_been_saved, Toast.LENGTH_SHORT).show();
            } else {
                // saveCover reports success as a boolean. Only a successful save sets
                // downloadSuccess and the status icon; otherwise the failure toast is shown.
                if (playerView != null && playerView.saveCover()) {
                    downloadSuccess = true;
                    updateDownloadStatus(true);
                    Toast.makeText(getContext(), R.string.label_picture_been_saved, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), R.string.video_is_download_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private static boolean isVideoDownloadMode(NewMessageInfoView messageInfoView) {
        return messageInfoView.videoDownloadMode;
    }

    private static void setDownloadSuccess(NewMessageInfoView messageInfoView, boolean value) {
        messageInfoView.downloadSuccess = value;
    }

    private static AppDialog getVideoDownloadDialog(NewMessageInfoView messageInfoView) {
        return messageInfoView.videoDownloadDialog;
    }

    /**
     * Only writes a log line; no view or flag changes here.
     */
    public void switchToVideoDownloadMode() {
        TGLog.i(LOG_TAG, "[switchToVideoDownloadMode] ");
    }

    /**
     * Does nothing when the status icon is missing from the layout. Otherwise the icon change is
     * posted to that icon's queue, so it can be called from a callback thread.
     */
    public void updateDownloadStatus(boolean result) {
        TGLog.i(LOG_TAG, "updateDownloadStatus: " + result);
        if (downloadStatusIcon != null) {
            downloadStatusIcon.post(() -> showDownloadResult(result));
        }
    }

    /**
     * Shows the success or failure icon in place of the download arrow; the arrow is hidden in
     * both cases.
     */
    private void showDownloadResult(boolean result) {
        if (result) {
            downloadStatusIcon.setImageResource(R.drawable.brirolin_ic_global_success);
        } else {
            downloadStatusIcon.setImageResource(R.drawable.brirolin_ic_global_failed);
        }
        downloadStatusIcon.setVisibility(VISIBLE);
        arrowDownloadIcon.setVisibility(GONE);
    }

    /**
     * The listener runs initSimilarityDialogView once the fragment's view exists. The fragment is
     * shown through the activity's framework FragmentManager, so activity must be set before this
     * is called.
     */
    public final void showSimilarityDialog() {
        similarityDialogFragment = AISimilarityDialogFragment.newInstance();
        similarityDialogFragment.setBlurDialogListener(view -> initSimilarityDialogView(view));
        similarityDialogFragment.show(activity.getFragmentManager(), "name");
    }

    /**
     * The host forwards its lifecycle calls through these methods so the map view can save state,
     * resume and pause. Each does nothing when no map has been created.
     */
    public void onSaveInstanceState(Bundle outState) {
        if (mapView != null) {
            mapView.saveInstanceState(outState);
        }
    }

    public void onResume() {
        if (mapView != null) {
            mapView.resume();
        }
    }

    public void onPause() {
        if (mapView != null) {
            mapView.pause();
        }
    }

    /**
     * Destroys the map and dismisses a visible feedback dialog. The mapView field is not cleared
     * here.
     */
    public void onDestroy() {
        if (mapView != null) {
            mapView.destroy();
        }

        if (feedbackDialog != null) {
            if (feedbackDialog.isShowing()) {
                feedbackDialog.dismiss();
            }
        }
    }

    public void setSavedInstanceState(Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
    }

    /**
     * Temperature and humidity alert tags open the temperature and humidity settings screen; every
     * other tag opens the notification settings. Without a device item it shows a network error
     * toast, and without an event message it does nothing.
     */
    private void jumpToAlertSetting(View view) {
        if (messageDataHolder.getDeviceItem() != null) {
            IAppModule module = TGBusiness.getAppModule();
            if (messageDataHolder.getEventMessage() == null) {
                return;
            }
            if (TextUtils.equals(messageDataHolder.getEventMessage().getTag(), "tempL")
                    || TextUtils.equals(messageDataHolder.getEventMessage().getTag(), "tempH")
                    || TextUtils.equals(messageDataHolder.getEventMessage().getTag(), "humidL")
                    || TextUtils.equals(messageDataHolder.getEventMessage().getTag(), "humidH")) {
                module.jump2TemperatureHumidityActivity((Activity) getContext(), messageDataHolder.getDeviceItem(), messageDataHolder.getDeviceSettingsInfo());
            } else {
                module.jump2NotificationActivity((Activity) getContext(), messageDataHolder.getDeviceItem(), messageDataHolder.getDeviceSettingsInfo());
            }
        } else {
            TGToast.showToast(R.string.network_error);
        }
    }

    /**
     * Only service-tip banners are shown, and their tap opens the cloud service page. adjustHeight
     * runs whether or not a banner was shown.
     */
    public void setDeviceBean(DeviceBannerBean bannerBean) {
        if (bannerBean != null && bannerBean.isServiceTipType()) {
            cloudServiceItem.setVisibility(VISIBLE);
            showDeviceBannerState(activity, bannerBean, cloudServiceItem, v -> openCloudService(v));
        }
        adjustHeight();
    }

    /**
     * Applies the banner fields to the item one at a time. Each colour string goes through
     * Color.parseColor, and an invalid one is logged and skipped so the other fields still apply.
     */
    public static void showDeviceBannerState(Context context, DeviceBannerBean bannerBean, SettingItemTextViewEx settingItemTextViewEx, OnClickListener onClickListener) {
        // ICON和文本之间的背景
        if (!StringUtils.isEmpty(bannerBean.view_bg_color)) {
            try {
                int viewBgColor = Color.parseColor(bannerBean.view_bg_color);
                settingItemTextViewEx.setItemBackground(context, R.drawable.global_rounded_btn_background_fff6e9_r10, viewBgColor, viewBgColor);
            } catch (IllegalArgumentException e) {
                TGLog.d(LOG_TAG, "IllegalArgumentException:" + e.getLocalizedMessage());
            }
        }

        // 跳转按钮背景
        if (!StringUtils.isEmpty(bannerBean.button_bg_color)) {
            try {
                int buttonBgColor = Color.parseColor(bannerBean.button_bg_color);
                settingItemTextViewEx.setContentBackground(context, R.drawable.global_rounded_btn_background_r20, buttonBgColor, buttonBgColor);
            } catch (IllegalArgumentException e) {
                TGLog.d(LOG_TAG, "IllegalArgumentException:" + e.getLocalizedMessage());
            }
        }

        // 左边的ICON的
        if (!StringUtils.isEmpty(bannerBean.icon)) {
            // The icon is loaded from its URL, and the left icon is resized only when a bitmap
            // actually arrives.
            settingItemTextViewEx.setLeftArrowUrl(bannerBean.icon, bitmap -> {
                if (bitmap != null) {
                    settingItemTextViewEx.setLeftArrowSize();
                }
            });
        }

        // 跳转按钮文案
        String buttonText = bannerBean.button_text;
        // A missing button text falls back to the extended-storage string, so the button always
        // shows a label.
        if (StringUtils.isEmpty(buttonText)) {
            buttonText = ResourcesUtil.getString(R.string.extended_storage);
        }
        settingItemTextViewEx.setContent(buttonText);
        settingItemTextViewEx.showContent(true);

        // 文本内容
        if (StringUtils.isEmpty(bannerBean.rich_text_msg)) {
            // Plain text and its colour are used only when there is no rich text; rich text takes
            // precedence over both.
            if (!StringUtils.isEmpty(bannerBean.msg)) {
                settingItemTextViewEx.setName(bannerBean.msg);
                settingItemTextViewEx.showMarkView(false);
            }
            if (!StringUtils.isEmpty(bannerBean.msg_color)) {
                try {
                    settingItemTextViewEx.setNameColor(Color.parseColor(bannerBean.msg_color));
                } catch (IllegalArgumentException e) {
                    TGLog.d(LOG_TAG, "IllegalArgumentException:" + e.getLocalizedMessage());
                }
            }
        } else {
            settingItemTextViewEx.setRichText(bannerBean.rich_text_msg);
        }

        // 跳转按钮文案颜色
        if (!StringUtils.isEmpty(bannerBean.button_color)) {
            try {
                int buttonColor = Color.parseColor(bannerBean.button_color);
                settingItemTextViewEx.setContentTextColor(buttonColor);
                settingItemTextViewEx.setRightArrowColor(buttonColor);
            } catch (IllegalArgumentException e) {
                TGLog.d(LOG_TAG, "IllegalArgumentException:" + e.getLocalizedMessage());
            }
        }

        // A null listener leaves any click listener already set on the item unchanged.
        if (onClickListener != null) {
            settingItemTextViewEx.setOnClickListener(onClickListener);
        }

    }

    /**
     * With a device item, the ad is shown when the device has no cloud sentry server. With no
     * holder it is always shown; a holder without a device asks the holder, passing false.
     */
    public boolean shouldShowCloudServiceAd() {
        DeviceItem deviceItem = messageDataHolder != null ? messageDataHolder.getDeviceItem() : null;
        if (deviceItem != null) {
            return !DeviceItemHelper.isHasCloudSentryServer(deviceItem);
        }
        return messageDataHolder == null || messageDataHolder.shouldShowCloudServiceAd(false);
    }
}
