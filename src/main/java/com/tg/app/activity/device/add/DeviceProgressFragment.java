/*
 * Runs the timed progress screen for adding a scanned device. It picks the add flow from the
 * scanned string or from a queried device type. A 150 s 4G timer sends a server bind request on
 * every tenth tick. A Wi-Fi timer can run alongside it, looking for a network whose SSID contains
 * the uuid, joining it and connecting to the camera there before Wi-Fi setup opens. The path that
 * reaches an end stops all timers through cancelTimers, then reports to the OnAddDeviceListener or
 * opens the next screen. Timer ticks, network callbacks and the "add_device" broadcast all read
 * and write the shared uuid, type, camera, SSID and counter fields, and onDetach releases the
 * timers, camera listener and receivers.
 */
package com.tg.app.activity.device.add;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;

import com.base.BaseFragment;
import com.ixdevex.icam.feat.device_manage.add.blue.BluetoothSanDeviceActivity;
import com.brirolin.base.toolkit.AppUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.core.data.structure.Ret;
import com.brirolin.feature.binding.query.DeviceBindingDirectly;
import com.brirolin.feature.data.structure.DeviceTypeBean;
import com.brirolin.module.add.bind.DeviceBinding;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.core.wifi.scan.ApScanConfiguration;
import com.brirolin.module.core.wifi.scan.BizWiFiUtil;
import com.brirolin.module.core.wifi.scan.WiFiScanManager;
import com.brirolin.module.core.wifi.scan.WifiToolkit;
import com.tg.app.R;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.app.activity.device.add.activate4g.Activate4gDeviceActivity;
import com.tg.app.activity.device.binding.DeviceTypeQuery;
import com.tg.app.camera.Camera;
import com.tg.app.camera.Cs2Camera;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.QueryDeviceInfo;
import com.tg.app.helper.TGGlobalConfigHelper;
import com.tg.app.helper.WiFiUtilWrapper;
import com.tg.app.listener.OnAddDeviceListener;
import com.tg.app.report.DeviceAddReport;
import com.tg.app.report.DeviceAddReportBean;
import com.tg.app.view.CustomCircleProgressBar;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.appcommon.android.TGWifiUtil;
import com.tg.appcommon.android.WifiBroadcastReceiver;
import com.tg.appcommon.android.WifiBroadcastReceiverHelper;
import com.tg.appcommon.util.GoogleUtils;
import com.tg.data.bean.DeviceListResp;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.http.entity.BindDeviceBean;
import com.tg.data.http.entity.TimeZoneBean;
import com.tg.data.media.OnICameraListener;
import com.tg.network.socket.http.TGHttp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnICameraListener to follow the connection state of the camera reached over the
 * device's Wi-Fi; IO control data is ignored.
 */
public class DeviceProgressFragment extends BaseFragment implements OnICameraListener {
    public static final String TAG = DeviceProgressFragment.class.getSimpleName();
    // the fragment initialization parameters
    public static final String ARG_PARAM_UUID = "param1";
    public static final String ARG_PARAM_TYPE = "param_type";
    public static final String ARG_DEVICE_BEAN = "param3";

    /**
     * Every countdown ticks once per second, so each tick counter below rises by about one per
     * second.
     */
    public static final int TICK_INTERVAL_MS = 1000;

    /**
     * 150000 ms, about 150 ticks. The 4G, Wi-Fi and scan timers all use it, and handleTimeout runs
     * when the 4G or Wi-Fi timer ends.
     */
    public static final int COUNTDOWN_MS = 2 * 60 * 1000 + 30 * 1000;
    public static final int CODE_BIND_ERROR = 51027;
    /**
     * Suffixes are compared with the lower-cased uuid, so "&4G" in a scanned code also matches.
     */
    public static final String FLAG_4G_PARAM_UUID = "&4g";
    /**
     * Tested only on 20-character strings, so cutting these 8 characters leaves a 12-character id.
     */
    public static final String FLAG_4G_WIFI_PARAM_UUID = "&4g&wifi";
    public static final String ARG_ADD_TYPE = "param2";
    /**
     * Tested only on 15-character strings, that is 12 characters plus this 3-character suffix;
     * FLAG_BLUE_PARAM_UUID follows the same rule.
     */
    public static final String FLAG_AP_PARAM_UUID = "&ap";
    public static final String FLAG_BLUE_PARAM_UUID = "&bt";
    /**
     * Uuid used by lookups, scans and requests. routeByUuid may cut a suffix from it, while
     * initialUuid keeps the argument value. The bind calls strip any "&" part themselves.
     */
    public String deviceUuid;
    /*
    格式：${uuid}&4g
    */
    public String initialUuid;
    /**
     * Each timer is created by its start method and set back to null by its cancel method.
     */
    public CountDownTimer fourGTimer;
    public CountDownTimer wifiTimer;
    public CountDownTimer scanTimer;
    /**
     * Taken from the type bean in handleDeviceType, or set to "sim" when a direct bind fails. It
     * chooses the guide screen and is sent to the failure page.
     */
    public String deviceType;

    public AddDeviceReceiver addDeviceReceiver;
    /**
     * Id of the bound device. It is filled by a bind response, by the device info query or by the
     * "add_device" broadcast, and finish4GAdd hands it to the listener.
     */
    public long deviceId;
    public String iccid;
    public int authStatus;
    /**
     * Counts 4G timer ticks. A bind request goes out when the count is a multiple of 10, and the
     * bind error handlers read it as seconds elapsed.
     */
    public int doMatch = 0;
    /**
     * Counts Wi-Fi timer ticks. A scan check runs when the count is a multiple of 10, and a
     * reconnect check when it is a multiple of 30.
     */
    public int wifiMatch = 0;
    public CustomCircleProgressBar progressBar;
    public TextView progressText;
    public Camera camera;
    /**
     * Scanned networks whose SSID lacks the AP prefix, deduplicated by name, later passed as
     * "wifi_list" to the Wi-Fi setup screen.
     */
    public final ArrayList<ScanResult> scanResults = new ArrayList<>();
    public OnAddDeviceListener addDeviceListener;
    /**
     * Set once a bind call reports that login is needed. Every bind method then returns at once,
     * so polling stays off for this fragment.
     */
    public boolean loginOutOfDate;

    /**
     * SSID found by scanning that contains the uuid. While it is empty the Wi-Fi timer keeps
     * scanning; once it is set, the timer only checks the camera connection.
     */
    public String wifiSsid = null;
    /**
     * Holds the Wi-Fi broadcast receiver registered in onResume and released in onDetach.
     */
    public final WifiBroadcastReceiverHelper wifiReceiverHelper = new WifiBroadcastReceiverHelper();

