/*
 * Finishes adding a device through its access point. It hands the device hotspot and home Wi-Fi
 * credentials to a network configurator, then polls a match query with the bind token the
 * configurator returns until the server reports the device or the countdown runs out. A
 * self-rescheduling one-second handler message counts down up to 200 ticks, moves the circular
 * progress and issues a match request every fifth tick. An "add_device" broadcast carrying a
 * device id can also end the wait. Success opens the naming screen and failure opens the
 * add-failed screen; the flags isAddSuccess and isError record the outcome so onResume can apply
 * it again.
 */
package com.tg.app.activity.device.add;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.base.BaseActivity;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.module.add.configure.DeviceApNetworkConfigure;
import com.brirolin.module.add.match.DeviceMatchQuery;
import com.brirolin.module.core.wifi.scan.ApScanConfiguration;
import com.tg.app.R;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.helper.TGGlobalConfigHelper;
import com.tg.app.report.DeviceAddReport;
import com.tg.app.report.DeviceAddReportBean;
import com.tg.app.util.LogUtils;
import com.tg.app.view.CustomCircleProgressBar;
import com.tg.appcommon.android.DeviceAddSoundConstants;
import com.tg.appcommon.android.SoundPlayerManager;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.http.entity.DeviceMatchBean;

public class ApConnectActivity extends BaseActivity {

    /**
     * Gap between polling ticks and before the Wi-Fi connect sound starts; with MAX_POLL_COUNT it
     * gives roughly 200 seconds of waiting.
     */
    public static final int DELAY_MS = 1000;
    private static final String TAG = "ApConnectActivityTAG";
    /**
     * Tick count at which polling gives up; pollingCount is passed to the progress bar as it
     * climbs toward this value.
     */
    private static final int MAX_POLL_COUNT = 200;
    private static final int EVENT_MATCH_POLLING = 0;
    private static final int EVENT_SET_NAME = 1;
    private static final int EVENT_CONNECT_ERR = 2;

    private CustomCircleProgressBar progressBar;
    private TextView progressText;

    private AddDeviceReceiver receiver;

    /**
     * Set once a match response or the broadcast identifies the device; it stops further match
     * requests, tick work and a second navigation.
     */
    private boolean isAddSuccess = false;
    /**
     * Ticks elapsed so far; it only ever grows and drives both the countdown text and the match
     * rhythm.
     */
    private int pollingCount = 0;
    /**
     * Set after the failure path runs or a login error is detected, so onResume opens the failure
     * screen instead of restarting the sound.
     */
    private boolean isError = false;

    private TGAlertDialog alertDialog;

    private String deviceType = "";
    private String deviceUuid;
    /**
     * Uuid returned by the server match; preferred over deviceUuid on the failure screen and
     * written to the report, where it can still be null.
     */
    private String matchedUuid;
    private long deviceId;
    private DeviceItem deviceItem;

    private DeviceApNetworkConfigure networkConfigure;
    private SoundPlayerManager soundPlayer;
    /**
     * Filled only by the configurator's onSuccess; until then startMatching sends nothing.
     */
    private String bindToken;

    /**
     * Set when a match error carries the login-required message; every later match request and
     * late success is then ignored.
     */
    private boolean loginStatusOutOfDate = false;
    /**
     * Cleared for lock bell devices, which turns both startPlaySound and releaseSound into no-ops.
     */
    private boolean playSound = true;

