/*
 * Built in code: one back-arrow image view inside a RelativeLayout.
 */
package com.brirolin.feature.device.binding.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import com.brirolin.feature.device.binding.R

/**
 * Top bar of the binding screens: a back arrow on the left.
 */
class BindingTopBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    val leftIcon: ImageView = ImageView(context).apply {
        setImageResource(R.drawable.basic_icon_arrow_back_l_light)
    }

    /**
     * Another name for leftIcon; both return the same view.
     */
    val left: ImageView get() = leftIcon

    init {
        // Sized to wrap its content with no horizontal rule, so the RelativeLayout keeps it at the
        // left edge, centred vertically.
        addView(leftIcon, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            addRule(CENTER_VERTICAL)
        })
    }
}
