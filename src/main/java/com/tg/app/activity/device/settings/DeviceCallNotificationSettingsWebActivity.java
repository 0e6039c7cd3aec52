/*
 * Shows a device's call notification settings page in a web view, together with a native checkbox
 * and a button that opens system notification screens. The intent supplies the title, the URL and
 * a notification type. That type is both the preference key the checkbox reads and writes and the
 * choice of which system screen the button opens. Without a URL, setup stops once the title is
 * shown and no listeners are bound.
 */
package com.tg.app.activity.device.settings;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.brirolin.base.toolkit.PhoneUtils;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.tg.app.R;
import com.tg.app.activity.base.WebBaseActivity;
import com.tg.app.view.MsgCenterToast;
import com.tg.push.PushManager;

/**
 * 设备详情通知设置 h5页面
 */
public class DeviceCallNotificationSettingsWebActivity extends WebBaseActivity {

    /**
     * May be null; then the checkbox is neither loaded nor stored, and the settings button does
     * nothing.
     */
    public String notificationType;

    /**
     * webViewHelper needs mWebview and mWebUrl, which onCreate assigns before calling this.
     */
    @Override
    public void initWeb() {
        webViewHelper.setWebView(mWebview);
        webViewHelper.setContext(this);
        webViewHelper.setWebUrl(mWebUrl);
        webViewHelper.initWeb(true, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_device_call_notification_settings_web);
        // Clears the translucent flag and draws the content under a transparent status bar with
        // dark icons; adjustToolbarMargin then moves the toolbar below that bar.
        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        int uiFlags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(uiFlags);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        hideActionBar();
        findViewById(R.id.back_toolbar).setOnClickListener(this::onToolbarBackClick);
        tvTitle = (TextView) findViewById(R.id.device_name);
        mWebview = (WebView) findViewById(R.id.cloud_service_webview);
        webViewHelper.setTvTitle(tvTitle);
        String title = getIntent().getStringExtra("key_title");
        tvTitle.setText(title);
        mWebUrl = getIntent().getStringExtra("key_weburl");
        notificationType = getIntent().getStringExtra("notificaion_type");
        // An empty URL skips web setup, the toolbar changes, the margin fix and both settings
        // listeners.
        if (TextUtils.isEmpty(mWebUrl)) {
            return;
        }
        initWeb();
        modifyToolBar();
        adjustToolbarMargin();
        initSettingsListeners();
    }

    /**
     * The layout-fullscreen flag lets content start at the top edge, so the toolbar's top margin
     * is set to the status bar height. The cast requires the toolbar's parent to be a
     * RelativeLayout.
     */
    private void adjustToolbarMargin() {
        int statusBarHeight = BarUtils.getStatusBarHeight();
        View view = findViewById(R.id.toolbar);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.topMargin = statusBarHeight;
        view.setLayoutParams(layoutParams);
    }

    /**
     * The listener is attached before setChecked, so loading the stored value also writes it back
     * under the same key.
     */
    private void initSettingsListeners() {
        CheckBox cbListener = findViewById(R.id.cb_listener);
        cbListener.setOnCheckedChangeListener(this::onListenerCheckedChanged);
        if (!TextUtils.isEmpty(notificationType)) {
            boolean checked = PreferenceUtil.getBoolean(this, notificationType);
            cbListener.setChecked(checked);
        }
        findViewById(R.id.btn_go_to_setting).setOnClickListener(this::onGoToSettingClick);
    }

    public final void onListenerCheckedChanged(CompoundButton ignoredButton, boolean checked) {
        if (TextUtils.isEmpty(notificationType)) return;
        PreferenceUtil.setBoolean(getBaseContext(), notificationType, checked);
    }

    private void onToolbarBackClick(View ignoredView) {
        removeView();
        finish();
    }

    /**
     * For the banner type on Android 8.0 and later, opens the channel settings for the call
     * channel; on earlier versions nothing happens. A missing channel id or a failed start shows a
     * tip toast. When isOppo() is true, the app notification screen is opened instead, with the
     * app uid placed under the channel-id key.
     */
    private void onGoToSettingClick(View ignoredView) {
        if (TextUtils.equals(notificationType, "SETTINGS_notification_banner")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    String extraCHANNELID = "android.settings.CHANNEL_NOTIFICATION_SETTINGS";
                    String extraCHANNELIDKey = "android.provider.extra.CHANNEL_ID";
                    String extraCHANNELIDValue = PushManager.getChannelIdCall(getBaseContext());
                    if (TextUtils.isEmpty(extraCHANNELIDValue)) {
                        MsgCenterToast.show(this, com.appbase.custom.R.string.door_lock_permission_request_setting_banner_notification_tips);
                        return;
                    }
                    if (PhoneUtils.isOppo()) {
                        extraCHANNELID = "android.settings.APP_NOTIFICATION_SETTINGS";
                        extraCHANNELIDValue = String.valueOf(getApplicationInfo().uid);
                    }
                    Intent localIntent = new Intent(extraCHANNELID);
                    localIntent.putExtra(extraCHANNELIDKey, extraCHANNELIDValue);
                    localIntent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                    startActivity(localIntent);
                } catch (Exception ignored) {
                    MsgCenterToast.show(this, com.appbase.custom.R.string.door_lock_permission_request_setting_banner_notification_tips);
                }
            }
        } else if (TextUtils.equals(notificationType, "SETTINGS_notification_lock_screen")) {
            openLockScreenSettings();
        }
    }

    /**
     * Vendor checks pick a vendor-specific notification or lock-screen screen, and otherwise the
     * general Settings screen opens. A failure to start is swallowed, so the button then does
     * nothing.
     */
    public final void openLockScreenSettings() {
        try {
            if (PhoneUtils.isHW()) {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClassName("com.huawei.systemmanager", "com.huawei.notificationmanager.ui.NotificationManagmentActivity");
                startActivity(intent);
            } else if (PhoneUtils.isMi()) {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("android.intent.action.VIEW");
                intent.setClassName("com.android.settings", "com.android.settings.SubSettings");
                intent.putExtra(":settings:show_fragment", "com.android.settings.AodAndLockScreenSettings");
                startActivity(intent);
            } else {
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Calls removeView before super.onDestroy, the same order the toolbar back path uses before
     * finish.
     */
    @Override
    public void onDestroy() {
        removeView();
        super.onDestroy();
    }
}
