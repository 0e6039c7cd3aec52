/*
 * Shows and edits a camera's parking-monitor settings: an on/off switch, a sensitivity level, a
 * number of work hours and a time-lapse recording mode with an interval in seconds. Values are
 * first loaded from preferences, then refreshed from the camera through IO control queries once it
 * is connected, and written back to preferences in onDestroy. Replies arrive in receiveIOCtrlData,
 * which parses little-endian ints and posts view updates to the UI thread. Edits are applied to
 * the fields and views before the camera answers; the set-command reply either copies them into
 * the saved* fields or restores the previous values. Whenever the switch is set from code, its
 * listener is detached first so that no switch command is sent.
 */
package com.tg.app.activity.device.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import androidx.annotation.StringRes;

import com.appbase.custom.base.SettingData;
import com.zaldefen.view.BottomFullDialog;
import com.zaldefen.view.SettingItemSwitchView;
import com.zaldefen.view.SettingItemTextView;
import com.zaldefen.view.SettingItemTextViewEx;
import com.zaldefen.view.TGBottomFullDialog;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.TGDevice;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.adapter.SettingAdapter;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.app.camera.TciCmdParking;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.bean.DeviceFeature;
import com.tg.data.bean.DeviceFeatureObjectBox;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.media.OnICameraListener;
import com.widget.TGListView;

import java.util.ArrayList;

/**
 * 汽车停车监控
 *
 */
public class CarParkingSettingsActivity extends DeviceSettingsBaseActivity implements OnICameraListener {

    public static final String TAG = "CarParkingSettingsActivity";
    public static final String FLAG_KEY = "flag_val";
    public static final String SWITCH_KEY = "switch_val";
    public static final String SENSITIVITY_KEY = "sensitivity_val";
    public static final String WORK_TIME_KEY = "work_time_val";
    public static final String LAPSE_STATUS_KEY = "lapseStatus_val";     //缩时录影模式
    public static final String INTERVAL_KEY = "interval_val";     //缩时录影模式
    public Camera camera;
    /**
     * Chooses which rows are shown while the switch is on: 1 shows sensitivity, 2 shows work hours
     * and 3 shows both.
     */
    public int flag;
    public int enabled = 0;
    /**
     * prevSwitch and switchTarget hold the last accepted switch value and the value just sent, so
     * a failed switch command can be rolled back.
     */
    public int prevSwitch = 0;

    public int switchTarget = 0;
    public int sensitivity;
    /**
     * The saved* fields hold the last values the camera reported or accepted, and are restored
     * when a set command fails.
     */
    public int savedSensitivity;
    public int workTimes;
    public int savedWorkTimes;
    public DeviceFeature deviceFeature;

    public SettingItemSwitchView timeLapseSwitch;
    public SettingItemTextView sensitivityView;
    public SettingItemTextView workTimesView;

    public int lapseStatus = 0;
    public int savedLapseStatus = 0;
    public int interval = 1;
    public int savedInterval = 1;
    public SettingItemTextView compactVideoView;
    public BottomFullDialog dialog;
    public TGListView listView;
    public SettingAdapter adapter;
    public DeviceSettingHelper.DeviceSettingsBroadcastReceiver receiver;
    public DeviceSettingsInfo deviceSettingsInfo;


    private void initData() {
        // Cached values let the screen show something before the camera answers. The interval
        // defaults to 1 while every other value defaults to 0.
        flag = PreferenceUtil.getInt(TGApplicationBase.getApplicationContext(), FLAG_KEY, 0);
        enabled = PreferenceUtil.getInt(TGApplicationBase.getApplicationContext(), SWITCH_KEY, 0);
        workTimes = PreferenceUtil.getInt(TGApplicationBase.getApplicationContext(), WORK_TIME_KEY, 0);
        sensitivity = PreferenceUtil.getInt(TGApplicationBase.getApplicationContext(), SENSITIVITY_KEY, 0);
        lapseStatus = PreferenceUtil.getInt(TGApplicationBase.getApplicationContext(), LAPSE_STATUS_KEY, 0);
        interval = PreferenceUtil.getInt(TGApplicationBase.getApplicationContext(), INTERVAL_KEY, 1);
    }

