package com.ixdevex.icam.core.widget

import android.widget.CompoundButton

/** A check change of a [CompatSwitch], telling whether the user's touch made it. */
interface OnCheckedChangeCompatListener {
    fun onChecked(view: CompoundButton, isChecked: Boolean, isUserChange: Boolean)
}
