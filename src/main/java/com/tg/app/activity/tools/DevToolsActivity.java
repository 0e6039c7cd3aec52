/*
 * Builds a developer settings screen whose rows upload logs, open network detection, open the
 * ad-id screen and edit the H5 host, and whose switches and spinners set debug flags. Most
 * switches read a PreferenceUtil boolean at setup and write it back asynchronously when changed.
 * The video-data switch lives only in the static enableWriteVideoDataToLocalFile field, and the
 * HTTP switch goes through HttpLoggingInterceptor. The environment spinner saves the chosen Env,
 * resets TGHttp and reapplies the SDK configuration. A MoreClickView toggles the scroll view that
 * holds the options and remembers that state, and the restart row schedules a relaunch before
 * exiting the process.
 */
package com.tg.app.activity.tools;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.base.BaseActivity;
import com.zaldefen.view.MoreClickView;
import com.brirolin.base.toolkit.AppUtil;
import com.brirolin.base.toolkit.GlobalApplicationContext;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.core.backend.service.api.CoreApiUrl;
import com.brirolin.core.backend.service.ep.Env;
import com.brirolin.core.backend.service.ep.Environment;
import com.brirolin.core.backend.service.interceptor.HttpLoggingInterceptor;
import com.brirolin.module.log.collection.AppLogManager;
import com.tg.app.R;
import com.tg.app.TGSdkHelper;
import com.tg.app.activity.device.add.SelectDeviceActivity;
import com.tg.app.fragment.BlurDialogFragment;
import com.tg.app.helper.CameraViewHelper;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.network.socket.http.TGHttp;

import java.util.ArrayList;

/**
 * 开发工具
 */
public class DevToolsActivity extends BaseActivity {

    public static final String LOG_TAG = "DevToolsActivity_";

    public boolean saveVideoDataEnabled = true;

