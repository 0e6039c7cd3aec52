/*
 * Lets the user pick or type the home Wi-Fi name and password that a device in hotspot setup mode
 * should join, then hands these to the next setup screen. onCreate reads the device hotspot
 * details from the Intent, fills the network list from a Wi-Fi scan, and asks the server for the
 * device type in the background. The name and password watchers enable the next button, which
 * opens the Wi-Fi access guide. A RESULT_OK from that guide starts ApConnectActivity with every
 * collected value. A voice prompt is started in onResume and stopped in onPause, except for
 * lock-bell devices.
 */
package com.tg.app.activity.device.add;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.base.BaseActivity;
import com.zaldefen.view.BottomFullDialog;
import com.zaldefen.view.TGBottomFullDialog;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.feature.data.structure.DeviceTypeBean;
import com.brirolin.module.core.wifi.scan.ApScanConfiguration;
import com.tg.app.R;
import com.tg.app.adapter.WifiStringAdapter;
import com.tg.appcommon.android.DeviceAddSoundConstants;
import com.tg.appcommon.android.SoundPlayerManager;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGWifiUtil;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.network.socket.http.TGHttp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ApSetWifiActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "ApSetWifiActivity";
    public static final String EXT_UUID = TAG + "_uuid";
    public static final String EXT_HOTSPOT_PWD = TAG + "_hotspot_pwd";
    public static final String EXT_PWD = TAG + "_pwd";
    public static final String EXT_WIFI = TAG + "_wifi";
    public static final String EXT_DEVICE_TYPE = TAG + "_EXT_DEVICE_TYPE";
    public static final String EXT_BATTERY_DEVICE = TAG + "_battery_device";//是否是电池设备
    public static final String EXT_HOTSPOT_CAPABILITIES = TAG + "_hotspot_capabilities";//设备热点加密方式

    /**
     * Scan entries backing the list, kept in the same order as wifiNames; the item click reads
     * scanResults.get(position), so both lists must be rebuilt together after every scan.
     */
    private final ArrayList<ScanResult> scanResults = new ArrayList<>();
    private final ArrayList<String> wifiNames = new ArrayList<>();
    private WifiStringAdapter wifiAdapter;
    private String deviceWifi;
    private String hotspotPassword;
    private String hotspotCapabilities;
    private ListView wifiListView;
    private EditText wifiNameEdit;
    private EditText passwordEdit;
    private Button nextButton;

    /**
     * Set only by tapping a list item and cleared when the typed name stops matching its SSID;
     * while set, updateNextButtonState applies the password length rule.
     */
    private ScanResult selectedScanResult;
    private String deviceType;//设备类型

    private BottomFullDialog tipDialog;
    private SoundPlayerManager soundPlayerManager;
    private boolean soundEnabled = true;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String deviceUuid;
    private boolean batteryDevice = false;

    /**
     * Destroys any earlier player before creating a new one, so each resume has at most one
     * player, and plays the prompt after a 1000 ms delay on the main thread.
     */
    private void startSoundPrompt() {
        if (!soundEnabled) return;
        if (soundPlayerManager != null) {
            soundPlayerManager.destroy();
        }
        soundPlayerManager = SoundPlayerManager.create(this);
        mainHandler.postDelayed(this::playWifiChoosePrompt, 1000);
    }

    private void stopSoundPrompt() {
        if (!soundEnabled) return;
        // A null token removes every pending callback on this handler, including a prompt still
        // waiting out its delay.
        mainHandler.removeCallbacksAndMessages(null);
        if (soundPlayerManager != null) {
            soundPlayerManager.destroy();
        }
    }

    private void dismissDialog(BottomFullDialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @SuppressWarnings("unchecked")
    private void loadWifiList() {
        // Drops networks whose SSID starts with the device hotspot prefix, so the user cannot
        // choose a setup hotspot as the home network, and skips entries already added.
        List<ScanResult> scans = TGWifiUtil.noSameName(TGWifiUtil.getWifiScanResult(this));
        scanResults.clear();
        for (ScanResult scan : scans) {
            TGLog.i(TAG, "[getWifiList] result.SSID = " + scan.SSID);
            if (!scan.SSID.startsWith(ApScanConfiguration.INSTANCE.apNamePrefix()) && !scanResults.contains(scan)) {
                scanResults.add(scan);
            }
        }
        // Sorting uses plain String.compareTo, so names are ordered case-sensitively: "Zeta" comes
        // before "alpha".
        Collections.sort(scanResults, (o1, o2) -> o1.SSID.compareTo(o2.SSID));
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    /**
     * Both limits are exclusive, so 5180 returns true while 2412 and 4900 return false.
     */
    public boolean is5GHz(int frequency) {
        return frequency > 4900 && frequency < 5900;
    }

    @Override
    public void initView() {
        wifiNameEdit = (EditText) findViewById(R.id.device_ap_add_set_wifi_name);
        passwordEdit = (EditText) findViewById(R.id.device_ap_add_set_wifi_password);
        wifiListView = (ListView) findViewById(R.id.device_ap_add_set_wifi_list);
        nextButton = (Button) findViewById(R.id.btn_before_add_next);
        nextButton.setOnClickListener(this);
        View moreButton = findViewById(R.id.btn_device_ap_add_more);
        moreButton.setOnClickListener(this);
        CheckBox passwordVisibilityCheckBox = findViewById(R.id.device_ap_add_checkbox);
        // After switching between shown and hidden text, the cursor is moved back to the end so
        // that editing continues from the end of the password.
        passwordVisibilityCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            String pwd = passwordEdit.getText().toString();
            if (!TextUtils.isEmpty(pwd)) {
                passwordEdit.setSelection(pwd.length());
            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateNextButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        wifiNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing a name that differs from the picked SSID turns the entry into a manual
                // one, which lifts the password length rule. A list tap sets selectedScanResult
                // before setText, so that change keeps the selection.
                if (selectedScanResult != null && !TextUtils.equals(selectedScanResult.SSID, s)) {
                    selectedScanResult = null;
                }
                if (!TextUtils.isEmpty(s)) {
                    wifiNameEdit.setSelection(s.length());
                }
                updateNextButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The button starts dimmed and disabled until updateNextButtonState finds a name.
        nextButton.setAlpha(0.4f);
        nextButton.setEnabled(false);
        // Checking the box here fires its listener, so the password is shown in plain text when
        // the screen opens.
        passwordVisibilityCheckBox.setChecked(true);
        findViewById(R.id.back_toolbar).setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For the location guide, cancel closes this screen and OK rescans the list.
        if (requestCode == LocationGrantGuideActivity.REQUEST_CODE) {
            if (resultCode == RESULT_CANCELED) {
                finish();
            } else if (resultCode == RESULT_OK) {
                reloadWifiList();
            }
        } else if (requestCode == WiFiAccessGuideActivity.REQUEST_CODE) {
            // For the Wi-Fi access guide, cancel leaves the user here, OK moves on to connecting, and
            // any other code closes this screen.
            if (resultCode != RESULT_CANCELED) {
                if (resultCode == RESULT_OK) {
                    goToConnectActivity();
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The cancel result is set here as well, so the caller sees RESULT_CANCELED for both back
        // paths.
        super.onBackPressed();
        finishWithCancel();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_toolbar) {
            finishWithCancel();
        } else if (id == R.id.btn_before_add_next) {
            TGLog.d("btn_before_add_next click");
            goToWifiAccessGuide();

        } else if (id == R.id.btn_device_ap_add_more) {
            // The more button toggles the list. The soft keyboard is hidden when the list opens,
            // so the list is not covered by it.
            if (wifiListView.getVisibility() == View.GONE) {
                wifiListView.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } else {
                wifiListView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_ap_set_wifi);
        initView();
        hideActionBar();
        // The type from the Intent is only a starting value: fetchDeviceType may replace
        // deviceType and batteryDevice once the server answers.
        deviceType = getIntent().getStringExtra(EXT_DEVICE_TYPE);
        if (!TextUtils.isEmpty(deviceType)) {
            this.batteryDevice = DeviceTypeHelper.isBatteryDevice(deviceType);
        }
        TGLog.i(TAG, "onCreate: deviceType = " + deviceType);
        TGLog.i(TAG, "onCreate: isBatteryDevice = " + batteryDevice);
        if (DeviceTypeHelper.isLockBell(deviceType)) {
            soundEnabled = false;
        }
        wifiAdapter = new WifiStringAdapter(this, wifiNames);
        wifiListView.setAdapter(wifiAdapter);
        // A list tap fills the name field and closes the list. If the chosen SSID is on a 5 GHz
        // frequency, a tip dialog is also shown.
        wifiListView.setOnItemClickListener((parent, view, position, id) -> {
            selectedScanResult = scanResults.get(position);
            wifiNameEdit.setText(selectedScanResult.SSID);
            wifiListView.setVisibility(View.GONE);
            if (isSsid5GHz(selectedScanResult.SSID)) {
                showTipDialog();
            }
        });
        // The adapter is bound to wifiNames before the list is filled, and the same list object is
        // then filled from the sorted scan.
        loadWifiList();
        wifiNames.clear();
        for (ScanResult scan : scanResults) {
            wifiNames.add(scan.SSID);
        }
        deviceWifi = getIntent().getStringExtra(EXT_UUID);

        hotspotPassword = getIntent().getStringExtra(EXT_HOTSPOT_PWD);
        hotspotCapabilities = getIntent().getStringExtra(EXT_HOTSPOT_CAPABILITIES);///设备热点加密方式
        fetchDeviceType(deviceWifi);
        TGLog.i(TAG, "onCreate: mDeviceWifi = " + deviceWifi);
        // Only whether a hotspot password exists is logged; its value is masked.
        TGLog.i(TAG, "onCreate: mDevicePassword = " + (TextUtils.isEmpty(hotspotPassword) ? "" : "***"));
        TGLog.i(TAG, "onCreate: mDeviceCapabilities = " + hotspotCapabilities);

        // Without fine location permission the guide screen opens. Its result either closes this
        // screen or triggers reloadWifiList.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            LocationGrantGuideActivity.launch(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopSoundPrompt();
    }

    @Override
    public void onResume() {
        super.onResume();
        startSoundPrompt();
    }

    /**
     * Each call inflates a new dialog that cannot be dismissed by back or outside touch; only its
     * button closes it.
     */
    public void showTipDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_wifi_tip, null);
        tipDialog = new TGBottomFullDialog(this, view);
        tipDialog.setCancelable(false);
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.show();
        view.findViewById(R.id.device_4g_add_again).setOnClickListener(view1 -> dismissDialog(tipDialog));
    }

    private void goToConnectActivity() {
        TGLog.i(TAG, "[goToConnectActivity] ");
        // The Wi-Fi name is trimmed but the password is passed exactly as typed, because spaces
        // can be part of a password.
        Intent intent = new Intent(getBaseContext(), ApConnectActivity.class);
        intent.putExtra(EXT_UUID, deviceWifi);
        intent.putExtra(EXT_HOTSPOT_PWD, hotspotPassword);
        intent.putExtra(EXT_HOTSPOT_CAPABILITIES, hotspotCapabilities);
        intent.putExtra(EXT_WIFI, wifiNameEdit.getText().toString().trim());
        intent.putExtra(EXT_PWD, passwordEdit.getText().toString());
        intent.putExtra(EXT_DEVICE_TYPE, deviceType);//设备类型
        intent.putExtra(EXT_BATTERY_DEVICE, batteryDevice);
        startActivity(intent);
        // This screen closes, so going back from the connect screen does not return here.
        this.finish();
    }

    private void updateNextButtonState() {
        if (TextUtils.isEmpty(wifiNameEdit.getText().toString())) {
            nextButton.setAlpha(0.4f);
            nextButton.setEnabled(false);
            return;
        }
        String password;
        // With no list pick, a non-empty name alone enables the button. With a pick, a network
        // whose capabilities contain WEP, PSK or EAP needs at least 8 characters:
        // "[WPA2-PSK-CCMP][ESS]" with a 7-character password stays disabled and with 8 is enabled,
        // while "[ESS]" accepts an empty password.
        if (selectedScanResult != null) {
            password = passwordEdit.getText().toString();
            boolean isWpa = selectedScanResult.capabilities.contains("WEP");
            isWpa = isWpa || selectedScanResult.capabilities.contains("PSK") || selectedScanResult.capabilities.contains("EAP");
            if (isWpa && (TextUtils.isEmpty(password) || password.length() < 8)) {
                nextButton.setAlpha(0.4f);
                nextButton.setEnabled(false);
                return;
            }
        }
        nextButton.setAlpha(1.0f);
        nextButton.setEnabled(true);
    }

    private void goToWifiAccessGuide() {
        // deviceUuid is still null when the Intent had no hotspot name, because fetchDeviceType
        // then returns before setting it.
        WiFiAccessGuideActivity.launch(this, deviceWifi, deviceUuid);
    }

    private void fetchDeviceType(String wifiName) {
        if (TextUtils.isEmpty(wifiName)) {
            return;
        }
        // replaceAll treats the value of apNamePrefixEndsWithUnderLine() as a regular expression
        // and removes every match from the hotspot name. The rest is sent as the uuid.
        deviceUuid = wifiName.replaceAll(ApScanConfiguration.INSTANCE.apNamePrefixEndsWithUnderLine(), "");
        HashMap<String, String> request = new HashMap<>();
        request.put("uuid", deviceUuid);
        TGLog.i(TAG, "getDeviceType map =  " + request);
        // The request runs on the io scheduler and delivers results on the main thread, so the
        // fields below are written on the UI thread.
        TGHttp.getInstance().getDeviceType(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<DeviceTypeBean>() {
                    @Override
                    public void onResponseError(int errorCode, String errorMsg) {
                        // Errors are only logged, so deviceType and batteryDevice keep the values
                        // from the Intent.
                        TGLog.i(TAG, "getDeviceType onResponseError errorCode = " + errorCode);
                    }

                    @Override
                    public void onSuccess(DeviceTypeBean data) {
                        if (data != null) {
                            deviceType = data.getDevice_type();
                            TGLog.i(TAG, "getDeviceType onSuccess deviceType = " + deviceType);
                            batteryDevice = DeviceTypeHelper.isBatteryDevice(data.getDevice_type());
                        }
                    }

                    @Override
                    public void onOtherError(String error) {
                    }
                });
    }

    private boolean isSsid5GHz(String ssid) {
        TGLog.i(TAG, "ssid = " + ssid);
        // A new scan list is read here rather than scanResults, and the first entry with the same
        // SSID decides the band. A name not found in the scan counts as not 5 GHz.
        List<ScanResult> scanList = TGWifiUtil.noSameName(TGWifiUtil.getWifiScanResult(this));
        for (ScanResult result : scanList) {
            TGLog.i(TAG, "result ssid =" + result.SSID + ",result.frequency = " + result.frequency);
            if (result.SSID.equals(ssid)) {
                return is5GHz(result.frequency);
            }
        }
        return false;
    }

    private void finishWithCancel() {
        // The result is set before finish so the caller receives RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    private void playWifiChoosePrompt() {
        // The player can be missing if this delayed call runs after the handler's pending
        // callbacks are no longer cleared by stopSoundPrompt.
        if (soundPlayerManager != null) {
            soundPlayerManager.download(DeviceAddSoundConstants.WifiChoose(this), true);
        }
    }

    private void reloadWifiList() {
        // Called after the location guide returns RESULT_OK, so the scan is read again now that
        // permission may have been granted. Both lists are rebuilt and a new adapter is set, so
        // the list view shows the new names.
        loadWifiList();
        wifiNames.clear();
        for (ScanResult scan : scanResults) {
            wifiNames.add(scan.SSID);
        }
        wifiAdapter = new WifiStringAdapter(this, wifiNames);
        TGLog.i(TAG, "onActivityResult: wifilist - " + wifiNames);
        wifiListView.setAdapter(wifiAdapter);
    }
}
