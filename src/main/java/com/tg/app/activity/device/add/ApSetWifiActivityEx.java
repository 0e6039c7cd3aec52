/*
 * Lets the user choose a home Wi‑Fi network and password while adding a device, then passes those
 * credentials on by one of three paths. The device name from the intent (given the scanner's
 * prefix if it lacks it) selects or creates a camera object whose connection callbacks drive the
 * flow. The network list needs location permission; it is filled once from the intent or a fresh
 * scan, then topped up every second. Pressing Next either sends the credentials straight to the
 * connected device or moves to a QR-code page or a connect page. Both exits remove the camera from
 * the hub. The state shared across steps is the two parallel lists, the selected scan result, the
 * retry count and the start time.
 */
package com.tg.app.activity.device.add;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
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

import com.appbase.custom.R;
import com.base.BaseActivity;
import com.zaldefen.view.BottomFullDialog;
import com.zaldefen.view.TGBottomFullDialog;
import com.brirolin.base.toolkit.NetworkUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.module.add.wifi.DeviceWiFiConfiguration;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.core.wifi.scan.ApScanConfiguration;
import com.brirolin.module.core.wifi.scan.BizWiFiUtil;
import com.brirolin.module.core.wifi.scan.WiFiScanManager;
import com.tg.app.adapter.WifiAdapter;
import com.tg.app.bean.WifiItem;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.camera.Cs2Camera;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.TGGlobalConfigHelper;
import com.tg.app.util.LogUtils;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.appcommon.android.DeviceAddSoundConstants;
import com.tg.appcommon.android.DialogUtil;
import com.tg.appcommon.android.SoundPlayerManager;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGWifiUtil;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.media.OnICameraListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens both to camera callbacks (connection state and control replies) and to clicks on its own
 * views.
 */
public class ApSetWifiActivityEx extends BaseActivity implements OnICameraListener, View.OnClickListener {
    public static final String EXT_DEVICE_TYPE = "device_type";
    public static final String EXT_DEVICE_BLUETOOTH = "device_bluetooth";
    public static final String EXT_UUID = "uuid";
    public static final String EXT_WIFI_PWD = "wifi_network_pwd";
    public static final String EXT_WIFI_LIST = "wifi_list";
    public static final String EXT_WIFI_NETWORD = "wifi_network";
    public static final String EXT_WIFI_UUID = "wifi_uuid";
    public static final String EXT_GO_ADD_HOME_WHEN_RE_ADD = "EXT_GO_ADD_HOME_WHEN_RE_ADD";
    public static final String TAG = "ApSetWifiActivityEx";

    /**
     * Number of extra connect attempts made after a failure before the flow moves on to the
     * connect page.
     */
    public static final int MAX_CONNECT_RETRY = 4;

    public EditText ssidEdit;
    public EditText passwordEdit;

    public String deviceType;
    public String bindToken;
    public String wifiUuid;

    public SoundPlayerManager soundPlayer;

    /**
     * Kept index-aligned with scanResults: entry i of each describes the same network, and
     * onWifiItemClicked reads both with the same position.
     */
    public final List<WifiItem> wifiItems = new ArrayList<>();
    public final List<ScanResult> scanResults = new ArrayList<>();

    public ListView wifiListView;
    public WifiAdapter wifiAdapter;

    public Button nextButton;

    public BottomFullDialog tipDialog;

    /**
     * Counts reconnects made after failures; connectWifi forces it to MAX_CONNECT_RETRY so that
     * any later failure goes straight to the connect page without retrying.
     */
    public int connectRetryCount;

    /**
     * Set only when a row is tapped, and cleared once the SSID text no longer matches it; while
     * null, the password is not checked.
     */
    public ScanResult selectedScanResult;

    public Camera camera;
    /**
     * Drives the periodic scan; kept apart from mainHandler so that releaseSoundPlayer, which
     * clears every message on mainHandler, does not stop the scan.
     */
    Handler handler = new Handler();

