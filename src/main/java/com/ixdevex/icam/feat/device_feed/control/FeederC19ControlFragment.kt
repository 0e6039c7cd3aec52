package com.ixdevex.icam.feat.device_feed.control

import android.graphics.Color

import com.ixdevex.icam.core.common.ktx.dpf
import com.ixdevex.icam.core.common.ktx.parseColor
import com.noober.background.drawable.DrawableCreator

/**
 * Built once per process and shared, so every view using it gets the same Drawable instance.
 */
private val whiteBackground = DrawableCreator.Builder().setCornersRadius(30.dpf).setSolidColor(Color.WHITE).build()
private val blueBackground = DrawableCreator.Builder().setCornersRadius(30.dpf).setSolidColor("#3BBEFF".parseColor).build()
