/*
 * Runs a device-adding flow inside one activity that swaps fragments in the fl_lan_add_container
 * view as each step reports back through the OnAddDeviceListener callbacks. On first creation,
 * intent extras pick the opening screen: the QR image, the connecting or progress screens, a reset
 * guide, or the external scanner. A scan result comes back through onActivityResult into
 * onScanQRCodeSuccess and onDeviceConnecting, which pick a progress fragment by the uuid and
 * search type. That fragment then ends in onSetDeviceName, onSet4GDeviceName or onAddDeviceFailed,
 * and the flow leaves through onFinish or a separate activity. The fields originType, wifiUuid,
 * is4gDevice, addResult and deviceId are shared: earlier callbacks set them and later steps read
 * them.
 */
package com.tg.app.activity.device.add;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.base.BaseActivity;
import com.brirolin.base.toolkit.StatusNavUtils;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.feature.data.structure.DeviceTypeBean;
import com.brirolin.module.core.wifi.scan.ApScanConfiguration;
import com.brirolin.module.core.wifi.scan.BizWiFiUtil;
import com.brirolin.module.qrcode.scan.QrcodeScanActivity;
import com.tg.app.R;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.app.activity.device.LocalDeviceListActivtiy;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.listener.OnAddDeviceListener;
import com.tg.app.report.DeviceAddReport;
import com.tg.app.report.DeviceAddReportBean;
import com.tg.app.util.LogUtils;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.network.http.TimeZoneUtils;

import java.util.List;

/**
 * 扫描二维码，wifi名和wifi密码配置页面
 */

public class ScanQrcodeActivity extends BaseActivity implements OnAddDeviceListener {

    public final static String TAG = "ScanQrcodeActivity";
    /**
     * 内部状态使用，标记从哪里被跳转到此页面
     */
    public static final String EXT_FROM_HISTROY = "device_from_histroy";
    /**
     * With the history source, this sends onCreate straight to onDeviceConnecting with search type
     * 0.
     */
    public static final String EXT_FROM_RESET = "reset";
    public static final String EXT_FROM_SCAN_EX = "device_from_scan_ex";      //正常扫描添加设备
    /**
     * Makes onCreate show the progress fragment directly, passing the DeviceTypeBean from the
     * intent, which may be null.
     */
    public static final String EXT_FROM_SHOULD_RESET = "device_should_reset";

    /**
     * Read into originType on every creation, defaulting to 0, and copied into the bundle that
     * onSearchDevice passes on.
     */
    public static final String EXT_DEVICE_ADD_TYPE = "ext_add_device_type";
    /**
     * Read into deviceUuid. onClickBtnForDevice uses it only when it has exactly 12 characters.
     */
    public static final String EXT_DEVICE_ADD_UUID = "ext_add_device_uuid";
    /**
     * onFinish adds this extra, holding deviceId, only for a QR-scan origin whose add succeeded.
     */
    public static final String EXT_DEVICE_ADD_QRCODE_SUCCEDD_ID = "ext_add_device_succeed_ID";

    /**
     * Key under which the simNotice value reaches ApSetNameActivity.
     */
    public static final String EXT_SIM_FREE_COMBO = "sim_NOTICE";

    public static final String[] CAMERA_PERMISSIONS = new String[]{Manifest.permission.CAMERA};
    /**
     * 添加设备：二维码扫描添加
     */
    public static final int DEVICE_ADD_TYPE_QRCODE_SCAN = 5;
    /**
     * 4G车载设备添加：配置设备
     */
    public static final int DEVICE_ADD_4G_CAR = 7;

    /**
     * Together with 5 and 7, this origin gets the reset guide and the separate name-setting
     * activity.
     */
    public static final int DEVICE_ADD_4G_CAR_SEARCH = 8;
    /**
     * 添加设备：二维码扫描成功后
     */
    public static final int TYPE_SCAN_QRCODE = 18;
    /**
     * 添加设备：设备上电4G自动搜索
     */
    public static final int TYPE_SCAN_4G = 19;

    // 0 表示添加成功，1 表示未成功
    public int addResult = 1;
    /**
     * Written only on the in-place naming path of onSetDeviceName and read by onFinish. Otherwise
     * it stays 0.
     */
    public long deviceId;

    /**
     * 添加类型
     */
    public int originType;

    /**
     * Filled by loadStatusBarHeight in initView and used as the back button's top margin.
     */
    public int statusBarHeight = 0;