    private void registerReceiver() {
        receiver = DeviceSettingHelper.registerReceiver(this, (context, intent) -> {
            CarParkingSettingsActivity.this.onSettingsBroadcast(context, intent);
        });
    }

    @Override
    public void initView() {
        timeLapseSwitch = findViewById(R.id.time_lapse);
        workTimesView = findViewById(R.id.motion_parking_times);
        compactVideoView = findViewById(R.id.motion_dparking_compactvideo);
        sensitivityView = findViewById(R.id.motion_parking_sensitivity);
        // initView reads the fields, so it must run after initData.
        timeLapseSwitch.setChecked(enabled == 1);
        // Passing false only sets visibility and sends no switch command while the screen is being
        // built.
        updateVisibility(enabled == 1, false);
        updateSensitivityText(sensitivity);
        updateWorkTimesText(workTimes);
        compactVideoView.setContent(getCompactVideoText(lapseStatus, interval));
        workTimesView.setOnClickListener(v -> {
            onWorkTimesClick(v);
        });
        compactVideoView.setOnClickListener(v -> {
            onCompactVideoClick(v);
        });
        sensitivityView.setOnClickListener(v -> {
            onSensitivityClick(v);
        });
        timeLapseSwitch.setOnCheckedChangeListener(checkedListener);
    }