    /**
     * Start time in epoch milliseconds of the Wi-Fi phase (and, below, the 4G phase), used to
     * report how long it took.
     */
    public long wifiStartTime = 0;
    public long fourGStartTime = 0;
    /**
     * Optional type passed through newInstance. When present, routeByUuid skips parsing the uuid
     * and skips the type query.
     */
    public DeviceTypeBean deviceTypeBean;

    /**
     * Counts bind checks answered with 10003. Nothing in this class resets it, so a fragment
     * instance gets at most two delayed retries.
     */
    public int bindRetryCount;

    public DeviceProgressFragment() {
        // Required empty public constructor
        bindRetryCount = 0;
    }

    //是否通过扫二维码提示进行AP对码
    public static boolean addWifiDeviceByApAfterScanQRCode() {
        // Reads a stored flag. When it is set, a failed bind check leads non-doorbells to
        // goToApSetWifi instead of goToLockBell or jumpToApSetWifi, and active doorbells in
        // goToApGuide also take goToApSetWifi.
        return PreferenceUtil.getBoolean(TGApplicationBase.getApplication(), "ADD_WIFI_DEVICE_BY_AP_AFTER_SCAN_QR_CODE");
    }

    /**
     * Builds the fragment from a raw scanned uuid; routeByUuid works out the device type later.
     */
    public static DeviceProgressFragment newInstance(String uuid, int addType, int originType) {
        DeviceProgressFragment fragment = new DeviceProgressFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_UUID, uuid);
        args.putInt(ARG_ADD_TYPE, addType);
        args.putInt(ARG_PARAM_TYPE, originType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the fragment with a known device type, so routeByUuid goes straight to
     * handleDeviceType.
     */
    public static DeviceProgressFragment newInstance(String uuid, int addType,
                                                     DeviceTypeBean deviceTypeBean) {
        DeviceProgressFragment fragment = new DeviceProgressFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_UUID, uuid);
        args.putInt(ARG_ADD_TYPE, addType);
        args.putParcelable(ARG_DEVICE_BEAN, deviceTypeBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Both fields start from the same argument; only deviceUuid can lose a suffix later.
            initialUuid = deviceUuid = getArguments().getString(ARG_PARAM_UUID);
            deviceTypeBean = getArguments().getParcelable(ARG_DEVICE_BEAN);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mActivity = getActivity();
        // initView must bind the views here, because onActivityCreated and every timer tick use
        // progressBar.
        View inflate = inflater.inflate(R.layout.fragment_device_connect, container, false);
        initView(inflate);
        return inflate;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        TGLog.d("onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("add_device");
        addDeviceReceiver = new AddDeviceReceiver();
        // SDK_INT above TIRAMISU means API 34 or later. There, a receiver registered at runtime
        // must declare whether it is exported. RECEIVER_NOT_EXPORTED, through ContextCompat on
        // older levels, lets only broadcasts from this app reach it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(addDeviceReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(mActivity, addDeviceReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        // Progress starts at zero; the timers only ever move it forward.
        progressBar.setProgress(0);
        setupBackButton();
        // Routing runs last, after the receiver and back button are set up, because it may start
        // timers or leave the screen at once.
        routeByUuid();
    }

    private void initView(View view) {
        progressBar = view.findViewById(R.id.loading_progress);
        progressText = view.findViewById(R.id.tv_progress);
    }

    @Override
    public void onDetach() {
        TGLog.d("onDetach");
        super.onDetach();
        // Releases everything set up in onActivityCreated and onResume: the timers, the camera
        // listener, the "add_device" receiver and the Wi-Fi receiver.
        cancelTimers();
        if (camera != null) {
            camera.unregisterICameraListener(this);
        }
        if (addDeviceReceiver != null) {
            // The receiver was registered on mActivity, so it is unregistered from that same
            // context.
            mActivity.unregisterReceiver(addDeviceReceiver);
        }
        wifiReceiverHelper.setReceiverListener(null);
        wifiReceiverHelper.unregisterReceiver(mActivity);
    }

    @Override
    public void onPause() {
        super.onPause();
        TGLog.d("onPauseonPauseonPauseonPause===");
    }

    @Override
    public void onResume() {
        TGLog.d("onResume");
        // When AP scanning is enabled, Wi-Fi and location are checked each time the screen comes
        // back.
        if (TGGlobalConfigHelper.getInstance().isAddDeviceByScanAp()) {
            WiFiUtilWrapper.checkWifiAndLocation(ActivityHelper.getActivityContext(mActivity));
        }
        super.onResume();
        // If the user returns while the camera is already connected over the found SSID, waiting
        // is skipped and Wi-Fi setup opens.
        if (camera != null && camera.isConnected() && !StringUtils.isEmpty(wifiSsid)) {
            TGLog.d("isConnected===");
            jumpToApSetWifi();
        } else if (wifiReceiverHelper.getWifiBroadcastReceiver() == null) {
            TGLog.d("isNotConnected===");
            wifiReceiverHelper.registerReceiver(mActivity);
            wifiReceiverHelper.setReceiverListener(new WifiBroadcastReceiver.WifiBroadcastReceiverListener() {
                @Override
                public void onUnavailable() {

                }

                @Override
                public void onWifiListChanged() {

                }

                @Override
                public void onWifiConnected() {
                    TGLog.d("onWifiConnected");
                    wifiConnected();
                }
            });
        }
    }

    @Override
    public void receiveIOCtrlData(int type, byte[] bytes) {

    }

    @Override
    public void receiveUpdateConnectStates(int state) {
        TGLog.d("DeviceProgressFragment receiveUpdateConnectStates ====state ： " + state);
        // Connected is handed to the UI thread, because onCameraConnected starts navigation.
        // A failed connect or a disconnect schedules another connect attempt 5 s later.
        if (camera != null && state == Camera.STATE_CONNECTED) {
            TGThreadPool.executeOnUiThread(this::onCameraConnected);
        } else if (state == Camera.STATE_CONNECT_FAILED || state == Camera.STATE_DISCONNECTED) {
            TGLog.d("receiveUpdateConnectStates   === " + state);
            TGThreadPool.executeOnUiThreadDelayed(this::reconnectCamera, 5000);
        }
    }

    /**
     * Picks the add flow from length and suffix. 20 characters ending in "&4g&wifi" go to the 4G
     * chooser with the suffix cut. 15 or 33 characters ending in "&4g" open 4G activation. 15
     * characters ending in "&ap" or "&bt" open the hotspot or Bluetooth flow. Any other length is
     * resolved by DeviceTypeQuery.
     */
    private void routeByUuid() {
        if (this.deviceTypeBean != null) {
            handleDeviceType(this.deviceTypeBean);
        } else {
            TGLog.i(TAG, "getDeviceType mUUID = " + deviceUuid);
            if (!StringUtils.isEmpty(deviceUuid) && deviceUuid.length() == 20) {  //输入的uuid，传入的qr uuid
                if (deviceUuid.toLowerCase().endsWith(FLAG_4G_WIFI_PARAM_UUID)) {
                    // Example: a 20-character value loses 8 characters, and the remaining
                    // 12-character id is passed on.
                    deviceUuid = deviceUuid.substring(0, deviceUuid.length() - FLAG_4G_WIFI_PARAM_UUID.length());
                    TGLog.i(TAG, "getDeviceType mUUID = " + deviceUuid);
                    ActivityHelper.goChoose4GDeviceActivity(getActivity(), deviceUuid);
                }
            } else if (!StringUtils.isEmpty(deviceUuid) && (deviceUuid.length() == 15
                    || deviceUuid.length() == 33)) {  //qr里面带了&4G
                if (deviceUuid.toLowerCase().endsWith(FLAG_4G_PARAM_UUID) &&
                        (deviceUuid.length() == 15 || deviceUuid.length() == 33)) {
                    // The whole scanned string is handed on, suffix included, and the host
                    // activity is closed.
                    Activate4gDeviceActivity.start(requireContext(), deviceUuid);
                    requireActivity().finish();
                } else if (deviceUuid.toLowerCase().endsWith(FLAG_AP_PARAM_UUID) &&
                        deviceUuid.length() == 15) {
                    goToWifiByHotspot();
                    requireActivity().finish();
                } else if (deviceUuid.toLowerCase().endsWith(FLAG_BLUE_PARAM_UUID) &&
                        deviceUuid.length() == 15) {//&bt
                    BluetoothSanDeviceActivity.start(requireContext());
                    requireActivity().finish();
                }
            } else {
                //兼容uuid错的情况
                DeviceTypeQuery.create().request(deviceUuid, new DeviceTypeQuery.Callback() {
                    @Override
                    public void onSuccess(@NonNull DeviceTypeBean bean) {
                        // Each callback stops when the fragment has lost its activity, because the
                        // answer may arrive after the user has left.
                        if (getActivity() == null) return;
                        // A device flagged for reset opens the reset screen; any other type goes
                        // on through handleDeviceType.
                        if (bean.isShouldReset()) {
                            Intent it = new Intent(getContext(), ResetErrorDeviceActivity.class);
                            it.putExtra("device_type_bean", bean);
                            ActivityHelper.jump2ResetDeviceActivity(getActivity(), DeviceProgressFragment.this.deviceUuid, it);
                        } else {
                            handleDeviceType(bean);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        if (getActivity() == null) return;
                        // If the type cannot be fetched, both 4G bind polling and Wi-Fi scanning
                        // start, so either way of adding can still finish.
                        startFourGTimerWithRetry();
                        startWifiTimer();
                    }

                    @Override
                    public void onUuidNotFound() {
                        if (getActivity() == null) return;
                        // No device matches the uuid: timers stop and the not-found screen opens.
                        cancelTimers();
                        ActivityHelper.goToDisScanDeviceActivity(DeviceProgressFragment.this.getActivity());
                    }
                });
            }
        }
    }

    /**
     * Opens the hotspot add flow. When local AP connect is off, the report bean's title is set to
     * "wifi_ap", and the bean is stored again after the navigation call.
     */
    private void goToWifiByHotspot() {
        DeviceAddReportBean deviceAddReportBean = DeviceAddReport.getInstance().getReportBean();
        if (!CameraHub.getInstance().isEnableLocalApConnect() && deviceAddReportBean != null) {
            deviceAddReportBean.title = "wifi_ap";
        }
        ActivityHelper.goToWifiDeviceByHotspot(requireContext());
        if (deviceAddReportBean != null) {
            DeviceAddReport.getInstance().setReportBean(deviceAddReportBean);
        }
    }

    /**
     * Stores the type and saves the phone's current network through BizWiFiUtil. 4G types poll
     * bind over HTTP, and car types only get a toast. With AP scanning on, other types except
     * doorbells and lock bells run 4G polling and Wi-Fi scanning together. The rest get a
     * progress-only timer and a single bind check.
     */
    public final void handleDeviceType(DeviceTypeBean bean) {
        this.deviceType = bean.getDevice_type();
        BizWiFiUtil.saveNetworkWifi();
        TGLog.d("getDevice_type = " + deviceType);
        if (DeviceTypeHelper.is4GDevice(deviceType)) {
            startFourGTimerWithRetry();
        } else if (DeviceTypeHelper.isCar(deviceType)) {
            TGToast.showToast(com.appbase.custom.R.string.message_fail_no_car);
        } else {
            if (TGGlobalConfigHelper.getInstance().isAddDeviceByScanAp() &&
                    !DeviceTypeHelper.isLockBell(deviceType) && !DeviceTypeHelper.isDoorBell(deviceType)) {
                startFourGTimerWithRetry();
                startWifiTimer();
            } else {
                startScanTimer();
                bindDeviceCheck(true);
            }
        }
    }

    private void startFourGTimer() {
        // Resetting the counter makes the first tick send a request.
        doMatch = 0;
        fourGStartTime = System.currentTimeMillis();
        fourGTimer = new CountDownTimer(COUNTDOWN_MS, TICK_INTERVAL_MS) {
            @Override
            @SuppressLint("DefaultLocale")
            public void onTick(long millisUntilFinished) {
                // Elapsed whole seconds, for example 30 when 120000 ms remain.
                int process = (int) (COUNTDOWN_MS - millisUntilFinished) / 1000;
                if (process > progressBar.getProgress()) {
                    progressBar.setProgress(process);
                    progressText.setText(String.format("%d", millisUntilFinished / 1000));
                }
                TGLog.d("start4GTimer result.doMatch = " + doMatch);
                TGLog.d(TAG, "process = " + process + "millisUntilFinished = " + millisUntilFinished);
                // Ticks 0, 10, 20 and so on send a request, about one every 10 s and at most 15 in
                // the 150 s run.
                if (doMatch % 10 == 0) {
                    bindDeviceDirectly();
                }
                doMatch++;
            }

            @Override
            public void onFinish() {
                // The run ending reports the full 150000 ms and treats the add as failed.
                AddDeviceReportHelper.onEventLongTimeByName(TAG, "4g", COUNTDOWN_MS);
                handleTimeout();
            }
        }.start();
    }

    /**
     * Ends a successful add. If the found SSID contains the uuid and starts with the AP prefix,
     * that network is removed and the camera is dropped from CameraHub. The listener then gets
     * deviceId, initialUuid with any suffix, authStatus, iccid and the free-combo flag. hintMsg
     * adds a long toast.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void finish4GAdd(boolean hintMsg, int isNoticeFreeCombo) {
        if (hintMsg) {
            Toast toast = Toast.makeText(getContext(), com.appbase.custom.R.string.device_app_succeed_wait_online, Toast.LENGTH_LONG);
            toast.show();
        }
        if (!StringUtils.isEmpty(wifiSsid) && wifiSsid.contains(deviceUuid) && wifiSsid.startsWith(ApScanConfiguration.INSTANCE.apNamePrefixEndsWithUnderLine())) {
            BizWiFiUtil.removeDeviceNetwork(getActivity(), wifiSsid);
            if (camera != null) {
                camera.unregisterICameraListener(this);
                CameraHub.getInstance().removeCamera(camera);
            }
        }
        if (addDeviceListener != null) {
            addDeviceListener.onSet4GDeviceName(deviceId, initialUuid, authStatus, iccid, isNoticeFreeCombo);
        }
    }

    /**
     * Direct bind poll. Success goes on to requestDeviceVersionInfo to find the device id. A -200
     * with the need-login message stops polling for good, and 51935 ends in a dialog. Any other
     * error sets the type to "sim" and opens the failure page.
     */
    private void bindDeviceDirectly() {
        if (loginOutOfDate) {
            TGLog.i(TAG, "bindDevice: loginStatusOutOfDate , skip");
            return;
        }
        DeviceBindingDirectly.requireEx(deviceUuid, DeviceBindingDirectly.BindingMode.MODE_SCAN, false, false, "", "", new Consumer<Ret>() {
            @Override
            public void accept(Ret obj) {
                if (getActivity() == null) return;
                if (obj.getSuccess()) {
                    requestDeviceVersionInfo(deviceUuid);
                } else if (obj.getCode() == -200) {
                    String token = TGApplicationBase.getApplicationContext().getResources().getString(com.appbase.custom.R.string.login_error_tips_need_login);
                    if (obj.getMessage() != null && obj.getMessage().equals(token)) {
                        loginOutOfDate = true;
                        cancelTimers();
                    } else {
                        hideLoading();
                    }
                } else if (obj.getCode() == 51935) {
                    // Polling and the timeout stop, as the dialog ends the add.
                    cancelTimers();
                    // Confirming opens the device list as a new task with CLEAR_TOP and closes the
                    // host activity.
                    new TGAlertDialog(getActivity()).builder()
                            .setTitle(getString(com.appbase.custom.R.string.dialog_notice))
                            .setMessage(TGGlobalConfigHelper.getInstance().getWoSeeError(getActivity()))
                            .setPositiveButton(com.appbase.custom.R.string.sure, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.setClass(TGApplicationBase.getApplicationContext(), DeviceListActivity.class);
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                            }).show();
                } else {
                    deviceType = "sim";
                    showAddFailed(obj.getMessage());
                }
            }
        });
    }

    /**
     * Cancels all three timers. Each cancel method skips a null timer, so calling this again does
     * nothing more.
     */
    private void cancelTimers() {
        TGLog.d("ApDeviceListActivity", "cancelTimer");
        cancelFourGTimer();
        cancelWifiTimer();
        cancelScanTimer();
    }

    /**
     * Stops polling, shows msg and opens the failure page with the current type and uuid.
     */
    private void showAddFailed(String msg) {
        cancelTimers();
        TGToast.showToast(msg);
        TGLog.i(TAG, "mDeviceType = " + deviceType);
        ActivityHelper.gotoAddFailedActivity(getActivity(), deviceType, deviceUuid, false);
    }

    /**
     * Runs on the UI thread once the camera reports connected. Only the Wi-Fi timer is cancelled
     * here; jumpToApSetWifi stops the rest.
     */
    public final void onCameraConnected() {
        cancelWifiTimer();
        TGLog.d("receiveUpdateConnectStates ====");
        jumpToApSetWifi();
    }

    /**
     * Connects to the camera over the phone's current Wi-Fi. If no camera is held yet, its id is
     * the SSID with the AP prefix and underscore added when missing; a camera already in CameraHub
     * under that id is reused, otherwise one is created and added. Results come back through
     * receiveUpdateConnectStates.
     */
    public final void connectCameraByWifi(String wifi) {
        WiFiScanManager.scanner().setCameraUseWifiData(getContext());
        if (camera == null) {
            String uuid = wifi;
            if (!StringUtils.isEmpty(wifi) &&
                    !wifi.startsWith(ApScanConfiguration.INSTANCE.apNamePrefixEndsWithUnderLine())) {
                uuid = ApScanConfiguration.INSTANCE.apNamePrefixEndsWithUnderLine() + wifi;
            }
            TGLog.d("ApDeviceListActivity", "getWifiListFormCS uuid = " + uuid + ", wifi = " + wifi);
            if (CameraHub.getInstance().getCamera(uuid) != null) {
                camera = CameraHub.getInstance().getCamera(uuid);
                TGLog.d("ApDeviceListActivity", "gmCamera = " + camera);
            } else {
                TGLog.d("ApDeviceListActivity", "p2pId = P2P_ID_PLACEHOLDER");
                camera = new Cs2Camera(uuid, "P2P_ID_PLACEHOLDER",
                        "USERNAME_PLACEHOLDER", "PASSWORD_PLACEHOLDER");
                CameraHub.getInstance().addCamera(camera);
            }
        }
        camera.registerICameraListener(this);
        camera.enableLanSearch();
        TGLog.d("ApDeviceListActivity", "getWifiListFormCS connect");
        camera.connect();
    }

    /**
     * Stops polling and opens the doorbell flow. Active doorbells go to goToApSetWifi when the
     * AP-after-scan flag is set, otherwise to ApSetWifiActivityEx. Other types go to
     * ApGuideActivity. Both activity routes finish the host activity.
     */
    public final void goToApGuide() {
        cancelTimers();
        if (DeviceTypeHelper.isActiveDoorBellDevice(deviceType)) {
            if (addWifiDeviceByApAfterScanQRCode()) {
                goToApSetWifi();
            } else {
                Intent intent = new Intent(getContext(), ApSetWifiActivityEx.class);
                intent.putExtra("device_type", deviceType);
                intent.putExtra("wifi_uuid", deviceUuid);
                startActivity(intent);
                getActivity().finish();
            }
        } else {
            Intent intent = new Intent(getContext(), ApGuideActivity.class);
            intent.putExtra("wifi_uuid", deviceUuid);
            intent.putExtra("device_type", deviceType);
            startActivity(intent);
            getActivity().finish();
        }
    }

    /**
     * Checks for the device network every 10 ticks. Until an SSID containing the uuid appears, it
     * reads the last scan results and asks for a new scan for the next check. Once one is found,
     * 4G polling stops, and the phone either joins that network or goes straight to Wi-Fi setup.
     */
    public final void startWifiTimer() {
        wifiMatch = 0;
        wifiStartTime = System.currentTimeMillis();
        wifiTimer = new CountDownTimer(COUNTDOWN_MS, TICK_INTERVAL_MS) {
            @Override
            @SuppressLint("DefaultLocale")
            public void onTick(long millisUntilFinished) {
                // Same elapsed-seconds rule as the 4G timer; when both run, the bar follows
                // whichever is further along.
                int process = (int) (COUNTDOWN_MS - millisUntilFinished) / 1000;
                if (process > progressBar.getProgress()) {
                    progressBar.setProgress(process);
                    progressText.setText(String.format("%d", millisUntilFinished / 1000));
                }
                TGLog.d("ApDeviceListActivity", "startWifiTimer result.doMatch2 = " + wifiMatch);
                if (wifiMatch % 10 == 0) {
                    if (StringUtils.isEmpty(wifiSsid)) {
                        String wifi = scanWifiNetworks();
                        TGLog.d("ApDeviceListActivity", "result.wifi = " + wifi);
                        if (!StringUtils.isEmpty(wifi)) {
                            // The device network is in range, so 4G polling stops. When joining,
                            // this timer keeps running until the camera connects or time runs out.
                            cancelFourGTimer();
                            wifiSsid = wifi;
                            if (TGGlobalConfigHelper.getInstance().isAddDeviceByScanAp()) {
                                connectToCameraWifi(wifiSsid);
                            } else {
                                jumpToApSetWifi();
                            }
                        } else {
                            WiFiScanManager.scanner().startScan(getActivity());
                        }
                    } else {
                        // Once the SSID is known, every 30th tick retries the join if the camera
                        // is still unconnected. This happens only on the Google channel and only
                        // while the app holds no global object under that SSID. Example: SSID
                        // found at tick 10, first retry check at tick 30.
                        if (wifiMatch % 30 == 0 && camera != null && camera.isNotConnected()) {
                            TGLog.d("ApDeviceListActivity", "mCamera.isNotConnected");
                            if (GoogleUtils.isGoogleChannel()) {
                                Object globalObject = TGApplicationBase.getInstance().getGlobalObject(wifiSsid);
                                TGLog.d("mCurWifimCurWifimCurWifimCurWifi object" + globalObject);
                                if (globalObject == null) {
                                    TGLog.d("mCurWifimCurWifimCurWifimCurWifi");
                                    connectToCameraWifi(wifiSsid);
                                }
                            }
                        }
                    }
                }
                wifiMatch++;
            }

            @Override
            public void onFinish() {
                AddDeviceReportHelper.onEventLongTimeByName(TAG, "wifi", COUNTDOWN_MS);
                handleTimeout();
            }
        }.start();
    }

    public final void cancelWifiTimer() {
        if (wifiTimer != null) {
            wifiTimer.cancel();
            wifiTimer = null;
        }
    }

    /**
     * Reads the SSID the phone has just joined. Only a name containing the AP prefix starts the
     * camera connection.
     */
    public void wifiConnected() {
        WifiManager wifiManager = (WifiManager) TGApplicationBase.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String wifi = wifiInfo.getSSID();
        // the SSID is reported wrapped in quotes
        if (wifi.length() > 2 && wifi.startsWith("\"") && wifi.endsWith("\"")) {
            wifi = wifi.substring(1, wifi.length() - 1);
        }
        TGLog.d("ApDeviceListActivity", "wifiConnected wifi ====  " + wifi);
        if (!StringUtils.isEmpty(wifi) && wifi.contains(ApScanConfiguration.INSTANCE.apNamePrefix())) {
            connectCameraByWifi(wifi);
        }
    }

    /**
     * Runs when the 4G or Wi-Fi timer ends. It disconnects and removes the camera and reports code
     * 0. notifyAddFailed cancels every timer, so when both timers run, the other one does not also
     * time out.
     */
    private void handleTimeout() {
        TGLog.d(TAG, "onFinish === ");
        progressBar.setProgress(COUNTDOWN_MS);
        progressText.setText("0");
        if (camera != null) {
            camera.disconnect();
            camera.unregisterICameraListener(this);
            CameraHub.getInstance().removeCamera(camera);
        }
        notifyAddFailed(0);
    }

    public final void cancelFourGTimer() {
        if (fourGTimer != null) {
            fourGTimer.cancel();
            fourGTimer = null;
        }
    }

    /**
     * Runs 5 s after a failed or lost connection; each new failure schedules another try.
     */
    public final void reconnectCamera() {
        camera.connect();
    }

    /**
     * Handles the in-app "add_device" broadcast. A positive ext_device_id becomes deviceId and
     * ends the add through finish4GAdd with the toast; zero or a missing extra is ignored.
     */
    public class AddDeviceReceiver extends BroadcastReceiver {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!StringUtils.isEmpty(action) && action.equals("add_device")) {
                deviceId = intent.getLongExtra("ext_device_id", 0);
                if (deviceId > 0) {
                    finish4GAdd(true, 1);
                }
            }
        }
    }

