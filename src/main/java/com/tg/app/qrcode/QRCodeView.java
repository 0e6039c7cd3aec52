/*
 * Combines a scan-box overlay with an HMS ScanKit RemoteView camera preview and passes the first
 * decoded value to a Delegate. The constructors inflate the layout and add the overlay through
 * initView. The host Activity must then call create to build the RemoteView, place it in the
 * qrcode frame and register the result callback. The host forwards its lifecycle and scan-control
 * calls to the matching methods, each of which does nothing until create has set remoteView.
 * Results go through handleScanResult, which either reports a non-empty value or resumes scanning.
 */
package com.tg.app.qrcode;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;
import com.brirolin.module.qrcode.mainland.R;
import com.brirolin.module.qrcode.scan.box.ScanBoxView;
import com.tg.appcommon.android.TGLog;

/**
 * 说明:二维码组合控件
 */
public class QRCodeView extends RelativeLayout {
    protected ScanBoxView mScanBoxView;
    protected FrameLayout qrcodeLayout;
    /**
     * Null until create runs, which is why each lifecycle and scan-control method checks it first.
     */
    public RemoteView remoteView;
    /**
     * Set through setDelegate; while it is null, handleScanResult drops every result and resumes
     * scanning.
     */
    public Delegate delegate;

    /**
     * Of these callbacks, only onScanQRCodeSuccess is called from within this view.
     */
    public interface Delegate {
        /**
         * 摄像头环境亮度发生变化
         *
         * @param isDark 是否变暗
         */
        void onCameraAmbientBrightnessChanged(boolean isDark);

        /**
         * 处理扫描结果
         *
         * @param result 摄像头扫码时只要回调了该方法 result 就一定有数据
         */
        void onScanQRCodeSuccess(String result);


        /**
         * 打开相机出错
         */
        void onScanQRCodeOpenCameraError();
    }

    public QRCodeView(@NonNull Context context) {
        super(context);
        initView(context, null);
    }

    public QRCodeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public QRCodeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public void create(Activity activity, Bundle savedInstanceState) {
        getResources().getDisplayMetrics();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // The bounding box covers the whole display in pixels, e.g. a 1080x2340 screen gives
        // Rect(0, 0, 1080, 2340).
        Rect scanFrame = new Rect();
        scanFrame.left = 0;
        scanFrame.right = screenWidth;
        scanFrame.top = 0;
        scanFrame.bottom =  screenHeight;
        remoteView = new RemoteView.Builder().setContext(activity).setContinuouslyScan(false).setBoundingBox(scanFrame).
                setFormat(0).build();
        remoteView.onCreate(savedInstanceState);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // qrcodeLayout is assigned in initView during construction, so create depends on a
        // constructor having run first.
        qrcodeLayout.addView(remoteView, params);
        // Each array the scanner delivers is handed to handleScanResult.
        remoteView.setOnResultCallback(result -> {
            handleScanResult(result);
        });
    }

    public void onDestroy() {
        if (remoteView != null) {
            remoteView.onDestroy();
        }
    }

    public void onPause() {
        if (remoteView != null) {
            remoteView.onPause();
        }
    }

    public void onResume() {
        if (remoteView != null) {
            remoteView.onResume();
        }
    }

    public void onStart() {
        if (remoteView != null) {
            remoteView.onStart();
        }
    }

    public void onStop() {
        if (remoteView != null) {
            remoteView.onStop();
        }
    }

    public void pauseContinuouslyScan() {
        if (remoteView != null) {
            remoteView.pauseContinuouslyScan();
        }
    }

    public void resumeContinuouslyScan() {
        if (remoteView != null) {
            remoteView.resumeContinuouslyScan();
        }
    }

    public final void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.module_qrcode_layout_qrcode, this);
        // The overlay goes into the RelativeLayout qrcode_layout, centred, while create later puts
        // the camera view into the separate FrameLayout qrcode; this local shadows the field of
        // the same name.
        RelativeLayout qrcodeLayout = (RelativeLayout) findViewById(R.id.qrcode_layout);
        LayoutParams para =
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        para.addRule(CENTER_IN_PARENT);
        mScanBoxView = new ScanBoxView(context);
        mScanBoxView.init(attrs);
        qrcodeLayout.addView(mScanBoxView, para);
        this.qrcodeLayout = (FrameLayout) findViewById(R.id.qrcode);
    }

    public final void handleScanResult(HmsScan[] result) {
        TGLog.i("QRCodeView", "QRCodeView ");
        // Only the first entry is read; a null array, an empty array, a null first entry, an empty
        // value or a missing delegate all fall through to resumeContinuouslyScan.
        if (result != null && result.length > 0 && result[0] != null && !TextUtils.isEmpty(result[0].getOriginalValue()) && delegate != null) {
            TGLog.i("QRCodeView", "QRCodeView " + result[0].getOriginalValue());
            delegate.onScanQRCodeSuccess(result[0].getOriginalValue());
            // After a success this method does not resume scanning.
            return;
        }
        resumeContinuouslyScan();
    }

    /**
     * 设置扫描二维码的代理
     */
    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }
}