    private void onCompactVideoClick(View v) {
        showCompactVideoDialog(lapseStatus, interval);
    }

    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        setContentView(R.layout.activity_car_parking_detection);
        // The camera is looked up by the uuid extra and may be null; every request method checks
        // for that before sending.
        String uuid = getIntent().getStringExtra("camera_ext_uuid");
        camera = CameraHub.getInstance().getCamera(uuid);
        deviceSettingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        if (deviceSettingsInfo != null) {
            // Without settings info, deviceFeature stays null and the time-lapse row stays hidden.
            deviceFeature = DeviceFeatureObjectBox.queryDeviceFeature(deviceSettingsInfo.uuid);
        }
        initData();
        initView();
        backClickEvent();
        registerReceiver();
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    public final void onSettingsBroadcast(Context context, Intent intent) {
        String action = intent.getAction();
        if ("Intent_action_device_settings".equals(action)) {
            DeviceSettingsInfo info = intent.getParcelableExtra("settings_ext_device_info");
            if (info != null) {
                // The received info replaces the current one but keeps the local id when there is one.
                if (this.deviceSettingsInfo != null) {
                    info.id = this.deviceSettingsInfo.id;
                }
                this.deviceSettingsInfo = info;
                DeviceSettingHelper.updateSettings(null, info);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Persists the current in-memory values so that the next initData shows them before the
        // camera replies.
        saveSettings();
        unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (camera != null) {
            camera.registerICameraListener(this);
            // When the camera is not connected, the three queries are sent later from
            // receiveUpdateConnectStates, once the state is STATE_CONNECTED.
            if (camera.isNotConnected()) {
                camera.connect();
            } else {
                requestSwitchState();
                requestParkingConfig();
                CameraHelper.getTimelapseRecordModeReq(camera);
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (camera != null) {
            // Unregistering here stops camera replies from reaching this screen while it is
            // paused.
            camera.unregisterICameraListener(this);
        }

    }

    @Override
    public void receiveIOCtrlData(int type, byte[] data) {
        // parking monitor switch state
        if (type == 1159) {
            // The switch value is the little-endian int at offset 0; 1 means on.
            enabled = Packet.byteArrayToInt_Little(data, 0);
            TGLog.d(TAG, "enabled = " + enabled);
            TGThreadPool.executeOnUiThread(() -> {
                updateSwitchState();
            });

        // parking configuration: flag, sensitivity, work times
        } else if (type == 871) {
            // Offset 4 holds flag, offset 8 sensitivity and offset 12 work hours. These values
            // also become the saved values used for rollback.
            flag = Packet.byteArrayToInt_Little(data, 4);
            sensitivity = Packet.byteArrayToInt_Little(data, 8);
            workTimes = Packet.byteArrayToInt_Little(data, 12);
            savedSensitivity = sensitivity;
            savedWorkTimes = workTimes;
            TGLog.d("CarEmergencySensitivity", "get resp scene = " + flag);
            TGThreadPool.executeOnUiThread(() -> {
                refreshViews();
            });
        } else if (type == 1077) {
            int state = Packet.byteArrayToInt_Little(data, 4);
            TGLog.d("CarEmergencySensitivity", "get resp scene = " + state);
            // Only when the int at offset 4 is 1 is the switch value at offset 0 taken as both the
            // accepted and the pending switch value.
            if (state == 1) {
                prevSwitch = switchTarget = Packet.byteArrayToInt_Little(data, 0);
            }


        // result of a set command
        } else if (type == Camera.IOTYPE_SET_COMMAND_RESP) {

            int command = CameraHelper.getSetCommand(data);
            int result = CameraHelper.getSetCommandResult(data);
            // completeSend runs before the command is known, so it runs for every set-command
            // reply.
            completeSend();
            // Switch command: result 0 accepts the target. Any other result sets enabled to the
            // opposite of the target and re-syncs the switch. For example, a failed attempt to
            // turn on (target 1) leaves enabled 0 and the switch unchecked.
            if (command == 1156) {
                if (result == 0) {
                    prevSwitch = switchTarget;
                } else {
                    enabled = switchTarget == 1 ? 0 : 1;
                    switchTarget = prevSwitch;
                    TGThreadPool.executeOnUiThread(() -> {
                        updateSwitchState();
                    });
                }

            } else if (command == CameraHelper.TCI_CMD_SET_TIMELAPSE_MODE) {
                TGLog.d("CarEmergencySensitivity", "get resp scene = ");
                // A non-zero result restores the last accepted mode and interval. A zero result
                // makes the current ones the accepted values. Either way the row text is
                // refreshed.
                if (result != 0) {
                    lapseStatus = savedLapseStatus;
                    interval = savedInterval;
                } else {
                    savedLapseStatus = lapseStatus;
                    savedInterval = interval;
                }
                TGThreadPool.executeOnUiThread(() -> {
                    compactVideoView.setContent(getCompactVideoText(lapseStatus, interval));
                });
            } else if (command == 868) {
                // Parking settings command: on failure the previous sensitivity and work hours
                // come back, with a toast and refreshed row texts.
                if (result != 0) {

                    sensitivity = savedSensitivity;
                    workTimes = savedWorkTimes;
                    TGThreadPool.executeOnUiThread(() -> {
                        TGToast.showToast(com.appbase.custom.R.string.device_name_changed_failure);
                        updateSensitivityText(sensitivity);
                        updateWorkTimesText(workTimes);
                    });
                } else {
                    savedSensitivity = sensitivity;
                    savedWorkTimes = workTimes;
                }

            }
        // time-lapse record mode: status and interval
        } else if (type == 791) {
            // Mode is read at offset 8 and interval in seconds at offset 12, and both are taken as
            // accepted values.
            int mode = Packet.byteArrayToInt_Little(data, 8);
            int time = Packet.byteArrayToInt_Little(data, 12);
            lapseStatus = mode;
            savedLapseStatus = mode;
            interval = time;
            savedInterval = time;
            // A reply of mode 0 with interval 0 keeps the interval field at 1, while the row text
            // still uses the raw reply values.
            if (mode == 0 && time == 0) {
                interval = 1;
            }
            TGThreadPool.executeOnUiThread(() -> {
                compactVideoView.setContent(getCompactVideoText(mode, time));
            });
        }
    }

    @Override
    public void receiveUpdateConnectStates(int state) {
        if (state == Camera.STATE_CONNECTED) {
            requestSwitchState();
            requestParkingConfig();
            CameraHelper.getTimelapseRecordModeReq(camera);
        }
    }

    /**
     * When visible is false, every row is hidden. When it is true, flag decides the sensitivity
     * and work-hours rows, for example flag 2 shows only work hours. The time-lapse row also needs
     * a device feature that supports time lapse. isSetStatus true additionally sends the switch
     * value, 1 or 0.
     */
    public final void updateVisibility(boolean visible, boolean isSetStatus) {
        sensitivityView.setVisibility(visible ? ((flag == 1 || flag == 3) ? View.VISIBLE : View.GONE) : View.GONE);
        workTimesView.setVisibility(visible ? ((flag == 2 || flag == 3) ? View.VISIBLE : View.GONE) : View.GONE);
        if (deviceFeature != null && deviceFeature.supportTimeLapse) {
            compactVideoView.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else {
            compactVideoView.setVisibility(View.GONE);
        }
        if (isSetStatus) {
            applySwitch(visible ? 1 : 0);
        }
    }

    private void onSensitivityClick(View v) {
        showSensitivityDialog(sensitivity);
    }

    /**
     * Without a network, the switch and rows go back to the opposite of the requested state with
     * the listener detached, so the revert sends nothing; prevSwitch and switchTarget are left
     * unchanged. Otherwise the pending target is recorded before command 1156 is sent.
     */
    public final void applySwitch(int isChecked) {
        if (!TGDevice.getInstance().isNetwork(camera)) {
            TGToast.showToast(com.appbase.custom.R.string.txt_network_anomaly);
            updateVisibility(isChecked != 1, false);
            timeLapseSwitch.setOnCheckedChangeListener(null);
            timeLapseSwitch.setChecked(isChecked != 1);
            timeLapseSwitch.setOnCheckedChangeListener(checkedListener);
            return;
        }
        prevSwitch = switchTarget;
        switchTarget = isChecked;
        timeLapseSwitch.setOnCheckedChangeListener(checkedListener);
        sendSwitchCommand(isChecked);
    }




    private void onWorkTimesClick(View v) {
        showSettingWorkTimesDialog(workTimes);
    }

    @Override
    public void onSetupFailed() {

    }

    public void showCompactVideoDialog(int isOpen, int status) {
        // Passing 0 and 0 makes createDialogView leave the title and mark unset for the time-lapse
        // dialog.
        View dialogView = createDialogView(0, 0);
        ArrayList<SettingData> data = getCompactVideoData(isOpen, status);
        showDialog(data, dialogView);
        dialogView.findViewById(R.id.dialog_week_time_submit).setOnClickListener(v -> {
            onCompactVideoSubmit(v);
        });
    }

    public void showSensitivityDialog(int enable) {
        View dialogView = createDialogView(com.appbase.custom.R.string.device_car_parking_sensitivity, com.appbase.custom.R.string.motion_detection_mark);
        ArrayList<SettingData> data = getSensitivityData(enable);
        showDialog(data, dialogView);
        dialogView.findViewById(R.id.dialog_week_time_submit).setOnClickListener(v -> {
            onSensitivitySubmit(v);
        });
    }

    public void showSettingWorkTimesDialog(int leave) {
        View dialogView = createDialogView(com.appbase.custom.R.string.device_car_parking_times, com.appbase.custom.R.string.device_parking_times_desc);
        ArrayList<SettingData> data = getWorkTimesData(leave);
        showDialog(data, dialogView);
        dialogView.findViewById(R.id.dialog_week_time_submit).setOnClickListener(v -> {
            onWorkTimesSubmit(v);
        });
    }

    /**
     * listView must already be the list inflated by createDialogView for this dialog, so each
     * show*Dialog creates its view before calling this. Item clicks are wired only when a camera
     * exists.
     */
    public final void showDialog(ArrayList<SettingData> data, View dialogView) {
        adapter = new SettingAdapter(data, this);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        dialog = new TGBottomFullDialog(CarParkingSettingsActivity.this, dialogView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialogView.findViewById(R.id.dialog_week_time_cancle).setOnClickListener(v -> {
            onDialogCancel(v);
        });
        if (camera != null) {
            listView.setOnItemClickListener((parent, view, position, id) -> {
                onDialogItemClick(parent, view, position, id);
            });
        }
    }

    /**
     * Mode 0 gives the close text. Any other mode gives the interval followed by the seconds
     * string, e.g. (1, 2) gives "2" plus that string.
     */
    public final String getCompactVideoText(int isOpen, int status) {
        String str;
        if (isOpen == 0) {
            str = ResourcesUtil.getString(com.appbase.custom.R.string.text_mode_close);
        } else {
            str = status + ResourcesUtil.getString(com.appbase.custom.R.string.second);
        }
        return str;
    }

    /**
     * Rows are close, 1 s, 2 s and 3 s, and a row whose SettingData value is 1 is the selected
     * one. With mode 1, the row index equals the interval in seconds, which onCompactVideoSubmit
     * relies on.
     */
    public final ArrayList<SettingData> getCompactVideoData(int isOpen, int status) {
        SettingData cancleMode = new SettingData(ResourcesUtil.getString(com.appbase.custom.R.string.text_mode_close), isOpen == 0 ? 1 : 0);
        SettingData onemode = new SettingData("1" + ResourcesUtil.getString(com.appbase.custom.R.string.second), (isOpen == 1 && status == 1) ? 1 : 0);
        SettingData twomode = new SettingData("2" + ResourcesUtil.getString(com.appbase.custom.R.string.second), (isOpen == 1 && status == 2) ? 1 : 0);
        SettingData threemode = new SettingData("3" + ResourcesUtil.getString(com.appbase.custom.R.string.second), (isOpen == 1 && status == 3) ? 1 : 0);
        ArrayList<SettingData> data = new ArrayList<>();
        data.add(cancleMode);
        data.add(onemode);
        data.add(twomode);
        data.add(threemode);
        return data;
    }

    /**
     * Rows are ordered close, high, middle, low, while the values are 0 close, 1 low, 2 middle and
     * 3 high. onSensitivitySubmit maps the row index back to these values.
     */
    public final ArrayList<SettingData> getSensitivityData(int sensitive) {
        SettingData cancleMode = new SettingData(ResourcesUtil.getString(com.appbase.custom.R.string.text_mode_close), sensitive == 0 ? 1 : 0);
        SettingData heightMode = new SettingData(ResourcesUtil.getString(com.appbase.custom.R.string.motion_detection_high), sensitive == 3 ? 1 : 0);
        SettingData middleMode = new SettingData(ResourcesUtil.getString(com.appbase.custom.R.string.motion_detection_middle), sensitive == 2 ? 1 : 0);
        SettingData lowMode = new SettingData(ResourcesUtil.getString(com.appbase.custom.R.string.motion_detection_low), sensitive == 1 ? 1 : 0);
        ArrayList<SettingData> data = new ArrayList<>();
        data.add(cancleMode);
        data.add(heightMode);
        data.add(middleMode);
        data.add(lowMode);
        return data;
    }

    /**
     * Only 8, 12 and 24 hours have rows. Any other value leaves no row selected.
     */
    public final ArrayList<SettingData> getWorkTimesData(int times) {
        SettingData time08 = new SettingData("8" + ResourcesUtil.getString(com.appbase.custom.R.string.txt_hour), times == 8 ? 1 : 0);
        SettingData time12 = new SettingData("12" + ResourcesUtil.getString(com.appbase.custom.R.string.txt_hour), times == 12 ? 1 : 0);
        SettingData time24 = new SettingData("24" + ResourcesUtil.getString(com.appbase.custom.R.string.txt_hour), times == 24 ? 1 : 0);
        ArrayList<SettingData> data = new ArrayList<>();
        data.add(time08);
        data.add(time12);
        data.add(time24);
        return data;
    }

    private void updateSwitchState() {
        // The listener is detached during setChecked so that syncing to a reported state does not
        // send a switch command back.
        timeLapseSwitch.setOnCheckedChangeListener(null);
        timeLapseSwitch.setChecked(enabled == 1);
        updateVisibility(enabled == 1, false);
        timeLapseSwitch.setOnCheckedChangeListener(checkedListener);

    }

    public final void requestSwitchState() {
        if (camera != null) {
            // The query has a one-byte zero payload. The answer arrives as reply type 1159.
            camera.sendIOCtrl(1158, new byte[1]);
        }
    }

    public final void requestParkingConfig() {
        if (camera != null) {
            // The reply comes back as type 871.
            camera.sendIOCtrl(870, TciCmdParking.parseReqContent());
        }
    }

    public final void sendSwitchCommand(int isChecked) {
        if (camera != null) {
            // The reply comes back as a set-command response for command 1156.
            camera.sendIOCtrl(1156, TciCmdParking.parseParkingMonitorSwitch(isChecked));
        }

    }

    public final void saveSettings() {
        PreferenceUtil.setInt(TGApplicationBase.getApplicationContext(), FLAG_KEY, flag);
        PreferenceUtil.setInt(TGApplicationBase.getApplicationContext(), SWITCH_KEY, enabled);
        PreferenceUtil.setInt(TGApplicationBase.getApplicationContext(), WORK_TIME_KEY, workTimes);
        PreferenceUtil.setInt(TGApplicationBase.getApplicationContext(), SENSITIVITY_KEY, sensitivity);
        PreferenceUtil.setInt(TGApplicationBase.getApplicationContext(), LAPSE_STATUS_KEY, lapseStatus);
        PreferenceUtil.setInt(TGApplicationBase.getApplicationContext(), INTERVAL_KEY, interval);
    }


    public final void sendSettings() {
        if (camera != null) {
            // flag, sensitivity and work hours always go out together in one command 868, so one
            // edit also resends the other two current values.
            camera.sendIOCtrl(868, TciCmdParking.parseParkingEdt(flag, sensitivity, workTimes));
        }

    }

    public final void updateSensitivityText(int sensitive) {
        sensitivityView.setContent(getSensitivityText(sensitive));
    }

    public final String getSensitivityText(int sensitive) {
        // Values 1, 2 and 3 map to low, middle and high. Any other value, including 0, gives the
        // close text.
        String sensitiveValue = null;
        if (1 == sensitive) {
            sensitiveValue = ResourcesUtil.getString(com.appbase.custom.R.string.motion_detection_low);
        } else if (2 == sensitive) {
            sensitiveValue = ResourcesUtil.getString(com.appbase.custom.R.string.motion_detection_middle);
        } else if (3 == sensitive) {
            sensitiveValue = ResourcesUtil.getString(com.appbase.custom.R.string.motion_detection_high);
        } else {
            sensitiveValue = ResourcesUtil.getString(com.appbase.custom.R.string.text_mode_close);
        }
        return sensitiveValue;
    }

    public final void updateWorkTimesText(int times) {
        // For example, 12 gives "12" followed by the hour string.
        workTimesView.setContent(times + ResourcesUtil.getString(com.appbase.custom.R.string.txt_hour));
    }

    /**
     * Replaces the listView field with the new dialog's list, so only the latest dialog's list is
     * tracked. A resource id of 0 skips setting the title or the mark.
     */
    public final View createDialogView(@StringRes int id, @StringRes int markId) {
        View view = LayoutInflater.from(CarParkingSettingsActivity.this).inflate(R.layout.bottom_dialog_data_list, null);
        listView = view.findViewById(R.id.interval_list);
        SettingItemTextViewEx titleView = view.findViewById(R.id.setting_text);
        if (id != 0) {
            titleView.setName(id);
        }
        if (markId != 0) {
            titleView.setMark(markId);
        }
        return view;
    }

    public final void onCompactVideoSubmit(View view) {
        if (!TGDevice.getInstance().isNetwork(camera)) {
            TGToast.showToast(com.appbase.custom.R.string.txt_network_anomaly);
            return;
        }
        // Row 0 selects mode 0 and keeps the current interval. Row p > 0 selects mode 1 with p
        // seconds, e.g. row 2 sends mode 1 with 2 seconds. The fields change before the camera
        // replies, and the reply commits or restores them.
        int position = adapter.getSelectPosition();
        String content = ResourcesUtil.getString(com.appbase.custom.R.string.text_mode_close);
        int time = interval;
        int mode = 0;
        if (position > 0) {
            time = position;
            content = position + ResourcesUtil.getString(com.appbase.custom.R.string.second);
            mode = 1;
        }
        compactVideoView.setContent(content);
        interval = time;
        lapseStatus = mode;
        CameraHelper.setTimelapseRecordMode(camera, mode, time);
        dismissDialog(dialog);
    }

    public final void onSensitivitySubmit(View view) {
        if (!TGDevice.getInstance().isNetwork(camera)) {
            TGToast.showToast(com.appbase.custom.R.string.txt_network_anomaly);
            return;
        }
        int position = adapter.getSelectPosition();
        // Rows 0 and 2 keep their index as the value (close = 0, middle = 2), while row 1 (high)
        // becomes 3 and row 3 (low) becomes 1. Any other position only closes the dialog.
        if (position > -1 && position < 4) {
            if (position == 1) {
                sensitivity = 3;
            } else if (position == 3) {
                sensitivity = 1;
            } else {
                sensitivity = position;
            }
            String date = getSensitivityText(sensitivity);
            sensitivityView.setContent(date);
            sendSettings();
        }
        dismissDialog(dialog);
    }


    public final void onWorkTimesSubmit(View view) {
        if (!TGDevice.getInstance().isNetwork(camera)) {
            TGToast.showToast(com.appbase.custom.R.string.txt_network_anomaly);
            return;
        }
        int position = adapter.getSelectPosition();
        // A negative selection position sends nothing and only closes the dialog.
        if (position < 0) {
            dismissDialog(dialog);
            return;
        }
        int time = 8;
        // Rows 0 and 2 give (p + 1) * 8, which is 8 and 24 hours, and row 1 is forced to 12. For
        // example, row 2 gives 3 * 8 = 24.
        time = (position + 1) * time;
        if (position == 1) {
            time = 12;
        }
        String date = time + ResourcesUtil.getString(com.appbase.custom.R.string.txt_hour);
        workTimesView.setContent(date);
        workTimes = time;
        sendSettings();
        dismissDialog(dialog);
    }

    private void dismissDialog(BottomFullDialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    public final void onDialogCancel(View v) {
        dismissDialog(dialog);
    }


    public final void onDialogItemClick(AdapterView<?> parent, View view, int position, long id) {
        int headerCount = listView.getHeaderViewsCount();
        // Subtracting the header count turns the list position into an index into the adapter
        // data.
        position -= headerCount;
        adapter.setFlag(position);
        adapter.notifyDataSetChanged();

    }

    public final void refreshViews() {
        // Visibility changes only while the switch is checked and flag is 1, 2 or 3; otherwise the
        // rows keep their current visibility. The texts are refreshed in every case.
        if (timeLapseSwitch.isChecked()) {
            if (flag == 1 || flag == 2) {
                sensitivityView.setVisibility(flag == 1 ? View.VISIBLE : View.GONE);
                workTimesView.setVisibility(flag == 2 ? View.VISIBLE : View.GONE);
            } else if (flag == 3) {
                sensitivityView.setVisibility(View.VISIBLE);
                workTimesView.setVisibility(View.VISIBLE);
            }
        }
        updateSensitivityText(sensitivity);
        updateWorkTimesText(workTimes);
    }

    public final CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Reads the switch's checked state and calls updateVisibility with isSetStatus true.
            // Through applySwitch, that sends the new value to the camera.
            setSwitchState(CarParkingSettingsActivity.this, getTimeLapseSwitch(CarParkingSettingsActivity.this).isChecked(), true);
        }
    };


    public static SettingItemSwitchView getTimeLapseSwitch(CarParkingSettingsActivity helper) {
        return helper.timeLapseSwitch;
    }

    /**
     * isNotify true makes updateVisibility also send the switch value to the camera.
     */
    public static void setSwitchState(CarParkingSettingsActivity helper, boolean open, boolean isNotify) {
        helper.updateVisibility(open, isNotify);
    }
}
