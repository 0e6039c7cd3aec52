/*
 * Shows a cloud web page in a WebView through the base class's webViewHelper. onCreate reads the
 * intent, resolves the address and passes on any device data. It then sets up the toolbar and
 * calls initWeb, which gives the helper its view, context and address before loading starts.
 */
package com.tg.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.WebView;

import com.brirolin.core.backend.service.api.CoreApiUrl;
import com.tg.app.R;
import com.tg.app.activity.base.WebBaseActivity;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;

/**
 * The cloud's service pages (cloud storage, value-added services, help): key_weburl, a path on the
 * static host or a whole address, shown under key_title, for the device of ext_device_item or
 * settings_ext_device_info when a page is about one.
 */
public class CloudServiceActivity extends WebBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which fixes them.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_cloud_service);
        hideActionBar();
        tvTitle = findViewById(R.id.device_name);
        mWebview = (WebView) findViewById(R.id.cloud_service_webview);
        tvTitle.setText(getIntent().getStringExtra("key_title"));
        webViewHelper.setTvTitle(tvTitle);
        String url = getIntent().getStringExtra("key_weburl");
        // With no address the screen closes at once, and the return keeps initWeb from running.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        // Any address starting with "http" is used as given; otherwise it is a path on the static
        // host, e.g. "help/faq" becomes CoreApiUrl.TG_STATIC followed by "help/faq".
        mWebUrl = url.startsWith("http") ? url : CoreApiUrl.TG_STATIC + url;
        DeviceItem deviceItem = getIntent().getParcelableExtra("ext_device_item");
        // Device data is optional; each kind is handed on only when its extra is present.
        if (deviceItem != null) {
            webViewHelper.setDeviceItem(deviceItem);
        }
        DeviceSettingsInfo settingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        if (settingsInfo != null) {
            webViewHelper.setDeviceSettingsInfo(settingsInfo);
        }
        modifyToolBar();
        initWeb();
    }

    @Override
    public void initWeb() {
        // The helper gets the view, this activity and the address before initWeb, which loads the
        // page.
        webViewHelper.setWebView(mWebview);
        webViewHelper.setContext(this);
        webViewHelper.setWebUrl(mWebUrl);
        webViewHelper.initWeb(true, true);
    }

    @Override
    public void onDestroy() {
        // The base class's removeView runs before super.onDestroy, while the activity is still
        // alive.
        removeView();
        super.onDestroy();
    }
}
