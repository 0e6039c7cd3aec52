/*
 * A mutable title with an optional description that defaults to null.
 */
package com.ixdevex.icam.core.widget.dialog

data class RadioOptions(
    var title: String,
    var description: String? = null,
)
