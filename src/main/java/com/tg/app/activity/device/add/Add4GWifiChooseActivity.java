/*
 * Runs the retry loop that binds a 4G device by the uuid passed in as wifi_uuid. Tapping the 4G
 * retry button starts a 150-second countdown whose ticks call bindDevice on every tenth tick. A
 * successful bind triggers a device-info query, and when the returned list holds the same uuid the
 * countdown stops and the flow moves to ApSetNameActivity. Login expiry, code 51935 and other bind
 * failures stop the countdown and end the flow through a flag, a dialog or the failure screen. The
 * timer, tick counter, start time and login flag are fields shared by the tick callback and the
 * bind and query callbacks.
 */
package com.tg.app.activity.device.add;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.util.Consumer;

import com.base.BaseActivity;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.core.data.structure.Ret;
import com.brirolin.feature.binding.query.DeviceBindingDirectly;
import com.brirolin.module.core.wifi.scan.ApScanConfiguration;
import com.brirolin.module.core.wifi.scan.BizWiFiUtil;
import com.brirolin.module.core.wifi.scan.WiFiScanManager;
import com.tg.app.R;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.QueryDeviceInfo;
import com.tg.app.helper.TGGlobalConfigHelper;
import com.tg.app.report.DeviceAddReport;
import com.tg.app.report.DeviceAddReportBean;
import com.tg.app.util.LogUtils;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.bean.DeviceListResp;
import com.tg.network.http.TimeZoneUtils;

import java.util.ArrayList;
import java.util.List;

