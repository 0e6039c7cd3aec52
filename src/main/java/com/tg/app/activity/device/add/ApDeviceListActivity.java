/*
 * Lists the device access points found by a DeviceApScanner and lets the user pick one to continue
 * Wi-Fi setup in ApSetWifiActivity. onCreate builds the scanner, whose callback refills the shared
 * scanResults list and switches between the list and a search icon. onResume starts the scan and a
 * delayed voice prompt, and onPause stops both. Tapping a row passes its position to connectToAp.
 * A single dialog field holds the search or settings dialog, and dismissDialog clears it.
 */
package com.tg.app.activity.device.add;

import android.app.Dialog;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirolin.base.toolkit.AppUtil;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.module.add.ap.DefaultApMatchRule;
import com.brirolin.module.add.ap.DeviceApScanner;
import com.brirolin.module.core.wifi.scan.ApScanConfiguration;
import com.tg.app.R;
import com.tg.app.adapter.ApDeviceAdapter;
import com.tg.app.report.DeviceAddReport;
import com.tg.app.report.DeviceAddReportBean;
import com.tg.app.util.LogUtils;
import com.tg.appcommon.android.DeviceAddSoundConstants;
import com.tg.appcommon.android.SoundPlayerManager;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGWifiUtil;
import com.tg.data.helper.DeviceTypeHelper;

import java.util.ArrayList;
import java.util.List;

public class ApDeviceListActivity extends ApBaseActivity implements View.OnClickListener {

	public static final String TAG = "ApDeviceListActivity";
	public RecyclerView recyclerView;
	public ApDeviceAdapter adapter;
	/**
	 * Same instance the adapter was built with, so refreshes change it in place and then call
	 * notifyDataSetChanged instead of replacing the list.
	 */
	public final List<ScanResult> scanResults = new ArrayList<>();
	public ImageView searchIcon;

	@Override
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public void initView() {
		recyclerView = findViewById(R.id.device_add_ap_camera_list);
		findViewById(R.id.add_device_research).setOnClickListener(this);
		findViewById(R.id.tv_add_device_no_found).setOnClickListener(this);
		searchIcon = findViewById(R.id.icon_device_ap_add_search);

		final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		// Rows report their index to connectToAp, which reads that index from this same list.
		adapter = new ApDeviceAdapter(scanResults, this::connectToAp);
		recyclerView.setAdapter(adapter);
		findViewById(R.id.back_toolbar).setOnClickListener(this::onBackClick);
		// Delayed 500 ms on the UI thread, so showSearchDeviceDialog checks whether the activity
		// has already finished before showing anything.
		TGThreadPool.executeOnUiThreadDelayed(this::showSearchDeviceDialog, 500L);
	}

