/*
 * Immutable row model for the status list; @JvmOverloads lets Java callers leave out the defaulted
 * parameters.
 */
package com.tg.app.widget

import android.graphics.Color
import com.tg.data.http.entity.Badge

data class ServiceStatusItem @JvmOverloads constructor(
    val leftIconUrl: String,
    val msg: String = "",
    val msgColor: Int = Color.WHITE,
    val bgColor: Int = 0,
    val arrowsShowing: Boolean = false,
    val collapsed: Boolean = false,
    val badge: Badge?
)
