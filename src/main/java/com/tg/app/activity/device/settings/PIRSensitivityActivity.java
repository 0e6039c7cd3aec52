/*
 * Shows two checklists for a camera, the PIR sensitivity level and the AI filter on or off, and
 * changes them with IO control commands. The settings come from the Intent's device info, and the
 * camera is looked up in CameraHub by uuid; this activity listens to it for responses. A row click
 * stores the wanted value as pending and sends command 1094 or 812. When a set-command response of
 * that type reports result 0, the pending value is written into settingsInfo, the checkmark moves
 * to the matching row and the updated settings are broadcast. Rows for features the device does
 * not support are hidden.
 */
package com.tg.app.activity.device.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.appbase.custom.R;
import com.appbase.custom.base.SettingData;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.adapter.SettingAdapter;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.data.bean.DeviceFeature;
import com.tg.data.bean.DeviceFeatureObjectBox;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.media.OnICameraListener;

import java.util.ArrayList;

/**
 * 人體感測
 */
public class PIRSensitivityActivity extends DeviceSettingsBaseActivity implements OnICameraListener {

    /**
     * Rows in fixed order high, medium, low, off, so row index i stands for pir value 3 - i.
     */
    public ArrayList<SettingData> modeList = new ArrayList<>();
    /**
     * Rows on, then off: index 0 stands for aiOn 1 and index 1 for aiOn 0.
     */
    public ArrayList<SettingData> filterList = new ArrayList<>();
    public ListView modeListView;
    public ListView filterListView;
    public SettingAdapter modeAdapter;
    public SettingAdapter filterAdapter;

    public Camera camera;
    /**
     * Device settings from the Intent. They hold the confirmed values, change only when the device
     * acknowledges a command, and are sent out in the update broadcast.
     */
    public DeviceSettingsInfo settingsInfo;

    /**
     * Pending values, set when a command is sent and copied into settingsInfo when its response
     * reports success.
     */
    public int pirValue;//人形感測
    public int aiValue;//智能過濾


    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    public void onSetupFailed() {
    }

    /**
     * Needs the adapters built in initView. Flags mark the checked row, so pir 2 checks medium, a
     * pir outside 0..3 checks no mode row, and any aiOn other than 0 checks "on". Without
     * settingsInfo every row stays unchecked and both pending values stay 0.
     */
    private void initData() {

        SettingData data1 = new SettingData(getString(R.string.settings_pir_sensitivity_high), 0);
        SettingData data2 = new SettingData(getString(R.string.settings_pir_sensitivity_medium), 0);
        SettingData data3 = new SettingData(getString(R.string.settings_pir_sensitivity_low), 0);
        SettingData data4 = new SettingData(getString(R.string.settings_pir_sensitivity_off), 0);

        SettingData data5 = new SettingData(getString(R.string.settings_pir_sensitivity_filter_on), 0);
        SettingData data6 = new SettingData(getString(R.string.settings_pir_sensitivity_filter_off), 0);

        if (settingsInfo != null) {
            if (settingsInfo.pir == 0) {
                data4.setFlag(1);
            } else if (settingsInfo.pir == 1) {
                data3.setFlag(1);
            } else if (settingsInfo.pir == 2) {
                data2.setFlag(1);
            } else if (settingsInfo.pir == 3) {
                data1.setFlag(1);
            }
            pirValue = settingsInfo.pir;
            aiValue = settingsInfo.aiOn;
            if (aiValue == 0) {
                data6.setFlag(1);
            } else {
                data5.setFlag(1);
            }
        }

        modeList.add(data1);
        modeList.add(data2);
        modeList.add(data3);
        modeList.add(data4);

        modeAdapter.notifyDataSetChanged();

        filterList.add(data5);
        filterList.add(data6);
        filterAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView, so it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        super.onCreate(savedInstanceState);
        setContentView(com.tg.app.R.layout.activity_pir_sensitivity);

        settingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        // Without a uuid or a matching camera, the click handlers send nothing and no responses
        // arrive.
        if (settingsInfo != null && !TextUtils.isEmpty(settingsInfo.uuid)) {
            this.camera = CameraHub.getInstance().getCamera(settingsInfo.uuid);
        }

        if (this.camera != null) {
            camera.registerICameraListener(this);
        }
        // initView builds the adapters that initData then fills.
        initView();
        modifyToolBar();
        initData();
        
    }