    /**
     * Carries only the delayed sound start, so releaseSound can clear it without dropping polling
     * messages on eventHandler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @SuppressLint("HandlerLeak")
    private final Handler eventHandler = new Handler() {

        @SuppressLint({"HandlerLeak", "DefaultLocale"})
        @Override
        public void handleMessage(Message msg) {

            // Trace: with pollingCount 0 a match is attempted (0 % 5 == 0), the count becomes 1,
            // the text shows "199" and the next tick is queued; requests repeat at 5, 10 and so
            // on, and at 200 one last request is sent before the failure path.
            if (msg.what == EVENT_MATCH_POLLING) {
                if (!isAddSuccess) {
                    TGLog.i(TAG, "handleMessage [EVENT_MATCH_POLLING] not success, pollingCount = " + pollingCount);

                    if (pollingCount % 5 == 0) {
                        startMatching();
                    }

                    // On the final tick no new message is queued, so the countdown stops here.
                    if (pollingCount >= MAX_POLL_COUNT) {
                        connectError();
                        isError = true;
                    } else {
                        pollingCount++;
                        String value = String.format("%d", MAX_POLL_COUNT - pollingCount);
                        TGLog.i(TAG, "handleMessage [EVENT_MATCH_POLLING] count down = " + value);
                        progressText.setText(value);
                        progressBar.setProgress(pollingCount);
                        eventHandler.sendEmptyMessageDelayed(EVENT_MATCH_POLLING, DELAY_MS);
                        TGLog.i(TAG, "handleMessage [EVENT_MATCH_POLLING] resent after " + DELAY_MS);
                    }
                } else {
                    TGLog.i(TAG, "handleMessage [EVENT_MATCH_POLLING] already add.");
                }
            } else if (msg.what == EVENT_SET_NAME) {
                TGLog.i(TAG, "handleMessage [EVENT_SET_NAME]");
                gotoSetNameActivity();
            } else if (msg.what == EVENT_CONNECT_ERR) {
                TGLog.i(TAG, "handleMessage [EVENT_CONNECT_ERR]");
                connectError();
                isError = true;
            }
        }
    };

    @SuppressLint("InlinedApi")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_ap_connect);
        hideActionBar();
        initView();

        // Registered as not exported, so only broadcasts from inside this app reach the receiver;
        // it is unregistered in onDestroy.
        receiver = new AddDeviceReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("add_device");
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        // Stamps the start of the connect phase on the shared report; reportConnectEnd stamps its
        // end on whichever exit is taken.
        DeviceAddReportBean reportBean = DeviceAddReport.getInstance().getReportBean();
        if (reportBean != null) {
            reportBean.connectLoadStart = System.currentTimeMillis();
            DeviceAddReport.getInstance().setReportBean(reportBean);
        }

        LogUtils.trackCustomBeginKVEvent(this.getBaseContext(), "bind_ap_new", "matching");

        // 连接设备
        deviceType = getIntent().getStringExtra("ApSetWifiActivity_EXT_DEVICE_TYPE");
        if (DeviceTypeHelper.isLockBell(deviceType)) {
            playSound = false;
        }
        String deviceWifiSSID = getIntent().getStringExtra("ApSetWifiActivity_uuid");
        if (!StringUtils.isEmpty(deviceWifiSSID)) {
            // The prefix pattern is removed with replaceAll, so it is applied as a regular
            // expression; what remains of the SSID is kept as the device uuid.
            deviceUuid = deviceWifiSSID.replaceAll(ApScanConfiguration.INSTANCE.apNamePrefixEndsWithUnderLine(), "");
        }
        String deviceWifiPwd = getIntent().getStringExtra("ApSetWifiActivity_hotspot_pwd");
        String deviceWifiCapabilities = getIntent().getStringExtra("ApSetWifiActivity_hotspot_capabilities");
        String wifi = getIntent().getStringExtra("ApSetWifiActivity_wifi");
        String pwd = getIntent().getStringExtra("ApSetWifiActivity_pwd");
        boolean isBatteryDevice = getIntent().getBooleanExtra("ApSetWifiActivity_battery_device", false);

        // The first tick is queued before the configurator exists, so the countdown runs no matter
        // how long configuration takes.
        eventHandler.sendEmptyMessageDelayed(EVENT_MATCH_POLLING, DELAY_MS);

        int userId = PreferenceUtil.getInt(this, "pre_user_id");

        TGLog.i(TAG, "[onCreate] deviceWifi = " + deviceWifiSSID);
        // Passwords are logged only as a mask, or empty when absent.
        TGLog.i(TAG, "[onCreate] deviceWifiPwd = " + (TextUtils.isEmpty(deviceWifiPwd) ? "" : "******"));
        TGLog.i(TAG, "[onCreate] deviceWifiCapabilities = " + deviceWifiCapabilities);
        TGLog.i(TAG, "[onCreate] deviceType = " + deviceType);
        TGLog.i(TAG, "[onCreate] wifi = " + wifi);
        TGLog.i(TAG, "[onCreate] pwd = " + (TextUtils.isEmpty(pwd) ? "" : "******"));
        TGLog.i(TAG, "[onCreate] isBatteryDevice = " + isBatteryDevice);
        TGLog.i(TAG, "[onCreate] userId = " + userId);

        // onFailed drops all pending ticks before posting the error message, so no later tick can
        // start a match or a second failure path.
        networkConfigure = DeviceApNetworkConfigure.create(this, userId, deviceWifiSSID, deviceWifiPwd, wifi, pwd, new DeviceApNetworkConfigure.Callback() {
            @Override
            public void onFailed(int errorCode) {
                TGLog.i(TAG, "[DeviceApNetworkConfigure][onFailed] errorCode = " + errorCode);
                eventHandler.removeCallbacksAndMessages(null);
                eventHandler.sendEmptyMessage(EVENT_CONNECT_ERR);
            }

            @Override
            public void onSuccess(String bindToken) {
                TGLog.i(TAG, "[DeviceApNetworkConfigure][onSuccess] bindToken = " + bindToken);
                ApConnectActivity.this.bindToken = bindToken;
            }
        });

        // The P2P id stays empty unless the intent marks a battery device, in which case a fixed
        // id is passed.
        String idForP2P = "";
        if (isBatteryDevice) {
            idForP2P = "TGCNLP-000000-GXXYN";
        }
        networkConfigure.setIdForP2P(idForP2P);
        networkConfigure.send();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TGLog.i(TAG, "[onDestroy]");
        // Clearing eventHandler here stops ticks and queued navigation from running against a
        // destroyed activity; the configurator is released last.
        unregisterReceiver(receiver);
        eventHandler.removeCallbacksAndMessages(null);
        networkConfigure.destroy();
    }

    @Override
    public void onBackPressed() {
        // The system back key goes through the same confirm dialog as the toolbar back button.
        btnBackClick();
    }

    @Override
    public void onPause() {
        super.onPause();
        TGLog.i(TAG, "[onPause]");
        releaseSound();
    }

    private void releaseSound() {
        if (!playSound) return;
        // Removes a sound start still waiting on its one-second delay before the player itself is
        // destroyed.
        mainHandler.removeCallbacksAndMessages(null);
        if (soundPlayer != null) {
            soundPlayer.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TGLog.i(TAG, "[onResume] isError = " + isError);
        TGLog.i(TAG, "[onResume] isAddSuccess = " + isAddSuccess);
        // Order matters: a recorded failure wins over success, and only when neither is set does
        // the prompt sound restart after onPause released it.
        if (isError) {
            connectError();
        } else if (isAddSuccess) {
            gotoSetNameActivity();
        } else {
            startPlaySound();
        }
    }

    private void startPlaySound() {
        TGLog.i(TAG, "[playSound] playSound = " + playSound);
        if (!playSound) return;
        // Any earlier player is destroyed first so only one plays after repeated resumes.
        if (soundPlayer != null) {
            soundPlayer.destroy();
        }
        soundPlayer = SoundPlayerManager.create(this);

        mainHandler.postDelayed(this::playWifiConnectSound, DELAY_MS);
    }

    private void playWifiConnectSound() {
        if (soundPlayer != null) {
            soundPlayer.download(DeviceAddSoundConstants.WifiConnect(this), true);
        }
    }

    @Override
    public void initView() {
        progressBar = (CustomCircleProgressBar) findViewById(R.id.loading_progress);
        progressText = (TextView) findViewById(R.id.tv_progress);
        findViewById(R.id.back_toolbar).setOnClickListener(this::onBackButtonClick);
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    private void gotoSetNameActivity() {
        TGLog.i(TAG, "[setDeviceName]");

        // Cancels the back-confirm dialog if one exists so it does not outlive this screen.
        if (alertDialog != null) {
            alertDialog.cancel();
        }
        reportConnectEnd();
        Intent intent = new Intent(getBaseContext(), ApSetNameActivity.class);
        intent.putExtra("device_type", deviceType);
        intent.putExtra("device_uuid", deviceUuid);
        intent.putExtra("device_id", deviceId);
        // deviceItem exists only after a match response; when the broadcast ended the wait, only
        // the id, type and uuid are passed on.
        if (deviceItem != null)
            intent.putExtra("device_item", deviceItem);
        startActivity(intent);
        finish();
    }

    private void connectError() {
        TGLog.i(TAG, "[connectError]");
        reportConnectEnd();
        boolean isNeedUserId = true;
        // Falls back to the uuid taken from the hotspot SSID when no match has returned one.
        ActivityHelper.gotoAddFailedActivity(this, null, TextUtils.isEmpty(matchedUuid) ? deviceUuid : matchedUuid, isNeedUserId);
        this.finish();
    }

    private void reportConnectEnd() {
        DeviceAddReportBean reportBean = DeviceAddReport.getInstance().getReportBean();
        if (reportBean != null) {
            reportBean.connectLoadEnd = System.currentTimeMillis();
            reportBean.uuid = matchedUuid;
            DeviceAddReport.getInstance().setReportBean(reportBean);
        }
    }

    private void onBackButtonClick(View view) {
        btnBackClick();
    }

    private void btnBackClick() {
        TGLog.i(TAG, "[btnBackClick]");
        // The dialog is built once and reused; on later presses it is cancelled and shown again.
        // Confirm leaves for the add-device home page, while the wait button's listener does
        // nothing.
        if (alertDialog == null) {
            alertDialog = new TGAlertDialog(this).builder().setTitle(com.appbase.custom.R.string.cancel_deivce_add_network)
                    .setMessage(com.appbase.custom.R.string.cancle_deivce_add_network_message)
                    .setNegativeButton(getResources().getString(com.appbase.custom.R.string.brirolin_confirm),
                            this::gotoDeviceListPage)
                    .setPositiveButton(com.appbase.custom.R.string.cancle_deivce_add_network_wait, ApConnectActivity::ignoreClick);
        } else {
            alertDialog.cancel();
        }
        alertDialog.show();
    }

    /**
     * Empty listener for the wait button.
     */
    private static void ignoreClick(View view) {
    }

