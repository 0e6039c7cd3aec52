/*
 * Base dialog that makes its window title-less with a transparent background in onCreate. On every
 * onStart it applies dimBehind, gravity, width and height to the window, so callers can change
 * these four properties before each show. Subclasses set their content after calling
 * super.onCreate.
 */
package com.ixdevex.icam.core.widget.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.annotation.StyleRes

/**
 * 自定义Dialog
 * @property dimBehind Boolean
 * @property gravity Int
 * @property width Int
 * @property height Int
 * @constructor
 */
open class AppDialog @JvmOverloads constructor(
    context: Context,
    @StyleRes themeResId: Int = 0
) : Dialog(context, themeResId) {

    /**
     * 设置背景变暗
     */
    var dimBehind: Boolean = true

    /**
     * gravity
     */
    var gravity: Int = Gravity.CENTER

    var width: Int = ViewGroup.LayoutParams.MATCH_PARENT

    var height: Int = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun dismiss() {
        // Returns early when the dialog is not showing, so dismissing an already closed dialog
        // does nothing.
        if (!isShowing) {
            return
        }

        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 实现背景透明
        window?.run {
            // requestFeature has to run before any content is added, which is why it happens here,
            // before subclasses call setContentView after super.onCreate.
            requestFeature(Window.FEATURE_NO_TITLE)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onStart() {
        super.onStart()
        // 背景变暗、位置与大小
        window?.run {
            // The flag is cleared as well as added, so a change to dimBehind between shows takes
            // effect on the next start.
            if (dimBehind) {
                addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            } else {
                clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            }
            attributes.gravity = gravity
            // With the defaults MATCH_PARENT by WRAP_CONTENT, the dialog is full width and as tall
            // as its content.
            setLayout(width, height)
        }
    }
}
