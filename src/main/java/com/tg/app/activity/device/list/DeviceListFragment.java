/*
 * Drives the device list screen. It pages devices from the server into deviceList and separately
 * fetches the full list into deviceFullList, which item clicks pass to detail pages. For each
 * device it updates local storage, opens connections and sends follow-up requests for battery,
 * call time, work orders, push channels, passwords and SIM operators. These results arrive on the
 * main thread through RxJava observers, patch the shared deviceList and then notify the adapter.
 * Around the list it coordinates operational popups, interstitial and native ads, permission and
 * lock-bell dialogs, emergency notices, a floating banner and a Bluetooth scan for nearby devices.
 * Lifecycle order matters: onCreateViewInternal registers EventBus, the broadcast receiver and the
 * handler that onResume later uses, and onDestroy tears them down, with all timers sharing
 * mainHandler2 so they can be cleared together.
 */
package com.tg.app.activity.device.list;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.appbase.custom.base.UrgencyNoticeBean;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.zaldefen.view.FloatLayout;
import com.zaldefen.view.PullLoadMore;
import com.zaldefen.view.RecyclerViewOnScroll;
import com.ixdevex.icam.core.common.util.ColorUtils;
import com.ixdevex.icam.feat.advert.AdInfo;
import com.ixdevex.icam.feat.device.homepage.aiscene.AiSceneHomePageActivity;
import com.ixdevex.icam.feat.device.homepage.driving_record.DrivingRecordHomePageActivity;
import com.ixdevex.icam.feat.device.homepage.lowpower.LowPowerHomepageActivity;
import com.ixdevex.icam.feat.device.homepage.petfeeder.PetFeederHomePageActivity;
import com.ixdevex.icam.feat.device_feed.simple.SimpleFeederDetailsActivity;
import com.ixdevex.icam.feat.launch.AdFeedbackView;
import com.ixdevex.icam.feat.launch.TGAdCustomBtnHelper;
import com.inuker.bluetooth.library.ClientManager;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.magicindicator.buildins.UIUtil;
import com.module.appcommon.R;
import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.core.backend.service.response.RxResponse;
import com.brirolin.core.data.structure.Resp;
import com.brirolin.feature.binding.search.DeviceBindingSearchBluetooth;
import com.brirolin.feature.binding.search.SearchedDevice;
import com.brirolin.feature.device.query.DevicePaginationResp;
import com.brirolin.feature.device.query.DeviceQuery;
import com.brirolin.feature.video.call.configure.DeviceCallSwitch;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.core.wifi.scan.BizWiFiUtil;
import com.brirolin.module.log.collection.AppLogManager;
import com.brirolin.module.share.ShareCodeManager;
import com.brirolin.module.socket.SocketIoConstants;
import com.brirolin.module.socket.SocketIoManager;
import com.brirolin.module.upgrade.AppUpgradeManager;
import com.tg.app.HomeWatcherReceiver;
import com.tg.app.MultiVersionHelper;
import com.tg.app.activity.CloudServiceActivity;
import com.tg.app.activity.device.AddDeviceHelperActivity;
import com.tg.app.activity.device.Buy4GServiceReminderActivity;
import com.tg.app.activity.device.CameraViewActivity;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.app.activity.device.add.ScanQrcodeActivity;
import com.tg.app.activity.device.doorlock.DoorLockLaunchHelper;
import com.tg.app.activity.device.settings.DeviceCallSettingsActivity;
import com.tg.app.activity.device.settings.DeviceSettingsActivity;
import com.tg.app.activity.device.settings.DeviceTumbleSettingsActivity;
import com.tg.app.adapter.DeviceListAdapter;
import com.tg.app.bean.FirmwareUpgrade;
import com.tg.app.bean.InterstitialAdShowEvent;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.AdHelper;
import com.tg.app.helper.AppHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.HomeKeyHelper;
import com.tg.app.helper.LiveTimeHelper;
import com.tg.app.helper.PermissionHelper;
import com.tg.app.helper.TGGlobalConfigHelper;
import com.tg.app.push.BrirolinMessageReceiver;
import com.tg.app.service.UpgradeService;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.app.util.ViewUtils;
import com.tg.app.view.MsgCenterToast;
import com.tg.app.widget.ServiceStatusItem;
import com.tg.appcommon.android.AbAppUtil;
import com.tg.appcommon.android.DeviceAddSoundConstants;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.appcommon.event.AdShowedMsg;
import com.tg.appcommon.event.AdType;
import com.tg.appcommon.event.MessagePushEvent;
import com.tg.appcommon.router.TGBusiness;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.InvitationResult;
import com.tg.data.bean.SimInfoBean;
import com.tg.data.bean.SystemBanner;
import com.tg.data.bean.TheaterEntrance;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.helper.DeviceTypeStorage;
import com.tg.data.http.entity.BatteryBean;
import com.tg.data.http.entity.Data;
import com.tg.data.http.entity.EntranceResponse;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.data.http.entity.OnlineServiceUrlBean;
import com.tg.data.http.entity.PopWindowBean;
import com.tg.data.http.entity.PushEventBean;
import com.tg.data.http.entity.ServiceStatusData;
import com.tg.data.http.entity.TimeZoneBean;
import com.tg.data.http.entity.WorkOrderBean;
import com.tg.icam.core.feat.advert.AdGlobalConfig;
import com.tg.icam.core.feat.advert.TGAdBean;
import com.tg.login.helper.EmergencyNoticeManager;
import com.tg.message.helper.BadgeHelper;
import com.tg.message.helper.TGAdDeviceListNative;
import com.tg.network.socket.http.TGHttp;
import com.widget.MarqueeAlertView;

