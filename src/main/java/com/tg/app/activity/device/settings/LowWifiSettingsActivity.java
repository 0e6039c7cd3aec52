/*
 * Lets the user change a camera's recording settings (record mode, record stream or resolution,
 * maximum wake time) and sends each change to the device over IO control commands. onCreate
 * resolves the camera and its stored feature record from the intent's settings. initView then
 * builds the three list adapters and initData fills them. Every user choice first updates a
 * pending "select" value and the list check mark. The device's reply, delivered through
 * receiveIOCtrlData, either commits the pending value into deviceSettingsInfo and the "last"
 * fields or rolls the UI back to the "last" value. A disconnect also rolls all three selections
 * back.
 */
package com.tg.app.activity.device.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.appbase.custom.R;
import com.appbase.custom.base.SettingData;
import com.zaldefen.view.SettingItemTextView;
import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.TGDevice;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.adapter.SettingAdapter;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.helper.CameraBottomSheetDialogHelper;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.view.wheelview.WheelView;
import com.tg.app.widget.BottomDialog;
import com.tg.app.widget.BottomSheetListDialog;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.bean.DeviceFeature;
import com.tg.data.bean.DeviceFeatureObjectBox;
import com.tg.data.bean.DeviceFeature_;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.media.OnICameraListener;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares the pending/confirmed field pairs between the click handlers, which set them, and the IO
 * control and connection callbacks, which commit or restore them. The two dialog-driven choices,
 * videoModeIndex and timesSelection, only change local views and are never sent to the device.
 */
public class LowWifiSettingsActivity extends DeviceSettingsBaseActivity implements OnICameraListener {
    public SettingAdapter limpidAdapter;
    public SettingAdapter timesAdapter;
    public SettingAdapter modeAdapter;
    public DeviceSettingsInfo deviceSettingsInfo;
    public String hourValue, minuteValue;
    /**
     * Backing lists for the three adapters; each SettingData flag is 1 for the checked row and 0
     * otherwise, kept single-choice by setSingleSelection.
     */
    public final ArrayList<SettingData> modeList = new ArrayList<>();
    public final ArrayList<SettingData> timesList = new ArrayList<>();
    public final ArrayList<SettingData> limpidList = new ArrayList<>();
    /**
     * The select* fields hold the value just requested from the device and the last* fields hold
     * the value to fall back to if the request fails or the camera disconnects.
     */
    public int selectRecordType = 0;
    public int lastRecordType = 0;
    public byte selectRecordStream = 0;                                // 目前录像流
    public byte lastRecordStream = 0;
    /**
     * Wake time in the units the device uses; only 20, 40, 60 and 0 map to a row in timesList.
     */
    public int selectWakeMaxTime = 20;
    public int lastWakeMaxTime = 20;
    public DeviceFeature deviceFeature;
    public TextView startTimeView;
    public TextView endTimeView;
    public BottomDialog timeDialog;
    public Camera camera;
    /**
     * Created lazily by getBottomSheetDialog and reused by both bottom-sheet pickers.
     */
    protected BottomSheetListDialog bottomSheetListDialog;
    public SettingItemTextView laboratoryItem, videoModeOtherItem;
    /**
     * Chosen through showVideoModeDialog; it decides which of the two wake-time layouts is visible
     * and which sheet item is pre-checked.
     */
    public int videoModeIndex = 0; // 0 标准模式，1 自定义模式

    /**
     * Local choice from the custom-mode sheet, defaulting to 20 so it matches the text_times_1
     * label set in initView.
     */
    public int timesSelection = 20;

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    public void onSetupFailed() {

    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.tg.app.R.layout.activity_low_wifi_settings);
        hideActionBar();
        // May be null; every later method that reads deviceSettingsInfo is either guarded by
        // hasDeviceInfo or reached only after data was loaded.
        deviceSettingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");

        // The camera and feature lookups both use the device uuid, and both stay null when no
        // settings were passed.
        camera = deviceSettingsInfo == null ? null : CameraHub.getInstance().getCamera(deviceSettingsInfo.uuid);
        deviceFeature = deviceSettingsInfo == null ? null : DeviceFeatureObjectBox.queryDeviceFeature(deviceSettingsInfo.uuid);
        if (camera != null) {
            camera.registerICameraListener(this);
            // A connection is started here only if the camera is not already connected, so replies
            // to later setting commands can arrive.
            if (camera.isNotConnected() && hasDeviceInfo()) {
                camera.connect();
            }
        }

