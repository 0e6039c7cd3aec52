/*
 * Shows a full-width bottom dialog whose only wired behaviour is a close button that dismisses it.
 */
package com.ixdevex.icam.feat.device_setting.water

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ixdevex.icam.core.widget.dialog.BottomVBCompatDialogFragment
import com.ixdevex.icam.feat.device_setting.databinding.DialogTdsBinding

class TdsDialog(
) : BottomVBCompatDialogFragment<DialogTdsBinding>(fullWidth = true) {

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> DialogTdsBinding =
        DialogTdsBinding::inflate

    /**
     * Nothing is read from or written to other state here, and the dialog takes no arguments and
     * reports no result.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewBinding.closeBtn.setOnClickListener {
            this.dismiss()
        }
    }

}
