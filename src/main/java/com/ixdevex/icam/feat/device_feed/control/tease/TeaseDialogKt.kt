/*
 * Two shared laser-indicator backgrounds, on and off, each a solid color with 5 dp rounded
 * corners, built once when this file's statics initialize and reused by every TeaseDialog.
 */
@file:JvmName("TeaseDialogKt")

package com.ixdevex.icam.feat.device_feed.control.tease

import android.graphics.drawable.Drawable

import com.ixdevex.icam.core.common.ktx.dpf
import com.ixdevex.icam.core.common.ktx.parseColor
import com.noober.background.drawable.DrawableCreator

internal val laserOnBackground: Drawable = DrawableCreator.Builder()
    .setSolidColor("#2EC84E".parseColor)
    .setCornersRadius(5.dpf)
    .build()

internal val laserOffBackground: Drawable = DrawableCreator.Builder()
    .setSolidColor("#F67C7C".parseColor)
    .setCornersRadius(5.dpf)
    .build()
