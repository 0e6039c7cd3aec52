/*
 * Base for device settings screens that puts a 15-second timeout around a settings change and can
 * broadcast new settings. startSendui clears the success flag and schedules timeRunable on
 * mHandler. completeSend marks success and cancels it, so onTimeFinish shows a failure toast and
 * calls onSetupFailed only if no completion came first. Toolbar back and system back both cancel
 * the pending timeout and finish only when onBackClick returns true.
 */
package com.tg.app.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.tg.app.R;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;

public abstract class DeviceSettingsBaseActivity extends BaseActivity {

    /**
     * Bound to the thread that creates the activity, normally the main thread, so the timeout runs
     * there.
     */
    public Handler mHandler = new Handler();
    public Boolean mIsSetSuccess = false;
    public Runnable timeRunable = () -> onSetupTimeout();
    /** The title of the settings row that opened this screen (device_setting_item_title), or null. */
    public String mTitle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitle = getIntent().getStringExtra("device_setting_item_title");
    }

    public void backClickEvent() {
        if(findViewById(R.id.back_toolbar) != null) {
            findViewById(R.id.back_toolbar).setOnClickListener(this::onBackToolbarClick);
        }
    }

    private void onBackToolbarClick(View v) {
        mHandler.removeCallbacks(timeRunable);
        if (onBackClick()) {//如果返回true finish
            finish();
        }
    }

    /**
     * Returning false keeps the screen open after back.
     */
    public boolean onBackClick(){return true;}

    public void startSendui() {
        mIsSetSuccess = false;
        // 15 * 1000 = 15000 ms; repeated calls schedule extra timeouts, and removeCallbacks in
        // completeSend removes all of them.
        mHandler.postDelayed(timeRunable, 15 * 1000);
    }

    public void completeSend() {
        mIsSetSuccess = true;
        mHandler.removeCallbacks(timeRunable);
    }

    public void onSetupFailed(){}

    /**
     * 统一处理配置超时
     */
    private void onSetupTimeout() {
        if (!mIsSetSuccess) {
            onTimeFinish();
        }
    }

    public void onTimeFinish(){
        showToast(com.appbase.custom.R.string.setting_fail);
        onSetupFailed();
    }

    @Override
    public void onBackPressed() {
        mHandler.removeCallbacks(timeRunable);
        if (onBackClick()) {//如果返回true finish
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message, so the timeout cannot fire
        // after destruction.
        mHandler.removeCallbacksAndMessages(null);
    }


    public void sendUpdateSettingBroadcast(DeviceSettingsInfo info) {
        sendUpdateSettingBroadcast(info, null);
    }

    /**
     * The device item goes under ext_device_info only when given.
     */
    public void sendUpdateSettingBroadcast(DeviceSettingsInfo info, DeviceItem deviceInfo) {
        Intent intent = new Intent();
        intent.setAction("Intent_action_device_settings");
        intent.putExtra("settings_ext_device_info", info);
        if (deviceInfo != null) {
            intent.putExtra("ext_device_info", deviceInfo);
        }
        // The broadcast is limited to this app's package.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

}