	@Override
	public boolean shouldSetStatusBarColor() {
		return true;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.tv_add_device_no_found) {
			showSearchSettingsDialog();
		}
	}

	@Override
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A lock-bell device type turns off voice prompts; this is set here, before onResume first
		// calls restartSoundPlayer.
		if (DeviceTypeHelper.isLockBell(getIntent().getStringExtra("ApSetWifiActivity_EXT_DEVICE_TYPE"))){
			soundEnabled = false;
		}
		// Created before setContentView and initView, but the callback touches recyclerView,
		// searchIcon and adapter; startScan is only called from onResume, which runs after
		// initView.
		scanner = DeviceApScanner.create(this, new DefaultApMatchRule(ApScanConfiguration.INSTANCE.apNamePrefix()),
				new DeviceApScanner.Callback() {
			@Override
			public void onWiFiRefresh(List<ScanResult> results) {

			}

			@Override
			public void onDeviceApRefresh(List<ScanResult> results) {
				// A null result keeps the previous list, while an empty list clears it and shows
				// the search icon instead.
				if (results == null) return;
				TGLog.i(TAG, "[DeviceApScanner] onDeviceApRefresh: " + results);
				scanResults.clear();
				scanResults.addAll(results);
				if (scanResults.size() > 0) {
					recyclerView.setVisibility(View.VISIBLE);
					searchIcon.setVisibility(View.GONE);
				} else {
					recyclerView.setVisibility(View.GONE);
					searchIcon.setVisibility(View.VISIBLE);
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(int errorCode) {
				TGLog.i(TAG, "[DeviceApScanner] onError: " + errorCode);
				// Only error code 1 hides loading and opens the settings dialog; every other code
				// is just logged.
				if (errorCode == 1) {
					hideLoading();
					showSearchSettingsDialog();
				}
			}

			@Override
			public void onFinish() {
				TGLog.i(TAG, "[onFinish] ");
			}
		});
		setContentView(R.layout.fragment_ap_device_list);
		hideActionBar();
		initView();
	}

	@Override
	public void wifiListChanged() {

	}

	@Override
	public void wifiConnected() {

	}

	@Override
	public void wifiUnavailable() {
		hideLoading();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		dismissDialog();
	}

	@Override
	public void onPause() {
		super.onPause();
		releaseSoundPlayer();
		// Paired with startScan in onResume, so scanning runs only while the activity is in the
		// foreground.
		scanner.stopScan();
	}

	@Override
	public void onResume() {
		super.onResume();

		wifiConnected();
		scanner.startScan();
		restartSoundPlayer();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public SoundPlayerManager soundPlayerManager;

	public boolean soundEnabled = true;

	public final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Any previous player is destroyed before a new one is made, and playback waits 1000 ms on
	 * handler so releaseSoundPlayer can still cancel it.
	 */
	private void restartSoundPlayer() {
		if (!soundEnabled) return;
		if(soundPlayerManager != null){
			soundPlayerManager.destroy();
		}
		soundPlayerManager = SoundPlayerManager.create(this);

		handler.postDelayed(this::playWifiListSound, 1000L);
	}

	private void releaseSoundPlayer() {
		if (!soundEnabled) return;
		// Passing null removes every pending post on this handler, including a queued
		// playWifiListSound.
		handler.removeCallbacksAndMessages(null);
		if (soundPlayerManager != null) {
			soundPlayerManager.destroy();
		}
	}

	private void playWifiListSound() {
		if (soundPlayerManager != null) {
			soundPlayerManager.download(DeviceAddSoundConstants.WifiList(this), true);
		}
	}

	/**
	 * Only one dialog is tracked; a new one overwrites this reference.
	 */
	public Dialog dialog = null;
	public DeviceApScanner scanner;

	/**
	 * Scanning pauses while the dialog is up. Cancel restarts it through restartScan; submit opens
	 * system Wi-Fi settings, and scanning resumes in onResume on return.
	 */
	public final void showSearchSettingsDialog() {
		scanner.stopScan();
		dismissDialog();
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_search_device_settings, null);
		TextView backupMsg = view.findViewById(R.id.tv_device_settings_title_mark);
		backupMsg.setText(getString(com.appbase.custom.R.string.text_select_wifi_xxxx_12));
		dialog = new Dialog(this, com.module.appcommon.R.style.alert_dialog);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		view.findViewById(R.id.btn_dialog_search_settings_cancel)
				.setOnClickListener(this::onSearchCancel);
		view.findViewById(R.id.btn_dialog_search_settings_submit)
				.setOnClickListener(this::openWifiSettings);
	}

	public final void onSearchCancel(View view) {
		dismissDialog();
		scanner.restartScan();
	}

	public final void openWifiSettings(View view) {
		dismissDialog();
		Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		startActivity(intent);

		DeviceAddReportBean reportBean = DeviceAddReport.getInstance().getReportBean();
		// Records in the add-device report that the user went to Wi-Fi settings; skipped when no
		// report bean exists.
		if(reportBean != null)
			reportBean.isConfingWifi = 1;
	}

	private void dismissDialog() {
		// The field is reset only when the dialog was showing; a dialog that was already dismissed
		// stays referenced.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	private void onBackClick(View view) {
		finish();
	}

	public final void startApSetWifi(String uuid) {
		Intent intent = new Intent(getBaseContext(), ApSetWifiActivity.class);
		intent.putExtra("ApSetWifiActivity_uuid", uuid);
		intent.putExtra("ApSetWifiActivity_EXT_DEVICE_TYPE",
				getIntent().getStringExtra("ApSetWifiActivity_EXT_DEVICE_TYPE"));
		startActivityForResult(intent, 0);
	}

	public final void connectToAp(int position) {
		LogUtils.trackCustomBeginKVEvent(this, "bind_ap_new","connect_get_wifi");

		// Guards a stale index, for example after a refresh shrinks the list from 3 to 2 results,
		// a tap at position 2 returns without launching anything.
		if (this.scanResults.size() <= position) {
			return;
		}
		ScanResult scanResult = this.scanResults.get(position);
		// Either branch passes scanResult.SSID unchanged to startApSetWifi.
		if (TGWifiUtil.isWiFiSecurity(scanResult)) {
			String SSID = scanResult.SSID;
			SSID = SSID.replace("\"", "");
			startApSetWifi(scanResult.SSID);
		}else {
			startApSetWifi(scanResult.SSID);
		}

	}

	public final void onSearchDeviceCancel(View view) {
		dismissDialog();
	}

	public final void showSearchDeviceDialog() {
		// The delayed call can arrive after the user has left, so no dialog is attached to a
		// finishing or destroyed activity.
		if (AppUtil.isActivityFinishingOrDestroyed(this)) {
			return;
		}
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_search_device, null);
		dialog = new Dialog(this, com.module.appcommon.R.style.alert_dialog);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		view.findViewById(R.id.btn_dialog_search_device)
				.setOnClickListener(this::onSearchDeviceCancel);
	}


}
