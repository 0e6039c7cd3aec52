/*
 * Lets the user pick a Wi-Fi network and enter its password for a Bluetooth device, then opens the
 * connect screen with those values and the device's Bluetooth address. onCreate reads the extras
 * and binds the list adapter. It then fills the list at once, or first sends the user to the
 * location-permission guide, whose result comes back through onActivityResult. wifiItems and
 * scanResults grow together so that one list position indexes both, first in the initial fill and
 * then in a one-second repeating refresh. Text watchers on both fields recompute whether Next is
 * enabled, and picking a row fills the fields and may warn about a 5 GHz network. Back and the
 * toolbar arrow both lead to an exit confirmation dialog.
 */
package com.tg.app.activity.device.add;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.base.BaseActivity;
import com.blankj.utilcode.util.ActivityUtils;
import com.zaldefen.view.BottomFullDialog;
import com.zaldefen.view.TGBottomFullDialog;
import com.inuker.bluetooth.library.ClientManager;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.module.core.wifi.scan.ApScanConfiguration;
import com.brirolin.module.core.wifi.scan.BizWiFiUtil;
import com.brirolin.module.core.wifi.scan.WiFiScanManager;
import com.tg.app.R;
import com.tg.app.adapter.WifiAdapter;
import com.tg.app.bean.WifiItem;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.appcommon.android.DeviceAddSoundConstants;
import com.tg.appcommon.android.DialogUtil;
import com.tg.appcommon.android.SoundPlayerManager;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGWifiUtil;
import com.tg.data.helper.DeviceTypeHelper;

import java.util.ArrayList;
import java.util.List;

public class BluetoothDeviceSetWifiActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "BluetoothDeviceSetWifiActivity";

    public EditText ssidEdit;
    public EditText passwordEdit;
    public ListView wifiListView;
    public WifiAdapter wifiAdapter;
    public Button nextButton;
    public BottomFullDialog tipDialog;
    public String wifiUuid;
    public String deviceType;
    public String deviceBluetooth;
    public SoundPlayerManager soundPlayer;
    /**
     * Network the user picked from the list. The SSID watcher clears it as soon as the typed name
     * differs, so the password-length rule in updateNextButtonState applies only to a network
     * actually chosen from the list.
     */
    public ScanResult selectedWifi;
    /**
     * Kept parallel to scanResults: entry i of each list describes the same network, and
     * onWifiItemClick relies on this when it reads both at the clicked position.
     */
    public final List<WifiItem> wifiItems = new ArrayList<>();
    public final List<ScanResult> scanResults = new ArrayList<>();
    /**
     * Used only for the delayed sound download; releaseSoundPlayer removes every callback posted
     * to it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static final String EXT_UUID = "uuid";
    public static final String EXT_WIFI_LIST = "wifi_list";
    public static final String EXT_WIFI_UUID = "wifi_uuid";
    public static final String EXT_DEVICE_TYPE = "device_type";

    /**
     * Launches from whatever activity is on top. The uuid is stored under both the uuid and
     * wifi-uuid keys, but onCreate reads only the wifi-uuid copy. No Wi-Fi list extra is passed,
     * so updateWifiList falls back to a fresh scan. The device type is a fixed string, which the
     * isLockBell checks around the sound player inspect.
     */
    public static void start(String uuid, String deviceBluetooth) {
        Activity activity = ActivityUtils.getTopActivity();
        Intent intent = new Intent(activity, BluetoothDeviceSetWifiActivity.class);
        intent.putExtra(EXT_UUID, uuid);
        intent.putExtra(EXT_WIFI_UUID, uuid);
        intent.putExtra("device_bluetooth", deviceBluetooth);
        intent.putExtra(EXT_DEVICE_TYPE, "lockbell");
        ActivityUtils.getTopActivity().startActivity(intent);
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    public void initView() {
        ssidEdit = findViewById(R.id.device_ap_add_set_wifi_name);
        passwordEdit = findViewById(R.id.device_ap_add_set_wifi_password);
        wifiListView = findViewById(R.id.device_ap_add_set_wifi_list);
        nextButton = findViewById(R.id.btn_before_add_next);
        nextButton.setOnClickListener(this);
        findViewById(R.id.btn_device_ap_add_more).setOnClickListener(this);
        CheckBox passwordVisibleCheckBox = findViewById(R.id.device_ap_add_checkbox);

        // Must run before the setChecked call below, so the checkbox listener is already attached
        // and applies the plain-text transformation.
        bindListeners();

        // Next starts disabled; only updateNextButtonState enables it, once an SSID is present.
        ActivityHelper.setButtonEnable(nextButton, false);
        //默认设置密码明文显示
        passwordVisibleCheckBox.setChecked(true);
    }

    private void bindListeners() {
        CheckBox passwordVisibleCheckBox = findViewById(R.id.device_ap_add_checkbox);
        passwordVisibleCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onPasswordVisibleChange(buttonView, isChecked));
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

        ssidEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing a name other than the picked network's drops the selection, so the
                // secured-network password rule stops applying.
                if (selectedWifi != null && !TextUtils.equals(selectedWifi.SSID, s)) {
                    selectedWifi = null;
                }
                if (!TextUtils.isEmpty(s)) {
                    // Keeps the cursor at the end, including after setText calls from a list click
                    // or the prefill.
                    ssidEdit.setSelection(s.length());
                }
                updateNextButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        findViewById(R.id.back_toolbar).setOnClickListener(this);
    }

    private void onPasswordVisibleChange(CompoundButton buttonView, boolean isPasswordVisible) {
        AddDeviceReportHelper.onEventClickByName(TAG, "device_ap_add_checkbox");
        if (isPasswordVisible) {
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Puts the cursor back at the end of any existing password after the transformation is
        // swapped.
        String text = passwordEdit.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            passwordEdit.setSelection(text.length());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the location guide launched from onCreate. A cancel closes this screen;
        // success runs the list fill that onCreate skipped.
        if (requestCode == LocationGrantGuideActivity.REQUEST_CODE) {
            if (resultCode == Activity.RESULT_CANCELED) {
                finish();
            } else if (resultCode == Activity.RESULT_OK) {
                updateWifiList();
            }
        }
    }

    private void updateWifiList() {
        List<ScanResult> list = getIntent().getParcelableArrayListExtra(EXT_WIFI_LIST);
        if (list != null) {
            TGLog.d("list ===== " + list.size());
        }
        // An empty or missing extra list is replaced by a live scan result.
        if (list == null || list.size() == 0) {
            list = ApSearchDeviceListActivity.getWifiList(getApplicationContext(), null,false);
        }
        TGLog.i(TAG, "updateWifiList: list = " + list);
        scanResults.clear();
        scanResults.addAll(list);
        // For each network a stored password is looked up by SSID. While the password field is
        // still empty, a network with a stored password prefills both fields. A stored value that
        // is the text "null" is entered as an empty password.
        if (list.size() > 0) {
            for (ScanResult scanResult : list) {
                //通过名称获取密码
                String password = ObjectBoxUtil.getPassword(scanResult.SSID);
                WifiItem item = new WifiItem(scanResult.SSID, password);
                wifiItems.add(item);
                if (!StringUtils.isEmpty(password) && StringUtils.isEmpty(passwordEdit.getText().toString())) {
                    if (!"null".equals(password))
                        passwordEdit.setText(password);
                    else
                        passwordEdit.setText("");

                    ssidEdit.setText(scanResult.SSID);
                    CheckBox passwordVisibleCheckBox = findViewById(R.id.device_ap_add_checkbox);
                    passwordVisibleCheckBox.setChecked(true);
                }
            }
            wifiAdapter.notifyDataSetChanged();
        }
        // The refresh loop starts only after the first fill, so a launch still waiting on the
        // permission guide does not poll.
        startRefreshTimer();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        TGLog.d("ApSetWifiActivityEx onCreate");
        super.onCreate(savedInstanceState);
        // Requested before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_ap_set_wifi_new);
        initView();
        hideActionBar();
        wifiItems.clear();
        Intent intent = getIntent();
        wifiUuid = intent.getStringExtra(EXT_WIFI_UUID);
        deviceType = getIntent().getStringExtra(EXT_DEVICE_TYPE);
        deviceBluetooth = intent.getStringExtra("device_bluetooth");
        // Has to exist before updateWifiList runs below, because that method calls
        // notifyDataSetChanged on it.
        wifiAdapter = new WifiAdapter(this, wifiItems);
        wifiListView.setAdapter(wifiAdapter);
        wifiListView.setOnItemClickListener((parent, view, position, id) -> onWifiItemClick(parent, view, position, id));
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            updateWifiList();
        } else {
            LocationGrantGuideActivity.launch(BluetoothDeviceSetWifiActivity.this);
        }
        // Listens for connection changes of this device's Bluetooth address; onDestroy unregisters
        // it with the same address. The listener only logs.
        ClientManager.getClient().registerConnectStatusListener(deviceBluetooth, connectStatusListener);
    }

    Handler handler = new Handler();
    /**
     * Reposts itself every second until onDestroy removes it, so the list keeps picking up newly
     * seen networks.
     */
    Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            TGLog.d("result =========== = ");
            //刷新wifi列表
            loadScannedWifi();
            handler.postDelayed(this, 1000);
        }
    };

    private void startRefreshTimer() {
        handler.postDelayed(timeRunnable, 1000);
    }

    /**
     * Appends only networks whose SSID lacks the configured AP-name prefix and is not yet in
     * wifiItems. Each one is added to both lists together so positions stay aligned, and the
     * adapter is notified only if something was added. Example: scan gives A, B and a prefixed AP,
     * with A already listed; only B is appended.
     */
    private void loadScannedWifi() {
        Context context = getApplicationContext();
        List<ScanResult> list = ApSearchDeviceListActivity.getWifiList(context, null,false);
        boolean add = false;
        if (list.size() > 0) {
            for (ScanResult scanResult : list) {
                boolean startWithAp = scanResult.SSID.startsWith(ApScanConfiguration.INSTANCE.apNamePrefix());
                if (!startWithAp) {
                    boolean has = hasWifiItem(scanResult.SSID);
                    if (!has) {
                        TGLog.d("===result.SSID ======" + scanResult.SSID);
                        add = true;
                        scanResults.add(scanResult);
                        //通过名称获取密码
                        String password = ObjectBoxUtil.getPassword(scanResult.SSID);
                        WifiItem item = new WifiItem(scanResult.SSID, password);
                        wifiItems.add(item);
                    }
                }
            }
            if (add) {
                wifiAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Linear scan comparing each item's uuid with the SSID; it runs for every scanned network on
     * every refresh tick.
     */
    private boolean hasWifiItem(String ssid) {
        for (WifiItem item : wifiItems) {
            if (item.uuid.equals(ssid)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Location off leads to the GPS prompt and Wi-Fi off to the Wi-Fi prompt. Otherwise a scan
        // is started so the next refresh tick can see fresh results.
        if (WiFiScanManager.scanner().isLocationEnabled(BluetoothDeviceSetWifiActivity.this)) {
            WifiManager mWiFiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (!mWiFiManager.isWifiEnabled()) {
                DialogUtil.openWifi(ActivityHelper.getActivityContext(this));
            } else {
                mWiFiManager.startScan();
            }
        } else {
            DialogUtil.openGpsService(this);
        }
        // Runs on every resume because onPause destroys the player.
        initWifiChooseSound();
    }

    /*
     * 初始化
     * */
    private void initWifiChooseSound() {
        // Lock-bell types get no sound player at all; releaseSoundPlayer applies the same check.
        if(DeviceTypeHelper.isLockBell(deviceType)){
            return;
        }
        // Destroys any earlier player before a new one replaces it; the download is deferred one
        // second on mainHandler.
        if (soundPlayer != null) {
            soundPlayer.destroy();
        }
        soundPlayer = SoundPlayerManager.create(this);
        mainHandler.postDelayed(this::downloadWifiChooseSound, 1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseSoundPlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the self-reposting refresh loop, which would otherwise keep running after the
        // activity is gone.
        handler.removeCallbacks(timeRunnable);
        ClientManager.getClient().unregisterConnectStatusListener(deviceBluetooth, connectStatusListener);
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_toolbar) {
            AddDeviceReportHelper.onEventClickByName(TAG, "back_toolbar");
            showExitDialog();
        } else if (id == R.id.btn_before_add_next) {
            TGLog.d("SelectBluetoothDeviceActivity", "btn_before_add_next click");
            AddDeviceReportHelper.onEventClickByName(TAG, "dialog_confirm_btn");
            goToConnectActivity();
        } else if (id == R.id.btn_device_ap_add_more) {
            AddDeviceReportHelper.onEventClickByName(TAG, "btn_device_ap_add_more");
            onWifiListToggleClick(view);
        }
    }

    private void onWifiItemClick(AdapterView<?> parent, View view, int position, long l) {
        //点击列表选项，将列表隐藏
        AddDeviceReportHelper.onEventClickByName(TAG, "item_" + position);
        // The same position indexes scanResults and wifiItems, which stay aligned because every
        // add appends to both.
        ScanResult scanResult = scanResults.get(position);
        selectedWifi = scanResult;
        ssidEdit.setText(scanResult.SSID);
        WifiItem wifiItem = wifiItems.get(position);
        // A stored password equal to the text "null" is shown as an empty field.
        if (!"null".equals(wifiItem.getPassword())) {
            passwordEdit.setText(wifiItem.getPassword());
        } else {
            passwordEdit.setText("");
        }
        // Frequency comes from a new scan lookup by SSID, not from the clicked entry.
        boolean is5G = is5GHzSsid(selectedWifi.SSID);
        if (is5G) {
            showTipDialog();
        }
        wifiListView.setVisibility(View.GONE);
    }


    /**
     * Empty SSID disables Next. A selected secured network needs a password of at least 8
     * characters. Any other case enables it, including a typed SSID with no password. Example:
     * picking a network whose capabilities contain PSK with a 7-character password keeps Next
     * disabled; typing an 8th character enables it.
     */
    private void updateNextButtonState() {
        String ssid = ssidEdit.getText().toString();
        if (TextUtils.isEmpty(ssid)) {
            ActivityHelper.setButtonEnable(nextButton, false);
            return;
        }
        if (selectedWifi != null) {
            String password = passwordEdit.getText().toString();
            boolean isSelectedWifiSecured = isSelectedWifiSecured();
            if (isSelectedWifiSecured && (TextUtils.isEmpty(password) || password.length() < 8)) {
                ActivityHelper.setButtonEnable(nextButton, false);
                return;
            }
        }
        ActivityHelper.setButtonEnable(nextButton, true);
    }

    private boolean isSelectedWifiSecured() {
        if (selectedWifi == null) {
            return false;
        }
        // Substring test on the capabilities text; a network showing none of WEP, PSK or EAP
        // counts as open, so no password is required.
        return selectedWifi.capabilities.contains("WEP") || selectedWifi.capabilities.contains("PSK") || selectedWifi.capabilities.contains("EAP");
    }

    private void goToConnectActivity() {
        TGLog.d("SelectBluetoothDeviceActivity", "receiveIOCtrlData" + System.currentTimeMillis());
        // The name is trimmed but the password is passed exactly as typed.
        String name = ssidEdit.getText().toString().trim();
        String pwd = passwordEdit.getText().toString();
        TGLog.d("SelectBluetoothDeviceActivity", "name = " + name);
        ActivityHelper.goToConnectActivity(this, name, pwd, wifiUuid, "", 0L, "device_bluetooth",true,deviceBluetooth);
    }

    private void onWifiListToggleClick(View anchor) {
        if (wifiListView.getVisibility() == View.GONE) {
            wifiListView.setVisibility(View.VISIBLE);
            //显示wifi列表，隐藏键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                // Hides the keyboard so it does not cover the list that was just shown.
                imm.hideSoftInputFromWindow(anchor.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } else {
            //隐藏wifi列表
            wifiListView.setVisibility(View.GONE);
        }

    }

    /**
     * Not cancelable by back or outside touch; only the button inside the layout dismisses it.
     * Each call replaces tipDialog with a new dialog.
     */
    public void showTipDialog() {

        View dialogRoot = LayoutInflater.from(this).inflate(R.layout.activity_wifi_tip, null);
        tipDialog = new TGBottomFullDialog(this, dialogRoot);
        tipDialog.setCancelable(false);
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.show();
        dialogRoot.findViewById(R.id.device_4g_add_again).setOnClickListener(view -> onAddAgainClick(view));
    }

    private void onAddAgainClick(View v) {
        dismissDialog(tipDialog);
    }


    private void dismissDialog(BottomFullDialog bottomFullDialog) {
        if (bottomFullDialog != null) {
            bottomFullDialog.dismiss();
        }
    }

    /**
     * 下载选择wifi的提示音
     */
    private void downloadWifiChooseSound() {
        if (soundPlayer != null) {
            soundPlayer.download(DeviceAddSoundConstants.WifiChoose(this), true);
        }
    }

    private void releaseSoundPlayer() {
        if(DeviceTypeHelper.isLockBell(deviceType)){
            return;
        }
        mainHandler.removeCallbacksAndMessages(null);
        if (soundPlayer != null) {
            soundPlayer.destroy();
        }
    }

    //检查wifi型号是5g还是2.4g
    public boolean is5GHz(int freq) {
        // Frequency in MHz, strictly between the bounds: 5180 gives true, 2437 gives false, and
        // 5900 gives false.
        return freq > 4900 && freq < 5900;
    }

    private boolean is5GHzSsid(String ssid) {
        TGLog.d("ssid = " + ssid);
        List<ScanResult> results = TGWifiUtil.getWifiScanResult(this);
        results = TGWifiUtil.noSameName(results);
        // The first result whose SSID matches decides; an SSID absent from the scan counts as not
        // 5 GHz.
        for (ScanResult result : results) {
            TGLog.i(TAG, "result ssid =" + result.SSID + ",result.frequency = " + result.frequency);
            if (result.SSID.equals(ssid)) {
                return is5GHz(result.frequency);
            }
        }
        return false;
    }

    private void showExitDialog() {
        // The first listener runs the exit path; the second only logs.
        DialogUtil.openDlalog(this,
                com.appbase.custom.R.string.notice_4g_car,
                com.appbase.custom.R.string.confirm_to_add_4g_car,
                com.appbase.custom.R.string.brirolin_confirm,
                com.appbase.custom.R.string.cancle_add_4g_car,
                this::onExitConfirmClick,
                BluetoothDeviceSetWifiActivity::onBackDialogConfirmClick);
    }

    /**
     * Removes the device Wi-Fi, reports a cancelled result, opens the device list and closes this
     * screen.
     */
    public final void onExitConfirmClick(View v) {
        AddDeviceReportHelper.onEventClickByName(TAG, "back_dialog_confirm_btn");
        BizWiFiUtil.removeDeviceWifi();
        setResult(Activity.RESULT_CANCELED);
        ActivityHelper.gotoDeviceListPage(this);
        finish();
    }

    private static void onBackDialogConfirmClick(View v) {
        AddDeviceReportHelper.onEventClickByName(TAG, "back_dialog_confirm_btn");
        TGLog.d("v id =" + v.getId());
    }

    /**
     * Registered in onCreate and unregistered in onDestroy; it only logs each MAC and status
     * change.
     */
    public final BleConnectStatusListener connectStatusListener = new BleConnectStatusListener() {

        @Override
        public void onConnectStatusChanged(String mac, int status) {
            TGLog.d(TAG, "mac = " + mac + ", status = " + status);
        }
    };
}
