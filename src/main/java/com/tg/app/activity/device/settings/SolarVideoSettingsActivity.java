/*
 * Lets the user view and change a solar camera's recording mode, recorded stream quality and
 * maximum awake time over the camera's IO-control channel. onCreate reads the settings parcel from
 * the intent and looks up the camera and its feature record by uuid. initView then builds the list
 * adapters, and initData fills them from the settings. Each change is shown in the UI first, with
 * the prior value kept in a lastSelect field, and then sent to the camera. receiveIOCtrlData
 * either copies the accepted value into mDeviceSettingsInfo and broadcasts it, or restores the
 * kept value; a disconnect restores all three kept values.
 */
package com.tg.app.activity.device.settings;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.appbase.custom.R;
import com.appbase.custom.base.SettingData;
import com.zaldefen.view.SettingItemTextView;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.TGDevice;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.adapter.SettingAdapter;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.helper.CameraBottomSheetDialogHelper;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.widget.BottomSheetListDialog;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.bean.DeviceFeature;
import com.tg.data.bean.DeviceFeatureObjectBox;
import com.tg.data.bean.DeviceFeature_;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.media.OnICameraListener;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.List;

/**
 * 太阳能录像Activity
 */
public class SolarVideoSettingsActivity extends DeviceSettingsBaseActivity implements OnICameraListener {

    /**
     * Created lazily by getBottomSheetDialog and then reused for every later sheet.
     */
    protected BottomSheetListDialog bottomSheetListDialog;
    public SettingItemTextView settingVideoMode;

    /**
     * Rows of the awake-time list, filled by loadTimesOptions; the row whose flag is 1 is the one
     * shown as selected.
     */
    public final ArrayList<SettingData> timesList = new ArrayList<>();
    /**
     * One row per resolution from the feature record; a row's index is the stream byte sent to the
     * camera.
     */
    public final ArrayList<SettingData> streamList = new ArrayList<>();

    public SettingAdapter timesAdapter;
    public SettingAdapter streamAdapter;


    public DeviceSettingsInfo mDeviceSettingsInfo;
    public Camera mCamera;
    public DeviceFeature mDeviceFeature;

    /**
     * Each mSelect field holds the value currently shown and sent. Its lastSelect partner holds
     * the value to fall back to if the camera rejects the change or the connection drops.
     */
    public int mSelectRecordType = 3;
    public int lastSelectRecordType = 0;

    public byte mSelectRecordStream = 0;
    public byte lastSelectRecordStream = 0;

