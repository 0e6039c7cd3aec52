/*
 * Bottom-sheet dialog for teasing controls that passes button taps and pan-tilt touch commands to
 * an optional listener owned by the hosting screen; the close button dismisses it. The host drives
 * the laser indicator through laserOn, and writes made before onViewCreated are stored and applied
 * when the view appears. The constructor flag decides which of two pan-tilt views is shown, and
 * both pass on long, short and stop commands in the same way.
 */
package com.ixdevex.icam.feat.device_feed.control.tease

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.appbase.custom.R
import com.zaldefen.view.PtzView
import com.ixdevex.icam.core.common.ktx.resStr
import com.ixdevex.icam.core.widget.dialog.BottomVBCompatDialogFragment
import com.ixdevex.icam.feat.device_feed.databinding.DialogTeaseBinding

internal class TeaseDialog(val supportTeasingUniversalPtz: Boolean) : BottomVBCompatDialogFragment<DialogTeaseBinding>() {

    var onTeaseDialogListener: OnTeaseDialogListener? = null

    var onPtzControlTouchListener: PtzView.OnPtzControlTouchListener? = null

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> DialogTeaseBinding =
        DialogTeaseBinding::inflate

    /**
     * Set in onViewCreated so that the laserOn setter touches the binding only once views exist.
     */
    private var viewCreated: Boolean = false

    // Laser state; the UI is updated once the view exists
    var laserOn: Boolean = true
        set(value) {
            field = value
            if (!viewCreated) return
            updateLaserUi(value)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewCreated = true
        // Applies any laserOn value written before the view existed; the default is true.
        updateLaserUi(laserOn)
        viewBinding.apply {
            close.setOnClickListener { onCloseButtonClick() }
            laserOnOff.setOnClickListener { onLaserButtonClick() }
            circle.setOnClickListener { onCircleButtonClick() }
            shake.setOnClickListener { onShakeButtonClick() }
            // The standard pan-tilt view shows when the flag is false and ptzUniversal when it is
            // true, so exactly one of them is visible.
            ptz.visibility = if (!supportTeasingUniversalPtz) View.VISIBLE else View.GONE
            ptz.setOnPtzControlTouchListener(object : PtzView.OnPtzControlTouchListener {
                override fun onLongCmd(control: Int) {
                    onTeaseDialogListener?.onPtzLongCmd(control)
                }

                override fun onShortCmd(control: Int) {
                    onTeaseDialogListener?.onPtzShortCmd(control)
                }

                override fun onStopCmd() {
                    onTeaseDialogListener?.onPtzStopCmd()
                }
            })
            ptzUniversal.visibility = if (supportTeasingUniversalPtz) View.VISIBLE else View.GONE
            ptzUniversal.setOnPtzControlTouchListener(object : PtzView.OnPtzControlTouchListener {
                override fun onLongCmd(control: Int) {
                    onTeaseDialogListener?.onPtzLongCmd(control)
                }

                override fun onShortCmd(control: Int) {
                    onTeaseDialogListener?.onPtzShortCmd(control)
                }

                override fun onStopCmd() {
                    onTeaseDialogListener?.onPtzStopCmd()
                }
            })
            resetLL.setOnClickListener { onResetButtonClick() }
        }
    }

    private fun updateLaserUi(isOn: Boolean) {
        // Picks the on or off drawable from TeaseDialogKt and the matching open or close label.
        viewBinding.laserLed.background = if (isOn) laserOnBackground else laserOffBackground
        viewBinding.laserOnOffText.text = (if (isOn) R.string.txt_open_water_mark else R.string.txt_close_water_mark).resStr
    }

    private fun onCircleButtonClick() {
        onTeaseDialogListener?.onCircleClick()
    }

    private fun onCloseButtonClick() {
        // Closes the dialog without notifying the listener.
        dismiss()
    }

    /**
     * Only asks the listener; the indicator changes when the host writes laserOn.
     */
    private fun onLaserButtonClick() {
        // turn on / turn off laser
        onTeaseDialogListener?.onLaserOnOffClick()
    }

    private fun onShakeButtonClick() {
        onTeaseDialogListener?.onShakeClick()
    }

    private fun onResetButtonClick() {
        onTeaseDialogListener?.onPtzReset()
    }

    /** What the dialog's controls ask for; each does nothing unless the screen overrides it. */
    interface OnTeaseDialogListener {
        fun onPtzLongCmd(control: Int) {}
        fun onPtzShortCmd(control: Int) {}
        fun onPtzStopCmd() {}
        fun onCircleClick() {}
        fun onShakeClick() {}
        fun onPtzReset() {}

        /** The laser button; screens take it as onLaserClick. */
        fun onLaserOnOffClick() = onLaserClick()
        fun onLaserClick() {}
    }

}