    /**
     * finish4GAdd, notifyAddFailed and the bind error paths skip their callbacks while no listener
     * is set.
     */
    public void setListener(OnAddDeviceListener listener) {
        addDeviceListener = listener;
    }

    /**
     * Only when hosted in ScanQrcodeActivity: hides the toolbar's right part, moves the back
     * button to the top and routes its click to onBackClick.
     */
    public final void setupBackButton() {
        if (getActivity() instanceof ScanQrcodeActivity) {
            ScanQrcodeActivity addFragmentTabActivity = (ScanQrcodeActivity) getActivity();
            if (addFragmentTabActivity != null) {
                addFragmentTabActivity.showRightOfToolbar(false);
                addFragmentTabActivity.setBackButtonTop(0);
                addFragmentTabActivity.getBackButton().setImageResource(com.appbase.custom.R.drawable.ic_back_btn);
                addFragmentTabActivity.getBackButton().setOnClickListener(this::onBackClick);
            }
        }
    }

    /**
     * Leaves the add: reports the click, removes the device Wi-Fi, drops the camera from CameraHub
     * and returns to the device list.
     */
    public final void onBackClick(View v) {
        TGLog.d("onActivityCreated addFragmentTabActivity.getBackButton().setOnClickListene");
        AddDeviceReportHelper.onEventClickByName(TAG, "back_left_btn");
        BizWiFiUtil.removeDeviceWifi();
        if (camera != null) {
            camera.unregisterICameraListener(null);
            CameraHub.getInstance().removeCamera(camera);
        }
        ActivityHelper.gotoDeviceListPage(getActivity());
    }

