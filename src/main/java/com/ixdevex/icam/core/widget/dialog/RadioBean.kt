/*
 * Holds one mutable title string for a radio entry.
 */
package com.ixdevex.icam.core.widget.dialog

data class RadioBean(
    var title: String
)
