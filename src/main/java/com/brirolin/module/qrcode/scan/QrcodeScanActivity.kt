package com.brirolin.module.qrcode.scan

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/** Scans a QR code and hands its text back to the activity that launched it (request 1001). */
class QrcodeScanActivity : AppCompatActivity() {
    private lateinit var scanView: QrCodeRecognitionView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        scanView = QrCodeRecognitionView(this, null)
        setContentView(scanView)
        scanView.setOnQrCodeScanListener { content ->
            setResult(RESULT_OK, Intent().putExtra(EXTRA_CONTENT, content))
            finish()
        }
    }

    override fun onStart() {
        super.onStart()
        scanView.onStart()
    }

    override fun onStop() {
        super.onStop()
        scanView.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        scanView.onDestroy()
    }

    companion object {
        private const val REQUEST_CODE = 1001
        private const val EXTRA_CONTENT = "com.brirolin.module.qrcode.scan.qrCodeContent"

        @JvmStatic
        fun launch(activity: Activity) {
            activity.startActivityForResult(Intent(activity, QrcodeScanActivity::class.java), REQUEST_CODE)
        }
    }
}