        // initView must run first because it creates the adapters that initData fills and
        // notifies.
        initView();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The listener is removed while paused and added back in onResume, so IO control replies
        // and state changes are handled only while the screen is in the foreground.
        if (camera != null) {
            camera.unregisterICameraListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (camera != null) {
            camera.registerICameraListener(this);
        }
    }

    @Override
    public void initView() {
        backClickEvent();
        modifyToolBar(R.string.settings_video);
        findViewById(com.tg.app.R.id.tv_video_times).setOnClickListener(this::showSdcardTimesInfo);
        findViewById(com.tg.app.R.id.tv_video_limpid).setOnClickListener(this::showLimpidInfo);
        modeAdapter = new SettingAdapter(modeList, this);
        timesAdapter = new SettingAdapter(timesList, this);
        limpidAdapter = new SettingAdapter(limpidList, this);

        modeAdapter.setCustomText(true);
        modeAdapter.setItemTextSize(14);
        modeAdapter.setMarkTextSize(10);
        timesAdapter.setCustomText(true);
        timesAdapter.setItemTextSize(14);
        timesAdapter.setMarkTextSize(10);
        limpidAdapter.setCustomText(true);
        limpidAdapter.setItemTextSize(14);
        limpidAdapter.setMarkTextSize(10);

        ListView modeListView = findViewById(com.tg.app.R.id.settings_list_mode);
        modeListView.setAdapter(modeAdapter);
        // Car devices have a single fixed record mode, so their mode list gets no click listener.
        if (hasDeviceInfo() && !deviceSettingsInfo.isCar) {
            modeListView.setOnItemClickListener((parent, view, position, id) -> onModeItemClick(parent, view, position, id));
        }

        // Battery devices show the wake-time section instead of the record-mode section; every
        // other device shows the record-mode section.
        if (hasDeviceInfo() && DeviceTypeHelper.isBatteryDevice(deviceSettingsInfo.device_type)) {
            findViewById(com.tg.app.R.id.rl_video_mode).setVisibility(View.GONE);
        } else {
            findViewById(com.tg.app.R.id.rl_video_times).setVisibility(View.GONE);
        }

        ListView timesListView = findViewById(com.tg.app.R.id.settings_list_times);
        timesListView.setAdapter(timesAdapter);
        timesListView.setOnItemClickListener((parent, view, position, id) -> onTimesItemClick(parent, view, position, id));

        ListView limpidListView = findViewById(com.tg.app.R.id.settings_list_limpid);
        limpidListView.setAdapter(limpidAdapter);
        limpidListView.setOnItemClickListener((parent, view, position, id) -> onLimpidItemClick(parent, view, position, id));

        // The stream (limpid) section is hidden for car devices, and also when the stored feature
        // for this camera uid has recordConf set to false.
        if (hasDeviceInfo() && deviceSettingsInfo.isCar) {
            findViewById(com.tg.app.R.id.rl_video_limpid).setVisibility(View.GONE);
        } else {
            Box<DeviceFeature> featureBox = DeviceFeatureObjectBox.getDeviceFeature();
            if (camera != null) {
                DeviceFeature deviceFeature = featureBox.query(DeviceFeature_.uuid.equal(camera.uid))
                        .build().findFirst();
                if (deviceFeature != null && !deviceFeature.recordConf) {
                    findViewById(com.tg.app.R.id.rl_video_limpid).setVisibility(View.GONE);
                }
            }

        }

        //无设备信息时显示无SD卡布局
        if (!hasDeviceInfo()) {
            findViewById(com.tg.app.R.id.nosdcardlayout).setVisibility(View.VISIBLE);
            findViewById(com.tg.app.R.id.rl_video_mode).setVisibility(View.GONE);
            findViewById(com.tg.app.R.id.rl_video_times).setVisibility(View.GONE);
            findViewById(com.tg.app.R.id.rl_video_limpid).setVisibility(View.GONE);
        }

        laboratoryItem = findViewById(com.tg.app.R.id.rl_settings_laboratory);
        laboratoryItem.setOnClickListener(this::onVideoModeClick);
        videoModeOtherItem = findViewById(com.tg.app.R.id.rl_settings_video_mode_other);
        videoModeOtherItem.setOnClickListener(this::onVideoModeOtherClick);
        // Starts with the 20 label so it agrees with the default timesSelection value.
        videoModeOtherItem.setContent(getResources().getString(R.string.text_times_1));

        startTimeView = findViewById(com.tg.app.R.id.txt_start_time);
        endTimeView = findViewById(com.tg.app.R.id.txt_end_time);
        // Both time fields open the same picker; the picker writes back into whichever view opened
        // it.
        startTimeView.setOnClickListener(this::onStartTimeClick);
        endTimeView.setOnClickListener(this::onEndTimeClick);
    }

