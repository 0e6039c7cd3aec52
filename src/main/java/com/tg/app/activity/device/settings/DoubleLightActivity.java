/*
 * Lists four light modes and sends the tapped one to the camera. onCreate gets the camera for
 * settingsInfo's uuid from CameraHub, registers as its listener and marks the row whose mode
 * equals settingsInfo.doubleLight. A tap stores the mode, starts the sending UI and sends request
 * 32792. Reply 32793 then saves the mode into settingsInfo, broadcasts it and sets the result,
 * while onSetupFailed moves the mark back to the stored mode.
 */
package com.tg.app.activity.device.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.appbase.custom.R;
import com.appbase.custom.base.SettingData;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.TGDevice;
import com.tg.app.activity.base.DeviceSettingsListBaseActivity;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.appcommon.android.TGToast;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.media.OnICameraListener;

import java.util.ArrayList;

/**
 * The white light of a camera: always off (0), always on (1), on when the camera sees movement at
 * night (2) or on at set times (3, whose times LightTimesActivity keeps). The mode is sent with the
 * double light request (32792); once the camera answers (32793), the screen returns it as OK.
 */
public class DoubleLightActivity extends DeviceSettingsListBaseActivity implements OnICameraListener {
    /**
     * Parallel arrays: row i shows NAMES[i] and sends MODES[i]. So row 0 sends 1 and row 1 sends
     * 0, and list order is not mode order.
     */
    private static final int[] MODES = {1, 0, 2, 3};
    private static final int[] NAMES = {R.string.open_alltime, R.string.always_off, R.string.auto, R.string.settings_open_regularly};

    private DeviceSettingsInfo settingsInfo;
    private Camera camera;
    /**
     * Kept from the tap until the reply, because the reply's bytes are not read.
     */
    private int sentMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        camera = settingsInfo == null ? null : CameraHub.getInstance().getCamera(settingsInfo.uuid);
        if (camera != null) {
            camera.registerICameraListenerAndConnect(this);
        }
        setTitle(R.string.settings_light_settings);
        ArrayList<SettingData> rows = new ArrayList<>();
        for (int i = 0; i < MODES.length; i++) {
            // A row is marked 1 only when settingsInfo exists and its doubleLight equals that
            // row's mode; a mode not in MODES leaves every row unmarked.
            rows.add(new SettingData(getString(NAMES[i]), settingsInfo != null && settingsInfo.doubleLight == MODES[i] ? 1 : 0));
        }
        setDataList(rows);
        getListView().setOnItemClickListener(this::onItemClick);
    }

    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Checked before anything else, so without a connection nothing is sent and the mark does
        // not move.
        if (!TGDevice.getInstance().isNetwork(camera)) {
            TGToast.showToast(R.string.txt_network_anomaly);
            return;
        }
        sentMode = MODES[position];
        startSendui();
        camera.sendIOCtrl(32792, AVIOCTRLDEFs.SMsgAVIoctrlSetDoubleLightReq.parseContent(sentMode));
        // The mark moves at once, before any reply; onSetupFailed puts it back.
        setFlag(position);
    }

    @Override
    public void receiveIOCtrlData(int type, byte[] data) {
        // Other reply types are ignored; the work is posted to the UI thread because this callback
        // may arrive on another thread.
        if (type == 32793) {
            runOnUiThread(this::onModeSet);
        }
    }

    private void onModeSet() {
        completeSend();
        settingsInfo.doubleLight = sentMode;
        sendUpdateSettingBroadcast(settingsInfo);
        setResult(RESULT_OK, new Intent().putExtra("settings_ext_device_info", settingsInfo));
        // Mode 3 goes on to LightTimesActivity, which gets this screen's intent extras.
        if (sentMode == 3) {
            startActivity(new Intent(this, LightTimesActivity.class).putExtras(getIntent()));
        }
    }

    @Override
    public void onSetupFailed() {
        // settingsInfo.doubleLight changes only after a successful reply, so it still holds the
        // previous mode to mark again.
        for (int i = 0; i < MODES.length; i++) {
            if (MODES[i] == settingsInfo.doubleLight) {
                setFlag(i);
            }
        }
    }

    @Override
    public void receiveUpdateConnectStates(int state) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (camera != null) {
            camera.unregisterICameraListener(this);
        }
    }
}
