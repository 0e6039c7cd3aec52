package com.tg.app.activity.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.Log;

import com.tg.app.listener.OnCameraZoomListener;
import com.tg.app.view.ACCameraPlayerView;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.event.DeviceStatusChange;
import com.tg.data.media.OnICameraAVListener;

import dagger.hilt.android.AndroidEntryPoint;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Live view screen for a single camera.
 */
@AndroidEntryPoint
public class CameraViewActivity extends HiltCameraActivityBase implements OnICameraAVListener, OnCameraZoomListener, ACCameraPlayerView.ACCameraPlayerViewClickListener {

    public boolean mIsUserOffline;

    // ================= BroadCastReceiver =================

    public class DeviceBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            TGLog.i("CameraViewActivity", "DeviceBroadCastReceiver.onReceive called");
            String action = intent.getAction();
            TGLog.i("CameraViewActivity", "DeviceBroadCastReceiver.onReceive action: " + action);
            if (action.equals("device_status")) {
                TGLog.i("CameraViewActivity", "DeviceBroadCastReceiver.NOTIFY_DEVICE_STATUS devices status");
                String data = intent.getStringExtra("key_data");
                // Status messages are dropped while there is no camera or the payload is empty, so
                // a state change arriving then is never applied.
                if (TextUtils.isEmpty(data) || mCamera == null) return;
                try {
                    JSONObject json = new JSONObject(data);
                    int deviceId = json.optInt("device_id");
                    // Broadcasts for other devices are ignored. optInt yields 0 when "device_id"
                    // is absent, so such a message only matches a device whose id is 0.
                    if (deviceId != mDevice.id) return;
                    String type = json.optString("type");
                    Log.i("CameraViewActivity", "LiveView devices type " + type);
                    if (TextUtils.equals(type, "DEVICE_SHUTDOWN")) {
                        if (mCamera != null && mCamera.isConnected()) {
                            mCamera.stopAudio();
                            stopShow();
                        }
                        if (mDevice != null) {
                            // is_open is 0 after a shutdown and 1 after an open.
                            mDevice.is_open = 0;
                            mPlayerView.setBackground();
                        }
                    } else if (TextUtils.equals(type, "DEVICE_OPEN")) {
                        if (mDevice != null) {
                            mDevice.is_open = 1;
                            mPlayerView.setBackground();
                            mPlayerView.setPlayerStatus(0);
                        }
                    } else {
                        // Any other status type
                        refreshPlaybackInfo(CameraViewActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (action.equals("ACTION_intent_user_offline")) {
                // The offline flag is set even when the camera is not connected, so it records the
                // state whether or not a session was running.
                mIsUserOffline = true;
                if (mCamera != null && mCamera.isConnected()) {
                    mCamera.stopAudio();
                    stopShow();
                    TGLog.i("CameraViewActivity", "ACTION_INTENT_USER_OFFLINE");
                    // Disconnect comes only after audio and the live show are stopped, and only
                    // for a connected camera.
                    mCamera.disconnect();
                }
                // Pause playback
                if (isPlaybackFragmentVisible()) {
                    mPlayBackFragment.onPlaybackPause();
                }
            } else if (action.equals("android.bluetooth.adapter.action.STATE_CHANGED")) {

                // When bluetooth adapter state changes
                switch (intent.getIntExtra( BluetoothAdapter.EXTRA_STATE, 0)) {
                    case BluetoothAdapter.STATE_OFF:
                        TGLog.d( "Bluetooth", "蓝牙已经关闭" );
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        TGLog.d( "Bluetooth", "蓝牙正在关闭" );
                        break;
                    case BluetoothAdapter.STATE_ON:
                        TGLog.d( "Bluetooth", "蓝牙已经打开" );
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        TGLog.d( "Bluetooth", "蓝牙正在打开" );
                        break;
                }
            } else if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {

                TGLog.d( "Bluetooth", "蓝牙设备已连接" );

                // When a Bluetooth device connects, normal mode with the speakerphone off stops
                // audio from being forced to the loudspeaker.
                AudioManager mAudioManager = (AudioManager) TGApplicationBase.getApplication().getSystemService(Context.AUDIO_SERVICE);
                mAudioManager.setMode(AudioManager.MODE_NORMAL);
                mAudioManager.setSpeakerphoneOn(false );

            } else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {

                // When bluetooth device disconnected
                TGLog.d( "Bluetooth", "蓝牙设备已断开" );

                // On disconnect this reverses the connect branch: communication mode with the
                // speakerphone on.
                AudioManager mAudioManager = (AudioManager) TGApplicationBase.getApplication().getSystemService(Context.AUDIO_SERVICE);
                mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                mAudioManager.setSpeakerphoneOn(true );
            }
        }
    }

    // ================= EventBus / Receiver =================

    public static class DeviceStatusReceiver extends BroadcastReceiver {

        /**
         * Forwards the status message to the default EventBus. Exceptions are caught so a failing
         * post does not escape onReceive.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                TGLog.i("CameraViewActivity", "DeviceStatusReceiver.send eventBus called");
                EventBus.getDefault().post(new DeviceStatusChange(intent.getStringExtra("device_status_message")));
            } catch (Exception e) {
                TGLog.i("CameraViewActivity", "DeviceStatusReceiver.send eventBus error");
                e.printStackTrace();
            }
        }
    }
}