    /**
     * Awake-time values 10, 20 and 60 correspond to rows 0, 1 and 2 of timesList.
     */
    public int mSelectWakeMaxTime = 10;
    public int lastSelectWakeMaxTime = 10;

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }


    /**
     * Runs only when settings are present. It needs initView to have created settingVideoMode and
     * both adapters, because the loaders notify them.
     */
    private void initData() {
        if (hasDeviceSettings()) {
            mSelectRecordType = mDeviceSettingsInfo.recordType;
            lastSelectRecordType = mDeviceSettingsInfo.recordType;
            updateRecordTypeView(mSelectRecordType);
            loadTimesOptions();
            loadStreamOptions();
        }
    }

    private boolean hasDeviceSettings() {
        return mDeviceSettingsInfo != null;
    }

    private BottomSheetListDialog getBottomSheetDialog() {
        if (bottomSheetListDialog == null) {
            bottomSheetListDialog = new BottomSheetListDialog(SolarVideoSettingsActivity.this, "from_solar_video_mode");
            bottomSheetListDialog.setCanceledOnTouchOutside(true);
            bottomSheetListDialog.setCancelable(true);
        }
        return bottomSheetListDialog;
    }

    @Override
    public void initView() {

        backClickEvent();

        settingVideoMode = findViewById(com.tg.app.R.id.settings_video_mode);
        findViewById(com.tg.app.R.id.rl_settings_video_mode).setOnClickListener(this::openVideoModeSheet);

        findViewById(com.tg.app.R.id.tv_video_times).setOnClickListener(this::showRecordTimeTip);
        findViewById(com.tg.app.R.id.tv_video_limpid).setOnClickListener(this::showLimpidTip);

        initTimesList();

        initStreamList();

        // The clarity row is hidden for car devices and when this camera's stored feature has
        // recordConf false; with no stored feature the row stays visible.
        if (hasDeviceSettings() && mDeviceSettingsInfo.isCar) {
            findViewById(com.tg.app.R.id.rl_video_limpid).setVisibility(View.GONE);
        } else {
            Box<DeviceFeature> deviceFeatureBox = DeviceFeatureObjectBox.getDeviceFeature();
            if (null != mCamera) {
                // findFirst yields null when no feature record matches the camera uid, and the row
                // is then left visible.
                DeviceFeature deviceFeatureARS = deviceFeatureBox.query(DeviceFeature_.uuid.equal(mCamera.uid)).build().findFirst();
                if (deviceFeatureARS != null && !deviceFeatureARS.recordConf) {
                    findViewById(com.tg.app.R.id.rl_video_limpid).setVisibility(View.GONE);
                }
            }
        }

        // Without settings there is nothing to load, so the no-SD-card notice replaces the clarity
        // row.
        if (!hasDeviceSettings()) {
            findViewById(com.tg.app.R.id.nosdcardlayout).setVisibility(View.VISIBLE);
            findViewById(com.tg.app.R.id.rl_video_limpid).setVisibility(View.GONE);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.tg.app.R.layout.activity_solar_video_settings);
        hideActionBar();

        // Everything below depends on this parcel. When it is absent, camera and feature stay null
        // and the screen shows only the notice.
        mDeviceSettingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        mCamera = mDeviceSettingsInfo == null ? null : CameraHub.getInstance().getCamera(mDeviceSettingsInfo.uuid);
        mDeviceFeature = mDeviceSettingsInfo == null ? null : DeviceFeatureObjectBox.queryDeviceFeature(mDeviceSettingsInfo.uuid);
        if (null != mCamera) {
            mCamera.registerICameraListener(this);
            // Connects only when settings exist, so that replies to this screen's requests can
            // arrive.
            if (mCamera.isNotConnected() && hasDeviceSettings()) {
                mCamera.connect();
            }
        }

        // initView must run before initData, because the loaders called by initData notify the
        // adapters that initView creates.
        initView();
        initData();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * While paused the listener is removed, so replies that arrive then are not handled here;
     * onResume adds it back.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (null != mCamera) {
            mCamera.unregisterICameraListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != mCamera) {
            mCamera.registerICameraListener(this);
        }
    }

    @Override
    public void onSetupFailed() {

    }

    /**
     * Used on disconnect to revert all three pending values, since a sent request may now never be
     * answered.
     */
    private void restoreLocalSettings() {
        selectRecordType(lastSelectRecordType);
        selectStream(lastSelectRecordStream);
        selectAwakeTime(lastSelectWakeMaxTime);
    }

    @Override
    public void receiveIOCtrlData(int ioType, byte[] data) {
        // 785 answers the 784 request, which carries mode and stream together. Byte 3 of its
        // payload is the result, and 0 means accepted.
        if (ioType == 785) {
            //记录类型
            byte result = data[3];
            TGLog.d("TG_", "type" + ioType + ", result = " + result);
            // Ends the sending state here for both outcomes; the 1066 path does this inside its
            // UI-thread handlers instead.
            completeSend();
            if (result == 0) {
                // Both handlers touch views or adapters, so they are posted to the UI thread.
                runOnUiThread(this::sendRecordSettings);
            } else {
                TGThreadPool.executeOnUiThread(this::revertRecordSettings);
            }

        } else if (ioType == Camera.IOTYPE_SET_COMMAND_RESP) {
            // On reply type 1, bytes 0-3 are a little-endian command type and bytes 4-7 its result.
            // Only type 1066, the code setMaxAwakeTime sends, is handled here.
            int type = Packet.byteArrayToInt_Little(data, 0);
            int result = Packet.byteArrayToInt_Little(data, 4);
            if (type == 1066) {
                TGLog.d("TG_", "mDeviceSettingsInfo.deviceStatus=========result =" + result);
                if (result == 0) {
                    runOnUiThread(this::onMaxAwakeTimeSaved);
                } else {
                    TGThreadPool.executeOnUiThread(this::revertAwakeTime);
                }
            }
        }
    }

    @Override
    public void receiveUpdateConnectStates(int connectState) {
        TGLog.d("TG_", "===mDeviceSettingsInfo.deviceStatus = " + connectState);
        // Only a disconnect triggers a revert; every other state is just logged.
        if (connectState == Camera.STATE_DISCONNECTED) {
            TGThreadPool.executeOnUiThread(this::restoreLocalSettings);
        }
    }


    private void openVideoModeSheet(View view) {
        showSettingsBottomSheet();
    }

    //--------------------------------setting apis---------------------------
    /*
    设置详细参数
     **/
    public void setVideoMode(int mode) {
        // The network check comes before any state change, so a refused call leaves both the
        // selection and the fallback untouched.
        if (!TGDevice.getInstance().isNetwork(mCamera)) {
            TGToast.showToast(R.string.txt_network_anomaly);
            return;
        }
        findViewById(com.tg.app.R.id.rl_video_times).setVisibility(mode == 2 ? View.GONE : View.VISIBLE);

        // Keeps the current type before overwriting it, so that a rejected reply can restore it.
        lastSelectRecordType = mSelectRecordType;
        selectRecordType(mode);

        // Mode and stream travel in one request; for example, choosing mode 1 with stream 0 sends
        // parseContent(0, 1, 0). The reply comes back as type 785.
        mCamera.sendIOCtrl(
                784,
                AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(0, mSelectRecordType, mSelectRecordStream
                )
        );

    }

    public void setVideoStream(byte resolution) {
        if (!TGDevice.getInstance().isNetwork(mCamera)) {
            TGToast.showToast(R.string.txt_network_anomaly);
            return;
        }
        // Follows the same pattern as setVideoMode. The current record type is resent with the new
        // stream, so a rejection reverts both values.
        lastSelectRecordStream = mSelectRecordStream;
        selectStream(resolution);

        mCamera.sendIOCtrl(
                784,

                AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(0, mSelectRecordType, mSelectRecordStream)
        );
    }

    public void setMaxAwakeTime(int time) {
        if (!TGDevice.getInstance().isNetwork(mCamera)) {
            TGToast.showToast(R.string.txt_network_anomaly);
            return;
        }
        lastSelectWakeMaxTime = mSelectWakeMaxTime;
        selectAwakeTime(time);

        // The reply comes back as a set-command response whose command type is 1066.
        mCamera.sendIOCtrl(
                1066,

                AVIOCTRLDEFs.SMsgAVIoctrlGetMaxAwakeTimeReq.parseContent(mSelectWakeMaxTime)
        );

    }

    //--------------------------------ui apis---------------------------

    public final void updateRecordTypeView(int type) {
        // Types other than 3, 1 and 2 leave the label unchanged but still show the times row.
        if (type == 3) {
            settingVideoMode.setContent(R.string.settings_night_vision_auto);
        } else if (type == 1) {
            settingVideoMode.setContent(R.string.text_mode_2);
        } else if (type == 2) {
            settingVideoMode.setContent(R.string.text_mode_1);
        }

        findViewById(com.tg.app.R.id.rl_video_times).setVisibility(type == 2 ? View.GONE : View.VISIBLE);

    }

    private void selectRecordType(int recordType) {
        mSelectRecordType = recordType;
        updateRecordTypeView(mSelectRecordType);
        TGLog.d("TG_", "lastSelectRecordType" + recordType + ", mSelectRecordType = " + mSelectRecordType);
    }

    private void selectStream(byte ch) {
        mSelectRecordStream = ch;
        TGLog.d("TG_", "lastSelectRecordStream" + ch + ", mSelectRecordStream = " + mSelectRecordStream);

        // Marks the row whose index equals the stream byte, then redraws the list.
        updateFlags(streamList, mSelectRecordStream);
        streamAdapter.notifyDataSetChanged();
    }

    private void selectAwakeTime(int time) {
        mSelectWakeMaxTime = time;
        TGLog.d("TG_", "lastSelectWakeMaxTime" + time + ", mSelectWakeMaxTime = " + mSelectWakeMaxTime);

        // Maps the value to a row: 10 to 0, 20 to 1, 60 to 2 and 0 to 3. With the three rows
        // loadTimesOptions adds, index 3 clears every flag. Any other value leaves the flags as
        // they were, but the list is still redrawn.
        if (mSelectWakeMaxTime == 10) {
            updateFlags(timesList, 0);
        } else if (mSelectWakeMaxTime == 20) {
            updateFlags(timesList, 1);
        } else if (mSelectWakeMaxTime == 60) {
            updateFlags(timesList, 2);

        } else if (mSelectWakeMaxTime == 0) {
            updateFlags(timesList, 3);
        }
        timesAdapter.notifyDataSetChanged();

    }

    /**
     * Sets flag 1 on the row at index flags and 0 on every other row; for example, flags 1 over
     * three rows gives 0, 1, 0. An index outside the list clears all flags.
     */
    private void updateFlags(ArrayList<SettingData> timesList, int flags) {
        for (int i = 0; i < timesList.size(); i++) {
            if (i == flags) {
                timesList.get(i).setFlag(1);
            } else {
                timesList.get(i).setFlag(0);
            }
        }
    }

    public final void initTimesList() {
        timesAdapter = new SettingAdapter(timesList, SolarVideoSettingsActivity.this);
        timesAdapter.setCustomText(true);
        timesAdapter.setItemTextSize(14.0f);
        timesAdapter.setMarkTextSize(10.0f);
        ListView more_listview = (ListView) findViewById(com.tg.app.R.id.settings_list_times);
        more_listview.setAdapter(timesAdapter);
        more_listview.setOnItemClickListener(this::onTimesItemClick);
    }

    public final void onTimesItemClick(AdapterView<?> parent, View view, int pos, long id) {
        startSendui();

        // Rows 0, 1 and 2 send 10, 20 and 60; startSendui has already run whichever row was
        // tapped.
        switch (pos) {
            case 0:
                setMaxAwakeTime(10);
                break;
            case 1:
                setMaxAwakeTime(20);
                break;
            case 2:
                setMaxAwakeTime(60);
                break;

        }
    }

    public final void initStreamList() {
        streamAdapter = new SettingAdapter(streamList, SolarVideoSettingsActivity.this);
        streamAdapter.setCustomText(true);
        streamAdapter.setItemTextSize(14.0f);
        streamAdapter.setMarkTextSize(10.0f);
        ListView more_listview = (ListView) findViewById(com.tg.app.R.id.settings_list_limpid);
        more_listview.setAdapter(streamAdapter);
        more_listview.setOnItemClickListener(this::onStreamItemClick);
    }

    public final void onStreamItemClick(AdapterView<?> parent, View view, int position, long id) {
        startSendui();
        // The tapped row's position becomes the stream byte, matching how loadStreamOptions orders
        // the resolutions.
        setVideoStream((byte) position);
    }

    /**
     * A rejected 784 undoes both values that request carried and shows the failure toast.
     */
    private void revertRecordSettings() {
        TGToast.showToast(R.string.setting_fail);
        selectRecordType(lastSelectRecordType);
        selectStream(lastSelectRecordStream);
    }

    /**
     * The pending values are copied into the shared settings object and broadcast only after the
     * camera accepts them.
     */
    private void sendRecordSettings() {
        mDeviceSettingsInfo.recordType = mSelectRecordType;
        mDeviceSettingsInfo.recordStream = mSelectRecordStream;
        sendUpdateSettingBroadcast(mDeviceSettingsInfo);
    }

    /**
     * Ends the sending state, then restores the awake time kept before the rejected request.
     */
    private void revertAwakeTime() {
        completeSend();
        TGToast.showToast(R.string.setting_fail);
        selectAwakeTime(lastSelectWakeMaxTime);
    }

    private void onMaxAwakeTimeSaved() {
        completeSend();
        // The shared settings object changes only after the 1066 reply reports 0.
        mDeviceSettingsInfo.max_awake_time = mSelectWakeMaxTime;
        sendUpdateSettingBroadcast(mDeviceSettingsInfo);
    }

    public void showSettingsBottomSheet() {
        List<BottomSheetListDialog.BottomSheetItem> datas = new ArrayList<>();
        BottomSheetListDialog.BottomSheetItem item = null;
        // The checked state comes from mDeviceSettingsInfo.recordType, the last accepted type, not
        // from the pending selection.
        item = new BottomSheetListDialog.BottomSheetItem(
                10,
                0,
                getResources().getString(R.string.settings_night_vision_auto),
                getResources().getString(R.string.txt_video_mode_auto_tip),
                mDeviceSettingsInfo.recordType == 3);
        datas.add(item);
        item = new BottomSheetListDialog.BottomSheetItem(
                12,
                0,
                getResources().getString(R.string.text_mode_2),
                getResources().getString(R.string.event_record_tip),
                mDeviceSettingsInfo.recordType == 1);
        datas.add(item);

        CameraBottomSheetDialogHelper.showSettingsBottomSheet(
                getBottomSheetDialog(),
                datas,
                (id, secondId, position) -> {
                    // Item ids 10 and 12 map to modes 3 and 1; this sheet offers no entry for mode
                    // 2.
                    switch (id) {
                        case 10: {
                            setVideoMode(3);
                            break;
                        }
                        case 12: {
                            setVideoMode(1);
                            break;
                        }

                    }
                });
    }

    private void showInfoDialog(String title, String msg) {
        new TGAlertDialog(this)
                .builder()
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(R.string.sure, null)
                .show();
    }

    private void showRecordTimeTip(View view) {
        showInfoDialog(getString(R.string.event_record_time), getString(R.string.text_dlaglog_content2));
    }

    private void showLimpidTip(View view) {
        showInfoDialog(getString(R.string.text_video_limpid), getString(R.string.text_dlaglog_content1));

    }

    public final void loadTimesOptions() {

        // The order of these rows fixes the mapping used by selectAwakeTime and onTimesItemClick:
        // first 10, then 20, then 60.
        final SettingData item1 = new SettingData(getString(R.string.text_times_1), null, 0);
        final SettingData item2 = new SettingData(getString(R.string.text_times_2), null, 0);
        final SettingData item3 = new SettingData(getString(R.string.text_times_3), null, 0);


        timesList.add(item1);
        timesList.add(item2);
        timesList.add(item3);
        // The pending value and the fallback both start at the value the device reported.
        mSelectWakeMaxTime = mDeviceSettingsInfo.max_awake_time;
        lastSelectWakeMaxTime = mSelectWakeMaxTime;

        int max_awake_time = mDeviceSettingsInfo.max_awake_time;
        TGLog.d("录像设置", String.valueOf(max_awake_time));

        if (max_awake_time == 10) {
            item1.setFlag(1);
        } else if (max_awake_time == 20) {
            item2.setFlag(1);
        } else if (max_awake_time == 60) {
            item3.setFlag(1);
        } else {
            // unsupported value on the device: fall back to 20s
            setMaxAwakeTime(20);
            return;
        }
        timesAdapter.notifyDataSetChanged();
    }

    public final void loadStreamOptions() {
        List<String> resolution = DeviceFeatureHelper.getResolution(mDeviceFeature);

        // The pending value and the fallback both start at the device's stored stream.
        mSelectRecordStream = mDeviceSettingsInfo.recordStream;
        lastSelectRecordStream = mSelectRecordStream;

        for (int i = 0; i < resolution.size(); i++) {
            String item = resolution.get(i);
            // Row i is marked when i equals the stored stream; for example, stream 1 with three
            // resolutions marks the second row.
            SettingData stream = new SettingData(item, i == mDeviceSettingsInfo.recordStream ? 1 : 0);
            streamList.add(stream);
        }
        streamAdapter.notifyDataSetChanged();
    }


}
