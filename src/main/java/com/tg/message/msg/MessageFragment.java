/*
 * Shows alert messages as a paged list filtered by device, event type and day. It also lets the
 * user delete messages, open their playback and reach purchase pages for locked AI services.
 * initView binds the views and reads the launch arguments, then calls loadMessageFilters; that
 * method fetches the event tags for the chosen devices, rebuilds the event chips and the restored
 * selection, and calls loadMessages, which checks service locks before queryMessages requests one
 * page for one day. The methods share selectedDeviceIndex (0 means all devices, n means
 * deviceItems entry n-1), the selection lists selectedEventTypes, requestEventTags and
 * selectedEventTags, the page counter, and the messageItems list the adapter renders. Empty
 * results lead to the popup, AI tip or empty views, and a native ad and a popup row are mixed into
 * the list. The preview launch source narrows everything to the ai_summary tag and a calendar
 * strip.
 */
package com.tg.message.msg;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.appbase.custom.R;
import com.appbase.custom.base.MessageFilterBean;
import com.base.BaseFragment;
import com.blankj.utilcode.util.SizeUtils;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.zaldefen.view.PullLoadMoreRecyclerView;
import com.zaldefen.view.ViewAnimFactory;
import com.ixdevex.icam.core.widget.calendar.CalendarDialog;
import com.ixdevex.icam.core.widget.calendar.CalendarExtKt;
import com.ixdevex.icam.core.widget.calendar.CalendarView;
import com.ixdevex.icam.feat.advert.AdInfo;
import com.ixdevex.icam.feat.advert.TGAdvertEventCallback;
import com.ixdevex.icam.feat.advert.TGNativeAdBean;
import com.ixdevex.icam.feat.advert.TGNativeAdDislikeListener;
import com.ixdevex.icam.feat.advert_topon.TGNativeView;
import com.ixdevex.icam.feat.advert_topon.view.NoAdTextView;
import com.kizitonwose.calendar.core.CalendarDay;
import com.brirolin.base.toolkit.AppUtil;
import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.core.backend.service.api.CoreApiUrl;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.core.backend.service.response.RxResponse;
import com.brirolin.feature.device.query.DeviceFieldMappingKt;
import com.brirolin.module.message.query.DeviceMessageQuery;
import com.brirolin.module.statistics.BrirolinBizEventReport;
import com.brirolin.module.statistics.BrirolinBizStatisticsConstants;
import com.tg.app.util.LogUtils;
import com.tg.appcommon.android.ImageUtils;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.appcommon.business.IAppModule;
import com.tg.appcommon.event.AdShowedMsg;
import com.tg.appcommon.event.AdType;
import com.tg.appcommon.router.TGBusiness;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.MessageFilter;
import com.tg.data.bean.MessageFilter_;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.http.entity.AlertMessageFilterBean;
import com.tg.data.http.entity.DeviceServiceStatusBean;
import com.tg.data.http.entity.IconEntranceBean;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.data.http.entity.MessageTipDataBean;
import com.tg.data.http.entity.PopWindowBean;
import com.tg.data.http.entity.TrackingConstants;
import com.tg.message.adapter.MessageAdapter;
import com.tg.message.adapter.MessageFilterAdapter;
import com.tg.message.adapter.MessageMultiFilter2Adapter;
import com.tg.message.adapter.MessageMultiFilterAdapter;
import com.tg.message.consts.MsgHelper;
import com.tg.message.helper.AdCloseHelper;
import com.tg.message.helper.BadgeHelper;
import com.tg.message.helper.MessageAdHelper;
import com.tg.message.helper.MessageHelper;
import com.tg.message.helper.NativeAdHelper;
import com.tg.message.helper.RecyclerViewSpaceItemDecoration;
import com.tg.message.helper.ServiceStatusHelper;
import com.tg.message.helper.WebViewItemHelper;
import com.tg.network.socket.http.TGHttp;

import io.objectbox.Box;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Also receives pull-to-refresh and load-more callbacks from its PullLoadMoreRecyclerView;
 * onRefresh restarts at page 1, while onLoadMore reuses the page counter that each successful
 * queryMessages response advances.
 */
public class MessageFragment extends BaseFragment implements PullLoadMoreRecyclerView.PullLoadMoreListener {

    public static final String TAG = "MessageFragment";
    public static final int RESULT_MESSAGE = 2;
    public PullLoadMoreRecyclerView listView;
    protected View rootView;
    /**
     * Argument keys written by the newInstance overloads and read back in onCreate.
     */
    protected static final String PARAM_SHOW_TOP_BAR = "PARAM_SHOW_TOP_BAR";
    protected static final String FROM_CAMERA_VIEW = "fromCameraView";


    /**
     * Launch source read from the ext_message_device_from argument in initView. When it equals
     * ext_message_device_from_preview, ignoring case, the fragment shows only ai_summary messages,
     * hides the filter toolbars and skips ads.
     */
    public String deviceFrom = "";
    // 是否是屏内消息导航
    protected boolean fromCameraView = true;


    /**
     * Read from PARAM_SHOW_TOP_BAR in onCreate, defaulting to true. It decides in initView whether
     * the toolbar shows and where filterToolbar is anchored, and in edit mode whether the list
     * needs a status-bar top margin.
     */
    protected boolean shouldShowTopBar = true;

    /**
     * One dialog instance reused by every preview-mode showCalendar call; its day clicks go to
     * onDialogDayClick, which selects the day and dismisses the dialog.
     */
    public final CalendarDialog calendarDialog = new CalendarDialog();

