package com.ixdevex.icam.core.widget.dialog

/** A change of a [BottomAlertDialog]'s "do not prompt again" check. */
fun interface OnCheckedListener {
    fun onCheckChanged(isChecked: Boolean)
}
