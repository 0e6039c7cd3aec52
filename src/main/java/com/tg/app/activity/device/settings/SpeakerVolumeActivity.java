/*
 * Shows and edits one camera's speaker volume, microphone on/off state and microphone level.
 * Settings arrive in the launching Intent and are stored in settingsInfo, the state that every
 * method shares. onCreate fills the views, then sends query commands to the camera.
 * receiveIOCtrlData handles the camera's replies: it writes the reported or confirmed value into
 * settingsInfo, broadcasts it with sendUpdateSettingBroadcast and refreshes the views. Slider
 * positions are always rounded down to a multiple of 10 by adjustProgress, and the labels show
 * that value divided by 10.
 */
package com.tg.app.activity.device.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaldefen.view.SettingItemSwitchView;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.SpeakerVolumeHelper;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceFeature;
import com.tg.data.bean.DeviceFeatureObjectBox;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.media.OnICameraListener;
import com.widget.OnRangeChangedListener;
import com.widget.RangeSeekBar;

/**
 * Registered as the camera's listener in initData and onResume and removed in onPause, so camera
 * replies reach receiveIOCtrlData only while the screen is active.
 */
public class SpeakerVolumeActivity extends DeviceSettingsBaseActivity implements OnICameraListener {

	public static final String TAG = "SpeakerVolumeActivity";
	/**
	 * Command code sent by sendMicTuneRequest.
	 */
	public static final int CMD_MIC_TUNE_REQ = 1084; //麦克风调节
	/**
	 * Command code sent by sendMicLevel; set-command replies whose type field equals it are
	 * handled as mic-level results.
	 */
	public static final int CMD_SET_MIC_LEVEL_REQ = 1082;  //麦克风调节

	public Camera camera;
	/**
	 * Null when the Intent lacks the extra; camera and deviceFeature are then null too.
	 */
	public DeviceSettingsInfo settingsInfo;
	public RangeSeekBar speakerVolumeSeekBar;
	public RangeSeekBar micVolumeSeekBar;
	public SettingItemSwitchView microphoneSwitch;
	public TextView speakerVolumeText;
	public TextView volumeNumberText;
	public DeviceFeature deviceFeature;
    public DeviceItem deviceItem;

	@Override
	public boolean shouldSetStatusBarColor() {
		return true;
	}

	/**
	 * Must run before the onCreate code that reads settingsInfo, camera or deviceFeature. It also
	 * starts a connection if the camera is not yet connected.
	 */
	private void initData() {
		settingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
		camera = (settingsInfo == null) ? null : CameraHub.getInstance().getCamera(settingsInfo.uuid);
		deviceFeature = (settingsInfo == null) ? null : DeviceFeatureObjectBox.queryDeviceFeature(settingsInfo.uuid);
		deviceItem = getIntent().getParcelableExtra("ext_device_info");

		if (camera != null) {
			camera.registerICameraListener(this);
			if (!camera.isConnected()) camera.connect();
		}
	}

	/**
	 * Needs setContentView first, because every view is looked up by id here.
	 */
	@Override
	public void initView() {
		speakerVolumeSeekBar = findViewById(R.id.speaker_volume_seekbar);
		micVolumeSeekBar =  findViewById(R.id.mic_volume_seekbar);
		microphoneSwitch = findViewById(R.id.rl_settings_device_microphone);
		speakerVolumeText = findViewById(R.id.tv_speaker_volume);
		volumeNumberText = findViewById(R.id.tv_volume_number);
		speakerVolumeSeekBar.setOnRangeChangedListener(speakerRangeListener);
		microphoneSwitch.setSwitchOnClickListener(this::onMicSwitchClick);
		micVolumeSeekBar.setOnRangeChangedListener(micRangeListener);
		backClickEvent();
	}

	/**
	 * Sends 1 to turn the microphone on when the switch is checked and 0 otherwise. The level
	 * controls appear only if the microphone is on and the device supports mic tuning.
	 */
	private void onMicSwitchClick(View view) {
		if (microphoneSwitch.isChecked()) {
			setMicrophoneCMD(1);
		} else {
			setMicrophoneCMD(0);
		}
		//这里一直监听并执行是否显示
		setMicControlsVisible(microphoneSwitch.isChecked() && deviceFeature != null && deviceFeature.supportMicrophoneTune);
	}

