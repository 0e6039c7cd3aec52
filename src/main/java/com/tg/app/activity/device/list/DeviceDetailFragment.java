/*
 * Shows one device's detail screen: a header with its name, type and battery view, buttons for
 * preview, settings, share and battery, service status cards, and a list of the device's recent
 * event messages. initView fills the header and wires the views, then calls loadMessageFilters.
 * loadMessageFilters fetches the device's filter tags, builds the parallel
 * eventNameArr/eventTagArr arrays with "all" at index 0, restores any saved filter selection, and
 * then calls loadMessages. loadMessages asks for the last seven days of messages, and
 * appendMessages rebuilds the shared list with a date header row before each new day. Tapping a
 * message opens it only while the cloud service is active; otherwise a bottom dialog leads to the
 * service page.
 */
package com.tg.app.activity.device.list;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.appbase.custom.base.MessageFilterBean;
import com.base.BaseFragment;
import com.zaldefen.view.BottomFullDialog;
import com.zaldefen.view.PullLoadMoreRecyclerView;
import com.zaldefen.view.TGBatteryView;
import com.zaldefen.view.TGBottomFullDialog;
import com.zaldefen.view.TGServiceStatusView;
import com.ixdevex.icam.feat.device_setting.batterymanage.BatteryManageActivity;
import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.core.backend.service.response.RxResponse;
import com.brirolin.module.message.query.DeviceMessageQuery;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.TGGlobalConfigHelper;
import com.tg.appcommon.android.AbAppUtil;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.appcommon.router.TGBusiness;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.bean.MessageFilter;
import com.tg.data.bean.MessageFilter_;
import com.tg.data.http.entity.AlertMessageFilterBean;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.data.http.entity.ServiceStatusBean;
import com.tg.message.R;
import com.tg.message.adapter.MessageAdapter;
import com.tg.message.msg.MessageActivity;

import io.objectbox.Box;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Both pull callbacks rerun loadMessages, which always requests page 1 and replaces the whole
 * list, so refresh and load-more give the same result.
 */