public class Add4GWifiChooseActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "Add4GWifiChooseActivity";
    public static final int COUNTDOWN_TOTAL_MS = 1000 * 150;
    public static final int COUNTDOWN_TICK_MS = 1 * 1000;
    /**
     * Filled from the matched device in the query result and passed to the naming screen; it
     * defaults to 0.
     */
    public long deviceId;
    public String wifiUuid;
    public String deviceIccid;
    /**
     * Counts ticks since startCountDown; bindDevice runs whenever the count is a multiple of 10.
     */
    public int matchCount = 0;
    /**
     * Set when the countdown starts and used to report the elapsed time when the wait ends.
     */
    public long startTime = 0;
    public int authStatus = 0;
    public CountDownTimer countDownTimer;
    /**
     * Once true, bindDevice returns at once, so the remaining ticks send no more requests.
     */
    public boolean loginOutOfDate = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_4g_wifi_choose);
        hideActionBar();
        initView();
        LogUtils.matTrackCustomKVEvent(this, "device_add", "AD1");

        DeviceAddReportBean reportBean = new DeviceAddReportBean();
        reportBean.startTime = System.currentTimeMillis();
        reportBean.userID = String.valueOf(PreferenceUtil.getInt(this, "pre_user_id"));
        // This uuid drives both binding and the device-info match; if it is empty, bindDevice
        // sends nothing and the countdown simply runs out.
        wifiUuid = getIntent().getStringExtra("wifi_uuid");

        DeviceAddReport.getInstance().setReportBean(reportBean);

        TimeZoneUtils.setUserTimezone();
    }

    @Override
    public void initView() {
        findViewById(R.id.add_choose_btn_back).setOnClickListener(this);
        findViewById(R.id.device_4g_add_again).setOnClickListener(this);
        findViewById(R.id.device_wifi_add_again).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.device_4g_add_again) {
            // A second tap restarts the wait from the beginning, because startCountDown cancels
            // any running timer first.
            startCountDown();

        } else if (i == R.id.device_wifi_add_again) {
            Intent intent = new Intent(this, AddWifiDeviceActivity.class);
            intent.putExtra("add_device_from", "add_device_from_4GWifiChoose");
            startActivity(intent);
            // Finishing hands the flow to the Wi-Fi path, so Back from there does not return here.
            finish();
        } else if (i == R.id.add_choose_btn_back) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from calling bindDevice after the screen is gone; bind answers
        // still in flight are dropped by the isDestroyed check.
        cancelCountDown();
        WiFiScanManager.scanner().resetDeviceNetWork(this);

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 999: {
                if (!PermissionUtil.verifyPermissions(grantResults)) {
                    TGLog.d("onRequestPermissionsResult = false");
                } else {
                    TGLog.d("onRequestPermissionsResult = true");
                }
            }
        }
    }


    public void requestDeviceVersionInfo(String deviceUUID) {
        // The query takes a list, so the single uuid is wrapped; the answer is handled by
        // onDeviceInfoResult together with the same uuid.
        List<String> deviceUidList = new ArrayList<>();
        deviceUidList.add(deviceUUID);
        QueryDeviceInfo.queryDeviceInfo(deviceUidList, response -> onDeviceInfoResult(deviceUUID, response));
    }

    public final void onDeviceInfoResult(String deviceUUID, DeviceListResp resp) {
        // A null response stops the countdown, reports the elapsed time and goes on to the naming
        // step the same way a match does.
        if (resp == null) {
            cancelCountDown();
            AddDeviceReportHelper.onEventLongTimeByName(TAG, "4g", System.currentTimeMillis() - startTime);
            finishAddFlow(false, 1);
            return;
        }

        List<DeviceListResp.Device> list = resp.getList();
        TGLog.i(TAG, "CloudServiceActivity: " + list);
        if (list != null) {
            TGLog.i(TAG, "CloudServiceActivity: size =" + list.size());
        } else {
            // A missing list ends this attempt without stopping the timer, so the next tenth tick
            // binds and queries again.
            return;
        }
        for (DeviceListResp.Device device : list) {
            if (device != null) {
                // Only an exact uuid match counts; with no match the countdown keeps running and
                // later ticks try again.
                if (StringUtils.equals(device.getUuid(), deviceUUID)) {
                    TGLog.i(TAG, "CloudServiceActivity: device =" + device);
                    deviceId = device.getId();
                    cancelCountDown();
                    // Elapsed time runs from startCountDown, so a match 42 s after the tap reports
                    // 42000 ms.
                    AddDeviceReportHelper.onEventLongTimeByName(TAG, "4g", System.currentTimeMillis() - startTime);
                    finishAddFlow(false, 1);
                    break;
                }
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public final void finishAddFlow(boolean simDeviceInDateExpired, int noDeviceSimNotice) {
        // Both callers in this class pass false, so these paths show no toast.
        if (simDeviceInDateExpired) {
            Toast.makeText(this, com.appbase.custom.R.string.device_app_succeed_wait_online, Toast.LENGTH_LONG).show();
        }
        gotoSetNameActivity(deviceId, wifiUuid, authStatus, deviceIccid, noDeviceSimNotice);
    }

    public final void gotoSetNameActivity(long deviceId, String wifiUuid, int authStatus, String deviceIccid, int noDeviceSimNotice) {
        // The AP name is built only for the log line; the intent below carries the bare uuid.
        String wifiName = ApScanConfiguration.INSTANCE.apNamePrefix() + "_" + wifiUuid;
        TGLog.d("Add4GWifiChooseActivity wifi = " + wifiName);
        BizWiFiUtil.removeDeviceWifi();
        Intent intent = new Intent(getBaseContext(), ApSetNameActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("device_uuid", wifiUuid);
        intent.putExtra("authStatus", authStatus);
        // The device type is fixed to sim for this flow, and both callers in this class pass 1 as
        // the notice flag.
        intent.putExtra("device_type", "sim");
        intent.putExtra("device_iccid", deviceIccid);
        intent.putExtra("sim_NOTICE", noDeviceSimNotice);
        startActivity(intent);
        // Finishing closes this screen, so Back from the naming step does not restart the wait.
        finish();
    }

    public final void startCountDown() {

        // Cancelling first keeps a repeated tap from running two timers that would both call
        // bindDevice.
        cancelCountDown();
        // Resetting to 0 makes the first tick bind at once, since 0 % 10 == 0.
        matchCount = 0;
        startTime = System.currentTimeMillis();

        countDownTimer = new CountDownTimer(COUNTDOWN_TOTAL_MS, COUNTDOWN_TICK_MS) {
            @Override
            @SuppressLint("DefaultLocale")
            public void onTick(long millisUntilFinished) {
                // Elapsed whole seconds, used only for logging; the cast applies to the difference
                // before the division, so 150000 - 139000 = 11000 gives 11.
                int process = (int) (COUNTDOWN_TOTAL_MS - millisUntilFinished) / 1000;

                TGLog.d("start4GTimer result.doMatch = " + matchCount);
                TGLog.d(TAG, "process = " + process + "millisUntilFinished = " + millisUntilFinished);
                // retry binding every tenth tick
                if (matchCount % 10 == 0) {
                    bindDevice();
                }
                // Incremented after the check, so tick 0 binds and the next bind comes at count
                // 10, roughly every 10 s with one-second ticks.
                matchCount++;
            }

            @Override
            public void onFinish() {
                // Reports the full 150000 ms as the duration and clears the timer; nothing
                // navigates here, so the user can tap retry again.
                AddDeviceReportHelper.onEventLongTimeByName(TAG, "4g", COUNTDOWN_TOTAL_MS);
                cancelCountDown();
            }
        }.start();
    }

    public final void cancelCountDown() {
        TGLog.d(TAG, "onFinish === ");
        // The null check lets several paths call this safely more than once: success, a null
        // response, logout, 51935, abort and onFinish.
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public final void abortWithToast(String toast) {
        // Stops retries before leaving for the failure screen with the sim type and the uuid.
        cancelCountDown();
        TGToast.showToast(toast);
        ActivityHelper.gotoAddFailedActivity(this, "sim", wifiUuid, false);
    }


    public final void bindDevice() {

        // Set after a login-expired answer; returning here keeps the remaining ticks from
        // repeating a request that cannot succeed.
        if (loginOutOfDate) {
            TGLog.i(TAG, "bindDevice: loginStatusOutOfDate , skip");
            return;
        }

        // With no uuid nothing is sent, and the tick only advances the counter.
        if (!StringUtils.isEmpty(wifiUuid)) {
            DeviceBindingDirectly.requireEx(wifiUuid, DeviceBindingDirectly.BindingMode.MODE_SCAN, false, false, "", "", new Consumer<Ret>() {
                @Override
                public void accept(Ret ret) {
                    // An answer that comes after this activity is destroyed does nothing.
                    if (isDestroyed()) return;
                    if (ret.getSuccess()) {
                        // A successful bind does not stop the countdown; the timer keeps running
                        // until the device-info query finds the uuid.
                        Add4GWifiChooseActivity.this.requestDeviceVersionInfo(Add4GWifiChooseActivity.this.wifiUuid);
                    } else if (ret.getCode() == -200) {
                        Resources resources = TGApplicationBase.getApplicationContext().getResources();
                        String loginTips = resources.getString(com.appbase.custom.R.string.login_error_tips_need_login);
                        if (ret.getMessage() != null && ret.getMessage().equals(loginTips)) {
                            loginOutOfDate = true;
                            cancelCountDown();
                        } else {
                            // Other -200 answers only hide loading and leave the countdown
                            // running, so the next tenth tick retries.
                            Add4GWifiChooseActivity.this.hideLoading();
                        }
                    } else if (ret.getCode() == 51935) {
                        // Retries stop, as the dialog ends the add.
                        cancelCountDown();
                        new TGAlertDialog(Add4GWifiChooseActivity.this).builder()
                                .setTitle(Add4GWifiChooseActivity.this.getString(com.appbase.custom.R.string.dialog_notice))
                                .setMessage(TGGlobalConfigHelper.getInstance().getWoSeeError(Add4GWifiChooseActivity.this))
                                .setPositiveButton(com.appbase.custom.R.string.sure, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent();
                                        // NEW_TASK with CLEAR_TOP brings up the device list and,
                                        // if it is already in the task, clears the activities
                                        // above it.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.setClass(Add4GWifiChooseActivity.this.getBaseContext(), DeviceListActivity.class);
                                        startActivity(intent);
                                        Add4GWifiChooseActivity.this.finish();
                                    }
                                }).show();
                    } else {
                        // Any other code ends the flow and shows the server message as a toast.
                        Add4GWifiChooseActivity.this.abortWithToast(ret.getMessage());
                    }
                }
            });
        }
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

}