    @Override
    public void onPause() {
        super.onPause();
        // Listening follows the visible lifetime: it is removed on pause and added again on
        // resume, so responses that arrive while paused are not handled here.
        if (this.camera != null) {
            this.camera.unregisterICameraListener(this);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (this.camera != null) {
            this.camera.registerICameraListener(this);
        }
    }

    @Override
    public void receiveIOCtrlData(final int ioType, final byte[] bytes) {
        // The work is posted to the UI thread because it changes list rows and adapters.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only set-command responses are handled. They carry two little-endian ints: the
                // command type at offset 0 and its result at offset 4.
                if (ioType == Camera.IOTYPE_SET_COMMAND_RESP) {
                    int type = Packet.byteArrayToInt_Little(bytes, 0);
                    int result = Packet.byteArrayToInt_Little(bytes, 4);
                    // The sending UI is closed for every set-command response, before the type or
                    // result is checked.
                    completeSend();
                    // 1094 is the type sent by sendPirSensitivity. Result 0 commits pirValue, so
                    // pirValue 1 checks row 2 (low); a non-zero result leaves settingsInfo and the
                    // checks unchanged.
                    if (type == 1094) {
                        if (result == 0) {
                            settingsInfo.pir = pirValue;
                            if (pirValue == 3) {
                                setSelectedFlag(modeList, 0);
                            } else if (pirValue == 2) {
                                setSelectedFlag(modeList, 1);
                            } else if (pirValue == 1) {
                                setSelectedFlag(modeList, 2);
                            } else if (pirValue == 0) {
                                setSelectedFlag(modeList, 3);
                            }
                            modeAdapter.notifyDataSetChanged();
                            sendUpdateSettingBroadcast(settingsInfo);
                        }
                    } else if (type == 812) {
                        if (result == 0) {
                            settingsInfo.aiOn = aiValue;
                            if (aiValue == 1) {
                                setSelectedFlag(filterList, 0);
                            } else {
                                setSelectedFlag(filterList, 1);
                            }
                            filterAdapter.notifyDataSetChanged();
                            sendUpdateSettingBroadcast(settingsInfo);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void receiveUpdateConnectStates(int states) {

    }

    @Override
    public void initView() {
        backClickEvent();

        modeAdapter = new SettingAdapter(modeList, this);
        filterAdapter = new SettingAdapter(filterList, this);

        modeListView = this.findViewById(com.tg.app.R.id.settings_list_mode);
        filterListView = this.findViewById(com.tg.app.R.id.settings_list_filter);

        modeListView.setAdapter(modeAdapter);
        filterListView.setAdapter(filterAdapter);

        modeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Clicks only send the command. The checkmark moves later, when the device's
                // response arrives.
                if (i == 0) {
                    //high
                    sendPirSensitivity(3);
                } else if (i == 1) {
                    //medium
                    sendPirSensitivity(2);
                } else if (i == 2) {
                    //low
                    sendPirSensitivity(1);
                } else if (i == 3) {
                    //shut down
                    sendPirSensitivity(0);
                }
            }
        });

        filterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    //on
                    sendAiStatus(1);
                } else {
                    //off
                    sendAiStatus(0);
                }
            }
        });

        findViewById(com.tg.app.R.id.tv_pir_sensitivity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAlertDialog(getString(R.string.detection_sensitivity), getString(R.string.text_dlaglog_pir_sensitivity));
            }
        });

        findViewById(com.tg.app.R.id.tv_pir_sensitivity_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               showAlertDialog(getString(R.string.text_pir_sensitivity_filter), getString(R.string.text_dlaglog_pir_sensitivity_filter));
            }
        });
        // Hides the rows for features that the stored DeviceFeature for this uuid does not
        // support.
        if(null!=settingsInfo){
            DeviceFeature feature = DeviceFeatureObjectBox.queryDeviceFeature(settingsInfo.uuid);
            if(!DeviceFeatureHelper.supportAiSwitch(feature)){
                findViewById(com.tg.app.R.id.rl_video_limpid).setVisibility(View.GONE);
            }
            if(!DeviceFeatureHelper.supportPIR(feature)){
                findViewById(com.tg.app.R.id.rl_video_times).setVisibility(View.GONE);
            }
        }
        
    }

    /**
     * Leaves exactly one row flagged, at pos. A pos outside the list clears every flag.
     */
    private void setSelectedFlag(ArrayList<SettingData> list, int pos) {
        for (int i = 0; i < list.size(); i++) {
            if (i == pos) {
                list.get(i).setFlag(1);
            } else {
                list.get(i).setFlag(0);
            }
        }
    }

    private void showAlertDialog(String title, String msg) {
        new TGAlertDialog(PIRSensitivityActivity.this).builder()
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(R.string.sure, null)
                .show();
    }

    /**
     * Stores the value as pending before sending so that the response handler knows what to apply.
     * Without a camera nothing is stored, shown or sent.
     */
    private void sendPirSensitivity(int value) {
        if (camera == null) return;
        pirValue = value;
        startSendui();
        camera.sendIOCtrl(1094,
                AVIOCTRLDEFs.Tcis_PirSens.parseContent(value));
    }

    private void sendAiStatus(int value) {
        if (camera == null) return;
        aiValue = value;
        startSendui();
        // The first argument to parseContent is fixed at 1, and only the second carries the chosen
        // value.
        camera.sendIOCtrl(812,
                AVIOCTRLDEFs.Tcis_AiStatus.parseContent(1, value));
    }
}
