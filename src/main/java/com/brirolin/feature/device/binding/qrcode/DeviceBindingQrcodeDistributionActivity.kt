/*
 * Runs a camera QR scanner and treats each scanned text as a device uuid. It looks up that
 * device's type and opens the binding flow configured for the type. Scans are throttled; an
 * accepted scan vibrates, shows the loading dialog and passes the text to DeviceTypeQuery. On
 * success, a second configuration read keyed by the device type yields text that is parsed into a
 * BindingDeviceGroup and launched with the uuid. A separate read at startup fills groupConfig,
 * which the other-binding-type link forwards to the binding type page. The scanner starts and
 * stops with onResume and onPause, and onDestroy releases the scanner, the dialog and both
 * subscriptions.
 */
package com.brirolin.feature.device.binding.qrcode

import android.content.Context
import android.os.Bundle
import android.os.Vibrator
import android.text.TextUtils
import android.view.KeyEvent
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout
import com.google.gson.Gson
import com.brirolin.ai.core.router.annotations.Destination
import com.brirolin.ai.core.router.core.Router
import com.brirolin.base.toolkit.DisplayUtils
import com.brirolin.base.toolkit.StatusBarUtil
import com.brirolin.base.toolkit.StatusNavUtils
import com.brirolin.base.toolkit.Tips
import com.brirolin.base.toolkit.finishCancel
import com.brirolin.base.toolkit.now
import com.brirolin.base.toolkit.onClicked
import com.brirolin.base.toolkit.parse
import com.brirolin.base.ui.design.BasicBottomLoadingDialog
import com.brirolin.feature.configure.platform.ConfigurationPlatform
import com.brirolin.feature.device.binding.R
import com.brirolin.feature.device.binding.databinding.ActivityBindingDeviceQrcodeDistributionBinding
import com.brirolin.feature.device.binding.group.BindingDeviceGroup
import com.brirolin.module.add.query.DeviceTypeQuery
import com.brirolin.module.base.ui.architecture.LifecycleComponentsActivity
import com.tg.appcommon.android.TGLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

@Destination(
    url = "router://brirolin-ai/binding/qrcode/distribution",
    description = "设备添加|扫码分发"
)
open class DeviceBindingQrcodeDistributionActivity : LifecycleComponentsActivity() {

    /**
     * Subscription for the startup read of the group configuration. It is disposed in onDestroy.
     */
    private var disposable: Disposable? = null
    /**
     * Subscription for the per-device-type configuration read. It is replaced after each
     * successful type lookup.
     */
    private var queryDisposable: Disposable? = null
    private lateinit var binding: ActivityBindingDeviceQrcodeDistributionBinding

    /**
     * Compared with now() in onQrcodeRecognized and updated only when a scan gets past the
     * throttle.
     */
    private var lastRecognitionTime: Long = 0

    private var loadingDialog: BasicBottomLoadingDialog? = null

    companion object {
        private const val TAG = "_DeviceBinding__DeviceBindingQrcodeDistributionActivity_"

        /**
         * Compared with differences of now(). A difference of exactly 1000 still counts as too
         * soon.
         */
        private const val RECOGNITION_INTERVAL: Int = 1000

        private const val VIBRATE_DURATION_MILLISECONDS = 80L
    }

    // 配置
    private var groupConfig: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before setContentView because requestWindowFeature has to be called before any
        // content is set.
        setupWindow()

        loadingDialog = BasicBottomLoadingDialog(this).apply {
            setMessage("设备识别中...")
        }
        ActivityBindingDeviceQrcodeDistributionBinding.inflate(layoutInflater)
            .run {
                setContentView(root)
                binding = this

                // Moves the title bar down by the status bar height, since setupWindow makes the
                // status bar translucent.
                val layoutParams = top.layoutParams as RelativeLayout.LayoutParams
                layoutParams.topMargin = DisplayUtils.statusBarHeight(this@DeviceBindingQrcodeDistributionActivity)
                top.layoutParams = layoutParams
                top.leftIcon.onClicked { finishCancel() }
                top.leftIcon.setImageResource(R.drawable.basic_icon_arrow_back_l_light)

                otherBindingType.onClicked { openBindingTypePage() }
                noScanResult.onClicked {
                    Tips.show("待开发...")
                }

                // Every recognized text goes through onQrcodeRecognized, which applies the
                // throttle.
                qrCodeScan.setOnQrCodeScanListener { onQrcodeRecognized(it) }

            }