    /**
     * Reads the last scan results, deduplicated by name, and returns the first SSID containing
     * deviceUuid, or "" if none does. scanResults is rebuilt along the way with every SSID that
     * lacks the AP prefix and underscore.
     */
    public final String scanWifiNetworks() {
        String wifi = "";
        List<ScanResult> results = TGWifiUtil.getWifiScanResult(getContext());
        results = TGWifiUtil.noSameName(results);
        scanResults.clear();
        for (ScanResult result : results) {
            TGLog.d("ApDeviceListActivity", "result.SSID = " + result.SSID + ", mUUID = " + deviceUuid);
            if (StringUtils.isEmpty(wifi) && !TextUtils.isEmpty(result.SSID) && result.SSID.contains(deviceUuid)) {
                wifi = result.SSID;
            }
            if (!result.SSID.startsWith(ApScanConfiguration.INSTANCE.apNamePrefixEndsWithUnderLine())) {
                if (!scanResults.contains(result)) {
                    scanResults.add(result);
                }
            }
        }
        return wifi;
    }

    /**
     * If the phone is already on that network, the camera connection starts now. Otherwise the
     * scanner is asked to join it, and wifiConnected continues when the connect broadcast arrives.
     */
    public final void connectToCameraWifi(String wifiFlag) {
        String curWifi = WifiToolkit.getCurWifi();
        TGLog.d("ApDeviceListActivity", "getWifiListFormCS2 curWifi = " + curWifi + ", wifi " + wifiFlag);
        if (!TextUtils.isEmpty(curWifi) && TextUtils.equals(curWifi, wifiFlag)) {
            connectCameraByWifi(wifiFlag);
        } else {
            TGLog.d("ApDeviceListActivity", "addCameraWifi curWifi = " + curWifi + ", wifi " + wifiFlag);
            WiFiScanManager.scanner().addCameraWifi(wifiFlag, getContext());
        }
    }

