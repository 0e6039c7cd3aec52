/*
 * Lets the user choose the cloud stream quality of one camera from a two-row list, where row 0 is
 * normal definition (stream 1) and row 1 is high definition (stream 0). onCreate reads the
 * settings from the intent, finds the camera by uuid, registers this activity for camera callbacks
 * and fills the list. Tapping a row sends a set-stream IO control command, and IO control data
 * with session id 32809 then saves the chosen stream into the settings and broadcasts them.
 * onSetupFailed moves the selection back to the previous stream.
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
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.TGDevice;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.adapter.SettingAdapter;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.view.QualityUIHelper;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.bean.DeviceFeature;
import com.tg.data.bean.DeviceFeatureObjectBox;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.media.OnICameraListener;

import java.util.ArrayList;

public class CloudResolutionActivity extends DeviceSettingsBaseActivity implements OnICameraListener {

    public DeviceSettingsInfo deviceSettingsInfo;

    /**
     * List row index. It is the inverse of the stream value: row 0 means stream 1 and row 1 means
     * stream 0.
     */
    public int resolutionIndex;
    /**
     * currentStream is the stream last requested; previousStream is the one before it, which
     * onSetupFailed restores.
     */
    public int currentStream;
    public int previousStream;

    public SettingAdapter settingAdapter;
    public ArrayList<SettingData> settingDataList = new ArrayList<>();

    public Camera camera;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        setContentView(com.tg.app.R.layout.activity_cloud_resolution);
        // Must run before loadResolutionOptions, because setFlag calls notifyDataSetChanged on the
        // adapter built here.
        initView();
        deviceSettingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        camera = CameraHub.getInstance().getCamera(deviceSettingsInfo.uuid);

        if (camera != null) {
            camera.registerICameraListenerAndConnect(this);
        }

        loadResolutionOptions();
        backClickEvent();
    }

    @Override
    public void initView() {
        modifyToolBar(R.string.cloud_resolution);
        settingAdapter = new SettingAdapter(settingDataList, this);
        ListView lv = findViewById(com.tg.app.R.id.resolution_list);
        lv.setAdapter(settingAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Checked before any state changes, so a tap while offline leaves both the
                // selection and the stream fields as they were.
                if (!TGDevice.getInstance().isNetwork(camera)) {
                    TGToast.showToast(R.string.txt_network_anomaly);
                    return;
                }
                resolutionIndex = pos;
                switch (pos) {
                    case 0:
                        // 流畅
                        changeStream(1);
                        break;
                    case 1:
                        // 高清
                        changeStream(0);
                        break;
                    default:
                        break;
                }
                // Marks the tapped row at once, before the camera answers; onSetupFailed can move
                // the mark back.
                setFlag(resolutionIndex);
            }
        });
    }

    @Override
    public void receiveIOCtrlData(int sessionId, byte[] bytes) {
        // Only session id 32809 is handled and all other IO control data is ignored; the work runs
        // on the UI thread because it touches the views.
        if (sessionId == 32809) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    completeSend();
                    // Saves the stream from the latest changeStream call, so the broadcast carries
                    // the value the user picked.
                    deviceSettingsInfo.cloudResolution = currentStream;
                    sendUpdateSettingBroadcast(deviceSettingsInfo);
                }
            });
        }
    }

    @Override
    public void receiveUpdateConnectStates(int state) {
        TGLog.d("state = " + state);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (camera != null) {
            // The listener is removed before it is added again, because onCreate has already
            // registered it before the first onResume.
            camera.unregisterICameraListener(this);
            camera.registerICameraListenerAndConnect(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (camera != null) {
            camera.unregisterICameraListener(this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Maps a stream to its row, so stream 0 gives row 1 and stream 1 gives row 0. Any other value
     * keeps the old resolutionIndex, which is 0 on first load.
     */
    public final void restoreResolution(int stream) {
        if (stream == 0) {
            resolutionIndex = 1;
        } else if (stream == 1) {
            resolutionIndex = 0;
        }
        setFlag(resolutionIndex);
    }

    /**
     * Load resolution list
     */
    public final void loadResolutionOptions() {
        int currStream = deviceSettingsInfo.cloudResolution;
        SettingData sdHigh = new SettingData(
                getString(R.string.high_definition),
                0
        );
        SettingData sdLow = new SettingData(
                getString(R.string.normal_definition),
                0
        );

        // Default labels are replaced by feature-based names only when stored features for this
        // camera's uid list supported resolutions; quality 1 is used for the high row and 5 for
        // the low row.
        if (null != camera) {
            DeviceFeature deviceFeature = DeviceFeatureObjectBox.queryDeviceFeature(camera.uid);
            if (deviceFeature != null && deviceFeature.getSupportResolutions() != null) {
                int quality = 1;
                sdHigh = new SettingData(
                        QualityUIHelper.getQualityType(deviceFeature, quality),
                        0
                );
                quality = 5;
                sdLow = new SettingData(
                        QualityUIHelper.getQualityType(deviceFeature, quality),
                        0
                );
            }
        }

        // Order matters: low goes at index 0 and high at index 1, matching the cases in
        // onItemClick.
        settingDataList.add(sdLow);
        settingDataList.add(sdHigh);
        // Both fields start at the saved value, so a failure before any change rolls back to it.
        currentStream = previousStream = currStream;
        restoreResolution(currStream);
    }

    /**
     * Switch cloud stream
     *
     * @param streamCtrl high definition 0, normal definition 1
     */
    public void changeStream(int streamCtrl) {
        // The old stream is kept before sending, so a failed setup can restore it.
        previousStream = currentStream;
        currentStream = streamCtrl;

        camera.sendIOCtrl(
                32808,
                AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq.parseContent(
                        0,
                        (byte) streamCtrl));
    }

    /**
     * Puts flag 1 on the row at index and 0 on every other row. An index outside the list leaves
     * all rows at 0.
     */
    private void setFlag(int index) {
        hideLoading();
        for (int i = 0; i < settingDataList.size(); i++) {
            if (i == index) {
                settingDataList.get(index).setFlag(1);
                continue;
            }
            settingDataList.get(i).setFlag(0);
        }
        settingAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    public void onSetupFailed() {
        // Undoes the last changeStream in both the stream field and the list mark.
        currentStream = previousStream;
        restoreResolution(previousStream);
    }
}
