/*
 * Runs the wait that follows a device being given Wi-Fi details, until the server reports the
 * device bound to the account, and then opens the naming screen or the add-failed screen. onCreate
 * reads the intent extras and starts a one-second tick on handler. While nothing has matched,
 * every fifth tick asks the server whether a device has bound with bindToken, and tick 150 ends in
 * failure. A match from that query, or an "add_device" broadcast, sets addSuccess and posts
 * EVENT_SET_NAME. On the Bluetooth path the activity first connects over BLE and picks a known
 * service with its characteristics. It then writes a packet holding the network name, password,
 * user id and a fresh bind token, and polling with that token starts once the write or read
 * succeeds. Navigation only happens while resumed, and onResume repeats any that was held back.
 */
package com.tg.app.activity.device.add;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.base.BaseActivity;
import com.inuker.bluetooth.library.ClientManager;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattCharacter;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.module.add.match.DeviceMatchQuery;
import com.brirolin.module.add.wifi.DeviceWiFiConfiguration;
import com.brirolin.module.core.wifi.scan.BizWiFiUtil;
import com.brirolin.module.core.wifi.scan.WiFiScanManager;
import com.brirolin.module.core.wifi.scan.WifiToolkit;
import com.tg.app.R;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.app.bean.WifiItem;
import com.tg.app.bean.WifiItem_;
import com.tg.app.camera.IOCtrlHeaderMsg;
import com.tg.app.camera.IOCtrlMsg;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.TGGlobalConfigHelper;
import com.tg.app.report.DeviceAddReport;
import com.tg.app.report.DeviceAddReportBean;
import com.tg.app.util.LogUtils;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.app.view.CustomCircleProgressBar;
import com.tg.appcommon.android.DeviceAddSoundConstants;
import com.tg.appcommon.android.DialogUtil;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.SoundPlayerManager;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.http.entity.DeviceMatchBean;