    //数据初始化
    private void initData() {
        // Nothing is added without device info, so the lists stay empty and the adapters show no
        // rows.
        if (hasDeviceInfo()) {
            // 录像模式选项
            SettingData modeData1 = new SettingData(getString(R.string.text_mode_1), getString(R.string.text_submode_1), 0);
            SettingData modeData2 = new SettingData(getString(R.string.text_mode_2), getString(R.string.text_submode_2), 0);
            SettingData modeData3 = new SettingData(getString(R.string.text_mode_close), getString(R.string.text_submode_close), 0);
            modeList.add(modeData1);
            selectRecordType = deviceSettingsInfo.recordType;
            lastRecordType = deviceSettingsInfo.recordType;
            //车灯只有一项录像模式
            if (deviceSettingsInfo.isCar) {
                // A car gets only the first mode row, which is always checked.
                modeData1.setFlag(1);
            } else {
                modeList.add(modeData2);
                modeList.add(modeData3);
                // Rows are ordered from recordType 2 down to 0, so the row index is 2 -
                // recordType; for example recordType 0 (recording off) checks row 2.
                setSingleSelection(modeList, 2 - selectRecordType);
            }
            modeAdapter.notifyDataSetChanged();

            SettingData timesData1 = new SettingData(getString(R.string.text_times_1), null, 0);
            SettingData timesData2 = new SettingData(getString(R.string.text_times_2), null, 0);
            SettingData timesData3 = new SettingData(getString(R.string.text_times_3), null, 0);
            SettingData timesData4 = new SettingData(getString(R.string.text_times_off), "", 0);
            timesList.add(timesData1);
            timesList.add(timesData2);
            timesList.add(timesData3);
            timesList.add(timesData4);
            selectWakeMaxTime = deviceSettingsInfo.max_awake_time;
            lastWakeMaxTime = deviceSettingsInfo.max_awake_time;
            // Values other than 20, 40, 60 or 0 leave every wake-time row unchecked.
            if (selectWakeMaxTime == 20) {
                timesData1.setFlag(1);
            } else if (selectWakeMaxTime == 40) {
                timesData2.setFlag(1);
            } else if (selectWakeMaxTime == 60) {
                timesData3.setFlag(1);
            } else if (selectWakeMaxTime == 0) {
                timesData4.setFlag(1);
            }
            timesAdapter.notifyDataSetChanged();

            selectRecordStream = deviceSettingsInfo.recordStream;
            List<String> resolutions = DeviceFeatureHelper.getResolution(deviceFeature);
            // Sets both the pending and the confirmed stream from the device value in one
            // assignment.
            lastRecordStream = selectRecordStream = deviceSettingsInfo.recordStream;
            for (int i = 0; i < resolutions.size(); i++) {
                String item = resolutions.get(i);
                // A resolution's list index is used as its stream number, so the row whose index
                // equals recordStream is checked.
                SettingData data = new SettingData(item, i == deviceSettingsInfo.recordStream ? 1 : 0);
                limpidList.add(data);
            }
            limpidAdapter.notifyDataSetChanged();
        }
    }

    private boolean hasDeviceInfo() {
        return deviceSettingsInfo != null;
    }

