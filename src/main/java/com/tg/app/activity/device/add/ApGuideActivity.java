/*
 * Guides the user through preparing a device for access-point setup, showing a doorbell, lock-bell
 * or normal guide view chosen from intent extras. Finishing the guide opens ApDeviceListActivity,
 * or, for a doorbell when addWifiDeviceByApAfterScanQRCode is false, ApSetWifiActivityEx. onCreate
 * reads the extras before initView, logs a bind-start event, and launches the location-permission
 * guide if needed. onResume checks location services and Wi-Fi and schedules a voice prompt for
 * the normal view; onPause cancels it.
 */
package com.tg.app.activity.device.add;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.base.BaseActivity;
import com.brirolin.module.add.guide.OnApResetFinishListener;
import com.brirolin.module.core.wifi.scan.WiFiScanManager;
import com.brirolin.module.device.type.doorbell.DoorbellGuideView;
import com.tg.app.R;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.util.LogUtils;
import com.tg.appcommon.android.DeviceAddSoundConstants;
import com.tg.appcommon.android.DialogUtil;
import com.tg.appcommon.android.SoundPlayerManager;
import com.tg.data.helper.DeviceTypeHelper;

import java.util.HashMap;

public class ApGuideActivity extends BaseActivity{
	/**
	 * Guide types come from the AP_GUIDE_TYPE int extra; a missing extra yields 0, which matches
	 * none of these and selects the normal guide without reset mode.
	 */
	public static final int DEVICE_RESET = 1;
	public static final int DEVICE_DOOR_LOCK = 2;
	public static final int DEVICE_LAMP_LOCK = 3;
	public static final String AP_GUIDE_TYPE = "ap_guide_type";
	public static final String TAG = "ApGuideActivityTAG";
	public NormalApGuideView normalGuideView;
	public DoorbellGuideView doorbellGuideView;
	public AddLockBellGuideView lockBellGuideView;
	public SoundPlayerManager soundPlayerManager;
	public int guideType;
	public String deviceType;
	public final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public boolean shouldSetStatusBarColor() {
		return true;
	}

	@Override
	public void initView() {
		ViewGroup view = findViewById(R.id.root);
		// Device type is checked first, so a doorbell gets the doorbell view even when guideType
		// is DEVICE_DOOR_LOCK.
		if (DeviceTypeHelper.isDoorBell(deviceType)) {
			doorbellGuideView = new DoorbellGuideView(this);
			doorbellGuideView.setOnApResetFinishListener(new OnApResetFinishListener() {
				@Override
				public void onHowToResetClick() {
				}

				@Override
				public void onFinishSetting() {
					if (DeviceProgressFragment.addWifiDeviceByApAfterScanQRCode()) {
						openDeviceList();
					} else {
						Intent intent = new Intent(ApGuideActivity.this, ApSetWifiActivityEx.class);
						intent.putExtra("device_type", deviceType);
						// The uuid is forwarded as an empty string when the activity has no
						// intent.
						intent.putExtra("wifi_uuid", getIntent() != null ? getIntent().getStringExtra("wifi_uuid") : "");
						startActivity(intent);
						finish();
					}
				}
			});
			view.addView(doorbellGuideView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		} else if (guideType == DEVICE_DOOR_LOCK) {
			lockBellGuideView = new AddLockBellGuideView(this);
			lockBellGuideView.setOnApResetFinishListener(new OnApResetFinishListener() {
				@Override
				public void onHowToResetClick() {

				}

				@Override
				public void onFinishSetting() {
					openDeviceList();
				}
			});
			view.addView(lockBellGuideView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			normalGuideView = new NormalApGuideView(this);
			normalGuideView.setOnApResetFinishListener(new OnApResetFinishListener() {
				@Override
				public void onHowToResetClick() {
					// Only the normal view plays a voice prompt for how-to-reset; the other views
					// leave this callback empty.
					scheduleGuideSound(DeviceAddSoundConstants.WifiReset(ApGuideActivity.this));
				}

				@Override
				public void onFinishSetting() {
					openDeviceList();
				}

			});
			view.addView(normalGuideView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	public final void openDeviceList() {
		Intent intent = new Intent(getBaseContext(), ApDeviceListActivity.class);
		// Forwards the extra under the ApSetWifiActivity_EXT_DEVICE_TYPE key, which differs from
		// the "device_type" extra read in onCreate.
		intent.putExtra("ApSetWifiActivity_EXT_DEVICE_TYPE",getIntent().getStringExtra("ApSetWifiActivity_EXT_DEVICE_TYPE"));
		startActivity(intent);
		finish();
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the location guide returning RESULT_CANCELED closes the guide.
		if(requestCode == LocationGrantGuideActivity.REQUEST_CODE && resultCode == RESULT_CANCELED){
			finish();
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_ap_guide);
		hideActionBar();
		// Both values must be set before initView, which branches on them.
		guideType = getIntent().getIntExtra(AP_GUIDE_TYPE, 0);
		deviceType = getIntent().getStringExtra("device_type");
		initView();
		HashMap<String, String> f_param = new HashMap<>();
		f_param.put("mode", "bind_app");
		f_param.put("event", "bind_start");
		LogUtils.uploadLog(f_param);
		// When permission is missing the location guide opens; if the user cancels there,
		// onActivityResult finishes this activity.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			LocationGrantGuideActivity.launch(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Location services off opens the GPS prompt; when they are on, Wi-Fi is either offered to
		// be enabled or, if already enabled, a scan is started.
		if (WiFiScanManager.scanner().isLocationEnabled(this)){
			WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
			if (!wifiManager.isWifiEnabled()) {
				DialogUtil.openWifi(ActivityHelper.getActivityContext(this));
			}else {
				wifiManager.startScan();
			}
		} else {
			DialogUtil.openGpsService(this);
		}
		// Checked on every resume, so returning from the location guide with permission granted
		// lets the prompt play.
		boolean locationGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
		if (guideType == DEVICE_RESET) {
			if (normalGuideView != null){
				normalGuideView.showResetDeviceType();
			}
			// instanceof is false for null, so the doorbell and lock-bell guides never schedule a
			// prompt here.
			if (locationGranted && normalGuideView instanceof NormalApGuideView) {
				scheduleGuideSound(DeviceAddSoundConstants.WifiReset(this));
			}
		} else if (locationGranted && normalGuideView instanceof NormalApGuideView) {
            scheduleGuideSound(DeviceAddSoundConstants.WifiPower(this));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		releaseSoundPlayer();
	}

	/**
	 * The argument is a sound value from DeviceAddSoundConstants passed to download, not a device
	 * type; any earlier player is destroyed first.
	 */
	private void scheduleGuideSound(String deviceType) {
		if(soundPlayerManager != null){
			soundPlayerManager.destroy();
		}

		soundPlayerManager = SoundPlayerManager.create(this);
		// The 1000 ms delay leaves the playback cancellable by releaseSoundPlayer in onPause.
		handler.postDelayed(()-> playSound(deviceType), 1000L);
	}

	public final void playSound(String deviceType) {
		if (soundPlayerManager != null)
			soundPlayerManager.download(deviceType, true);
	}

	private void releaseSoundPlayer() {
		// Clears any pending playSound post before the player itself is destroyed.
		handler.removeCallbacksAndMessages(null);
		if (soundPlayerManager != null) {
			soundPlayerManager.destroy();
		}
	}
}
