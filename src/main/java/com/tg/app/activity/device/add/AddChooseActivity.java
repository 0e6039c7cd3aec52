/*
 * Shows the entry points for adding a device and, while the screen is resumed with Bluetooth on,
 * runs an open-ended Bluetooth search that keeps only devices whose names contain a keyword. The
 * first match is shown with a button that stops the search and opens Wi-Fi setup for that device's
 * address. onResume registers the Bluetooth state listener and starts the search if Bluetooth is
 * already on, the listener starts or stops the search as Bluetooth changes, and onPause stops the
 * search and unregisters. A hint row is shown while Bluetooth is off or permissions are missing,
 * and its confirm button opens either a permission dialog or a Bluetooth-off dialog. onCreate also
 * starts a new device-add report that the later add screens read and update.
 */
package com.tg.app.activity.device.add;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.appbase.custom.R;
import com.base.BaseActivity;
import com.blankj.utilcode.util.StringUtils;
import com.ixdevex.icam.core.widget.dialog.BottomAlertDialog;
import com.inuker.bluetooth.library.ClientManager;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.core.data.structure.Resp;
import com.brirolin.feature.binding.search.DeviceBindingSearchBluetooth;
import com.brirolin.feature.binding.search.SearchedDevice;
import com.brirolin.module.core.wifi.scan.WiFiScanManager;
import com.tg.app.helper.AppHelper;
import com.tg.app.report.DeviceAddReport;
import com.tg.app.report.DeviceAddReportBean;
import com.tg.app.util.LogUtils;
import com.tg.appcommon.android.BluetoothUtil;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.router.TGBusiness;
import com.tg.network.http.TimeZoneUtils;
import com.widget.TGWaveView;

import java.util.List;

/**
 * 添加设备界面
 *
 * 结合ble以及wifi-ap添加设备流程，为设备联网提供支持。
 */
public class AddChooseActivity extends BaseActivity implements View.OnClickListener {