    /**
     * The field is static, so it is shared by every instance and lasts only while the process
     * lives. onSaveVideoDataChanged sets it, and the switch is initialised from it each time the
     * screen opens.
     */
    public static boolean enableWriteVideoDataToLocalFile = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dev_tools);
        hideActionBar();
        initView();
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    public void initView() {
        findViewById(R.id.layout_logging_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLogManager.getInstance().upload(DevToolsActivity.this);
            }
        });

        findViewById(R.id.modify_web_host).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBlurDialog();
            }
        });

        findViewById(R.id.back_toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.layout_network_detection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list holds CoreApiUrl.TG_HUB first, then whatever string is stored under
                // pre_sever_url.
                ArrayList<String> urls = new ArrayList<>();
                urls.add(CoreApiUrl.TG_HUB);
                urls.add(PreferenceUtil.getString(TGApplicationBase.getApplication(), "pre_sever_url"));

                Intent intent = new Intent(getBaseContext(), NetworkDetectionActivity.class);
                // ArrayList is Serializable, so putExtra stores the whole list under
                // NetworkDetection_urls, and the receiving screen must read it back with the same
                // key.
                intent.putExtra("NetworkDetection_urls", urls);
                startActivity(intent);
            }
        });

        findViewById(R.id.layout_ad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), AdvertInfoActivity.class);
                startActivity(intent);
            }
        });

        Switch httpInterceptSwitch = findViewById(R.id.http_intercept_switch);
        // The switch starts from HttpLoggingInterceptor.enableCache, but changes go through
        // updateSwitch in onHttpInterceptChanged rather than writing that field directly.
        httpInterceptSwitch.setChecked(HttpLoggingInterceptor.enableCache);
        httpInterceptSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onHttpInterceptChanged(buttonView, isChecked);
        });

        Switch switchLog = findViewById(R.id.switch_log);
        // When logging was saved as enabled, level 1 is applied again on every visit to this
        // screen, not only when the switch is toggled.
        boolean logStatus = PreferenceUtil.getBoolean(TGApplicationBase.getApplication(), "com.tg.app.SP_PRE_LOG_ENABLE");
        switchLog.setChecked(logStatus);
        if (logStatus) {
            TGLog.setLogLevel(this, 1);
        }
        switchLog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The choice is saved asynchronously so the check on the next visit sees it, then
                // the log level is set to 1.
                PreferenceUtil.setBooleanAsync(TGApplicationBase.getApplication(), "com.tg.app.SP_PRE_LOG_ENABLE", isChecked);
                TGLog.setLogLevel(DevToolsActivity.this, 1);
            }
        });

        Switch saveVideoDataSwitch = findViewById(R.id.save_video_data_switch);
        saveVideoDataSwitch.setChecked(enableWriteVideoDataToLocalFile);
        saveVideoDataSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onSaveVideoDataChanged(buttonView, isChecked);
        });

        // The ad, popup and AP switches below all follow one pattern. Each reads its boolean key
        // at setup, then writes it back on change through a static setter that calls
        // PreferenceUtil.setBooleanAsync.
        Switch openColdAdSwitch = findViewById(R.id.openColdAd);
        boolean coldEnable = PreferenceUtil.getBoolean(TGApplicationBase.getApplication(), "com.tg.app.SP_PRE_AD_ENABLE_cold_open");
        openColdAdSwitch.setChecked(coldEnable);
        openColdAdSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setColdOpenAdEnabled(buttonView, isChecked);
        });

        Switch openHotAdSwitch = findViewById(R.id.openHotAd);
        boolean hotEnable = PreferenceUtil.getBoolean(TGApplicationBase.getApplication(), "com.tg.app.SP_PRE_AD_ENABLE_hot_open");
        openHotAdSwitch.setChecked(hotEnable);
        openHotAdSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setHotOpenAdEnabled(buttonView, isChecked);
        });

        Switch openChapinAdSwitch = findViewById(R.id.openChapinAd);
        boolean chapinEnable = PreferenceUtil.getBoolean(TGApplicationBase.getApplication(), "com.tg.app.SP_PRE_AD_ENABLE_chapin");
        openChapinAdSwitch.setChecked(chapinEnable);
        openChapinAdSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setChapinAdEnabled(buttonView, isChecked);
        });

        Switch openNativeAdSwitch = findViewById(R.id.openNativeAd);
        boolean nativeEnable = PreferenceUtil.getBoolean(TGApplicationBase.getApplication(), "com.tg.app.SP_PRE_AD_ENABLE_native");
        openNativeAdSwitch.setChecked(nativeEnable);
        openNativeAdSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setNativeAdEnabled(buttonView, isChecked);
        });

        Switch popupSwitch = findViewById(R.id.popUpSwitch);
        boolean popupEnable = PreferenceUtil.getBoolean(TGApplicationBase.getApplication(), "com.tg.app.SP_POPUP_ENABLE");
        popupSwitch.setChecked(popupEnable);
        popupSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setPopupEnabled(buttonView, isChecked);
        });

        Switch tvGySwitch = findViewById(R.id.tv_ap_gy_switch);
        boolean gyEnable = PreferenceUtil.getBoolean(TGApplicationBase.getApplication(), "com.tg.app.SPGY_ENABLE");
        tvGySwitch.setChecked(gyEnable);
        tvGySwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setApGyEnabled(buttonView, isChecked);
        });

        Switch tvAddAfterScanEnableSwitch = findViewById(R.id.tv_ap_add_after_qrcode_switch);
        boolean enable = PreferenceUtil.getBoolean(TGApplicationBase.getApplication(), "ADD_WIFI_DEVICE_BY_AP_AFTER_SCAN_QR_CODE");
        tvAddAfterScanEnableSwitch.setChecked(enable);
        tvAddAfterScanEnableSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setApAddAfterQrEnabled(buttonView, isChecked);
        });

        Environment environment = Environment.INSTANCE;
        String name = Environment.current().name();
        Spinner spinner = findViewById(R.id.server_select);
        spinner.setGravity(Gravity.RIGHT);
        // Maps the current Env to a spinner index: PRODUCT becomes 0, PRE_PRODUCT becomes 1 and
        // any other environment becomes 2.
        if (Env.PRODUCT.name().equals(name)) {
            spinner.setSelection(0);
        } else if (Env.PRE_PRODUCT.name().equals(name)) {
            spinner.setSelection(1);
        } else {
            spinner.setSelection(2);
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> _parent, View _view, int _position, long _id) {
                // The selected item's text must equal an Env constant name, because Env.valueOf
                // throws IllegalArgumentException for any other string.
                Env choose = Env.valueOf(spinner.getSelectedItem().toString());
                // The name is stored before TGHttp.reset and appConfigurations run, and the log
                // line then reads the stored value back under the same key.
                PreferenceUtil.setStringCommit(GlobalApplicationContext.application(), "com.tg.app.SP_PRE_CHOSE_API_ENV", choose.name());
                TGHttp.reset();
                TGLog.i(LOG_TAG, "[env-setting] save = " + PreferenceUtil.getString(GlobalApplicationContext.application(), "com.tg.app.SP_PRE_CHOSE_API_ENV", ""));
                TGSdkHelper.appConfigurations(choose);
            }

            @Override
            public void onNothingSelected(AdapterView<?> _parent) {

            }
        });

        MoreClickView more = findViewById(R.id.debug_enable);
        View scrollView = findViewById(R.id.scroll_view);
        // The options are made visible only when pre_debug_enable was saved as true; otherwise the
        // layout's own initial visibility applies.
        if (PreferenceUtil.getBoolean(TGApplicationBase.getApplication(), "pre_debug_enable")) {
            scrollView.setVisibility(View.VISIBLE);
        }
        more.setOnMoreClickListener(new MoreClickView.setOnMoreClickListener() {
            @Override
            public void onClick(int _status, boolean _finish) {
                // Only a call with _finish set does anything. GONE becomes VISIBLE, and any other
                // visibility becomes GONE. The new state is saved, so the next visit opens the
                // same way.
                if (_finish) {
                    int visibility = scrollView.getVisibility();
                    boolean vi;
                    if (visibility == View.GONE) {
                        scrollView.setVisibility(View.VISIBLE);
                        vi = true;
                    } else {
                        scrollView.setVisibility(View.GONE);
                        vi = false;
                    }
                    PreferenceUtil.setBoolean(TGApplicationBase.getApplication(), "pre_debug_enable", vi);
                }
            }
        });

        findViewById(R.id.restart_app_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRestartClicked();
            }
        });

        TextView gitCommitVersionValue = findViewById(R.id.git_commit_version__value_tv);
        // versionIBG is appended to the version line even when empty; only a non-empty value
        // changes the text color.
        String versionIBG = AppUtil.commitVersionCode(this);
        if (!TextUtils.isEmpty(versionIBG)) {
            gitCommitVersionValue.setTextColor(
                    getResources().getColor(com.appbase.custom.R.color.global_customize_fixed_color_dark_gray));
        }
        // For example, version name 3.1, version code 42 and commit abc give a first line of
        // "VERSION:    3.1 (42 | abc)", followed by the fixed flag line, the core line and
        // MANUFACTURER-MODEL.
        String appVersion = "VERSION:    " + AppUtil.getVersionName(this)
                + " ("
                + AppUtil.getVersionCode(this)
                + " | "
                + versionIBG
                + ")"
                + "\n"


                + "GOOGLE | DEBUG:    false | false"
                + "\n"

                + "CORE:    2025.1212.1138.21861"
                + "\n"

                + "MODEL:    " + Build.MANUFACTURER + "-" + Build.MODEL
                + "\n";
        gitCommitVersionValue.setText(appVersion);

        Spinner tvTalk2wayChoseSpinner = findViewById(R.id.sp_tv_talk_back2way);
        // Index 1 means two-way talkback is on and index 0 means it is off. onItemSelected saves
        // position == 1, which uses the same mapping.
        boolean isTvTalkBack2Way = CameraViewHelper.isTalkback2W(this);
        if (isTvTalkBack2Way) {
            tvTalk2wayChoseSpinner.setSelection(1);
        } else {
            tvTalk2wayChoseSpinner.setSelection(0);
        }
        tvTalk2wayChoseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                boolean enable = position == 1;
                CameraViewHelper.talkback2WSave(DevToolsActivity.this.getBaseContext(), enable);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Schedules the app's launch intent 500 ms ahead with AlarmManager, then ends the process with
     * System.exit so that the alarm starts a fresh process.
     */
    public final void onRestartClicked() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getApplication().getPackageName());
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC counts in wall-clock time and does not wake a sleeping device, so the relaunch waits
        // until the device is awake.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500, pendingIntent);
        System.exit(0);
    }

    public static void setApGyEnabled(CompoundButton buttonView, boolean isChecked) {
        PreferenceUtil.setBooleanAsync(TGApplicationBase.getApplication(), "com.tg.app.SPGY_ENABLE", isChecked);
    }

    private static void setColdOpenAdEnabled(CompoundButton buttonView, boolean isChecked) {
        PreferenceUtil.setBooleanAsync(TGApplicationBase.getApplication(), "com.tg.app.SP_PRE_AD_ENABLE_cold_open", isChecked);
    }

    private static void setHotOpenAdEnabled(CompoundButton buttonView, boolean isChecked) {
        PreferenceUtil.setBooleanAsync(TGApplicationBase.getApplication(), "com.tg.app.SP_PRE_AD_ENABLE_hot_open", isChecked);
    }

    private static void setChapinAdEnabled(CompoundButton buttonView, boolean isChecked) {
        PreferenceUtil.setBooleanAsync(TGApplicationBase.getApplication(), "com.tg.app.SP_PRE_AD_ENABLE_chapin", isChecked);
    }

    private static void setNativeAdEnabled(CompoundButton buttonView, boolean isChecked) {
        PreferenceUtil.setBooleanAsync(TGApplicationBase.getApplication(), "com.tg.app.SP_PRE_AD_ENABLE_native", isChecked);
    }

    public static void setPopupEnabled(CompoundButton buttonView, boolean isChecked) {
        PreferenceUtil.setBooleanAsync(TGApplicationBase.getApplication(), "com.tg.app.SP_POPUP_ENABLE", isChecked);
    }

    /**
     * Unlike the other preference setters, this one confirms the new state with a toast in both
     * directions.
     */
    private static void setApAddAfterQrEnabled(CompoundButton buttonView, boolean isChecked) {
        PreferenceUtil.setBooleanAsync(TGApplicationBase.getApplication(), "ADD_WIFI_DEVICE_BY_AP_AFTER_SCAN_QR_CODE", isChecked);
        if (isChecked) {
            TGToast.showToast("已开启");
        } else {
            TGToast.showToast("已关闭");
        }
    }

    /**
     * Only the static field changes, so the setting ends with the process. Turning it off shows no
     * toast.
     */
    private static void onSaveVideoDataChanged(CompoundButton buttonView, boolean isChecked) {
        enableWriteVideoDataToLocalFile = isChecked;
        if (isChecked) {
            TGToast.showToast("已开启，将在APP重启后失效，有需要请重启后再次设置。");
        }
    }

    /**
     * The state is passed with a Context to HttpLoggingInterceptor.updateSwitch rather than saved
     * here. Enabling it shows a long toast reminding the user to allow notifications.
     */
    private void onHttpInterceptChanged(CompoundButton buttonView, boolean isChecked) {
        HttpLoggingInterceptor.updateSwitch(this, isChecked);
        if (isChecked) {
            TGToast.showLongToast(this, "注意打开 消息通知 权限！");
        }
    }

    /**
     * 显示修改 H5 域名的对话框
     */
    private void showBlurDialog() {
        // setupHostDialog receives the dialog's view through the listener and fills it in. The
        // fragment is shown under the simple name of SelectDeviceActivity as its tag.
        BlurDialogFragment dialogFragment = BlurDialogFragment.newInstance();
        dialogFragment.setBlurDialogListener(this::setupHostDialog);
        dialogFragment.show(getFragmentManager(), SelectDeviceActivity.class.getSimpleName());
    }

    public final void saveCustomH5Host(EditText uuidEdt, View v) {
        // The http(s) prefix and trailing slash from the hint are not enforced. The trimmed text,
        // even when empty, is saved and assigned to CoreApiUrl.TG_STATIC at once, and then the
        // activity finishes.
        String server = uuidEdt.getText().toString().trim();
        PreferenceUtil.setString(TGApplicationBase.getApplication(), "DEV_TOOLS_CUSTOM_H5_HOST", server);
        TGToast.showToast("已保存：\n" + server + "\n立即生效");
        CoreApiUrl.TG_STATIC = server;
        finish();
    }

    public final void setupHostDialog(View view) {
        View nextBut = view.findViewById(R.id.btn_scan_qrcode_next);
        EditText uuidEdt = view.findViewById(R.id.edt_scan_qrcode_uuid);
        uuidEdt.setTextIsSelectable(true);
        uuidEdt.setTextSize(12);
        final String hint = "输入域名，以http(s)开头，以 / 结尾";
        uuidEdt.setHint(hint);

        TextView uuidErrTv = view.findViewById(R.id.tv_scan_qrcode_uuid_error);
        // The error label shows the host in use now, while the edit box below may be preloaded
        // with a different saved value.
        uuidErrTv.setText("当前域名：" + CoreApiUrl.TG_STATIC);
        uuidErrTv.setVisibility(View.VISIBLE);

        // Input is capped at 200 characters. A previously saved host is preloaded so it can be
        // edited instead of retyped.
        uuidEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        String preSave = PreferenceUtil.getString(TGApplicationBase.getApplication(), "DEV_TOOLS_CUSTOM_H5_HOST");
        if (!TextUtils.isEmpty(preSave)) {
            uuidEdt.setText(preSave);
        }
        // The lambda captures uuidEdt, so the save reads the text as it is at click time.
        nextBut.setOnClickListener(v -> saveCustomH5Host(uuidEdt, v));
    }
}
