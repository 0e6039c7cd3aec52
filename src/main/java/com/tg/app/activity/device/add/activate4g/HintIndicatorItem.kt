/*
 * Holds one indicator colour for the hint banner.
 */
package com.tg.app.activity.device.add.activate4g

import androidx.annotation.ColorInt

data class HintIndicatorItem(
    @ColorInt val color: Int,
)