    /**
     * Leads to ApSetWifiActivityEx. It stops timers and reports the time since wifiStartTime. The
     * camera stays in CameraHub only when AP scanning is on. The Wi-Fi listener is cleared so
     * later connect events no longer call wifiConnected. Then, if the activity is alive, setup
     * starts with the uuid and scanResults and the activity finishes.
     */
    public final void jumpToApSetWifi() {
        Activity activity = getActivity();
        cancelTimers();
        long delay = System.currentTimeMillis() - wifiStartTime;
        AddDeviceReportHelper.onEventLongTimeByName(TAG, "wifi", delay);

        // Takes the camera registered under the uuid when this fragment holds none.
        if (camera == null) {
            camera = CameraHub.getInstance().getCamera(deviceUuid);
        }

        if (!TGGlobalConfigHelper.getInstance().isAddDeviceByScanAp()) {
            CameraHub.getInstance().removeCamera(deviceUuid);
        }

        wifiReceiverHelper.setReceiverListener(null);

        // Navigation is skipped for a finishing or destroyed activity; the cleanup above has
        // already run.
        if (AppUtil.isActivityFinishingOrDestroyed(activity)) {
            return;
        }
        Intent intent = new Intent(activity, ApSetWifiActivityEx.class);
        TGLog.d("list size  ===== " + scanResults.size());
        intent.putExtra("uuid", deviceUuid);
        intent.putExtra("wifi_list", scanResults);
        intent.putExtra("wifi_uuid", deviceUuid);
        startActivityForResult(intent, 0);
        activity.finish();
    }

