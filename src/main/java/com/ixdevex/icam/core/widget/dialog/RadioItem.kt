/*
 * A row model with a name and a checked flag that the dialog flips.
 */
package com.ixdevex.icam.core.widget.dialog

data class RadioItem(
    var name: String,
    var isChecked: Boolean = false
)