    /**
     * Zero means no add attempt has started yet; openScanQrcodeActivity sets it only in that case,
     * while the other paths overwrite it.
     */
    public long connectStartTime = 0;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Reposts itself every second to merge newly seen networks into the list, from the first post
     * in startPeriodicScan until onDestroy removes it.
     */
    Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            TGLog.d("result =========== = ");
            appendScannedWifi();
            handler.postDelayed(this, 1_000);
        }
    };

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    public void initView() {
        ssidEdit = (EditText) findViewById(com.tg.app.R.id.device_ap_add_set_wifi_name);
        passwordEdit  = (EditText) findViewById(com.tg.app.R.id.device_ap_add_set_wifi_password);
        wifiListView = (ListView) findViewById(com.tg.app.R.id.device_ap_add_set_wifi_list);
        nextButton = (Button) findViewById(com.tg.app.R.id.btn_before_add_next);
        nextButton.setOnClickListener(this);
        findViewById(com.tg.app.R.id.btn_device_ap_add_more).setOnClickListener(this);
        CheckBox checkBox = (CheckBox) findViewById(com.tg.app.R.id.device_ap_add_checkbox);

        // Listeners are attached before setChecked below, so the show-password listener can react
        // if that call changes the box's state.
        setupListeners();

        // Next starts disabled; the text watchers enable it through refreshNextButtonState once an
        // SSID is entered.
        ActivityHelper.setButtonEnable(nextButton, false);

        checkBox.setChecked(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LocationGrantGuideActivity.REQUEST_CODE) {
            if (resultCode == RESULT_CANCELED) {
                finish();
            } else if (resultCode == RESULT_OK) {
                updateWifiList();
            }
        }
    }

    @Override
    public void onBackPressed() {
        showBackDialog();
    }

    @Override
    public void receiveIOCtrlData(int type, byte[] data) {
        switch (type) {
            case 32775:
                goToConnectPage();
                break;
        }
    }

    @Override
    public void receiveUpdateConnectStates(int state) {
        if (state == Camera.STATE_CONNECTED) {
            startAddFlow();
        } else if (state == Camera.STATE_CONNECT_FAILED) {
            if (connectRetryCount < MAX_CONNECT_RETRY && camera != null) {
                camera.connect();
                connectRetryCount++;
            } else if (connectRetryCount == MAX_CONNECT_RETRY) {
                goToConnectPage();
            }
        }
    }

    @Override
    public void onClick(View view) {
        final int vid = view.getId();
        if (vid == com.tg.app.R.id.back_toolbar) {
            AddDeviceReportHelper.onEventClickByName(TAG, "back_toolbar");
            showBackDialog();
        } else if (vid == com.tg.app.R.id.btn_before_add_next) {
            TGLog.d("btn_before_add_next click");
            AddDeviceReportHelper.onEventClickByName(TAG, "btn_before_add_next");
            String name = ssidEdit.getText().toString().trim();
            startAddFlow();
        } else if (vid == com.tg.app.R.id.btn_device_ap_add_more) {
            AddDeviceReportHelper.onEventClickByName(TAG, "btn_device_ap_add_more");
            // Toggles the network list; the keyboard is hidden only when the list is being shown,
            // so it does not cover the rows.
            if (wifiListView.getVisibility() == View.GONE) {
                wifiListView.setVisibility(View.VISIBLE);
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (null != inputManager) {
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } else {
                wifiListView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        TGLog.d("ApSetWifiActivityEx onCreate");
        super.onCreate(savedInstanceState);

        // Removes title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.tg.app.R.layout.fragment_ap_set_wifi_new);

        initView();

        hideActionBar();
        wifiItems.clear();
        wifiUuid = getIntent().getStringExtra(EXT_WIFI_UUID);
        deviceType = getIntent().getStringExtra(EXT_DEVICE_TYPE);
        String apName = getIntent().getStringExtra(EXT_UUID);
        // A name lacking the scanner's AP prefix gets the prefix prepended, so the camera is
        // looked up by its full access-point name.
        if (!StringUtils.isEmpty(apName)) {
            // Make sure AP name starts with the correct prefix.
            if (!apName.startsWith(ApScanConfiguration.INSTANCE.apNamePrefixEndsWithUnderLine())) {
                apName = ApScanConfiguration.INSTANCE.apNamePrefixEndsWithUnderLine() + apName;
            }
        }
        // A null or empty name leaves camera null, so connectWifi later goes to the connect page
        // instead of talking to a device.
        initCamera(apName);

        wifiAdapter = new WifiAdapter(this, wifiItems);
        wifiListView.setAdapter(wifiAdapter);
        wifiListView.setOnItemClickListener((adapterView, view, i, l) -> onWifiItemClicked(adapterView, view, i, l));

        // Without fine location permission the guide page opens, and onActivityResult loads the
        // list if permission is granted there.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            updateWifiList();
        } else {
            LocationGrantGuideActivity.launch(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(timeRunnable);
        if (camera != null) {
            camera.unregisterICameraListener(this);
            CameraHub.getInstance().removeCamera(camera);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        this.releaseSoundPlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!WiFiScanManager.scanner().isLocationEnabled(this)) {
            DialogUtil.openGpsService(this);
        } else {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (!wifiManager.isWifiEnabled()) {
                DialogUtil.openWifi(ActivityHelper.getActivityContext(this));
            } else {
                wifiManager.startScan();
            }
        }
        // The sound player is rebuilt on every resume and torn down in onPause, so its download
        // task never outlives a visible screen.
        this.initSoundPlayer();
    }

    /**
     * Shown when the picked network is 5 GHz; it cannot be cancelled by back or outside taps, only
     * closed by its button.
     */
    public void showTipDialog() {
        final View inflate = LayoutInflater.from(this).inflate(com.tg.app.R.layout.activity_wifi_tip, null);
        tipDialog = new TGBottomFullDialog(this, inflate);
        tipDialog.setCancelable(false);
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.show();
        inflate.findViewById(com.tg.app.R.id.device_4g_add_again).setOnClickListener(
            view -> dismissTipDialogOnClick(view)
        );
    }

    public final void downloadWifiChooseSound() {
        if (soundPlayer != null) {
            soundPlayer.download(DeviceAddSoundConstants.WifiChoose(this), true);
        }
    }

    private void setupListeners() {
        ((CheckBox)findViewById(com.tg.app.R.id.device_ap_add_checkbox)).setOnCheckedChangeListener(
            (compoundButton, isChecked) -> onShowPasswordToggled(compoundButton, isChecked)
        );

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                refreshNextButtonState();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        ssidEdit.addTextChangedListener(
            new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (selectedScanResult != null && !TextUtils.equals(selectedScanResult.SSID, s)) {
                        selectedScanResult = null;
                    }
                    if (!TextUtils.isEmpty(s)) {
                        ssidEdit.setSelection(s.length());
                    }
                    refreshNextButtonState();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            }
        );

        findViewById(com.tg.app.R.id.back_toolbar).setOnClickListener(this);
    }

    /**
     * Lock-bell devices skip the voice prompt entirely. Any earlier player is destroyed first, and
     * the prompt download is delayed one second on mainHandler.
     */
    private void initSoundPlayer() {
        if (DeviceTypeHelper.isLockBell(deviceType)) {
            return;
        }
        if (this.soundPlayer != null) {
            this.soundPlayer.destroy();
        }
        this.soundPlayer = SoundPlayerManager.create(this);
        this.mainHandler.postDelayed(this::downloadWifiChooseSound, 1_000);
    }

    private void releaseSoundPlayer() {
        if (DeviceTypeHelper.isLockBell(deviceType)) {
            return;
        }
        // Clears every pending message on mainHandler, including a prompt download that has not
        // yet run.
        this.mainHandler.removeCallbacksAndMessages(null);
        if (this.soundPlayer != null) {
            this.soundPlayer.destroy();
        }
    }

    /**
     * Example: channel 36 at 5180 MHz lies inside the open range 4900–5900 and counts as 5 GHz,
     * while 2437 MHz does not.
     */
    public boolean is5GHz(int frequency) {
        return frequency > 4900 && frequency < 5900;
    }


    /**
     * Uses a fresh scan with duplicate names removed and returns the band of the first network
     * whose SSID matches; an SSID not found gives false.
     */
    private boolean isSsid5GHz(String ssid) {
        TGLog.d("ssid = " + ssid);
        List<ScanResult> resultList = TGWifiUtil.getWifiScanResult(this);
        List<ScanResult> filterResult = TGWifiUtil.noSameName(resultList);
        for (ScanResult result : filterResult) {
            TGLog.i(TAG, "result ssid =" + result.SSID + ",result.frequency = " + result.frequency);
            if (result.SSID.equals(ssid)) {
                return is5GHz(result.frequency);
            }
        }
        return false;
    }

    private void startPeriodicScan() {
         // Posts the first run of timeRunnable, which then keeps reposting itself.
         handler.postDelayed(timeRunnable, 1000);
    }

    private void dismissTipDialogOnClick(View v) {
        dismissDialog(tipDialog);
    }

    private void dismissDialog(BottomFullDialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Goes to the QR-code flow when the global config turns off adding by scanning the device's
     * AP, or for lock-bell devices; otherwise it sends the credentials over the camera connection.
     */
    private void startAddFlow() {
        if (!TGGlobalConfigHelper.getInstance().isAddDeviceByScanAp() || DeviceTypeHelper.isLockBell(deviceType)) {
            startQrcodeAddOnUiThread();
        } else {
            connectWifi();
        }
    }

    public final void startQrcodeAddOnUiThread() {
        // Wrapped in runOnUiThread because this method is also reached from camera state callbacks
        // as well as from clicks.
        runOnUiThread(() -> openScanQrcodeActivity());
    }

    public final void initCamera(String uuid) {
        if (!StringUtils.isEmpty(uuid)) {
            // Reuses a camera already held by the hub for this name before creating a new one,
            // then registers this screen for its callbacks.
            camera = CameraHub.getInstance().getCamera(uuid);
            if (null == camera) {
                camera = new Cs2Camera(uuid);
            }
            camera.registerICameraListener(this);
        }
    }

    public final void updateWifiList() {
        // Prefers the list passed by the previous page and falls back to a new scan when it is
        // missing or empty.
        List<ScanResult> list = getIntent().getParcelableArrayListExtra(EXT_WIFI_LIST);
        if (null != list) {
            TGLog.d("list ===== " + list.size());
        }
        if (null == list || list.size() == 0) {
            list = ApSearchDeviceListActivity.getWifiList(getApplicationContext(), null, false);
        }

        TGLog.i(TAG, "updateWifiList: list = " + list);
        scanResults.clear();
        scanResults.addAll(list);
        if (list.size() > 0) {
            for (ScanResult scanResult : list) {
                String pwd = ObjectBoxUtil.getPassword(scanResult.SSID);
                TGLog.d("pwd saved =====" + !StringUtils.isEmpty(pwd));
                WifiItem wifiItem = new WifiItem(scanResult.SSID, pwd);
                wifiItems.add(wifiItem);
                // Fills the form from a network with a saved password only while the password box
                // is still empty, so in practice the first such network wins. A stored "null"
                // string counts as no password.
                if (!StringUtils.isEmpty(pwd) && StringUtils.isEmpty(passwordEdit.getText().toString())) {
                    if (!"null".equals(pwd)) {
                        passwordEdit.setText(pwd);
                    } else {
                        passwordEdit.setText("");
                    }
                    ssidEdit.setText(scanResult.SSID);
                    ((CheckBox) findViewById(com.tg.app.R.id.device_ap_add_checkbox)).setChecked(true);
                }
            }
            // startPeriodicScan runs even when the list is empty, so networks can appear later
            // through appendScannedWifi.
            wifiAdapter.notifyDataSetChanged();
        }
        startPeriodicScan();
    }

    /**
     * A checked box shows the password as plain text and an unchecked box masks it; the cursor is
     * moved back to the end because changing the mode resets it.
     */
    public final void onShowPasswordToggled(CompoundButton compoundButton, boolean isChecked) {
        AddDeviceReportHelper.onEventClickByName(TAG, "device_ap_add_checkbox");
        if (isChecked) {
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        String password = passwordEdit.getText().toString();
        if (!TextUtils.isEmpty(password)) {
            passwordEdit.setSelection(password.length());
        }
    }



    /**
     * Drops the hub's camera before leaving, then passes the typed SSID, password, Wi‑Fi id (also
     * sent as bind token), device type and start time to the QR page and finishes.
     */
    public final void openScanQrcodeActivity() {
        if (null != camera) {
            CameraHub.getInstance().removeCamera(camera);
        }
        Intent intent = new Intent(getBaseContext(), ScanQrcodeActivity.class);
        String name = ssidEdit.getText().toString().trim();
        String pwd = passwordEdit.getText().toString();
        intent.putExtra("device_from_histroy", "device_from_scan_ex");
        intent.putExtra(EXT_WIFI_UUID, wifiUuid);
        intent.putExtra(EXT_WIFI_NETWORD, name);
        intent.putExtra(EXT_WIFI_PWD, pwd);
        intent.putExtra("bind_token", wifiUuid);
        intent.putExtra(EXT_DEVICE_TYPE, deviceType);
        if (connectStartTime == 0) {
            connectStartTime = System.currentTimeMillis();
        }
        intent.putExtra("ext_bind_statr_times", connectStartTime);
        startActivity(intent);
        finish();
    }

    private void connectWifi() {

        TGLog.d("connectWifi");

        // If the phone is not currently joined to the device's own network (its SSID differs from
        // camera.uid), it cannot talk to the device, so the connect page takes over.
        if (camera != null && !TextUtils.equals(NetworkUtil.getConnectWifiSSID(this).ssid, camera.uid)) {
            connectStartTime = System.currentTimeMillis();
            goToConnectPage();
        } else {
            String name = ssidEdit.getText().toString().trim();
            String pwd = passwordEdit.getText().toString();
            TGLog.d("name = " + name);
            // Returns silently on an empty SSID, or on a secured selected network with an empty
            // password; the Next button state normally prevents both.
            if (StringUtils.isEmpty(name) || isSelectedSecured() && StringUtils.isEmpty(pwd)) {
                return;
            }

            if (null != camera) {
                if (camera.isConnected()) {
                    int userId = PreferenceUtil.getInt(this, "pre_user_id");
                    // A new bind token is made per send and later given to the connect page; a
                    // missing user id only triggers an error-log upload when local AP connect is
                    // off.
                    bindToken = DeviceWiFiConfiguration.createBindToken();
                    if (userId <= 0) {
                        if (!CameraHub.getInstance().isEnableLocalApConnect()) {
                            String userName = PreferenceUtil.getString(this, "pre_username");
                            LogUtils.uploadLogE("app 添加", String.format("uuid:%s 用户名:%s  用户id 为0", camera.uid, userName));
                        }
                    }
                    TGLog.i(TAG, "Cs2Camera IOTYPE_USEREX_IPCAM_APLINK_SETWIFI_REQ");
                    connectStartTime = System.currentTimeMillis();
                    // Sends control command 32774 carrying the SSID, password, user id and bind
                    // token; a 32775 reply from the device leads to goToConnectPage.
                    camera.sendIOCtrl(32774,
                            AVIOCTRLDEFs.EcpQrcodeContent.parseContent(name, pwd, userId, bindToken));

                    // Three seconds after the send, clears the process-wide network binding so app
                    // traffic can use the default network again.
                    TGThreadPool.getMainHandler().postDelayed(() -> {
                        unbindProcessNetwork();
                    }, 3000);
                    connectRetryCount = MAX_CONNECT_RETRY;
                } else {
                    // The count is set to the limit before connecting, so a failed attempt goes
                    // straight to the connect page, while success comes back through
                    // receiveUpdateConnectStates.
                    connectRetryCount = MAX_CONNECT_RETRY;
                    camera.connect();
                }
            } else {
                goToConnectPage();
            }
        }
    }

    /**
     * Removes the camera from the hub, then gives the connect page the form values, Wi‑Fi id, bind
     * token (null if no send has happened) and start time.
     */
    private void goToConnectPage() {
        long currentTime = System.currentTimeMillis();
        TGLog.d("receiveIOCtrlData" + (currentTime - connectStartTime));

        // 移除保留的 camera
        if (null != camera) {
            CameraHub.getInstance().removeCamera(camera);
        }
        ActivityHelper.goToConnectActivity(this, ssidEdit.getText().toString().trim(),
                passwordEdit.getText().toString(), wifiUuid, bindToken, connectStartTime, "wifi");
    }

    /**
     * Back from the toolbar or the system both ask for confirmation; confirming runs
     * onBackDialogConfirmed and the other button only reports the click.
     */
    private void showBackDialog() {
        DialogUtil.openDlalog(
                this,
                R.string.notice_4g_car,
                R.string.confirm_to_add_4g_car,
                R.string.brirolin_confirm,
                R.string.cancle_add_4g_car,
                this::onBackDialogConfirmed,
                ApSetWifiActivityEx::reportBackDialogConfirm);
    }

    /**
     * Abandons the add: removes the device network through BizWiFiUtil, disconnects the camera,
     * marks the result cancelled and goes to the device list.
     */
    public final void onBackDialogConfirmed(View view) {
        AddDeviceReportHelper.onEventClickByName(TAG, "back_dialog_confirm_btn");
        BizWiFiUtil.removeDeviceWifi();
        if (camera != null) {
            camera.disconnect();
        }
        setResult(RESULT_CANCELED);
        ActivityHelper.gotoDeviceListPage(this);
        finish();
    }

    public static void reportBackDialogConfirm(View view) {
        AddDeviceReportHelper.onEventClickByName(TAG, "back_dialog_confirm_btn");
        TGLog.d("v id =" + view.getId());
    }

    private void onWifiItemClicked(AdapterView adapterView, View view, int i, long l) {
        AddDeviceReportHelper.onEventClickByName(TAG, "item_" + i);
        // Must be set before the SSID text changes, so that the SSID watcher sees matching text
        // and keeps the selection for the password rules.
        selectedScanResult = scanResults.get(i);
        ssidEdit.setText(selectedScanResult.SSID);
        WifiItem wifiItem = wifiItems.get(i);
        // A saved "null" string means no stored password, so the field is cleared rather than
        // filled with that text.
        if (!"null".equals(wifiItem.getPassword())) {
            passwordEdit.setText(wifiItem.getPassword());
        } else {
            passwordEdit.setText("");
        }


        // Warns about a 5 GHz choice and then collapses the list whatever the band.
        if (isSsid5GHz(selectedScanResult.SSID)) {
            showTipDialog();
        }
        wifiListView.setVisibility(View.GONE);
    }

    /**
     * Passing null to setProcessDefaultNetwork removes any network this process was bound to.
     */
    public static void unbindProcessNetwork() {
        ConnectivityManager.setProcessDefaultNetwork(null);
    }

    /**
     * Linear search that compares each item's uuid with the SSID; appendScannedWifi uses it to
     * avoid listing a network twice.
     */
    public final boolean hasWifiItem(String ssid) {
        for (WifiItem item : wifiItems) {
            if (item.uuid.equals(ssid)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Adds to both lists together so their indices stay aligned, and skips networks whose name
     * starts with the device AP prefix. The adapter is refreshed only when something was added.
     */
    public final void appendScannedWifi() {
        boolean isChanged = false;
        List<ScanResult> list = ApSearchDeviceListActivity.getWifiList(getApplicationContext(), null, false);
        if (list.size() > 0) {
            for (ScanResult scanResult : list) {
                if (!scanResult.SSID.startsWith(ApScanConfiguration.INSTANCE.apNamePrefix()) && !hasWifiItem(scanResult.SSID)) {
                    isChanged = true;
                    TGLog.d("===result.SSID ======" + scanResult.SSID);
                    scanResults.add(scanResult);
                    String pwd = ObjectBoxUtil.getPassword(scanResult.SSID);
                    WifiItem wifiItem = new WifiItem(scanResult.SSID, pwd);
                    wifiItems.add(wifiItem);
                }
            }
            if (isChanged) {
                wifiAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Example: with a selected network whose capabilities contain "PSK", the 7-character password
     * "abc1234" keeps Next disabled and "abc12345" enables it. A typed SSID with no selection only
     * needs to be non-empty.
     */
    private void refreshNextButtonState() {
        if (TextUtils.isEmpty(ssidEdit.getText().toString())) {
            ActivityHelper.setButtonEnable(nextButton, false);
            return;
        }
        if (null != selectedScanResult) {
            String password = passwordEdit.getText().toString();
            if (isSelectedSecured() && (TextUtils.isEmpty(password) || password.length() < 8)) {
                ActivityHelper.setButtonEnable(nextButton, false);
                return;
            }
        }
        ActivityHelper.setButtonEnable(nextButton, true);
    }

    /**
     * Treats a network as secured when its capabilities mention WEP, PSK or EAP;
     * "[WPA2-PSK-CCMP][ESS]" is secured, "[ESS]" is not, and no selection counts as open.
     */
    public final boolean isSelectedSecured() {
        if (null == selectedScanResult ){
            return false;
        }
        return selectedScanResult.capabilities.contains("WEP") ||
            selectedScanResult.capabilities.contains("PSK") ||
            selectedScanResult.capabilities.contains("EAP")
        ;
    }
}