    @Override
    public void receiveIOCtrlData(int ioType, byte[] data) {
        switch (ioType) {
            case Camera.IOTYPE_SET_COMMAND_RESP:
                // The response payload starts with the command type in its first four bytes and
                // the result code in the next four, both little-endian.
                int type = Packet.byteArrayToInt_Little(data, 0);
                int result = Packet.byteArrayToInt_Little(data, 4);    // 0:成功
                // 1066 is the command sent by setMaxAwakeTime, so only wake-time replies are
                // handled in this branch.
                if (type == 1066) {
                    TGLog.d("TG_", "deviceSettingsInfo.deviceStatus========= result = " + result);
                    if (result == 0) {
                        // The callback is posted to the UI thread because the handler changes
                        // views and adapters.
                        runOnUiThread(() -> onWakeTimeSetSuccess());
                    } else {
                        // 最大唤醒时间设置失败
                        TGThreadPool.executeOnUiThread(() -> onWakeTimeSetFailed());
                    }
                }
                break;
            // 785 is the reply to the 784 video-mode command sent by setVideoMode and
            // setVideoStream, and byte 3 of the payload carries its status.
            case 785:
                int returnType = data[3];
                TGLog.d("TG_", "type" + ioType + ", result = " + returnType);
                // The sending indicator is cleared before the branch, so it is cleared on both
                // success and failure.
                completeSend();
                if (returnType == 0)  // 设置成功
                {
                    runOnUiThread(() -> applyRecordSettings());
                } else {
                    TGThreadPool.executeOnUiThread(() -> onVideoModeFailed());
                }
                break;
        }
    }

    private void applyRecordSettings() {
        // A successful 784 reply confirms both fields, because one request carries record type and
        // stream together; the settings are then broadcast with the new values.
        deviceSettingsInfo.recordType = selectRecordType;
        deviceSettingsInfo.recordStream = selectRecordStream;
        lastRecordType = selectRecordType;
        lastRecordStream = selectRecordStream;
        sendUpdateSettingBroadcast(deviceSettingsInfo);
    }

    private void onVideoModeFailed() {
        TGToast.showToast(R.string.setting_fail);
        // Both values are reverted, since the failed request included the record type and the
        // stream.
        updateRecordTypeSelection(lastRecordType);
        updateRecordStreamSelection(lastRecordStream);
    }

    private void onWakeTimeSetSuccess() {
        // Commits the pending wake time into the shared settings and the confirmed field, then
        // broadcasts the updated settings.
        completeSend();
        deviceSettingsInfo.max_awake_time = selectWakeMaxTime;
        lastWakeMaxTime = selectWakeMaxTime;
        sendUpdateSettingBroadcast(deviceSettingsInfo);
    }

    private void onWakeTimeSetFailed() {
        completeSend();
        TGToast.showToast(R.string.setting_fail);
        // Restores the check mark to the wake time that was confirmed before the request.
        updateWakeTimeSelection(lastWakeMaxTime);
    }


    @Override
    public void receiveUpdateConnectStates(int connStates) {
        TGLog.d("TG_", "===mDeviceSettingsInfo.deviceStatus = " + connStates);
        // Any pending, unconfirmed choice is discarded on disconnect by restoring all three lists
        // to their confirmed values on the UI thread.
        if (connStates == Camera.STATE_DISCONNECTED) {
            TGThreadPool.executeOnUiThread(() -> restoreSelections());
        }
    }

    private void restoreSelections() {
        updateRecordTypeSelection(lastRecordType);
        updateRecordStreamSelection(lastRecordStream);
        updateWakeTimeSelection(lastWakeMaxTime);
    }

    //设置最大唤醒时间
    public void setMaxAwakeTime(int maxAwakeTime) {
        // When the device is not reachable, a toast is shown and no state or list is changed.
        if (!TGDevice.getInstance().isNetwork(camera)) {
            TGToast.showToast(R.string.txt_network_anomaly);
            return;
        }
        // The current selection is saved as the rollback value before the new one is applied. For
        // example, with 20 selected and 40 clicked, last becomes 20, select becomes 40, and 40 is
        // sent.
        lastWakeMaxTime = selectWakeMaxTime;
        updateWakeTimeSelection(maxAwakeTime);
        // updateWakeTimeSelection must run before this line, because the payload is built from
        // selectWakeMaxTime.
        byte[] bytes = AVIOCTRLDEFs.SMsgAVIoctrlGetMaxAwakeTimeReq.parseContent(selectWakeMaxTime);
        camera.sendIOCtrl(1066, bytes);
    }