	/**
	 * While the user drags, the label follows the rounded value; on release the new volume is sent
	 * only if it differs from settingsInfo.speakerVolume.
	 */
	public final OnRangeChangedListener speakerRangeListener = new OnRangeChangedListener() {
		@Override
		public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
			TGLog.d(TAG, "isFromUser:" + isFromUser + ",leftValue = " + leftValue + ", right = " + rightValue + ", seekbar-left = " + view.getLeftSeekBar().getProgress());
			if (isFromUser) {
				// Values under 1 are clamped to 1, which rounds to 0; for example 57.6 becomes 57,
				// then 50, and the label shows "5".
				int val = adjustProgress(leftValue >= 1f ? (int) leftValue : 1);
				speakerVolumeText.setText(val / 10 + "");
			}
		}

		@Override
		public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

		}

		@Override
		public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
			TGLog.d("isLeft = " + isLeft);
			if (isLeft) {
				// Reads the slider itself rather than the last callback value, so the number sent
				// matches where the thumb came to rest.
				int val = adjustProgress((int) view.getLeftSeekBar().getProgress());
				if (settingsInfo != null && val != settingsInfo.speakerVolume) {
					sendSpeakerVolume(val);
				}
			}
		}

		@Override
		public float onModifyProgress(float progress) {
			return 0;
		}
	};

	/**
	 * Runs on the UI thread after a mic-level reply, and expects settingsInfo to be non-null.
	 */
	private void refreshMicVolume(){
		TGLog.d(TAG,"progress = " + settingsInfo.micVolume);
        // The listener is detached while the progress is set in code, so this change does not
        // reach micRangeListener; it is reattached afterwards.
        micVolumeSeekBar.setOnRangeChangedListener(null);
        micVolumeSeekBar.setProgress(settingsInfo.micVolume);
        micVolumeSeekBar.setOnRangeChangedListener(micRangeListener);
        if(DeviceFeatureHelper.isSupportMicrophoneSetting(deviceFeature)){
            if(settingsInfo.microphoneOn == 1){
                setMicControlsVisible(deviceFeature.supportMicrophoneTune);
            }else{
                setMicControlsVisible(false);
            }
        }
	}

	/**
	 * Works like speakerRangeListener, except that on release it sends the level without comparing
	 * it to the stored micVolume.
	 */
	public final OnRangeChangedListener micRangeListener = new OnRangeChangedListener() {

        @Override
        public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
            TGLog.d(TAG,"isFromUser:" + isFromUser + ",leftValue = " + leftValue + ", right = " + rightValue + ", seekbar-left = " + view.getLeftSeekBar().getProgress());
            if (isFromUser) {
                int val = adjustProgress(leftValue >= 1f ? (int)leftValue : 1);
                volumeNumberText.setText((val/10)+"");
            }
        }

        @Override
        public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

        }

        @Override
        public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
            TGLog.d("isLeft = " + isLeft);
            if (isLeft) {
                int val = adjustProgress((int) view.getLeftSeekBar().getProgress());
				TGLog.d(TAG, "val = " + val);
                sendMicLevel(val);
            }
        }

        @Override
        public float onModifyProgress(float progress) {
            return 0;
        }
    };

	/**
	 * Rounds down to a multiple of 10 using integer division: 57 gives 50 and 40 stays 40. Java
	 * truncates toward zero, so -7 gives 0.
	 */
	public static int adjustProgress(int progress){
        int mod = progress % 10;
        if(mod != 0){
            progress = (progress / 10) * 10;
        }
        return progress;
    }

	/**
	 * Order matters here: the layout is set, then data is loaded, then views are bound, and only
	 * then are the views filled from settingsInfo and the queries sent.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_speaker_volume);
		hideActionBar();
		initData();
		initView();

		if (settingsInfo != null) {
		    // Example: a stored volume of 73 puts the slider at 70 and the label at "7".
		    int sliderValue = adjustProgress(settingsInfo.speakerVolume);
			speakerVolumeSeekBar.setProgress(sliderValue);
            speakerVolumeText.setText((sliderValue/10)+"");
		}

        //锁bell不支持设置
        if (DeviceHelper.isLockBell(deviceItem)) {
            microphoneSwitch.setVisibility(View.GONE);
            findViewById(R.id.ll_mic_volume_seekbar).setVisibility(View.GONE);
        }


        // The speaker section is shown, and the speaker query is sent, only when deviceFeature
        // reports supportSpeakerTune.
        findViewById(R.id.ll_speaker_volume_seekbar).setVisibility((deviceFeature != null && deviceFeature.supportSpeakerTune) ? View.VISIBLE : View.GONE);
        if (deviceFeature != null && deviceFeature.supportSpeakerTune && camera != null) {
            // Query with a single zero byte; the result comes back through receiveIOCtrlData.
            camera.sendIOCtrl(1080, new byte[1]);
        }
        if(DeviceFeatureHelper.isSupportMicrophoneSetting(deviceFeature)){
            findViewById(R.id.ll_mic_volume_seekbar).setVisibility(View.VISIBLE);
            microphoneSwitch.setVisibility(View.VISIBLE);
            // The switch starts from the stored state; the camera's reply to the query below can
            // overwrite it.
            microphoneSwitch.setChecked(settingsInfo.microphoneOn == 1);
            if(settingsInfo.microphoneOn == 1){
                setMicControlsVisible(deviceFeature.supportMicrophoneTune);
            }else{
                setMicControlsVisible(false);
            }
            if (camera != null) {
                camera.sendIOCtrl(32818, new byte[1]);
            }
            if(deviceFeature.supportMicrophoneTune){
                sendMicTuneRequest();
            }
        }else{
            findViewById(R.id.ll_mic_volume_seekbar).setVisibility(View.GONE);
            setMicControlsVisible(false);
        }

	}

	/**
	 * Pairs with onResume so the listener is registered only while the screen is in the
	 * foreground.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (camera != null) {
			camera.unregisterICameraListener(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (camera != null) {
			camera.registerICameraListener(this);
		}
	}

	@Override
	public void receiveUpdateConnectStates(int connectStates) {

	}

	/**
	 * Each branch is chosen by sType. View changes in the 32819, 1081 and 1085 branches are posted
	 * with TGThreadPool.executeOnUiThread.
	 */
	@Override
	public void receiveIOCtrlData(int sType, byte[] data) {
		if (sType == Camera.IOTYPE_SET_COMMAND_RESP) {
			// Set-command replies carry the command type at offset 0 and a result code at offset
			// 4, where 0 means success.
			int type = Packet.byteArrayToInt_Little(data, 0);
			int curCmd = Packet.byteArrayToInt_Little(data, 4);
			if (curCmd == 0) {
				completeSend();
			}
			// Runs for every set-command reply, whether it succeeded or failed.
			DeviceSettingHelper.updateSettings(deviceFeature, settingsInfo);

			if (type == Camera.IOTYPE_SET_MICROPHONE
					|| type == 32821) {
				if (curCmd == 0) {
					// The confirmed state is taken from the switch, not from the reply.
					settingsInfo.microphoneOn = microphoneSwitch.isChecked() ? 1 : 0;
					TGLog.d("CameraViewActivity", "info.b11 = " + settingsInfo.microphoneOn);
					sendUpdateSettingBroadcast(settingsInfo);
				}
			} else if (type == 1078) {
				TGLog.d(TAG, "TCI_CMD_SET_VOLUME_REQ result = " + curCmd);
				if (curCmd == 0) {
					// The confirmed volume is read back from the slider as it stands when the
					// reply arrives, then rounded.
					settingsInfo.speakerVolume = (int) speakerVolumeSeekBar.getLeftSeekBar().getProgress();
                    settingsInfo.speakerVolume = adjustProgress(settingsInfo.speakerVolume);
					sendUpdateSettingBroadcast(settingsInfo);
				}
            } else if(type == CMD_SET_MIC_LEVEL_REQ){
                TGLog.d(TAG,"TCI_CMD_SET_MIC_LEVEL_REQ result = " + curCmd);
                if(curCmd == 0){
                    int val = (int) micVolumeSeekBar.getLeftSeekBar().getProgress();
                    settingsInfo.micVolume = adjustProgress(val);
                    sendUpdateSettingBroadcast(settingsInfo);
                }
            }
		} else if (sType == 32819) {
			// This reply carries the microphone state as one byte at offset 4; only 1 counts as
			// on. The view updates are posted to the UI thread.
			byte isOpen = Packet.byteArrayToByte_Little(data, 4);
			settingsInfo.microphoneOn = isOpen;
			TGThreadPool.executeOnUiThread(() -> {
			microphoneSwitch.setChecked(isOpen == 1);
			 if(settingsInfo.microphoneOn == 1){
                 setMicControlsVisible(deviceFeature !=null && deviceFeature.supportMicrophoneTune);
             }else{
                 setMicControlsVisible(false);
             }
			});
			TGLog.d(TAG, "info.b1122 = " + settingsInfo.microphoneOn);
			sendUpdateSettingBroadcast(settingsInfo);
		} else if (sType == 1081) {
			// The reported volume is at offset 4 and is rounded before it is stored; for example
			// 73 is stored as 70.
			settingsInfo.speakerVolume = Packet.byteArrayToInt_Little(data, 4);
            settingsInfo.speakerVolume = adjustProgress(settingsInfo.speakerVolume);
			sendUpdateSettingBroadcast(settingsInfo);
			TGThreadPool.executeOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The listener is detached so that setting the progress in code is not handled
					// as a user change.
					speakerVolumeSeekBar.setOnRangeChangedListener(null);
					speakerVolumeSeekBar.setProgress(settingsInfo.speakerVolume);
					speakerVolumeSeekBar.setOnRangeChangedListener(speakerRangeListener);
                    int volume = (settingsInfo.speakerVolume/10);
					speakerVolumeText.setText(volume+"");
				}
			});

		}else if(sType == 1085){
            // Unlike the speaker reply, the mic level is read from offset 0.
            settingsInfo.micVolume = adjustProgress(Packet.byteArrayToInt_Little(data, 0));
            sendUpdateSettingBroadcast(settingsInfo);
            TGThreadPool.executeOnUiThread(this::refreshMicVolume);
        }else if(sType == 32821){
            // Here the result code is at offset 0, and 0 means success.
            if(Packet.byteArrayToInt_Little(data, 0) == 0){
                settingsInfo.microphoneOn = microphoneSwitch.isChecked() ? 1 : 0;
                TGLog.d("CameraViewActivity", "info.b11 = " + settingsInfo.microphoneOn);
                sendUpdateSettingBroadcast(settingsInfo);
            }
        }else if(sType == 1083){
            // Result of a mic-level change. On success the value is taken from the slider, as in
            // the set-command branch above.
            int ret = Packet.byteArrayToInt_Little(data, 0);
            TGLog.d(TAG,"TCI_CMD_SET_MIC_LEVEL_REQ result = " + ret);
            if(ret == 0){
                int val = (int) micVolumeSeekBar.getLeftSeekBar().getProgress();
                settingsInfo.micVolume = adjustProgress(val);
                sendUpdateSettingBroadcast(settingsInfo);
            }
        }
	}

	@Override
	public void onSetupFailed() {

	}

	/**
	 * Each sender below does nothing when camera is null, so no change is sent without a camera.
	 */
	public final void setMicrophoneCMD(int cmd) {
		if (camera != null) {
			camera.setMicrophoneCMD(cmd);
		}
	}

	public final void sendMicLevel(int level) {
		if (camera != null) {
			camera.sendIOCtrl(CMD_SET_MIC_LEVEL_REQ, SpeakerVolumeHelper.parseMicLevelContent(level));
		}
	}

	public final void sendMicTuneRequest(){
		if (camera != null) {
			camera.sendIOCtrl(CMD_MIC_TUNE_REQ, new byte[1] );
		}
	}

	public final void sendSpeakerVolume(int volume) {
		if (camera != null) {
			// The volume is packed with Tcis_GetVolumeResp.parseContent before it is sent.
			camera.sendIOCtrl(1078, AVIOCTRLDEFs.Tcis_GetVolumeResp.parseContent(volume));
		}
	}


    /**
     * Shows or hides the three mic-level views together and resyncs the slider from
     * settingsInfo.micVolume, or from the slider itself when settingsInfo is null, rounded down.
     * When the views are visible the label shows the tenth (60 gives "6"); otherwise it shows the
     * rounded value ("60").
     */
    public final void setMicControlsVisible(boolean visible){
        findViewById(R.id.ll_tv_progress).setVisibility(visible ? View.VISIBLE : View.GONE );
        findViewById(R.id.ll_input_volume).setVisibility(visible? View.VISIBLE : View.GONE);
        findViewById(R.id.rl_mic_volume_seekbar).setVisibility(visible? View.VISIBLE : View.GONE);
        int sliderValue =  adjustProgress(settingsInfo == null ? (int) micVolumeSeekBar.getLeftSeekBar().getProgress() : settingsInfo.micVolume);
        micVolumeSeekBar.setProgress(sliderValue);
        if(visible){
            sliderValue /= 10;
            volumeNumberText.setText(sliderValue+"");
        }
        volumeNumberText.setText(sliderValue+"");
    }
}
