/*
 * Bottom-sheet dialog that shows a device's status, signal level, carrier and SIM card number, all
 * given through the constructor rather than saved arguments. onViewCreated writes each text field
 * only when its value is non-null, so a null leaves the layout's default text. It also hides the
 * carrier and SIM rows when those values are missing. Tapping the SIM row copies the number and
 * shows a toast. The switch-SIM row appears only when isShowSimSetting is true, and tapping it
 * closes the sheet before the callback runs.
 */
package com.ixdevex.icam.feat.device.homepage.aiscene

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.appbase.custom.R
import com.ixdevex.icam.core.widget.dialog.BottomVBCompatDialogFragment
import com.ixdevex.icam.feat.device.databinding.DialogLowPowerDeviceInfoBinding
import com.brirolin.base.toolkit.ClipboardUtils
import com.tg.appcommon.android.TGToast

class AiSceneDeviceInfoDialog(
    val status: String? = null,
    val signalLevel: String? = null,
    val carrier: String? = null,
    val simCardNum: String? = null,
    val isShowSimSetting: Boolean = false,
    private val onSimSettingClick: (() -> Unit)? = null,
) : BottomVBCompatDialogFragment<DialogLowPowerDeviceInfoBinding>(skipCollapsed = true) {

    override val bindingInflater: (LayoutInflater, ViewGroup, Boolean) -> DialogLowPowerDeviceInfoBinding =
        DialogLowPowerDeviceInfoBinding::inflate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system (no-argument constructor): none of the device's info, so it closes.
        if (onSimSettingClick == null) dismiss()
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
        // The carrier row is hidden only on null, so an empty carrier string still shows an empty
        // row.
        viewBinding.rlCarrier.isVisible = carrier != null

        simCardNum?.let {
            viewBinding.simCardNumText.text = it
        }
        viewBinding.rlSimCard.setOnClickListener {
            ClipboardUtils.copyToClipboard(context, simCardNum)
            TGToast.showToast(R.string.device_copy_iccid_success)
        }
        // Unlike the carrier row, this row is also hidden for an empty number, so the copy handler
        // above only runs with text to copy.
        viewBinding.rlSimCard.isVisible = !simCardNum.isNullOrEmpty()

        viewBinding.closeBtn.setOnClickListener {
            dismiss()
        }

        viewBinding.rlSwitchSimCard.isVisible = isShowSimSetting
        viewBinding.rlSwitchSimCard.setOnClickListener {
            dismiss()
            onSimSettingClick?.invoke()
        }
    }

}