    /**
     * 视频模式设置
     *
     * @param position 录像模式
     */
    public void setVideoMode(int position) {
        if (!TGDevice.getInstance().isNetwork(camera)) {
            TGToast.showToast(R.string.txt_network_anomaly);
            return;
        }
        // Same pattern as setMaxAwakeTime: save the rollback value, update the check mark and
        // pending type, then send.
        lastRecordType = selectRecordType;
        updateRecordTypeSelection(position);
        // The request carries the current pending stream together with the new type, so the device
        // receives both settings.
        byte[] bytes = AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(0, selectRecordType, selectRecordStream);
        camera.sendIOCtrl(784, bytes);
    }

    //设置清晰度
    public void setVideoStream(byte stream) {
        if (!TGDevice.getInstance().isNetwork(camera)) {
            TGToast.showToast(R.string.txt_network_anomaly);
            return;
        }
        // A stream change uses the same 784 request as a mode change, this time with the new
        // stream and the current pending type.
        lastRecordStream = selectRecordStream;
        updateRecordStreamSelection(stream);
        byte[] bytes = AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(0, selectRecordType, selectRecordStream);
        camera.sendIOCtrl(784, bytes);
    }

    protected BottomSheetListDialog getBottomSheetDialog() {
        // The dialog is built once, can be cancelled by touching outside it, and is reused by
        // later sheets.
        if (bottomSheetListDialog == null) {
            bottomSheetListDialog = new BottomSheetListDialog(this);
            bottomSheetListDialog.setCanceledOnTouchOutside(true);
            bottomSheetListDialog.setCancelable(true);
        }
        return bottomSheetListDialog;
    }

    private void showWakeTimesDialog() {
        List<BottomSheetListDialog.BottomSheetItem> itemList = new ArrayList<>();
        // Item ids 10 to 12 are decoded by onTimesSelected into 20, 40 and 60, and the item
        // matching timesSelection is pre-checked.
        BottomSheetListDialog.BottomSheetItem times1 = new BottomSheetListDialog.BottomSheetItem(10,
                0, getResources().getString(R.string.text_times_1), true, timesSelection == 20);
        itemList.add(times1);
        BottomSheetListDialog.BottomSheetItem times2 = new BottomSheetListDialog.BottomSheetItem(11,
                0, getResources().getString(R.string.text_times_2), true, timesSelection == 40);
        itemList.add(times2);
        BottomSheetListDialog.BottomSheetItem times3 = new BottomSheetListDialog.BottomSheetItem(12,
                0, getResources().getString(R.string.text_times_3), true, timesSelection == 60);
        itemList.add(times3);

        CameraBottomSheetDialogHelper.showSettingsBottomSheet(getBottomSheetDialog(), itemList,
                (itemId, itemTitle, mode) -> onTimesSelected(itemId, itemTitle, mode));
    }

    private void showVideoModeDialog() {
        List<BottomSheetListDialog.BottomSheetItem> itemList = new ArrayList<>();
        // Item id 8 is standard mode and 9 is custom mode, decoded by onModeSelected; the item for
        // the current videoModeIndex is pre-checked.
        BottomSheetListDialog.BottomSheetItem item1 = new BottomSheetListDialog.BottomSheetItem(8,
                0, getResources().getString(R.string.txt_standard_mode), true, videoModeIndex == 0);
        itemList.add(item1);
        BottomSheetListDialog.BottomSheetItem item2 = new BottomSheetListDialog.BottomSheetItem(9,
                0, getResources().getString(R.string.txt_custom_mode), true, videoModeIndex == 1);
        itemList.add(item2);

        CameraBottomSheetDialogHelper.showSettingsBottomSheet(getBottomSheetDialog(), itemList,
                (itemId, itemTitle, mode) -> onModeSelected(itemId, itemTitle, mode));
    }

    private void showLimpidInfo(View view) {
        showInfoDialog(getString(R.string.text_video_limpid), getString(R.string.text_dlaglog_content1));
    }

    private void showSdcardTimesInfo(View view) {
        showInfoDialog(getString(R.string.text_sdcard_video_times), getString(R.string.text_dlaglog_content2));
    }

    private void showInfoDialog(String title, String content) {
        new TGAlertDialog(this).builder().setTitle(title).setMessage(content).setPositiveButton(R.string.sure, null).show();
    }

