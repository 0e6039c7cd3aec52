/*
 * Lists nearby Bluetooth devices whose names start with "AICAM" so the user can pick one and go on
 * to Wi-Fi setup for it. On resume it requires location services and fine-location permission,
 * then, with Bluetooth on, checks the Bluetooth permissions and runs a staged library search; if
 * that search ends with nothing listed, a platform LE scan runs for 10 seconds instead. Both paths
 * feed the shared searchResults list behind the adapter, hide the search icon once something is
 * listed, and 5 seconds later hand off automatically when exactly one device is listed. A
 * 30-second timeout per search shows a not-found panel whose button searches again.
 */
package com.tg.app.activity.device.add;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.base.BaseActivity;
import com.inuker.bluetooth.library.ClientManager;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.brirolin.base.toolkit.AppUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.module.core.wifi.scan.WiFiScanManager;
import com.tg.app.R;
import com.tg.app.adapter.BluetoothDeviceAdapter;
import com.tg.appcommon.android.DialogUtil;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGLog;

import java.util.ArrayList;

public class SelectBluetoothDeviceActivity extends BaseActivity implements View.OnClickListener {
    public final static String TAG = "SelectBluetoothDeviceActivity";
    private BluetoothDeviceAdapter deviceAdapter;
    /**
     * Shared by the library search callbacks and the platform LE scan callback, and handed by
     * reference to the adapter, so adding here and calling notifyDataSetChanged refreshes the list
     * view; it is cleared when each library search starts.
     */
    private final ArrayList<SearchResult> searchResults = new ArrayList<>();
    private ImageView searchIconView;
    private Button hearTipsButton;
    private TextView cameraListEmptyView;
    /**
     * Longer than the staged search (3 + 5 + 2 = 10 s) plus the 10 s LE fallback, so both have run
     * before the timeout checks for an empty list.
     */
    public final static int SEARCH_TIMEOUT_MS = 30000;
    /**
     * Set when a device is handed off, so the delayed connectIfSingle tasks that keep being queued
     * do nothing afterwards.
     */
    private boolean autoConnected = false;
    /**
     * Once true, checkPermissionAndSearch searches without checking permissions again; it is also
     * set when a result for request 999 arrives, whatever was granted.
     */
    private boolean permissionGranted = false;
    /**
     * Bumped by every search call; a timeout acts only if the value it captured still matches.
     */
    private int searchGeneration = 0;

