/*
 * Bottom sheet asking the user to confirm closing a device, with a do-not-show-again toggle.
 * Cancel only dismisses, while confirm dismisses and then passes the toggle state to
 * closedCallback.
 */
package com.tg.app.activity.device.ui.cameraview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.appbase.custom.R
import com.ixdevex.icam.core.widget.dialog.ViewBindingBottomDialogFragment
import com.tg.app.databinding.LayoutDeviceCloseDialogBinding

class DeviceCloseDialog : ViewBindingBottomDialogFragment<LayoutDeviceCloseDialogBinding>() {
    /**
     * Starts false, and only clicks on the check view flip it.
     */
    private var noTipsChecked = false
    /**
     * Set by the caller. It gets true only if the toggle was on when confirm was tapped, and it is
     * not called on cancel.
     */
    var closedCallback: ((noMoreTips: Boolean) -> Unit)? = null
    override val bindingInflater: (
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachParent: Boolean
    ) -> LayoutDeviceCloseDialogBinding = LayoutDeviceCloseDialogBinding::inflate

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewBinding.also {
            it.cancel.setOnClickListener { onCancelClicked() }
            it.confirm.setOnClickListener { onConfirmClicked() }
            it.noTipsCheck.setOnClickListener { onNoTipsClicked() }
        }
    }

    private fun onCancelClicked() {
        dismiss()
    }

    private fun onConfirmClicked() {
        dismiss()
        closedCallback?.invoke(noTipsChecked)
    }

    private fun onNoTipsClicked() {
        toggleNoTipsCheck()
    }

    /**
     * Keeps the flag and the start-side drawable in step, so the check's icon matches
     * noTipsChecked after each click.
     */
    private fun updateNoTipsCheck(checked: Boolean) {
        noTipsChecked = checked
        val resId = if (checked) {
            R.drawable.ic_brirolin_global_icon_radio_btn_yes
        } else {
            R.drawable.ic_brirolin_global_common_unselected
        }
        viewBinding.noTipsCheck.setCompoundDrawablesRelativeWithIntrinsicBounds(resId, 0, 0, 0)
    }

    private fun toggleNoTipsCheck() {
        updateNoTipsCheck(!noTipsChecked)
    }
}