public class DeviceDetailFragment extends BaseFragment
        implements PullLoadMoreRecyclerView.PullLoadMoreListener {
    /**
     * Tag for every TGLog call in this fragment.
     */
    public static final String LOG_TAG = "MessagePlay#DeviceDetailFragment";


    /**
     * Pixel height used as the toolbar's top margin. initView takes the app dimen first and
     * replaces it with the system value when that resource exists.
     */
    public int statusBarHeight;

    public PullLoadMoreRecyclerView recyclerView;
    public MessageAdapter messageAdapter;

    /**
     * Read from the "ext_message_device" argument; most methods here dereference it without a
     * check.
     */
    public DeviceItem deviceItem;
    /**
     * Taken from the application-wide global object "ext_event_devices". openMessageActivity
     * publishes a copy back under the same key.
     */
    public List<DeviceItem> eventDevices;

    public TGServiceStatusView wechatStatusView;
    /**
     * Its hasService flag, set by updateVipStatus, decides whether tapping a message opens it or
     * shows the tip dialog.
     */
    public TGServiceStatusView cloudStatusView;
    /**
     * Keeps the most recent tip dialog so its cancel and open buttons can dismiss it.
     */
    public BottomFullDialog bottomDialog;

    protected View rootView;
    /**
     * Argument key that newInstance writes and onCreate reads.
     */
    protected static final String PARAM_SHOW_TOP_BAR = "PARAM_SHOW_TOP_BAR";
    protected boolean shouldShowTopBar = true;


    /**
     * Reuses the caller's bundle and adds the top-bar flag to it; a null bundle is replaced by a
     * new one so the flag is always stored.
     */
    public static DeviceDetailFragment newInstance(Bundle args, boolean showTopBar) {
        DeviceDetailFragment fragment =  new DeviceDetailFragment();
        if (args == null) {
            args = new Bundle();
        }
        args.putBoolean(PARAM_SHOW_TOP_BAR, showTopBar);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Searches only the inflated root view, so it returns null until onCreateView has run;
     * initView depends on being called after inflation.
     */
    private <T extends View> T findViewById(int id){
        if(rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // get bundle data
        if (getArguments() != null) {
            // Falls back to true when the key is missing, which matches the field's default.
            shouldShowTopBar = getArguments().getBoolean(PARAM_SHOW_TOP_BAR, true);
        }
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.activity_detail, container, false);

        initView();

        // The spinner stays on until a filter or message request calls setPullLoadMoreCompleted.
        recyclerView.setRefreshing(true);

        return rootView;
    }

    /**
     * Finishes the whole host activity rather than popping this fragment.
     */
    private void onBackClick(View view) {
        getActivity().finish();
    }

    /**
     * Order matters here: recyclerView and messageAdapter are created before loadMessageFilters
     * runs, because its callbacks use them. cloudStatusView is assigned later, but the message
     * click listener reads it only at click time.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void initView() {
        View back_toolbar = findViewById(R.id.back_toolbar);
        back_toolbar.setOnClickListener(v -> onBackClick(v));

        statusBarHeight = (int) safetyGetResources().getDimension(com.appbase.custom.R.dimen.status_bar_height);
        // getIdentifier returns 0 when the system resource is absent; in that case the app's own
        // dimen value stays in effect.
        int resourceId = safetyGetResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = safetyGetResources().getDimensionPixelSize(resourceId);
        }
        RelativeLayout toolbar = findViewById(R.id.toolbar);
        // When the flag is false the toolbar keeps whatever visibility the layout gives it and
        // gets no status-bar margin.
        if (shouldShowTopBar) {
            toolbar.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
            layoutParams.topMargin = statusBarHeight;
            toolbar.setLayoutParams(layoutParams);
        }

        deviceItem = getArguments() != null ? getArguments().getParcelable("ext_message_device") : null;
        // Unchecked cast of a global object. Null is replaced by an empty list so
        // openMessageActivity can always copy it.
        List<DeviceItem> tempList = (List<DeviceItem>) TGApplicationBase.getInstance().getGlobalObjectT("ext_event_devices");
        if (tempList == null) {
            tempList = new ArrayList<>();
        }
        eventDevices = tempList;

        // The device filter list is reset to a single "all devices" entry with id 0.
        deviceFilterBeans.clear();
        MessageFilterBean allItem = new MessageFilterBean();
        allItem.id = 0;
        allItem.name = safetyGetResources().getString(com.appbase.custom.R.string.device_all);
        deviceFilterBeans.add(allItem);

        // setNoDataFlag later reads this map, keyed by device id string, to test whether each
        // selected device counts as Wi-Fi.
        deviceWifiMap.clear();

        TGLog.i(LOG_TAG, "[onCreate] all devices --> ");
        TGLog.i(LOG_TAG, "[onCreate] isSupportAIDeviceMap = " + deviceWifiMap);
        TGLog.i(LOG_TAG, "[onCreate] deviceItem.name = " + deviceItem.name);

        TGBatteryView batteryView = findViewById(R.id.battery_view);
        batteryView.setText(deviceItem.qoe);

        TextView tv_device_name = findViewById(R.id.tv_device_name);
        tv_device_name.setText(deviceItem.name);

        TextView tv_device_type = findViewById(R.id.tv_device_type);
        tv_device_type.setText(DeviceHelper.getDeviceTypeName(deviceItem));

        recyclerView = findViewById(R.id.pull_load_more_recyclerview);
        recyclerView.setLinearLayout();

        // The adapter holds messageItems by reference, so loadMessages changes that list in place
        // and then only needs notifyDataSetChanged.
        messageAdapter = new MessageAdapter(getActivity(), null, messageItems, -1);
        recyclerView.setAdapter(messageAdapter);
        recyclerView.setOnPullLoadMoreListener(this);

        View player = findViewById(R.id.ll_device_preview);
        player.setOnClickListener(v -> onPreviewClick(v));

        View btn_device_setting = findViewById(R.id.btn_device_setting);
        btn_device_setting.setOnClickListener(v -> onSettingClick(v));

        View btn_device_share = findViewById(R.id.btn_device_share);
        btn_device_share.setOnClickListener(v -> onShareClick(v));

        View btn_device_battery = findViewById(R.id.ll_device_battery);
        btn_device_battery.setOnClickListener(v -> onBatteryClick(v));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        // ObjectBox store of per-device saved filters; loadSavedFilter queries it by deviceId.
        messageFilterBox = (Box<MessageFilter>) TGBusiness.getMessageModule().getMessageFilter();

        // Seeding the id limits loadMessages to this device through the device_id parameter.
        if (deviceItem != null) {
            selectedDeviceIds.add(String.valueOf(deviceItem.id));
        }

        messageAdapter.setOnMessageItemListener(new MessageAdapter.OnMessageItemListener() {
            @Override
            public void onCheckedChange(int position, String status, boolean hasPlanTime) {
            }

            // position indexes messageItems, which also holds the date header rows that
            // appendMessages inserts.
            @Override
            public void onClick(int position) {
                // 需要检测功能服务是否到期
                if (cloudStatusView.hasService()) {
                    MessageDataBean.ItemsBean itemsBean = messageItems.get(position);
                    DeviceItem deviceItem = DeviceDetailFragment.this.deviceItem;
                    // des_key is passed on as the ctype argument of the message module's click
                    // handler.
                    String ctype = DeviceDetailFragment.this.deviceItem.des_key;
                    TGBusiness.getMessageModule().onMessageItemClick(getActivity(), itemsBean, deviceItem, ctype);
                } else {
                    showTipDialog();
                }
            }

            @Override
            public void onAnyItemLongClick() {
            }
        });

        // The title and the "all status" button both open MessageActivity for this device.
        findViewById(R.id.st_title).setOnClickListener(v -> onTitleClick(v));
        findViewById(R.id.btn_all_device_status).setOnClickListener(
                v -> onAllStatusClick(v)
        );
        cloudStatusView = findViewById(R.id.cloud_device_status);
        wechatStatusView = findViewById(R.id.webchat_device_status);
        wechatStatusView.setServiceDrawable(com.appbase.custom.R.drawable.webchat_service_btn_background_r20);
        wechatStatusView.setImageView(com.appbase.custom.R.drawable.ic_brirolin_wechat_video);
        wechatStatusView.setTitle(safetyGetResources().getString(com.appbase.custom.R.string.wechat_video));
        wechatStatusView.setContent(safetyGetResources().getString(com.appbase.custom.R.string.wechat_video_desc));
        // The WeChat card and its separator line are shown only when the device supports wxvoip.
        wechatStatusView.setVisibility((deviceItem != null && deviceItem.support_wxvoip)
                ? View.VISIBLE : View.GONE);
        findViewById(R.id.rl_text_line).setVisibility((deviceItem != null && deviceItem.support_wxvoip)
                ? View.VISIBLE : View.GONE);

        // Applies the device's service statuses before any messages load, so
        // cloudStatusView.hasService is set before the first tap.
        updateServiceStatuses(deviceItem);


        // Starts the filter request; on success it goes on to loadMessages.
        loadMessageFilters();

        // adjust the list height once the list is laid out
        recyclerView.post(() -> adjustListHeight());
    }

    // 根据全面屏调整ListView 高度
    public final void adjustListHeight() {
        // Real metrics include the system bars. When the screen is shorter than 780dp, the list is
        // fixed at 200dp. For example, at density 2.0 the threshold is 1560px, so a 1520px-tall
        // screen gets a list 400px high. The cast assumes the list's parent is a LinearLayout.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        int minHeight = DimenUtil.dp2px(getContext(), 780f);
        if (dm.heightPixels < minHeight) {
            TGLog.i(LOG_TAG,"run: dm.heightPixels = " + dm.heightPixels +
                    " , setPadding = " + DimenUtil.dp2px(getContext(), 100f));
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = DimenUtil.dp2px(getContext(), 200f);
                recyclerView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Needs the two arrays to be non-empty and of equal length. Each index adds its tag to
     * allEventTags unless it is 0 ("all"). Tags sharing one display name merge into a single bean,
     * with the later tag stored as eventExt. Example: tags [all,a,b], names [All,Motion,Motion],
     * indices [0,1,2] give beans All(id 0) and Motion(id 1, event a, eventExt b), and allEventTags
     * [a,b].
     */
    public final void updateEventFilters(List<Integer> indexList) {
        if (eventTagArr == null || eventNameArr == null) {
            return;
        }

        if (eventTagArr.length != eventNameArr.length) {
            return;
        }

        if (eventNameArr.length < 1) {
            return;
        }

        allEventTags.clear();
        eventFilterBeans.clear();

        for (Integer index : indexList) {
            // The indices come from tagsToIndices, so each one is a valid position in both arrays.
            String event = eventTagArr[index];

            // add event to all events
            if (index > 0) {
                allEventTags.add(event);
            }

            String name = eventNameArr[index];

            // find currently clicked item in eventList
            boolean isFoundOrigin = false;
            MessageFilterBean curFilter = null;
            for (MessageFilterBean itemInList : eventFilterBeans) {
                if (!StringUtils.equals(name, itemInList.name)) {
                    continue;
                }

                // found the origin
                isFoundOrigin = true;
                curFilter = itemInList;
                break;
            }

            if (!isFoundOrigin) {
                curFilter = new MessageFilterBean();
                curFilter.id = index;
                curFilter.name = eventNameArr[index];
                curFilter.event = event;
                eventFilterBeans.add(curFilter);
            } else if (curFilter != null) {
                curFilter.eventExt = event;
            }
        }

        TGLog.i(LOG_TAG, "[getMessageFilterEx] eventList = " + eventFilterBeans);

        // Must run after allEventTags is rebuilt, because loadSavedFilter keeps only saved tags
        // found there.
        loadSavedFilter();

        // Runs last, so it sees the tags that loadSavedFilter just restored.
        updateSelectedFilters();
    }

    /**
     * Network callbacks check this before touching views; it is false when the fragment is
     * detached or the activity is finishing or destroyed.
     */
    public final boolean isActivityAlive() {
        if (getActivity() == null) {
            return false;
        }
        if (getActivity().isFinishing() || getActivity().isDestroyed()) {
            return false;
        }
        return true;
    }

    /**
     * Uses the same array checks as updateEventFilters. It copies lastFilterTags into
     * selectedFilterTags, then expands the selection into the concrete tags that loadMessages will
     * send.
     */
    public final void updateSelectedFilters() {
        if (eventTagArr == null || eventNameArr == null) {
            return;
        }

        if (eventTagArr.length != eventNameArr.length) {
            return;
        }

        if (eventNameArr.length < 1) {
            return;
        }

        // copy list
        int oldCount = selectedFilterTags.size();
        // Right after loadSavedFilter the two lists are already equal, so the copy is skipped.
        if (!selectedFilterTags.equals(lastFilterTags)) {
            selectedFilterTags.clear();
            selectedFilterTags.addAll(lastFilterTags);
        }

        // oldCount is measured before the copy, so selectedEventTags is rebuilt only if selections
        // existed before this call.
        if (oldCount > 0) {
            selectedEventTags.clear();
            String chaos = safetyGetResources()
                    .getString(com.appbase.custom.R.string.message_filter_event_symbol);
            List<String> curTypeList = Arrays.asList(eventTagArr);
            List<String> selectedNames = new ArrayList<>();
            for (String tag : selectedFilterTags) {
                int nameIndex = curTypeList.indexOf(tag);
                String name = eventNameArr[nameIndex];

                if (!selectedNames.contains(name)) {
                    selectedNames.add(name);
                }

                // "all" expands to every tag in allEventTags; for example, a selection of [all]
                // with allEventTags [a,b] gives selectedEventTags [a,b].
                if (TextUtils.equals(tag, "all")) {
                    selectedEventTags.addAll(allEventTags);
                } else if (nameIndex > 0) {
                    selectedEventTags.add(tag);
                }
            }
        }
    }

    /**
     * Posts to the UI thread because it is called from request callbacks; it does nothing once the
     * fragment is detached.
     */
    private void showToast(String info) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> makeToast(info));
        }

    }

    /**
     * Uses the application context, so it does not depend on this fragment still having an
     * activity.
     */
    public static void makeToast(String info) {
        Toast.makeText(TGApplicationBase.getApplication(), info, Toast.LENGTH_SHORT).show();
    }

    private void onPreviewClick(View view) {
        // Same helper as the settings button, called with 1 where onSettingClick passes 3.
        DeviceHelper.openCameraDevice(getActivity(), 1, deviceItem);
    }

    private void onBatteryClick(View view) {
        // The settings object carries only the device id and uuid into the battery screen.
        DeviceSettingsInfo setting = new DeviceSettingsInfo();
        setting.deviceID = deviceItem.id;
        setting.uuid = deviceItem.uuid;
        BatteryManageActivity.start(getActivity(), deviceItem, setting);
    }


    private void onShareClick(View v) {
        DeviceHelper.clickShare(getActivity(), deviceItem);
    }

    private void onSettingClick(View v) {
        DeviceHelper.openCameraDevice(getActivity(), 3, deviceItem);
    }

    private void onTitleClick(View view) {
        openMessageActivity();
    }

    private void onAllStatusClick(View view) {
        openMessageActivity();
    }

    /**
     * Stays true until a message response or error arrives, or the filter request fails; an empty
     * filter list leaves it true.
     */
    public boolean firstLoad = true;

    @Override
    public void onResume() {
        super.onResume();
        TGLog.i(LOG_TAG, "[onResume] firstLoad = " + firstLoad);
        // After the first load, a resume reloads only when the list is empty; a list that already
        // has items is kept.
        if (!firstLoad) {
            TGLog.i(LOG_TAG, "[onResume] not first load, current list size = " + messageItems.size());
            if (messageItems.size() < 1) {
                TGLog.i(LOG_TAG, "[onResume] try to reload message list");
                loadMessages();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the message query stores its Disposable, so this cancels that request.
        disposeRequest();
    }


    @Override
    public void onRefresh() {
        TGLog.i(LOG_TAG, "[onRefresh]");
        loadMessages();
    }

    @Override
    public void onLoadMore() {
        TGLog.i(LOG_TAG, "[onLoadMore]");
        loadMessages();
    }

    public void showTipDialog() {
        // Inflated with a null parent because the dialog supplies the window. The dialog ignores
        // back and outside taps, so only its two buttons close it.
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(getActivity()).inflate(com.tg.app.R.layout.activity_doolbell_dialog, null);
        bottomDialog = new TGBottomFullDialog(getActivity(), view);
        bottomDialog.setCancelable(false);
        bottomDialog.setCanceledOnTouchOutside(false);
        bottomDialog.show();

        View v_no = view.findViewById(com.tg.app.R.id.btn_cancel_tracking);
        v_no.setOnClickListener(v -> onCancelTrackingClick(v));

        View v_yes = view.findViewById(com.tg.app.R.id.btn_open_tracking);
        v_yes.setOnClickListener(v -> onOpenTrackingClick(v));
    }

    private void onCancelTrackingClick(View view) {
        dismissDialog(bottomDialog);
    }

    /**
     * Opens the service page first and then dismisses the dialog.
     */
    public final void onOpenTrackingClick(View view) {
        onServiceClick();

        dismissDialog(bottomDialog);
    }

    /**
     * Click target that updateVipStatus sets on cloudStatusView.
     */
    public final void onServiceStatusClick(View view) {
        onServiceClick();
    }

    /**
     * Chooses the service page. An overseas car device gets the configured EU car detail URL.
     * Otherwise a non-empty foreignServiceHook opens in the browser, and any other device goes
     * through DeviceHelper with the source key "home.card.cloudstorage".
     */
    public final void onServiceClick() {
        if (DeviceHelper.isCar(deviceItem) && deviceItem.isOversea()) {
            String urlEuCarDetail = TGGlobalConfigHelper.getInstance().config().getServiceEyePlusEuCarDetail();
            ActivityHelper.openCloudServicePage(getContext(), deviceItem, urlEuCarDetail);
        } else {
            if (!StringUtils.isEmpty(deviceItem.foreignServiceHook)) {
                String url = deviceItem.foreignServiceHook;
                AbAppUtil.openServeByBrowser(getContext(), url);
            } else {
                DeviceHelper.onOpenServeFromClick(getContext(), deviceItem, "home.card.cloudstorage");
            }
        }
    }

    /**
     * Accepts null because bottomDialog is unset until showTipDialog runs.
     */
    private void dismissDialog(BottomFullDialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    /**
     * Display names parallel to eventTagArr, with the "all" label at index 0; null until the first
     * successful filter response, which makes the guarded methods return early.
     */
    public String[] eventNameArr = null;
    /**
     * Tags parallel to eventNameArr, with the literal "all" at index 0.
     */
    public String[] eventTagArr = null;
    /**
     * Message rows interleaved with date header rows (dataType 2); the adapter shares this exact
     * list.
     */
    public final List<MessageDataBean.ItemsBean> messageItems = new ArrayList<>();
    public final List<MessageFilterBean> deviceFilterBeans = new ArrayList<>();
    /**
     * One bean per distinct display name, rebuilt by updateEventFilters.
     */
    public final List<MessageFilterBean> eventFilterBeans = new ArrayList<>();
    public final List<String> selectedFilterTags = new ArrayList<>();
    /**
     * Backup of the selection taken at the end of loadSavedFilter; updateSelectedFilters copies it
     * back.
     */
    public final List<String> lastFilterTags = new ArrayList<>();
    /**
     * Every filter tag except "all"; sent as message_type when no specific tags are selected.
     */
    public final ArrayList<String> allEventTags = new ArrayList<>();
    /**
     * The tags actually sent in message_type; when this list is empty, allEventTags is sent
     * instead.
     */
    public final ArrayList<String> selectedEventTags = new ArrayList<>();
    /**
     * Joined into the comma-separated device_id request parameter.
     */
    public final ArrayList<String> selectedDeviceIds = new ArrayList<>();
    public final Map<String, Boolean> deviceWifiMap = new HashMap<>();
    public final Map<String, String> deviceIdToName = new HashMap<>();
    /**
     * Tags whose filter bean reports an AI type; setNoDataFlag uses them to classify an empty
     * result.
     */
    public final Set<String> aiEventTags = new HashSet<>();

    /**
     * Subscription of the latest message query, used by disposeRequest.
     */
    public Disposable disposable = null;

    /**
     * Clears the old filter state, then queries filters by the device uuid.
     */
    public final void loadMessageFilters() {
        eventFilterBeans.clear();
        allEventTags.clear();
        String uuid = deviceItem.uuid;

        TGLog.i(LOG_TAG, "[getMessageFilter] params = " + uuid);

        DeviceMessageQuery.queryFilters(uuid)
                .subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<RxResponse<List<AlertMessageFilterBean>>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(RxResponse<List<AlertMessageFilterBean>> rxResponse) {
                if (rxResponse.isSuccess) {
                    if (!isActivityAlive()) {
                        return;
                    }
                    List<AlertMessageFilterBean> dataList = rxResponse.content;
                    TGLog.i(LOG_TAG, "[getMessageFilter] onSuccess ...");
                    List<String> tagStrings = new ArrayList<>();
                    // n filters give arrays of length n+1; for example, 3 filters give length 4,
                    // with the "all" entry at 0 and the filters at 1 to 3.
                    if (dataList != null && dataList.size() > 0) {
                        // add "all" at first
                        eventNameArr = new String[dataList.size() + 1];
                        eventTagArr = new String[dataList.size() + 1];
                        eventNameArr[0] = safetyGetResources()
                                .getString(com.appbase.custom.R.string.message_filter_type_all);
                        eventTagArr[0] = "all";

                        aiEventTags.clear();

                        int i = 1;
                        for (AlertMessageFilterBean filterBean : dataList) {
                            if (filterBean.isAiType()) {
                                aiEventTags.add(filterBean.getTag());
                            }

                            TGLog.i(LOG_TAG, "[getMessageFilter] onSuccess get "
                                    + filterBean.getTag() + " ==> " + filterBean.getTag_name()
                                    + " | " + filterBean.getTag_type());

                            tagStrings.add(filterBean.getTag());

                            eventNameArr[i] = filterBean.getTag_name();
                            eventTagArr[i] = filterBean.getTag();

                            i++;
                        }
                        TGLog.i(LOG_TAG, "[getMessageFilter] onSuccess aiTypeFilters " + aiEventTags);
                        TGLog.i(LOG_TAG, "[getMessageFilter] onSuccess tagStrings " + tagStrings);
                        TGLog.i(LOG_TAG, "[getMessageFilter] onSuccess eventNameArr " + eventNameArr);
                        TGLog.i(LOG_TAG, "[getMessageFilter] onSuccess eventTagArr " + eventTagArr);

                        // Every tag from the response maps to an index, so the result is 0..n and
                        // every filter becomes a bean.
                        List<Integer> finalSelect = tagsToIndices(tagStrings);

                        updateEventFilters(finalSelect);

                        loadMessages();
                    } else {
                        TGLog.i(LOG_TAG, "[getMessageFilter] onSuccess EMPTY");
                        // With no filters, no message query is made; the spinner stops and the
                        // empty-state check runs.
                        recyclerView.setPullLoadMoreCompleted();
                        setNoDataFlag(true);
                    }
                } else {
                    if (!isActivityAlive()) {
                        return;
                    }
                    TGLog.i(LOG_TAG, "[getMessageFilter] onError = " + rxResponse.errorMsg);
                    // Shows the server's error text in a toast.
                    TGToast.showToast("Error on request filter: errorCode = " + rxResponse.errorMsg);
                    recyclerView.setPullLoadMoreCompleted();
                    firstLoad = false;
                }

            }

            @Override
            public void onError(Throwable e) {
                TGLog.i(LOG_TAG, "[getMessageFilter] onError : " + e.getMessage());
                if (!isActivityAlive()) {
                    return;
                }
                recyclerView.setPullLoadMoreCompleted();
                firstLoad = false;
            }

            @Override
            public void onComplete() {
            }
        });


    }

    /**
     * Builds the request from the current device ids and event tags and replaces messageItems with
     * the result.
     */
    public final void loadMessages() {

        Map<String, String> jsonParamsMap = new HashMap<>();
        //添加selectedDeviceIds 筛选设备.未添加或n为全选;
        if (selectedDeviceIds != null && selectedDeviceIds.size() > 0) {
            // Strips the list's brackets: ids [12, 34] become "12, 34".
            jsonParamsMap.put("device_id", selectedDeviceIds.toString().replace("]", "").replace("[", ""));
        }

        String today = DateUtil.getTodayDate();
        TGLog.i(LOG_TAG, "[getMessage] today = " + today);


        // Local midnight today in seconds, minus six days, so the query covers today plus the six
        // days before it. Example: a midnight of 1,700,000,000 gives a start of 1,699,481,600.
        long startTime = DateUtil.get2MillisYMDHHMMSS(today + " 00:00:00") / 1000;
        startTime -= 6 * 24 * 60 * 60;

        long endTime = System.currentTimeMillis() / 1000;

        jsonParamsMap.put("start_timestamp", String.valueOf(startTime));
        jsonParamsMap.put("end_timestamp", String.valueOf(endTime));
        // Always the first page of at most 20 items.
        jsonParamsMap.put("page", "1");
        jsonParamsMap.put("limit", "20");

        // The JSON round trip turns the string map into a JSONObject, which can then hold the tag
        // list as a value.
        JSONObject params = JSON.parseObject(JSON.toJSONString(jsonParamsMap));
        List<String> filter = new ArrayList<>();
        // Sends the selected tags when there are any; otherwise it sends every non-"all" tag.
        if (selectedEventTags != null && selectedEventTags.size() > 0) {
            filter.addAll(selectedEventTags);
        } else {
            filter.addAll(allEventTags);
        }
        params.put("message_type", filter);

        TGLog.i(LOG_TAG, "[getMessage] params = " + params);
        DeviceMessageQuery.queryMessages(params)
                .subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<RxResponse<MessageDataBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Stored so disposeRequest and onDestroy can cancel this query.
                disposable = d;
            }

            @Override
            public void onNext(RxResponse<MessageDataBean> rxResponse) {
                // Stops the spinner first, for both success and failure.
                recyclerView.setPullLoadMoreCompleted();
                if (rxResponse != null && rxResponse.isSuccess) {
                    MessageDataBean messageDataBean = rxResponse.content;

                    // Clearing before appending replaces the list rather than extending it.
                    messageItems.clear();

                    appendMessages(messageDataBean.getItems());

                    if (messageItems.size() > 0) {
                        setNoDataFlag(false);
                    } else {
                        setNoDataFlag(true);
                    }

                    messageAdapter.notifyDataSetChanged();
                } else {
                    // On failure the existing list is left as it was and the error text is shown.
                    TGLog.i(LOG_TAG, "[getMessage] onFailed : " + rxResponse.errorMsg);
                    showToast(rxResponse.errorMsg);
                }

                firstLoad = false;
            }

            @Override
            public void onError(Throwable e) {
                TGLog.i(LOG_TAG, "[getMessage] onError : " + e.getMessage());
                recyclerView.setPullLoadMoreCompleted();
                showToast(e.getMessage());
                firstLoad = false;
            }

            @Override
            public void onComplete() {
            }
        });

    }

    /**
     * Starts a new header whenever the first 11 characters of start_time differ from the previous
     * item's, compared case-insensitively. Example: keys A, A, B give rows [header A, item, item,
     * header B, item]. lastDate starts empty on each call, so the first non-null item always gets
     * a header; null items are skipped.
     */
    public final void appendMessages(List<MessageDataBean.ItemsBean> items) {
        String lastDate = "";
        for (MessageDataBean.ItemsBean itemsBean : items) {
            if (itemsBean == null) {
                continue;
            }

            String tempDate;
            if (StringUtils.isEmpty(lastDate)) {
                lastDate = itemsBean.getStart_time().substring(0, 11);

                MessageDataBean.ItemsBean dateItem = new MessageDataBean.ItemsBean();
                dateItem.setMessage(lastDate);
                dateItem.setDataType(2);

                messageItems.add(dateItem);
                messageItems.add(itemsBean);
            } else {
                tempDate = itemsBean.getStart_time().substring(0, 11);

                if (StringUtils.equalsIgnoreCase(tempDate, lastDate)) {
                    messageItems.add(itemsBean);
                } else {
                    MessageDataBean.ItemsBean dateItem = new MessageDataBean.ItemsBean();
                    dateItem.setMessage(tempDate);
                    dateItem.setDataType(2);

                    messageItems.add(dateItem);
                    messageItems.add(itemsBean);

                    lastDate = tempDate;
                }
            }
        }
    }

    /**
     * Returns an empty list if the arrays are unusable. Otherwise index 0 ("all") is always
     * included, each known tag is mapped to its first position, unknown tags are dropped, and the
     * result is deduplicated and sorted. Example: eventTagArr [all,a,b,c] with tags [c,a,x,a]
     * gives [0,1,3].
     */
    public final List<Integer> tagsToIndices(List<String> tagList) {
        if (eventTagArr == null || eventNameArr == null) {
            return new ArrayList<>();
        }

        if (eventTagArr.length != eventNameArr.length) {
            return new ArrayList<>();
        }

        if (eventNameArr.length < 1) {
            return new ArrayList<>();
        }

        List<String> curTypeList = Arrays.asList(eventTagArr);
        List<Integer> finalSelect = new ArrayList<>();

        // ALL
        finalSelect.add(0);

        for (String f : tagList) {
            int index = curTypeList.indexOf(f);

            if (index != -1) {
                finalSelect.add(index);
            }
        }

        // 去重
        finalSelect = new ArrayList<>(new HashSet<>(finalSelect));
        Collections.sort(finalSelect);

        return finalSelect;
    }

    /**
     * 更新服务状态
     */
    public final void updateServiceStatuses(DeviceItem deviceItem) {
        // The parameter shadows the field, but the wxvoip support check reads the field. With no
        // status beans the views keep their layout state and hasService is left untouched. Types
        // that DeviceHelper cannot map, and any type other than WXVOIP or VIP, are skipped.
        List<ServiceStatusBean> serviceStatusBeans = deviceItem.serviceStatusBeans;
        if (serviceStatusBeans == null || serviceStatusBeans.size() == 0) {
            return;
        }
        for (ServiceStatusBean bean : serviceStatusBeans) {
            DeviceHelper.UIServiceType uiServiceType = DeviceHelper.getServiceType(deviceItem, bean.getType());
            if (uiServiceType == null) {
                continue;
            }
            if (uiServiceType == DeviceHelper.UIServiceType.WXVOIP && this.deviceItem.support_wxvoip) {
                updateWechatStatus(bean);
            } else if (uiServiceType == DeviceHelper.UIServiceType.VIP) {
                // VIP
                updateVipStatus(bean);
            }
        }
    }

    /**
     * Active states (normal, trial, about to expire) hide the status text; expired and
     * not-activated states show their label; any other state leaves the view unchanged. The click
     * handler is set in every case.
     */
    public final void updateWechatStatus(ServiceStatusBean bean) {
        if (bean.isAboutToExpire() || bean.isNormal() || bean.isInTrial()) {
            wechatStatusView.showServiceStatus(false);
        } else if (bean.isExpired()) {
            //微信视频 到期
            wechatStatusView.setServiceStatus(ResourcesUtil.getString(com.appbase.custom.R.string.service_expired));
        } else if (bean.isNonactivated()) {
            //微信未开启
            wechatStatusView.setServiceStatus(ResourcesUtil.getString(com.appbase.custom.R.string.service_not_enabled));
        }

        wechatStatusView.setOnClickListener(v -> DeviceHelper.onServiceAiClick(getContext(), deviceItem));
    }

    /**
     * hasService is reset to false first, so only an active state leaves it true; when there are
     * several VIP beans, the last one decides.
     */
    public final void updateVipStatus(ServiceStatusBean bean) {
        cloudStatusView.setHasService(false);
        if (bean.isAboutToExpire() || bean.isNormal() || bean.isInTrial()) {
            cloudStatusView.showServiceStatus(false);
            cloudStatusView.setHasService(true);
        } else if (bean.isExpired()) {
            //VIP 到期
            cloudStatusView.setServiceStatus(ResourcesUtil.getString(com.appbase.custom.R.string.service_expired));
        } else if (bean.isNonactivated()) {
            //VIP 未开启
            cloudStatusView.setServiceStatus(ResourcesUtil.getString(com.appbase.custom.R.string.service_not_enabled));
        }

        cloudStatusView.setOnClickListener(this::onServiceStatusClick);
    }

    /**
     * The "ext_message_device_enable" extra is set to false. The event device list is republished
     * as a CopyOnWriteArrayList under the same global key that initView reads.
     */
    public final void openMessageActivity() {
        Intent messageIntent = new Intent(getActivity(), MessageActivity.class);
        messageIntent.putExtra("ext_message_device", deviceItem);
        messageIntent.putExtra("ext_message_device_enable", false);

        List<DeviceItem> deviceItems = new CopyOnWriteArrayList<>();
        deviceItems.addAll(eventDevices);

        TGApplicationBase.getInstance().putOrReplaceGlobalObjectT("ext_event_devices", deviceItems);

        getActivity().startActivity(messageIntent);
    }

    /**
     * Data present shows the list. With an empty result, it stops at the first tag in scope that
     * is not an AI tag, and then at the first selected device not mapped to TRUE in deviceWifiMap.
     * Only when every tag is AI and every selected device is Wi-Fi does it build the name list and
     * cancel the request.
     */
    public final void setNoDataFlag(boolean isEmpty) {
        TGLog.i(LOG_TAG, "decideToShowWitch: noData = " + isEmpty);

        if (!isEmpty) {
            // data present, show the list
            showListDelayed();
            return;
        }

        // empty data, check again

        ArrayList<String> tempEventTypes = new ArrayList<>();

        if (selectedEventTags == null || selectedEventTags.size() <= 0) {
            tempEventTypes.addAll(allEventTags);
        } else {
            tempEventTypes.addAll(selectedEventTags);
        }

        for (String eventType : tempEventTypes) {
            // found a non-ai type event, just return
            if (!aiEventTags.contains(eventType)) {
                TGLog.i(LOG_TAG, "decideToShowWitch: found not ai type event = "
                        + eventType + " , just show empty view");
                return;
            }
        }

        // all event types are ai types

        ArrayList<String> tempDeviceFilters = new ArrayList<>();

        if (selectedDeviceIds == null || selectedDeviceIds.size() <= 0) {
            // ignore
        } else {
            tempDeviceFilters.addAll(selectedDeviceIds);
        }

        TGLog.i(LOG_TAG, "decideToShowWitch: tempDeviceFilters = " + tempDeviceFilters);
        TGLog.i(LOG_TAG, "decideToShowWitch: isWifiDeviceMap = " + deviceWifiMap);

        if (tempDeviceFilters.size() > 0) {
            // check whether it is Wifi or not, just return at the first time.
            for (String deviceFilterId : tempDeviceFilters) {
                // A missing entry counts as not Wi-Fi; for example, an id absent from
                // deviceWifiMap returns here.
                if (!Boolean.TRUE.equals(deviceWifiMap.get(deviceFilterId))) {
                    TGLog.i(LOG_TAG, "decideToShowWitch: found not Wifi device = "
                            + deviceFilterId + " , just show empty view");
                    return;
                }
            }
        }

        List<String> aiNameList = new ArrayList<>();
        for (String deviceId : tempDeviceFilters) {
            aiNameList.add(deviceIdToName.get(deviceId));
        }

        // cancel all request
        disposeRequest();
    }

    /**
     * Cancels the live query and clears the reference; further calls do nothing, and any Throwable
     * is swallowed.
     */
    public final void disposeRequest() {
        try {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
            disposable = null;
        } catch (Throwable ignore) {
        }
    }

    /**
     * The visibility change is posted so it runs on the view's next pass, and is skipped once the
     * activity is gone.
     */
    public final void showListDelayed() {

        if (!isActivityAlive()) {
            return;
        }
        //noinspection ConstantConditions
        if (null != recyclerView) {
            recyclerView.post(this::showRecyclerView);
        }
    }

    public final void showRecyclerView() {
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Looks up the saved filter by device id, using 0 when there is no device. It splits the
     * stored text on commas, trims each tag, and keeps only tags present in allEventTags. Example:
     * "a, x ,b" with allEventTags [a,b] gives [a,b]. An empty result becomes [all], and the final
     * selection is backed up to lastFilterTags.
     */
    public final void loadSavedFilter() {
        selectedFilterTags.clear();
        lastFilterTags.clear();
        if (messageFilterBox != null) {
            long id = deviceItem != null ? deviceItem.id : 0;
            messageFilter = messageFilterBox.query().equal(MessageFilter_.deviceId, id).build().findFirst();

            if (messageFilter != null) {

                // selectedEventTags is cleared only when a saved record exists; otherwise it keeps
                // its previous tags.
                selectedEventTags.clear();

                if (!TextUtils.isEmpty(messageFilter.filter)) {
                    String[] tags = messageFilter.filter.split(",");

                    for (String f : tags) {
                        f = f.trim();
                        if (allEventTags.contains(f)) {
                            selectedFilterTags.add(f);

                            // add to really use
                            selectedEventTags.add(f);
                        }
                    }
                }
            }

            // Reached only when the box exists; without a box both selection lists stay empty.
            if (selectedFilterTags.size() == 0) {
                selectedFilterTags.add("all");
            }
        }

        // backup
        lastFilterTags.addAll(selectedFilterTags);
    }

    /**
     * Last saved filter record found for this device; null if none exists.
     */
    public MessageFilter messageFilter;
    /**
     * Set in initView from the message module; when it is null, loadSavedFilter skips the lookup.
     */
    public Box<MessageFilter> messageFilterBox;
}
