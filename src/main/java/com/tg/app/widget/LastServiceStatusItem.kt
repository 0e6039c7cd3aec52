/*
 * Immutable value describing one service status row: icon URL, message text and colors, display
 * flags and an optional badge.
 */
package com.tg.app.widget

import android.graphics.Color
import com.tg.data.http.entity.Badge

data class LastServiceStatusItem(
    val leftIconUrl: String,
    val msg: String = "",
    val msgColor: Int = Color.WHITE,
    val bgColor: Int = 0,
    val arrowsShowing: Boolean = false,
    val collapsed: Boolean = false,
    val badge: Badge?
) {
}
