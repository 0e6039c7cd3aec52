/*
 * Shows three emergency sensitivity rows (high, low, close) and keeps one of them checked. A tap
 * sends command 1074 to the camera bound to the device's uuid. The command's reply either saves
 * the new level into the settings info and broadcasts it, or restores the previous row.
 * selectedLevel and previousLevel are row indices shared by the tap handler and the reply handler.
 * The camera listener is registered on resume and removed on pause.
 */
package com.tg.app.activity.device.settings;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.appbase.custom.R;
import com.appbase.custom.base.SettingData;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.TGDevice;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.adapter.SettingAdapter;
import com.tg.app.camera.Camera;
import com.tg.app.camera.TciCmdGsensor;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.media.OnICameraListener;

import java.util.ArrayList;

/**
 * 紧急灵敏度设置界面
 */
public class EmergencySensitivityActivity extends DeviceSettingsBaseActivity implements OnICameraListener {
    public static final String TAG = "EmergencySensitivityActivity";
    private ArrayList<SettingData> settingItems= new ArrayList<>();
    private SettingAdapter adapter;
    private Camera camera;
    private int selectedLevel;
    private int previousLevel;
    private DeviceSettingsInfo settingsInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        setContentView(com.tg.app.R.layout.emergency_sensitivity);
        initView();
        // This must run before initData, which reads settingsInfo.sensitivityLevel directly.
        settingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        initData();
        backClickEvent();
    }

    @Override
    public void initView() {
        modifyToolBar(R.string.settings_sensitivity_title);
        adapter = new SettingAdapter(settingItems, this);
        ListView listView = findViewById(com.tg.app.R.id.emergency_sensitivity_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no network, nothing is sent; the checkmark goes back to previousLevel and a
                // toast is shown.
                if (!TGDevice.getInstance().isNetwork(camera)) {
                    selectedLevel = previousLevel;
                    setFlag(selectedLevel);
                    showToast(R.string.txt_network_anomaly);
                    return;
                } else {
                    // The row that was checked before this tap becomes the rollback target if the
                    // device rejects the change.
                    previousLevel = selectedLevel;
                }
                selectedLevel = position;
                setFlag(selectedLevel);

                // Row order is the reverse of the device value: tapping row 0 (high) sends 2, row
                // 1 (low) sends 1, and row 2 (close) sends 0.
                switch (position){
                    case 0:
                        sendSensitivity(2);
                        break;
                    case 1:
                        sendSensitivity(1);
                        break;
                    case 2:
                        sendSensitivity(0);
                        break;
                }
            }
        });
    }


    private void sendSensitivity(int level){
        if (camera != null) {
            // The command goes out only while a camera is bound; with none, no reply arrives and
            // the new checkmark stays unconfirmed.
            camera.sendIOCtrl(1074, TciCmdGsensor.parseRespContent( level, 0));
        }
    }

    /**
     * Flags exactly the row at position with 1 and every other row with 0; a position outside the
     * list clears all of them.
     */
    private void setFlag(int position){
        for (int i = 0; i < settingItems.size(); i++) {
            if (i == position) {
                settingItems.get(i).setFlag(1);
            } else {
                settingItems.get(i).setFlag(0);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void initData(){
        SettingData hight = new SettingData(getString(R.string.settings_sensitivity_level_high), getString(R.string.settings_sensitivity_level_high_mark), 0);
        SettingData low = new SettingData(getString(R.string.settings_sensitivity_level_low), getString(R.string.settings_sensitivity_level_low_mark), 0);
        SettingData close = new SettingData(getString(R.string.settings_sensitivity_level_close), getString(R.string.settings_sensitivity_level_close_mark), 0);
        settingItems.add(hight);
        settingItems.add(low);
        settingItems.add(close);
        // This is the inverse of the tap mapping: a stored 2 checks row 0, 1 checks row 1, and any
        // other value, including 0, checks row 2.
        switch (settingsInfo.sensitivityLevel) {
            case 1:
                selectedLevel = 1;
                low.setFlag(1);
                break;
            case 2:
                selectedLevel = 0;
                hight.setFlag(1);
                break;
            default:
                selectedLevel = 2;
                close.setFlag(1);
                break;
        }
        // The starting previousLevel matches the loaded row, so an early failed reply returns to
        // the device's saved state.
        previousLevel = selectedLevel;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (camera != null) {
            // The camera is looked up again in onResume, so this listener is paired with the
            // registration done there.
            camera.unregisterICameraListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        bindCamera();
    }

    private void bindCamera() {
        // A missing settingsInfo leaves camera null, and all later sends and unregistering are
        // skipped.
        camera = settingsInfo == null ? null : CameraHub.getInstance().getCamera(settingsInfo.uuid);
        if (camera != null) {
            camera.registerICameraListenerAndConnect(this);
        }
    }

    @Override
    public void onSetupFailed() {

    }

    @Override
    public void receiveIOCtrlData(int type, byte[] data) {
        TGLog.d(TAG, "type = " + type);
        switch (type) {
            case Camera.IOTYPE_SET_COMMAND_RESP: {
                // Switched to the UI thread because the handler changes the adapter's rows and
                // selection state.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        completeSend();
                        // The reply holds the echoed command in its first 4 bytes and the result
                        // in the next 4, both little-endian; a result of 0 means success.
                        int type = Packet.byteArrayToInt_Little(data, 0);
                        int result = Packet.byteArrayToInt_Little(data, 4);
                        TGLog.d(TAG, "command = " + type + ", result =" + result);
                        if (type == 1074 && result == 0) {
                            // The confirmed row is turned back into the device value with the same
                            // reversed mapping, for example row 1 becomes 1 and row 0 becomes 2,
                            // before the broadcast.
                            switch (selectedLevel) {
                                case 0:
                                    settingsInfo.sensitivityLevel = 2;
                                    break;
                                case 1:
                                    settingsInfo.sensitivityLevel = 1;
                                    break;
                                case 2:
                                    settingsInfo.sensitivityLevel = 0;
                                    break;
                            }
                            sendUpdateSettingBroadcast(settingsInfo);
                        } else if (type == 1074) {
                            // A failed 1074 reply rolls the checkmark back to the row that was shown
                            // before the last tap.
                            selectedLevel = previousLevel;
                            setFlag(selectedLevel);
                        }
                    }
                });
                break;
            }
        }
    }

    @Override
    public void receiveUpdateConnectStates(int state) {
        TGLog.d("==== state = " + state);
    }

}
