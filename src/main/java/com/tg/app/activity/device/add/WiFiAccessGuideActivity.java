/*
 * Guides the user through joining a device's Wi-Fi access point and reports the outcome to the
 * calling activity through setResult. launch passes the AP SSID and uuid as extras and starts this
 * screen for result; onCreate reads them and builds a DeviceApConnect whose callback drives the
 * screen. initView shows a searching dialog and starts a first pass. When the target is scanned
 * the password form appears, and the join button hands over the typed password and starts again.
 * onConnected finishes with RESULT_OK, and onError shows the error layout.
 */
package com.tg.app.activity.device.add;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zaldefen.view.LoadingDialog;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.module.add.connect.DeviceApConnect;
import com.brirolin.module.core.wifi.scan.ApScanConfiguration;
import com.tg.app.R;
import com.tg.app.helper.ActivityHelper;
import com.tg.appcommon.android.TGLog;

public class WiFiAccessGuideActivity extends ApBaseActivity {

    public static final String TAG = "WiFiAccessGuideActivityTAG";

    /**
     * Request code that launch passes to startActivityForResult.
     */
    public static final int REQUEST_CODE = 9999;
    /**
     * Intent extra key for the AP SSID; the uuid travels under a literal key written in launch and
     * read in onCreate, so both spellings must stay in step.
     */
    public static final String EXTRA_AP_SSID = "PARAM_AP_SSID";

    public CheckBox showPasswordCheckBox;
    public EditText passwordEdit;
    /**
     * Starts empty but is overwritten in onCreate with the extra, which is null if the intent
     * lacks it.
     */
    public String deviceWifiName = "";
    public String apUuid;

    /**
     * Created in onCreate with deviceWifiName as its target and released in onDestroy; its
     * callback is the only route from scan and connect events to the UI.
     */
    public DeviceApConnect apConnect;
    /**
     * Both dialogs are made non-cancelable in initView, so only callbacks, a successful connect or
     * onDestroy dismiss them.
     */
    public LoadingDialog connectingDialog;
    public LoadingDialog searchingDialog;
    public View editLayout;
    /**
     * Made visible by showNetErrorLayout after a connection error.
     */
    public View netErrorLayout;

    /**
     * replaceAll treats the prefix as a regular expression and removes every match, not only a
     * leading one; if both uuid and SSID are empty the empty uuid is passed on unchanged.
     */
    public static void launch(Activity activity, String apSSID, String uuid) {
        Intent intent = new Intent(activity, WiFiAccessGuideActivity.class);

        // Without a uuid, derive it from the AP name by stripping the AP name prefix
        if (StringUtils.isEmpty(uuid) && !StringUtils.isEmpty(apSSID)) {
            uuid = apSSID.replaceAll(ApScanConfiguration.INSTANCE.apNamePrefixEndsWithUnderLine(), "");
        }

        intent.putExtra(EXTRA_AP_SSID, apSSID);
        intent.putExtra("ApSetWifiActivity_uuid", uuid);

        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_wifi_access_guide);
        hideActionBar();

        // The extras must be read before DeviceApConnect is created, since deviceWifiName is the
        // target it is built with.
        Intent intent = getIntent();
        apUuid = intent.getStringExtra("ApSetWifiActivity_uuid");
        deviceWifiName = intent.getStringExtra(EXTRA_AP_SSID);

