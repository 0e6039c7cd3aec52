package com.ixdevex.icam.core.widget.dialog

/** A click on one of a [BottomAlertDialog]'s buttons. */
fun interface OnDialogClickListener {
    fun onClick(dialog: BottomAlertDialog)
}
