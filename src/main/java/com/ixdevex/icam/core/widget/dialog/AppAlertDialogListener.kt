package com.ixdevex.icam.core.widget.dialog

/** A click on one of an [AppAlertDialog]'s buttons. */
interface AppAlertDialogListener {
    fun onButtonClick(dialog: AppAlertDialog)
}
