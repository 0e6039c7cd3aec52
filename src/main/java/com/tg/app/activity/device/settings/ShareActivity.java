package com.tg.app.activity.device.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brirolin.base.toolkit.StringUtils;
import com.tg.app.helper.TGGlobalConfigHelper;
import com.tg.app.util.UriUtil;
import com.tg.data.bean.DeviceSettingsInfo;

/**
 * A device is shared on the app's share page, as the device's business screen opens it; this
 * screen hands the device (ext_device_id) on to that page.
 */
public class ShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceSettingsInfo deviceSettingsInfo = new DeviceSettingsInfo();
        deviceSettingsInfo.deviceID = getIntent().getLongExtra("ext_device_id", 0);
        Intent intent = new Intent().putExtra("settings_ext_device_info", deviceSettingsInfo);
        String shareUrl = TGGlobalConfigHelper.getInstance().getShareUrl();
        UriUtil.openServePlayImpl(this, intent, StringUtils.isEmpty(shareUrl) ? "/webview/share-device" : shareUrl, "", 0);
        finish();
    }
}
