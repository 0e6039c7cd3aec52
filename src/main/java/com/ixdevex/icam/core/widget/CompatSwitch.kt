/*
 * A Switch that tells its checked-change listener whether a touch came before the change.
 * onTouchEvent raises a flag, and the wrapped listener passes it on and then clears it. A touch
 * that causes no change leaves the flag raised for the next change.
 */
package com.ixdevex.icam.core.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.Switch

class CompatSwitch @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : Switch(context, attrs) {
    private var userTouched = false

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        userTouched = true
        return super.onTouchEvent(ev)
    }

    fun setOnCheckedChangeCompatListener(listener: OnCheckedChangeCompatListener) {
        setOnCheckedChangeListener { button, check ->
            listener.onChecked(button, check, userTouched)
            userTouched = false
        }
    }
}
