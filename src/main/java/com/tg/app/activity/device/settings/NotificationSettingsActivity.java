/*
 * Shows and edits one device's push notification settings: per-event switches, a master switch, a
 * push interval and a quiet-hours summary. On creation it reads the device from the intent and
 * shows any locally cached push configuration at once. It then fetches the current configuration
 * from the server through DeviceMessageQuery, and fetches it again on later resumes. Each edit
 * goes through applyNotificationSettings, which collects the enabled tags, refreshes the views and
 * posts the whole configuration with saveNotifySettings. notifyData is the shared state behind
 * every view, and the system notification permission decides whether the settings are shown or
 * replaced by a prompt to enable it.
 */
package com.tg.app.activity.device.settings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.appbase.custom.R;
import com.appbase.custom.base.DefenceBean;
import com.appbase.custom.base.SettingData;
import com.hjq.permissions.XXPermissions;
import com.zaldefen.view.BottomFullDialog;
import com.zaldefen.view.SettingItemSwitchView;
import com.zaldefen.view.SettingItemTextView;
import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.base.toolkit.NetworkUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.core.backend.service.response.RxResponse;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.message.query.DeviceMessageQuery;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.adapter.NotificationSettingAdapter;
import com.tg.app.adapter.SettingAdapter;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.NotifyPermissionHelper;
import com.tg.app.view.OpenNotifyMessageView;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceFeature;
import com.tg.data.bean.DeviceFeatureObjectBox;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.helper.DeviceTypeStorage;
import com.tg.data.http.entity.ChangeNotifyBean;
import com.tg.data.http.entity.NotifyDataBean;
import com.tg.data.http.entity.NotifyItemBean;
import com.tg.data.http.entity.UndisturbedBean;
import com.tg.data.media.OnICameraListener;
import com.tg.message.msg.NotificationSetting;
import com.widget.TGListView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class NotificationSettingsActivity extends DeviceSettingsBaseActivity implements NotifyPermissionHelper.NotifyPermissionListener, OnICameraListener {
    public static final String logTag = "NotificationSettingsActivityTAG";
    public final boolean enableFlag = false;
    /**
     * One entry per interval name, in the same order as intervalValues; flag 1 marks the selected
     * row and 0 the others.
     */
    public final ArrayList<SettingData> settingDataList = new ArrayList<>();
    /**
     * Empty until initIntervals runs, so any indexOf before that returns -1.
     */
    public List<Integer> intervalValues = new ArrayList<>();
    /**
     * The interval the server has confirmed; it is restored when a save fails.
     */
    public int intervalIndex = 0;
    /**
     * The interval picked in the dialog and still waiting for the server; saveNotifySettings
     * copies it into intervalIndex only on success.
     */
    public int pendingIntervalIndex = 0;

    public boolean hasResumed = false;
    public SettingAdapter intervalAdapter;
    public TGListView intervalListView;
    public long deviceId;
    public DeviceItem deviceItem;
    public DeviceSettingsInfo settingsInfo;
    public DeviceFeature deviceFeature;
    public OpenNotifyMessageView openNotifyView;
    public LinearLayout notificationLayout;
    /**
     * Starts true so the settings stay hidden until checkNotifyPermission in initView reports the
     * real state.
     */
    public boolean notifyDenied = true;
    public NotifyDataBean notifyData;
    public String[] intervalNames;

    public static final String EXT_SERVER_AI_OPEN = "server_ai_open";
    public static final int FROM_DEVICE = 0;
    public static final int FROM_ACCOUNT = 1;
    public SettingItemSwitchView allMessageSwitch;
    public SettingItemTextView notificationSettingItem;
    public SettingItemTextView sensitivityItem;

    public final List<NotificationSetting> notificationSettings = new ArrayList<>();
    public NotificationSettingAdapter notificationAdapter;
    public Camera camera;

    // =============================
    // Intent
    // =============================
    private void getIntentData() {
        // Without the "from" extra the account path is taken, which leaves deviceId at 0 and
        // settingsInfo null.
        int from = getIntent().getIntExtra("from", FROM_ACCOUNT);
        deviceItem = getIntent().getParcelableExtra("ext_device_info");
        if (from == FROM_DEVICE) {
            settingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
            // deviceId comes only from settingsInfo; a missing parcel gives 0 plus an empty
            // DeviceSettingsInfo, so later isCar reads find an object.
            deviceId = settingsInfo == null ? 0 : settingsInfo.deviceID;
            if (settingsInfo == null) {
                settingsInfo = new DeviceSettingsInfo();
            }
            // setDeviceTitle looks up views, so it depends on onCreate calling setContentView
            // before getIntentData.
            setDeviceTitle();
        }
        if (deviceItem != null) {
            // The cached configuration lets the screen fill in before loadNotifyConfig gets the
            // server's answer.
            notifyData = DeviceTypeStorage.getRemotePushConfigure(this, deviceItem.uuid, NotifyDataBean.class);
        }
    }

    // =============================
    // Data init
    // =============================
    private void initData() {
        // Becomes true if any listed item is enabled, and then drives the master switch and the
        // visibility of everything below it.
        boolean anyOpen = false;
        if (notifyData != null) {
            // The list is cleared only when data exists; with null notifyData the old list is
            // pushed to the adapter again, anyOpen stays false and the settings collapse.
            notificationSettings.clear();
            for (NotifyItemBean notifyItemBean : notifyData.getItem()) {
                String tag = notifyItemBean.getTag();
                // Doorbell items stay out of the list but remain in notifyData, where
                // saveNotifySettings reads their status back.
                if (StringUtils.equalsIgnoreCase("doorbell", tag)) {
                    TGLog.i(logTag, "[get-server-notification] item.name = " + tag + ", ignore it");
                    continue;
                }
                // Sound is dropped only when the feature is known and lacks a microphone; with no
                // feature record it stays.
                if (StringUtils.equalsIgnoreCase("sound", tag) && deviceFeature != null && !deviceFeature.supportMicrophone) {
                    TGLog.i(logTag, "[get-server-notification] item.name = " + tag + ", ignore it because device not support mic");
                    continue;
                }
                if (StringUtils.equalsIgnoreCase("motion", tag) && DeviceItemHelper.isSimpleFeedDevice(deviceItem)) {
                    continue;
                }
                boolean isChecked = notifyItemBean.isStatus();
                TGLog.i(logTag, "[get-server-notification] item.name = " + tag + ", isCheck = " + isChecked);
                if (isChecked) {
                    anyOpen = true;
                }
                NotificationSetting setting = new NotificationSetting();
                setting.tag = tag;
                setting.enabled = isChecked;
                setting.mainLabel = notifyItemBean.getTag_name();
                setting.subLabel = "";
                notificationSettings.add(setting);
            }
        }

        notificationAdapter.update(notificationSettings);
        allMessageSwitch.setChecked(anyOpen);
        // Example: motion on and sound off makes anyOpen true, so the master switch turns on and
        // updateViewVisibility(false) shows the settings.
        updateViewVisibility(!allMessageSwitch.isChecked());
    }

    /**
     * Marks row index with 1 and every other row with 0; an index of -1 clears all marks. It also
     * hides the loading indicator.
     */
    private void setFlag(int index) {
        hideLoading();
        for (int i = 0; i < settingDataList.size(); i++) {
            settingDataList.get(i).setFlag(i == index ? 1 : 0);
        }
    }

    private void initIntervals() {
        // Values pair with the names by position, so index 2 maps 300 to the third string in
        // notification_intervals.
        intervalValues = Arrays.asList(60, 180, 300, 600, 1800);
        intervalNames = getResources().getStringArray(R.array.notification_intervals);
        for (String interval : intervalNames) {
            SettingData data = new SettingData(interval, 0);
            settingDataList.add(data);
        }
        intervalAdapter = new SettingAdapter(settingDataList, this);

        // Without a camera no fetch starts here and only the cached data shown in initView remains
        // until a later resume reloads it.
        if (camera == null) {
            return;
        }

        if (deviceItem != null) {
            loadNotifyConfig(deviceItem.uuid);
        }
    }

    // =============================
    // Init camera
    // =============================
    private void initCamera() {
        // Looked up first by the uuid extra, then by a basic device built from deviceItem.
        camera = CameraHub.getInstance().getCamera(getIntent().getStringExtra("camera_ext_uuid"));
        if (camera == null) {
            camera = CameraHub.getInstance().getCamera(DeviceItem.createBasicDevice(deviceItem));
        }
        if (camera != null) {
            camera.registerICameraListener(this);
            // deviceFeature feeds the microphone filter in initData and the tumble entry in
            // initView, so initCamera must run before initView.
            deviceFeature = DeviceFeatureObjectBox.queryDeviceFeature(camera.uid);
        }
        if (deviceFeature != null && deviceFeature.supportCapDefence) {
            CameraHelper.getDefenceAudio(camera);
        }
    }

    // =============================
    // UI init
    // =============================
    @Override
    public void initView() {
        openNotifyView = findViewById(com.tg.app.R.id.rel_notification_settings);
        notificationLayout = findViewById(com.tg.app.R.id.ll_nofification_settings);
        // Runs before the list is wired so notifyDenied is settled before initData calls
        // updateViewVisibility.
        checkNotifyPermission(false);

        TGListView listView = (TGListView) findViewById(com.tg.app.R.id.setting_list);
        notificationAdapter = new NotificationSettingAdapter(this);
        // Every row's switch change is routed through onSettingSwitchChanged to onSettingSwitched.
        notificationAdapter.setOnSwitchListener((isChecked, item, position, view) -> onSettingSwitchChanged(isChecked, item, position, view));

        listView.setAdapter(notificationAdapter);
        allMessageSwitch = (SettingItemSwitchView) findViewById(com.tg.app.R.id.rl_all_message_body);
        notificationSettingItem = (SettingItemTextView) findViewById(com.tg.app.R.id.rl_settings_notification_settings);
        sensitivityItem = (SettingItemTextView) findViewById(com.tg.app.R.id.rl_settings_sensitivity);
        allMessageSwitch.setSwitchOnClickListener(this::onAllMessageSwitchClick);
        notificationSettingItem.setOnClickListener(this::onNotificationSettingClick);
        openNotifyView.getButton().setOnClickListener(this::onOpenNotifyClick);
        setOpenHeaderText();
        sensitivityItem.setOnClickListener(this::onSensitivityClick);
        findViewById(com.tg.app.R.id.settings_tumble).setOnClickListener(this::onBackgroundPermissionClick);
        findViewById(com.tg.app.R.id.settings_tumble).setVisibility(DeviceFeatureHelper.isSupportTumble(deviceFeature) ? View.VISIBLE : View.GONE);

        hideLineView();
        // Here intervalValues is still empty: indexOf gives -1, both interval indexes become -1,
        // no row is marked, and the bounds check keeps the still-null intervalNames from being
        // read. The interval text is filled in when loadNotifyConfig answers.
        if (notifyData != null) {
            updateSensitivityText();
            applyNotifyData(notifyData);
        }
    }

    // =============================
    // Init activity
    // =============================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before setContentView installs the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        super.onCreate(savedInstanceState);
        setContentView(com.tg.app.R.layout.activity_notification_settings);
        // Order matters: layout first, then intent data, then the camera and its features, then
        // the views, and last the intervals, which start the server fetch.
        getIntentData();
        initCamera();
        initView();
        backClickEvent();
        initIntervals();
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNotifictaionDenied(List<String> deniedList) {
        // Denied: the prompt is shown, and the list, the advanced section and the master switch
        // are hidden.
        notifyDenied = true;
        openNotifyView.setVisibility(View.VISIBLE);
        notificationLayout.setVisibility(View.GONE);
        findViewById(com.tg.app.R.id.settings_advanced).setVisibility(View.GONE);
        findViewById(com.tg.app.R.id.rl_all_message_body).setVisibility(View.GONE);
    }

    @Override
    public void onNotifictaionGranted(List<String> grantedList, boolean allGranted) {
        notifyDenied = false;

        openNotifyView.setVisibility(View.GONE);
        notificationLayout.setVisibility(View.VISIBLE);
        // Lock-bell devices never show the advanced section, even with the permission granted.
        if (DeviceHelper.isLockBell(deviceItem)) {
            findViewById(com.tg.app.R.id.settings_advanced).setVisibility(View.GONE);
        } else {
            findViewById(com.tg.app.R.id.settings_advanced).setVisibility(View.VISIBLE);
        }
        findViewById(com.tg.app.R.id.rl_all_message_body).setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The camera listener is attached only while the screen is in the foreground; onResume
        // attaches it again.
        if (camera != null) {
            camera.unregisterICameraListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (camera != null) {
            camera.registerICameraListener(this);
        }

        // The first resume is skipped because onCreate already started a fetch. Later resumes, for
        // example on returning from NotifyMessageTimeSettingsActivity, reload so quiet-hours edits
        // made there appear.
        if (hasResumed) {
            if (deviceItem != null) {
                loadNotifyConfig(deviceItem.uuid);
            }
        }
        hasResumed = true;
    }

    @Override
    public void onSetupFailed() {
        // Ignore
    }

    @Override
    public void receiveUpdateConnectStates(int showType) {
        // Ignore
    }

    @Override
    public void receiveIOCtrlData(int sid, byte[] data) {
        // Only sid 811 with event mask 8 is acted on; the reply is parsed on the calling thread
        // and only the handling is posted to the UI thread.
        switch (sid) {
            case 811:
                DefenceBean defenceBeanS = CameraHelper.getDefencResp(data);
                TGLog.i(logTag, "MotionDetectionActivity defenceBean " + JSON.toJSONString(defenceBeanS));
                switch (defenceBeanS.getEventMask()) {
                    case 8:
                        runOnUiThread(() -> handleDefenceState(defenceBeanS));
                        break;
                }
                break;
        }
    }

    public static void handleDefenceState(DefenceBean defenceBeanS) {
        defenceBeanS.isClosed();
    }

    // =============================
    // UI handling
    // =============================
    public void showSettingWifiDialog() {
        // Inflated without a parent because BottomFullDialog hosts the view.
        @SuppressLint("InflateParams") View breachView = LayoutInflater.from(this).inflate(com.tg.app.R.layout.notify_time_list, null);
        intervalListView = breachView.findViewById(com.tg.app.R.id.interval_list);
        intervalListView.setAdapter(intervalAdapter);
        // The shared adapter keeps the marks from the last setFlag call, so the current interval
        // opens as selected.
        intervalAdapter.notifyDataSetChanged();

        BottomFullDialog dialog = new BottomFullDialog(this, breachView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // Without a camera the dialog still opens, but its rows do not react to taps.
        if (camera == null) {
            return;
        }

        intervalListView.setOnItemClickListener((parent, view, position, id) -> onIntervalItemClick(dialog, parent, view, position, id));
    }

    public final void onIntervalItemClick(BottomFullDialog dialog, AdapterView<?> parent, View view, int position, long id) {
        // Offline: the confirmed interval is marked again and the method returns before
        // dismissDialog, so the dialog stays open.
        if (!NetworkUtil.isNetworkConnected(TGApplicationBase.getApplication())) {
            showToast(R.string.txt_network_anomaly);
            setIntervalSelection(intervalIndex);
            return;
        }

        // List positions include header rows; with one header, a tap at position 3 gives index 2,
        // which is value 300.
        int index = position - intervalListView.getHeaderViewsCount();
        if (index < intervalValues.size()) {
            // The mark and the text change at once, before the server replies; intervalIndex
            // changes only when the save succeeds.
            setIntervalSelection(index);
            String content = intervalNames[index];
            notificationSettingItem.setContent(content);

            intervalAdapter.notifyDataSetChanged();

            // The request goes out only if notifyData and its push_params exist; otherwise the
            // choice stays local.
            applyIntervalChange(intervalValues.get(index));
        }

        dismissDialog(dialog);
    }

    public final void setIntervalSelection(int index) {
        // Moves the row mark and records the pending choice without touching the confirmed
        // intervalIndex.
        pendingIntervalIndex = index;
        setFlag(index);
    }

    private void applyNotifyData(NotifyDataBean data) {
        if (data == null) {
            return;
        }

        notifyData = data;

        // An interval missing from intervalValues gives -1, which clears every mark and leaves the
        // interval text as it was.
        int index = intervalValues.indexOf(data.getInterval());
        intervalIndex = index;
        pendingIntervalIndex = index;
        setFlag(index);

        if (index >= 0 && index < intervalNames.length) {
            String content = intervalNames[index];
            notificationSettingItem.setContent(content);
        }

        // The rebuild through initData comes last, after the interval state is set.
        initData();
    }

    @SuppressLint("SetTextI18n")
    public final void updateSensitivityText() {
        if (notifyData == null) {
            return;
        }

        UndisturbedBean undisturbedBean = notifyData.getUndisturbed();
        // Quiet hours read as closed when absent or when on_off is exactly "off"; a missing or any
        // other on_off value counts as on.
        if (undisturbedBean == null || (!StringUtils.isEmpty(undisturbedBean.getOn_off()) && undisturbedBean.getOn_off().equals("off"))) {
            sensitivityItem.setContent(R.string.settings_sensitivity_close);
            return;
        }

        // A range missing either bound also reads as closed.
        if (StringUtils.isEmpty(undisturbedBean.getEnd()) ||
                StringUtils.isEmpty(undisturbedBean.getStart())) {
            sensitivityItem.setContent(R.string.settings_sensitivity_close);
            return;
        }

        String start = undisturbedBean.getStart();
        String end = undisturbedBean.getEnd();

        // When the start converts to a larger value than the end, the range crosses midnight, so
        // the end is wrapped in txt_next_day_time before the two parts are joined with "-".
        if (DateUtil.getSecondDayHHMM(start) > DateUtil.getSecondDayHHMM(end)) {
            end = String.format(getString(R.string.txt_next_day_time), end);
        }
        String undisturb = start + "-" + end;
        sensitivityItem.setContent(undisturb);
    }

    public final void applyIntervalChange(int interval) {
        if (notifyData != null && notifyData.getPush_params() != null) {
            applyNotificationSettings(interval);
        }
    }

    private void dismissDialog(BottomFullDialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    // =============================
    // UI visibility & navigation
    // =============================
    public final void hideLineView() {
        // Posted to the UI thread; the settings layout follows notifyDenied once the divider is
        // hidden.
        TGThreadPool.executeOnUiThread(() -> {
            LinearLayout linearLayout = findViewById(com.tg.app.R.id.ll_nofification_settings);
            DeviceSettingHelper.hideLineViewOfLastItem(linearLayout, 2);
            notificationLayout.setVisibility(notifyDenied ? View.GONE : View.VISIBLE);
        });
    }

    private void onBackgroundPermissionClick(View view) {
        DeviceSettingHelper.doJump(this, 317, settingsInfo, deviceItem, ResourcesUtil.getString(R.string.background_permission_setting));
    }

    public final void setOpenHeaderText() {
        // Strips both ASCII and full-width question marks so the header reads as a label.
        String header = ResourcesUtil.getString(R.string.nofification_settings_open_header).replace("?", "").replace("？", "");
        allMessageSwitch.setText(header);
    }

    public final void setDeviceTitle() {
        RelativeLayout topView = findViewById(com.tg.app.R.id.topView);
        TextView device_name = topView.findViewById(com.tg.app.R.id.device_name);
        device_name.setText(R.string.new_notification);
    }

    private void onNotificationSettingClick(View view) {
        showSettingWifiDialog();
    }

    private void onOpenNotifyClick(View view) {
        checkNotifyPermission(true);
    }

    private void onSensitivityClick(View view) {
        // Passes deviceId and the current notifyData; edits made there come back through the
        // reload in onResume.
        Intent intent = new Intent(this, NotifyMessageTimeSettingsActivity.class);
        intent.putExtra("notify_device_id", deviceId);
        intent.putExtra("notify_time_object", notifyData);
        startActivity(intent);
    }

    private void onAllMessageSwitchClick(View view) {
        onAllMessageSwitched();
    }

    public final void onSettingSwitchChanged(boolean isChecked, NotificationSetting item, int position, SettingItemSwitchView switchView) {
        onSettingSwitched(isChecked, item, position, switchView);
    }

    /**
     * With false it only reads the current permission and applies the matching layout; with true
     * it asks through NotifyPermissionHelper, which reports back through onNotifictaionGranted or
     * onNotifictaionDenied.
     */
    public final void checkNotifyPermission(boolean requestIfNeeded) {
        if (!requestIfNeeded) {
            if (XXPermissions.isGranted(this, "android.permission.NOTIFICATION_SERVICE")) {
                onNotifictaionGranted(null, true);
            } else {
                onNotifictaionDenied(null);
            }
        } else {
            requestNotifyPermission();
        }
    }

    // =============================
    // Switches & settings
    // =============================
    public final void onSettingSwitched(boolean isChecked, NotificationSetting item, int position, SettingItemSwitchView toggle) {
        if (!NetworkUtil.isNetworkConnected(TGApplicationBase.getApplication())) {
            // Offline: the row is flipped back, and item.enabled and the server stay unchanged.
            toggle.setChecked(!toggle.isChecked());
            showToast(R.string.txt_network_anomaly);
            return;
        }

        item.enabled = isChecked;
        // Passing 0 keeps the stored interval, because saveNotifySettings replaces 0 with
        // notifyData's interval.
        applyNotificationSettings(0);
    }

    public final void onAllMessageSwitched() {
        if (!NetworkUtil.isNetworkConnected(TGApplicationBase.getApplication())) {
            // The click has already flipped the master switch, so flipping it again restores the
            // state it had before.
            allMessageSwitch.setChecked(!allMessageSwitch.isChecked());
            showToast(R.string.txt_network_anomaly);
            return;
        }

        for (NotificationSetting setting : notificationSettings) {
            // Every listed item follows the master switch; hidden doorbell items are handled
            // separately in saveNotifySettings.
            setting.enabled = allMessageSwitch.isChecked();
        }
        applyNotificationSettings(0);
    }

    // =============================
    // Settings update
    // =============================
    public final void updateViewVisibility(boolean allItemsClosed) {
        // When all items are off, only the master switch stays visible, set to off.
        if (allItemsClosed) {
            allMessageSwitch.setChecked(false);
            notificationLayout.setVisibility(View.GONE);
            findViewById(com.tg.app.R.id.settings_advanced).setVisibility(View.GONE);
            sensitivityItem.setVisibility(View.GONE);
            notificationSettingItem.setVisibility(View.GONE);
        } else {
            allMessageSwitch.setChecked(true);
            // Even with items on, the list and the advanced section stay hidden while the
            // permission is denied.
            notificationLayout.setVisibility(notifyDenied ? View.GONE : View.VISIBLE);
            if (!notifyDenied) {
                findViewById(com.tg.app.R.id.settings_advanced).setVisibility(View.VISIBLE);
            }

            // Car devices hide the quiet-hours entry. Lock-bell devices then hide both entries,
            // overriding this branch.
            if (settingsInfo != null && settingsInfo.isCar) {
                sensitivityItem.setVisibility(View.GONE);
                notificationSettingItem.setVisibility(View.VISIBLE);
            } else {
                sensitivityItem.setVisibility(View.VISIBLE);
                sensitivityItem.setVisibility(View.VISIBLE);
                notificationSettingItem.setVisibility(View.VISIBLE);
            }

            if (deviceItem != null && DeviceTypeHelper.isLockBell(deviceItem.device_type)) {
                sensitivityItem.setVisibility(View.GONE);
                notificationSettingItem.setVisibility(View.GONE);
            }
        }
    }

    public final void addIfChecked(List<String> settingLists, SettingItemSwitchView item, String name) {
        // Only a switch that exists, is checked and is visible adds its name.
        if (item != null && item.isChecked() && item.getVisibility() == View.VISIBLE) {
            settingLists.add(name);
        }
    }

    public final void requestNotifyPermission() {
        NotifyPermissionHelper.openNotifyPermission(this, this);
    }

    public final void loadNotifyConfig(String deviceUuid) {
        // On success the content is cached before it is used, so the next launch shows it at once;
        // null content is cached but not applied. A failed response or an error only shows a toast
        // and keeps the current views.
        DeviceMessageQuery.readSwitch(deviceUuid).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<RxResponse<NotifyDataBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(RxResponse<NotifyDataBean> response) {
                if (!response.isSuccess) {
                    showToast(R.string.setting_fail);
                    return;
                }

                NotifyDataBean data = response.content;
                // Relies on deviceItem being non-null, which every caller checks first.
                DeviceTypeStorage.saveRemotePushConfigure(NotificationSettingsActivity.this, NotificationSettingsActivity.this.deviceItem.uuid, data);

                if (data != null) {
                    NotificationSettingsActivity.this.notifyData = data;
                    NotificationSettingsActivity.this.updateSensitivityText();
                    NotificationSettingsActivity.this.applyNotifyData(data);
                }
            }

            @Override
            public void onError(Throwable e) {
                showToast(R.string.setting_fail);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public final void applyNotificationSettings(int interval) {
        // Collects the tags of enabled rows in list order. An empty list means everything is off,
        // and updateViewVisibility collapses the screen before the request is sent.
        List<String> settingLists = new ArrayList<>();
        for (NotificationSetting setting : notificationSettings) {
            if (setting.enabled) {
                settingLists.add(setting.tag);
            }
        }

        updateViewVisibility(settingLists.isEmpty());
        notificationAdapter.update(notificationSettings);
        saveNotifySettings(settingLists, interval);
    }

    public final void saveNotifySettings(List<String> settingLists, int interval) {
        HashMap<String, String> params = new HashMap<>();
        params.put("device_id", String.valueOf(deviceId));
        // Worked out before doorbell is appended, so is_push reflects only the listed rows.
        params.put("is_push", settingLists.isEmpty() ? "0" : "1");

        // Example: a row switch passes 0 with a stored interval of 300, so push_interval is "300";
        // the picker passes 600, which is sent and written into notifyData at once.
        if (notifyData != null && interval == 0) {
            interval = notifyData.getInterval();
        }
        params.put("push_interval", String.valueOf(interval));

        if (notifyData != null) {
            notifyData.setInterval(interval);
            notifyData.getPush_params();
        }

        if (notifyData != null) {
            for (NotifyItemBean listBean : notifyData.getItem()) {
                String name = listBean.getTag();
                boolean isItemChecked = listBean.isStatus();
                // A doorbell that was on stays on, because its item is not listed and would
                // otherwise be dropped.
                if ("doorbell".equals(name) && isItemChecked) {
                    settingLists.add("doorbell");
                }
            }
        }

        // The parameters are turned into a JSONObject so the tag list can be attached as an array,
        // for example device_id, is_push "1", push_interval "300" and push_params [motion,
        // doorbell].
        JSONObject object = JSON.parseObject(JSON.toJSONString(params));
        object.put("push_params", settingLists);
        if (notifyData != null && notifyData.getItem() != null) {
            TGLog.i(logTag, "[set-server-notification][update-local-bean] final settingLists = " + settingLists);
            for (NotifyItemBean itemBean : notifyData.getItem()) {
                TGLog.i(logTag, "[set-server-notification][update-local-bean] before update = " + itemBean);
            }
            TGLog.i(logTag, "[set-server-notification][update-local-bean] ---------------------------");
            for (NotifyItemBean itemBean : notifyData.getItem()) {
                // Local statuses are synced to what is sent: with [motion, doorbell], a sound item
                // becomes false and motion and doorbell become true.
                if (settingLists.contains(itemBean.getTag())) {
                    itemBean.setStatus(true);
                } else {
                    itemBean.setStatus(false);
                }
            }
            for (NotifyItemBean itemBean : notifyData.getItem()) {
                TGLog.i(logTag, "[set-server-notification][update-local-bean] after update = " + itemBean);
            }
        }

        if (notifyData != null) {
            object.put("undisturbed", JSON.parseObject(JSON.toJSONString(notifyData.getUndisturbed())));
        }
        TGLog.i(logTag, "[set-server-notification] object = " + object);
        // Cached before the request goes out; a successful reply caches it again with the server's
        // push_params.
        DeviceTypeStorage.saveRemotePushConfigure(this, deviceItem.uuid, notifyData);

        DeviceMessageQuery.updateSwitch(object).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<RxResponse<ChangeNotifyBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(RxResponse<ChangeNotifyBean> response) {
                if (response.isSuccess) {
                    // Success confirms the pending interval choice.
                    intervalIndex = pendingIntervalIndex;
                    ChangeNotifyBean content = response.content;
                    if (content != null && notifyData != null) {
                        notifyData.setPush_params(content.getPush_params());
                    }
                    DeviceTypeStorage.saveRemotePushConfigure(NotificationSettingsActivity.this, NotificationSettingsActivity.this.deviceItem.uuid, notifyData);
                } else {
                    showToast(R.string.setting_fail);
                    // On failure the row mark returns to the confirmed interval.
                    setIntervalSelection(intervalIndex);
                }
            }

            @Override
            public void onError(Throwable e) {
                showToast(R.string.setting_fail);
                setIntervalSelection(intervalIndex);
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
