/*
 * Runs the step where the user types the device hotspot password and the phone joins the device's
 * Wi-Fi access point. The SSID and capability string come in through launch's intent extras. The
 * Next button stays disabled until the trimmed password has at least MIN_PASSWORD_LENGTH
 * characters. connectWiFi shows a dialog, arms a connection timeout and hands the network to
 * WiFiScanManager. wifiConnected checks the current connection on each resume and on the base
 * class callback, rechecks once after a delay if needed, and on success launchNextActivity opens
 * ApSetWifiActivity a single time.
 */
package com.tg.app.activity.device.add;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.appbase.custom.R;
import com.zaldefen.view.LoadingDialog;
import com.brirolin.module.core.wifi.scan.WiFiScanManager;
import com.tg.app.helper.ActivityHelper;
import com.tg.appcommon.android.FontUtil;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.appcommon.android.TGWifiUtil;

/**
 * Asks for the device hotspot password and connects to the device AP.
 */
public class EnterPasswordActivity extends ApBaseActivity {
    public static final String TAG = "EnterPasswordActivityTAG";
    /**
     * Wait before the one delayed recheck in wifiConnected, 3 × 1000 = 3000 ms.
     */
    public static final int RECHECK_DELAY_MS = 3 * 1000;
    /**
     * Compared against the trimmed length, so "  1234567 " (7 characters after trimming) keeps
     * Next disabled.
     */
    public static final int MIN_PASSWORD_LENGTH = 8;
    /**
     * If the AP is not joined within 10 × 1000 = 10000 ms of a Next tap, the error tips are shown.
     */
    public static final int CONNECT_TIMEOUT_MS = 10 * 1000;
    public static final String PARAM_AP_SSID = "PARAM_AP_SSID";
    public static final String PARAM_WIFI_CAPABILITIES = "PARAM_WIFI_CAPABILITIES";

    /**
     * Target SSID from PARAM_AP_SSID; compared with the connected SSID and passed on as
     * "ApSetWifiActivity_uuid".
     */
    public String apSsid;

    public Button nextButton;
    public CheckBox showPasswordCheckBox;
    public EditText passwordEdit;

    public LoadingDialog loadingDialog;

    public View errorTipsLayout;
    public TextView errorTextView;
    public Button wifiSettingsButton;

    /**
     * Both handlers post to the main looper, so their runnables run on the UI thread where they
     * touch the dialog and views.
     */
    public Handler timeoutHandler = new Handler(Looper.getMainLooper());
    public Handler recheckHandler = new Handler(Looper.getMainLooper());

    /**
     * Set once the next activity has been started; it stops a second launch when the immediate
     * check and the delayed recheck both succeed.
     */
    public boolean launchedNext = false;

    public String wifiCapabilities;

    /**
     * Filled only by connectWiFi, so it stays null if the phone joined the hotspot some other way
     * before launchNextActivity runs.
     */
    public String password;

    /**
     * Both values are required later: connectWiFi does nothing if either extra is empty.
     */
    public static void launch(Context context, String apSsid, String wifiCapabilities) {
        Intent intent = new Intent(context, EnterPasswordActivity.class);
        intent.putExtra(PARAM_AP_SSID, apSsid);
        intent.putExtra(PARAM_WIFI_CAPABILITIES, wifiCapabilities);
        context.startActivity(intent);
    }

    /**
     * Static delegates like this let the anonymous runnables below reach instance members through
     * an explicit activity reference.
     */
    public static void launchNextActivityOf(EnterPasswordActivity activity) {
        activity.launchNextActivity();
    }

    public static LoadingDialog getLoadingDialog(EnterPasswordActivity activity) {
        return activity.loadingDialog;
    }

    public static String getApSsid(EnterPasswordActivity activity) {
        return activity.apSsid;
    }

    public static void setNextButtonEnabledOf(EnterPasswordActivity activity, boolean enabled) {
        activity.setNextButtonEnabled(enabled);
    }