    private final BluetoothStateListener bluetoothStateListener = new BluetoothStateListener() {

        @Override
        public void onBluetoothStateChanged(boolean openOrClosed) {
            // Turning Bluetooth on swaps the panel for the search icon and starts the permission
            // check and search. Turning it off shows the panel again with the start-Bluetooth label.
            searchIconView.setVisibility(openOrClosed ? View.VISIBLE : View.GONE);
            if (!openOrClosed) {
                // Only turning Bluetooth off resets the label; turning it on leaves the button
                // text as it was.
                hearTipsButton.setText(com.appbase.custom.R.string.startup_bluetooth);
            }
            findViewById(R.id.ll_open_bluetooth).setVisibility(openOrClosed ? View.GONE : View.VISIBLE);
            TGLog.d(TAG,"MainActivity.openOrClosed = " + openOrClosed);
            if (openOrClosed) {
                checkPermissionAndSearch();
            }
        }
    };

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    public void initView() {
        ListView cameraList = findViewById(R.id.device_add_ap_camera_list);
        searchIconView = findViewById(R.id.icon_device_ap_add_search);
        cameraListEmptyView = findViewById(R.id.cb_message_filter_device_all);
        hearTipsButton = findViewById(R.id.hear_tips_button);
        findViewById(R.id.back_toolbar).setOnClickListener(this::onBackClick);
        // Initial visibility comes from the current state; the listener that tracks later changes
        // is registered in onResume.
        boolean isBluetoothOpen = ClientManager.getClient().isBluetoothOpened();
        searchIconView.setVisibility(isBluetoothOpen ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_open_bluetooth).setVisibility(!isBluetoothOpen ? View.VISIBLE : View.GONE);
        // 重新开启蓝牙
        hearTipsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's role is chosen by its current label, compared ignoring case: the
                // start-Bluetooth label asks the library to turn Bluetooth on, and the state
                // listener continues from there; any other label, such as the research label set
                // by showDeviceNotFound, hides the panel and calls search directly, skipping the
                // permission check.
                if (StringUtils.equalsIgnoreCase(hearTipsButton.getText().toString(),
                        ResourcesUtil.getString(com.appbase.custom.R.string.startup_bluetooth))) {
                    ClientManager.getClient().openBluetooth();
                } else {
                    findViewById(R.id.ll_open_bluetooth).setVisibility(View.GONE);
                    searchIconView.setVisibility(View.VISIBLE);
                    search();
                }
            }
        });
        deviceAdapter = new BluetoothDeviceAdapter(searchResults, this);
        cameraList.setAdapter(deviceAdapter);
        cameraList.setOnItemClickListener(this::onDeviceItemClick);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TGLog.d(TAG, "requestCode == " + requestCode + ", resultCode " + resultCode);
        // The location guide's request code is handled only here: cancelling it closes this
        // screen, and OK runs the permission check and search again.
        if (requestCode == LocationGrantGuideActivity.REQUEST_CODE) {
            if (resultCode == RESULT_CANCELED) {
                finish();
            } else if (resultCode == RESULT_OK) {
                checkPermissionAndSearch();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_select_bluetooth);
        hideActionBar();
        TGLog.d(TAG, "onCreate initView");
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener that onResume registers.
        ClientManager.getClient().stopSearch();
        ClientManager.getClient().unregisterBluetoothStateListener(bluetoothStateListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the library search is stopped here; a running platform LE scan ends through its own
        // 10-second stop task.
        ClientManager.getClient().stopSearch();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TGLog.d(TAG, "onRequestPermissionsResult");
        // 999 is the request code checkBluetoothPermissions passes to PermissionUtil.
        if (requestCode == 999) {
            // Marks permissions as settled whether or not every one was granted, and search runs
            // in both cases.
            permissionGranted = true;
            if (PermissionUtil.verifyPermissions(grantResults)) {
                // 权限被允许
                TGLog.d(TAG, "授权成功");
            } else {
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        TGLog.d(TAG, "没有授权：" + grantResult);
                    }
                }
            }
            search();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TGLog.d(TAG, "onResume");
        // With location services off, only the GPS dialog is shown: no listener is registered and
        // no search starts.
        if (WiFiScanManager.scanner().isLocationEnabled(this)) {
            boolean isLocationGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            boolean isBluetoothOpened = ClientManager.getClient().isBluetoothOpened();
            TGLog.d(TAG, "isLocationGranted  = " + isLocationGranted + ", version = true");
            if (!isLocationGranted) {
                // The guide's outcome comes back through onActivityResult, which either closes
                // this screen or continues with the permission check.
                LocationGrantGuideActivity.launch(this);

            } else {
                TGLog.d(TAG, "isBluetoothOpened  = " + isBluetoothOpened);
                if (isBluetoothOpened) {
                    checkPermissionAndSearch();
                }
            }
            // Runs on every resume where location services are enabled, including when permission
            // is still missing.
            ClientManager.getClient().registerBluetoothStateListener(bluetoothStateListener);
        } else {
            DialogUtil.openGpsService(this);
        }


    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View view) {
    }

    private void onDeviceItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Guards against a position that no longer fits the list, for example after a new search
        // has cleared it.
        if (searchResults.size() > 0 && position >= 0 && position < searchResults.size()) {
            SearchResult searchResult = searchResults.get(position);
            TGLog.d(TAG, "getName:" + searchResult.getName() + ", getAddress:" + searchResult.getAddress());
            goToSetWifiPage(searchResult);
        }
    }

    private boolean checkBluetoothPermissions() {
        String[] permissions = new String[] {
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.BLUETOOTH_CONNECT
        };
        PermissionUtil permissionUtil = new PermissionUtil(this);
        // Returns PermissionUtil's answer for the three Bluetooth permissions;
        // checkPermissionAndSearch searches at once only when this is true.
        return permissionUtil.checkPermissions(this, 999, permissions);
    }

    private void goToSetWifiPage(SearchResult searchResult) {
        // Set before searches stop, so any pending connectIfSingle task sees the hand-off and does
        // nothing.
        autoConnected = true;
        stopAllSearch();
        // Builds an id of the form "and_" plus five random characters, which is passed with the
        // device address to the Wi-Fi setup screen before this screen closes.
        String uuid = String.format("and_%s", StringUtils.getRandomStr(5));
        TGLog.d(TAG,"goToBluetoothDeviceSetWifiActivity isAutoConnected = " + autoConnected + "， mUUID = " + uuid);
        BluetoothDeviceSetWifiActivity.start(uuid, searchResult.getAddress());
        finish();
    }

    private void search() {
        TGLog.d(TAG, "startSearch -- search");
        // Scans in three stages, BLE for 3 s, classic for 5 s, then BLE for 2 s, about 10 s in
        // all.
        SearchRequest request = new SearchRequest.Builder()
                .searchBluetoothLeDevice(3000)      // 先扫BLE设备3s
                .searchBluetoothClassicDevice(5000) // 再扫经典蓝牙5s
                .searchBluetoothLeDevice(2000)      // 再扫BLE设备2s
                .build();
        ClientManager.getClient().search(request, new SearchResponse() {
            @Override
            public void onSearchStarted() {
                TGLog.d(TAG,"MainActivity.onSearchStarted");
                // 开始搜索 清空列表
                searchResults.clear();
            }

            @Override
            public void onDeviceFounded(SearchResult device) {
                TGLog.d(TAG,"onDeviceFounded = " + device + ", ap_prefix = AICAM");
                if (device != null) {
                    TGLog.d(TAG,"onDeviceFounded name = " + device.getName() + ", address = " + device.getAddress() + "，" +
                            " mDevices.size = " + searchResults.size());
                    // Only names starting with "AICAM" are listed, and contains keeps a result
                    // already in the list from being added twice.
                    if (device.getName().startsWith("AICAM")) {
                        if (!searchResults.contains(device)) {
                            searchResults.add(device);
                            deviceAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // Every callback with a non-empty list queues another check 5 s later. For
                // example, one camera found and then reported three more times queues four checks;
                // the first hands off, and the rest see autoConnected set.
                if (searchResults.size() > 0) {
                    TGThreadPool.executeOnUiThread(this::hideSearchIcon);
                    TGThreadPool.executeOnUiThreadDelayed(this::connectIfSingle, 5000);

                }
            }

            @Override
            public void onSearchStopped() {
                TGLog.d(TAG,"MainActivity.onSearchStopped");

                // The platform LE scan is the fallback only when the library search stopped or was
                // cancelled with nothing listed.
                if (searchResults.size() == 0) {
                    beginLeScan();
                }
            }

            @Override
            public void onSearchCanceled() {
                TGLog.d(TAG,"MainActivity.onSearchCanceled");
                if (searchResults.size() == 0) {
                    beginLeScan();
                }
            }

            private void connectIfSingle() {
                // Hands off only if exactly one device is listed, none was handed off yet and the
                // activity is still alive, since this runs 5 s after it was queued.
                if (searchResults.size() == 1 && !autoConnected && !AppUtil.isActivityFinishingOrDestroyed(SelectBluetoothDeviceActivity.this)) {
                    SearchResult searchResult = searchResults.get(0);
                    goToSetWifiPage(searchResult);
                }
            }

            private void hideSearchIcon() {
                searchIconView.setVisibility(View.GONE);
            }

        });
        // Each call to search schedules its own timeout; only the latest search's timeout acts, and
        // only if nothing was found by then.
        final int generation = ++searchGeneration;
        TGThreadPool.executeOnUiThreadDelayed(() -> {
            if (generation == searchGeneration) {
                onSearchTimeout();
            }
        }, SEARCH_TIMEOUT_MS);

    }

    private void onSearchTimeout() {
        // If anything was listed by the timeout, the list is left as it is and searching carries
        // on.
        if (searchResults.size() == 0) {
            stopAllSearch();
            showDeviceNotFound();
        }

    }

    private void showDeviceNotFound() {
        findViewById(R.id.ll_open_bluetooth).setVisibility(View.VISIBLE);
        cameraListEmptyView.setText(com.appbase.custom.R.string.device_not_found);
        // This label makes the next button click search again directly instead of turning
        // Bluetooth on.
        hearTipsButton.setText(com.appbase.custom.R.string.add_device_research);
        searchIconView.setVisibility(View.GONE);
    }

    private void stopAllSearch() {
        // Stops both the platform LE scan and the library search, whichever is running.
        stopLeScan();
        ClientManager.getClient().stopSearch();
    }

    /**
     *  region 捕捉蓝牙
     *
     */
    private void startLeScan() {
        TGLog.d(TAG, "startLeScan");
        BluetoothManager bluetoothManager = (BluetoothManager)getSystemService( Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        bluetoothAdapter.startLeScan(leScanCallback);
    }

    private void stopLeScan() {
        TGLog.d(TAG, "stopLeScan");
        BluetoothManager bluetoothManager = (BluetoothManager)getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        bluetoothAdapter.stopLeScan(leScanCallback);
    }

    private void beginLeScan() {
        // The stop is queued before the scan starts, so each fallback scan lasts about 10 s.
        TGThreadPool.executeDelay(this::stopLeScan, 10000);
        startLeScan();
    }

    // Device scan callback.
    private final BluetoothAdapter.LeScanCallback leScanCallback =
            new BluetoothAdapter.LeScanCallback() {

                @Override
                public void onLeScan(final BluetoothDevice device, int rssi,  byte[] scanRecord) {
                    if (device != null) {
                        TGLog.d(TAG,"onLeScan name = " + device.getName() + ", address = " + device.getAddress() + "，" +
                                " mDevices.size = " + searchResults.size());
                        // Unlike the library path, an empty name is skipped before the prefix
                        // test; a new match is wrapped in a SearchResult with its signal strength
                        // and scan record.
                        if (!StringUtils.isEmpty(device.getName()) && device.getName().startsWith("AICAM")) {
                            // A match is skipped if it equals any listed result by both name and
                            // address, ignoring case.
                            if (!isListed(device)) {
                                // 扫描到新的设备
                                SearchResult searchResult = new SearchResult(device, rssi, scanRecord);
                                searchResults.add(searchResult);
                                deviceAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    // Follows the same icon and 5-second single-device hand-off as the library
                    // search callbacks.
                    if (searchResults.size() > 0) {
                        TGThreadPool.executeOnUiThread(this::hideSearchIcon);
                        TGThreadPool.executeOnUiThreadDelayed(this::connectIfSingle, 5000);
                    }
                }


                private void connectIfSingle() {
                    if (searchResults.size() == 1 && !autoConnected && !AppUtil.isActivityFinishingOrDestroyed(SelectBluetoothDeviceActivity.this)) {
                        SearchResult searchResult = searchResults.get(0);
                        goToSetWifiPage(searchResult);
                    }
                }

                private void hideSearchIcon() {
                    searchIconView.setVisibility(View.GONE);
                }
            };
    // endregion



    private boolean isListed(BluetoothDevice device) {
        // Returns true at the first result matching both name and address ignoring case, and false
        // for an empty list.
        for (SearchResult result : searchResults) {
            if (StringUtils.equalsIgnoreCase(result.getName(), device.getName()) &&
                    StringUtils.equalsIgnoreCase(device.getAddress(), result.getAddress())) {
                return true;
            }
        }
        return false;
    }

    private void checkPermissionAndSearch () {
        // Searches at once if permissions were already settled or the check passes; otherwise
        // nothing starts here, and search waits for the result for request 999.
        if (permissionGranted) {
            search();
        } else {
            if (checkBluetoothPermissions()) {
                permissionGranted = true;
                TGLog.d(TAG, "startSearch -- yes");
                search();

            } else {
                TGLog.d(TAG, "startSearch no");
            }
        }

    }

}
