/*
 * Guide screen that keeps asking for foreground location permission until it is granted or the
 * user leaves. launch opens it for a result under REQUEST_CODE. Each onResume checks fine
 * location: if granted, the screen returns RESULT_OK and closes. Otherwise it asks again,
 * throttled by lastRejectTime so that a resume right after a refusal does not reopen the prompt.
 * The settings button only opens permission settings, and the next onResume does the check. Back,
 * from the key or the toolbar, returns RESULT_CANCELED.
 */
package com.tg.app.activity.device.add;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.appbase.custom.R;
import com.base.BaseActivity;
import com.brirolin.base.toolkit.PhoneUtils;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.TGLog;

public class LocationGrantGuideActivity extends BaseActivity {
    public static final String TAG = "LocationGrantGuideActivityTAG";
    /** 启动位置权限 Activity */
    public static void launch(Activity context) {
        context.startActivityForResult(
                new Intent(context, LocationGrantGuideActivity.class),
                REQUEST_CODE
        );
    }

    public static final int REQUEST_CODE = 9428;

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    /**
     * Left empty so the back key is handled only by onKeyDown, which sets RESULT_CANCELED before
     * finishing.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.tg.app.R.layout.fragment_location_grant_guide);
        hideActionBar();
        initView();
        TGLog.i(TAG, "onCreate");
    }

    @Override
    public void initView() {
        // titleText 设置 Title
        TextView titleText = ((RelativeLayout)findViewById(com.tg.app.R.id.toolbar))
                .findViewById(com.tg.app.R.id.device_name);
        titleText.setText(R.string.please_enable_location_permission);
        modifyToolBar();
        findViewById(com.tg.app.R.id.back_toolbar).setOnClickListener(this::onBackClick);
        findViewById(com.tg.app.R.id.btn_go_to_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PermissionUtil(LocationGrantGuideActivity.this).openPermission();
                // 不需要设置 onActivitySceneResult，我们通过 onResume 的时候判断 SelfPermission 即可
            }
        });
        TextView guideText = findViewById(com.tg.app.R.id.guide_tv);

        // Only the Simplified Chinese locale gets tips specific to a phone vendor, chosen by the
        // PhoneUtils checks; other locales and other phones get the generic tip.
        if (LanguageUtils.isSimChinese(this)) {
            if (PhoneUtils.isMi()){
                guideText.setText(R.string.text_enable_location_permission_detail_tips_xiaomi);
            } else if (PhoneUtils.isHW()){
                guideText.setText(R.string.text_enable_location_permission_detail_tips_huawei);
            } else if (PhoneUtils.isOppo()){
                guideText.setText(R.string.text_enable_location_permission_detail_tips_oppo);
            } else {
                guideText.setText(R.string.enable_location_permission_detail_tips);
            }
        } else {
            guideText.setText(R.string.enable_location_permission_detail_tips);
        }
    }

    public static final int REQUEST_INTERVAL_MS = 1000;
    /**
     * Stays 0 until the first refusal, so the first request always goes through.
     */
    public long lastRejectTime = 0L;

    private void requestPermission() {
        // Uses a strict comparison. Example: a refusal at 5000 ms and a resume at 5600 ms gives
        // 600, which is skipped; a resume at 6200 ms gives 1200, so it asks again. A gap of
        // exactly 1000 ms is also skipped.
        if ((System.currentTimeMillis() - lastRejectTime) > REQUEST_INTERVAL_MS) {
            PermissionUtil permissionUtil = new PermissionUtil(this);
            permissionUtil.checkPermissionFirst(
                    this::onPermissionGranted,
                    this::onPermissionRejected,
                    true,
                    null,
                    null,
                    new String[]{
                            // 前台位置权限
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    }
            );
        } else {
            TGLog.i(TAG, "requestPermission: skip because just do it");
        }
    }

    public final void onPermissionRejected() {
        TGLog.i(TAG, "requestPermission: REJECT");
        // Stamps the refusal time that requestPermission compares against.
        lastRejectTime = System.currentTimeMillis();
    }

    public final void onPermissionGranted() {
        TGLog.i(TAG, "requestPermission: GET");
        setResult(RESULT_OK);
        finish();
    }

    private void onBackClick(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                setResult(RESULT_CANCELED);
                finish();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        TGLog.i(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        TGLog.i(TAG, "onResume");
        // Only fine location is checked, even though both fine and coarse are requested, so coarse
        // alone leaves the screen open.
        if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_FINE_LOCATION
        )) {
            setResult(RESULT_OK);
            finish();
        } else {
            requestPermission();
        }
    }
}