    private void gotoDeviceListPage(View view) {
        ActivityHelper.gotoAddDeviceHomePage(this);
        // Records the cancellation as an event before leaving.
        LogUtils.matTrackCustomKVEvent(this.getBaseContext(), "bind_ap_new", "matching_cancel");
        this.finish();
    }

    private void startMatching() {
        TGLog.i(TAG, "[matching] : " + bindToken + ", loginStatusOutOfDate = " + loginStatusOutOfDate);
        // After a login-required error no further match requests are sent, even though the
        // countdown may still be running.
        if (loginStatusOutOfDate) {
            TGLog.i(TAG, "matching: but login status out-of-date, ignore !");
            return;
        }
        TGLog.i(TAG, "[matching]: isAddSuccess " + isAddSuccess);
        TGLog.i(TAG, "[matching]: bindToken " + bindToken);

        // A tick that falls before the bind token arrives sends no request; the next chance comes
        // five ticks later.
        if (!isAddSuccess && !StringUtils.isEmpty(bindToken)) {
            TGLog.i(TAG, "[matching]: sent.");
            DeviceMatchQuery.create().request(bindToken, new DeviceMatchQuery.Callback() {

                @Override
                public void onSuccess(DeviceMatchBean response) {
                    // An answer that comes after this activity is destroyed does nothing, here and
                    // in onError.
                    if (isDestroyed()) return;

                    if (loginStatusOutOfDate) {
                        TGLog.i(TAG, "[matching][onSuccess] but login status out-of-date, ignore !");
                        return;
                    }

                    TGLog.i(TAG, "[matching][onSuccess] matching : " + bindToken + ", isAddSuccess = " + isAddSuccess);
                    // Requests sent every five ticks can overlap, so only the first success copies
                    // the response and navigates.
                    if (!isAddSuccess) {
                        deviceId = response.getId();
                        matchedUuid = response.getUuid();
                        TGLog.i(TAG, "[matching][onSuccess] deviceID = " + deviceId);
                        TGLog.i(TAG, "[matching][onSuccess] uuid = " + matchedUuid);
                        TGLog.i(TAG, "[matching][onSuccess] online = " + response.getIs_online());
                        deviceItem = new DeviceItem();
                        deviceItem.id = response.getId();
                        deviceItem.uuid = response.getUuid();
                        deviceItem.is_online = response.getIs_online();
                        deviceItem.des_key = response.getDes_key();
                        deviceItem.current_version = response.getCurrent_version();
                        deviceItem.firmware_id = response.getFirmware_id();
                        deviceItem.device_type = response.getDevice_type();
                        deviceItem.p2p_id = response.getP2p_id().toString();
                        deviceItem.p2p_type = response.getP2p_type().toString();
                        deviceItem.password = response.getPassword();
                        // The activation flag arrives as a string and is parsed to an int here.
                        deviceItem.actived = Integer.parseInt(response.getActived());
                        // Pending ticks are dropped so the countdown cannot reach the failure path
                        // once the set-name step is queued.
                        eventHandler.removeCallbacksAndMessages(null);
                        eventHandler.sendEmptyMessage(EVENT_SET_NAME);
                        isAddSuccess = true;
                        // A matched device that is not yet online still proceeds to naming, with a
                        // long toast shown.
                        if (response.getIs_online() == 0) {
                            Toast.makeText(getBaseContext(), com.appbase.custom.R.string.device_app_succeed_wait_online, Toast.LENGTH_LONG).show();
                        }
                    }
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    if (isDestroyed()) return;
                    TGLog.i(TAG, "[onError] errorCode = " + errCode);
                    TGLog.i(TAG, "[onError] errorMsg = " + errMsg);

                    // Only the two listed codes and the login-required message change the flow;
                    // any other error leaves polling running, so the next fifth tick retries.
                    if (errCode == 51935) {
                        eventHandler.removeCallbacksAndMessages(null);
                        // Stops polling and shows a notice whose text comes from the global config
                        // helper; its button leads back to the device list.
                        TGAlertDialog alertDialog = new TGAlertDialog(ApConnectActivity.this)
                                .builder().setTitle(getString(com.appbase.custom.R.string.dialog_notice))
                                .setMessage(TGGlobalConfigHelper.getInstance().getWoSeeError(ApConnectActivity.this))
                                .setPositiveButton(com.appbase.custom.R.string.sure, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent();
                                        // NEW_TASK with CLEAR_TOP brings the device list to the
                                        // front and removes screens stacked above it.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.setClass(getBaseContext(), DeviceListActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                        alertDialog.show();
                    } else if (errCode == 51933) {
                        // This code goes straight to the add-failed screen.
                        connectError();
                    } else {
                        // The login case is recognised by comparing the error text with the app's
                        // login-required string, not by the code.
                        String loginErrMsg = TGApplicationBase.getApplicationContext().getResources().getString(com.appbase.custom.R.string.login_error_tips_need_login);
                        if (errMsg != null && errMsg.equals(loginErrMsg)) {
                            loginStatusOutOfDate = true;

                            // Polling stops without navigating; isError makes the next onResume
                            // open the failure screen.
                            isError = true;
                            eventHandler.removeCallbacksAndMessages(null);
                            TGLog.i(TAG, "[onError] login error");
                        }
                    }
                }
            });
        }
    }

    /**
     * Lets an in-app "add_device" broadcast end the wait with a device id instead of a match
     * response.
     */
    public class AddDeviceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            TGLog.i(TAG, "[AddDeviceBroadCastReceiver] action = " + action);
            if (action.equals("add_device")) {
                long receivedId = intent.getLongExtra("ext_device_id", 0);
                TGLog.i(TAG, "[AddDeviceBroadCastReceiver] deviceID = " + receivedId);
                // Ignores a missing or zero id and any broadcast after an outcome is recorded;
                // e.g. an id of 42 with both flags false stores 42 and queues the set-name step.
                if (receivedId > 0 && !isError && !isAddSuccess) {
                    deviceId = receivedId;
                    // Drops any set-name message already queued so only one navigation is pending.
                    eventHandler.removeMessages(EVENT_SET_NAME);
                    eventHandler.sendEmptyMessage(EVENT_SET_NAME);
                    isAddSuccess = true;
                }
            }
        }
    }

}