    public static final String LOG_TAG = "AddChooseActivity_TAG";
    public static final String TC_FILTER_KEYWORD = "TC";
    public static final String AICAM_FILTER_KEYWORD = "AICAM";
    /**
     * Integer.MAX_VALUE widened to long, not Long.MAX_VALUE; initSearch passes it to setDuration
     * on each new search.
     */
    public static final long SCAN_DURATION_FOREVER = Integer.MAX_VALUE;
    /**
     * Checked by shouldShowPermissionHint and requested from the permission dialog; BLUETOOTH_SCAN
     * and BLUETOOTH_CONNECT are runtime permissions only from Android 12, so older systems judge
     * only the location pair.
     */
    public static final String[] needPermissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT
    };

    public DeviceBindingSearchBluetooth bluetoothSearch;
    public TGWaveView waveView;

    /**
     * Set to the first entry of each successful, non-empty scan result, and read by onSetWifiClick
     * for its address; an empty result hides the row but leaves this value as it was.
     */
    public SearchedDevice searchedDevice;
    public BluetoothUtil bluetoothUtil = new BluetoothUtil();
    public LinearLayout permissionsLayout;
    public RelativeLayout bluetoothDeviceLayout;
    public TextView bluetoothDeviceText;

    /**
     * Only live between onResume and onPause, since it is registered and unregistered there, so
     * Bluetooth changes made while this screen is in the background are handled by onResume's own
     * check on return.
     */
    public final BluetoothStateListener bluetoothStateListener = new BluetoothStateListener() {
        @Override
        public void onBluetoothStateChanged(boolean openOrClosed) {
            TGLog.i(LOG_TAG, "蓝牙状态变化: " + openOrClosed);
            if (openOrClosed) {
                startScan();
            } else {
                stopScan();
            }
        }
    };

    /**
     * 仅仅匹配部分设备名称
     */
    public static boolean matchesScanFilter(String name) {
        // Case-insensitive substring match on either keyword, so "aicam_01" becomes "AICAM_01" and
        // matches, and "Watch" also matches because "WATCH" contains "TC"; a null or empty name is
        // rejected.
        TGLog.i(LOG_TAG, "扫描过滤 " + name);
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        String newName = name.toUpperCase();
        return newName.contains(AICAM_FILTER_KEYWORD) || newName.contains(TC_FILTER_KEYWORD);
    }

    private void onConfirmClick(View view) {
        // Bluetooth on means only permissions can be missing, so the permission dialog is offered;
        // otherwise the user is first asked to turn Bluetooth on.
        if (bluetoothUtil.getBlueToothState()) {
            permissionDialog.show(this, null);
        } else {
            bluetoothOffDialog.show(this, null);
        }
    }


    private void onSetWifiClick(View view) {
        // Does nothing until a scan has found a device; the search is stopped before navigating so
        // it does not keep running behind the Wi-Fi setup screen.
        if (searchedDevice != null) {
            stopScan();
            TGBusiness.getAppModule().navBluetoothDeviceSetWiFi(searchedDevice.getAddress());
        }
    }

    private boolean isBluetoothOpened() {
        return ClientManager.getClient().isBluetoothOpened();
    }

    private void startScan() {
        // initSearch stops and replaces any earlier search, so startScan being called from both
        // onResume and the Bluetooth listener never leaves two searches running.
        initSearch();
        TGLog.i(LOG_TAG, "启动扫描 ");
        bluetoothSearch.start();
    }

    private void stopScan() {
        TGLog.i(LOG_TAG, "结束扫描 ");
        // Still null if no search was ever started, for example when onPause runs after Bluetooth
        // stayed off the whole time.
        if (bluetoothSearch != null) {
            bluetoothSearch.stop();
        }
    }

    private void initSearch() {
        stopScan();
        // Every result, success or failure, reaches onScanResult, which updates the device row.
        bluetoothSearch = new DeviceBindingSearchBluetooth(this, this::onScanResult);
        bluetoothSearch.setDuration(SCAN_DURATION_FOREVER);
        bluetoothSearch.setMatchingRule((name) -> {
            return matchesScanFilter(name);
        });
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    public void initView() {
        RelativeLayout rel_add_doorbell = (RelativeLayout) findViewById(com.tg.app.R.id.rel_add_doorbell);
        RelativeLayout rel_add_wifi = (RelativeLayout) findViewById(com.tg.app.R.id.rel_add_wifi);
        RelativeLayout rel_add_4G = (RelativeLayout) findViewById(com.tg.app.R.id.rel_add_4g_car);
        waveView = findViewById(com.tg.app.R.id.wave_view);
        bluetoothDeviceText = findViewById(com.tg.app.R.id.tv_bluetooth_device);
        permissionsLayout = findViewById(com.tg.app.R.id.ll_permissions);

        Button btn_back = (Button) findViewById(com.tg.app.R.id.add_choose_btn_back);

        findViewById(com.tg.app.R.id.rel_add_4g_lamp).setOnClickListener(this);
        findViewById(com.tg.app.R.id.relAiReaderCompanion).setOnClickListener(this);
        rel_add_doorbell.setOnClickListener(this);
        rel_add_wifi.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        rel_add_4G.setOnClickListener(this);

        bluetoothDeviceLayout = findViewById(com.tg.app.R.id.rl_bluetooth_device);

        // Of the add entries, only Wi-Fi is shown by default; 4G car, doorbell and lockbell are
        // hidden, and the lamp entry is hidden when AppHelper.isHideLampApp() is true.
        rel_add_4G.setVisibility(View.GONE);
        rel_add_doorbell.setVisibility(View.GONE);
        rel_add_wifi.setVisibility(View.VISIBLE);
        View rel_add_lockbell = findViewById(com.tg.app.R.id.rel_add_lockbell);
        rel_add_lockbell.setOnClickListener(this);
        rel_add_lockbell.setVisibility(View.GONE);

        if (AppHelper.isHideLampApp()) {
            findViewById(com.tg.app.R.id.rel_add_4g_lamp).setVisibility(View.GONE);
        }

        if (AppHelper.isDuomigeApp()) {
            rel_add_lockbell.setVisibility(View.GONE);
        }

        findViewById(com.tg.app.R.id.feedMenu).setOnClickListener(this);
        findViewById(com.tg.app.R.id.button_with_text).setOnClickListener(this::onSetWifiClick);

        // Evaluated here and again in onResume, so the hint reflects changes made in system
        // settings after the user comes back.
        if (shouldShowPermissionHint()) {
            permissionsLayout.setVisibility(View.VISIBLE);
        } else {
            permissionsLayout.setVisibility(View.GONE);
        }

        findViewById(com.tg.app.R.id.button_with_ok).setOnClickListener(this::onConfirmClick);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.tg.app.R.id.rel_add_4g_car) {
            startActivity(new Intent(AddChooseActivity.this, Add4GChooseActivity.class));
        } else if (id == com.tg.app.R.id.rel_add_doorbell || id == com.tg.app.R.id.rel_add_lockbell || id == com.tg.app.R.id.rel_add_4g_lamp) {
            Intent intent = new Intent(AddChooseActivity.this, AddDoorLockActivity.class);
            String value = "";
            if (id == com.tg.app.R.id.rel_add_4g_lamp) {

                value = AddDoorLockActivity.ADD_FROM_LAMP;

            } else if (id == com.tg.app.R.id.rel_add_lockbell) {
                value = AddDoorLockActivity.ADD_FROM_LOCK_BELL;
            }
            intent.putExtra(AddDoorLockActivity.ADD_FROM, value);
            startActivity(intent);
        } else if (id == com.tg.app.R.id.rel_add_wifi) {
            startActivity(new Intent(AddChooseActivity.this, AddWifiChooseActivity.class));
        } else if (id == com.tg.app.R.id.add_choose_btn_back) {
            finish();
        } else if (id == com.tg.app.R.id.feedMenu) {
            AddWifiDeviceActivity.start(this, "form_feed");
        } else if (id == com.tg.app.R.id.relAiReaderCompanion) {
            startActivity(new Intent(AddChooseActivity.this, AddWifiChooseActivity.class));
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.tg.app.R.layout.activity_add_choose);
        hideActionBar();
        initView();
        LogUtils.matTrackCustomKVEvent(this, "device_add", "AD1");
        // Replaces whatever report DeviceAddReport held, so each opening of this screen starts a
        // new add report that later screens such as AddDoorLockActivity read and extend.
        DeviceAddReportBean deviceAddReportBean = new DeviceAddReportBean();
        deviceAddReportBean.startTime = System.currentTimeMillis();
        // The user id is stored as an int preference and kept in the report as its decimal string.
        String user_id = String.valueOf(PreferenceUtil.getInt(this, "pre_user_id"));
        deviceAddReportBean.userID = user_id;
        DeviceAddReport.getInstance().setReportBean(deviceAddReportBean);

        TimeZoneUtils.setUserTimezone();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Besides stopping the search, asks the Wi-Fi scan manager to reset the device network
        // when this screen is destroyed.
        WiFiScanManager.scanner().resetDeviceNetWork(this);
        stopScan();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is only logged; the hint row is not refreshed here but in onResume.
        if (requestCode == 999) {
            if (!PermissionUtil.verifyPermissions(grantResults)) {
                TGLog.d("onRequestPermissionsResult = false");
            } else {
                TGLog.d("onRequestPermissionsResult = true");
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        TGLog.i(LOG_TAG, "onPause: ");
        // Stopping before unregistering means no search runs and no state callback can restart one
        // while paused.
        stopScan();
        ClientManager.getClient().unregisterBluetoothStateListener(bluetoothStateListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is registered first so a later Bluetooth change is caught; the search
        // starts here only when Bluetooth is already on, otherwise the listener starts it once
        // Bluetooth is turned on.
        ClientManager.getClient().registerBluetoothStateListener(bluetoothStateListener);
        if (shouldShowPermissionHint()) {
            permissionsLayout.setVisibility(View.VISIBLE);
        } else {
            permissionsLayout.setVisibility(View.GONE);
        }

        if (isBluetoothOpened()) {
            TGLog.i(LOG_TAG, "蓝牙已经打开，开始扫描 ");
            startScan();
        }
    }

    public final boolean shouldShowPermissionHint() {
        // Bluetooth off returns true without checking permissions; otherwise true when
        // checkPermissionsImpl reports that not all needPermissions are granted, called with false
        // here and with true from onPermissionDialogConfirm.
        boolean blueEnabled = bluetoothUtil.getBlueToothState();
        if (!blueEnabled) {
            return true;
        }
        PermissionUtil permissionUtil = new PermissionUtil(this);
        return !permissionUtil.checkPermissionsImpl(this, null, needPermissions, false);
    }

    /**
     * Both dialogs are built once while the activity object is constructed, before onCreate, and
     * are reused on every show.
     */
    public final BottomAlertDialog bluetoothOffDialog = new BottomAlertDialog.Builder()
            .setTitle(StringUtils.getString(com.ixdevex.icam.feat.device_manage.R.string.scan_start_bluetooth_dialog_msg))
            .setPositiveButton(StringUtils.getString(R.string.dialog_confirm), dialog -> onBluetoothDialogConfirm(dialog))
            .setNegativeButton(StringUtils.getString(R.string.brirolin_cancel), DialogFragment::dismiss)
            .build();

    /**
     * The dialog is dismissed before opening system Bluetooth settings; turning Bluetooth on there
     * is picked up by onResume's check after return.
     */
    public final void onBluetoothDialogConfirm(BottomAlertDialog dialog) {
        dialog.dismiss();
        openBluetoothSettings();
    }

    public final void openBluetoothSettings() {
        startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
    }

    public final BottomAlertDialog permissionDialog = new BottomAlertDialog.Builder()
            .setTitle(StringUtils.getString(com.ixdevex.icam.feat.device_manage.R.string.scan_start_permission_dialog_msg))
            .setPositiveButton(StringUtils.getString(R.string.dialog_confirm), dialog -> onPermissionDialogConfirm(dialog))
            .setNegativeButton(StringUtils.getString(R.string.brirolin_cancel), DialogFragment::dismiss)
            .build();

    public final void onPermissionDialogConfirm(BottomAlertDialog dialog) {
        dialog.dismiss();
        Context context = this;
        // Location services switched off sends the user to the system location settings instead of
        // asking for the permissions.
        boolean enabled = WiFiScanManager.scanner().isLocationEnabled(context);
        if (enabled) {
            PermissionUtil permissionUtil = new PermissionUtil(this);
            permissionUtil.checkPermissionsImpl(
                    this,
                    null,
                    needPermissions,
                    true
            );
        } else {
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
    }

    public final void onScanResult(Resp<List<SearchedDevice>> resp) {
        TGLog.i(LOG_TAG, "扫描结果: " + resp);
        // The row is shown only for a successful result with a non-null, non-empty list; with two
        // devices found, only the first is shown and kept in searchedDevice.
        if (resp.getSuccess() && resp.getData() != null && resp.getData().size() > 0) {
            bluetoothDeviceLayout.setVisibility(View.VISIBLE);
            searchedDevice = resp.getData().get(0);
            bluetoothDeviceText.setText(searchedDevice.getName());
        } else {
            bluetoothDeviceLayout.setVisibility(View.GONE);
        }
    }
}