import io.objectbox.Box;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DeviceListFragment extends DeviceListBaseFragment {
    /**
     * Log tag shared by instance methods and by the static helpers such as checkUpgrade and
     * uploadMarketApp.
     */
    public static final String TAG = "TGAdvertLog_DeviceListFragment";

    public static final int USER_BIND = 1;
    /**
     * Message code that makes FragmentHandler open the login screen and finish the current
     * activity, if the activity is still reachable.
     */
    public static final int CODE_NOT_LOGON = 16;

    /**
     * Page size for normal list requests. loadNextPage, the broadcast receiver and onTabReShow all
     * ask for this many devices per page, and onActivityRestart uses it when the list is empty.
     */
    static final int DEVICE_LIMIT = 10;
    public static final int DEVICE_LIST_ACTIVITY_REQUEST_CODE = 100;
    public static final String LIST_ATTR_LIMIT = "limit";
    public static final String LIST_ATTR_PAGE = "page";

    public static final String TAG_BLUETOOTH_SCAN = "bluetooth_san";
    public static final String TAG_DEVICE_LIST_FILTER = "DeviceListFilter";
    /**
     * Scan duration handed to the Bluetooth search. Integer.MAX_VALUE milliseconds is about 24.8
     * days, so in practice the scan runs until stopBluetoothScan is called from onPause, the state
     * listener or a new scan.
     */
    public static final long SCAN_DURATION_MS = (long) Integer.MAX_VALUE;
    /**
     * Upper bound on upgrade queries per calendar day. checkUpgrade enforces it with a counter
     * kept in preferences.
     */
    public static final int MAX_DAILY_UPGRADE_CHECKS = 3;

    /**
     * Page size for message list requests. requestDeviceMessages also derives the next page number
     * from it.
     */
    public static final int MESSAGE_PAGE_LIMIT = 30;
    /**
     * Upper-case markers that matchesScanName looks for in advertised Bluetooth names after
     * upper-casing them.
     */
    public static final String TC_NAME_MARK = "TC";
    public static final String AICAM_NAME_MARK = "AICAM";
    public static final int MILLIS_PER_SECOND = 1000;

    /**
     * Global object key set to true when a popup is shown in the launch scene. Only requestPopup
     * writes it here.
     */
    public static final String WINDOW_POP = "get_app_startup_window_pop";

    /**
     * 通知权限申请弹框是否已显示过.
     */
    public static final String PRE_REQUESTNOTIFICATION = "tg_notification";

    /**
     * Static, so the latest interstitial ad info outlives a single fragment instance. It is set by
     * onAdShowed and handed to adFeedbackView when that view exists.
     */
    public static AdInfo interstitialAdInfo;

    /**
     * 记录是否已上报过市场评价结果
     */
    public static boolean marketAppUploaded = false;

    public TGAdCustomBtnHelper adCustomBtnHelper;

    /**
     * fragment handler
     */
    public FragmentHandler fragmentHandler;

    /**
     * Set at the end of registerDeviceStatusReceiver so that onDestroy only unregisters a receiver
     * that was actually registered.
     */
    public boolean isReceiverRegistered = false;

    public final HomeKeyHelper homeKeyHelper = new HomeKeyHelper();

    /**
     * Holds whichever bottom dialog was shown last, either the floating permission tip or the
     * missed-call notice. getDialogView and onDestroy look at it, and showFloatingPermissionDialog
     * dismisses it before building a new one.
     */
    public TGAlertDialog mainDialog;

    /**
     * Rating dialog. showInvitationDialog will not build a second one while this one is showing.
     */
    public TGAlertDialog settingsDialog;

    /**
     * Main-thread handler for every delayed task in this class: the popup timer, the delayed
     * popup, the global config retry and the native ad refresh. Because they share it, onDestroy
     * can clear them all with one removeCallbacksAndMessages(null).
     */
    public final Handler mainHandler2 = new Handler(Looper.getMainLooper());

    public AdFeedbackView adFeedbackView;

    /**
     * Set true when onStatusChange reports status 2 and set false again at the end of onResume.
     * tryShowInterstitialAd passes it to AdHelper.
     */
    public boolean isAppVisible;

    /**
     * Keeps a second interstitial load from starting. tryShowInterstitialAd sets it, and the
     * InterstitialAdShowEvent handler clears it.
     */
    public boolean isInterstitialAdLoading;

    public View bluetoothEntryView;

    /**
     * True while a notification intent is being handled. It makes onResume skip the new-lock-call
     * check, and it is cleared in onPause and at the start of every push handling.
     */
    public boolean fromNotification = false;

    // 双击过滤
    public long lastItemClickTime = 0;

    // 设备的其他信息
    public boolean hasCallDevice = false;
    /**
     * Both flags are set by the per-device loops when a device supports calls or tumble reminders.
     * onDevicesLoaded resets them before its loop so they follow the current page list, while
     * processFullDeviceList can only turn them on.
     */
    public boolean hasTumbleDevice = false;

    /**
     * Last device in list order that supports calls. It is the target of the call settings page
     * and of the call variant of the floating permission dialog.
     */
    public DeviceItem callSupportDevice = null;
    public DeviceItem tumbleSupportDevice = null;

    /**
     * searchedDevices is null after a reset and is replaced by each successful scan result. The
     * Bluetooth entry view shows only when it is non-empty and Bluetooth is on.
     */
    public DeviceBindingSearchBluetooth bluetoothSearch;
    public List<SearchedDevice> searchedDevices = new ArrayList<>();

    /**
     * Remembered on every accepted item click so that checkPopupOnResume can report a return from
     * the preview page with this device's uuid.
     */
    public DeviceItem lastClickedDevice;

    /**
     * True until the first device list response. Together with addDevicePending, it makes
     * getCameraList request the launch popup once.
     */
    public boolean launchPending = true;

    public static final String EXT_NOTIFICATION_UUID = "ext_notification_uuid";
    public static final String DEVICE_LIST_COUNT = "tg_device_list_count";

    /**
     * Set by the add_device and device-share broadcasts so that the next list response requests a
     * popup again.
     */
    public boolean addDevicePending = false;

    /**
     * Popup waiting to be shown, cleared once it is shown or cancelled. checkPopupOnResume shows
     * it directly when no delayed popup task is pending.
     */
    public PopWindowBean popWindowBean;

    /**
     * Gap in seconds between popups, taken from the last popup response whose gap was non-zero.
     * schedulePopupTimer uses it as its delay.
     */
    public long popupGap;

    public Runnable adRefreshRunnable;

    /**
     * Uuid of the last failed 4G add, read from preferences when the list is empty. An empty
     * string means there is nothing to retry on the second tab click.
     */
    public String last4gAddFailUuid = "";

    /**
     * Pending popup timer task. schedulePopupTimer replaces it and cancelPendingPopups removes it.
     */
    public Runnable timerRunnable;

    /**
     * Delayed popup task, set while a splash ad is showing. Its presence tells checkPopupOnResume
     * and goToPopWindow that a popup is waiting on the delay.
     */
    public Runnable popupRunnable;

    /**
     * True until the first onGlobalConfigChanged call. While it is true, the config retry, the
     * native ad reload, the onResume ad work and the resume interstitial are all skipped.
     */
    public boolean isFirstLoadAd = true;

    public Runnable globalConfigRunnable;

    /**
     * Subscription of the latest push-channel request, kept so that onDestroy can dispose it if it
     * is still running.
     */
    public Disposable thirdPartyPushDisposable;

    public TheaterEntrance theaterEntrance;

    /**
     * Counts delayed global config retries while a service promotion is active. Retries stop at 2,
     * and the count resets to 0 when a config arrives without a promotion.
     */
    public int globalConfigRetryCount = 0;

    /**
     * Reacts to the Bluetooth adapter turning on or off. Results are cleared in both cases; then a
     * scan starts if permissions allow, or the running scan stops.
     */
    public final BluetoothStateListener bluetoothStateListener = new BluetoothStateListener() {
        @Override
        public void onBluetoothStateChanged(boolean openOrClosed) {
            resetBluetoothSearch();

            if (openOrClosed) {
                checkBluetoothAndScan();
            } else {
                stopBluetoothScan();
            }
        }
    };

    /**
     * Created and registered in registerDeviceStatusReceiver, and unregistered in onDestroy when
     * isReceiverRegistered is set.
     */
    public DeviceStatusReceiver deviceStatusReceiver;

    /**
     * Drops the previous results and refreshes the entry view, which then hides because
     * hasSearchedDevices is false for null.
     */
    public final void resetBluetoothSearch() {
        this.searchedDevices = null;
        updateBluetoothEntry();
    }

    /**
     * Returns true only when an upgrade query was started, which needs Wi-Fi and fewer than
     * MAX_DAILY_UPGRADE_CHECKS checks today. Example: a stored count of 2 for today lets the query
     * run and stores 3, and the next call finds 3 and returns false. onCreateViewInternal shows
     * the notification prompt only when this returns false.
     */
    public static boolean checkUpgrade(Activity activity) {
        boolean isWifi = AppUpgradeManager.isWifi(activity);
        if (!isWifi) {
            TGLog.i(TAG, "[checkUpgrade] not wifi , skip");
            return false;
        }

        String lastCheckedAt = PreferenceUtil.getString(activity, "pre_app_updated_at");
        int checkCount = PreferenceUtil.getInt(activity, "pre_app_updated_at_count", 0);

        TGLog.i(TAG, "[checkUpgrade] today = " + DateUtil.getTodayDate());
        TGLog.i(TAG, "[checkUpgrade] lastCheckDay = " + lastCheckedAt);
        TGLog.i(TAG, "[checkUpgrade] checkCount = " + checkCount);

        // 判断是不是新的一天
        if (!TextUtils.equals(lastCheckedAt, DateUtil.getTodayDate())) {
            // The stored date string is compared with today. When they differ, the counter
            // restarts at 0 and is saved before the limit test.
            TGLog.i(TAG, "[checkUpgrade] new day, reset counter");
            checkCount = 0;
            PreferenceUtil.setInt(activity, "pre_app_updated_at_count", checkCount);
        }

        // 最多同一天检查限制
        if (checkCount < MAX_DAILY_UPGRADE_CHECKS) {
            // The incremented count is written right after the query is started, whatever its
            // outcome, so every started query counts toward the daily limit.
            TGLog.i(TAG, "[checkUpgrade] checking ...");

            // 立刻检查更新
            AppUpgradeManager.getVersionData(activity);

            // 记录检查次数
            PreferenceUtil.setInt(activity, "pre_app_updated_at_count", checkCount + 1);
            return true;
        } else {
            TGLog.i(TAG, "[checkUpgrade] not check, reached max check count for today: " + checkCount);
            return false;
        }
    }

    /**
     * Shows the notification explainer at most once per install, guarded by
     * PRE_REQUESTNOTIFICATION, which is written right after showing. If the permission is already
     * granted, it goes straight to requestNotificationPermission. notificationDialogShowing stays
     * true until dismissal, so checkBellDialogs holds back the floating-window dialog in the
     * meantime.
     */
    public final void checkNotificationPermission() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (!XXPermissions.isGranted(activity, "android.permission.NOTIFICATION_SERVICE")) {
            boolean hasShown = PreferenceUtil.getBoolean(activity, PRE_REQUESTNOTIFICATION, false);
            if (!hasShown) { // 申请通知权限弹框
                TGAlertDialog dialog = new TGAlertDialog(activity).builder();

                dialog.setTitle(com.appbase.custom.R.string.notification_tilte)
                        .setMessage(com.appbase.custom.R.string.notification_content)
                        .setPositiveButton(com.appbase.custom.R.string.notification_set, this::onNotificationSetClicked)
                        .setNegativeButton(com.appbase.custom.R.string.brirolin_cancel, null);
                dialog.setOnDismissListener(di -> onNotificationDialogDismissed(di));
                dialog.show();

                notificationDialogShowing = true;

                PreferenceUtil.setBoolean(activity, PRE_REQUESTNOTIFICATION, true);
            }
        } else {
            // 已经有权限了
            requestNotificationPermission();
        }
    }

    public final void onNotificationSetClicked(View view) {
        requestNotificationPermission();
    }

    /**
     * After the explainer closes, the call variant of the floating permission prompt follows, but
     * only for call-capable lists and only while the activity is neither finishing nor destroyed.
     */
    public final void onNotificationDialogDismissed(DialogInterface di) {
        notificationDialogShowing = false;

        // 如果有call功能，检查权限
        if (hasCallDevice && getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            checkAndShowPermissionDialog(getActivity(), true);
        }
    }


    /**
     * Last banner config received. onStatusChange uses it to re-show floatLayout when the app
     * comes to the front and the config says show.
     */
    public SystemBanner systemBanner;
    public MarqueeAlertView marqueeAlertView;


    public FloatLayout floatLayout;


    /**
     * Once set, showFloatingPermissionDialog does nothing more for the life of this fragment
     * instance.
     */
    public boolean floatingPermissionRequested = false;
    /**
     * True while the notification explainer is up. During that time checkBellDialogs falls back to
     * requestMissedMessages instead of the floating dialog.
     */
    public boolean notificationDialogShowing = false;


    /**
     * Extra bundle entries are copied first, so PARAM_SHOW_TOP_BAR always ends up holding
     * shouldShowTopBar even if the extras carry the same key. onCreateViewInternal later wraps
     * these arguments in an Intent and reads them like push extras.
     */
    public static DeviceListFragment newInstance(boolean shouldShowTopBar, Bundle extraBundle) {
        TGLog.i(TAG, "[newInstance] bundle = " + extraBundle);
        DeviceListFragment fragment = new DeviceListFragment();
        Bundle bundle = new Bundle();
        if (extraBundle != null) {
            bundle.putAll(extraBundle);
        }
        bundle.putBoolean("PARAM_SHOW_TOP_BAR", shouldShowTopBar);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Receives the entrance list on the main thread, and only after a successful response.
     */
    public interface PostAppEntranceCallBack {
        void onSuccess(List<EntranceResponse> content);
    }

    /**
     * 获取设备列表顶部入口信息
     */
    public static void postAppEntranceGet(PostAppEntranceCallBack callBack) {
        // Asks only for the device_list_top entrance, with an empty uuid list. Errors are left to
        // ClientObserver, and a null callback is allowed.
        TGLog.i(TAG, "[postAppEntranceGet]  ");
        HashMap<String, Object> params = new HashMap<>();
        params.put("from", "device_list");
        params.put("uuids", new String[]{});
        params.put("entrance_ids", new String[]{"device_list_top"});

        TGHttp.getInstance().postAppEntranceGet(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<List<EntranceResponse>>() {
                    @Override
                    public void onSuccess(List<EntranceResponse> content) {
                        if (callBack != null) {
                            callBack.onSuccess(content);
                        }
                    }
                });
    }

    /**
     * Rebuilds the service status strip from entrance data. Null or empty content leaves the
     * current strip untouched, and each entry becomes an item with parsed text and background
     * colours and no arrow.
     */
    public final void updateServiceStatusEntries(List<EntranceResponse> content) {
        if (mHorServiceStatusList != null
                && content != null
                && !content.isEmpty()) {
            List<ServiceStatusItem> itemList = new ArrayList<>();
            for (EntranceResponse responseItem : content) {
                Data data = responseItem.getData();
                itemList.add(new ServiceStatusItem(data.getIcon(),
                        data.getMsg(),
                        ColorUtils.parseColor(data.getMsgColor()),
                        ColorUtils.parseColor(data.getBgColor()),
                        false,
                        null));
            }
            mHorServiceStatusList.setData(itemList);
        }
    }

    /**
     * Both branches end in list mode, so the top bar flag does not change the layout chosen here.
     */
    @Override
    public void buildAdpater() {
        isListDisplay = true;
        if (shouldShowTopBar) {

        } else {
            isListDisplay = true;
        }
        listDisplay(true);
    }

    /**
     * Loads one page of devices (devicePage, size). A failed response only toasts and logs, while
     * a successful one sets deviceCount and hands the page to onDevicesLoaded. In either case the
     * launch or add-device popup request and onRequestDevicesFinished run afterwards, and the
     * badge count request goes out alongside.
     */
    @Override
    public void getCameraList(int size) {
        TGLog.trace("getCameraList: ...");
        DeviceQuery.INSTANCE.queryMultipleFull(devicePage, size, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RxResponse<DevicePaginationResp>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(RxResponse<DevicePaginationResp> devicePaginationRespRxResponse) {
                        if (devicePaginationRespRxResponse == null || !devicePaginationRespRxResponse.isSuccess || devicePaginationRespRxResponse.content == null) {
                            String errorMsg = devicePaginationRespRxResponse == null ? "no-detail" : devicePaginationRespRxResponse.errorMsg;
                            TGLog.i(TAG, "error = " + errorMsg);
                            TGToast.showToast("Failed to request devices: " + errorMsg);
                            if (devicePaginationRespRxResponse != null) {
                                TGLog.i(TAG, "errorCode = " + devicePaginationRespRxResponse.errorCode + "devicePaginationRespRxResponse = " + devicePaginationRespRxResponse);
                            }
                        } else {
                            TGLog.i(TAG, "[getCameraList][onNext] success devicePage = " + devicePage);

                            // Example: a total of 25 sets deviceCount to 25. A total of 0 on page
                            // 1 means no devices, so deviceCount becomes 0 and load-more is turned
                            // off; on later pages deviceCount keeps its previous value.
                            if (devicePaginationRespRxResponse.content.getTotal() > 0) {
                                //服务端给过来的总数如果是正常返回
                                deviceCount = devicePaginationRespRxResponse.content.getTotal();
                            } else {
                                if (devicePage == 1) {
                                    //第一页 没有数据
                                    deviceCount = 0;
                                }
                                //禁止上拉加载
                                if (pullLoadMore != null) {
                                    pullLoadMore.setHasMore(false);
                                }
                            }

                            TGLog.i(TAG, "[getCameraList][onNext] deviceCount = " + deviceCount);

                            onDevicesLoaded(devicePaginationRespRxResponse.content.getDevices());
                        }

                        // 首次加载或添加设备后，请求运营弹窗
                        if (launchPending || addDevicePending) {
                            // Also runs after a failed response, so the popup is attempted once
                            // per launch or per added device. Both flags are cleared together.
                            tryRequestPopup(WINDOW_POP_FROM_LAUNCH);
                            launchPending = false;
                            addDevicePending = false;
                        }

                        onRequestDevicesFinished();
                    }

                    @Override
                    public void onError(Throwable e) {
                        TGLog.i(TAG, "[getCameraList][onError] " + Log.getStackTraceString(e));
                        TGToast.showToast("Failed to request devices: " + e);
                        onRequestDevicesFinished();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        BadgeHelper.getInstance().getBadgeNum(new BadgeHelper.AppBadgeListener() {
            @Override
            public void onResult(boolean result) {
                TGLog.i(TAG, "onResult: result = " + result);
                setAppBadgeNum();
            }
        });
    }

    /**
     * Common tail for success and error. It hides the loading overlay and stops the refresh
     * spinner, and it loads the top ad only once no further page remains, so the ad waits for the
     * whole list.
     */
    public final void onRequestDevicesFinished() {
        AppLogManager.getInstance().hideLoading();
        swipeRefreshLayout.setRefreshing(false);
        TGLog.i("请求顺序", "onRequestDevicesFinished pullLoadMore.isHasMore() =" + pullLoadMore.isHasMore());

        //加载完设备列表数据，再执行
        if (pullLoadMore != null && !pullLoadMore.isHasMore()) {
            loadAD();
        }


        if (pullLoadMore != null) {
            pullLoadMore.setLoadMoreCompleted();
        }
    }

    /**
     * Returns the decor view of whichever dialog is showing, checking mainDialog before
     * settingsDialog, or null when neither is showing.
     */
    public View getDialogView() {
        if (mainDialog != null && mainDialog.isShowing()) {
            return mainDialog.getDecorView();
        }
        if (settingsDialog != null && settingsDialog.isShowing()) {
            return settingsDialog.getDecorView();
        }

        return null;
    }

    /**
     * get all camera list
     */
    public void getFullCameraList() {
        // Asks for page 1 with a size of 10000 so that deviceFullList can hold every device
        // independently of the paged deviceList. Only successful responses are processed; errors
        // are just logged.
        final int MAX_COUNT = 10000;
        int page = 1;
        int size = MAX_COUNT;

        DeviceQuery.INSTANCE.queryMultipleFull(page, size, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RxResponse<DevicePaginationResp>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(RxResponse<DevicePaginationResp> devicePaginationRespRxResponse) {
                        if (devicePaginationRespRxResponse != null && devicePaginationRespRxResponse.isSuccess && devicePaginationRespRxResponse.content != null) {
                            List<DeviceItem> items = devicePaginationRespRxResponse.content.getDevices();

                            // processFullDeviceList runs before updateBottomExtraContainer, which
                            // uses the same list to decide whether the bottom area shows.
                            processFullDeviceList(items);

                            updateBottomExtraContainer(items);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        TGLog.i(TAG, "[getFullCameraList][onError] " + Log.getStackTraceString(e));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Replaces deviceFullList with items and runs the same per-device setup as onDevicesLoaded on
     * each device. Unlike that method it does not reset the call and tumble flags, and the uuid
     * lists it builds are not sent anywhere. The list is cleared before the empty check, so an
     * empty response leaves deviceFullList empty.
     */
    public final void processFullDeviceList(List<DeviceItem> items) {
        if (getActivity() == null) {
            return;
        }

        deviceFullList.clear();

        if (items == null || items.isEmpty()) {
            return;
        }

        TGLog.i(TAG, "onFullCameraList items.size() =  " + items.size());

        DoorLockLaunchHelper.saveAllLockBellDevice(getActivity(), items);
        DoorLockLaunchHelper.saveAllTumbleDevice(getActivity(), items);

        //每次获取设备列表都保存一次
        DeviceTypeStorage.saveAllDevice(getActivity(), items);

        List<String> uuids = new ArrayList<>();
        List<String> uuidsLiveTime = new ArrayList<>();
        List<String> uuidsBattery = new ArrayList<>();

        deviceFullList.addAll(items);

        // 处理设备
        boolean needSaveSentinel = true;
        for (DeviceItem deviceItem : deviceFullList) {
            uuids.add(deviceItem.uuid);

            // A device with no iccid and an actived value other than 2 gets its device_type forced
            // to sim, which the following type checks then see.
            if (StringUtils.isEmpty(deviceItem.iccid) && deviceItem.actived != 2) {
                deviceItem.device_type = "sim";
            }

            if (DeviceHelper.isCar(deviceItem)) {
                deviceItem.gps_model = DeviceTypeStorage.readDeviceGpsModel(getActivity(), deviceItem.uuid);
            }

            //读取缓存中的电池电量
            String batteryInfo = PreferenceUtil.getString(getContext(), "device_battery_uuid_" + deviceItem.uuid);
            // The cached value has the form qoe_charging_lowbattery, as written by
            // updateDeviceBattery. For example, 80_1_0 gives qoe 80, charging 1 and low_battery 0,
            // and strings that do not split into exactly three parts are ignored.
            if (!StringUtils.isEmpty(batteryInfo)) {
                String[] split = batteryInfo.split("_");
                if (split.length == 3) {
                    deviceItem.qoe = Integer.parseInt(split[0]);
                    deviceItem.charging = Integer.parseInt(split[1]);
                    deviceItem.low_battery = Integer.parseInt(split[2]);
                }
            }

            // Only the first sentinel device in list order is saved with the extra true flag;
            // later sentinels and all other devices use the plain save.
            if (DeviceHelper.isSentinelDevice(deviceItem) && needSaveSentinel) {
                needSaveSentinel = false;

                DeviceTypeStorage.saveDevice(getActivity(), deviceItem, true);
            } else {
                DeviceTypeStorage.saveDevice(getActivity(), deviceItem);
            }

            DeviceTypeStorage.saveDeviceRotation(getActivity(), deviceItem, DeviceHelper.getRotation(deviceItem));
            DeviceTypeStorage.saveDeviceImageAttrs(getActivity(), deviceItem);

            if (isBellDevice(deviceItem)) {
                DeviceCallSwitch deviceCallSwitch = DeviceCallSwitch.create(deviceItem.uuid);
                deviceCallSwitch.updateCallMessageSwitchStatus(getActivity());
            }

            if (DeviceItemHelper.isSupportCalls(deviceItem)) {
                hasCallDevice = true;
                callSupportDevice = deviceItem;
            }

            if (DeviceHelper.isSupportTumble(deviceItem)) {
                hasTumbleDevice = true;
                tumbleSupportDevice = deviceItem;
            }

            // Lock bells and car devices get password data from the server, and
            // requestDevicePassword reconnects them when it arrives.
            if (DeviceHelper.isLockBell(deviceItem) || (DeviceHelper.isCar(deviceItem))) {
                requestDevicePassword(deviceItem);
            }

            // Lock bells and lamps are not connected here. All other devices connect, using the
            // device's own preconnect setting.
            if (!DeviceHelper.isLockBell(deviceItem) && !DeviceHelper.isLamp(deviceItem)) {
                DeviceItemHelper.connect(deviceItem, deviceItem.isPreconnect());
            }

            // 得到消息
            if (shouldRequestMessageForDevice(deviceItem)) {
                // requestMissedMessages guards itself with a per-day stamp, so calling it for
                // every matching device still sends at most one request a day.
                requestDeviceMessages(deviceItem, false);
                requestMissedMessages();
            }

            //得到电量状态
            if (DeviceHelper.isBatteryDevice(deviceItem) || DeviceHelper.isSolar(deviceItem)) {
                uuidsBattery.add(deviceItem.uuid);
            }

            // 过期时间
            if (DeviceHelper.isPassiveLockBell(deviceItem) || DeviceHelper.isPassiveDoorBellDevice(deviceItem)) {
                uuidsLiveTime.add(deviceItem.uuid);
            }

            // 获取SP_NAME
            if (DeviceHelper.is4GDevice(deviceItem) && DeviceHelper.isLifetimeTraffic(deviceItem)) {
                requestSimOperator(deviceItem);
            }

            // 特殊固件或鸟食槽，默认打开电量、信号强度、码率入口
            applyDefaultSettings(deviceItem);

            deviceItem.setResolutionFullTag();
        }
    }

    /**
     * Passive lock bells and passive doorbells get their latest messages fetched for the list
     * card, and requestDeviceMessages keeps at most two of them.
     */
    public static boolean shouldRequestMessageForDevice(DeviceItem deviceItem) {
        return DeviceHelper.isPassiveLockBell(deviceItem) || DeviceTypeHelper.isPassiveDoorBellDevice(deviceItem.device_type);
    }

    /**
     * For special firmware or bird feeders, turns on the battery, signal and bitrate entries per
     * device and user, but only when the key is missing, so a user's later choice is kept.
     * Example: uuid U1 with user id 7 gives the key pre_settings_battery_uuid_U17.
     */
    public final void applyDefaultSettings(@NonNull DeviceItem deviceItem) {
        if (AppHelper.isSpecialFirmwareId(deviceItem.firmware_id) || DeviceHelper.isBirdFeeder(deviceItem)) {
            int id = PreferenceUtil.getInt(getContext(), "pre_user_id");
            if (!PreferenceUtil.contains(getContext(), "pre_settings_battery_uuid_" + deviceItem.uuid + id)) {
                PreferenceUtil.setBoolean(getContext(), "pre_settings_battery_uuid_" + deviceItem.uuid + id, true);
            }
            if (!PreferenceUtil.contains(getContext(), "pre_settings_signal_uuid_" + deviceItem.uuid + id)) {
                PreferenceUtil.setBoolean(getContext(), "pre_settings_signal_uuid_" + deviceItem.uuid + id, true);
            }
            if (!PreferenceUtil.contains(getContext(), "pre_settings_bitrate_uuid_" + deviceItem.uuid + id)) {
                PreferenceUtil.setBoolean(getContext(), "pre_settings_bitrate_uuid_" + deviceItem.uuid + id, true);
            }
        }
    }

    /**
     * Merges one page into deviceList and, when the page is non-empty, refreshes per-device state,
     * the ad row, the socket service and several follow-up requests. Page 1 clears deviceList
     * first and also triggers the full list fetch. An empty page turns off load-more and clears
     * all stored devices. The VoIP flag, UI, share-code recognition and theater row are updated in
     * every case.
     */
    public final void onDevicesLoaded(List<DeviceItem> items) {
        if (getActivity() == null) {
            return;
        }

        BizWiFiUtil.saveNetworkWifi();

        if (devicePage == 1) {
            deviceList.clear();

            //获取全量的设备列表
            getFullCameraList();
        }

        if (items != null) {
            for (DeviceItem item : items) {
                if (item.serviceStatusBeans != null) {
                    TGLog.i("设备列表数据", "name " + item.name + ",服务数据 " + item.serviceStatusBeans.toString());
                }
            }
        }

        // A swipe refresh reopens paging before the hasMore decision below.
        if (isSwipeRefresh) {
            if (pullLoadMore != null) {
                pullLoadMore.setHasMore(true);
            }
        }

        if (items != null && !items.isEmpty()) {

            //防止重复添加项
            boolean itemContain = false;
            // If any uuid of the new page is already in deviceList, the whole page is skipped
            // rather than partly appended.
            for (int i = 0; i < items.size(); i++) {
                for (int j = 0; j < deviceList.size(); j++) {
                    if (items.get(i).uuid.equals(deviceList.get(j).uuid)) {
                        itemContain = true;
                        break;
                    }
                }
            }

            if (!itemContain) {
                deviceList.addAll(items);
            }

            // Example: with deviceCount 25 and pages of 10, page 2 leaves 20 rows, so more is
            // allowed, and page 3 reaches 25 rows and stops paging.
            if (deviceList.size() < deviceCount) {
                if (pullLoadMore != null) {
                    pullLoadMore.setHasMore(true); //是否加载
                }
            } else {
                if (pullLoadMore != null) {
                    pullLoadMore.setHasMore(false); //是否加载
                }
            }

            TGLog.i(TAG, "items.size() =  " + items.size() + ",DEVICE_LIMIT = " + DEVICE_LIMIT + "deviceList =" + buildDeviceListDescription(items) + ",pullLoadMore.hasMore =" + (pullLoadMore != null ? pullLoadMore.isHasMore() : "null"));

            DoorLockLaunchHelper.saveAllLockBellDevice(getActivity(), deviceList);
            //翻滚提醒设备
            DoorLockLaunchHelper.saveAllTumbleDevice(getActivity(), deviceList);

            //每次获取设备列表都保存一次
            DeviceTypeStorage.saveAllDevice(getActivity(), deviceList);

            List<String> uuids = new ArrayList<>();
            List<String> uuidsLiveTime = new ArrayList<>();
            List<String> uuidsBattery = new ArrayList<>();

            // Reset before the loop so the call and tumble flags reflect only devices in the
            // current list. The last matching device becomes the settings target.
            hasCallDevice = false;
            hasTumbleDevice = false;
            callSupportDevice = null;
            tumbleSupportDevice = null;

            DeviceItem itemHasServiceStatus = null;

            // 处理设备
            boolean needSaveSentinel = true;
            for (DeviceItem deviceItem : deviceList) {
                uuids.add(deviceItem.uuid);

                if (StringUtils.isEmpty(deviceItem.iccid) && deviceItem.actived != 2) {
                    TGLog.i(TAG, "devicename = " + deviceItem.name + ", uuid = " + deviceItem.uuid);
                    deviceItem.device_type = "sim";
                }

                if (DeviceHelper.isCar(deviceItem)) {
                    deviceItem.gps_model = DeviceTypeStorage.readDeviceGpsModel(getActivity(), deviceItem.uuid);
                }

                //读取缓存中的电池电量
                String batteryInfo = PreferenceUtil.getString(getContext(), "device_battery_uuid_" + deviceItem.uuid);
                if (!StringUtils.isEmpty(batteryInfo)) {
                    String[] split = batteryInfo.split("_");
                    if (split.length == 3) {
                        deviceItem.qoe = Integer.parseInt(split[0]);
                        deviceItem.charging = Integer.parseInt(split[1]);
                        deviceItem.low_battery = Integer.parseInt(split[2]);
                    }
                }

                TGLog.i(TAG, "deviceItem.device_type " + deviceItem.device_type + " devicename = " + deviceItem.name +
                        ", preconnect = " + deviceItem.getPreconnect() + ", uuid = " + deviceItem.uuid);
                TGLog.i(TAG, "deviceItem.attrs =  " + deviceItem.attrs);
                TGLog.i(TAG, "deviceItem.show_card_video =  " + deviceItem.disable_card_video);
                TGLog.i(TAG, "deviceItem.ai_server_data =  " + deviceItem.ai_server_data);
                TGLog.i(TAG, "deviceItem.is_life_long_device =  " + deviceItem.is_life_long_device);
                TGLog.i(TAG, "deviceItem.ext_attrs =  " + deviceItem.ext_attrs);
                TGLog.i(TAG, "deviceItem.timezone =  " + deviceItem.timezone);
                TGLog.i(TAG, "deviceItem.isShare =  " + deviceItem.isShare());
                TGLog.i(TAG, "deviceItem.is_online =  " + deviceItem.is_online + ", deviceItem.is_open =  " + deviceItem.is_open);
                TGLog.i(TAG, "deviceItem.image_path =  " + deviceItem.image_path);


                if (DeviceHelper.isSentinelDevice(deviceItem) && needSaveSentinel) {
                    needSaveSentinel = false;

                    DeviceTypeStorage.saveDevice(getActivity(), deviceItem, true);
                } else {
                    DeviceTypeStorage.saveDevice(getActivity(), deviceItem);
                }

                DeviceTypeStorage.saveDeviceRotation(getActivity(), deviceItem, DeviceHelper.getRotation(deviceItem));
                DeviceTypeStorage.saveDeviceImageAttrs(getActivity(), deviceItem);

                if (isBellDevice(deviceItem)) {
                    DeviceCallSwitch deviceCallSwitch = DeviceCallSwitch.create(deviceItem.uuid);
                    deviceCallSwitch.updateCallMessageSwitchStatus(getActivity());
                }

                if (DeviceItemHelper.isSupportCalls(deviceItem)) {
                    hasCallDevice = true;
                    callSupportDevice = deviceItem;
                }

                if (DeviceHelper.isSupportTumble(deviceItem)) {
                    hasTumbleDevice = true;
                    tumbleSupportDevice = deviceItem;
                }

                if (DeviceHelper.isLockBell(deviceItem) || (DeviceHelper.isCar(deviceItem))) {
                    requestDevicePassword(deviceItem);
                }

                //wifi 设备连接 全连接和预连接 ，排除锁铃和台灯
                if (!DeviceHelper.isLockBell(deviceItem) && !DeviceHelper.isLamp(deviceItem)) {
                    DeviceItemHelper.connect(deviceItem, deviceItem.isPreconnect());
                }

                // 得到消息
                if (shouldRequestMessageForDevice(deviceItem)) {
                    requestDeviceMessages(deviceItem, false);
                    requestMissedMessages();
                }

                //得到电量状态
                if (DeviceHelper.isBatteryDevice(deviceItem) || DeviceHelper.isSolar(deviceItem)) {
                    uuidsBattery.add(deviceItem.uuid);
                }

                // 过期时间
                if (DeviceHelper.isPassiveLockBell(deviceItem) || DeviceHelper.isPassiveDoorBellDevice(deviceItem)) {
                    uuidsLiveTime.add(deviceItem.uuid);
                }

                // 获取SP_NAME
                if (DeviceHelper.is4GDevice(deviceItem) && DeviceHelper.isLifetimeTraffic(deviceItem)) {
                    requestSimOperator(deviceItem);
                }

                // 特殊固件或鸟食槽，默认打开电量、信号强度、码率入口
                applyDefaultSettings(deviceItem);

                deviceItem.setResolutionFullTag();

                // 记录第一个带有顶部服务状态的设备
                if (itemHasServiceStatus == null && deviceItem.serviceStatusOfDeviceListTop != null && deviceItem.serviceStatusOfDeviceListTop.size() > 0) {
                    // Only the first device with top service status data feeds the strip. If none
                    // has any, updateServiceStatusList hides it.
                    itemHasServiceStatus = deviceItem;
                }
            }

            TGLog.i("TGAdvertLog_NativeAdHelper", "deviceList.size() = " + deviceList.size() + ", isListDisplay= " + isListDisplay);

            //首页每刷新一次就在设备列表添加一个广告view
            addDeviceListNativeAd(false, pullLoadMore != null && pullLoadMore.isHasMore());

            // Marks that a non-empty list has been loaded. Only after this does onResume restart
            // the socket service.
            firstRequestDone = true;

            //广告只加载一次，不需要每次刷新都添加
            isFirstShowAD = false;

            TGLog.i("_Persistent_TGAdvertLog_DeviceListFragment", "[on-device-list-got]]:  hasBellDevice = " + hasCallDevice);
            // Foreground mode follows whether any call-capable device exists, and the service is
            // launched with the standby notification texts.
            SocketIoManager.setForeground(this.getActivity(), hasCallDevice);
            int userId = PreferenceUtil.getInt(this.getActivity(), "pre_user_id");
            String title = safetyGetResources().getString(com.appbase.custom.R.string.app_is_under_stand_by);
            String subTitle = safetyGetResources().getString(com.appbase.custom.R.string.app_is_under_stand_by_sub_title);

            SocketIoManager.launchService(this.getActivity(), userId,
                    com.appbase.custom.R.mipmap.ic_launcher_round, title, subTitle);

            //将工单数据加载到列表
            requestWorkOrders(uuids);

            // Each of these follow-up requests maps its results back to deviceList by uuid, so
            // they are sent after the loop has built the uuid lists.
            requestLiveTime(uuidsLiveTime);

            requestThirdPartyPush(uuids);

            requestBatteryStatus(uuidsBattery);

            // 更新服务状态列表和跳转事件
            updateServiceStatusList(itemHasServiceStatus);

            // Stores the server total. Nothing is written on an empty page.
            PreferenceUtil.setInt(getActivity(), DEVICE_LIST_COUNT, deviceCount);
        } else {
            // An empty or null page turns off load-more and clears every stored device.
            pullLoadMore.setHasMore(false); //禁止上拉加载
            DeviceTypeStorage.clearAllDevice(getActivity());
        }

        // These run in both branches so that the empty state, VoIP flag and theater row stay in
        // step with deviceList.
        updateVoipGlobalFlag();
        updateUI();
        recognizeShareCode();
        updateTheaterEntrance(theaterEntrance);
    }

    /**
     * 更新第三方推送信息
     */
    public final void requestThirdPartyPush(List<String> uuids) {
        // Sends all uuids joined by commas. Each returned entry lists a device's push channels,
        // and updateWechatSupport marks the device when one of them equals wechat in any case.
        HashMap<String, String> params = new HashMap<>();
        params.put("uuids", StringUtils.join(uuids, ","));
        MyClientObserver<HashMap<String, List<String>>> clientObserver = new MyClientObserver<HashMap<String, List<String>>>() {
            @Override
            public void onSuccess(HashMap<String, List<String>> content) {
                if (content != null) {
                    for (Map.Entry<String, List<String>> entry : content.entrySet()) {
                        if (entry == null) {
                            continue;
                        }
                        String uuid = entry.getKey();
                        List<String> value = entry.getValue();

                        //更新微信推送
                        updateWechatSupport(uuid, value);
                    }
                }
            }
        };

        TGHttp.getInstance().getThirdPartyPush(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(clientObserver);

        thirdPartyPushDisposable = clientObserver.getDisposable();
    }

    /**
     * Captures the Disposable on subscribe so the caller can keep and dispose it. onSuccess does
     * nothing unless it is overridden.
     */
    public class MyClientObserver<T> extends ClientObserver<T> {
        public Disposable disposable;

        public Disposable getDisposable() {
            return disposable;
        }

        @Override
        public void onSubscribe(Disposable d) {
            this.disposable = d;
        }

        @Override
        public void onSuccess(T content) {

        }
    }

    /**
     * Debug string with one line per device, holding its name and uuid.
     */
    public final String buildDeviceListDescription(List<DeviceItem> items) {
        StringBuilder s = new StringBuilder();
        for (DeviceItem item : items) {
            s.append("name: ").append(item.name).append(", uuid: ").append(item.uuid).append("\n");
        }
        return s.toString();
    }

    /**
     * A new search reopens paging.
     */
    @Override
    public void onSearchTextChanged() {
        if (pullLoadMore != null) {
            pullLoadMore.setHasMore(true);
        }
    }

    /**
     * The result maps each uuid to an end time in seconds. It updates callTime per device and then
     * rebinds every row with the FALSE payload instead of a full data change. Errors are only
     * logged.
     */
    public final void requestLiveTime(List<String> uuidsLiveTime) {
        LiveTimeHelper.getLiveTime(uuidsLiveTime, new LiveTimeHelper.LiveTimeListener<HashMap<String, Long>>() {
            @Override
            public void onError(int errorCode, String errorInfo) {
                TGLog.i(TAG, "[query][errorCode] " + errorCode + ", errorInfo = " + errorInfo);
            }

            @Override
            public void onSuccess(HashMap<String, Long> content) {
                if (content != null) {
                    for (Map.Entry<String, Long> entry : content.entrySet()) {
                        if (entry == null) {
                            continue;
                        }
                        String uuid = entry.getKey();
                        long time = entry.getValue();

                        TGLog.i(TAG, "[query][uuid] " + uuid);
                        TGLog.i(TAG, "[query][time] " + time);

                        updateCallTime(uuid, time);
                    }

                    mAdapter.notifyItemRangeChanged(0, deviceList.size(), Boolean.FALSE);
                }
            }
        });
    }


    /**
     * 更新通话剩余时间
     *
     * @param uuid 需要更新的uuid
     * @param time 截止时间（秒级时间戳）
     */
    public final void updateCallTime(String uuid, long time) {
        // Example: an end time of 1000100 and a current time of 1000000 seconds give a callTime of
        // 100, while an end time already passed gives a negative value that is clamped to 0. Only
        // the first device whose uuid matches, ignoring case, is updated.
        for (DeviceItem deviceItem : deviceList) {
            if (!StringUtils.equalsIgnoreCase(uuid, deviceItem.uuid)) {
                continue;
            }

            long curTime = System.currentTimeMillis() / 1000;
            deviceItem.callTime = time - curTime;

            TGLog.d("curTime = " + curTime + ", time = " + time + ", callTime =" + deviceItem.callTime);
            //当剩余时间过期，则改为0
            if (deviceItem.callTime < 0) {
                deviceItem.callTime = 0;
            }

            break;
        }
    }

    /**
     * Sets suportWechat on the first matching device when its channel list contains wechat. It
     * never sets the field back to false.
     */
    public final void updateWechatSupport(String uuid, List<String> content) {
        for (DeviceItem deviceItem : deviceList) {
            if (!StringUtils.equalsIgnoreCase(uuid, deviceItem.uuid)) {
                continue;
            }

            if (content != null && content.size() > 0) {
                for (String item : content) {
                    if (StringUtils.equalsIgnoreCase(item, "wechat")) {
                        deviceItem.suportWechat = true;
                        break;
                    }
                }
            }

            break;
        }
    }

    /**
     * The global flag is true when any non-shared device has support_wxvoip set. Shared devices
     * are skipped even if they support it.
     */
    public final void updateVoipGlobalFlag() {
        boolean exist = false;
        for (DeviceItem deviceItem : deviceList) {

            // 排除共享设备
            if (deviceItem.support_wxvoip && !deviceItem.isShare()) {
                exist = true;
            }
        }

        TGApplicationBase.getInstance().putGlobalObject(PRE_HAS_VOIP_DEVICE, exist);
    }

    /**
     * A non-empty list hides the extra area and forgets the last failed 4G add. An empty list
     * shows the area only when a failed 4G add uuid is stored.
     */
    public final void updateBottomExtraContainer(List<DeviceItem> items) {

        // 设备列表不为空，则关闭底部额外区域
        if (items != null && !items.isEmpty()) {
            hideBottomExtraContainer();

            clearLast4gAddFail();
            return;
        }

        Context context = getContext();
        if (context == null) {
            hideBottomExtraContainer();
            return;
        }

        // 最近一次4G添加失败的记录
        last4gAddFailUuid = PreferenceUtil.getString(context, "pref_last_4g_add_fail", "");

        if (!TextUtils.isEmpty(last4gAddFailUuid)) {
            showBottomExtraContainer();
        } else {
            hideBottomExtraContainer();
        }
    }

    public final void clearLast4gAddFail() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        PreferenceUtil.setString(context, "pref_last_4g_add_fail", "");
    }

    @Override
    public void onBottomTabSecondClick() {
        super.onBottomTabSecondClick();
        // A second click on the bottom tab retries opening online service for the stored failed 4G
        // device.
        retryLast4gOnlineService();
    }

    public final void retryLast4gOnlineService() {
        if (!TextUtils.isEmpty(last4gAddFailUuid)) {
            requestOnlineServiceUrl(last4gAddFailUuid);
        }
    }

    /**
     * Strips the 4G suffix and sends the uuid together with the local timezone. The loading
     * overlay is hidden on success and on both error callbacks, and only a non-empty url opens the
     * cloud service page.
     */
    public final void requestOnlineServiceUrl(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            TGLog.i(TAG, "getOnlineServiceUrl: uuid empty");
            return;
        }

        // timezone参数
        String timezone = TimeZoneBean.getTimeZone();

        showLoading();
        HashMap<String, String> map = new HashMap<>();

        uuid = stripFourGSuffix(uuid);
        map.put("uuid", uuid);
        map.put("timezone", timezone);

        TGHttp.getInstance().getOnlineServiceUrl(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<OnlineServiceUrlBean>() {
                    @Override
                    public void onSuccess(OnlineServiceUrlBean content) {
                        hideLoading();
                        if (content != null && !TextUtils.isEmpty(content.getUrl())) {
                            openCloudService(content.getUrl(),
                                    content.getUuid(),
                                    String.valueOf(content.getDeviceId()));
                        }
                    }

                    @Override
                    public void onResponseError(int errCode, String info) {
                        super.onResponseError(errCode, info);
                        hideLoading();
                    }

                    @Override
                    public void onOtherError(String info) {
                        super.onOtherError(info);
                        hideLoading();
                    }
                });
    }

    /**
     * Exceptions, such as requireActivity throwing after detach, are logged instead of
     * propagating.
     */
    public final void openCloudService(String url, String uuid, String deviceId) {
        try {
            ActivityHelper.openCloudServicePage(requireActivity(), url, uuid, deviceId);
        } catch (Exception e) {
            TGLog.i(TAG, "openOnlineServicePage error: " + e.getMessage());
        }
    }

    /**
     * Removes a trailing &4g or &4G, so ABC&4g becomes ABC. Other strings, as well as null and
     * empty ones, are returned unchanged.
     */
    public final String stripFourGSuffix(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            return uuid;
        }

        return (uuid.endsWith("&4g") || uuid.endsWith("&4G")) ? uuid.substring(0, uuid.length() - 3) : uuid;
    }

    /**
     * Global object key that holds the result of updateVoipGlobalFlag.
     */
    private static final String PRE_HAS_VOIP_DEVICE = "pre_has_voip_device";

    /**
     * Writes only when qoe, charging or low_battery differs. The new values go both to the item
     * and to preferences in the qoe_charging_lowbattery form that the device loops read back.
     */
    public final void updateDeviceBattery(String uuid, BatteryBean batteryBean) {
        for (DeviceItem deviceItem : deviceList) {
            if (!StringUtils.equalsIgnoreCase(uuid, deviceItem.uuid)) {
                continue;
            }

            //电量改变，才更新
            if (deviceItem.qoe != batteryBean.qoe || deviceItem.low_battery != batteryBean.low_battery || batteryBean.charging != deviceItem.charging) {
                deviceItem.qoe = batteryBean.qoe;
                deviceItem.charging = batteryBean.charging;
                deviceItem.low_battery = batteryBean.low_battery;

                StringBuilder value = new StringBuilder() // 上一次的电量值
                        .append(deviceItem.qoe)
                        .append("_").append(deviceItem.charging)
                        .append("_").append(deviceItem.low_battery);

                PreferenceUtil.setString(getContext(), "device_battery_uuid_" + deviceItem.uuid, value.toString());

                TGLog.d("BatteryInfo", "=== item.uuid === " + deviceItem.uuid);
                TGLog.d("item.qoe = " + deviceItem.qoe);
                TGLog.d("item.charging = " + deviceItem.charging);
                TGLog.d("item.low_battery = " + deviceItem.low_battery);

            }
            break;
        }
    }

    /**
     * Does nothing for an empty list. Otherwise it sends one request with the uuids joined by
     * commas and applies each result through updateDeviceBattery; the adapter is not notified
     * here.
     */
    public final void requestBatteryStatus(List<String> uuidsBattery) {
        if (uuidsBattery.isEmpty()) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", StringUtils.join(uuidsBattery, ","));
        TGHttp.getInstance().getBattery(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<HashMap<String, BatteryBean>>() {
                    @Override
                    public void onSuccess(HashMap<String, BatteryBean> content) {
                        TGLog.d("content = " + content);
                        if (content != null) {
                            for (Map.Entry<String, BatteryBean> entry : content.entrySet()) {
                                if (entry == null) {
                                    continue;
                                }
                                String uuid = entry.getKey();
                                BatteryBean value = entry.getValue();

                                //更新设备电池状态
                                updateDeviceBattery(uuid, value);
                            }
                        }
                    }
                });
    }
    
    /**
     * Asks for the operator by device id, then matches the answer by iccid. Only 4G devices with
     * lifetime traffic qualify, and only the first match gets spName.
     */
    public final void requestSimOperator(DeviceItem deviceItem) {
        HashMap<String, String> params = new HashMap<>();
        params.put("device_id", String.valueOf(deviceItem == null ? 0 : deviceItem.id));
        Log.i(TAG, "getDeviceOperator: " + params);
        TGHttp.getInstance().getDeviceOperator(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<SimInfoBean>() {
                    @Override
                    public void onSuccess(SimInfoBean content) {
                        for (DeviceItem item : deviceList) {
                            if (StringUtils.equalsIgnoreCase(item.iccid, content.iccid) && (DeviceHelper.is4GDevice(item)) && DeviceHelper.isLifetimeTraffic(item)) {
                                item.spName = content.sp_name;
                                break;
                            }
                        }
                    }
                });
    }

    /**
     * Lock bells, lamps and doorbells count as bell devices. Their call message switch status is
     * refreshed on each list load.
     */
    public boolean isBellDevice(DeviceItem deviceItem) {
        if (DeviceHelper.isLockBell(deviceItem)) {
            return true;
        }
        if (DeviceHelper.isLamp(deviceItem)) {
            return true;
        }
        if (DeviceHelper.isDoorBell(deviceItem)) {
            return true;
        }
        return false;
    }

    /**
     * Reloads from page 1 with a page size equal to the current row count, so one request refills
     * what was already paged in. For example, 23 rows give size 23, and an empty list uses
     * DEVICE_LIMIT. The theater entrance is fetched again too.
     */
    @Override
    public void onActivityRestart() {
        TGLog.i(TAG, "onActivityRestart: ");
        super.onActivityRestart();
        devicePage = 1;
        getCameraList(deviceList.size() > 0 ? deviceList.size() : DEVICE_LIMIT);

        TGGlobalConfigHelper.getInstance().getTheaterFromServer(theaterEntrance -> {
            updateTheaterEntrance(theaterEntrance);
        });
    }

    /**
     * Any OK result carrying a positive ext_device_id offers to close SIM auth for that device.
     * The request code is not checked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        TGLog.i(TAG, "onActivityResult");
        if (resultCode == Activity.RESULT_OK && data != null) {
            long deviceId = data.getLongExtra("ext_device_id", 0L);
            if (deviceId > 0L) {
                showSimAuthCloseDialog(deviceId);
            }
        }
    }

    /**
     * The base view is built first so that onCreateViewInternal can find views such as alert_view,
     * the recycler and the refresh layout.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        onCreateViewInternal();
        return root;
    }

    /**
     * Clears every delayed task on mainHandler2, unregisters EventBus to match
     * onCreateViewInternal, disposes the pending push-channel request, unregisters the receiver
     * and closes the open dialogs.
     */
    @Override
    public void onDestroy() {
        TGLog.i(TAG, "onDestroy");
        super.onDestroy();
        mainHandler2.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        if (thirdPartyPushDisposable != null && !thirdPartyPushDisposable.isDisposed()) {
            thirdPartyPushDisposable.dispose();
            thirdPartyPushDisposable = null;
        }
        if (getActivity() != null && isReceiverRegistered) {
            getActivity().unregisterReceiver(deviceStatusReceiver);
        }
        if (mainDialog != null && mainDialog.isShowing()) {
            mainDialog.dismiss();
        }
        if (marqueeAlertView != null) {
            marqueeAlertView.dismissDialogIfNeeded();
        }
    }

    /**
     * Arguments are wrapped in an Intent so that push extras passed through newInstance take the
     * same getIntentData path as later intents. fragmentHandler must exist before onResume sends
     * it message 3. The notification prompt runs only when checkUpgrade did not start a query.
     */
    public final void onCreateViewInternal() {
        EventBus.getDefault().register(this);

        Intent doorLockStatusIntent = new Intent();
        Bundle bundleExtras = getArguments();
        if (bundleExtras != null) {
            doorLockStatusIntent.putExtras(bundleExtras);
        }

        TGLog.i(TAG, "[onCreateViewInternal] bundle = " + bundleExtras);

        getIntentData(doorLockStatusIntent);

        fragmentHandler = new FragmentHandler(DeviceListFragment.this);

        // 初始化Socket服务
        startSocketService();

        // 设备状态改变监听注册
        registerDeviceStatusReceiver();
        
        // 版本更新
        if (!checkUpgrade(getActivity())) {
            // 通知权限
            checkNotificationPermission();
        }

        // Local AP connection is turned off both here and in every onResume.
        CameraHub.getInstance().setEnableLocalApConnect(false);
        TGLog.i(TAG, "setEnableLocalApConnect  false  onCreateViewInternal DeviceListFragment ");

        MultiVersionHelper.finishLoginActivity();//关闭所有登录页面

        postAppEntranceGet(new PostAppEntranceCallBack() {
            @Override
            public void onSuccess(List<EntranceResponse> content) {
                updateServiceStatusEntries(content);
            }
        });

        // Global config, theater entrance and system banner load in parallel, and each is handled
        // by its own callback.
        TGGlobalConfigHelper.getInstance().getGlobalConfigFromServer(ad -> onGlobalConfigChanged(ad));

        TGGlobalConfigHelper.getInstance().getTheaterFromServer(theaterEntrance -> {

            updateTheaterEntrance(theaterEntrance);

        });

        TGGlobalConfigHelper.getInstance().getSystemBanner(systemBanner -> {
            showSystemBanner(systemBanner);
        });

        // Pull-load setup needs the recycler and refresh layout of the inflated view.
        setupPullLoadMore();

        DeviceAddSoundConstants.downloadAllAudio(getActivity());

        marqueeAlertView = (MarqueeAlertView) findViewById(com.tg.app.R.id.alert_view);
    }

    /**
     * Stores the ad config and then handles two cases. With a service promotion and after the
     * first load, it schedules refreshGlobalConfig in 5000 ms at most twice: counts 0 and 1
     * schedule a retry and 2 stops. Without a promotion, the retry count resets and the native ad
     * reloads unless this is the first call. isFirstLoadAd is cleared at the end in every case.
     */
    public final void onGlobalConfigChanged(TGAdBean ad) {

        AdHelper.getInstance().setAd(ad);
        if (ad != null) {

            if (ad.getServicePromotion() != null) {

                TGGlobalConfigHelper.getInstance().changeShowAd(ad.getServicePromotion());

                if (!isFirstLoadAd) {
                    if (globalConfigRetryCount < 2) {
                        globalConfigRetryCount++;
                        // Removes any earlier retry so that only one is pending.
                        if (globalConfigRunnable != null && mainHandler2 != null) {
                            mainHandler2.removeCallbacks(globalConfigRunnable);
                        }
                        TGLog.i(TAG, "globalConfigChangeFromServer timer start");
                        globalConfigRunnable = () -> {
                            refreshGlobalConfig();
                        };
                        mainHandler2.postDelayed(globalConfigRunnable, 5000);
                    }
                }
            } else {
                globalConfigRetryCount = 0;

                TGGlobalConfigHelper.getInstance().changeShowAd(null);

                TGLog.i(TAG, "globalConfigChangeFromServer buyChange isFirstLoadAd = " + isFirstLoadAd);
                if (!isFirstLoadAd) {

                    loadDeviceListNativeAd();
                }

            }
        }

        isFirstLoadAd = false;
    }

    /**
     * Fetches the config again. The result comes back through onGlobalConfigChanged, which may
     * schedule the next retry.
     */
    public final void refreshGlobalConfig() {
        TGGlobalConfigHelper.getInstance().getGlobalConfigFromServer(ad -> onGlobalConfigChanged(ad));
    }

    /**
     * Set when a popup could not be requested or shown. checkPopupOnResume consumes it either to
     * start the gap timer or to request a popup again.
     */
    public boolean pendingPopupOnForeground;

    /**
     * Null or disabled entrances are ignored and leave any current row in place. An existing row
     * of itemType 16 gets the new data; otherwise a new row is inserted at index 1, right after
     * the first row, but only when the list has at least one row.
     */
    public final void updateTheaterEntrance(TheaterEntrance theaterEntrance) {
        if (theaterEntrance == null || !theaterEntrance.getEnabled())
            return;
        this.theaterEntrance = theaterEntrance;
        for (int i = 0; i < deviceList.size(); i++) {
            if (deviceList.get(i).itemType == 16) {
                deviceList.get(i).theaterEntrance = theaterEntrance;
                mAdapter.notifyItemChanged(i);
                return;
            }
        }
        if (deviceList.size() > 0) {
            DeviceItem item = new DeviceListAdapter.DeviceAdItem();
            item.itemType = 16;
            item.theaterEntrance = theaterEntrance;
            deviceList.add(1, item);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Click target of the missed-call dialog's settings button. It passes callSupportDevice to the
     * call settings page.
     */
    public final void openCallSettings(View v) {
        Intent intent = new Intent(getActivity(), DeviceCallSettingsActivity.class);
        intent.putExtra("ext_device_info", callSupportDevice);
        startActivity(intent);
    }


    /**
     * Opens call settings with callSupportDevice, or tumble settings with tumbleSupportDevice.
     */
    public final void openDeviceSettings(boolean isCallSupport) {
        Intent intent = new Intent();
        if (isCallSupport) {
            intent.setClass(requireActivity(), DeviceCallSettingsActivity.class);
            intent.putExtra("ext_device_info", callSupportDevice);
        } else {
            intent.setClass(requireActivity(), DeviceTumbleSettingsActivity.class);
            intent.putExtra("ext_device_info", tumbleSupportDevice);
        }

        startActivity(intent);
    }

    /**
     * Binds pull-load to the recycler's scrolling, and a load-more request calls loadNextPage.
     */
    public final void setupPullLoadMore() {
        pullLoadMore = new PullLoadMore(recyclerView, swipeRefreshLayout);
        recyclerView.addOnScrollListener(new RecyclerViewOnScroll(pullLoadMore));
        // 加载更多
        pullLoadMore.setOnLoadMoreListener(this::loadNextPage);
    }

    /**
     * Advances the page before the request, so getCameraList asks for the next 10 devices. The
     * overlay shown here is hidden in onRequestDevicesFinished.
     */
    public final void loadNextPage() {
        devicePage = devicePage + 1;
        AppLogManager.getInstance().showLoading(getActivity(), safetyGetResources().getString(com.appbase.custom.R.string.loading));

        getCameraList(DEVICE_LIMIT);
    }

    /**
     * Starts a scan only if Bluetooth is on and every needed runtime permission is already
     * granted; it never asks for them. From Android 12 (API 31), BLUETOOTH_SCAN and
     * BLUETOOTH_CONNECT are needed besides fine location.
     */
    public final void checkBluetoothAndScan() {
        // 检查蓝牙是否打开
        if (!isBluetoothOpened()) {
            return;
        }

        // 检查权限
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
        } else {
            permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        }
        if (!hasPermissions(permissions)) {
            return;
        }

        startBluetoothScan();
    }

    public final boolean isBluetoothOpened() {
        return ClientManager.getClient().isBluetoothOpened();
    }

    /**
     * Requests phone state and location permissions. Both callbacks are empty, so the outcome is
     * not acted on here.
     */
    public final void requestPhoneAndLocationPermissions() {
        XXPermissions.with(getActivity())
                .permission("android.permission.READ_PHONE_STATE",
                        "android.permission.ACCESS_COARSE_LOCATION",
                        "android.permission.ACCESS_FINE_LOCATION")
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                    }
                });
    }

    /**
     * createBluetoothSearch stops any running scan before replacing it, and the old results are
     * cleared before the new scan starts.
     */
    public final void startBluetoothScan() {
        createBluetoothSearch();
        TGLog.i(TAG_BLUETOOTH_SCAN, "启动扫描 ");
        resetBluetoothSearch();

        bluetoothSearch.start();
    }

    /**
     * Only advertised names accepted by matchesScanName are reported, and results go to
     * onBluetoothScanResult.
     */
    public final void createBluetoothSearch() {
        stopBluetoothScan();

        bluetoothSearch = new DeviceBindingSearchBluetooth(requireContext(), resp -> {
            onBluetoothScanResult(resp);
        });

        bluetoothSearch.setDuration(SCAN_DURATION_MS);
        bluetoothSearch.setMatchingRule(s -> {
            return matchesScanName(s);
        });
    }

    /**
     * A failed result keeps the previous list. A success replaces searchedDevices with the result
     * data, which is cast to a list of SearchedDevice.
     */
    public final void onBluetoothScanResult(Resp result) {
        TGLog.i(TAG_BLUETOOTH_SCAN, "扫描结果: " + result);

        if (!result.getSuccess()) {
            return;
        }

        searchedDevices = (List<SearchedDevice>) result.getData();
        updateBluetoothEntry();
    }

    public final void stopBluetoothScan() {
        TGLog.i(TAG_BLUETOOTH_SCAN, "结束扫描 ");
        if (bluetoothSearch != null) {
            bluetoothSearch.stop();
        }
    }

    /**
     * The entry shows only with Bluetooth on and at least one device found.
     */
    public final void updateBluetoothEntry() {
        boolean isVisible = isBluetoothOpened() && hasSearchedDevices();
        ViewUtils.setVisibleOrGone(bluetoothEntryView, isVisible);
    }

    public final boolean hasSearchedDevices() {
        return searchedDevices != null && searchedDevices.size() > 0;
    }

    /**
     * Returns false at the first denied permission and true when all are granted; an empty array
     * returns true.
     */
    public final boolean hasPermissions(String[] permissions) {
        for (String ps : permissions) {
            if (ContextCompat.checkSelfPermission(requireContext(), ps) == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * A foreign service hook wins and opens in the browser. Otherwise key indexes
     * serviceStatusOfDeviceListTop, and cloud storage links get spm=home.preview.cloudstorage
     * added before the cloud service page opens.
     */
    public final void onServiceStatusClicked(DeviceItem deviceItem, int key, boolean isShow) {

        if (!StringUtils.isEmpty(deviceItem.foreignServiceHook)) {
            AbAppUtil.openServeByBrowser(requireActivity(), deviceItem.foreignServiceHook);
            return;
        }

        ServiceStatusData data = deviceItem.serviceStatusOfDeviceListTop.get(key);
        DeviceHelper.UIServiceType type = DeviceHelper.getServiceType(deviceItem, data.getType());

        String url = data.getUrl();

        if (type == DeviceHelper.UIServiceType.CLOUD) {
            url = ActivityHelper.withQuery(url, "spm=home.preview.cloudstorage");
        }

        ActivityHelper.openCloudServicePage(requireActivity(), deviceItem, url);
    }

    /**
     * The strip shows only for a device that has status data while the list holds fewer than 20
     * rows; with 20 or more rows, or no device, it is hidden. Clicks pass the item index back
     * together with that device.
     */
    public final void updateServiceStatusList(DeviceItem deviceItem) {
        boolean isShow = deviceItem != null && deviceList.size() < 20;
        if (isShow) {
            List<ServiceStatusItem> dataList = new ArrayList<>();
            for (ServiceStatusData data : deviceItem.serviceStatusOfDeviceListTop) {
                dataList.add(new ServiceStatusItem(data.getIcon(),
                        data.getMsg(),
                        ColorUtils.parseColor(data.getMsgColor()),
                        ColorUtils.parseColor(data.getBgColor()),
                        data.isRightArrowShowing(),
                        false,
                        null ));
            }
            mHorServiceStatusList.setData(dataList);
            ViewUtils.setVisibleOrGone(mHorServiceStatusList, true);
            mHorServiceStatusList.setOnServiceStatusClickListener((key, isShowEnter) -> onServiceStatusClicked(deviceItem, key, isShowEnter));
        } else {
            ViewUtils.setVisibleOrGone(mHorServiceStatusList, false);
        }
    }

    /**
     * Handles push extras, stores a notification uuid for openPendingNotificationDevice, and
     * launches the 4G purchase reminder when the intent carries a positive
     * ext_add_device_succeed_ID.
     */
    public void getIntentData(Intent intent) {
        TGLog.i("MessagePush_BrirolinMessageReceiver", "getIntentData: intent = " + intent);
        if (intent != null) {
            TGLog.i("MessagePush_BrirolinMessageReceiver", "getIntentData: intent.getExtra = " + intent.getExtras());
        }

        handleHmsPushData(intent);

        notificationUuid = intent.getStringExtra(EXT_NOTIFICATION_UUID);
        TGLog.i("MessagePush_BrirolinMessageReceiver", "onCreate notificationUUID " + notificationUuid);

        long addNewDeviceId = intent.getLongExtra("ext_add_device_succeed_ID", 0);
        TGLog.i("MessagePush_BrirolinMessageReceiver", "onCreate addNewDeviceId " + addNewDeviceId);
        if (addNewDeviceId > 0) {

            String deviceType = intent.getStringExtra("device_type");
            String deviceUuid = intent.getStringExtra("device_uuid");
            launchBuy4GReminder(addNewDeviceId, deviceType, deviceUuid);
        }
    }

    /**
     * Acts only when a popup is waiting on a delayed task: it cancels the delay and shows the
     * popup right away. Without a pending task nothing happens, even if popWindowBean is set.
     */
    public void goToPopWindow() {
        if (popWindowBean == null) {
            return;
        }

        if (popupRunnable != null && mainHandler2 != null) {
            mainHandler2.removeCallbacks(popupRunnable);
            popupRunnable = null;
            TGLog.i(TAG, "弹窗逻辑 --- 闪屏广告关闭之后，如果有延时任务，取消之前的任务");
            showPopWindow(popWindowBean.content_url,
                    popWindowBean.can_close,
                    popWindowBean.popup_height, popWindowBean.popup_margin,
                    popWindowBean.popup_position,
                    popWindowBean.popup_transparent);
            popWindowBean = null;
        }
    }

    /**
     * 处理消息推送接口的参数
     *
     * @param intent
     */
    public final void handleHmsPushData(Intent intent) {
        // Copies every extra into a JSON object, maps message_type_google onto message_type, and
        // parses the result into PushEventBean, stopping when there is no message type. The
        // matching device is looked up in deviceList and stays null when the list has not loaded
        // yet; the notification page is opened anyway, and fromNotification is set so onResume
        // skips the new-call check.
        fromNotification = false;
        if (intent == null) {
            return;
        }

        TGLog.i("MessagePush_BrirolinMessageReceiver", "getHmsData: intent = " + intent);

        Bundle bundle = intent.getExtras();
        TGLog.i("MessagePush_BrirolinMessageReceiver", "getHmsData: bundle = " + bundle);
        if (bundle == null) {
            return;
        }

        JSONObject map = new JSONObject();
        for (String key : bundle.keySet()) {
            TGLog.i("MessagePush_BrirolinMessageReceiver", "getHmsData: found bundle key = " + key);
            map.put(key, bundle.get(key));
        }

        String messageTypeGoogle = map.getString("message_type_google");
        if (!TextUtils.isEmpty(messageTypeGoogle)) {
            map.put("message_type", messageTypeGoogle);
        }

        String extraMap = JSON.toJSONString(map);
        TGLog.i("MessagePush_BrirolinMessageReceiver", "getHmsData: extraMap = " + extraMap);


        PushEventBean eventBean = JSON.parseObject(extraMap, PushEventBean.class);
        TGLog.i("MessagePush_BrirolinMessageReceiver", "getHmsData: eventBean = " + eventBean);
        if (eventBean == null || TextUtils.isEmpty(eventBean.message_type)) {
            TGLog.i("MessagePush_BrirolinMessageReceiver", "getHmsData: PushEventBean is empty !");
            return;
        }

        DeviceItem deviceItem = null;
        for (DeviceItem item : deviceList) {
            if (!TextUtils.equals(item.uuid, eventBean.uuid)) {
                continue;
            }

            deviceItem = item;
            break;
        }

        TGLog.i("MessagePush_BrirolinMessageReceiver", "getHmsData: deviceItem = " + deviceItem);
        fromNotification = true;
        BrirolinMessageReceiver.openNotificationActivity(getActivity(), eventBean, deviceItem, true, extraMap);
    }

    /**
     * 申请通知权限
     */
    public final void requestNotificationPermission() {
        // Both permission callbacks are empty, so the grant or denial is not acted on here.
        XXPermissions.with(getActivity())
                .permission("android.permission.NOTIFICATION_SERVICE")
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                    }
                });
    }

    /**
     * Stops the scan and drops the Bluetooth state listener while the screen is not in front.
     * fromNotification is cleared so the next resume checks for new calls again.
     */
    @Override
    public void onPause() {
        super.onPause();
        TGLog.i(TAG, "onPause: ");
        fromNotification = false;
        stopBluetoothScan();
        ClientManager.getClient().unregisterBluetoothStateListener(bluetoothStateListener);
    }

    /**
     * After the first config load, it re-fetches the config when the user returns from the cloud
     * service page with a promotion active, and re-adds the native ad row if it is missing. It
     * then handles pending popups, pending install files, the home key, firmware progress, a
     * pending notification device, the badge, new lock calls, a delayed socket restart, emergency
     * notices and the invitation check.
     */
    @Override
    public void onResume() {
        super.onResume();
        CameraHub.getInstance().setEnableLocalApConnect(false);
        TGLog.i(TAG, "setEnableLocalApConnect  false");

        TGLog.i(TAG, "onResume: isAdFeedBackClick = "
                + isAdFeedBackClick + ",isFirstLoadAd = " + isFirstLoadAd);


        if (!isFirstLoadAd) {
            TGAdBean ad = AdHelper.getInstance().getAd();
            if (ad != null && ad.getServicePromotion() != null) {
                Activity myActivity = TGApplicationBase.getAppLifecycleCallbacks().getLastActivity();
                if (myActivity instanceof CloudServiceActivity) {
                    TGGlobalConfigHelper.getInstance().getGlobalConfigFromServer(ad1 -> onGlobalConfigChanged(ad1));
                }
            }

            if (!hasAdItem()) {
                addDeviceListNativeAd(true, pullLoadMore != null && pullLoadMore.isHasMore());
            }
        }

        // 检查弹窗情况
        checkPopupOnResume();

        AppUpgradeManager.checkPendingInstallFileIfNeeded();

        homeKeyHelper.registerHomeKeyReceiver(getActivity(), homeKeyListener);

        TGLog.d(DeviceListFragment.class.getSimpleName() + "onResume");

        // 固件升级进度刷新
        fragmentHandler.sendEmptyMessage(3);

        openPendingNotificationDevice();

        // 设置app红点
        BadgeHelper.getInstance().getBadgeNum(result -> onBadgeResult(result));

        if (!fromNotification) {
            DoorLockLaunchHelper.checkIfExistNewCall(getActivity());
        } else {
            TGLog.i(TAG, "onResume: come from notification !");
        }


        // The socket service restarts after 2000 ms, but only once a non-empty list has loaded.
        // The texts are read now rather than when the task runs.
        if (firstRequestDone) {
            TGLog.i("_Persistent_TGAdvertLog_DeviceListFragment", "onResume:  launch socket io service in 2 seconds");
            int userId = PreferenceUtil.getInt(this.getActivity(), "pre_user_id");
            String title = safetyGetResources().getString(com.appbase.custom.R.string.app_is_under_stand_by);
            String subTitle = safetyGetResources().getString(com.appbase.custom.R.string.app_is_under_stand_by_sub_title);

            fragmentHandler.postDelayed(() -> launchSocketService(userId, title, subTitle), 2000);
        } else {
            TGLog.i("_Persistent_TGAdvertLog_DeviceListFragment", "onResume: not launch socket io service");
        }

        // 紧急公告
        requestEmergencyAlert();

        TGGlobalConfigHelper.getInstance().getInvitation(result -> onInvitationResult(result));

        // Reset here; onStatusChange sets it true again when status 2 is reported.
        isAppVisible = false;
    }

    public final void launchSocketService(int userId, String title, String subTitle) {
        SocketIoManager.launchService(this.getActivity(), userId,
                com.appbase.custom.R.mipmap.ic_launcher_round, title, subTitle);
    }

    /**
     * Shows the rating dialog when open equals 1. showInvitationDialog ignores the call while a
     * rating dialog is already showing.
     */
    public final void onInvitationResult(InvitationResult result) {
        if (result.getOpen() != null && result.getOpen() == 1) {
            showInvitationDialog(getActivity());
        }
    }


    /**
     * Status 2 marks the app visible and re-shows the floating banner when its config says show.
     * Status 1 clears the hot-start interstitial preference once the interstitial is closed, and
     * resets the feedback click flag.
     */
    @Override
    public void onStatusChange(Activity activity, int activityNumber, int status) {
        super.onStatusChange(activity, activityNumber, status);
        TGLog.d("TGAdvertLog", "status = " + status + ", activityNumber" + activityNumber);
        if (status == 2) {
            isAppVisible = true;

            if (floatLayout != null && systemBanner != null && systemBanner.getShow()) {
                floatLayout.setVisibility(View.VISIBLE);
            }
        } else if (status == 1) {

            // APP后台，标记热启动插屏为False
            if (AdHelper.getInstance().isInterestitialAdClose()) {

                PreferenceUtil.setBoolean(TGApplicationBase.getApplicationContext(), "hot_start_interstitial_ad_show", false);
            }

            // 热启动弹窗，标记未点击
            isAdFeedBackClick = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration made in onResume.
        homeKeyHelper.unregisterHomeKeyReceiver(requireActivity());
        TGLog.i(TAG, "onStop");
    }

    @Override
    public void onViewClick() {
        startActivity(new Intent(getActivity(), ScanQrcodeActivity.class));
    }

    /**
     * A non-empty list shows the message button and tries again to open a notification device. An
     * empty list switches to the empty display in list mode.
     */
    @Override
    public void updateUI() {
        super.updateUI();
        if (deviceList.size() > 0) {
            btnMessage.setVisibility(View.VISIBLE);
            openPendingNotificationDevice();
        } else {
            isListDisplay = true;
            emptyDisplay(true);
        }
    }

    /**
     * Listens for list-changing broadcasts. On API levels above 33 it passes
     * RECEIVER_NOT_EXPORTED, while earlier levels use the two-argument call.
     */
    public final void registerDeviceStatusReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("add_device");
        intentFilter.addAction(ACTION_UPDATE_LIST);
        intentFilter.addAction("unbind");
        intentFilter.addAction("device_status");
        intentFilter.addAction("INTENT_action_device_share");
        deviceStatusReceiver = new DeviceStatusReceiver();
        int currentApiVersion = Build.VERSION.SDK_INT;

        TGLog.i("MessagePush_BrirolinMessageReceiver", "Build.VERSION.SDK_INT: " + currentApiVersion);

        if (currentApiVersion > Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(deviceStatusReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(deviceStatusReceiver, intentFilter);
        }

        isReceiverRegistered = true;
    }

    public final void onBadgeResult(boolean result) {
        TGLog.i(TAG, "onResult: result = " + result);
        setAppBadgeNum();
    }

    /**
     * device_status sets is_open on the row whose id matches device_id: DEVICE_SHUTDOWN gives 0
     * and any other type gives 1. unbind and list updates reload with DEVICE_LIMIT at the current
     * devicePage. add_device and share also set addDevicePending and cancel pending popup tasks,
     * so the reload requests a fresh popup.
     */
    public class DeviceStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "device_status":
                    String msg = intent.getStringExtra("key_data");
                    TGLog.d(TAG, "receive devices status : " + msg);
                    if (!StringUtils.isEmpty(msg)) {
                        JSONObject obj = JSON.parseObject(msg);
                        if (obj != null) {
                            Long device_id = obj.getLong("device_id");
                            String type = obj.getString("type");

                            for (int i = 0; i < deviceList.size(); i++) {
                                DeviceItem d = deviceList.get(i);
                                if (device_id == d.id) {
                                    if (StringUtils.equals("DEVICE_SHUTDOWN", type)) {
                                        d.is_open = 0;
                                    } else {
                                        d.is_open = 1;
                                    }
                                    mAdapter.notifyItemChanged(i);
                                    break;
                                }
                            }
                        }
                    }
                    break;
                case "unbind":
                    Log.e("SocketIoService", "receive unbind");
                    getCameraList(DEVICE_LIMIT);
                    break;
                case ACTION_UPDATE_LIST:
                    TGLog.d("receive devices status : " + action);
                    getCameraList(DEVICE_LIMIT);
                    break;
                case "INTENT_action_device_share":
                case "add_device":
                    TGLog.e("SocketIoService", "receive add");
                    addDevicePending = true;
                    cancelPendingPopups();// 如果之前有延时任务，取消
                    getCameraList(DEVICE_LIMIT);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Push wake-ups arrive through EventBus and take the same path as new intents.
     */
    @Subscribe
    public void onMessagePush(MessagePushEvent event) {
        TGLog.i(TAG, "[消息推送唤醒] msg = " + event);
        getIntentData(event.getIntent());
    }

    public void onNewIntent(Intent intent) {
        TGLog.i(TAG, "[onNewIntent] intent = " + intent);
        getIntentData(intent);
    }

    /**
     * Drops clicks within 1000 ms of the last accepted one. Type 4 is the firmware upgrade action
     * and needs the device online. Other types log list or card live and route by device kind in
     * this order: simple feeder (type 1 only), AI companion, low power, battery or solar, AI
     * scene, feeder, car (4G devices to the driving record page, others to the camera page), and
     * finally the default camera page.
     */
    @Override
    public void onItemClick(int position, int type) {
        if ((System.currentTimeMillis() - lastItemClickTime) < 1000) {
            Log.i(TAG_DEVICE_LIST_FILTER, "onItemClick: click filter ! ");
            return;
        }
        Log.i(TAG_DEVICE_LIST_FILTER, "onItemClick: real-click");
        lastItemClickTime = System.currentTimeMillis();
        lastClickedDevice = deviceList.get(position);

        DeviceItem deviceItem = deviceList.get(position);
        if (type == 4) {
            if (deviceItem.is_online != 1) {
                MsgCenterToast.show(TGApplicationBase.getApplication(), com.appbase.custom.R.string.tips_device_offline);
                return;
            }
            // 点击设备升级
            ActivityHelper.startDeviceUpdateActivityForResult(getActivity(), deviceItem);
        } else {
            String eventName = (isListDisplay ? "list" : "card") + "live";
            uploadLog(eventName);

            if (DeviceItemHelper.isSimpleFeedDevice(deviceItem) && type == 1) {
                SimpleFeederDetailsActivity.start(requireContext(), deviceItem);
            } else if (DeviceHelper.isReadCompanionDevice(deviceItem)) {
                DeviceHelper.openAiCompanionDevice(getActivity(), deviceItem, type, deviceFullList);
            } else if (DeviceItemHelper.isLowPowerDevice(deviceItem) || DeviceItemHelper.isBatteryDevice(deviceItem) || DeviceHelper.isSolar(deviceItem)) {
                // 低功耗单独拿出来处理
                LowPowerHomepageActivity.start(requireContext(), deviceItem, deviceFullList);
            } else {
                if (DeviceItemHelper.hasAiSceneService(deviceItem)) {
                    AiSceneHomePageActivity.start(requireContext(), deviceItem, deviceFullList);
                } else if (DeviceItemHelper.isFeedDevice(deviceItem)) {
                    PetFeederHomePageActivity.start(requireContext(), deviceItem, deviceFullList);
                } else if (DeviceHelper.isCar(deviceItem)) {
                    // 4G车载设备走新的首页
                    if (DeviceHelper.is4GDevice(deviceItem)) {
                        DrivingRecordHomePageActivity.start(requireContext(), deviceItem, deviceFullList);
                    } else {
                        TGBusiness.getAppModule().goToCameraPage(getActivity(), deviceItem, 7, getString(com.appbase.custom.R.string.text_map_drive_car));
                    }
                } else {
                    DeviceHelper.openCameraDevice(getActivity(), type, deviceItem);
                }

            }

        }
    }

    /**
     * Null-safe wrapper; a null device gives false.
     */
    public static boolean isPassiveDoorBellDevice(DeviceItem deviceItem) {
        return deviceItem != null && deviceItem.isPassiveDoorBellDevice();
    }


    /**
     * Case-insensitive: the name is upper-cased and must contain AICAM or TC. Example: my-tc01
     * becomes MY-TC01 and matches, while null or empty names never match.
     */
    public static boolean matchesScanName(String name) {
        TGLog.i(TAG_BLUETOOTH_SCAN, "扫描过滤 " + name);
        if (TextUtils.isEmpty(name)) return false;
        name = name.toUpperCase();
        return name.contains(AICAM_NAME_MARK)
                || name.contains(TC_NAME_MARK);
    }

    /**
     * Needs a call-capable device when isCall is true and a tumble device otherwise. The dialog is
     * then shown on the UI thread.
     */
    public final void checkAndShowPermissionDialog(Activity activity, boolean isCall) {
        if (isCall) {
            if (activity == null || callSupportDevice == null) {
                return;
            }
        } else {
            if (activity == null || tumbleSupportDevice == null) {
                return;
            }
        }

        activity.runOnUiThread(() -> showFloatingPermissionDialog(activity, isCall));
    }

    public final void onPermissionDialogClicked(boolean isCall, View view) {
        openDeviceSettings(isCall);
    }

    /**
     * Skips when the activity is gone, the floating window permission is already granted, or this
     * fragment has already asked once. Any showing mainDialog is dismissed before that check. The
     * confirm button opens call or tumble settings depending on isCall.
     */
    public final void showFloatingPermissionDialog(Activity activity, boolean isCall) {
        if (activity == null
                || activity.isFinishing()
                || activity.isDestroyed()) {
            return;
        }

        if (mainDialog != null && mainDialog.isShowing()) {
            mainDialog.dismiss();
        }

        if (PermissionHelper.isFloatingWindowsPermissionGranted(activity)) {
            // 已经授予了悬浮窗权限
            return;
        }

        if (floatingPermissionRequested) {
            return;
        }
        floatingPermissionRequested = true;

        String title = ResourcesUtil.getString(com.appbase.custom.R.string.door_permission_request_setting_page_tip);
        String cancelText = ResourcesUtil.getString(com.appbase.custom.R.string.set_device_name_later);
        String confirmText = ResourcesUtil.getString(com.appbase.custom.R.string.permission_request_allow);
        mainDialog = createTipDialog(activity, title, cancelText, confirmText, view -> onPermissionDialogClicked(isCall, view));
    }

    /**
     * Copies the work order url, id, unread count and enabled flag onto the first device whose
     * uuid matches, ignoring case, and saves its customer info.
     */
    public final void updateWorkOrder(String uuid, WorkOrderBean workOrder) {
        for (DeviceItem deviceItem : deviceList) {
            if (!StringUtils.equalsIgnoreCase(uuid, deviceItem.uuid)) {
                continue;
            }

            deviceItem.orderUrl = workOrder.url;
            deviceItem.orderId = workOrder.id;
            deviceItem.unReadCount = workOrder.count;
            deviceItem.showUnRead = workOrder.enabled;

            DeviceTypeStorage.saveCustomerInfo(getActivity(), deviceItem);

            break;
        }
    }

    /**
     * Sends one request for all uuids, and after every entry has been applied the UI refreshes
     * once.
     */
    public final void requestWorkOrders(List<String> uuids) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", StringUtils.join(uuids, ","));

        TGHttp.getInstance().getWorkOrder(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<HashMap<String, WorkOrderBean>>() {
                    @Override
                    public void onSuccess(HashMap<String, WorkOrderBean> content) {
                        if (content != null) {
                            for (Map.Entry<String, WorkOrderBean> entry : content.entrySet()) {
                                if (entry == null) {
                                    continue;
                                }
                                String uuid = entry.getKey();
                                WorkOrderBean value = entry.getValue();
                                updateWorkOrder(uuid, value);
                                TGLog.d("CustomerService", "workOrderBean.uuid = " + uuid + ", workOrderBean.id = " + value.id);
                            }

                            updateUI();
                        }
                    }
                });
    }

    /**
     * Schedules the no-password prompt for each lock bell that is not shared, while the global
     * shown flag is still off.
     */
    public final void showLockBellDialogs() {
        for (DeviceItem deviceItem : deviceList) {
            // 锁铃未提示过时，检查是否需要提示设置密码
            if (DeviceHelper.isLockBell(deviceItem) && !deviceItem.isShare() && !TGGlobalConfigHelper.getInstance().isShowLockBellDialog()) {
                scheduleLockBellDialog(deviceItem);
            }
        }
    }

    /**
     * Lock bells that already have a password are skipped; the others get a check delayed by 500
     * ms.
     */
    public final void scheduleLockBellDialog(@NonNull DeviceItem deviceItem) {
        if (DeviceHelper.isSetLockPWD(deviceItem)) return;
        TGThreadPool.executeOnUiThreadDelayed(() -> {
            showLockBellDialogOnce(deviceItem);
        }, 500L);
    }

    /**
     * The flag is checked again when the delayed task runs, so with several lock bells only the
     * first task shows a dialog.
     */
    public final void showLockBellDialogOnce(DeviceItem deviceItem) {
        if (TGGlobalConfigHelper.getInstance().isShowLockBellDialog()) {
            return;
        }

        TGGlobalConfigHelper.getInstance().setShowLockBellDialog(true);

        // 显示未设置密码的弹框
        showNoLockPasswordDialog(deviceItem);
    }

    /**
     * The settings button opens the device settings page with push origin 3; cancel does nothing.
     */
    public final void showNoLockPasswordDialog(DeviceItem deviceItem) {
        new TGAlertDialog(requireContext())
                .builder()
                .setTitle(com.appbase.custom.R.string.no_setting_lock_password)
                .setMessage(com.appbase.custom.R.string.check_no_setting_lock_password_tip)
                .setNegativeButton(com.appbase.custom.R.string.brirolin_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setPositiveButton(com.appbase.custom.R.string.permission_settings, v -> onSetPasswordClicked(deviceItem, v))
                .show();
    }

    public final void onSetPasswordClicked(DeviceItem deviceItem, View v) {
        openDeviceSettingsPage(deviceItem);
    }

    public final void openDeviceSettingsPage(DeviceItem deviceItem) {
        Intent intent = new Intent();
        intent.setClass(requireActivity(), DeviceSettingsActivity.class);
        intent.putExtra("ext_device_info", deviceItem);
        intent.putExtra("ext_push_origin", 3);
        startActivity(intent);
    }

    /**
     * Closes the drawer when it is open and otherwise finishes the activity. The key is reported
     * as handled in both cases.
     */
    @Override
    public boolean onBackKeyClicked() {
        uploadLog("account_menu");
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            getActivity().finish();
        }

        return true;
    }

    /**
     * Start failures are caught and printed so that view creation continues.
     */
    public final void startSocketService() {
        try {
            /* Socket */
            Intent socketIntent = new Intent(getActivity(), SocketIoConstants.class);
            getActivity().startService(socketIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the relay, password, GPS model and webrtc fields onto the item with the same id. It
     * then reconnects the item, in preconnect mode only for non-battery devices that ask for it,
     * and stores the GPS model.
     */
    public final void requestDevicePassword(DeviceItem deviceItem) {
        HashMap<String, String> params = new HashMap<>();
        params.put("device_id", String.valueOf(deviceItem == null ? 0 : deviceItem.id));
        Log.i(TAG, "getPassword: " + params);
        TGHttp.getInstance().getDevicePassword(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<DeviceItem>() {
                    @Override
                    public void onSuccess(DeviceItem content) {
                        for (DeviceItem item : deviceList) {
                            if (item.id != content.id) {
                                continue;
                            }

                            item.tg_relay = content.tg_relay;
                            item.password = content.password;
                            item.gps_model = content.gps_model;
                            item.tgwebrtc2 = content.tgwebrtc2;

                            TGLog.i(TAG, "getPassword:  onSuccess content.id = " + content.id);
                            TGLog.i(TAG, "getPassword:  content.attrs = " + content.attrs);
                            TGLog.i(TAG, "getPassword:  content.abilities = " + content.abilities);

                            TGLog.i(TAG, "getPassword:  lock_bell_relay = " + item.tg_relay + ", password set = " + (item.password != null));

                            DeviceItemHelper.connect(item, item.isPreconnect() && !DeviceHelper.isBatteryDevice(item));
                            DeviceTypeStorage.saveDeviceGpsModel(DeviceListFragment.this.getActivity(), item, item.gps_model);
                            break;
                        }
                    }
                });
    }

    /**
     * Load-more on a card fetches the next page of messages for that device.
     */
    @Override
    public void onLoadMore(DeviceItem deviceItem) {
        requestDeviceMessages(deviceItem, true);
    }

    /**
     * Queries one page of messages from a start date up to now. The start date is yesterday, or
     * save_days back when the device has server info. Paging past page 1 is only done for devices
     * other than passive lock bells that already have results: page = offset / 30 + 2, so offset 0
     * gives page 2 and offset 30 gives page 3. Lock bells ask for three message types and others
     * for seven.
     */
    public final void requestDeviceMessages(DeviceItem deviceItem, boolean needLoad) {
        if (deviceItem == null) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();

        String deviceId = String.valueOf(deviceItem.id);
        params.put("device_id", deviceId);

        // 分页
        MessageDataBean oldMessages = mDoorbellMaps.get(deviceId);
        int page = 1; // 默认第一页
        String time = DateUtil.getYesterdayDate();
        if (deviceItem.getServer() != null) {
            time = DateUtil.getLastSomeDate(deviceItem.getServer().save_days);
        }
        if (oldMessages != null && needLoad && !DeviceHelper.isPassiveLockBell(deviceItem)) {
            page = oldMessages.getOffset() / MESSAGE_PAGE_LIMIT + 2;
        }

        // The spinner is shown only for later pages and is stopped in onFinish.
        if (page > 1) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setRefreshing(true);
        }

        long start = DateUtil.get2MillisYMDHHMMSS(time + " 00:00:00") / 1000;
        long end = System.currentTimeMillis() / 1000;

        // Effectively final copy so the callback can compare it with 1.
        int currentPage = page;

        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(MESSAGE_PAGE_LIMIT));
        params.put("start_timestamp", String.valueOf(start));
        params.put("end_timestamp", String.valueOf(end));

        JSONObject jsonObject = JSON.parseObject(JSON.toJSONString(params));
        String[] baseMsgTypes = {"doorbell", "lock_alarm", "lock_abnormal"};
        String[] msgTypes = {"doorbell",
                "lock_alarm",
                "lock_abnormal",
                "passby",
                "stay",
                "answered",
                "missed"};

        String[] messageTypeArray = DeviceHelper.isLockBell(deviceItem) ? baseMsgTypes : msgTypes;

        jsonObject.put("message_type", new ArrayList<>(Arrays.asList(messageTypeArray)));

        TGHttp.getInstance().getMessageList(jsonObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<MessageDataBean>() {
                    @Override
                    public void onSuccess(MessageDataBean content) {

                        // The first response for a device is stored as it is, with current set to
                        // 1. Later responses update the stored bean: page 1 clears its items, an
                        // empty page records the current page as the last one, passive bells keep
                        // only the first two items, and other devices append.
                        if (content != null) {
                            MessageDataBean val = mDoorbellMaps.get(deviceId);
                            if (val != null) {
                                val.setTotal_items(content.getTotal_items());
                                val.setOffset(content.getOffset());
                                val.setCurrent(currentPage);

                                List<MessageDataBean.ItemsBean> items = content.getItems();
                                if (currentPage == 1) {
                                    val.getItems().clear();
                                }

                                if (items == null || items.isEmpty()) {
                                    val.setTotal_pages(currentPage);
                                } else {
                                    if (shouldRequestMessageForDevice(deviceItem)) {
                                        val.getItems().clear();
                                        val.getItems().add(items.get(0));
                                        if (items.size() > 1) {
                                            val.getItems().add(items.get(1));
                                        }
                                    } else {
                                        val.getItems().addAll(items);
                                    }

                                }

                            } else {
                                content.setCurrent(1);
                                mDoorbellMaps.put(deviceId, content);
                            }
                        }
                    }

                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onFinish() {
                        if (currentPage > 1) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    public final void hideAlertView() {
        marqueeAlertView.setVisibility(View.GONE);
    }

    /**
     * Ad height is the screen width minus 40 dp, scaled to 16:9, plus 109 dp. Example: a 1080 px
     * screen at density 3 gives 960 px, a 540 px image and an 867 px ad. When the ad has loaded in
     * list mode, each ad row (itemType 9) gets randomAd incremented and is rebound.
     */
    public final void loadDeviceListNativeAd() {
        if (AdHelper.getInstance().showDeviceListNativeAd()) {
            int screenWidth = UIUtil.getScreenWidth(getActivity()) - DimenUtil.dp2px(TGApplicationBase.getApplication(), 40);
            int imageHeight = screenWidth * 9 / 16;
            int adHeight = imageHeight + DimenUtil.dp2px(TGApplicationBase.getApplication(), 109);
            AdHelper.getInstance().loadDeviceListNativeAd(requireActivity(), new TGAdDeviceListNative() {
                @Override
                public void onAdLoaded(@Nullable Boolean aBoolean) {
                    if (isListDisplay && !deviceList.isEmpty()) {
                        for (int i = 0; i < deviceList.size(); i++) {
                            if (deviceList.get(i).itemType == 9) {
                                deviceList.get(i).randomAd++;
                                mAdapter.notifyItemChanged(i);
                            }
                        }
                    }
                }
            }, adHeight, true);
        }
    }

    /**
     * Stores the banner and sets up float_layout only when a button link exists; visibility and
     * the close icon follow the config. The image is set only while the fragment is attached, and
     * the position is applied in a later post on the layout.
     */
    public final void showSystemBanner(SystemBanner systemBanner) {
        this.systemBanner = systemBanner;
        floatLayout = (FloatLayout) findViewById(com.tg.app.R.id.float_layout);
        if (floatLayout != null && systemBanner != null && systemBanner.getButtonLink() != null) {
            floatLayout.setBannerUrl(Objects.requireNonNull(systemBanner.getButtonLink()));
            floatLayout.setVisibility(Boolean.TRUE.equals(systemBanner.getShow()) ? View.VISIBLE : View.GONE);
            floatLayout.setCloseIconVisibility(Boolean.TRUE.equals(systemBanner.getCanClose()));
            if (isAdded() && getActivity() != null) {
                floatLayout.setImage(Objects.requireNonNull(systemBanner.getBannerImage()),
                        Objects.requireNonNull(systemBanner.getBannerWide()),
                        Objects.requireNonNull(systemBanner.getBannerHeight()));
            }
            floatLayout.setOnImageClick(v -> onBannerClicked(systemBanner, v));
            floatLayout.post(() -> applyBannerPosition(systemBanner));
        }
    }

    /**
     * Reports the click and opens the link in the cloud service page. A null link only shows a
     * toast.
     */
    public final void onBannerClicked(SystemBanner systemBanner, View v) {
        if (systemBanner.getButtonLink() != null) {
            BadgeHelper.getInstance().reportSpm("Floating_banner");
            TGBusiness.getAppModule().openCloudServicePage(getActivity(), systemBanner.getButtonLink(), null, null);
        } else {
            Toast.makeText(mActivity, "link not exit", Toast.LENGTH_SHORT).show();
        }
    }

    public final void applyBannerPosition(SystemBanner systemBanner) {
        floatLayout.setLP(Objects.requireNonNull(systemBanner.getBannerPosition()));
    }


    public final void showEmergencyNotice(String content) {
        marqueeAlertView.setVisibility(View.VISIBLE);
        marqueeAlertView.updateContent(content);
    }

    /**
     * Fallback used when the emergency alert request fails. It asks EmergencyNoticeManager and
     * shows the returned content after 500 ms.
     */
    public final void requestEmergencyNotice() {
        TGLog.i(TAG, "requestEmergencyNotice");
        if (marqueeAlertView != null) {
            EmergencyNoticeManager.requestGlobalNotice(getActivity(), content -> {
                scheduleEmergencyNotice(content);

            });
        }
    }

    public final void scheduleEmergencyNotice(String content) {
        TGLog.i(TAG, "requestEmergencyNotice content = " + content);
        marqueeAlertView.postDelayed(() -> {
            showEmergencyNoticeIfNeeded(content);

        }, 500);
    }

    /**
     * Empty content, a missing view or a missing activity hides the bar; otherwise the content is
     * shown on the next post to the view.
     */
    public final void showEmergencyNoticeIfNeeded(String content) {
        if (getActivity() == null ||
                marqueeAlertView == null ||
                StringUtils.isEmpty(content)) {

            hideAlertViewLater();

        } else {
            marqueeAlertView.post(() -> showEmergencyNotice(content));

        }
    }

    public final void hideAlertViewLater() {
        if (getActivity() == null) {
            return;
        }
        marqueeAlertView.post(this::hideAlertView);
    }

    /**
     * A non-empty urgency notice shows the marquee, and an empty one hides it. Response errors and
     * other errors fall back to requestEmergencyNotice, and nothing happens when the alert view
     * was not found.
     */
    public final void requestEmergencyAlert() {
        if (marqueeAlertView != null) {
            TGHttp.getInstance().getEmergencyAlert(new HashMap<>())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ClientObserver<UrgencyNoticeBean>() {

                        @Override
                        public void onOtherError(String msg) {
                            super.onOtherError(msg);
                            requestEmergencyNotice();
                        }

                        @Override
                        public void onResponseError(int code, String info) {
                            super.onResponseError(code, info);
                            requestEmergencyNotice();
                        }

                        @Override
                        public void onSuccess(UrgencyNoticeBean content) {
                            TGLog.i(TAG, "updateEmergencyNotice content = " + content);

                            if (getActivity() == null) {
                                return;
                            }

                            if (content != null && !TextUtils.isEmpty(content.getUrgency_notice())) {
                                marqueeAlertView.post(() -> showUrgencyNotice(content));

                            } else {
                                marqueeAlertView.post(() -> hideUrgencyNotice());
                            }
                        }

                        private void hideUrgencyNotice() {
                            marqueeAlertView.setVisibility(View.GONE);
                        }

                        private void showUrgencyNotice(UrgencyNoticeBean content) {
                            if (DeviceListFragment.this.getActivity() == null) {
                                return;
                            }
                            marqueeAlertView.setVisibility(View.VISIBLE);
                            marqueeAlertView.updateContent(content.getUrgency_notice());
                        }
                    });
        }
    }

    /**
     * Scene values sent as both click_page and scene in popup requests.
     */
    public static final String WINDOW_POP_FROM_FOREGROUND = "foreground";
    public static final String WINDOW_POP_FROM_LAUNCH = "launch";
    public static final String WINDOW_POP_FROM_TIMER = "timer";

    /**
     * Broadcast action that makes the receiver reload the list.
     */
    public static final String ACTION_UPDATE_LIST = "action_update_list";

    /**
     * Popups are requested only with a non-empty list; otherwise an interstitial ad is tried
     * instead.
     */
    public final void tryRequestPopup(String from) {
        if (deviceList != null && deviceList.size() > 0) {

            requestPopup(from);
        } else {
            tryShowInterstitialAd("设备列表为空，不请求运营广告");
        }
    }

    /**
     * Runs only while DeviceListActivity is in front. On success a popup marked show opens now, or
     * after the splash ad load timeout plus 500 ms while the hot splash flag is set; for example,
     * a 3000 ms timeout gives 3500 ms. On error or an empty result, the permission and lock-bell
     * dialogs run and an interstitial may load, and errors also set pendingPopupOnForeground.
     */
    public final void requestPopup(String from) {

        if (!(TGApplicationBase.getAppLifecycleCallbacks().getCurrentActivity() instanceof DeviceListActivity)) {

            TGLog.i(TAG, "弹窗展示中");
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("from", "device_list");
        params.put("timestamp", System.currentTimeMillis() / MILLIS_PER_SECOND);
        params.put("click_page", from);
        params.put("scene", from);
        TGHttp.getInstance().getPopups(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<PopWindowBean>() {

                    @Override
                    public void onResponseError(int errorCode, String errorInfo) {
                        showDialogTips();
                        pendingPopupOnForeground = true;
                        tryShowInterstitialAd("运营弹窗接口请求失败 失败原因 =" + (errorInfo == null ? "" : errorInfo));
                    }

                    @Override
                    public void onOtherError(String e) {
                        showDialogTips();

                        pendingPopupOnForeground = true;

                        tryShowInterstitialAd("运营弹窗接口请求异常 异常原因" + (e == null ? "" : e));
                    }

                    private void showPopupOnUi(PopWindowBean popWindowBean) {
                        showPopWindow(popWindowBean.content_url,
                                popWindowBean.can_close,
                                popWindowBean.popup_height, popWindowBean.popup_margin,
                                popWindowBean.popup_position,
                                popWindowBean.popup_transparent);

                        popupRunnable = null;
                        DeviceListFragment.this.popWindowBean = null;
                    }

                    @Override
                    public void onSuccess(PopWindowBean data) {
                        // When the stored preference flag is on, the response fields are
                        // overwritten with fixed test values, including a gap of 3 seconds.
                        boolean testEnable = PreferenceUtil.getBoolean(TGApplicationBase.getApplication(), SP_POPUP_ENABLE);

                        if (testEnable) {
                            data.gap = 3;
                            data.show = true;
                            data.content_url = "/webview/services/dialog/promotion?device_id=3824699&uuid=5A3SMMKG4TN4&type=ai_summary_index&spm=popup.ai_summary_index";
                            data.popup_height = "600dp";
                            data.popup_margin = "30dp";
                            data.popup_position = "center";
                            data.popup_transparent = true;
                            data.popup_type = "device_list";
                        }

                        // Kept even when show is false, and cleared again below in that case.
                        popWindowBean = data;
                        if (data != null && data.show) {

                            // 启动场景下，标记已弹出启动弹窗
                            if (StringUtils.equalsIgnoreCase(from, "launch")) {
                                // Only the launch scene sets the global launch popup flag.
                                TGApplicationBase.getInstance().putGlobalObject(WINDOW_POP, true);
                            }

                            if (!StringUtils.isEmpty(data.content_url)) {

                                long loadTime = AdGlobalConfig.getInstance().getAdLoadTimeoutMs(AD_HOMEPAGE_FLOATING_AD);

                                Object valObject = TGApplicationBase.getInstance().getGlobalObject(HOT_SPLASH_AD);
                                Activity activity = TGApplicationBase.getAppLifecycleCallbacks().getCurrentActivity();
                                //当前在DeviceListActivity页面才跳转
                                TGLog.i(TAG, "弹窗逻辑 --- 跳转到弹窗页面 loadTime = " + loadTime + ", object = " + valObject + ",currentActivity =" + activity.getClass().getSimpleName());
                                if (activity instanceof DeviceListActivity) {

                                    if (valObject != null && ((boolean) valObject)) {
                                        // 开屏广告展示中，等待其加载超时时间 + 500ms 后再弹窗
                                        if (popupRunnable != null) {
                                            mainHandler2.removeCallbacks(popupRunnable);
                                            popupRunnable = null;
                                        }
                                        popupRunnable = () -> showPopupOnUi(data);

                                        mainHandler2.postDelayed(popupRunnable, loadTime + 500);

                                    } else {
                                        cancelPendingPopups();
                                        showPopupOnUi(data);
                                        popWindowBean = null;
                                    }

                                } else {
                                    TGLog.i(TAG, "弹窗逻辑 --- 获取运营弹窗内容为空1 content show  =" + data.show);
                                }
                            }

                            // A gap of 0 leaves the previous popupGap in place.
                            if (data.gap != 0) {
                                //运营弹窗或者广告弹窗存在间隔时间则，时间赋值
                                popupGap = data.gap;
                            }

                        } else {
                            TGLog.i(TAG, "弹窗逻辑 --- 获取运营弹窗内容为空2 content show  =" + (data == null ? "null" : data.show));
                            showDialogTips();
                            // Timer-driven requests do not fall back to an interstitial.
                            if (!from.equals("timer")) {
                                tryShowInterstitialAd("获取运营弹窗内容为空或者show为false");
                            }
                            popWindowBean = null;
                        }
                    }
                });
    }

    /**
     * Removes the popup timer and any delayed popup. The waiting popWindowBean is dropped only
     * when a delayed popup existed.
     */
    public final void cancelPendingPopups() {
        if (timerRunnable != null) {
            mainHandler2.removeCallbacks(timerRunnable);
            timerRunnable = null;
        }

        if (popupRunnable != null) {
            mainHandler2.removeCallbacks(popupRunnable);
            popupRunnable = null;
            popWindowBean = null;
        }

    }

    /**
     * Placement id passed to AdGlobalConfig to read the ad load timeout.
     */
    private static final String AD_HOMEPAGE_FLOATING_AD = "b65d4c4d63f145";
    /**
     * Global object key. While its value is true, popups are delayed or not opened.
     */
    private static final String HOT_SPLASH_AD = "hot_splash_ad";


    /**
     * Uuid of a device to open once it appears in the list; it is cleared after opening.
     */
    public String notificationUuid = "";

    /**
     * Loads an interstitial only when AdHelper allows one for the current visibility, no load is
     * running, the fragment is attached and deviceCount is above 0. The source string only feeds
     * the log.
     */
    public final void tryShowInterstitialAd(String source) {

        boolean showAd = AdHelper.getInstance().showInterstitialAdvert(isAppVisible);

        TGLog.i(TAG, "INTERSTITIAL_AD showAd: " + showAd +
                ", 加载来源 = " + source +
                ",isInterstitialAdLoading =" + isInterstitialAdLoading +
                ",deviceCount = " + deviceCount +
                ",是否加载插屏广告 =" + (showAd && !isInterstitialAdLoading && deviceCount > 0));

        if (showAd && !isInterstitialAdLoading && getActivity() != null && deviceCount > 0) {

            isInterstitialAdLoading = true;
            AdHelper.getInstance().loadInterstitialAd(getActivity(), adRelativeLayout, splashAdContainer, splashAdLogo);
        }
    }

    //判断设备列表是否有广告item
    public final boolean hasAdItem(){
        // True when any row has itemType 9, the native ad row type.
        for (int i = 0; i < deviceList.size(); i++) {
            if (deviceList.get(i).itemType == 9){
                return true;
            }
        }
        return false;
    }

    /**
     * Showing the tab again reloads with DEVICE_LIMIT at the current devicePage.
     */
    public void onTabReShow() {
        TGLog.i(TAG, "onTabReShow: ");
        getCameraList(DEVICE_LIMIT);
    }



    /**
     * Holds the fragment through a WeakReference and checks for the activity before acting, so
     * messages still queued after the screen is gone do nothing.
     */
    public static class FragmentHandler extends Handler {
        public final WeakReference<DeviceListFragment> fragmentRef;

        public FragmentHandler(DeviceListFragment fragment) {
            fragmentRef = new WeakReference<DeviceListFragment>(fragment);
        }

        private Activity getActivity() {
            if (fragmentRef != null && fragmentRef.get() != null && fragmentRef.get().getActivity() != null) {
                return fragmentRef.get().getActivity();
            }

            return null;
        }

        @Override
        @SuppressLint("NotifyDataSetChanged")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CODE_NOT_LOGON:
                    TGLog.d("TG_", "msg ==========" + msg);
                    if (getActivity() != null) {
                        MultiVersionHelper.startLoginActivity(getActivity());
                        getActivity().finish();
                    }
                    break;
                case 3: // 固件升级进度刷新
                    if (getActivity() == null) {
                        return;
                    }

                    //添加是否全局全量升级判断
                    Box<FirmwareUpgrade> firmwareUpgradeBox = ObjectBoxUtil.getFirmwareUpgrade();
                    // While the ObjectBox firmware box has entries, each tick enqueues
                    // UpgradeService, rebinds the whole list and posts itself again after 1000 ms.
                    // An empty box, or a missing activity, ends the loop.
                    if (firmwareUpgradeBox != null) {
                        if (firmwareUpgradeBox.count() > 0 && fragmentRef.get() != null) {

                            Intent intent = new Intent(getActivity(), UpgradeService.class);
                            UpgradeService.enqueueWork(getActivity(), intent);
                            Message updateMsg = Message.obtain();
                            // arg1 counts ticks and wraps after 60: arg1 61 becomes 0, so the next
                            // message carries 1. The first message, sent from onResume, carries 0,
                            // so the next one carries 1.
                            int progress = msg.arg1;
                            if (msg.arg1 > 60) {
                                progress = 0;
                            }
                            updateMsg.arg1 = progress + 1;
                            updateMsg.what = 3;
                            sendMessageDelayed(updateMsg, 1000L); // 1s
                            fragmentRef.get().mAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * 显示权限与锁铃相关的提示弹框
     */
    public final void showDialogTips() {
        // Called when no popup is shown: permission dialogs first, then the lock-bell prompts.
        TGLog.d("showDialogTips", "showDialogTips");
        checkBellDialogs();
        showLockBellDialogs();
    }

    /**
     * With a call or tumble device and no notification explainer showing, the floating permission
     * dialog is tried, preferring the call device; otherwise it falls back to the missed-call
     * query.
     */
    public final void checkBellDialogs() {
        if ((hasCallDevice || hasTumbleDevice) && !notificationDialogShowing) {
            checkAndShowPermissionDialog(getActivity(), hasCallDevice);
        } else {
            requestMissedMessages();
        }
    }

    /**
     * 每天只查询一次当天的未接来电消息
     */
    public final void requestMissedMessages() {
        // The date stamp is written before the request, so even a failed request counts for today.
        // The query covers today's missed messages from midnight to now, and any item shows the
        // missed-call dialog.
        if (TextUtils.equals(PreferenceUtil.getString(getContext(), "SETTINGS_notification_missed_updated_at"), DateUtil.getTodayDate())) {
            return;
        }
        PreferenceUtil.setString(getContext(), "SETTINGS_notification_missed_updated_at", DateUtil.getTodayDate());

        long start = DateUtil.get2MillisYMDHHMMSS(DateUtil.getTodayDate() + " 00:00:00") / 1000;
        long end = System.currentTimeMillis() / 1000;

        HashMap<String, Object> params = new HashMap<>();
        params.put("page", String.valueOf(1));
        params.put("limit", String.valueOf(MESSAGE_PAGE_LIMIT));
        params.put("start_timestamp", String.valueOf(start));
        params.put("end_timestamp", String.valueOf(end));

        JSONObject jsonObject = JSON.parseObject(JSON.toJSONString(params));

        List<String> missedTypes = new ArrayList<>(Arrays.asList("missed"));
        jsonObject.put("message_type", missedTypes);

        TGHttp.getInstance().getMessageList(jsonObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<MessageDataBean>() {
                    @Override
                    public void onSuccess(MessageDataBean content) {

                        if (content != null && content.getItems() != null && !content.getItems().isEmpty()) {
                            TGThreadPool.executeOnUiThread(() -> showMissedDialog());
                        }
                    }

                    private void showMissedDialog() {
                        showNotificationMissedDialog(getActivity());
                    }

                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * Cancel does nothing, and the settings button opens call settings.
     */
    public final void showNotificationMissedDialog(Activity activity) {
        mainDialog = createNotificationMissedDialog(activity, DeviceListFragment::onIgnoreClicked, this::openCallSettings);
    }

    /**
     * Returns null for a null context; otherwise the dialog is returned already shown. The
     * positive slot carries the cancel text and listener, and the negative slot carries the
     * settings text and listener.
     */
    public static TGAlertDialog createNotificationMissedDialog(Context context, View.OnClickListener cancelConsumer, View.OnClickListener confirmConsumer) {
        if (context == null) return null;

        String message = ResourcesUtil.getString(com.appbase.custom.R.string.door_lock_permission_request_setting_notification_missed);
        String cancelTitle = ResourcesUtil.getString(com.appbase.custom.R.string.brirolin_cancel);
        String confirmTitle = ResourcesUtil.getString(com.appbase.custom.R.string.permission_request_go_settings_2);
        TGAlertDialog dialog = new TGAlertDialog(context)
                .builder(R.layout.dialog_custom_device_list_notification_missed, true)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(cancelTitle, cancelConsumer)
                .setNegativeButton(confirmTitle, confirmConsumer);
        dialog.show();
        return dialog;
    }

    public static void onIgnoreClicked(View v) {
        //no-op
    }

    /**
     * Skips when the activity is finishing or destroyed; otherwise it shows the spinner and
     * reloads.
     */
    public final void requestDeviceList() {
        if (!isActivityAlive()) return;

        swipeRefreshLayout.setRefreshing(true);
        getCameraList(DEVICE_LIMIT);
    }

    /**
     * Hands all stored devices to share-code recognition, with requestDeviceList as the callback.
     */
    public final void recognizeShareCode() {
        if (isActivityAlive()) {
            ShareCodeManager.getInstance().recognize(getActivity(),
                    DeviceTypeStorage.readAllDevices(getActivity()),
                    true,
                    false,
                    () -> requestDeviceList());
        }
    }

    /**
     * Uses the same slot layout as the missed-call dialog: the positive button shows the cancel
     * title with no listener, and the negative one the confirm title.
     */
    public static TGAlertDialog createTipDialog(Context context,
                                                 String title,
                                                 String cancelTitle,
                                                 String confirmTitle,
                                                 View.OnClickListener confirmClickListener) {
        if (context == null) return null;
        TGAlertDialog dialog = new TGAlertDialog(context)
                .builder(R.layout.dialog_custom_device_list_bottom, true)
                .setCancelable(false)
                .setPositiveButton(cancelTitle, null)
                .setMessage(title)
                .setNegativeButton(confirmTitle, confirmClickListener);

        dialog.show();
        return dialog;
    }

    /**
     * Reports bad before opening the feedback web page.
     */
    public static void openFeedback(Activity activity, View v) {
        uploadMarketApp("bad");
        // 反馈页面
        Intent intent = new Intent();
        intent.putExtra("key_weburl", "#/pages/help/feedback");
        intent.putExtra("ext_cloud_service_type", 0);
        intent.setClass(activity, CloudServiceActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Only the first result per process is sent. If good was sent, a later call with reject from
     * the dialog's dismissal returns early.
     */
    public static void uploadMarketApp(String result) {
        if (marketAppUploaded) return;
        marketAppUploaded = true;
        TGLog.i(TAG, "[uploadMarketApp] mark = " + result);
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("result", result);
        TGHttp.getInstance().uploadMarketApp(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<String>() {
                    @Override
                    public void onSuccess(String content) {

                    }
                });
    }


    /**
     * Good opens the store comment page and reject opens feedback. Dismissal reports reject if
     * nothing has been sent yet.
     */
    public final void showInvitationDialog(Activity activity) {
        if (this.settingsDialog != null && this.settingsDialog.isShowing()) return;
        this.settingsDialog = createMarketDialog(activity,
                (v) -> onGoodCommentClicked(v),
                (v) -> openFeedback(activity, v));

    }

    public final void onGoodCommentClicked(View v) {
        // 评价界面
        uploadMarketApp("good");
        TGBusiness.getAppModule().openGoogleCommentPage(getActivity());
    }

    public static TGAlertDialog createMarketDialog(Context context,
                                                    View.OnClickListener confirmClickListener,
                                                    View.OnClickListener cancelClickListener) {
        if (context == null) return null;

        String message = ResourcesUtil.getString(com.appbase.custom.R.string.comment_desc);
        String confirmText = ResourcesUtil.getString(com.appbase.custom.R.string.comment_submit);
        String cancelText = ResourcesUtil.getString(com.appbase.custom.R.string.comment_reject);
        TGAlertDialog dialog = new TGAlertDialog(context)
                .builder(R.layout.layout_market_dialog, false)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(confirmText, confirmClickListener)
                .setNegativeButton(cancelText, cancelClickListener);
        dialog.setOnDismissListener(DeviceListFragment::onMarketDialogDismissed);
        dialog.show();
        return dialog;
    }

    public static void onMarketDialogDismissed(DialogInterface dialog) {
        uploadMarketApp("reject");
    }

    public static void onCancelClicked(View v) {
        //no-op
    }

    /**
     * Confirm sends the close request for that device, and the response is not used.
     */
    public final void showSimAuthCloseDialog(long deviceId) {
        TGAlertDialog dialog = new TGAlertDialog(getActivity()).builder();
        dialog.setMessage(com.appbase.custom.R.string.sim_auth_alert_close)
                .setPositiveButton(com.appbase.custom.R.string.sim_auth_alert_close_sure, view -> closeSimAuth(deviceId, view))
                .setNegativeButton(com.appbase.custom.R.string.brirolin_cancel, DeviceListFragment::onCancelClicked);
        dialog.show();
    }

    public final void closeSimAuth(long deviceId, View view) {
        HashMap<String, String> params = new HashMap<>();
        params.put("device_id", String.valueOf(deviceId));
        TGHttp.getInstance().appAuthClose(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<Object>() {
                    @Override
                    public void onSuccess(Object content) {

                    }
                });
    }

    /**
     * Opens the device matching notificationUuid at most once and then clears the uuid. With no
     * match the uuid stays for a later list load.
     */
    public final void openPendingNotificationDevice() {
        if (deviceList.size() > 0 && !TextUtils.isEmpty(notificationUuid)) {
            for (DeviceItem d : deviceList) {
                if (TextUtils.equals(d.uuid, notificationUuid)) {
                    openDevice(d, 1);
                    notificationUuid = "";
                    break;
                }
            }
        }
    }

    /**
     * True only while the fragment is attached to an activity that is neither finishing nor
     * destroyed.
     */
    public final boolean isActivityAlive() {
        if (getActivity() != null
                && getActivity() != null
                && !getActivity().isFinishing()
                && !getActivity().isDestroyed()) {
            return true;
        }

        return false;
    }


    public final void launchBuy4GReminder(long deviceId, String deviceType, String deviceUuid) {
        Buy4GServiceReminderActivity.launch(getActivity(), deviceId, deviceType, deviceUuid);
    }

    /**
     * On the home key, calls CameraHub.removeAll.
     */
    public static void onHomeKeyDown() {
        TGLog.i(TAG, "[HomeWatcherReceiver] home key down");
        CameraHub.getInstance().removeAll();
    }

    /**
     * Registered in onResume and removed in onStop.
     */
    public final HomeWatcherReceiver.HomeKeyHelperListener homeKeyListener = DeviceListFragment::onHomeKeyDown;

    public static void onActivityDestroyed(Activity activity) {
    }

    /**
     * Clears isInterstitialAdLoading so that tryShowInterstitialAd can start another load.
     */
    @Subscribe
    public void onAdShowed(InterstitialAdShowEvent adShowEvent) {
        TGLog.i("TGAdvertLog", "launch InterstitialAdHelper 插屏广告加载结束");
        interstitialAdInfo = adShowEvent.getAdInfo();
        if (adFeedbackView != null) {
            adFeedbackView.setAdFeedData(interstitialAdInfo);
        }

        isInterstitialAdLoading = false;
    }

    /**
     * 设备列表原生广告展示后，启动定时刷新
     *
     * @param event
     */
    @Subscribe
    public void onAdShowed(AdShowedMsg event) {

        // A shown native list ad restarts the refresh timer, but only once the adapter exists.
        if (event.getType() == AdType.DEVICE_LIST_NATIVE) {
            TGLog.i(TAG, "[开启设备列表广告定时请求] msg = " + event);
            if (mAdapter != null) {
                scheduleAdRefresh();
            }

        }
    }

    /**
     * Replaces any pending refresh and posts a new one after adRefreshTime for device_list_native,
     * in milliseconds. Zero or a negative value means no refresh is posted.
     */
    public final void scheduleAdRefresh() {
        if (adRefreshRunnable != null) {
            mainHandler2.removeCallbacks(adRefreshRunnable);
        }

        adRefreshRunnable = this::refreshDeviceListAd;

        if (AdHelper.getInstance().getAd() != null) {
            int refreshTimerDuration = AdHelper.getInstance().getAd().adRefreshTime("device_list_native");
            if (refreshTimerDuration > 0) {

                mainHandler2.postDelayed(adRefreshRunnable, AdHelper.getInstance().getAd().adRefreshTime("device_list_native"));
            }
        }
    }

    /**
     * Adds the native ad row again using the current hasMore state.
     */
    public final void refreshDeviceListAd() {
        addDeviceListNativeAd(true, pullLoadMore != null && pullLoadMore.isHasMore());
    }

    /**
     * Handles three cases. A waiting popup with no delayed task is shown now. A pending foreground
     * popup either starts the gap timer, when coming back from the popup page or with the ad
     * layout visible, or else requests a popup now. Otherwise, coming back from the popup page
     * starts the timer, and after the first config an interstitial may load.
     */
    public final void checkPopupOnResume() {
        Activity currentActivity = TGApplicationBase.getAppLifecycleCallbacks().getLastActivity();
        if (currentActivity != null && currentActivity instanceof CameraViewActivity && lastClickedDevice != null) {
            BadgeHelper.getInstance().reportSpm("preview_to_homepage", lastClickedDevice.uuid);
        }

        if (popWindowBean != null && popupRunnable == null) {
            TGLog.i(TAG, "弹窗逻辑 --- 无延时任务直接弹窗 ");
            showPopWindow(popWindowBean.content_url,
                    popWindowBean.can_close,
                    popWindowBean.popup_height, popWindowBean.popup_margin,
                    popWindowBean.popup_position,
                    popWindowBean.popup_transparent);

            popWindowBean = null;
        } else if (pendingPopupOnForeground) {
            pendingPopupOnForeground = false;
            if ((currentActivity instanceof AddDeviceHelperActivity)
                    ||
                    (adRelativeLayout.getVisibility() == View.VISIBLE)) {
                TGLog.i(TAG, "弹窗逻辑 --- 倒计时到了 而且之前关闭了弹窗");
                schedulePopupTimer(popupGap, WINDOW_POP_FROM_TIMER);
            } else {
                TGLog.i(TAG, "弹窗逻辑 --- 倒计时到了 之前的页面不是弹窗页");
                tryRequestPopup(WINDOW_POP_FROM_FOREGROUND);
            }

        } else {
            if (currentActivity instanceof AddDeviceHelperActivity) {
                TGLog.i(TAG, "弹窗逻辑 --- 弹窗关闭开始倒计时 ");
                schedulePopupTimer(popupGap, WINDOW_POP_FROM_TIMER);
            }

            if (!isFirstLoadAd) {
                tryShowInterstitialAd("弹窗倒计时未到，加载插屏广告");
            }
        }
    }

    /**
     * 启动运营弹窗倒计时
     * @param gapSeconds 间隔时间（秒），为0时不启动
     * @param from 请求来源
     */
    public final void schedulePopupTimer(long gapSeconds, String from) {
        // The gap is in seconds, so 30 posts the task after 30000 ms. A gap of 0 starts nothing,
        // and an earlier timer is replaced.
        TGLog.i(TAG, "弹窗逻辑 --- gap =" + (gapSeconds == 0 ? "0 关闭倒计时" : gapSeconds));
        if (gapSeconds == 0) {
            return;
        }
        TGLog.i(TAG, "--------DeviceListFragment弹窗定时器启动---------");
        if (timerRunnable != null) {
            mainHandler2.removeCallbacks(timerRunnable);
        }
        timerRunnable = () -> onPopupTimerFired(from);

        mainHandler2.postDelayed(timerRunnable, gapSeconds * MILLIS_PER_SECOND);
    }

    /**
     * If the list screen is not in front or the app is in the background, it defers to the next
     * resume through pendingPopupOnForeground; otherwise it requests a timer popup.
     */
    public final void onPopupTimerFired(String from) {
        Activity lastActivity = TGApplicationBase.getAppLifecycleCallbacks().getCurrentActivity();

        boolean onBackground = TGApplicationBase.getAppLifecycleCallbacks().isAppOnBackGround();

        TGLog.i(TAG, "DeviceListFragment弹窗定时器时间到了: " + lastActivity.getClass().getSimpleName() + ", 加载来源 = " + from);
        if (!(lastActivity instanceof DeviceListActivity) || onBackground) {
            pendingPopupOnForeground = true;
            popWindowBean = null;
        } else {
            requestPopup("timer");
        }
    }

    /**
     * While the hot splash flag is true, it does not open the page and only registers a destroy
     * listener. Otherwise it opens the popup page with the given size, margin, position and
     * transparency.
     */
    public final void showPopWindow(String trim, boolean can_close, String height, String margin, String position, boolean transparent) {
        Object valObject = TGApplicationBase.getInstance().getGlobalObject(HOT_SPLASH_AD);

        TGLog.i("SplashAdvertLog", "gotoAddDeviceHelperPage: " + valObject + ", url = " + trim + ", showCloseBtn = " + can_close + ", height = " + height + ", margin = " + margin);
        if (valObject != null && ((boolean) valObject)) {
            // 开屏广告显示中，不直接跳转
            TGApplicationBase.getAppLifecycleCallbacks().setActivityDestroyListener(DeviceListFragment::onActivityDestroyed);

        } else {
            ActivityHelper.gotoAddDeviceHelperPage(getActivity(), trim, can_close, height, margin, position, transparent, "key_from_device_tip");
        }
    }

    /**
     * Preference key that switches on the popup test values in requestPopup.
     */
    private static final String SP_POPUP_ENABLE = "com.tg.app.SP_POPUP_ENABLE";

}