import io.objectbox.Box;
import io.objectbox.query.Query;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class ApConnectActivityEx extends BaseActivity {
    /**
     * Message type placed in the IOCtrlMsg that carries the Wi-Fi packet over BLE.
     */
    public static final int IOTYPE_BLUETOOTH_REQ = 32774;
    /**
     * Compared with the first two bytes of a BLE read, taken little-endian as a signed short; as
     * an unsigned 16-bit value -32761 is 32775, one above IOTYPE_BLUETOOTH_REQ.
     */
    public static final short IOTYPE_BLUETOOTH_RESP = -32761;

    /**
     * Each tick is one second of the 150-second matching window.
     */
    public static final int EVENT_TICK = 0;
    /**
     * Handled by posting navigateToSetName on handler; posted only by the match callback and the
     * broadcast receiver.
     */
    public static final int EVENT_SET_NAME = 1;
    /**
     * Tick count from which the rl_connect_tip view is shown, so the tip appears after 30 seconds
     * without a match.
     */
    public static final int EVENT_ADD_MAX = 30;
    public static final String TAG = "ApConnectActivityEx";

    public final boolean initialFlag = false;
    /**
     * Replaced in onCreate by the EXT_FROM_CONNECT extra; "wifi" starts a Wi-Fi scan,
     * "device_bluetooth" starts the BLE connection, and any other value starts neither, though
     * polling still runs.
     */
    public String fromConnect = "wifi";

    /**
     * Set from EXT_PLAY_SOUND in onCreate; when false, initSoundPlayer and releaseResources both
     * return at once.
     */
    public boolean playSound = true;

    /**
     * Token sent to DeviceMatchQuery; while it is empty requestDeviceMatch sends nothing, so on
     * the Bluetooth path polling stays idle until a BLE response copies generatedBindToken here.
     */
    public String bindToken;
    /**
     * Start of the bind, taken from an extra or reset when the BLE packet is sent;
     * navigateToSetName reports the time since it as the bind_device cost.
     */
    public long bindStartTime;

    public CustomCircleProgressBar progressBar;
    public TextView progressText;
    /**
     * Runs the delayed sound start; releaseResources clears every callback on it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public SoundPlayerManager soundPlayer;

    /**
     * Becomes true once, from the match callback or the broadcast, and then stops the tick loop,
     * further queries and a second EVENT_SET_NAME; it stays true, so onResume can repeat the
     * navigation.
     */
    public boolean addSuccess = false;
    /**
     * Seconds counted by the tick loop; it also drives the progress bar and the countdown text.
     */
    public int tickCount = 0;
    /**
     * Set once tick 150 is reached, so onResume can repeat the failure navigation and the
     * broadcast receiver ignores late adds.
     */
    public boolean timedOut = false;
    public long deviceId;
    public String deviceType = "wifi";
    public String deviceUuid;
    /**
     * True between onResume and onPause; both navigation methods return without effect while it is
     * false.
     */
    public boolean resumed = false;

    @SuppressLint("HandlerLeak")
    public final Handler handler = new Handler() {
        @SuppressLint("DefaultLocale")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_SET_NAME:
                    navigateToSetName();
                    break;
                case EVENT_TICK:
                    TGLog.d("SelectBluetoothDeviceActivity","isAddSuccess = "+addSuccess);

                    if (!addSuccess) {
                        // Queries on ticks 0, 5, 10 and so on; the first tick comes one second
                        // after onCreate with tickCount 0, so the first query goes out then.
                        if (tickCount % 5 == 0) {
                            requestDeviceMatch();
                        }
                        // At tickCount 150 the loop is not rescheduled; timedOut is set after the
                        // navigation call, so a failure while paused is still replayed by
                        // onResume.
                        if (tickCount >= 150) {
                            navigateToAddFailed();
                            timedOut = true;
                            return;
                        }
                        // Incrementing first makes the first tick show 149 with progress 1; at
                        // tickCount 30 the tip view becomes visible and stays so.
                        ++tickCount;
                        findViewById(R.id.rl_connect_tip).setVisibility(tickCount >= EVENT_ADD_MAX ? View.VISIBLE : View.GONE);
                        progressText.setText(String.format("%d", 150 - tickCount));
                        progressBar.setProgress(tickCount);
                        handler.sendEmptyMessageDelayed(EVENT_TICK, 1000);
                    }
                    break;
            }
        }
    };
    public AddDeviceReceiver addDeviceReceiver;

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }




    /**
     * Back does not finish the screen directly; it asks for confirmation first.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    private void onBackClick(View v) {
        showExitDialog();
    }

    /**
     * Reports the back click, then opens a confirm/cancel dialog; only confirm leaves the screen.
     */
    private void showExitDialog() {
        AddDeviceReportHelper.onEventClickByName(TAG, "back_toolbar");


        DialogUtil.openDlalog(this,
                com.appbase.custom.R.string.notice_4g_car,
                com.appbase.custom.R.string.confirm_to_add_4g_car,
                com.appbase.custom.R.string.brirolin_confirm,
                com.appbase.custom.R.string.cancle_add_4g_car,
                this::onConfirmDialogClick,
                ApConnectActivityEx::onCancelDialogClick);

    }

    private static void onCancelDialogClick(View view) {
        TGLog.d("v id ="+view.getId());
        AddDeviceReportHelper.onEventClickByName(TAG, "dialog_cancel_btn");
    }

    /**
     * Drops the device Wi-Fi connection before going to the device list, then closes this screen;
     * the tick loop is cleared later in onDestroy.
     */
    private void onConfirmDialogClick(View view) {
        AddDeviceReportHelper.onEventClickByName(TAG, "dialog_confirm_btn");

        BizWiFiUtil.removeDeviceWifi();
        ActivityHelper.gotoDeviceListPage(this);
        finish();
    }

    @Override
    public void initView() {
        progressBar = findViewById(R.id.loading_progress);
        progressText = findViewById(R.id.tv_progress);
        findViewById(R.id.back_toolbar).setOnClickListener(this::onBackClick);
    }


    /**
     * Logs the network name with the password masked, then drops the device Wi-Fi connection.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public final void logNetworkError() {
        TGLog.d("ApConnectActivityExcheckNetworkError name " + getIntent().getStringExtra("wifi_network") +
                "pwd = ***"
        );


        BizWiFiUtil.removeDeviceWifi();
    }



    /**
     * Stamps the end time and the current deviceUuid into the shared report bean; nothing is
     * recorded when no bean exists.
     */
    private void reportConnectLoadEnd() {
        DeviceAddReportBean reportBean = DeviceAddReport.getInstance().getReportBean();
        if (reportBean != null) {
            reportBean.connectLoadEnd = System.currentTimeMillis();
            reportBean.uuid = deviceUuid;
            DeviceAddReport.getInstance().setReportBean(reportBean);
        }
    }


    /**
     * Returns while paused; since addSuccess stays true, onResume calls this again. It stores the
     * network credentials, reports the bind cost, drops the device Wi-Fi and opens
     * ApSetNameActivity with the matched id, uuid and type.
     */
    private void navigateToSetName() {

        if(!resumed){
            return;
        }
        reportConnectLoadEnd();

        String name = getIntent().getStringExtra("wifi_network");
        String pwd = getIntent().getStringExtra("wifi_network_pwd");

        WifiItem item = new WifiItem(name,pwd);

        TGLog.d("name = " + name + ",pwd = ***");

        // Credentials are saved only when both the name and the password are non-empty.
        if(!StringUtils.isEmpty(name) && !StringUtils.isEmpty(pwd)){
            Box<WifiItem> wifiBox = ObjectBoxUtil.getWifiItem();
            if (wifiBox != null){
                // Saved networks are looked up by their uuid field, matched against the network
                // name; a new record is added when none exists, otherwise only the password is
                // updated, so one name never gets a second record.
                Query<WifiItem> wifiQuery = wifiBox.query(WifiItem_.uuid.equal(name)).build();
                WifiItem wifiItem = wifiQuery.findFirst();
                if (wifiItem == null){
                    TGLog.d("item.name = " + item.uuid + ",pwd = ***");
                    wifiBox.put(item);
                }else {
                    wifiItem.password=pwd;
                    TGLog.d("wifiItem.name = " + wifiItem.uuid + ",pwd = ***");
                    wifiBox.put(wifiItem);
                }
            }
        }

        long bindCost = System.currentTimeMillis() - bindStartTime;
        AddDeviceReportHelper.onEventLongTimeByName(TAG,"bind_device",bindCost);


        BizWiFiUtil.removeDeviceWifi();

        Intent it = new Intent(getBaseContext(), ApSetNameActivity.class);
        it.putExtra("device_id", deviceId);
        it.putExtra("device_uuid", deviceUuid);
        it.putExtra("device_type", deviceType);

        startActivity(it);
        finish();
    }

    /**
     * 查询服务器是否已有设备通过当前绑定令牌完成绑定
     */
    private void requestDeviceMatch() {
        TGLog.d("SelectBluetoothDeviceActivity","ApConnectActivityEx matching"+bindToken+", isAddSuccess = "+addSuccess);

        // Nothing is sent after a match or without a token, which makes early ticks on the
        // Bluetooth path no-ops.
        if (!addSuccess && !StringUtils.isEmpty(bindToken)) {
            DeviceMatchQuery.create().request(bindToken, new DeviceMatchQuery.Callback() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    TGLog.i("SelectBluetoothDeviceActivity", "[onError] errorCode = " + errorCode + ", errorMsg = " + errorMsg);
                    // An answer that comes after this activity is destroyed shows nothing.
                    if (isDestroyed()) return;
                    // On error 51935 polling and the countdown stop, and the user is sent to the
                    // device list on confirm, with the task cleared to that screen. Other errors
                    // only log, and the next poll retries.
                    if (errorCode == 51935) {
                        handler.removeMessages(EVENT_TICK);
                        new TGAlertDialog(ApConnectActivityEx.this).builder()
                                .setTitle(getString(com.appbase.custom.R.string.dialog_notice))
                                .setMessage(TGGlobalConfigHelper.getInstance().getWoSeeError(ApConnectActivityEx.this))
                                .setPositiveButton(com.appbase.custom.R.string.sure, new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent();
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.setClass(ApConnectActivityEx.this.getBaseContext(), DeviceListActivity.class);
                                        startActivity(intent);
                                        ApConnectActivityEx.this.finish();
                                    }
                                })
                                .show();
                    }

                }

                @Override
                public void onSuccess(DeviceMatchBean deviceMatchBean) {

                    // Checked again because the answer can arrive after the broadcast or an
                    // earlier query has already set addSuccess.
                    if (!addSuccess) {

                        // An empty device type from the server keeps the current value, "wifi" by
                        // default.
                        if (!TextUtils.isEmpty(deviceMatchBean.getDevice_type())) {
                            deviceType = deviceMatchBean.getDevice_type();
                        }

                        deviceId = deviceMatchBean.getId();
                        deviceUuid = deviceMatchBean.getUuid();
                        TGLog.i("SelectBluetoothDeviceActivity","DeviceMatchQuery  uuid:"+deviceUuid);

                        // Removing first means at most one EVENT_SET_NAME is pending; addSuccess
                        // is set before the main thread handles it, and that also stops the tick
                        // loop.
                        handler.removeMessages(EVENT_SET_NAME);
                        handler.sendEmptyMessage(EVENT_SET_NAME);
                        addSuccess = true;

                        // The add is still treated as a success when the device is offline; only a
                        // notice is shown.
                        if (deviceMatchBean.getIs_online() == 0) {
                            Toast.makeText(getBaseContext(), com.appbase.custom.R.string.device_app_succeed_wait_online, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns while paused, relying on timedOut for a replay in onResume; the last argument is
     * true only when fromConnect is "device_bluetooth".
     */
    private void navigateToAddFailed() {
        if (!resumed) {
            return;
        }

        reportConnectLoadEnd();

        ActivityHelper.gotoAddFailedActivity(ApConnectActivityEx.this, null, deviceUuid, false, StringUtils.equalsIgnoreCase(fromConnect,"device_bluetooth"));
        finish();
    }

    private void playWifiConnectSound() {
        if (soundPlayer != null) {
            soundPlayer.download(DeviceAddSoundConstants.WifiConnect(this), true);
        }
    }

    /**
     * Destroys any earlier player before creating a new one, so each resume holds a single player,
     * and starts the sound one second later on mainHandler.
     */
    private void initSoundPlayer() {
        if (!playSound) {
            return;
        }

        if (soundPlayer != null) {
            soundPlayer.destroy();
        }
        soundPlayer = SoundPlayerManager.create(this);

        mainHandler.postDelayed(this::playWifiConnectSound, 1000);
    }

    /**
     * Removing all mainHandler callbacks also cancels a sound start that is still pending when the
     * screen pauses within a second of resuming.
     */
    private void releaseResources() {
        if (!playSound) {
            return;
        }
        mainHandler.removeCallbacksAndMessages(null);
        if (soundPlayer != null) {
            soundPlayer.destroy();
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen on for the whole wait of up to 150 seconds.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The title feature is requested before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_ap_connect_new);

        hideActionBar();
        initView();


        addDeviceReceiver = new AddDeviceReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("add_device");

        // The receiver is registered as not exported on every API level, so only broadcasts from
        // this app reach it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(addDeviceReceiver, filter,Context.RECEIVER_NOT_EXPORTED);
        }else {
            ContextCompat.registerReceiver(this, addDeviceReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }

        // The extras are read after the receiver is registered but before the first tick, so the
        // first query already sees bindToken.
        playSound = getIntent().getBooleanExtra(EXT_PLAY_SOUND,true);
        fromConnect = getIntent().getStringExtra(EXT_FROM_CONNECT);

        bindToken = getIntent().getStringExtra(EXT_BIND_TOKEN);
        // Without the extra, the bind timer starts now.
        bindStartTime = getIntent().getLongExtra(EXT_BIND_START_TIME,System.currentTimeMillis());

        // Initial uuid from the caller; it is sent to the failure screen when no match ever
        // replaces it.
        deviceUuid = getIntent().getStringExtra("wifi_uuid");

        handler.sendEmptyMessageDelayed(EVENT_TICK, 1000);

        TGLog.i("SelectBluetoothDeviceActivity","mUUID:"+deviceUuid);
        // The Wi-Fi path marks the start in the report bean, resets the device network and starts
        // a scan when Wi-Fi is on.
        if (StringUtils.equalsIgnoreCase("wifi",fromConnect)) {
            DeviceAddReportBean reportBean = DeviceAddReport.getInstance().getReportBean();
            if (reportBean != null) {
                reportBean.connectLoadStart = System.currentTimeMillis();
                DeviceAddReport.getInstance().setReportBean(reportBean);
            }

            LogUtils.trackCustomBeginKVEvent(getBaseContext(), "bind_ap_new", "matching");

            TGLog.d("ApConnectActivityExwifi ====  " + WifiToolkit.getCurWifi());
            WiFiScanManager.scanner().resetDeviceNetWork(this);
            WifiManager mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (mWifiManager.isWifiEnabled()) {
                mWifiManager.startScan();
                TGLog.d(TAG, "mWifiManager startScan ");
            }
        }else if(StringUtils.equalsIgnoreCase("device_bluetooth",fromConnect)){
            connectBluetooth();
        }
    }

    /**
     * Clearing handler stops the tick loop and any pending EVENT_SET_NAME after the activity is
     * gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(addDeviceReceiver);

        handler.removeCallbacksAndMessages(null);
    }

    // 释放资源
    @Override
    public void onPause() {
        // Clearing resumed makes later ticks, matches and broadcasts hold their navigation until
        // onResume.
        super.onPause();
        resumed = false;

        TGLog.i(TAG, "onPause");
        releaseResources();
    }

    /**
     * A timeout is checked before a match, so it wins if both flags are set.
     */
    @Override
    public void onResume() {
        super.onResume();
        TGLog.i(TAG, "onResume");

        resumed = true;

        if (timedOut) {
            navigateToAddFailed();
        }else if(addSuccess){
            navigateToSetName();
        }

        initSoundPlayer();
    }

    /**
     * Runs the default back behaviour only when the decor view has no tv_device_ap_add_title view,
     * then shows a toast.
     */
    public final void onBackFallback(){
        if(getWindow().getDecorView().findViewById(R.id.tv_device_ap_add_title) == null){
            super.onBackPressed();
            TGToast.showToast("dialog toast!!!!");
        }
    }




    /**
     * Takes a positive ext_device_id from an "add_device" broadcast as a success. deviceId is
     * written before the check, so a missing extra leaves it 0. deviceUuid is left unchanged.
     */
    public class AddDeviceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("add_device")) {

                deviceId = intent.getLongExtra("ext_device_id", 0);

                // Ignored after a timeout or an earlier success, so EVENT_SET_NAME is posted at
                // most once.
                if(deviceId > 0 && !timedOut && !addSuccess){

                    handler.removeMessages(EVENT_SET_NAME);
                    handler.sendEmptyMessage(EVENT_SET_NAME);
                    addSuccess = true;
                }
            }

        }

    }

    /**
     * Intent extra keys read in onCreate.
     */
    public static final String EXT_PLAY_SOUND = "EXT_PLAY_SOUND";

    public static final String EXT_FROM_CONNECT = "ext_from_connect";
    public static final String EXT_BIND_TOKEN = "bind_token";
    public static final String EXT_BIND_START_TIME = "ext_bind_statr_times";


    /**
     * Service and characteristics picked in onGattProfile; connectWifi does nothing while any of
     * them is null.
     */
    public UUID serviceUuid;
    public UUID writeCharUuid;
    public UUID readCharUuid;


    public String bluetoothAddress;
    /**
     * Candidate UUIDs for service discovery; a characteristic only has to appear in the write or
     * read list, and the list index does not pair it with a service.
     */
    public final List<UUID> serviceUuids = new ArrayList<>();
    public final List<UUID> writeCharUuids = new ArrayList<>();
    public final List<UUID> readCharUuids = new ArrayList<>();


    {

        // Two candidate sets, each pairing a service with one characteristic used for both writing
        // and reading.
        serviceUuids.add(UUID.fromString("000000FF-0000-1000-8000-00805F9B34FB"));
        writeCharUuids.add(UUID.fromString("0000FF01-0000-1000-8000-00805F9B34FB"));
        readCharUuids.add(UUID.fromString("0000FF01-0000-1000-8000-00805F9B34FB"));

        serviceUuids.add(UUID.fromString("0000fee7-0000-1000-8000-00805f9b34fb"));
        writeCharUuids.add(UUID.fromString("0000fec8-0000-1000-8000-00805f9b34fb"));
        readCharUuids.add(UUID.fromString("0000fec8-0000-1000-8000-00805f9b34fb"));

        serviceUuid = null;
        writeCharUuid = null;
        readCharUuid = null;

    }




    /**
     * Connects to the address in the "device_bluetooth" extra, with three connect retries, a
     * 20-second connect timeout, three discovery retries and a 10-second discovery timeout;
     * discovery results arrive in onGattProfile.
     */
    public final void connectBluetooth() {
        bluetoothAddress = getIntent().getStringExtra("device_bluetooth");
        BleConnectOptions options = new BleConnectOptions.Builder()
                .setConnectRetry(3)   // 连接如果失败重试3次
                .setConnectTimeout(20 * 1000)   // 连接超时20s
                .setServiceDiscoverRetry(3)  // 发现服务如果失败重试3次
                .setServiceDiscoverTimeout(10 * 1000)  // 发现服务超时10s
                .build();

        // 传入蓝牙MAC地址和连接参数，发起连接，通过回调获取连接状态
        TGLog.d("ApConnectActivityEx","connectWifi = "+bluetoothAddress + ", options = " + options);
        ClientManager.getClient().connect(bluetoothAddress, options, this::onGattProfile);
    }




    /**
     * Only code 0 is handled, so a failed connection leaves the screen polling with no token until
     * the 150-tick timeout. A null service list returns before the MTU request and connectWifi.
     * Otherwise the first listed service whose characteristics cover both roles is chosen, and
     * connectWifi is called even if none matched.
     */
    public final void onGattProfile(int code, BleGattProfile profile) {
        TGLog.d(TAG, "profile= " + String.format("profile:\n%s", profile) + ", code = " + code);
        if (code == 0) {
            Integer mtu = 256;
            List<BleGattService> services;

            serviceUuid = null;
            writeCharUuid = null;
            readCharUuid = null;
            services = profile.getServices();
            if (services == null) {
                return;
            }
            // The MTU request is sent before the search; its answer goes to onMtuResponse, which
            // ignores it, so the write does not wait for it.
            ClientManager.getClient().requestMtu(bluetoothAddress, mtu, ApConnectActivityEx::onMtuResponse);
            for (BleGattService service : services) {
                UUID currentServiceUuid = service.getUUID();
                if (!serviceUuids.contains(currentServiceUuid)) {
                    continue;
                }

                boolean found = false;
                for (BleGattCharacter character : service.getCharacters()) {
                    UUID currentCharUuid = character.getUuid();
                    int charProp = character.getProperty();

                    if (writeCharUuids.contains(currentCharUuid)) {// 是否支持写
                        if ((charProp & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) { // char_prop&0x08写否
                            writeCharUuid = currentCharUuid;
                        }
                    }
                    if (readCharUuids.contains(currentCharUuid)) {
                        if ((charProp & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {// char_prop&0x02读否
                            readCharUuid = currentCharUuid;
                        }
                    }

                    // Tested after each characteristic, so one characteristic that is in both
                    // lists and has both properties ends the search straight away.
                    found = writeCharUuid != null && readCharUuid != null;
                    if (found) {
                        break;
                    }
                }

                if (found) {
                    serviceUuid = currentServiceUuid;
                    TGLog.d(TAG, "MAC地址：" + bluetoothAddress + "，服务UUID：" + serviceUuid + "，写通道UUID：" + writeCharUuid + "，读通道UUID：" + readCharUuid);
                    break;
                }
            }
            connectWifi();
        }
    }

    /**
     * Empty callback for the MTU request; the negotiated size is not used.
     */
    public static void onMtuResponse(int code, Integer mtu) {

    }


    /**
     * Token created for the BLE path; it becomes bindToken only after a successful write or a
     * matching read.
     */
    public String generatedBindToken;



    /**
     * Returns unless all three UUIDs were found and both the network name and password are
     * non-empty. It creates the token, resets bindStartTime, issues a read on readCharUuid and
     * then writes the packet; both responses can start polling.
     */
    public final void connectWifi() {

        if(serviceUuid == null || writeCharUuid == null || readCharUuid == null){
            return;
        }


        TGLog.d("SelectBluetoothDeviceActivity","connectWifi");



        String name = getIntent().getStringExtra("wifi_network");
        String pwd = getIntent().getStringExtra("wifi_network_pwd");

        TGLog.d("SelectBluetoothDeviceActivity","name = " + name + ", pwd = ***");


        if(!StringUtils.isEmpty(name) && !StringUtils.isEmpty(pwd)){

            // User id saved in preferences, written as four little-endian bytes into the packet.
            int userId = PreferenceUtil.getInt(this, "pre_user_id");


            generatedBindToken = DeviceWiFiConfiguration.createBindToken();
            TGLog.i("SelectBluetoothDeviceActivity", "Cs2Camera IOTYPE_USEREX_IPCAM_APLINK_SETWIFI_REQ");
            bindStartTime = System.currentTimeMillis();

            ClientManager.getClient().read(bluetoothAddress,serviceUuid,readCharUuid,readResponse);

            byte[] content = sendIOCtrlPaket(name, pwd, userId, generatedBindToken);
            writeBleData(content);

        }
    }

    /**
     * Static accessors for the activity's fields; the BLE responses use setBindToken and
     * triggerDeviceMatch to start polling at once instead of waiting for the next fifth tick.
     */
    public static void setBindToken(ApConnectActivityEx activity, String bindToken) {
        activity.bindToken = bindToken;
    }

    public static String getBindToken(ApConnectActivityEx activity) {
         return activity.generatedBindToken;
    }

    public static boolean isAddSuccess(ApConnectActivityEx activity) {
         return  activity.addSuccess;
    }

    public static void setTickCount(ApConnectActivityEx activity, int i) {
        activity.tickCount = i;
    }

    public static int getTickCount(ApConnectActivityEx activity) {
        return activity.tickCount;
    }

    public static void triggerDeviceMatch(ApConnectActivityEx activity) {
        activity.requestDeviceMatch();
    }

    public static void triggerSetName(ApConnectActivityEx activity) {
        activity.navigateToSetName();
    }

    public static Handler getHandler(ApConnectActivityEx activity) {
        return activity.handler;
    }

    public static void triggerAddFailed(ApConnectActivityEx activity) {
        activity.navigateToAddFailed();
    }

    public static void setTimedOut(ApConnectActivityEx activity, boolean b) {
        activity.timedOut = b;
    }

    public static String getDeviceUuid(ApConnectActivityEx activity) {
        return activity.deviceUuid;
    }

    public static void setDeviceUuid(ApConnectActivityEx activity, String uuid) {
        activity.deviceUuid = uuid;
    }

    public static void setDeviceId(ApConnectActivityEx activity, long anInt) {
        activity.deviceId = anInt;
    }

    public static long getDeviceId(ApConnectActivityEx activity) {
        return  activity.deviceId;
    }

    public static boolean isTimedOut(ApConnectActivityEx activity) {
        return activity.timedOut;
    }

    public static void setDeviceType(ApConnectActivityEx activity, String anObject) {
        activity.deviceType = anObject;
    }

    public static void setAddSuccess(ApConnectActivityEx activity, boolean b) {
        activity.addSuccess = b;
    }

    public static CustomCircleProgressBar getProgressBar(ApConnectActivityEx activity) {
        return activity.progressBar;
    }

    public static TextView getProgressText(ApConnectActivityEx activity) {
        return  activity.progressText;
    }

    /**
     * Builds a 244-byte block: bytes 0-63 name, 64-127 password, 128-131 user id (little-endian),
     * 132-179 token, 180-243 left zero. Strings use the platform default charset and are
     * zero-padded; "Home" fills bytes 0-3 and leaves 4-63 zero. An input longer than its field
     * makes arraycopy throw; the Throwable is logged and the partly filled buffer is returned.
     */
    public static byte[] parseContent(String name, String pwd, int userId, String bindToken) {
        byte[] bs = new byte[244];

        try {

            byte[] nameBytes = new byte[64];
            byte[] ssidContent = name.getBytes();
            System.arraycopy(ssidContent, 0, nameBytes, 0, ssidContent.length);
            Arrays.fill(nameBytes, ssidContent.length, nameBytes.length, (byte) 0x00);
            System.arraycopy(nameBytes, 0, bs, 0, nameBytes.length);

            byte[] pwdContent = pwd.getBytes();

            byte[] pwdBytes = new byte[64];
            System.arraycopy(pwdContent, 0, pwdBytes, 0, pwdContent.length);
            Arrays.fill(pwdBytes, pwdContent.length, pwdBytes.length, (byte) 0x00);
            System.arraycopy(pwdBytes, 0, bs, 64, pwdBytes.length);

            // 拷贝用户id
            System.arraycopy(Packet.intToByteArray_Little(userId), 0, bs, 128, 4);

            // 拷贝绑定信息
            byte[] tokenTemp = bindToken.getBytes();

            byte[] tokenBytes = new byte[48];
            System.arraycopy(tokenTemp, 0, tokenBytes, 0, tokenTemp.length);
            Arrays.fill(tokenBytes, tokenTemp.length, tokenBytes.length, (byte) 0x00);

            System.arraycopy(tokenBytes, 0, bs, 132, tokenBytes.length);

        } catch (Throwable e) {
            TGLog.e("AVIOCTRL", "error while EcpQrcodeContent parseContent = " + e);
        }

        return bs;
    }

    /**
     * 打包网络参数
     */
    public static byte[] sendIOCtrlPaket(String name, String pwd, int userId, String bindToken) {

        // The 244-byte block becomes the body of a message of type IOTYPE_BLUETOOTH_REQ.
        byte[] paramsContent = ApConnectActivityEx.parseContent(name, pwd, userId, bindToken);
        IOCtrlMsg msg = new IOCtrlMsg(IOTYPE_BLUETOOTH_REQ, paramsContent);

        // Allows 8 bytes for the header that comes first, then the body; array() returns the whole
        // backing array, so any room left unfilled stays zero.
        ByteBuffer buffer = ByteBuffer.allocate(msg.ioCtrlBufSize + 8);
        buffer.put((IOCtrlHeaderMsg.parseContent(msg.ioType, msg.ioCtrlBufSize)));
        buffer.put(msg.ioCtrlBuf);

        return buffer.array();
    }


    /**
     * Sends to the chosen write characteristic; the result goes to writeResponse.
     */
    public final void writeBleData(byte[] dataWifi) {
        ClientManager.getClient().write(bluetoothAddress, serviceUuid, writeCharUuid, dataWifi, writeResponse);
        TGLog.d("SelectBluetoothDeviceActivity", "writeData2Ble  : " + dataWifi.length);
    }


    /**
     * On code 0 the generated token becomes bindToken and a query goes out at once; other codes
     * only log, and the screen waits for the timeout.
     */
    public final BleWriteResponse writeResponse = new BleWriteResponse() {
        @Override
        public void onResponse(int code) {

            TGLog.d("SelectBluetoothDeviceActivity","mWriteRsp code === "+code);

            if(code == 0){

                setBindToken(ApConnectActivityEx.this,generatedBindToken);
                triggerDeviceMatch(ApConnectActivityEx.this);
            }
        }
    };


    /**
     * On code 0, reads the first two bytes as a little-endian command; a match with
     * IOTYPE_BLUETOOTH_RESP starts polling the same way a successful write does, and the match
     * callback's addSuccess check keeps a doubled query from navigating twice.
     */
    public final BleReadResponse readResponse = new BleReadResponse() {
        @Override
        public void onResponse(int code, byte[] bytes) {
            TGLog.d("SelectBluetoothDeviceActivity","bleReadResponse code = "+code+", bytes = "+Arrays.toString(bytes));
            if(code==0){
                short command = Packet.byteArrayToShort_Little(bytes, 0);
                TGLog.d("SelectBluetoothDeviceActivity","bleReadResponse command = [%x] "+command, command);

                if (command == IOTYPE_BLUETOOTH_RESP){

                    TGLog.d("SelectBluetoothDeviceActivity","bleReadResponse bleBindToken = "+getBindToken(ApConnectActivityEx.this));
                    setBindToken(ApConnectActivityEx.this,generatedBindToken);
                    triggerDeviceMatch(ApConnectActivityEx.this);


                }
            }
        }
    };
}