    //选取录制视频模式
    private void onModeItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reverses the row order set in initData: row 0 sends recordType 2, row 1 sends 1, and row
        // 2 sends 0 to turn recording off.
        switch (position) {
            case 0:
                setVideoMode(2);
                break;
            case 1:
                setVideoMode(1);
                break;
            case 2: // 关闭录像
                setVideoMode(0);
                break;
            default:
                break;
        }
    }

    //选取最大唤醒时间
    private void onTimesItemClick(AdapterView<?> parent, View view, int position, long id) {
        // startSendui runs only when the device is online, because setMaxAwakeTime returns early
        // when the device is offline.
        if (TGDevice.getInstance().isNetwork(camera)) {
            startSendui();
        }
        // Rows map to wake times 20, 40, 60 and 0 in the same order that initData added them.
        switch (position) {
            case 0:
                setMaxAwakeTime(20);
                break;
            case 1:
                setMaxAwakeTime(40);
                break;
            case 2:
                setMaxAwakeTime(60);
                break;
            case 3:
                setMaxAwakeTime(0);
                break;
            default:
                break;
        }
    }

    private void onVideoModeOtherClick(View view) {
        showWakeTimesDialog();
    }

    private void onTimesSelected(int itemId, String itemTitle, int mode) {
        // Unknown ids keep the previous timesSelection, but the label below is still set to the
        // tapped title.
        switch (itemId) {
            case 10:
                timesSelection = 20;
                break;
            case 11:
                timesSelection = 40;
                break;
            case 12:
                timesSelection = 60;
                break;
            default:
                break;
        }

        videoModeOtherItem.setContent(itemTitle);
    }

    public void onVideoModeClick(View view) {
        showVideoModeDialog();
    }

    private void onModeSelected(int itemId, String itemTitle, int mode) {
        // Standard mode shows the rl_video_times section and hides the custom section and its
        // wake-time item; custom mode does the opposite.
        laboratoryItem.setContent(itemTitle);
        switch (itemId) {
            case 8:
                videoModeIndex = 0;
                findViewById(com.tg.app.R.id.rl_video_times).setVisibility(View.VISIBLE);
                findViewById(com.tg.app.R.id.rl_video_times2).setVisibility(View.GONE);
                videoModeOtherItem.setVisibility(View.GONE);
                break;
            case 9:
                videoModeIndex = 1;
                findViewById(com.tg.app.R.id.rl_video_times2).setVisibility(View.VISIBLE);
                findViewById(com.tg.app.R.id.rl_video_times).setVisibility(View.GONE);
                videoModeOtherItem.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    //选取清晰度
    private void onLimpidItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (TGDevice.getInstance().isNetwork(camera)) {
            startSendui();
        }
        // The row index is passed directly as the stream number, matching the index-to-stream
        // mapping used when initData built limpidList.
        setVideoStream((byte) position);
    }

    public void onStartTimeClick(View view) {
        showTimePicker(startTimeView, ResourcesUtil.getString(R.string.settings_area_alarm_plan_time_start));
    }

    public void onEndTimeClick(View view) {
        showTimePicker(endTimeView, ResourcesUtil.getString(R.string.settings_area_alarm_plan_time_end));
    }

    private void showTimePicker(TextView view, String title) {
        // The field text must have the form HH:MM with numeric parts, for example "08:30"; empty
        // text or text without a colon opens no picker.
        String old = view.getText().toString();
        if (TextUtils.isEmpty(old) || !old.contains(":")) {
            return;
        }
        String[] strings = old.split(":");

        View inflateView = LayoutInflater.from(this).inflate(com.tg.app.R.layout.dialog_whee_time, null);
        WheelView dialogWeekTimeHour = inflateView.findViewById(com.tg.app.R.id.dialog_week_time_hour);
        TextView titleView = inflateView.findViewById(com.tg.app.R.id.tv_temperaturehumidity_title);
        titleView.setText(title);
        WheelView dialogWeekTimeMinute = inflateView.findViewById(com.tg.app.R.id.dialog_week_time_minute);
        List<String> hourList = new ArrayList<>();
        List<String> minuteList = new ArrayList<>();
        // The hours are 00 to 23 and the minutes are 00 to 59, zero-padded so that a value's list
        // index equals its number.
        for (int i = 0; i < 24; i++) {
            hourList.add(String.format("%02d", i));
        }
        for (int i = 0; i < 60; i++) {
            minuteList.add(String.format("%02d", i));
        }
        hourValue = strings[0];
        minuteValue = strings[1];
        // The numeric value is used as the starting index; "08:30" starts the hour wheel at index
        // 8 and the minute wheel at index 30.
        dialogWeekTimeHour.setItems(hourList, Integer.valueOf(hourValue));
        dialogWeekTimeMinute.setItems(minuteList, Integer.valueOf(minuteValue));
        // The wheels write into the shared hourValue and minuteValue fields, which onTimeSubmit
        // reads.
        dialogWeekTimeHour.setOnItemSelectedListener((index, value) -> onHourSelected(index, value));
        dialogWeekTimeMinute.setOnItemSelectedListener((index, value) -> onMinuteSelected(index, value));
        inflateView.findViewById(com.tg.app.R.id.dialog_week_time_cancle).setOnClickListener(v -> onTimeCancel(v));
        inflateView.findViewById(com.tg.app.R.id.dialog_week_time_submit).setOnClickListener(v -> onTimeSubmit(view, v));
        // A new dialog is created and shown only when none is currently showing.
        if (timeDialog == null || !timeDialog.isShowing()) {
            timeDialog = new BottomDialog(this, com.tg.app.R.style.ActionSheetDialogStyle);
            timeDialog.setContentView(inflateView);
            timeDialog.show();
        }
    }

    private void onTimeCancel(View v) {
        if (timeDialog != null) {
            timeDialog.dismiss();
        }
    }

    private void onTimeSubmit(TextView view, View v) {
        if (timeDialog != null) {
            timeDialog.dismiss();
        }

        // Joins the values last chosen on the wheels into "HH:MM", for example "07" and "05" give
        // "07:05".
        String valueStr = String.format("%s:%s", hourValue, minuteValue);
        DateUtil.getSecondDayHHMM(valueStr);
        // The text goes to whichever field opened the picker, found by comparing references with
        // startTimeView.
        if (view == startTimeView) {
            DateUtil.getSecondDayHHMM(endTimeView.getText().toString());
            startTimeView.setText(valueStr);
        } else {
            DateUtil.getSecondDayHHMM(startTimeView.getText().toString());
            endTimeView.setText(valueStr);
        }
    }

    private void onHourSelected(int index, String value) {
        hourValue = value;
    }

    private void onMinuteSelected(int index, String value) {
        minuteValue = value;
    }

    private void updateWakeTimeSelection(int wakeMaxTime) {
        // The pending value is set first, then exactly one row is checked; a value outside 20, 40,
        // 60 and 0 leaves the previous flags unchanged.
        selectWakeMaxTime = wakeMaxTime;
        TGLog.d("TG_", "lastSelectWakeMaxTime" + wakeMaxTime + ", mSelectWakeMaxTime = " + selectWakeMaxTime);
        if (selectWakeMaxTime == 20) {
            setSingleSelection(timesList, 0);
        } else if (selectWakeMaxTime == 40) {
            setSingleSelection(timesList, 1);
        } else if (selectWakeMaxTime == 60) {
            setSingleSelection(timesList, 2);
        } else if (selectWakeMaxTime == 0) {
            setSingleSelection(timesList, 3);
        }
        timesAdapter.notifyDataSetChanged();
    }

    private void updateRecordTypeSelection(int recordType) {
        selectRecordType = recordType;
        TGLog.d("TG_", "lastSelectRecordType" + recordType + ", mSelectRecordType = " + selectRecordType);
        // Uses the same 2 - recordType row mapping as initData.
        setSingleSelection(modeList, 2 - selectRecordType);
        modeAdapter.notifyDataSetChanged();
    }

    private void updateRecordStreamSelection(byte recordStream) {
        selectRecordStream = recordStream;
        TGLog.d("TG_", "lastSelectRecordStream" + recordStream + ", mSelectRecordStream = " + selectRecordStream);
        // Stream number and row index are the same value, so the stream is used directly as the
        // position.
        setSingleSelection(limpidList, selectRecordStream);
        limpidAdapter.notifyDataSetChanged();
    }

    //将指定位置设为选中，其余取消选中
    private void setSingleSelection(ArrayList<SettingData> list, int position) {
        // A position outside the list range clears every flag; for example position 5 on the
        // four-row times list leaves no row checked.
        for (int i = 0; i < list.size(); i++) {
            if (i == position) {
                list.get(i).setFlag(1);
            } else {
                list.get(i).setFlag(0);
            }
        }
    }
}
