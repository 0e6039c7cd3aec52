package com.brirolin.module.qrcode.scan;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.tg.app.qrcode.QRCodeView;

/**
 * The camera view that recognises QR codes, on the app's scan-kit view: it starts the scan in the
 * activity that holds it and hands each recognised text to the listener.
 */
public class QrCodeRecognitionView extends QRCodeView {

    public interface OnQrCodeScanListener {
        void onQrCodeScanned(String content);
    }

    public QrCodeRecognitionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (context instanceof Activity) {
            create((Activity) context, null);
        }
    }

    public void setOnQrCodeScanListener(OnQrCodeScanListener listener) {
        setDelegate(new Delegate() {
            @Override
            public void onCameraAmbientBrightnessChanged(boolean isDark) {
            }

            @Override
            public void onScanQRCodeSuccess(String result) {
                listener.onQrCodeScanned(result);
            }

            @Override
            public void onScanQRCodeOpenCameraError() {
            }
        });
    }
}
