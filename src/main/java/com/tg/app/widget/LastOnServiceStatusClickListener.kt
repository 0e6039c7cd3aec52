/*
 * A single-method callback taking a clicked position and a collapsed flag, so a Kotlin lambda can
 * implement it.
 */
package com.tg.app.widget

fun interface LastOnServiceStatusClickListener {
    fun onClick(position: Int, collapsed: Boolean)
}