    /**
     * Stops polling and opens the lock bell add screen; this route leaves the host activity open.
     */
    public final void goToLockBell() {
        this.cancelTimers();
        Intent intent = new Intent(this.getContext(), AddLockBellActivity.class);
        intent.putExtra("wifi_uuid", this.deviceUuid);
        intent.putExtra("device_type", this.deviceType);
        startActivity(intent);
    }

    /**
     * Queries device info for the single uuid. A null response finishes the add with deviceId
     * unchanged. An entry with the same uuid sets deviceId and finishes. With no match nothing
     * happens, and the 4G timer keeps polling.
     */
    public void requestDeviceVersionInfo(String mUUID) {
        List<String> uuidList = new ArrayList<>();
        uuidList.add(mUUID);
        QueryDeviceInfo.queryDeviceInfo(uuidList, response -> {
            if (response == null) {
                cancelTimers();
                AddDeviceReportHelper.onEventLongTimeByName(TAG, "4g",
                        (System.currentTimeMillis() - fourGStartTime));
                finish4GAdd(false, 1);
                return;
            }
            List<DeviceListResp.Device> list = response.getList();
            TGLog.i(TAG, "CloudServiceActivity: " + list);
            if (list != null) {
                TGLog.i(TAG, "CloudServiceActivity: size =" + list.size());
            }
            for (DeviceListResp.Device device : list) {
                if (device != null && StringUtils.equals(device.getUuid(), mUUID)) {
                    TGLog.i(TAG, "CloudServiceActivity: device =" + device);
                    deviceId = device.getId();
                    cancelTimers();
                    AddDeviceReportHelper.onEventLongTimeByName(TAG, "4g",
                            (System.currentTimeMillis() - fourGStartTime));
                    finish4GAdd(false, 1);
                    break;
                }
            }
        });
    }

