/*
 * Shows the device's OAID and GAID on a small screen and lets the user copy either one to the
 * clipboard. onCreate inflates the layout and calls initView. initView asks TGAdvertManager for
 * device info and passes handleDeviceInfo as the callback. That callback parses the JSON string
 * into DeviceId, stores both ids in the oaid and gaid fields, and hands updateViews to
 * TGThreadPool.executeOnUiThread. The copy buttons read the same fields, so before the callback
 * has filled them they show a toast instead of copying.
 */
package com.tg.app.activity.tools;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.base.BaseActivity;
import com.ixdevex.icam.feat.advert_topon.bean.DeviceId;
import com.brirolin.base.toolkit.ClipboardUtils;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.tg.app.R;
import com.tg.appcommon.android.TGToast;
import com.tg.icam.appcommon.android.TGLog;
import com.tg.icam.core.feat.advert.TGAdvertManager;

public class AdvertInfoActivity extends BaseActivity {
    /**
     * 日志 TAG
     */
    public static final String LOG_TAG = "TGAdvertLog_AdvertInfoActivity";

    /**
     * handleDeviceInfo fills oaid and gaid. They stay null until the device-info callback has run,
     * and both the copy handlers and updateViews check them for emptiness.
     */
    public TextView oaidView;
    public String oaid;
    public TextView gaidView;
    public String gaid;

    /**
     * 复制 oaid
     */
    private void copyOaid(View view) {
        // A null or empty id shows a toast instead of writing an empty string to the clipboard.
        if (!TextUtils.isEmpty(oaid)) {
            ClipboardUtils.copyToClipboard(this, oaid);
            TGToast.showToast("已复制到剪贴板");
        } else {
            TGToast.showToast("OAID 为空，无法复制");
        }
    }

    /**
     * 复制 gaid
     */
    private void copyGaid(View view) {
        if (!TextUtils.isEmpty(gaid)) {
            ClipboardUtils.copyToClipboard(this, gaid);
            TGToast.showToast("已复制到剪贴板");
        } else {
            TGToast.showToast("GAID 为空，无法复制");
        }
    }

    private void onBackClicked(View view) {
        finish();
    }

    @Override
    public void initView() {
        oaidView = findViewById(R.id.tv_oaid);
        gaidView = findViewById(R.id.tv_gaid);
        TGAdvertManager.INSTANCE.getDeviceInfo(this, this::handleDeviceInfo);
        findViewById(R.id.btn_copy_oaid).setOnClickListener(this::copyOaid);
        findViewById(R.id.btn_copy_gaid).setOnClickListener(this::copyGaid);
        findViewById(R.id.back_toolbar).setOnClickListener(this::onBackClicked);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_advert_info);
        hideActionBar();
        initView();
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    public final void handleDeviceInfo(String deviceInfo) {
        TGLog.i(LOG_TAG, "deviceInfo" + deviceInfo);
        String message = "";
        try {
            // If parsing throws, the catch below only logs the message, so the fields keep their
            // earlier values and updateViews is not scheduled.
            DeviceId deviceId = JSON.parseObject(deviceInfo, DeviceId.class);
            TGLog.i(LOG_TAG, "deviceId: deviceId" + deviceId);
            // A null parse result leaves oaid and gaid unchanged, yet updateViews is still
            // scheduled and shows whatever they already hold.
            if (deviceId != null) {
                oaid = deviceId.getOAID();
                gaid = deviceId.getGAID();
                TGLog.i(LOG_TAG, "OAID: " + deviceId.getOAID());
                TGLog.i(LOG_TAG, "GAID:" + deviceId.getGAID());
            }
            TGThreadPool.executeOnUiThread(this::updateViews);
        } catch (Exception e) {
            message = e.getMessage();
            TGLog.i(LOG_TAG, "message = " + message);
        }
    }

    private void updateViews() {
        // An empty id leaves the view's existing text in place rather than blanking it.
        if (!StringUtils.isEmpty(oaid)) {
            oaidView.setText(oaid);
        }
        if (!StringUtils.isEmpty(gaid)) {
            gaidView.setText(gaid);
        }
    }
}