        apConnect = DeviceApConnect.create(this, deviceWifiName, null, new DeviceApConnect.Callback() {
            @Override
            public void onScanned(boolean targetScanned) {
                TGLog.i(TAG, "[DeviceApConnect] onScanned: " + targetScanned);

                // Dismisses only when showing, so a repeated scan report after dismissal leaves
                // the dialog alone.
                if (searchingDialog.isShowing()) searchingDialog.dismiss();

                // When the target is not found the password form keeps its current visibility.
                if (targetScanned) {
                    editLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onConnected() {
                TGLog.i(TAG, "[DeviceApConnect] onConnected: ");

                // Routed through a static helper that calls launchNextStep on this activity.
                proceedToNextStep(WiFiAccessGuideActivity.this);
            }

            @Override
            public void onError(int error) {
                TGLog.i(TAG, "[DeviceApConnect] onError: " + error);

                // Both dialogs are closed because an error can end either the initial search or a
                // password join.
                if (searchingDialog.isShowing()) searchingDialog.dismiss();
                if (connectingDialog.isShowing()) connectingDialog.dismiss();

                handleConnectError(WiFiAccessGuideActivity.this);
            }
        });

        initView();

        TGLog.i(TAG, "onCreate: deviceWifiName = " + deviceWifiName);
    }

    @Override
    public void onResume() {
        super.onResume();

        TGLog.i(TAG, "onResume");

        // Runs on each return to the foreground, including the first one right after onCreate and
        // initView.
        apConnect.checkApConnected();
    }

    @Override
    public void initView() {
        showPasswordCheckBox = findViewById(R.id.checkBox);
        editLayout = findViewById(R.id.layout_edit);
        passwordEdit = findViewById(R.id.edt_password);
        showPasswordCheckBox.setOnClickListener(this::togglePasswordVisibility);
        // A checked box together with HideReturnsTransformationMethod means the password starts
        // out visible; togglePasswordVisibility keeps the two in step afterwards.
        showPasswordCheckBox.setChecked(true);
        passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        findViewById(R.id.back_toolbar).setOnClickListener(this::onBackClick);

        TextView title = findViewById(R.id.tv_device_ap_add_sub_title);
        // The format string takes the AP SSID as its argument.
        title.setText(String.format(getResources().getString(com.appbase.custom.R.string.please_allow_join_wifi), deviceWifiName));

        View btnJoin = findViewById(R.id.join);
        btnJoin.setOnClickListener(this::onConnectClick);

        connectingDialog = new LoadingDialog(this);
        connectingDialog.setCancelable(false);
        connectingDialog.setMsg(com.appbase.custom.R.string.scan_qrcode_connecting);

        searchingDialog = new LoadingDialog(this);
        searchingDialog.setCancelable(false);
        searchingDialog.setMsg(com.appbase.custom.R.string.searching);

        netErrorLayout = findViewById(R.id.join_net_error_layout);
        View btnRetry = findViewById(R.id.btn_1);
        // The first error button leaves this flow for the add-device home page.
        btnRetry.setOnClickListener(this::onAddDeviceHomeClick);

        TextView btnManualJoin = findViewById(R.id.btn_2);
        btnManualJoin.setOnClickListener(this::connectManually);
        btnManualJoin.setText(String.format(getResources().getString(com.appbase.custom.R.string.join_wifi_fail_tips_6), deviceWifiName));

        // The search dialog is shown before start(false) and stays until onScanned or onError
        // dismisses it.
        searchingDialog.show();

        apConnect.start(false);
    }

    private void connectManually(View view) {
        apConnect.connectByManual();
    }

    private void onAddDeviceHomeClick(View v) {
        gotoAddDeviceHome();
    }

    @Override
    public void onDestroy() {
        TGLog.i(TAG, "onDestroy");
        super.onDestroy();

        // Dialogs still showing are dismissed so their windows are not left attached to a
        // destroyed activity.
        apConnect.destroy();

        if (searchingDialog.isShowing()) searchingDialog.dismiss();
        if (connectingDialog.isShowing()) connectingDialog.dismiss();
    }

    public final void showNetErrorLayout() {
        netErrorLayout.setVisibility(View.VISIBLE);
    }

    public final void showConnectTimeoutTips() {
        TGLog.i(TAG, "connect timeout, show error tips");
        // Does nothing once the activity is finishing or destroyed, since its views would no
        // longer be shown.
        if (isFinishing() || isDestroyed()) return;

        // Posting to the view queues the change on the UI thread, whatever thread called this
        // method.
        netErrorLayout.post(this::showNetErrorLayout);
    }

    private void onBackClick(View view) {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    public final void gotoAddDeviceHome() {
        ActivityHelper.gotoAddDeviceHomePage(this);

        // Result code 1 equals Activity.RESULT_FIRST_USER, which sets this exit apart from cancel
        // and success.
        setResult(1);
        finish();
    }

    @Override
    public void wifiListChanged() {
        TGLog.i(TAG, "wifiListChanged: ");
    }

    @Override
    public void wifiConnected() {

    }

    @Override
    public void wifiUnavailable() {
        TGLog.i(TAG, "wifiUnavailable: ");
    }

    /**
     * 密码可见
     */
    private void togglePasswordVisibility(View v) {
        // A CheckBox toggles before its click listener runs, so checked here means the new state
        // is to show plain text.
        if (showPasswordCheckBox.isChecked()) {
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        // The cursor goes to the end of the text, after any trailing spaces.
        if (passwordEdit.getText().length() > 0) {
            passwordEdit.setSelection(passwordEdit.getText().length());
        }
    }

    private void onConnectClick(View v) {
        connectWiFi();
    }

    /**
     * 开始连接wifi
     */
    public void connectWiFi() {
        TGLog.i(TAG, "connectWiFi ...");

        // The dialog is shown only if it is not already up, so repeated taps do not stack it.
        if (!connectingDialog.isShowing()) connectingDialog.show();

        // Order matters: the password is handed over before start(true) begins the join.
        apConnect.setApPassword(passwordEdit.getText().toString());
        apConnect.start(true);
    }

    private static void handleConnectError(WiFiAccessGuideActivity activity) {
        activity.showConnectTimeoutTips();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes with RESULT_CANCELED, the same as the toolbar back button, and
        // returning true consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            TGLog.i(TAG, "KEYCODE_BACK");
            setResult(Activity.RESULT_CANCELED);
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Left empty; back is handled in onKeyDown, so this default path does nothing.
     */
    @Override
    public void onBackPressed() {
    }

    private static void proceedToNextStep(WiFiAccessGuideActivity activity) {
        activity.launchNextStep();
    }

    private void launchNextStep() {
        TGLog.i(TAG, "launchNextStep");
        // Closes the connecting dialog first, then waits 100 ms on the main looper before setting
        // RESULT_OK and finishing.
        connectingDialog.dismiss();

        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }, 100);
    }

}
