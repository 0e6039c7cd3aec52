/*
 * Bottom-sheet dialog that inflates the squeal alert layout and offers a single got-it button,
 * which only dismisses the sheet and reports nothing back to the caller.
 */
package com.tg.app.activity.device.squeal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixdevex.icam.core.widget.dialog.BottomDialogFragment
import com.tg.app.R

class SquealAlertBottomDialog : BottomDialogFragment() {
    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.layout_dialog_squeal_alert_bottom, container, false).apply {
            // The button is looked up on the freshly inflated root, before that root is attached.
            findViewById<View>(R.id.gotIt).setOnClickListener {
                onGotItClicked()
            }
        }
    }

    private fun onGotItClicked() {
        dismiss()
    }
}