    /**
     * Uses the given argument bundle, or a new one when null, and adds the top bar flag;
     * fromCameraView then keeps its default of true in onCreate.
     */
    public static MessageFragment newInstance(Bundle bundle, boolean isShowTopBar) {
        MessageFragment fragment = new MessageFragment();
        if (bundle == null) bundle = new Bundle();
        bundle.putBoolean(PARAM_SHOW_TOP_BAR, isShowTopBar);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same as the two-argument overload, but also stores the FROM_CAMERA_VIEW flag.
     */
    public static MessageFragment newInstance(Bundle bundle, boolean isShowTopBar, boolean fromCameraView) {
        MessageFragment fragment = new MessageFragment();
        if (bundle == null) bundle = new Bundle();
        bundle.putBoolean(PARAM_SHOW_TOP_BAR, isShowTopBar);
        bundle.putBoolean(FROM_CAMERA_VIEW, fromCameraView);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Looks up a view inside the inflated layout and returns null before onCreateView has set
     * rootView. The unchecked cast lets callers assign straight to any View subtype, so an id of
     * the wrong view type fails with ClassCastException at the assignment.
     */
    @SuppressWarnings(value = {"unchecked", "TypeParameterUnusedInFormals"})
    private <T extends View> T findViewById(int resource) {
        if(rootView == null){
            return null;
        }
        return (T) this.rootView.findViewById(resource);
    }
    public RecyclerView dropDownRecycler, eventTypeRecycler;
    public View dropDownView, filterToolbar;
    public View eventFilterView;
    public ImageView deviceNameArrow;
    public MessageFilterAdapter filterAdapter;
    public TextView deviceNameText, filterTypeText;

    public Button deleteButton;
    public TextView emptyText;
    public TextView aiText;
    public TextView recordDayText;
    public Box<MessageFilter> messageFilterBox;
    public MessageFilter currentFilter;
    public DeviceItem currentDevice;
    /**
     * Next page to request. onRefresh, filter changes and date changes reset it to 1, and each
     * successful queryMessages response increments it, so page 1 replaces the list and later pages
     * append to it.
     */
    public int page = 1;
    public MessageAdapter messageAdapter;
    public TextView deleteCancelText;
    public TextView deleteNumText;
    public ImageButton deletedButton;
    public View contentLayout;
    public View deleteLayout;
    public View aiTipsLayout;
    public Button buySuperAiButton;
    public LinearLayout emptyLayout;
    /**
     * Day whose messages are listed. onCreateView sets it to today, initView may replace it from
     * the ext_message_date argument, and selectDate changes it afterwards.
     */
    public LocalDate selectedDate;
    public CalendarView calendarView;
    public int animatedMarginTop;
    public DeviceListCallback deviceListCallback;
    /**
     * Pending ad refresh task posted on mainHandler; startAdRefreshTimer replaces it each time it
     * runs and onDestroy removes it.
     */
    public Runnable refreshRunnable;
    /**
     * Backing list of the message adapter (this same instance is passed to MessageAdapter). It
     * holds server messages plus dataType 4 popup rows, so every change here must be followed by
     * an adapter notify call.
     */
    public final List<MessageDataBean.ItemsBean> messageItems = new ArrayList<>();
    /**
     * ai_summary messages from the loaded pages, handed to AiSentryMessagePlayActivity; the
     * clicked one is moved to index 0 before that call.
     */
    public final List<MessageDataBean.ItemsBean> aiSummaryItems = new ArrayList<>();
    /**
     * Position in deviceFilters: 0 is the All entry and n > 0 maps to deviceItems.get(n - 1). This
     * holds because deviceFilters is built from deviceItems in the same order, right after the All
     * entry.
     */
    public int selectedDeviceIndex = 0;
    /**
     * Every tag of the current filter set except index 0 (all), filled by applyFilterIndexes; it
     * serves as the full tag list when all is selected.
     */
    public final ArrayList<String> selectedEventTags = new ArrayList<>();
    /**
     * Tags actually sent with a message query, derived from selectedEventTypes by
     * refreshSelectedEventTags; getSelectedEventTags falls back to selectedEventTags when this
     * list is empty.
     */
    public final ArrayList<String> requestEventTags = new ArrayList<>();
    /**
     * Holds the id of the one chosen device as a string, or nothing for all devices. Whether it is
     * empty switches between the all-devices and single-device behaviour in loadMessages,
     * queryMessages and applyEventTypeSelection.
     */
    public final ArrayList<String> selectedDeviceIds = new ArrayList<>();
    public ImageView expandEventIcon;
    public TextView eventHideText;
    /**
     * Tags from the last successful filter query; their comma-joined form is sent to
     * queryEventCounts.
     */
    public final List<String> queriedTags = new ArrayList<>();
    /**
     * Devices offered in the filter, taken from the global ext_event_devices object or from the
     * callback, with itemType 2, 4, 9 and 16 entries left out.
     */
    public List<DeviceItem> deviceItems;
    public String messageType;
    // 0: 显示顶部栏; 1: 点击消息时只切换当前播放项
    public int viewMode;
    /**
     * Subscription of the latest queryMessages request only; disposeRequest cancels it in
     * onDestroy and in decideToShowWitch.
     */
    public Disposable disposable;

    // 状态栏高度
    public int statusBarHeight;

    // 广告相关属性
    public FrameLayout adContainer;
    public RelativeLayout adViewContainer;
    public TGNativeView nativeAdView;
    public View selfRenderView;
    public TGServiceOpenView serviceOpenView;

    /**
     * Maps a device id string to whether isSupportShowAIEntry allows the AI entry for that device;
     * decideToShowWitch reads it.
     */
    public final Map<String, Boolean> aiSupportMap = new HashMap<>();
    /**
     * Maps a device id string to the device uuid; built together with aiSupportMap in initView.
     */
    public final Map<String, String> deviceUuidMap = new HashMap<>();
    public MessageMultiFilterAdapter multiFilterAdapter;
    public MessageMultiFilter2Adapter multiFilter2Adapter;
    /**
     * Tags that the filter response marked as AI type.
     */
    public final Set<String> aiTypeTags = new HashSet<>();
    /**
     * True until the first message response reaches onNext; after that, onResume retries only when
     * the list is empty.
     */
    public boolean isFirstLoad = true;
    public TGServiceErrorView serviceErrorView;

    public final List<MessageFilterBean> deviceFilters = new ArrayList<>();
    public final List<MessageFilterBean> eventFilters = new ArrayList<>();
    public final List<AlertMessageFilterBean> alertFilters = new ArrayList<>();
    /**
     * Current chip selection, where the single value all means no narrowing. Both chip adapters
     * hold this same list, so a change shows in both rows after a notify call.
     */
    public final List<String> selectedEventTypes = new ArrayList<>();
    /**
     * Last accepted selection. onResetFilterClick and refreshSelectedEventTags copy it back into
     * selectedEventTypes.
     */
    public final List<String> savedEventTypes = new ArrayList<>(); // for popup rollback
    public boolean isEditMode = false;

    /**
     * Parallel arrays from the last filter response. Index 0 is the all entry and index i > 0 is
     * the i-th tag from the response, so a tag's position doubles as its chip id.
     */
    public String[] eventNames = null;
    public String[] eventTags = null;

    /**
     * Uuids and list positions of the checked messages in edit mode, added in the same order; the
     * adapter reads selectedMessageIds directly.
     */
    public final List<String> selectedMessageIds = new ArrayList<>();
    public final List<Integer> selectedPositions = new ArrayList<>();
    /**
     * Bounds, in seconds, of the last queried day; buildDeleteParams reuses them when deleting
     * everything.
     */
    public long startTs = 0, endTs = 0;

    public final WebViewItemHelper webViewHelper = new WebViewItemHelper();
    public final List<LocalDate> markDates = new ArrayList<>();


    /**
     * Day windows for the calendar: saveDays is how far back messages are viewable and lockDays
     * how many further days appear locked. Both start at 30 and are replaced from the filter item
     * with the largest save_days. With 30 and 30, the pre-lock boundary is getPreviousDate(59).
     */
    public int lockDays = 30;
    public int saveDays = 30;


    /**
     * Main-looper handler used only for the ad refresh timer.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    // 跟踪原生广告的关闭点击
    public boolean isAdCloseClick = false;

    /**
     * Cleared after the first native ad render and set back by onActivityRestart; while it is
     * true, loadNativeAd ignores an earlier close click.
     */
    public boolean isFirstShowAD = true;

    // 原生广告是否已展示，定时刷新时重置
    public boolean isNativeAdShown = false;

    public void onActivityRestart() {
        isFirstShowAD = true;
    }

    /**
     * Lets the host supply devices when the global ext_event_devices object is absent; it takes
     * effect only if set before onCreateView runs initView.
     */
    public interface DeviceListCallback {
        List<DeviceItem> getDeviceList();
    }

    public void setDeviceListCallback(DeviceListCallback callback) {
        this.deviceListCallback = callback;
    }


    /**
     * Container of the device drop-down: showFilterPanel shows it, updateFilterTypeArrow hides it,
     * and tapping it resets the event selection.
     */
    public View dropDownLayout;

    // tag -> day -> count
    public final Map<String, Map<String, Integer>> tagDayCountMap = new HashMap<>();

    /**
     * Parses jsonString as a JSON object and compares the string stored under key with target,
     * ignoring case. An empty input returns false without parsing.
     */
    public static boolean isContains(String jsonString, String key, String target) {
        if (StringUtils.isEmpty(jsonString)) {
            return false;
        }
        JSONObject json = JSON.parseObject(jsonString);
        if (json != null) {
            String value = json.getString(key);
            return StringUtils.equalsIgnoreCase(value, target);
        }
        return false;
    }



    /**
     * Runs from onCreateView. It binds views, reads the launch arguments, builds the device filter
     * list, wires adapters and listeners, restores any stored filter, picks the date and starts
     * loadMessageFilters, whose success starts the first message query. It needs rootView set, and
     * initEventTypeFilter must create both chip adapters before their click listeners are attached
     * below.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void initView() {
        deviceFrom = getArguments() != null ? getArguments().getString("ext_message_device_from", "") : "";
        viewMode = 0;

        View backBar = findViewById(com.tg.message.R.id.back_toolbar);
        if (backBar != null) {
            backBar.setOnClickListener(v -> onBackClick(v));
        }

        TextView descView = findViewById(com.tg.message.R.id.device_name);
        if (descView != null) {
            descView.setText(R.string.warning_msg);
        }
        aiTipsLayout = findViewById(com.tg.message.R.id.ll_message_bug_ai_tips);
        buySuperAiButton = findViewById(com.tg.message.R.id.buy_super_ai);
        emptyLayout = findViewById(com.tg.message.R.id.ll_message_empty);
        emptyText = findViewById(com.tg.message.R.id.tv_message_empty);
        aiText = findViewById(com.tg.message.R.id.tv_ai_text);  // 空白页设备是否支持ai摘要文本
        ImageView filterTypeArrow = findViewById(com.tg.message.R.id.iv_message_filter_type_arrow);
        deviceNameArrow = findViewById(com.tg.message.R.id.tv_message_filter_device_name_arrow);
        deletedButton = findViewById(com.tg.message.R.id.btn_message_deleted);
        deleteCancelText = findViewById(com.tg.message.R.id.btn_message_deleted_cancel);
        filterToolbar = findViewById(com.tg.message.R.id.message_list_filter_toolbar);
        contentLayout = findViewById(com.tg.message.R.id.message_content_layout);
        deleteLayout = findViewById(com.tg.message.R.id.message_delete_layout);
        deleteButton = findViewById(com.tg.message.R.id.btn_message_delete_layout_del);
        deleteNumText = findViewById(com.tg.message.R.id.tv_message_delete_layout_num);
        initAdViews();

        // Takes the app's own status bar dimension first, then replaces it with the platform's
        // status_bar_height resource when that id resolves to a positive value.
        statusBarHeight = (int) safetyGetResources().getDimension(R.dimen.status_bar_height);
        int resourceId = safetyGetResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = safetyGetResources().getDimensionPixelSize(resourceId);
        }
        RelativeLayout toolbarLayout = findViewById(com.tg.message.R.id.toolbar);
        // With the top bar shown, the toolbar gets a status-bar top margin and filterToolbar sits
        // below it. Otherwise filterToolbar takes the margin itself and is anchored below
        // message_play_layout. viewMode is set to 0 a few lines above.
        if (shouldShowTopBar) {
            if (viewMode == 0) {
                if (toolbarLayout != null) {
                    toolbarLayout.setVisibility(View.VISIBLE);
                }
                // 设置顶部间距为状态栏高度
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toolbarLayout.getLayoutParams();
                layoutParams.topMargin = statusBarHeight;
                toolbarLayout.setLayoutParams(layoutParams);
                layoutParams = (RelativeLayout.LayoutParams) filterToolbar.getLayoutParams();
                layoutParams.addRule(RelativeLayout.BELOW, com.tg.message.R.id.toolbar);
                filterToolbar.setLayoutParams(layoutParams);
            } else {
                if (toolbarLayout != null) {
                    toolbarLayout.setVisibility(View.GONE);
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) filterToolbar.getLayoutParams();
                layoutParams.addRule(RelativeLayout.BELOW, com.tg.message.R.id.message_play_layout);
                filterToolbar.setLayoutParams(layoutParams);
            }
        } else {
            if (toolbarLayout != null) {
                toolbarLayout.setVisibility(View.GONE);
            }
            if (viewMode == 0) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) filterToolbar.getLayoutParams();
                layoutParams.topMargin = statusBarHeight;
                filterToolbar.setLayoutParams(layoutParams);
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) filterToolbar.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, com.tg.message.R.id.message_play_layout);
            filterToolbar.setLayoutParams(layoutParams);
        }

        // Device passed in by the caller, or null to list all devices.
        currentDevice = getArguments() != null ? getArguments().getParcelable("ext_message_device") : null;

        // External launches start with body as the only requested tag.
        boolean isExternal = getArguments() != null ? getArguments().getBoolean("ext_message_device_enable", false) : false;
        // 来自消息列表
        MessageDataBean.ItemsBean item = getArguments() != null ? (MessageDataBean.ItemsBean) getArguments().getSerializable("ext_event_message") : null;
        // A message handed in as ext_event_message sets the current device's uuid and starts a
        // service status query for it.
        if (item != null) {
            currentDevice.uuid = item.getUuid();
            queryServiceStatus(item.getUuid());
        }

        if (isExternal) {
            requestEventTags.add("body");
        }

        // Device source order: the global object, then the callback, then an empty list.
        List<DeviceItem> tempDevices = (List<DeviceItem>) TGApplicationBase.getInstance().getGlobalObjectT("ext_event_devices");
        if (tempDevices == null) {
            if (deviceListCallback != null) {
                tempDevices = deviceListCallback.getDeviceList();
            }
            if (tempDevices == null) tempDevices = new ArrayList<>();
        }
        int deviceCount = tempDevices.size();
        if (deviceItems == null) {
            deviceItems = new ArrayList<>();
        } else {
            deviceItems.clear();
        }
        // Leaves out item types 2, 4, 9 and 16, so they never reach the filters or the queries.
        if (!tempDevices.isEmpty()) {
            for (int i = 0; i < deviceCount; i++) {
                if (tempDevices.get(i).itemType != 2
                        && tempDevices.get(i).itemType != 4
                        && tempDevices.get(i).itemType != 9
                        && tempDevices.get(i).itemType != 16) {
                    deviceItems.add(tempDevices.get(i));
                }
            }
        }
        // Rebuilds deviceFilters with All at index 0 followed by one entry per device, which keeps
        // it aligned with deviceItems for selectedDeviceIndex.
        deviceFilters.clear();
        MessageFilterBean filterBean = new MessageFilterBean();
        filterBean.id = 0L;
        filterBean.name = safetyGetResources().getString(R.string.device_all);
        deviceFilters.add(filterBean);

        if (deviceItems == null) {
            deviceItems = new ArrayList<>();
        }

        aiSupportMap.clear();
        TGLog.i("MessageFragment", "[onCreate] all devices --> ");
        int ix = 1;
        for (DeviceItem device : deviceItems) {
            if (device.itemType == 16) {
                continue;
            }
            TGLog.i("MessageFragment", "[onCreate]       [" + device.uuid + "] [" + device.id + "] " + device.name);
            aiSupportMap.put(String.valueOf(device.id), isSupportShowAIEntry(device));
            deviceUuidMap.put(String.valueOf(device.id), device.uuid);
            filterBean = new MessageFilterBean();
            filterBean.id = device.id;
            filterBean.name = device.name;
            deviceFilters.add(filterBean);
            // Selects the entry of the passed device. ix counts from 1, so a match on the second
            // device in deviceItems gives selectedDeviceIndex 2.
            if (currentDevice != null && TextUtils.equals(device.uuid, currentDevice.uuid)) {
                selectedDeviceIndex = ix;
            }
            ix++;
        }
        TGLog.i("MessageFragment", "[onCreate] isSupportAIDeviceMap = " + aiSupportMap);
        TGLog.i("MessageFragment", "[onCreate] id2UuidMap = " + deviceUuidMap);

        listView = findViewById(com.tg.message.R.id.pull_load_more_recyclerview);
        if (listView != null) {
            listView.setLinearLayout();
        }

        // 使项目之间有空隙
        int spacing = getResources().getDimensionPixelSize(com.module.commonui.R.dimen.dp_5);
        listView.addItemDecoration(new RecyclerViewSpaceItemDecoration(spacing));

        // The adapter gets messageItems by reference, so later edits to that list in this class
        // are what it renders.
        messageAdapter = new MessageAdapter(mActivity, currentDevice, deviceItems, webViewHelper, messageItems);
        listView.setAdapter(messageAdapter);
        listView.setOnPullLoadMoreListener(this);

        // 初始化下拉筛选布局（位于filterToolbar下方）
        dropDownLayout = findViewById(com.tg.message.R.id.drop_down_recycler_view_layout);

        // 初始化事件筛选视图
        eventFilterView = findViewById(com.tg.message.R.id.fl_event);
        dropDownView = findViewById(com.tg.message.R.id.dropDownMsgEvent);


        dropDownRecycler = findViewById(com.tg.message.R.id.drop_down_recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        dropDownRecycler.setLayoutManager(layoutManager);

        // Must run before the setClickListener calls below, because it creates both chip adapters.
        initEventTypeFilter();

        // 初始化多选adapter的点击监听
        multiFilterAdapter.setClickListener((itemId, filterType) -> this.onMultiFilterClick(itemId, filterType));
        multiFilter2Adapter.setClickListener((itemId, filterType) -> this.onMultiFilter2Click(itemId, filterType));

        deviceNameText = findViewById(com.tg.message.R.id.tv_message_filter_device_name);
        filterTypeText = findViewById(com.tg.message.R.id.tv_message_filter_type);
        serviceErrorView = findViewById(com.tg.message.R.id.error_lock_service);
        serviceOpenView = findViewById(com.tg.message.R.id.error_open_service);
        updateServiceEntrances();

        new LinearLayoutManager(getActivity()).setOrientation(LinearLayoutManager.HORIZONTAL);

        webViewHelper.setOnWebViewClickListener(() -> closeWebView());

        deviceNameText.setTag(1);

        // 设置点击监听器
        View deviceTypeFilterLayout = findViewById(com.tg.message.R.id.device_type_filter_layout);
        if (deviceTypeFilterLayout != null) {
            deviceTypeFilterLayout.setOnClickListener(v -> onDeviceFilterClick(v));
        }
        View layoutMessageFilterType = findViewById(com.tg.message.R.id.layout_message_filter_type);
        if (layoutMessageFilterType != null) {
            layoutMessageFilterType.setOnClickListener(v -> onFilterTypeClick(v));
        }

        dropDownLayout.setOnClickListener(v -> onResetFilterClick(v));
        // Box of saved event selections, one MessageFilter per deviceId, with 0 used for all
        // devices.
        messageFilterBox = (Box<MessageFilter>) TGBusiness.getMessageModule().getMessageFilter();

        messageType = getArguments() != null ? getArguments().getString("ext_message_type", null) : null;

        // A message type passed in by the caller wipes all saved selections and stores that type
        // for the current device, so restoreSavedEventTypes applies it once the filter tags
        // arrive.
        if (messageType != null) {
            messageFilterBox.removeAll();
            currentFilter = new MessageFilter();
            currentFilter.deviceId = currentDevice != null ? currentDevice.id : 0L;
            currentFilter.filter = messageType;
            messageFilterBox.put(currentFilter);
        }

        // Expects ISO yyyy-MM-dd text; a malformed value makes LocalDate.parse throw
        // DateTimeParseException.
        String selectedDateStr = getArguments() != null ? getArguments().getString("ext_message_date", null) : null;
        if (selectedDateStr != null) {
            LocalDate date = LocalDate.parse(selectedDateStr);
            if (date != null) {
                selectedDate = date;
            }
        }

        String deviceName = getArguments() != null ? getArguments().getString("ext_message_device_name", null) : null;
        String deviceId = getArguments() != null ? getArguments().getString("ext_message_device_id", null) : null;

        // Marks the chosen device in selectedDeviceIds and in the title; without a device object,
        // the name and id arguments serve the same purpose. Either way the AI search config is
        // fetched, placed in the calendar strip for a device object and in the toolbar otherwise.
        if (currentDevice != null) {
            final String idStrFinal = String.valueOf(currentDevice.id);
            if (!selectedDeviceIds.contains(idStrFinal)) {
                selectedDeviceIds.add(idStrFinal);
            }
            deviceNameText.setText(currentDevice.name);
            deviceNameText.setTextColor(safetyGetResources().getColor(R.color.global_customize_main_color));
            updateFilterTypeArrow();
            ServiceStatusHelper.getAISearchConfig(currentDevice.uuid, false, (aAIConfigShow, aUrl) -> this.onAiSearchConfigForDevice(aAIConfigShow, aUrl));
        } else {
            if (deviceName != null && deviceId != null) {
                final String deviceIdFinal = deviceId;
                if (!selectedDeviceIds.contains(deviceIdFinal)) {
                    selectedDeviceIds.add(deviceIdFinal);
                }

                deviceNameText.setText(deviceName);
                deviceNameText.setTextColor(safetyGetResources().getColor(R.color.global_customize_main_color));
                updateFilterTypeArrow();
            }
            ServiceStatusHelper.getAISearchConfig(null, true, (aAIConfigShow, aUrl) -> this.onAiSearchConfig(aAIConfigShow, aUrl));
        }

        // Hands the selection list itself to the adapter, so the adapter's check state and
        // selectedMessageIds are the same object.
        messageAdapter.setSelectedList(selectedMessageIds);

        // Set the click listener for message items
        messageAdapter.setOnMessageItemListener(new MessageAdapter.OnMessageItemListener() {
            // A long press toggles edit mode, except for preview launches.
            @Override
            public void onAnyItemLongClick() {
                if (StringUtils.equalsIgnoreCase(deviceFrom, "ext_message_device_from_preview")) {
                    return;
                }
                if (!isEditMode) {
                    enterEditMode();
                } else {
                    exitEditMode();
                }
            }

            // Checking adds both the uuid and the position; unchecking removes the position only
            // when the uuid was present.
            @Override
            public void onCheckedChange(int position, String uuid, boolean checked) {
                if (checked) {
                    TGLog.i("TGAdvertLog_NativeAdHelper", "onCheckedChange " + uuid + ", position " + position);
                    selectedMessageIds.add(uuid);
                    selectedPositions.add(position);
                } else {
                    if (selectedMessageIds.contains((uuid))) {
                        selectedMessageIds.remove(uuid);
                        if (selectedPositions.contains(position)) {
                            // Boxing to Integer makes this remove(Object), which removes by value;
                            // remove(int) would drop the element at that index instead.
                            selectedPositions.remove((Integer) position);
                        }
                    }
                }
                updateDeleteSelectionText();
            }

            // Resolves the message's device: the fixed current device, or otherwise the listed
            // device whose uuid matches, with the last match winning. It also resolves that
            // device's des_key and the play index, then either only moves the play marker or opens
            // playback.
            @Override
            public void onClick(int position) {
                MessageDataBean.ItemsBean itemsBean = messageItems.get(position);
                DeviceItem deviceItem = currentDevice;
                String desKey = "";
                if (currentDevice == null) {
                    for (DeviceItem device : deviceItems) {
                        if (device == null || device.uuid == null || itemsBean == null || itemsBean.getUuid() == null) {
                            continue;
                        }
                        if (device.uuid.equals(itemsBean.getUuid())) {
                            deviceItem = device;
                            desKey = deviceItem.des_key;
                        }
                    }
                }else{
                    desKey = currentDevice.des_key;
                }
                // With a fixed device the index is recounted by countNonAdItems, which skips rows
                // that are not playable messages of that device.
                int playPos = position;
                if (currentDevice != null) {
                    playPos = countNonAdItems(position, itemsBean.getUuid());
                }

                if (viewMode == 1) {
                    messageAdapter.setCurrentPlayIndex(playPos);
                } else {
                    // ai_summary messages open the AI playback list. The exception is a device
                    // with multiple channels whose message is paid for; that case uses the
                    // module's generic handler, like every other tag.
                    if (StringUtils.equalsIgnoreCase(itemsBean.getTag(), "ai_summary")) {
                        // 移动这个项到集合的第一个位置
                        if (aiSummaryItems.contains(itemsBean)) {
                            aiSummaryItems.remove(itemsBean);
                        }
                        aiSummaryItems.add(0, itemsBean);
                        if (deviceItems == null) {
                            deviceItems = new ArrayList<>();
                        }
                        // Makes sure the resolved device is in the list handed to the AI playback
                        // screen.
                        if (deviceItems.isEmpty() || !deviceItems.contains(deviceItem)) {
                            deviceItems.add(deviceItem);
                        }
                        if(DeviceItemHelper.supportMultiChannels(deviceItem) && MsgHelper.INSTANCE.isPay(itemsBean,deviceItem)) {
                            TGBusiness.getMessageModule().onMessageItemClick(getActivity(), itemsBean, deviceItem, desKey,playPos);
                        } else {
                            AiSentryMessagePlayActivity.onMessageItemClick(MessageFragment.this.getActivity(), aiSummaryItems, deviceItem, deviceItems);
                        }
                    } else {
                        TGBusiness.getMessageModule().onMessageItemClick(getActivity(), itemsBean, deviceItem, desKey,playPos);
                    }

                    messageAdapter.setCurrentPlayIndex(playPos);
                }
            }
        });

        TGLog.d(TAG, "onCreate end getEvents start");

        // Starts the filter request; its success path triggers the first message load.
        loadMessageFilters();

        initCalendarControl();
        initCalendarView();

        deletedButton.setVisibility(View.GONE);
        deletedButton.setOnClickListener(v -> onDeleteToggleClick(v));
        deleteCancelText.setOnClickListener(v -> onCancelEditClick(v));
        deleteButton.setOnClickListener(v -> onDeleteClick(v));

        // The device filter is tappable, and its arrow visible, only when there is more than one
        // device.
        boolean isMultipleDeviceAvailable = deviceItems != null && deviceItems.size() > 1;
        findViewById(com.tg.message.R.id.device_type_filter_layout).setClickable(isMultipleDeviceAvailable);
        if (!isMultipleDeviceAvailable) {
            deviceNameArrow.setVisibility(View.GONE);
        }
        setDateText(filterTypeText, recordDayText, selectedDate);
        updateFilterTypeArrow();

        // Needs serviceErrorView and serviceOpenView, which are bound above.
        setupServiceErrorButton();
        setupServiceEntranceListeners();
    }

    /**
     * True for any device that the app module does not classify as battery powered, a lock bell or
     * a lamp; false for null or when the module is missing.
     */
    public boolean isSupportShowAIEntry(DeviceItem deviceItem) {
        if (deviceItem == null) {
            return false;
        }
        IAppModule appModule = TGBusiness.getAppModule();
        if (appModule == null) {
            return false;
        }

        return !(appModule.isBatteryDevice(deviceItem) || appModule.isLockBell(deviceItem) || appModule.isLamp(deviceItem)) ;
    }


    /**
     * EventBus subscriber. A shown message-list native ad starts the periodic refresh, which forms
     * the loop loadNativeAd, onAdShown, onAdShowed, startAdRefreshTimer, onAdRefresh,
     * loadNativeAd.
     */
    @Subscribe
    public void onAdShowed(AdShowedMsg msg) {
        if (msg.getType() == AdType.MESSAGE_LIST_NATIVE){
            TGLog.i(TAG, "[开启消息列表页广告定时请求] msg = " + msg);
            if (messageAdapter != null) {
                // 请求广告
                TGLog.d(TAG, "startRefreshDeviceListAdTimer called at " + System.currentTimeMillis());
                startAdRefreshTimer();
            }
        }
    }

    /**
     * Removes any pending refresh before posting a new one, so only one timer is active. Nothing
     * is posted when the ad config is missing or its message_list_native refresh time is not
     * positive, which ends the loop.
     */
    private void startAdRefreshTimer() {
        if (refreshRunnable != null) {
            mainHandler.removeCallbacks(refreshRunnable);
        }
        refreshRunnable = () -> onAdRefresh();
        if (MessageAdHelper.getInstance().getAd() != null
                && MessageAdHelper.getInstance().getAd().adRefreshTime("message_list_native") > 0) {
            TGLog.d(TAG, "Posting delayed runnable at " + System.currentTimeMillis());
            mainHandler.postDelayed(refreshRunnable, MessageAdHelper.getInstance().getAd().adRefreshTime("message_list_native"));
        }
    }

    /**
     * Clearing isNativeAdShown lets showNativeAd render the next loaded ad.
     */
    private void onAdRefresh() {
        isNativeAdShown = false;
        loadNativeAd();
    }

    /**
     * Returns true when the back press was used to leave edit mode, and false so the host handles
     * it otherwise.
     */
    public boolean onBackKeyClicked() {
        if (isEditMode) {
            exitEditMode();
            return true;
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
    }


    /**
     * Reads the two layout flags from the arguments and registers for EventBus events; onDestroy
     * unregisters, so the two calls must stay paired.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            shouldShowTopBar = getArguments().getBoolean(PARAM_SHOW_TOP_BAR, true);
            fromCameraView = getArguments().getBoolean(FROM_CAMERA_VIEW, true);
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rootView = inflater.inflate(com.tg.message.R.layout.activity_message_new, container, false);
        // Today's date, set before initView so that initView can replace it from the arguments.
        selectedDate = LocalDate.now();

        // Preview launches never attach the ad helper.
        if (!StringUtils.equalsIgnoreCase(deviceFrom, "ext_message_device_from_preview")) {
            MessageAdHelper.getInstance().attachActivity(requireActivity());
        }
        // 初始化视图
        initView();

        // Shows the refresh indicator until a response calls setPullLoadMoreCompleted.
        listView.setRefreshing(true);

        return rootView;
    }

    /**
     * Releases the adapter, cancels the message request and the ad timer, and unregisters from
     * EventBus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != messageAdapter) {
            messageAdapter.release();
        }
        disposeRequest();
        if (refreshRunnable != null) {
            mainHandler.removeCallbacks(refreshRunnable);
        }

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLoadMore() {
        TGLog.i(TAG, "[onLoadMore]");
        loadMessages();
    }

    /**
     * Pull-to-refresh restarts at page 1, which clears the list when the response arrives.
     */
    @Override
    public void onRefresh() {
        TGLog.i(TAG, "[onRefresh]");
        page = 1;
        loadMessages();

    }

    /**
     * Re-attaches the ad helper, refreshes only the lock states when returning from
     * CloudServiceActivity, retries an empty list after the first load, and loads or hides the
     * native ad.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!StringUtils.equalsIgnoreCase(deviceFrom, "ext_message_device_from_preview")) {
            MessageAdHelper.getInstance().attachActivity(requireActivity());
        }
        TGLog.i(TAG, "[onResume] firstLoad = " + isFirstLoad);

        boolean isFromCloudService = false;
        Activity lastActivity = TGApplicationBase.getAppLifecycleCallbacks().getLastActivity();
        // Compares the simple class name of the most recent activity.
        if (lastActivity != null && lastActivity.getClass().getSimpleName().equals("CloudServiceActivity")) {
            isFromCloudService = true;
        }

        if (isFromCloudService) {
            TGLog.i(TAG, "[onResume] returned from CloudServiceActivity, refreshing tag lock status");
            refreshTagLockStatusOnly();
        }

        // Reloads only an empty list, so returning to a filled list keeps its loaded pages.
        if (!isFirstLoad && !isFromCloudService) {
            TGLog.i(TAG, "[onResume] not first load, current list size = " + messageItems.size());
            if (messageItems.size() < 1) {
                TGLog.i(TAG, "[onResume] try to reload message list");
                page = 1;
                loadMessages();
            }
        }


        if (!StringUtils.equalsIgnoreCase(deviceFrom, "ext_message_device_from_preview")) {
            // 展示原生广告
            if(MessageAdHelper.getInstance().isShowMessageNativeAd()){
                loadNativeAd();
            }else{
                nativeAdView.setVisibility(View.GONE);
            }
        } else {
            adViewContainer.setVisibility(View.GONE);
        }

    }


    @Override
    public void onStop() {
        TGLog.i("TGAdvertLog", "onStop");
        super.onStop();

        if (!StringUtils.equalsIgnoreCase(deviceFrom, "ext_message_device_from_preview")) {
            MessageAdHelper.getInstance().closeBannerAdvert();
        }
    }




    /**
     * Enables each entrance in serviceOpenView only when the current device lists the matching
     * service; does nothing without a current device.
     */
    public final void updateServiceEntrances() {
        if (currentDevice == null) return;
        IconEntranceBean cloudService = currentDevice.findService("CLOUD_SERVICE_STORAGE");
        IconEntranceBean aiSentry = currentDevice.findService("CLOUD_SERVICE_AI_SUMMARY");
        IconEntranceBean aiScene = currentDevice.findService("CLOUD_SERVICE_AI_MARKET");
        IconEntranceBean outdoorSecurity = currentDevice.findService("CLOUD_SERVICE_OUTDOOR_SECURITY");

        serviceOpenView.setCloudServiceSupport(cloudService != null);
        serviceOpenView.setAiSentrySupport(aiSentry != null);
        serviceOpenView.setAiSceneSupport(aiScene != null);
        serviceOpenView.setOutdoorSecuritySupport(outdoorSecurity != null);
    }

    public final void setupServiceEntranceListeners() {
        serviceOpenView.getCloudView().setOnClickListener(this::onStorageClick);
        serviceOpenView.getSentryView().setOnClickListener(this::onSentryClick);
        serviceOpenView.getAiSceneView().setOnClickListener(this::onAiSceneClick);
        serviceOpenView.getOutdoorSecurityView().setOnClickListener(this::onOutdoorSecurityClick);
    }

    /**
     * The sentinel entrance passes an empty service type, unlike the other three entrances.
     */
    public final void onSentryClick(View v) {
        String serviceType = "";
        String spm = "Alert_AISentinel_SubscribeAISentinel";
        TGBusiness.getAppModule().openAiCloudServicePage(getActivity(), currentDevice, serviceType, spm);
    }

    public final void onStorageClick(View v) {
        String serviceType = "CLOUD_SERVICE_STORAGE";
        String spm = "Alert_AISentinel_SubscribeCloudStorage";
        TGBusiness.getAppModule().openAiCloudServicePage(getActivity(), currentDevice, serviceType, spm);
    }

    public final void onAiSceneClick(View v) {
        String serviceType = "CLOUD_SERVICE_AI_MARKET";
        String spm = "Alert_EventType_AIScenes_ExtendUsage";
        TGBusiness.getAppModule().openAiCloudServicePage(getActivity(), currentDevice, serviceType, spm);

    }

    public final void onOutdoorSecurityClick(View v) {
        String serviceType = "CLOUD_SERVICE_OUTDOOR_SECURITY";
        String spm = "Alert_AISentinel_OUTDOOR";
        TGBusiness.getAppModule().openAiCloudServicePage(getActivity(), currentDevice, serviceType, spm);
    }


    /**
     * Undoes enterEditMode: hides the delete bar and shows the filter toolbar again. When the top
     * bar is hidden, it also removes the status-bar list margin that enterEditMode added.
     */
    @SuppressLint("NotifyDataSetChanged")
    public final void exitEditMode() {
        isEditMode = false;
        messageAdapter.setEdit(false);
        deleteCancelText.setVisibility(View.INVISIBLE);
        updateDeleteButton();
        deleteLayout.setVisibility(View.GONE);
        messageAdapter.notifyDataSetChanged();
        filterToolbar.setVisibility(View.VISIBLE);
        if (!shouldShowTopBar) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listView.getLayoutParams();
            layoutParams.topMargin = 0;
            listView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Applies the chip selection. When it contains AI tags, each is looked up in alertFilters, and
     * any tag whose status is not 1 blocks the query; the same check runs whether or not non-AI
     * tags are also selected. A blocked selection shows the expired-service view instead of
     * loading.
     */
    public final void applyEventTypeSelection() {
        BadgeHelper.getInstance().reportSpm("message.alert_eventtype");
        boolean shouldContinue = true;
        String unlockEventType = null;
        if (!selectedEventTypes.contains("all")) {
            List<String> aiTagTypes = new ArrayList<>(); // aiTagType
            boolean containsAi = false;
            boolean containsNonAi = false;
            for (String item : selectedEventTypes) {
                if (TrackingConstants.INSTANCE.getMessageAiTags().contains(item)) {
                    containsAi = true;
                    aiTagTypes.add(item);
                } else {
                    containsNonAi = true;
                }
            }
            if (containsAi && containsNonAi) {
                boolean hasLocked = false;
                // The first alertFilters entry with the tag decides, and unlockEventType ends as
                // the last locked tag found. Example: animal_recognition with status 0 and
                // ai_summary with status 1 give hasLocked true and unlockEventType
                // animal_recognition.
                for (String aiTag : aiTagTypes) {
                    for (AlertMessageFilterBean bean : alertFilters) {
                        if (bean.getTag().equals(aiTag)) {
                            if (bean.getStatus() != 1) {
                                hasLocked = true;
                                unlockEventType = aiTag;
                            }
                            break;
                        }
                    }
                }
                shouldContinue = !hasLocked;
            } else if (containsAi && !containsNonAi) {
                boolean hasLocked = false;
                for (String aiTag : aiTagTypes) {
                    for (AlertMessageFilterBean bean : alertFilters) {
                        if (bean.getTag().equals(aiTag)) {
                            if (bean.getStatus() != 1) {
                                hasLocked = true;
                                unlockEventType = aiTag;
                            }
                            break;
                        }
                    }
                }
                shouldContinue = !hasLocked;
            }
        }
        // Hides the service purchase entrances before deciding.
        serviceOpenView.setVisibility(View.GONE);
        TGLog.d(TAG, "hasNonAiEvents = " + shouldContinue + " mEventTypeSelected = " + selectedEventTypes);
        // Accepted: the selection becomes the rollback copy, the request tags are rebuilt, and
        // page 1 is loaded from the top.
        if (shouldContinue) {
            showServiceExpiredView(false, "4");
            updateFilterTypeArrow();
            savedEventTypes.clear();
            savedEventTypes.addAll(selectedEventTypes);
            refreshSelectedEventTags();
            page = 1;
            listView.setRefreshing(true);
            listView.scrollToTop();
            loadMessages();

            if (messageFilterBox != null) {
                long deviceId = (currentDevice != null ? currentDevice.id : 0);
                currentFilter = messageFilterBox.query().equal(MessageFilter_.deviceId, deviceId).build().findFirst();
                // Stores the selection as comma-joined text: [body, ai_summary] becomes "body,
                // ai_summary", which restoreSavedEventTypes splits on commas and trims.
                String filterStr = selectedEventTypes.toString().replace("[", "").replace("]", "");
                TGLog.d(filterStr);
                if (currentFilter == null) {
                    currentFilter = new MessageFilter();
                    currentFilter.deviceId = deviceId;
                }
                currentFilter.filter = filterStr;
                messageFilterBox.put(currentFilter);
            }
        } else {
            // With all devices listed, picks the first device whose matching service is locked, so
            // the purchase button targets that device.
            if (selectedDeviceIds.isEmpty()) {
                currentDevice = findDeviceForEvent(unlockEventType);
            }
            showServiceExpiredView(true, "1");
        }
    }

    /**
     * Toggles one chip of the inline row. Tapping all while all is selected does nothing. Any
     * other tap first drops all, then removes or adds the chip's event together with its eventExt,
     * and an empty result falls back to all. Example: from [all], tapping body gives [body];
     * tapping body again gives [] and then [all].
     */
    public final void onMultiFilterClick(int itemId, int filterType) {
        MessageFilterBean messageFilterBean = multiFilterAdapter.getItemById(itemId);
        if (messageFilterBean != null && messageFilterBean.event.equals("all") && selectedEventTypes.contains("all")) {
            return;
        }
        if (messageFilterBean != null && messageFilterBean.event.equals("ai_summary")) {
            BadgeHelper.getInstance().reportSpm("message.alert_eventtype");
        }
        // requestEventTags is rebuilt by refreshSelectedEventTags inside applyEventTypeSelection.
        requestEventTags.clear();
        if (selectedEventTypes.contains("all")) {
            selectedEventTypes.remove("all");
        }
        if (selectedEventTypes.contains(messageFilterBean.event)) {
            selectedEventTypes.remove(messageFilterBean.event);
            if(!StringUtils.isEmpty(messageFilterBean.eventExt) && selectedEventTypes.contains(messageFilterBean.eventExt)) {
                selectedEventTypes.remove(messageFilterBean.eventExt);
            }
        } else {
            if (itemId != 0) {
                selectedEventTypes.add(messageFilterBean.event);
                if(!StringUtils.isEmpty(messageFilterBean.eventExt) && !selectedEventTypes.contains(messageFilterBean.eventExt)) {
                    selectedEventTypes.add(messageFilterBean.eventExt);
                }
            } else {
                // 点击全部
                selectedEventTypes.clear();
            }
        }
        if (selectedEventTypes.isEmpty()) {
            selectedEventTypes.add("all");
        }
        // Tapping all can change every chip, so both rows are fully redrawn; otherwise only the
        // tapped chip and the all chip change.
        if(itemId == 0){
            multiFilterAdapter.notifyDataSetChanged();
            multiFilter2Adapter.notifyDataSetChanged();
        }else{
            multiFilterAdapter.notifyItemChanged(itemId);
            multiFilter2Adapter.notifyItemChanged(itemId);
            multiFilterAdapter.notifyItemChanged(0);
            multiFilter2Adapter.notifyItemChanged(0);
        }
        applyEventTypeSelection();
    }

    /**
     * True only while the host activity exists and is neither finishing nor destroyed; response
     * callbacks use it to skip UI work.
     */
    private boolean isActivityAlive() {
        if (getActivity() == null) return false;
        return !getActivity().isFinishing() && !getActivity().isDestroyed();
    }

    /**
     * Binds the date strip with previous-day, next-day and date-tap handlers. Only preview
     * launches show the strip; they hide the toolbars and chips and re-anchor the content below
     * the strip after layout.
     */
    public final void initCalendarControl() {
        View calendarControlView = findViewById(com.tg.message.R.id.calendarControl);
        if (calendarControlView != null) {
            recordDayText = calendarControlView.findViewById(com.tg.message.R.id.recordDay);
            recordDayText.setOnClickListener(v -> onCalendarClick(v));
            ImageView lastDay = calendarControlView.findViewById(com.tg.message.R.id.lastDay);
            ImageView nextDay = calendarControlView.findViewById(com.tg.message.R.id.nextDay);
            lastDay.setOnClickListener(v -> onLastDayClick(v));
            nextDay.setOnClickListener(v -> onNextDayClick(v));

            RelativeLayout toolbarLayout = findViewById(com.tg.message.R.id.toolbar);
            if(toolbarLayout != null) {
                if (StringUtils.equalsIgnoreCase(deviceFrom, "ext_message_device_from_preview")) {
                    filterToolbar.setVisibility(View.GONE);
                    toolbarLayout.setVisibility(View.GONE);
                    eventTypeRecycler.setVisibility(View.GONE);
                    calendarControlView.setVisibility(View.VISIBLE);
                    // 需要调整约束关系
                    contentLayout.post(this::resetCalendarConstraint);

                } else {
                    calendarControlView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Swaps the content's BELOW rule from filterToolbar to calendarControl; removeRule comes first
     * so that only one BELOW anchor remains.
     */
    public final void resetCalendarConstraint() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();

        // 移除对filterToolbar的依赖，改为依赖calendarControl
        layoutParams.removeRule(RelativeLayout.BELOW);
        layoutParams.addRule(RelativeLayout.BELOW, com.tg.message.R.id.calendarControl);

        contentLayout.setLayoutParams(layoutParams);
    }

    /**
     * Applies a successful delete locally. With a selection, the rows at the stored positions are
     * collected and removed. Without one everything is cleared, and a dataType 4 row is kept while
     * a popup is active. Then the selection and edit mode are reset, and either the list or the
     * empty flow is chosen.
     */
    @SuppressLint("NotifyDataSetChanged")
    public final void removeSelectedMessages() {
        if(!selectedMessageIds.isEmpty()) {
            List<MessageDataBean.ItemsBean> deleteMessages = new ArrayList<>();
            // Positions are checked against the current size before use.
            for (Integer pos : selectedPositions) {
                if (pos >= 0 && pos < messageItems.size()) {
                    MessageDataBean.ItemsBean item = messageItems.get(pos);
                    int deletePos = pos;
                    messageAdapter.notifyItemRemoved(deletePos);
                    deleteMessages.add(item);
                }
            }
            // removeAll matches by equality, so the collected rows go regardless of index shifts.
            messageItems.removeAll(deleteMessages);
        }else{
            messageItems.clear();
            if(messageAdapter.getPopWindowBean() != null){
                MessageDataBean.ItemsBean itemsBean = new MessageDataBean.ItemsBean();
                itemsBean.setDataType(4);
                messageItems.add(itemsBean);
            }
        }
        selectedMessageIds.clear();
        selectedPositions.clear();
        messageAdapter.notifyDataSetChanged();

        this.exitEditMode();

        if (!messageItems.isEmpty()) {

            decideEmptyView(false);
            updateDeleteSelectionText();
        } else {
            decideEmptyView(true);
        }
        showToast(R.string.message_deleted);
    }

    /**
     * Formats a LocalDate on API 26 or later as ISO yyyy-MM-dd, a Date as yyyy-MM-dd, and anything
     * else with String.valueOf. It then writes the same text to both views, skipping null ones.
     */
    @SuppressLint("SimpleDateFormat")
    public final void setDateText(TextView recordDayText, TextView deviceNameText, Object selectedDate) {
        String dateStr;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && selectedDate instanceof LocalDate) {
            LocalDate d = (LocalDate) selectedDate;
            dateStr = d.format(DateTimeFormatter.ISO_LOCAL_DATE);
        } else {
            dateStr = "";
            try {
                if (selectedDate instanceof Date) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    dateStr = sdf.format((Date) selectedDate);
                } else {
                    dateStr = String.valueOf(selectedDate);
                }
            } catch (Exception e) {
            }
        }

        if (recordDayText != null) {
            recordDayText.setText(dateStr);
        }
        if (deviceNameText != null) {
            deviceNameText.setText(dateStr);
        }
    }


    /**
     * Builds the delete request. Selected messages give del_type 1 with a comma-joined msg_id.
     * Otherwise del_type 2 deletes everything listed, using the device uuids, the request tags and
     * the last queried time window. Returns an empty map when every selected id is empty or starts
     * with TGAdvertLog:.
     */
    public final HashMap<String, String> buildDeleteParams() {
        HashMap<String, String> params = new HashMap<>();
        if (! selectedMessageIds.isEmpty()) {
            List<String> uuids = new ArrayList<>();
            for (String id : selectedMessageIds) {
                if (StringUtils.isEmpty(id)) {
                    continue;
                }
                if (id.startsWith("TGAdvertLog:")) {
                    continue;
                }
                uuids.add(id);
            }
            if (!uuids.isEmpty()) {
                // List toString with brackets and spaces removed: [a1, b2] becomes a1,b2.
                String uuid = uuids.toString().replace("[", "").replace("]", "").replace(" ", "");
                params.put("del_type", "1");
                params.put("msg_id", uuid);
            }
        } else {
            List<String> uuids = new ArrayList<>();
            if (selectedDeviceIndex > 0) {
                // Clamps an index past the end: with 3 devices, an index of 5 becomes 3 and the
                // third device is used.
                if (selectedDeviceIndex > deviceItems.size()) {
                    selectedDeviceIndex  = deviceItems.size();
                }
                uuids.add(deviceItems.get(selectedDeviceIndex - 1).uuid);
            } else {
                for (DeviceItem item : deviceItems) {
                    uuids.add(item.uuid);
                }
            }
            String uuid = uuids.toString().replace("[", "").replace("]", "").replace(" ", "");
            String tag = requestEventTags.toString().replace("[", "").replace("]", "").replace(" ", "");
            params.put("uuid", uuid);
            params.put("message_type", tag);
            params.put("del_type", "2");
            params.put("start_ts", String.valueOf(startTs));
            params.put("end_ts", String.valueOf(endTs));
        }
        return params;
    }

    /**
     * A selection made only of empty or TGAdvertLog: ids skips the server call and just removes
     * those rows locally. Otherwise the server delete runs; local removal follows only on success,
     * and the server's error message is shown on failure.
     */
    public final void deleteMessages() {
        HashMap<String, String> params = buildDeleteParams();
        if (params.isEmpty() && !selectedMessageIds.isEmpty()) {
            removeSelectedMessages();
            return;
        }

        DeviceMessageQuery.deleteMessages(params)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RxResponse<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(RxResponse<String> stringRxResponse) {
                        if (stringRxResponse.isSuccess) {
                            // 删除成功后刷新列表
                            removeSelectedMessages();
                        } else {
                            showToast(stringRxResponse.errorMsg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Clears any earlier selection, switches the adapter to check boxes and replaces the filter
     * toolbar with the delete bar, labelled delete all until something is checked. With the top
     * bar hidden, the list gets a status-bar margin because the toolbar that carried it is gone.
     */
    public final void enterEditMode() {
        isEditMode = true;
        deletedButton.setVisibility(View.GONE);
        deleteCancelText.setVisibility(View.VISIBLE);
        int deleteTipsHeight = DimenUtil.dp2px(getContext(), 70.0F);
        int top = filterToolbar.getHeight();
        selectedMessageIds.clear();
        selectedPositions.clear();
        updateFilterTypeArrow();
        messageAdapter.setEdit(true);
        messageAdapter.notifyDataSetChanged();
        deleteLayout.setVisibility(View.VISIBLE);
        filterToolbar.setVisibility(View.GONE);
        deleteButton.setText(R.string.message_delete_all);
        deleteNumText.setVisibility(View.GONE);
        if (!shouldShowTopBar) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listView.getLayoutParams();
            layoutParams.topMargin = statusBarHeight;
            listView.setLayoutParams(layoutParams);
        }

    }

    /**
     * The delete toggle shows only outside edit mode and when real rows exist. A popup row takes
     * one slot, so in that case two rows are needed.
     */
    public final void updateDeleteButton() {
        if (messageAdapter.isEdit()) {
            deletedButton.setVisibility(View.GONE);
        } else if (messageAdapter.getPopWindowBean() != null) {
            // 弹窗占用一个列表项
            deletedButton.setVisibility(messageItems.size() > 1 ? View.VISIBLE : View.GONE);
        } else {
            deletedButton.setVisibility(messageItems.size() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Switches the delete button between delete all and delete selected, showing the selected
     * count in the second case.
     */
    public final void updateDeleteSelectionText() {
        if (!selectedMessageIds.isEmpty()) {
            deleteButton.setText(R.string.message_delete_selected);
            deleteNumText.setVisibility(View.VISIBLE);
            String format = safetyGetResources().getString(R.string.message_delete_selected_count,
                    selectedMessageIds.size());
            deleteNumText.setText(format);
        } else {
            deleteButton.setText(R.string.message_delete_all);
            deleteNumText.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels the in-flight message request, if any, and forgets it; exceptions thrown during
     * dispose are ignored.
     */
    private void disposeRequest() {
        try {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
            disposable = null;
        } catch (Throwable t) {

        }
    }

    /**
     * Adds the same spacing to all four sides of each item, so neighbours end up two spacings
     * apart.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        public final int spacing;
        public SpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;
            outRect.top = spacing;
        }
    }

    /**
     * Fetches the event tags for the selected device, or for all devices, and rebuilds the filters
     * from them. Preview launches query only the passed device and stop early, showing the expired
     * view, when its AI summary service has expired. Success sets the calendar windows, rebuilds
     * the chips, loads messages and requests per-day counts; failures fall back to the all-only
     * filter.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void loadMessageFilters() {
        //是否来自消息实况页
        boolean isFromPreview = StringUtils.equalsIgnoreCase(deviceFrom, "ext_message_device_from_preview");

        String uuid = "";
        String filterInterfaceDeviceUuid = "";
        if (isFromPreview) {
            // Captured before currentDevice is reset below.
            filterInterfaceDeviceUuid = currentDevice == null ? "" : currentDevice.uuid;
            if (currentDevice != null && currentDevice.isAiSummaryServiceExpired()) {
                showServiceExpiredView(true, "5");
                return;
            }
        }
        // 当前选中的事件列表
        eventFilters.clear();
        // currentDevice is re-derived from selectedDeviceIndex so that it matches the device
        // filter; with index 0 it stays null.
        currentDevice = null;

        if (selectedDeviceIndex > 0) {
            currentDevice = deviceItems.get(selectedDeviceIndex - 1);
        }
        selectedEventTags.clear();

        List<DeviceItem> params = new ArrayList<>();
        params.addAll(deviceItems);
        if (currentDevice != null) {
            params.clear();
            params.add(currentDevice);
        }
        // Joins uuids with commas: two devices give uuid1,uuid2.
        for (DeviceItem item : params) {
            if (!StringUtils.isEmpty(uuid)) {
                uuid += ",";
            }
            uuid += item.uuid;
        }
        TGLog.i(TAG, "[getMessageFilter] params = " + uuid);
        if (StringUtils.equalsIgnoreCase(deviceFrom, "ext_message_device_from_preview")) {
            uuid = filterInterfaceDeviceUuid;

        }
        alertFilters.clear();
        final String finalUuid = uuid;
        DeviceMessageQuery.queryFilters(uuid)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RxResponse<List<AlertMessageFilterBean>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(RxResponse<List<AlertMessageFilterBean>> listRxResponse) {
                        if (listRxResponse.isSuccess) {
                            if (!isActivityAlive()) {
                                return;
                            }
                            List<AlertMessageFilterBean> filterItems = listRxResponse.content;
                            TGLog.i(TAG, "[getMessageFilter] onSuccess ...");

                            List<String> tagStrings = new ArrayList<>(); // tags

                            // An empty tag list resets to the all-only filter, applies the current
                            // day windows and enters the empty-view flow without a message query.
                            if (filterItems == null || filterItems.isEmpty()) {
                                TGLog.i(TAG, "[getMessageFilter] onSuccess EMPTY");
                                resetEventFilters(true);
                                calendarView.setLastLockDate(MessageHelper.getPreviousDate(saveDays));
                                calendarView.setPreLockDate(MessageHelper.getPreviousDate(saveDays + lockDays - 1));
                                decideEmptyView(true);
                            } else {
                                // One slot more than the response, for the leading all entry.
                                eventNames = new String[filterItems.size() + 1];
                                eventTags = new String[filterItems.size() + 1];
                                eventNames[0] = safetyGetResources().getString(R.string.message_filter_type_all);
                                eventTags[0] = "all";
                                // A synthetic all entry with status 1 heads alertFilters, so a
                                // lookup of all never counts as locked.
                                AlertMessageFilterBean allEvent = new AlertMessageFilterBean();
                                allEvent.setTag("all");
                                allEvent.setTag_name(safetyGetResources().getString(R.string.message_filter_type_all));
                                allEvent.setStatus(1);
                                allEvent.setLock_days(0);
                                allEvent.setSave_days(0);
                                alertFilters.add(allEvent);
                                aiTypeTags.clear();
                                int ix = 1;
                                // Picks the item with the largest save_days and takes lock_days
                                // from that same item; preview launches consider only ai_summary
                                // items. Example: save_days 7 with lock_days 23 and save_days 30
                                // with lock_days 0 give saveDays 30 and lockDays 0. When no
                                // save_days is positive, the previous windows stay.
                                int minLockDay = 0;
                                int maxSaveDay  = 0;
                                for (AlertMessageFilterBean item : filterItems) {
                                    if(StringUtils.equalsIgnoreCase(deviceFrom, "ext_message_device_from_preview")) {
                                        if (StringUtils.equalsIgnoreCase(item.getTag(), "ai_summary") && item.getSave_days() > maxSaveDay) {
                                            maxSaveDay = item.getSave_days();
                                            minLockDay = item.getLock_days();
                                            TGLog.i(TAG, "[getMessageFilter] onSuccess ...saveDay2 = " + maxSaveDay + ",lockDay2 = " + minLockDay);
                                        }
                                    } else {
                                        if (item.getSave_days() > maxSaveDay) {
                                            maxSaveDay = item.getSave_days();
                                            minLockDay = item.getLock_days();
                                        }
                                    }

                                    if(item.isAiType()){
                                        aiTypeTags.add(item.getTag());
                                    }
                                    TGLog.i(TAG, "[getMessageFilter] onSuccess get " + item.getTag() + " ==> " +
                                            item.getTag_name() + " | " +
                                            item.getTag_type());
                                    tagStrings.add(item.getTag());
                                    eventNames[ix] = item.getTag_name();
                                    eventTags[ix] = item.getTag();
                                    ix++;
                                }
                                //选中时间和天数
                                if(maxSaveDay != 0) {
                                    saveDays = maxSaveDay;
                                    lockDays = minLockDay;
                                    calendarView.setLastLockDate(MessageHelper.getPreviousDate(saveDays));
                                    calendarView.setPreLockDate(MessageHelper.getPreviousDate(saveDays + lockDays - 1));
                                }
                                alertFilters.addAll(filterItems);
                                TGLog.i(TAG, "[getMessageFilter] onSuccess aiTypeFilters " + aiTypeTags);
                                TGLog.i(TAG, "[getMessageFilter] onSuccess tagStrings " + tagStrings);
                                TGLog.i(TAG, "[getMessageFilter] onSuccess eventNameArr " + eventNames);
                                TGLog.i(TAG, "[getMessageFilter] onSuccess eventTagArr " + eventTags);
                                // Indexes cover every returned tag, so every chip is built.
                                List<Integer> indexesOfTags = getIndexesOfTags(tagStrings);
                                applyFilterIndexes(indexesOfTags);
                                loadMessages();

                            }
                            // queriedTags mirrors this response; an empty response clears it and
                            // skips the count query.
                            queriedTags.clear();
                            queriedTags.addAll(tagStrings);
                            if (!queriedTags.isEmpty()) {
                                queryEventCounts(finalUuid);
                            }
                        } else {
                            if (!isActivityAlive()) {
                                return;
                            }
                            // Failed reply: shows the error and falls back to the all-only filter
                            // without the empty view.
                            TGLog.i(TAG, "[getMessageFilter] onError = " + listRxResponse.errorMsg);
                            TGToast.showToast("Error on request filter: errorCode = " + listRxResponse.errorMsg);
                            resetEventFilters(false);

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isActivityAlive()) {
                            return;
                        }
                        TGLog.i(TAG, "[getMessageFilter] onError throwable = " + e);
                        resetEventFilters(false);

                    }


                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Requests one page of 30 messages for the selected day. Only tags whose filter status is 1
     * are sent, and devices come from the selection or from every listed device. The time window
     * runs from midnight to now for today, or over the whole day otherwise. Page 1 replaces the
     * list, and each success advances page.
     */
    public final void queryMessages(List<String> tagStrings) {
        List<String> validTags = new ArrayList<>();
        // A tag is added once even when several filter entries share it.
        for (String tag : tagStrings) {
            for (AlertMessageFilterBean alertMessageFilterBean : alertFilters) {
                if (StringUtils.equalsIgnoreCase(tag, alertMessageFilterBean.getTag())) {
                    if (alertMessageFilterBean.getStatus() == 1) {
                        validTags.add(tag);
                        break;
                    }
                }
            }

        }

        HashMap<String, String> params = new HashMap<>();

        if (!selectedDeviceIds.isEmpty()) {
            // Brackets are stripped from the list text, so [12] becomes 12.
            String deviceIdStr = selectedDeviceIds.toString();
            deviceIdStr = deviceIdStr.replace("]", "");
            deviceIdStr = deviceIdStr.replace("[", "");
            params.put("device_id", deviceIdStr);
        } else {
            // 设备列表不为空时，添加所有device_id
            if (deviceItems != null && !deviceItems.isEmpty()) {
                StringBuilder deviceIdBuilder = new StringBuilder();
                for (int i = 0; i < deviceItems.size(); i++) {
                    DeviceItem item = deviceItems.get(i);
                    if (item != null && item.itemType != 16) {
                        if (deviceIdBuilder.length() > 0) {
                            deviceIdBuilder.append(",");
                        }
                        deviceIdBuilder.append(item.id);
                    }
                }
                if (deviceIdBuilder.length() > 0) {
                    params.put("device_id", deviceIdBuilder.toString());
                }
            }
        }

        String today = DateUtil.getTodayDate();

        // ISO text, so it compares equal with DateUtil's today string; an empty result falls back
        // to today.
        String selectDay = selectedDate.format(DateTimeFormatter.ISO_LOCAL_DATE);
        if (StringUtils.isEmpty(selectDay)) {
            selectDay = today;
        }
        TGLog.i(TAG, "[getMessage] selectDay = " + selectDay + ", today = " + today);

        // Seconds since the epoch: today ends at the current time, while past days end at
        // 23:59:59.
        if (StringUtils.equalsIgnoreCase(today, selectDay)) {
            startTs = DateUtil.get2MillisYMDHHMMSS(today + " 00:00:00") / 1000;
            endTs = System.currentTimeMillis() / 1000;
        } else {
            startTs = DateUtil.get2MillisYMDHHMMSS(selectDay + " 00:00:00") / 1000;
            endTs = DateUtil.get2MillisYMDHHMMSS(selectDay + " 23:59:59") / 1000;
        }

        params.put("start_timestamp", String.valueOf(startTs));
        params.put("end_timestamp", String.valueOf(endTs));
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(30));
        // 拼接json串
        JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(params));
        // Converted to JSON so that message_type is sent as an array rather than a string.
        jsonObject.put("message_type", validTags);

        TGLog.i(TAG, "[getMessage] params = " + jsonObject);

        DeviceMessageQuery.queryMessages(jsonObject)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RxResponse<MessageDataBean>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(RxResponse<MessageDataBean> response) {
                        // Stops the refresh or load-more spinner whatever the outcome.
                        listView.setPullLoadMoreCompleted();
                        if (response != null && response.isSuccess) {
                            MessageDataBean messageDataBean = response.content;
                            TGLog.i("TGAdvertLog_NativeAdHelper", "[getMessage] page =  " + page);
                            // Page 1 discards the previous rows and releases adapter resources
                            // before the new rows are added.
                            if (page == 1) {
                                messageItems.clear();
                                aiSummaryItems.clear();
                                messageAdapter.release();
                            }
                            page++;
                            if(messageDataBean != null && messageDataBean.getItems() != null) {
                                TGLog.i("TGAdvertLog_NativeAdHelper", "[getMessage] onSuccess :    item = " + messageDataBean.getItems().size());
                                for (MessageDataBean.ItemsBean item : messageDataBean.getItems()) {
                                    if (item == null) {
                                        continue;
                                    }
                                    // Only ai_summary rows are marked dataType 3 and copied, with
                                    // their device's des_key and share state, into aiSummaryItems.
                                    if(!StringUtils.equalsIgnoreCase(item.getTag(), "ai_summary")) {
                                        continue;
                                    }
                                    // AI浏览页需要使用的字段
                                    item.setDataType(3);
                                    String uuid = item.getUuid();
                                    if(uuid == null) {
                                        continue;
                                    }
                                    if (deviceItems != null && !deviceItems.isEmpty()) {
                                        for (DeviceItem device : deviceItems) {
                                            if(device == null) {
                                                continue;
                                            }
                                            if(device.uuid != null && StringUtils.equalsIgnoreCase(device.uuid, uuid)) {
                                                item.desKey = device.des_key;
                                                item.isShare = device.isShare();
                                                break;
                                            }
                                        }
                                    }
                                    aiSummaryItems.add(item);
                                }
                            }
                            List<MessageDataBean.ItemsBean> pageItems = (messageDataBean != null && messageDataBean.getItems() != null) ? messageDataBean.getItems() : new ArrayList<>();
                            messageItems.addAll(pageItems);
                            // A later page that returned nothing needs no redraw unless the list
                            // is empty.
                            if (!pageItems.isEmpty() || messageItems.isEmpty()) {
                                messageAdapter.notifyDataSetChanged();
                            }
                            if(messageItems.isEmpty()){
                                showNoDataView();
                            }else {
                                // 普通数据请求成功,隐藏空布局
                                postHideEmptyLayout();
                            }
                            // The popup is requested only after a non-empty page, and only when no
                            // popup row is already in the list.
                            if(!pageItems.isEmpty() && messageItems.stream().noneMatch(item -> item.getDataType() == 4)){
                                // 弹窗请求
                                checkPopupAd(!messageItems.isEmpty());
                            }
                        } else {
                            TGLog.i(TAG, "[getMessage] onFailed : " + response.errorMsg);
                            showToast(response.errorMsg);
                        }
                        // 刷新删除按钮状态
                        TGThreadPool.executeOnUiThread(() -> updateDeleteButton());
                        // Set once any response reaches onNext; onError leaves it unchanged.
                        isFirstLoad = false;
                    }


                    @Override
                    public void onError(Throwable e) {
                        TGLog.i(TAG, "[getMessage] onError : " + e.getMessage());
                        listView.setPullLoadMoreCompleted();
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Rebuilds the chip list from positions in eventTags. Index 0 yields the all chip and is not a
     * selectable tag; other indexes add their tag to selectedEventTags. Tags that share a display
     * name merge into one chip, whose eventExt holds the later tag so that one tap toggles both.
     * Lock info is copied from the matching alertFilters entry.
     */
    private void applyFilterIndexes(List<Integer> indexesOfTags) {
        if (eventTags == null || eventNames == null || eventTags.length != eventNames.length) return;
        if (eventTags.length < 1) return;

        selectedEventTags.clear();
        eventFilters.clear();
        for (Integer index : indexesOfTags) {
            String eventTag = eventTags[index];
            if(index > 0) {
                selectedEventTags.add(eventTag);
            }
            String eventName = eventNames[index];
            // Example: tags a and b both named Person give one chip with event a and eventExt b.
            boolean hasName = false;
            for (MessageFilterBean messageFilterBean : eventFilters) {
                if (StringUtils.equals(eventName, messageFilterBean.name)) {
                    messageFilterBean.eventExt = eventTag;
                    hasName = true;
                    break;
                }
            }
            if (!hasName) {
                MessageFilterBean messageFilterBean = new MessageFilterBean();
                messageFilterBean.id = index;
                messageFilterBean.name = eventNames[index];
                messageFilterBean.event = eventTag;
                for (AlertMessageFilterBean alertMessageFilterBean : alertFilters) {
                    if (StringUtils.equals(eventTag, alertMessageFilterBean.getTag())) {
                        messageFilterBean.lockDays = alertMessageFilterBean.getLock_days();
                        messageFilterBean.saveDays = alertMessageFilterBean.getSave_days();
                        messageFilterBean.status = alertMessageFilterBean.getStatus();
                        break;
                    }
                }
                eventFilters.add(messageFilterBean);
            }
        }
        TGLog.i(TAG, "[getMessageFilterEx] eventList = " + eventFilters);
        // 恢复已保存的事件筛选
        restoreSavedEventTypes();
        // Running after restoreSavedEventTypes means requestEventTags reflects the stored
        // selection.
        refreshSelectedEventTags();
        boolean isFromPreview = StringUtils.equalsIgnoreCase(deviceFrom, "ext_message_device_from_preview");
        // Preview launches keep the chip row's own visibility.
        if (!isFromPreview) {
            eventFilterView.setVisibility(indexesOfTags.isEmpty() ? View.GONE : View.VISIBLE);
        }
        multiFilterAdapter.notifyDataSetChanged();
        multiFilter2Adapter.notifyDataSetChanged();
    }

    /**
     * Loads the saved selection for the current device (0 for all), keeping only tags present in
     * this filter set. Tags that vanished are dropped, and an empty result becomes all. The result
     * is also stored as the rollback copy.
     */
    private void restoreSavedEventTypes() {
        selectedEventTypes.clear();
        savedEventTypes.clear();
        if (messageFilterBox != null) {
            long deviceId = currentDevice != null ? currentDevice.id : 0L;
            currentFilter = messageFilterBox.query().equal(MessageFilter_.deviceId, deviceId).build().findFirst();
            if (currentFilter != null) {
                requestEventTags.clear();
                if (!TextUtils.isEmpty(currentFilter.filter)) {
                    String[] filters = currentFilter.filter.split(",");
                    for (String filter : filters) {
                        String tag = filter.trim();
                        if (selectedEventTags.contains(tag)) {
                            selectedEventTypes.add(tag);
                            requestEventTags.add(tag);
                        }
                    }
                }
            }
        }
        if (selectedEventTypes.isEmpty()) {
            selectedEventTypes.add("all");
        }
        savedEventTypes.addAll(selectedEventTypes);
    }

    /**
     * Rebuilds requestEventTags from the selection: all expands to every selectable tag, and any
     * other tag is added when found past index 0. Before that, the selection is reset to
     * savedEventTypes if the two differ, so callers must update savedEventTypes first, as
     * applyEventTypeSelection does.
     */
    private void refreshSelectedEventTags() {
        if (eventTags == null || eventNames == null || eventTags.length != eventNames.length) return;
        if (eventTags.length < 1) return;

        int count = selectedEventTypes.size();
        // 恢复之前保存的选择状态
        if (!selectedEventTypes.equals(savedEventTypes)) {
            selectedEventTypes.clear();
            selectedEventTypes.addAll(savedEventTypes);
        }
        int mainColor = safetyGetResources().getColor(R.color.global_customize_main_color);

        if (count > 0) {
            requestEventTags.clear();
            String style = safetyGetResources().getString(R.string.message_filter_event_symbol);
            List<String> tagList = Arrays.asList(eventTags);
            List<String> titles = new ArrayList<>();
            for (String tag : selectedEventTypes) {
                int pos = tagList.indexOf(tag);
                String name = eventNames[pos];
                if (!titles.contains(name)) {
                    titles.add(name);
                }
                if (TextUtils.equals(tag, "all")) {
                    requestEventTags.addAll(selectedEventTags);
                } else {
                    if (pos > 0) {
                        requestEventTags.add(tag);
                    }
                }
            }
        }
    }

    /**
     * 更新选中项的TagLock
     */
    public final void refreshTagLockStatus() {
        // Copies status and day counts from alertFilters into the chips that carry the same event
        // tag.
        if (eventFilters == null || alertFilters == null) return;

        // 遍历当前显示的事件列表
        for (MessageFilterBean eventBean : eventFilters) {
            // 在最新的alertFilters中查找对应的事件
            for (AlertMessageFilterBean alertBean : alertFilters) {
                if (StringUtils.equals(eventBean.event, alertBean.getTag())) {
                    // 更新锁定状态
                    eventBean.status = alertBean.getStatus();
                    eventBean.lockDays = alertBean.getLock_days();
                    eventBean.saveDays = alertBean.getSave_days();
                     TGLog.i(TAG, "[refreshTagLockStatusOnly] updated MessageFilterBean " + eventBean.event + " status: " + eventBean.status);
                    break;
                }
            }
        }
    }

    /**
     * 只刷新当前设备各事件的锁定状态
     */
    public final void refreshTagLockStatusOnly() {
        // Needs one selected device and its object; with all devices listed, nothing is refreshed.
        if (selectedDeviceIds.isEmpty()) {
            return;
        }
        if (currentDevice == null) {
            return;
        }
        String uuid = currentDevice.uuid;
        TGLog.i(TAG, "[refreshTagLockStatusOnly] refreshing for device: " + uuid);
        // Queries the filters for this device only and merges them into alertFilters by tag,
        // leaving tags missing from the reply untouched. It then pushes the new states into the
        // chips and re-evaluates the error view.
        DeviceMessageQuery.queryFilters(uuid)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RxResponse<List<AlertMessageFilterBean>>>() {
                    @Override
                    public void onComplete() {
                        TGLog.i(TAG, "[refreshTagLockStatusOnly] onComplete");
                    }

                    @Override
                    public void onError(Throwable e) {
                        TGLog.i(TAG, "[refreshTagLockStatusOnly] onError: " + e.getMessage());
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        TGLog.i(TAG, "[refreshTagLockStatusOnly] onSubscribe");
                    }

                    @Override
                    public void onNext(RxResponse<List<AlertMessageFilterBean>> listRxResponse) {
                        if (listRxResponse.isSuccess) {
                            if (!isActivityAlive()) {
                                return;
                            }
                            List<AlertMessageFilterBean> content = listRxResponse.content;
                            TGLog.i(TAG, "[refreshTagLockStatusOnly] onSuccess, content size = " + (content != null ? content.size() : 0));
                            if (content != null && !content.isEmpty()) {
                                Map<String, AlertMessageFilterBean> tagMap = new HashMap<>();
                                for (AlertMessageFilterBean bean : content) {
                                    tagMap.put(bean.getTag(), bean);
                                }
                                for (AlertMessageFilterBean bean : alertFilters) {
                                    AlertMessageFilterBean latest = tagMap.get(bean.getTag());
                                    if (latest != null) {
                                        bean.setStatus(latest.getStatus());
                                        bean.setLock_days(latest.getLock_days());
                                        bean.setSave_days(latest.getSave_days());
                                        TGLog.i(TAG, "[refreshTagLockStatusOnly] updated " + bean.getTag() + " status: "
                                                + bean.getStatus() + ", lock_days: " + bean.getLock_days()
                                                + ", save_days: " + bean.getSave_days());
                                    }
                                }
                                refreshTagLockStatus();
                                if (multiFilterAdapter != null) {
                                    multiFilterAdapter.notifyDataSetChanged();
                                }
                                if (multiFilter2Adapter != null) {
                                    multiFilter2Adapter.notifyDataSetChanged();
                                }
                                refreshErrorViewStatus();
                            }
                        } else {
                            TGLog.i(TAG, "[refreshTagLockStatusOnly] onError = " + listRxResponse.errorMsg);
                        }
                    }
                });
    }

    /**
     * Shows the expired view for a locked AI tag of the current selection, or for a locked AI
     * summary in preview. When nothing is locked it reloads messages instead.
     */
    public final void refreshErrorViewStatus() {
        if (StringUtils.equalsIgnoreCase(deviceFrom, "ext_message_device_from_preview")) {
            boolean aiSummaryServiceLocked = DeviceItemHelper.isAiSummaryServiceLocked(currentDevice);
            showServiceExpiredView(aiSummaryServiceLocked, "10");
            if (!aiSummaryServiceLocked) {
                loadMessages();
            }
        } else {
            // getAiFilterTag returns only tags whose filter status is not 1; the device check
            // below then decides.
            String type = getAiFilterTag();
            boolean shouldShowError = false;
            if (!type.isEmpty()) {
                switch (type) {
                    case "animal_recognition":
                        shouldShowError = isServiceLocked(currentDevice, "animal_recognition");
                        break;
                    case "outdoor_security":
                        shouldShowError = isServiceLocked(currentDevice, "outdoor_security");
                        break;
                    case "ai-scene":
                        shouldShowError = isServiceLocked(currentDevice, "ai-scene");
                        break;
                    case "ai_summary":
                        shouldShowError = isServiceLocked(currentDevice, "ai_summary");
                        break;
                    default:
                        break;
                }
            }
            Log.d(TAG, "[refreshErrorViewStatus] shouldShowError = " + shouldShowError);
            showServiceExpiredView(shouldShowError, "11");
            if (!shouldShowError) {
                loadMessages();
            }
        }
    }

    /**
     * 根据事件tag找到对应的设备
     *
     * @param eventTag 事件标签
     * @return 找到有该服务且服务被锁定的设备则返回，否则返回null
     */
    public final DeviceItem findDeviceForEvent(String eventTag) {
        if (deviceItems == null || deviceItems.isEmpty() || TextUtils.isEmpty(eventTag)) {
            return null;
        }

        // 将eventTag转换为相应的设备服务类型
        String serviceId = mapTagToCloudService(eventTag);
        // Only the four AI tags map to a service; any other tag returns null here.
        if (TextUtils.isEmpty(serviceId)) {
            return null;
        }

        // 遍历所有设备，找到有相应服务的设备
        for (DeviceItem device : deviceItems) {
            if (device == null) continue;

            // 检查设备是否支持该服务
            boolean hasService = device.findService(serviceId) != null;

            // 检查相应的服务是否被锁定
            boolean isLocked = hasService && isServiceLocked(device, eventTag);

            // 如果设备有服务但服务被锁定，返回该设备
            if (hasService && isLocked) {
                return device;
            }
        }

        return null;
    }

    /**
     * Skips loading when the ad is set to show once, the user has closed it, and this is not the
     * first show since the activity restarted. A loaded ad goes to showNativeAd, and a shown ad
     * posts AdShowedMsg, which restarts the refresh timer through onAdShowed.
     */
    public final void loadNativeAd() {

        TGLog.i(TAG, "loadNativeAd" + " " +
                " isAdCloseOnce =" + MessageAdHelper.getInstance().isShowAdOnce("message_list_native")
                + ",isAdCloseClick =" + isAdCloseClick + ",是否显示广告(消息列表底部) = " +
                (!MessageAdHelper.getInstance().isShowAdOnce("message_list_native") || !isAdCloseClick || isFirstShowAD)
        );

        // 检查之前是否收到过广告关闭点击回调
        if (MessageAdHelper.getInstance().isShowAdOnce("message_list_native")
                && isAdCloseClick && !isFirstShowAD) {
            return;
        }
        try {
            MessageAdHelper.getInstance().loadMessageNativeAd(requireActivity(), new TGAdvertEventCallback() {

            @Override
            public void adAdShowing() {
                TGLog.d("adAdShowing");
            }

            @Override
            public void onAdLoadFail(@NonNull String placementId, @NonNull String error) {
                TGLog.d("onAdLoadFail");
                adViewContainer.setVisibility(View.GONE);

            }

            @Override
            public void onAdLoaded(@Nullable Boolean aBoolean) {
                //广告展现
                showNativeAd();
            }

            @Override
            public void onAdShown(AdInfo adInfo) {
                TGLog.d("onAdShown");
                EventBus.getDefault().post(new AdShowedMsg(AdType.MESSAGE_LIST_NATIVE));

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdClosed(@Nullable String type) {

            }

            @Override
            public boolean isLoadAdTimeOut() {
                return false;
            }
        }, 100f, false);
        } catch (Exception e) {
            TGLog.e(TAG,  "加载广告失败 失败原因 =" + e.getMessage());
        }
    }

    /**
     * Renders the loaded native ad when the interval helper allows it; isNativeAdShown blocks
     * re-rendering until onAdRefresh clears it. An ad with an empty title is not rendered. Closing
     * the ad through the feedback dialog records the removal time and hides the container.
     */
    public final void showNativeAd() {
        if (getActivity() == null) {
            return;
        }
        if (NativeAdHelper.showAdItemFromInterval(requireActivity(), "YOUR_NATIVE_AD_PLACEMENT_ID")) {
            if (!isNativeAdShown) {
                TGNativeAdBean messageNativeAd = MessageAdHelper.getInstance().getMessageNativeAd();
                if (messageNativeAd != null && !messageNativeAd.getTitle().isEmpty()) {
                    messageNativeAd.setAdDislikeListener(new TGNativeAdDislikeListener("setting_native_ad") {
                        @Override
                        public void onAdCloseButtonClick(@NonNull String adUuid, AdInfo adInfo) {
                            TGLog.i("TGAdvertLog_NativeAdHelper", "native ad start to render ad-uuid " + adUuid);
                            // Remembered so that a later loadNativeAd can skip.
                            isAdCloseClick = true;
                            AdCloseHelper.getInstance().showAdCloseFeedbackDialog(getActivity(), adInfo,
                                    new AdCloseHelper.AdCloseListener() {
                                        @Override
                                        public void clickClose() {
                                            NativeAdHelper.saveRemoveItemTime(requireActivity(), "YOUR_NATIVE_AD_PLACEMENT_ID");
                                            adViewContainer.setVisibility(View.GONE);
                                        }
                                    });
                        }
                    });
                    adViewContainer.setVisibility(View.VISIBLE);
                    isNativeAdShown = true;
                    isFirstShowAD = false;
                    MessageAdHelper.getInstance().showMessageNativeAd(requireActivity(), messageNativeAd, nativeAdView, selfRenderView);
                    NoAdTextView noAdTextView = selfRenderView.findViewById(com.ixdevex.icam.feat.advert_topon.R.id.noAdText);
                    if (noAdTextView != null) {
                        noAdTextView.setOnNoAdClickListener(() -> BadgeHelper.getInstance().reportSpm("AlertMessage_Ad_Free"));
                    }
                } else if (messageNativeAd == null) {
                    TGLog.i("TGAdvertLog_NativeAdHelper", "message native ad nativeAd is null");
                } else {
                    TGLog.i("TGAdvertLog_NativeAdHelper", "message native ad title is empty");
                }
            }
        } else {
            adViewContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the inline chip row and the expandable drop-down row with wrapping flexbox layouts.
     * Both adapters read the same eventFilters and selectedEventTypes lists, with filter type 2.
     */
    public final void initEventTypeFilter() {
        eventTypeRecycler = findViewById(com.tg.message.R.id.event_type_recycler_view);
        RecyclerView dropDownMsgEventRecycler = findViewById(com.tg.message.R.id.dropDownMsgEventRecyclerView);

        expandEventIcon = findViewById(com.tg.message.R.id.expandEventIcon);
        eventHideText = findViewById(com.tg.message.R.id.messageEventHide);

        // 防止横向一排item项滑动
        eventTypeRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Stops any drag as soon as it starts, so the wrapped row never scrolls.
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    recyclerView.stopScroll();
                }
            }
        });

        // onEventTouch returns true, so touches delivered to the RecyclerView's own listener are
        // consumed.
        eventTypeRecycler.setOnTouchListener((v, event) -> onEventTouch(v, event));
        // 添加间距装饰器
        eventTypeRecycler.addItemDecoration(new SpaceItemDecoration(SizeUtils.dp2px(5)));
        dropDownMsgEventRecycler.addItemDecoration(new SpaceItemDecoration(SizeUtils.dp2px(5)));

        // 使用FlexboxLayoutManager实现自动换行
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(mActivity);
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setAlignItems(AlignItems.FLEX_START);
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        eventTypeRecycler.setLayoutManager(flexboxLayoutManager);

        FlexboxLayoutManager dropDownLayoutManager = new FlexboxLayoutManager(mActivity);
        dropDownLayoutManager.setFlexWrap(FlexWrap.WRAP);
        dropDownLayoutManager.setFlexDirection(FlexDirection.ROW);
        dropDownLayoutManager.setAlignItems(AlignItems.FLEX_START);
        dropDownLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        dropDownMsgEventRecycler.setLayoutManager(dropDownLayoutManager);

        multiFilterAdapter = new MessageMultiFilterAdapter(eventFilters);
        multiFilter2Adapter = new MessageMultiFilter2Adapter(eventFilters);

        multiFilterAdapter.setSelectList(selectedEventTypes);
        multiFilter2Adapter.setSelectList(selectedEventTypes);
        multiFilterAdapter.setFilterType(2);
        multiFilter2Adapter.setFilterType(2);

        eventTypeRecycler.setAdapter(multiFilterAdapter);
        dropDownMsgEventRecycler.setAdapter(multiFilter2Adapter);
        // With no item animator, notifyItemChanged redraws drop-down chips without a change
        // animation.
        dropDownMsgEventRecycler.setItemAnimator(null);

        expandEventIcon.setVisibility(View.VISIBLE);
        expandEventIcon.setOnClickListener(v -> this.onExpandEventsClick(v));

        eventHideText.setOnClickListener(v -> this.onCloseExpandClick(v));
    }

    /**
     * Opens the drop-down chip panel in place of the expand icon; onCloseExpandClick reverses
     * this.
     */
    public final void onExpandEventsClick(View v) {
        dropDownView.setVisibility(View.VISIBLE);
        expandEventIcon.setVisibility(View.GONE);
    }

    public final void onCloseExpandClick(View v) {
        dropDownView.setVisibility(View.GONE);
        expandEventIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Same toggle as onMultiFilterClick, but for the drop-down row and with null checks on the
     * chip's event. The chip is looked up in multiFilterAdapter, which holds the same eventFilters
     * list.
     */
    public final void onMultiFilter2Click(int filterId, int filterType) {
        MessageFilterBean messageFilterBean = multiFilterAdapter.getItemById(filterId);
        if (messageFilterBean != null && messageFilterBean.event != null && messageFilterBean.event.equals("all") && selectedEventTypes.contains("all")) {
            return; // 已经选中All，不再点击
        }
        if (messageFilterBean != null && messageFilterBean.event != null && messageFilterBean.event.equals("ai_summary")) {
            BadgeHelper.getInstance().reportSpm("message.alert_eventtype");
        }
        requestEventTags.clear();
        if (selectedEventTypes.contains("all")) {
            selectedEventTypes.remove("all");
        }
        if (messageFilterBean.event != null && selectedEventTypes.contains(messageFilterBean.event)) {
            selectedEventTypes.remove(messageFilterBean.event);
            if(!StringUtils.isEmpty(messageFilterBean.eventExt) && selectedEventTypes.contains(messageFilterBean.eventExt)) {
                selectedEventTypes.remove(messageFilterBean.eventExt);
            }
        } else {
            if (filterId != 0 && messageFilterBean.event != null) {
                selectedEventTypes.add(messageFilterBean.event);
                if(!StringUtils.isEmpty(messageFilterBean.eventExt) && !selectedEventTypes.contains(messageFilterBean.eventExt)) {
                    selectedEventTypes.add(messageFilterBean.eventExt);
                }
            } else {
                // 点击全部，清空所有选中项
                selectedEventTypes.clear();
            }
        }
        if (selectedEventTypes.isEmpty()) {
            selectedEventTypes.add("all");
        }
        if(filterId == 0){
            multiFilterAdapter.notifyDataSetChanged();
            multiFilter2Adapter.notifyDataSetChanged();
        }else{
            multiFilterAdapter.notifyItemChanged(filterId);
            multiFilter2Adapter.notifyItemChanged(filterId);
            multiFilterAdapter.notifyItemChanged(0);
            multiFilter2Adapter.notifyItemChanged(0);
        }
        applyEventTypeSelection();
    }

    /**
     * 重置所有事件筛选逻辑
     *
     * @param isCallbackRequest 是否来自请求回调
     */
    public final void resetEventFilters(boolean isCallbackRequest) {
        // Reduces the filter set to the single all entry, which gives one chip and no selectable
        // tags.
        eventNames = new String[]{safetyGetResources().getString(R.string.message_filter_type_all)};
        eventTags = new String[]{"all"};

        applyFilterIndexes(Collections.singletonList(0));
        listView.setPullLoadMoreCompleted();
        if (isCallbackRequest) {
            decideEmptyView(true);
        }
    }

    /**
     * Applies the returned service state for the current device's uuid to that device, clears the
     * address of the first listed row and redraws; errors are only logged.
     */
    private void queryServiceStatus(String uuid) {

        ServiceInfoHelper.getServiceInfo(uuid, new ServiceInfoHelper.ServiceInfoListener<HashMap<String, DeviceServiceStatusBean>>() {

            @Override
            public void onError(int errorCode, String errorInfo) {
                String errorMsg = "errorCode = " + errorCode + " , errorInfo = " + errorInfo;
                TGLog.i(TAG, "[query][onResponseError] " + errorMsg);
            }

            @Override
            public void onSuccess(HashMap<String, DeviceServiceStatusBean> resp) {
                TGLog.i(TAG, "[query][onSuccess] resp = " + resp);
                if (resp != null && currentDevice != null) {
                    DeviceServiceStatusBean bean = resp.get(currentDevice.uuid);
                    if (bean != null) {
                        DeviceFieldMappingKt.applyService(currentDevice, bean);
                        if(messageItems != null && !messageItems.isEmpty()){
                            messageItems.get(0).setAddr("");
                        }
                        if(messageAdapter != null){
                            messageAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

        });

    }

    public final void setAiSearchButtonSimple(boolean aAIConfigShow, String aUrl) {
        setAiSearchButton(aAIConfigShow, aUrl, null, null);
    }

    /**
     * Shows or hides the toolbar search button; its click opens the cloud service page only when
     * the URL is not blank.
     */
    public final void setAiSearchButton(boolean aAIConfigShow, String aUrl, String deviceUuid, String deviceId) {
        AppCompatImageView searchBtn = findViewById(com.tg.message.R.id.btn_ai_search);
        if (searchBtn != null) {
            if (aAIConfigShow) {
                searchBtn.setVisibility(View.VISIBLE);
                searchBtn.setClickable(true);
                searchBtn.setEnabled(true);
            } else {
                // GONE 能够和日历内部竖线对齐
                searchBtn.setVisibility(View.GONE);
                searchBtn.setClickable(false);
                searchBtn.setEnabled(false);
            }

            searchBtn.setOnClickListener(v -> onCloudServiceClick(aUrl, deviceUuid, deviceId, v));
        }
    }

    /**
     * Calendar strip variant of the search button; its click opens the page without the blank-URL
     * check.
     */
    public final void setAiSearchButtonInCalendar(boolean aAIConfigShow, String aUrl, String deviceUuid, String deviceId) {
        View calendarControlView = findViewById(com.tg.message.R.id.calendarControl);
        if(calendarControlView != null) {
            View aiSearchView = calendarControlView.findViewById(com.tg.message.R.id.includeLayoutAISearch);
            if(aiSearchView != null) {
                ConstraintLayout searchBtn = (ConstraintLayout) aiSearchView;
                if (aAIConfigShow) {
                    searchBtn.setVisibility(View.VISIBLE);
                    searchBtn.setClickable(true);
                    searchBtn.setEnabled(true);
                } else {
                    searchBtn.setVisibility(View.GONE);
                    searchBtn.setClickable(false);
                    searchBtn.setEnabled(false);
                }

                searchBtn.setOnClickListener(v -> openCloudService(aUrl, deviceUuid, deviceId, v));
            }
        }
    }

    public final void openCloudService(String aUrl, String deviceUuid, String deviceId, View v) {
        TGBusiness.getAppModule().openCloudServicePage(getActivity(), aUrl, deviceUuid, deviceId);
    }

    public final void onCloudServiceClick(String aUrl, String deviceUuid, String deviceId, View v) {
        if(aUrl == null || aUrl.isBlank()) {
            return;
        }
        TGBusiness.getAppModule().openCloudServicePage(getActivity(), aUrl, deviceUuid, deviceId);
    }

    /**
     * Back leaves edit mode first; otherwise it finishes the host activity.
     */
    private void onBackClick(View v) {
        if (isEditMode) {
            exitEditMode();
        } else {
            // 处理返回逻辑
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    public final void onAiSearchConfigForDevice(boolean aAIConfigShow, String aUrl) {
        if (currentDevice == null) {
            return;
        }
        setAiSearchButtonInCalendar(aAIConfigShow, aUrl, currentDevice.uuid, String.valueOf(currentDevice.id));
    }

    public final void onAiSearchConfig(boolean aAIConfigShow, String aUrl) {
        setAiSearchButton(aAIConfigShow, aUrl, null, null);
    }

    /**
     * Requests per-day counts over the last saveDays days, from getPreviousDateString(saveDays -
     * 1) to getPreviousDateString(0). It covers the queried tags, or only ai_summary in preview,
     * and replaces tagDayCountMap on success. With saveDays 30 the range spans offsets 29 to 0.
     */
    public final void queryEventCounts(String deviceUuid) {


        String today = MessageHelper.getPreviousDateString(0);
        String before = MessageHelper.getPreviousDateString(saveDays-1);
        String tag = String.join(",", queriedTags);

        DeviceMessageQuery.getDeviceEventCount(deviceUuid, before, today,
                StringUtils.equalsIgnoreCase(deviceFrom, "ext_message_device_from_preview") ? "ai_summary" : tag)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RxResponse<Map<String, Map<String, Integer>>>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(RxResponse<Map<String, Map<String, Integer>>> response) {
                        if (response.isSuccess) {
                            if (!isActivityAlive()) {
                                return;
                            }
                            Map<String, Map<String, Integer>> filterItems = response.content;
                            TGLog.i(TAG, "[getMessageFilter] onSuccess ...");
                            tagDayCountMap.clear();
                            tagDayCountMap.putAll(filterItems);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Applies the day windows and day-click handlers to the inline calendar and the dialog;
     * skipped when the layout has no calendar.
     */
    public final void initCalendarView() {

        calendarView = findViewById(com.tg.message.R.id.calendar_view);
        if (calendarView == null) return;
        calendarView.setFromMessagePage(true);
        calendarDialog.setFromMessagePage(true);

        // 设置可查看和锁定的日期范围
        calendarView.setLastLockDate(MessageHelper.getPreviousDate(saveDays));
        calendarView.setPreLockDate(MessageHelper.getPreviousDate(saveDays + lockDays - 1));


        // 设置日历日期点击监听器
        calendarView.setOnCalendarDayClickListener(this::onCalendarDayClick);
        calendarDialog.setOnCalendarDayClickListener(this::onDialogDayClick);
    }

    /**
     * Ignores null and future days. A day inside the locked window updates the date text but shows
     * the purchase entrances, or the empty layout when there are no devices, instead of loading.
     * Any other day hides the calendar and reloads page 1.
     */
    private void selectDate(LocalDate date) {

        if (date == null) {
            return;
        }

        if (date.isAfter(LocalDate.now())) {
            return ;
        }

        LocalDate minDate = MessageHelper.getPreviousDate(saveDays - 1);
        LocalDate maxDate = MessageHelper.getPreviousDate(saveDays + lockDays);

        // Locked window: before minDate and after maxDate. With saveDays 30 and lockDays 30, the
        // bounds are getPreviousDate(29) and getPreviousDate(60).
        if (date.isBefore(minDate) && date.isAfter(maxDate)) {
            calendarView.setVisibility(View.GONE);
            if(deviceItems != null && !deviceItems.isEmpty()) {
                serviceOpenView.setVisibility(View.VISIBLE);
                updateServiceEntrances();
                BadgeHelper.getInstance().reportSpm("Alert_CalendarLock");
            } else {
                serviceOpenView.setVisibility(View.GONE);
                if(emptyLayout != null) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
            selectedDate = date;
            setDateText(filterTypeText, recordDayText, selectedDate);
            return;
        }


        calendarView.setVisibility(View.GONE);
        serviceOpenView.setVisibility(View.GONE);

        showServiceExpiredView(false, "2");
        selectedDate = date;
        setDateText(filterTypeText, recordDayText, selectedDate);
        page = 1;
        listView.setRefreshing(true);
        listView.scrollToTop();
        loadMessages();


    }

    /**
     * Dialog clicks also dismiss the dialog; for inline calendar clicks, selectDate hides the
     * calendar.
     */
    public final void onDialogDayClick(CalendarDay calendarDay) {
        selectDate(calendarDay.getDate());
        calendarDialog.tryDismiss();
    }

    public final void onCalendarDayClick(CalendarDay calendarDay) {
        selectDate(calendarDay.getDate());
    }

    public final void onCalendarClick(View v) {
        showCalendar();
    }

    /**
     * Builds one flag per day for the last saveDays days; index 0 is getPreviousDateString(0). A
     * flag is true when any selected tag has a positive count for that day in tagDayCountMap, so
     * saveDays 30 gives 30 flags. Preview opens the dialog with the flags; otherwise the inline
     * calendar toggles and is filled when it opens.
     */
    public final void showCalendar() {

        List<String> tags = getSelectedEventTags();

        List<Boolean> markDates = new ArrayList<>();

        for (int i = 0; i < saveDays; i++) {

            String day = MessageHelper.getPreviousDateString(i);
            TGLog.i(TAG, "dayStr = " + day);
            boolean active = false;
            for (String tag : tags) {
                TGLog.i(TAG, "tag = " + tag);
                if (tagDayCountMap.containsKey(tag)) {
                    Map<String, Integer> dayCountMap = tagDayCountMap.get(tag);
                    if (dayCountMap != null && dayCountMap.containsKey(day)) {
                        int count = dayCountMap.get(day);
                        if (count > 0) {
                            active = true;
                            break;
                        }
                    }
                }
            }
            markDates.add(active);

        }



        if (StringUtils.equalsIgnoreCase(deviceFrom, "ext_message_device_from_preview")) {
            calendarDialog.setSupportNewApp(false);
            calendarDialog.setSelectedDate(selectedDate);
            calendarDialog.setMarkDates(this.markDates);
            calendarDialog.setEventsEntity(markDates);
            calendarDialog.setLastLockDate(MessageHelper.getPreviousDate(saveDays));
            calendarDialog.setPreLockDate(MessageHelper.getPreviousDate(saveDays + lockDays - 1));
            calendarDialog.show(MessageFragment.this);
        } else {

            // A second tap closes the inline calendar.
            if (calendarView.getVisibility() == View.VISIBLE) {
                calendarView.setVisibility(View.GONE);
            } else {
                calendarView.setEventsEntity(markDates);
                calendarView.setVisibility(View.VISIBLE);
                if (StringUtils.equalsIgnoreCase(deviceFrom, "ext_message_device_from_preview")) {
                    boolean isSp = DeviceItemHelper.isSupportNewApp(currentDevice, true);
                    calendarView.setSupportNewApp(isSp);
                }

                calendarView.setSelectedDate(selectedDate);
                int year = selectedDate.getYear();
                int month = selectedDate.getMonthValue();
                calendarView.setYearMonthTitle(year, month);

                calendarView.setMarkDates(this.markDates);
            }
        }
    }

    /**
     * Decides whether the current selection may be queried. Preview loads ai_summary unless that
     * service is locked. Otherwise all, or no selected device, queries directly. A device
     * selection with AI tags queries when at least one tag is usable and shows the expired view
     * when any tag is locked. Example: [ai_summary, body] with ai_summary locked still queries,
     * because body is usable, and also shows the expired view.
     */
    public final void loadMessages() {
        boolean hasDeviceConstrain = !selectedDeviceIds.isEmpty();
        if (StringUtils.equalsIgnoreCase(deviceFrom, "ext_message_device_from_preview")) {
            if (!DeviceItemHelper.isAiSummaryServiceLocked(currentDevice)) {
                queryMessages(Arrays.asList("ai_summary"));
            } else {
                if (hasDeviceConstrain) {
                    showServiceExpiredView(true, "6");
                }
            }
            return;
        }
        // True when no device is selected, which forces the query.
        boolean hasDeviceInfo = selectedDeviceIds.isEmpty();
        boolean shouldAll = selectedEventTypes.contains("all") || hasDeviceInfo;
        if (!shouldAll) {
            boolean containsAi = false;
            for (String item : selectedEventTypes) {
                if (TrackingConstants.INSTANCE.getMessageAiTags().contains(item)) {
                    containsAi = true;
                    break;
                }
            }
            if (containsAi) {
                boolean success = false;
                boolean isLocked = false;
                for (String item : selectedEventTypes) {
                    if (currentDevice != null) {
                        switch (item) {
                            case "animal_recognition" -> {
                                if (isServiceLocked(currentDevice, "animal_recognition")) {
                                    isLocked = true;
                                } else {
                                    success = true;
                                }
                            }
                            case "outdoor_security" -> {
                                if (isServiceLocked(currentDevice, "outdoor_security")) {
                                    isLocked = true;
                                } else {
                                    success = true;
                                }
                            }
                            case "ai-scene" -> {
                                if (isServiceLocked(currentDevice, "ai-scene")) {
                                    isLocked = true;
                                } else {
                                    success = true;
                                }
                            }
                            case "ai_summary" -> {
                                if (isServiceLocked(currentDevice, "ai_summary")) {
                                    isLocked = true;
                                } else {
                                    success = true;
                                }
                            }
                            default -> success = true;
                        }
                    } else {
                        success = true;
                    }
                }
                if (hasDeviceConstrain && containsAi && isLocked) {
                    showServiceExpiredView(true, "7");
                }
                shouldAll = success;
            } else {
                shouldAll = true;
            }
        }
        if (!shouldAll) {
            return;
        }
        // Tags come from requestEventTags when it is not empty; queryMessages then drops those
        // whose filter status is not 1.
        List<String> tagStrings = getSelectedEventTags(); // tags
        queryMessages(tagStrings);
    }

    /**
     * 获取当前选中的事件标签列表
     * 这是统一获取选中事件的方法，处理了fallback逻辑
     *
     * @return 选中的事件标签列表
     */
    public final List<String> getSelectedEventTags() {
        List<String> tagStrings = new ArrayList<>();
        if (!requestEventTags.isEmpty()) {
            tagStrings.addAll(requestEventTags);
        } else {
            tagStrings.addAll(selectedEventTags);
        }
        return tagStrings;
    }

    /**
     * Maps tags to positions in eventTags. It always includes 0 for all, drops unknown tags and
     * duplicates, and sorts the result. Example: eventTags [all, body, car] and tags [car, body,
     * x] give [0, 1, 2].
     */
    private List<Integer> getIndexesOfTags(List<String> tagStrings) {
        if (eventTags == null || eventNames == null || eventTags.length != eventNames.length) {
            return new ArrayList<>();
        }
        if (eventTags.length < 1) return new ArrayList<>();

        List<String> tagList = Arrays.asList(eventTags);
        List<Integer> indexes = new ArrayList<>();
        indexes.add(0);
        for (String tagStr : tagStrings) {
            int i = tagList.indexOf(tagStr);
            if (i != -1) {
                indexes.add(i);
            }
        }
        List<Integer> indexList = new ArrayList<>(new HashSet<>(indexes));
        Collections.sort(indexList);
        return indexList;
    }


    public final void onBuyClick(View v) {
        launchSuperAiPay();
    }

    /**
     * Opens the purchase page for the locked AI tag of the selection; preview always targets AI
     * summary. The statistics source passed along differs for ai_summary.
     */
    public final void onAiCloudServiceClick(View v) {
        String type = getAiFilterTag();
        DeviceItem curItem = currentDevice;
        String vType = "";
        switch (type) {
            case "animal_recognition": {
                vType = "CLOUD_SERVICE_ANIMAL_RECOGNITION";
                break;
            }
            case "outdoor_security": {
                vType = "CLOUD_SERVICE_OUTDOOR_SECURITY";
                break;
            }
            case "ai-scene": {
                vType = "CLOUD_SERVICE_AI_MARKET";
                break;
            }
            case "ai_summary": {
                vType = "CLOUD_SERVICE_AI_SUMMARY";
                break;
            }
        }
        if (StringUtils.equalsIgnoreCase(deviceFrom, "ext_message_device_from_preview")) {
            vType = "CLOUD_SERVICE_AI_SUMMARY";
        }
        String from = !"ai_summary".equals(type) ? "Alert_AISentinel_Extend Usage" : "LivePage_AISentinel_ExtendUsage";
        TGBusiness.getAppModule().openAiCloudServicePage(getActivity(), curItem, vType, from);
    }

    public final void closeWebView() {
        TGLog.i(TAG, "closeWebview");
        TGThreadPool.executeOnUiThread(this::closeWebItemView);
    }

    /**
     * Removes the web or popup row that the adapter reports, records the close time and clears the
     * popup. It then reports which kind was closed by its dataType; an out-of-range index does
     * nothing.
     */
    public final void closeWebItemView() {
        int webItemIndex = messageAdapter.getWebItemIndex();
        if (webItemIndex > -1 && webItemIndex <= messageItems.size() - 1) {
            MessageHelper.saveMessageWebViewTime(requireContext());
            MessageDataBean.ItemsBean itemsBean = messageItems.get(webItemIndex);
            messageAdapter.closeWebItem();
            messageAdapter.notifyItemRemoved(webItemIndex);
            messageItems.remove(itemsBean);
            messageAdapter.setPopWindowBean(null);
            messageAdapter.notifyDataSetChanged();
            if (itemsBean != null) {
                if (itemsBean.getDataType() == 4) {
                    BadgeHelper.getInstance().reportSpm("Alert_AISentinel_AdBanner");
                }
                if (itemsBean.getDataType() == 3) {
                    BadgeHelper.getInstance().reportSpm("Alert_AdBanner_ExpiryReminder");
                }
            }
        }
    }

    private void onDeviceFilterClick(View v) {
        int type = 1;
        showFilterPanel(type);
    }



    private void onFilterTypeClick(View v) {
	    showCalendar();
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public final void updateFilterTypeArrow() {
        // Also closes the device drop-down. With several devices, the arrow and title use the main
        // colour when one device is selected and black for all.
        dropDownLayout.setVisibility(View.GONE);
        // 多个设备时显示
        if (deviceItems != null && deviceItems.size() > 1) {
            deviceNameArrow.setVisibility(View.VISIBLE);

            Drawable drawable = null;
            if (selectedDeviceIndex != 0) {
                drawable = safetyGetResources().getDrawable(R.drawable.ic_brirolin_global_icon_ptz_down_main_color);
                deviceNameText.setTextColor(safetyGetResources().getColor(R.color.global_customize_main_color));
            } else {
                drawable = safetyGetResources().getDrawable(R.drawable.ic_brirolin_global_icon_ptz_down_black);
                deviceNameText.setTextColor(safetyGetResources().getColor(R.color.global_customize_fixed_color_black));

            }
            deviceNameArrow.setImageDrawable(drawable);
        } else {
            deviceNameArrow.setVisibility(View.GONE);
        }
    }

    /**
     * Discards chip changes that were not applied by restoring the saved selection, and closes the
     * drop-down.
     */
    private void onResetFilterClick(View v) {
        selectedEventTypes.clear();
        selectedEventTypes.addAll(savedEventTypes);
        updateFilterTypeArrow();
    }

    /**
     * Acts as a toggle: an open drop-down is closed, and a repeat tap of the same type returns at
     * that point. Otherwise it builds a device adapter at the current index, closes the chip panel
     * and the calendar, and shows the drop-down.
     */
    @SuppressLint({"NotifyDataSetChanged", "UseCompatLoadingForDrawables"})
    public final void showFilterPanel(int type) {
        int vType = type;

        if (dropDownLayout.getVisibility() == View.VISIBLE) {
            updateFilterTypeArrow();
            if (filterAdapter != null && filterAdapter.getFilterType() == vType) {
                return;
            }
        }

        // 隐藏事件筛选视图，显示展开图标
        if (dropDownView != null && expandEventIcon != null) {
            dropDownView.setVisibility(View.GONE);

            expandEventIcon.setVisibility(View.VISIBLE);
        }

        Drawable drawable = null;
        if (type == 1) {
            filterAdapter = new MessageFilterAdapter(deviceFilters);
            filterAdapter.setSelectIndex(selectedDeviceIndex);
            if (selectedDeviceIndex != 0) {
                drawable = safetyGetResources().getDrawable(R.drawable.ic_brirolin_global_icon_ptz_up_main_color);
                deviceNameText.setTextColor(safetyGetResources().getColor(R.color.global_customize_main_color));

                currentDevice = deviceItems.get(selectedDeviceIndex - 1);
            } else {
                drawable = safetyGetResources().getDrawable(R.drawable.ic_brirolin_global_icon_ptz_up_black);
                deviceNameText.setTextColor(safetyGetResources().getColor(R.color.global_customize_fixed_color_black));


            }
            deviceNameArrow.setImageDrawable(drawable);
            deviceNameArrow.setVisibility(View.VISIBLE);
        }

        dropDownRecycler.setAdapter(filterAdapter);
        filterAdapter.setFilterType(vType);
        dropDownLayout.setVisibility(View.VISIBLE);
        if (calendarView != null) {
            calendarView.setVisibility(View.GONE);
        }


        filterAdapter.setClickListener((positionId, filterType) -> this.onFilterItemClick(positionId, filterType));
    }

    /**
     * Applies a device choice. It sets the index and title, narrows selectedDeviceIds to that
     * device or clears it for All, reloads the filters (which reload messages from page 1), and
     * fetches the AI search config for that device or for all.
     */
    public final void onFilterItemClick(int positionId, int filterType) {
        MessageFilterBean messageFilterBean = filterAdapter.getItemById(positionId);

        // Cleared so that the reload does not carry tags from the previous device.
        requestEventTags.clear();

        Drawable drawable = null;
        int color = 0;
        if (positionId == 0) {
            color = safetyGetResources().getColor(R.color.global_customize_fixed_color_black);
            drawable = safetyGetResources().getDrawable(R.drawable.ic_brirolin_global_icon_ptz_up_black);
        } else {
            color = safetyGetResources().getColor(R.color.global_customize_main_color);
            drawable = safetyGetResources().getDrawable(R.drawable.ic_brirolin_global_icon_ptz_up_main_color);
        }

        if (filterType == 1) {
            selectedDeviceIndex = positionId;

            if (messageFilterBean != null) {
                deviceNameText.setText(messageFilterBean.name);
            }

            if (color != 0) {
                deviceNameText.setTextColor(color);
            }
            if (drawable != null) {
                deviceNameArrow.setImageDrawable(drawable);
            }
            setDateText(filterTypeText, recordDayText, selectedDate);
            filterTypeText.setTextColor(safetyGetResources().getColor(R.color.global_customize_fixed_color_black));
            selectedDeviceIds.clear();
            String uuid = null;
            String deviceId = null;
            if (selectedDeviceIndex > 0) {
                selectedDeviceIds.add(String.valueOf(messageFilterBean.id));

            }

            updateFilterTypeArrow();
            page = 1;
            loadMessageFilters();

            if (selectedDeviceIndex > 0 && (selectedDeviceIndex <= deviceItems.size())) {
                DeviceItem item = deviceItems.get(selectedDeviceIndex - 1);
                if (item != null) {
                    uuid = item.uuid;
                    deviceId = String.valueOf(item.id);
                }
            }
            if (uuid != null) {
                final String finalUuid = uuid;
                final String finalDeviceId = deviceId;
                ServiceStatusHelper.getAISearchConfig(uuid, true, (aAIConfigShow, aUrl) -> setAiSearchButtonForTag(finalUuid, finalDeviceId, aAIConfigShow, aUrl));
            } else {
                ServiceStatusHelper.getAISearchConfig(null, true, (aAIConfigShow, aUrl) -> setAiSearchButtonSimple(aAIConfigShow, aUrl));

            }
        }
        filterAdapter.setSelectIndex(positionId);
        filterAdapter.notifyDataSetChanged();
    }

    public final void setAiSearchButtonForTag(String uuid, String deviceId, boolean aAIConfigShow, String aUrl) {
        setAiSearchButton(aAIConfigShow, aUrl, uuid, deviceId);
    }

    /**
     * Locked state per AI tag, through DeviceItemHelper; other tags are never locked.
     */
    public final boolean isServiceLocked(DeviceItem item, String eventTag) {
        switch (eventTag) {
            case "animal_recognition":
                return DeviceItemHelper.isAnimalRecognitionServiceLocked(item);
            case "outdoor_security":
                return DeviceItemHelper.isOutdoorSecurityServiceLocked(item);
            case "ai-scene":
                return DeviceItemHelper.isAiSceneServiceLocked(item);
            case "ai_summary":
                return DeviceItemHelper.isAiSummaryServiceLocked(item);
            default:
                return false;
        }
    }

    /**
     * Maps an AI tag to the cloud service id used in device service lists; returns null for other
     * tags.
     */
    public final String mapTagToCloudService(String tag) {
        switch (tag) {
            case "animal_recognition":
                return "CLOUD_SERVICE_ANIMAL_RECOGNITION";
            case "outdoor_security":
                return "CLOUD_SERVICE_OUTDOOR_SECURITY";
            case "ai-scene":
                return "CLOUD_SERVICE_AI_MARKET";
            case "ai_summary":
                return "CLOUD_SERVICE_AI_SUMMARY";
            default:
                return null;
        }
    }


    /**
     * Shows a locked-service panel for the AI tag of the selection (ai_summary in preview) and
     * hides the list, empty and AI tip layouts; without a known locked tag nothing changes. Hiding
     * only removes the panel; the empty and list view methods handle the list's visibility. The
     * second argument is only logged.
     */
    public final void showServiceExpiredView(boolean isShow, String inStr) {
        TGLog.i(TAG, "showServiceExpiredView: isShow = " + isShow + " inStr = " + inStr);
        if (isShow) {
            String eventStr = StringUtils.equalsIgnoreCase(deviceFrom, "ext_message_device_from_preview") ? "ai_summary" : getAiFilterTag();
            TGLog.i(TAG, "showServiceExpiredView: eventStr = " + eventStr);

            if (eventStr.isEmpty()) {
                return;
            }

            String title;
            String message;
            String buttonText;

            switch (eventStr) {
                case "animal_recognition":

                    title = safetyGetResources().getString(R.string.text_animal_recognition_service_not_activated);
                    message = safetyGetResources().getString(R.string.text_activate_to_unlock_animal_recognition);
                    buttonText = safetyGetResources().getString(R.string.text_activate_now);
                    break;
                case "outdoor_security":

                    title = safetyGetResources().getString(R.string.text_outdoor_security_not_activated);
                    message = safetyGetResources().getString(R.string.text_one_stop_ai_protection_1);
                    buttonText = safetyGetResources().getString(R.string.text_activate_now);
                    break;
                case "ai-scene":

                    title = safetyGetResources().getString(R.string.text_ai_scenario_not_activated);
                    message = safetyGetResources().getString(R.string.text_one_stop_ai_protection);
                    buttonText = safetyGetResources().getString(R.string.text_activate_now);
                    break;
                case "ai_summary":

                    title = safetyGetResources().getString(R.string.ai_sentinel_expired);
                    message = safetyGetResources().getString(R.string.ai_sentinel_desc);
                    buttonText = safetyGetResources().getString(R.string.text_activate_now);
                    break;
                default:
                    return;
            }

            serviceErrorView.setErrorInfo(title, message, buttonText);
            serviceErrorView.setVisibility(View.VISIBLE);

            if (listView != null) {
                listView.setVisibility(View.GONE);
            }


            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.GONE);
            }

            if (aiTipsLayout != null) {
                aiTipsLayout.setVisibility(View.GONE);
            }
        } else {
            serviceErrorView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the last AI tag in the selection whose filter status is not 1. It returns empty for
     * no selection, for all, or when no tag is locked. Example: [animal_recognition, ai_summary]
     * with both locked returns ai_summary.
     */
    public final String getAiFilterTag() {
        if (selectedEventTypes.isEmpty()) {
            return "";
        }

        if (selectedEventTypes.contains("all")) {
            return "";
        }

        List<String> aiEvents = new ArrayList<>();
        for (String type : selectedEventTypes) {
            if (TrackingConstants.INSTANCE.getMessageAiTags().contains(type)) {
                aiEvents.add(type);
            }
        }
        String eventStr = null;
        for (String item : aiEvents) {
            for (AlertMessageFilterBean alertMessageFilterBean : alertFilters) {
                if (alertMessageFilterBean.getTag().equals(item) && alertMessageFilterBean.getStatus() != 1) {
                    eventStr = item;
                    break;
                }
            }
        }
        return eventStr != null ? eventStr : "";
    }

    public final void setupServiceErrorButton() {
        serviceErrorView.getButton().setOnClickListener(v -> this.onAiCloudServiceClick(v));
    }

    // 显示无数据视图
    public final void showNoDataView() {
        // Posted to the list's queue so that it runs on the UI thread whoever calls it.
        if (listView != null) {
            listView.post(this::showEmptyListView);
        }
    }

    // 隐藏Empty布局
    public final void postHideEmptyLayout() {
        if (listView != null) {
            listView.post(this::hideEmptyLayout);
        }
    }

    public final void hideEmptyLayout() {
        // 隐藏无数据提示
        emptyLayout.setVisibility(View.GONE);
        // 隐藏事件过期视图
        showServiceExpiredView(false, "9");
    }

    /**
     * Leaves edit mode and shows the empty layout over a visible list. Single animal or AI scene
     * selections get their own texts; anything else gets a generic text.
     */
    public final void showEmptyListView() {
        isEditMode = false;
        deletedButton.setVisibility(View.GONE);
        deleteCancelText.setVisibility(View.INVISIBLE);
        listView.setVisibility(View.VISIBLE);
        aiTipsLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        if (selectedEventTypes.size() == 1) {
            String type = selectedEventTypes.get(0);
            if ("animal_recognition".equals(type)) {
                emptyText.setText(R.string.text_no_animal_message);
            } else if ("ai-scene".equals(type)) {
                emptyText.setText(R.string.text_no_ai_scene_message);
            } else {
                emptyText.setText(R.string.message_empty);
            }
        } else {
            emptyText.setText(R.string.message_empty);
        }
        showServiceExpiredView(false, "8");
    }

    /**
     * Shows a server-provided AI tip with an optional icon, bold tip text and a button; empty
     * values hide their parts. The button opens the URL page, or the AI purchase when there is no
     * URL.
     */
    public final void showAiEmptyView(String icon, String tip, String btnText, String url, long deviceId, String uuid) {
        isEditMode = false;
        deletedButton.setVisibility(View.GONE);
        deleteCancelText.setVisibility(View.INVISIBLE);
        listView.setVisibility(View.GONE);
        aiTipsLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        ImageView iconToLoadImage = findViewById(com.tg.message.R.id.iv_ai_empty);
        if (iconToLoadImage != null) {
            iconToLoadImage.setVisibility(StringUtils.isEmpty(icon) ? View.GONE : View.VISIBLE);
        }
        if (!StringUtils.isEmpty(icon)) {
            ImageUtils.loadImage(getContext(), iconToLoadImage, icon, false, false);
        }

        if (StringUtils.isEmpty(tip)) {
            aiText.setVisibility(View.GONE);
        } else {
            aiText.setVisibility(View.VISIBLE);
            aiText.setText(tip);
            aiText.setTypeface(null, Typeface.BOLD);
            aiText.setTextColor(ResourcesUtil.getResources().getColor(R.color.message_item_ai_bg));
        }
        buySuperAiButton.setVisibility(StringUtils.isEmpty(btnText) ? View.GONE : View.VISIBLE);
        buySuperAiButton.setText(btnText);


        buySuperAiButton.setOnClickListener(v -> this.onAiAlarmClick(url, deviceId, uuid, v));


    }

    public final void onAiAlarmClick(String url, long deviceId, String uuid, View v) {
        LogUtils.onEvent("Statistics_AI_alarm");
        if (!StringUtils.isEmpty(url)) {
            TGBusiness.getAppModule().openServePlay((Activity) getContext(), url, deviceId, uuid, 0, 1);
        } else {
            launchSuperAiPay();
        }

    }

    /**
     * Skips once the activity is gone, then posts showBugAiTip to the UI thread.
     */
    public final void postShowBugAiTip() {
        if (!isActivityAlive()) {
            return;
        }
        if (listView != null) {
            listView.post(this::showBugAiTip);
        }
    }

    // 显示AI候补布局
    public final void showBugAiTip() {
        // Shows the AI purchase tip over a visible list and reports its exposure; its button goes
        // to launchSuperAiPay.
        isEditMode = false;
        deletedButton.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        aiTipsLayout.setVisibility(View.VISIBLE);
        BrirolinBizEventReport.reportEvent(getContext(), BrirolinBizStatisticsConstants.Message_List_No_Event_Super_AI_AD_Exposure);
        buySuperAiButton.setOnClickListener(this::onBuyClick);
    }

    /**
     * Buys for the current device, or for the first listed device when none is chosen; does
     * nothing without devices.
     */
    public final void launchSuperAiPay() {
        DeviceItem deviceTe = null;
        if (deviceItems != null && !deviceItems.isEmpty()) {
            deviceTe = deviceItems.get(0);
        }
        if (currentDevice != null) {
            deviceTe = currentDevice;
        }
        DeviceItem deviceItem = deviceTe;
        TGLog.i(TAG, "[bug-ai-click]: deviceItem = " + deviceItem);
        if (deviceItem == null) {
            return;
        }
        BrirolinBizEventReport.reportEvent(getContext(), BrirolinBizStatisticsConstants.Message_List_No_Event_Super_AI_AD_Click);
        TGLog.i(TAG, "[bug-ai-click]: go to buy for  = [" + deviceItem.uuid + "] - " + deviceItem.name);
        TGBusiness.getAppModule().launchAIorSuperAIPay(getContext(), deviceItem);
    }

    /**
     * true starts the empty-state flow; false shows the list.
     */
    private void decideEmptyView(boolean isCallbackRequest) {
        if (isCallbackRequest) {
            decideToShowWitch();
        } else {
            postShowListView();
        }

    }

    /**
     * Shows the toast through the activity's UI thread; skipped when the fragment is detached.
     */
    private void showToast(String res) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                Toast.makeText(TGApplicationBase.getApplication(), res, Toast.LENGTH_SHORT).show();
            });
        }
    }
    private void showToast(int res) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                Toast.makeText(TGApplicationBase.getApplication(), res, Toast.LENGTH_SHORT).show();
            });
        }
    }

    /**
     * Every path ends in showEmptyViewIfActive, which asks the server for an alarm tip. The checks
     * only decide which reason is logged: not today, a non-AI tag, or a device without AI support.
     * When all checks pass, the pending message request is disposed first.
     */
    private void decideToShowWitch() {
        String today = DateUtil.getTodayDate();
        if (selectedDate != null && !today.equals(selectedDate.format(DateTimeFormatter.ISO_LOCAL_DATE))) {
            TGLog.i(TAG, "decideToShowWitch: not today , show empty");
            showEmptyViewIfActive();
            return;
        }
        List<String> tempEventFilters = new ArrayList<>();
        if (requestEventTags != null && !requestEventTags.isEmpty()) {
            tempEventFilters.addAll(requestEventTags);
        } else {
            tempEventFilters.addAll(selectedEventTags);
        }

        for (String item : tempEventFilters) {
            if (!aiTypeTags.contains(item)) {
                TGLog.i(TAG, "decideToShowWitch: found not ai type event = " + item + " , just show empty view");
                showEmptyViewIfActive();
                return;
            }
        }

        List<String> tempDeviceFilters = new ArrayList<>();
        if (selectedDeviceIds != null && !selectedDeviceIds.isEmpty()) {
            tempDeviceFilters.addAll(selectedDeviceIds);
        } else {
            if (deviceItems != null) {
                for (DeviceItem item : deviceItems) {
                    tempDeviceFilters.add(String.valueOf(item.id));
                }
            }
        }
        TGLog.i(TAG, "decideToShowWitch: tempDeviceFilters = " + tempDeviceFilters);
        TGLog.i(TAG, "decideToShowWitch: isWifiDeviceMap = " + aiSupportMap);
        if (!tempDeviceFilters.isEmpty()) {
            for (String deviceId : tempDeviceFilters) {
                Boolean aBoolean = aiSupportMap.get(deviceId);
                if (!Boolean.TRUE.equals(aBoolean)) {
                    TGLog.i(TAG, "decideToShowWitch: found not Wifi device = " + deviceId + " , just show empty view");
                    showEmptyViewIfActive();
                    return;
                }
            }
        }

        List<String> tempUuidStrings = new ArrayList<>();
        for (String id : tempDeviceFilters) {
            tempUuidStrings.add(deviceUuidMap.get(id));
        }
        disposeRequest();
        showEmptyViewIfActive();
    }

    /**
     * Skips the tip request once the activity is gone.
     */
    public final void showEmptyViewIfActive() {
        if (!isActivityAlive()) {
            return;
        }
        queryAlarmTip();
    }

    /**
     * Requests a popup row unless MessageHelper.isSameDay returns true. A shown popup with a URL
     * and a positive item_number becomes a dataType 4 row at index item_number - 1, or at the end
     * when the list is shorter; item_number 3 with 10 rows inserts at index 2. Any other outcome
     * clears the popup and picks the view from hasMessageData.
     */
    public final void checkPopupAd(boolean hasMessageData) {
        if (getActivity() == null) {
            return;
        }
        if (MessageHelper.isSameDay(requireActivity())) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("from", "device_msg");
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("click_page", "device_msg");
        params.put("scene", "device_msg");

        // A device id is sent only when exactly one device is selected.
        if (selectedDeviceIds != null && !selectedDeviceIds.isEmpty() && selectedDeviceIds.size() == 1) {
            String deviceStr = selectedDeviceIds.get(0).replace("]", "").replace("[", "");
            params.put("device_id", Long.valueOf(deviceStr));
        }
        TGHttp.getInstance().getPopups(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<PopWindowBean>() {

                    @Override
                    public void onOtherError(String errorInfo) {
                        messageAdapter.setPopWindowBean(null);
                        decideEmptyView(!hasMessageData);
                    }

                    @Override
                    public void onResponseError(int resultCode, String msg) {
                        messageAdapter.setPopWindowBean(null);
                        decideEmptyView(!hasMessageData);
                    }

                    @Override
                    public void onSuccess(PopWindowBean bean) {
                        if (bean != null && bean.show && !StringUtils.isEmpty(bean.content_url) && bean.item_number > 0) {
                            Activity activity = mActivity;
                            int userId = PreferenceUtil.getInt(activity, "pre_user_id");
                            String url = bean.content_url;
                            // A relative URL gets the static base (dropping a doubled slash) plus
                            // platform, version and user_id parameters. They are joined with & or
                            // ? depending on whether the URL already has a query.
                            if (!StringUtils.isUrl(url)) {
                                if (CoreApiUrl.TG_STATIC.endsWith("/") && bean.content_url.startsWith("/")) {
                                    // 去除url的第一个 '/'
                                    url = bean.content_url.substring(1);
                                }
                                if (bean.content_url.contains("?")) {
                                    url = String.format("%s%s&platform=android&version=%s&user_id=%d", CoreApiUrl.TG_STATIC,
                                            url, AppUtil.getVersionName(mActivity), userId);
                                } else {
                                    url = String.format("%s%s?platform=android&version=%s&user_id=%d", CoreApiUrl.TG_STATIC,
                                            url, AppUtil.getVersionName(mActivity), userId);
                                }
                                bean.content_url = url;
                            }
                            TGLog.i("TGAdvertLog_NativeAdHelper", "onBindAdViewHolder: helperUrl = " + url);
                            messageAdapter.setPopWindowBean(bean);
                            MessageDataBean.ItemsBean itemsBean = new MessageDataBean.ItemsBean();
                            itemsBean.setDataType(4);
                            if (messageItems.isEmpty()) {
                                messageItems.add(itemsBean);
                            } else if (bean.item_number > messageItems.size()) {
                                messageItems.add(itemsBean);
                            } else {
                                messageItems.add(bean.item_number - 1, itemsBean);
                            }
                            decideEmptyView(false);
                            messageAdapter.notifyDataSetChanged();
                        } else {
                            messageAdapter.setPopWindowBean(null);
                            decideEmptyView(!hasMessageData);
                        }
                    }
                });
    }

    /**
     * Asks for a tip only when exactly one device is in scope, sending its uuid and the request
     * tags. Otherwise, or when the reply is missing, failed or has a switch other than 1, the
     * plain empty view is shown.
     */
    public final void queryAlarmTip() {

        HashMap<String, String> params = new HashMap<>();

        List<String> uuidList = new ArrayList<>();
        long deviceId = 0L;
        String deviceUuid = "";
        if (selectedDeviceIndex > 0) {
            DeviceItem item = deviceItems.get(selectedDeviceIndex - 1);
            uuidList.add(item.uuid);
            deviceId = item.id;
            deviceUuid = item.uuid;
        } else {
            for (DeviceItem item : deviceItems) {
                uuidList.add(item.uuid);
                if (deviceId == 0) {
                    deviceId = item.id;
                    deviceUuid = item.uuid;
                }
            }
        }
        if (uuidList.size() != 1) {
            showNoDataView();
            return;
        }

        String tag = requestEventTags.toString().replace("[", "").replace("]", "").replace(" ", "");
        params.put("uuid", uuidList.get(0));
        params.put("tag", tag);

        final long finalDeviceId = deviceId;
        final String finalDeviceUuid = deviceUuid;
        DeviceMessageQuery.getAlarmMsgTip(params)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RxResponse<MessageTipDataBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(RxResponse<MessageTipDataBean> messageTipDataBeanRxResponse) {
                        if (messageTipDataBeanRxResponse == null || !messageTipDataBeanRxResponse.isSuccess || messageTipDataBeanRxResponse.content == null || messageTipDataBeanRxResponse.content.mSwitch != 1) {
                            // 显示空布局
                            showNoDataView();
                            return;
                        }

                        MessageTipDataBean bean = messageTipDataBeanRxResponse.content;
                        postShowAiEmptyView(bean.tip, bean.icon, bean.btnText, bean.url, finalDeviceId, finalDeviceUuid);

                    }

                    @Override
                    public void onError(Throwable e) {
                        // 显示空布局
                        showNoDataView();
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    private void postShowListView() {
        if (!isActivityAlive()) {
            return;
        }
        if (listView != null) {
            listView.post(this::showListView);
        }
    }

    /**
     * Its parameter order differs from showAiEmptyView, which takes icon before tip.
     */
    public final void postShowAiEmptyView(String tip, String icon, String btnText, String url, long deviceId, String uuid) {
        if (!isActivityAlive()) {
            return;
        }
        if (listView != null) {
            listView.post(() -> showAiEmptyView(icon, tip, btnText, url, deviceId, uuid));
        }
    }

    /**
     * Shows the list and hides the empty and AI layouts; the cancel text follows the adapter's
     * edit state.
     */
    public final void showListView() {
        aiTipsLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        updateDeleteButton();
        deleteCancelText.setVisibility(messageAdapter.isEdit() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Converts a list position into a play index for devices whose messages need blurring. It
     * counts rows up to and including the position that share the uuid, skipping ai_summary,
     * lowbattery and dataType 3 and 4 rows. Example: a popup row followed by two rows of the
     * device, with a click on position 2, gives 2. Other devices use the position as is.
     */
    public final int countNonAdItems(int position, String uuid) {
        if (!DeviceItemHelper.isNeedBlurMessageDevice(currentDevice)) {
            return position;
        }
        int count = 0;
        for (int i = 0; i <= position; i++) {
            if (i < messageItems.size()) {
                MessageDataBean.ItemsBean itemsBean = messageItems.get(i);
                if (StringUtils.equalsIgnoreCase(itemsBean.getUuid(), uuid)) {
                    boolean isAiSummary = StringUtils.equalsIgnoreCase(itemsBean.getTag(), "ai_summary");
                    boolean isLowBattery = StringUtils.equalsIgnoreCase(itemsBean.getTag(), "lowbattery");
                    if (!isAiSummary && !isLowBattery && itemsBean.getDataType() != 4 && itemsBean.getDataType() != 3) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Records the latest animated margin so that the end listener can compare it with the target.
     */
    public final void onAnimationUpdate(ValueAnimator animator) {
        animatedMarginTop = (Integer) animator.getAnimatedValue();
    }

    /**
     * Animates filterToolbar's marginTop over 100 ms through ViewAnimFactory; when the last
     * recorded value differs from the target, it starts again from that value.
     */
    public final void animateMarginTop(int from, int to) {
        ViewAnimFactory factory = new ViewAnimFactory();
        factory.setView(filterToolbar);
        ObjectAnimator animator = ObjectAnimator.ofInt(factory, "marginTop", from, to);
        animator.setDuration(100L);
        animator.start();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        animator.addUpdateListener(this::onAnimationUpdate);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 未到达目标位置时继续动画
                if (animatedMarginTop != to) {
                    animateMarginTop(animatedMarginTop, to);
                } else {
                    filterToolbar.clearAnimation();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
    }

    public final void initAdViews() {
        adContainer = findViewById(com.tg.message.R.id.adview_container);
        adViewContainer = findViewById(com.tg.message.R.id.rl_adview_container);
        nativeAdView = findViewById(com.tg.message.R.id.native_ad_view);
        selfRenderView = findViewById(com.tg.message.R.id.self_render_view);
    }

    private void onDeleteToggleClick(View v) {
        enterEditMode();

    }

    private void onCancelEditClick(View v) {
        exitEditMode();
    }

    /**
     * Confirms before deleting; the text gives the selected count, or says that everything will be
     * deleted.
     */
    public final void onDeleteClick(View v) {
        String msgStr = safetyGetResources().getString(R.string.message_delete_dialog_all);
        if (!selectedMessageIds.isEmpty()) {
            msgStr = safetyGetResources().getString(R.string.message_delete_dialog_selected,
                    selectedMessageIds.size());
        }
        if (getActivity() != null) {
            new TGAlertDialog(getActivity()).builder()
                    .setMessage(msgStr)
                    .setPositiveButton(ResourcesUtil.getString(R.string.message_sure), view -> this.onDeleteConfirm(view))
                    .setNegativeButton(ResourcesUtil.getString(R.string.brirolin_cancel), MessageFragment::onNegativeClick).show();
        }
    }

    private void onDeleteConfirm(View v) {
        deleteMessages();
    }

    public static void onNegativeClick(View v) {
        // 取消按钮点击事件（空实现）
    }

    /**
     * Always consumes the touch.
     */
    public static boolean onEventTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Steps through selectDate, so next-day taps past today are ignored.
     */
    public final void onLastDayClick(View v) {
        selectDate(CalendarExtKt.getPreviousDay(selectedDate));
    }

    public final void onNextDayClick(View v) {
        selectDate(CalendarExtKt.getNextDay(selectedDate));
    }
}
