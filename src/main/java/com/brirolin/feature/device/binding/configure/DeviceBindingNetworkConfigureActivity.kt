/*
 * Base screen for the binding steps: it inflates the layout, starts a countdown of about ninety
 * seconds shown in searchText, and then calls the subclass's configure(). The countdown ticks once
 * a second on countdownHandler. When it ends, it sets remainingSeconds to 0 and calls
 * onConfigureTimeout, and isTimeout reports that state. Subclasses call cancelCountdown on success
 * so that no timeout follows. Both the back view and the back key finish with a cancel result.
 */
package com.brirolin.feature.device.binding.configure

import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.Window
import androidx.core.content.ContextCompat
import com.brirolin.base.toolkit.StatusNavUtils
import com.brirolin.base.toolkit.clear
import com.brirolin.base.toolkit.finishCancel
import com.brirolin.base.toolkit.mainHandler
import com.brirolin.base.toolkit.onClicked
import com.brirolin.feature.device.binding.R
import com.brirolin.feature.device.binding.databinding.ActivityBindingDeviceNetworkConfigureBinding
import com.brirolin.module.base.ui.architecture.LifecycleComponentsActivity

abstract class DeviceBindingNetworkConfigureActivity : LifecycleComponentsActivity() {

    companion object {

        private const val COUNTDOWN_SECONDS = 90

        private const val TICK_MS: Long = 1_000

        @Deprecated(message = "")
        private const val BINDING_STATUS_KEY = "binding_status"

        private const val TAG ="_DeviceBinding_DeviceBindingNetworkConfigureActivity_"

    }

    private lateinit var viewBinding: ActivityBindingDeviceNetworkConfigureBinding

    /**
     * A value of 0 means the step has timed out, which is what isTimeout reads.
     */
    private var remainingSeconds = COUNTDOWN_SECONDS

    private val countdownHandler: Handler = mainHandler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        StatusNavUtils.setStatusBarColor(
            this,
            ContextCompat.getColor(this, R.color.basic_neutral_variant_color_02)
        )
        // Android requires window features to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        ActivityBindingDeviceNetworkConfigureBinding.inflate(layoutInflater).also {
            setContentView(it.root)
            supportActionBar?.hide()
            viewBinding = it
            viewBinding.back.onClicked {
                finishCancel()
            }
        }

        // Runs before configure, so the label already reads 89 while the subclass starts its work.
        updateCountdown()
        configure()
    }

    abstract fun configure()

    override fun onDestroy() {
        super.onDestroy()

        countdownHandler.clear()
    }

    /**
     * Consumes the back key and finishes with a cancel result instead of the default back
     * handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishCancel()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Because remainingSeconds stays above zero, isTimeout remains false after the countdown is
     * cancelled.
     */
    fun cancelCountdown() {
        countdownHandler.clear()
    }

    // Shows the remaining seconds once per tick; reports a timeout when the countdown runs out.
    private fun updateCountdown() {
        // Ensures only one tick is ever pending.
        countdownHandler.clear()
        // Trace: starting at 90, each tick shows 89, 88, and so on down to 1, and the next tick,
        // about 89 s after onCreate, takes the else branch.
        if (remainingSeconds > 1) {
            remainingSeconds -= 1
            val text = getText(R.string.add_device_set_wifi_connect).toString() + "(${remainingSeconds})"
            viewBinding.searchText.text = text
            countdownHandler.postDelayed(::updateCountdown, TICK_MS)
        } else {
            remainingSeconds = 0
            onConfigureTimeout()
        }
    }

    abstract fun onConfigureTimeout()

    /**
     * Subclasses check this to drop results that arrive after the timeout.
     */
    fun isTimeout(): Boolean {
        return remainingSeconds <= 0
    }

}