        // Results are delivered on the main thread, so groupConfig is written on the same thread
        // that openBindingTypePage reads it from.
        disposable = ConfigurationPlatform.read("device.binding.by.type")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { groupConfig = it }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pause only stops the scanner; this releases it for good.
        binding.qrCodeScan.onDestroy()

        hideLoading()

        disposable?.run {
            if (!isDisposed) {
                dispose()
            }
        }
        queryDisposable?.dispose()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishCancel()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()

        // Stops the camera scan while the screen is not in the foreground; onResume starts it
        // again.
        binding.qrCodeScan.onStop()
    }

    override fun onResume() {
        super.onResume()
        binding.qrCodeScan.onStart()
    }

    private fun setupWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.addFlags(
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                    or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
        )
        supportActionBar?.hide()
        StatusBarUtil.setLightStatusBar(this, true)
        StatusNavUtils.setTranslucentStatus(this)

    }

    /**
     * A null configuration, or text that parses to null, launches nothing. The uuid reaches the
     * group flow under "param_device_uuid".
     */
    private fun launchGroupBinding(configuration: String?, uuid: String) {
        configuration?.run {
            val params = Bundle().apply {
                putString("param_device_uuid", uuid)
            }
            val bindingGroup = Gson().parse(this, BindingDeviceGroup::class.java)
            bindingGroup?.launch(this@DeviceBindingQrcodeDistributionActivity, params)
        }
    }

    private fun onQrcodeRecognized(content: String?) {
        TGLog.i(TAG, "[onQrcodeRecognized] $content")
        // Example: last accepted at 5000 and a scan at 5800 gives 800 ≤ 1000, so the scan is
        // dropped without moving the timestamp. A scan at 6100 gives 1100 and is accepted.
        if (now() - lastRecognitionTime <= RECOGNITION_INTERVAL) {
            return
        }
        // The timestamp and vibration happen before the null check, so a null result still starts
        // a new throttle window.
        lastRecognitionTime = now()
        (getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(VIBRATE_DURATION_MILLISECONDS)

        content?.run {
            showLoading()
            queryDeviceType(this)
        }
    }

    private fun openBindingTypePage() {
        if (TextUtils.isEmpty(groupConfig)) {
            Tips.show("group configuration empty")
            return
        }

        Router.from(this).to("router://brirolin-ai/binding/type")
            .param("param_device_group", groupConfig)
            .launch()
    }

    private fun showLoading() {
        // Any dialog already showing is dismissed first, then the dialog is shown again.
        hideLoading()
        loadingDialog?.show()
    }

    private fun hideLoading() {
        loadingDialog?.run {
            if (isShowing) {
                loadingDialog?.dismiss()
            }
        }
    }

    /**
     * The uuid is the raw scanned text. Every callback path hides the loading dialog, but on
     * success this happens only after the per-type configuration emits.
     */
    private fun queryDeviceType(uuid: String) {
        DeviceTypeQuery.create().request(uuid, object : DeviceTypeQuery.Callback {
            override fun onSuccess(deviceType: String?) {
                TGLog.i(TAG, "[requireSpecificTypeDistribution][onSuccess] deviceType = $deviceType")

                // The key carries the device type as text, so a null type yields the suffix
                // "null". A previous lookup is disposed before this one is stored, and onDestroy
                // disposes the stored one.
                queryDisposable?.dispose()
                queryDisposable = ConfigurationPlatform
                    .read("device.binding.qrcode.distribution.$deviceType")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // Hides the dialog, then starts the group flow from the per-type
                        // configuration and the scanned uuid.
                        hideLoading()
                        launchGroupBinding(it, uuid)
                    }
            }

            override fun onUuidNotFound() {
                hideLoading()

                // Only a tip is shown; the scanner keeps running, and a new scan is accepted once
                // the throttle interval has passed.
                Tips.show("uuid not exist")
            }

            override fun onError(code: Int, message: String?) {
                hideLoading()

                Tips.show("Error while query device type: $code, $message")
            }
        })
    }
}
