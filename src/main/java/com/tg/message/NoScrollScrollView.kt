/*
 * ScrollView whose scrolling can be switched on or off at runtime through isScrollEnabled.
 */
package com.tg.message

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

/**
 * 可禁止滚动的 ScrollView
 */
class NoScrollScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ScrollView(context, attrs) {
    var isScrollEnabled: Boolean = true

    /**
     * When scrolling is disabled, both this method and onTouchEvent return false, so the view
     * neither takes gestures from its children nor consumes them, and the content stays where it
     * is.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (isScrollEnabled) {
            super.onInterceptTouchEvent(ev)
        } else {
            false
        }
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return if (isScrollEnabled) {
            super.onTouchEvent(ev)
        } else {
            false
        }
    }
}
