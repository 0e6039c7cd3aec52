/*
 * Shows and sets the camera's humanoid tracking (closeup) switch over IO control messages. The
 * camera comes from CameraHub by the uuid in the settings extra; this screen registers as its
 * listener and connects. The current state is requested once the camera is connected, either at
 * start or when a connected state arrives. Toggling sends command 830 with 1 or 0. Replies arrive
 * through receiveIOCtrlData: a failed 830 reply flips the switch back, and a 845 reply sets the
 * switch to the device's state.
 */
package com.tg.app.activity.device.settings;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;

import com.zaldefen.view.SettingItemSwitchViewEx;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.media.OnICameraListener;

/**
 * 人形跟踪
 */

public class HumanoidActivity extends DeviceSettingsBaseActivity implements OnICameraListener {

    /**
     * Its checked state follows the device; every change made by code detaches checkedListener
     * first so it sends no command.
     */
    public SettingItemSwitchViewEx closeupSwitch;
    public DeviceSettingsInfo settingsInfo;
    public Camera camera;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_humanoid);
        hideActionBar();

        settingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        // Null when the extra is missing or the hub has no camera for the uuid; every send checks
        // for null.
        camera = settingsInfo == null ? null : CameraHub.getInstance().getCamera(settingsInfo.uuid);
        if (camera != null) {//注册监听
            // Registered here and removed in onDestroy.
            camera.registerICameraListenerAndConnect(this);
        }
        initView();
        initData();

        backClickEvent();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (camera != null) {//注销监听
            camera.unregisterICameraListener(this);
        }
    }

    /**
     * 初始化View
     */
    @Override
    public void initView() {

        closeupSwitch = findViewById(R.id.cb_closeup_track);
        closeupSwitch.setSwitchOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        closeupSwitch.setOnCheckedChangeListener(checkedListener);

    }

    /**
     * 初始化数据
     */
    private void initData() {
        if (camera != null && camera.isConnected()) {
            // If the camera is not connected yet, receiveUpdateConnectStates makes this request
            // once it connects.
            requestCloseupStatus();
        }
    }

    // ------------------------------------- listener -----------------------------------------------

    public final CompoundButton.OnCheckedChangeListener checkedListener = (v, isChecked) -> {
        // Each user toggle sends at once; the switch is not locked while the reply is pending.
        if (isChecked) {
            sendCloseupEnable(1);
        } else {
            sendCloseupEnable(0);
        }
    };

    /**
     * 人形跟踪事件处理
     */
    @Override
    public void receiveIOCtrlData(int type, byte[] data) {
        // The callback can come off the main thread, so the reply is handled on the UI thread,
        // where the switch can be touched.
        TGThreadPool.executeOnUiThread(new Runnable() {
            @Override
            public void run() {
                //如果有无动作返回或者成功接收请求消息的回复，则隐藏进度条
                completeSend();
                switch (type) {
                    case Camera.IOTYPE_SET_COMMAND_RESP:
                        // For reply type 1, the first little-endian int names the command being
                        // answered and the int at offset 4 holds its result. A result of 0 means
                        // success.
                        int resultSet = Packet.byteArrayToInt_Little(data, 0);
                        // Only replies for command 830, the one sendCloseupEnable sends, are
                        // handled; other command replies are ignored.
                        if (resultSet == 830) {
                            int result = Packet.byteArrayToInt_Little(data, 4);
                            if (result == 0) {//操作成功
                                TGLog.d("设置成功");
                            } else {//操作失败
                                TGToast.showToast(com.appbase.custom.R.string.setting_fail);
                                closeupSwitch.setOnCheckedChangeListener(null);
                                // The user's tap has already moved the switch, so flipping it
                                // again restores the state the device still has.
                                closeupSwitch.setChecked(!closeupSwitch.isChecked());
                                closeupSwitch.setOnCheckedChangeListener(checkedListener);
                            }
                        }
                        break;
                    case 845:
                        // The int at offset 4 is the device's state; 1 checks the switch and any
                        // other value unchecks it.
                        int enable = Packet.byteArrayToInt_Little(data, 4);
                        closeupSwitch.setOnCheckedChangeListener(null);
                        closeupSwitch.setChecked(enable == 1);
                        closeupSwitch.setOnCheckedChangeListener(checkedListener);
                        break;
                }
            }
        });
    }

    /**
     * 连接状态事件处理
     */
    @Override
    public void receiveUpdateConnectStates(int state) {
        TGLog.d("state = " + state);
        if (state == Camera.STATE_CONNECTED) {// 如果连接成功，请求人形跟踪状态
            requestCloseupStatus();
        }
    }

    /**
     * 请求人形跟踪状态
     */
    public final void requestCloseupStatus() {
        if (camera != null) {
            // Asks for the current state with a zero flag; the answer is handled in the 845
            // branch.
            camera.sendIOCtrl(844, AVIOCTRLDEFs.Tcis_EnableCloseup.parseContent(0, 0));
        }
    }

    /**
     * 设置人形跟踪开启状态
     *
     * @param enable 1：打开   0：关闭
     */
    public final void sendCloseupEnable(int enable) {
        if (camera != null) {
            camera.sendIOCtrl(830, AVIOCTRLDEFs.Tcis_EnableCloseup.parseContent(0, enable));
        }
    }

    @Override
    public void onSetupFailed() {

    }

    @Override
    public boolean onBackClick() {
        return true;
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }


}