    /**
     * Bind request sent by the 4G polling; it returns at once after login has expired. -200 hides
     * loading, 52000 reports failure 1 and 51935 ends in a dialog. While doMatch < 120, about the
     * first 120 s, 51933 is ignored so polling goes on, and 51934 opens the re-add failure page.
     * Other codes, or these two later, report failure 2, with a toast except for 51933.
     */
    public final void bindDeviceByHttp() {
        if (loginOutOfDate) {
            TGLog.i(TAG, "bindDevice: loginStatusOutOfDate , skip");
            return;
        }
        // 该值解析出来的uuid不带后缀
        TGLog.i(TAG, "bindDevice: mUUID = " + deviceUuid + " , pureUUID = " + stripUuidSuffix(deviceUuid));
        HashMap<String, String> map = new HashMap<>();
        // The server gets both forms: "X&4g" sends uuid "X" and scan_result "X&4g".
        map.put("uuid", stripUuidSuffix(deviceUuid));
        map.put("scan_result", deviceUuid);
        map.put("add_type", "scan");
        map.put("tz", TimeZoneBean.getTimeZone());
        // The request runs on an IO thread, and the result arrives on the main thread, where the
        // UI calls below run.
        TGHttp.getInstance()
                .bindDevice(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<BindDeviceBean>() {
                    @Override
                    public void onResponseError(int errorCode, String errorInfo) {
                        super.onResponseError(errorCode, errorInfo);
                        if (getActivity() == null) return;
                        TGLog.i(TAG, "bindDevice: onError errorCode = " + errorCode + " , errorInfo = " + errorInfo);
                        if (errorCode == -200) {
                            hideLoading();
                        } else if (errorCode == 52000) {
                            if (addDeviceListener != null) {
                                addDeviceListener.onAddDeviceFailed(1);
                            }
                        } else if (errorCode == 51935) {
                            // 51935 stops polling and the timeout and shows a dialog. Its confirm
                            // button opens the device list as a new task with CLEAR_TOP and closes
                            // this activity.
                            cancelTimers();
                            new TGAlertDialog(getActivity()).builder()
                                    .setTitle(getString(com.appbase.custom.R.string.dialog_notice))
                                    .setMessage(TGGlobalConfigHelper.getInstance().getWoSeeError(getActivity()))
                                    .setPositiveButton(com.appbase.custom.R.string.sure, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent();
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent.setClass(getActivity(), DeviceListActivity.class);
                                            startActivity(intent);
                                            getActivity().finish();
                                        }
                                    }).show();
                        } else {
                            if ((errorCode == 51933 || errorCode == 51934) &&
                                    (doMatch < 120)) {
                                if (errorCode == 51934) {
                                    showReAddFailed(errorInfo);
                                }
                                return;
                            }
                            if (errorCode != 51933) {
                                TGToast.showToast(errorInfo);
                            }
                            if (addDeviceListener != null) {
                                addDeviceListener.onAddDeviceFailed(2);
                                cancelTimers();
                            }
                        }
                    }

                    // Success stores the bind fields, stops all timers and passes the server's
                    // free-combo flag to finish4GAdd.
                    @Override
                    public void onSuccess(BindDeviceBean content) {
                        if (getActivity() == null) return;
                        TGLog.i(TAG, "bindDevice: onSuccess content = " + content);
                        deviceId = content.getId();
                        iccid = content.getIccid();
                        authStatus = content.getAuth_status();
                        cancelTimers();
                        finish4GAdd(false, content.getIs_notice_free_combo());
                    }
                });
    }

    public final void goToApSetWifi() {
        Activity activity = getActivity();
        cancelTimers();
        long delay = System.currentTimeMillis() - wifiStartTime;
        AddDeviceReportHelper.onEventLongTimeByName(TAG, "wifi", delay);
        if (camera == null) {
            camera = CameraHub.getInstance().getCamera(deviceUuid);
        }

        if (!TGGlobalConfigHelper.getInstance().isAddDeviceByScanAp()) {
            CameraHub.getInstance().removeCamera(deviceUuid);
        }

        wifiReceiverHelper.setReceiverListener(null);

        if (AppUtil.isActivityFinishingOrDestroyed(activity)) {
            return;
        }
        Intent intent = new Intent(activity, ApSetWifiActivity.class);
        // The uuid gets the AP prefix and underscore unless it already starts with them.
        intent.putExtra
                ("ApSetWifiActivity_uuid",
                        deviceUuid
                                .startsWith(ApScanConfiguration.INSTANCE.apNamePrefixEndsWithUnderLine())
                                ? deviceUuid
                                : ApScanConfiguration.INSTANCE.apNamePrefixEndsWithUnderLine() + deviceUuid);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Like startFourGTimer, but each tenth tick calls bindDeviceByHttp; routeByUuid and
     * handleDeviceType start this one.
     */
    public final void startFourGTimerWithRetry() {
        doMatch = 0;
        fourGStartTime = System.currentTimeMillis();
        fourGTimer = new CountDownTimer(COUNTDOWN_MS, TICK_INTERVAL_MS) {
            @Override
            @SuppressLint("DefaultLocale")
            public void onTick(long millisUntilFinished) {
                // The cast applies to the long difference before the division, so this gives
                // elapsed whole seconds. With millisUntilFinished = 120000,
                // (150000 - 120000) / 1000 = 30. The 4G and Wi-Fi timers can drive the same bar at
                // once, so the bar is only moved forward. The text shows seconds left, "120" in that
                // example.
                int process = (int) (COUNTDOWN_MS - millisUntilFinished) / 1000;
                if (process > progressBar.getProgress()) {
                    progressBar.setProgress(process);
                    progressText.setText(String.format("%d", millisUntilFinished / 1000));
                }
                TGLog.d("start4GTimer result.doMatch = " + doMatch);
                TGLog.d(TAG, "process = " + process + "millisUntilFinished = " + millisUntilFinished);
                if (doMatch % 10 == 0) {
                    bindDeviceByHttp();
                }
                doMatch++;
            }

            @Override
            public void onFinish() {
                AddDeviceReportHelper.onEventLongTimeByName(TAG, "4g", COUNTDOWN_MS);
                handleTimeout();
            }
        }.start();
    }

    /**
     * Cuts at the first "&": "X&4g&wifi" gives "X". A string without "&" and an empty one come
     * back unchanged.
     */
    public final String stripUuidSuffix(String mUUID) {
        return StringUtils.isEmpty(mUUID) ? mUUID :
                mUUID.contains("&") ? mUUID.substring(0, mUUID.indexOf("&")) : mUUID;
    }

    /**
     * Asks to bind the stripped uuid. Success ends the add like the HTTP bind. With
     * checkBindDevice true, errors other than -200, 51935, 51934 and a retried 10003 lead on to
     * the AP, guide or lock bell screens. With it false, failures follow polling rules with a
     * 150-tick window.
     */
    public final void bindDeviceCheck(boolean checkBindDevice) {
        if (loginOutOfDate) {
            TGLog.i(TAG, "bindDevice: loginStatusOutOfDate , skip");
            return;
        }
        TGLog.i(TAG, "bindDevice: checkBindDevice = " + checkBindDevice + " , mUUID = "
                + deviceUuid + ",pureUUID = " + stripUuidSuffix(deviceUuid));
        DeviceBinding.create().request(stripUuidSuffix(deviceUuid), "scan", new DeviceBinding.Callback() {
            @Override
            public void onSuccess(BindDeviceBean content) {
                if (getActivity() == null) return;
                TGLog.i(TAG, "bindDevice: onSuccess content =" + content);
                deviceId = content.getId();
                iccid = content.getIccid();
                authStatus = content.getAuth_status();
                cancelTimers();
                AddDeviceReportHelper.onEventLongTimeByName(TAG, "4g",
                        (System.currentTimeMillis() - fourGStartTime));
                finish4GAdd(false, content.getIs_notice_free_combo());
            }

            @Override
            public void onError(int errorCode, String errorInfo) {
                if (getActivity() == null) return;
                TGLog.i(TAG, "bindDevice: onError errorCode =" + errorCode + " , errorMsg = " + errorInfo);
                if (errorCode == -200) {
                    String token = TGApplicationBase.getApplicationContext().getResources().getString(com.appbase.custom.R.string.login_error_tips_need_login);
                    if (errorInfo != null && errorInfo.equals(token)) {
                        loginOutOfDate = true;
                        cancelTimers();
                    } else {
                        hideLoading();
                    }
                } else if (errorCode == 51935) {
                    new TGAlertDialog(getActivity()).builder()
                            .setTitle(getString(com.appbase.custom.R.string.dialog_notice))
                            .setMessage(TGGlobalConfigHelper.getInstance().getWoSeeError(getActivity()))
                            .setPositiveButton(com.appbase.custom.R.string.sure, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.setClass(getActivity(), DeviceListActivity.class);
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                            }).show();
                } else {
                    if (checkBindDevice) {
                        TGLog.i(TAG, "onResponseError " + errorCode);
                        if (errorCode == 51934) {
                            showReAddFailed(errorInfo);
                            return;
                        } else if (errorCode == 10003) {
                            // Each 10003 raises the count, and a retry runs 11 s later while the
                            // count is below 3. The first and second trigger bindDeviceCheck(true)
                            // again; the third falls through to the routing below.
                            bindRetryCount++;
                            if (bindRetryCount < 3) {
                                // 回调重试
                                TGThreadPool.executeOnUiThreadDelayed(this::scheduleRetry, 11000);
                                return;
                            }
                        }
                        // The device was not bound, so setup continues. Doorbells go to the guide.
                        // With the flag set, other types go to goToApSetWifi; without it, lock
                        // bells go to goToLockBell and the rest to jumpToApSetWifi.
                        if (addWifiDeviceByApAfterScanQRCode()) {
                            if (DeviceTypeHelper.isDoorBell(deviceType)) {
                                goToApGuide();
                            } else {
                                goToApSetWifi();
                            }
                        } else {
                            if (DeviceTypeHelper.isDoorBell(deviceType)) {
                                goToApGuide();
                            } else if (DeviceTypeHelper.isLockBell(deviceType)) {
                                goToLockBell();
                            } else {
                                jumpToApSetWifi();
                            }
                        }
                    } else {
                        TGLog.d("ApDeviceListActivity", "errorCode" + errorCode + ", errorInfo = " + errorInfo);
                        // 52000 and 50932 fail at once. 51933 and 51934 are tolerated while
                        // doMatch < 150, the whole countdown. Anything else reports failure 2,
                        // with a toast except for 51933.
                        if (errorCode == 52000 || errorCode == 50932) {
                            showAddFailed(errorInfo);
                        } else if ((errorCode == 51933 || errorCode == 51934) &&
                                (doMatch < 150)) {
                            if (errorCode == 51934) {
                                showReAddFailed(errorInfo);
                            }
                            return;
                        } else {
                            if (errorCode != 51933) {
                                TGToast.showToast(errorInfo);
                            }
                            notifyAddFailed(2);
                        }
                    }
                }
            }

            // Reached through this::scheduleRetry on the callback object; it re-enters the outer
            // bindDeviceCheck with checkBindDevice true.
            public final void scheduleRetry() {
                bindDeviceCheck(true);
            }
        });
    }

    /**
     * Stops polling, shows msg and opens the re-add failure screen with the uuid, then closes the
     * host activity. It uses mActivity, which onCreateView sets.
     */
    public final void showReAddFailed(String msg) {
        cancelTimers();
        TGToast.showToast(msg);
        Intent intent = new Intent(mActivity, ReAddFaildActivity.class);
        intent.putExtra("wifi_uuid", deviceUuid);
        mActivity.startActivity(intent);
        mActivity.finish();
    }

    /**
     * Stops all timers and passes the code to the listener: 0 after a timeout, 1 or 2 from bind
     * errors.
     */
    public final void notifyAddFailed(int addDeviceFail) {
        cancelTimers();
        if (addDeviceListener != null) {
            addDeviceListener.onAddDeviceFailed(addDeviceFail);
        }
    }

    /**
     * Progress-only countdown for the single bind check path. It polls nothing and its end does
     * nothing, so the outcome comes from bindDeviceCheck's callbacks.
     */
    public final void startScanTimer() {
        scanTimer = new CountDownTimer(COUNTDOWN_MS, TICK_INTERVAL_MS) {
            @Override
            public void onTick(long millisUntilFinished) {
                int process = (int) (COUNTDOWN_MS - millisUntilFinished) / 1000;
                if (process > progressBar.getProgress()) {
                    progressBar.setProgress(process);
                    progressText.setText(String.format("%d", millisUntilFinished / 1000));
                }
            }

            @Override
            public void onFinish() {
            }
        }.start();
    }

    public final void cancelScanTimer() {
        if (scanTimer != null) {
            scanTimer.cancel();
            scanTimer = null;
        }
    }
}