    /**
     * Taken from the device_type extra, handed to QRCodeImageFragment, and checked for the
     * lock-bell kind to turn off the QR sound.
     */
    public String deviceType;
    /**
     * These three views stay null until initView finds them. setToolbar and showRightOfToolbar
     * check for null, but the callbacks that use backButton do not.
     */
    public TextView toolbarRightText;
    public ImageButton backButton;
    public ImageButton rightButton;

    /**
     * Holds the device id for the current flow. onCreate reads it only on first creation,
     * onDeviceConnecting and onSetDeviceName overwrite it, and the retry and failure paths reuse
     * it.
     */
    public String wifiUuid;
    /**
     * Stays false unless onScanQRCodeSuccess runs, so other entry paths reach the 4G naming
     * activity only through originType.
     */
    public boolean is4gDevice;
    /**
     * onCreate overwrites the empty default with the intent extra, which can be null. That is why
     * onClickBtnForDevice checks for empty before reading the length.
     */
    public String deviceUuid = "";
    /**
     * Read only in the first-creation branch of onCreate to pick the starting screen.
     */
    public String fromSource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before any content is set, so this must
        // come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        //设置屏幕保持常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //避免键盘弹出挡住输入框
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_add_fragment_new);

        hideActionBar();

        // These extras are read again on every creation, including recreation, unlike those inside
        // the savedInstanceState check below.
        deviceType = getIntent().getStringExtra("device_type");
        originType = getIntent().getIntExtra(EXT_DEVICE_ADD_TYPE, 0);
        deviceUuid = getIntent().getStringExtra(EXT_DEVICE_ADD_UUID);

        TGLog.d(TAG, "orginType = " + originType);

        // On recreation the fragment manager restores the earlier fragments, so the starting
        // screen is chosen only once. wifiUuid and fromSource then stay null until a callback sets
        // them.
        if (savedInstanceState == null) {

            wifiUuid = getIntent().getStringExtra("wifi_uuid");
            fromSource = getIntent().getStringExtra(EXT_FROM_HISTROY);

            //值可能为null
            final DeviceTypeBean bean = getIntent().getParcelableExtra("device_type_bean");

            if (StringUtils.equals(fromSource, EXT_FROM_SCAN_EX)) {

                // Scan-ex source: the QR image is built at once from the Wi-Fi name, password and
                // bind token in the intent.
                onGenerateQRCode(getIntent().getStringExtra("wifi_network"),
                        getIntent().getStringExtra("wifi_network_pwd"),
                        getIntent().getStringExtra("bind_token"));

            } else if (StringUtils.equals(fromSource, EXT_FROM_HISTROY) || StringUtils.equals(fromSource, EXT_FROM_RESET)) {
                onDeviceConnecting(wifiUuid, 0);
            } else if (StringUtils.equals(fromSource, EXT_FROM_SHOULD_RESET)) {
                // The bean may be null, and then showProgressFragment falls back to originType.
                showProgressFragment(wifiUuid, 0, originType, bean);
            } else {

                // With no wifi_uuid the external scanner opens. Otherwise a new reset guide is
                // added for that uuid.
                if (StringUtils.isEmpty(wifiUuid)) {
                    startAdding();
                } else {
                    Reset4gCarGuideNewFragment reset4gCarGuideNewFragment = Reset4gCarGuideNewFragment.newInstance(wifiUuid);
                    reset4gCarGuideNewFragment.setOnAddDeviceListener(this);
                    // Uses add rather than replace, so the guide is placed on top of whatever the
                    // container already holds.
                    getSupportFragmentManager().beginTransaction().add(R.id.fl_lan_add_container, reset4gCarGuideNewFragment, "Reset4gCarGuideNewFragment").commit();

                }
            }
        }

        // Runs after the transactions above, but commit is asynchronous, so the fragments attach
        // only after the toolbar views have been found.
        initView();
        LogUtils.matTrackCustomKVEvent(this, "device_add", "ADW");

        // 时区同步, 时区在此同步
        TimeZoneUtils.setUserTimezone();
    }

    /** The first step of an add: the QR code scanner. */
    protected void startAdding() {
        // onActivityResult reads the scanned text for request code 1001.
        QrcodeScanActivity.launch(this);
    }

    /**
     * 查找正在显示的fragment
     *
     * @return 正在显示的fragment，没有则为null
     */
    private Fragment getVisibleFragment() {
        final FragmentManager manager = getSupportFragmentManager();
        final List<Fragment> fragmentList = manager.getFragments();
        for (Fragment fragment : fragmentList) {
            if (fragment == null) {
                continue;
            }
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * 从qrcode扫描过来前一步坐title
     */
    @Override
    public void onClickBtnForDevice() {
        // Other paths hide the back button (the naming fragment and the failure path), so it is
        // shown again here.
        if (backButton.getVisibility() != View.VISIBLE) {
            backButton.setVisibility(View.VISIBLE);
        }
        if (originType == DEVICE_ADD_TYPE_QRCODE_SCAN || originType == DEVICE_ADD_4G_CAR) {
            // Example: origin 5 with a 12-character deviceUuid connects directly with
            // TYPE_SCAN_QRCODE. A null or 15-character value reopens the scanner. Origins other
            // than 5 and 7 ignore the click.
            if (originType == DEVICE_ADD_TYPE_QRCODE_SCAN && !StringUtils.isEmpty(deviceUuid) && deviceUuid.length() == 12) {
                onDeviceConnecting(deviceUuid, TYPE_SCAN_QRCODE);
            } else {
                QrcodeScanActivity.launch(this);
            }
        }
    }

    /**
     * Fragment切换 ：复位小车指引
     */
    @Override
    public void onNoSoundBtnForDevice() {
        // Only origins 7, 5 and 8 get the guide. It is added over the current fragment rather than
        // replacing it.
        if (originType == DEVICE_ADD_4G_CAR || originType == DEVICE_ADD_TYPE_QRCODE_SCAN || originType == DEVICE_ADD_4G_CAR_SEARCH) {
            Reset4gCarGuideFragment reset4gCarGuideFragment = Reset4gCarGuideFragment.newInstance(originType);
            reset4gCarGuideFragment.setOnAddDeviceListener(this);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_lan_add_container, reset4gCarGuideFragment, "Reset4gCarGuideFragment").commit();
        }
    }

    /**
     * 扫码添加时，二维码「重新扫描」 ! 试图连接之前的WiFi !!!
     */
    @Override
    public void onClickTimeout() {
        // Retries with the stored wifiUuid and TYPE_SCAN_4G. A uuid containing "&4g" or "&4G"
        // therefore goes back to CarDeviceProgressFragment.
        onDeviceConnecting(wifiUuid, TYPE_SCAN_4G);
    }

    /**
     * 小车初始化：QRCodeImageFragment 传参数 wifi信息，生成二维码开始添加设备
     */
    @Override
    public void onGenerateQRCode(String wifiSSID, String wifiPWD, String bindToken) {
        QRCodeImageFragment fragment = QRCodeImageFragment.newInstance(wifiSSID, wifiPWD, bindToken, deviceType);
        fragment.setListener(this);
        if (DeviceTypeHelper.isLockBell(deviceType)) {
            fragment.setPlaySound(false);
        }
        // commitAllowingStateLoss keeps the transaction from throwing when a callback arrives
        // after the activity state has been saved. The other replace calls rely on the same
        // behaviour.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_lan_add_container, fragment, "QRCodeImageFragment")
                .commitAllowingStateLoss();
    }

    /**
     * 复位小车指引跳转切换
     *
     * @param uuid        二维码扫描,接口请求成功后返回设备uuid
     * @param searchType
     */
    @Override
    public void onDeviceConnecting(String uuid, int searchType) {
        // Stored before branching, so showProgressFragment, the retry and the failure page all see
        // this uuid.
        wifiUuid = uuid;

        // The lock-bell page opens only for TYPE_SCAN_QRCODE. The same code arriving with another
        // search type falls through to the checks below.
        if (DeviceTypeHelper.isLockBellCode(uuid) && searchType == TYPE_SCAN_QRCODE) {
            ActivityHelper.goToAddLockBellActivity(ScanQrcodeActivity.this);
            return;
        }

        // The 4G marker is checked before the search type, so a uuid containing "&4g" or "&4G"
        // always opens the car progress screen, even with type 16 or 17. Other letter cases of the
        // marker are not matched.
        if (uuid != null && (uuid.contains("&4g") || uuid.contains("&4G"))) {
            CarDeviceProgressFragment connectDeviceFragment = CarDeviceProgressFragment.newInstance(wifiUuid, searchType, originType);
            connectDeviceFragment.setListener(this);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_lan_add_container, connectDeviceFragment, "CarDeviceProgressFragment").commitAllowingStateLoss();
        } else if (searchType == 16 || searchType == 17) {
            // The QR code and the LAN Wi-Fi hand-over pass the bind token the device reports, which
            // ProgressFragment asks the cloud to match.
            ProgressFragment progressFragment = ProgressFragment.newInstance(uuid, searchType, 0);
            progressFragment.setListener(this);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_lan_add_container, progressFragment, ProgressFragment.TAG).commitAllowingStateLoss();
        } else {
            // Every other case, for example type 0 or 18 without the marker, uses the generic
            // progress screen with no DeviceTypeBean.
            showProgressFragment(uuid, searchType, originType, null);
        }

    }

    private void showProgressFragment(String uuid, int addType, int orignType, DeviceTypeBean bean) {
        // An empty or null uuid changes nothing, and the current fragment stays shown.
        if (!TextUtils.isEmpty(uuid)) {
            // Copies the uuid into the shared add report, if one exists, before the progress
            // screen starts.
            final DeviceAddReportBean reportBean = DeviceAddReport.getInstance().getReportBean();
            if (reportBean != null) {
                reportBean.uuid = uuid;
                DeviceAddReport.getInstance().setReportBean(reportBean);
            }
            DeviceProgressFragment deviceProgressFragment;
            // The DeviceTypeBean overload is used only when a bean is present. Both overloads
            // receive the wifiUuid field, which each caller shown has already set equal to uuid.
            if (bean == null) {
                deviceProgressFragment = DeviceProgressFragment.newInstance(wifiUuid, addType, orignType);
            } else {
                deviceProgressFragment = DeviceProgressFragment.newInstance(wifiUuid, addType, bean);
            }
            deviceProgressFragment.setListener(this);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_lan_add_container, deviceProgressFragment, DeviceProgressFragment.TAG).commitAllowingStateLoss();
        }
    }

    /**
     * Stamps the end of the connect phase on the shared report. Both the success callbacks and the
     * failure callback call it.
     */
    private void recordConnectLoadEnd() {
        DeviceAddReportBean bean = DeviceAddReport.getInstance().getReportBean();
        if (bean != null) {
            bean.connectLoadEnd = System.currentTimeMillis();
        }
    }

    /**
     * 4G设备配网进度进度条点击重试，重试后status 参数为0（正在搜索设备）开始调用此接口
     */
    @Override
    public void onSearchDevice(Bundle bundle) {
        // Changes the caller's bundle in place, adding originType before it is handed to
        // SearchConnectFragment.
        bundle.putInt(EXT_DEVICE_ADD_TYPE, originType);
        SearchConnectFragment searchFragment = SearchConnectFragment.newInstance(bundle);
        searchFragment.setListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_lan_add_container, searchFragment, "SearchConnectFragment").commitAllowingStateLoss();
        // Clears the loading dialog that onSearchDeviceBegin may have shown.
        hideLoading();
    }

    /**
     * 设备进行添加记录
     *
     * @param id
     * @param uuid
     * @param authStatus
     * @param iccid
     * @param simNotice
     */
    @Override
    public void onSetDeviceName(long id, String uuid, int authStatus, String iccid, int simNotice) {
        recordConnectLoadEnd();
        // Marks success. onFinish reads this flag before adding the device id extra.
        addResult = 0;
        // The 4G and QR origins, or a scanned 4G uuid, leave for ApSetNameActivity. Example:
        // origin 0 with a non-4G scan stays here and shows the naming fragment.
        if (originType == DEVICE_ADD_4G_CAR || originType == DEVICE_ADD_TYPE_QRCODE_SCAN || originType == DEVICE_ADD_4G_CAR_SEARCH ||
                is4gDevice) {
            gotoSetNameActivity(id, uuid, authStatus, iccid, simNotice);
        } else {
            hideLoading();
            // Hides the back button, so the naming step cannot be left through it.
            backButton.setVisibility(View.GONE);
            this.wifiUuid = uuid;
            this.deviceId = id;
            SetDeviceNameFragment deviceNameFragment = SetDeviceNameFragment.newInstance(id, uuid, originType == DEVICE_ADD_TYPE_QRCODE_SCAN ? authStatus : 0, iccid);
            deviceNameFragment.setListener(this);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fl_lan_add_container, deviceNameFragment, "SetDeviceNameFragment")
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onSet4GDeviceName(long id, String uuid, int authStatus, String iccid, int simNotice) {
        recordConnectLoadEnd();
        addResult = 0;
        // Goes to the naming activity whatever originType is.
        gotoSetNameActivity(id, uuid, authStatus, iccid, simNotice);
    }


    private void gotoSetNameActivity(long id, String uuid, int authStatus, String iccid, int simNotice) {
        // The access-point name is built only for the log line below.
        String wifi = ApScanConfiguration.INSTANCE.apNamePrefix() + "_" + uuid;
        TGLog.i(TAG, " wifi = " + wifi);
        BizWiFiUtil.removeDeviceWifi();
        Intent intent = new Intent(getBaseContext(), ApSetNameActivity.class);
        intent.putExtra("device_id", id);
        intent.putExtra("device_uuid", uuid);
        intent.putExtra("authStatus", authStatus);
        // The device type sent on this path is always the fixed value "drsim".
        intent.putExtra("device_type", "drsim");
        intent.putExtra("device_iccid", iccid);
        intent.putExtra(EXT_SIM_FREE_COMBO, simNotice);
        startActivity(intent);
        // Finishing removes this page, so going back from the naming page does not return to the
        // add flow.
        finish();
    }

    /**
     * 二维码扫描添加
     *
     * @param fromLocal
     */
    @Override
    public void onFinish(boolean fromLocal) {
        Intent intent = new Intent();
        // A cloud add opens the device list in a fresh task. A local add first broadcasts its
        // success and then brings up the local list with CLEAR_TOP.
        if (!fromLocal) {
            intent.setClass(getBaseContext(), DeviceListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The success id is attached only when both the QR-scan origin and addResult 0 hold.
            // Otherwise the list opens without it.
            if (originType == DEVICE_ADD_TYPE_QRCODE_SCAN) {
                if (addResult == 0) {
                    intent.putExtra(EXT_DEVICE_ADD_QRCODE_SUCCEDD_ID, deviceId);
                }
            }
        } else {
            intent.setClass(getBaseContext(), LocalDeviceListActivtiy.class);
            sendBroadcast(new Intent("INTENT_action_device_local_add_success"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        startActivity(intent);
        finish();
    }

    /**
     * 「重置设备」添加远程搜索LoadFragment
     */
    @Override
    public void onSearchDeviceBegin() {
        // Shows a loading dialog with the find-device text. onSearchFailed and onSearchDevice hide
        // it.
        showLoading(getString(com.appbase.custom.R.string.find_device));
    }

    /**
     * 远程搜索失败
     */
    @Override
    public void onSearchFailed() {
        hideLoading();
        LogUtils.matTrackCustomKVEvent(this, "event_add", "有线添加搜索失败");
    }

    @Override
    public void onApSearchLoading() {
        // Disables the back button for the AP search.
        backButton.setEnabled(false);
    }

    @Override
    public void onAddDeviceFailed(int status) {
        recordConnectLoadEnd();
        backButton.setVisibility(View.GONE);
        // The failure page gets the "4g" kind only when the last scan was a 4G uuid. Otherwise it
        // gets null, along with the stored wifiUuid in both cases.
        if (!is4gDevice) {
            ActivityHelper.gotoAddFailedActivity(this, null, wifiUuid, false);
        } else {
            ActivityHelper.gotoAddFailedActivity(this, "4g", wifiUuid, false);
        }
    }

    @Override
    public void initView() {

        // Must run before the margin below, which reads statusBarHeight.
        loadStatusBarHeight();

        backButton = findViewById(R.id.back_toolbar_btn);
        toolbarRightText = findViewById(R.id.text_toolbar_right);
        rightButton = findViewById(R.id.back_toolbar_btn_right);

        backButton.setOnClickListener(this::onBackButtonClick);

        // The cast requires the back button's parent in the layout to be a RelativeLayout. Any
        // other parent would throw ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
        params.topMargin = statusBarHeight;
        backButton.setLayoutParams(params);
    }

    private void onBackButtonClick(View view) {
        TGLog.d("=================== finish ");

        AddDeviceReportHelper.onEventClickByName("ScanQrcodeActivity", "back_left_text");
        finish();
    }

    private void loadStatusBarHeight() {
        statusBarHeight = getStatusBarHeightBase();
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    /**
     * 扫码成功，界面跳转
     *
     * @param uuid 二维码扫描成功后接口请求返回，需要判断Uuid长度，然后界面跳转
     */
    public void onScanQRCodeSuccess(String uuid) {
        TGLog.i(TAG, " onScanQRCodeSuccess result :%s", uuid);
        if (!TextUtils.isEmpty(uuid)) {
            // Only these lengths, or a lock-bell code, are accepted. Example: a 12-character
            // result continues, while a 13-character one that is not a lock-bell code opens the
            // unrecognized-device page.
            if (uuid.length() == 12 || uuid.length() == 15 || uuid.length() == 20 || uuid.length() == 33 || DeviceTypeHelper.isLockBellCode(uuid)) {
                // is4gDevice is set again on every scan, and it decides the naming and failure
                // paths later.
                is4gDevice = uuid.contains("&4g") || uuid.contains("&4G");
                // A 4G uuid is passed with TYPE_SCAN_4G. Anything else is passed with
                // TYPE_SCAN_QRCODE, the only type that can open the lock-bell page.
                onDeviceConnecting(uuid, is4gDevice ? TYPE_SCAN_4G : TYPE_SCAN_QRCODE);
            } else {
                ActivityHelper.goToDisScanDeviceActivity(this);
            }

        } else {
            // Empty or null scan content is handled like an unrecognized code.
            ActivityHelper.goToDisScanDeviceActivity(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 扫一扫添加
        if (requestCode == 1001) {
            // Recorded before the result code is checked, so a cancelled scan also sets the add
            // source.
            TGApplicationBase.getInstance().putGlobalObject("add_device_from",
                    "add_device_from_scan_qrcode");

            // OK with data handles the content. Cancel closes the activity. OK without data does
            // nothing and leaves the current screen.
            if (resultCode == Activity.RESULT_OK && data != null) {
                String contents = data.getStringExtra("com.brirolin.module.qrcode.scan.qrCodeContent");
                onScanQRCodeSuccess(contents);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                finish();
            }
        }
    }

    public void setToolbar(@DrawableRes int resId, String str) {
        // Makes the status bar translucent before the toolbar is set up, and the right side of the
        // toolbar is always shown afterwards.
        StatusNavUtils.setTranslucentStatus(this);

        if (getBackButton() != null) {
            getBackButton().setImageResource(resId);
        }

        showRightOfToolbar(true);
        if (getRightButton() != null) {
            getRightButton().setOnClickListener(this::onRightButtonClick);
        }

        if (toolbarRightText != null) {
            // An empty string keeps the existing text, but the click handler is still attached.
            if (!StringUtils.isEmpty(str)) {
                toolbarRightText.setText(str);
            }
            toolbarRightText.setOnClickListener(this::onRightTextClick);
        }
    }

    public ImageButton getBackButton() {
        return backButton;
    }

    public ImageButton getRightButton() {
        return rightButton;
    }

    /**
     * 设置返回按钮的顶部边距
     *
     * @param heightDp 顶部边距
     */
    public void setBackButtonTop(int heightDp) {
        // The value goes straight into topMargin, which layout params measure in pixels.
        if (getBackButton() != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getBackButton().getLayoutParams();
            layoutParams.topMargin = heightDp;
            getBackButton().setLayoutParams(layoutParams);
        }
    }

    public void showRightOfToolbar(boolean show) {
        if (rightButton != null) {
            // Both right-side views share one visibility, so they always show or hide together.
            rightButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (toolbarRightText != null) {
            toolbarRightText.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public final void onRightButtonClick(View view) {
        // Records the click, opens the add-device home page and closes this flow.
        AddDeviceReportHelper.onEventClickByName("ScanQrcodeActivity", "back_right_btn");
        ActivityHelper.gotoAddDeviceHomePage(this);
        finish();
    }

    public final void onRightTextClick(View view) {
        AddDeviceReportHelper.onEventClickByName("ScanQrcodeActivity", "back_right_text");
        ActivityHelper.gotoAddDeviceHomePage(this);

        // 当前是qr-code页面，右上角， 不关闭本页面
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("QRCodeImageFragment");
        // While the QR image fragment is visible, the home page opens but this activity stays
        // alive. On any other screen the activity finishes.
        if (fragment != null && (fragment instanceof QRCodeImageFragment) && fragment.isVisible()) {
            TGLog.i(TAG, "setToolbar: no need to finish activity, because showing QRCodeImageFragment");
        } else {
            finish();
        }
    }
}
