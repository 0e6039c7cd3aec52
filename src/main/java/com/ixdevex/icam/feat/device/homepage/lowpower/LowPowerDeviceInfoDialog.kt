/*
 * Shows a bottom sheet with a low-power device's status, signal level, carrier and SIM card
 * number, all passed through the constructor rather than through fragment arguments. onViewCreated
 * fills in whichever values are non-null and hides the carrier and SIM rows when their values are
 * missing. It also wires three click handlers, which are defined as private extensions in the
 * companion. The switch-SIM row dismisses the sheet before calling the callback supplied by the
 * caller.
 */
package com.ixdevex.icam.feat.device.homepage.lowpower

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.appbase.custom.R
import com.ixdevex.icam.core.widget.dialog.BottomVBCompatDialogFragment
import com.ixdevex.icam.feat.device.databinding.DialogLowPowerDeviceInfoBinding
import com.brirolin.base.toolkit.ClipboardUtils
import com.tg.appcommon.android.TGToast

class LowPowerDeviceInfoDialog(
    val status: String? = null,
    val signalLevel: String? = null,
    val carrier: String? = null,
    val simCardNum: String? = null,
    val isShowSimSetting: Boolean = false,
    private val onSimSettingClick: (() -> Unit)? = null,
) : BottomVBCompatDialogFragment<DialogLowPowerDeviceInfoBinding>(isSkipCollapsed = true) {

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> DialogLowPowerDeviceInfoBinding =
        DialogLowPowerDeviceInfoBinding::inflate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system (no-argument constructor): none of the device's info, so it closes.
        if (onSimSettingClick == null) dismiss()
    }

    companion object {

        /**
         * Copies simCardNum to the clipboard, then shows the success toast without checking the
         * result of the copy call.
         */
        private fun LowPowerDeviceInfoDialog.onCopyIccidClick(view: View?) {
            ClipboardUtils.copyToClipboard(context, simCardNum)
            TGToast.showToast(R.string.device_copy_iccid_success)
        }

        private fun LowPowerDeviceInfoDialog.onCloseClick(view: View?) {
            dismiss()
        }

        /**
         * Dismisses the sheet first, then runs the callback if one was given.
         */
        private fun LowPowerDeviceInfoDialog.onSwitchSimCardClick(view: View?) {
            dismiss()
            onSimSettingClick?.invoke()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        status?.let {
            viewBinding.deviceStatus.text = it
        }
        signalLevel?.let {
            viewBinding.deviceSignalLevel.text = it
        }
        carrier?.let {
            viewBinding.carrierText.text = it
        }
        // The carrier row appears for any non-null carrier, even an empty one, while the SIM row
        // below also requires a non-empty value.
        viewBinding.rlCarrier.visibility = if (carrier != null) View.VISIBLE else View.GONE

        simCardNum?.let {
            viewBinding.simCardNumText.text = it
        }
        viewBinding.rlSimCard.setOnClickListener { onCopyIccidClick(it) }
        // 有值就显示 null 不显示
        viewBinding.rlSimCard.visibility = if (simCardNum?.isNotEmpty() == true) View.VISIBLE else View.GONE

        viewBinding.closeBtn.setOnClickListener { onCloseClick(it) }

        // Only the row's visibility depends on isShowSimSetting; the click listener below is set
        // either way.
        if (!isShowSimSetting) {
            viewBinding.rlSwitchSimCard.visibility = View.GONE
        } else {
            viewBinding.rlSwitchSimCard.visibility = View.VISIBLE
        }
        viewBinding.rlSwitchSimCard.setOnClickListener { onSwitchSimCardClick(it) }
    }

}
