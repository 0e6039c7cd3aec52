/*
 * Lets the user switch a camera's anti-flicker frequency between two options. The current value
 * comes from the DeviceSettingsInfo passed in the intent. The camera is looked up in CameraHub by
 * the settings' uuid. A tap on the unmarked row sends an environment request through sendIOCtrl
 * and starts a 15-second timeout. receiveIOCtrlData completes the change only when the camera
 * replies with a zero status; otherwise the timeout reports failure. The activity receives camera
 * callbacks only between onResume and onPause.
 */
package com.tg.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.appbase.custom.base.SettingData;
import com.base.BaseActivity;
import com.zaldefen.view.LoadingDialog;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.TGSdk;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.app.adapter.SettingAdapter;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.media.OnICameraListener;

import java.util.ArrayList;

public class AntiActivity extends BaseActivity implements OnICameraListener {

    public SettingAdapter adapter;
    /**
     * The row the user tapped last. setFlag uses it to mark that row once the camera confirms.
     */
    public int selectedIndex = 0;

    LoadingDialog mLoadingDialog;
    Handler mHandler = new Handler();

    /**
     * Set by completeSend so that a timeout that still runs does not report failure after a
     * success.
     */
    Boolean mIsSetSuccess = false;

    public DeviceSettingsInfo deviceSettings;
    public Camera camera;

    public final ArrayList<SettingData> settingList = new ArrayList<>();

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_record_check);
        hideActionBar();
        Intent intent = getIntent();
        deviceSettings = intent.getParcelableExtra("settings_ext_device_info");
        if (deviceSettings != null) {
            // camera stays null when no settings were passed, and every send below checks for
            // that.
            camera = CameraHub.getInstance().getCamera(deviceSettings.uuid);
        }
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (camera != null) {
            // Registration is paired with the unregister in onPause, so replies that arrive while
            // the screen is hidden are not delivered here.
            camera.registerICameraListener(this);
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
    public void initView() {
        ListView recordList = findViewById(R.id.record_check_list);
        SettingData dataItem = new SettingData(getString(com.appbase.custom.R.string.frequency_60), 0);
        SettingData dataItem2 = new SettingData(getString(com.appbase.custom.R.string.frequency_50), 0);
        settingList.add(dataItem);
        settingList.add(dataItem2);

        // envMode 1 marks the first row. Any other value, or missing settings, marks the second
        // row.
        if (deviceSettings != null && deviceSettings.envMode == 1) {
            dataItem.setFlag(1);
        } else {
            dataItem2.setFlag(1);
        }

        adapter = new SettingAdapter(settingList, this);
        recordList.setAdapter(adapter);
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.setMsg(getString(com.appbase.custom.R.string.loading));

        recordList.setOnItemClickListener((parent, view, position, id1) -> {
            // Only the unmarked row reacts, so tapping the current setting sends nothing.
            if(settingList.get(position).getFlag() == 0){
                selectedIndex = position;
                startSendui();
                if(position == 0){
                    if (camera != null) {
                        // Row 0 sends value 1, the same mapping as envMode 1 above; row 1 sends
                        // value 0.
                        camera.sendIOCtrl(864 ,AVIOCTRLDEFs.SMsgAVIoctrlSetEnvironmentReq.parseContent(0, (byte)1));
                    }
                }else{
                    if (camera != null) {
                        camera.sendIOCtrl(864,AVIOCTRLDEFs.SMsgAVIoctrlSetEnvironmentReq.parseContent(0, (byte)0));
                    }
                }
            }
        });
        modifyToolBar(getString(com.appbase.custom.R.string.anti_flicker));
        findViewById(R.id.back_toolbar).setOnClickListener(v -> onBackClick(v));
    }

    Runnable timeRunnable = () -> onSetTimeout();

    public void startSendui() {
        showLoading();
        mIsSetSuccess = false;
        // The 15,000 ms timeout runs on the main looper. completeSend cancels it when a success
        // reply comes first.
        mHandler.postDelayed(timeRunnable,15 * 1000);
    }

    public void completeSend() {
        hideLoading();
        mIsSetSuccess = true;
        mHandler.removeCallbacks(timeRunnable);
    }

    /**
     * Marks exactly one row, pos, clears all the others and redraws the list.
     */
    private void setFlag(int pos) {
        for (int i = 0; i < settingList.size(); i++) {
            if (i == pos) {
                settingList.get(i).setFlag(1);
            } else {
                settingList.get(i).setFlag(0);
            }

        }
        adapter.notifyDataSetChanged();
    }

    private void onBackClick(View view) {
        this.finish();
    }

    public final void onSetSuccess() {
        completeSend();
        Toast.makeText(this, com.appbase.custom.R.string.modify_to_reboot, Toast.LENGTH_SHORT).show();
        setFlag(selectedIndex);
        // Outside third-party apps, the device list is restarted in a fresh task and this screen
        // closes. In third-party apps the screen stays open with the new row marked.
        if (!TGSdk.getInstance().isThirdPartyApp()) {
            Intent intent = new Intent(this, DeviceListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.startActivity(intent);
            this.finish();
        }
    }

    @Override
    public void receiveIOCtrlData(int avIOCtrlMsgType, byte[] data) {
        switch (avIOCtrlMsgType) {
            // environment setting response
            case 865: {
                // Byte 4 of the reply is the status. Only 0 counts as success; any other value is
                // ignored, and the pending timeout reports the failure.
                int result = data[4];
                if (result == 0) {
                    // UI work such as dialogs, toasts and adapter updates is posted to the main
                    // thread.
                    runOnUiThread(() -> onSetSuccess());
                }

                break;
            }
        }
    }

    /**
     * Always hides the loader. The failure toast is shown only when no success was recorded since
     * the last send.
     */
    public final void onSetTimeout() {
        hideLoading();
        if (!mIsSetSuccess) {
            showToast(com.appbase.custom.R.string.setting_fail);
        }
    }

    @Override
    public void receiveUpdateConnectStates(int state) {

    }
}