    public static View getErrorTipsLayout(EnterPasswordActivity activity) {
        return activity.errorTipsLayout;
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.tg.app.R.layout.activity_enter_ap_password);
        hideActionBar();
        initData();
        initView();
    }

    private void initData() {
        apSsid = getIntent().getStringExtra(PARAM_AP_SSID);
        wifiCapabilities = getIntent().getStringExtra(PARAM_WIFI_CAPABILITIES);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void initView() {
        errorTipsLayout = findViewById(com.tg.app.R.id.layout_error_tips);
        // Hidden until the connect timeout fires; it then offers the manual route through system
        // Wi-Fi settings.
        errorTipsLayout.setVisibility(View.GONE);
        errorTextView = findViewById(com.tg.app.R.id.error_tv);
        wifiSettingsButton = findViewById(com.tg.app.R.id.btn_go_to_wifi_setting);

        // The format string receives apSsid, so the tip names the hotspot the user should join by
        // hand.
        errorTextView.setText(String.format(getString(R.string.connect_ap_wifi_by_yourself), apSsid));
        wifiSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });

        RelativeLayout toolbar = (RelativeLayout) findViewById(com.tg.app.R.id.toolbar);
        TextView titleView = (TextView) toolbar.findViewById(com.tg.app.R.id.device_name);
        titleView.setText(R.string.ap_hotspot_password);
        modifyToolBar();

        loadingDialog = new LoadingDialog(this);
        // Not cancelable, so the user can't close the dialog while connecting; only the timeout,
        // launchNextActivity or onDestroy dismiss it.
        loadingDialog.setCancelable(false);
        loadingDialog.setMsg(R.string.scan_qrcode_connecting);

        setClickBack(null);

        passwordEdit = findViewById(com.tg.app.R.id.edt_password);
        FontUtil.SetEditTextHintFontSize(passwordEdit,14);
        passwordEdit.setTypeface(FontUtil.getMedium());
        showPasswordCheckBox = findViewById(com.tg.app.R.id.checkBox);
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The length check counts trimmed text, the same text that connectWiFi sends.
                setNextButtonEnabled(s != null && s.toString().trim().length() >= MIN_PASSWORD_LENGTH);
            }
        });

        // Called only on clicks; a programmatic setChecked does not run it.
        showPasswordCheckBox.setOnClickListener(v -> onShowPasswordToggled(v));

        nextButton = findViewById(com.tg.app.R.id.btn_old_next);
        nextButton.setOnClickListener(v -> onNextClicked(v));
        // The text watcher fires only on edits, so the button has to be disabled explicitly for
        // the empty field at start.
        setNextButtonEnabled(false);

        // Since setChecked does not invoke the click listener, the matching visible-text
        // transformation has to be applied by hand on the next line.
        showPasswordCheckBox.setChecked(true);
        passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance()); //将密码设置为可见
    }

    /**
     * Checked shows the password as plain text; unchecked masks it.
     */
    private void onShowPasswordToggled(View v) {
        if (showPasswordCheckBox.isChecked()) {
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // After the transformation changes, the cursor is moved to the end of the text.
        // This is skipped when the field is empty.
        if(passwordEdit.getText().length() > 0){
            passwordEdit.setSelection(passwordEdit.getText().length());
        }
    }

    private void onNextClicked(View v) {
        connectWiFi();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void connectWiFi() {
        password = passwordEdit.getText().toString().trim();
        // Any empty value among password, SSID and capabilities makes the tap do nothing, with no
        // message.
        if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(apSsid) && !TextUtils.isEmpty(wifiCapabilities)) {
            loadingDialog.show();

            // show error tips if can not connect ap after 10 sec.
            timeoutHandler.removeCallbacksAndMessages(null);
            // Clearing pending callbacks first means repeated taps restart the 10 s window rather
            // than stacking timeouts.
            timeoutHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The dialog is dismissed and the tips shown, but the connect request is not
                    // cancelled, so a later successful join can still reach wifiConnected.
                    TGLog.i(TAG, "connect timeout, show error tips");
                    getLoadingDialog(EnterPasswordActivity.this).dismiss();
                    getErrorTipsLayout(EnterPasswordActivity.this).setVisibility(View.VISIBLE);
                    TGToast.showToast(R.string.deivce_add_network_error);
                }
            }, CONNECT_TIMEOUT_MS);
            // The SSID is removed first and then added again on the next line with the typed
            // password and a cipher derived from the capability string.
            TGWifiUtil.removeWifi(apSsid, this);
            WiFiScanManager.scanner().addCameraWifiImpl(apSsid, password, this, true, TGWifiUtil.getWifiCipher(wifiCapabilities));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending timeout and recheck runnables are dropped so they can't touch views of a
        // destroyed activity; this also runs after launchNextActivity's finish.
        timeoutHandler.removeCallbacksAndMessages(null);
        recheckHandler.removeCallbacksAndMessages(null);
        if (loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        TGLog.i(TAG, "wifiConnected: call from page onResume()");
        wifiConnected();
    }

    /**
     * Succeeds only when the current SSID equals apSsid and the supplicant state is COMPLETED. A
     * matching SSID that is still mid-handshake schedules one recheck, and any other SSID is only
     * logged.
     */
    @Override
    public void wifiConnected() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return;
        }
        // Android reports UTF-8 SSIDs wrapped in double quotes, so they are stripped before
        // comparing with apSsid.
        String connectedSsid = wifiInfo.getSSID().replace("\"", "");
        if (connectedSsid == null) {
            return;
        }
        TGLog.i(TAG, "wifiConnected: connected = " + connectedSsid);
        TGLog.i(TAG, "wifiConnected: device target = " + apSsid);
        if (connectedSsid.equals(apSsid)) {
            TGLog.i(TAG, "wifiConnected: WIFI connection state: " + wifiInfo.getSupplicantState());
            // COMPLETED means association and authentication with the AP have finished; states
            // such as ASSOCIATING or FOUR_WAY_HANDSHAKE take the recheck path.
            if (wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
                TGLog.i(TAG, "wifiConnected: all complete, go to next step (ApSetWifiActivity).");
                launchNextActivity();
            } else {
                TGLog.i(TAG, "wifiConnected: WIFI connection state error: " + wifiInfo.getSupplicantState());

                // Only one recheck is ever pending. A newer call replaces an older one.
                recheckHandler.removeCallbacksAndMessages(null);
                recheckHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        if (wifiManager == null) {
                            return;
                        }
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        if (wifiInfo == null) {
                            return;
                        }
                        String connectedSsid = wifiInfo.getSSID().replace("\"", "");
                        TGLog.i(TAG, "wifiConnected: recheck: wifi = " + connectedSsid);
                        // The recheck reads the connection again instead of reusing the earlier
                        // WifiInfo, because the state may have moved on during the 3 s wait.
                        if (connectedSsid != null && connectedSsid.equals(getApSsid(EnterPasswordActivity.this))) {
                            TGLog.i(TAG, "wifiConnected: recheck: wifi.state = " + wifiInfo.getSupplicantState());
                            if (wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
                                TGLog.i(TAG, "wifiConnected: recheck: complete after delay, so go to next step.");
                                launchNextActivityOf(EnterPasswordActivity.this);
                            } else {
                                // No further recheck is scheduled here; the next attempt waits for
                                // another wifiConnected call, such as the next onResume.
                                TGLog.i(TAG, "wifiConnected: recheck: still not complete, ignore this time.");
                            }
                        }
                    }
                }, RECHECK_DELAY_MS);

            }
        } else {
            TGLog.i(TAG, "wifiConnected: not target wifi.");
        }
    }

    @Override
    public void wifiListChanged() {
        TGLog.i(TAG, "wifiListChanged");
    }

    @Override
    public void wifiUnavailable() {
        TGLog.i(TAG, "wifiUnavailable");
    }

    /**
     * Idempotent through launchedNext. Opens ApSetWifiActivity with the SSID, password and
     * capabilities, then dismisses the dialog and finishes this screen.
     */
    public final void launchNextActivity() {
        if (launchedNext) {
            TGLog.i(TAG, "wifiConnected: launch next activity BEFORE, so ignore.");
            return;
        }

        TGLog.i(TAG, "wifiConnected: launch next activity.");
        launchedNext = true;

        Intent intent = new Intent(getBaseContext(), ApSetWifiActivity.class);
        intent.putExtra("ApSetWifiActivity_uuid", apSsid);
        // May be null when connectWiFi never ran, for example after joining through the settings
        // button.
        intent.putExtra("ApSetWifiActivity_hotspot_pwd", password);
        intent.putExtra("ApSetWifiActivity_hotspot_capabilities", wifiCapabilities);
        startActivity(intent);
        loadingDialog.dismiss();
        finish();
    }

    /**
     * Called on every text change and once at setup; it styles the button through ActivityHelper
     * for the given state.
     */
    public final void setNextButtonEnabled(boolean enabled) {
        ActivityHelper.setLoginStyleButtonEnable(nextButton, enabled);
    }
}
